/*
 * Static JDBC helpers for the auctioneer_specialties link table: clear every specialty of an
 * auctioneer, add a batch of specialty ids, and read back the linked specialties joined with their
 * names. Calling deleteAll and then insert on the caller's Connection replaces an auctioneer's
 * specialties.
 */
package model.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

import garlavan.shared.model.Specialty;

public class AuctioneerSpecialtyDAO {

    /**
     * Positional insert with no column list, so the table's first column must take the auctioneer
     * id and its second the specialty id.
     */
    private static final String INSERT_AUCTIONEER_SPECIALTY_SQL = "insert into auctioneer_specialties values(?,?)";

    private static final String DELETE_ALL_AUCTIONEER_SPECIALTIES_SQL =
        "delete from auctioneer_specialties where auctioneer_id = ?";

    /**
     * specialty_id is qualified and aliased because both tables have that column, so
     * SpecialtyDAO.readFromResultSet can read it by name.
     */
    private static final String SELECT_ALL_AUCTIONEER_SPECIALTIES_SQL = 
        "select s.specialty_id as specialty_id, specialty_name from auctioneer_specialties sa, specialties s " + 
        " where auctioneer_id = ? and sa.specialty_id = s.specialty_id";

    public static final void deleteAll( final Connection connection, final int auctioneerId ) throws SQLException {
        PreparedStatement stmt = null;
        try {
            stmt = connection.prepareStatement( DELETE_ALL_AUCTIONEER_SPECIALTIES_SQL );
            stmt.setInt( 1, auctioneerId );
            stmt.executeUpdate();
        }
        finally {
            ObjectDAO.closeStatement( stmt );
        }
    }

    public static final void insert( final Connection connection, final int auctioneerId, final int[] specialtyIds ) throws SQLException {
        PreparedStatement ps = null;
        try {
            ps = connection.prepareStatement( INSERT_AUCTIONEER_SPECIALTY_SQL );
            ps.setInt( 1, auctioneerId );
            // The auctioneer id is bound once and kept across executions while only parameter 2
            // changes, giving one insert per array element; an empty array inserts nothing, and a
            // failure partway leaves earlier rows in place unless the caller's transaction undoes
            // them.
            for ( int i = 0; i < specialtyIds.length; i++ ) {
                ps.setInt( 2, specialtyIds[ i ] );
                ps.executeUpdate();
            }
        }
        finally {
            ObjectDAO.closeStatement( ps );
        }
    }

    public static final Specialty[] selectAllSpecialties( final Connection connection, final int auctioneerId ) throws SQLException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        Collection specialties = new ArrayList();
        try {
            ps = connection.prepareStatement( SELECT_ALL_AUCTIONEER_SPECIALTIES_SQL );
            ps.setInt( 1, auctioneerId );
            rs = ps.executeQuery();
            while ( rs.next() ) {
                specialties.add( SpecialtyDAO.readFromResultSet( rs ) );
            }
            // An auctioneer with no linked specialties gets an empty array, not null.
            Specialty[] result = new Specialty[ specialties.size() ];
            return ( Specialty[] ) specialties.toArray( result );
        }
        finally {
            ObjectDAO.closeStatement( ps );
            ObjectDAO.closeResultSet( rs );
        }
    }
}
