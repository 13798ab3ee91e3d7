/** Moves randomly in 4 directions around map */
public final class Wanderer extends Walker
{
	/** Moving step */
	private byte step;

	/**
	Wanderer constructor.
	@param x start column
	@param y start row
	@param type monster type
	@param step moving speed
	*/
	public Wanderer(int x, int y, char type, byte step)
	{
		super(x, y);
		this.step = step;

		animation = Assets.getSprite(type-'0');
		animation.setFrame(2);
	}

	/** Moves randomly in 4 directions around map */
	public final void move()
	{
		// State 8 means the sprite is between two tiles; any other state means it sits on a tile
		// and picks its next move.
		if (state!=8)
		{
			// Leave the current tile...
			checkSurroundings();

			// Clear bit 0x100 of the previous tile
			GameScreen.tiles[previousRow][previousColumn] &= 0xFEFF;

			// Entering cross roads, change direction...
			if (blockedSides==ONLY_LEFT_OPEN||blockedSides==ONLY_DOWN_OPEN||blockedSides==ONLY_RIGHT_OPEN||blockedSides==ONLY_UP_OPEN)
			{
				// Each of 7, 11, 13 and 14 has exactly one of the exit bits 1, 2, 4 and 8 clear,
				// and that bit's direction is forced; e.g. 11 = 1+2+8 leaves 4 clear, so it heads
				// down.
				nextState = 2;
				switch(blockedSides)
				{
					case 7:  direction = 3; break;
					case 11: direction = 2; break;
					case 13: direction = 1; break;
					case 14: direction = 0; break;
				}
			}
			// State 3 always heads down...
			if (nextState==3)
				direction = 2;

			// State 6...
			if (nextState==6)
			{
				// Turn around at dead-ends...
				if (previousRow==row-1 && (blockedSides&4)==0) direction = 2;
				else if (previousRow==row+1 && (blockedSides&1)==0) direction = 0;
				nextState = 8;
			}

			switch(direction)
			{
				case 0: // up
					targetColumn = column;
					targetRow = row - 1;
					break;

				case 1: // right
					targetColumn = column + 1;
					targetRow = row;
					break;

				case 2: // down
					targetColumn = column;
					targetRow = row + 1;
					break;

				case 3: // left
					targetColumn = column - 1;
					targetRow = row;
					break;

				default:
					targetColumn = column;
					targetRow = row;
					break;
			}

			// Can we enter the next cell ?
			if ((previousColumn!=targetColumn||previousRow!=targetRow||nextState==2)&&
				canMoveTo(targetColumn, targetRow))
			{ 
				blockedSides = 0; // No blocked sides / no turns in cell
				state = 8;
			}
       }
		else
        {
			if (touchesBomber()&& !Bomber.bombActive) Bomber.die();
			switch(direction)
			{
				case 0: offsetY -= step; break;
				case 1: offsetX += step; break;
				case 2: offsetY += step; break;
				case 3: offsetX -= step; break;
			}

			// Reached a destination?
			if (Math.abs(offsetX)==10||Math.abs(offsetY)==10)
			{
				offsetY = offsetX = 0;
				previousColumn = column;
				previousRow = row;
				column = targetColumn;
				row    = targetRow;
				state  = nextState;
			}
		}
		// Request a repaint when visible...
		if (GameScreen.toScreenX(column)+offsetX<=GameScreen.screenWidth+3 &&
			GameScreen.toScreenY(row)+offsetY<GameScreen.screenHeight-GameScreen.hudHeight)
			GameScreen.requestRepaint();

		// Select a random direction...
		if (state != 8)
		{
			// Two random bits are used per choice, and the word is refilled once all remaining
			// bits are zero.
			if (randomBits != 0)
			{
				direction = (byte)(randomBits&3);
			}
			else
			{
				randomBits = random.nextInt();
				direction = (byte)(randomBits&3);
			}
			if ((direction==0 && (blockedSides&1)!=0)||
				(direction==1 && (blockedSides&2)!=0)||
				(direction==2 && (blockedSides&4)!=0)||
				(direction==3 && (blockedSides&8)!=0))
			{
				// A blocked choice is rotated once to the next direction without a second check;
				// canMoveTo gates the actual move on the next call.
				direction = (byte)(++direction%4);
			}
			randomBits >>>= 2;
		}
	}
}
