/*
 * Looks up the starting bidder number of an auction's range for one fixed label, returning 0 when
 * no range row exists.
 */
package model.fm8;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class FMBidderNumbersDAO {

	public static int loadInternetStartingBidderNumber(Connection connection, FMAuctionDAO auction) 
			throws SQLException {
		int n = 0;
		
		// A capability flag decides whether the label is matched against the Source or the
		// Location column.
		String sql = new StringBuilder("SELECT * FROM Auction_BidderNumberRange WHERE zk_AuctionID = ? AND ")
				.append(FMCapabilities.getInstance().isBidderNumbersLocationSourceSwitched()
						? "Source = ?" : "Location = ?").toString();
		
		PreparedStatement st = connection.prepareStatement(sql);
		st.setString(1, auction.getAuctionId());
		st.setString(2, "Bidder Central");
		ResultSet rs = st.executeQuery();
		if (rs.next()) {
			// Only the first matching row is used; its NumberBegin is truncated to int.
			n = (int) rs.getDouble("NumberBegin");
		}
		rs.close();
		st.close();
		
		return n;
	}
}
