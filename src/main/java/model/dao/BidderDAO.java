/*
 * Maps bidder rows of the live_bidders table to Bidder objects and back, using caller-supplied
 * JDBC connections that these methods never open or close. Each query method prepares one fixed
 * SQL string, binds its parameters in placeholder order, turns each matching row into a Bidder
 * through readFromResultSet, and closes its statement and result set in a finally block. Insert
 * and update share the FIELDS column list, so both bind the same 37 values in the same order
 * before their own trailing timestamp and key parameters. Insert may first assign or check a
 * bidder number through BidderNumberDAO before the row is written.
 */
package model.dao;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import garlavan.shared.model.Bidder;

/**
 * Holds only static members, so callers use it through the class and never create an instance;
 * closeStatement and closeResultSet come from ObjectDAO.
 */
public abstract class BidderDAO extends ObjectDAO implements Serializable
{
	private static final String DELETE_ALL_SQL =
		"delete from live_bidders " +
		"where bidder_auction_id = ?"
		;

	/**
	 * The password is compared through lower() on both sides, so it matches regardless of case,
	 * while the user id must match exactly.
	 */
	private static final String SELECT_BIDDER_BY_USER_PASSWORD_SQL =
		"select * from live_bidders " +
		"where bidder_auction_id = ? and bidder_user_id = ? and lower(bidder_password) = lower(?)"
		;

	private static final String SELECT_BIDDER_BY_USER_SQL =
		"select * from live_bidders " +
		"where bidder_auction_id = ? and bidder_user_id = ?"
		;
	private static final String SELECT_BIDDER_BY_BIDDER_NUMBER_SQL =
		"select * from live_bidders " +
		"where bidder_auction_id = ? and bidder_number = ?"
		;
	private static final String SELECT_BIDDER_BY_ID_SQL =
		"select * from live_bidders " +
		"where bidder_id = ?"
		;
	/**
	 * Rows whose bidder_user_id is null or an empty string are left out, so bidders without a
	 * login never appear in the auction list.
	 */
	private static final String SELECT_BIDDERS_BY_AUCTION_ID_SQL =
		"select * from live_bidders " +
		"where bidder_auction_id = ? and bidder_user_id is not null and bidder_user_id <> ''"
		;


	/**
	 * The order of these 37 placeholders fixes the parameter indexes used by insert and update:
	 * member_id is 1, bidder_user_id is 2, and so on up to external_id at 37; adding or moving a
	 * column here means shifting every setter in both methods.
	 */
	private static final String FIELDS =
		"member_id = ?," +
		"bidder_user_id = ?, status = ?," +
		"credit_status = ?,credit_limit_currency = ?," +
		"bidder_password = ?," +
		"bidder_name = ?,bidder_address = ?, bidder_city = ?," +
		"bidder_state = ?, bidder_zip = ?," +
		"bidder_phone = ?, bidder_email = ?," +
		"bidder_cc_number = ?, bidder_cc_exp = ?," +
		"bidder_cc_name = ?, bidder_credit_requested = ?," +
		"bidder_credit_limit = ?, bidder_credit_used = ?," +
		"bidder_credit_charged = ?, bidder_auction_id = ?," +
		"bidder_status = ?, bidder_notes = ?," +
		"bidder_company = ?, bidder_license_number = ?," +
		"bidder_birth_date = ?, bidder_country = ?, " +
		"tax_id = ?, tax_exempt = ?, seller_id = ?, bidder_number = ?, " +
		"phone2 = ?, fax = ?, buy_status = ?, approved_number_of_lots = ?, phone_bidder = ?, external_id = ?"
		;

	/**
	 * Appends date_created and date_updated as parameters 38 and 39 after the shared field list.
	 */
	private static final String INSERT_BIDDER_SQL =
		"INSERT INTO live_bidders SET " +
		FIELDS + ", date_created = ?, date_updated = ?"
		;

	/**
	 * Appends date_updated as parameter 38 and the bidder_id key as parameter 39.
	 */
	private static final String UPDATE_BIDDER_SQL =
		"update live_bidders set " +
		FIELDS + ", date_updated = ? where bidder_id = ?"
		;

	private static final String UPDATE_CC_DATA_SQL =
		"UPDATE live_bidders SET cc_data_encrypted = ? WHERE bidder_id = ?"
		;

