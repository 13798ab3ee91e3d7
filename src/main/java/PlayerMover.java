/**
 * Moves a walker cell by cell over GameScreen.tiles, using direction codes 0 up, 1 right, 2 down,
 * 3 left. Outside state 8, move picks a direction, calls checkSurroundings, and clears bit 0x100
 * of the previous cell. When blockedSides is a single-opening value, it forces the open way, so 7,
 * 11, 13 and 14 give 3, 2, 1 and 0; a nextState of 3 forces down. If canMoveTo accepts the target
 * it enters state 8. In state 8, each call shifts the offset by speed until one offset reaches
 * exactly 10, then commits the target cell and takes nextState. Speed must divide 10, since speed
 * 3 goes 3, 6, 9, 12 and never stops. The bomber dies on contact during a slide unless bombActive
 * is set. chooseDirection scans right, left, up, then down until a cell with any bit of 0x886, and
 * heads for the first bomber bit 0x1 it finds. Otherwise it keeps the last turn, or when turn is 4
 * takes two bits of a cached random int, stepping once to the next direction if that side's bit
 * (1, 2, 4, 8) is blocked.
 */
public final class PlayerMover extends Walker
{
  private byte turn;
  private byte speed;

  public PlayerMover(int x, int y, char type, byte speed)
  {
    super(x, y);
    this.speed = speed;
    turn = 4;

    animation = Assets.getSprite(type - '0');
    animation.setPlayMode(animation.modeBounce);
  }

  public final void move()
  {
    if (state != 8)
    {
      direction = chooseDirection();
      checkSurroundings();

      GameScreen.tiles[previousRow][previousColumn] = (short)(GameScreen.tiles[previousRow][previousColumn] & 0xFFFFFEFF);

      if ((blockedSides == ONLY_LEFT_OPEN) || (blockedSides == ONLY_DOWN_OPEN) || (blockedSides == ONLY_RIGHT_OPEN) || (blockedSides == ONLY_UP_OPEN))
      {
        nextState = 2;
        turn = 4;
        switch (blockedSides)
        {
        case 7: 
          direction = 3;
          break;
        case 11: 
          direction = 2;
          break;
        case 13: 
          direction = 1;
          break;
        case 14: 
          direction = 0;
        }
      }
      if (nextState == 3) {
        direction = 2;
      }
      switch (direction)
      {
      case 0: 
        targetColumn = column;
        targetRow = (row - 1);
        break;
      case 1: 
        targetColumn = (column + 1);
        targetRow = row;
        break;
      case 2: 
        targetColumn = column;
        targetRow = (row + 1);
        break;
      case 3: 
        targetColumn = (column - 1);
        targetRow = row;
        break;
      default: 
        targetColumn = column;
        targetRow = row;
      }
      if (canMoveTo(targetColumn, targetRow)) {
        blockedSides = 0;
        turn = direction;
        state = 8;
      }
      else {
        turn = 4;
      }
    }
    else {
      if ((touchesBomber()) && (!Bomber.bombActive)) {
        Bomber.die();
      }
      switch (direction)
      {
      case 0: 
        offsetY -= speed;
        break;
      case 1: 
        offsetX += speed;
        break;
      case 2: 
        offsetY += speed;
        break;
      case 3: 
        offsetX -= speed;
      }
      if ((Math.abs(offsetX) == 10) || (Math.abs(offsetY) == 10))
      {
        offsetX = 0;
        offsetY = 0;
        previousColumn = column;
        previousRow = row;
        column = targetColumn;
        row = targetRow;
        state = nextState;
      }
    }

    int targetX = GameScreen.toScreenX(column) + offsetX;
    int targetY = GameScreen.toScreenY(row) + offsetY;

    if ((targetX <= GameScreen.screenWidth + 3) && (targetY < GameScreen.screenHeight - GameScreen.hudHeight)) {
      GameScreen.requestRepaint();
    }
  }

  /**
   * Heads toward the bomber when it is in a clear line; otherwise keeps
   * the current turn or picks a random direction.
   */
  private byte chooseDirection()
  {
    // Look for the bomber along each clear line
    for (int scan = column + 1; (GameScreen.tiles[row][scan] & 0x886) == 0; scan++)
    {
      if ((GameScreen.tiles[row][scan] & 0x1) != 0)
      {
        return turn = 1;
      }
    }

    for (int scan = column - 1; (GameScreen.tiles[row][scan] & 0x886) == 0; scan--)
    {
      if ((GameScreen.tiles[row][scan] & 0x1) != 0)
      {
        return turn = 3;
      }
    }

    for (int scan = row - 1; (GameScreen.tiles[scan][column] & 0x886) == 0; scan--)
    {
      if ((GameScreen.tiles[scan][column] & 0x1) != 0)
      {
        return turn = 0;
      }
    }

    for (int scan = row + 1; (GameScreen.tiles[scan][column] & 0x886) == 0; scan++)
    {
      if ((GameScreen.tiles[scan][column] & 0x1) != 0)
      {
        return turn = 2;
      }
    }

    // Keep the current turn, or pick a random one
    byte dir;
    switch (turn)
    {
      case 0:
        dir = 0;
        break;
      case 1:
        dir = 1;
        break;
      case 2:
        dir = 2;
        break;
      case 3:
        dir = 3;
        break;
      default: {
        if (randomBits != 0) {
          dir = (byte)(randomBits & 0x3);
        } else {
          randomBits = random.nextInt();
          dir = (byte)(randomBits & 0x3);
        }
        // Try to avoid walls
        if (((dir == 0) && ((blockedSides & 1) != 0)) ||
            ((dir == 1) && ((blockedSides & 2) != 0)) ||
            ((dir == 2) && ((blockedSides & 4) != 0)) ||
            ((dir == 3) && ((blockedSides & 8) != 0))) {
          dir = (byte)((dir + 1) % 4);
        }
        randomBits >>>= 2;
      }
    }
    return dir;
  }
}
