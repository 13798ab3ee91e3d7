/**
 * Randomly walking monster; speed 8 means a step is underway. offset grows by speed2 per tick and
 * the step ends only at exactly ±10, so speed2 must divide 10, e.g. 2 gives 5 ticks.
 */
public final class Patroller extends Actor {

	private byte speed2;

	public Patroller(int x, int y, char frameChar, byte speed2) {

		super(x, y);
		this.speed2 = speed2;
		sprite = ResourceLoader.getSprite(frameChar - '0');
		sprite.setMode(2);
	}

	public final void update() {

		if (speed == 8) {

			// Contact kills the hero unless invulnerable, checked on every tick of a step.
			if (touchesPlayer() && !Bomber.bombActive) {
				Bomber.die();
			}

			switch (direction) {
				case 0:
					offsetY -= speed2;
					break;
				case 1:
					offsetX += speed2;
					break;
				case 2:
					offsetY += speed2;
					break;
				case 3:
					offsetX -= speed2;
					break;
			}

			if (Math.abs(offsetX) == 10 || Math.abs(offsetY) == 10) {

				offsetX = 0;
				offsetY = 0;
				// x/y keep the tile just left and tileX/tileY take the target stored in
				// frameCounter/moveDelay; speed takes motionState.
				x = tileX;
				y = tileY;
				tileX = frameCounter;
				tileY = moveDelay;
				speed = motionState;
			}
		} else {

			checkFalling();
			GameCanvas.tileMap[y][x] = (short) (GameCanvas.tileMap[y][x] & ~0x100);

			// blockedFlags bits are 1 up, 2 right, 4 down, 8 left; these values block three sides,
			// so the one open side is taken, e.g. 7 gives left.
			if (blockedFlags == 7 || blockedFlags == 11 || blockedFlags == 13 || blockedFlags == 14) {

				motionState = 2;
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

			if (motionState == 3) {
				direction = 2;
			}

			if (motionState == 6) {

				// For motionState 6, vertical motion continues the way it came from the previous
				// tile when that side is open.
				if (y == tileY - 1 && (blockedFlags & 4) == 0) {
					direction = 2;
				} else if (y == tileY + 1 && (blockedFlags & 1) == 0) {
					direction = 0;
				}

				motionState = 1;
			}

			switch (direction) {
				case 0:
					frameCounter = tileX;
					moveDelay = tileY - 1;
					break;
				case 1:
					frameCounter = tileX + 1;
					moveDelay = tileY;
					break;
				case 2:
					frameCounter = tileX;
					moveDelay = tileY + 1;
					break;
				case 3:
					frameCounter = tileX - 1;
					moveDelay = tileY;
					break;
				default:
					frameCounter = tileX;
					moveDelay = tileY;
			}

			// A step starts only toward a tile other than the one just left, unless motionState is
			// 2, and only when canMoveTo allows it.
			if ((x != frameCounter || y != moveDelay || motionState == 2) && canMoveTo(frameCounter, moveDelay)) {
				blockedFlags = 0;
				speed = 8;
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

		if (speed != 8) {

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
