/*
 * Records four page views of one auction, moves them to the store and checks the counts in the
 * auction's report, per auction and per lot. Every hit is counted except the one from the robot's
 * user agent. Each test gets a fresh connection from WebDatabase in open() and closes it in
 * close(). The test creates its own auction and lot before any event is written.
 */
package model.dao;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import garlavan.shared.model.Auction;
import garlavan.shared.model.Lot;
import garlavan.shared.model.stats.AuctionReportLine;
import garlavan.shared.model.stats.Event;
import garlavan.shared.model.stats.LotReportLine;
import garlavan.shared.model.stats.Report;

/**
 * Hits recorded, moved to the store with the robots flagged, and counted in an auction's report.
 */
public class StatsDAOTest {

    /**
     * Two user agents: an ordinary browser and a crawler. Only hits carrying the first one are
     * expected in the report.
     */
    private static final String BROWSER = "Mozilla/5.0 (X11; Linux x86_64) Firefox/115.0";
    private static final String ROBOT = "Mozilla/5.0 (compatible; Googlebot/2.1; +http://www.google.com/bot.html)";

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
    public void hitsOfPeopleAreCountedPerAuctionAndLot() throws Exception {
        // The status "live" given here is the value the report line must give back as
        // getAuctionStatus().
        int auctionId = WebDatabase.newAuction(con, "Counted", "live");
        LotDAO.insert(con, AuctionDAOTest.newLot(auctionId, "1", "Clock", 0));
        Auction auction = AuctionDAO.selectByAuctionId(auctionId, con);
        Lot lot = LotDAO.selectByLotId(con, auctionId, auctionId, "1");
        // The end time is moved one minute into the past on the Lot object that the lot hits
        // carry. The lot's report line is then expected to read "sold".
        lot.setEndTime(new Date(System.currentTimeMillis() - 60000));

        List events = new ArrayList();
        events.add(hit(auction, null, "10.0.0.1", BROWSER));
        events.add(hit(auction, null, "10.0.0.1", BROWSER));
        events.add(hit(auction, lot, "10.0.0.2", BROWSER));
        events.add(hit(auction, lot, "66.249.66.1", ROBOT));
        StatsDAO.insert(con, events);
        // The moved count is only bounded below, because the database is created once per run and
        // other tests' events may be moved too.
        assertTrue(StatsDAO.moveToStore(con) >= 4);

        Report report = StatsReportDAO.generate(con, auctionId);
        List lines = report.getAuctionReport().getLines();
        assertEquals(1, lines.size());
        AuctionReportLine line = (AuctionReportLine) lines.get(0);
        assertEquals("live", line.getAuctionStatus());
        assertEquals(3, line.getHits());
        assertEquals(2, line.getUniqueHits());
        List lotLines = report.getLotReport(lot.getId()).getLines();
        assertEquals(1, lotLines.size());
        assertEquals(1, ((LotReportLine) lotLines.get(0)).getHits());
        assertEquals("sold", ((LotReportLine) lotLines.get(0)).getLotStatus());
    }

    /**
     * Every hit shares the session "session". The auction's 2 unique hits can therefore come only
     * from the two distinct IP addresses.
     */
    private Event hit(Auction auction, Lot lot, String ip, String userAgent) {
        return new Event(new Date(), "view", null, auction, lot, null, null, ip, "session", userAgent, null);
    }
}
