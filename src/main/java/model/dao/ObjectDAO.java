package model.dao;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Base of the DAOs that are loaded from a row of a result set; holds the
 * JDBC helpers all DAOs share.
 */
public abstract class ObjectDAO {

    protected Connection con;

    public ObjectDAO() {
    }

    public ObjectDAO(Connection con) {
        this.con = con;
    }

    /**
     * Fills this object from the current row of the result set.
     */
    public abstract void set(ResultSet rs) throws SQLException;

    /**
     * Closes a statement if there is one, ignoring errors.
     */
    public static void closeStatement(Statement statement) {
        if (statement != null) {
            try {
                statement.close();
            } catch (SQLException ex) {
                // nothing to do
            }
        }
    }

    /**
     * Closes a result set if there is one, ignoring errors.
     */
    public static void closeResultSet(ResultSet resultSet) {
        if (resultSet != null) {
            try {
                resultSet.close();
            } catch (SQLException ex) {
                // nothing to do
            }
        }
    }

    /**
     * Tells whether the connection's database has the table.
     */
    public static boolean tableExists(Connection connection, String tableName) throws SQLException {
        ResultSet rs = null;
        try {
            rs = connection.getMetaData().getTables(connection.getCatalog(), null, tableName, null);
            return rs.next();
        } finally {
            closeResultSet(rs);
        }
    }
}
