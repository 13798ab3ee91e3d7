/*
 * Checks Animation frame stepping and range checks, and FontRenderer measuring, on sprites and a
 * font taken from Assets.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class GraphicsRulesTest extends MidletHarness
{
    private static String frames(Animation animation, int count)
    {
        // nextFrame runs before each read, so the first digit is the frame after the starting
        // frame 0.
        StringBuffer shown = new StringBuffer();
        for (int i = 0; i < count; i++)
        {
            animation.nextFrame();
            shown.append(animation.frame);
        }
        return shown.toString();
    }

    @Test
    public void animationsLoopHoldOrBounce() throws Exception
    {
        menu();
        Animation fire = Assets.getSprite(6);
        assertEquals(8, fire.frameWidth);
        // Sprite 6 has frames 0 to 3. Mode 0 wraps 3 to 0, mode 1 stays on 3, mode 2 turns back at
        // both ends, and unknown mode 7 acts like mode 0.
        assertEquals("loops", "12301", frames(fire, 5));
        fire = Assets.getSprite(6);
        fire.setPlayMode(1);
        assertEquals("holds the last frame", "12333", frames(fire, 5));
        fire = Assets.getSprite(6);
        fire.setPlayMode(2);
        assertEquals("bounces", "1232101", frames(fire, 7));
        fire = Assets.getSprite(6);
        fire.setPlayMode(7);
        assertEquals("an unknown mode loops", "12301", frames(fire, 5));
    }

    @Test
    public void framesAndStatesOutOfRangeAreRefused() throws Exception
    {
        menu();
        Animation bomber = Assets.getSprite(0);
        bomber.setFrame(2);
        bomber.setState(3);
        // Sprite 0 takes frames 0 to 2 and states 0 to 3, and values outside throw
        // NumberFormatException.
        for (int bad : new int[] {-1, 3})
            try
            {
                bomber.setFrame(bad);
                fail("frame " + bad);
            }
            catch (NumberFormatException expected) {}
        try
        {
            bomber.setState(4);
            fail("state 4");
        }
        catch (NumberFormatException expected) {}
        // A refused value leaves the last valid frame and state in place.
        assertEquals(2, bomber.frame);
        assertEquals(3, bomber.state);
    }

    @Test
    public void textIsMeasuredByItsSetAndOtherCharactersByTheFirst() throws Exception
    {
        menu();
        FontRenderer font = Assets.getFont(0);
        assertEquals(17, font.textWidth("AB"));
        // "AB" measures 17 and "A B" 22, so the space adds 5.
        assertEquals("a space is half a cell of the first set", 22, font.textWidth("A B"));
        assertEquals(5, font.textWidth("a"));
        // The two Cyrillic letters measure 9 and 8, widths taken from the second set.
        assertEquals("Cyrillic from the second set", 9 + 8, font.textWidth("\u0410\u0411"));
        assertEquals(12, font.leadHeight("LIFE"));
    }
}
