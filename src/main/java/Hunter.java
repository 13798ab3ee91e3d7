/**
 * Drives an enemy that moves tile by tile on GameScreen.tileMap, chasing the player when it is in
 * a straight, unobstructed line and otherwise keeping its heading or picking a random one. move()
 * alternates between two phases: while moveTimer is 8 it slides the sprite toward the target tile,
 * and otherwise it chooses a direction and tries to start a new step. chooseDirection() feeds
 * move() and updates the shared heading field, which move() also resets. Touching the player
 * during a slide kills the player unless Bomber.invincible is set.
 */
public class Hunter extends Walker {
   private final byte dirUp = 0;
   private final byte dirRight = 1;
   private final byte dirDown = 2;
   private final byte dirLeft = 3;
   private final byte dirNone = 4;

   private byte speed2;
   private byte heading;

   public Hunter(int x, int y, char spriteIndex, byte step) {
      super(x, y);
      speed2 = step;
      heading = dirNone;
      sprite = ResourceManager.getSprite(spriteIndex - '0');
      sprite.setPlayMode(sprite.ANIM_LOOP);
   }

   public void move() {
      // Sliding phase: the target tile is stored in speed and stepCount, and offsets grow by
      // speed2 each call.
      if (moveTimer == 8) {
         if (isNearPlayer() && !Bomber.invincible) {
            Bomber.die();
         }
         switch (direction) {
            case 0: offsetY -= speed2; break;
            case 1: offsetX += speed2; break;
            case 2: offsetY += speed2; break;
            case 3: offsetX -= speed2; break;
            default: break;
         }
         // Offsets must hit exactly 10, so speed2 should divide 10; for example, a step of 3
         // passes 9 and 12 and never snaps.
         if (Math.abs(offsetX) == 10 || Math.abs(offsetY) == 10) {
            offsetX = 0;
            offsetY = 0;
            startColumn = column;
            startRow = row;
            // The target becomes the current tile, and moveTimer takes moveState to leave the
            // sliding phase.
            column = speed;
            row = stepCount;
            moveTimer = moveState;
         }
      } else {
         direction = chooseDirection();
         checkFalling();
         GameScreen.tileMap[startRow][startColumn] = (short)(GameScreen.tileMap[startRow][startColumn] & ~256);
         // Each of these values has three of the four side bits set, so only one side is open, and
         // the forced direction points there; for example, 7 = 1|2|4 leaves only bit 8 (left),
         // which gives 3.
         if (blockFlags == 7 || blockFlags == 11 || blockFlags == 13 || blockFlags == 14) {
            moveState = 2;
            heading = dirNone;
            switch (blockFlags) {
               case 7: direction = 3; break;
               case 11: direction = 2; break;
               case 13: direction = 1; break;
               case 14: direction = 0; break;
               default: break;
            }
         }
         // A moveState of 3 forces a downward step.
         if (moveState == 3) {
            direction = 2;
         }
         switch (direction) {
            case 0: speed = column; stepCount = row - 1; break;
            case 1: speed = column + 1; stepCount = row; break;
            case 2: speed = column; stepCount = row + 1; break;
            case 3: speed = column - 1; stepCount = row; break;
            default: speed = column; stepCount = row; break;
         }
         // A step starts only if the target tile is free; otherwise heading is cleared so the next
         // call picks again.
         if (canMoveTo(speed, stepCount)) {
            blockFlags = 0;
            heading = direction;
            moveTimer = 8;
         } else {
            heading = dirNone;
         }
      }
      // Redraws only when the sprite is inside the play area above the text line at the bottom.
      if (GameScreen.tileToScreenX(column) + offsetX > (GameScreen.screenWidth + 3)
            || (GameScreen.tileToScreenY(row) + offsetY) >= (GameScreen.screenHeight - GameScreen.fontHeight)) {
         return;
      }
      GameScreen.requestRepaint();
   }

   public byte chooseDirection() {
      // Procura o jogador em linha reta nas quatro direcoes, ate um obstaculo
      int i = column + 1;
      // Each scan stops at any tile with a bit of 2182 set, and a tile with bit 1 set is the
      // player; right, left, up and down are checked in that order.
      while ((GameScreen.tileMap[row][i] & 2182) == 0) {
         if ((GameScreen.tileMap[row][i] & 1) != 0) {
            heading = dirRight;
            return dirRight;
         }
         i++;
      }
      i = column - 1;
      while ((GameScreen.tileMap[row][i] & 2182) == 0) {
         if ((GameScreen.tileMap[row][i] & 1) != 0) {
            heading = dirLeft;
            return dirLeft;
         }
         i--;
      }
      i = row - 1;
      while ((GameScreen.tileMap[i][column] & 2182) == 0) {
         if ((GameScreen.tileMap[i][column] & 1) != 0) {
            heading = dirUp;
            return dirUp;
         }
         i--;
      }
      i = row + 1;
      while ((GameScreen.tileMap[i][column] & 2182) == 0) {
         if ((GameScreen.tileMap[i][column] & 1) != 0) {
            heading = dirDown;
            return dirDown;
         }
         i++;
      }
      byte newDirection;
      switch (heading) {
         case 0: newDirection = 0; break;
         case 1: newDirection = 1; break;
         case 2: newDirection = 2; break;
         case 3: newDirection = 3; break;
         default:
            // Consumes two bits of randomBits per pick and refills them when empty; if the chosen
            // side is blocked it turns clockwise once, so with 1 (right) and blockFlags & 2 set,
            // the result is 2 (down).
            if (randomBits != 0) {
               newDirection = (byte)(randomBits & 3);
            } else {
               randomBits = random.nextInt();
               newDirection = (byte)(randomBits & 3);
            }
            if ((newDirection == 0 && (blockFlags & 1) != 0)
                  || (newDirection == 1 && (blockFlags & 2) != 0)
                  || (newDirection == 2 && (blockFlags & 4) != 0)
                  || (newDirection == 3 && (blockFlags & 8) != 0)) {
               newDirection = (byte)((byte)(newDirection + 1) % 4);
            }
            randomBits >>>= 2;
            break;
      }
      return newDirection;
   }
} // Hunter
