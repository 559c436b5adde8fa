/*
 * Loads an auction's rows from Auction_BuyersPremium and adds each to the FMAuctionDAO; each row
 * gives its premium name, its percent and whether it is uploaded to the internet.
 */
package model.fm8;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class FMBuyersPremiumDAO extends FM8ObjectDAO {

	FMAuctionDAO auction;

	public FMBuyersPremiumDAO(ResultSet rs) throws SQLException {
		super(rs);
	}

	public void setAuction(FMAuctionDAO auction) {
		this.auction = auction;
	}

	public String getName() {
		return getString("PremiumName");
	}

	public double getPercent() {
		return getDouble("PremiumPercent");
	}

	public boolean isUploadToInternet() {
		return getBoolean("UploadToInternet");
	}

	/**
	 * Rows are matched on getAuctionId and kept in the database's order, since the query has no
	 * ORDER BY; an auction with no premiums adds nothing.
	 */
	public static void retrieveBuyersPremiums(Connection connection, FMAuctionDAO auction) throws SQLException {
		String sql = "SELECT PremiumName, PremiumPercent, UploadToInternet FROM Auction_BuyersPremium WHERE zk_AuctionID = ?";
		PreparedStatement st = connection.prepareStatement(sql);
		st.setString(1, auction.getAuctionId());
		ResultSet rs = st.executeQuery();
		while(rs.next()) {
			FMBuyersPremiumDAO buyersPremium = new FMBuyersPremiumDAO(rs);
			auction.addBuyersPremium(buyersPremium);
		}
		rs.close();
		st.close();
	}
}
