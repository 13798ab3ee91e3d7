/*
 * Turns a level resource, one character per cell, into bit values in GameCanvas.tileMap, records
 * monster spawns, hidden enemies and the hero start, then paints the whole level into
 * GameCanvas.bufferGraphics. The constructor must run first: it fetches the sprites, allocates the
 * 64x64 map and marks a level change as pending. loadLevel then clears the map, parses the file,
 * sets levelWidth and levelHeight, clears the pending flag and calls drawLevel. drawTile paints
 * one cell from a single tile value; drawCell and drawLevel reduce a cell's bit set to that value
 * by testing bits in a fixed order. All of this state is shared through static fields of Level,
 * GameCanvas and Bomber.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

/**
 * Holds the loaded level's sprites and monster in static fields, so constructing a new Level
 * replaces them for every caller.
 */
public final class Level
{
    /**
     * Set by the constructor; loadLevel starts GameCanvas.running only when this is above 1.
     */
    public static int stage;

    /**
     * Frames 0, 1 and 2 form the top, right and left borders in drawLevel; frame 3 is the
     * background drawn under most cells.
     */
    private static Sprite tiles;
    /*Tile objects*/
    private static Sprite hazards;
    private static Sprite hero;
    private static Sprite bonus;
    /**
     * Read by drawTile for value 256, so it must be assigned before any such cell is drawn.
     */
    public static Actor monster;

    /**
     * Reset to true by each constructor; decides whether background is drawn under cells of value
     * 2 and 4.
     */
    public static boolean backgroundVisible;

    public Level(int stage)
    {
	Application.log("Level constructor...");
	// stage is static, so this sets it for all code reading Level.stage, which loadLevel checks
	// later.
	Level.stage = stage;
	tiles = ResourceLoader.getSprite(7);
	hero        = ResourceLoader.getSprite(0);
	hazards     = ResourceLoader.getSprite(9);
	bonus       = ResourceLoader.getSprite(10);
	// Level files must fit in 64 rows and 64 columns, because loadLevel indexes this array
	// directly by its read position.
	GameCanvas.tileMap = new short[64][64];
	// Stays true until loadLevel succeeds, so a missing or unreadable level leaves it set.
	GameCanvas.levelChangePending = true;
	backgroundVisible = true;
    }

