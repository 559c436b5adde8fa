package model.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import garlavan.shared.constants.DaoConstants;
import garlavan.shared.model.Lot;
import garlavan.shared.model.SalesData;

/**
 * Static helpers over live_sales_data. Each method works on the caller's connection and closes
 * only the statements and result sets it opens, never the connection.
 */
public class SalesDataDAO implements DaoConstants {

  /**  Query for retreiving sales records of an auction, with bidder columns.  */
  public static final String SELECT_BY_AUCTION_ID_SQL = "SELECT S.*, I.serial_number, I.item_id, I.reserve, I.surcharge, B.bidder_user_id, B.member_id "
    + "FROM live_sales_data S "
    + "LEFT OUTER JOIN live_bidders B ON B.bidder_id = S.bidder_id "
    + "INNER JOIN live_items I ON (I.item_number = S.live_item_id AND I.live_auction_id = S.live_auction_id) "
    + "WHERE S.live_auction_id = ?";

  /**  Query for retreiving sales records of an auction within a range of lot numbers.  */
  public static final String SELECT_BY_AUCTION_ID_FROM_TO_SQL = "SELECT S.*, I.serial_number, I.item_id, I.reserve, I.surcharge, B.bidder_user_id, B.member_id "
    + "FROM live_sales_data S "
    + "LEFT OUTER JOIN live_bidders B ON B.bidder_id = S.bidder_id "
    + "INNER JOIN live_items I ON (I.item_number = S.live_item_id AND I.live_auction_id = S.live_auction_id) "
    + "WHERE S.live_auction_id = ? "
    + "AND (I.item_id_order BETWEEN ? AND ?)";

  /**  Constant for basic records query returning bidder columns.  For use with records that aren't combined, ordered by lot number. */
  public static final String SELECT_BY_LOT_IDS_SQL_PREFIX = "SELECT S.*, I.serial_number, I.item_id, I.reserve, I.surcharge, B.bidder_user_id, B.member_id "
    + "FROM live_sales_data S "
    + "LEFT OUTER JOIN live_bidders B ON (B.bidder_id = S.bidder_id) "
    + "INNER JOIN live_items I ON (I.item_number = S.live_item_id AND I.live_auction_id = S.live_auction_id) "
    + "WHERE S.is_live = 0 "
    + "AND I.item_number IN (";
  /**
   * Closes the IN list opened by the prefix. Rows are sorted by item_id_order, and within one lot
   * by price from highest to lowest.
   */
  public static final String SELECT_BY_LOT_IDS_SQL_SUFFIX = ") "
    + "ORDER BY I.item_id_order, price DESC";

  /**  Constant for basic records query returning bidder columns.  For use with combined records. */
  public static final String SELECT_BY_COMBINED_ID_SQL = "SELECT S.*, I.serial_number, I.item_id, I.reserve, I.surcharge, B.bidder_user_id, B.member_id "
    + "FROM live_sales_data S "
    + "LEFT OUTER JOIN live_bidders B ON (B.bidder_id = S.bidder_id) "
    + "INNER JOIN live_items I ON (I.item_number = S.live_item_id AND I.live_auction_id = S.live_auction_id) "
    + "WHERE I.live_auction_id = ? "
    + "AND S.combined_id = ? "
    + "AND is_live = ? "
    + "ORDER BY I.item_id_order";

  // Static defs for sales_data inserts.
  public static final String INSERT_SQL = "INSERT INTO live_sales_data (sales_id, live_auction_id, live_item_id, live_auction_type, quantity, combined_id, price, bidder_id, is_live, bidder_number) "
    + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
  /**
   * Used only when isFMIDSupported finds an fm_id column; its eleven columns must match the eleven
   * parameters bound in insert.
   */
  public static final String INSERT_FMID_SQL = "INSERT INTO live_sales_data (sales_id, live_auction_id, live_item_id, live_auction_type, quantity, combined_id, price, bidder_id, is_live, bidder_number, fm_id) "
    + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

  /**  Deletes all non-live sales records of an auction.  */
  public static final String DELETE_BY_AUCTION_ID_SQL = "DELETE FROM live_sales_data WHERE live_auction_id = ? AND is_live = 0";

