package model.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import garlavan.shared.model.BidderItem;
import garlavan.shared.model.Lot;

/**
 * Manages selects, inserts, and deletes for the member_items
 * table.
 * <p>
 * To determine if the table is in use, call the isSupported method.
 * 
 */
public class BidderItemDAO 
{
    /**
     * Rows come newest auction first. Within an auction, 0+ makes item_id sort as a number, so
     * item 2 comes before item 10.
     */
    private static final String SELECT_ALL_SQL =
        "SELECT I.*" +
        "FROM live_auctions A, live_items I, member_items BI " +
        "WHERE A.id_number = I.live_auction_id AND " +
        "      BI.auction_id = A.id_number AND BI.item_id = I.item_number AND " +
        "      BI.member_id = ? " +
        "ORDER BY A.start_date_time DESC, 0+I.item_id";
    
    /**
     * Callers append one placeholder per item ID and then the suffix. The member ID is always
     * parameter 1.
     */
    private static final String SELECT_BY_LOT_SQL_PREFIX =
        "SELECT item_id FROM member_items " +
        "WHERE member_id = ? AND item_id IN (";
    private static final String SELECT_BY_LOT_SQL_SUFFIX = ")";
    
    private static final String SELECT_ITEM_IDS_SQL =
        "SELECT item_id FROM member_items " +
        "WHERE member_id = ?";
    
    private static final String CHECK_SQL =
        "SELECT item_id FROM member_items " +
        "WHERE member_id = ? AND auction_id = ? AND item_id = ?";
    
    /**
     * INSERT IGNORE makes a repeated insert a silent no-op instead of an error wherever it would
     * duplicate a unique key on the table.
     */
    private static final String INSERT_SQL =
        "INSERT IGNORE INTO member_items (member_id, auction_id, item_id) " +
        "VALUES (?, ?, ?)";
    
    /**
     * Matches on member and item only, so the item is removed for every auction it was tracked
     * under.
     */
    private static final String DELETE_SQL =
        "DELETE FROM member_items " +
        "WHERE member_id = ? AND item_id = ?";
    
    /**
     * DISTINCT lists each external ID once even when several tracked rows share it. Items without
     * an external ID are left out, and the result order is not fixed.
     */
    private static final String EXTERNAL_IDS_SQL =
        "SELECT DISTINCT I.external_id " +
        "FROM live_items I, member_items MI " +
        "WHERE I.item_number = MI.item_id AND MI.member_id = ? AND " +
        "I.external_id IS NOT NULL";
    
    /**
     * Checks whether the member_item table is supported in the current database.
     * 
     * @param connection - The Connection to use.
     * @return true if the table is supported, false if not.
     */
    public static boolean isSupported(Connection connection)
    {
        // Any failure of the probe query reports false, not only a missing table.
        boolean result = false;
        Statement st = null;
        ResultSet rs = null;
        
        try
        {
            st = connection.createStatement();
            rs = st.executeQuery("SELECT * FROM member_items LIMIT 1");
            result = true;
        }
        catch (Exception e)
        {
            // do nothing; the table isn't supported.
        }
        finally
        {
            ObjectDAO.closeStatement(st);
            ObjectDAO.closeResultSet(rs);
        }
        
        return result;
    }
    
    /**
     * Returns the list of bidder items for a particular bidder.
     * Each record is represented by a BidderItem object.
     * 
     * @param connection - The Connection to be used.
     * @param memberID - The member ID of the bidder.
     * @return A list of BidderItem objects.
     * @throws SQLException
     */
    public static List select(Connection connection, String memberID)
        throws SQLException
    {
        PreparedStatement ps = null;
        ResultSet rs = null;
        List bidderItems = new ArrayList();
        
        try
        {
            ps = connection.prepareStatement(SELECT_ALL_SQL);
            ps.setString(1, memberID);
            rs = ps.executeQuery();
            
            while (rs.next())
            {
                // The auction ID comes from the item row itself, not from member_items.
                int auctionID = rs.getInt("live_auction_id");
                Lot lot = LotDAO.readFromResultSet(rs);
                
                bidderItems.add(new BidderItem(memberID, auctionID, lot));
            }
        }
        finally
        {
            ObjectDAO.closeStatement(ps);
            ObjectDAO.closeResultSet(rs);
        }
        
        return bidderItems;
    }
    
    /**
     * Returns the list of item IDs for a particular bidder.
     * 
     * @param connection - The Connection to be used.
     * @param memberID - The member ID of the bidder.
     * @return A list of Integers with one number per item.
     * @throws SQLException
     */
    public static Set selectItemIds(Connection connection, String memberID)
        throws SQLException
    {
        PreparedStatement ps = null;
        ResultSet rs = null;
        // A set, so an item tracked under more than one auction appears once.
        Set itemIds = new HashSet();
        
        try
        {
            ps = connection.prepareStatement(SELECT_ITEM_IDS_SQL);
            ps.setString(1, memberID);
            rs = ps.executeQuery();
            
            while (rs.next())
            {
                int itemID = rs.getInt("item_id");
                itemIds.add(new Integer(itemID));
            }
        }
        finally
        {
            ObjectDAO.closeStatement(ps);
            ObjectDAO.closeResultSet(rs);
        }
        
        return itemIds;
    }

