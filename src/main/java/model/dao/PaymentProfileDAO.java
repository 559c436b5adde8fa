/*
 * Reads and writes stored card payment profiles in the payment_profiles table through static
 * methods that each take a caller-owned Connection. Every query maps rows through fromRS, so the
 * column-to-field mapping lives in one place. Each method closes its own statements and result
 * sets through ObjectDAO helpers in a finally block and leaves the connection open. isSupported
 * lets callers check that the table exists before using the rest.
 */
package model.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import garlavan.shared.model.PaymentProfile;

public class PaymentProfileDAO {

	/**
	 * Probes for the table with a one-row query. Any SQLException, whatever its cause, is reported
	 * as false rather than thrown.
	 */
	public static boolean isSupported(Connection con) throws SQLException {
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			st = con.prepareStatement("SELECT id FROM payment_profiles LIMIT 1");
			rs = st.executeQuery();
			return true;
		}
		catch (SQLException e) {
			return false;
		}
		finally {
			ObjectDAO.closeResultSet(rs);
			ObjectDAO.closeStatement(st);
		}
	}
	
	/**
	 * Maps the current row without moving the cursor. The member_id column becomes the profile's
	 * login, which is the key that selectByAuctionId groups by.
	 */
	private static PaymentProfile fromRS(ResultSet rs) throws SQLException {

		PaymentProfile pp = new PaymentProfile();

		pp.setId(rs.getInt("id"));
		pp.setLogin(rs.getString("member_id"));
		pp.setExternalId(rs.getString("external_id"));
		pp.setName(rs.getString("name"));
		pp.setCardType(rs.getString("card_type"));
		pp.setLastFour(rs.getString("last_four"));
		pp.setExpires(rs.getString("expires"));
		pp.setDefault(rs.getBoolean("is_default"));
		
		return pp;
	}

	/**
	 * Runs the given SQL text as is and maps only the first row. Returns null when the query
	 * yields no rows.
	 */
	protected static PaymentProfile getFromRS(Connection con, String sql) throws SQLException{
		ResultSet rs = null;
		Statement stmt = null;
		try {
			stmt = con.createStatement();
			rs = stmt.executeQuery(sql);
			if (!rs.next())
				return null;
			return fromRS(rs);
		} finally {
			ObjectDAO.closeResultSet(rs);
			ObjectDAO.closeStatement(stmt);
		}
	}
	
	/**
	 * Returns every profile of one member in result order, or an empty list when none match.
	 */
	public static List<PaymentProfile> select(Connection con, String memberId) throws SQLException {

		List<PaymentProfile> paymentProfiels = new ArrayList<PaymentProfile>();
		String sql = "SELECT * FROM payment_profiles WHERE member_id = ?";
		ResultSet rs = null;
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(sql);
			stmt.setString(1, memberId);
			rs = stmt.executeQuery();
			while (rs.next()) {
				paymentProfiels.add(fromRS(rs));
			}
		} finally {
			ObjectDAO.closeResultSet(rs);
			ObjectDAO.closeStatement(stmt);
		}
		return paymentProfiels;
	}
	
	/**
	 * Keeps one profile per bidder in the auction, keyed by login. A bidder's first row is kept
	 * unless a default row replaces it, so a default always wins. With rows A (not default), B
	 * (default) and C (not default), the map ends holding B. If two rows are default, the later
	 * one is kept.
	 */
	public static Map<String,PaymentProfile> selectByAuctionId(Connection con, int auctionId) throws SQLException {

		Map<String,PaymentProfile> paymentProfiels = new HashMap<String,PaymentProfile>();
		String sql = "SELECT P.* FROM payment_profiles P, live_bidders B WHERE P.member_id = B.bidder_user_id AND B.bidder_auction_id = ?";
		ResultSet rs = null;
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(sql);
			stmt.setInt(1, auctionId);
			rs = stmt.executeQuery();
			while (rs.next()) {
				PaymentProfile paymentProfile = fromRS(rs);
				if (paymentProfile.isDefault() || !paymentProfiels.containsKey(paymentProfile.getLogin()))
					paymentProfiels.put(paymentProfile.getLogin(), paymentProfile);
			}
		} finally {
			ObjectDAO.closeResultSet(rs);
			ObjectDAO.closeStatement(stmt);
		}
		return paymentProfiels;
	}
	
	/**
	 * The loop body returns on the first row, so only the first default profile comes back.
	 * Returns null when the member has none.
	 */
	public static PaymentProfile selectDefault(Connection con, String memberId) throws SQLException {

		String sql = "SELECT * FROM payment_profiles WHERE member_id = ? AND is_default = TRUE";
		ResultSet rs = null;
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(sql);
			stmt.setString(1, memberId);
			rs = stmt.executeQuery();
			while (rs.next()) {
				return fromRS(rs);
			}
		} finally {
			ObjectDAO.closeResultSet(rs);
			ObjectDAO.closeStatement(stmt);
		}
		return null;
	}
	
	public static PaymentProfile select(Connection con, int id) throws SQLException {

		String sql = "SELECT * FROM payment_profiles WHERE id = ?";
		ResultSet rs = null;
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(sql);
			stmt.setInt(1, id);
			rs = stmt.executeQuery();
			// Expect one row
			while (rs.next()) {
				return fromRS(rs);
			}
		} finally {
			ObjectDAO.closeResultSet(rs);
			ObjectDAO.closeStatement(stmt);
		}
		return null;
	}
	
	/**
	 * Uses the MySQL-style INSERT ... SET form. The id is not written, so its value comes from the
	 * database and the passed object's id stays unchanged.
	 */
	public static void create(Connection con, PaymentProfile paymentProfile) throws SQLException {

		String sql = "INSERT INTO payment_profiles SET member_id = ?, external_id = ?, name = ?, card_type = ?, last_four = ?, expires = ?, is_default = ?";
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(sql);
			stmt.setString(1, paymentProfile.getLogin());
			stmt.setString(2, paymentProfile.getExternalId());
			stmt.setString(3, paymentProfile.getName());
			stmt.setString(4, paymentProfile.getCardType());
			stmt.setString(5, paymentProfile.getLastFour());
			stmt.setString(6, paymentProfile.getExpires());
			stmt.setBoolean(7, paymentProfile.isDefault());
			stmt.executeUpdate();
		} finally {
			ObjectDAO.closeStatement(stmt);
		}
	}
	
	/**
	 * An id with no row deletes nothing and raises no error.
	 */
	public static void delete(Connection con, int id) throws SQLException {

		String sql = "DELETE FROM payment_profiles WHERE id = ?";
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(sql);
			stmt.setInt(1, id);
			stmt.executeUpdate();
		} finally {
			ObjectDAO.closeStatement(stmt);
		}
	}
}
