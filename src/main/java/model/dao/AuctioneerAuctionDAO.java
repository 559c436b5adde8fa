/*
 * Counts the auctions linked to an auctioneer in auctioneer_auction with one prepared query on the
 * caller's connection.
 */
package model.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class AuctioneerAuctionDAO {

    private static final String SELECT_AUCTION_COUNT_SQL =
        "select count(*) from auctioneer_auction where auctioneer_id = ?";

    /**
     * Number of auctions linked to the auctioneer.
     */
    public static final int selectAuctionCount( final Connection connection, final int auctioneerId ) throws SQLException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = connection.prepareStatement( SELECT_AUCTION_COUNT_SQL );
            ps.setInt( 1, auctioneerId );
            rs = ps.executeQuery();
            // A count(*) without GROUP BY returns one row, so the 0 branch covers only a result
            // with no row; the finally block closes the statement and result set even when the
            // query throws.
            return rs.next() ? rs.getInt( 1 ) : 0;
        }
        finally {
            ObjectDAO.closeStatement( ps );
            ObjectDAO.closeResultSet( rs );
        }
    }
}
