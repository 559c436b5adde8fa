/*
 * Loads an auction's lot categories from Auction_Categories in ascending category id order and
 * adds each to the FMAuctionDAO, so the auction receives them sorted.
 */
package model.fm8;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class FMLotCategoryDAO extends FM8ObjectDAO {

	FMAuctionDAO auction;

	public FMLotCategoryDAO(ResultSet rs) throws SQLException {
		super(rs);
	}

	public void setAuction(FMAuctionDAO auction) {
		this.auction = auction;
	}

	public int getCategoryId() {
		// The id is read as a double and cut toward zero, so 4.0 gives 4.
		return (int)getDouble("zk_CategoryID");
	}

	public String getName() {
		return getString("Category");
	}

	public static void retrieveLotCategories(Connection connection, FMAuctionDAO auction) throws SQLException {
		String sql = "SELECT zk_CategoryID, Category FROM Auction_Categories WHERE zk_AuctionID = ? ORDER BY zk_CategoryID";
		PreparedStatement st = connection.prepareStatement(sql);
		st.setString(1, auction.getAuctionId());
		ResultSet rs = st.executeQuery();
		while(rs.next()) {
			FMLotCategoryDAO lotCategory = new FMLotCategoryDAO(rs);
			auction.addLotCategory(lotCategory);
		}
		rs.close();
		st.close();
	}
}
