/*
 * Shows the sound and vibra settings as a two-row implicit list, each row being its label plus a
 * localized on or off built from a SettingsStore flag. Selecting a row opens the owner's toggle
 * screen with that row's label and current flag, and any other command returns to the menu.
 * updateSound and updateVibra rewrite rows 0 and 1 in place, so they depend on the constructor
 * appending sound first and vibra second.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class SettingsScreen extends List implements CommandListener {

	private Application owner;
	private LocalizedStrings strings;
	/**
	 * Kept so that row text can be rebuilt on update and passed on as the toggle title.
	 */
	private String soundLabel;
	private String vibraLabel;

	public SettingsScreen(Application app, LocalizedStrings strings) {

		super(strings.getString("settings"), IMPLICIT);
		owner = app;
		this.strings = strings;
		String soundStatus = stateText(SettingsStore.isVibrationEnabled());
		soundLabel = strings.getString("sound");
		append(soundLabel + "  " + soundStatus, null);
		// The vibra row shows the value from isSoundEnabled, the same flag applyToggle writes for
		// vibra.
		String vibraStatus = stateText(SettingsStore.isSoundEnabled());
		vibraLabel = strings.getString("vibra");
		append(vibraLabel + "  " + vibraStatus, null);
		addCommand(new Command(strings.getString("back"), Command.BACK, 1));
		setCommandListener(this);
	}

	/**
	 * Shared by the constructor and both update methods, so every row uses the same localized on
	 * and off words.
	 */
	public final String stateText(boolean enabled) {

		return enabled ? strings.getString("on") : strings.getString("off");
	}

	public final void updateSound(boolean enabled) {

		String status = stateText(enabled);
		set(0, soundLabel + "  " + status, null);
	}

	public final void updateVibra(boolean enabled) {

		String status = stateText(enabled);
		set(1, vibraLabel + "  " + status, null);
	}

	public final void commandAction(Command command, Displayable screen) {

		// SELECT_COMMAND comes from picking a row in the implicit list, and back is the only other
		// command added, so the else branch handles back.
		if (command == List.SELECT_COMMAND) {
			switch (getSelectedIndex()) {
				case 0:
					// The row label becomes the toggle title, which applyToggle later matches.
					owner.showToggle(soundLabel, SettingsStore.isVibrationEnabled());
					break;
				case 1:
					owner.showToggle(vibraLabel, SettingsStore.isSoundEnabled());
					break;
				default:
					break;
			}
		} else {
			owner.showMenu();
		}
	}
}
