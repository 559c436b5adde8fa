/*
 * Static queries that load and delete live_images rows for auctions and their lots. Reads go
 * through getListFromRS for statements built as text, or through getListFromQuery for the two
 * parameterised lot lookups. Both pass the result set to readImages, which maps each row to an
 * Image. Lot images are linked by joining live_images.live_item_id to live_items.item_number.
 * Error handling differs by method: the auction loader and the single-row delete methods log and
 * swallow exceptions, while the lot lookups log and rethrow them or let them propagate.
 */
package model.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import garlavan.shared.model.Image;

import model.util.Debug;
import util.Util;

public abstract class ImagesDAO extends ObjectDAO {

  public static List getAuctionImages(Connection con, int auctionId) {
    return getAuctionImages(con, auctionId, false);
  }

  /**
   * Loads all images of an auction. Lot images are added to the collection as
   * well, if includeLotImages is true
   * @param con the database connection
   * @param auctionId the auction ID
   * @param includeLotImages also load the lot images
   * @return list of images
   */
  public static List getAuctionImages(Connection con, int auctionId, boolean includeLotImages) {
    // Starts as an empty list, so a failure in the first query still returns an empty list rather
    // than null.
    List images = new ArrayList();

    // Auction images are ordered by sequence number, with flag descending so that a main image
    // comes first among images that share a sequence number.
    try {
      // load auction images
      images = getListFromRS(con,
        "select image_id, live_auction_id, live_item_id, image_name, medium_image_name, thumbnail_name, caption, seq_no, flag from live_images" +
        " where live_auction_id = '" + auctionId + "' order by seq_no, flag desc");

      // load all auction item images
      if (includeLotImages)
        images.addAll(getAllLotImages(con, auctionId));
    } catch (Exception ex) {
      // Exceptions are only logged here. If the lot-image query fails after the auction images
      // have loaded, the auction images are still returned, without the lot images.
      ex.printStackTrace();
      Debug.error(ex);
    }

    return images;
  }

  public static List getImages(Connection con, int auctionId, String lotId) throws Exception {
    List images = new ArrayList();

    try {
      // The lot id is compared with live_items.item_id, and the auction id in each row comes from
      // the joined lot row; a null lotId becomes the text "null".
      images = getListFromQuery(con,
        "select i.image_id, l.live_auction_id, i.live_item_id, i.image_name, i.medium_image_name, i.thumbnail_name, " +
        "i.caption, i.seq_no, i.flag from live_images i, live_items l where i.live_item_id = l.item_number and l.item_id = ? and " +
        "l.live_auction_id = ? order by i.seq_no, flag desc", String.valueOf(lotId), auctionId);
    } catch (Exception ex) {
      ex.printStackTrace();
      Debug.error(ex);
      throw ex;
    }

    return images;
  }

  public static List getImagesByExternalId(Connection con, int auctionId, String externalId) throws Exception {
    List images = new ArrayList();

    try {
      images = getListFromQuery(con,
        "select i.image_id, l.live_auction_id, i.live_item_id, i.image_name, i.medium_image_name, i.thumbnail_name, " +
        "i.caption, i.seq_no, i.flag from live_images i, live_items l where i.live_item_id = l.item_number and l.external_id = ? and " +
        "l.live_auction_id = ? order by i.seq_no, flag desc", String.valueOf(externalId), auctionId);
    } catch (Exception ex) {
      ex.printStackTrace();
      Debug.error(ex);
      throw ex;
    }

    return images;
  }

  /**
   * Filters by live_item_id alone and orders by sequence number, with main images first.
   */
  public static List getLotImages(Connection con, int auctionId, int itemId) throws Exception {
    // load lot image of item
    return getListFromRS(con,
      "select * from live_images where live_item_id = " + itemId + " order by live_item_id, seq_no, flag desc");
  }

  /**
   * Collects the images of every lot in the auction, grouped by lot id and then by sequence
   * number.
   */
  public static List getAllLotImages(Connection con, int auctionId) throws Exception {
    // load all item images
    return getListFromRS(con,
      "select i.image_id, i.live_auction_id, i.live_item_id, i.image_name, i.medium_image_name, i.thumbnail_name, " +
      "i.caption, i.seq_no, i.flag from live_images i, live_items l where i.live_item_id = l.item_number and l.live_auction_id = " + auctionId + " order by i.live_item_id, i.seq_no, flag desc");
  }

  protected static List getListFromRS(Connection con, String sql) throws Exception {
    Statement stmt = null;
    ResultSet rs = null;

    List images;

    try {
      stmt = con.createStatement();
      rs = stmt.executeQuery(sql);
      images = readImages(rs);
    } finally {
      closeResultSet(rs);
      closeStatement(stmt);
    }

    return images;
  }

  /**
   * Binds value to the first placeholder and auctionId to the second, so the SQL passed in must
   * put its placeholders in that order.
   */
  private static List getListFromQuery(Connection con, String sql, String value, int auctionId) throws Exception {
    PreparedStatement ps = null;
    ResultSet rs = null;
    try {
      ps = con.prepareStatement(sql);
      ps.setString(1, value);
      ps.setInt(2, auctionId);
      rs = ps.executeQuery();
      return readImages(rs);
    } finally {
      closeResultSet(rs);
      closeStatement(ps);
    }
  }

  private static List readImages(ResultSet rs) throws SQLException {
    List images = new Vector();
      while (rs.next()) {
        Image idao = new Image();

        idao.setId(rs.getInt("image_id"));
        idao.setLotId(rs.getInt("live_item_id"));
        idao.setAuctionId(rs.getInt("live_auction_id"));
        idao.setImageName(rs.getString("image_name"));
        idao.setMediumImageName(rs.getString("medium_image_name"));
        idao.setThumbnailName(rs.getString("thumbnail_name"));
        idao.setSequenceNumber(rs.getInt("seq_no"));
        idao.setIsMain(rs.getInt("flag") == 1);
        idao.setCaption(rs.getString("caption"));

        images.add(idao);
      }
    return images;
  }

  public static void deleteAuctionImages(Connection con, int auctionId) {
    Statement stmt = null;
    try {
      stmt = con.createStatement();
      stmt.executeUpdate("delete from live_images where live_auction_id = " + auctionId);
    } catch (Exception ex) {
      Debug.error(ex);
      Debug.info("Failed to delete images for auction id = " + auctionId);
    } finally {
      closeStatement(stmt);
    }
  }

  /**
   * Removes only rows whose live_auction_id is 0 for the given lot; failures are logged, not
   * thrown.
   */
  public static void deleteImages(Connection con, int liveItemId) {
    Statement stmt = null;
    try {
      stmt = con.createStatement();
      stmt.executeUpdate("delete from live_images where live_auction_id = 0 and live_item_id = " + liveItemId);
    } catch (Exception ex) {
      Debug.error(ex);
      Debug.info("Failed to delete images for lot id = " + liveItemId);
    } finally {
      closeStatement(stmt);
    }
  }

  public static void deleteAuctionLotImages(Connection con, int auctionId) throws SQLException {
    Statement stmt = null;
    try {
      stmt = con.createStatement();
      // delete all lots images
      Iterator iter = LotsDAO.getLotIds(con, auctionId, auctionId).iterator();
      while (iter.hasNext()) {
        int id = ((Integer) iter.next()).intValue();
        deleteImages(con, id);
      }
    } finally {
      closeStatement(stmt);
    }
  }
}
