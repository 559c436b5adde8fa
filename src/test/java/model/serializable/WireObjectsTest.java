package model.serializable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/**
 * The objects that cross the link arrive whole: each is read back and written
 * again, and the second write must give the same bytes as the first.
 */
public class WireObjectsTest
{
    private static byte[] write(Serializable content) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        AuctionMessageOutputStream out = new AuctionMessageOutputStream(bytes);
        out.writeEventId(51712);
        out.writeContent(content);
        out.close();
        return bytes.toByteArray();
    }

    private static Object read(byte[] bytes) throws Exception
    {
        AuctionMessageInputStream in = new AuctionMessageInputStream(new ByteArrayInputStream(bytes), null);
        assertEquals(51712, in.readEventId());
        return in.readContent();
    }

    private static ImageData image(String name)
    {
        ImageData image = new ImageData();
        image.setName(name);
        image.setLargeImage(new byte[] { 1, 2, 3 });
        image.setThumbnail(new byte[] { 4 });
        return image;
    }

    @Test
    public void objectsCrossingTheLinkArriveWhole() throws Exception
    {
        FMAuction auction = new FMAuction();
        auction.setAuctionId(1234);
        auction.setTitle("Spring Sale");
        auction.setAuctionDate(java.sql.Date.valueOf("2026-04-01"));
        auction.addBuyersPremium(new FMBuyersPremium("Premium", 10));
        auction.addSalesTax(new FMSalesTax("State", 6.5));
        auction.addAuctionCurrency(new FMAuctionCurrency("EUR", 0.9));
        FMBidIncrementTable level = new FMBidIncrementTable();
        level.setLevel(100);
        level.setIncrement(10);
        auction.setBidIncrementTable(Arrays.asList(new Object[] { level }));
        auction.setLinks(Arrays.asList(new Object[] { new Link("Map", "http://localhost/map") }));
        auction.addAuctionPhoto(image("photo"));

        FMLot lot = new FMLot();
        lot.setLotId("7A");
        StringBuffer longText = new StringBuffer();
        while (longText.length() < 70000)
            longText.append("Tractor \u00e9t\u00e9 ");
        lot.setDescription(longText.toString());
        FMLotRealEstate realEstate = new FMLotRealEstate();
        realEstate.setCity("Springfield");
        realEstate.setBaths(2.5);
        lot.setRealEstate(realEstate);
        FMLotAuto auto = new FMLotAuto();
        auto.setVIN("1FTEX");
        auto.setYear("2019");
        auto.setOptionalEquip(new String[] { "A/C", null });
        auto.setTitleSentDate(new Date(1700000000000L));
        lot.setAuto(auto);
        lot.addLotImage(image("lot7a"));
        Document doc = new Document();
        doc.setFileName("terms.pdf");
        doc.setData(new byte[] { 9, 8 });
        lot.setDocuments(Arrays.asList(new Object[] { doc }));
        lot.setStartTime(new Date(1700000000000L));

        LiveBidder bidder = new LiveBidder("jdoe", "101", "John Doe", "Springfield", "US", null,
                false, true, 5000, 4000, 1000, "session-1");
        AuctionObject auctionObject = new AuctionObject("1234", "1234", "Spring Sale", 1);
        model.serializable.Currency currency = new model.serializable.Currency("USD", "US Dollar", "$#,##0.00", "0.00");
        currency.setExchangeRates(Arrays.asList(new Object[] { new FMAuctionCurrency("EUR", 0.9) }));
        auctionObject.setCurrency(currency);
        FMReport report = new FMReport();
        report.setPDF(new byte[2000]);
        FMInvoice invoice = new FMInvoice();
        invoice.setInvoicePDF(new byte[] { 37, 80, 68, 70 });
        invoice.setReports(Arrays.asList(new Object[] { report }));

        ArrayList all = new ArrayList();
        all.add(new AuctionUploadPackage(auction, true, Arrays.asList(new Object[] { lot, null }), false, true, true, true, false));
        all.add(new Bid(150, 0, 1, "One Lot", "7A", null, "jdoe", "session-1", "101", "US"));
        all.add(new LeftBid("7A", 17, bidder, 200, 150, 1, "One Lot", new Date(1700000000000L)));
        all.add(new Message("Going once", Message.LEVEL_WARNING, "jdoe"));
        all.add(auctionObject);
        all.add(invoice);
        all.add(new AmAuthenticationRequest("example.com", 1234, "state.example.com", null, "auctioneer", "secret", true, false));
        all.add(new ArrayList(Arrays.asList(new Object[] { new Bidder("jdoe", "101", "John Doe", "Springfield", "IL", "US", null) })));

        byte[] first = write(all);
        List back = (List) read(first);
        assertArrayEquals(first, write((Serializable) back));

        AuctionUploadPackage upload = (AuctionUploadPackage) back.get(0);
        FMLot lotBack = (FMLot) upload.getLots().get(0);
        assertNull(upload.getLots().get(1));
        assertEquals(longText.toString(), lotBack.getDescription());
        assertEquals(java.sql.Date.class, upload.getAuction().getAuctionDate().getClass());
        assertEquals("photo", ((ImageData) upload.getAuction().getAuctionPhotos().get(0)).getName());
        assertEquals("jdoe", ((LeftBid) back.get(2)).getBidder().getUsername());
        assertEquals("USD", ((AuctionObject) back.get(4)).getCurrency().getCurrencyCode());
        assertArrayEquals(new byte[] { 37, 80, 68, 70 }, ((FMInvoice) back.get(5)).getInvoicePDF());
        assertEquals("secret", ((AmAuthenticationRequest) back.get(6)).getPassword());
        assertEquals("101", ((Bidder) ((List) back.get(7)).get(0)).getBidderNumber());
    }

    @Test
    public void bothStreamsUseTheLowerVersionOfThePeers() throws Exception
    {
        // an older peer announces version 40
        ByteArrayOutputStream peer = new ByteArrayOutputStream();
        ObjectOutputStream oldPeer = new ObjectOutputStream(peer);
        oldPeer.writeInt(40);
        oldPeer.close();
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        AuctionMessageOutputStream out = new AuctionMessageOutputStream(sent);
        AuctionMessageInputStream in = new AuctionMessageInputStream(new ByteArrayInputStream(peer.toByteArray()), out);
        assertEquals(40, in.getVersion());
        assertEquals(40, out.getVersion());

        // so the Message timer fields (version 44) are not sent to it
        ByteArrayOutputStream sentNew = new ByteArrayOutputStream();
        AuctionMessageOutputStream outNew = new AuctionMessageOutputStream(sentNew);
        Message message = new Message("Sold", Message.LEVEL_NORMAL);
        out.writeObject(message, Message.class);
        outNew.writeObject(message, Message.class);
        out.close();
        outNew.close();
        assertEquals(sentNew.size() - 21, sent.size());
    }
}
