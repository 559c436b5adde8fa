/*
 * Carries one sale record for an item in an auction: auction, item, lot and combined ids,
 * quantity, price, reserve, surcharge, member and bidder identifiers, a live flag, bidder number,
 * status and an FMID string. Apart from plain accessors, three methods classify the sale by its
 * lot type string. Two of them pass that string to static checks on Lot, and one compares it
 * against two fixed names. toString summarises the item id, bidder user id and price.
 */
package garlavan.shared.model;

import java.io.Serializable;

public class SalesData implements Serializable {

    /**
     * The id and serial number are held as doubles, unlike the int ids beside them.
     */
    private double mId;
    private int mAuctionId;
    private int mItemId;
    private double mSerialNumber;
    private int mQuantity;
    /**
     * Free text that all three lot-type checks read; changing it changes their answers.
     */
    private String mLotType;
    private double mPrice;
    private int mCombinedId;
    private String mLotId;
    /**
     * The member id, bidder id, bidder user id and bidder number are set separately, and nothing
     * here keeps them consistent.
     */
    private int mMemberId;
    private int mBidderId;
    private String mBidderUserId;
    private boolean mLive;
    private String mBidderNumber;
    /**
     * Stored alongside the price, and no method here applies them to it.
     */
    private double mReserve;
    private double mSurcharge;
    private String mStatus;
    private String mFMID;

    public String getFMID() {
        return mFMID;
    }
    public void setFMID(String fmid) {
        this.mFMID = fmid;
    }

    public double getReserve() {
        return mReserve;
    }
    public double getSurcharge() {
        return mSurcharge;
    }
    public void setReserve(double reserve) {
        this.mReserve = reserve;
    }
    public void setSurcharge(double surcharge) {
        this.mSurcharge = surcharge;
    }
    public int getAuctionId() {
        return mAuctionId;
    }
    public void setAuctionId(int auctionId) {
        this.mAuctionId = auctionId;
    }    
    public int getCombinedId() {
        return mCombinedId;
    }
    public void setCombinedId(int combinedId) {
        this.mCombinedId = combinedId;
    }   
    public double getId() {
        return mId;
    }
    public void setId(double id) {
        this.mId = id;
    }
    public int getItemId() {
        return mItemId;
    }
    public void setItemId(int itemId) {
        this.mItemId = itemId;
    }
    public String getLotType() {
        return mLotType;
    }
    public void setLotType(String lotType) {
        this.mLotType = lotType;
    }
    public double getPrice() {
        return mPrice;
    }
    public void setPrice(double price) {
        this.mPrice = price;
    }
    public int getQuantity() {
        return mQuantity;
    }
    public void setQuantity(int quantity) {
        this.mQuantity = quantity;
    }       
    /**
     * The answer comes entirely from Lot's static isCombined applied to the current lot type.
     */
    public boolean isCombined() {
        return Lot.isCombined(mLotType);
    }
    /**
     * Delegates to Lot.isCombinedAsOnLot, spelled that way, passing the current lot type.
     */
    public boolean isCombinedAsOneLot() {
        return Lot.isCombinedAsOnLot(mLotType);
    }
    /**
     * Exact, case-sensitive match, so "choice" in lower case gives false. Calling equals on the
     * literals means a null lot type returns false rather than throwing.
     */
    public boolean isFinalPriceTimesQuantity() {
        // quantity times final price
        return ("Quantity x Price".equals(mLotType) ||
                "Choice".equals(mLotType));
    }
    public String getLotId() {
        return mLotId;
    }
    public void setLotId(String lotId) {
        this.mLotId = lotId;
    }
    public double getSerialNumber() {
        return mSerialNumber;
    }
    public void setSerialNumber(double serialNumber) {
        this.mSerialNumber = serialNumber;
    }

    public int getMemberId() {
        return mMemberId;
    }
    public int getBidderId() {
        return mBidderId;
    }
    public String getBidderUserId() {
        return mBidderUserId;
    }
    public void setMemberId(int memberId) {
        this.mMemberId = memberId;
    }
    public void setBidderId(int bidderId) {
        this.mBidderId = bidderId;
    }
    public void setBidderUserId(String bidderUserId) {
        this.mBidderUserId = bidderUserId;
    }
    public void setLive(boolean live) {
        this.mLive = live;
    }
    public boolean isLive() {
        return mLive;
    }

    public String getBidderNumber() {
        return mBidderNumber;
    }

        public void setBidderNumber(String bidderNumber) {
        this.mBidderNumber = bidderNumber;
    }

        public String getStatus() {
        return mStatus;
    }
        public void setStatus(String status) {
        this.mStatus = status;
    }

    /**
     * For example, item 42, bidder user id b7 and price 150 give "SalesData(42, b7, 150.0)", and
     * an unset bidder user id prints as null.
     */
    @Override
    public String toString() {
        return new StringBuilder("SalesData(").append(mItemId)
            .append(", ").append(mBidderUserId)
            .append(", ").append(mPrice)
            .append(")").toString();
    }
    
}
