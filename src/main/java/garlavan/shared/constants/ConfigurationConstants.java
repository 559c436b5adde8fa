/*
 * Gathers the XML element and attribute names that configuration beans such as SitesConfig and
 * WebConfig pass to Avalon Configuration lookups, plus a few relative directory paths and fixed
 * values. Classes implement the interface to use the names unqualified. Names must match the
 * configuration file exactly, including case, which differs between groups such as Site and title.
 */
package garlavan.shared.constants;

import java.io.File;

/**
 * Contains all constants used for accessing XML configuration.
 */
public interface ConfigurationConstants {

    /**
     * Each element of this name under the sites element becomes one SiteConfig.
     */
    public static final String SITE_TAG               = "Site";

    public static final String DOMAIN_ATTRIBUTE       = "domain";
    public static final String IP_ATTRIBUTE           = "ip";
    public static final String ENABLED_ATTRIBUTE      = "enabled";
    public static final String TYPE_ATTRIBUTE         = "type";
    public static final String WEBSITE_ATTRIBUTE      = "website";
    public static final String FRONTSITE_ATTRIBUTE    = "frontsite";
    public static final String ALIASES_ATTRIBUTE      = "aliases";
    public static final String INFO_LINK_ATTRIBUTE    = "infoLink";
    public static final String CATALOG_LINK_ATTRIBUTE = "catalogLink";
    public static final String REGISTER_LINK_ATTRIBUTE = "registerLink";
    public static final String ENTER_LINK_ATTRIBUTE = "enterLink";
    public static final String WATCH_LINK_ATTRIBUTE = "watchLink";
    public static final String LOGIN_LINK_ATTRIBUTE = "loginLink";
    public static final String SHOW_MASTERS_ATTRIBUTE = "showMasters";
    public static final String HIDE_RINGS_ATTRIBUTE = "hideRings";

    public static final String SITE_DIR_ATTRIBUTE     = "dir";

    public static final String ENABLED_YES            = "yes";

    public static final String BASE_PATH_ATTRIBUTE    = "baseDirectory";
    public static final String WWW_ROOT_ATTRIBUTE     = "wwwRoot";

    /**
     * Built with the platform separator, so the value is live/images on Unix-like systems and
     * live\images on Windows.
     */
    public static final String IMAGES_DIRECTORY       = "live" + File.separator + "images";
    public static final String DOCUMENTS_DIRECTORY    = "live" + File.separator + "documents";
    public static final String INVOICES_DIRECTORY     = "live" + File.separator + "invoices";
    /**
     * Spelled with a forward slash on every platform because it is a URL path, unlike the
     * file-system DOCUMENTS_DIRECTORY.
     */
    public static final String DOCUMENTS_URL          = "live/documents";

    public static final String USER_TAG               = "user";
    public static final String GROUP_TAG              = "group";

    public static final String LIVE_DB_TAG            = "databaseLive";
    public static final String ONLINE_DB_TAG          = "databaseOnline";
    public static final String WEB_TAG                = "web";
    public static final String EMAILS_TAG             = "emails";
    public static final String AUDIO_CONFIG_TAG       = "audio";
    public static final String CONFIG_TAG             = "config";
    /**
     * WebConfig reads title and adminEmail with no default: a missing title throws, and zero
     * adminEmail elements give an empty array.
     */
    public static final String TITLE_TAG              = "title";
    public static final String ADMIN_EMAIL_TAG        = "adminEmail";
    public static final String HOW_MANY_LOTS_TAG      = "howManyLots";
    public static final String MONEY_FORMAT_TAG       = "moneyFormat";
    public static final String NO_GLOBAL_SEARCH_TAG   = "noGlobalSearch";
    /**
     * WebConfig reads only the names of this element's children, each name being one switch.
     */
    public static final String SWITCHES_TAG           = "switches";
    public static final String NAVIGATION_ROW_TAG     = "navigation-row";
    /**
     * Shared by the navigation-row, content and WebContent sections: items are keyed by linkid in
     * navigation and by id in both content maps.
     */
    public static final String ITEM_TAG               = "item";
    public static final String LINK_ID_ATTRIBUTE      = "linkid";
    public static final String CONTENT_TAG            = "content";
    public static final String ITEM_ID_ATTRIBUTE      = "id";

    public static final String SMTP_SERVER_TAG        = "SmtpServer";
    /**
     * Read with no default by SitesConfig, so this element must be present and numeric.
     */
    public static final String AUCTION_SERVER_PORT_TAG = "AuctionServerPort";
    public static final String AUCTION_SERVER_AM_PORT_TAG = "AuctionServerAMPort";

    public static final String WEB_CONTENT_TAG        = "WebContent";

    public static final String DATABASE_CONFIG_TAG    = "Database";
    public static final String JDBC_DRIVER_TAG        = "jdbcDriver";
    public static final String JDBC_URL_TAG           = "jdbcUrl";
    public static final String JDBC_HOST_TAG          = "jdbcHost";
    public static final String JDBC_USER_NAME_TAG     = "jdbcUser";
    public static final String JDBC_PASSWORD_TAG      = "jdbcPassword";
    public static final String JDBC_LOG_DIRECTORY_TAG = "DataSourceLogDirectory";

    public static final String NO_IMAGE_FILE_TAG      = "NoImageFile";
    /**
     * Element names, not sizes: SitesConfig falls back to its own defaults of 50 and 150 when they
     * are absent.
     */
    public static final String MAX_LOGO_IMAGE_SIZE    = "MaxLogoImageSize";
    public static final String MAX_PHOTO_IMAGE_SIZE    = "MaxPhotoImageSize";

    /**
     * AUDIO_ENABLED_ATTRIBUTE and ENABLED_ATTRIBUTE share the value enabled, as AUDIO_USER_TAG and
     * USER_TAG share user, so either name finds the same attribute or element.
     */
    public static final String AUDIO_ENABLED_ATTRIBUTE = "enabled";
    public static final String AUDIO_FIRST_NAME_TAG   = "firstName";
    public static final String AUDIO_LAST_NAME_TAG    = "lastName";
    public static final String EMAIL_TAG              = "email";
    public static final String AUDIO_USER_TAG         = "user";
    public static final String AUDIO_PASSWORD_TAG     = "password";
    public static final String BRANDING_WORD_TAG      = "brandingWord";

    public static final String TYPE_LIVE              = "live";
    public static final String TYPE_ONLINE            = "online";
    public static final String TYPE_STATIC            = "static";
    public static final String TYPE_TEST              = "test";

    public static final String VALUE_ATTRIBUTE        = "value";

}
