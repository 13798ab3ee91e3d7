/*
 * Drives the running MIDlet through each main-menu entry and checks which screens appear and what
 * they show: the Load game splash, the Settings toggles, the Instructions and About texts, and the
 * steps of Buy. Each test reaches the menu through menu(), picks an entry with choose, fires
 * commands with command, and polls current() with waitFor, since screen changes need not be
 * immediate. All tests share one MIDlet and its static state, so the flags changed by the settings
 * test stay changed for the tests after it.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class MenuTest extends MidletHarness
{
    @Test
    public void loadGameShowsTheIntroAgainThenTheMenu() throws Exception
    {
        choose(menu(), "Load game");
        assertTrue(waitFor(() -> current() instanceof SplashScreen));
        SplashScreen splash = (SplashScreen) current();
        // One key moves the splash to its second image on the same screen, and two more reach the
        // main menu.
        splash.keyPressed(OTHER);
        assertSame("the second image", splash, current());
        splash.keyPressed(OTHER);
        splash.keyPressed(OTHER);
        assertTrue(waitFor(() -> current() instanceof MainMenu));
    }

    @Test
    public void settingsSwitchSoundAndVibraAndKeepThem() throws Exception
    {
        choose(menu(), "Settings");
        assertTrue(waitFor(() -> current() instanceof SettingsMenu));
        SettingsMenu settings = (SettingsMenu) current();
        assertEquals("Sound  On", settings.getString(0));
        assertEquals("Vibra  On", settings.getString(1));

        choose(settings, "Sound");
        assertTrue(waitFor(() -> current() instanceof ToggleList));
        ToggleList toggle = (ToggleList) current();
        assertEquals("Sound", toggle.getTitle());
        // With sound on, index 0 is selected when the Sound list opens.
        assertEquals(0, toggle.getSelectedIndex());
        command(toggle, "Back");
        assertTrue("Back without a change", waitFor(() -> current() == settings));
        // Leaving with Back must keep the stored flag as it was.
        assertTrue(SettingsStore.isVibrationEnabled());

        // Starts the intro sound first, so the later check for state 1 shows that choosing Off
        // stopped it.
        SoundPlayer.playIntro();
        choose(settings, "Sound");
        assertTrue(waitFor(() -> current() instanceof ToggleList));
        choose((ToggleList) current(), "Off");
        // A confirmation Alert shows first, and the settings list must come back by itself within
        // waitFor's eight seconds.
        assertTrue("a confirmation", waitFor(() -> current() instanceof Alert));
        assertTrue(waitFor(() -> current() == settings));
        assertEquals("Sound  Off", settings.getString(0));
        // As the assertion messages say, the Sound toggle must change the flag read by
        // isVibrationEnabled, and the Vibra toggle the one read by isSoundEnabled.
        assertFalse("sound is kept in record 2", SettingsStore.isVibrationEnabled());
        assertTrue(SettingsStore.isSoundEnabled());
        assertEquals("sound off stops the sound", 1, soundState());

        choose(settings, "Vibra");
        assertTrue(waitFor(() -> current() instanceof ToggleList));
        choose((ToggleList) current(), "Off");
        assertTrue(waitFor(() -> current() == settings));
        assertEquals("Vibra  Off", settings.getString(1));
        assertFalse("vibra is kept in record 1", SettingsStore.isSoundEnabled());

        // A second SettingsMenu built here must show the same labels, so both choices outlive the
        // first screen.
        SettingsMenu afterRestart = new SettingsMenu(app, Application.strings);
        assertEquals("Sound  Off", afterRestart.getString(0));
        assertEquals("Vibra  Off", afterRestart.getString(1));
        SoundPlayer.playIntro();
        assertEquals("no sound while it is off", 1, soundState());
        command(settings, "Back");
        assertTrue(waitFor(() -> current() instanceof MainMenu));
    }

    /**
     * Reads SoundPlayer's private static sound field by reflection and returns its state; with the
     * stub Sound, 0 means playing and 1 stopped.
     */
    private static int soundState() throws Exception
    {
        java.lang.reflect.Field field = SoundPlayer.class.getDeclaredField("sound");
        field.setAccessible(true);
        return ((com.nokia.mid.sound.Sound) field.get(null)).getState();
    }

    @Test
    public void instructionsAndAboutShowTheirTexts() throws Exception
    {
        choose(menu(), "Instructions");
        assertTrue(waitFor(() -> current() instanceof InfoScreen));
        InfoScreen info = (InfoScreen) current();
        assertEquals("Instructions", info.getTitle());
        assertTrue(((StringItem) info.get(0)).getText().startsWith("Find the door"));
        command(info, "Back");
        assertTrue(waitFor(() -> current() instanceof MainMenu));

        choose(menu(), "About");
        // The second condition keeps the old Instructions screen from passing as About.
        assertTrue(waitFor(() -> current() instanceof InfoScreen && current() != info));
        InfoScreen about = (InfoScreen) current();
        assertEquals("About", about.getTitle());
        assertTrue(((StringItem) about.get(0)).getText().startsWith("One-level demo"));
        command(about, "Back");
        assertTrue(waitFor(() -> current() instanceof MainMenu));
    }

    @Test
    public void buyOrdersBySmsAndEndsOnTheFailedScreen() throws Exception
    {
        choose(menu(), "Buy");
        assertTrue(waitFor(() -> current() instanceof OrderForm));
        OrderForm order = (OrderForm) current();
        assertTrue(((StringItem) order.get(0)).getText().contains("Press Buy"));
        command(order, "Buy");
        assertTrue("the warning", waitFor(() -> current() instanceof Form && current() != order));
        Form warning = (Form) current();
        command(warning, "OK");
        // If the current screen is not a Form, the cast throws inside waitFor and the test fails.
        assertTrue("the progress gauge", waitFor(() -> current() != warning && ((Form) current()).get(0) instanceof Gauge));
        // In the emulator, the order must end on the screen titled "Order failed".
        assertTrue(waitFor(() -> "Order failed".equals(current().getTitle())));
        command(current(), "Back");
        assertTrue(waitFor(() -> current() instanceof MainMenu));
    }
}
