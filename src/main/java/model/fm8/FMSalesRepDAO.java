/*
 * Loads every SalesRep row and adds each to the auction passed in; the query has no auction
 * condition, so each auction receives the full list.
 */
package model.fm8;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A sales representative; lots point to one with "zk.SalesRepID".
 */
public class FMSalesRepDAO extends FM8ObjectDAO {

	public FMSalesRepDAO(ResultSet rs) throws SQLException {
		super(rs);
	}

	public int getSerialNumber() {
		// The serial is read as a double and cut toward zero, so 15.0 gives 15.
		return (int)getDouble("zk.RecordSerial");
	}

	public String getName() {
		return getString("Name");
	}

	public String getEmail() {
		return getString("Email");
	}

	public String getPhone() {
		return getString("Phone");
	}

	public static void retrieveSalesReps(Connection connection, FMAuctionDAO auction) throws SQLException {
		String sql = "SELECT \"zk.RecordSerial\", Name, Email, Phone FROM SalesRep";
		PreparedStatement st = connection.prepareStatement(sql);
		ResultSet rs = st.executeQuery();
		while(rs.next()) {
			FMSalesRepDAO salesRep = new FMSalesRepDAO(rs);
			auction.addSalesRep(salesRep);
		}
		rs.close();
		st.close();
	}
}
