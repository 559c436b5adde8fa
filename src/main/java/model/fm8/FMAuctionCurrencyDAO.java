/*
 * Loads an auction's rows from Auction_Currency and adds each to the FMAuctionDAO; each row object
 * reads its currency code and exchange rate through the FM8ObjectDAO column getters.
 */
package model.fm8;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class FMAuctionCurrencyDAO extends FM8ObjectDAO {

	FMAuctionDAO auction;

	public FMAuctionCurrencyDAO(ResultSet rs) throws SQLException {
		super(rs);
	}

	public void setAuction(FMAuctionDAO auction) {
		this.auction = auction;
	}

	public String getCurrencyCode() {
		return getString("CurrencyCode");
	}

	public double getExchangeRate() {
		return getDouble("ExchangeRate");
	}

	/**
	 * Rows are matched on getAuctionId and added in the order the database returns them, since the
	 * query has no ORDER BY; an auction without currencies adds nothing.
	 */
	public static void retrieveAuctionCurrencies(Connection connection, FMAuctionDAO auction) throws SQLException {
		String sql = "SELECT CurrencyCode, ExchangeRate FROM Auction_Currency WHERE zk_AuctionID = ?";
		PreparedStatement st = connection.prepareStatement(sql);
		st.setString(1, auction.getAuctionId());
		ResultSet rs = st.executeQuery();
		while(rs.next()) {
			FMAuctionCurrencyDAO auctionCurrency = new FMAuctionCurrencyDAO(rs);
			auction.addAuctionCurrency(auctionCurrency);
		}
		rs.close();
		st.close();
	}
}
