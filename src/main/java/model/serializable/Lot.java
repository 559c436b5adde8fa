/*
 * Holds one auction lot's listing and bidding settings and carries them across the wire through
 * Externalizable. A lot gets its values either from the full constructor or from readExternal,
 * which fills a blank instance made by the no-argument constructor. The getters then expose the
 * values without changing them. writeExternal and readExternal work only on the auction message
 * streams and share one fixed field order, so a lot written on one side is rebuilt field for field
 * on the other.
 */
package model.serializable;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * A lot of the live auction, as the server sends it to the Auction Manager.
 */
public class Lot implements Externalizable
{
    /**
     * Java serialization compares this value between the sending and receiving class descriptors,
     * and a mismatch makes the stream unreadable.
     */
    private static final long serialVersionUID = -4410293847561L;

    private double mSerialNumber;

    private String mLotId;

    private String mControlNumber;

    private String mMainImage;

    private String mTitle;

    private int mQuantity;

    private double mStartingBid;

    private double mEstimateHigh;

    private double mEstimateLow;

    private double mCattleHeiferPriceBack;

    private double mStartingBidIncrement;

    private String mAuctionType;

    private String mCombinedId;

    private double mFixedPrice;

    private double mReserve;

    private double mSurcharge;

    private boolean mDownBidding;

    private boolean mBiddingInPercentage;

    private double mLowestBid;

    private boolean mAlternativeBidding;

    private String mSellerNumber;

    private double mLotIdOrder;

    /**
     * Externalization needs a public no-argument constructor: the reading side creates the object
     * through it and then relies on readExternal to set every field.
     */
    public Lot()
    {
    }

    /**
     * Parameters appear in the same order as the values on the wire, and none is checked, so
     * strings are stored as given, null included.
     */
    public Lot(double serialNumber, String lotId, String controlNumber, String mainImage,
            String title, int quantity, double startingBid, double estimateHigh,
            double estimateLow, double cattleHeiferPriceBack, double startingBidIncrement,
            String auctionType, String combinedId, double fixedPrice, double reserve,
            double surcharge, boolean downBidding, boolean biddingInPercentage, double lowestBid,
            boolean alternativeBidding, String sellerNumber, double lotIdOrder)
    {
        mSerialNumber = serialNumber;
        mLotId = lotId;
        mControlNumber = controlNumber;
        mMainImage = mainImage;
        mTitle = title;
        mQuantity = quantity;
        mStartingBid = startingBid;
        mEstimateHigh = estimateHigh;
        mEstimateLow = estimateLow;
        mCattleHeiferPriceBack = cattleHeiferPriceBack;
        mStartingBidIncrement = startingBidIncrement;
        mAuctionType = auctionType;
        mCombinedId = combinedId;
        mFixedPrice = fixedPrice;
        mReserve = reserve;
        mSurcharge = surcharge;
        mDownBidding = downBidding;
        mBiddingInPercentage = biddingInPercentage;
        mLowestBid = lowestBid;
        mAlternativeBidding = alternativeBidding;
        mSellerNumber = sellerNumber;
        mLotIdOrder = lotIdOrder;
    }

    public double getSerialNumber()
    {
        return mSerialNumber;
    }

    public String getLotId()
    {
        return mLotId;
    }

    public String getControlNumber()
    {
        return mControlNumber;
    }

    public String getMainImage()
    {
        return mMainImage;
    }

    public String getTitle()
    {
        return mTitle;
    }

    public int getQuantity()
    {
        return mQuantity;
    }

    public double getStartingBid()
    {
        return mStartingBid;
    }

    public double getEstimateHigh()
    {
        return mEstimateHigh;
    }

    public double getEstimateLow()
    {
        return mEstimateLow;
    }

    public double getCattleHeiferPriceBack()
    {
        return mCattleHeiferPriceBack;
    }

    public double getStartingBidIncrement()
    {
        return mStartingBidIncrement;
    }

    public String getAuctionType()
    {
        return mAuctionType;
    }

    public String getCombinedId()
    {
        return mCombinedId;
    }

