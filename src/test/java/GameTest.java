/*
 * Plays level 1 end to end through key presses and placePlayer, and checks positions, pickups,
 * blasts, monster contact, winning, losing and MIDlet pause. The coordinates used come from the
 * level 1 map that LevelRulesTest reads.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class GameTest extends MidletHarness
{
    @Test
    public void newGameWalksClimbsFallsAndPicksUpItems() throws Exception
    {
        choose(menu(), "New game");
        assertTrue(waitFor(() -> current() instanceof GameScreen));
        GameScreen game = (GameScreen) current();
        assertTrue("the LEVEL notice pauses", waitFor(() -> GameScreen.showLevelMenu && game.paused));
        synchronized (game)
        {
            // Monsters are removed under the game's lock so they can't touch the player during the
            // walk.
            GameScreen.monsters.removeAllElements();
        }
        game.keyPressed(OTHER);
        assertFalse("a key resumes", game.paused);
        assertEquals(2, Bomber.posX);
        assertEquals(9, Bomber.posY);

        // Bomb, life and shield sit on columns 3, 4 and 5 of row 9, so each step to the right
        // picks one up.
        press(game, RIGHT);
        assertEquals("a bomb", 4, Bomber.bombCount);
        press(game, RIGHT);
        assertEquals("a life", 4, Bomber.lives);
        press(game, RIGHT);
        assertTrue("a shield", Bomber.bombActive);
        // The player mark 1 ends on column 5, and the two cells passed must be 0. Only then does
        // the OR of the three cells equal 1.
        assertEquals("picked up", 1, GameScreen.tiles[9][3] | GameScreen.tiles[9][4] | GameScreen.tiles[9][5]);

        press(game, RIGHT);
        // The ladder is at column 6. Seven UPs from row 9 stop at row 2, the cell above the top
        // ladder cell, so extra presses do nothing.
        for (int i = 0; i < 7; i++)
            press(game, UP);
        assertEquals("up the ladder", 2, Bomber.posY);
        press(game, DOWN);
        assertEquals("down the ladder", 3, Bomber.posY);
        press(game, UP);
        // Eight steps right from column 6 lead off the ledge at column 14, where the player falls
        // to row 9.
        for (int i = 0; i < 8; i++)
            press(game, RIGHT);
        assertTrue("off the ledge, down to the floor", waitFor(() -> Bomber.posY == 9 && Bomber.state != 8));
        assertEquals(14, Bomber.posX);
    }

    @Test
    public void aBombClearsTheCellsAroundItAndWhatLiesAboveFalls() throws Exception
    {
        GameScreen game = newGame(true);
        Bomber.bombCount = 0;
        press(game, FIRE);
        assertTrue("no bombs left, no bomb", GameScreen.entities.isEmpty());
        Bomber.bombCount = 3;
        // placePlayer takes the column first: (9, 6) puts the player on tiles[6][9], which FIRE
        // then marks with 512.
        placePlayer(game, 9, 6);
        press(game, FIRE);
        assertEquals(2, Bomber.bombCount);
        assertEquals("the bomb burns", 1, GameScreen.entities.size());
        assertTrue((GameScreen.tiles[6][9] & 512) != 0);
        // Two steps left reach column 7, outside the blast's columns 8 to 10, so no life is lost.
        press(game, LEFT);
        press(game, LEFT);
        assertTrue(waitFor(() -> GameScreen.entities.isEmpty()));
        Thread.sleep(100);
        assertEquals("the crate is gone", 0, GameScreen.tiles[6][10]);
        assertEquals("the floor under it too", 0, GameScreen.tiles[7][9]);
        assertEquals("the life above fell to the floor", 16, GameScreen.tiles[9][10]);
        assertEquals("the player stood clear", 3, Bomber.lives);
        assertEquals(7, Bomber.posX);
    }

    @Test
    public void monstersRoamAndChaseAndATouchCostsALife() throws Exception
    {
        GameScreen game = newGame(false);
        Wanderer wanderer;
        PlayerMover chaser;
        synchronized (game)
        {
            wanderer = (Wanderer) GameScreen.monsters.elementAt(1);
            chaser = (PlayerMover) GameScreen.monsters.elementAt(0);
            GameScreen.monsters.removeElement(wanderer);
        }
        placePlayer(game, 10, 2);
        assertTrue("the chaser runs along the clear row", waitFor(() -> chaser.column > 4 && chaser.row == 2));
        assertTrue("its touch kills", waitFor(() -> Bomber.mode == 5));
        assertEquals(2, Bomber.lives);
        // The image is filled black first, so a white bottom-right pixel shows the HUD was painted
        // while mode is 5.
        Image screen = Image.createImage(game.getWidth(), game.getHeight());
        Graphics g = screen.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, game.getWidth(), game.getHeight());
        game.paint(g);
        int[] hudCorner = new int[1];
        screen.getRGB(hudCorner, 0, 1, game.getWidth() - 1, game.getHeight() - 1, 1, 1);
        assertEquals("the HUD is drawn under the death message", 0xFFFFFF, hudCorner[0] & 0xFFFFFF);
        assertTrue(waitFor(() -> Bomber.mode != 5));
        assertEquals("the player is back on the start cell", 2, Bomber.posX);
        assertEquals(9, Bomber.posY);
        // After the death, the chaser goes back to its origin (3, 2) along with the player.
        assertEquals("the chaser is back on its start cell", 3, chaser.column);
        assertEquals(2, chaser.row);

        synchronized (game)
        {
            GameScreen.monsters.removeElement(chaser);
            GameScreen.monsters.addElement(wanderer);
        }
        assertTrue("the other one roams", waitFor(() -> wanderer.column != 11 || wanderer.row != 9));
    }

    @Test
    public void theDoorWinsTheLevelAndTheDoneScreenLeadsToTheOrder() throws Exception
    {
        GameScreen game = newGame(true);
        // The door is at column 15, row 9, one step right of here, and stepping on it sets mode 7.
        placePlayer(game, 14, 9);
        game.keyPressed(RIGHT);
        game.keyReleased(RIGHT);
        assertEquals("WINNER", 7, Bomber.mode);
        assertTrue("the done screen", waitFor(() -> !GameScreen.running && game.paused));
        assertEquals(2, Renderer.level);
        game.keyPressed(OTHER);
        assertTrue(waitFor(() -> current() instanceof OrderForm));
    }

    @Test
    public void theLastLifeLostEndsTheGame() throws Exception
    {
        GameScreen game = newGame(true);
        Bomber.lives = 1;
        // The bomb is placed on the player's own cell, so the blast costs the last life.
        press(game, FIRE);
        assertTrue("GAME OVER", waitFor(() -> !GameScreen.running && game.paused));
        assertEquals(5, Bomber.mode);
        assertEquals(0, Bomber.lives);
        game.keyPressed(OTHER);
        assertTrue(waitFor(() -> current() instanceof OrderForm));
    }

    @Test
    public void pauseAndResumeOfTheMidletPauseTheGame() throws Exception
    {
        GameScreen game = newGame(true);
        app.pauseApp();
        assertTrue(game.paused);
        app.startApp();
        assertFalse(game.paused);
        assertSame(game, current());
    }
}
