package javax.wireless.messaging;

/**
 * Stand-in for the Wireless Messaging API's TextMessage: a message that carries text.
 */
public interface TextMessage extends Message
{
	void setPayloadText(String text);
}