	private static final String UPDATE_PASSWORD_SQL =
		"UPDATE live_bidders SET bidder_password = ? WHERE bidder_id = ?"
		;

	/**
	 * Joins bidders to their bids on both bidder id and auction id for one item; DISTINCT keeps a
	 * bidder with several bids on that item to a single row.
	 */
	private static final String SELECT_ABSENTEE =
		"SELECT DISTINCT B.* FROM live_bidders B, live_bids BID WHERE B.bidder_auction_id = ? AND " +
		"B.bidder_id = BID.bidder_id and B.bidder_auction_id = BID.live_auction_id AND BID.live_item_id = ?"
		;

	/**
	 * Same join as SELECT_ABSENTEE, narrowed to bidders whose bidder_status is 'OK'.
	 */
	private static final String SELECT_APPROVED_ABSENTEE =
		"SELECT DISTINCT B.* FROM live_bidders B, live_bids BID WHERE B.bidder_auction_id = ? AND " +
		"B.bidder_id = BID.bidder_id AND B.bidder_status = 'OK' AND B.bidder_auction_id = BID.live_auction_id AND BID.live_item_id = ?"
		;

	/**
	* Delete Bidders by Auction ID using supplied Connection.
	*/

	public static final void deleteByAuctionId(int auctionId, Connection connection)
		throws SQLException
	{
		PreparedStatement ps = null;
		try
		{
			// Setup the statement.
			ps = connection.prepareStatement(DELETE_ALL_SQL);
			ps.setInt(1, auctionId);
			// Removes every bidder row of the auction; the number of deleted rows is not reported
			// back.
			ps.executeUpdate();
		}
		finally
		{
			closeStatement(ps);
		}
	}

	/**
	* Select Bidder from the database using supplied Connection, Auction Id, user id and password.
	*/

	public static final Bidder selectByLoginPassword(Connection connection, int auctionId, String username, String password)
		throws SQLException
	{
		Bidder result = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try
		{
			// Setup the statement.
			ps = connection.prepareStatement(SELECT_BIDDER_BY_USER_PASSWORD_SQL);
			ps.setInt(1, auctionId);
			ps.setString(2, username);
			ps.setString(3, password);

			rs = ps.executeQuery();
			// With no matching row the method returns null; the finally block still closes the
			// statement and result set before the return completes.
			if (!rs.next())
			{
				return null;
			}

			// Only the first matching row is read; any further rows for the same auction, user and
			// password are ignored.
			result = readFromResultSet(rs);
		}
		finally
		{
			closeStatement(ps);
			closeResultSet(rs);
		}

		return result;
	}

	/**
	* Select Bidder from the database using supplied Connection, Auction Id and user id.
	*/

	public static final Bidder selectByLogin(Connection connection, int auctionId, String username)
		throws SQLException
	{
		Bidder result = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try
		{
			// Setup the statement.
			ps = connection.prepareStatement(SELECT_BIDDER_BY_USER_SQL);
			ps.setInt(1, auctionId);
			ps.setString(2, username);

			rs = ps.executeQuery();
			// No bidder with this user id in the auction gives null rather than an exception.
			if (!rs.next())
			{
				return null;
			}

			result = readFromResultSet(rs);
		}
		finally
		{
			closeStatement(ps);
			closeResultSet(rs);
		}

		return result;
	}

	/**
	* Select Bidder from the database using supplied Connection, Auction Id and bidder number.
	*/

	public static final Bidder selectByBidderNumber(Connection connection, int auctionId, String bidderNumber)
		throws SQLException
	{
		Bidder result = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try
		{
			// Setup the statement.
			ps = connection.prepareStatement(SELECT_BIDDER_BY_BIDDER_NUMBER_SQL);
			ps.setInt(1, auctionId);
			ps.setString(2, bidderNumber);

			rs = ps.executeQuery();
			// The bidder number is matched as a string, so "42" and "042" are distinct lookup
			// keys.
			if (!rs.next())
			{
				return null;
			}

			result = readFromResultSet(rs);
		}
		finally
		{
			closeStatement(ps);
			closeResultSet(rs);
		}

		return result;
	}

	/**
	* Select Bidder from the database using supplied Connection and Bidder Id.
	*/

