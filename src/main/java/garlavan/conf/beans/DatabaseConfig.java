/*
 * Reads a site's database element once, in the constructor, into six strings that the getters
 * return unchanged. No tag is required: each missing or empty child leaves its field null, so a
 * missing driver, URL or login reaches callers as null.
 */
package garlavan.conf.beans;

import java.io.Serializable;

import garlavan.shared.constants.ConfigurationConstants;

import org.apache.avalon.framework.configuration.Configuration;

/**
 * The Database element of a site: the JDBC driver, the server URL (to which a database
 * name is appended), the login, and the names of the live and the online (registration) databases.
 */
public class DatabaseConfig implements Serializable, ConfigurationConstants {

    private String mJdbcDriver;
    private String mJdbcUrl;
    private String mJdbcUser;
    private String mJdbcPassword;
    private String mDatabaseLive;
    private String mDatabaseOnline;

    public DatabaseConfig(Configuration databaseConfig) {
        // getChild gives an empty Configuration when the tag is absent, and getValue(null) then
        // returns the null default instead of throwing.
        mJdbcDriver = databaseConfig.getChild(JDBC_DRIVER_TAG).getValue(null);
        mJdbcUrl = databaseConfig.getChild(JDBC_URL_TAG).getValue(null);
        mJdbcUser = databaseConfig.getChild(JDBC_USER_NAME_TAG).getValue(null);
        mJdbcPassword = databaseConfig.getChild(JDBC_PASSWORD_TAG).getValue(null);
        mDatabaseLive = databaseConfig.getChild(LIVE_DB_TAG).getValue(null);
        mDatabaseOnline = databaseConfig.getChild(ONLINE_DB_TAG).getValue(null);
    }

    public String getJdbcDriver() {
        return mJdbcDriver;
    }

    public String getJdbcUrl() {
        return mJdbcUrl;
    }

    public String getJdbcUser() {
        return mJdbcUser;
    }

    public String getJdbcPassword() {
        return mJdbcPassword;
    }

    public String getDatabaseLive() {
        return mDatabaseLive;
    }

    public String getDatabaseOnline() {
        return mDatabaseOnline;
    }

    /**
     * Lists the URL and both database names, each on its own line after a leading newline, and
     * leaves out the driver, user and password; an unset field prints as "null".
     */
    public String toString() {
        return "\nJdbcUrl = " + mJdbcUrl + "\nDatabaseLive = " + mDatabaseLive + "\nDatabaseOnline = " + mDatabaseOnline;
    }
}