    /**
     * Loads the level with the given number from the resources
     * and draws it.
     */
    public final boolean loadLevel(final int levelNumber)
    {
	// The map is shared and static, so cells from an earlier level would remain without this
	// clear; spaces and skipped characters rely on it to read as 0.
	for (byte row = 0; row < 64; row++)
	    for (byte col = 0; col < 64; col++)
		GameCanvas.tileMap[row][col] = 0;

	InputStream levelStream = null;

	try
	{
	    // Level 3, for example, reads "/res/level.3"; a null stream means the resource is absent
	    // and the method returns false.
	    if ((levelStream = getClass().getResourceAsStream("/res/level." + levelNumber)) != null)
	    {
		int i;
		// x is the column and y the row; each handled character other than a newline moves x one
		// cell right.
		int x = 0, y = 0;

		// every character of the level file describes one cell
		while ((i = levelStream.read()) != -1)
		    switch (i)
		    {
		    case '\n':
			// Each newline stores the finished row's length, so "#  #\n" sets width 4 and the last
			// newline-terminated row sets the final value.
			GameCanvas.levelWidth = x;//By this moment levelWidth is already exactly the width of level
			y++;
			x = 0;
			break;

		    case ' ':
			x++;
			break;

		    case '#':
			GameCanvas.tileMap[y][x++] = 64;
			break;

		    case '%':
			GameCanvas.tileMap[y][x++] = 32;
			break;

		    case '*':
			GameCanvas.tileMap[y][x++] = 8;
			break;

		    case '+':
			GameCanvas.tileMap[y][x++] = 16;
			break;

		    // Digits 1 to 5 mark the cell 256 and pass the digit to spawnMonster with its cell.
		    case '1':
		    case '2':
		    case '3':
		    case '4':
		    case '5':
			GameCanvas.tileMap[y][x] = 256;
			GameCanvas.spawnMonster(x, y, (char)i);
			x++;
			break;

		    case ':':
			GameCanvas.tileMap[y][x++] = 12;
			break;

		    case '=':
			GameCanvas.tileMap[y][x++] = 4;
			break;

		    case 'B':
			GameCanvas.tileMap[y][x] = 1;
			Bomber.prevX = x;
			Bomber.prevY = y;
			// Previous, current and target positions all start on the same cell.
			Bomber.posX = x;
			Bomber.posY = y;
			Bomber.targetX = x;
			Bomber.targetY = y;
			x++;
			break;

		    case 'E':
			// Uppercase E, M, Q and R store 260 (bits 0x100 and 4), lowercase e, m, q, r and t
			// store 384 (0x100 and 0x80), and each queues a CharEntry carrying a digit; drawLevel
			// therefore paints 260 as value 4 and 384 as value 128.
			GameCanvas.tileMap[y][x] = 260;
			CharEntry enemy = new CharEntry(x, y, '3');
			GameCanvas.bombs.addElement(enemy);
			x++;
			break;

		    case 'G':
			GameCanvas.tileMap[y][x++] = 36;
			break;

		    case 'L':
			GameCanvas.tileMap[y][x++] = 20;
			break;

		    case 'M':
			GameCanvas.tileMap[y][x] = 260;
			enemy = new CharEntry(x, y, '1');
			GameCanvas.bombs.addElement(enemy);
			Application.log("hidden monster added = " + GameCanvas.bombs.size());
			x++;
			break;

		    case 'O':
			GameCanvas.tileMap[y][x++] = 1024;
			break;

		    case 'Q':
			GameCanvas.tileMap[y][x] = 260;
			enemy = new CharEntry(x, y, '2');
			GameCanvas.bombs.addElement(enemy);
			x++;
			break;

		    case 'R':
			GameCanvas.tileMap[y][x] = 260;
			enemy = new CharEntry(x, y, '4');
			GameCanvas.bombs.addElement(enemy);
			x++;
			break;

		    case 'W':
			GameCanvas.tileMap[y][x++] = 2;
			break;

		    case 'b':
			GameCanvas.tileMap[y][x++] = 136;
			break;

		    case 'c':
			GameCanvas.tileMap[y][x++] = 128;
			break;

		    case 'e':
			GameCanvas.tileMap[y][x] = 384;
			enemy = new CharEntry(x, y, '3');
			GameCanvas.bombs.addElement(enemy);
			x++;
			break;

		    case 'g':
			GameCanvas.tileMap[y][x++] = 160;
			break;

		    case 'l':
			GameCanvas.tileMap[y][x++] = 144;
			break;

		    case 'm':
			GameCanvas.tileMap[y][x] = 384;
			enemy = new CharEntry(x, y, '1');
			GameCanvas.bombs.addElement(enemy);
			Application.log("hidden monster added = " + GameCanvas.bombs.size());
			x++;
			break;

		    case 'q':
			GameCanvas.tileMap[y][x] = 384;
			enemy = new CharEntry(x, y, '2');
			GameCanvas.bombs.addElement(enemy);
			x++;
			break;

		    case 'r':
			GameCanvas.tileMap[y][x] = 384;
			enemy = new CharEntry(x, y, '4');
			GameCanvas.bombs.addElement(enemy);
			x++;
			break;

		    case 't':
			GameCanvas.tileMap[y][x] = 384;
			enemy = new CharEntry(x, y, '5');
			GameCanvas.bombs.addElement(enemy);
			x++;
			break;

		    case 'w':
			GameCanvas.tileMap[y][x++] = 2048;
			break;

		    default:
			// Unlisted characters, '\r' among them, take no cell because x is not advanced.
			break;
		    }
		// Counts the last row even without a final newline; "ab\ncd\n" ends with y at 2, so the
		// height is 3.
		GameCanvas.levelHeight = y + 1;
		levelStream.close();
	    }
	    else
	    {
		Application.log("Could not find the data of level " + levelNumber);
		return false;
	    }
	}
	catch (final IOException ioe)
	{
	    ioe.printStackTrace();
	    return false;
	}

	if (Level.stage > 1)
	    GameCanvas.running = true;

	GameCanvas.showLevelIntro = true;
	GameCanvas.levelChangePending = false;
	// The camera is only re-centred when the hero starts past column or row 5.
	if (Bomber.posX > 5 || Bomber.posY > 5)
	    GameCanvas.centerCamera();
	drawLevel();
	Application.log("loadLevel()... Loaded level number " + levelNumber);
	return true;
    }//The end of loadLevel()

