/*
 * Checks that Currency.getInstance gives one shared instance per code, and the description,
 * display format and edit format for USD. It also checks that parsing reverses the display format.
 */
package model.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class CurrencyTest {

    @Test
    public void formatsAndParsesFromTheBundle() throws Exception {
        Currency usd = Currency.getInstance("USD");
        assertSame(usd, Currency.getInstance("USD"));
        assertEquals("US Dollar", usd.getDescription());
        assertEquals("$1,234.50", usd.getFormat().format(1234.5));
        assertEquals(1234.5, usd.getFormat().parse("$1,234.50").doubleValue(), 0);
        assertEquals("1234.50", usd.getEditFormat().format(1234.5));
    }
}
