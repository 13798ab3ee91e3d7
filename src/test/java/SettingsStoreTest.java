/*
 * Checks SettingsStore's level number and its two flags against a store that starts at level 1
 * with sound and vibration both on.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class SettingsStoreTest extends MidletHarness
{
    @Test
    public void aLevelIsStoredOnlyWhenHigher() throws Exception
    {
        assertEquals(1, SettingsStore.getLevelNumber());
        SettingsStore.storeLevelNumber(1);
        // Storing a level no higher than the saved one leaves the win-message flag clear.
        assertFalse(GameScreen.showWinMessage);
        SettingsStore.storeLevelNumber(3);
        assertEquals(3, SettingsStore.getLevelNumber());
        assertTrue("the saved message", GameScreen.showWinMessage);
        // The flag is static, so it is cleared by hand before the next check.
        GameScreen.showWinMessage = false;
        SettingsStore.storeLevelNumber(2);
        assertEquals(3, SettingsStore.getLevelNumber());
        assertFalse(GameScreen.showWinMessage);
    }

    @Test
    public void theTwoFlagsAreKeptApart() throws Exception
    {
        assertTrue(SettingsStore.isSoundEnabled());
        assertTrue(SettingsStore.isVibrationEnabled());
        // Each setter must change only its own flag.
        SettingsStore.setSoundEnabled(false);
        assertFalse(SettingsStore.isSoundEnabled());
        assertTrue(SettingsStore.isVibrationEnabled());
        SettingsStore.setVibrationEnabled(false);
        SettingsStore.setSoundEnabled(true);
        assertTrue(SettingsStore.isSoundEnabled());
        assertFalse(SettingsStore.isVibrationEnabled());
    }
}
