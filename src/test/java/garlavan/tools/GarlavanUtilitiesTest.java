package garlavan.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class GarlavanUtilitiesTest {

    @Test
    public void templatesAndFormatsGiveTheMailText() throws Exception {
        Map map = new HashMap();
        map.put("lot_id", "12A");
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
            GarlavanUtilities.processTemplateFromFile(file.getPath() + ".missing", map);
            fail("no such template");
        } catch (FileNotFoundException expected) {
        }

        Date noonUtc = new Date(1710000000000L); // 2024-03-09 16:00 UTC
        assertEquals("Saturday, March 9, 2024", FormatUtilities.formatLongDate(noonUtc, "America/New_York"));
        assertEquals("11:00 AM EST", FormatUtilities.formatTime(noonUtc, "America/New_York"));
        assertEquals("", FormatUtilities.formatTime(null, "America/New_York"));
        assertEquals("2024-03-09", GarlavanUtilities.toSqlDate("03/09/2024").toString());
        assertNull(GarlavanUtilities.toSqlDate("2024-03-09"));
        assertEquals(1234.57, GarlavanUtilities.parseMoney("$1,234.567"), 0);
        assertEquals("Bold text", GarlavanUtilities.filterHtmlTags("<b>Bold</b> <i class=\"x\">text</i>"));
        assertEquals("<html><body>a<br />b</body></html>", GarlavanUtilities.convertToHtml("a\nb"));
    }
}
