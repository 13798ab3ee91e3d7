import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator's headless mode, in this JVM, and drives it as a player does:
 * lists and commands through commandAction, the game through its keys.
 */
public abstract class MidletHarness
{
    protected static final int UP = 50, LEFT = 52, FIRE = 53, RIGHT = 54, DOWN = 56, OTHER = 49;

    protected static Application app;

    @BeforeClass
    public static void startMidlet() throws Exception
    {
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
            "--propertiesjad", "src/main/resources/META-INF/MANIFEST.MF", "Application"});
        app = (Application) MIDletBridge.getCurrentMIDlet();
    }

    protected static Displayable current()
    {
        return Display.getDisplay(app).getCurrent();
    }

    protected interface Condition
    {
        boolean holds() throws Exception;
    }

    /** Waits up to eight seconds for the condition, then tells whether it holds. */
    protected static boolean waitFor(Condition condition) throws Exception
    {
        for (int i = 0; i < 800 && !condition.holds(); i++)
            Thread.sleep(10);
        return condition.holds();
    }

    /** The main menu, past the intro on the first call. */
    protected static MainMenu menu() throws Exception
    {
        waitFor(() -> current() != null);
        if (current() instanceof IntroScreen)
        {
            ((IntroScreen) current()).keyPressed(OTHER);
            ((IntroScreen) current()).keyPressed(OTHER);
        }
        app.showMenu();
        waitFor(() -> current() instanceof MainMenu);
        return (MainMenu) current();
    }

    /** Chooses the list item that starts with the given text. */
    protected static void choose(List list, String item)
    {
        int index = -1;
        for (int i = 0; i < list.size(); i++)
            if (index < 0 && list.getString(i).startsWith(item))
                index = i;
        list.setSelectedIndex(index, true);
        ((CommandListener) list).commandAction(List.SELECT_COMMAND, list);
    }

    /** Gives the screen's command with the given label to the screen's listener. */
    protected static void command(Displayable screen, String label) throws Exception
    {
        java.lang.reflect.Method commands = Displayable.class.getDeclaredMethod("getCommands");
        java.lang.reflect.Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
        commands.setAccessible(true);
        listener.setAccessible(true);
        for (Object c : (java.util.Vector) commands.invoke(screen))
            if (((Command) c).getLabel().equals(label))
            {
                ((CommandListener) listener.invoke(screen)).commandAction((Command) c, screen);
                return;
            }
        throw new AssertionError("no command " + label + " on " + screen);
    }

    /** New game from the menu, past the LEVEL notice, with no monsters when calm is set. */
    protected static GameScreen newGame(boolean calm) throws Exception
    {
        choose(menu(), "New game");
        waitFor(() -> current() instanceof GameScreen);
        GameScreen game = (GameScreen) current();
        waitFor(() -> GameScreen.levelStarted && game.paused);
        if (calm)
            synchronized (game)
            {
                GameScreen.monsters.removeAllElements();
            }
        game.keyPressed(OTHER);
        game.keyReleased(OTHER);
        return game;
    }

    /** Presses and releases a key, then waits until the player stands still. */
    protected static void press(GameScreen game, int key) throws Exception
    {
        game.keyPressed(key);
        game.keyReleased(key);
        Thread.sleep(120);
        waitFor(() -> Bomber.state != 8);
    }

    /** Puts the player on a cell, between two frames. */
    protected static void placePlayer(GameScreen game, int column, int row)
    {
        synchronized (game)
        {
            GameScreen.tiles[Bomber.posY][Bomber.posX] &= ~1;
            Bomber.posX = Bomber.prevX = column;
            Bomber.posY = Bomber.prevY = row;
            GameScreen.tiles[row][column] |= 1;
        }
    }
}
