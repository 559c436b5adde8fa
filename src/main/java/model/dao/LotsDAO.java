/*
 * Runs static JDBC queries against the live_items table to count, list, page and bound the lots of
 * an auction. Most queries select rows with live_auction_id equal to dataAuctionId and add a
 * ring_auction_id condition only when auctionId differs, so every later parameter index moves up
 * by one in that case. Text filters, category and flag bits become an extra WHERE fragment from
 * buildWhereClause, and setFilterParams then binds the search words in the same order. Rows become
 * Lot objects through LotDAO, and each query's statement and result set are closed in a finally
 * block through the ObjectDAO helpers.
 */
package model.dao;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import garlavan.shared.model.Auction;
import garlavan.shared.model.Lot;

import model.util.Debug;
import util.Util;

public abstract class LotsDAO
    extends ObjectDAO {
  /**
   * Bit values tested with a bitwise AND in buildWhereClause. Combine them with OR, for example
   * flagFeatured | flagArrow, to require both flags; flagNone adds no flag conditions.
   */
  public static final int flagFeatured = 0x01;
  public static final int flagBold = 0x10;
  public static final int flagArrow = 0x100;
  public static final int flagNone = 0x00;
  public static final int noAuctionId = -1;

  // Returns the first and last lot id of each partition of the given size, in catalog order.
  public static List getCatalogPartitionLotIds(Connection con,
                                               int auctionId,
                                               int dataAuctionId,
                                               int size) throws SQLException {
    PreparedStatement stmt = null;
    ResultSet rss = null;
    List result = new ArrayList();
    try {
      stmt = con.prepareStatement("select item_id, item_id_order from live_items " +
                                  "where live_auction_id = ?" +
                                  (auctionId == dataAuctionId ? "" : " and ring_auction_id = ?") +
                                  " order by item_id_order");
      stmt.setInt(1, dataAuctionId);
      if (auctionId != dataAuctionId)
        stmt.setInt(2, auctionId);
      rss = stmt.executeQuery();
      // A new partition starts whenever count is a multiple of size, so size must be positive;
      // zero makes the modulo throw ArithmeticException. Example with size 3 and lots A to E: A is
      // added at count 0, C and D at count 3, and E after the loop, giving [A, C, D, E].
      int count = 0;
      String lotId = null;
      String previousLotId = null;
      while (rss.next()) {
        lotId = rss.getString("item_id");
        // At a partition start, the previous lot closes the partition before it, and the current
        // lot opens the new one.
        if (count % size == 0) {
          if (previousLotId != null)
            result.add(previousLotId);
          result.add(lotId);
        }
        previousLotId = lotId;
        count++;
      }
      // Closes the last partition with the final lot; with no rows lotId stays null and the result
      // is empty.
      if (lotId != null)
        result.add(lotId);
    }
    finally {
      closeResultSet(rss);
      closeStatement(stmt);
    }
    return result;
  }

  /**
   * Treats the auction as its own data auction, so no ring_auction_id condition is added.
   */
  public static int getLotsCount(Connection con, int auctionId) throws
      SQLException {
    return getLotsCount(con, auctionId, auctionId);
  }

  public static int getLotsCount(Connection con, int auctionId,
                                 int dataAuctionId) throws SQLException {
    PreparedStatement stmt = null;
    ResultSet rss = null;
    try {
      stmt = con.prepareStatement("select count(*) as lots_count from live_items " +
                                  "where live_auction_id = ?" +
                                  (auctionId == dataAuctionId ? "" : " and ring_auction_id = ?"));
      stmt.setInt(1, dataAuctionId);
      if (auctionId != dataAuctionId)
        stmt.setInt(2, auctionId);
      rss = stmt.executeQuery();
      // count(*) always returns a row; the 0 is only a fallback.
      if (!rss.next())
        return 0;
      return rss.getInt("lots_count");
    }
    finally {
      closeResultSet(rss);
      closeStatement(stmt);
    }
  }

  /**
   * Runs one count query per auction; each element must be an Auction or the cast throws
   * ClassCastException.
   */
  public static void setLotsCounts(List auctions, Connection con) throws SQLException {
    Iterator i = auctions.iterator();
    while (i.hasNext()) {
      Auction auction = (Auction) i.next();
      auction.setLotsCount(getLotsCount(con, auction.getId(), auction.getInventoryDataAuctionId()));
    }
  }

  /**
   * Runs two queries per auction, one for the earliest start and one for the latest end.
   */
  public static void setSilentTimes(List auctions, Connection con) throws SQLException {
    Iterator i = auctions.iterator();
    while (i.hasNext()) {
      Auction auction = (Auction) i.next();
      auction.setSilentLotsStartAt(getSilentLotsStartAt(con, auction.getId(), auction.getInventoryDataAuctionId()));
      auction.setSilentLotsEndAt(getSilentLotsEndAt(con, auction.getId(), auction.getInventoryDataAuctionId()));
    }
  }

  public static boolean hasPreviousLot(Connection con, int auctionId,
                                       int dataAuctionId,
                                       String lotId) throws SQLException {
    ResultSet rss = null;
    PreparedStatement stmt = null;
    // Compares positions by the numeric item_id_order derived from the lot id, not by the id text.
    BigDecimal itemIdOrder = Lot.toItemIdOrder(lotId);
    try {
      String sql =
          "select count(*) as cc from live_items where live_auction_id = ?" +
          ( (auctionId == dataAuctionId) ? "" :
           " and ring_auction_id = ?") +
          " and item_id_order <" +
          " ?";
      stmt = con.prepareStatement(sql);
      stmt.setInt(1, dataAuctionId);
      if (auctionId != dataAuctionId) {
        stmt.setInt(2, auctionId);
        stmt.setBigDecimal(3, itemIdOrder);
      }
      else {
        stmt.setBigDecimal(2, itemIdOrder);
      }
      rss = stmt.executeQuery();
      if (!rss.next()) {
        return false;
      }
      // True only if at least one lot sorts strictly before the given lot.
      return rss.getInt("cc") > 0;
    }
    finally {
      closeResultSet(rss);
      closeStatement(stmt);
    }
  }

  public static boolean hasPreviousLot(Connection con, int auctionId,
                                       int dataAuctionId,
                                       String lotId, String filter, int flags,
                                       int categoryId) throws SQLException {
    ResultSet rss = null;
    PreparedStatement stmt = null;
    BigDecimal itemIdOrder = Lot.toItemIdOrder(lotId);
    // The fragment holds one placeholder per filter word, appended after the item_id_order
    // placeholder.
    String whereClause = createFilterWhereClause(filter, flags, categoryId);
    try {
      String sql =
          "select count(*) as cc from live_items where live_auction_id = ?" +
          ( (auctionId == dataAuctionId) ? "" :
           " and ring_auction_id = ?") +
          " and item_id_order < ?" + whereClause;
      stmt = con.prepareStatement(sql);
      stmt.setInt(1, dataAuctionId);
      if (auctionId != dataAuctionId) {
        stmt.setInt(2, auctionId);
        stmt.setBigDecimal(3, itemIdOrder);
      }
      else {
        stmt.setBigDecimal(2, itemIdOrder);
      }
      // Filter words bind right after the item_id_order value, so they start at 3, or at 4 when
      // the ring auction id is bound.
      setFilterParams(stmt, auctionId != dataAuctionId ? 4 : 3, filter);
      rss = stmt.executeQuery();
      if (!rss.next()) {
        return false;
      }
      return rss.getInt("cc") > 0;
    }
    finally {
      closeResultSet(rss);
      closeStatement(stmt);
    }
  }

  public static List getAllLots(Connection con, int auctionId, int dataAuctionId) throws SQLException {
    // Both ids are ints joined straight into the SQL text, so this uses getFromRS with a plain
    // Statement.
    String sql = "SELECT I.* " +
        "FROM live_items I " +
        "WHERE I.live_auction_id = " + dataAuctionId +
        (auctionId == dataAuctionId ? "" : " AND I.ring_auction_id = " + auctionId) +
        " ORDER BY I.item_id_order";
    return getFromRS(con, sql);
  }

  public static List getLotsFilteredAndLimited(Connection con, int auctionId,
                                               int dataAuctionId,
                                               int limit,
                                               String startLotId,
                                               String filter, int flags,
                                               int categoryId,
                                               boolean next) throws SQLException {
    ResultSet rss = null;
    PreparedStatement stmt = null;
    // Also serves as the start of the forward query when next is true; the page then begins at
    // startLotId, inclusive.
    BigDecimal itemIdOrder = Lot.toItemIdOrder(startLotId);
    String whereClause = createFilterWhereClause(filter, flags, categoryId);
    if (!next) {
      // Walk backwards to find the first lot of the previous page.
      String sql =
          "select * from live_items where live_auction_id = ?" +
          ( (auctionId == dataAuctionId) ? "" :
           " and ring_auction_id = ?") +
          " and item_id_order <=" +
          " ?" + whereClause + " order by item_id_order desc limit " + limit;
      try {
        stmt = con.prepareStatement(sql);
        stmt.setInt(1, dataAuctionId);
        if (auctionId != dataAuctionId) {
          stmt.setInt(2, auctionId);
          stmt.setBigDecimal(3, itemIdOrder);
        }
        else {
          stmt.setBigDecimal(2, itemIdOrder);
        }
        setFilterParams(stmt, auctionId != dataAuctionId ? 4 : 3, filter);
        rss = stmt.executeQuery();
        // Rows come in descending order, so the last one read is the smallest, i.e. the first lot
        // of the previous page. Example with limit 3 and matching orders 1 to 10 and start 7: rows
        // 7, 6, 5 leave 5, and the forward query returns 5, 6, 7. With no rows the start value is
        // kept.
        while (rss.next()) {
          itemIdOrder = rss.getBigDecimal("item_id_order");
        }
      }
      finally {
        closeResultSet(rss);
        closeStatement(stmt);
      }
    }
    // The statement and result set closed above are replaced here, and the finally below closes
    // the new ones.
    String sql =
        "select * from live_items where live_auction_id = ?" +
        ( (auctionId == dataAuctionId) ? "" :
         " and ring_auction_id = ?") +
        " and item_id_order >=" +
        " ?" + whereClause + " order by item_id_order " + " limit " + limit;
    try {
      stmt = con.prepareStatement(sql);
      stmt.setInt(1, dataAuctionId);
      if (auctionId != dataAuctionId) {
        stmt.setInt(2, auctionId);
        stmt.setBigDecimal(3, itemIdOrder);
      }
      else {
        stmt.setBigDecimal(2, itemIdOrder);
      }
      setFilterParams(stmt, auctionId != dataAuctionId ? 4 : 3, filter);
      rss = stmt.executeQuery();
      List lots = new Vector();
      while (rss.next()) {
        lots.add(LotDAO.readFromResultSet(rss));
      }
      return lots;
    }
    finally {
      closeResultSet(rss);
      closeStatement(stmt);
    }
  }

  public static List getLotsFilteredAndLimited(Connection con, int auctionId,
                                               int dataAuctionId,
                                               int start, int limit,
                                               String filter, int flags,
                                               int categoryId) throws
      SQLException {
    ResultSet rss = null;
    Statement stmt = null;
    String whereClause = createFilterWhereClause(filter, flags, categoryId);
    // In the MySQL "limit start, limit" form, start is the offset and limit the row count, so
    // start 20 with limit 10 returns the 21st to 30th matching lots.
    String sql =
        "select * from live_items where live_auction_id = ?" +
        (auctionId != dataAuctionId ? " and ring_auction_id = ?" : "") + whereClause +
        " order by item_id_order " +
        "limit " + start + ", " + limit;
    return getFilteredFromRS(con, sql, auctionId, dataAuctionId, filter);
  }

  public static List getListLotsFilteredAndLimitedCount(Connection con,
      int auctionId, int dataAuctionId,
      String filter, int flags, int categoryId) throws SQLException {
    ResultSet rss = null;
    Statement stmt = null;
    String whereClause = createFilterWhereClause(filter, flags, categoryId);
    // Has no ORDER BY or LIMIT; it returns every matching lot as a list, in whatever order the
    // database gives.
    String sql =
        "select * from live_items where live_auction_id = ?" +
        (auctionId != dataAuctionId ? " and ring_auction_id = ?" : "") + whereClause;
    return getFilteredFromRS(con, sql, auctionId, dataAuctionId, filter);
  }

  /**
   * Runs any ready-made SQL and maps each row with LotDAO.readFromResultSet; the result is a
   * Vector.
   */
  protected static List getFromRS(Connection con, String sql) throws SQLException {
    Statement stmt = null;
    ResultSet rss = null;
    try {
      stmt = con.createStatement();
      rss = stmt.executeQuery(sql);
      List lots = new Vector();
      while (rss.next()) {
        lots.add(LotDAO.readFromResultSet(rss));
      }
      return lots;
    }
    finally {
      closeResultSet(rss);
      closeStatement(stmt);
    }
  }

  /**
   * Expects placeholders in this order: data auction id, the optional ring auction id, then one
   * per filter word.
   */
  private static List getFilteredFromRS(Connection con, String sql,
                                        int auctionId, int dataAuctionId,
                                        String filter) throws SQLException {
    PreparedStatement stmt = null;
    ResultSet rss = null;
    try {
      stmt = con.prepareStatement(sql);
      stmt.setInt(1, dataAuctionId);
      // index moves past the ring auction id only when that placeholder exists, so filter words
      // start at 2 or 3.
      int index = 2;
      if (auctionId != dataAuctionId)
        stmt.setInt(index++, auctionId);
      setFilterParams(stmt, index, filter);
      rss = stmt.executeQuery();
      List lots = new Vector();
      while (rss.next()) {
        lots.add(LotDAO.readFromResultSet(rss));
      }
      return lots;
    }
    finally {
      closeResultSet(rss);
      closeStatement(stmt);
    }
  }

  private static int setFilterParams(PreparedStatement stmt, int index,
                                     String filter) throws SQLException {
    if (filter != null && !"".equals(filter)) {
      // Splits on spaces exactly as buildWhereClause does, so each word meets its own "title like
      // ?". Example: "red vase" binds "%red%" and "%vase%" at index and index + 1. A null or empty
      // filter binds nothing.
      StringTokenizer st = new StringTokenizer(filter, " ");
      while (st.hasMoreElements()) {
        stmt.setString(index++, "%" + st.nextToken() + "%");
      }
    }
    // Returns the next free index for any placeholders that follow.
    return index;
  }

  /**
   * Returns the fragment with "?" placeholders, to be bound by setFilterParams.
   */
  private static String createFilterWhereClause(String filter, int flags,
                                                int categoryId) {
    return buildWhereClause(filter, flags, categoryId, true);
  }

  /**
   * Puts each word straight into the SQL text after Util.getSQLSafeParam, so no parameters need
   * binding.
   */
  protected static String createWhereClause(String filter, int flags,
                                            int categoryId) {
    return buildWhereClause(filter, flags, categoryId, false);
  }

  /**
   * Filter words are OR'ed inside one pair of parentheses; category and each flag are AND'ed after
   * them. A non-empty result starts with " and " so it can follow an existing condition, and an
   * empty one is "". Example with "red vase", categoryId 5 and flagFeatured: " and ( title like ?
   * or  title like ? ) and  category_id = 5 and  feature_flag = 'True'".
   */
  private static String buildWhereClause(String filter, int flags,
                                         int categoryId, boolean bindFilter) {
    StringBuffer whereClause = new StringBuffer();
    if (filter != null && !"".equals(filter)) {
      StringTokenizer st = new StringTokenizer(filter, " ");
      boolean bFirst = true;
      whereClause.append("(");
      while (st.hasMoreElements()) {
        if (bFirst) {
          bFirst = false;
        }
        else {
          whereClause.append(" or ");
        }
        if (bindFilter) {
          st.nextToken();
          whereClause.append(" title like ? ");
        }
        else {
          whereClause.append(
              " title like '%" + Util.getSQLSafeParam(st.nextToken()) + "%' ");
        }
      }
      whereClause.append(")");
    }
    // -1 means no category condition.
    if (categoryId != -1) {
      if (whereClause.length() > 0) {
        whereClause.append(" and ");
      }
      whereClause.append(" category_id = " + categoryId);
    }
    if ( (flags & flagFeatured) != 0) {
      if (whereClause.length() > 0) {
        whereClause.append(" and ");
      }
      whereClause.append(" feature_flag = 'True'");
    }
    if ( (flags & flagBold) != 0) {
      if (whereClause.length() > 0) {
        whereClause.append(" and ");
      }
      whereClause.append(" bold_flag = 'True'");
    }
    if ( (flags & flagArrow) != 0) {
      if (whereClause.length() > 0) {
        whereClause.append(" and ");
      }
      whereClause.append(" arrow_flag = 'True'");
    }
    if (whereClause.length() > 0) {
      whereClause.insert(0, " and ");
    }
    return whereClause.toString();
  }

  /**
   * Collects the item_number of each lot as an Integer; item_id is selected but never read.
   */
  public static Set getLotIds(Connection con, int auctionId, int dataAuctionId) {
    Set lotIds = new HashSet();
    ResultSet rs = null;
    try {
      Statement stmt = con.createStatement();
      rs = stmt.executeQuery(
          "select item_number, item_id from live_items where live_auction_id = " +
          dataAuctionId + (auctionId != dataAuctionId ? " and ring_auction_id = " + auctionId : ""));
      while (rs.next()) {
        lotIds.add(new Integer(rs.getInt("item_number")));
      }
      return lotIds;
    }
    catch (SQLException ex) {
      // A failed query is logged and not thrown, so the caller receives the lots read so far,
      // possibly none.
      Debug.error(ex);
    }
    finally {
      closeResultSet(rs);
    }
    return lotIds;
  }

  public static final List getSilentLots(Connection connection, int auctionId,
                                         int dataAuctionId, String timeAdd) throws SQLException {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    List lots = new ArrayList();
    // Picks lots already started whose end is no earlier than now minus timeAdd, so lots that
    // closed within that MySQL time interval are included. They are ordered by start time, then
    // catalog order.
    String sql = "SELECT item_number " +
        "FROM live_items " +
        "WHERE live_auction_id = ? " +
        ( (auctionId == dataAuctionId) ? "" : " AND ring_auction_id = ? ") +
        "AND start_date_time <= NOW() " +
        "AND end_date_time >= SUBTIME(NOW(), ?) " +
        "ORDER BY start_date_time, item_id_order";
    try {
      stmt = connection.prepareStatement(sql);
      stmt.setInt(1, dataAuctionId);
      // timeAdd is the second parameter without a ring auction id and the third with one.
      if (auctionId == dataAuctionId)
        stmt.setString(2, timeAdd);
      else {
        stmt.setInt(2, auctionId);
        stmt.setString(3, timeAdd);
      }
      rs = stmt.executeQuery();
      while (rs.next()) {
        // Loads each lot with a separate LotDAO query on the same connection while this result set
        // is still open.
        lots.add(LotDAO.selectLiveSilentDataByLotId(connection,
            rs.getInt(1)));
      }
      return lots;
    }
    finally {
      ObjectDAO.closeResultSet(rs);
      ObjectDAO.closeStatement(stmt);
    }
  }

  public static final List getSilentSales(Connection connection, int auctionId,
                                          int dataAuctionId,
      String lotNumberFrom,
      String lotNumberTo) throws SQLException {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    List sales = new ArrayList();
    String sql = "SELECT item_number " +
        "FROM live_items " +
        "WHERE live_auction_id = ? " +
        (auctionId != dataAuctionId ? "AND ring_auction_id = ? " : "") +
        "AND actual_end_date_time IS NOT NULL " +
        "AND (item_id_order BETWEEN ? AND ?) " +
        "ORDER BY item_id_order";
    try {
      stmt = connection.prepareStatement(sql);
      stmt.setInt(1, dataAuctionId);
      if (auctionId != dataAuctionId)
        stmt.setInt(2, auctionId);
      // Unless both lot numbers are non-empty, the range runs from 0 to Double.MAX_VALUE and
      // covers every non-negative item_id_order.
      double idOrderFrom = 0;
      double idOrderTo = Double.MAX_VALUE;
      if (lotNumberFrom != null && lotNumberTo != null &&
          !"".equals(lotNumberFrom) && !"".equals(lotNumberTo)) {
        // The BigDecimal positions are bound as doubles.
        idOrderFrom = Lot.toItemIdOrder(lotNumberFrom).doubleValue();
        idOrderTo = Lot.toItemIdOrder(lotNumberTo).doubleValue();
      }
      // The range parameters follow the optional ring auction parameter.
      int rangeIndex = auctionId != dataAuctionId ? 3 : 2;
      stmt.setDouble(rangeIndex, idOrderFrom);
      stmt.setDouble(rangeIndex + 1, idOrderTo);
      rs = stmt.executeQuery();
      while (rs.next()) {
        // Each closed lot is loaded with its own query through
        // LotDAO.selectClosedSilentDataByLotId.
        sales.add(LotDAO.selectClosedSilentDataByLotId(connection,
            rs.getInt(1)));
      }
      return sales;
    }
    finally {
      ObjectDAO.closeResultSet(rs);
      ObjectDAO.closeStatement(stmt);
    }
  }

  public static final List getTrackedLots(Connection connection, int auctionId,
                                          int dataAuctionId, String login) throws SQLException {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    List lots = new ArrayList();
    try {
      // Joins auctions, items and member_items for the member login, so each row also carries the
      // auction's short_desc, status and proxy bidding setting. With auctionId 0 or less no
      // auction condition is added and tracked lots from all auctions come back. "0+I.item_id"
      // sorts item ids as numbers, not as text.
      stmt = connection.prepareStatement(
          "SELECT I.*, A.short_desc, A.auction_status, " +
          "A.silent_online_proxy_bidding " +
          "FROM live_auctions A, " +
          "live_items I, " +
          "member_items MI " +
          "WHERE A.id_number = I.live_auction_id " +
          "AND I.live_auction_id = MI.auction_id " +
          "AND       I.item_number = MI.item_id " +
          "AND       MI.member_id = ?" +
          (auctionId > 0 ? " AND I.live_auction_id = ? " : " ") +
          (auctionId > 0 && auctionId != dataAuctionId ? " AND I.ring_auction_id = ? " : " ") +
          "ORDER BY I.live_auction_id, 0+I.item_id");
      stmt.setString(1, login);
      // Parameter indexes follow the same conditions that built the SQL: dataAuctionId at 2, then
      // the ring auction id at 3.
      if (auctionId > 0) {
        stmt.setInt(2, dataAuctionId);
        if (auctionId != dataAuctionId)
          stmt.setInt(3, auctionId);
      }
      rs = stmt.executeQuery();
      while (rs.next()) {
        lots.add(LotDAO.readFromResultSet(rs));
      }
      return lots;
    }
    finally {
      ObjectDAO.closeResultSet(rs);
      ObjectDAO.closeStatement(stmt);
    }
  }

  public static final List getBidOnLots(Connection connection, int auctionId,
                                        int dataAuctionId, String login) throws SQLException {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    List lots = new ArrayList();
    try {
      // Reaches lots through bids and bidders; DISTINCT makes a lot with several bids from the
      // user appear once.
      stmt = connection.prepareStatement(
          "SELECT DISTINCT I.*, A.short_desc, A.auction_status, " +
          "A.silent_online_proxy_bidding " +
          "FROM live_auctions A, " +
          "live_items I, " +
          "live_bids B, " +
          "live_bidders BD " +
          "WHERE A.id_number = I.live_auction_id " +
          "AND I.live_auction_id = B.live_auction_id " +
          "AND       I.item_number = B.live_item_id " +
          "AND       B.bidder_id = BD.bidder_id " +
          "AND BD.bidder_user_id = ?" +
          (auctionId > 0 ? " AND I.live_auction_id = ? " : " ") +
          (auctionId > 0 && auctionId != dataAuctionId ? " AND I.ring_auction_id = ? " : " ") +
          "ORDER BY I.live_auction_id, 0+I.item_id");
      stmt.setString(1, login);
      if (auctionId > 0) {
        stmt.setInt(2, dataAuctionId);
        if (auctionId != dataAuctionId)
          stmt.setInt(3, auctionId);
      }
      rs = stmt.executeQuery();
      while (rs.next()) {
        lots.add(LotDAO.readFromResultSet(rs));
      }
      return lots;
    }
    finally {
      ObjectDAO.closeResultSet(rs);
      ObjectDAO.closeStatement(stmt);
    }
  }

  /**
   * MIN returns one row even with no lots, and the NULL it then yields comes back as null; the
   * Timestamp is returned as a java.util.Date.
   */
  public static Date getSilentLotsStartAt(Connection con, int auctionId, int dataAuctionId) throws SQLException {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {
      stmt = con.prepareStatement(
          "SELECT MIN(start_date_time) " +
          "FROM live_items " +
          "WHERE live_auction_id = ?" +
          (auctionId == dataAuctionId ? "" : " AND ring_auction_id = ?"));
      stmt.setInt(1, dataAuctionId);
      if (auctionId != dataAuctionId)
        stmt.setInt(2, auctionId);
      rs = stmt.executeQuery();
      if (!rs.next())
        return null;
      return rs.getTimestamp(1);
    }
    finally {
      ObjectDAO.closeResultSet(rs);
      ObjectDAO.closeStatement(stmt);
    }
  }

  /**
   * Mirrors getSilentLotsStartAt with MAX(end_date_time): null when the auction has no lots,
   * otherwise the latest end time.
   */
  public static Date getSilentLotsEndAt(Connection con, int auctionId, int dataAuctionId) throws SQLException {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {
      stmt = con.prepareStatement(
          "SELECT MAX(end_date_time) " +
          "FROM live_items " +
          "WHERE live_auction_id = ?" +
          (auctionId == dataAuctionId ? "" : " AND ring_auction_id = ?"));
      stmt.setInt(1, dataAuctionId);
      if (auctionId != dataAuctionId)
        stmt.setInt(2, auctionId);
      rs = stmt.executeQuery();
      if (!rs.next())
        return null;
      return rs.getTimestamp(1);
    }
    finally {
      ObjectDAO.closeResultSet(rs);
      ObjectDAO.closeStatement(stmt);
    }
  }

}
