/*
 * Describes a request for one auction's sales data by auction id, a from and a to lot number, and
 * a silent online proxy bidding flag. The constructor sets all four fields, and readExternal and
 * writeExternal move them as an int, two strings and a boolean, in that order.
 */
package model.serializable;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Request for the sales data of an auction, optionally of a range of lots.
 */
public class SalesDataDownloadPackage implements Externalizable
{
    private static final long serialVersionUID = -5561209384712L;

    private int mAuctionId;

    /**
     * Lot numbers are text, so a range such as 10 to 25 is two strings, and nothing here compares
     * or orders them.
     */
    private String mLotNumberFrom;

    private String mLotNumberTo;

    private boolean mSilentOnlineProxyBidding;

    public SalesDataDownloadPackage()
    {
    }

    public SalesDataDownloadPackage(int auctionId, String lotNumberFrom, String lotNumberTo,
            boolean silentOnlineProxyBidding)
    {
        mAuctionId = auctionId;
        mLotNumberFrom = lotNumberFrom;
        mLotNumberTo = lotNumberTo;
        mSilentOnlineProxyBidding = silentOnlineProxyBidding;
    }

    public int getAuctionId()
    {
        return mAuctionId;
    }

    public String getLotNumberFrom()
    {
        return mLotNumberFrom;
    }

    public String getLotNumberTo()
    {
        return mLotNumberTo;
    }

    public void readExternal(ObjectInput in) throws IOException,
            ClassNotFoundException
    {
        // Any other ObjectInput makes this cast throw ClassCastException.
        AuctionMessageInputStream ain = (AuctionMessageInputStream) in;

        mAuctionId = ain.readInt();
        mLotNumberFrom = ain.readString();
        mLotNumberTo = ain.readString();
        // The boolean is last on the stream, after both lot numbers, matching writeExternal.
        mSilentOnlineProxyBidding = ain.readBoolean();
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        AuctionMessageOutputStream aout = (AuctionMessageOutputStream) out;

        aout.writeInt(mAuctionId);
        aout.writeString(mLotNumberFrom);
        aout.writeString(mLotNumberTo);
        aout.writeBoolean(mSilentOnlineProxyBidding);
    }
}
