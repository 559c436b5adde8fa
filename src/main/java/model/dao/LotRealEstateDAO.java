/*
 * Reads and writes the real-estate details of live auction lots in the live_items_real_estate
 * table through plain JDBC, with one row per lot keyed by live_item_id. Every read path ends in
 * fromRS, which turns one result row into a LotRealEstate, so the select strings must keep listing
 * each column that fromRS reads. Callers pass in an open Connection, which these methods never
 * close. Each method prepares its own statement and releases it, and any result set, in a finally
 * block through ObjectDAO. isRealEstateSupported lets a caller check whether the table can be
 * queried before using the other methods.
 */
package model.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import garlavan.shared.constants.DaoConstants;
import garlavan.shared.model.Lot;
import garlavan.shared.model.LotRealEstate;

/**
 * All members are static, so callers use the class without creating an instance.
 */
public class LotRealEstateDAO implements DaoConstants {
    /**
     * The three select strings name the same 32 columns. fromRS reads them by column label, so
     * their order may change, but a column dropped here makes fromRS throw SQLException.
     */
    public static final String SELECT_BY_LOT_ID = "SELECT live_item_id, street, street2, city, state, zip, county, country, municipality, region, contact_agent, agent_name, agent_company, agent_address, agent_city_state_zip, agent_phone, agent_email, rooms, bedrooms, baths, square_footage, building_style, house_style, year_built, lot_size, lot_size_units, taxes, tax_year, assessed_value, assessed_year, open_house, disclamer FROM live_items_real_estate WHERE live_item_id = ?";
    /**
     * The prefix and suffix wrap a placeholder list that selectAllByLotIds builds at run time,
     * because the number of IDs is only known per call.
     */
    public static final String SELECT_ALL_BY_LOT_IDS_PREFIX = "SELECT live_item_id, street, street2, city, state, zip, county, country, municipality, region, contact_agent, agent_name, agent_company, agent_address, agent_city_state_zip, agent_phone, agent_email, rooms, bedrooms, baths, square_footage, building_style, house_style, year_built, lot_size, lot_size_units, taxes, tax_year, assessed_value, assessed_year, open_house, disclamer FROM live_items_real_estate WHERE live_item_id IN (";
    public static final String SELECT_ALL_BY_LOT_IDS_SUFFIX = ")";
    /**
     * Joins each real-estate row to live_items on R.live_item_id = I.item_number and keeps the
     * rows whose item belongs to the given auction. Every selected column is qualified with R,
     * while the returned labels stay the bare names fromRS expects.
     */
    public static final String SELECT_ALL_BY_AUCTION_ID = "SELECT R.live_item_id, R.street, R.street2, R.city, R.state, R.zip, R.county, R.country, R.municipality, R.region, R.contact_agent, R.agent_name, R.agent_company, R.agent_address, R.agent_city_state_zip, R.agent_phone, R.agent_email, R.rooms, R.bedrooms, R.baths, R.square_footage, R.building_style, R.house_style, R.year_built, R.lot_size, R.lot_size_units, R.taxes, R.tax_year, R.assessed_value, R.assessed_year, R.open_house, R.disclamer FROM live_items_real_estate R, live_items I WHERE I.live_auction_id = ? AND R.live_item_id = I.item_number";
    /**
     * Uses the INSERT ... SET form, so values bind by placeholder position in the order written
     * here: live_item_id first and street2 last, 32 in all. insert binds in exactly this order.
     */
    public static final String INSERT = "INSERT INTO live_items_real_estate SET live_item_id = ?, street = ?, city = ?, state = ?, zip = ?, county = ?, country = ?, municipality = ?, region = ?, contact_agent = ?, agent_name = ?, agent_company = ?, agent_address = ?, agent_city_state_zip = ?, agent_phone = ?, agent_email = ?, rooms = ?, bedrooms = ?, baths = ?, square_footage = ?, building_style = ?, house_style = ?, year_built = ?, lot_size = ?, lot_size_units = ?, taxes = ?, tax_year = ?, assessed_value = ?, assessed_year = ?, open_house = ?, disclamer = ?, street2 = ? ";
    /**
     * Sets the same 31 data columns as INSERT, in the same order with street2 last, followed by
     * live_item_id in the WHERE clause as placeholder 32.
     */
    public static final String UPDATE = "UPDATE live_items_real_estate SET street = ?, city = ?, state = ?, zip = ?, county = ?, country = ?, municipality = ?, region = ?, contact_agent = ?, agent_name = ?, agent_company = ?, agent_address = ?, agent_city_state_zip = ?, agent_phone = ?, agent_email = ?, rooms = ?, bedrooms = ?, baths = ?, square_footage = ?, building_style = ?, house_style = ?, year_built = ?, lot_size = ?, lot_size_units = ?, taxes = ?, tax_year = ?, assessed_value = ?, assessed_year = ?, open_house = ?, disclamer = ?, street2 = ? WHERE live_item_id = ?";
    public static final String DELETE = "DELETE FROM live_items_real_estate WHERE live_item_id = ?";

