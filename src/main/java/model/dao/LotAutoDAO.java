/*
 * Reads and writes vehicle details for auction lots, keyed by lot id, in a main table plus a
 * separate table holding the lot's optional-equipment strings. Row mapping is shared by every
 * select through fromRS, while the option rows are loaded only by select when asked. Writes keep
 * the two tables in step: insert adds the main row and then its options, update replaces all
 * options only when the main row matched, and delete removes the options even if no main row was
 * found. All methods take the caller's connection and close only the statements and result sets
 * they open.
 */
package model.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import garlavan.shared.constants.DaoConstants;
import garlavan.shared.model.Lot;
import garlavan.shared.model.LotAuto;

public class LotAutoDAO implements DaoConstants {
	public static final String SELECT_BY_LOT_ID = "SELECT * FROM live_items_auto WHERE live_item_id = ?";
	public static final String SELECT_OPTIONS_BY_LOT_ID = "SELECT * FROM live_items_auto_options WHERE live_item_id = ?";
	/**
	 * The prefix and suffix wrap a comma-separated list of placeholders built in
	 * selectAllByLotIds, one per lot.
	 */
	public static final String SELECT_ALL_BY_LOT_IDS_PREFIX = "SELECT * FROM live_items_auto WHERE live_item_id IN (";
	public static final String SELECT_ALL_BY_LOT_IDS_SUFFIX = ")";
	public static final String SELECT_ALL_BY_AUCTION_ID = "SELECT A.* FROM live_items_auto A, live_items I WHERE I.live_auction_id = ? AND A.live_item_id = I.item_number";
	
	/**
	 * Placeholders are bound by position in insert, so the setter order there must match this
	 * column list exactly; live_item_id is the last of the 41 parameters.
	 */
	public static final String INSERT = "INSERT INTO live_items_auto SET id_num = ?, `year` = ?, manufacturer = ?, model = ?, VIN = ?, odometer = ?, odometer_units = ?, odometer2 = ?, odometer2_units = ?, odometer3 = ?, odometer3_units = ?, odometer4 = ?, odometer4_units = ?, odometer5 = ?, odometer5_units = ?, odometer6 = ?, odometer6_units = ?, miles_status = ?, color = ?, `engine` = ?, fuel_type = ?, cylinders = ?, body_style = ?, `status` = ?, notes = ?, special_announcements = ?, custom1 = ?, custom2 = ?, custom3 = ?, custom4 = ?, custom5 = ?, custom6 = ?, titled_unit = ?, title_received = ?, title_received_date = ?, title_sent = ?, title_sent_date = ?, title_info = ?, gvwr = ?, serial_number = ?, live_item_id = ?";
	public static final String INSERT_OPTIONS = "INSERT INTO live_items_auto_options SET live_item_id = ?, `option` = ?";
	
	/**
	 * Uses the same 40 SET placeholders in the same order as INSERT, so update shares insert's
	 * binding sequence, with the lot id as parameter 41 in the WHERE clause.
	 */
	public static final String UPDATE = "UPDATE live_items_auto SET id_num = ?, `year` = ?, manufacturer = ?, model = ?, VIN = ?, odometer = ?, odometer_units = ?, odometer2 = ?, odometer2_units = ?, odometer3 = ?, odometer3_units = ?, odometer4 = ?, odometer4_units = ?, odometer5 = ?, odometer5_units = ?, odometer6 = ?, odometer6_units = ?, miles_status = ?, color = ?, `engine` = ?, fuel_type = ?, cylinders = ?, body_style = ?, `status` = ?, notes = ?, special_announcements = ?, custom1 = ?, custom2 = ?, custom3 = ?, custom4 = ?, custom5 = ?, custom6 = ?, titled_unit = ?, title_received = ?, title_received_date = ?, title_sent = ?, title_sent_date = ?, title_info = ?, gvwr = ?, serial_number = ? WHERE live_item_id = ?";
	public static final String DELETE = "DELETE FROM live_items_auto WHERE live_item_id = ?";
	
