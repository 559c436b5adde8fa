/*
 * Builds JDBC data sources for a site's live and online databases from its configuration. Both
 * public getters look up the site's DatabaseConfig through Config.getSite, then createDataSource
 * loads any configured driver class and appends the chosen database name to the JDBC URL. The
 * resulting DriverManagerDataSource keeps no pool: each getConnection call opens a new connection
 * through DriverManager.
 */
package garlavan.tools;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.DataSource;

import garlavan.conf.Config;
import garlavan.conf.beans.DatabaseConfig;
import garlavan.conf.beans.SiteConfig;

/**
 * Gives the data sources of the sites' databases, built from each site's Database configuration.
 */
public class DataSourceFactory {

    private Config mConfig;

    public DataSourceFactory(Config config) {
        mConfig = config;
    }

    /**
     * The site's live database; null if there is no such site.
     */
    public DataSource getDataSource(String website) throws SQLException {
        // Null also when the site exists but getDatabaseConfig returns null.
        DatabaseConfig db = getDatabaseConfig(website);
        return db == null ? null : createDataSource(db, db.getDatabaseLive());
    }

    /**
     * The site's online (member registration) database; null if there is no such site.
     */
    public DataSource getRegDataSource(String website) throws SQLException {
        DatabaseConfig db = getDatabaseConfig(website);
        return db == null ? null : createDataSource(db, db.getDatabaseOnline());
    }

    private DatabaseConfig getDatabaseConfig(String website) {
        SiteConfig site = mConfig.getSite(website);
        return site == null ? null : site.getDatabaseConfig();
    }

    private DataSource createDataSource(DatabaseConfig db, String database) throws SQLException {
        // Loading the class lets an older driver register itself with DriverManager; with no
        // driver named, DriverManager must find one on its own.
        if (db.getJdbcDriver() != null) {
            try {
                Class.forName(db.getJdbcDriver());
            } catch (ClassNotFoundException ex) {
                // A missing driver class becomes an SQLException, so callers handle only one
                // exception type.
                throw new SQLException("JDBC driver not found: " + db.getJdbcDriver());
            }
        }
        String url = db.getJdbcUrl() + (database == null ? "" : database);
        return new DriverManagerDataSource(url, db.getJdbcUser(), db.getJdbcPassword());
    }

    /**
     * Opens a new connection each time, through DriverManager.
     */
    static class DriverManagerDataSource implements DataSource {

        private String mUrl;
        private String mUser;
        private String mPassword;
        private PrintWriter mLogWriter;

        DriverManagerDataSource(String url, String user, String password) {
            mUrl = url;
            mUser = user;
            mPassword = password;
        }

        public Connection getConnection() throws SQLException {
            return getConnection(mUser, mPassword);
        }

        /**
         * Credentials given here are used instead of the configured ones.
         */
        public Connection getConnection(String user, String password) throws SQLException {
            return DriverManager.getConnection(mUrl, user, password);
        }

        public PrintWriter getLogWriter() {
            return mLogWriter;
        }

        public void setLogWriter(PrintWriter out) {
            mLogWriter = out;
        }

        /**
         * The timeout is global to DriverManager, so it applies to every connection it opens in
         * this JVM, not only this source's.
         */
        public void setLoginTimeout(int seconds) {
            DriverManager.setLoginTimeout(seconds);
        }

        public int getLoginTimeout() {
            return DriverManager.getLoginTimeout();
        }

        public Logger getParentLogger() throws SQLFeatureNotSupportedException {
            throw new SQLFeatureNotSupportedException();
        }

        public <T> T unwrap(Class<T> iface) throws SQLException {
            // Unwraps only to itself, since it wraps no other object.
            if (iface.isInstance(this)) {
                return iface.cast(this);
            }
            throw new SQLException("Not a wrapper of " + iface.getName());
        }

        public boolean isWrapperFor(Class<?> iface) {
            return iface.isInstance(this);
        }
    }
}
