/*
 * Shows a titled text form with a single back command; any command on it returns to the main menu.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class InfoScreen extends Form implements CommandListener
{
  private Application app;
  
  public InfoScreen(Application app, String title, String description, String backCommand)
  {
    super(title);
    this.app = app;
    append(description);
    addCommand(new Command(backCommand, Command.BACK, 1));
    setCommandListener(this);
  }
  
  public final void commandAction(Command command, Displayable displayable)
  {
    app.showMenu();
  }
}
