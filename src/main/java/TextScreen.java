/*
 * Shows a titled form holding one block of text and a single back command, and every command
 * returns the owner to the menu.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class TextScreen extends Form implements CommandListener {

	private Application owner;

	public TextScreen(Application app, String title, String body, String backLabel) {

		super(title);
		owner = app;
		append(body);
		addCommand(new Command(backLabel, Command.BACK, 1));
		setCommandListener(this);
	}

	public final void commandAction(Command command, Displayable screen) {

		owner.showMenu();
	}
}
