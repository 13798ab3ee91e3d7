/**
 * Randomly walking monster; state 8 means a step is underway. offset grows by step per tick and
 * the step ends only at exactly ±10, so step must divide 10, e.g. 2 gives 5 ticks.
 */
public final class Patroller extends Actor {

	private byte step;

	public Patroller(int x, int y, char frameChar, byte step) {

		super(x, y);
		this.step = step;
		sprite = ResourceLoader.getSprite(frameChar - '0');
		sprite.setMode(2);
	}

	public final void update() {

		if (state == 8) {

			// Contact kills the hero unless invulnerable, checked on every tick of a step.
			if (touchesPlayer() && !Bomber.bombActive) {
				Bomber.die();
			}

			switch (direction) {
				case 0:
					offsetY -= step;
					break;
				case 1:
					offsetX += step;
					break;
				case 2:
					offsetY += step;
					break;
				case 3:
					offsetX -= step;
					break;
			}

			if (Math.abs(offsetX) == 10 || Math.abs(offsetY) == 10) {

				offsetX = 0;
				offsetY = 0;
				// previousX/previousY keep the tile just left and tileX/tileY take the target;
				// state takes nextState.
				previousX = tileX;
				previousY = tileY;
				tileX = targetX;
				tileY = targetY;
				state = nextState;
			}
		} else {

			checkFalling();
			GameCanvas.tileMap[previousY][previousX] = (short) (GameCanvas.tileMap[previousY][previousX] & ~0x100);

			// blockedFlags bits are 1 up, 2 right, 4 down, 8 left; these values block three sides,
			// so the one open side is taken, e.g. 7 gives left.
			if (blockedFlags == 7 || blockedFlags == 11 || blockedFlags == 13 || blockedFlags == 14) {

				nextState = 2;
				switch (blockedFlags) {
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
						break;
				}
			}

			if (nextState == 3) {
				direction = 2;
			}

			if (nextState == 6) {

				// For nextState 6, vertical motion continues the way it came from the previous
				// tile when that side is open.
				if (previousY == tileY - 1 && (blockedFlags & 4) == 0) {
					direction = 2;
				} else if (previousY == tileY + 1 && (blockedFlags & 1) == 0) {
					direction = 0;
				}

				nextState = 1;
			}

			switch (direction) {
				case 0:
					targetX = tileX;
					targetY = tileY - 1;
					break;
				case 1:
					targetX = tileX + 1;
					targetY = tileY;
					break;
				case 2:
					targetX = tileX;
					targetY = tileY + 1;
					break;
				case 3:
					targetX = tileX - 1;
					targetY = tileY;
					break;
				default:
					targetX = tileX;
					targetY = tileY;
			}

			// A step starts only toward a tile other than the one just left, unless nextState is
			// 2, and only when canMoveTo allows it.
			if ((previousX != targetX || previousY != targetY || nextState == 2) && canMoveTo(targetX, targetY)) {
				blockedFlags = 0;
				state = 8;
			}
		}

		int screenX = GameCanvas.toScreenX(tileX);
		int pixelX = screenX + offsetX;
		// Repaints only while on screen, with a 3-pixel right margin, and above the bottom text
		// strip.
		if (pixelX <= GameCanvas.screenWidth + 3) {

			int screenY = GameCanvas.toScreenY(tileY);
			int pixelY = screenY + offsetY;
			if (pixelY < GameCanvas.screenHeight - GameCanvas.fontHeight) {
				GameCanvas.requestRepaint();
			}
		}

		if (state != 8) {

			// Each pick uses 2 bits of randomBits, refilled when zero; a blocked pick turns once
			// clockwise and may still be blocked.
			if (randomBits != 0) {
				direction = (byte) (randomBits & 3);
			} else {
				randomBits = random.nextInt();
				direction = (byte) (randomBits & 3);
			}

			if ((direction == 0 && (blockedFlags & 1) != 0) || (direction == 1 && (blockedFlags & 2) != 0)
					|| (direction == 2 && (blockedFlags & 4) != 0) || (direction == 3 && (blockedFlags & 8) != 0)) {
				direction = (byte) (++direction % 4);
			}

			randomBits >>>= 2;
		}
	}
}
