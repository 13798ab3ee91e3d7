package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * Stand-in for the Wireless Messaging API's MessageConnection. The emulator opens no "sms"
 * connection, so no class implements it here.
 */
public interface MessageConnection extends Connection
{
	String TEXT_MESSAGE = "text";

	Message newMessage(String type);

	void send(Message message) throws IOException;
}
