/*
 * Presents an on/off choice for one setting, titled with the setting's label, and reports the pick
 * back to Application, which matches the title to choose the setting.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class ToggleList extends List implements CommandListener
{
  private Application app;
  
  ToggleList(Application app, String title, boolean initialState)
  {
    // Picking an item of an implicit list fires SELECT_COMMAND.
    super(title, List.IMPLICIT);
    this.app = app;
    
    append(Strings.get("on"), null);
    append(Strings.get("off"), null);

    // Index 0 is on and 1 is off, matching the test in commandAction.
    if (initialState) {
      setSelectedIndex(0, true);
    } else {
      setSelectedIndex(1, true);
    }
    addCommand(new Command(Strings.get("back"), Command.BACK, 1));
    
    setCommandListener(this);
  }
  
  public final void commandAction(Command command, Displayable d)
  {
    if (command == SELECT_COMMAND)
    {
      boolean newState = getSelectedIndex() == 0;
      // Switching a setting off also stops any sound that is playing.
      if (!newState) {
        SoundPlayer.stopAll();
      }
      app.applyToggle(getTitle(), newState);
    }
    else
    {
      // Any other command, here only back, returns without changing the setting.
      app.returnToOptions();
    }
  }
}
