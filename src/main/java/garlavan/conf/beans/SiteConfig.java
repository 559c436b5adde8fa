/*
 * Holds one site's settings, read from one Avalon Configuration element: attributes give the
 * website, aliases, page links, form-auth values and flags, and child elements give the database,
 * user, group and the optional web, emails, audio and raw config sections. The type string is
 * searched for substrings, so one site can be of several kinds at once. verify() checks the
 * required values of an enabled site with JUnit assertions. The empty constructor and the setters
 * let an instance be filled by hand instead of from a Configuration.
 */
package garlavan.conf.beans;

import com.mockobjects.Verifiable;
import com.mockobjects.util.Verifier;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import junit.framework.Assert;

import garlavan.shared.constants.ConfigurationConstants;

import model.util.Debug;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

public class SiteConfig implements Serializable, Verifiable, ConfigurationConstants {
    private final String INFO_LINK = "/servlet/AuctionInfo.do?auctionId=";
    private final String CATALOG_LINK = "/servlet/List.do?auctionId=";
    private final String REGISTER_LINK = "/servlet/ShowRegisterForm.do?auctionId=";
    private final String ENTER_LINK = "/servlet/BidLive.do?auctionId=";
    private final String WATCH_LINK = "/servlet/BeSpectator.do?auctionId=";
    // LOGIN_LINK is only the tail. It is not a complete URL
    private final String LOGIN_LINK = "/servlet/Login.do?forwardUrl=";

    /**
     * Read first in the Configuration constructor, because the frontsite and the four default
     * links are built from it.
     */
    private String mWebsite;
    private String mFrontsite;
    /**
     * Set to an empty array, not null, by the Configuration constructor when there is no aliases
     * attribute; the empty constructor leaves it null.
     */
    private String[] mAliases;
    private String mInfoLink;
    private String mCatalogLink;
    private String mRegisterLink;
    private String mEnterLink;
    private String mWatchLink;
    private String mLoginLink;
    private String mASPXFromAuthKey;
    private String mASPXFromAuthKey2;
    private String mASPXFromAuthValidation;
    private String mASPXFromAuthCookie;
    private String mASPXFromAuthCookie2;
    private String mASPXFromAuthCookieDomain;
    private String mASPXFromAuthFields;
    private String mDir;
    private String mUser;
    private String mGroup;
    /**
     * Kept as text; only "yes", in any letter case, counts as enabled.
     */
    private String mEnabled;
    /**
     * Matched by substring, so "live online" makes both isLive and isOnline true.
     */
    private String mType;
    private String mIP;
    private String mDomain;
    private boolean mShowMasters;
    private boolean mHideRings;
    /**
     * Always created by the Configuration constructor, while web, emails and audio stay null when
     * their child element is absent.
     */
    private DatabaseConfig mDatabaseConfig;
    private WebConfig mWebConfig;
    private EmailsConfig mEmailsConfig;
    private AudioConfig mAudioConfig;

    /**
     * The optional raw "config" child element, null when it is absent.
     */
    private Configuration mConfiguration;

    /**
     * A null type gives false rather than an exception; ConfigImpl.processSitesConfig uses these
     * four checks to place a site and its aliases into its id lists.
     */
    public boolean isLive() {
        return mType == null ? false : mType.indexOf("live") != -1;
    }

    public boolean isOnline() {
        return mType == null ? false : mType.indexOf("online") != -1;
    }

    public boolean isStatic() {
        return mType == null ? false : mType.indexOf("static") != -1;
    }

    public boolean isTest() {
        return mType == null ? false : mType.indexOf("test") != -1;
    }

    /**
     * Unlike the type checks, this has no null guard, so calling it on an instance whose enabled
     * value was never set throws NullPointerException; ConfigImpl skips sites for which it returns
     * false.
     */
    public boolean isEnabled() {
        return mEnabled.equalsIgnoreCase("yes");
    }

