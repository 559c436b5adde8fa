/*
 * Wraps one row of Auction_BidIncrAlt_AuID, holding two increment amounts and a use flag.
 * retrieveBidIncrementsAlt loads every matching row into the given auction.
 */
package model.fm8;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class FMBidIncrementAltDAO extends FM8ObjectDAO {

	FMAuctionDAO auction;
	
	public FMBidIncrementAltDAO() {
		
	}
	
	public FMBidIncrementAltDAO(ResultSet rs) throws SQLException {
		super(rs);
	}
	
	public void setAuction(FMAuctionDAO auction) {
		this.auction = auction;
	}
	
	public FMAuctionDAO getAuction() {
		return auction;
	}

	public double getBidIncrement1() {
		return getDouble("BidIncr1");
	}

	public double getBidIncrement2() {
		return getDouble("BidIncr2");
	}

	/**
	 * True only for a positive UseIncr; a missing value reads as 0, so false.
	 */
	public boolean getUseIncrement() {
		return getDouble("UseIncr") > 0;
	}

	/**
	 * Each row matching the auction id becomes one object added to the auction; with no rows,
	 * nothing is added.
	 */
	public static void retrieveBidIncrementsAlt(Connection connection, FMAuctionDAO auction) throws SQLException {
		String sql = "SELECT * FROM Auction_BidIncrAlt_AuID WHERE zk_AuctionID_t = ?";
		PreparedStatement st = connection.prepareStatement(sql);
		st.setString(1, auction.getAuctionId());
		ResultSet rs = st.executeQuery();
		while(rs.next()) {
			FMBidIncrementAltDAO bidIncrementAlt = new FMBidIncrementAltDAO(rs);
			auction.addBidIncrementAlt(bidIncrementAlt);
		}
		rs.close();
		st.close();
	}
}
