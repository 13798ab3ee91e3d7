/*
 * Base for movers on the GameScreen.tiles grid, indexed as [row][column], with one Random shared
 * by all instances. A subclass's move plans the steps. canMoveTo tests a target cell against the
 * current direction and records refused directions, checkSurroundings sets nextState to 3 when the
 * cell below lacks the 0x9c6 bits, and touchesBomber compares pixel positions with Bomber's.
 */
import java.util.Random;

public abstract class Walker
{

    public Walker(int x, int y)
    {
        // random is static: the first Walker creates the shared generator, later ones draw from it.
        if (random == null) random = new Random();
        // Against the blockedSides bits set in canMoveTo, 7 leaves only bit 8 clear (direction 3
        // open), 11 only bit 4, 13 only bit 2 and 14 only bit 1.
        ONLY_LEFT_OPEN = 7;
        ONLY_DOWN_OPEN = 11;
        ONLY_RIGHT_OPEN = 13;
        ONLY_UP_OPEN = 14;
        column = x;
        row = y;
        previousColumn = x;
        previousRow = y;
        originX = x;
        originY = y;
        offsetX = 0;
        offsetY = 0;
        blockedSides = 0;
        randomBits = random.nextInt();
        // The low two bits give a starting direction from 0 to 3, and the shift keeps the other 30
        // bits in randomBits.
        direction = (byte)(randomBits & 3);
        randomBits >>>= 2;
        state = 2;
        nextState = 2;
    }

    public abstract void move();

    public boolean canMoveTo(int newX, int newY)
    {
        short cell = GameScreen.tiles[newY][newX];
        // A target without 0x986 bits is accepted for directions 1 and 3, or in any direction
        // while nextState is 3; states 2 and 3 then become 1.
        if ((cell & 0x986) == 0 && (direction == 3 || direction == 1 || nextState == 3))
        {
            if (nextState == 3 || nextState == 2)
            {
                nextState = 1;
            }
            return true;
        }
        // Directions 0 and 2 also pass onto a 0x40 cell (nextState 6), or off one onto a cell
        // without 0x886 bits.
        if (direction == 0 || direction == 2)
        {
            if ((cell & 0x40) != 0)
            {
                nextState = 6;
                return true;
            }
            if ((GameScreen.tiles[row][column] & 0x40) != 0 && (cell & 0x886) == 0)
            {
                return true;
            }
        }
        // A refused move records its direction: 0 sets bit 1, 1 sets 2, 2 sets 4 and 3 sets 8, and
        // the bits stay set across calls.
        switch (direction)
        {
        case 0:
            blockedSides |= 1;
            break;

        case 2:
            blockedSides |= 4;
            break;

        case 1:
            blockedSides |= 2;
            break;

        case 3:
            blockedSides |= 8;
            break;
        }
        return false;
    }

    public void checkSurroundings()
    {
        // Reads the row below, so row must be above the last grid row.
        if ((GameScreen.tiles[row + 1][column] & 0x9c6) == 0 && (GameScreen.tiles[row][column] & 0x40) == 0)
        {
            nextState = 3;
        }
    }

    public boolean touchesBomber()
    {
        int walkerPixelX = GameScreen.toScreenX(column) + offsetX;
        int walkerPixelY = GameScreen.toScreenY(row) + offsetY;
        int bomberPixelX = GameScreen.toScreenX(Bomber.posX) + Bomber.offsetX;
        int bomberPixelY = GameScreen.toScreenY(Bomber.posY) + Bomber.offsetY;
        // A square test: offsets of 9 pixels on both axes touch, while 10 on either axis does not.
        if (Math.abs(walkerPixelX - bomberPixelX) < 10 && Math.abs(walkerPixelY - bomberPixelY) < 10)
        {
            return true;
        } else
        {
            return false;
        }
    }

    public int column;
    public int row;
    public int previousColumn;
    public int previousRow;
    public int originX;
    public int originY;
    public short nextState;
    public short state;
    public Animation animation;
    public int targetColumn;
    public int targetRow;
    public byte direction;
    public static Random random;
    public int randomBits;
    public byte offsetX;
    public byte offsetY;
    public short blockedSides;
    public final short ONLY_LEFT_OPEN;
    public final short ONLY_DOWN_OPEN;
    public final short ONLY_RIGHT_OPEN;
    public final short ONLY_UP_OPEN;

}