	public static final String DELETE_OPTIONS = "DELETE FROM live_items_auto_options WHERE live_item_id = ?";
	
	// Used to determine if this table exists yet.
	public static boolean isSupported(Connection con) {
		PreparedStatement st = null;
		ResultSet rs = null;
		
		try {
			st = con.prepareStatement("SELECT * FROM live_items_auto LIMIT 1");
			rs = st.executeQuery();
			// Reaching here only means the query ran; no row is read, so an empty table also
			// counts as supported. Any SQLException, not only a missing table, gives false.
			return true;
		} catch (SQLException se) {
			return false;
		} finally {
			ObjectDAO.closeResultSet(rs);
			ObjectDAO.closeStatement(st);
		}
	}
	
	/**
	 * Maps the current row without advancing the cursor, so callers must call next first. Optional
	 * equipment lives in another table and is not set here.
	 */
	private static LotAuto fromRS(ResultSet rs) throws SQLException {
		LotAuto la = new LotAuto();
		
		la.setId(rs.getInt("live_item_id"));
		la.setIdNum(rs.getString("id_num"));
		la.setYear(rs.getString("year"));
		la.setManufacturer(rs.getString("manufacturer"));
		la.setModel(rs.getString("model"));
		la.setVIN(rs.getString("VIN"));
		la.setSerialNumber(rs.getString("serial_number"));
		la.setOdometer(rs.getString("odometer"));
		la.setOdometerUnits(rs.getString("odometer_units"));
		la.setOdometer2(rs.getString("odometer2"));
		la.setOdometer2Units(rs.getString("odometer2_units"));
		la.setOdometer3(rs.getString("odometer3"));
		la.setOdometer3Units(rs.getString("odometer3_units"));
		la.setOdometer4(rs.getString("odometer4"));
		la.setOdometer4Units(rs.getString("odometer4_units"));
		la.setOdometer5(rs.getString("odometer5"));
		la.setOdometer5Units(rs.getString("odometer5_units"));
		la.setOdometer6(rs.getString("odometer6"));
		la.setOdometer6Units(rs.getString("odometer6_units"));
		la.setMilesStatus(rs.getString("miles_status"));
		la.setColor(rs.getString("color"));
		la.setEngine(rs.getString("engine"));
		la.setFuelType(rs.getString("fuel_type"));
		la.setCylinders(rs.getString("cylinders"));
		la.setBodyStyle(rs.getString("body_style"));
		la.setStatus(rs.getString("status"));
		la.setNotes(rs.getString("notes"));
		la.setSpecialAnnouncements(rs.getString("special_announcements"));
		la.setUserDefined1(rs.getString("custom1"));
		la.setUserDefined2(rs.getString("custom2"));
		la.setUserDefined3(rs.getString("custom3"));
		la.setUserDefined4(rs.getString("custom4"));
		la.setUserDefined5(rs.getString("custom5"));
		la.setUserDefined6(rs.getString("custom6"));
		
		la.setTitledUnit(rs.getBoolean("titled_unit"));
		la.setTitleReceived(rs.getBoolean("title_received"));
		la.setTitleReceivedDate(rs.getTimestamp("title_received_date"));
		la.setTitleSent(rs.getBoolean("title_sent"));
		la.setTitleSentDate(rs.getTimestamp("title_sent_date"));
		la.setTitleInfo(rs.getString("title_info"));
		
		la.setGVWR(rs.getString("gvwr"));
		
		return la;
	}
	
	/**
	 * Consumes the whole result set; with no option rows it returns a zero-length array rather
	 * than null.
	 */
	private static String[] optionsFromRS(ResultSet rs) throws SQLException {
		List optionsList = new ArrayList();
		
		while (rs.next()) {
			optionsList.add(rs.getString("option"));
		}
		
		String[] options = new String[optionsList.size()];
		
		optionsList.toArray(options);
		
		return options;
	}
	