    /**
     * Maps a cell to screen pixels and returns early for cells starting at screenWidth+3 or
     * further right, or whose top reaches the font strip at the screen bottom. tile is one value,
     * not a bit set; unlisted values draw nothing.
     */
    public static final void drawTile(final int col, final int row, Graphics g, int tile, byte xoffset, byte yoffset)
    {
	int x = GameCanvas.toScreenX(col) + xoffset;
	if (x >= GameCanvas.screenWidth + 3)
	    return;
	int y = GameCanvas.toScreenY(row) + yoffset;
	if (y >= GameCanvas.screenHeight - GameCanvas.fontHeight)
	    return;
	switch (tile)
	{
	case 0:
	    tiles.setFrame(3);
	    tiles.drawAt(g, x, y);
	    break;

	case 1:

	    // State 8 animates the hero with direction 2 sharing row 0; otherwise the row depends on
	    // the 0x40 bit of the hero's own cell, and mode 7 forces row 0, frame 1.
	    if (Bomber.state == 8)
	    {
		if (Bomber.direction == 2)
		    hero.setState(0);
		else
		    hero.setState(Bomber.direction);
		hero.animateAndDraw(g, x - 5, y + 1);
	    }
	    else
	    {
		if ((GameCanvas.tileMap[Bomber.posY][Bomber.posX] & 0x40) != 0)
		    hero.setState(0);
		else
		    hero.setState(2);
		if (Bomber.mode == 7)
		{
		    hero.setState(0);
		    hero.setFrame(1);
		}
		hero.drawAt(g, x - 5, y + 1);
	    }
	    break;

	case 2:
	    // The first and last columns draw the same border frames as drawLevel, on the buffer
	    // rather than g, and return without drawing a hazard.
	    if (col == 0)
	    {
		tiles.setFrame(2);
		tiles.drawAt(GameCanvas.bufferGraphics, x, y);
		return;
	    }
	    else if (col == GameCanvas.levelWidth-1)
	    {
		tiles.setFrame(1);
		tiles.drawAt(GameCanvas.bufferGraphics, x - 6, y);
		return;
	    }
	    else if ((col == GameCanvas.levelWidth-2))
	    {
		hazards.setFrame(1);
		// drawAt adds its own clipRect to this clip and afterwards resets the clip to the full
		// screen.
		g.setClip(x - 7 + 10, y, 7, 10);
		hazards.drawAt(g, x - 7 + 10, y);
	    }
	    //the cell to the right holds a hazard and there is room left on screen
	    if ((((GameCanvas.tileMap[row][col + 1] & 6) != 0) && ((GameCanvas.tileMap[row][col + 1]) != 0)) && (GameCanvas.screenWidth - x) > 10)
	    {
		hazards.setFrame(0);
	    }
	    else
	    {
		//draw the background behind the hazard only when enabled
		if (backgroundVisible)
		{
		    tiles.setFrame(3);
		    tiles.drawAt(g, x, y);
		}
		hazards.setFrame(1);
	    }
	    // Hazard frames are drawn 7 pixels left of the cell.
	    hazards.drawAt(g, x - 7, y);
	    break;

	case 4:
	    // Same as value 2 but with frames 2 and 3 and no border-column handling.
	    if (col == GameCanvas.levelWidth - 2)
	    {
		hazards.setFrame(3);
		g.setClip(x - 7 + 10, y, 7, 10);
		hazards.drawAt(g, x - 7 + 10, y);
	    }
	    //the cell to the right holds a hazard and there is room left on screen
	    if ((((GameCanvas.tileMap[row][col + 1] & 6) != 0) && ((GameCanvas.tileMap[row][col + 1]) != 0)) && (GameCanvas.screenWidth - x) > 10)
	    {
		hazards.setFrame(2);
	    }
	    else
	    {
		//draw the background behind the hazard only when enabled
		if (backgroundVisible)
		{
		    tiles.setFrame(3);
		    tiles.drawAt(g, x, y);
		}
		hazards.setFrame(3);
	    }
	    hazards.drawAt(g, x - 7, y);
	    break;

	case 8:
	    // Values 8, 16, 32, 64, 128 and 2048 draw background frame 3, then an overlay 3 pixels
	    // left and 5 down (4 down for 64).
	    tiles.setFrame(3);
	    tiles.drawAt(g, x, y);
	    tiles.setFrame(5);
	    tiles.drawAt(g, x - 5 + 2, y + 5);
	    break;

	case 16:
	    tiles.setFrame(3);
	    tiles.drawAt(g, x, y);
	    tiles.setFrame(9);
	    tiles.drawAt(g, x - 5 + 2, y + 5);
	    break;

	case 32:
	    tiles.setFrame(3);
	    tiles.drawAt(g, x, y);
	    tiles.setFrame(8);
	    tiles.drawAt(g, x - 5 + 2, y + 5);
	    break;

	case 64:
	    tiles.setFrame(3);
	    tiles.drawAt(g, x, y);
	    tiles.setFrame(4);
	    tiles.drawAt(g, x - 5 + 2, y + 5 - 1);
	    break;

	case 128:
	    tiles.setFrame(3);
	    tiles.drawAt(g, x, y);
	    tiles.setFrame(6);
	    tiles.drawAt(g, x - 5 + 2, y + 5);
	    break;

	case 256:
	    // State 8 animates the monster; directions 0 and 2 share row 0, 1 uses row 1 and 3 uses row
	    // 2.
	    if (Level.monster.state == 8)
	    {
			switch (Level.monster.direction)
			{
			case 0:
			case 2:		Level.monster.sprite.setState(0); break;
			case 1:		Level.monster.sprite.setState(1); break;
			case 3: 		Level.monster.sprite.setState(2); break;
			default:                                                break;
			}
			// Returning here skips the still drawing below.
			Level.monster.sprite.animateAndDraw(g, x - 5, y + 1);
			return;
	    }
	    Level.monster.sprite.drawAt(g, x - 5, y + 1);
	    break;

	case 512:
	    // Checks the map cell again: frame 4 when bit 0x40 is also set, else frame 3; drawCell
	    // tests 0x200 before 0x40, so such a cell arrives here.
	    if ((GameCanvas.tileMap[row][col] & 0x40) != 0)
		tiles.setFrame(4);
	    else
		tiles.setFrame(3);
	    tiles.drawAt(g, x, y);
	    break;

	case 1024:
	    tiles.setFrame(3);
	    tiles.drawAt(g, x, y);
	    bonus.setFrame(0);
	    // The bonus frame sits 1 pixel left and 1 pixel up from the cell.
	    bonus.drawAt(g, x - 5 + 4, y - 1);
	    break;

	case 2048:
	    tiles.setFrame(3);
	    tiles.drawAt(g, x, y);
	    tiles.setFrame(7);
	    tiles.drawAt(g, x - 5 + 2, y + 5);
	    break;

	default:
	    break;
	}//switch
    }//end of drawTile()

