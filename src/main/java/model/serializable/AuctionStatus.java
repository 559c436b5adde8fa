/*
 * Wraps one status string sent as a length-prefixed UTF-8 value.
 */
package model.serializable;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Status of the auction sent by the Auction Manager: "live" or "offline".
 */
public class AuctionStatus implements Externalizable
{
    private static final long serialVersionUID = -2298374619283L;

    private String mStatus;

    /**
     * readExternal fills the object built by this public no-argument constructor; the status stays
     * null until then.
     */
    public AuctionStatus()
    {
    }

    public AuctionStatus(String status)
    {
        mStatus = status;
    }

    public String getStatus()
    {
        return mStatus;
    }

    public void readExternal(ObjectInput in) throws IOException,
            ClassNotFoundException
    {
        AuctionMessageInputStream ain = (AuctionMessageInputStream) in;

        // A null status is written as length -1 and read back as null, so callers of getStatus
        // must allow for it.
        mStatus = ain.readString();
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        AuctionMessageOutputStream aout = (AuctionMessageOutputStream) out;

        aout.writeString(mStatus);
    }
}
