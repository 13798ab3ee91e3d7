import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStoreException;

/**
 * The LevelMenu class is a Displayable listener, supplies commands for
 * level selection.
 */
public final class LevelMenu extends List implements CommandListener
{
    /**
     * Reference to MIDlet
     */
    private Application app       = null;
    private int levelCount;

    /**
     * Constructs the level selection menu Displayable
     */
    public LevelMenu(Application master, LocalizedStrings localizedStrings)
    {
	super(localizedStrings.getString("select_level"), List.IMPLICIT);

	app = master;

	try
	{
	    // Lists levels 1 to the stored number; if the store cannot be read, only level 1 is
	    // offered.
	    levelCount = SettingsStore.getLevelNumber();
	}
	catch (RecordStoreException e)
	{
	    e.printStackTrace();
	    System.err.println("Can't load saved level :(...");
	    levelCount = 1;
	}
	for (int i = 0; i < levelCount; i++)
	    append(localizedStrings.getString("level") + " "
		   + (i + 1), null);

	addCommand(new Command(localizedStrings.getString("back"), Command.BACK, 1));
	setCommandListener(this);
    }

    /**
     * Handles action on a particular button on the Displayable, 
     * triggers corresponding action.
     * @param command The command that was pressed.
     * @param display The Displayable this is applicable to.
     */
    public final void commandAction(Command command, Displayable display)
    {
	if (command == List.SELECT_COMMAND)
	{
	    // List index 0 is level 1.
	    int level = getSelectedIndex() + 1;
	    app.startLevel(level);
	}
	else
	    app.showMenu();
    }//commandAction
}
