/*
 * Stores and loads inspection report points, each one a row of inspection_report keyed by auction
 * id and item id. fromRS maps one row to an InspectionReportPoint, load collects the points of an
 * auction or of one lot, insert writes one point, and delete removes the points of an auction or
 * of a lot. load and delete apply the same rule: an item id above zero narrows the query to that
 * lot, otherwise the whole auction is used. All methods are static and close their own statements.
 */
package model.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import garlavan.shared.model.InspectionReportPoint;

public class InspectionReportDAO {
  /**
   * Column assignments used by insert; its 28 placeholders must stay in the same order as the
   * binds in insert. condition and measure are backquoted so that they are read as column names.
   */
  private static final String FIELDS = "code = ?, name = ?, type_code = ?, type_name = ?, type_sort = ?, class_code = ?, class_name = ?, class_sort = ?, point_name = ?, point_sort = ?, " +
    "point_type_code = ?, point_type_name = ?, " +
    "is_condition = ?, is_measure = ?, is_yesno = ?, is_freetext = ?, is_note = ?, is_photo = ?, " +
    "`condition` = ?, condition_name = ?, `measure` = ?, unit_code = ?, unit_name = ?, yes_no = ?, free_text = ?, note = ?, photo_url = ?, point_text = ?";

  private static InspectionReportPoint fromRS(ResultSet rs) throws SQLException {
    InspectionReportPoint report = new InspectionReportPoint();

    report.setAuctionId(rs.getInt("auction_id"));
    report.setItemId(rs.getInt("item_id"));

    report.setCode(rs.getString("code"));
    report.setName(rs.getString("name"));

    report.setTypeCode(rs.getString("type_code"));
    report.setTypeName(rs.getString("type_name"));
    report.setTypeSort(rs.getInt("type_sort"));

    report.setClassCode(rs.getString("class_code"));
    report.setClassName(rs.getString("class_name"));
    report.setClassSort(rs.getInt("class_sort"));

    report.setPointName(rs.getString("point_name"));
    report.setPointSort(rs.getInt("point_sort"));

    report.setPointTypeCode(rs.getString("point_type_code"));
    report.setPointTypeName(rs.getString("point_type_name"));

    // The JDBC getBoolean and getInt getters return false and 0 for SQL NULL, so an unfilled flag,
    // yes/no answer or condition reads as false or 0.
    report.setConditionFlag(rs.getBoolean("is_condition"));
    report.setMeasureFlag(rs.getBoolean("is_measure"));
    report.setYesNoFlag(rs.getBoolean("is_yesno"));
    report.setFreeTextFlag(rs.getBoolean("is_freetext"));
    report.setNoteFlag(rs.getBoolean("is_note"));
    report.setPhotoFlag(rs.getBoolean("is_photo"));

    // filled points
    report.setCondition(rs.getInt("condition"));
    report.setConditionName(rs.getString("condition_name"));
    // getBigDecimal keeps SQL NULL as null, unlike the int and boolean getters around it.
    report.setMeasure(rs.getBigDecimal("measure"));
    report.setUnitCode(rs.getString("unit_code"));
    report.setUnitName(rs.getString("unit_name"));
    report.setYesNo(rs.getBoolean("yes_no"));
    report.setFreeText(rs.getString("free_text"));
    report.setNote(rs.getString("note"));
    report.setPhotoURL(rs.getString("photo_url"));
    report.setPointText(rs.getString("point_text"));
    
    return report;
  }

  public static List<InspectionReportPoint> load(Connection con, int auctionId, int itemId) throws SQLException {
    List<InspectionReportPoint> reports = new ArrayList<InspectionReportPoint>();

    PreparedStatement st = null;
    ResultSet rs = null;
    try {
      // With itemId 0 or below, the query has a single placeholder; with itemId 5 it gains " AND
      // item_id = ?" and the second bind. No ORDER BY is applied, so the points come back in
      // whatever order the database returns them.
      st = con.prepareStatement("SELECT * FROM inspection_report WHERE auction_id = ?" + (itemId > 0 ? " AND item_id = ?" : ""));
      st.setInt(1, auctionId);
      if (itemId > 0)
        st.setInt(2, itemId);
      rs = st.executeQuery();
      while (rs.next())
        reports.add(fromRS(rs));
    } finally {
      ObjectDAO.closeResultSet(rs);
      ObjectDAO.closeStatement(st);
    }

    return reports;
  }

  public static void insert(Connection con, InspectionReportPoint report) throws SQLException {
    PreparedStatement st = null;
    try {
      // The INSERT ... SET form keeps each column name next to its placeholder. auction_id and
      // item_id take placeholders 1 and 2, and the FIELDS values follow from 3 to 30, leaving i at
      // 31 after the last bind.
      st = con.prepareStatement("INSERT INTO inspection_report SET auction_id = ?, item_id = ?, " + FIELDS);
      int i = 1;
      st.setInt(i++, report.getAuctionId());
      st.setInt(i++, report.getItemId());
      st.setString(i++, report.getCode());
      st.setString(i++, report.getName());

      st.setString(i++, report.getTypeCode());
      st.setString(i++, report.getTypeName());
      st.setInt(i++, report.getTypeSort());

      st.setString(i++, report.getClassCode());
      st.setString(i++, report.getClassName());
      st.setInt(i++, report.getClassSort());

      st.setString(i++, report.getPointName());
      st.setInt(i++, report.getPointSort());

      st.setString(i++, report.getPointTypeCode());
      st.setString(i++, report.getPointTypeName());

      st.setBoolean(i++, report.isConditionFlag());
      st.setBoolean(i++, report.isMeasureFlag());
      st.setBoolean(i++, report.isYesNoFlag());
      st.setBoolean(i++, report.isFreeTextFlag());
      st.setBoolean(i++, report.isNoteFlag());
      st.setBoolean(i++, report.isPhotoFlag());

      st.setInt(i++, report.getCondition());
      st.setString(i++, report.getConditionName());
      st.setBigDecimal(i++, report.getMeasure());
      st.setString(i++, report.getUnitCode());
      st.setString(i++, report.getUnitName());
      st.setBoolean(i++, report.isYesNo());
      st.setString(i++, report.getFreeText());
      st.setString(i++, report.getNote());
      st.setString(i++, report.getPhotoURL());
      st.setString(i++, report.getPointText());

      st.executeUpdate();
    } finally {
      ObjectDAO.closeStatement(st);
    }
  }

  /**
   * Delete all data for auction (itemId not positive) or for one lot
   * @param con the database connection
   * @param auctionId the auction ID
   * @param itemId the lot ID, or 0 for the whole auction
   * @throws SQLException
   */
  public static void delete(Connection con, int auctionId, int itemId) throws SQLException {
    PreparedStatement st = null;
    try {
      // The item filter is added under the same rule as in load, so the number of placeholders
      // always matches the binds that follow.
      st = con.prepareStatement("DELETE FROM inspection_report WHERE auction_id = ?" + (itemId > 0 ? " AND item_id = ?" : ""));
      st.setInt(1, auctionId);
      if (itemId > 0)
        st.setInt(2, itemId);
      // The affected row count is not checked, so deleting an auction that has no points simply
      // succeeds.
      st.executeUpdate();
    } finally {
      ObjectDAO.closeStatement(st);
    }
  }
}