  /**  Finds the next combined_id to use within an auction.  */
  private static final String NEXT_COMBINED_ID_SQL = "SELECT MAX(combined_id)+1 FROM live_sales_data WHERE live_auction_id = ?";

  /**
   * Populates a SalesData object from a ResultSet pointing to the row of data.
   * @param rs ResultSet
   * @return SalesData
   * @throws SQLException
   */
  protected static final SalesData readFromResultSet(final ResultSet rs) throws SQLException {
    // Columns are read by name, so every query passed in must select the joined item_id, reserve,
    // surcharge, serial_number, member_id and bidder_user_id. The bidder columns come from a LEFT
    // OUTER JOIN, so with no matching bidder getInt gives 0 for member_id and getString gives null
    // for bidder_user_id.
    final SalesData salesData = new SalesData();
    salesData.setId(               rs.getInt(    "sales_id"           ));
    salesData.setAuctionId(        rs.getInt(    "live_auction_id"    ));
    salesData.setItemId(           rs.getInt(    "live_item_id"       ));
    salesData.setLotType(          rs.getString( "live_auction_type"  ));
    salesData.setQuantity(         rs.getInt(    "quantity"           ));
    salesData.setCombinedId(       rs.getInt(    "combined_id"        ));
    salesData.setPrice(            rs.getDouble( "price"              ));
    salesData.setLotId(            rs.getString( "item_id"            ));
    salesData.setMemberId(         rs.getInt(    "member_id"          ));
    salesData.setBidderId(         rs.getInt(    "bidder_id"          ));
    salesData.setBidderUserId(     rs.getString( "bidder_user_id"     ));
    salesData.setLive(             rs.getBoolean("is_live"            ));
    salesData.setBidderNumber(     rs.getString( "bidder_number"      ));
    salesData.setReserve(          rs.getDouble( "reserve"            ));
    salesData.setSurcharge(        rs.getDouble( "surcharge"          ));
    salesData.setSerialNumber(     rs.getDouble( "serial_number"      ));
    
    // The fm_id column is optional.
    try{
    	// If the result has no fm_id column, getString throws and the exception is swallowed,
    	// leaving the FMID as SalesData sets it by default.
    	salesData.setFMID(rs.getString("fm_id"));
    }
    catch(Exception e){}
    
    return salesData;
  }

  /**
   * Gets all sales related to an auctionId.
   * @param con Connection
   * @return List
   * @throws SQLException
   */
  public static List<SalesData> selectByAuctionId(final Connection con, final int auctionId) throws SQLException {
    // Null bounds fail the range test below, so this returns every sales row of the auction.
    return selectByAuctionId(con,auctionId,null,null);
  }

  /**
   * Gets all sales related to an auctionId, limited to a lot number range when both bounds are given.
   * @param con Connection
   * @return List
   * @throws SQLException
   */
  public static List<SalesData> selectByAuctionId(final Connection con, final int auctionId, final String lotNumberFrom, final String lotNumberTo) throws SQLException {
    PreparedStatement ps = null;
    ResultSet rs = null;
    final List<SalesData> salesRecords = new ArrayList<SalesData>();
    try {
      // Both bounds must be non-null and non-empty; if only one is given, no range filter is
      // applied at all.
      if (lotNumberFrom != null && lotNumberTo != null && !"".equals(lotNumberFrom) && !"".equals(lotNumberTo)) {

        double idOrderFrom = 0D;
        double idOrderTo = Double.MAX_VALUE;

        // The range is compared on item_id_order rather than on the lot text. BETWEEN includes
        // both ends, and a from value greater than the to value matches no rows.
        idOrderFrom = Lot.toItemIdOrder(lotNumberFrom).doubleValue();
        idOrderTo = Lot.toItemIdOrder(lotNumberTo).doubleValue();

        ps = con.prepareStatement(SELECT_BY_AUCTION_ID_FROM_TO_SQL);
        ps.setInt(1, auctionId);
        ps.setDouble(2, idOrderFrom);
        ps.setDouble(3, idOrderTo);
      }
      else {
        ps = con.prepareStatement(SELECT_BY_AUCTION_ID_SQL);
        ps.setInt(1, auctionId);
      }
      rs = ps.executeQuery();
      while (rs.next()) {
        final SalesData salesData = readFromResultSet(rs);
        salesRecords.add(salesData);
      }
      return salesRecords;
    }
    finally {
      ObjectDAO.closeStatement(ps);
      ObjectDAO.closeResultSet(rs);
    }
  }