	/**
	 * Joins on I.item_number, so only lots belonging to the auction are returned; options are not
	 * loaded for these objects.
	 */
	public static List selectAllByAuctionId(Connection con, int auctionId)
		throws SQLException {
		List las = new ArrayList();
		PreparedStatement st = null;
		ResultSet rs = null;
			
		try {
			st = con.prepareStatement(SELECT_ALL_BY_AUCTION_ID);
			st.setInt(1, auctionId);
			
			rs = st.executeQuery();
			
			while (rs.next()) {
				las.add(fromRS(rs));
			}
			
			return las;
		} finally {
			ObjectDAO.closeResultSet(rs);
			ObjectDAO.closeStatement(st);
		}
	}
		
	public static List selectAllByLotIds(Connection con, List lots)
		throws SQLException {
		// Returning early avoids building "IN ()", which is not valid SQL.
		if (lots.isEmpty()) {
			return new ArrayList();
		}

		List las = new ArrayList();
		PreparedStatement st = null;
		ResultSet rs = null;
		
		try {
			StringBuffer sql = new StringBuffer();
			
			sql.append(SELECT_ALL_BY_LOT_IDS_PREFIX);
			
			// Emits one placeholder per lot with commas only between them; for three lots the
			// query ends "IN (?,?,?)".
			for (Iterator placeholderIt = lots.iterator();
				placeholderIt.hasNext(); ) {
				placeholderIt.next();
				sql.append('?');
				if (placeholderIt.hasNext()) {
					sql.append(',');
				}
			}
			
			sql.append(SELECT_ALL_BY_LOT_IDS_SUFFIX);
			
			st = con.prepareStatement(sql.toString());
			
			int index = 1;
			
			// Each element must be a Lot, or the cast fails; parameters start at 1 and follow list
			// order to match the placeholders. Lots with no matching row are simply absent from
			// the result, and the row order is up to the database.
			for (Iterator lotIt = lots.iterator(); lotIt.hasNext(); ) {
				Lot lot = (Lot)lotIt.next();
				
				st.setInt(index, lot.getId());
				
				index++;
			}
			
			rs = st.executeQuery();
			
			while (rs.next()) {
				las.add(fromRS(rs));
			}
			
			return las;
		} finally {
			ObjectDAO.closeResultSet(rs);
			ObjectDAO.closeStatement(st);
		}
	}
		
	public static LotAuto select(Connection con, int lotId,
		boolean loadOptions) throws SQLException {
		PreparedStatement st = null;
		ResultSet rs = null;
		PreparedStatement sto = null;
		ResultSet rso = null;
		
		try {
			st = con.prepareStatement(SELECT_BY_LOT_ID);
			
			st.setInt(1, lotId);
			
			rs = st.executeQuery();
			
			// Only the first matching row is mapped; no row means null, and no options query runs.
			if (!rs.next()) {
				return null;
			}
			
			LotAuto la = fromRS(rs);
			
			if (loadOptions) {
				sto = con.prepareStatement(SELECT_OPTIONS_BY_LOT_ID);
				
				sto.setInt(1, lotId);
				
				rso = sto.executeQuery();
				
				la.setOptionalEquip(optionsFromRS(rso));
			}
			
			return la;
		} finally {
			// The options statement and result set are closed before the main ones; they stay
			// unopened when loadOptions is false or the main row is missing.
			ObjectDAO.closeResultSet(rso);
			ObjectDAO.closeStatement(sto);
			ObjectDAO.closeResultSet(rs);
			ObjectDAO.closeStatement(st);
		}
	}
	
