/*
 * Wraps one ResultSet and checks each requested column with findColumn before reading it, so
 * readers shared by queries with different select lists get defaults instead of errors.
 */
package model.dao;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Reads columns by name from the current row, giving null or 0 for a column
 * that the query did not select, so that one reader serves several queries.
 */
public class ResultSetWrapper {

    private ResultSet mResultSet;

    public ResultSetWrapper(ResultSet resultSet) {
        mResultSet = resultSet;
    }

    /**
     * findColumn throws SQLException for an unknown label, and that exception is read as absence,
     * so any other findColumn failure also counts as a missing column.
     */
    private boolean hasColumn(String column) {
        try {
            mResultSet.findColumn(column);
            return true;
        } catch (SQLException ex) {
            return false;
        }
    }

    /**
     * A selected column holding SQL NULL also gives 0, as ResultSet.getInt does, so 0 cannot tell
     * a missing column from a null value.
     */
    public int getInt(String column) throws SQLException {
        return hasColumn(column) ? mResultSet.getInt(column) : 0;
    }

    public double getDouble(String column) throws SQLException {
        return hasColumn(column) ? mResultSet.getDouble(column) : 0;
    }

    public String getString(String column) throws SQLException {
        return hasColumn(column) ? mResultSet.getString(column) : null;
    }

    public BigDecimal getBigDecimal(String column) throws SQLException {
        return hasColumn(column) ? mResultSet.getBigDecimal(column) : null;
    }

    public Date getDate(String column) throws SQLException {
        return hasColumn(column) ? mResultSet.getDate(column) : null;
    }

    public Timestamp getTimestamp(String column) throws SQLException {
        return hasColumn(column) ? mResultSet.getTimestamp(column) : null;
    }
}
