/*
 * Carries one search hit as a mutable bean that can stand for either a single lot or a whole
 * auction, and isLotResult tells the two apart from the lot id alone. Auction ids, titles, the
 * website id and the thumbnail name are plain fields set through setters, while optional
 * real-estate details hang off a separate LotRealEstate reference.
 */
package garlavan.shared.model.search;

import garlavan.shared.model.LotRealEstate;

public class LotSearchResult{

	private int mId;
	//Will be null or "" if the result is for an auction, instead of a lot.
	private String mLotId;
	private String mTitle;
	private String mWebsiteId;
	private int mLocalAuctionId;
	private String mLocalAuctionTitle;
	private int mRemoteAuctionId;
	private String mThumbnailImageName;

	/**
	 * Stays null unless setRealEstate is called, and the getter returns it as is.
	 */
	private LotRealEstate mRealEstate;
	
	public LotRealEstate getRealEstate() {
		return mRealEstate;
	}

	public void setRealEstate(LotRealEstate realEstate) {
		mRealEstate = realEstate;
	}
	
	/**
	 * Example: a lot id of "12A" gives true, while null or "" gives false and marks an auction
	 * result; a blank "  " still counts as a lot because only the empty string is checked.
	 */
	public boolean isLotResult(){
		return (mLotId != null && !mLotId.equals(""));
	}

    public int getId() {
        return mId;
    }

    public int getLocalAuctionId() {
        return mLocalAuctionId;
    }

    public String getLotId() {
        return mLotId;
    }

    public int getRemoteAuctionId() {
        return mRemoteAuctionId;
    }

    public String getThumbnailImageName() {
        return mThumbnailImageName;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getWebsiteId() {
        return mWebsiteId;
    }

    public void setId(int id) {
        mId = id;
    }

    public void setLocalAuctionId(int localAuctionId) {
        mLocalAuctionId = localAuctionId;
    }

    public void setLotId(String lotId) {
        mLotId = lotId;
    }

    public void setRemoteAuctionId(int remoteAuctionId) {
        mRemoteAuctionId = remoteAuctionId;
    }

    public void setThumbnailImageName(String thumbnailImageName) {
        mThumbnailImageName = thumbnailImageName;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setWebsiteId(String websiteId) {
        mWebsiteId = websiteId;
    }

    public String getLocalAuctionTitle() {
        return mLocalAuctionTitle;
    }

    public void setLocalAuctionTitle(String localAuctionTitle) {
        mLocalAuctionTitle = localAuctionTitle;
    }

}
