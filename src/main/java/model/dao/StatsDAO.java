/*
 * Records stats events into the MySQL stats table and later moves them in bulk into stats_store.
 * insert writes a collection of events as one batch in a single transaction, while moveToStore
 * copies user agents and new rows across, deletes the copied rows, commits, and then flags bot
 * user agents and fills in missing lot statuses before a second commit. Both methods save the
 * connection's auto-commit setting, turn it off for their work and restore it afterwards.
 */
package model.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Iterator;

import garlavan.shared.constants.DaoConstants;
import garlavan.shared.model.stats.Event;

/**
 * This is a database specific DAO, written for MySQL.
 */
public class StatsDAO implements DaoConstants {

  private static final String INSERT =
    "INSERT INTO stats (when_ts, what, extra, auction_id, auction_status, silent_auction, auction_start_date_time, auction_end_date_time, item_id, lot_number, control_number, lot_status, lot_start_date_time, lot_end_date_time, bidder_id, username, ip, session_id, user_agent, referer)" +
      " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

  /**
   * Copies only stats rows whose id is above the highest id already in stats_user_agent, with
   * IFNULL treating an empty table as 0; if that maximum is 120, rows from 121 upward are copied,
   * and each keeps its stats id.
   */
  private static final String COPY_USER_AGENT =
    "INSERT INTO stats_user_agent (id, user_agent)" +
      " (SELECT id, user_agent FROM stats WHERE id > (SELECT IFNULL(MAX(id), 0) FROM stats_user_agent))";

  /**
   * Uses the same high-water mark against stats_store, so rows already stored are never copied
   * twice; user_agent is left out here because COPY_USER_AGENT stores it separately under the same
   * id.
   */
  private static final String COPY_TO_STORE =
    "INSERT INTO stats_store (id, when_ts, what, extra, auction_id, auction_status, silent_auction, auction_start_date_time, auction_end_date_time, item_id, lot_number, control_number, lot_status, lot_start_date_time, lot_end_date_time, bidder_id, username, ip, session_id, referer)" +
      " (SELECT id, when_ts, what, extra, auction_id, auction_status, silent_auction, auction_start_date_time, auction_end_date_time, item_id, lot_number, control_number, lot_status, lot_start_date_time, lot_end_date_time, bidder_id, username, ip, session_id, referer" +
      " FROM stats WHERE id > (SELECT IFNULL(MAX(id), 0) FROM stats_store))";

  /**
   * Removes from stats every row at or below the highest id in stats_store, so it must run only
   * after COPY_TO_STORE has copied them.
   */
  private static final String CLEAN =
    "DELETE FROM stats" +
      " WHERE id <= (SELECT IFNULL(MAX(id), 0) FROM stats_store)";

  /**
   * Bound as the single search string of MATCH_BOTS.
   */
  private static final String BOTS = "bingbot|baiduspider|googlebot|mj12bot|setoozbot|Yahoo!+Slurp|AhrefsBot|Ezooms|NerdByNature";
  /**
   * Only rows not yet flagged are tested, so repeated runs leave flagged rows untouched.
   */
  private static final String MATCH_BOTS =
    "UPDATE stats_user_agent SET bot = TRUE" +
      " WHERE bot = FALSE AND MATCH user_agent AGAINST(?)";

  /**
   * Rows with no lot status and no lot times take the auction's status instead.
   */
  private static final String UPDATE_LOT_STATUS_AUCTION_STATUS =
    "UPDATE stats_store SET lot_status = auction_status" +
      " WHERE lot_status IS NULL AND lot_start_date_time IS NULL AND lot_end_date_time IS NULL";

  /**
   * The four lot-status updates each touch only rows whose lot_status is still NULL, so an earlier
   * update wins over a later one.
   */
  private static final String UPDATE_LOT_STATUS_OFFLINE =
    "UPDATE stats_store SET lot_status = 'offline'" +
      " WHERE lot_status IS NULL AND lot_start_date_time IS NOT NULL AND when_ts < lot_start_date_time";

  private static final String UPDATE_LOT_STATUS_SOLD =
    "UPDATE stats_store SET lot_status = 'sold'" +
      " WHERE lot_status IS NULL AND lot_end_date_time IS NOT NULL AND when_ts >= lot_end_date_time";

  /**
   * BETWEEN is inclusive, but a when_ts equal to lot_end_date_time has already become 'sold',
   * because UPDATE_LOT_STATUS_SOLD runs first.
   */
  private static final String UPDATE_LOT_STATUS_LIVE =
    "UPDATE stats_store SET lot_status = 'live'" +
      " WHERE lot_status IS NULL AND lot_start_date_time IS NOT NULL AND lot_end_date_time IS NOT NULL" +
      " AND when_ts BETWEEN lot_start_date_time AND lot_end_date_time";

