/*
 * Static JDBC helpers for the live_approved_bidders table: a probe that reports whether the table
 * can be queried at all, a lookup of one bidder by user id, and an insert that stamps a bidder
 * with the current time. Every method works on the caller's Connection and closes only the
 * statements and result sets it opened, through ObjectDAO.
 */
package model.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

public class ApprovedBiddersDAO {

    public static boolean supportsAutoApproval(Connection con) {
        boolean result = false;
        Statement st = null;
        ResultSet rs = null;

        try {
            st = con.createStatement();
            rs = st.executeQuery("SELECT * FROM live_approved_bidders");
            // Reached only if the query ran; any exception, such as a missing table, skips this
            // and leaves result false, and no rows are ever read.
            result = true;
        } catch (Exception e) {
            // table not available, so auto approval is not supported
        } finally {
            ObjectDAO.closeResultSet(rs);
            ObjectDAO.closeStatement(st);
        }

        return result;
    }

    public static boolean isApproved(Connection con, String bidderUserId) throws SQLException {
        String sql = "SELECT * FROM live_approved_bidders WHERE bidder_user_id = ?";

        PreparedStatement stmt = null;
        ResultSet rss = null;

        try {
            stmt = con.prepareStatement(sql);
            stmt.setString(1, bidderUserId);
            rss = stmt.executeQuery();

            if (!rss.next()) {
                return false;
            }
        } finally {
            ObjectDAO.closeResultSet(rss);
            ObjectDAO.closeStatement(stmt);

        }
        return true;
    }

    public static boolean approve(Connection con, String bidderUserId) throws SQLException {
        String sql = "INSERT INTO live_approved_bidders SET bidder_user_id = ?, approved_date = ?";

        PreparedStatement stmt = null;

        try {
            stmt = con.prepareStatement(sql);
            stmt.setString(1, bidderUserId);
            stmt.setTimestamp(2, new Timestamp(System.currentTimeMillis()));

            // A row count of zero or less reports false, while SQL errors propagate to the caller
            // instead.
            if (stmt.executeUpdate() <= 0) {
                return false;
            }
        } finally {
            ObjectDAO.closeStatement(stmt);
        }
        return true;
    }
}
