/*
 * Shows a two-row implicit List of sound and vibra settings, each a stored label plus on or off
 * text from stateText, read from SettingsStore. Selecting a row passes its label and current
 * setting to Application.showToggle; any other command, here the Back command, calls showMenu.
 * updateSoundItem and updateVibraItem rewrite rows 0 and 1 in place, so those indices must match
 * the append order.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class SettingsMenu extends List implements CommandListener {
	private Application app;
	private String soundLabel, vibraLabel;

	public SettingsMenu(Application app, Strings strings) {
		super(Strings.get("settings"), List.IMPLICIT);
		this.app = app;
		String soundText = stateText(SettingsStore.isVibrationEnabled());
		this.soundLabel = Strings.get("sound");
		this.append(this.soundLabel + "  " + soundText, null);
		String vibraText = stateText(SettingsStore.isSoundEnabled());
		this.vibraLabel = Strings.get("vibra");
		this.append(this.vibraLabel + "  " + vibraText, null);
		this.addCommand(new Command(Strings.get("back"), Command.BACK, 1));
		this.setCommandListener(this);
	}

	static String stateText(boolean enabled) {
		if(enabled) {
			return Strings.get("on");
		} else {
			return Strings.get("off");
		}
	}

	final void updateSoundItem(boolean enabled) {
		String state = stateText(enabled);
		this.set(0, this.soundLabel + "  " + state, null);
	}

	final void updateVibraItem(boolean enabled) {
		String state = stateText(enabled);
		this.set(1, this.vibraLabel + "  " + state, null);
	}

	public final void commandAction(Command command, Displayable displayable) {
		// In an IMPLICIT List choosing an item fires List.SELECT_COMMAND, so this test separates a
		// selection from Back.
		if(command == List.SELECT_COMMAND) {
			switch(this.getSelectedIndex()) {
				case 0:
					this.app.showToggle(this.soundLabel, SettingsStore.isVibrationEnabled());
					return;
				case 1:
					this.app.showToggle(this.vibraLabel, SettingsStore.isSoundEnabled());
					return;
				default:
					return;
			}
		} else {
			this.app.showMenu();
		}
	}
}
