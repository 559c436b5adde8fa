/*
 * A mutable bean for one absentee bid: every field has a plain getter and setter with no checks,
 * so a new instance holds 0, false and null until the loader fills it in. The fields are the bid's
 * own keys and terms, followed by copies of bidder, lot and seller details kept for display. Every
 * field is a primitive, a String or a Date, so serializing a bid needs nothing beyond this class.
 */
package garlavan.shared.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A bid left on a lot before or during the sale (a row of live_bids), with what
 *  the bid lists show of its bidder and lot. The lot id is the lot's item_number.
 */
public class AbsenteeBid implements Serializable {

    /**
     * The bid's own id, 0 until setId is called.
     */
    private int mId;
    private int mAuctionId;
    /**
     * Per the class comment, this holds the lot's item_number as an int, while mLotNumber below
     * holds the lot number as text; the two are set separately and nothing here keeps them in
     * step.
     */
    private int mLotId;
    /**
     * mAmount and mCurrentBid are two separate doubles; neither setter reads the other, so no
     * order between them is enforced here.
     */
    private double mAmount;
    private double mCurrentBid;
    /**
     * mBidderId and mMemberId are separate ints, each set on its own; both are 0 while unset.
     */
    private int mBidderId;
    private int mMemberId;
    /**
     * Taken as given, any int; 0 until set.
     */
    private int mQuantity;
    private boolean mBuyItNow;
    /**
     * mOffer marks the bid as an offer, while mOfferStatus is a separate string that stays null
     * until set, whatever mOffer holds.
     */
    private boolean mOffer;
    private String mOfferStatus;
    private String mAuctionType;
    private String mSource;
    private String mBidderIp;
    /**
     * getBidPlacedDate returns this Date object itself, so a caller that changes it also changes
     * the bid.
     */
    private Date mBidPlacedDate;
    /**
     * From here to the end, the fields copy bidder, lot and seller details for the bid lists; they
     * are plain strings and ints set one by one, so they show whatever the loader put in.
     */
    private String mBidderUserId;
    private String mBidderName;
    private String mBidderEmail;
    private String mBidderPhone;
    private String mBidderCompanyName;
    private String mBidderState;
    private String mBidderCountry;
    private String mBidderNumber;
    private String mBidderCustomerCode;
    private String mLotNumber;
    private String mLotTitle;
    private String mLotAutoSerialNumber;
    /**
     * The category's numeric id, kept beside its name in mLotCategory; 0 until set.
     */
    private int mLotCategoryId;
    private String mLotCategory;
    private String mLotControlNumber;
    private String mLotExternalId;
    /**
     * The seller fields describe the lot's seller, not the bidder above.
     */
    private String mSellerCustomerCode;
    private String mSellerName;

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

    public int getLotId() {
        return mLotId;
    }

    public void setLotId(int lotId) {
        mLotId = lotId;
    }

    public double getAmount() {
        return mAmount;
    }

    public void setAmount(double amount) {
        mAmount = amount;
    }

    public double getCurrentBid() {
        return mCurrentBid;
    }

    public void setCurrentBid(double currentBid) {
        mCurrentBid = currentBid;
    }

    public int getBidderId() {
        return mBidderId;
    }

    public void setBidderId(int bidderId) {
        mBidderId = bidderId;
    }

    public int getMemberId() {
        return mMemberId;
    }

    public void setMemberId(int memberId) {
        mMemberId = memberId;
    }

    public int getQuantity() {
        return mQuantity;
    }

    public void setQuantity(int quantity) {
        mQuantity = quantity;
    }

    public boolean isBuyItNow() {
        return mBuyItNow;
    }

    public void setBuyItNow(boolean buyItNow) {
        mBuyItNow = buyItNow;
    }

    public boolean isOffer() {
        return mOffer;
    }

    public void setOffer(boolean offer) {
        mOffer = offer;
    }

    public String getOfferStatus() {
        return mOfferStatus;
    }

    public void setOfferStatus(String offerStatus) {
        mOfferStatus = offerStatus;
    }