    public static boolean isRealEstateSupported(Connection con) {
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            // LIMIT 1 keeps the check cheap. No row is ever read, so an empty table still counts
            // as supported.
            st = con.prepareStatement("SELECT * FROM live_items_real_estate LIMIT 1");
            rs = st.executeQuery();
            // Reached only if both prepare and execute succeed. Any SQLException from either step,
            // such as one caused by a missing table, lands in the catch and yields false instead
            // of propagating.
            return true;
        } catch (SQLException e) {
            //suppress
            return false;
        } finally {
            ObjectDAO.closeResultSet(rs);
            ObjectDAO.closeStatement(st);
        }
    }

    /**
     * Copies the current row of rs into a new LotRealEstate, so the caller must already have
     * advanced rs with next(). getInt and getDouble return 0 for SQL NULL, so an empty year or
     * price comes back as 0, while string columns stay null. The Lot itself is not attached.
     */
    private static LotRealEstate fromRS(ResultSet rs) throws SQLException {
        LotRealEstate lre = new LotRealEstate();
        lre.setId(rs.getInt("live_item_id"));
        lre.setStreet(rs.getString("street"));
        lre.setStreet2(rs.getString("street2"));
        lre.setCity(rs.getString("city"));
        lre.setState(rs.getString("state"));
        lre.setZip(rs.getString("zip"));
        lre.setCounty(rs.getString("county"));
        lre.setCountry(rs.getString("country"));
        lre.setMunicipality(rs.getString("municipality"));
        lre.setRegion(rs.getString("region"));
        lre.setContactAgent(rs.getString("contact_agent"));
        lre.setAgentName(rs.getString("agent_name"));
        lre.setAgentCompany(rs.getString("agent_company"));
        lre.setAgentAddress(rs.getString("agent_address"));
        lre.setAgentCityStateZip(rs.getString("agent_city_state_zip"));
        lre.setAgentPhone(rs.getString("agent_phone"));
        lre.setAgentEmail(rs.getString("agent_email"));
        lre.setRooms(rs.getInt("rooms"));
        lre.setBedrooms(rs.getInt("bedrooms"));
        // baths and square_footage are read as double so fractional values such as 2.5 baths are
        // kept.
        lre.setBaths(rs.getDouble("baths"));
        lre.setSquareFootage(rs.getDouble("square_footage"));
        lre.setBuildingStyle(rs.getString("building_style"));
        lre.setHouseStyle(rs.getString("house_style"));
        lre.setYearBuilt(rs.getInt("year_built"));
        lre.setLotSize(rs.getDouble("lot_size"));
        lre.setLotSizeUnits(rs.getString("lot_size_units"));
        lre.setTaxes(rs.getDouble("taxes"));
        lre.setTaxYear(rs.getInt("tax_year"));
        lre.setAssessedValue(rs.getDouble("assessed_value"));
        lre.setAssessedYear(rs.getInt("assessed_year"));
        lre.setOpenHouse(rs.getString("open_house"));
        lre.setDisclamer(rs.getString("disclamer"));
        return lre;
    }

    /**
     * This method loads up all the LotRealEstate objects associated with the specified
     * auction and returns them in a List. If there are no LotRealEstate objects in the live_items_real_estate
     * table for this auction, this method returns List of size 0.
     *
     * @param con The Connection to use.
     * @param auctionId The ID of the auction whose LotRealEstate objects you want.
     * @throws SQLException
     */
    public static List selectAllByAuctionId(Connection con, int auctionId)
    throws SQLException {
        // A fresh list is made on each call and is returned empty, not null, when the join finds
        // nothing.
        List lres = new ArrayList();
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            st = con.prepareStatement(SELECT_ALL_BY_AUCTION_ID);
            st.setInt(1, auctionId);
            rs = st.executeQuery();
            // Each joined row becomes one object. The query has no ORDER BY, so the order follows
            // whatever the database returns.
            while (rs.next()) {
                lres.add(fromRS(rs));
            }
            return lres;
        } finally {
            ObjectDAO.closeResultSet(rs);
            ObjectDAO.closeStatement(st);
        }
    }

    /**
     * This method loads up all the LotRealEstate objects from the live_items_real_estate table
     * whose IDs match an ID of a Live Auction Lot in the passsed in List and
     * returns them in a List. If there are no LotRealEstate objects in the live_items_real_estate
     * table for the lots pass in, this method returns List of size 0.  The Lot itself
     * is not set in the resulting LotRealEstate objects.
     *
     * @param con The Connection to use.
     * @param lots A List of live auction lots.
     * @throws SQLException
     */
    public static List selectAllByLotIds(Connection con, List lots)
    throws SQLException {
        // An empty list must return here: the loop below would emit no placeholders and the SQL
        // would end in IN (), which is not valid SQL. A null list throws NullPointerException at
        // this call.
        if (lots.isEmpty()) {
            return new ArrayList();
        }
        List lres = new ArrayList();
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            StringBuffer sql = new StringBuffer();
            sql.append(SELECT_ALL_BY_LOT_IDS_PREFIX);
            // Appends one ? per lot, with a comma between placeholders but not after the last. For
            // three lots the text ends in IN (?,?,?).
            Iterator i = lots.iterator();
            while (i.hasNext()) {
                // The element itself is ignored here; only the count matters for the placeholder
                // text.
                i.next();
                sql.append('?');
                if (i.hasNext()) {
                    sql.append(',');
                }
            }
            sql.append(SELECT_ALL_BY_LOT_IDS_SUFFIX);
            st = con.prepareStatement(sql.toString());
            // JDBC parameters are 1-based, so the first lot binds to index 1 and the nth lot to
            // index n, matching the nth placeholder.
            int index = 1;
            for (Iterator i2 = lots.iterator(); i2.hasNext();) {
                // Each element must be a Lot, or the cast throws ClassCastException before the
                // query runs. Two lots with the same ID each take a placeholder, but the IN test
                // still returns the matching row once.
                Lot lot = (Lot) i2.next();
                st.setInt(index, lot.getId());
                index++;
            }
            rs = st.executeQuery();
            // Lots without a real-estate row produce no entry, so the result may be shorter than
            // the input and need not follow its order.
            while (rs.next()) {
                lres.add(fromRS(rs));
            }
            return lres;
        } finally {
            ObjectDAO.closeResultSet(rs);
            ObjectDAO.closeStatement(st);
        }
    }

    /**
     * Reloads a LotRealEstate object from the database. The Lot object associated
     * with it is not set in the resulting LotRealEstate object.
     *
     * @param con The Connection to use.
     * @param lotId The ID of the LotRealEstate to load from the database.
     * @throws SQLException
     */
    public static LotRealEstate select(Connection con, int lotId) throws SQLException {
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            st = con.prepareStatement(SELECT_BY_LOT_ID);
            st.setInt(1, lotId);
            rs = st.executeQuery();
            // No matching row yields null rather than an exception, so callers must check for it.
            // Only the first row is read.
            if (!rs.next()) {
                return null;
            }
            return fromRS(rs);
        } finally {
            ObjectDAO.closeResultSet(rs);
            ObjectDAO.closeStatement(st);
        }
    }

    /**
     * Writes lre as a new row keyed by lre.getId() and returns the JDBC update count, which is 1
     * for one inserted row. The ID is bound first, so it must already hold the lot's ID before
     * this call.
     */
    public static int insert(Connection con, LotRealEstate lre) throws SQLException {
        PreparedStatement st = null;
        try {
            st = con.prepareStatement(INSERT);
            int index = 1;
            // index++ binds at the current position and then advances, so each line fills the next
            // placeholder of INSERT in turn.
            st.setInt(index++, lre.getId());
            st.setString(index++, lre.getStreet());
            st.setString(index++, lre.getCity());
            st.setString(index++, lre.getState());
            st.setString(index++, lre.getZip());
            st.setString(index++, lre.getCounty());
            st.setString(index++, lre.getCountry());
            st.setString(index++, lre.getMunicipality());
            st.setString(index++, lre.getRegion());
            st.setString(index++, lre.getContactAgent());
            st.setString(index++, lre.getAgentName());
            st.setString(index++, lre.getAgentCompany());
            st.setString(index++, lre.getAgentAddress());
            st.setString(index++, lre.getAgentCityStateZip());
            st.setString(index++, lre.getAgentPhone());
            st.setString(index++, lre.getAgentEmail());
            st.setInt(index++, lre.getRooms());
            st.setInt(index++, lre.getBedrooms());
            st.setDouble(index++, lre.getBaths());
            st.setDouble(index++, lre.getSquareFootage());
            st.setString(index++, lre.getBuildingStyle());
            st.setString(index++, lre.getHouseStyle());
            st.setInt(index++, lre.getYearBuilt());
            st.setDouble(index++, lre.getLotSize());
            st.setString(index++, lre.getLotSizeUnits());
            st.setDouble(index++, lre.getTaxes());
            st.setInt(index++, lre.getTaxYear());
            st.setDouble(index++, lre.getAssessedValue());
            st.setInt(index++, lre.getAssessedYear());
            st.setString(index++, lre.getOpenHouse());
            st.setString(index++, lre.getDisclamer());
            // street2 is bound last because it is last in INSERT, not next to street. Moving one
            // without the other shifts every later value into the wrong column.
            st.setString(index++, lre.getStreet2());
            return st.executeUpdate();
        } finally {
            ObjectDAO.closeStatement(st);
        }
    }

    /**
     * Overwrites all 31 data columns of the row whose live_item_id equals lre.getId() and returns
     * the number of rows changed. A result of 0 means no such row exists, and no row is inserted
     * in that case.
     */
    public static int update(Connection con, LotRealEstate lre) throws SQLException {
        PreparedStatement st = null;
        try {
            st = con.prepareStatement(UPDATE);
            int index = 1;
            st.setString(index++, lre.getStreet());
            st.setString(index++, lre.getCity());
            st.setString(index++, lre.getState());
            st.setString(index++, lre.getZip());
            st.setString(index++, lre.getCounty());
            st.setString(index++, lre.getCountry());
            st.setString(index++, lre.getMunicipality());
            st.setString(index++, lre.getRegion());
            st.setString(index++, lre.getContactAgent());
            st.setString(index++, lre.getAgentName());
            st.setString(index++, lre.getAgentCompany());
            st.setString(index++, lre.getAgentAddress());
            st.setString(index++, lre.getAgentCityStateZip());
            st.setString(index++, lre.getAgentPhone());
            st.setString(index++, lre.getAgentEmail());
            st.setInt(index++, lre.getRooms());
            st.setInt(index++, lre.getBedrooms());
            st.setDouble(index++, lre.getBaths());
            st.setDouble(index++, lre.getSquareFootage());
            st.setString(index++, lre.getBuildingStyle());
            st.setString(index++, lre.getHouseStyle());
            st.setInt(index++, lre.getYearBuilt());
            st.setDouble(index++, lre.getLotSize());
            st.setString(index++, lre.getLotSizeUnits());
            st.setDouble(index++, lre.getTaxes());
            st.setInt(index++, lre.getTaxYear());
            st.setDouble(index++, lre.getAssessedValue());
            st.setInt(index++, lre.getAssessedYear());
            st.setString(index++, lre.getOpenHouse());
            st.setString(index++, lre.getDisclamer());
            st.setString(index++, lre.getStreet2());
            // The ID goes last because its placeholder sits in the WHERE clause after all of the
            // SET values.
            st.setInt(index++, lre.getId());
            return st.executeUpdate();
        } finally {
            ObjectDAO.closeStatement(st);
        }
    }

    /**
     * Removes the real-estate row for lotId from live_items_real_estate and returns the number of
     * rows deleted, which is 0 when none existed.
     */
    public static int delete(Connection con, int lotId) throws SQLException {
        PreparedStatement st = null;
        try {
            st = con.prepareStatement(DELETE);
            st.setInt(1, lotId);
            return st.executeUpdate();
        } finally {
            ObjectDAO.closeStatement(st);
        }
    }
}
