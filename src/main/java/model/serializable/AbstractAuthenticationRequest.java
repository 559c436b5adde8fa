/*
 * Base for login requests: holds the auction id and website and writes them first, int then
 * string, so subclasses append their own fields after calling super.
 */
package model.serializable;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Authentication request sent to the server when a client logs in to an
 * auction: the auction id and the website of the auction.
 */
public abstract class AbstractAuthenticationRequest implements Externalizable
{
    private static final long serialVersionUID = -5647382910384L;

    private int mAuctionId;

    private String mWebsite;

    /**
     * Needed by Externalizable: the reader builds the object with this constructor, then fills it
     * in readExternal.
     */
    public AbstractAuthenticationRequest()
    {
    }

    public AbstractAuthenticationRequest(int auctionId, String website)
    {
        mAuctionId = auctionId;
        mWebsite = website;
    }

    public int getAuctionId()
    {
        return mAuctionId;
    }

    public String getWebsite()
    {
        return mWebsite;
    }

    public void readExternal(ObjectInput in) throws IOException,
            ClassNotFoundException
    {
        // The cast means the object can only be read from an AuctionMessageInputStream; any other
        // ObjectInput throws ClassCastException.
        AuctionMessageInputStream ain = (AuctionMessageInputStream) in;

        mAuctionId = ain.readInt();
        mWebsite = ain.readString();
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        AuctionMessageOutputStream aout = (AuctionMessageOutputStream) out;

        aout.writeInt(mAuctionId);
        aout.writeString(mWebsite);
    }
}
