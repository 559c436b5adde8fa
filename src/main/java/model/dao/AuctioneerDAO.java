/*
 * Static JDBC access to the auctioneer table: fixed SQL strings, a mapper that turns the current
 * result-set row into an Auctioneer, and insert, update, delete and lookup methods that all run on
 * a caller-supplied Connection. Every lookup maps its row with readFromResultSet and then calls
 * loadPermissions. That method probes auctioneer_permissions and either fills the auctioneer's
 * permission set by role or marks it superuser when the table is absent. Statements and result
 * sets are opened and closed inside each call; the connection itself, and any transaction on it,
 * stay with the caller.
 */
package model.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import garlavan.shared.model.Auctioneer;

public class AuctioneerDAO {

    private static final String AUCTIONEER_TABLE_NAME = "auctioneer";

    /**
     * Non-admin update with 23 placeholders, leaving out login, active, site id, serial number,
     * primary auctioneer and live bidding, so update() must shift its indexes when adminMode is
     * false.
     */
    private static final String UPDATE_AUCTIONEER_SQL = "update " + AUCTIONEER_TABLE_NAME 
        + " set first_name = ?, last_name = ?,"
        + "password = ?, company_name = ?,"
        + "address = ?, address2 = ?, city = ?,"
        + "state = ?, zip = ?, country = ?,"
        + "phone = ?, fax = ?, email = ?,"
        + "website = ?, shipping_address = ?, shipping_address2 = ?, "
        + "shipping_city = ?, shipping_state = ?, shipping_zip = ?, "
        + "shipping_country = ?, evening_phone = ?, accreditation = ?"
		+ " where auctioneer_id = ?";

    /**
     * Admin update with 28 set-placeholders plus the id in position 29; its field order is the one
     * update() binds, with active coming right after accreditation.
     */
    private static final String UPDATE_AUCTIONEER_ADMIN_SQL = "update " + AUCTIONEER_TABLE_NAME
        + " set first_name = ?, last_name = ?,"
        + "login = ?, password = ?, company_name = ?,"
        + "address = ?, address2 = ?, city = ?,"
        + "state = ?, zip = ?, country = ?,"
        + "phone = ?, fax = ?, email = ?,"
        + "website = ?, shipping_address = ?, shipping_address2 = ?, "
        + "shipping_city = ?, shipping_state = ?, shipping_zip = ?, "
        + "shipping_country = ?, evening_phone = ?, accreditation = ?, "
        + "active = ?,auctioneer_site_id = ?, auctioneer_serial_number = ?, "
        + "primary_auctioneer_id = ?, live_bidding = ?"
        + " where auctioneer_id = ?";

    /**
     * Insert takes 28 placeholders and has no where clause; unlike the update strings, active sits
     * at position 16 right after website, which insert() mirrors.
     */
    private static final String INSERT_AUCTIONEER_ADMIN_SQL = "insert into " + AUCTIONEER_TABLE_NAME
        + " set first_name = ?, last_name = ?,"
        + "login = ?, password = ?, company_name = ?,"
        + "address = ?, address2 = ?, city = ?,"
        + "state = ?, zip = ?, country = ?,"
        + "phone = ?, fax = ?, email = ?,"
        + "website = ?, active = ?, shipping_address = ?, "
        + "shipping_address2 = ?, shipping_city = ?, shipping_state = ?, "
        + "shipping_zip = ?, shipping_country = ?, evening_phone = ?, "
        + "accreditation = ?, auctioneer_site_id = ?, "
        + "auctioneer_serial_number = ?, primary_auctioneer_id = ?, "
        + "live_bidding = ?";

    private static final String DELETE_AUCTIONEER_SQL = "delete from " + AUCTIONEER_TABLE_NAME
        + " where auctioneer_id = ?";

    /**
     * The lookups by login, login plus password, id, serial number and primary id all select every
     * column so readFromResultSet can find each one by name.
     */
    private static final String SELECT_AUCTIONEER_BY_LOGIN_SQL = "select * from " + AUCTIONEER_TABLE_NAME
    	+ " where login = ?";

	private static final String SELECT_AUCTIONEER_BY_LOGIN_PASSWORD_SQL = "select * from " + AUCTIONEER_TABLE_NAME
		+ " where login = ? and password = ?";

    private static final String SELECT_AUCTIONEER_BY_ID_SQL = "select * from " + AUCTIONEER_TABLE_NAME
        + " where auctioneer_id = ?";