  /**
   * Retrieves sales records for a single lot.
   * @param con Connection
   * @param lot Lot
   * @return List
   * @throws SQLException
   */
  public static List selectByLot(final Connection con, final Lot lot) throws SQLException {
    final List ids = new ArrayList();
    ids.add(new Integer(lot.getId()));
    return selectByLotIdsList(con, ids);
  }

  /**
   * Retrieves only the sales records for a set of lots.
   * @param con Connection
   * @param lots List
   * @return List
   * @throws SQLException
   */
  public static List selectByLots(final Connection con, final List lots) throws SQLException {
    final List ids = new ArrayList();
    for (Iterator i = lots.iterator(); i.hasNext();) {
      final Lot lot = (Lot)i.next();
      ids.add(new Integer(lot.getId()));
    }
    return selectByLotIdsList(con, ids);
  }

  /**
   * Retrieves sales records from a list of itemId ints.  Looks up combined records within the criteria lots.
   * @param con Connection
   * @param ids List
   * @return List
   * @throws SQLException
   */
  public static List selectByLotIdsList(final Connection con, final List ids) throws SQLException {
	  
	  
    // Returning early avoids building "IN ()", which is invalid SQL.
    if (ids.isEmpty()) {
      return new ArrayList();
    }
    PreparedStatement ps = null;
    ResultSet rs = null;
    
    final StringBuffer sql = new StringBuffer();
    sql.append(SELECT_BY_LOT_IDS_SQL_PREFIX);
    // Writes one placeholder per id, with commas only between them; three ids give "?,?,?".
    for (final Iterator i = ids.iterator(); i.hasNext(); ) { 
      i.next();
      sql.append('?');
      if (i.hasNext()) {
        sql.append(',');
      }
    }
    sql.append(SELECT_BY_LOT_IDS_SQL_SUFFIX);

    final List salesRecords = new ArrayList();
    // Saves up all sales data by group.  Contains combinedId -> salesList.
    final Map combinedRecords = new HashMap();
    try {

      ps = con.prepareStatement(sql.toString());
      int index = 1;
      // Binds in the same iteration order as the placeholders. Every element must be an Integer,
      // or the cast throws ClassCastException.
      for (final Iterator idIterator = ids.iterator(); idIterator.hasNext(); ) {
        final Integer id = (Integer)idIterator.next();
        ps.setInt(index, id.intValue());
        index++;
      }

      rs = ps.executeQuery();
      while (rs.next()) {
        final SalesData salesData = readFromResultSet(rs);
        // The first row of a combined group loads the whole group, which can include lots outside
        // the requested ids. Later rows of that group find it in the map and are skipped, so each
        // group is added once, at the position of its first row.
        if (salesData.isCombined()) {
          List combined = (List)combinedRecords.get(new Integer(salesData.getCombinedId()));
          if (combined == null) {
            // Passing false matches the is_live = 0 filter of the outer query.
            combined = selectByCombinedId(con, salesData.getAuctionId(), salesData.getCombinedId(), false);
            combinedRecords.put(new Integer(salesData.getCombinedId()), combined);
            salesRecords.addAll(combined);
          }
        }
        else {
          salesRecords.add(salesData);
        }
      }
      return salesRecords;
    }
    finally {
      ObjectDAO.closeStatement(ps);
      ObjectDAO.closeResultSet(rs);
    }
  }

  /**
   * Selects and returns a List of SalesData from what is supposed to be only one combined
   * group of items.
   * @param con Connection
   * @param auctionId int
   * @param combinedId int
   * @param isLive boolean
   * @return List
   * @throws SQLException
   */
  public static List selectByCombinedId(final Connection con, final int auctionId, final int combinedId, final boolean isLive) throws SQLException {
    PreparedStatement ps = null;
    ResultSet rs = null;
    final List salesRecords = new ArrayList();
    try {
      ps = con.prepareStatement(SELECT_BY_COMBINED_ID_SQL);
      ps.setInt(1, auctionId);
      ps.setInt(2, combinedId);
      ps.setBoolean(3, isLive);

      rs = ps.executeQuery();
      while (rs.next()) {
        final SalesData salesData = readFromResultSet(rs);
        salesRecords.add(salesData);
      }
      return salesRecords;
    }
    finally {
      ObjectDAO.closeStatement(ps);
      ObjectDAO.closeResultSet(rs);
    }
  }
  