	public static final Bidder selectById(Connection connection, int bidderId)
		throws SQLException
	{
		Bidder result = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try
		{
			// Setup the statement.
			ps = connection.prepareStatement(SELECT_BIDDER_BY_ID_SQL);
			ps.setInt(1, bidderId);

			rs = ps.executeQuery();
			// Returns null when no row has this id.
			if (!rs.next())
			{
				return null;
			}

			result = readFromResultSet(rs);
		}
		finally
		{
			closeStatement(ps);
			closeResultSet(rs);
		}

		return result;
	}

	/**
	* Select Bidders associated with Auction Id from the database using supplied Connection.
	*/

	public static final List selectByAuctionId(Connection connection, int auctionId)
		throws SQLException
	{
		List result = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try
		{
			// The list is created before the query runs, so a successful call with no matching
			// bidders returns an empty list, not null.
			result = new ArrayList();

			// Setup the statement.
			ps = connection.prepareStatement(SELECT_BIDDERS_BY_AUCTION_ID_SQL);
			ps.setInt(1, auctionId);

			rs = ps.executeQuery();
			while (rs.next())
			{
				result.add(readFromResultSet(rs));
			}
		}
		finally
		{
			closeStatement(ps);
			closeResultSet(rs);
		}

		return result;
	}

	/**
	* Select Absentee Bidders with bids on the given Auction and Lot Id from the database using supplied Connection
	*/

	public static final List selectAbsentee(Connection connection, int auctionId, int itemId, boolean approvedOnly)
		throws SQLException
	{
		List result = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try
		{
			result = new ArrayList();

			// Setup the statement.
			if (approvedOnly)
				ps = connection.prepareStatement(SELECT_APPROVED_ABSENTEE);
			else
				ps = connection.prepareStatement(SELECT_ABSENTEE);
			ps.setInt(1, auctionId);
			ps.setInt(2, itemId);

			rs = ps.executeQuery();
			while (rs.next())
			{
				result.add(readFromResultSet(rs));
			}
		}
		finally
		{
			closeStatement(ps);
			closeResultSet(rs);
		}

		return result;
	}

	/**
	* Read Bidder from Result Set.
	*/

	public static final Bidder readFromResultSet(ResultSet resultSet)
		throws SQLException
	{
		Bidder newBidder = new Bidder();
		
		// Most columns are read through the wrapper, while credit_status, credit_limit_currency,
		// tax_exempt, phone_bidder and external_id are read straight from the JDBC result set.
		ResultSetWrapper wrapper = new ResultSetWrapper(resultSet);
		
		newBidder.setId(wrapper.getInt("bidder_id"));
		newBidder.setAuctionId(wrapper.getInt("bidder_auction_id"));
		newBidder.setMemberId(wrapper.getInt("member_id"));
		newBidder.setBidderStatus(wrapper.getInt("status"));
		newBidder.setCreditStatus(resultSet.getBoolean("credit_status"));
		newBidder.setCreditLimitCurrency(resultSet.getString("credit_limit_currency"));
		// The user id is stored lowercased on the Bidder, whatever case the column holds.
		newBidder.setUserId(wrapper.getString("bidder_user_id").toLowerCase());
		newBidder.setPassword(wrapper.getString("bidder_password"));
		// PIN, cc_data_encrypted and the blacklist and non-approval reason columns are read here
		// but are not part of FIELDS, so insert and update never write them.
		newBidder.setPIN(wrapper.getString("PIN"));
		newBidder.setName(wrapper.getString("bidder_name"));
		newBidder.setAddress(wrapper.getString("bidder_address"));
		newBidder.setCity(wrapper.getString("bidder_city"));
		newBidder.setState(wrapper.getString("bidder_state"));
		newBidder.setZip(wrapper.getString("bidder_zip"));
		newBidder.setPhone(wrapper.getString("bidder_phone"));
		newBidder.setPhone2(wrapper.getString("phone2"));
		newBidder.setFax(wrapper.getString("fax"));
		newBidder.setEmail(wrapper.getString("bidder_email"));
		newBidder.setCcNumber(wrapper.getString("bidder_cc_number"));
		newBidder.setCcExp(wrapper.getString("bidder_cc_exp"));
		newBidder.setCcName(wrapper.getString("bidder_cc_name"));
		newBidder.setCreditRequested(wrapper.getDouble("bidder_credit_requested"));
		newBidder.setCreditLimit(wrapper.getDouble("bidder_credit_limit"));
		newBidder.setCreditUsed(wrapper.getDouble("bidder_credit_used"));
		newBidder.setCreditCharged(wrapper.getDouble("bidder_credit_charged"));
		newBidder.setStatus(wrapper.getString("bidder_status"));
		newBidder.setNotes(wrapper.getString("bidder_notes"));
		newBidder.setCompany(wrapper.getString("bidder_company"));
		newBidder.setLicenseNumber(wrapper.getString("bidder_license_number"));
		newBidder.setBirthDate(wrapper.getDate("bidder_birth_date"));
		newBidder.setCountry(wrapper.getString("bidder_country"));
		newBidder.setTaxId(wrapper.getString("tax_id"));
		newBidder.setTaxExempt(resultSet.getBoolean("tax_exempt"));
		newBidder.setCCData(wrapper.getString("cc_data_encrypted"));
		newBidder.setSellerId(wrapper.getString("seller_id"));
		newBidder.setBidderNumber(wrapper.getString("bidder_number"));
		newBidder.setBuyStatus(wrapper.getString("buy_status"));
		newBidder.setApprovedNumberOfLots(wrapper.getInt("approved_number_of_lots"));
		newBidder.setBlacklistReasonCode(wrapper.getString("blacklist_reason_code"));
		newBidder.setBlacklistReasonText(wrapper.getString("blacklist_reason_text"));
		newBidder.setNonApprovalReasonCode(wrapper.getString("nonapproval_reason_code"));
		newBidder.setNonApprovalReasonText(wrapper.getString("nonapproval_reason_text"));
		newBidder.setPhoneBidder(resultSet.getBoolean("phone_bidder"));
		newBidder.setExternalId(resultSet.getString("external_id"));

		return newBidder;
	}

