/*
 * A mutable bean for one category of an auction, holding a numeric id, the owning auction's id, a
 * display name and an external id kept as text. Every field is 0 or null until set, and the
 * setters store what they are given without checks.
 */
package garlavan.shared.model;

import java.io.Serializable;

public class Category implements Serializable {

    private int mId;
    private int mAuctionId;
    private String mCategoryName;
    private String mExternalId;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public int getAuctionId() {
        return mAuctionId;
    }

    public void setAuctionId(int auctionId) {
        mAuctionId = auctionId;
    }

    public String getCategoryName() {
        return mCategoryName;
    }

    public void setCategoryName(String categoryName) {
        mCategoryName = categoryName;
    }

    public String getExternalId() {
        return mExternalId;
    }

    public void setExternalId(String externalId) {
        mExternalId = externalId;
    }
}
