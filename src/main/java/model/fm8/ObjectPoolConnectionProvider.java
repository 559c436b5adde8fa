package model.fm8;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Gives FMObjectPool the connection it holds for one save, and takes it back.
 */
public interface ObjectPoolConnectionProvider {

	public Connection provideObjectPoolConnection() throws SQLException;

	public void checkInObjectPoolConnection(Connection connection) throws SQLException;
}