    public void verify() {
        String assertId = "[website=" + getWebsite() + "][domain=" +
                getDomain() + "]";

        // This assertion must come before isEnabled below, because a null enabled value fails here
        // with a readable message instead of a NullPointerException.
        Assert.assertNotNull(assertId + " Enabled is null", getEnabled());
        if (isEnabled()) {

            // User, group, type, IP and the database section are required only for enabled sites;
            // a disabled site passes with just its enabled value.
            Assert.assertNotNull(assertId + " User is null", getUser());
            Assert.assertNotNull(assertId + " Group is null", getGroup());
            Assert.assertNotNull(assertId + " Type is null", getType());
            Assert.assertNotNull(assertId + " Ip is null", getIP());

            Assert.assertNotNull("DatabaseConfig is null", mDatabaseConfig);

            // A live site also needs a live database and a web section, and an online site needs
            // an online database; static and test sites get no extra checks.
            if (isLive()) {
                if (mDatabaseConfig != null) {
                    Assert.assertNotNull(assertId + "DatabaseLive is null", mDatabaseConfig.getDatabaseLive());
                }

                Assert.assertNotNull(assertId + "<Web> config is null", getWebConfig());
            }
            if (isOnline()) {
                if (mDatabaseConfig != null) {
                    Assert.assertNotNull(assertId + "DatabaseOnline is null", mDatabaseConfig.getDatabaseOnline());
                }
            }
        }

        // Runs after the explicit checks, so a missing required value is reported with its site
        // and domain first.
        Verifier.verifyObject(this);
    }

    /**
     * Prints only user, group, enabled, type, IP, domain and the database and web sections, framed
     * by the domain, which reads "null" when none is set; aliases, links and auth values are left
     * out.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("\n ------------------- begining of " + mDomain + "---------------------------------- \n");
        sb.append("\nSite configuration info:");
        sb.append("\nUser = ");
        sb.append(mUser);
        sb.append("\nGroup = ");
        sb.append(mGroup);
        sb.append("\nEnabled = ");
        sb.append(mEnabled);
        sb.append("\nType =  ");
        sb.append(mType);
        sb.append("\nIP Address =  ");
        sb.append(mIP);
        sb.append("\nDomain =  ");
        sb.append(mDomain);
        sb.append("\nDatabaseConfig --> ");
        sb.append(mDatabaseConfig);
        sb.append("\nWebConfig -->  ");
        sb.append(mWebConfig);
        sb.append("\n ------------------- end of " + mDomain + "---------------------------------- \n");

        return sb.toString();
    }

    /**
     * Construct an empty site configuration.
     */
    public SiteConfig() {
    }