	public static int insert(Connection con, LotAuto la) throws SQLException {
		PreparedStatement st = null;
		
		try {
			st = con.prepareStatement(INSERT);
			
			int index = 1;
			
			// index starts at 1 and is incremented after every bind, so the order of these calls
			// must follow the INSERT column list; moving a setter shifts every later column.
			st.setString(index++, la.getIdNum());
			st.setString(index++, la.getYear());
			st.setString(index++, la.getManufacturer());
			st.setString(index++, la.getModel());
			st.setString(index++, la.getVIN());
			st.setString(index++, la.getOdometer());
			st.setString(index++, la.getOdometerUnits());
			st.setString(index++, la.getOdometer2());
			st.setString(index++, la.getOdometer2Units());
			st.setString(index++, la.getOdometer3());
			st.setString(index++, la.getOdometer3Units());
			st.setString(index++, la.getOdometer4());
			st.setString(index++, la.getOdometer4Units());
			st.setString(index++, la.getOdometer5());
			st.setString(index++, la.getOdometer5Units());
			st.setString(index++, la.getOdometer6());
			st.setString(index++, la.getOdometer6Units());
			st.setString(index++, la.getMilesStatus());
			st.setString(index++, la.getColor());
			st.setString(index++, la.getEngine());
			st.setString(index++, la.getFuelType());
			st.setString(index++, la.getCylinders());
			st.setString(index++, la.getBodyStyle());
			st.setString(index++, la.getStatus());
			st.setString(index++, la.getNotes());
			st.setString(index++, la.getSpecialAnnouncements());
			st.setString(index++, la.getUserDefined1());
			st.setString(index++, la.getUserDefined2());
			st.setString(index++, la.getUserDefined3());
			st.setString(index++, la.getUserDefined4());
			st.setString(index++, la.getUserDefined5());
			st.setString(index++, la.getUserDefined6());
			
			st.setBoolean(index++, la.isTitledUnit());
			st.setBoolean(index++, la.isTitleReceived());
			
			// A date is copied into a Timestamp through its millisecond value; a null date is
			// stored as SQL NULL instead.
			if (la.getTitleReceivedDate() != null) {
				st.setTimestamp(index++,
					new Timestamp(la.getTitleReceivedDate().getTime()));
			} else {
				st.setNull(index++, Types.TIMESTAMP);
			}
			
			st.setBoolean(index++, la.isTitleSent());
			
			if (la.getTitleSentDate() != null) {
				st.setTimestamp(index++,
					new Timestamp(la.getTitleSentDate().getTime()));
			} else {
				st.setNull(index++, Types.TIMESTAMP);
			}
			
			st.setString(index++, la.getTitleInfo());
			
			st.setString(index++, la.getGVWR());
			st.setString(index++, la.getSerialNumber());
			
			// The lot id is bound last, filling live_item_id.
			st.setInt(index++, la.getId());
			
			int inserted = st.executeUpdate();
			
			// Options are written after the main row even if it inserted nothing; the returned
			// count covers only the main row.
			insertOptions(con, la);
			
			return inserted;
		} finally {
			ObjectDAO.closeStatement(st);
		}
	}
	
	/**
	 * getOptionalEquip must be non-null because its length is read directly; an empty array leads
	 * to an empty batch.
	 */
	private static void insertOptions(Connection con, LotAuto la)
		throws SQLException {
		PreparedStatement st = null;
		
		try {
			st = con.prepareStatement(INSERT_OPTIONS);
			
			// The lot id is bound once and stays in force for every batched row, since only
			// parameter 2 changes inside the loop.
			st.setInt(1, la.getId());
			
			for (int i = 0; i < la.getOptionalEquip().length; i++) {
				st.setString(2, la.getOptionalEquip()[i]);
				
				st.addBatch();
			}
			
			st.executeBatch();
		} finally {
			ObjectDAO.closeStatement(st);
		}
	}
	
