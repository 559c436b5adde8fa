/*
 * Creates, updates and deletes the database rows behind an Auctioneer, which is keyed everywhere
 * by its username. Creating one writes registration, member_data and seller_data in that order.
 * Updating one rewrites registration and the member_data status. Deleting one clears the username
 * from six tables. The SQL strings are fixed constants, and all values are bound as statement
 * parameters taken from the Auctioneer.
 */
package model.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import garlavan.shared.model.Auctioneer;
import garlavan.shared.util.TimeUtil;

public class OnlineBidderDAO
{
	/**
	 * The status is bound as a string: "0" for an active auctioneer and "1" otherwise, matching
	 * updateMemberData.
	 */
	public static final String INSERT_MEMBER_DATA_SQL =
			"insert into member_data set member_id = ?, status = ?";

	public static final String INSERT_SELLER_DATA_SQL =
			"insert into seller_data set seller_id = ?";

	public static final String UPDATE_MEMBER_DATA_SQL =
			"update member_data set status = ? where member_id = ?";

	/**
	 * 28 columns and 28 placeholders; insertRegistration binds them in this exact column order.
	 */
	private static final String INSERT_REGISTRATION_SQL =
			"insert into registration (id_number, member_id, passwd, email, fullname," +
			" address_1, address_2, city, state, zip, country, company_name, day_phone, eve_phone, fax," +
			" ship_address_1, ship_address_2, ship_city, ship_state, ship_zip, ship_country, site_name," +
			" date_created, date_updated, last_access, on_file, newsletter, grade_score)" +
			" values(?,?,?,?,?,?,?,?,?,?,?,?," +
			"?,?,?,?,?,?,?,?,?,?,?,?," +
			"?,?,?,?)";

	/**
	 * 23 placeholders, with member_id last as the WHERE key; updateRegistration binds them in this
	 * order.
	 */
	private static final String UPDATE_REGISTRATION_SQL =
			"update registration set passwd = ?, email = ?, fullname = ?," +
			" address_1 = ?, address_2 = ?, city = ?, state = ?, zip = ?, country = ?," +
			" company_name = ?, day_phone = ?, eve_phone = ?, fax = ?," +
			" ship_address_1 = ?, ship_address_2 = ?, ship_city = ?, ship_state = ?," +
			" ship_zip = ?, ship_country = ?, site_name = ?, date_updated = ?," +
			" last_access = ?" +
			" where member_id = ?";

	public static final void insertMemberData(Connection connection,
		Auctioneer auctioneer) throws SQLException
	{
		PreparedStatement ps = null;

		try
		{
			ps = connection.prepareStatement(INSERT_MEMBER_DATA_SQL);
			ps.setString(1, auctioneer.getUsername());
			ps.setString(2, auctioneer.isActive() ? "0" : "1");
			ps.executeUpdate();
		}
		finally
		{
			ObjectDAO.closeStatement(ps);
		}
	}

	public static final void updateMemberData(Connection connection,
		Auctioneer auctioneer) throws SQLException
	{
		PreparedStatement ps = null;

		try
		{
			ps = connection.prepareStatement(UPDATE_MEMBER_DATA_SQL);
			ps.setString(1, auctioneer.isActive() ? "0" : "1");
			ps.setString(2, auctioneer.getUsername());
			ps.executeUpdate();
		}
		finally
		{
			ObjectDAO.closeStatement(ps);
		}
	}

	public static final void insertSellerData(Connection connection,
		Auctioneer auctioneer) throws SQLException
	{
		PreparedStatement ps = null;

		try
		{
			ps = connection.prepareStatement(INSERT_SELLER_DATA_SQL);
			ps.setString(1, auctioneer.getUsername());
			ps.executeUpdate();
		}
		finally
		{
			ObjectDAO.closeStatement(ps);
		}
	}

	public static final void insertRegistration(Connection connection,
			Auctioneer auctioneer) throws SQLException
	{
		PreparedStatement ps = null;

		try
		{
			ps = connection.prepareStatement(INSERT_REGISTRATION_SQL);
			// With i at 0, each index i + n is simply the n-th placeholder, so id_number is bound
			// as SQL NULL.
			int i = 0;
			ps.setNull(i + 1, java.sql.Types.INTEGER);	// ID number
			ps.setString(i + 2, auctioneer.getUsername());
			ps.setString(i + 3, auctioneer.getPassword());
			ps.setString(i + 4, auctioneer.getEmail());
			// fullname is first name, a space and last name; a null part is written as the text
			// "null" by Java string concatenation.
			ps.setString(i + 5, auctioneer.getFirstName() + " " + auctioneer.getLastName());
			ps.setString(i + 6, auctioneer.getAddress());
			ps.setString(i + 7, auctioneer.getAddress2());
			ps.setString(i + 8, auctioneer.getCity());
			ps.setString(i + 9, auctioneer.getState());
			ps.setString(i + 10, auctioneer.getZip());
			ps.setString(i + 11, auctioneer.getCountry());
			ps.setString(i + 12, auctioneer.getCompanyName());
			ps.setString(i + 13, auctioneer.getPhone());
			ps.setString(i + 14, auctioneer.getEveningPhone());
			ps.setString(i + 15, auctioneer.getFax());
			ps.setString(i + 16, auctioneer.getShippingAddress());
			ps.setString(i + 17, auctioneer.getShippingAddress2());
			ps.setString(i + 18, auctioneer.getShippingCity());
			ps.setString(i + 19, auctioneer.getShippingState());
			ps.setString(i + 20, auctioneer.getShippingZip());
			ps.setString(i + 21, auctioneer.getShippingCountry());
			ps.setString(i + 22, ""); // site name
			// One timestamp is used for date_created, date_updated and last_access, so all three
			// start equal. fromRS later reads date_created as seconds.
			long now = TimeUtil.now();
			ps.setLong(i + 23, now);
			ps.setLong(i + 24, now);
			ps.setLong(i + 25, now);
			// on_file, newsletter and grade_score all start at 0.
			ps.setInt(i + 26, 0);
			ps.setInt(i + 27, 0);
			ps.setInt(i + 28, 0);

			ps.executeUpdate();
		}
		finally
		{
			ObjectDAO.closeStatement(ps);
		}
	}

