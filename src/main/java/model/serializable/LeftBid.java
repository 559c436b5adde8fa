/*
 * Describes one absentee bid on a lot and carries it across the auction message stream. It holds
 * the bidder, amount, quantity, time placed and the fields for the server's outcome. The full
 * constructor fills the bid's own details; the rejection flags and available credit stay at false
 * and 0.0 until set. readExternal and writeExternal share one field order with nested version
 * gates, so any change must be made to both. Fields newer than the stream's version are neither
 * written nor read.
 */
package model.serializable;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Date;

/**
 * Storage class which holds information about absentee bid. It also contains
 * bidder information.
 */
public class LeftBid implements Externalizable
{

    private static final long serialVersionUID = 79858732209L;

    private String mLotId;

    /**
     * A double since version 29, an int from version 15 to 28, and absent from the stream before
     * version 15.
     */
    private double mLotSerialNumber;

    private LiveBidder mBidder;

    private double mAmount;

    private int mQuantity;

    private Date mBidPlacedDatetime;

    private String mAuctionType;

    private boolean mRejected;

    private boolean mServerRejectsBids;

    private double mCreditAvailable;
    
    private double mCurrentBid;

    public LeftBid(String lotId, double LotSerialNumber, LiveBidder bidder,
            double amount, double currentBid, int quantity, String auctionType,
            Date datetime)
    {
        mLotId = lotId;
        mLotSerialNumber = LotSerialNumber;
        mAmount = amount;
        mCurrentBid = currentBid;
        mQuantity = quantity;
        mAuctionType = auctionType;
        mBidder = bidder;
        mBidPlacedDatetime = datetime;
    }

    /**
     * Java's Externalizable mechanism creates the object through a public no-argument constructor
     * before calling readExternal; every field starts at its default.
     */
    public LeftBid()
    {

    }
    
    public String toString()
    {
        // The bidder's username is printed, or the text null when no bidder is set.
        return "Absentee Bid: Lot Id - " + mLotId + ", Amount - " + mAmount +
               ", Quantity - " + mQuantity + ", user ID - " + (mBidder != null ? mBidder.getUsername() : "null") +
               ", datetime: " + mBidPlacedDatetime;
    }
    
    public LiveBidder getBidder()
    {
        return mBidder;
    }

    public void setBidder(LiveBidder absenteeBidder)
    {
        this.mBidder = absenteeBidder;
    }

    public double getAmount()
    {
        return mAmount;
    }

    public Date getBidPlacedDatetime()
    {
        return mBidPlacedDatetime;
    }

    public String getLotId()
    {
        return mLotId;
    }

    public int getQuantity()
    {
        return mQuantity;
    }

    public void setAmount(double amount)
    {
        this.mAmount = amount;
    }

    public void setBidPlacedDatetime(Date bidPlacedDatetime)
    {
        this.mBidPlacedDatetime = bidPlacedDatetime;
    }

    public void setLotId(String lotId)
    {
        this.mLotId = lotId;
    }

    public void setQuantity(int quantity)
    {
        this.mQuantity = quantity;
    }

    public double getLotSerialNumber()
    {
        return mLotSerialNumber;
    }

    public void setLotSerialNumber(double LotSerialNumber)
    {
        this.mLotSerialNumber = LotSerialNumber;
    }

    public String getAuctionType()
    {
        return mAuctionType;
    }

    public void setAuctionType(String auctionType)
    {
        this.mAuctionType = auctionType;
    }

    public double getCreditAvailable()
    {
        return mCreditAvailable;
    }

    public void setCreditAvailable(double creditAvailable)
    {
        this.mCreditAvailable = creditAvailable;
    }

    public boolean isServerRejectsBids()
    {
        return mServerRejectsBids;
    }

    public void setServerRejectsBids(boolean serverRejectsBids)
    {
        this.mServerRejectsBids = serverRejectsBids;
    }

    public boolean isRejected()
    {
        return mRejected;
    }

    public void setRejected(boolean rejected)
    {
        this.mRejected = rejected;
    }

    public double getCurrentBid()
    {
        return mCurrentBid;
    }

    public void setCurrentBid(double currentBid)
    {
        this.mCurrentBid = currentBid;
    }

    public void readExternal(ObjectInput in) throws IOException,
            ClassNotFoundException
    {
        AuctionMessageInputStream ain = (AuctionMessageInputStream) in;
        int version = ain.getVersion();

        mLotId = ain.readString();
        mBidder = (LiveBidder) ain.readObject(LiveBidder.class);
        // in and ain are the same object, so mixing them keeps a single read position; only the
        // order of calls matters.
        mAmount = in.readDouble();
        mQuantity = in.readInt();

        // The time is a raw millisecond count with 0 as the marker for no date, so a date whose
        // getTime() is exactly 0 also reads back as null.
        long date = in.readLong();
        if (date != 0)
            mBidPlacedDatetime = new Date(date);
        else
            mBidPlacedDatetime = null;

        // Three layouts: nothing before version 15, an int from 15 to 28, a double from 29; for
        // example, version 20 turns 42.0 into 42.
        if (version >= 15)
        {
            if (version >= 29)
            {
                mLotSerialNumber = ain.readDouble();
            } else
            {
                mLotSerialNumber = ain.readInt();
            }
        }

        // These four fields arrive together from version 43 and must stay in this order.
        if (version >= 43)
        {
            mAuctionType = ain.readString();
            mRejected = ain.readBoolean();
            mServerRejectsBids = ain.readBoolean();
            mCreditAvailable = ain.readDouble();
        }

        if (version >= 75)
        {
            mCurrentBid = ain.readDouble();
        }

    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        AuctionMessageOutputStream aout = (AuctionMessageOutputStream) out;
        int version = aout.getVersion();

        aout.writeString(mLotId);
        aout.writeObject(mBidder, LiveBidder.class);
        out.writeDouble(mAmount);
        out.writeInt(mQuantity);
        // Null is written as 0, which readExternal turns back into null.
        if (mBidPlacedDatetime != null)
            out.writeLong(mBidPlacedDatetime.getTime());
        else
            out.writeLong(0);

        if (version >= 15)
        {
            if (version >= 29)
            {
                aout.writeDouble(mLotSerialNumber);
            } else
            {
                // Narrowing to int drops any fraction, so 12.5 is sent as 12.
                aout.writeInt((int) mLotSerialNumber);
            }
        }

        if (version >= 43)
        {
            aout.writeString(mAuctionType);
            aout.writeBoolean(mRejected);
            aout.writeBoolean(mServerRejectsBids);
            aout.writeDouble(mCreditAvailable);
        }

        if (version >= 75)
        {
            aout.writeDouble(mCurrentBid);
        }

    }
}
