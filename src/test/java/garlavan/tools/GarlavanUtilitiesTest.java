/*
 * Tests the text helpers used for mail: template filling from a string and from a file, a
 * notification sent to a local GreenMail SMTP server and checked in its body, and the date, money
 * and HTML conversions.
 */
package garlavan.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import garlavan.shared.model.Auction;
import garlavan.shared.model.Member;

public class GarlavanUtilitiesTest {

    @Test
    public void templatesAndFormatsGiveTheMailText() throws Exception {
        Map map = new HashMap();
        map.put("lot_id", "12A");
        // formatMoney gives grouping and two decimals, so 1234.5 appears as 1,234.50 in the
        // expected text.
        map.put("amount", GarlavanUtilities.formatMoney(1234.5));
        map.put("high_bidder_number", null);
        // an unknown name and a lone % stay as they are; a null value gives ""
        assertEquals("Lot 12A: 1,234.50 at 50% off %unknown% []",
                GarlavanUtilities.processTemplateFromString("Lot %lot_id%: %amount% at 50% off %unknown% [%high_bidder_number%]", map));

        File file = File.createTempFile("template", ".txt");
        file.deleteOnExit();
        FileOutputStream out = new FileOutputStream(file);
        out.write("Dear bidder,\n%lot_id% is yours".getBytes("UTF-8"));
        out.close();
        assertEquals("Dear bidder,\n12A is yours", GarlavanUtilities.processTemplateFromFile(file.getPath(), map));
        try {
            // A missing template file must raise FileNotFoundException; returning normally reaches
            // fail.
            GarlavanUtilities.processTemplateFromFile(file.getPath() + ".missing", map);
            fail("no such template");
        } catch (FileNotFoundException expected) {
        }

        // a bidder's mail gives the auction's date and time in its zone, and "" for no end
        Auction auction = new Auction();
        auction.setAuctionStartDateTime(new Date(1710000000000L)); // 2024-03-09 16:00 UTC
        // The expected body shows 11:00 AM EST, so the date and time must be formatted in this
        // zone and not in UTC.
        auction.setTimeZone("America/New_York");
        auction.setEmail("office@demo.example");
        Member member = new Member();
        member.setEmail("bidder@example.com");
        GreenMail smtp = new GreenMail(new ServerSetup(2525, "127.0.0.1", "smtp"));
        smtp.start();
        try {
            new GarlavanUtilities().notifyUserByEmail("demo", auction, null, member, null, 0, 0, 0, null,
                    "Sale on %auction_date% at %auction_time%, ends [%auction_end_time%]", "Reminder", null);
            // Waits up to 5000 ms for one message; false means notifyUserByEmail sent nothing to
            // this server.
            assertTrue(smtp.waitForIncomingEmail(5000, 1));
            assertTrue(GreenMailUtil.getBody(smtp.getReceivedMessages()[0])
                    .indexOf("Sale on Saturday, March 9, 2024 at 11:00 AM EST, ends []") != -1);
        } finally {
            // Stopping in finally frees port 2525 even when an assertion fails.
            smtp.stop();
        }
        assertEquals("2024-03-09", GarlavanUtilities.toSqlDate("03/09/2024").toString());
        // Only the month/day/year form is read; an ISO date gives null.
        assertNull(GarlavanUtilities.toSqlDate("2024-03-09"));
        // The dollar sign and grouping comma are dropped and 1,234.567 comes back as 1234.57,
        // rounded to cents.
        assertEquals(1234.57, GarlavanUtilities.parseMoney("$1,234.567"), 0);
        // Tags with their attributes are removed and the text between them is kept, spaces
        // included.
        assertEquals("Bold text", GarlavanUtilities.filterHtmlTags("<b>Bold</b> <i class=\"x\">text</i>"));
        assertEquals("<html><body>a<br />b</body></html>", GarlavanUtilities.convertToHtml("a\nb"));
    }
}
