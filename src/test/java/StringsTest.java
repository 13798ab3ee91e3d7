/*
 * Checks that Strings for an unknown language serves English texts and returns "NOTFOUND" for a
 * missing key.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class StringsTest
{
    @Test
    public void anUnknownLanguageFallsBackToEnglishAndAMissingKeyIsMarked()
    {
        new Strings("de-DE");
        assertEquals("Exit", Strings.get("exit"));
        assertEquals("GAME OVER", Strings.get("game_over"));
        assertEquals("NOTFOUND", Strings.get("no_such_key"));
    }
}
