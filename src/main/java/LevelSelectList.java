/*
 * Lists one entry per level that the settings store reports, then starts the chosen level or
 * returns to the menu.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStoreException;

public class LevelSelectList extends List
    implements CommandListener
{

    public LevelSelectList(Application app, LocalizedStrings lang)
    {
        // Choosing an item of an implicit list fires SELECT_COMMAND.
        super(lang.getString("select_level"), List.IMPLICIT);
        this.app = app;
        try
        {
            levelCount = SettingsStore.getLevelNumber();
        }
        catch (RecordStoreException e)
        {
            e.printStackTrace();
            System.err.println("Can't load saved level :(...");
            // If the store can't be read, only level 1 is listed.
            levelCount = 1;
        }
        for (int i = 0; i < levelCount; i++)
        {
            // Entries are numbered from 1, so the item at index i stands for level i+1.
            append(lang.getString("level") + " " + (i + 1), null);
        }

        addCommand(new Command(lang.getString("back"), Command.BACK, 1));
        setCommandListener(this);
    }

    public void commandAction(Command c, Displayable d)
    {
        if (c == SELECT_COMMAND)
        {
            int levelNumber = getSelectedIndex() + 1;
            app.startLevel(levelNumber);
        }
        else
        {
            // Any other command, which here can only be the back command, returns to the menu.
            app.showMenu();
        }
    }

    private Application app;
    private int levelCount;
}
