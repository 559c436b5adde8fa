package model.dao;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import garlavan.shared.model.Bidder;
import garlavan.shared.model.PaymentProfile;

public class PaymentProfileDAOTest {

    private Connection con;

    @Before
    public void open() throws Exception {
        con = WebDatabase.connect();
    }

    @After
    public void close() throws Exception {
        con.close();
    }

    @Test
    public void anAuctionsBiddersPayWithTheirDefaultCard() throws Exception {
        int auctionId = WebDatabase.newAuction(con, "Cards", "upcoming");
        BidderNumberDAO.newAuction(con, auctionId, 0);
        Bidder bidder = new Bidder();
        bidder.setAuctionId(auctionId);
        bidder.setUserId("gina");
        bidder.setName("Gina");
        BidderDAO.insert(con, bidder);
        card("1111", true);
        card("2222", false);

        assertEquals("1111", PaymentProfileDAO.selectByAuctionId(con, auctionId).get("gina").getLastFour());
    }

    private void card(String lastFour, boolean isDefault) throws Exception {
        PaymentProfile card = new PaymentProfile();
        card.setLogin("gina");
        card.setLastFour(lastFour);
        card.setDefault(isDefault);
        PaymentProfileDAO.create(con, card);
    }
}
