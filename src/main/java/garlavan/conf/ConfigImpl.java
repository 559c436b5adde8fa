package garlavan.conf;

import com.mockobjects.Verifiable;
import com.mockobjects.util.Verifier;

import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import junit.framework.Assert;

import garlavan.conf.beans.SiteConfig;
import garlavan.conf.beans.SitesConfig;
import garlavan.shared.constants.ConfigurationConstants;
import garlavan.tools.GarlavanUtilities;

import model.util.Debug;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.DefaultConfigurationBuilder;
import org.xml.sax.InputSource;

/**
 * Holds the sites configuration loaded from a classpath XML file. Only enabled sites are indexed,
 * by website name and by each alias, and their names are grouped into live, online, static and
 * test id collections.
 */
public class ConfigImpl implements Config, Verifiable, ConfigurationConstants {
    static final String USER_DIR = "user.dir";
    // Avalon config file...
    private String mConfigFileName;
    private Configuration mAvalonConfiguration;
    // Map of the enabled sites. It contains the website names and their
    // aliases as the keys, and the SiteConfig objects as the values, for
    // convenient lookup of a site configuration by website name.
    private Map mSites = new HashMap();
    // Ids (website names) of the configured live sites
    private Collection mLiveIds = new Vector();
    // Ids (website names) of the configured online sites
    private Collection mOnlineIds = new Vector();
    // Ids (website names) of the configured static sites
    private Collection mStaticIds = new Vector();
    // Ids (website names) of the configured test sites
    private Collection mTestIds = new Vector();

    private SitesConfig mSitesConfig;

    private final static String MAPPING_FILE_NAME =
            "garlavan/conf/AuctionSites.Mapping.xml";

    public Configuration getConfiguration() {
        return mAvalonConfiguration;
    }

    public String getSmtpServer() {
        return mSitesConfig.getSmtpServer();
    }

    public int getAuctionServerPort() {
        return mSitesConfig.getAuctionServerPort();
    }

    public Collection getLiveSiteIds() {
        return mLiveIds;
    }

    public Collection getOnlineSiteIds() {
        return mOnlineIds;
    }

    public Collection getStaticSiteIds() {
        return mStaticIds;
    }

    public Collection getTestSiteIds() {
        return mTestIds;
    }

    /**
     * Each type is matched as a substring of the argument, so "live,static" returns the union of
     * both lists. Test ids are dropped unless the argument contains "test", even when a site is
     * also live. A null type throws NullPointerException.
     */
    public Collection getSiteIds(String type) {
        Set siteIds = new HashSet();

        if (type.indexOf("live") != -1) {
            siteIds.addAll(getLiveSiteIds());
        }
        if (type.indexOf("online") != -1) {
            siteIds.addAll(getOnlineSiteIds());
        }
        if (type.indexOf("static") != -1) {
            siteIds.addAll(getStaticSiteIds());
        }
        // This runs after the unions, so a site typed both live and test is left out of a "live"
        // request.
        if (type.indexOf("test") == -1) {
            // To include Test sites must pass something with text test
            // otherwise Test sites wont be returned
            siteIds.removeAll(getTestSiteIds());
        } else {
            siteIds.addAll(getTestSiteIds());
        }

        return siteIds;
    }

    /**
     * Finds the SiteConfig object,  the value of the mSites Map, for the required website id.
     */
    public SiteConfig getSite(String website) {

        // Returns null for an unknown name and for a disabled site. An alias returns the same
        // SiteConfig as its website name.
        return (SiteConfig) mSites.get(website);
    }

    public SitesConfig getSitesConfig() {

        return mSitesConfig;
    }

    /**
     * Loads the sites configuration from the given classpath file. The mapping file must be in the classpath too.
     */
    public void load(String file) {
        ClassLoader cl = null;
        cl = ClassLoader.getSystemClassLoader();

        // find the mapping for the java object
        URL mappingUrl = cl.getSystemResource(MAPPING_FILE_NAME);
        // This stream only proves the file is on the system class path. The build below reads the
        // file again through the full name resolved by GarlavanUtilities.
        InputStream is = cl.getSystemResourceAsStream(file);

        // not very elegant way to check if all resources are found
        if ((mappingUrl == null)) {
            throw new RuntimeException("Failed to load mapping " +
                    MAPPING_FILE_NAME + " probably not in the classpath.");

        }

        if (is == null) {
            throw new RuntimeException(
                    "Failed to load sites configuration from " +
                            file + ", probably not in the classpath.");

        }

        String fullName =
                GarlavanUtilities.getFullNameOfClasspathFile(file);

        try {

            DefaultConfigurationBuilder confBuilder =
                    new DefaultConfigurationBuilder();

            mAvalonConfiguration =
                    confBuilder.build(new InputSource(fullName));

            // Any parse or mapping failure is logged and rethrown as a RuntimeException that
            // carries only the message. mAvalonConfiguration may already hold the new tree when
            // SitesConfig fails.
            mSitesConfig = new SitesConfig(mAvalonConfiguration);
        } catch (Exception ex) {

            Debug.error(ex);
            throw new RuntimeException
                    ("Failed to create avalon configuration. Reason: " +
                            ex.getMessage());

        }
    }

