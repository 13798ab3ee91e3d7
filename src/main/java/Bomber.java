/**
 * Tracks the player on GameScreen.tiles through static fields shared with GameScreen, Renderer and
 * SoundPlayer. A move method records direction and calls handleTile, which checks the neighbouring
 * cell's flag bits, collects any item there and, if the step is allowed, stores the target and
 * sets state to 8. update then slides the pixel offset by 2 per call and commits the step at 10 by
 * moving bit 1 to the new cell. update also runs the timed modes for falling, dying and finishing
 * a level, and each pickup lets items stacked above drop through fallChain.
 */
public final class Bomber {
	/**
	 * Cells as column and row, read as tiles[posY][posX]: target is where the running step ends,
	 * prev is the cell left by the last step, and start is the respawn cell.
	 */
	protected static int startX, startY, posX, posY, prevX, prevY, targetX, targetY;
	protected static byte offsetX;
	protected static byte offsetY;
	/**
	 * state is 8 while a step animates and copies mode when the step ends. mode 3 moves down every
	 * update, 5 is the death countdown and 7 the level-finish countdown.
	 */
	protected static short state, mode;
	protected static boolean moving;
	protected static short direction;
	/**
	 * Shared by three countdowns: 20 updates after die, 50 after reaching a 0x400 cell, and 100
	 * after a trap.
	 */
	private static short timer;
	protected static short bombCount, lives;
	protected boolean actionPending;
	protected static boolean bombActive;
	public static boolean gameOver;

	public Bomber() {
		Application.log("Bomber constructor...");
		moving = false;
		state = mode = 2;
		bombCount = lives = 3;
		actionPending = bombActive = gameOver = false;
		GameScreen.drawHud();
	}

	/**
	 * Sets levelChanged when the walking player reaches the visible edge ahead while the view can
	 * still move that way. viewX is in pixels at 10 per tile: with viewX 100 the view starts at
	 * column 10, and walking left at posX 11 passes posX < 12.
	 */
	private static void checkLevelComplete(boolean force) {
		if(force) {
			GameScreen.centerOnPlayer = true;
			GameScreen.levelChanged = true;
			return;
		}
		if(posX < GameScreen.viewX / 10 + 2 && posX >= 2 && direction == 3) {
			GameScreen.levelChanged = true;
		}
		if(posY < GameScreen.viewY / 10 + 2 && posY > 2 && direction == 0) {
			GameScreen.levelChanged = true;
		}
		if(posX > GameScreen.viewX / 10 + GameScreen.tileWidth - 1 && GameScreen.viewX / 10 + GameScreen.tileWidth < GameScreen.mapColumns - 1 && direction == 1) {
			GameScreen.levelChanged = true;
		}
		if(posY > GameScreen.viewY / 10 + GameScreen.tileHeight - 2 && GameScreen.viewY / 10 + GameScreen.tileHeight < GameScreen.mapRows - 1 && direction == 2) {
			GameScreen.levelChanged = true;
		}
	}

	private void handleTile(int x, int y) {
		if(state == 8) {
			return;
		}
		short tile = GameScreen.tiles[y][x];
		if((tile & 0x400) != 0) {
			mode = 7;
			bombActive = false;
			timer = 50;
			SoundPlayer.playLevelDone();
		}
		// A horizontal step needs only a target free of every 0x986 bit; a vertical one also needs
		// mode 3 or a 0x40 cell underfoot.
		if((tile & 0x986) == 0 && (direction == 3 || direction == 1 || mode == 3 || (GameScreen.tiles[posY][posX] & 0x40) != 0)) {
			if(mode == 3) {
				mode = 1;
			}
			// One item per step, tested as bomb, then life, then trap; these helpers take (row,
			// column).
			if((tile & 8) != 0) {
				SoundPlayer.playPickUp();
				pickUpBomb(y, x);
			} else if((tile & 0x10) != 0) {
				SoundPlayer.playPickUp();
				pickUpLife(y, x);
			} else if((tile & 0x20) != 0) {
				SoundPlayer.playPickUp();
				triggerTrap(y, x);
			}
			targetX = x;
			targetY = y;
			checkLevelComplete(false);
			state = 8;
		}
		// Vertical route into any 0x40 cell, or up out of a 0x40 cell into a target free of 0x886.
		if((direction == 0 || direction == 2) && ((tile & 0x40) != 0 || (GameScreen.tiles[posY][posX] & 0x40) != 0 && direction == 0 && (tile & 0x886) == 0)) {
			targetX = x;
			targetY = y;
			checkLevelComplete(false);
			state = 8;
		}
	}