	/**
	* Insert Bidder into the database using supplied Connection.
	*/

	public static final void insert(Connection connection, Bidder bidder)
		throws SQLException
	{
		// Bidder number handling runs only when BidderNumberDAO reports support on this
		// connection; otherwise the bidder number on the object is written unchanged.
		if (BidderNumberDAO.isSupported(connection))
		{
			if (bidder.getBidderNumber() == null)
			{
				// Repeats until a positive number has been obtained from getNextBidderNumber; a
				// result of zero or less leaves the bidder number null and asks again.
				for (;;)
				{
					int bidderNumber = BidderNumberDAO.getNextBidderNumber(connection, bidder.getAuctionId());
					if (bidderNumber > 0)
					{
						bidder.setBidderNumber(String.valueOf(bidderNumber));
					}
					if (bidder.getBidderNumber() != null)
					{
						break;
					}
				}
			}
			else
			{
				int bidderNumber = 0;
				try
				{
					// Parsing through Double and casting accepts values such as "12.0" and gives
					// 12; a string that does not parse leaves the number at 0.
					bidderNumber = (int) Double.parseDouble(bidder.getBidderNumber());
				}
				catch (Exception ignore)
				{
				}

				// The parsed number is passed to verifyBidderNumber; a positive result replaces
				// the bidder's string, for example "0042" parsed to 42 and confirmed becomes "42",
				// while a result of zero or less keeps the original string.
				bidderNumber = BidderNumberDAO.verifyBidderNumber(connection, bidder.getAuctionId(), bidderNumber);
				if (bidderNumber > 0)
				{
					bidder.setBidderNumber(String.valueOf(bidderNumber));
				}
			}
		}

		PreparedStatement ps = null;
		try
		{
			// Setup the statement.
			ps = connection.prepareStatement(INSERT_BIDDER_SQL);

			// Parameter 1 is set directly, then i is fixed at 1 so that i + k binds parameter k +
			// 1; for example i + 36 is parameter 37, external_id.
			ps.setInt(1, bidder.getMemberId());
			int i = 1;
			ps.setString(i + 1, bidder.getUserId());
			ps.setInt(i + 2, bidder.getBidderStatus());
			ps.setBoolean(i + 3, bidder.isCreditStatus());
			ps.setString(i + 4, bidder.getCreditLimitCurrency());
			ps.setString(i + 5, bidder.getPassword());
			ps.setString(i + 6, bidder.getName());
			ps.setString(i + 7, bidder.getAddress());
			ps.setString(i + 8, bidder.getCity());
			ps.setString(i + 9, bidder.getState());
			ps.setString(i + 10, bidder.getZip());
			ps.setString(i + 11, bidder.getPhone());
			ps.setString(i + 12, bidder.getEmail());
			ps.setString(i + 13, bidder.getCcNumber());
			ps.setString(i + 14, bidder.getCcExp());
			ps.setString(i + 15, bidder.getCcName());
			ps.setDouble(i + 16, bidder.getCreditRequested());
			ps.setDouble(i + 17, bidder.getCreditLimit());
			ps.setDouble(i + 18, bidder.getCreditUsed());
			ps.setDouble(i + 19, bidder.getCreditCharged());
			ps.setInt(i + 20, bidder.getAuctionId());
			ps.setString(i + 21, bidder.getStatus());
			ps.setString(i + 22, bidder.getNotes());
			ps.setString(i + 23, bidder.getCompany());
			ps.setString(i + 24, bidder.getLicenseNumber());
			ps.setDate(i + 25, bidder.getBirthDate());
			ps.setString(i + 26, bidder.getCountry());
			ps.setString(i + 27, bidder.getTaxId());
			ps.setBoolean(i + 28, bidder.isTaxExempt());
			ps.setString(i + 29, bidder.getSellerId());
			ps.setString(i + 30, bidder.getBidderNumber());
			ps.setString(i + 31, bidder.getPhone2());
			ps.setString(i + 32, bidder.getFax());
			ps.setString(i + 33, bidder.getBuyStatus());
			ps.setInt(i + 34, bidder.getApprovedNumberOfLots());
			ps.setBoolean(i + 35, bidder.isPhoneBidder());
			ps.setString(i + 36, bidder.getExternalId());

			// One Date instance feeds both date_created and date_updated, so a new row gets
			// identical creation and update times, stored as epoch milliseconds.
			Date now = new Date();
			ps.setLong(i + 37, now.getTime());
			ps.setLong(i + 38, now.getTime());

			ps.executeUpdate();

			// Reads the new row back by auction id and user id; the lookup matches only if the
			// stored user id equals getUserId exactly.
			bidder = selectByLogin(connection, bidder.getAuctionId(), bidder.getUserId());
		}
		finally
		{
			closeStatement(ps);
		}
	}

