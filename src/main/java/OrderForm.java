/*
 * Shows purchase text built from localized strings plus orderId and orderPrice, and a Buy command
 * when smsEnabled is set and messaging classes can be loaded. Buy opens a confirmation form, and
 * its OK starts a background thread that sends the SMS. That thread then polls the sender for up
 * to 60 seconds before showing a sent or failed form. Every form made here uses this object as its
 * listener, so commandAction tells the commands apart by label alone.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;

/**
*  Implements 'Order' Form screen and send SMS
*/
public final class OrderForm extends Form implements CommandListener
{
	private Application app;

	/**
	 * Labels are kept so commandAction can recognize Back and Buy on this form and on each form
	 * created later.
	 */
	private final String backLabel;
	private final String buyLabel;

	protected static String orderId = "xxx";
	protected static String orderPrice = "yyy";
	protected static String separator = "...";
	protected static boolean smsEnabled = true;

	/**
	 * OrderForm constructor.
	 */
	public OrderForm(Application app)
	{
		super(Strings.get("game_order_title"));
		backLabel = Strings.get("back");
		buyLabel = Strings.get("buy");
		this.app = app;

		// Write info
		boolean smsAutoEnabled = smsEnabled&&isMessagingSupported();
		StringBuffer order = new StringBuffer();
		order.append(Strings.get("game_buy_1"));
		if (smsAutoEnabled)
		{
			order.append(' ');
			order.append(Strings.get("game_buy_press"));
		}
		order.append(' ');
		order.append(Strings.get("game_buy_2"));
		order.append(' ');
		order.append(orderId);
		order.append(' ');
		order.append(Strings.get("game_buy_3"));
		order.append(' ');
		order.append(orderPrice);
		order.append(".\n");
		append(order.toString());
		append(separator);
		// Order command only when messaging is available
		if (smsAutoEnabled)
		{
			addCommand(new Command(buyLabel, Command.OK, 1));
		}
		addCommand(new Command(backLabel, Command.BACK, 1));
		setCommandListener(this);
	}

	/** Ask confirmation to purchase mobile game */
	private void showWarning()
	{
		Form warn = new Form(Strings.get("order_warn_title"));
		warn.append(Strings.get("order_warn"));
		warn.addCommand(new Command("OK", Command.OK, 1));
		warn.addCommand(new Command(backLabel, Command.BACK, 2));
		warn.setCommandListener(this);
		app.show(warn);
	}

	/** Message sent successfully */
	private void showSent()
	{
		Form sended = new Form(Strings.get("order_sended_title"));
		sended.append(Strings.get("order_sended"));
		sended.addCommand(new Command(backLabel, Command.BACK, 1));
		sended.setCommandListener(this);
		app.show(sended);
	}

	/** Message not send */
	private void showFailed()
	{
		Form failed = new Form(Strings.get("order_failed_title"));
		failed.append(Strings.get("order_failed"));
		failed.addCommand(new Command(backLabel, Command.BACK, 1));
		failed.setCommandListener(this);
		app.show(failed);
	}

	/** Message sending procedure */
	private void sendOrder()
	{
		// The sending and waiting run on their own thread because the loop below can block for up
		// to 60 seconds.
		Thread th = new Thread()
		{
			final public void run()
			{
				Form progress = new Form(Strings.get("order_progress"));
				Gauge gauge = new Gauge("", false, 60, 0);
				progress.append(gauge);
				app.show(progress);
				SmsSender sms = new SmsSender(orderPrice, orderId);
				sms.send();
				int counter = 0;
				// Counter runs from 1 to 60 with one-second waits, matching the gauge maximum of
				// 60; e.g. after about 30 seconds the gauge shows 30.
				while (counter++<60)
				{
					try
					{
						synchronized(this)
						{
							wait(1000);
						}
					}
					catch (InterruptedException error)
					{
						break;
					}
					gauge.setValue(counter);
					// The loop ends early only when the sender is no longer alive and has set
					// done; otherwise it keeps waiting until 60.
					if (!sms.isAlive())
                    {
                        if (sms.done) break;
                    }
				}
				// The result screen comes from success, whether the loop ended early, ran all 60
				// seconds or was interrupted.
				if (sms.success)
					showSent();
				else
					showFailed();
			}
		};
		th.start();
	}

	/** Checks whether the Wireless Messaging API is available */
	private static boolean isMessagingSupported()
	{
        boolean isSupported = false;
        try
        {
            // Loading this class is the availability probe; any exception leaves the result false.
            Class.forName("javax.wireless.messaging.Message");
            isSupported = true;
        }
        catch (Exception e)
        {}
        return isSupported;
	}

	/** Handle interface buttons */
	public final void commandAction(Command c, Displayable d)
	{
		// Back passes whether a game loop is running on to setMenuState.
		if (c.getLabel()==backLabel)
			app.setMenuState(GameScreen.running);
		else if (c.getLabel()==buyLabel)
			showWarning();
		else if (c.getLabel()=="OK")
			sendOrder();
	}
}
