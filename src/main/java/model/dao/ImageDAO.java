/*
 * Reads and writes rows of the live_images table as Image models through static methods that each
 * take the caller's connection. The select methods build a query and hand the result set to
 * readImages, which turns every row into an Image; they then return the first image, or null when
 * nothing matched. insert and update bind an Image's fields to fixed column lists and store the
 * main-image marker as flag 1 or 0. Statements and result sets are closed in finally blocks, and
 * SQLExceptions reach the caller.
 */
package model.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.List;
import java.util.Vector;

import garlavan.shared.constants.DaoConstants;
import garlavan.shared.model.Image;

import util.Util;

public class ImageDAO implements DaoConstants {

  private static final String INSERT_SQL = "insert into live_images (image_id, image_name, medium_image_name, thumbnail_name, live_item_id, live_auction_id, flag, seq_no, caption) values(?,?,?,?,?,?,?,?,?)";
  private static final String UPDATE_SQL = "update live_images set image_name = ?, medium_image_name = ?, thumbnail_name = ?, live_item_id = ?, live_auction_id = ?, flag = ?, seq_no = ?, caption = ? where image_id = ?";

  public static final Image select(Connection connection, int imageId) throws SQLException {
    String sql = "select * from live_images where image_id = " + imageId;
    List images = getListFromRS(connection, sql);
    if (images.isEmpty())
      return null;
    return (Image) images.get(0);
  }

  /**
   * Main images are the rows with flag 1; if an auction has several, the first one the database
   * returns is used.
   */
  public static final Image selectMainImage(Connection connection, int auctionId) throws SQLException {
    String sql = "select * from live_images where live_auction_id = " + auctionId + " and flag = " + 1;
    List images = getListFromRS(connection, sql);
    if (images.isEmpty())
      return null;
    return (Image) images.get(0);
  }

  public static final Image selectMainImage(Connection connection, int auctionId, String lotId) throws SQLException {
    // Joins through live_items: an image belongs to the lot when its live_item_id equals the lot's
    // item_number, and lotId is matched against item_id as text.
    String sql = "select i.* from live_images i, live_items l "
            +"where l.live_auction_id = ? and i.flag = "+ 1 +" "
            +"and i.live_item_id = l.item_number and l.item_id = ?";
    PreparedStatement ps = null;
    ResultSet rs = null;
    List images;
    try {
      ps = connection.prepareStatement(sql);
      ps.setInt(1, auctionId);
      // String.valueOf on a null lotId gives the text "null", so a null argument is bound as that
      // string rather than as SQL NULL.
      ps.setString(2, String.valueOf(lotId));
      rs = ps.executeQuery();
      images = readImages(rs);
    } finally {
      ObjectDAO.closeResultSet(rs);
      ObjectDAO.closeStatement(ps);
    }
    if (images.isEmpty())
      return null;
    return (Image) images.get(0);
  }

  protected static List getListFromRS(Connection con, String sql) throws SQLException {
    ResultSet rs = null;
    Statement stmt = null;

    List images;

    try {
      stmt = con.createStatement();
      rs = stmt.executeQuery(sql);
      images = readImages(rs);
    } finally {
      ObjectDAO.closeResultSet(rs);
      ObjectDAO.closeStatement(stmt);
    }

    return images;
  }

  private static List readImages(ResultSet rs) throws SQLException {
    // Builds one Image per row in result order, and an empty result gives an empty list. isMain is
    // true only when flag is exactly 1.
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
        idao.setCaption(rs.getString("caption"));
        idao.setIsMain(rs.getInt("flag") == 1);

        images.add(idao);
      }
    return images;
  }

  public static final void insert(Connection connection, Image image) throws SQLException
  {
    PreparedStatement ps = null;
    try {
      ps = connection.prepareStatement(INSERT_SQL);
      int i = -1;
      // image_id is bound as SQL NULL, so the image's own id is not written.
      ps.setNull(1 + ++i, Types.INTEGER); // imageId
      ps.setString(2 + i, image.getImageName());
      ps.setString(3 + i, image.getMediumImageName());
      ps.setString(4 + i, image.getThumbnailName());
      ps.setInt(5 + i, image.getLotId());
      ps.setInt(6 + i, image.getAuctionId());
      ps.setInt(7 + i, image.isMain()?1:0);
      ps.setInt(8 + i, image.getSequenceNumber());
      ps.setString(9 + i, image.getCaption());

      ps.executeUpdate();
    } finally {
      ObjectDAO.closeStatement(ps);
    }
  }

  public static final void update(Connection connection, Image image) throws SQLException {
    PreparedStatement ps = null;

    try {
      ps = connection.prepareStatement(UPDATE_SQL);
      int i = -1;

      // i becomes 0 here, so the id goes to placeholder 9 in the where clause, and the other
      // fields fill 1 to 8 in the order of UPDATE_SQL.
      ps.setInt(9 + ++i, image.getId());
      ps.setString(1 + i, image.getImageName());
      ps.setString(2 + i, image.getMediumImageName());
      ps.setString(3 + i, image.getThumbnailName());
      ps.setInt(4 + i, image.getLotId());
      ps.setInt(5 + i, image.getAuctionId());
      ps.setInt(6 + i, image.isMain()?1:0);
      ps.setInt(7 + i, image.getSequenceNumber());
      ps.setString(8 + i, image.getCaption());

      ps.executeUpdate();
    }
    finally {
      ObjectDAO.closeStatement(ps);
    }
  }
}