	public final void update() {
		if(mode != 5 && mode != 7) {
			checkFall();
		}
		if(state == 8) {
			switch(direction) {
				case 0:
					offsetY -= 2;
					break;
				case 1:
					offsetX += 2;
					break;
				case 2:
					offsetY += 2;
					break;
				case 3:
					offsetX -= 2;
					break;
			}
			// At 2 pixels per update a step takes 5 updates.
			if(Math.abs(offsetX) == 10 || Math.abs(offsetY) == 10) {
				offsetX = offsetY = 0;
				prevX = posX;
				prevY = posY;
				posX = targetX;
				posY = targetY;
				GameScreen.tiles[posY][posX] = (short)(GameScreen.tiles[posY][posX] | 1);
				GameScreen.tiles[prevY][prevX] = (short)(GameScreen.tiles[prevY][prevX] & ~1);
				state = mode;
				short below = GameScreen.tiles[posY + 1][posX];
				// An empty cell below, or one with bits from 56 but not 4 or 128, switches to mode
				// 3 unless the current cell has 0x40, so the next update keeps falling.
				if(((below & 56) != 0 && (below & 4) == 0 && (below & 128) == 0 || below == 0) && (GameScreen.tiles[posY][posX] & 0x40) == 0) {
					mode = 3;
				}
			}
			GameScreen.requestRepaint();
		}
		switch(mode) {
			case 3:
				moveDown();
				break;
			// After 20 updates the player returns to the start cell and each walker to its origin,
			// with bits 1 and 256 moved to match.
			case 5:
				timer--;
				if(timer == 0) {
					mode = 2;
					direction = -1;
					GameScreen.tiles[posY][posX] = (short)(GameScreen.tiles[posY][posX] & ~1);
					GameScreen.tiles[startY][startX] = (short)(GameScreen.tiles[startY][startX] | 1);
					posX = startX;
					posY = startY;
					checkLevelComplete(true);
					GameScreen.drawHud();
					handleTile(posX, posY);
					for(byte index = 0; index < GameScreen.monsters.size(); index++) {
						Walker monster = (Walker)GameScreen.monsters.elementAt(index);
						GameScreen.tiles[monster.row][monster.column] = (short)(GameScreen.tiles[monster.row][monster.column] & ~256);
						GameScreen.tiles[monster.originY][monster.originX] = (short)(GameScreen.tiles[monster.originY][monster.originX] | 256);
						monster.column = monster.previousColumn = monster.originX;
						monster.row = monster.previousRow = monster.originY;
						monster.state = monster.nextState = 2;
					}
				}
				break;
			case 7:
				timer--;
				// The game-done tune depends on Renderer.level before reset increments it.
				if(timer == 20) {
					actionPending = false;
					GameScreen.requestRepaint();
				}
				if(timer == 0) {
					if(Renderer.level == 1) {
						SoundPlayer.playGameDone();
					}
					reset();
				}
				break;
		}
		if(bombActive) {
			timer--;
			if(timer == 0) {
				bombActive = false;
			}
		}
		if(moving) {
			switch(direction) {
				case 0:
					moveUp();
					return;
				case 1:
					moveRight();
					return;
				case 2:
					moveDown();
					return;
				case 3:
					moveLeft();
					return;
			}
		}
	}

	private void checkFall() {
		short below = GameScreen.tiles[posY + 1][posX];
		// && binds tighter than ||, so a cell below with bits from 312 but not 4 or 128 starts a
		// fall whatever the current cell holds; only the empty case checks 0x40.
		if((below & 312) != 0 && (below & 4) == 0 && (below & 128) == 0 || below == 0 && (GameScreen.tiles[posY][posX] & 0x40) == 0) {
			moveDown();
			mode = 3;
		}
	}

	public final void moveRight() {
		direction = 1;
		handleTile(posX + 1, posY);
	}

	public final void moveLeft() {
		direction = 3;
		handleTile(posX - 1, posY);
	}

	public final void moveUp() {
		direction = 0;
		handleTile(posX, posY - 1);
	}

	public final void moveDown() {
		direction = 2;
		handleTile(posX, posY + 1);
	}

	private short pickUpBomb(int row, int col) {
		GameScreen.tiles[row][col] = (short)(GameScreen.tiles[row][col] & ~8);
		bombCount++;
		drawBomber(col, row);
		GameScreen.drawHud();
		fallChain(row, col);
		return bombCount;
	}

	private short pickUpLife(int row, int col) {
		GameScreen.tiles[row][col] = (short)(GameScreen.tiles[row][col] & ~16);
		lives++;
		drawBomber(col, row);
		GameScreen.drawHud();
		fallChain(row, col);
		return lives;
	}

	private void triggerTrap(int row, int col) {
		GameScreen.tiles[row][col] = (short)(GameScreen.tiles[row][col] & ~32);
		drawBomber(col, row);
		bombActive = true;
		timer = 100;
		fallChain(row, col);
	}

