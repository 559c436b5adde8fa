/*
 * Wraps one row of a bid increment table, a cutoff level paired with an increment.
 * retrieveBidIncrementTable loads every row of the auction's table into the auction.
 */
package model.fm8;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class FMBidIncrementTableDAO extends FM8ObjectDAO {

	FMAuctionDAO auction;

	public FMBidIncrementTableDAO() {

	}

	public FMBidIncrementTableDAO(ResultSet rs) throws SQLException {
		super(rs);
	}

	public void setAuction(FMAuctionDAO auction) {
		this.auction = auction;
	}

	public FMAuctionDAO getAuction() {
		return auction;
	}

	/**
	 * Level comes from the CutoffLow column; a missing value gives 0.
	 */
	public double getLevel() {
		return getDouble("CutoffLow");
	}

	public double getIncrement() {
		return getDouble("Increment");
	}

	public static void retrieveBidIncrementTable(Connection connection, FMAuctionDAO auction) throws SQLException {
		// An auction with a table id of 0 or less gets no query and no rows added.
		if (auction.getBidIncrementTableID() > 0) {

			String sql = "SELECT * FROM Admin_AbsBidsTable_Constant_Items WHERE zk_AbsBidsTableID = ?";

			PreparedStatement st = connection.prepareStatement(sql);
			st.setInt(1, auction.getBidIncrementTableID());

			ResultSet rs = st.executeQuery();
			
			while (rs.next()) {
				FMBidIncrementTableDAO bidIncrement = new FMBidIncrementTableDAO(rs);
				auction.addBidIncrementTable(bidIncrement);
			}
			
			rs.close();
			st.close();

		}
	}
}
