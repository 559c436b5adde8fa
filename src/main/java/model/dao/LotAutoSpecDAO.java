/*
 * Stores named vehicle specs for auction lots, each row holding an item id, a section, a spec name
 * and a value. Specs for a whole auction are read through a join on the lot table, written as one
 * batch, and removed per item id; nothing here updates a single spec.
 */
package model.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import garlavan.shared.constants.DaoConstants;
import garlavan.shared.model.LotAutoSpec;

public class LotAutoSpecDAO implements DaoConstants {
	private static LotAutoSpec fromRS(ResultSet rs) throws SQLException {
		LotAutoSpec las = new LotAutoSpec();
		
		las.setId(rs.getInt("id"));
		las.setItemId(rs.getInt("item_id"));
		las.setSection(rs.getString("section"));
		las.setSpec(rs.getString("spec"));
		las.setValue(rs.getString("value"));
		
		return las;
	}
	
	/**
	 * As in LotAutoDAO, success only means the query ran, so an empty table is supported and any
	 * SQLException gives false.
	 */
	public static boolean isSupported(Connection con) {
		PreparedStatement st = null;
		ResultSet rs = null;
		
		try {
			String sql = "SELECT * FROM live_items_auto_specs LIMIT 1"; 
			st = con.prepareStatement(sql);
			rs = st.executeQuery();
			return true;
		} catch (SQLException se) {
			return false;
		} finally {
			ObjectDAO.closeResultSet(rs);
			ObjectDAO.closeStatement(st);
		}
	}
	
	public static List<LotAutoSpec> selectAllByAuctionId(Connection con, 
														 int auctionId)
										throws SQLException
	{
		List<LotAutoSpec> las = new ArrayList<LotAutoSpec>();
		PreparedStatement st = null;
		ResultSet rs = null;
		
		try {
			// Specs are matched to lots by item_id against item_number, so only specs of the given
			// auction are returned.
			String sql = "" +
				"SELECT IAS.* FROM live_items_auto_specs IAS, live_items I " +
				"WHERE I.item_number = IAS.item_id AND I.live_auction_id = ?";
			
			st = con.prepareStatement(sql);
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
	
	public static void insert(Connection con, List<LotAutoSpec> specs)
										throws SQLException
	{
		PreparedStatement st = null;
		
		try {
			// A null list writes nothing; an empty list still prepares the statement and runs an
			// empty batch.
			if (specs != null) {
				String sql = "INSERT INTO live_items_auto_specs " +
					"SET item_id = ?, section = ?, spec = ?, value = ?";
				st = con.prepareStatement(sql);
				
				for (LotAutoSpec las : specs) {
					st.setInt(1, las.getItemId());
					st.setString(2, las.getSection());
					st.setString(3, las.getSpec());
					st.setString(4, las.getValue());
					
					st.addBatch();
				}
				
				st.executeBatch();
			}
		} finally {
			ObjectDAO.closeStatement(st);
		}
	}
	
	public static int delete(Connection con, int lotId) throws SQLException {
		PreparedStatement st = null;
		
		try {
			String sql = "DELETE FROM live_items_auto_specs WHERE item_id = ?";
			st = con.prepareStatement(sql);
			
			st.setInt(1, lotId);
			// Removes every spec of the item and returns how many rows went.
			return st.executeUpdate();
		} finally {
			ObjectDAO.closeStatement(st);
		}
	}
}