  /**
   * Checks whether the live_sales_data table has an fm_id column.
   * @param con Connection
   * @return boolean
   * @throws SQLException
   */
  public static boolean isFMIDSupported(final Connection con) throws SQLException {
	    PreparedStatement st = null;
	    ResultSet rs = null;
	    try{
	    	// The query succeeds even on an empty table, because it only tests that the column
	    	// exists. Any SQLException is read as "not supported".
	    	st = con.prepareStatement("SELECT fm_id FROM live_sales_data LIMIT 1");
	        rs = st.executeQuery();
	    }catch(SQLException e){
	    	return false;
	    }
	    finally{
	    	ObjectDAO.closeResultSet(rs);
	    	ObjectDAO.closeStatement(st);
	    }
	    return true;
	  }

  /**
   * Inserts a SalesData object into the database.<br>
   * If the salesData has an ID, that is ignored; sales_id is inserted as NULL.
   * @param con Connection
   * @param salesData SalesData
   * @throws SQLException
   */
  public static void insert(final Connection con, final SalesData salesData) throws SQLException {
	  // The column check runs on every call, so each insert costs one extra query.
	  boolean fmid = isFMIDSupported(con);
	
	  PreparedStatement ps = null;
	  try {
	    ps = con.prepareStatement(fmid?INSERT_FMID_SQL:INSERT_SQL);
	    int offset = 0;
	
	    ps.setNull(offset + 1, Types.INTEGER);
	    ps.setInt(offset + 2, salesData.getAuctionId());
	    ps.setInt(offset + 3, salesData.getItemId());
	    ps.setString(offset + 4, salesData.getLotType());
	    ps.setInt(offset + 5, salesData.getQuantity());
	    ps.setInt(offset + 6, salesData.getCombinedId());
	    ps.setDouble(offset + 7, salesData.getPrice());
	    ps.setInt(offset + 8, salesData.getBidderId());
	    ps.setBoolean(offset + 9, salesData.isLive());
	    ps.setString(offset + 10, salesData.getBidderNumber());
	    if(fmid){
	    	ps.setString(offset + 11, salesData.getFMID());
	    }
	
	    ps.executeUpdate();
	  }
	  finally {
	    ObjectDAO.closeStatement(ps);
	  }
  }

  /**
   * Deletes all non-live sales records relating to an auctionId.
   * @param con Connection
   * @param auctionId int
   * @throws SQLException
   */
  public static void deleteByAuctionId(final Connection con, final int auctionId) throws SQLException {
    PreparedStatement ps = null;
    try {
      ps = con.prepareStatement(DELETE_BY_AUCTION_ID_SQL);
      ps.setInt(1, auctionId);
      ps.executeUpdate();
    }
    finally {
      ObjectDAO.closeStatement(ps);
    }
  }

  /**
   * Get the next combinedId that should be used inside an auction run.  Auction must be locked!!
   * @param con Connection
   * @param auctionId int
   * @return int
   * @throws SQLException
   */
  public static int selectNextCombinedId(final Connection con, final int auctionId) throws SQLException {
    // Two callers that read the maximum before either inserts would both get the same id, which is
    // why the auction must be locked.
    PreparedStatement ps = null;
    ResultSet rs = null;
    try {
      ps = con.prepareStatement(NEXT_COMBINED_ID_SQL);
      ps.setInt(1, auctionId);

      rs = ps.executeQuery();
      if (!rs.next()) {
        return 0;
      }

      // MAX over no rows is NULL, so NULL+1 is NULL and getInt returns 0. The first combined group
      // of an auction therefore gets id 0.
      return rs.getInt(1);
    }
    finally {
      ObjectDAO.closeStatement(ps);
      ObjectDAO.closeResultSet(rs);
    }
  }
}
