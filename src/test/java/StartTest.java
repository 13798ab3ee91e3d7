/*
 * Checks the launch sequence: one key moves the intro to its second image and a third key passes
 * it, then the main menu appears, titled Bomber, with six entries from New game to About.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest extends MidletHarness
{
    @Test
    public void introShowsTwoImagesThenTheMenuTitledWithTheMidletName() throws Exception
    {
        // Holds only while nothing has yet moved the MIDlet past the intro.
        assertTrue(waitFor(() -> current() instanceof IntroScreen));
        IntroScreen intro = (IntroScreen) current();
        intro.keyPressed(OTHER);
        assertSame("the second image", intro, current());
        intro.keyPressed(OTHER);
        intro.keyPressed(OTHER);
        assertTrue("a key before the menu shows", waitFor(() -> current() instanceof MainMenu));
        MainMenu menu = (MainMenu) current();
        assertEquals("Bomber", menu.getTitle());
        assertEquals(6, menu.size());
        assertEquals("New game", menu.getString(0));
        assertEquals("About", menu.getString(5));
    }
}
