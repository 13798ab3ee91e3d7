import java.util.Random;

public abstract class Actor
{
  public int startX;
  public int startY;
  public int tileX;
  public int tileY;
  public int previousX;
  public int previousY;
  public int targetX;
  public int targetY;
  public short state;
  public short nextState;
  public byte direction;
  public byte offsetX;
  public byte offsetY;
  public Sprite sprite;
  public static Random random;
  public int randomBits;
  public short blockedFlags;

  public Actor(int tileX, int tileY)
  {
    // The first actor creates the shared generator; later ones draw from it.
    if (random == null) random = new Random();
    this.tileX = tileX;
    this.tileY = tileY;
    previousX = tileX;
    previousY = tileY;
    startX = tileX;
    startY = tileY;
    offsetX = 0;
    offsetY = 0;
    blockedFlags = 0;
    randomBits = random.nextInt();
    // The low two bits pick a starting direction from 0 to 3, and the shift leaves the rest for
    // later draws.
    direction = (byte) (randomBits & 0x3);
    randomBits >>>= 0x2;
    state = 2;
    nextState = 2;
  }

  public abstract void update();

  public final boolean canMoveTo(int column, int row)
  {
    short cell;

    // A cell free of the 2438 bits is entered in directions 1 and 3, or in any direction while
    // nextState is 3. Entering from state 2 or 3 sets state 1.
    if ( ( ( (cell = GameCanvas.tileMap[row][column]) & 2438) == 0) &&
        ( (direction == 3) ||
         (direction == 1) ||
         (nextState == 3)))
    {
      if ( (nextState == 3) ||
          (nextState == 2))
      {
        nextState = 1;
      }
      return true;
    }
    else if (((direction == 0) || (direction == 2)) &&
             (((cell & 64) != 0) ||
              (((GameCanvas.tileMap[tileY][tileX] & 64) != 0) &&
               ((cell & 2182) == 0))))
    {
      // Directions 0 and 2 need bit 64 in the target cell, or bit 64 in the current cell and none
      // of the 2182 bits in the target. Entering a 64 cell sets nextState 6.
      if ( (cell & 64) != 0)
      {
        nextState = 6;
      }
      return true;
    }
    else
    {
      // A refused move sets bit 1 << direction in blockedFlags, and this method never clears it.
      switch (direction)
      {
      case 0:
        blockedFlags |= 1;
        break;
      case 1:
        blockedFlags |= 2;
        break;
      case 2:
        blockedFlags |= 4;
        break;
      case 3:
        blockedFlags |= 8;
        break;
      default:
      }

      return false;
    }
  }

  public final void checkFalling()
  {
    short cell;

    // The actor falls only when the cell below has none of the 2502 bits (the 2438 set plus 64)
    // and its own cell lacks bit 64. tileY + 1 must be on the map.
    if (( ( (cell = GameCanvas.tileMap[tileY + 1][tileX]) & 2502) == 0) &&
        ( (GameCanvas.tileMap[tileY][tileX] & 64) == 0))
    {
      nextState = 3;
    }
  }

  public final boolean touchesPlayer()
  {
    int screenX = GameCanvas.toScreenX(tileX) + offsetX;
    int screenY = GameCanvas.toScreenY(tileY) + offsetY;
    int targetX = GameCanvas.toScreenX(Bomber.posX) + Bomber.offsetX;
    int targetY = GameCanvas.toScreenY(Bomber.posY) + Bomber.offsetY;
    // Contact means both screen distances are under 10 px, so actors 9 px apart still touch.
    if ( (Math.abs(screenX - targetX) < 10) &&
        (Math.abs(screenY - targetY) < 10))
    {
      return true;
    }
    return false;
  }
}
