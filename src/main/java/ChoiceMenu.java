import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Lista simples de 2 opcoes. Aberto ao clicar num item
 * do SettingsMenu; ao escolher On/Off aplica a config e volta.
 */
public class ChoiceMenu extends List implements CommandListener {
   private Application app;

   public ChoiceMenu(Application app, LocalizedStrings strings,
                     String title, boolean current) {
      super(title, List.IMPLICIT);
      this.app = app;
      // The append order fixes index 0 as On and index 1 as Off. The preselection and
      // commandAction both depend on it.
      append(strings.getString("on"),  null);
      append(strings.getString("off"), null);
      // seleciona a opcao corrente: indice 0 = On, 1 = Off
      if (current) {
    	  setSelectedIndex(0, true);
      } else {
    	  setSelectedIndex(1, true);
      }
      addCommand(new Command(strings.getString("back"), Command.BACK, 1));
      setCommandListener(this);
   }

   public void commandAction(Command c, Displayable d) {
      if (c == List.SELECT_COMMAND) {
         boolean on = (getSelectedIndex() == 0);
         // Returns the title it was opened with, which Application uses to decide which setting to
         // change.
         app.applyToggle(getTitle(), on);
      } else {
         app.returnToOptions();
      }
   }
}// classe ChoiceMenu
