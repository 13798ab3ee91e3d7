/*
 * Checks that with smsEnabled cleared, a new OrderForm only gives the code and number to send by
 * hand and offers no Buy command, and that its Back command returns to the main menu.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class OrderFormTest extends MidletHarness
{
    @Test
    public void withoutMessagingTheFormOnlyTellsHowToOrder() throws Exception
    {
        menu();
        OrderForm.smsEnabled = false;
        OrderForm order = new OrderForm(app);
        String text = ((StringItem) order.get(0)).getText();
        assertFalse(text.contains("Press Buy"));
        assertTrue(text.contains("code xxx") && text.contains("number yyy"));
        try
        {
            // command throws AssertionError when no command on the screen has the label.
            command(order, "Buy");
            fail("no Buy without messaging");
        }
        catch (AssertionError expected) {}
        command(order, "Back");
        assertTrue(waitFor(() -> current() instanceof MainMenu));
    }
}