	/**
	* Update Bidder in the database using supplied Connection.
	*/

	public static final void update(Connection connection, Bidder bidder)
		throws SQLException
	{
		PreparedStatement ps = null;
		try
		{
			// Setup the statement.
			ps = connection.prepareStatement(UPDATE_BIDDER_SQL);

			// Binds the same 37 values in the same order as insert, so the two methods must be
			// changed together with FIELDS.
			ps.setInt(1, bidder.getMemberId());
			int i = 1;
			ps.setString(i + 1, bidder.getUserId());
			ps.setInt(i + 2, bidder.getBidderStatus());
			ps.setBoolean(i + 3, bidder.isCreditStatus());
			ps.setString(i + 4, bidder.getCreditLimitCurrency());
			ps.setString(i + 5, bidder.getPassword());
			ps.setString(i + 6, bidder.getName());
			ps.setString(i + 7, bidder.getAddress());
			ps.setString(i + 8, bidder.getCity());
			ps.setString(i + 9, bidder.getState());
			ps.setString(i + 10, bidder.getZip());
			ps.setString(i + 11, bidder.getPhone());
			ps.setString(i + 12, bidder.getEmail());
			ps.setString(i + 13, bidder.getCcNumber());
			ps.setString(i + 14, bidder.getCcExp());
			ps.setString(i + 15, bidder.getCcName());
			ps.setDouble(i + 16, bidder.getCreditRequested());
			ps.setDouble(i + 17, bidder.getCreditLimit());
			ps.setDouble(i + 18, bidder.getCreditUsed());
			ps.setDouble(i + 19, bidder.getCreditCharged());
			ps.setInt(i + 20, bidder.getAuctionId());
			ps.setString(i + 21, bidder.getStatus());
			ps.setString(i + 22, bidder.getNotes());
			ps.setString(i + 23, bidder.getCompany());
			ps.setString(i + 24, bidder.getLicenseNumber());
			ps.setDate(i + 25, bidder.getBirthDate());
			ps.setString(i + 26, bidder.getCountry());
			ps.setString(i + 27, bidder.getTaxId());
			ps.setBoolean(i + 28, bidder.isTaxExempt());
			ps.setString(i + 29, bidder.getSellerId());
			ps.setString(i + 30, bidder.getBidderNumber());
			ps.setString(i + 31, bidder.getPhone2());
			ps.setString(i + 32, bidder.getFax());
			ps.setString(i + 33, bidder.getBuyStatus());
			ps.setInt(i + 34, bidder.getApprovedNumberOfLots());
			ps.setBoolean(i + 35, bidder.isPhoneBidder());
			ps.setString(i + 36, bidder.getExternalId());

			Date now = new Date();
			ps.setLong(i + 37, now.getTime());
			// Parameter 39 is the where-clause key; every column in FIELDS is overwritten from the
			// Bidder, so fields left unset on the object are written as their current values.
			ps.setInt(i + 38, bidder.getId());

			ps.executeUpdate();
		}
		finally
		{
			closeStatement(ps);
		}
	}