    private static final String SELECT_AUCTIONEER_BY_NUMBER_SQL = "select * from " + AUCTIONEER_TABLE_NAME
        + " where auctioneer_serial_number = ?";

    /**
     * Matches rows whose primary_auctioneer_id equals the given id; rows holding NULL there, which
     * is how a primary auctioneer is stored, never satisfy an equality test.
     */
    private static final String SELECT_ALL_SECONDARY_AUCTIONEERS_SQL = "select * from " + AUCTIONEER_TABLE_NAME
        + " where primary_auctioneer_id = ?";

    // read an auctioneer object from the result set provided.
    protected static final Auctioneer readFromResultSet( final ResultSet rs ) throws SQLException {
        // Reads only the row the cursor is on, so callers must call next() first. An int column
        // that is SQL NULL comes back as 0 from getInt, so a primary auctioneer's stored NULL
        // primary_auctioneer_id reads as 0.
        final Auctioneer newAuctioneer = new Auctioneer();
        newAuctioneer.setId( rs.getInt( "auctioneer_id" ) );
        newAuctioneer.setFirstName( rs.getString( "first_name" ) );
        newAuctioneer.setLastName( rs.getString( "last_name" ) );
        newAuctioneer.setUsername( rs.getString( "login" ) );
        newAuctioneer.setPassword( rs.getString( "password" ) );
        newAuctioneer.setCompanyName( rs.getString( "company_name" ) );
        newAuctioneer.setAddress( rs.getString( "address" ) );
        newAuctioneer.setAddress2( rs.getString( "address2" ) );
        newAuctioneer.setCity( rs.getString( "city" ) );
        newAuctioneer.setState( rs.getString( "state" ) );
        newAuctioneer.setCountry( rs.getString( "country" ) );
        newAuctioneer.setZip( rs.getString( "zip" ) );
        newAuctioneer.setPhone( rs.getString( "phone" ) );
        newAuctioneer.setFax( rs.getString( "fax" ) );
        newAuctioneer.setEmail( rs.getString( "email" ) );
        newAuctioneer.setWeburl( rs.getString( "website" ) );
        newAuctioneer.setActive( rs.getBoolean( "active" ) );
        newAuctioneer.setShippingAddress( rs.getString( "shipping_address" ) );
        newAuctioneer.setShippingAddress2( rs.getString( "shipping_address2" ) );
        newAuctioneer.setShippingCity( rs.getString( "shipping_city" ) );
        newAuctioneer.setShippingState( rs.getString( "shipping_state" ) );
        newAuctioneer.setShippingCountry( rs.getString( "shipping_country" ) );
        newAuctioneer.setShippingZip( rs.getString( "shipping_zip" ) );
        newAuctioneer.setEveningPhone( rs.getString( "evening_phone" ) );
        newAuctioneer.setAccreditation( rs.getString( "accreditation" ) );
        newAuctioneer.setSiteId( rs.getString( "auctioneer_site_id" ) );
        newAuctioneer.setSerialNumber( rs.getString( "auctioneer_serial_number" ) );
        newAuctioneer.setPrimaryAuctioneerId( rs.getInt( "primary_auctioneer_id" ) );
        newAuctioneer.setLiveBidding( rs.getBoolean( "live_bidding" ) );
        // These three columns are optional: when the result set lacks one, the getter throws and
        // the empty catch leaves that property at whatever a new Auctioneer starts with, so the
        // mapper also works on tables without them.
        try {
            newAuctioneer.setNumberOfLiveAuctions( rs.getInt( "number_of_live_auctions" ) );
        } catch( final SQLException e ) {}
        try {
            newAuctioneer.setRole( rs.getString( "role" ) );
        } catch( final SQLException e ) {}
        try {
            newAuctioneer.setAMRequirePassword( rs.getBoolean( "am_require_password" ) );
        } catch ( final SQLException e ) {}

        return newAuctioneer;
    }

    public static final boolean tableExists( final Connection connection ) throws SQLException {
		return ObjectDAO.tableExists( connection, AUCTIONEER_TABLE_NAME );
	}

