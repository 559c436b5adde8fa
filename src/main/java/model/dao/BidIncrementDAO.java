/*
 * Reads and writes bid increment scales, where each row pairs a bid level with the increment that
 * applies from that level upward. A scale belongs either to one auction or, with a NULL auction
 * id, to every auction as the global default. Each lookup first tries the auction's own rows and
 * falls back to the global rows when none match. A lookup copies the matching row into this
 * instance and sets the existence flag, which getBidIncrement reads.
 */
package model.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * This DAO is used to manipulate the bid_increments table.
 */
public class BidIncrementDAO extends ObjectDAO {
	private int mId;
	private int mAuctionId;
	private double mBidLevel;
	private double mBidIncrement;
	/**
	 * True only after a row has been copied in by a loader or lookup; while false, getBidIncrement
	 * reports 1 whatever mBidIncrement holds.
	 */
	private boolean mExists;

	public BidIncrementDAO(Connection con) {
		super(con);
	}
	/**
	 * Copies the four columns from the cursor's current row but leaves mExists alone, so every
	 * caller sets that flag itself.
	 */
	public void set(ResultSet rs) throws SQLException {
    mId = rs.getInt("id");
		mAuctionId = rs.getInt("auction_id");
		mBidLevel = rs.getDouble("bid_level");
		mBidIncrement = rs.getDouble("bid_increment");
	}
	/**
	 * Returns the auction's rows in ascending level order, or the whole global scale when the
	 * auction has none; the result is empty only if neither exists.
	 */
	public static List loadAll(Connection con, int auctionId) throws SQLException {
		List all = new ArrayList();
		String sql = "SELECT * FROM bid_increments WHERE auction_id = ? ORDER BY bid_level";
		PreparedStatement stmt = null;
		ResultSet rss = null;
		try {
			stmt = con.prepareStatement(sql);
			stmt.setInt(1, auctionId);
			rss = stmt.executeQuery();
			while (rss.next()) {
				BidIncrementDAO bi = new BidIncrementDAO(con);
				bi.set(rss);
				bi.mExists = true;
				all.add(bi);
			}
			if(!all.isEmpty()) {
				return all;
			} else {
				// no auction-specific scale, fall back to the global one
				return loadAll(con);
			}
		} finally {
			closeResultSet(rss);
			closeStatement(stmt);
		}
	}
	public static List loadAll(Connection con) throws SQLException {
		List all = new ArrayList();
		String sql = "SELECT * FROM bid_increments WHERE auction_id IS NULL ORDER BY bid_level";
		PreparedStatement stmt = null;
		ResultSet rss = null;
		try {
			stmt = con.prepareStatement(sql);
			rss = stmt.executeQuery();
			while (rss.next()) {
				BidIncrementDAO bi = new BidIncrementDAO(con);
				bi.set(rss);
				bi.mExists = true;
				all.add(bi);
			}
		} finally {
			closeResultSet(rss);
			closeStatement(stmt);
		}
		return all;
	}
	/**
	 * Runs a trivial query and swallows any exception, so false means the table could not be
	 * queried, not that it is empty.
	 */
	public static boolean supportScale(Connection con) {
		boolean result = false;
		PreparedStatement st = null;
		try {
			st = con.prepareStatement("SELECT * FROM bid_increments LIMIT 1");
			st.executeQuery();
			result = true;
		} catch (Exception e) {
		} finally {
			closeStatement(st);
		}
		return result;
	}
	/**
	 * True when the auction has its own rows or any global row exists; a failed query also yields
	 * false.
	 */
	public boolean supportScale(int auctionId) {
		boolean result = false;
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			st = con.prepareStatement("SELECT * FROM bid_increments WHERE (auction_id = ? OR auction_id IS NULL)");
			st.setInt(1, auctionId);
			rs = st.executeQuery();
			if(rs.next()) {
				result = true;
			}
		} catch (Exception e) {
		} finally {
			closeResultSet(rs);
			closeStatement(st);
		}
		return result;
	}
	/**
	 * Picks the highest level not above the bid: with levels 0.01, 100 and 500, a bid of 250
	 * selects the 100 row.
	 */
	public void selectCurrentLevel(int auctionId, double bid) throws SQLException {
		String sql = "SELECT * FROM bid_increments WHERE auction_id = ? AND bid_level <= ? ORDER BY bid_level DESC LIMIT 1";
		PreparedStatement stmt = null;
		ResultSet rss = null;
		try {
			stmt = con.prepareStatement(sql);
			stmt.setInt(1, auctionId);
			stmt.setDouble(2, bid);
			rss = stmt.executeQuery();
			if (rss.next()) {
				set(rss);
				mExists = true;
			} else {
				selectCurrentLevel(bid);
			}
		} finally {
			closeResultSet(rss);
			closeStatement(stmt);
		}
	}
	/**
	 * When no global level is at or below the bid, mExists becomes false and getBidIncrement falls
	 * back to 1.
	 */
	private void selectCurrentLevel(double bid) throws SQLException {
		String sql = "SELECT * FROM bid_increments WHERE auction_id IS NULL AND bid_level <= ? ORDER BY bid_level DESC LIMIT 1";
		PreparedStatement stmt = null;
		ResultSet rss = null;
		try {
			stmt = con.prepareStatement(sql);
			stmt.setDouble(1, bid);
			rss = stmt.executeQuery();
			if (rss.next()) {
				set(rss);
				mExists = true;
			} else {
				mExists = false;
			}
		} finally {
			closeResultSet(rss);
			closeStatement(stmt);
		}
	}
	/**
	 * Picks the lowest level strictly above the bid: with levels 0.01, 100 and 500, a bid of 100
	 * selects 500.
	 */
	public void selectNextLevel(int auctionId, double bid) throws SQLException {
		String sql = "SELECT * FROM bid_increments "
				+ "WHERE auction_id = ? AND bid_level > ? "
				+ "ORDER BY bid_level "
				+ "LIMIT 1";
		PreparedStatement stmt = null;
		ResultSet rss = null;
		try {
			stmt = con.prepareStatement(sql);
			stmt.setInt(1, auctionId);
			stmt.setDouble(2, bid);
			rss = stmt.executeQuery();
			if (rss.next()) {
				set(rss);
				mExists = true;
			} else {
				selectNextLevel(bid);
			}
		} finally {
			closeResultSet(rss);
			closeStatement(stmt);
		}
	}
	/**
	 * When no global level lies above the bid, the fields and mExists keep whatever they held
	 * before the call.
	 */
	public void selectNextLevel(double bid) throws SQLException {
		String sql = "SELECT * FROM bid_increments "
				+ "WHERE auction_id IS NULL AND bid_level > ? "
				+ "ORDER BY bid_level "
				+ "LIMIT 1";
		PreparedStatement stmt = null;
		ResultSet rss = null;
		try {
			stmt = con.prepareStatement(sql);
			stmt.setDouble(1, bid);
			rss = stmt.executeQuery();
			if (rss.next()) {
				set(rss);
				mExists = true;
			}
		} finally {
			closeResultSet(rss);
			closeStatement(stmt);
		}
	}
	/**
	 * Removes every row of this instance's auction, not only the row named by mId.
	 */
	public void delete() throws SQLException {
		String sql = "DELETE FROM bid_increments WHERE auction_id = ?";
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(sql);
			stmt.setInt(1, getAuctionId());
			stmt.executeUpdate();
		} finally {
			closeStatement(stmt);
		}
	}
	/**
	 * The id is not written, so the database assigns it; the auction id is bound as an integer, so
	 * a row inserted here never has a NULL auction id.
	 */
	public void insert() throws SQLException {
		String sql = "INSERT INTO bid_increments SET auction_id = ?, bid_level = ?, bid_increment = ?";
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(sql);
			stmt.setInt(1, mAuctionId);
			stmt.setDouble(2, mBidLevel);
			stmt.setDouble(3, mBidIncrement);
			stmt.executeUpdate();
		} finally {
			closeStatement(stmt);
		}
	}
	public int getAuctionId() {
		return mAuctionId;
	}
	public void setAuctionId(int auctionId) {
		mAuctionId = auctionId;
	}
	public double getBidIncrement() {
		// without a matching level the increment defaults to 1
		return mExists ? mBidIncrement : 1;
	}
	public void setBidIncrement(double bidIncrement) {
		mBidIncrement = bidIncrement;
	}
	public double getBidLevel() {
		// a stored level of 0.01 is reported as 0
		return (mBidLevel == 0.01) ? 0 : mBidLevel;
	}
	public void setBidLevel(double bidLevel) {
		mBidLevel = bidLevel;
	}
	public int getId() {
		return mId;
	}
	public void setId(int id) {
		mId = id;
	}
	public boolean isExists() {
		return mExists;
	}
	public void setExists(boolean exists) {
		mExists = exists;
	}
}
