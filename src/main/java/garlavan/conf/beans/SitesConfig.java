/*
 * Holds the settings for the sites module, read from one Avalon Configuration element. Attributes
 * give the base directory and web root, and child elements give the SMTP server, auction server
 * port, placeholder image file and image size limits. Each Site child becomes a SiteConfig, and
 * item children of the WebContent element fill an id-to-text map. The no-argument constructor plus
 * setters builds the same bean by hand, and verify checks that the required fields ended up set,
 * including every nested site.
 */
package garlavan.conf.beans;

import com.mockobjects.Verifiable;
import com.mockobjects.util.Verifier;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import junit.framework.Assert;

import garlavan.shared.constants.ConfigurationConstants;
import garlavan.tools.GarlavanUtilities;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

/**
 * Contains configuration information for sites module
 *
 */
public class SitesConfig implements Serializable, Verifiable, ConfigurationConstants {

    private String mBaseDirectory;
    private String mWwwRoot;
    private String mSmtpServer;
    private int mAuctionServerPort;
    private String mNoImageFile;
    /**
     * These defaults hold for a bean built with the no-argument constructor; the reading
     * constructor replaces them with the configured value, or with the same default when the
     * element is absent or not an integer.
     */
    private int mMaxLogoImageSize = DEFAULT_MAX_LOGO_SIZE;
    private int mMaxPhotoImageSize = DEFAULT_MAX_PHOTO_SIZE;

    private SiteConfig[] mSites;

    private Map mContent;

    public static final int DEFAULT_MAX_PHOTO_SIZE = 150;
    public static final int DEFAULT_MAX_LOGO_SIZE = 50;

    /**
     * Fails with a JUnit assertion error at the first missing value; port 0, the int default left
     * by the no-argument constructor, counts as unset.
     */
    public void verify() {
        Assert.assertNotNull("BaseDirectory is null", mBaseDirectory);
        Assert.assertNotNull("WwwRoot is null", mWwwRoot);
        Assert.assertNotNull("SmtpServer is null", mSmtpServer);
        Assert.assertNotNull("Sites is null", mSites);
        Assert.assertNotNull("NoImageFile is null", mNoImageFile);
        Assert.assertTrue("Auction Server Port is not specified", mAuctionServerPort != 0);

        // Each site must itself implement Verifiable, as the cast requires, or a
        // ClassCastException stops the loop before the remaining sites are checked.
        for (int i = 0; i < mSites.length; ++i) {
            ((Verifiable) mSites[i]).verify();
        }

        Verifier.verifyObject(this);
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();

        // Leaves out the port, the image file, both size limits and the content map.
        sb.append("\nSites configuration info:");
        sb.append("\nBaseDirectory = "); sb.append(mBaseDirectory);
        sb.append("\nWWWRoot = ");       sb.append(mWwwRoot);
        sb.append("\nSmtpServer = ");    sb.append(mSmtpServer);
        sb.append("\nSites --> ");       sb.append(GarlavanUtilities.toString(mSites));

        return sb.toString();
    }

    public SitesConfig() {

    }

    public SitesConfig(Configuration sitesConfig) throws ConfigurationException {
        // getAttribute without a default throws ConfigurationException when the attribute is
        // missing, so both directory attributes are required.
        mBaseDirectory = sitesConfig.getAttribute(BASE_PATH_ATTRIBUTE);

        mWwwRoot = sitesConfig.getAttribute(WWW_ROOT_ATTRIBUTE);

        mSmtpServer = sitesConfig.getChild(SMTP_SERVER_TAG).getValue();

        // No default here: a missing or non-numeric port aborts construction with
        // ConfigurationException, unlike the two size limits below.
        mAuctionServerPort = sitesConfig.getChild(AUCTION_SERVER_PORT_TAG).getValueAsInteger();

        mNoImageFile = sitesConfig.getChild(NO_IMAGE_FILE_TAG).getValue();

        mMaxLogoImageSize = sitesConfig.getChild(MAX_LOGO_IMAGE_SIZE).getValueAsInteger(DEFAULT_MAX_LOGO_SIZE);

        mMaxPhotoImageSize = sitesConfig.getChild(MAX_PHOTO_IMAGE_SIZE).getValueAsInteger(DEFAULT_MAX_PHOTO_SIZE);

        // getChildren gives an empty array when there are no Site elements, so the bean holds zero
        // sites rather than null and verify's loop does nothing.
        Configuration[] sites = sitesConfig.getChildren(SITE_TAG);
        mSites = new SiteConfig[sites.length];
        for(int i = 0; i < sites.length; ++i) {
           mSites[i] = new SiteConfig(sites[i]);
        }

        Configuration content = sitesConfig.getChild(WEB_CONTENT_TAG);
        if (content != null) {
            Configuration[] elements = content.getChildren(ITEM_TAG);
            mContent = new HashMap();
            for (int i=0; i < elements.length; ++i) {
                // Keys each item by its id attribute, which must be present; a later item with the
                // same id replaces the earlier text.
                mContent.put(elements[i].getAttribute(ITEM_ID_ATTRIBUTE), elements[i].getValue());
            }
        }
    }

    public int getAuctionServerPort() {
        return mAuctionServerPort;
    }

    public String getNoImageFile() {
        return mNoImageFile;
    }

    public String getBaseDirectory() {
        return mBaseDirectory;
    }

    /**
     * Returns the array itself, so a caller's changes to its slots show up in this bean.
     */
    public SiteConfig[] getSites() {
        return mSites;
    }

    public String getSmtpServer() {
        return mSmtpServer;
    }

    public String getWwwRoot() {
        return mWwwRoot;
    }

    public void setAuctionServerPort(int auctionServerPort) {
        this.mAuctionServerPort = auctionServerPort;
    }

    public void setBaseDirectory(String baseDirectory) {
        this.mBaseDirectory = baseDirectory;
    }

    public void setNoImageFile(String noImageFile) {
        this.mNoImageFile = noImageFile;
    }

    public void setSites(SiteConfig[] sites) {
        this.mSites = sites;
    }

    public void setSmtpServer(String smtpServer) {
        this.mSmtpServer = smtpServer;
    }

    public void setWwwRoot(String wwwroot) {
        this.mWwwRoot = wwwroot;
    }

    /**
     * Null for a bean built with the no-argument constructor, since no setter fills it.
     */
    public Map getContent() {
        return mContent;
    }

    public int getMaxLogoImageSize() {
        return mMaxLogoImageSize;
    }

    public int getMaxPhotoImageSize() {
        return mMaxPhotoImageSize;
    }

    public void setMaxLogoImageSize(int maxLogoImageSize) {
        this.mMaxLogoImageSize = maxLogoImageSize;
    }

    public void setMaxPhotoImageSize(int maxPhotoImageSize) {
        this.mMaxPhotoImageSize = maxPhotoImageSize;
    }
}