    // auctioneer_id of the auctioneer to be deleted
    public static final void delete( final Connection connection, final int auctioneerId ) throws SQLException {
        PreparedStatement stmt = null;
        try {
            stmt = connection.prepareStatement( DELETE_AUCTIONEER_SQL );
            stmt.setInt( 1, auctioneerId );
            // The affected row count is not checked, so deleting an id that does not exist
            // finishes silently; rows in other tables such as auctioneer_specialties are not
            // touched by this statement.
            stmt.executeUpdate();
        } finally {
            ObjectDAO.closeStatement( stmt );
        }
    }

    public static final void update( final Connection connection, final Auctioneer auctioneer, boolean adminMode ) throws SQLException {
        PreparedStatement ps = null;
        // i is an offset added to fixed positions. It starts at -1 so i + 2 is parameter 1, and in
        // non-admin mode it drops to -2 after the last name so the missing login slot is skipped.
        // Example: non-admin binds password at -2 + 5 = 3 and the id at -2 + 25 = 23; admin binds
        // login at 3, password at 4 and the id at -1 + 30 = 29.
        int i = -1;
        try{
            if( adminMode ) {
                ps = connection.prepareStatement( UPDATE_AUCTIONEER_ADMIN_SQL );
            } else {
                ps = connection.prepareStatement( UPDATE_AUCTIONEER_SQL );
            }
            ps.setString(i + 2, auctioneer.getFirstName() );
            ps.setString(i + 3, auctioneer.getLastName() );
            if( adminMode ) {
                ps.setString(i + 4, auctioneer.getUsername() );
            }
            else {
                i -= 1;
            }
           	ps.setString(i + 5, auctioneer.getPassword() );
        	ps.setString(i + 6, auctioneer.getCompanyName() );
			ps.setString(i + 7, auctioneer.getAddress() );
			ps.setString(i + 8, auctioneer.getAddress2() );
			ps.setString(i + 9, auctioneer.getCity() );
			ps.setString(i + 10, auctioneer.getState() );
			ps.setString(i + 11, auctioneer.getZip() );
			ps.setString(i + 12, auctioneer.getCountry() );
			ps.setString(i + 13, auctioneer.getPhone() );
			ps.setString(i + 14, auctioneer.getFax() );
			ps.setString(i + 15, auctioneer.getEmail() );
			ps.setString(i + 16, auctioneer.getWeburl() );
        	ps.setString(i + 17, auctioneer.getShippingAddress() );
			ps.setString(i + 18, auctioneer.getShippingAddress2() );
			ps.setString(i + 19, auctioneer.getShippingCity() );
			ps.setString(i + 20, auctioneer.getShippingState() );
			ps.setString(i + 21, auctioneer.getShippingZip() );
			ps.setString(i + 22, auctioneer.getShippingCountry() );
			ps.setString(i + 23, auctioneer.getEveningPhone() );
			ps.setString(i + 24, auctioneer.getAccreditation() );            
            if( adminMode ) {
                ps.setBoolean(i + 25, auctioneer.isActive() );
                ps.setString(i + 26, auctioneer.getSiteId());
                ps.setString(i + 27, auctioneer.getSerialNumber() );
                // A primary auctioneer stores NULL in primary_auctioneer_id rather than an id,
                // which keeps it out of every SELECT_ALL_SECONDARY_AUCTIONEERS_SQL result.
                if( auctioneer.isPrimary() ) {
                    ps.setNull(i + 28, Types.INTEGER );
                } else {
                    ps.setInt(i + 28, auctioneer.getPrimaryAuctioneerId() );
                }
                ps.setBoolean(i + 29, auctioneer.isLiveBidding() );
                ps.setInt(i + 30, auctioneer.getId() );
            } else {
                ps.setInt(i + 25, auctioneer.getId() );
            }
            // The affected row count is discarded, so an id that matches no row leaves the table
            // unchanged without any error.
            ps.executeUpdate();            
        } finally {
            ObjectDAO.closeStatement( ps );
        }
    }

