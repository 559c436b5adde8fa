/*
 * Deletes every live_bidder_lot_approval row of one auction on the caller's connection; no commit
 * is made here, so the connection's transaction settings decide when the delete takes effect.
 */
package model.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class BidderLotApprovalDAO {

    private static final String DELETE_BY_AUCTION_ID_SQL =
        "delete from live_bidder_lot_approval where auction_id = ?";

    public static final void deleteByAuctionId(int auctionId, Connection connection) throws SQLException {
        PreparedStatement ps = null;
        try {
            ps = connection.prepareStatement(DELETE_BY_AUCTION_ID_SQL);
            ps.setInt(1, auctionId);
            ps.executeUpdate();
        } finally {
            ObjectDAO.closeStatement(ps);
        }
    }
}
