/*
 * Keeps a counter of bidder numbers for each auction in live_bidder_number, a row holding a
 * starting number and the next number to issue. newAuction and update create or reset the row,
 * getNextBidderNumber, getRandomBidderNumber and verifyBidderNumber draw numbers from it and check
 * live_bidders for clashes, and delete drops the row. Counter steps use MySQL's
 * LAST_INSERT_ID(expr): the UPDATE stores a value per connection that a later SELECT
 * LAST_INSERT_ID() reads back, so both statements must share one Connection. The caller owns the
 * Connection; each method closes only its own statements.
 */
package model.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import garlavan.shared.constants.DaoConstants;

public class BidderNumberDAO implements DaoConstants 
{    

    /**
     * Probes by selecting the three columns the other methods use; any SQLException, whether a
     * missing table or column or another failure, is reported as false rather than thrown.
     */
    public static boolean isSupported(Connection con) throws SQLException
    {
        PreparedStatement st = null;
        ResultSet rs = null;
        
        try
        {
            // LIMIT 1 keeps the probe cheap; no row is read, only the statement's success counts.
            st = con.prepareStatement("SELECT auction_id, starting_bidder_number, next_bidder_number FROM live_bidder_number LIMIT 1");
            
            rs = st.executeQuery();
            
            return true;
        }
        catch (SQLException e)
        {
            // do nothing, the table isn't supported
            return false;
        }
        finally
        {
            ObjectDAO.closeResultSet(rs);
            ObjectDAO.closeStatement(st);
        }
    }

    /**
     * Inserts a starting bidder number for an auction if none exists yet,
     * otherwise updates it when it changed and no higher number was issued.
     */
    public static void update(Connection con, int auctionID, int startingBidderNumber) throws SQLException
    {
        PreparedStatement st = null;
        ResultSet rs = null;
        
        try
        {
            st = con.prepareStatement("SELECT auction_id, starting_bidder_number, next_bidder_number FROM live_bidder_number WHERE auction_id = ?");
            st.setInt(1, auctionID);
            rs = st.executeQuery();
            
            if (rs.next())
            {
                int oldStartingBidderNumber = rs.getInt("starting_bidder_number");
                int nextBidderNumber = rs.getInt("next_bidder_number");
                // Both values are read before closing, because st is then reassigned to the
                // UPDATE.
                ObjectDAO.closeResultSet(rs);
                ObjectDAO.closeStatement(st);
                // The start moves only when it differs and the counter has not reached it: with
                // start 100 and next 105, a new start of 200 resets both to 200, while 103 or 50
                // leaves the row as is, so the counter only ever moves forward here.
                if (oldStartingBidderNumber != startingBidderNumber && nextBidderNumber < startingBidderNumber)
                {
                    st = con.prepareStatement(
                        "UPDATE live_bidder_number " +
                        "SET starting_bidder_number = ?, " +
                        "next_bidder_number = ? " +
                        "WHERE auction_id = ?");
                    st.setInt(1, startingBidderNumber);
                    // Next is reset to the start, so the first number issued afterwards is the new
                    // start.
                    st.setInt(2, startingBidderNumber);
                    st.setInt(3, auctionID);
                    
                    st.executeUpdate();
                }
            }
            else
            {
                ObjectDAO.closeResultSet(rs);
                ObjectDAO.closeStatement(st);
                // MySQL's INSERT ... SET form; next equals the start so the start is the first
                // number issued.
                st = con.prepareStatement("INSERT INTO live_bidder_number SET auction_id = ?, starting_bidder_number = ?, next_bidder_number = ?");
                st.setInt(1, auctionID);
                st.setInt(2, startingBidderNumber);
                st.setInt(3, startingBidderNumber);
                st.executeUpdate();
            }
        }
        finally
        {
            ObjectDAO.closeResultSet(rs);
            ObjectDAO.closeStatement(st);
        }
    }
    
    public static void delete(Connection con, int auctionID) throws SQLException
    {
        PreparedStatement st = null;
        
        try
        {
            st = con.prepareStatement("DELETE FROM live_bidder_number WHERE auction_id = ?");
            st.setInt(1, auctionID);
            st.executeUpdate();
        }
        finally
        {
            ObjectDAO.closeStatement(st);
        }
    }
    
    /**
     * Returns true only if a row was inserted; with INSERT IGNORE a row the database rejects as a
     * duplicate counts as zero rows and gives false.
     */
    public static boolean newAuction(Connection con, int auctionID, int startingBidderNumber) throws SQLException
    {
        PreparedStatement st = null;
        
        int updated = 0;
        try
        {
            // A start of 0 copies the starting and next numbers from the row with auction_id 0; if
            // that row is absent nothing is inserted and false is returned.
            if (startingBidderNumber == 0)
            {
                st = con.prepareStatement("INSERT IGNORE INTO live_bidder_number (SELECT ? AS auction_id, starting_bidder_number, next_bidder_number FROM live_bidder_number WHERE auction_id = 0)");
                st.setInt(1, auctionID);

                updated = st.executeUpdate();
            }
            else
            {
                st = con.prepareStatement("INSERT IGNORE INTO live_bidder_number SET auction_id = ?, starting_bidder_number = ?, next_bidder_number = ?");
                st.setInt(1, auctionID);
                st.setInt(2, startingBidderNumber);
                st.setInt(3, startingBidderNumber);
                
                updated = st.executeUpdate();
            }
        }
        finally
        {
            ObjectDAO.closeStatement(st);
        }
        
        return (updated > 0);
    }
    
