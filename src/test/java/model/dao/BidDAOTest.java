/*
 * Sets up a fresh auction with bidder numbering for each test, then places absentee bids and reads
 * them back through BidDAO's static and instance methods. The instance methods work by loading a
 * row into the BidDAO object, whose getters then report that row. The second test builds a
 * three-level increment scale and looks up the level that a bid of 150 falls in.
 */
package model.dao;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import garlavan.shared.model.AbsenteeBid;
import garlavan.shared.model.Bidder;
import garlavan.shared.model.Category;
import garlavan.shared.model.LotAuto;

/**
 * Absentee bids placed on a lot, listed by lot and by bidder, the high bid, and the increment scale.
 */
public class BidDAOTest {

    private Connection con;
    private int auctionId;

    @Before
    public void open() throws Exception {
        con = WebDatabase.connect();
        auctionId = WebDatabase.newAuction(con, "Absentee", "upcoming");
        // Starts bidder numbering for the new auction so the bidders registered below get numbers.
        BidderNumberDAO.newAuction(con, auctionId, 0);
    }

    @After
    public void close() throws Exception {
        con.close();
    }

    @Test
    public void bidsArePlacedListedAndTheHighestWins() throws Exception {
        Category category = new Category();
        category.setAuctionId(auctionId);
        category.setCategoryName("Trucks");
        CategoryDAO.insert(con, category);
        LotDAO.insert(con, AuctionDAOTest.newLot(auctionId, "5", "Pickup",
                CategoryDAO.selectByName(con, auctionId, "Trucks").getId()));
        int lotId = LotDAO.selectIdByLotNumber(con, auctionId, "5");
        LotAuto auto = new LotAuto();
        auto.setId(lotId);
        // The lot gets a vehicle-details row with an empty equipment list, matching how the other
        // lot tests set up lots.
        auto.setOptionalEquip(new String[0]);
        LotAutoDAO.insert(con, auto);
        int ann = bidder("ann");
        int ben = bidder("ben");

        AbsenteeBid bid = new AbsenteeBid();
        bid.setAuctionId(auctionId);
        bid.setLotId(lotId);
        bid.setBidderId(ann);
        bid.setAmount(100);
        bid.setQuantity(1);
        bid.setSource(BidDAO.sourcePrebid);
        // The first bid goes in through the static insert of a model object; the second uses the
        // setter-and-insert style, which returns the new bid id.
        BidDAO.insert(con, bid);
        BidDAO dao = new BidDAO(con);
        dao.setAuctionId(auctionId);
        dao.setItemId(lotId);
        dao.setBidderId(ben);
        dao.setAmount(150);
        dao.setQuantity(1);
        int bidId = dao.insert();
        // The id from insert is used to reload the bid; a delta of 0 means the double amount must
        // match exactly.
        assertEquals(150, new BidDAO(con, bidId).getAmount(), 0);

        List onLot = BidDAO.selectAllByAuctionIdAndItemId(con, auctionId, lotId);
        assertEquals(2, onLot.size());
        // Listed bids carry the lot number and category name of their lot, not just its row id.
        assertEquals("5", ((AbsenteeBid) onLot.get(0)).getLotNumber());
        assertEquals("Trucks", ((AbsenteeBid) onLot.get(0)).getLotCategory());
        List bens = BidDAO.selectAllByBidderUserId(con, auctionId, "ben");
        assertEquals(1, bens.size());
        assertEquals(150, ((AbsenteeBid) bens.get(0)).getAmount(), 0);
        assertEquals(100, BidDAO.selectAbsenteeBid(con, auctionId, ann, "5").getAmount(), 0);

        BidDAO high = new BidDAO(con);
        // Loads the highest bid into this object: ben's 150 beats ann's 100.
        high.selectHighBid(auctionId, "5");
        assertEquals("ben", high.getUserId());
        // Excluding ben leaves ann's 100 as the second-highest bid.
        high.selectSecondHighBid(auctionId, "5", "ben");
        assertEquals(100, high.getAmount(), 0);
        high.selectBuyItNow(auctionId, "5");
        // No buy-it-now bid was placed, so nothing is loaded.
        assertFalse(high.exists());
    }

    @Test
    public void incrementScaleGivesTheStepForABid() throws Exception {
        // Levels 0, 100 and 1000 with steps 5, 10 and 50; a bid of 150 lies between 100 and 1000.
        increment(0, 5);
        increment(100, 10);
        increment(1000, 50);
        assertEquals(3, BidIncrementDAO.loadAll(con, auctionId).size());

        BidIncrementDAO scale = new BidIncrementDAO(con);
        scale.selectCurrentLevel(auctionId, 150);
        // 150 falls in the level that starts at 100, so its step is 10.
        assertEquals(10, scale.getBidIncrement(), 0);
        scale.selectNextLevel(auctionId, 150);
        // The next level above 150 starts at 1000.
        assertEquals(1000, scale.getBidLevel(), 0);
    }

    private void increment(double level, double step) throws Exception {
        BidIncrementDAO increment = new BidIncrementDAO(con);
        increment.setAuctionId(auctionId);
        increment.setBidLevel(level);
        increment.setBidIncrement(step);
        increment.insert();
    }

    private int bidder(String login) throws Exception {
        Bidder bidder = new Bidder();
        bidder.setAuctionId(auctionId);
        bidder.setUserId(login);
        BidderDAO.insert(con, bidder);
        // Returns the bidder's database id, found by auction and login.
        return BidderDAO.selectByLogin(con, auctionId, login).getId();
    }
}
