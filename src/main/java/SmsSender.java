import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends one text message on its own thread. success tells whether it was sent, and done is set
 * last, once the attempt has ended either way.
 */
public final class SmsSender extends Thread
{
	private final String number;
	private final String text;

	public boolean success = false;
	public boolean done = false;

	public SmsSender(String number, String text)
	{
		this.number = number;
		this.text = text;
	}

	public final void send()
	{
		start();
	}

	public final void run()
	{
		MessageConnection connection = null;
		try
		{
			connection = (MessageConnection)Connector.open("sms://" + number);
			TextMessage message = (TextMessage)connection.newMessage(MessageConnection.TEXT_MESSAGE);
			message.setPayloadText(text);
			connection.send(message);
			success = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (connection != null)
			{
				try
				{
					connection.close();
				}
				catch (Exception e) {}
			}
		}
		done = true;
	}
}
