/*
 * Lets the user choose on or off for one setting, with row 0 for on and row 1 for off, and
 * preselects the current value. Selecting a row stops all sounds if off was chosen, then passes
 * the screen title and the choice to the owner. The back command only calls returnToOptions.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class ToggleScreen extends List implements CommandListener {

	private Application owner;

	public ToggleScreen(Application app, LocalizedStrings strings, String title, boolean current) {

		super(title, IMPLICIT);
		owner = app;
		append(strings.getString("on"), null);
		append(strings.getString("off"), null);
		if (current) {
			setSelectedIndex(0, true);
		} else {
			setSelectedIndex(1, true);
		}
		addCommand(new Command(strings.getString("back"), Command.BACK, 1));
		setCommandListener(this);
	}

	public final void commandAction(Command command, Displayable screen) {

		if (command == List.SELECT_COMMAND) {
			boolean enabled = getSelectedIndex() == 0;
			if (!enabled) {
				SoundPlayer.stopAll();
			}
			// The title carries the option label that applyToggle matches against the strings.
			owner.applyToggle(getTitle(), enabled);
		} else {
			owner.returnToOptions();
		}
	}
}