	public static final void updateRegistration(Connection connection,
		Auctioneer auctioneer) throws SQLException
	{
		PreparedStatement ps = null;

		try
		{
			ps = connection.prepareStatement(UPDATE_REGISTRATION_SQL);
			// With i at -1, i + 2 binds the first placeholder (passwd), and i + 24 binds the 23rd
			// (member_id).
			int i = -1;
			ps.setString(i + 2, auctioneer.getPassword());
			ps.setString(i + 3, auctioneer.getEmail());
			ps.setString(i + 4, auctioneer.getFirstName() + " " + auctioneer.getLastName());
			ps.setString(i + 5, auctioneer.getAddress());
			ps.setString(i + 6, auctioneer.getAddress2());
			ps.setString(i + 7, auctioneer.getCity());
			ps.setString(i + 8, auctioneer.getState());
			ps.setString(i + 9, auctioneer.getZip());
			ps.setString(i + 10, auctioneer.getCountry());
			ps.setString(i + 11, auctioneer.getCompanyName());
			ps.setString(i + 12, auctioneer.getPhone());
			ps.setString(i + 13, auctioneer.getEveningPhone());
			ps.setString(i + 14, auctioneer.getFax());
			ps.setString(i + 15, auctioneer.getShippingAddress());
			ps.setString(i + 16, auctioneer.getShippingAddress2());
			ps.setString(i + 17, auctioneer.getShippingCity());
			ps.setString(i + 18, auctioneer.getShippingState());
			ps.setString(i + 19, auctioneer.getShippingZip());
			ps.setString(i + 20, auctioneer.getShippingCountry());
			ps.setString(i + 21, ""); // site name
			// Here the timestamp is narrowed to int before binding date_updated and last_access,
			// while insertRegistration binds it as a long.
			int now = (int) TimeUtil.now();
			ps.setInt(i + 22, now);
			ps.setInt(i + 23, now);
			ps.setString(i + 24, auctioneer.getUsername());

			ps.executeUpdate();
		}
		finally
		{
			ObjectDAO.closeStatement(ps);
		}
	}

	/**
	 * Runs the three inserts in order. If one throws, the later ones are skipped and nothing
	 * already written is undone here.
	 */
	public static final void insertNewBidderInfo(Connection connection,
			Auctioneer auctioneer) throws SQLException
	{
		insertRegistration(connection, auctioneer);
		insertMemberData(connection, auctioneer);
		insertSellerData(connection, auctioneer);
	}

	/**
	 * Rewrites registration, then the member_data status. No seller_data row is touched on update.
	 */
	public static final void updateBidderInfo(Connection connection, Auctioneer auctioneer) throws SQLException
	{
		updateRegistration(connection, auctioneer);
		updateMemberData(connection, auctioneer);
	}

	/**
	 * Removes the username from registration, member_data, grade_scores, member_searches,
	 * payment_info and seller_data, in that order. Each statement is closed before the next is
	 * prepared, so the finally block only has the last one left open. If a delete throws, the
	 * tables after it are left unchanged.
	 */
	public static final void deleteBidderInfo(Connection connection, Auctioneer auctioneer) throws SQLException
	{
		PreparedStatement ps = null;

		try
		{
			// registration
			ps = connection.prepareStatement("DELETE FROM registration WHERE member_id = ?");
			ps.setString(1, auctioneer.getUsername());
			ps.executeUpdate();
			ps.close();

			// member data
			ps = connection.prepareStatement("DELETE FROM member_data WHERE member_id = ?");
			ps.setString(1, auctioneer.getUsername());
			ps.executeUpdate();
			ps.close();

			// grade scores
			ps = connection.prepareStatement ("DELETE FROM grade_scores WHERE member_id = ?");
			ps.setString (1, auctioneer.getUsername());
			ps.executeUpdate();
			ps.close();

			// member searches
			ps = connection.prepareStatement ("DELETE FROM member_searches WHERE member_id = ?");
			ps.setString (1, auctioneer.getUsername());
			ps.executeUpdate();
			ps.close();

			// payment info
			ps = connection.prepareStatement ("DELETE FROM payment_info WHERE member_id = ?");
			ps.setString (1, auctioneer.getUsername());
			ps.executeUpdate();
			ps.close();

			// seller data
			ps = connection.prepareStatement ("DELETE FROM seller_data WHERE seller_id = ?");
			ps.setString(1, auctioneer.getUsername());
			ps.executeUpdate();
		}
		finally
		{
			ObjectDAO.closeStatement(ps);
		}
	}
}
