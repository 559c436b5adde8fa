/*
 * Loads an auction's rows from Auction_BidIncr_AuID and hands each to the FMAuctionDAO; getBid
 * reads the BidIncr column of a row as a double.
 */
package model.fm8;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class FMBidIncrementDAO extends FM8ObjectDAO {

	FMAuctionDAO auction;

	public FMBidIncrementDAO(ResultSet rs) throws SQLException {
		super(rs);
	}

	public void setAuction(FMAuctionDAO auction) {
		this.auction = auction;
	}

	public double getBid() {
		return getDouble("BidIncr");
	}

	/**
	 * The key column here is zk_AuctionID_t, not the zk_AuctionID that Auction_Currency uses; rows
	 * keep the database's order, as no ORDER BY is set.
	 */
	public static void retrieveBidIncrements(Connection connection, FMAuctionDAO auction) throws SQLException {
		String sql = "SELECT zk_AuctionID_t, BidIncr FROM Auction_BidIncr_AuID WHERE zk_AuctionID_t = ?";
		PreparedStatement st = connection.prepareStatement(sql);
		st.setString(1, auction.getAuctionId());
		ResultSet rs = st.executeQuery();
		while(rs.next()) {
			FMBidIncrementDAO bidIncrement = new FMBidIncrementDAO(rs);
			auction.addBidIncrement(bidIncrement);
		}
		rs.close();
		st.close();
	}
}
