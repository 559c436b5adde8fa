package garlavan.conf.beans;

/**
 * An item of a site's navigation row: the id of the link and its text.
 */
public class NavigationItem {

    private String mLinkId;
    private String mText;

    public NavigationItem(String linkId, String text) {
        mLinkId = linkId;
        mText = text;
    }

    public String getLinkId() {
        return mLinkId;
    }

    public String getText() {
        return mText;
    }
}
