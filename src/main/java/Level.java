import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

public class Level {
	public static int levelNumber;
	
	private static Animation tiles ;
	private static Animation pipes;
	private static Animation player;
	private static Animation extras;

	
	public static Walker avatar;
	
	public static boolean drawBackground;
	
	public Level(int levelNumber) {
		Application.log("Level constructor...");
		this.levelNumber=levelNumber;
		
		tiles = ResourceManager.getSprite(7);

		player=ResourceManager.getSprite(0);

		pipes = ResourceManager.getSprite(9);
		extras = ResourceManager.getSprite(10);

		// This is a fresh map, and levelLoadPending stays true until loadLevel2 succeeds.
		GameScreen.tileMap = new short[64][64];
		GameScreen.levelLoadPending=true;
		
		drawBackground=true;

	}
	public boolean loadLevel2(int levelNum) {
		int ch;
		int rows=0,cols=0;
		for (rows=0;rows<64;rows++) {
			for (cols=0;cols<64;cols++) {
				GameScreen.tileMap[rows][cols]=0;//clear tile map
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

				switch (ch) {
				case '\n': 
					GameScreen.mapWidth=cols;
					rows++; 
					cols=0;
					break;
				case '#':
					GameScreen.tileMap[rows][cols++]=64;
					break;
				case '%':
					GameScreen.tileMap[rows][cols++]=32;
					break;
				case '*':
					GameScreen.tileMap[rows][cols++]=8;
					break;
				case '+':
					GameScreen.tileMap[rows][cols++]=16;
					break;
				case ':':
					GameScreen.tileMap[rows][cols++]=12;
					break;
				case '=':
					GameScreen.tileMap[rows][cols++]=4;
					break;
				// 'G' gives 36 = 32|4, so it draws as pipe tile 4, as do 'L' (20) and ':' (12).
				case 'G':
					GameScreen.tileMap[rows][cols++]=36;
					break;
				case 'L':
					GameScreen.tileMap[rows][cols++]=20;
					break;
				case 'O':
					GameScreen.tileMap[rows][cols++]=1024;
					break;
				case 'W':
					GameScreen.tileMap[rows][cols++]=2;
					break;
				case 'b':
					GameScreen.tileMap[rows][cols++]=136;
					break;
				case 'c':
					GameScreen.tileMap[rows][cols++]=128;
					break;
				case 'g':
					GameScreen.tileMap[rows][cols++]=160;
					break;
				case 'l':
					GameScreen.tileMap[rows][cols++]=144;
					break;
				case 'w':
					GameScreen.tileMap[rows][cols++]=2048;
					break;

				// Spawn letters add a MonsterSpawn to effects. Lowercase letters mark the cell
				// 384, uppercase 260.
				case 'e': {
					GameScreen.tileMap[rows][cols]=384;
					MonsterSpawn spawn=new MonsterSpawn(cols,rows,'3');
					GameScreen.effects.addElement(spawn);
					cols++;
					break;
				}
				case 'm': {
					GameScreen.tileMap[rows][cols]=384;
					MonsterSpawn spawn=new MonsterSpawn(cols,rows,'1');
					GameScreen.effects.addElement(spawn);
					Application.log("hidden monster added = "+GameScreen.effects.size());
					cols++;
					break;
				}
				case 'q': {
					GameScreen.tileMap[rows][cols]=384;
					MonsterSpawn spawn=new MonsterSpawn(cols,rows,'2');
					GameScreen.effects.addElement(spawn);
					cols++;
					break;
				}
				case 'r': {
					GameScreen.tileMap[rows][cols]=384;
					MonsterSpawn spawn=new MonsterSpawn(cols,rows,'4');
					GameScreen.effects.addElement(spawn);
					cols++;
					break;
				}
				case 't': {
					GameScreen.tileMap[rows][cols]=384;
					MonsterSpawn spawn=new MonsterSpawn(cols,rows,'5');
					GameScreen.effects.addElement(spawn);
					cols++;
					break;
				}
				case 'E': {
					GameScreen.tileMap[rows][cols]=260;
					MonsterSpawn spawn=new MonsterSpawn(cols,rows,'3');
					GameScreen.effects.addElement(spawn);
					cols++;
					break;
				}
				case 'M': {
					GameScreen.tileMap[rows][cols]=260;
					MonsterSpawn spawn=new MonsterSpawn(cols,rows,'1');
					GameScreen.effects.addElement(spawn);
					Application.log("hidden monster added = "+GameScreen.effects.size());
					cols++;
					break;
				}
				case 'Q': {
					GameScreen.tileMap[rows][cols]=260;
					MonsterSpawn spawn=new MonsterSpawn(cols,rows,'2');
					GameScreen.effects.addElement(spawn);
					cols++;
					break;
				}
				case 'R': {
					GameScreen.tileMap[rows][cols]=260;
					MonsterSpawn spawn=new MonsterSpawn(cols,rows,'4');
					GameScreen.effects.addElement(spawn);
					cols++;
					break;
				}

				case '\u0020': //spaces
					cols++;
					break;
				// Digits mark the cell 256 and spawn a monster immediately.
				case '1':
				case '2':
				case '3':
				case '4':
				case '5':
					GameScreen.tileMap[rows][cols]=256;
					GameScreen.spawnMonster(cols,rows,(char)ch);
					cols++;
					break;

				case 'B':
					GameScreen.tileMap[rows][cols]=1;
					Bomber.nextX=cols;
					Bomber.nextY=rows;
					Bomber.col=cols;
					Bomber.row=rows;
					Bomber.prevCol=cols;
					Bomber.prevRow=rows;
					cols++;
					break;
				default :
					break;

				}
			}
			// mapHeight counts the last line even without a trailing newline, and a trailing
			// newline adds one empty row. mapWidth is the column count of the last line that ended
			// in a newline.
			GameScreen.mapHeight=rows+1;
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		// levelNumber here is the static field set by the constructor, not levelNum.
		if (levelNumber>1) {
			GameScreen.running=true;
		}
		GameScreen.levelIntro=true;
		GameScreen.levelLoadPending=false;
		// The camera is centered only when the player starts beyond column or row 5.
		if (Bomber.col>5 || Bomber.row>5) {
			GameScreen.centerCamera();
		}

		drawLevel();
		Application.log("loadLevel()... Loaded level number "+levelNum);
		return true;
	}		
	
	
	 
	/**
	 * TILE is a drawing mode picked by drawCell or drawLevel, not the raw cell value. Cells
	 * starting more than 3 pixels past the right edge, or inside the bottom fontHeight pixels, are
	 * not drawn.
	 */
	public static  void drawTile(int col,int row,Graphics g,int TILE,byte shiftX,byte shiftY) {
		int x=GameScreen.tileToScreenX(col)+shiftX;
		if (x>=GameScreen.screenWidth+3) return;
		int y= GameScreen.tileToScreenY(row)+shiftY;
		if (y>=GameScreen.screenHeight - GameScreen.fontHeight) return;
		switch (TILE) {
		case 0:
			tiles.setFrame(3);
			tiles.drawFrame(g, x,y);
			break;
		case 1:
			// State 8 animates the player, and direction 2 uses the same sprite state as 0.
			if (Bomber.state == 8)  {
				if (Bomber.direction ==2) player.setState(0);
				else player.setState(Bomber.direction);
				player.advanceAndDraw(g, x-5,y+1);
				break;
			}
			// The player uses state 0 on a cell with bit 0x40, else state 2. Mode 7 then forces
			// state 0, frame 1.
			if (( GameScreen.tileMap[Bomber.row][Bomber.col] & 0x40) != 0)  {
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
			// Border columns draw into bufferGraphics rather than g.
			if (col==0) {
				tiles.setFrame(2);
				tiles.drawFrame(GameScreen.bufferGraphics, x,y);
				break;
			}
			if (col ==(GameScreen.mapWidth -1) ) {
				tiles.setFrame(1);
				tiles.drawFrame(GameScreen.bufferGraphics, x-6,y);
				break;
			} 
			// The second-to-last column also draws a 7x10 end piece clipped at x+3, which reaches
			// into the border column.
			if (col ==(GameScreen.mapWidth -2) ) {
				pipes.setFrame(1);
				g.setClip(x- 7 +10, y, 7, 10);
				pipes.drawFrame(g, x-7+10,y);
			}
			// The pipe joins the next cell only when that cell has bit 2 or 4 and more than 10
			// pixels remain to the right edge. Otherwise it draws the end piece, over floor when
			// drawBackground is set.
			if ((GameScreen.tileMap[row][col+1] & 6) != 0 && GameScreen.tileMap[row][col+1] !=0 && GameScreen.screenWidth -x >10) {
				pipes.setFrame(0);
			}	
			else { 
				if (drawBackground) {
					tiles.setFrame(3);
					tiles.drawFrame(g, x, y);
				}
				pipes.setFrame(1);
			}
			pipes.drawFrame(g, x-7,y);
			break;
		case 4:
			if (col ==(GameScreen.mapWidth -2) ) {
				pipes.setFrame(3);
				g.setClip(x- 7 +10, y, 7, 10);
				pipes.drawFrame(g, x-7+10,y);
			}
			if ((GameScreen.tileMap[row][col+1] & 6) != 0 && GameScreen.tileMap[row][col+1] !=0 && GameScreen.screenWidth -x >10) {
				pipes.setFrame(2);
			}	
			else { 
				if (drawBackground) {
					tiles.setFrame(3);
					tiles.drawFrame(g, x, y);
				}
				pipes.setFrame(3);
			}
			pipes.drawFrame(g, x-7,y);
			break;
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
			// The 0x40 overlay sits one pixel higher than the other overlays.
			tiles.drawFrame(g, x - 5 +2,y +5-1);
			break;
		case 128:
			tiles.setFrame(3);
			tiles.drawFrame(g, x,y);
			tiles.setFrame(6);
			tiles.drawFrame(g, x - 5 +2,y +5);
			break;
		case 256:
			// The monster animates only when moveTimer is 8. Directions 0 and 2 share sprite state
			// 0.
			if (avatar.moveTimer == 8) {
				switch ( avatar.direction) {
				case 0:
				case 2:
					avatar.sprite.setState(0);
					break;
				case 1:
					avatar.sprite.setState(1);
					break;
				case 3:
					avatar.sprite.setState(2);
					break;
				}

				avatar.sprite.advanceAndDraw(g, x-5,y+1);
				break;
			} 
			avatar.sprite.drawFrame(g, x-5,y+1);
			break;
		case 512:
			if ((GameScreen.tileMap[row][col] & 0x40) !=0) {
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
	 * Each cell gets one drawing mode, chosen by the first matching bit, so the test order decides
	 * what shows. A lowercase spawn cell (384 = 0x100|0x80) draws as tile 128, an uppercase one
	 * (260 = 0x100|4) as pipe tile 4, and a lone player cell (1) as floor.
	 */
	public static  void drawCell(int x,int y, Graphics g) {
		short cell=GameScreen.tileMap[y][x];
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
	
	public void drawLevel() {
		Application.log("level.draw()");

		GameScreen.bufferGraphics.setColor(0xffffff);
		GameScreen.bufferGraphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
		int x,y;
		// top border
		byte rows=0,cols=0;
		// A byte holds mapWidth up to 64. The last column's top border is clipped to 4 pixels
		// wide.
		for (cols=(byte)(GameScreen.mapWidth-2 );cols>=0;cols--) {
			x=GameScreen.tileToScreenX(cols);
			y=GameScreen.tileToScreenY(0);
			tiles.setFrame(0);
			tiles.drawFrame(GameScreen.bufferGraphics, x,y + 6);
		}
		x=GameScreen.tileToScreenX(GameScreen.mapWidth -1);
		y=GameScreen.tileToScreenY(0);
		tiles.setFrame(0);
		GameScreen.bufferGraphics.setClip(x, y + 6,4 ,10);//clip shape to region
		tiles.drawFrame(GameScreen.bufferGraphics, x, y + 6);

		// left and right borders
		for (rows=(byte)(GameScreen.mapHeight-1);rows>0;rows--) {
			x=GameScreen.tileToScreenX(0);
			y=GameScreen.tileToScreenY(rows);
			tiles.setFrame(2);
			tiles.drawFrame(GameScreen.bufferGraphics, x,y);
			x=GameScreen.tileToScreenX(GameScreen.mapWidth -1);
			y=GameScreen.tileToScreenY(rows);
			tiles.setFrame(1);
			tiles.drawFrame(GameScreen.bufferGraphics, x-6,y);
		}

		// inner cells
		for (rows=(byte)(GameScreen.mapHeight-1);rows>0;rows--) {
			for (cols=1;cols<=(GameScreen.mapWidth-2);cols++) {
				short t=GameScreen.tileMap[rows][cols];
				if (t==0) drawTile(cols,rows,GameScreen.bufferGraphics,0,(byte)0,(byte)0);//draw floor 1st
				else if ((t&2)!=0) {
					drawTile(cols,rows,GameScreen.bufferGraphics,2,(byte)0,(byte)0);
				}
				else if ((t & 4) !=0){
					drawTile(cols,rows,GameScreen.bufferGraphics,4,(byte)0,(byte)0);
				}	
				else if ((t&0x80)!=0) {
					drawTile(cols,rows,GameScreen.bufferGraphics,128,(byte)0,(byte)0);
				}	
				else if ((t&8)!=0) {
					drawTile(cols,rows,GameScreen.bufferGraphics,8,(byte)0,(byte)0);
				}
				else if ((t&0x10)!=0) {
					drawTile(cols,rows,GameScreen.bufferGraphics,16,(byte)0,(byte)0);
				}
				else if ((t&0x20)!=0) {
					drawTile(cols,rows,GameScreen.bufferGraphics,32,(byte)0,(byte)0);
				}
				else if ((t&0x40)!=0) {
					drawTile(cols,rows,GameScreen.bufferGraphics,64,(byte)0,(byte)0);
				}
				else if ((t&0x80)!=0) {
					drawTile(cols,rows,GameScreen.bufferGraphics,128,(byte)0,(byte)0);
				}
				else if ((t&0x800)!=0) {
					drawTile(cols,rows,GameScreen.bufferGraphics,2048,(byte)0,(byte)0);
				}
				else if (t==256) {
					drawTile(cols,rows,GameScreen.bufferGraphics,0,(byte)0,(byte)0);
				}
				else if ((t&1)!=0) {
					drawTile(cols,rows,GameScreen.bufferGraphics,0,(byte)0,(byte)0);
				}
				else if ((t&0x400)!=0) {
					drawTile(cols,rows,GameScreen.bufferGraphics,1024,(byte)0,(byte)0);
				}
				else if ((t & 0x200)!=0) {
					drawTile(cols,rows,GameScreen.bufferGraphics,512,(byte)0,(byte)0);
				}
			}
		}
		GameScreen.requestRepaint();
        // Input is enabled only after the whole level is in the buffer.
        GameScreen.inputEnabled=true;
	}
	
}