    /**
     * Attributes read without a default (website, type, ip, enabled) throw ConfigurationException
     * when missing, as do the values of the user and group children, so a constructed instance has
     * all of them set.
     */
    public SiteConfig(Configuration attribute)
            throws ConfigurationException {
        mWebsite = attribute.getAttribute("website");
        // With no frontsite attribute the frontsite equals the website.
        mFrontsite = attribute.getAttribute("frontsite", mWebsite);
        Debug.info("Creating configuration for website = " + mWebsite);
        mAliases = new String[]{};
        String aliasesString = attribute.getAttribute("aliases", null);

        if (aliasesString != null) {
            List aliases = new ArrayList();
            // Both comma and space act as separators and empty tokens are skipped, so "a.com,
            // b.com" gives the two aliases "a.com" and "b.com", and an empty attribute gives an
            // empty array.
            StringTokenizer st = new StringTokenizer(aliasesString, ", ");

            while (st.hasMoreTokens()) {
                aliases.add(st.nextToken().trim());
            }

            mAliases = new String[aliases.size()];
            aliases.toArray(mAliases);
        }

        // An explicit attribute replaces the whole link; only the default is built from the
        // website.
        mInfoLink = attribute.getAttribute("infoLink", mWebsite + INFO_LINK);
        mCatalogLink = attribute.getAttribute("catalogLink", mWebsite + CATALOG_LINK);
        mRegisterLink = attribute.getAttribute("registerLink", mWebsite + REGISTER_LINK);
        mEnterLink = attribute.getAttribute("enterLink", mWebsite + ENTER_LINK);
        mWatchLink = attribute.getAttribute("watchLink", mWebsite + WATCH_LINK);
        // The login default is the bare tail, without the website in front.
        mLoginLink = attribute.getAttribute("loginLink", LOGIN_LINK);
        // The attribute names are spelled with "Form" while the fields and accessors use "From";
        // the XML must use the "Form" names. Each is null when absent.
        mASPXFromAuthKey = attribute.getAttribute("ASPXFormAuthKey", null);
        mASPXFromAuthKey2 = attribute.getAttribute("ASPXFormAuthKey2", null);
        mASPXFromAuthValidation = attribute.getAttribute("ASPXFormAuthValidation", null);
        mASPXFromAuthCookie = attribute.getAttribute("ASPXFormAuthCookie", null);
        mASPXFromAuthCookie2 = attribute.getAttribute("ASPXFormAuthCookie2", null);
        mASPXFromAuthCookieDomain = attribute.getAttribute("ASPXFormAuthCookieDomain", null);
        mASPXFromAuthFields = attribute.getAttribute("ASPXFormAuthFields", null);
        // Only "true", in any letter case, gives true; any other text, such as "yes", gives false.
        mShowMasters = Boolean.parseBoolean(attribute.getAttribute("showMasters", "false"));
        mHideRings = Boolean.parseBoolean(attribute.getAttribute("hideRings", "false"));
        mDir = attribute.getAttribute("dir", null);
        mDomain = attribute.getAttribute("domain", null);
        mType = attribute.getAttribute("type");
        mIP = attribute.getAttribute("ip");
        mEnabled = attribute.getAttribute("enabled");
        mDatabaseConfig = new DatabaseConfig(attribute.getChild("Database"));

        // getValue throws ConfigurationException when the element has no value, which stops
        // construction of the whole site.
        mUser = attribute.getChild("user").getValue();
        mGroup = attribute.getChild("group").getValue();
        // Passing false makes getChild return null for a missing element, so the web, emails and
        // audio fields stay null instead of holding empty sections.
        Configuration webConfig = attribute.getChild("web", false);

        if (webConfig != null) {
            mWebConfig = new WebConfig(webConfig);
        }

        Configuration emailsConfig = attribute.getChild("emails", false);
        if (emailsConfig != null) {
            mEmailsConfig = new EmailsConfig(emailsConfig);
        }

        Configuration audioConfig = attribute.getChild("audio", false);
        // Logs a line in both cases; the audio section is built only when the element is present.
        if (audioConfig == null) {
            Debug.info("Audio configuration is not provided");
        }
        if (audioConfig != null) {
            Debug.info("Site is configured for audio");
            mAudioConfig = new AudioConfig(audioConfig);
        }

        mConfiguration = attribute.getChild("config", false);
    }

    public AudioConfig getAudioConfig() {
        return mAudioConfig;
    }

    public String getDomain() {
        return mDomain;
    }

    public String getEnabled() {
        return mEnabled;
    }

    public String getGroup() {
        return mGroup;
    }

    public String getIP() {
        return mIP;
    }

    public String getType() {
        return mType;
    }

    public String getUser() {
        return mUser;
    }

    public DatabaseConfig getDatabaseConfig() {
        return mDatabaseConfig;
    }

    public WebConfig getWebConfig() {
        return mWebConfig;
    }

    public EmailsConfig getEmailsConfig() {
        return mEmailsConfig;
    }

    public void setEmailsConfig(final EmailsConfig emailsConfig) {
        mEmailsConfig = emailsConfig;
    }

    public void setAudioConfig(final AudioConfig audioConfig) {
        mAudioConfig = audioConfig;
    }

    public void setDomain(String domain) {
        mDomain = domain;
    }

    public void setEnabled(String enabled) {
        mEnabled = enabled;
    }

    public void setGroup(String group) {
        mGroup = group;
    }

    public void setIP(String iP) {
        mIP = iP;
    }

    public void setType(String type) {
        mType = type;
    }

    public void setUser(String user) {
        mUser = user;
    }

    public void setWebConfig(WebConfig webConfig) {
        mWebConfig = webConfig;
    }

