/*
 * Builds a Specialty from the specialty_id and specialty_name columns of the row the caller has
 * already moved the cursor to.
 */
package model.dao;

import java.sql.ResultSet;
import java.sql.SQLException;

import garlavan.shared.model.Specialty;

public class SpecialtyDAO {

    public static final Specialty readFromResultSet( final ResultSet rs ) throws SQLException {
        return new Specialty( rs.getInt( "specialty_id" ), rs.getString( "specialty_name" ) );
    }
}