    public double getFixedPrice()
    {
        return mFixedPrice;
    }

    public double getReserve()
    {
        return mReserve;
    }

    public double getSurcharge()
    {
        return mSurcharge;
    }

    public boolean isDownBidding()
    {
        return mDownBidding;
    }

    public boolean isBiddingInPercentage()
    {
        return mBiddingInPercentage;
    }

    public double getLowestBid()
    {
        return mLowestBid;
    }

    public boolean isAlternativeBidding()
    {
        return mAlternativeBidding;
    }

    public String getSellerNumber()
    {
        return mSellerNumber;
    }

    /**
     * The position of the lot in the order of the lot ids.
     */
    public Number getLotIdOrder()
    {
        // Boxes the stored primitive, so callers always get a non-null Double typed as Number; a
        // stored 3.0 comes back as Double 3.0.
        return Double.valueOf(mLotIdOrder);
    }

    public void readExternal(ObjectInput in) throws IOException,
            ClassNotFoundException
    {
        // The cast makes this a precondition: any ObjectInput other than an
        // AuctionMessageInputStream fails with ClassCastException before a field is read, and
        // readString exists only on that type.
        AuctionMessageInputStream ain = (AuctionMessageInputStream) in;

        // Reads must match writeExternal's order and types exactly: 22 values made of 11 doubles,
        // 7 strings, 1 int and 3 booleans. Swapping two doubles would silently exchange their
        // values, while confusing a string with a double would misalign every later field.
        mSerialNumber = ain.readDouble();
        mLotId = ain.readString();
        mControlNumber = ain.readString();
        mMainImage = ain.readString();
        mTitle = ain.readString();
        mQuantity = ain.readInt();
        mStartingBid = ain.readDouble();
        mEstimateHigh = ain.readDouble();
        mEstimateLow = ain.readDouble();
        mCattleHeiferPriceBack = ain.readDouble();
        mStartingBidIncrement = ain.readDouble();
        mAuctionType = ain.readString();
        mCombinedId = ain.readString();
        mFixedPrice = ain.readDouble();
        mReserve = ain.readDouble();
        mSurcharge = ain.readDouble();
        // The three flags are spread among the doubles rather than grouped, so each one must stay
        // at its exact position.
        mDownBidding = ain.readBoolean();
        mBiddingInPercentage = ain.readBoolean();
        mLowestBid = ain.readDouble();
        mAlternativeBidding = ain.readBoolean();
        mSellerNumber = ain.readString();
        mLotIdOrder = ain.readDouble();
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        // Same precondition as on the reading side: only an AuctionMessageOutputStream provides
        // writeString, and any other ObjectOutput fails the cast before anything is written.
        AuctionMessageOutputStream aout = (AuctionMessageOutputStream) out;

        // Mirror of readExternal: a field added, removed or reordered here must change there in
        // the same way, or the reader misreads every value after it.
        aout.writeDouble(mSerialNumber);
        aout.writeString(mLotId);
        aout.writeString(mControlNumber);
        aout.writeString(mMainImage);
        aout.writeString(mTitle);
        aout.writeInt(mQuantity);
        aout.writeDouble(mStartingBid);
        aout.writeDouble(mEstimateHigh);
        aout.writeDouble(mEstimateLow);
        aout.writeDouble(mCattleHeiferPriceBack);
        aout.writeDouble(mStartingBidIncrement);
        aout.writeString(mAuctionType);
        aout.writeString(mCombinedId);
        aout.writeDouble(mFixedPrice);
        aout.writeDouble(mReserve);
        aout.writeDouble(mSurcharge);
        aout.writeBoolean(mDownBidding);
        aout.writeBoolean(mBiddingInPercentage);
        aout.writeDouble(mLowestBid);
        aout.writeBoolean(mAlternativeBidding);
        aout.writeString(mSellerNumber);
        // This is the last value of the record and the reader stops after it, so anything appended
        // here must also be read at the end of readExternal.
        aout.writeDouble(mLotIdOrder);
    }
}