    public static final void insert( final Connection connection, final Auctioneer auctioneer, boolean adminMode ) throws SQLException {
        PreparedStatement ps = null;
        // Same offset scheme as update(), but always against the full insert string; i never
        // changes here, so each position is the written number minus one, e.g. website at 15,
        // active at 16, live bidding at 28.
        int i = -1;
        try {
            ps = connection.prepareStatement( INSERT_AUCTIONEER_ADMIN_SQL );                
            ps.setString(i + 2, auctioneer.getFirstName() );
            ps.setString(i + 3, auctioneer.getLastName() );
            ps.setString(i + 4, auctioneer.getUsername() );
			ps.setString(i + 5, auctioneer.getPassword() );
			ps.setString(i + 6, auctioneer.getCompanyName() );
			ps.setString(i + 7, auctioneer.getAddress() );
			ps.setString(i + 8, auctioneer.getAddress2() );
			ps.setString(i + 9, auctioneer.getCity() );
			ps.setString(i + 10, auctioneer.getState() );
			ps.setString(i + 11, auctioneer.getZip() );
			ps.setString(i + 12, auctioneer.getCountry() );
			ps.setString(i + 13, auctioneer.getPhone() );
			ps.setString(i + 14, auctioneer.getFax() );
			ps.setString(i + 15, auctioneer.getEmail() );
			ps.setString(i + 16, auctioneer.getWeburl() );
			ps.setBoolean(i + 17, auctioneer.isActive() );
			ps.setString(i + 18, auctioneer.getShippingAddress() );
			ps.setString(i + 19, auctioneer.getShippingAddress2() );
			ps.setString(i + 20, auctioneer.getShippingCity() );
			ps.setString(i + 21, auctioneer.getShippingState() );
			ps.setString(i + 22, auctioneer.getShippingZip() );
			ps.setString(i + 23, auctioneer.getShippingCountry() );
			ps.setString(i + 24, auctioneer.getEveningPhone() );
			ps.setString(i + 25, auctioneer.getAccreditation() );
			ps.setString(i + 26, auctioneer.getSiteId() );
			ps.setString(i + 27, auctioneer.getSerialNumber() );
            if( auctioneer.isPrimary() ) {
                ps.setNull(i + 28, Types.INTEGER );                    
            } else {
                ps.setInt(i + 28, auctioneer.getPrimaryAuctioneerId() );
            }
			ps.setBoolean(i + 29, auctioneer.isLiveBidding() );
			// The new auctioneer_id is not read back here, and the id of the Auctioneer passed in
			// is left unchanged.
			ps.executeUpdate();
        } finally {
            ObjectDAO.closeStatement( ps );
        }
    }

    // @return the Auctioneer object or null if not found
    public static final Auctioneer selectById( 
            final Connection connection, final int auctioneerId ) throws SQLException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = connection.prepareStatement( SELECT_AUCTIONEER_BY_ID_SQL );
            ps.setInt( 1, auctioneerId );
            rs = ps.executeQuery();

