/*
 * Acts as the MIDlet entry point and the switchboard for screens: the constructor reads optional
 * JAD properties into OrderForm statics, loads strings and assets, and builds the main menu before
 * startApp first shows the intro. Menus, forms and the game call back into this object to change
 * the current Displayable. Only one GameScreen is held at a time; startLevel stops the old one and
 * waits for its thread before building the next, and platform pause and resume are passed on to
 * it.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class Application extends MIDlet
{
  private GameScreen game = null;
  protected Display display = null;
  private MainMenu mainMenu = null;
  private SettingsMenu optionsScreen = null;
  /**
   * Static so other classes can reach it, though lookups go through the static Strings.get since
   * Strings keeps its table static.
   */
  static Strings strings = null;
  /**
   * Stays false as written, so log prints nothing.
   */
  private static boolean debugEnabled = false;
  private OrderForm orderForm = null;
  
  public Application()
  {
    log("Application constructor...");
      
    display = Display.getDisplay(this);
    // The locale property may be null, in which case Strings falls back to English.
    strings = new Strings(System.getProperty("microedition.locale"));
    
    String value;
    // Each property is optional, and an absent one leaves the OrderForm default as it is. For
    // noSMS only its presence matters, not its value.
    if ((value = getAppProperty("Short-Number")) != null)
      OrderForm.orderPrice = value;
    if ((value = getAppProperty("Code")) != null)
      OrderForm.orderId = value;
    if ((value = getAppProperty("Payment-Text")) != null)
      OrderForm.separator = value;
    if ((value = getAppProperty("noSMS")) != null)
      OrderForm.smsEnabled = false;

    mainMenu = new MainMenu(this);

    // The instance is not kept; loadAll fills the static sprite and font tables that later screens
    // read.
    new Assets();
    Assets.loadAll();
    
  }
  
  protected final void startApp()
  {
    // A null current screen means first launch, so a later startApp after a pause resumes the game
    // instead of replaying the intro.
    if (display.getCurrent() == null) {
      SoundPlayer.playIntro();
      IntroScreen intro = new IntroScreen(this);
      intro.advance();
      display.setCurrent(intro);
    } else if (game != null) {
      game.resume();
    }
  }
  
  protected final void pauseApp()
  {
    if (game != null) {
      game.pause();
    }
  }
  
  protected final synchronized void destroyApp(boolean unconditional)
  {
    display = null;
    if (game != null) {
      game.stop();
    }
    game = null;
    // The display field was nulled above, so the display is fetched again here to clear the
    // screen.
    Display.getDisplay(this).setCurrent(null);
    notifyDestroyed();
  }
  
  public final void showOrderForm()
  {
    if (orderForm == null) {
      orderForm = new OrderForm(this);
    }
    display.setCurrent(orderForm);
  }
  
  public final void show(Displayable f)
  {
    display.setCurrent(f);
  }
  
  public static void log(String txt)
  {
    if (debugEnabled) {
      System.out.println(txt);
    }
  }
  
  /**
   * Requires a running game. The thread is read before stop, and join waits for it so two game
   * threads never run at once. An interrupted join is ignored and the game is still dropped.
   */
  protected final synchronized void stopGame()
  {
    Thread gt = game.gameThread;
    game.stop();
    try
    {
      gt.join();
    }
    catch (InterruptedException ex) {}
    game = null;
    System.gc();
  }
  
  /**
   * Any running game is fully stopped before the new one is built. If building the level throws an
   * Error, it is only printed and execution still reaches the setCurrent and menu update below.
   */
  public final void startLevel(int level)
  {
    if (game != null)
      stopGame();
    try {
      game = new GameScreen(this, level);
      game.paused = false;
      // Reset on the class, because levelStarted is static and shared across GameScreen instances.
      GameScreen.levelStarted = false;
      game.start();
    } catch (Error e) {
      e.printStackTrace();
    }
    display.setCurrent(game);
    mainMenu.addContinueItem();
  }
  
  public final void resumeGame()
  {
    display.setCurrent(game);
  }
  
  public final void showOptions()
  {
    if (optionsScreen == null) {
      optionsScreen = new SettingsMenu(this, strings);
    }
    display.setCurrent(optionsScreen);
  }
  
  public final void showToggle(String title, boolean checked)
  {
    ToggleList list = new ToggleList(this, title, checked);
    display.setCurrent(list);
  }
  
  public final void returnToOptions()
  {
    display.setCurrent(optionsScreen);
  }
  
  /**
   * Picks the setting by comparing the list title with the localized labels, so titles must match
   * Strings.get exactly; an unmatched title still shows the confirmation.
   */
  public final void applyToggle(String title, boolean checked)
  {
    if (title.equals(Strings.get("vibra"))) {
      SettingsStore.setSoundEnabled(checked);
      optionsScreen.updateVibraItem(checked);
    } else if (title.equals(Strings.get("sound"))) {
      SettingsStore.setVibrationEnabled(checked);
      optionsScreen.updateSoundItem(checked);
    }
    // Shown for 3000 ms, after which the display goes to the options screen passed as the next
    // Displayable.
    Alert confirm = new Alert(null, title + "  " + SettingsMenu.stateText(checked), null, AlertType.CONFIRMATION);
    confirm.setTimeout(3000);
    display.setCurrent(confirm, optionsScreen);
  }
  
  public final void showInstructions()
  {
    InfoScreen infoScreen = new InfoScreen(this, Strings.get("instructions"), Strings.get("instr_text"), Strings.get("back"));
    
    display.setCurrent(infoScreen);
  }
  
  public final void showAbout()
  {
    InfoScreen aboutScreen = new InfoScreen(this, Strings.get("about"), Strings.get("about_text"), Strings.get("back"));
    
    display.setCurrent(aboutScreen);
  }
  
  public final void quit()
  {
    destroyApp(false);
  }
  
  public final void showMenu()
  {
    display.setCurrent(mainMenu);
  }
  
  public final void showIntro()
  {
    SplashScreen splash = new SplashScreen(this);
    splash.start();
    display.setCurrent(splash);
  }
  
  public final void setMenuState(boolean state)
  {
    // false removes the continue item and stops sounds, while true keeps the item and selects it;
    // either way the main menu is shown.
    if (!state)
    {
      mainMenu.removeContinueItem();
      SoundPlayer.stopAll();
    }
    else
    {
      mainMenu.selectContinueItem();
    }
    display.setCurrent(mainMenu);
  }
}
