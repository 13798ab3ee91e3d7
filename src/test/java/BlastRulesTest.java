/*
 * Runs bomb blasts without key input and checks the result in GameScreen.tiles,
 * GameScreen.monsters and Bomber. Each test holds the game's lock, so code that synchronizes on
 * the game waits until setup and checks are done.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class BlastRulesTest extends MidletHarness
{
    /** Lets a bomb on the cell burn out, between two frames. */
    private static void explode(int column, int row)
    {
        // The cell gets bit 512, the mark a bomb placed with FIRE also leaves. update is then
        // called until the bomb leaves entities, so the blast is over when explode returns.
        Monster bomb = new Monster(column, row);
        GameScreen.entities.addElement(bomb);
        GameScreen.tiles[row][column] |= 512;
        while (GameScreen.entities.contains(bomb))
            bomb.update();
    }

    @Test
    public void theBlastSparesWallsLaddersAndTheDoorAndFreesTheHiddenMonster() throws Exception
    {
        GameScreen game = newGame(true);
        synchronized (game)
        {
            short[][] tiles = GameScreen.tiles;
            // The blast at column 9, row 5 covers columns 8 to 10 and rows 4 to 6. The ladder,
            // wall and door in that square must survive, while the crate and the hidden-monster
            // cell (384 with a type '3' spawn) are cleared.
            tiles[4][8] = 64;
            tiles[4][10] = 2;
            tiles[5][8] = 128;
            tiles[5][10] = 384;
            GameScreen.bombs.removeAllElements();
            GameScreen.bombs.addElement(new MonsterSpawn(10, 5, '3'));
            tiles[6][8] = 1024;
            tiles[6][9] = 16;
            tiles[6][10] = 0;
            tiles[3][9] = 8;
            Wanderer inside = new Wanderer(9, 4, '1', (byte) 2);
            Wanderer outside = new Wanderer(11, 4, '1', (byte) 2);
            GameScreen.monsters.addElement(inside);
            GameScreen.monsters.addElement(outside);

            explode(9, 5);

            assertEquals("ladder", 64, tiles[4][8]);
            assertEquals("wall", 2, tiles[4][10]);
            assertEquals("door", 1024, tiles[6][8]);
            assertEquals("crate", 0, tiles[5][8]);
            assertEquals("the life stays on the pipe below", 16, tiles[6][9]);
            assertEquals("the bomb above falls down onto it", 8, tiles[5][9]);
            assertEquals(0, tiles[3][9]);
            assertEquals(0, tiles[4][9]);
            assertFalse("a monster in the blast dies", GameScreen.monsters.contains(inside));
            assertTrue(GameScreen.monsters.contains(outside));
            assertEquals(0, tiles[5][10]);
            // The spawn's monster is expected last in monsters, at the spawn cell.
            PlayerMover freed = (PlayerMover) GameScreen.monsters.lastElement();
            assertEquals(10, freed.column);
            assertEquals(5, freed.row);
        }
    }

    @Test
    public void theBlastKillsThePlayerUnlessShielded() throws Exception
    {
        GameScreen game = newGame(true);
        synchronized (game)
        {
            // The blast at (3, 9) reaches the player on the start cell (2, 9). With bombActive
            // set, mode turns 2 and lives stay 3. Without it, mode turns 5 and lives drop to 2.
            Bomber.bombActive = true;
            explode(3, 9);
            assertEquals(2, Bomber.mode);
            assertEquals(3, Bomber.lives);
            assertEquals("the shielded player stays", 1, GameScreen.tiles[9][2]);

            Bomber.bombActive = false;
            explode(3, 9);
            assertEquals(5, Bomber.mode);
            assertEquals(2, Bomber.lives);
        }
    }
}
