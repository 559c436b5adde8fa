/*
 * Describes one picture attached to a lot: the stored names of its full, medium and thumbnail
 * files, its order, its caption and a main-image flag. The path methods pass one of the three
 * names to getPath, together with the auction id given by the caller, to build the address to
 * serve.
 */
package garlavan.shared.model;

import java.io.Serializable;

public class Image implements Serializable {

    private int mId;
    private String mImageName;
    private String mThumbnailName;
    private int mLotId;
    private int mAuctionId;
    private boolean mIsMain;
    private String mMediumImageName;
    private int mSequenceNumber;
    private String mCaption;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getImageName() {
        return mImageName;
    }

    public void setImageName(String imageName) {
        mImageName = imageName;
    }

    public boolean isMain() {
        return mIsMain;
    }

    public int getLotId() {
        return mLotId;
    }

    public String getThumbnailName() {
        return mThumbnailName;
    }

    public void setIsMain(boolean isMain) {
        mIsMain = isMain;
    }

    public void setLotId(int lotId) {
        mLotId = lotId;
    }

    public void setThumbnailName(String thumbnailName) {
        mThumbnailName = thumbnailName;
    }

    public int getAuctionId() {
        return mAuctionId;
    }

    public void setAuctionId(int auctionId) {
        mAuctionId = auctionId;
    }

    public String getMediumImageName() {
        return mMediumImageName;
    }

    public void setMediumImageName(String mediumImageName) {
        mMediumImageName = mediumImageName;
    }

    public int getSequenceNumber() {
        return mSequenceNumber;
    }

    public void setSequenceNumber(int sequenceNumber) {
        mSequenceNumber = sequenceNumber;
    }

    public String getCaption() {
        return mCaption;
    }

    public void setCaption(String caption) {
        mCaption = caption;
    }

    /**
     * Each path method takes the auction id as an argument; it does not use the stored mAuctionId.
     */
    public String getThumbnailPath(int auctionId) {
        return getPath(auctionId, getThumbnailName(), false);
    }

    public String getThumbnailPathVersion(int auctionId) {
        return getPath(auctionId, getThumbnailName(), true);
    }

    public String getMediumPath(int auctionId) {
        return getPath(auctionId, getMediumImageName(), false);
    }

    public String getMediumPathVersion(int auctionId) {
        return getPath(auctionId, getMediumImageName(), true);
    }

    public String getImagePath(int auctionId) {
        return getPath(auctionId, getImageName(), false);
    }

    public String getImagePathVersion(int auctionId) {
        return getPath(auctionId, getImageName(), true);
    }

    /**
     * A name with no "/" is placed in a per-auction folder. A name that already has a slash is
     * used as is. With version set, the image id is added as a query value. For example, "a.jpg"
     * with auction 12 and id 5 becomes "/auction-12/a.jpg?v=5", and "/img/a.jpg" keeps its path. A
     * null name returns null, with no suffix added.
     */
    private String getPath(int auctionId, String name, boolean version) {
        String path = name;
        if (name != null && name.indexOf("/") == -1) {
            path = "/auction-" + auctionId + "/" + name;
        }
        if (path != null && version) {
            path = path + "?v=" + getId();
        }
        return path;
    }
}