    public String getAuctionType() {
        return mAuctionType;
    }

    public void setAuctionType(String auctionType) {
        mAuctionType = auctionType;
    }

    public String getSource() {
        return mSource;
    }

    public void setSource(String source) {
        mSource = source;
    }

    public String getBidderIp() {
        return mBidderIp;
    }

    public void setBidderIp(String bidderIp) {
        mBidderIp = bidderIp;
    }

    /**
     * Hands back the stored Date, not a copy, and null if none was set.
     */
    public Date getBidPlacedDate() {
        return mBidPlacedDate;
    }

    public void setBidPlacedDate(Date bidPlacedDate) {
        mBidPlacedDate = bidPlacedDate;
    }

    public String getBidderUserId() {
        return mBidderUserId;
    }

    public void setBidderUserId(String bidderUserId) {
        mBidderUserId = bidderUserId;
    }

    public String getBidderName() {
        return mBidderName;
    }

    public void setBidderName(String bidderName) {
        mBidderName = bidderName;
    }

    public String getBidderEmail() {
        return mBidderEmail;
    }

    public void setBidderEmail(String bidderEmail) {
        mBidderEmail = bidderEmail;
    }

    public String getBidderPhone() {
        return mBidderPhone;
    }

    public void setBidderPhone(String bidderPhone) {
        mBidderPhone = bidderPhone;
    }

    public String getBidderCompanyName() {
        return mBidderCompanyName;
    }

    public void setBidderCompanyName(String bidderCompanyName) {
        mBidderCompanyName = bidderCompanyName;
    }

    public String getBidderState() {
        return mBidderState;
    }

    public void setBidderState(String bidderState) {
        mBidderState = bidderState;
    }

    public String getBidderCountry() {
        return mBidderCountry;
    }

    public void setBidderCountry(String bidderCountry) {
        mBidderCountry = bidderCountry;
    }

    public String getBidderNumber() {
        return mBidderNumber;
    }

    /**
     * The bidder number is text, so a value such as "007" keeps its leading zeros.
     */
    public void setBidderNumber(String bidderNumber) {
        mBidderNumber = bidderNumber;
    }

    public String getBidderCustomerCode() {
        return mBidderCustomerCode;
    }

    public void setBidderCustomerCode(String bidderCustomerCode) {
        mBidderCustomerCode = bidderCustomerCode;
    }

    public String getLotNumber() {
        return mLotNumber;
    }

    public void setLotNumber(String lotNumber) {
        mLotNumber = lotNumber;
    }

    public String getLotTitle() {
        return mLotTitle;
    }

    public void setLotTitle(String lotTitle) {
        mLotTitle = lotTitle;
    }

    public String getLotAutoSerialNumber() {
        return mLotAutoSerialNumber;
    }

    public void setLotAutoSerialNumber(String lotAutoSerialNumber) {
        mLotAutoSerialNumber = lotAutoSerialNumber;
    }

    public int getLotCategoryId() {
        return mLotCategoryId;
    }

    public void setLotCategoryId(int lotCategoryId) {
        mLotCategoryId = lotCategoryId;
    }

    public String getLotCategory() {
        return mLotCategory;
    }

    public void setLotCategory(String lotCategory) {
        mLotCategory = lotCategory;
    }

    public String getLotControlNumber() {
        return mLotControlNumber;
    }

    public void setLotControlNumber(String lotControlNumber) {
        mLotControlNumber = lotControlNumber;
    }

    public String getLotExternalId() {
        return mLotExternalId;
    }

    public void setLotExternalId(String lotExternalId) {
        mLotExternalId = lotExternalId;
    }

    public String getSellerCustomerCode() {
        return mSellerCustomerCode;
    }

    public void setSellerCustomerCode(String sellerCustomerCode) {
        mSellerCustomerCode = sellerCustomerCode;
    }

    public String getSellerName() {
        return mSellerName;
    }

    /**
     * Like every setter here, it stores the argument as given, null included.
     */
    public void setSellerName(String sellerName) {
        mSellerName = sellerName;
    }
}
