/*
 * Builds the main menu list and sends each chosen entry to a matching Application method. A
 * Continue entry can be put at the top and taken out again. The continueAdded flag keeps it from
 * being added twice or deleting the wrong row.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
*  Application's main menu.
*/
public final class MainMenu extends List implements CommandListener
{
	private Application app;
	
	/**
	 * True only while the Continue entry sits at index 0; add, remove and select all check it
	 * before touching index 0.
	 */
	private boolean continueAdded;
    
	public MainMenu(Application app)
	{
		super(app.getAppProperty("MIDlet-Name"), List.IMPLICIT);
		continueAdded = false;
		this.app = app;
		// Main menu creation...
		append(Strings.get("new_game"), null);                    // Start New Game
		append(Strings.get("load_game"), null);                   // Show Intro
		append(Strings.get("settings"), null);                    // Options
		append(Strings.get("instructions"), null);                // Instructions
		append(Strings.get("buy"), null);                         // Buy the Game (Order)
		append(Strings.get("about"), null);                       // About application
		addCommand(new Command(Strings.get("exit"), Command.EXIT, 1));
		setCommandListener(this);
	}
	
	public final void addContinueItem()
	{
		if (!continueAdded)
		{
			// Inserting at index 0 moves every other entry down one, e.g. the new game entry goes
			// from index 0 to 1.
			insert(0, Strings.get("continue"), null); // Continue
			continueAdded = true;
		}
	}
	
	public final void removeContinueItem()
	{
		if (continueAdded)
		{
			// Index 0 is safe to delete here only because the flag says Continue is there.
			delete(0);
			continueAdded = false;
		}
	}
	
	public final void selectContinueItem()
	{
		if (continueAdded)
			setSelectedIndex(0, true);
	}
	
	public final void commandAction(Command c, Displayable d)
	{
		// SELECT_COMMAND is the list's implicit select action; any other command, and Exit is the
		// only one added, quits the application.
		if (c==SELECT_COMMAND)
		{
			// Routing compares the entry's text rather than its index, so it still works whether
			// or not Continue has shifted the rows.
			String selected = getString(getSelectedIndex());
			if (selected.equals(Strings.get("new_game")))
				app.startLevel(1);
			else if (selected.equals(Strings.get("continue")))
				app.resumeGame();
			else if (selected.equals(Strings.get("load_game")))
				app.showIntro();
			else if (selected.equals(Strings.get("settings")))
				app.showOptions();
			else if (selected.equals(Strings.get("instructions")))
				app.showInstructions();
			else if (selected.equals(Strings.get("buy")))
				app.showOrderForm();
			else if (selected.equals(Strings.get("about")))
				app.showAbout();
		}
		else app.quit();
	}
}