	public static int update(Connection con, LotAuto la) throws SQLException {
		PreparedStatement st = null;
		
		try {
			st = con.prepareStatement(UPDATE);
			
			int index = 1;
			
			// Binding order mirrors insert, since UPDATE lists the same columns in the same order.
			st.setString(index++, la.getIdNum());
			st.setString(index++, la.getYear());
			st.setString(index++, la.getManufacturer());
			st.setString(index++, la.getModel());
			st.setString(index++, la.getVIN());
			st.setString(index++, la.getOdometer());
			st.setString(index++, la.getOdometerUnits());
			st.setString(index++, la.getOdometer2());
			st.setString(index++, la.getOdometer2Units());
			st.setString(index++, la.getOdometer3());
			st.setString(index++, la.getOdometer3Units());
			st.setString(index++, la.getOdometer4());
			st.setString(index++, la.getOdometer4Units());
			st.setString(index++, la.getOdometer5());
			st.setString(index++, la.getOdometer5Units());
			st.setString(index++, la.getOdometer6());
			st.setString(index++, la.getOdometer6Units());
			st.setString(index++, la.getMilesStatus());
			st.setString(index++, la.getColor());
			st.setString(index++, la.getEngine());
			st.setString(index++, la.getFuelType());
			st.setString(index++, la.getCylinders());
			st.setString(index++, la.getBodyStyle());
			st.setString(index++, la.getStatus());
			st.setString(index++, la.getNotes());
			st.setString(index++, la.getSpecialAnnouncements());
			st.setString(index++, la.getUserDefined1());
			st.setString(index++, la.getUserDefined2());
			st.setString(index++, la.getUserDefined3());
			st.setString(index++, la.getUserDefined4());
			st.setString(index++, la.getUserDefined5());
			st.setString(index++, la.getUserDefined6());
			
			st.setBoolean(index++, la.isTitledUnit());
			st.setBoolean(index++, la.isTitleReceived());
			
			if (la.getTitleReceivedDate() != null) {
				st.setTimestamp(index++,
					new Timestamp(la.getTitleReceivedDate().getTime()));
			} else {
				st.setNull(index++, Types.TIMESTAMP);
			}
			
			st.setBoolean(index++, la.isTitleSent());
			
			if (la.getTitleSentDate() != null) {
				st.setTimestamp(index++,
					new Timestamp(la.getTitleSentDate().getTime()));
			} else {
				st.setNull(index++, Types.TIMESTAMP);
			}
			
			st.setString(index++, la.getTitleInfo());
			
			st.setString(index++, la.getGVWR());
			st.setString(index++, la.getSerialNumber());
			
			// Parameter 41 is the WHERE lot id rather than a SET column.
			st.setInt(index++, la.getId());
			
			int updated = st.executeUpdate();
			
			// Options are replaced only when a main row matched, by deleting all existing ones and
			// inserting the current array; with no match they are left alone and 0 is returned.
			if (updated > 0) {
				deleteOptions(con, la.getId());
				
				insertOptions(con, la);
			}
			
			return updated;
		} finally {
			ObjectDAO.closeStatement(st);
		}
	}
	
	public static int delete(Connection con, int lotId) throws SQLException {
		PreparedStatement st = null;
		
		try {
			st = con.prepareStatement(DELETE);
			
			st.setInt(1, lotId);
			
			int deleted = st.executeUpdate();
			
			// Options are removed even when no main row was deleted, and their count is not
			// included in the returned value.
			deleteOptions(con, lotId);
			
			return deleted;
		} finally {
			ObjectDAO.closeStatement(st);
		}
	}
	
	/**
	 * Returns the number of option rows removed; zero when the lot had none.
	 */
	private static int deleteOptions(Connection con, int lotId)
		throws SQLException {
		PreparedStatement st = null;
		
		try {
			st = con.prepareStatement(DELETE_OPTIONS);
			
			st.setInt(1, lotId);
			
			return st.executeUpdate();
		} finally {
			ObjectDAO.closeStatement(st);
		}
	}
}