    public static int getNextBidderNumber(Connection con, int auctionID) throws SQLException
    {
        PreparedStatement st = null;
        ResultSet rs = null;
        
        try
        {
            // LAST_INSERT_ID(next_bidder_number) stores the current value before the second
            // assignment increments it, since MySQL applies single-table UPDATE assignments left
            // to right: next 105 stores 105 and leaves 106. Zero rows means the auction has no
            // row, giving 0.
            st = con.prepareStatement("UPDATE live_bidder_number SET next_bidder_number = LAST_INSERT_ID(next_bidder_number), next_bidder_number = next_bidder_number + 1 WHERE auction_id = ?");
            st.setInt(1, auctionID);
            
            if (st.executeUpdate() < 1) return 0;
            
            ObjectDAO.closeStatement(st);
            
            // Reads the value stored by the UPDATE above; it is per connection, so this must use
            // the same Connection.
            st = con.prepareStatement("SELECT LAST_INSERT_ID()");
            rs = st.executeQuery();
            
            if (rs.next())
            {
                int bidderNumber = rs.getInt(1);
                
                ObjectDAO.closeResultSet(rs);
                ObjectDAO.closeStatement(st);
                
                st = con.prepareStatement("SELECT * FROM live_bidders WHERE bidder_auction_id = ? AND bidder_number = ?");
                st.setInt(1, auctionID);
                st.setInt(2, bidderNumber);
                rs = st.executeQuery();
                
                // The counter has already advanced, so a number found in live_bidders is skipped
                // rather than retried and the method returns 0.
                if (!rs.next())
                {
                    return bidderNumber;
                }
            }
            
            return 0;
        }
        finally
        {
            ObjectDAO.closeResultSet(rs);
            ObjectDAO.closeStatement(st);
        }
    }

    public static int getRandomBidderNumber(Connection con, int auctionID) throws SQLException
    {
        PreparedStatement st = null;
        ResultSet rs = null;
        
        try
        {
            // Draws from next up to below 9999: with next 100 and RAND() 0.5, FLOOR(100 + 0.5 *
            // 9899) gives 5049. The counter itself is left unchanged.
            st = con.prepareStatement("SELECT FLOOR(next_bidder_number + RAND() * (9999 - next_bidder_number)) FROM live_bidder_number WHERE auction_id = ?");
            st.setInt(1, auctionID);
            rs = st.executeQuery();
            
            if (rs.next())
            {
                int bidderNumber = rs.getInt(1);
                
                ObjectDAO.closeResultSet(rs);
                ObjectDAO.closeStatement(st);
                
                st = con.prepareStatement("SELECT * FROM live_bidders WHERE bidder_auction_id = ? AND bidder_number = ?");
                st.setInt(1, auctionID);
                st.setInt(2, bidderNumber);
                rs = st.executeQuery();
                
                // A taken number gives 0 rather than a second draw.
                if (!rs.next())
                {
                    return bidderNumber;
                }
            }
            
            return 0;
        }
        finally
        {
            ObjectDAO.closeResultSet(rs);
            ObjectDAO.closeStatement(st);
        }
    }
    
    /**
     * For a number in [start, next], the first UPDATE issues the counter's current next value and
     * advances it, returning that value rather than the supplied one: start 100, next 105, number
     * 103 returns 105 and leaves next at 106.
     */
    public static int verifyBidderNumber(Connection con, int auctionID, int bidderNumber) throws SQLException
    {
        PreparedStatement st = null;
        ResultSet rs = null;
        
        try
        {
            st = con.prepareStatement(
                "UPDATE live_bidder_number " +
                "SET next_bidder_number = LAST_INSERT_ID(next_bidder_number), " +
                "next_bidder_number = next_bidder_number + 1 " +
                "WHERE auction_id = ? AND " +
                "next_bidder_number >= ? AND " +
                "starting_bidder_number <= ?");
            st.setInt(1, auctionID);
            st.setInt(2, bidderNumber);
            st.setInt(3, bidderNumber);

            
            if (st.executeUpdate() < 1) // Didn't find the bidder number
            {
                ObjectDAO.closeStatement(st);
                // Otherwise a number at or beyond the counter moves next to number + 1, e.g. next
                // 105 and number 120 leaves next 121, and the supplied number is returned; a
                // number below the start matches neither UPDATE and also comes back unchanged.
                st = con.prepareStatement(
                    "UPDATE live_bidder_number " +
                    "SET next_bidder_number = LAST_INSERT_ID(? + 1) " +
                    "WHERE auction_id = ? AND " +
                    "next_bidder_number <= ? AND " +
                    "starting_bidder_number <= ?");
                st.setInt(1, bidderNumber);
                st.setInt(2, auctionID);
                st.setInt(3, bidderNumber);
                st.setInt(4, bidderNumber);
                
                if (st.executeUpdate() < 1)
                {
                    return bidderNumber;
                }
                return bidderNumber; // the next number is now past it
            }
            ObjectDAO.closeStatement(st);
            
            // Reads back the counter value stored by the first UPDATE.
            st = con.prepareStatement("SELECT LAST_INSERT_ID()");
            rs = st.executeQuery();
            
            if (rs.next())
            {
                return rs.getInt(1);
            }
            
            return bidderNumber;
        }
        finally
        {
            ObjectDAO.closeResultSet(rs);
            ObjectDAO.closeStatement(st);
        }
    }
}