    /**
     * Redraws one cell on g: the first set bit in the order 2, 4, 0x80, 8, 0x10, 0x20, 0x200,
     * 0x40, 0x800, 0x100, 0x400 picks the value, so 260 draws as 4. A cell with only bit 1 falls
     * to the background, then a repaint is requested.
     */
    public static final void drawCell(final int col, final int row, Graphics g)
    {
	short tile = GameCanvas.tileMap[row][col];
	if (tile == 0)
	    drawTile(col, row, g, 0, (byte)0, (byte)0);
	else if ((tile & 2) != 0)
	{
	    drawTile(col, row, g, 2, (byte)0, (byte)0);
	}
	else if ((tile & 4) != 0)
	{
	    drawTile(col, row, g, 4, (byte)0, (byte)0);
	}
	else if ((tile & 0x80) != 0)
	{
	    drawTile(col, row, g, 128, (byte)0, (byte)0);
	}
	else if ((tile & 8) != 0)
	{
	    drawTile(col, row, g, 8, (byte)0, (byte)0);
	}
	else if ((tile & 0x10) != 0)
	{
	    drawTile(col, row, g, 16, (byte)0, (byte)0);
	}
	else if ((tile & 0x20) != 0)
	{
	    drawTile(col, row, g, 32, (byte)0, (byte)0);
	}
	else if ((tile & 0x200) != 0)
	{
	    drawTile(col, row, g, 512, (byte)0, (byte)0);
	}
	else if ((tile & 0x40) != 0)
	{
	    drawTile(col, row, g, 64, (byte)0, (byte)0);
	}
	else if ((tile & 0x80) != 0)
	{
	    drawTile(col, row, g, 128, (byte)0, (byte)0);
	}
	else if ((tile & 0x800) != 0)
	{
	    drawTile(col, row, g, 2048, (byte)0, (byte)0);
	}
	else if ((tile & 0x100) != 0)
	{
	    drawTile(col, row, g, 256, (byte)0, (byte)0);
	}
	else if ((tile & 0x400) != 0)
	{
	    drawTile(col, row, g, 1024, (byte)0, (byte)0);
	}
	else
	{
	    drawTile(col, row, g, 0, (byte)0, (byte)0);
	}
	GameCanvas.requestRepaint();
    }

