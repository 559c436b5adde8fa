/*
 * Before each test, makes an auction with four lots, three of whose titles contain "Zeppelin". It
 * then searches them by the keyword "zeppelin" in two ways. searchLots stores the matches under a
 * search id tied to a session name, and the results are read back in pages. search returns one
 * page of lot ids together with the full match count.
 */
package model.dao;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import garlavan.shared.model.LotAuto;
import garlavan.shared.model.search.LotSearchResult;
import garlavan.shared.model.search.SearchLotsCriteria;

/**
 * Searching lots by criteria: results stored and read back page by page, and paged searches with their total.
 */
public class LotSearchTest {

    private Connection con;
    private int auctionId;

    @Before
    public void open() throws Exception {
        con = WebDatabase.connect();
        auctionId = WebDatabase.newAuction(con, "Airships", "upcoming");
        // The keyword is lowercase while the titles are capitalised, and three matches are
        // expected, so matching ignores case.
        lot("1", "Zeppelin model");
        lot("2", "Balloon basket");
        lot("3", "Zeppelin poster");
        lot("4", "Zeppelin mug");
    }

    @After
    public void close() throws Exception {
        con.close();
    }

    @Test
    public void foundLotsAreStoredAndReadByPage() throws Exception {
        int searchId = SearchEngineDAO.searchLots(con, criteria(), "session-1", SearchEngineDAO.NO_LIMIT, false);
        assertEquals(3, SearchEngineDAO.selectSearchResultSize(con, searchId, "session-1"));

        // Arguments 1 and 2 give the first two matches, lots 1 and 3.
        List page = SearchEngineDAO.selectSiteLotsBySearchId(con, searchId, "session-1", 1, 2);
        assertEquals(2, page.size());
        assertEquals("1", ((LotSearchResult) page.get(0)).getLotId());
        assertEquals("Airships", ((LotSearchResult) page.get(0)).getLocalAuctionTitle());
        // Starting at position 3 with size 2 leaves only the third match, lot 4, "Zeppelin mug".
        page = SearchEngineDAO.selectSiteLotsBySearchId(con, searchId, "session-1", 3, 2);
        assertEquals(1, page.size());
        assertEquals("Zeppelin mug", ((LotSearchResult) page.get(0)).getTitle());
    }

    @Test
    public void pagedSearchGivesOnePageAndTheTotal() throws Exception {
        // With offset 0 and limit 2, the page holds two lot ids while the total still counts all
        // three matches.
        SearchResults results = SearchEngineDAO.search(con, criteria(), 0, 2, null, false, false, true);
        assertEquals(2, results.getAuctionLotIds().size());
        assertEquals(3, results.getTotalCount());
    }

    @Test
    public void unlimitedSearchGivesAllLots() throws Exception {
        SearchResults results = SearchEngineDAO.search(con, criteria(), SearchEngineDAO.NO_LIMIT, SearchEngineDAO.NO_LIMIT, null, false, false, true);
        assertEquals(3, results.getAuctionLotIds().size());
    }

    private SearchLotsCriteria criteria() {
        SearchLotsCriteria criteria = new SearchLotsCriteria();
        criteria.setAuctionId(auctionId);
        criteria.setKeyword("zeppelin");
        return criteria;
    }

    /**
     * Each lot also gets a vehicle-details row, since SearchEngineDAOTest's expected lot search
     * SQL joins live_items_auto.
     */
    private void lot(String lotId, String title) throws Exception {
        LotDAO.insert(con, AuctionDAOTest.newLot(auctionId, lotId, title, 0));
        LotAuto auto = new LotAuto();
        auto.setId(LotDAO.selectIdByLotNumber(con, auctionId, lotId));
        auto.setOptionalEquip(new String[0]);
        LotAutoDAO.insert(con, auto);
    }
}