  /**
   * Inserts a collection of stats events in one database transaction.
   * @param connection Connection
   * @param events Collection
   * @throws SQLException
   */
  public static void insert(final Connection connection, final Collection events) throws SQLException {
    PreparedStatement ps = null;
    final long start = System.currentTimeMillis();
    // The caller's auto-commit mode is saved here and put back in the finally block, so the
    // connection is returned in the state it arrived in.
    final boolean autoCommit = connection.getAutoCommit();
    connection.setAutoCommit(false);
    try {
      ps = connection.prepareStatement(INSERT);
      for (Iterator i = events.iterator(); i.hasNext(); ) {
        final Event event = (Event)i.next();
        ps.setTimestamp(1, new Timestamp(event.getWhen().getTime()));
        ps.setString(2, event.getWhat());
        ps.setString(3, event.getExtra());
        // When an event has no auction, it stores 0, null or false instead, and the lot and bidder
        // fields below do the same.
        ps.setInt(4, event.getAuction() != null ? event.getAuction().getId() : 0);
        ps.setString(5, event.getAuction() != null ? event.getAuction().getAuctionStatus() : null);
        ps.setBoolean(6, event.getAuction() != null ? event.getAuction().isSilentOnlineProxyBidding() : false);
        ps.setTimestamp(7, event.getAuction() != null && event.getAuction().getAuctionStartDateTime() != null ? new Timestamp(event.getAuction().getAuctionStartDateTime().getTime()) : null);
        ps.setTimestamp(8, event.getAuction() != null && event.getAuction().getAuctionEndDateTime() != null ? new Timestamp(event.getAuction().getAuctionEndDateTime().getTime()) : null);
        ps.setInt(9, event.getLot() != null ? event.getLot().getId() : 0);
        ps.setString(10, event.getLot() != null ? event.getLot().getLotId() : null);
        ps.setString(11, event.getLot() != null ? event.getLot().getControlNumber() : null);
        ps.setString(12, event.getLot() != null ? event.getLot().getStatus() : null);
        ps.setTimestamp(13, event.getLot() != null && event.getLot().getStartTime() != null ? new Timestamp(event.getLot().getStartTime().getTime()) : null);
        ps.setTimestamp(14, event.getLot() != null && event.getLot().getEndTime() != null ? new Timestamp(event.getLot().getEndTime().getTime()) : null);
        ps.setInt(15, event.getBidder() != null ? event.getBidder().getId() : 0);
        ps.setString(16, event.getMember() != null ? event.getMember().getLogin() : null);
        ps.setString(17, event.getIP());
        ps.setString(18, event.getSessionId());
        String ua = event.getUserAgent();
        // Cuts user agents down to 255 characters, so a 300-character value keeps only its first
        // 255.
        if (ua != null && ua.length() > 255) {
          ua = ua.substring(0, 255);
        }
        ps.setString(19, ua);
        String referer = event.getReferer();
        if (referer != null && referer.length() > 255) {
          referer = referer.substring(0, 255);
        }
        ps.setString(20, referer);
        ps.addBatch();
      }
      // All rows are sent as one batch and committed together, so either every event is written or
      // none is.
      ps.executeBatch();
      connection.commit();
    }
    catch (SQLException e) {
      // On failure, the whole batch is rolled back and the exception is passed on to the caller.
      connection.rollback();
      throw e;
    }
    finally {
      ObjectDAO.closeStatement(ps);
      connection.setAutoCommit(autoCommit);
    }
    final long end = System.currentTimeMillis();
    // The timing line is printed only after a successful write, since any exception leaves the
    // method before it runs.
    System.out.println("StatsDAO: writing " + events.size() + " records took " + (end - start) + " ms");
  }

  /**
   * Copies all the records in stats to stats_store and deletes the copied records
   * from stats, then flags bot user agents and fills in missing lot statuses.
   * Returns the number of records copied.
   * @param connection Connection
   * @throws SQLException
   * @return int
   */
  public static int moveToStore(final Connection connection) throws SQLException {
    PreparedStatement ps = null;
    final long start = System.currentTimeMillis();
    final boolean autoCommit = connection.getAutoCommit();
    connection.setAutoCommit(false);
    int copied = 0;
    try {
      // User agents are copied before CLEAN deletes the source rows from stats; otherwise they
      // would be lost.
      ps = connection.prepareStatement(COPY_USER_AGENT);
      ps.executeUpdate();
      ObjectDAO.closeStatement(ps);

      ps = connection.prepareStatement(COPY_TO_STORE);
      // The row count from COPY_TO_STORE becomes the method's return value.
      copied = ps.executeUpdate();
      ObjectDAO.closeStatement(ps);

      ps = connection.prepareStatement(CLEAN);
      ps.executeUpdate();
      ObjectDAO.closeStatement(ps);

      // This commit makes the move durable; a failure in the later updates rolls back only the
      // work done after it.
      connection.commit();

      ps = connection.prepareStatement(MATCH_BOTS);
      ps.setString(1, BOTS);
      ps.executeUpdate();
      ObjectDAO.closeStatement(ps);

      ps = connection.prepareStatement(UPDATE_LOT_STATUS_AUCTION_STATUS);
      ps.executeUpdate();
      ObjectDAO.closeStatement(ps);

      ps = connection.prepareStatement(UPDATE_LOT_STATUS_OFFLINE);
      ps.executeUpdate();
      ObjectDAO.closeStatement(ps);

      ps = connection.prepareStatement(UPDATE_LOT_STATUS_SOLD);
      ps.executeUpdate();
      ObjectDAO.closeStatement(ps);

      ps = connection.prepareStatement(UPDATE_LOT_STATUS_LIVE);
      ps.executeUpdate();
      ObjectDAO.closeStatement(ps);

      connection.commit();
    }
    catch (SQLException e) {
      // The statement is closed here because there is no finally block that closes it.
      ObjectDAO.closeStatement(ps);
      connection.rollback();
      throw e;
    }
    finally {
      connection.setAutoCommit(autoCommit);
    }
    final long end = System.currentTimeMillis();
    System.out.println("StatsDAO: copying " + copied + " records to store took " + (end - start) + " ms");
    return copied;
  }
}