    /**
     * Clears the buffer to white, draws the top border leftwards from column levelWidth-2, a
     * clipped corner at the last column, the side borders for rows below 0, then the inner cells.
     */
    public final void drawLevel()
    {
	Application.log("level.draw()");

	GameCanvas.bufferGraphics.setColor(0x00FFFFFF);
	GameCanvas.bufferGraphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);


	// Byte counters hold these bounds because map dimensions stay within 64.
	for (byte col = (byte)(GameCanvas.levelWidth-2); col >= 0; col--)
	{
	    int x = GameCanvas.toScreenX(col);
	    int y = GameCanvas.toScreenY(0);
	    tiles.setFrame(0);
	    tiles.drawAt(GameCanvas.bufferGraphics, x, y+6);
	}

	int x = GameCanvas.toScreenX(GameCanvas.levelWidth-1);
	int y = GameCanvas.toScreenY(0);
	tiles.setFrame(0);
	// Only a 4x10 part of frame 0 shows in the last column.
	GameCanvas.bufferGraphics.setClip(x, y+6, 4, 10);
	tiles.drawAt(GameCanvas.bufferGraphics, x, y+6);

	for (byte row = (byte)(GameCanvas.levelHeight-1); row > 0; row--)
	{
	    x = GameCanvas.toScreenX(0);
	    y = GameCanvas.toScreenY(row);
	    tiles.setFrame(2);
	    tiles.drawAt(GameCanvas.bufferGraphics, x, y);
	    x = GameCanvas.toScreenX(GameCanvas.levelWidth-1);
	    y = GameCanvas.toScreenY(row);
	    tiles.setFrame(1);
	    tiles.drawAt(GameCanvas.bufferGraphics, x - 6, y);
	}

	for (byte row = (byte)(GameCanvas.levelHeight-1); row > 0; row--)
	{
	    // Columns 1 to levelWidth-2 only, so the border columns drawn above are not overwritten.
	    for (byte col = 1; col <= GameCanvas.levelWidth-2; col++)
	    {
		short tile = GameCanvas.tileMap[row][col];
		if (tile == 0)
		    drawTile(col, row, GameCanvas.bufferGraphics, 0, (byte)0, (byte)0);
		else if ((tile & 2) != 0)
		{
		    drawTile(col, row, GameCanvas.bufferGraphics, 2, (byte)0, (byte)0);
		}
		else if ((tile&4) != 0)
		{
		    drawTile(col, row, GameCanvas.bufferGraphics, 4, (byte)0, (byte)0);
		}
		else if ((tile&0x80) != 0)
		{
		    drawTile(col, row, GameCanvas.bufferGraphics, 128, (byte)0, (byte)0);
		}
		else if ((tile&8) != 0)
		{
		    drawTile(col, row, GameCanvas.bufferGraphics, 8, (byte)0, (byte)0);
		}
		else if ((tile&0x10) != 0)
		{
		    drawTile(col, row, GameCanvas.bufferGraphics, 16, (byte)0, (byte)0);
		}
		else if ((tile&0x20) != 0)
		{
		    drawTile(col, row, GameCanvas.bufferGraphics, 32, (byte)0, (byte)0);
		}
		else if ((tile&0x40) != 0)
		{
		    drawTile(col, row, GameCanvas.bufferGraphics, 64, (byte)0, (byte)0);
		}
		else if ((tile&0x80) != 0)
		{
		    drawTile(col, row, GameCanvas.bufferGraphics, 128, (byte)0, (byte)0);
		}
		else if ((tile&0x800) != 0)
		{
		    drawTile(col, row, GameCanvas.bufferGraphics, 2048, (byte)0, (byte)0);
		}
		else if (tile == 256)
		{
		    drawTile(col, row, GameCanvas.bufferGraphics, 0, (byte)0, (byte)0);
		}
		else if ((tile&1) != 0)
		{
		    drawTile(col, row, GameCanvas.bufferGraphics, 0, (byte)0, (byte)0);
		}
		else if ((tile & 0x400) != 0)
		{
		    drawTile(col, row, GameCanvas.bufferGraphics, 1024, (byte)0, (byte)0);
		}
		else if ((tile&0x200) != 0)
		{
		    drawTile(col, row, GameCanvas.bufferGraphics, 512, (byte)0, (byte)0);
		}
	    }
	}
	GameCanvas.requestRepaint();
	// Input is enabled only once the full level has been painted.
	GameCanvas.inputEnabled = true;
    }
}
