/*
 * Maps rows of the live_categories table to and from categories in two styles. An instance holds
 * one row in its own fields: set copies a result row in, the select methods and the loading
 * constructor fill it and record whether a row was found, and insert, update and delete write it
 * back through the inherited connection. The static methods instead take a connection and a
 * Category model, and they read rows through readFromResultSet. Every method closes its statement
 * and result set in a finally block, so an SQLException reaches the caller without leaving either
 * open.
 */
package model.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import garlavan.shared.model.Category;

import util.Util;

public class CategoryDAO extends ObjectDAO {
  /**
   * Rows with auction_id 0 match every auction, so shared categories come back together with the
   * auction's own, sorted by name.
   */
  private static final String SELECT_ALL_CATEGORIES_BY_AUCTION_ID_SQL =
    "select * from live_categories where auction_id = ? or auction_id = 0 order by category_name";
  private static final String SELECT_CATEGORY_BY_NAME_SQL =
    "select * from live_categories where auction_id = ?  and category_name = ?";
  private static final String DELETE_BY_ID_SQL = "delete from live_categories where category_id = ?";
  private static final String INSERT_SQL = "insert into live_categories (category_id, category_name, auction_id) values(?,?,?)";
  private static final String UPDATE_SQL = "update live_categories set category_name = ?,auction_id = ? where category_id = ?";

  /**
   * itemCount is never filled by set or by any query here; only setItemCount changes it.
   */
  int id, auctionId, itemCount;
  String categoryName;
  /**
   * Records whether the last select or getFromRS found a row; it stays false until one of them
   * runs.
   */
  boolean exists;

  public boolean exists() {
    return exists;
  }

  public int getId() {
    return id;
  }

  public int getAuctionId() {
    return auctionId;
  }

  public String getCategoryName() {
    return categoryName;
  }

  public int getItemCount() {
    return itemCount;
  }

  public void setId(int value) {
    id = value;
  }

  public void setAuctionId(int value) {
    auctionId = value;
  }

  public void setCategoryName(String value) {
    categoryName = value;
  }

  public void setItemCount(int itemCount)
  {
    this.itemCount = itemCount;
  }

  @Override
  public void set(ResultSet rss) throws SQLException {
    ResultSetWrapper rs = new ResultSetWrapper(rss);
    setId(rs.getInt("category_id"));
    setAuctionId(rs.getInt("auction_id"));
    setCategoryName(rs.getString("category_name"));
  }

  /**
   * Builds the query text from the id and relies on getFromRS to fill the fields and set exists.
   */
  public void select(int id) throws SQLException {
    getFromRS("select * from live_categories where category_id = " + id);
  }

  public void select(int auctionId, String categoryName) throws SQLException {
    PreparedStatement ps = null;
    ResultSet rss = null;

    try {
      ps = con.prepareStatement(SELECT_CATEGORY_BY_NAME_SQL);
      ps.setInt(1, auctionId);
      ps.setString(2, categoryName);
      rss = ps.executeQuery();
      // Only the first matching row is used. When nothing matches, the fields keep their previous
      // values and only exists changes.
      if (rss.next()) {
        set(rss);
        exists = true;
      } else
        exists = false;
    } finally {
      closeResultSet(rss);
      closeStatement(ps);
    }
  }

  protected void getFromRS(String sql) throws SQLException {
    Statement stmt = null;
    ResultSet rss = null;

    try {
      stmt = con.createStatement();
      rss = stmt.executeQuery(sql);
      if (rss.next()) {
        set(rss);
        exists = true;
      } else
        exists = false;
    } finally {
      closeResultSet(rss);
      closeStatement(stmt);
    }
  }

  /**
   * Deletes by the id the object currently holds, whether it was loaded or set; the fields are not
   * cleared afterwards.
   */
  public void delete() throws SQLException {
    Statement stmt = null;

    try {
      stmt = con.createStatement();
      stmt.executeUpdate("delete from live_categories where category_id = " + getId());
    } finally {
      closeStatement(stmt);
    }
  }

  public void update() throws SQLException {
    String updateSQL = "update live_categories set category_name = ?,auction_id = ? where category_id = ?";
    PreparedStatement ps = null;

    try {
      ps = con.prepareStatement(updateSQL);

      // The first increment makes i 0, so the id binds to placeholder 3 in the where clause, the
      // name to 1 and the auction id to 2, in the order the SQL lists them.
      int i = -1;
      ps.setInt(3 + ++i, getId());
      ps.setString(1 + i, getCategoryName());
      ps.setInt(2 + i, getAuctionId());

      ps.executeUpdate();
    } finally {
      closeStatement(ps);
    }
  }

