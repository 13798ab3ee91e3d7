package javax.wireless.messaging;

/**
 * Stand-in for the Wireless Messaging API's Message, which the emulator does not have.
 */
public interface Message
{
}
