package model.dao;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.sql.Connection;

import javax.mail.internet.MimeMessage;

import junit.framework.AssertionFailedError;

import org.apache.avalon.framework.configuration.DefaultConfigurationBuilder;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import garlavan.conf.ConfigImpl;
import garlavan.conf.beans.SiteConfig;
import garlavan.conf.beans.SitesConfig;
import garlavan.tools.GarlavanUtilities;
import garlavan.tools.ToolkitFactory;

import model.util.LiveException;

/**
 * The sites of AuctionSites.xml: loaded and verified, their database reached and their mail sent.
 */
public class SiteConfigurationTest {

    @Test
    public void demoSiteLoadsAndGivesItsDatabase() throws Exception {
        SiteConfig demo = ToolkitFactory.getToolkit().getConfig().getSite("demo");
        assertTrue(demo.isLive());
        // The demo site names garlavan as its live database, which is created below before
        // connecting.
        assertEquals("garlavan", demo.getDatabaseConfig().getDatabaseLive());

        // The database is created before connecting, so the catalog check and the auction query
        // have a schema to run against.
        WebDatabase.create("garlavan", false);
        Connection con = GarlavanUtilities.getConnectionForWebsite("demo");
        try {
            assertEquals("garlavan", con.getCatalog());
            assertNotNull(AuctionDAO.selectAll(con));
        } finally {
            con.close();
        }
        try {
            // An unknown site name must throw LiveException rather than return a connection.
            GarlavanUtilities.getConnectionForWebsite("nosuchsite");
            fail();
        } catch (LiveException expected) {
        }
    }

    @Test
    public void liveSiteWithoutWebSettingsFailsVerify() throws Exception {
        // The site has user, group and Database settings but no Web element, which verify is
        // expected to reject.
        String xml = "<AuctionSites baseDirectory='/srv' wwwRoot='www'><SmtpServer>127.0.0.1</SmtpServer>"
                + "<AuctionServerPort>7000</AuctionServerPort><NoImageFile>none.jpg</NoImageFile>"
                + "<Site website='bare' type='live' ip='127.0.0.1' enabled='yes'><user>www</user><group>www</group>"
                + "<Database><databaseLive>garlavan</databaseLive></Database></Site></AuctionSites>";
        ConfigImpl config = new ConfigImpl(true);
        // The XML is parsed with Avalon's DefaultConfigurationBuilder and wrapped in SitesConfig,
        // bypassing any file.
        config.setSitesConfig(new SitesConfig(new DefaultConfigurationBuilder().build(new ByteArrayInputStream(xml.getBytes("UTF-8")))));
        try {
            // verify reports problems as a JUnit AssertionFailedError whose message names the
            // missing Web config.
            config.verify();
            fail();
        } catch (AssertionFailedError expected) {
            assertTrue(expected.getMessage().indexOf("<Web> config is null") != -1);
        }
    }

    @Test
    public void mailGoesThroughTheSitesSmtpServer() throws Exception {
        GreenMail smtp = new GreenMail(new ServerSetup(2525, "127.0.0.1", "smtp"));
        smtp.start();
        try {
            GarlavanUtilities.sendEmail("demo", false, "admin@demo.example", "bidder@example.com", null,
                    "Outbid", "You were outbid\non lot 5", null);
            // Waits up to 5000 ms for exactly one message to arrive.
            assertTrue(smtp.waitForIncomingEmail(5000, 1));
            MimeMessage message = smtp.getReceivedMessages()[0];
            assertEquals("Outbid", message.getSubject());
            assertEquals("bidder@example.com", message.getAllRecipients()[0].toString());
            // The newline in the text is expected to arrive as "<br />" in the message body.
            assertTrue(GreenMailUtil.getBody(message).indexOf("You were outbid<br />on lot 5") != -1);
        } finally {
            // The server is stopped in finally so port 2525 is freed even when an assertion fails.
            smtp.stop();
        }
    }
}