  public void insert() throws SQLException {
    // The statement names no columns, so the three values follow the table's column order; the
    // first is bound as SQL NULL rather than the object's id.
    String insertSQL = "insert into live_categories values(?,?,?)";
    PreparedStatement ps = null;

    try {
      ps = con.prepareStatement(insertSQL);

      int i = -1;
      ps.setNull(1 + ++i, java.sql.Types.INTEGER); // categoryId
      ps.setString(2 + i, getCategoryName());
      ps.setInt(3 + i, getAuctionId());

      ps.executeUpdate();
    } finally {
      closeStatement(ps);
    }
  }

  /**
   * Loads the row at once, so check exists afterwards, because a missing id leaves the fields at
   * their defaults.
   */
  public CategoryDAO(Connection con, int categoryId) throws SQLException {
    this(con);
    select(categoryId);
  }

  public CategoryDAO(Connection con) {
    super(con);
  }

  public CategoryDAO(int id, String categoryName) {
    this.id = id;
    this.categoryName = categoryName;
  }

  public CategoryDAO() {
  }

  public static final void deleteById(Connection connection, int categoryId) throws SQLException {
    PreparedStatement ps = null;
    try {
      ps = connection.prepareStatement(DELETE_BY_ID_SQL);
      ps.setInt(1, categoryId);
      ps.executeUpdate();
    } finally {
      closeStatement(ps);
    }
  }

  /**
   * Returns null when no row matches; when several rows match, only the first is mapped.
   */
  public static final Category selectByName(Connection connection, int auctionId, String name) throws SQLException {
    PreparedStatement ps = null;
    ResultSet rs = null;
    try {
      ps = connection.prepareStatement(SELECT_CATEGORY_BY_NAME_SQL);
      ps.setInt(1, auctionId);
      ps.setString(2, name);
      rs = ps.executeQuery();
      if (!rs.next())
        return null;
      return readFromResultSet(rs);
    } finally {
      closeStatement(ps);
      closeResultSet(rs);
    }
  }

  /**
   * Returns an empty list, never null, when nothing matches; each element is a Category built by
   * readFromResultSet.
   */
  public static final List selectAllByAuctionId(Connection connection, int auctionId) throws SQLException {
    PreparedStatement ps = null;
    ResultSet rs = null;
    List categories = new ArrayList();
    try {
      ps = connection.prepareStatement(SELECT_ALL_CATEGORIES_BY_AUCTION_ID_SQL);
      ps.setInt(1, auctionId);
      rs = ps.executeQuery();
      while (rs.next())
        categories.add(readFromResultSet(rs));
      return categories;
    } finally {
      closeStatement(ps);
      closeResultSet(rs);
    }
  }

  protected static final Category readFromResultSet(ResultSet rss) throws SQLException {
    Category newCategory = new Category();
    ResultSetWrapper rs = new ResultSetWrapper(rss);
    newCategory.setId(rs.getInt("category_id"));
    newCategory.setAuctionId(rs.getInt("auction_id"));
    newCategory.setCategoryName(rs.getString("category_name"));
    // external_id is read separately and any exception is swallowed, so result sets without that
    // column still map, and the external id is then simply not set.
    try {
      newCategory.setExternalId(rs.getString("external_id"));
    } catch (Exception e) {
      // ignore if no field
    }
    return newCategory;
  }

  public static final void insert(Connection connection, Category category) throws SQLException {
    PreparedStatement ps = null;
    try {
      ps = connection.prepareStatement(INSERT_SQL);
      // The column order here is explicit: category_id is bound as SQL NULL, followed by the name
      // and the auction id.
      int i = -1;
      ps.setNull(1 + ++i, Types.INTEGER); // categoryId
      ps.setString(2 + i, category.getCategoryName());
      ps.setInt(3 + i, category.getAuctionId());
      ps.executeUpdate();
    } finally {
      closeStatement(ps);
    }
  }

  public static final void update(Connection connection, Category category) throws SQLException {
    PreparedStatement ps = null;
    try {
      ps = connection.prepareStatement(UPDATE_SQL);
      // The pre-increment makes i 0, so the id fills placeholder 3 in the where clause, and the
      // name and auction id fill 1 and 2.
      int i = -1;
      ps.setInt(3 + ++i, category.getId());
      ps.setString(1 + i, category.getCategoryName());
      ps.setInt(2 + i, category.getAuctionId());
      ps.executeUpdate();
    } finally {
      closeStatement(ps);
    }
  }
}
