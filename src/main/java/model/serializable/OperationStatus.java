/*
 * Pairs the numeric id of the event being answered with a status text for the auction message
 * streams. Both are read and written int first and string second, and toString prints the two
 * together.
 */
package model.serializable;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Answer of the server to a request: the id of the event it answers and a
 * status text.
 */
public class OperationStatus implements Externalizable
{
    private static final long serialVersionUID = -4682301957312L;

    private int mEventId;

    private String mStatus;

    public OperationStatus()
    {
    }

    public OperationStatus(int eventId, String status)
    {
        mEventId = eventId;
        mStatus = status;
    }

    public int getEventId()
    {
        return mEventId;
    }

    public String getStatus()
    {
        return mStatus;
    }

    public String toString()
    {
        // Prints, for example, OperationStatus[eventId=7, status=OK]; a null status shows as the
        // word null through string concatenation.
        return "OperationStatus[eventId=" + mEventId + ", status=" + mStatus + "]";
    }

    public void readExternal(ObjectInput in) throws IOException,
            ClassNotFoundException
    {
        AuctionMessageInputStream ain = (AuctionMessageInputStream) in;

        // Int before string, as writeExternal writes them.
        mEventId = ain.readInt();
        mStatus = ain.readString();
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        AuctionMessageOutputStream aout = (AuctionMessageOutputStream) out;

        aout.writeInt(mEventId);
        aout.writeString(mStatus);
    }
}
