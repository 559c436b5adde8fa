/*
 * Tests how SearchEngineDAO builds its search SQL without a database. A Connection proxy records
 * the SQL passed to it and every value bound with setObject. Any other statement call throws, so
 * searchLots fails only after its SQL and parameters are captured. The last test runs an auction
 * keyword search on a real database and checks that an ended re-sale auction is left out.
 */
package model.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import garlavan.shared.model.search.SearchLotsCriteria;

import model.dao.search.FieldEqualCriteria;
import model.dao.search.InCriteria;
import model.dao.search.LikeCriteria;

import org.junit.Test;

public class SearchEngineDAOTest {

    /** The SQL prepared and the parameters bound; the query itself fails, as there is no database. */
    private String mSql;
    /**
     * Values are appended in bind order, which is what the parameter assertion compares.
     */
    private List mParams = new ArrayList();

    /**
     * Any Connection call is handled as prepareStatement: its first argument is kept as the SQL
     * and a PreparedStatement proxy is returned. On that proxy setObject records its second
     * argument, the value, and every other method throws SQLException, including the execute call.
     */
    private Connection recordingConnection() {
        final InvocationHandler statement = new InvocationHandler() {
            public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
                if (m.getName().equals("setObject")) {
                    mParams.add(args[1]);
                    return null;
                }
                throw new SQLException("no database: " + m.getName());
            }
        };
        return (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { Connection.class },
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) {
                        mSql = (String) args[0];
                        return Proxy.newProxyInstance(getClass().getClassLoader(),
                                new Class[] { PreparedStatement.class }, statement);
                    }
                });
    }

    @Test
    public void criteriaAreJoinedIntoTheLotSearch() throws Exception {
        // Criteria are joined with "and" in list order; LikeCriteria adds one placeholder and
        // InCriteria("a.id", 3) adds three.
        assertEquals("SELECT * FROM a,b WHERE a.x = b.y and b.name like ? and a.id IN (?,?,?) ORDER BY a.x",
                SearchEngineDAO.createSelectSql(Arrays.asList(new String[] { "*" }), Arrays.asList(new String[] { "a", "b" }),
                        new ArrayList(), Arrays.asList(new Object[] { new FieldEqualCriteria("a.x", "b.y"),
                                new LikeCriteria("b.name"), new InCriteria("a.id", 3) }),
                        Arrays.asList(new String[] { "a.x" }), false));

        SearchLotsCriteria criteria = new SearchLotsCriteria();
        criteria.setAuctionId(7);
        // The control number "0042" is compared after stripping leading zeros on both sides: SQL
        // TRIM on the column and "42" as the bound value.
        criteria.setControlNumber("0042");
        criteria.setAuctionTypes(new String[] { "Farm", "Auto" });
        criteria.setNotAuctionTypes(new String[] { "Real Estate" });
        criteria.setFeaturedOnly(true);
        criteria.setLat(40);
        criteria.setLng(-76);
        criteria.setDistance(50);
        criteria.setKeyword("tractor");
        try {
            // Offset 20 and count 10 become "LIMIT 20, 10", and "currentBid" puts li.current_bid
            // first in ORDER BY.
            SearchEngineDAO.searchLots(recordingConnection(), criteria, 20, 10, "currentBid", false);
            fail("the statement has no database");
        } catch (SQLException expected) {
        }
        assertEquals("SELECT SQL_CALC_FOUND_ROWS li.item_number,li.live_auction_id,li.ring_auction_id,( 3959 * acos("
                + " cos( radians( 40.0 ) ) * cos( radians( li.lat ) ) * cos( radians( li.lng ) - radians( -76.0 ) )"
                + " + sin( radians( 40.0 ) ) * sin( radians( li.lat ) ) ) ) AS distance"
                + " FROM live_items li,live_auctions an,live_items_auto ia"
                + " WHERE an.id_number = ? and TRIM(LEADING '0' FROM li.control_number) = ?"
                + " and li.live_auction_id = an.id_number and an.auction_type IN (?,?) and an.auction_type NOT IN (?)"
                + " and (li.title like ? or li.description like ? or li.title_html like ? or li.description_html like ?)"
                + " and li.item_number = ia.live_item_id and li.feature_flag = ? HAVING distance < ?"
                + " ORDER BY li.current_bid,li.item_id_order,an.end_date_time,an.start_date_time,li.item_id_order"
                + " LIMIT 20, 10", mSql);
        // the HAVING value binds after every WHERE value
        assertEquals(Arrays.asList(new Object[] { new Integer(7), "42", "Farm", "Auto", "Real Estate",
                "%tractor%", "%tractor%", "%tractor%", "%tractor%", "true", "50" }), mParams);
    }

    @Test
    public void auctionsAreFoundByKeywordWithoutEndedReSales() throws Exception {
        Connection con = WebDatabase.connect();
        try {
            int auctionId = WebDatabase.newAuction(con, "Steam engines", "upcoming");
            int reSaleId = WebDatabase.newAuction(con, "Steam engines, re-sale", "upcoming");
            Statement st = con.createStatement();
            // The re-sale is flagged and given an end time of now, which should remove it from the
            // results.
            st.executeUpdate("UPDATE live_auctions SET re_sale_auction = 1, actual_end_time = NOW() WHERE id_number = " + reSaleId);
            st.executeUpdate("INSERT INTO auctioneer SET last_name = 'Stoker', active = 1");
            // LAST_INSERT_ID() is the auctioneer row just inserted, so both auctions are linked to
            // an active auctioneer and only the re-sale flag and end time tell them apart.
            st.executeUpdate("INSERT INTO auctioneer_auction (auction_id, auctioneer_id) SELECT id_number, LAST_INSERT_ID()"
                    + " FROM live_auctions WHERE id_number IN (" + auctionId + ", " + reSaleId + ")");
            SearchLotsCriteria criteria = new SearchLotsCriteria();
            criteria.setKeyword("steam engines");
            int searchId = SearchEngineDAO.searchAuctions(con, criteria, "session-3");
            // Both titles contain "steam engines", so a single result means the ended re-sale was
            // left out.
            assertEquals(1, SearchEngineDAO.selectSearchResultSize(con, searchId, "session-3"));
        } finally {
            con.close();
        }
    }
}