	/**
	 * Repaints clipped pieces of the tiles in columns x-1 to x+1 and rows y-1 to y+1, so an item
	 * removed at (x, y) vanishes without a full map redraw.
	 */
	private static void drawBomber(int x, int y) {
		int screenX = GameScreen.toScreenX(x - 1);
		int screenY = GameScreen.toScreenY(y);
		GameScreen.mapGraphics.clipRect(screenX + 7, screenY + 5, 3, 5);
		Renderer.drawTile(x - 1, y, GameScreen.mapGraphics);
		if(x >= 2 && (GameScreen.tiles[y][x - 2] & 0x880) != 0) {
			GameScreen.mapGraphics.clipRect(screenX, screenY, 7, 5);
			Renderer.drawTile(x - 1, y - 1, GameScreen.mapGraphics);
		}
		screenY += 10;
		// setClip replaces the clip while clipRect narrows it, so each setClip opens a new area
		// for the calls after it.
		GameScreen.mapGraphics.setClip(screenX + 7, screenY, 7, 5);
		Renderer.drawTile(x - 1, y + 1, GameScreen.mapGraphics);
		Renderer.drawTile(x, y + 1, GameScreen.mapGraphics);
		screenY -= 10;
		screenX += 10;
		GameScreen.mapGraphics.setClip(screenX, screenY + 5, 6, 5);
		Renderer.drawTile(x, y, GameScreen.mapGraphics);
		screenY += 10;
		GameScreen.mapGraphics.clipRect(screenX, screenY, 3, 5);
		Renderer.drawTile(x, y + 1, GameScreen.mapGraphics);
		GameScreen.mapGraphics.clipRect(screenX + 3, screenY, 7, 10);
		Renderer.drawTile(x + 1, y + 1, GameScreen.mapGraphics);
		screenY -= 10;
		GameScreen.mapGraphics.clipRect(screenX + 7, screenY + 5, 3, 5);
		Renderer.drawTile(x + 1, y, GameScreen.mapGraphics);
		if((GameScreen.tiles[y][x] & 0x880) != 0) {
			GameScreen.mapGraphics.clipRect(screenX + 10, screenY, 7, 5);
			Renderer.drawTile(x + 1, y - 1, GameScreen.mapGraphics);
		}
	}

	public static void dropBomb() {
		if(bombCount > 0) {
			Monster monster = new Monster(posX, posY);
			GameScreen.entities.addElement(monster);
			bombCount--;
			GameScreen.drawHud();
			GameScreen.tiles[posY][posX] = (short)(GameScreen.tiles[posY][posX] | 512);
			SoundPlayer.playBombDrop();
		}
	}

	public static void die() {
		Application.log("Bomber is dead :(");
		SoundPlayer.vibrate();
		mode = 5;
		moving = false;
		timer = 20;
		lives--;
		GameScreen.drawHud();
		// Only the life that brings the count to 0 sets gameOver and plays the game-over tune
		// instead of the death tone.
		if(lives == 0) {
			gameOver = true;
			SoundPlayer.playGameOver();
		} else {
			SoundPlayer.playDeath();
		}
		state = 2;
		GameScreen.requestRepaint();
	}

	/**
	 * Renderer.level is incremented first, so only a new level of 1 or less requests a reset and
	 * stores the number.
	 */
	private void reset() {
		actionPending = GameScreen.running = GameScreen.levelStarted = false;
		GameScreen.entities.removeAllElements();
		GameScreen.monsters.removeAllElements();
		GameScreen.bombs.removeAllElements();
		GameScreen.viewX = GameScreen.viewY = 0;
		lives = bombCount = 3;
		Renderer.level++;
		if(Renderer.level <= 1) {
			GameScreen.resetRequested = true;
			SettingsStore.storeLevelNumber(Renderer.level);
		}
		GameScreen.requestRepaint();
		mode = 1;
		GameScreen.drawHud();
	}

	/**
	 * Scans upward while something moves: a cell above equal to exactly 8, 16, 32 or 2048, or with
	 * bit 0x80, is pushed down. Items at rows 3 and 4 over a freed row 5 drop in turn; row 0 is
	 * never read.
	 */
	private void fallChain(int row, int col) {
		if(row <= 1) {
			return;
		}
		boolean done = true;
		// The switch compares whole values, so a cell holding an item bit plus any other bit does
		// not match here.
		switch(GameScreen.tiles[row - 1][col]) {
			case 8:
				pushFalling(row - 1, col, 8);
				done = false;
				break;
			case 16:
				pushFalling(row - 1, col, 16);
				done = false;
				break;
			case 32:
				pushFalling(row - 1, col, 32);
				done = false;
				break;
			case 2048:
				pushFalling(row - 1, col, 2048);
				done = false;
				break;
		}
		if((GameScreen.tiles[row - 1][col] & 0x80) != 0) {
			pushFalling(row - 1, col, GameScreen.tiles[row - 1][col]);
			done = false;
		}
		if(!done) {
			fallChain(row - 1, col);
		}
	}

	/**
	 * Moves mask down while the cell below is empty or has bit 1 or 256; for a 0x80 cell the mask
	 * is the whole tile, so all its bits move.
	 */
	private void pushFalling(int row, int col, int mask) {
		while((GameScreen.tiles[row + 1][col] & 257) != 0 || GameScreen.tiles[row + 1][col] == 0) {
			GameScreen.tiles[row][col] = (short)(GameScreen.tiles[row][col] & ~mask);
			drawBomber(col, row);
			row++;
			GameScreen.tiles[row][col] = (short)(GameScreen.tiles[row][col] | mask);
			Renderer.drawTile(col, row, GameScreen.mapGraphics);
			Renderer.drawTile(col, row - 1, GameScreen.mapGraphics, 0, (byte)0, (byte)0);
		}
		GameScreen.hudDirty = true;
	}
}
