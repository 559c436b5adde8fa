/*
 * Holds web front-end settings read from one Avalon Configuration element. These are a title,
 * admin email addresses, a lot-list size and money format kept as strings with defaults, a
 * global-search flag, a set of named switches, an ordered list of navigation items and an
 * id-to-text content map. The optional sections stay null when their element is absent.
 * checkSwitch guards against that null, while getNavigationItems and getContent pass it on to
 * callers.
 */
package garlavan.conf.beans;

import com.mockobjects.Verifiable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import junit.framework.Assert;

import garlavan.shared.constants.ConfigurationConstants;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

public class WebConfig implements Verifiable, ConfigurationConstants {

    /**
     * Used only by the reading constructor when the element has no value; the no-argument
     * constructor leaves both fields null.
     */
    private static final String DEFAULT_LOT_LIST_SIZE = "20";
    private static final String DEFAULT_MONEY_FORMAT = "###,##0.00";

    private String mHowManyLots;
    private String mMoneyFormat;
    private String mTitle;
    private String[] mAdminEmails;
    private Set mSwitches;
    private List mNavigationItems;
    private Map mContent;
    private boolean mNoGlobalSearch;

    public boolean isNoGlobalSearch() {
        return mNoGlobalSearch;
    }

    public void setNoGlobalSearch(boolean noGlobalSearch) {
        this.mNoGlobalSearch = noGlobalSearch;
    }

    public String getMoneyFormat() {
        return mMoneyFormat;
    }

    public void setMoneyFormat(String moneyFormat) {
        this.mMoneyFormat = moneyFormat;
    }

    /**
     * Return first admin email as an email from.
     *
     * @return email from address
     */
    public String getFromAdminEmail() {
        // Null both when no address array was set and when the configuration had no adminEmail
        // elements, which leaves an empty array.
        return (mAdminEmails == null || mAdminEmails.length == 0) ? null : mAdminEmails[0];
    }

    public void verify() {

        // Both checks can fail only for a bean built with the no-argument constructor: the reading
        // constructor throws on a missing title and always creates the email array, empty at
        // worst.
        Assert.assertNotNull("Title is null", getGenericTitle());
        Assert.assertNotNull("AdminEmail is null", getAdminEmails());
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append("\nConfigBean info:");
        sb.append("\nTitle = ");        sb.append(mTitle);
        sb.append("\nAdminEmails = ");  sb.append(Arrays.toString(mAdminEmails));
        sb.append("\nHowManyLots = ");  sb.append(mHowManyLots);

        return sb.toString();
    }

    public WebConfig() {
    }

    public WebConfig(Configuration webConfig) throws ConfigurationException {
        mTitle = webConfig.getChild(TITLE_TAG).getValue();

        mHowManyLots = webConfig.getChild(HOW_MANY_LOTS_TAG).getValue(DEFAULT_LOT_LIST_SIZE);

        mMoneyFormat = webConfig.getChild(MONEY_FORMAT_TAG).getValue(DEFAULT_MONEY_FORMAT);

        // getValueAsBoolean(false) turns a missing or unparseable element into false.
        mNoGlobalSearch = webConfig.getChild(NO_GLOBAL_SEARCH_TAG).getValueAsBoolean(false);

        Configuration[] adminEmails = webConfig.getChildren(ADMIN_EMAIL_TAG);
        mAdminEmails = new String[adminEmails.length];
        for(int i = 0; i < adminEmails.length; ++i) {
            mAdminEmails[i] = adminEmails[i].getValue();
        }

        // Passing false makes getChild return null instead of an empty element, so absent
        // switches, navigation-row or content sections leave their fields null.
        Configuration switches = webConfig.getChild(SWITCHES_TAG, false);
        if (switches != null) {
            Configuration[] elements = switches.getChildren();
            mSwitches = new HashSet();
            for (int i=0; i < elements.length; ++i) {
                // Only each child's element name counts, so <a/> and <a>no</a> both switch on a;
                // text and attributes are ignored.
                mSwitches.add(elements[i].getName());
            }
        }

        Configuration navigationRow = webConfig.getChild(NAVIGATION_ROW_TAG, false);
        if (navigationRow != null) {
            Configuration[] elements = navigationRow.getChildren(ITEM_TAG);
            mNavigationItems = new ArrayList();
            for (int i = 0; i < elements.length; ++i) {
                // The list keeps the document order of the items; each item needs a linkid
                // attribute or construction throws.
                mNavigationItems.add(new NavigationItem(elements[i].getAttribute(LINK_ID_ATTRIBUTE), elements[i].getValue()));
            }
        }

        Configuration content = webConfig.getChild(CONTENT_TAG, false);
        if (content != null) {
            Configuration[] elements = content.getChildren(ITEM_TAG);
            mContent = new HashMap();
            for (int i=0; i < elements.length; ++i) {
                mContent.put(elements[i].getAttribute(ITEM_ID_ATTRIBUTE), elements[i].getValue());
            }
        }
    }

    /**
     * False for any name when no switches element was configured.
     */
    public boolean checkSwitch(String name) {
        return (mSwitches != null) ? mSwitches.contains(name) : false;
    }

    public String[] getAdminEmails() {
        return mAdminEmails;
    }

    public String getHowManyLots() {
        return mHowManyLots;
    }

    public String getGenericTitle() {
        return mTitle;
    }

    public List getNavigationItems() {
        return mNavigationItems;
    }

    public Map getContent() {
        return mContent;
    }
}
