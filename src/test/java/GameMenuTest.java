/*
 * Drives the pause menu through key events: opening it, resuming, starting a new game and
 * quitting. Each step waits for the expected Displayable to become current.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class GameMenuTest extends MidletHarness
{
    @Test
    public void aSoftKeyOpensTheMenuWithContinueNewGameAndExit() throws Exception
    {
        GameScreen game = newGame(true);
        // Key code -6 opens the menu, and -7 does the same later in the test.
        game.keyPressed(-6);
        game.keyReleased(-6);
        assertTrue(waitFor(() -> current() instanceof MainMenu));
        MainMenu menu = (MainMenu) current();
        assertEquals("Continue", menu.getString(menu.getSelectedIndex()));
        assertTrue("the game is paused behind it", waitFor(() -> game.paused));

        choose(menu, "Continue");
        assertTrue(waitFor(() -> current() == game));
        game.keyPressed(RIGHT);
        game.keyReleased(RIGHT);
        assertFalse(game.paused);
        waitFor(() -> Bomber.state != 8);
        assertEquals(3, Bomber.posX);
        // A second start must not reset or stop the running game, so one more RIGHT takes the
        // player from column 3 to 4.
        game.start();
        Thread.sleep(200);
        press(game, RIGHT);
        assertEquals("a second start keeps the game going", 4, Bomber.posX);

        game.keyPressed(-7);
        game.keyReleased(-7);
        assertTrue(waitFor(() -> current() instanceof MainMenu));
        choose(menu, "New game");
        // New game must build a fresh GameScreen, back on the start column 2 with 3 bombs.
        assertTrue("a new game", waitFor(() -> current() instanceof GameScreen && current() != game));
        assertTrue(waitFor(() -> GameScreen.levelStarted));
        assertEquals(2, Bomber.posX);
        assertEquals(3, Bomber.bombCount);

        ((GameScreen) current()).keyPressed(-6);
        assertTrue(waitFor(() -> current() instanceof MainMenu));
        command(menu, "Exit");
        assertTrue("the MIDlet quits", waitFor(() -> MIDletBridge.getCurrentMIDlet() != app));
        assertFalse(GameScreen.running);
    }
}