	/**
	* Update Bidder CC Data in the database using supplied Connection.
	*/

	public static final void updateCCData(Connection connection, Bidder bidder, String ccData)
		throws SQLException
	{
		PreparedStatement ps = null;
		try
		{
			// Setup the statement.
			ps = connection.prepareStatement(UPDATE_CC_DATA_SQL);

			// The given ccData string is written as it stands to cc_data_encrypted; the Bidder
			// supplies only the row id.
			ps.setString(1, ccData);
			ps.setInt(2, bidder.getId());

			ps.executeUpdate();
		}
		finally
		{
			closeStatement(ps);
		}
	}


	/**
	* Update Bidder Password in the database using supplied Connection.
	*/

	public static final void updatePassword(Connection connection, Bidder bidder)
		throws SQLException
	{
		PreparedStatement ps = null;
		try
		{
			// Setup the statement.
			ps = connection.prepareStatement(UPDATE_PASSWORD_SQL);
			// Writes the password from the Bidder into the row matching its id, leaving every
			// other column and date_updated untouched.
			ps.setString(1, bidder.getPassword());
			ps.setInt(2, bidder.getId());
			ps.executeUpdate();
		}
		finally
		{
			closeStatement(ps);
		}
	}

	/**
    * Update Credit Limit Request in the database using supplied Connection.
    */

	public static final void updateCreditLimitRequest(Connection connection, int auctionId, int memberId, double creditRequested, boolean updateTimestamp)
		throws SQLException
	{
		PreparedStatement ps = null;
		try
		{
			// Setup the statement.
			ps = connection.prepareStatement(
					"UPDATE live_bidders SET bidder_credit_requested = ?" + (updateTimestamp ? ", date_updated = ?" : "") + " WHERE bidder_auction_id = ? AND member_id = ?");
			// index advances after each bind: without the timestamp, auction id is parameter 2 and
			// member id 3; with it, the time is 2, auction id 3 and member id 4.
			int index = 1;
			ps.setDouble(index++, creditRequested);
			if (updateTimestamp)
			{
				ps.setLong(index++, new Date().getTime());
			}
			ps.setInt(index++, auctionId);
			ps.setInt(index++, memberId);
			// Updates every row of the auction that has this member id, which may be more than one
			// bidder row.
			ps.executeUpdate();
		}
		finally
		{
			closeStatement(ps);
		}
	}

	/**
	 * Reports whether the bidder's seller id appears on any item of the bidder's auction; a bidder
	 * with a null seller id gets false without a query.
	 */
	public static final boolean isSeller(Connection connection, Bidder bidder)
		throws SQLException
	{
		if (bidder.getSellerId() != null)
		{
			PreparedStatement ps = null;
			ResultSet rs = null;
			try
			{
				// Setup the statement.
				ps = connection.prepareStatement(
						"SELECT item_number FROM live_items WHERE live_auction_id = ? AND seller_id = ? LIMIT 1");

				ps.setInt(1, bidder.getAuctionId());
				ps.setString(2, bidder.getSellerId());

				// Execute the query.
				rs = ps.executeQuery();
				if (rs.next())
				{
					// Returning from inside try still runs the finally block, so the result set
					// and statement are closed on the true path as well.
					return true;
				}
			}
			finally
			{
				closeResultSet(rs);
				closeStatement(ps);
			}
		}

		return false;
	}
}
