/*
 * Loads a level's text map into the shared GameScreen.tiles grid and draws it. The constructor
 * fetches the sprite sheets and allocates a fresh 64 by 64 grid. loadLevel clears that grid, turns
 * each character of the level resource into a cell value, records spawns and the player start, and
 * ends by calling drawFrame. drawFrame paints borders and inner cells into GameScreen.mapGraphics,
 * picking a drawing mode from each cell's bits, and the 3-argument drawTile makes the same kind of
 * choice for one cell. All state is static and shared with GameScreen, Bomber and focusSprite, and
 * the sprite fields are set only in the constructor, so it must run before any drawing.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

public class Renderer {
	/**
	 * Read by loadLevel: any value above 1 sets GameScreen.running once the map has loaded.
	 */
	public static int level;
	
	/**
	 * Sprite sheets fetched by Assets index in the constructor: tiles holds floor, border and item
	 * frames, pipes the pipe pieces, player the Bomber sprite and extras the mode-1024 item.
	 */
	private static Animation tiles ;
	private static Animation pipes;
	private static Animation player;
	private static Animation extras;

	
	/**
	 * Every mode-256 cell draws this one Walker's animation, so all such cells show the same
	 * sprite state.
	 */
	public static Walker focusSprite;
	
	/**
	 * When set, a pipe end piece is drawn over a floor tile first; the constructor turns it on.
	 */
	public static boolean spriteVisible;
	
	public Renderer(int levelNumber) {
		Application.log("Level constructor...");
		level=levelNumber;
		
		tiles = Assets.getSprite(7);

		player=Assets.getSprite(0);

		pipes = Assets.getSprite(9);
		extras = Assets.getSprite(10);

		// This is a fresh map, and resetRequested stays true until loadLevel succeeds.
		GameScreen.tiles = new short[64][64];
		GameScreen.resetRequested=true;
		
		spriteVisible=true;

	}
	/**
	 * Returns false when /res/level.<levelNum> is missing or reading fails. The grid is already
	 * cleared by then, but the flags at the end are not touched, so resetRequested keeps its true
	 * value from the constructor.
	 */
	public boolean loadLevel(int levelNum) {
		int ch;
		int rows=0,cols=0;
		// Clearing matters because spaces never write a cell, so a previous level's values would
		// otherwise remain under them.
		for (rows=0;rows<64;rows++) {
			for (cols=0;cols<64;cols++) {
				GameScreen.tiles[rows][cols]=0;//clear tile map
			}
		}
		cols=0;
		rows=0;
		try {
			InputStream in=this.getClass().getResourceAsStream("/res/level."+levelNum);
			if (in==null) {
				Application.log("Could not find the data of level "+levelNum);
				return false;
			}
			// every character of the level file is one cell of the tile map
			while ((ch=in.read())!=-1) {

				// Characters not listed, such as '\r', hit default and neither write a cell nor
				// advance cols, so CRLF files give the same columns.
				switch (ch) {
				case '\n': 
					// Each finished line overwrites mapColumns, so the last newline-terminated
					// line wins; for "W##W\n" it becomes 4.
					GameScreen.mapColumns=cols;
					rows++; 
					cols=0;
					break;
				case '#':
					// Some letters store combined bits, e.g. 'b' = 136 = 0x80|0x08, which the
					// 3-argument drawTile shows in mode 128 because bit 0x80 is tested before 8.
					GameScreen.tiles[rows][cols++]=64;
					break;
				case '%':
					GameScreen.tiles[rows][cols++]=32;
					break;
				case '*':
					GameScreen.tiles[rows][cols++]=8;
					break;
				case '+':
					GameScreen.tiles[rows][cols++]=16;
					break;
				case ':':
					GameScreen.tiles[rows][cols++]=12;
					break;
				case '=':
					GameScreen.tiles[rows][cols++]=4;
					break;
				case 'G':
					GameScreen.tiles[rows][cols++]=36;
					break;
				case 'L':
					GameScreen.tiles[rows][cols++]=20;
					break;
				case 'O':
					GameScreen.tiles[rows][cols++]=1024;
					break;
				case 'W':
					GameScreen.tiles[rows][cols++]=2;
					break;
				case 'b':
					GameScreen.tiles[rows][cols++]=136;
					break;
				case 'c':
					GameScreen.tiles[rows][cols++]=128;
					break;
				case 'g':
					GameScreen.tiles[rows][cols++]=160;
					break;
				case 'l':
					GameScreen.tiles[rows][cols++]=144;
					break;
				case 'w':
					GameScreen.tiles[rows][cols++]=2048;
					break;

				// Spawn letters add a MonsterSpawn to bombs. Lowercase letters mark the cell
				// 384, uppercase 260.
				case 'e': {
					GameScreen.tiles[rows][cols]=384;
					// Each spawn letter passes a digit character like those cases '1'-'5' give
					// spawnMonster: e and E pass '3', m and M '1', q and Q '2', r and R '4', t
					// '5'.
					MonsterSpawn spawn=new MonsterSpawn(cols,rows,'3');
					GameScreen.bombs.addElement(spawn);
					cols++;
					break;
				}
				case 'm': {
					GameScreen.tiles[rows][cols]=384;
					MonsterSpawn spawn=new MonsterSpawn(cols,rows,'1');
					GameScreen.bombs.addElement(spawn);
					Application.log("hidden monster added = "+GameScreen.bombs.size());
					cols++;
					break;
				}
				case 'q': {
					GameScreen.tiles[rows][cols]=384;
					MonsterSpawn spawn=new MonsterSpawn(cols,rows,'2');
					GameScreen.bombs.addElement(spawn);
					cols++;
					break;
				}
				case 'r': {
					GameScreen.tiles[rows][cols]=384;
					MonsterSpawn spawn=new MonsterSpawn(cols,rows,'4');
					GameScreen.bombs.addElement(spawn);
					cols++;
					break;
				}
				case 't': {
					GameScreen.tiles[rows][cols]=384;
					MonsterSpawn spawn=new MonsterSpawn(cols,rows,'5');
					GameScreen.bombs.addElement(spawn);
					cols++;
					break;
				}
				case 'E': {
					// 260 is 0x104, so drawing picks mode 4 from bit 4, while 384 (0x180) is drawn
					// in mode 128 from bit 0x80.
					GameScreen.tiles[rows][cols]=260;
					MonsterSpawn spawn=new MonsterSpawn(cols,rows,'3');
					GameScreen.bombs.addElement(spawn);
					cols++;
					break;
				}
				case 'M': {
					GameScreen.tiles[rows][cols]=260;
					MonsterSpawn spawn=new MonsterSpawn(cols,rows,'1');
					GameScreen.bombs.addElement(spawn);
					Application.log("hidden monster added = "+GameScreen.bombs.size());
					cols++;
					break;
				}
				case 'Q': {
					GameScreen.tiles[rows][cols]=260;
					MonsterSpawn spawn=new MonsterSpawn(cols,rows,'2');
					GameScreen.bombs.addElement(spawn);
					cols++;
					break;
				}
				case 'R': {
					GameScreen.tiles[rows][cols]=260;
					MonsterSpawn spawn=new MonsterSpawn(cols,rows,'4');
					GameScreen.bombs.addElement(spawn);
					cols++;
					break;
				}

				case '\u0020': //spaces
					cols++;
					break;
				case '1':
				case '2':
				case '3':
				case '4':
				case '5':
					// Digits call GameScreen.spawnMonster at once and mark the cell 256; drawFrame
					// draws an exact 256 as floor, the 3-argument drawTile draws it with
					// focusSprite.
					GameScreen.tiles[rows][cols]=256;
					GameScreen.spawnMonster(cols,rows,(char)ch);
					cols++;
					break;

				case 'B':
					// A second 'B' overwrites the start, current and previous Bomber positions.
					// Value 1 matches no bit the 3-argument drawTile tests, so the cell draws as
					// floor.
					GameScreen.tiles[rows][cols]=1;
					Bomber.startX=cols;
					Bomber.startY=rows;
					Bomber.posX=cols;
					Bomber.posY=rows;
					Bomber.prevX=cols;
					Bomber.prevY=rows;
					cols++;
					break;
				default :
					break;

				}
			}
			// mapRows counts the last line even without a trailing newline, and a trailing
			// newline adds one empty row. mapColumns is the column count of the last line that ended
			// in a newline.
			GameScreen.mapRows=rows+1;
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		// level here is the static field set by the constructor, not levelNum.
		if (level>1) {
			GameScreen.running=true;
		}
		GameScreen.showLevelMenu=true;
		GameScreen.resetRequested=false;
		// A start within columns and rows 0 to 5 keeps the current view; otherwise the view is
		// centred before the first draw.
		if (Bomber.posX>5 || Bomber.posY>5) {
			GameScreen.centerView();
		}

		drawFrame();
		Application.log("loadLevel()... Loaded level number "+levelNum);
		return true;
	}		
	
	
	 
	/**
	 * tile is a drawing mode picked by the 3-argument drawTile or drawFrame, not the raw cell value. Cells
	 * starting more than 3 pixels past the right edge, or inside the bottom hudHeight pixels, are
	 * not drawn.
	 */
	public static  void drawTile(int col,int row,Graphics g,int tile,byte shiftX,byte shiftY) {
		// shiftX and shiftY add a pixel offset to the cell's screen position; the two cull tests
		// use the shifted values.
		int x=GameScreen.toScreenX(col)+shiftX;
		if (x>=GameScreen.screenWidth+3) return;
		int y= GameScreen.toScreenY(row)+shiftY;
		if (y>=GameScreen.screenHeight - GameScreen.hudHeight) return;
		// A mode with no case here draws nothing.
		switch (tile) {
		case 0:
			tiles.setFrame(3);
			tiles.drawFrame(g, x,y);
			break;
		case 1:
			// State 8 animates the player: direction 2 reuses sprite state 0, other directions are
			// used as the state directly, and advanceAndDraw steps the animation.
			if (Bomber.state == 8)  {
				if (Bomber.direction ==2) player.setState(0);
				else player.setState(Bomber.direction);
				player.advanceAndDraw(g, x-5,y+1);
				break;
			}
			// Standing still, the state is 0 on a cell with bit 0x40 and 2 elsewhere; mode 7 then
			// forces state 0, frame 1.
			if (( GameScreen.tiles[Bomber.posY][Bomber.posX] & 0x40) != 0)  {
				player.setState(0);
			}
			else player.setState(2);
			if (Bomber.mode ==7) {
				player.setState(0);
				player.setFrame(1);
			}
			player.drawFrame(g, x-5,y+1);
			break;
		case 2:
			// Border columns draw into mapGraphics rather than g.
			if (col==0) {
				tiles.setFrame(2);
				tiles.drawFrame(GameScreen.mapGraphics, x,y);
				break;
			}
			if (col ==(GameScreen.mapColumns -1) ) {
				tiles.setFrame(1);
				tiles.drawFrame(GameScreen.mapGraphics, x-6,y);
				break;
			} 
			// The second-to-last column gets an extra end piece, clipped to a 7 by 10 box starting
			// 3 pixels right of x.
			if (col ==(GameScreen.mapColumns -2) ) {
				pipes.setFrame(1);
				g.setClip(x- 7 +10, y, 7, 10);
				pipes.drawFrame(g, x-7+10,y);
			}
			// The pipe joins the next cell only when that cell has bit 2 or 4 and more than 10
			// pixels remain to the right edge. Otherwise it draws the end piece, over floor when
			// spriteVisible is set.
			if ((GameScreen.tiles[row][col+1] & 6) != 0 && GameScreen.tiles[row][col+1] !=0 && GameScreen.screenWidth -x >10) {
				pipes.setFrame(0);
			}	
			else { 
				if (spriteVisible) {
					tiles.setFrame(3);
					tiles.drawFrame(g, x, y);
				}
				pipes.setFrame(1);
			}
			// Pipe pieces draw 7 pixels left of the cell origin, overlapping the previous cell.
			pipes.drawFrame(g, x-7,y);
			break;
		// Mode 4 repeats mode 2 with frames 2 (joined) and 3 (end) and has no first- or
		// last-column cases.
		case 4:
			if (col ==(GameScreen.mapColumns -2) ) {
				pipes.setFrame(3);
				g.setClip(x- 7 +10, y, 7, 10);
				pipes.drawFrame(g, x-7+10,y);
			}
			if ((GameScreen.tiles[row][col+1] & 6) != 0 && GameScreen.tiles[row][col+1] !=0 && GameScreen.screenWidth -x >10) {
				pipes.setFrame(2);
			}	
			else { 
				if (spriteVisible) {
					tiles.setFrame(3);
					tiles.drawFrame(g, x, y);
				}
				pipes.setFrame(3);
			}
			pipes.drawFrame(g, x-7,y);
			break;
		// Item modes draw floor frame 3, then the item frame 3 pixels left and 5 down; mode 64
		// sits one pixel higher.
		case 8:
			tiles.setFrame(3);
			tiles.drawFrame(g, x,y);
			tiles.setFrame(5);
			tiles.drawFrame(g, x - 5 +2,y +5);
			break;
		case 16:
			tiles.setFrame(3);
			tiles.drawFrame(g, x,y);
			tiles.setFrame(9);
			tiles.drawFrame(g, x - 5 +2,y +5);
			break;
		case 32:
			tiles.setFrame(3);
			tiles.drawFrame(g, x,y);
			tiles.setFrame(8);
			tiles.drawFrame(g, x - 5 +2,y +5);
			break;
		case 64:
			tiles.setFrame(3);
			tiles.drawFrame(g, x,y);
			tiles.setFrame(4);
			tiles.drawFrame(g, x - 5 +2,y +5-1);
			break;
		case 128:
			tiles.setFrame(3);
			tiles.drawFrame(g, x,y);
			tiles.setFrame(6);
			tiles.drawFrame(g, x - 5 +2,y +5);
			break;
		case 256:
			// The monster animates only when state is 8. Directions 0 and 2 share sprite state
			// 0.
			if (focusSprite.state == 8) {
				switch ( focusSprite.direction) {
				case 0:
				case 2:
					focusSprite.animation.setState(0);
					break;
				case 1:
					focusSprite.animation.setState(1);
					break;
				case 3:
					focusSprite.animation.setState(2);
					break;
				}

				focusSprite.animation.advanceAndDraw(g, x-5,y+1);
				break;
			} 
			// Outside state 8 the current frame is drawn without advancing.
			focusSprite.animation.drawFrame(g, x-5,y+1);
			break;
		case 512:
			// Shows frame 4 when the cell also has bit 0x40, otherwise floor frame 3.
			if ((GameScreen.tiles[row][col] & 0x40) !=0) {
				tiles.setFrame(4);
			} else {
				tiles.setFrame(3);
			}
			tiles.drawFrame(g, x,y);
			break;
		case 1024:
			tiles.setFrame(3);
			tiles.drawFrame(g, x,y);
			extras.setFrame(0);
			extras.drawFrame(g, x - 5 +4 ,y -1);
			break;
		case 2048:
			tiles.setFrame(3);
			tiles.drawFrame(g, x,y);
			tiles.setFrame(7);
			tiles.drawFrame(g, x - 5 +2,y +5);
			break;
		}

	}

	/**
	 * Arguments are (column, row) despite the names. Bits are tested in a fixed order and the
	 * first match picks the mode: 384 gives 128, 260 gives 4, and 1 falls to the else branch as
	 * floor. Unlike drawFrame, 0x200 comes before 0x40 and an exact 256 reaches mode 256. It ends
	 * by asking GameScreen to repaint.
	 */
	public static  void drawTile(int x,int y, Graphics g) {
		short cell=GameScreen.tiles[y][x];
		if (cell==0) drawTile(x,y,g,0,(byte)0,(byte)0);//draw floor 1st
		else if ((cell&2)!=0) {
			drawTile(x,y,g,2,(byte)0,(byte)0);
		}
		else if ((cell & 4) !=0){
			drawTile(x,y,g,4,(byte)0,(byte)0);
		}	
		else if ((cell&0x80)!=0) {
			drawTile(x,y,g,128,(byte)0,(byte)0);
		}	
		else if ((cell&8)!=0) {
			drawTile(x,y,g,8,(byte)0,(byte)0);
		}
		else if ((cell&0x10)!=0) {
			drawTile(x,y,g,16,(byte)0,(byte)0);
		}
		else if ((cell&0x20)!=0) {
			drawTile(x,y,g,32,(byte)0,(byte)0);
		}
		else if ((cell&0x200)!=0) {
			drawTile(x,y,g,512,(byte)0,(byte)0);
		}
		else if ((cell&0x40)!=0) {
			drawTile(x,y,g,64,(byte)0,(byte)0);
		}
		else if ((cell&0x80)!=0) {
			drawTile(x,y,g,128,(byte)0,(byte)0);
		}
		else if ((cell&0x800)!=0) {
			drawTile(x,y,g,2048,(byte)0,(byte)0);
		}
		else if ((cell&0x100)!=0) {
			drawTile(x,y,g,256,(byte)0,(byte)0);
		}
		else if ((cell & 0x400)!=0) {
			drawTile(x,y,g,1024,(byte)0,(byte)0);
		}
		else {
			drawTile(x,y,g,0,(byte)0,(byte)0);
		}
		  GameScreen.requestRepaint();
	}
	
	/**
	 * Fills mapGraphics white over the screen size, then draws the top border along row 0, side
	 * borders for rows 1 to mapRows-1, and inner cells in columns 1 to mapColumns-2 of those rows;
	 * row 0 and the edge columns are never drawn as cells.
	 */
	public static void drawFrame() {
		Application.log("level.draw()");

		GameScreen.mapGraphics.setColor(0xffffff);
		GameScreen.mapGraphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
		int x,y;
		// top border
		byte rows=0,cols=0;
		// A byte holds mapColumns up to 64. The last column's top border is clipped to 4 pixels
		// wide.
		for (cols=(byte)(GameScreen.mapColumns-2 );cols>=0;cols--) {
			x=GameScreen.toScreenX(cols);
			y=GameScreen.toScreenY(0);
			tiles.setFrame(0);
			tiles.drawFrame(GameScreen.mapGraphics, x,y + 6);
		}
		x=GameScreen.toScreenX(GameScreen.mapColumns -1);
		y=GameScreen.toScreenY(0);
		tiles.setFrame(0);
		GameScreen.mapGraphics.setClip(x, y + 6,4 ,10);//clip shape to region
		tiles.drawFrame(GameScreen.mapGraphics, x, y + 6);

		// left and right borders
		for (rows=(byte)(GameScreen.mapRows-1);rows>0;rows--) {
			x=GameScreen.toScreenX(0);
			y=GameScreen.toScreenY(rows);
			tiles.setFrame(2);
			tiles.drawFrame(GameScreen.mapGraphics, x,y);
			x=GameScreen.toScreenX(GameScreen.mapColumns -1);
			y=GameScreen.toScreenY(rows);
			tiles.setFrame(1);
			tiles.drawFrame(GameScreen.mapGraphics, x-6,y);
		}

		// inner cells
		for (rows=(byte)(GameScreen.mapRows-1);rows>0;rows--) {
			for (cols=1;cols<=(GameScreen.mapColumns-2);cols++) {
				// Unlike the 3-argument drawTile, an exact 256 and any cell with bit 1 draw floor,
				// 0x200 is tested last, and a cell matching no test is skipped, leaving the white
				// fill.
				short t=GameScreen.tiles[rows][cols];
				if (t==0) drawTile(cols,rows,GameScreen.mapGraphics,0,(byte)0,(byte)0);//draw floor 1st
				else if ((t&2)!=0) {
					drawTile(cols,rows,GameScreen.mapGraphics,2,(byte)0,(byte)0);
				}
				else if ((t & 4) !=0){
					drawTile(cols,rows,GameScreen.mapGraphics,4,(byte)0,(byte)0);
				}	
				else if ((t&0x80)!=0) {
					drawTile(cols,rows,GameScreen.mapGraphics,128,(byte)0,(byte)0);
				}	
				else if ((t&8)!=0) {
					drawTile(cols,rows,GameScreen.mapGraphics,8,(byte)0,(byte)0);
				}
				else if ((t&0x10)!=0) {
					drawTile(cols,rows,GameScreen.mapGraphics,16,(byte)0,(byte)0);
				}
				else if ((t&0x20)!=0) {
					drawTile(cols,rows,GameScreen.mapGraphics,32,(byte)0,(byte)0);
				}
				else if ((t&0x40)!=0) {
					drawTile(cols,rows,GameScreen.mapGraphics,64,(byte)0,(byte)0);
				}
				else if ((t&0x80)!=0) {
					drawTile(cols,rows,GameScreen.mapGraphics,128,(byte)0,(byte)0);
				}
				else if ((t&0x800)!=0) {
					drawTile(cols,rows,GameScreen.mapGraphics,2048,(byte)0,(byte)0);
				}
				else if (t==256) {
					drawTile(cols,rows,GameScreen.mapGraphics,0,(byte)0,(byte)0);
				}
				else if ((t&1)!=0) {
					drawTile(cols,rows,GameScreen.mapGraphics,0,(byte)0,(byte)0);
				}
				else if ((t&0x400)!=0) {
					drawTile(cols,rows,GameScreen.mapGraphics,1024,(byte)0,(byte)0);
				}
				else if ((t & 0x200)!=0) {
					drawTile(cols,rows,GameScreen.mapGraphics,512,(byte)0,(byte)0);
				}
			}
		}
		GameScreen.requestRepaint();
        // levelStarted is set only after the whole map has been drawn.
        GameScreen.levelStarted=true;
	}
	
}
