package model.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Manages select and delete for the 
 * live_categories table.
 * 
 * @see model.dao.CategoryDAO
 */
public abstract class CategoriesDAO extends ObjectDAO 
{
	/**
	 * Category names only; every item_count is 0.
	 */
	public static List getAllCategories(Connection con, int auctionID) 
		throws SQLException 
	{
		return select(con, auctionID, false, null);
	}
	              
	/**
	 * Returns a list of all categories in a particular auction
	 * 
	 * @param auctionID The auction to be queried
	 * @param countItems Whether or not to count the number of items in each category
	 * @return A list containing a CategoryDAO object for each category.
	 * @throws SQLException
	 */
	public static List select(Connection con, int auctionID, boolean countItems, List countItemsAuctionStatus)
       	throws SQLException 
   	{
		return select(con, auctionID, countItems, countItemsAuctionStatus, null);
	}
	
	/**
	 * Returns a list of all categories in a particular auction
	 * 
	 * @param auctionID The auction to be queried
	 * @param countItems Whether or not to count the number of items in each category 
	 *                   for that auction.
	 * @param countItemsAuctionStatus If count items is true, auction status if a 
	 *                      list of the auction settings to pull data for. If it 
	 *                      is empty, then a count is done of all items in each 
	 *                      category.
	 * @param filterByDate Allows limiting the auctions counted by a date range.
	 * 
	 * @return A list containing a CategoryDAO object for each category.
	 * @throws SQLException
	 */
	public static List select(Connection con, int auctionID, boolean countItems, 
			List countItemsAuctionStatus, Date filterByDate) 
		throws SQLException 
	{
		// Only the day is kept, so the date filter counts auctions starting from midnight of that
		// day onward.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		List categories = null;
		// A zero or negative auction ID lists categories across all auctions.
		if(auctionID > 0) {
			// When the data auction differs, items are read under that ID and narrowed to this
			// auction through ring_auction_id.
			int dataAuctionId = AuctionDAO.getInventoryDataAuctionId(auctionID, con);
			if(!countItems) {
				// item_count is a constant 0 so getListFromRS finds every column it reads.
				categories = getListFromRS(con, 
						"select DISTINCT C.*, 0 as item_count from live_categories C, live_items I " +
						"where I.live_auction_id = " + (auctionID != dataAuctionId ? dataAuctionId : auctionID) +  
						(auctionID != dataAuctionId ? " and I.ring_auction_id = " + auctionID : "") +
						" AND I.category_id = C.category_id order by C.category_name");
			} else {
				// Counts items per category name, leaving out the 'All Items' category.
				categories = getListFromRS(con,
					"select c1.auction_id, c1.category_id, c1.category_name, count(*) as item_count " +
					"from live_categories c1, live_items i " +
					"where i.live_auction_id = " + (auctionID != dataAuctionId ? dataAuctionId : auctionID) +
					(auctionID != dataAuctionId ? " and i.ring_auction_id = " + auctionID : "") +
					" and i.category_id = c1.category_id " +
					"and c1.category_name <> 'All Items' group " +
					"by c1.auction_id, c1.category_name order by c1.category_name ");
			}
		} else {
			if(!countItems) {
				// DISTINCT with zeroed IDs merges same-named categories from different auctions
				// into one entry.
				categories = getListFromRS(con, 
		   				"SELECT DISTINCT 0 AS auction_id, 0 AS category_id, category_name, " +
                		"0 as item_count FROM live_categories WHERE category_name <> 'All Items' " +
                		"ORDER BY category_name");
			} else {
				// countItemsAuctionStatus must not be null on this path. An empty list counts
				// items in every auction status.
				if(countItemsAuctionStatus.isEmpty()) {
			    	categories = getListFromRS(con,
			    			"select 0 AS auction_id, 0 AS category_id, c1.category_name, count(*) as item_count " +
			    			"from live_categories c1, live_items i, live_auctions a " + 
			    			"where i.category_id = c1.category_id and i.live_auction_id = a.id_number "
			    			+ "and c1.category_name <> 'All Items' " +
							(filterByDate != null ? "and a.start_date_time >= '"+df.format(filterByDate)+"' " : "") +
			    			"group by c1.category_name order by c1.category_name ");
			    } else {
			    	// One placeholder per status, so three statuses give ?, ?, ? and getListFromRS
			    	// binds them as strings in list order.
			    	String status = "";
			        Iterator i = countItemsAuctionStatus.iterator();
			        while(i.hasNext()) {
			        	i.next();
			        	status += "?";
			            if(i.hasNext()) {
			            	status += ", ";
			            }
					}
			        categories = getListFromRS(con,
				    		"select 0 AS auction_id, 0 AS category_id, c1.category_name, count(*) as item_count " +
				    		"from live_categories c1, live_items i, live_auctions a " + 
				    		"where i.category_id = c1.category_id "
				    		+ "and c1.category_name <> 'All Items' " +
				    		"and i.live_auction_id = a.id_number " +
							"and a.auction_status IN " + 
				    		"(" + status + ") "  +       		
							(filterByDate != null ? "and a.start_date_time >= '"+df.format(filterByDate)+"' " : "") +
							"group by c1.category_name order by c1.category_name ",
							countItemsAuctionStatus);			    	
				}
			}
		}
		return categories;
	}
	
	/**
	 * Given a SQL statement, returns a List of CategoryDAOs
	 * 
	 * @throws SQLException
	 */
	protected static List getListFromRS(Connection con, String sql)
		throws SQLException
	{
		return getListFromRS(con, sql, null);
	}
	
	/**
	 * Given a SQL statement, with optional parameters returns a List of CategoryDAOs
	 * 
	 * @throws SQLException
	 */
	protected static List getListFromRS(Connection con, String sql, List params) 
		throws SQLException 
	{
		ResultSet rs = null;
		PreparedStatement stmt = null;
		List categories = new Vector();
		try {
			stmt = con.prepareStatement(sql);
			if(params != null) {
				for(int i=0;i<params.size();i++) 
					stmt.setString(i+1, (String)params.get(i));
			}
			rs = stmt.executeQuery();
			while(rs.next()) {
				CategoryDAO cdao = new CategoryDAO();
				cdao.setId(rs.getInt("category_id"));
				cdao.setAuctionId(rs.getInt("auction_id"));
                cdao.setCategoryName(rs.getString("category_name"));
				cdao.setItemCount(rs.getInt("item_count"));
				categories.add(cdao);
			}
		} finally {
			closeStatement(stmt);
			closeResultSet(rs);
		}
		return categories;
	}

	/**
	 * Deletes all categories for the
	 * auction passed in.
	 * 
	 * @param auctionID
	 * @throws SQLException
	 */
	public static void deleteCategories(Connection con, int auctionID) 
		throws SQLException 
	{
		Statement stmt = null;
		try {
			stmt = con.createStatement();
			stmt.executeUpdate("delete from live_categories where auction_id = "+auctionID);
		} finally {
			closeStatement(stmt);
		}
	}
}
