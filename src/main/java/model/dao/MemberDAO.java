/*
 * Reads and writes member accounts in the registration table and several linked tables, turning
 * each registration row into a Member through one shared mapper. Single-member lookups go through
 * getFromRS, which runs a query and maps only its first row. List queries and the token queries
 * use prepared statements and the same mapper. setMemberFlags works on an already loaded Member:
 * it may first downgrade its status for unpaid invoices, then fills its permission flags from the
 * member_status table. Every method takes its connection from the caller and closes only the
 * statements and result sets it opens.
 */
package model.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import garlavan.shared.model.Member;

import model.security.CryptoUtils;
import util.Util;

public class MemberDAO
{
	/**
	 * Copies one row of the registration table into a new Member; the caller must already have
	 * moved the result set onto a row. Column-to-field pairings are not always one-to-one by name,
	 * for example member_id becomes the login and id_number becomes the id.
	 */
	private static Member fromRS(ResultSet rs) throws SQLException
	{
		Member member = new Member();

		member.setId (rs.getInt("id_number"));
		member.setExternalId(rs.getString("external_id"));
		member.setCustomerCode(rs.getString("customer_code"));
		member.setLogin (rs.getString("member_id"));
		member.setPassword (rs.getString("passwd"));
		member.setEmail (rs.getString("email"));

		member.setName (rs.getString("fullname"));
		member.setAddress (rs.getString("address_1"));
		member.setAddress2 (rs.getString("address_2"));
		member.setCity (rs.getString("city"));
		member.setState (rs.getString("state"));
		member.setZip (rs.getString("zip"));
		member.setCountry (rs.getString("country"));

		member.setShippingAddress (rs.getString("ship_address_1"));
		member.setShippingAddress2 (rs.getString("ship_address_2"));
		member.setShippingCity (rs.getString("ship_city"));
		member.setShippingState (rs.getString("ship_state"));
		member.setShippingZip (rs.getString("ship_zip"));
		member.setShippingCountry (rs.getString("ship_country"));

		member.setPhone (rs.getString("day_phone"));
		member.setPhone2 (rs.getString("eve_phone"));
		member.setFax (rs.getString("fax"));
		member.setCompany (rs.getString("company_name"));

		member.setTaxId(rs.getString("state_tax_id"));
		member.setTaxExempt(rs.getBoolean("tax_exempt"));

		member.setEPassword(rs.getString("epassword"));
		member.setLoginToken(rs.getString("login_token"));
		member.setResetToken(rs.getString("reset_token"));

		member.setStatus(rs.getInt("status"));
		member.setCreditStatus(rs.getBoolean("credit_status"));
		member.setCreditLimit(rs.getDouble("credit_limit"));
		member.setCreditLimitCurrencyCode(rs.getString("credit_limit_currency"));
		member.setBlacklistReasonCode(rs.getString("blacklist_reason_code"));
		member.setBlacklistReasonText(rs.getString("blacklist_reason_text"));

		// date_created is read as seconds and turned into milliseconds, so 1,000,000 becomes
		// 1,000,000,000 ms. A zero or negative value, which is also what a SQL NULL reads as,
		// leaves the registration date unset.
		long dateCreated = rs.getLong("date_created");
		if (dateCreated > 0)
		{
			member.setDateRegistered(new Date(dateCreated * 1000));
		}

		return member;
	}

	/**
	 * Returns the member from the first row of the query, or null when it matches nothing; any
	 * further rows are ignored.
	 */
	protected static Member getFromRS(Connection con, String sql)
			throws SQLException
	{
		ResultSet rs = null;
		Statement stmt = null;
		try
		{
			stmt = con.createStatement();
			rs = stmt.executeQuery(sql);
			if (rs.next())
			{
				return fromRS(rs);
			}
			else
			{
				return null;
			}
		}
		finally
		{
			ObjectDAO.closeResultSet(rs);
			ObjectDAO.closeStatement(stmt);
		}
	}

	/**
	 * Looks the member up by login first and returns it when the given password passes
	 * CryptoUtils.check against the stored epassword. When the login is unknown, or epassword is
	 * null, or the check fails, a second query runs instead.
	 */
	public static Member select(Connection con, String logon, String password)
			throws Exception
	{
		Member member = select(con, logon);
		if (member != null)
		{
			if (member.getEPassword() == null)
				;
			if (member.getEPassword() != null && CryptoUtils.check(password, member.getEPassword()))
			{
				return member;
			}
		}
		// This query matches on both member_id and the passwd column, with lower() applied to both
		// sides, so the password comparison ignores case; it returns null when nothing matches.
		return getFromRS (con, "SELECT * FROM registration WHERE member_id ='" + Util.getSQLSafeParam(logon) + "' AND lower(passwd)=lower('" + Util.getSQLSafeParam(password) + "')" );
	}

