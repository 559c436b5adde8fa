package model.serializable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The objects that cross the link arrive whole: each is read back and written
 * again, and the second write must give the same bytes as the first. Only the
 * objects that no test of the link, the operations or the live sale sends.
 * An object of a class that no event carries is refused.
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

    @Test
    public void objectsCrossingTheLinkArriveWhole() throws Exception
    {
        FMAuction auction = new FMAuction();
        auction.addSalesTax(new FMSalesTax("State", 6.5));
        FMReport report = new FMReport();
        report.setPDF(new byte[2000]);
        FMInvoice invoice = new FMInvoice();
        invoice.setInvoicePDF(new byte[] { 37, 80, 68, 70 });
        invoice.setReports(Arrays.asList(new Object[] { report }));

        ArrayList all = new ArrayList();
        all.add(auction);
        all.add(invoice);

        byte[] first = write(all);
        List back = (List) read(first);
        assertArrayEquals(first, write((Serializable) back));

        assertEquals("State", ((FMSalesTax) ((FMAuction) back.get(0)).getSalesTax().get(0)).getName());
        assertArrayEquals(new byte[] { 37, 80, 68, 70 }, ((FMInvoice) back.get(1)).getInvoicePDF());
    }

    @Test(expected = InvalidClassException.class)
    public void contentOfAClassNoEventCarriesIsRefused() throws Exception
    {
        read(write(new File("lots.csv")));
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
