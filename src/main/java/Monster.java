/*
 * Runs a timed blast on the shared tile grid. A new instance counts down 60 updates, then plays
 * the explosion sound and vibration and shows the burst sprite for 8 more before die runs. die
 * drops it from GameScreen.entities, clears bit 0x200 of its own cell, and processes the 3 by 3
 * block around it: it removes walkers there from GameScreen.monsters, kills the bomber unless
 * bombActive is set, strips or drops flagged cells, and spawns monsters from matching
 * GameScreen.bombs entries. dropDown then lets cells above settle, and the HUD is marked dirty.
 */
import javax.microedition.lcdui.Graphics;

public final class Monster
{
  public Animation sprite = Assets.getSprite(6);
  protected Animation deathSprite = Assets.getSprite(8);

  /**
   * 1 counts down the fuse and 2 plays the burst; any other value does nothing in update or
   * render.
   */
  private short state;
  private int timer;

  protected int column;
  protected int row;

  private int screenX;
  private int screenY;

  public Monster(int column, int row)
  {
    this.column = column;
    this.row = row;

    state = 1;
    timer = 60;
  }

  public final void update()
  {
    switch (state)
    {
    case 1: {
      // Post-decrement: from 60 the check fails 60 times and switches on the 61st update.
      if (timer-- <= 0)
      {
        state = 2;
        timer = 8;
        SoundPlayer.playExplosion();
        SoundPlayer.vibrate();
      }
      GameScreen.requestRepaint();
      break;
    }
    case 2: {
      // From 8 this repaints eight times and calls die on the ninth update.
      if (timer-- > 0) {
        GameScreen.requestRepaint();
      } else {
        die();
      }
      break;
    } default:
      break;
    }
  }

  private void die()
  {
    GameScreen.entities.removeElement(this);
    // The mask 0xFDFF clears only bit 0x200 of this cell and keeps its other flags.
    GameScreen.tiles[row][column] = (short)(GameScreen.tiles[row][column] & 0xFFFFFDFF);

    Renderer.drawTile(column, row, GameScreen.mapGraphics);

    // Walks rows from below to above and columns left to right over the 3 by 3 block; indices are
    // not checked, so the cell needs neighbours on every side.
    for (byte checkRow = (byte)(row + 1); checkRow >= row - 1; checkRow = (byte)(checkRow - 1))
    {
      for (byte checkCol = (byte)(column - 1); checkCol <= column + 1; checkCol = (byte)(checkCol + 1))
      {
        Walker entity;
        // Removes at most one walker per cell, because break leaves the scan after the first
        // match.
        for (byte j = 0; j < GameScreen.monsters.size(); j = (byte)(j + 1))
        {
          if ((entity = (Walker)GameScreen.monsters.elementAt(j)).column == checkCol && entity.row == checkRow)
          {
            GameScreen.monsters.removeElementAt(j);
            Application.log("Monster is removed... at y=" + checkRow + " x=" + checkCol + "k=" + j);
            break;
          }
        }
        // Cells holding any of bits 0x400, 0x40 or 0x2 are left untouched unless the bomber bit
        // 0x1 is also set.
        if (((GameScreen.tiles[checkRow][checkCol] & 0x442) != 0) && ((GameScreen.tiles[checkRow][checkCol] & 0x1) == 0))
          continue;
        if (((GameScreen.tiles[checkRow][checkCol] & 0x1) != 0) &&
          (!Bomber.bombActive)) {
          Bomber.die();
        }
        // Each branch keeps only the bit it tested; the kinds 0x10, 0x8, 0x20 and 0x800 then slide
        // down through fall.
        if ((GameScreen.tiles[checkRow][checkCol] & 0x40) != 0) {
          GameScreen.tiles[checkRow][checkCol] = (short)(GameScreen.tiles[checkRow][checkCol] & 0x40);
        } else if (((GameScreen.tiles[checkRow][checkCol] & 0x1) != 0) &&
          (Bomber.bombActive)) {
          GameScreen.tiles[checkRow][checkCol] = (short)(GameScreen.tiles[checkRow][checkCol] & 0x1);
        } else if ((GameScreen.tiles[checkRow][checkCol] & 0x10) != 0) {
          GameScreen.tiles[checkRow][checkCol] = (short)(GameScreen.tiles[checkRow][checkCol] & 0x10);
          fall(checkRow, checkCol, 16);
        } else if ((GameScreen.tiles[checkRow][checkCol] & 0x8) != 0) {
          GameScreen.tiles[checkRow][checkCol] = (short)(GameScreen.tiles[checkRow][checkCol] & 0x8);
          fall(checkRow, checkCol, 8);
        } else if ((GameScreen.tiles[checkRow][checkCol] & 0x20) != 0) {
          GameScreen.tiles[checkRow][checkCol] = (short)(GameScreen.tiles[checkRow][checkCol] & 0x20);
          fall(checkRow, checkCol, 32);
        } else if ((GameScreen.tiles[checkRow][checkCol] & 0x800) != 0) {
          GameScreen.tiles[checkRow][checkCol] = (short)(GameScreen.tiles[checkRow][checkCol] & 0x800);
          fall(checkRow, checkCol, 2048);
        }
        else if ((GameScreen.tiles[checkRow][checkCol] & 0x100) != 0) {
          GameScreen.tiles[checkRow][checkCol] = 0;
          MonsterSpawn hidden;
          for (byte k = 0; k < GameScreen.bombs.size(); k = (byte)(k + 1)) {
            if ((hidden = (MonsterSpawn)GameScreen.bombs.elementAt(k)).column == checkCol && hidden.row == checkRow) {
              Application.log("hidden monster found at x = " + hidden.column + " y = " + hidden.row);
              GameScreen.spawnMonster(checkCol, checkRow, hidden.monsterType);
            }
          }
        } else {
          GameScreen.tiles[checkRow][checkCol] = 0;
        }
      }
    }

    dropDown(row);
    GameScreen.hudDirty = true;
  }