	public static Member select (Connection con, String logon) throws SQLException
	{
		return getFromRS(con, "SELECT * FROM registration WHERE member_id ='" + Util.getSQLSafeParam(logon) + "'" );
	}

	public static Member select (Connection con, int memberId) throws SQLException
	{
		return getFromRS(con, "SELECT * FROM registration WHERE id_number = " + memberId );
	}

	public static Member selectByEmail (Connection con, String email) throws SQLException
	{
		return getFromRS(con, "SELECT * FROM registration WHERE email ='" + Util.getSQLSafeParam(email) + "'" );
	}

	public static Member selectByExternalId (Connection con, String externalId) throws SQLException
	{
		return getFromRS(con, "SELECT * FROM registration WHERE external_id ='" + Util.getSQLSafeParam(externalId) + "'" );
	}

	public static Member selectByCustomerCode (Connection con, String customerCode) throws SQLException
	{
		return getFromRS(con, "SELECT * FROM registration WHERE customer_code ='" + Util.getSQLSafeParam(customerCode) + "'" );
	}

	/**
	 * Collects every member linked to the item through member_items, joining on the login column
	 * member_id rather than id_number. It returns an empty list when no rows match.
	 */
	public static List<Member> selectAllTracking (Connection con, int itemId) throws SQLException
	{
		List<Member> members = new ArrayList<Member>();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			ps = con.prepareStatement("SELECT R.* FROM registration R, member_items I WHERE R.member_id = I.member_id and I.item_id = ?");
			ps.setInt(1, itemId );
			rs = ps.executeQuery();
			while (rs.next())
			{
				members.add (fromRS(rs));
			}
			return members;
		}
		finally
		{
			ObjectDAO.closeStatement (ps);
			ObjectDAO.closeResultSet (rs);
		}
	}

	/**
	 * Loads the member's seller ids through getSellerIds, keyed by the numeric id.
	 */
	public static void setMemberCodes (Connection con, Member member) throws SQLException
	{
		member.setSellerIds(getSellerIds(con, member.getId()));
	}

	/**
	 * Sets the status and permission flags of an already loaded member. regCon is used for the
	 * member_status table and con for the invoice tables. Passing -1 for restrictNonPayerDays
	 * skips the unpaid-invoice check. The status it settles on is only set on the object and is
	 * not written back here.
	 */
	public static void setMemberFlags(Connection regCon, Connection con, Member member, int restrictNonPayerDays, int nonPayerStatus)
		throws SQLException
	{
		int status = member.getStatus();
		boolean creditStatus = member.isCreditStatus();

		PreparedStatement ps = null;
		ResultSet rs = null;

		PreparedStatement ps1 = null;
		ResultSet rs1 = null;

		if (restrictNonPayerDays != -1)
		{
			try
			{
				// The day count is negated, so 30 gives INTERVAL -30 DAY. Any invoice with a
				// positive balance that is dated more than 30 days ago then counts as unpaid. One
				// such row is enough to switch the member to nonPayerStatus with credit turned
				// off.
				ps1 = con.prepareStatement("SELECT I.id FROM live_bidders B, live_invoices I WHERE B.bidder_id = I.bidder_id AND I.balance_due > 0 AND I.invoice_date < DATE_ADD(NOW(), INTERVAL ? DAY) AND B.bidder_user_id = ?");
				ps1.setInt (1, -restrictNonPayerDays);
				ps1.setString (2, member.getLogin());
				rs1 = ps1.executeQuery();
				if (rs1.next())
				{
					status = nonPayerStatus;
					creditStatus = false;
				}
			}
			finally
			{
				ObjectDAO.closeStatement(ps1);
				ObjectDAO.closeResultSet(rs1);
			}
		}

		try
		{
			// The member_status row is chosen by the pair of status and credit flag, so the same
			// status can carry different permissions with and without credit.
			ps = regCon.prepareStatement("SELECT * FROM member_status WHERE id = ? AND credit_status = ?");
			ps.setInt(1, status);
			ps.setBoolean(2, creditStatus);

			rs = ps.executeQuery();
			if (rs.next())
			{
				member.setStatus(status);
				member.setActive(rs.getBoolean("active"));
				member.setCanBid(rs.getBoolean("can_bid"));
				member.setCanMemberArea(rs.getBoolean("can_member_area"));
				member.setNoRegister(rs.getBoolean("no_register"));
				member.setNextStatus(rs.getInt("next_status"));
				// auto_approve is read in its own try block, so a failure reading that column
				// leaves the other flags already copied and auto-approve unchanged.
				try
				{
					member.setAutoApprove(rs.getBoolean("auto_approve"));
				}
				catch (Exception e) {}
			}
			else
			{
				// With no matching member_status row, only status 0 is treated as active: it may
				// bid and use the member area, and the next status stays the same as the current
				// one.
				member.setStatus(status);
				member.setActive(status == 0);
				member.setCanBid(status == 0);
				member.setCanMemberArea(status == 0);
				member.setNoRegister(false);
				member.setNextStatus(status);
			}
		}
		catch (Exception e)
		{
			// A failure in the lookup falls back to the same defaults as a missing row, so this
			// method does not throw for member_status errors.
			member.setStatus(status);
			member.setActive(status == 0);
			member.setCanBid(status == 0);
			member.setCanMemberArea(status == 0);
			member.setNoRegister(false);
			member.setNextStatus(status);
		}
		finally
		{
			ObjectDAO.closeStatement(ps);
			ObjectDAO.closeResultSet(rs);
		}
	}

	/**
	 * Chooses UPDATE or INSERT by first loading the member by login. Both forms use the same SET
	 * list, so the 19 parameters line up in both cases. Parameter 19 is the login: it becomes the
	 * WHERE key on update and the member_id column on insert. Columns not in the list, such as
	 * eve_phone, epassword and the tokens, are not written here.
	 */
	public static void save(Connection con, Member member) throws SQLException
	{
		PreparedStatement st = null;

		Member existing = select(con, member.getLogin());

		String sql = (existing != null ? "UPDATE" : "INSERT INTO") + " registration SET passwd = ?, email = ?, fullname = ?, address_1 = ?, address_2 = ?, city = ?, state = ?, zip = ?, country = ?, ship_address_1 = ?, ship_address_2 = ?, ship_city = ?, ship_state = ?, ship_zip = ?, ship_country = ?, day_phone = ?, fax = ?, company_name = ?" + (existing != null ? " WHERE member_id = ?" : ", member_id = ?");

		try
		{
			st = con.prepareStatement(sql);
			st.setString(1, member.getPassword());
			st.setString(2, member.getEmail());
			st.setString(3, member.getName());
			st.setString(4, member.getAddress());
			st.setString(5, member.getAddress2());
			st.setString(6, member.getCity());
			st.setString(7, member.getState());
			st.setString(8, member.getZip());
			st.setString(9, member.getCountry());
			st.setString(10, member.getShippingAddress());
			st.setString(11, member.getShippingAddress2());
			st.setString(12, member.getShippingCity());
			st.setString(13, member.getShippingState());
			st.setString(14, member.getShippingZip());
			st.setString(15, member.getShippingCountry());
			st.setString(16, member.getPhone());
			st.setString(17, member.getFax());
			st.setString(18, member.getCompany());
			st.setString(19, member.getLogin());

			st.executeUpdate();
		}
		finally
		{
			ObjectDAO.closeStatement(st);
		}

		// A new member also gets a member_data row keyed by login. updateStatus later writes the
		// status into this row.
		if (existing == null)
		{
			sql = "INSERT INTO member_data SET member_id = ?";

			try
			{
				st = con.prepareStatement(sql);
				st.setString(1, member.getLogin());
				st.executeUpdate();
			}
			finally
			{
				ObjectDAO.closeStatement(st);
			}
		}
	}

	/**
	 * Returns the member holding the reset token only while the token is still valid. An expiry at
	 * or before the current time gives null. A null expiry is treated as never expiring.
	 */
	public static Member selectByResetToken(Connection con, String token) throws SQLException
	{
		PreparedStatement ps = null;
		ResultSet rs = null;

		try
		{
			ps = con.prepareStatement("SELECT * FROM registration WHERE reset_token = ?");
			ps.setString(1, token);

			rs = ps.executeQuery();

			System.out.println("trying to find member by reset token");

			if (rs.next())
			{
				java.sql.Timestamp ts = rs.getTimestamp("reset_token_expires");
	
				System.out.println("found, expires " + ts + " active? " + (ts != null && ts.getTime() > System.currentTimeMillis()));

				if (ts != null && ts.getTime() <= System.currentTimeMillis())
					return null;
	
				return fromRS(rs);
			}
		}
		finally
		{
			ObjectDAO.closeStatement(ps);
			ObjectDAO.closeResultSet(rs);
		}

		return null;
	}

	public static Member selectByLoginToken(Connection con, String token) throws SQLException
	{
		PreparedStatement ps = null;
		ResultSet rs = null;

		try
		{
			ps = con.prepareStatement("SELECT * FROM registration WHERE login_token = ?");
			ps.setString(1, token);

			rs = ps.executeQuery();
			if (rs.next())
			{
				return fromRS(rs);
			}
		}
		finally
		{
			ObjectDAO.closeStatement(ps);
			ObjectDAO.closeResultSet(rs);
		}

		return null;
	}

	/**
	 * tokenExpires must not be null, since its time is read right away. selectByResetToken later
	 * compares this expiry with the current time.
	 */
	public static void saveResetToken(Connection con, String login, String token, Date tokenExpires) throws SQLException
	{
		PreparedStatement ps = null;

		try
		{
			ps = con.prepareStatement("UPDATE registration SET reset_token = ?, reset_token_expires = ? WHERE member_id = ?");
			ps.setString(1, token);
			ps.setTimestamp(2, new java.sql.Timestamp(tokenExpires.getTime()));
			ps.setString(3, login);

			ps.executeUpdate();
		}
		finally
		{
			ObjectDAO.closeStatement(ps);
		}
	}

	public static void saveLoginToken(Connection con, int memberId, String token) throws SQLException
	{
		PreparedStatement ps = null;

		try
		{
			ps = con.prepareStatement("UPDATE registration SET login_token = ? WHERE id_number = ?");
			ps.setString(1, token);
			ps.setInt(2, memberId);

			ps.executeUpdate();
		}
		finally
		{
			ObjectDAO.closeStatement(ps);
		}
	}

	public static void resetPassword(Connection con, String login, String password) throws SQLException
	{
		PreparedStatement ps = null;

		try
		{
			ps = con.prepareStatement("UPDATE registration SET passwd = ? WHERE member_id = ?");
			ps.setString(1, password);
			ps.setString(2, login);

			ps.executeUpdate();
		}
		finally
		{
			ObjectDAO.closeStatement(ps);
		}
	}

	/**
	 * Clearing reset_token and its expiry together with the new epassword means the same token no
	 * longer finds the member in selectByResetToken.
	 */
	public static void resetEPassword(Connection con, String login, String epassword) throws SQLException
	{
		PreparedStatement ps = null;

		try
		{
			ps = con.prepareStatement("UPDATE registration SET epassword = ?, reset_token = NULL, reset_token_expires = NULL WHERE member_id = ?");
			ps.setString(1, epassword);
			ps.setString(2, login);

			ps.executeUpdate();
		}
		finally
		{
			ObjectDAO.closeStatement(ps);
		}
	}

	/**
	 * Writes the member's status to both registration and member_data, keyed by login. The first
	 * statement is closed before the variable is reused, because the finally block only closes the
	 * last one.
	 */
	public static void updateStatus(Connection con, Member member) throws SQLException
	{
		PreparedStatement ps = null;

		try
		{
			ps = con.prepareStatement("UPDATE registration SET status = ? WHERE member_id = ?");
			ps.setInt(1, member.getStatus());
			ps.setString(2, member.getLogin());
			ps.executeUpdate();

			ObjectDAO.closeStatement(ps);
			ps = con.prepareStatement("UPDATE member_data SET status = ? WHERE member_id = ?");
			ps.setInt(1, member.getStatus());
			ps.setString(2, member.getLogin());
			ps.executeUpdate();
		}
		finally
		{
			ObjectDAO.closeStatement(ps);
		}
	}

	/**
	 * Same as the two-table status update above, but also stores the terms acceptance value in
	 * registration.
	 */
	public static void updateStatus(Connection con, Member member, String termsAcceptance) throws SQLException
	{
		PreparedStatement ps = null;

		try
		{
			ps = con.prepareStatement("UPDATE registration SET status = ?, terms_acceptance = ? WHERE member_id = ?");
			ps.setInt(1, member.getStatus());
			ps.setString(2, termsAcceptance);
			ps.setString(3, member.getLogin());
			ps.executeUpdate();

			ObjectDAO.closeStatement(ps);
			ps = con.prepareStatement("UPDATE member_data SET status = ? WHERE member_id = ?");
			ps.setInt(1, member.getStatus());
			ps.setString(2, member.getLogin());
			ps.executeUpdate();
		}
		finally
		{
			ObjectDAO.closeStatement(ps);
		}
	}

	/**
	 * Reads every member_codes row whose option_name is seller_id for the numeric member id and
	 * returns their values in row order. The list is empty when there are none.
	 */
	public static List<String> getSellerIds(Connection con, int memberId) throws SQLException
	{
		PreparedStatement st = null;
		ResultSet rs = null;
		try
		{
			List<String> sellerIds = new ArrayList<String>();
			st = con.prepareStatement("SELECT * FROM member_codes WHERE member_id = ? AND option_name = ?");
			st.setInt(1, memberId);
			st.setString(2, "seller_id");
			rs = st.executeQuery();
			while (rs.next())
			{
				sellerIds.add(rs.getString("value"));
			}
			ObjectDAO.closeResultSet(rs);
			ObjectDAO.closeStatement(st);
			return sellerIds;
		}
		finally
		{
			ObjectDAO.closeResultSet(rs);
			ObjectDAO.closeStatement(st);
		}
	}
}