    /**
     * Process the loaded sites configuration to fill the site map and the site id collections.
     */
    public void processSitesConfig() {
        // Requires a prior load, otherwise mSitesConfig is null. The id collections are Vectors
        // and only grow here, so running this twice without cleanUp lists every id twice. The map
        // entries are simply overwritten.
        SiteConfig[] allSites = mSitesConfig.getSites();

        for (int i = 0; i < allSites.length; i++) {
            SiteConfig site = allSites[i];

            String website = site.getWebsite();
            Debug.info("Processing website = " + website);

            // A disabled site is skipped entirely: it is absent from the map and from every id
            // collection.
            if (site.isEnabled() == false) {
                Debug.info("Site is disabled");
                continue;
            }


            mSites.put(website, site);

            for (int aliasIndex = 0; aliasIndex < site.getAliases().length; aliasIndex++) {
                // If an alias equals another site's name or alias, the site processed later
                // replaces the earlier map entry.
                mSites.put(site.getAliases()[aliasIndex], site);
                Debug.info("Website " + website + " has an alias - " +
                        site.getAliases()[aliasIndex]);
            }


            if (site.isLive()) {
                Debug.info("Site is live");
                // Alias names are added to every type collection next to the website name, so
                // callers see aliases as site ids too.
                mLiveIds.add(website);

                for (int aliasIndex = 0; aliasIndex < site.getAliases().length; aliasIndex++) {
                    mLiveIds.add(site.getAliases()[aliasIndex]);
                }
            }

            if (site.isOnline()) {
                Debug.info("Site is online");
                mOnlineIds.add(website);

                for (int aliasIndex = 0; aliasIndex < site.getAliases().length; aliasIndex++) {
                    mOnlineIds.add(site.getAliases()[aliasIndex]);
                }
            }

            if (site.isStatic()) {
                Debug.info("Site is static");
                mStaticIds.add(website);

                for (int aliasIndex = 0; aliasIndex < site.getAliases().length; aliasIndex++) {
                    mStaticIds.add(site.getAliases()[aliasIndex]);
                }
            }

            if (site.isTest()) {
                Debug.info("Site is test");
                mTestIds.add(website);

                for (int aliasIndex = 0; aliasIndex < site.getAliases().length; aliasIndex++) {
                    mTestIds.add(site.getAliases()[aliasIndex]);
                }
            }

        }
    }

    public void verify() {
        // Only the presence of SitesConfig is asserted here. A failure throws
        // AssertionFailedError, an Error rather than a RuntimeException.
        Assert.assertNotNull("No sites found", getSitesConfig());
        Verifier.verifyObject(this);
    }

    public void registerJNDI() {
        // register Config object in JNDI
        try {
            InitialContext ctx = new InitialContext();
            // bind fails with a NamingException if the name is already bound, so a second
            // ConfigImpl built in the same naming context fails here.
            ctx.bind(
                    "AuctionSitesConfig::version-1.0",
                    this);

            Debug.trace("Registered Config object under AuctionSitesConfig::version-1.0 key.");
        } catch (NamingException ex) {
            throw new RuntimeException("Failed to bind Config object to JNDI context." + ex);
        }

    }

    /**
     * Only the indexes are cleared. The loaded configurations stay until the next load replaces
     * them.
     */
    public void cleanUp() {
        // clean all collections
        mLiveIds.clear();
        mOnlineIds.clear();
        mStaticIds.clear();
        mTestIds.clear();
        mSites.clear();
    }

    /**
     * Recycle the object to a fresh state.
     */
    public void recycle() {
        // Order matters: cleanUp first, so processing does not duplicate ids. verify comes before
        // processSitesConfig, so a missing SitesConfig fails with an assertion message instead of
        // a NullPointerException.
        cleanUp();
        load(mConfigFileName);
        verify();
        processSitesConfig();
    }

    public ConfigImpl() {
        this("AuctionSites.xml");
    }

    public ConfigImpl(String fileName) {
        mConfigFileName = fileName;
        // The object is bound in JNDI before it is loaded, so the binding stays even if recycle
        // throws.
        registerJNDI();
        recycle();
    }

    /**
     * The argument is ignored. Nothing is bound or loaded, and mSitesConfig stays null until
     * setSitesConfig, so getSmtpServer and getAuctionServerPort throw before then.
     */
    public ConfigImpl(boolean someValue) {
    }

    public void setLiveSiteIds(Collection liveIds) {
        // The given collection is used as is. processSitesConfig adds into it and cleanUp clears
        // it.
        mLiveIds = liveIds;
    }

    public void setOnlineSiteIds(Collection onlineIds) {
        mOnlineIds = onlineIds;
    }

    public void setStaticSiteIds(Collection staticIds) {
        mStaticIds = staticIds;
    }

    public void setTestSiteIds(Collection testIds) {
        mTestIds = testIds;
    }

    public void setSitesConfig(final SitesConfig sitesConfig) {
        mSitesConfig = sitesConfig;
    }
}
