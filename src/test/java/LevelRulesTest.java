/*
 * Checks the level 1 map as loadLevel reads it, a failed load, and the movement rules of Wanderer
 * and the player on that map.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class LevelRulesTest extends MidletHarness
{
    @Test
    public void theLoaderReadsTheLegendAndRefusesAMissingLevel() throws Exception
    {
        GameScreen game = newGame(false);
        synchronized (game)
        {
            short[][] tiles = GameScreen.tiles;
            // Level 1 is 18 columns by 12 rows, with the player start at column 2, row 9.
            assertEquals(18, GameScreen.mapColumns);
            assertEquals(12, GameScreen.mapRows);
            assertEquals("wall", 2, tiles[0][5]);
            assertEquals("pipe", 4, tiles[3][1]);
            assertEquals("ladder", 64, tiles[3][6]);
            assertEquals("crate", 128, tiles[3][11]);
            assertEquals("bomb", 8, tiles[9][3]);
            assertEquals("life", 16, tiles[9][4]);
            assertEquals("shield", 32, tiles[9][5]);
            assertEquals("door", 1024, tiles[9][15]);
            assertEquals("player", 1, tiles[9][2]);
            assertEquals(2, Bomber.startX);
            assertEquals(9, Bomber.startY);
            // The 'm' cell becomes 384 and adds a MonsterSpawn of type '1' to bombs, with no
            // monster yet. The two digit cells spawn the chaser at (3, 2) and the wanderer at (11,
            // 9) at once.
            assertEquals("hidden monster", 384, tiles[6][12]);
            MonsterSpawn spawn = (MonsterSpawn) GameScreen.bombs.elementAt(0);
            assertEquals(12, spawn.column);
            assertEquals(6, spawn.row);
            assertEquals('1', spawn.monsterType);
            assertEquals(2, GameScreen.monsters.size());
            PlayerMover chaser = (PlayerMover) GameScreen.monsters.elementAt(0);
            assertEquals(3, chaser.originX);
            assertEquals(2, chaser.originY);
            Wanderer wanderer = (Wanderer) GameScreen.monsters.elementAt(1);
            assertEquals(11, wanderer.originX);
            assertEquals(9, wanderer.originY);

            // The Renderer constructor swaps in a new GameScreen.tiles array, so the check reads
            // GameScreen.tiles again and not the local tiles. The failed load leaves
            // resetRequested set, and the test expects the level to be loaded again, which brings
            // back the wall at (0, 0).
            assertFalse("a missing level", new Renderer(1).loadLevel(9));
            assertEquals(0, GameScreen.tiles[0][0]);
        }
        assertTrue("the level is loaded anew", waitFor(() -> GameScreen.tiles[0][0] == 2));
    }

    @Test
    public void aMonsterStepsSidewaysOnFloorsAndUpAndDownOnlyByLadders() throws Exception
    {
        GameScreen game = newGame(true);
        synchronized (game)
        {
            Wanderer walker = new Wanderer(4, 2, '1', (byte) 2);
            // Direction 0 is up, 1 right, 2 down and 3 left. A refused move sets bit 1 <<
            // direction in blockedSides: 1 for up, 8 for left.
            walker.direction = 1;
            assertTrue("along the floor", walker.canMoveTo(5, 2));
            assertEquals(1, walker.nextState);
            walker.direction = 0;
            assertFalse("up into the air", walker.canMoveTo(4, 1));
            assertEquals(1, walker.blockedSides);

            walker = new Wanderer(1, 2, '1', (byte) 2);
            walker.direction = 3;
            assertFalse("into a wall", walker.canMoveTo(0, 2));
            assertEquals(8, walker.blockedSides);

            walker = new Wanderer(9, 6, '1', (byte) 2);
            walker.direction = 1;
            assertFalse("into a crate", walker.canMoveTo(10, 6));

            walker = new Wanderer(6, 2, '1', (byte) 2);
            walker.direction = 2;
            assertTrue("down a ladder", walker.canMoveTo(6, 3));
            // Moving onto a ladder gives nextState 6, walking along a floor gives 1.
            assertEquals(6, walker.nextState);
            walker = new Wanderer(6, 3, '1', (byte) 2);
            walker.direction = 0;
            assertTrue("up off a ladder", walker.canMoveTo(6, 2));

            // Column 14, row 2 is the ledge end with a gap below, where checkSurroundings picks
            // falling (3) and not standing (2).
            walker = new Wanderer(14, 2, '1', (byte) 2);
            walker.checkSurroundings();
            assertEquals("over a gap it falls", 3, walker.nextState);
            walker.direction = 2;
            assertTrue(walker.canMoveTo(14, 3));
            walker = new Wanderer(4, 2, '1', (byte) 2);
            walker.checkSurroundings();
            assertEquals("on a floor it stands", 2, walker.nextState);

            walker = new Wanderer(Bomber.posX + 1, Bomber.posY, '1', (byte) 2);
            assertFalse(walker.touchesBomber());
            // touchesBomber also counts the pixel offset, so an offsetX of -1 toward the player
            // counts as contact.
            walker.offsetX = -1;
            assertTrue("a touch", walker.touchesBomber());
        }
    }

    @Test
    public void thePlayerStopsAtWallsClimbsOnlyLaddersAndFallsOntoItems() throws Exception
    {
        GameScreen game = newGame(true);
        // The wall at column 0 stops the second step left, at column 1.
        press(game, LEFT);
        press(game, LEFT);
        assertEquals("a step into a wall", 1, Bomber.posX);
        press(game, UP);
        assertEquals("no ladder, no climbing", 9, Bomber.posY);

        // The player stays on (6, 2) above the ladder top after 200 ms. One step left, the pipe
        // below stops the DOWN.
        placePlayer(game, 6, 2);
        Thread.sleep(200);
        assertEquals("the top of a ladder holds", 2, Bomber.posY);
        press(game, LEFT);
        press(game, DOWN);
        assertEquals("a pipe holds", 2, Bomber.posY);

        // From row 8 the player falls onto the bomb item at (3, 9), and landing on it picks it up.
        placePlayer(game, 3, 8);
        assertTrue("it falls onto the bomb and picks it up", waitFor(() -> Bomber.posY == 9 && Bomber.state != 8));
        assertEquals(3, Bomber.posX);
        assertEquals(4, Bomber.bombCount);
    }
}