    /**
     * Checks whether a single item ID is in the tracker list for
     * the given member.
     * 
     * @param connection The connection to be used.
     * @param memberID The member to be checked.
     * @param itemID The ID of the item to be checked.
     * @return true if the item is in the member's tracker list, false if not.
     * @throws SQLException
     */
    public static boolean select(
        Connection connection, String memberID, int itemID)
        throws SQLException
    {
        PreparedStatement ps = null;
        ResultSet rs = null;
        
        try
        {
            // Single-item form of the IN query. Unlike isTracking it ignores the auction, so a
            // match in any auction counts.
            String sql = SELECT_BY_LOT_SQL_PREFIX + "?" + SELECT_BY_LOT_SQL_SUFFIX;
            ps = connection.prepareStatement(sql);
            ps.setString(1, memberID);
            ps.setInt(2, itemID);
            rs = ps.executeQuery();
            
            return rs.next();
        }
        finally
        {
            ObjectDAO.closeStatement(ps);
            ObjectDAO.closeResultSet(rs);
        }
    }
    
    /**
     * Checks which items from a list are in the tracker list for
     * the given member.
     * 
     * @param connection The connection to be used.
     * @param memberID The member to be checked.
     * @param lots The list of Lot objects to be checked.
     * @return A list of integers for the item IDs in the lot list that
     *         match what's in the tracker.
     * @throws SQLException
     */
    public static List select(
        Connection connection, String memberID, List lots)
        throws SQLException
    {
        PreparedStatement ps = null;
        ResultSet rs = null;
        List itemIds = new ArrayList();
        
        // An empty list returns an empty list without querying, since an empty IN () is not valid
        // SQL.
        if (!lots.isEmpty())
        {
            try
            {
                // One placeholder per lot in the IN list
                String sql = SELECT_BY_LOT_SQL_PREFIX;
                // Builds the placeholder list; for example, three lots give IN (?,?,?).
                for (Iterator i = lots.iterator(); i.hasNext(); )
                {
                    i.next();
                    
                    sql += "?";
                    if (i.hasNext()) sql += ",";
                }
                sql += SELECT_BY_LOT_SQL_SUFFIX;
                ps = connection.prepareStatement(sql);
                ps.setString(1, memberID);
                
                // Binding starts at 2 because parameter 1 holds the member ID. This loop must walk
                // the list in the same order and count as the one that built the placeholders, so
                // three lots bind indexes 2, 3 and 4.
                int index = 2;
                for (Iterator i = lots.iterator(); i.hasNext(); )
                {
                    Lot lot = (Lot)i.next();
                    ps.setInt(index, lot.getId());
                    
                    index++;
                }
                rs = ps.executeQuery();
                
                while (rs.next())
                {
                    itemIds.add(new Integer(rs.getInt("item_id")));
                }
            }
            finally
            {
                ObjectDAO.closeStatement(ps);
                ObjectDAO.closeResultSet(rs);
            }
        }
        
        return itemIds;
    }
    
    /**
     * Checks whether a particular member is tracking a particular item.
     * 
     * @param connection The Connection to use.
     * @param memberID The member ID to check.
     * @param itemID The item ID to check.
     * @return true if the member is tracking the item, false if not.
     */
    public static boolean isTracking(
        Connection connection, String memberID, int auctionID, int itemID)
        throws SQLException
    {
        PreparedStatement ps = null;
        ResultSet rs = null;
        
        try
        {
            // Unlike the single-item select, a match here also requires the auction ID.
            ps = connection.prepareStatement(CHECK_SQL);
            ps.setString(1, memberID);
            ps.setInt(2, auctionID);
            ps.setInt(3, itemID);
            
            rs = ps.executeQuery();
            
            return rs.next();
        }
        finally
        {
            ObjectDAO.closeResultSet(rs);
            ObjectDAO.closeStatement(ps);
        }
    }
    
    /**
     * Inserts a new item into the member_items table.
     * 
     * @param connection The Connection to use.
     * @param memberID The member ID of the bidder.
     * @param auctionID The auction ID of the item.
     * @param itemID The item ID of the item.
     */
    public static void insert(
        Connection connection, String memberID,
        int auctionID, int itemID)
        throws SQLException
    {
        PreparedStatement ps = null;
        
        try
        {
            ps = connection.prepareStatement(INSERT_SQL);
            ps.setString(1, memberID);
            ps.setInt(2, auctionID);
            ps.setInt(3, itemID);
            
            ps.executeUpdate();
        }
        finally
        {
            ObjectDAO.closeStatement(ps);
        }
    }
    
    /**
     * Deletes an item from the member_items table.
     * 
     * @param connection The Connection to use.
     * @param memberID The member ID of the bidder.
     * @param itemID The item ID of the item.
     */
    public static void delete(
        Connection connection, String memberID, int itemID)
        throws SQLException
    {
        PreparedStatement ps = null;
        
        try
        {
            ps = connection.prepareStatement(DELETE_SQL);
            ps.setString(1, memberID);
            ps.setInt(2, itemID);
            
            ps.executeUpdate();
        }
        finally
        {
            ObjectDAO.closeStatement(ps);
        }
    }
    
    /**
     * Returns a list of third-party external IDs for the tracked items
     * for the given member ID.
     * 
     * @param connection The Connection to be used.
     * @param memberID The member ID to query.
     * @return A List of strings containing the external IDs.
     * @throws SQLException
     */
    public static List<String> selectExternalIds(
        Connection connection, String memberID)
        throws SQLException
    {
        PreparedStatement ps = null;
        ResultSet rs = null;
        List<String> externalIds = new ArrayList<String>();
        
        try
        {
            ps = connection.prepareStatement(EXTERNAL_IDS_SQL);
            ps.setString(1, memberID);
            
            rs = ps.executeQuery();
            
            while (rs.next())
            {
                externalIds.add(rs.getString(1));
            }
        }
        finally
        {
            ObjectDAO.closeResultSet(rs);
            ObjectDAO.closeStatement(ps);
        }
        
        return externalIds;
    }
}
