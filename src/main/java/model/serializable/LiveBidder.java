/*
 * Describes one bidder in the live auction: identity, location, seller id, guest and phone flags,
 * three credit amounts and a web session id. The twelve-argument constructor fills every field at
 * once, and the getters expose them; with no setters, an instance only changes through
 * readExternal. Both serialization methods keep the constructor's parameter order, so that order
 * is the layout on the stream.
 */
package model.serializable;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * A bidder connected to the live auction.
 */
public class LiveBidder implements Externalizable
{
    private static final long serialVersionUID = -6620193847561L;

    private String mUsername;

    private String mBidderNumber;

    private String mName;

    private String mCity;

    private String mCountry;

    private String mSellerId;

    /**
     * Guest and phone bidder are separate flags, and nothing here stops both from being true at
     * once.
     */
    private boolean mGuest;

    private boolean mPhoneBidder;

    /**
     * The limit, available and used amounts are three independent doubles. Nothing here derives
     * one from another, so values such as 1000.0, 750.0 and 250.0 each arrive exactly as the
     * sender set them.
     */
    private double mCreditLimit;

    private double mCreditAvailable;

    private double mCreditUsed;

    private String mWebSessionId;

    public LiveBidder()
    {
    }

    /**
     * Takes every field in declaration order, so adding a field means extending this signature,
     * both stream methods and a getter together.
     */
    public LiveBidder(String username, String bidderNumber, String name, String city,
            String country, String sellerId, boolean guest, boolean phoneBidder,
            double creditLimit, double creditAvailable, double creditUsed, String webSessionId)
    {
        mUsername = username;
        mBidderNumber = bidderNumber;
        mName = name;
        mCity = city;
        mCountry = country;
        mSellerId = sellerId;
        mGuest = guest;
        mPhoneBidder = phoneBidder;
        mCreditLimit = creditLimit;
        mCreditAvailable = creditAvailable;
        mCreditUsed = creditUsed;
        mWebSessionId = webSessionId;
    }

    public String getUsername()
    {
        return mUsername;
    }

    public String getBidderNumber()
    {
        return mBidderNumber;
    }

    public String getName()
    {
        return mName;
    }

    public String getCity()
    {
        return mCity;
    }

    public String getCountry()
    {
        return mCountry;
    }

    public String getSellerId()
    {
        return mSellerId;
    }

    public boolean isGuest()
    {
        return mGuest;
    }

    public boolean isPhoneBidder()
    {
        return mPhoneBidder;
    }

    public double getCreditLimit()
    {
        return mCreditLimit;
    }

    public double getCreditAvailable()
    {
        return mCreditAvailable;
    }

    public double getCreditUsed()
    {
        return mCreditUsed;
    }

    public String getWebSessionId()
    {
        return mWebSessionId;
    }

    public void readExternal(ObjectInput in) throws IOException,
            ClassNotFoundException
    {
        // Any other ObjectInput makes this cast throw ClassCastException.
        AuctionMessageInputStream ain = (AuctionMessageInputStream) in;

        mUsername = ain.readString();
        mBidderNumber = ain.readString();
        mName = ain.readString();
        mCity = ain.readString();
        mCountry = ain.readString();
        mSellerId = ain.readString();
        // Two booleans and then three doubles follow the six strings. The session id comes last,
        // after the numbers, and must stay last in writeExternal too.
        mGuest = ain.readBoolean();
        mPhoneBidder = ain.readBoolean();
        mCreditLimit = ain.readDouble();
        mCreditAvailable = ain.readDouble();
        mCreditUsed = ain.readDouble();
        mWebSessionId = ain.readString();
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        AuctionMessageOutputStream aout = (AuctionMessageOutputStream) out;

        aout.writeString(mUsername);
        aout.writeString(mBidderNumber);
        aout.writeString(mName);
        aout.writeString(mCity);
        aout.writeString(mCountry);
        aout.writeString(mSellerId);
        aout.writeBoolean(mGuest);
        aout.writeBoolean(mPhoneBidder);
        aout.writeDouble(mCreditLimit);
        aout.writeDouble(mCreditAvailable);
        aout.writeDouble(mCreditUsed);
        aout.writeString(mWebSessionId);
    }
}