			// Only the first matching row is used; permissions are loaded before returning, which
			// runs further queries on the same connection while this statement is still open.
			if (!rs.next()) {
				return null;
			}
			Auctioneer auctioneer = AuctioneerDAO.readFromResultSet(rs);
            loadPermissions(connection, auctioneer);
			return auctioneer;
        } finally {
            ObjectDAO.closeStatement( ps );
            ObjectDAO.closeResultSet( rs );
        }
    }
    // @return the Auctioneer object or null if not found
    public static final Auctioneer selectByLogin( 
            final Connection connection, final String login ) throws SQLException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = connection.prepareStatement( SELECT_AUCTIONEER_BY_LOGIN_SQL );
            ps.setString( 1, login );
            rs = ps.executeQuery();

			// If several rows share a login, only the first one the database returns is mapped.
			if (!rs.next()) {
				return null;
			}
			Auctioneer auctioneer = AuctioneerDAO.readFromResultSet(rs);
            loadPermissions(connection, auctioneer);
			return auctioneer;
        } finally {
            ObjectDAO.closeStatement( ps );
            ObjectDAO.closeResultSet( rs );
        }
    }

    // @return the Auctioneer object or null if not found
    public static final Auctioneer selectByLoginPassword(
            final Connection connection, final String login, final String password ) throws SQLException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            // Both values are bound as given and compared in SQL, so a wrong password and an
            // unknown login both produce null, with no way to tell them apart here.
            ps = connection.prepareStatement( SELECT_AUCTIONEER_BY_LOGIN_PASSWORD_SQL );
            ps.setString( 1, login );
            ps.setString( 2, password );
            rs = ps.executeQuery();

			if (!rs.next()) {
				return null;
			}
			Auctioneer auctioneer = AuctioneerDAO.readFromResultSet(rs);
            loadPermissions(connection, auctioneer);
			return auctioneer;
        } finally {
            ObjectDAO.closeStatement( ps );
            ObjectDAO.closeResultSet( rs );
        }
    }
    // @return the auctioneer object or null if not found
    public static final Auctioneer selectByCustomerNumber(
            final Connection connection,
            final String customerNumber
    ) throws SQLException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            // The customer number is looked up in the auctioneer_serial_number column.
            ps = connection.prepareStatement( SELECT_AUCTIONEER_BY_NUMBER_SQL );
            ps.setString( 1, customerNumber );
            rs = ps.executeQuery();

            if (!rs.next()) {
                return null;
            }
            final Auctioneer auctioneer = AuctioneerDAO.readFromResultSet(rs);
            loadPermissions(connection, auctioneer);
            return auctioneer;
        } finally {
            ObjectDAO.closeStatement( ps );
            ObjectDAO.closeResultSet( rs );
        }
    }
    // returns list of secondary auctioneers
    // returns Empty list if not found
    public static final List selectAllSecondaryAuctioneers(
            final Connection connection, final int primaryAuctioneerId
    ) throws SQLException {
        // List of Auctioneer objects, empty when no row matches; each row costs two more queries
        // through loadPermissions, the permission-table probe and the role lookup.
        List auctioneers = new ArrayList();
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = connection.prepareStatement( SELECT_ALL_SECONDARY_AUCTIONEERS_SQL );
            ps.setInt( 1, primaryAuctioneerId );
            rs = ps.executeQuery();
            while( rs.next() ) {
                Auctioneer auctioneer = AuctioneerDAO.readFromResultSet(rs);
                loadPermissions(connection, auctioneer);
                auctioneers.add( auctioneer );
            }
        } finally {
            ObjectDAO.closeStatement( ps );
            ObjectDAO.closeResultSet( rs );
        }
        return auctioneers;
    }

    /**
     * Checks to see if auctioneer permissions are supported by this
     * installation of the database. If not, all auctioneers will be
     * superusers.
     * 
     * @throws SQLException in case of unexpected SQL errors
     */
    public static boolean isPermissionsSupported(
            final Connection connection
    ) throws SQLException {
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            // LIMIT 1 keeps the probe cheap; the query succeeding, without any row being read, is
            // what counts as support.
            st = connection.prepareStatement("SELECT * FROM auctioneer_permissions LIMIT 1");
            rs = st.executeQuery();

            return true;
        } catch (SQLException e) {
            // A failure only means no support when the table is absent; if the table exists, the
            // error is unexpected and is rethrown to the caller.
            if (ObjectDAO.tableExists(connection, "auctioneer_permissions")) {
                throw e;
            }
            return false;
        } finally {
            ObjectDAO.closeResultSet(rs);
            ObjectDAO.closeStatement(st);
        }
    }

    /**
     * Loads all permissions for the auctioneer. If permissions are not supported
     * by this database, automatically assumes the auctioneer is superuser and has
     * all permissions.
     * 
     * @throws SQLException in case of unexpected SQL exceptions
     */
    public static void loadPermissions(
            final Connection connection, final Auctioneer auctioneer
    ) throws SQLException {
        // The support probe runs on every call, so each loaded auctioneer triggers it again.
        if (isPermissionsSupported(connection)) {
            PreparedStatement ps = null;
            ResultSet rs = null;
            try {
                ps = connection.prepareStatement("SELECT * FROM auctioneer_permissions WHERE role = ?");
                // Permissions are shared per role, not per auctioneer; a role with no rows leaves
                // an empty set and superuser false.
                ps.setString(1, auctioneer.getRole());
                rs = ps.executeQuery();
                
                Set<String> permissions = new HashSet<String>();
                boolean superuser = false;
                // Columns are read by position: column 2 is taken as the permission name and
                // column 3 as the superuser flag, so reordering the table's columns changes the
                // result. Superuser becomes true if any row of the role sets it, and a name listed
                // twice is kept once by the HashSet. Example: rows (x, view, false) and (x, edit,
                // true) give {view, edit} and superuser true.
                while (rs.next()) {
                    permissions.add(rs.getString(2));
                    superuser = superuser || rs.getBoolean(3);
                }

                auctioneer.setPermissions(permissions);
                auctioneer.setSuperuser(superuser);
            } finally {
                ObjectDAO.closeResultSet(rs);
                ObjectDAO.closeStatement(ps);
            }
        } else {
            // Without the permissions table every auctioneer is a superuser, and setPermissions is
            // never called, so the permission set stays as the Auctioneer had it.
            auctioneer.setSuperuser(true);
        }
    }
}