    public String getDir() {
        return mDir;
    }

    public String getWebsite() {
        return mWebsite;
    }

    public void setDir(String dir) {
        mDir = dir;
    }

    public void setWebsite(String website) {
        mWebsite = website;
    }

    public Configuration getConfiguration() {
        return mConfiguration;
    }

    public void setConfiguration(Configuration configuration) {
        mConfiguration = configuration;
    }

    /**
     * Returns the stored array itself, so a caller's change to an element shows here;
     * ConfigImpl.processSitesConfig reads its length for each enabled site, so it must not be null
     * there.
     */
    public String[] getAliases() {
        return mAliases;
    }

    /**
     * Accepts null, which the Configuration constructor never stores.
     */
    public void setAliases(final String[] aliases) {
        mAliases = aliases;
    }

    public String getInfoLink() {
        return mInfoLink;
    }

    public void setInfoLink(final String infoLink) {
        mInfoLink = infoLink;
    }

    public String getRegisterLink() {
        return mRegisterLink;
    }

    public void setRegisterLink(final String registerLink) {
        mRegisterLink = registerLink;
    }

    public String getCatalogLink() {
        return mCatalogLink;
    }

    public void setCatalogLink(final String catalogLink) {
        mCatalogLink = catalogLink;
    }

    public String getFrontsite() {
        return mFrontsite;
    }

    public void setFrontsite(String frontsite) {
        mFrontsite = frontsite;
    }

    public String getEnterLink() {
        return mEnterLink;
    }

    public void setEnterLink(String enterLink) {
        mEnterLink = enterLink;
    }

    public String getWatchLink() {
        return mWatchLink;
    }

    public void setWatchLink(String watchLink) {
        mWatchLink = watchLink;
    }

    public boolean isShowMasters() {
        return mShowMasters;
    }

    public boolean isHideRings() {
        return mHideRings;
    }

    public void setShowMasters(boolean ShowMasters) {
        mShowMasters = ShowMasters;
    }

    public void setHideRings(boolean hideRings) {
        mHideRings = hideRings;
    }

    /**
     * Holds the bare tail unless a loginLink attribute or this setter gave a full link.
     */
    public String getLoginLink() {
        return mLoginLink;
    }

    public void setLoginLink(String loginLink) {
        mLoginLink = loginLink;
    }

    public String getASPXFromAuthKey() {
        return mASPXFromAuthKey;
    }

    public String getASPXFromAuthKey2() {
        return mASPXFromAuthKey2;
    }

    public void setASPXFromAuthCookie2(String aSPXFromAuthCookie2) {
        mASPXFromAuthCookie2 = aSPXFromAuthCookie2;
    }

    public void setASPXFromAuthKey2(String aSPXFromAuthKey2) {
        mASPXFromAuthKey2 = aSPXFromAuthKey2;
    }

    public String getASPXFromAuthCookie2() {
        return mASPXFromAuthCookie2;
    }

    public void setASPXFromAuthKey(String aSPXFromAuthKey) {
        mASPXFromAuthKey = aSPXFromAuthKey;
    }

    public String getASPXFromAuthValidation() {
        return mASPXFromAuthValidation;
    }

    public void setASPXFromAuthValidation(String aSPXFromAuthValidation) {
        mASPXFromAuthValidation = aSPXFromAuthValidation;
    }

    public String getASPXFromAuthCookie() {
        return mASPXFromAuthCookie;
    }

    public String getASPXFromAuthCookieDomain() {
        return mASPXFromAuthCookieDomain;
    }

    public void setASPXFromAuthCookieDomain(String aSPXFromAuthCookieDomain) {
        mASPXFromAuthCookieDomain = aSPXFromAuthCookieDomain;
    }


    public void setASPXFromAuthCookie(String aSPXFromAuthCookie) {
        mASPXFromAuthCookie = aSPXFromAuthCookie;
    }

    public String getASPXFromAuthFields() {
        return mASPXFromAuthFields;
    }

    public void setASPXFromAuthFields(String aSPXFromAuthFields) {
        mASPXFromAuthFields = aSPXFromAuthFields;
    }
}
