/*
 * Holds seven text fields of a bidder and sends them as one Externalizable record. Each field is a
 * length-prefixed UTF-8 string, written and read in a fixed order: user id, bidder number, name,
 * city, state, country, seller number.
 */
package model.serializable;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * A registered bidder of an auction, as downloaded from the server.
 */
public class Bidder implements Externalizable
{
    private static final long serialVersionUID = -1928374650192L;

    private String mUserId;

    private String mBidderNumber;

    private String mName;

    private String mCity;

    private String mState;

    private String mCountry;

    private String mSellerNumber;

    /**
     * Required for Externalizable; readExternal then fills every field.
     */
    public Bidder()
    {
    }

    public Bidder(String userId, String bidderNumber, String name, String city, String state,
            String country, String sellerNumber)
    {
        mUserId = userId;
        mBidderNumber = bidderNumber;
        mName = name;
        mCity = city;
        mState = state;
        mCountry = country;
        mSellerNumber = sellerNumber;
    }

    public String getUserId()
    {
        return mUserId;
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

    public String getState()
    {
        return mState;
    }

    public String getCountry()
    {
        return mCountry;
    }

    public String getSellerNumber()
    {
        return mSellerNumber;
    }

    public void readExternal(ObjectInput in) throws IOException,
            ClassNotFoundException
    {
        AuctionMessageInputStream ain = (AuctionMessageInputStream) in;

        // Order matters because the stream has no field names. A bidder number of "12" is sent as
        // the int 2 and two bytes, and reading out of order would assign it to another field.
        mUserId = ain.readString();
        mBidderNumber = ain.readString();
        mName = ain.readString();
        mCity = ain.readString();
        mState = ain.readString();
        mCountry = ain.readString();
        mSellerNumber = ain.readString();
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        AuctionMessageOutputStream aout = (AuctionMessageOutputStream) out;

        // Null fields are allowed: writeString sends -1 and the reader restores null, so any
        // getter may return null.
        aout.writeString(mUserId);
        aout.writeString(mBidderNumber);
        aout.writeString(mName);
        aout.writeString(mCity);
        aout.writeString(mState);
        aout.writeString(mCountry);
        aout.writeString(mSellerNumber);
    }
}