  private void dropDown(int dropRow)
  {
    // Stops at row 2 so that dropRow - 2 never goes below row 0.
    if (dropRow <= 2) return;

    boolean settled = true;

    for (byte checkCol = (byte)(column - 1); checkCol <= column + 1; checkCol = (byte)(checkCol + 1))
    {
      // Exact values only: a cell equal to one falling kind falls, while a cell with bit 0x80
      // falls carrying its whole value.
      switch (GameScreen.tiles[dropRow - 2][checkCol])
      {
      case 8:
        fall((byte)(dropRow - 2), checkCol, 8); settled = false; break;
      case 16:
        fall((byte)(dropRow - 2), checkCol, 16); settled = false; break;
      case 32:
        fall((byte)(dropRow - 2), checkCol, 32); settled = false; break;
      case 2048:
        fall((byte)(dropRow - 2), checkCol, 2048); settled = false;
      }

      if ((GameScreen.tiles[dropRow - 2][checkCol] & 0x80) != 0)
      {
        fall((byte)(dropRow - 2), checkCol, GameScreen.tiles[(dropRow - 2)][checkCol]);
        settled = false;
      }
    }
    // If anything moved, the check repeats one row higher, so a blast at row 7 checks row 5, then
    // row 4.
    if (!settled) {
      dropRow--;
      dropDown(dropRow);
    }
  }

  private static void fall(byte startRow, byte column, int type)
  {
    // Moves the type bits down one row at a time while the cell below is empty or holds bit 0x1 or
    // 0x100, clearing them from the row above and redrawing both cells.
    while (((GameScreen.tiles[(startRow + 1)][column] & 0x101) != 0) || (GameScreen.tiles[(startRow + 1)][column] == 0))
    {
      GameScreen.tiles[startRow][column] = (short)(GameScreen.tiles[startRow][column] & ~type);
      startRow++;
      GameScreen.tiles[startRow][column] = (short)(GameScreen.tiles[startRow][column] | type);
      Renderer.drawTile(column, startRow, GameScreen.mapGraphics);
      Renderer.drawTile(column, startRow - 1, GameScreen.mapGraphics, 0, (byte)0, (byte)0);
      GameScreen.requestRepaint();
    }
  }

  public final void render(Graphics g)
  {
    switch (state)
    {
    case 1: {
      // Short-circuit: screenY is computed only if the x test passes, and the fuse is drawn only
      // when the cell is within the right edge and above the HUD.
      if ((screenX = GameScreen.toScreenX(column)) <= GameScreen.screenWidth &&
          (screenY = GameScreen.toScreenY(row)) < GameScreen.screenHeight - GameScreen.hudHeight)
      {
        sprite.drawFrame(g, screenX - 3, screenY + 3);
      }
      break;
    }
    case 2: {
      // The burst gets a 20-pixel margin on both limits.
      if ((screenX = GameScreen.toScreenX(column)) <= GameScreen.screenWidth + 20 &&
          (screenY = GameScreen.toScreenY(row)) < GameScreen.screenHeight - GameScreen.hudHeight + 20)
        deathSprite.drawFrame(g, screenX - 14, screenY - 5);
      break;
    }
    default:
      break;
    }
  }
}
