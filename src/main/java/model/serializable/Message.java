/*
 * Represents a text message shown during an auction and serializes it over the auction message
 * stream. A message has a display level, an optional single recipient and timer settings. A null
 * recipient means the message goes to everyone, which forMe and forAll both rely on. The timer
 * fields travel only when the stream version is at least 44, so older peers see just text, level
 * and recipient.
 */
package model.serializable;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Message used in the auction, sent to all users or to a single recipient.
 * 
 */
public class Message implements Externalizable
{

    private static final long serialVersionUID = -876149142387L;

    /**
     * Level codes stored in mLevel; as static fields they belong to no serialized object.
     */
    public final static transient byte LEVEL_RED = 0;

    public final static transient byte LEVEL_WARNING = 1;

    public final static transient byte LEVEL_NORMAL = 2;

    public final static transient byte LEVEL_SIMPLE = 3;

    private String mMessage;

    private byte mLevel;

    /**
     * Null means broadcast; otherwise it holds one user id that forMe compares whole.
     */
    private String mRecipients;

    private long mStartTimerTimestamp;

    private long mCurrentServerTimestamp;

    private int mTimerSeconds;

    private boolean mStopTimer;

    /**
     * Returns true for every user when the message is a broadcast. Otherwise the id must equal
     * mRecipients exactly, case included, so "a,b" does not match "a".
     */
    public boolean forMe(String userId)
    {
        if (mRecipients == null)
            return true;
        else
            return mRecipients.equals(userId);
    }

    public boolean forAll()
    {
        return (mRecipients == null);
    }

    public Message(String message, byte level, String recipients)
    {
        mMessage = message;
        mLevel = level;
        mRecipients = recipients;
        mStartTimerTimestamp = 0;
        mCurrentServerTimestamp = 0;
        mTimerSeconds = 0;
        mStopTimer = false;
    }

    /**
     * Leaves mRecipients null, making the message a broadcast.
     */
    public Message(String message, byte level)
    {
        mMessage = message;
        mLevel = level;
        mStartTimerTimestamp = 0;
        mCurrentServerTimestamp = 0;
        mTimerSeconds = 0;
        mStopTimer = false;
    }

    public byte getLevel()
    {
        return mLevel;
    }

    public String getMessage()
    {
        return mMessage;
    }

    public String getRecipients()
    {
        return mRecipients;
    }

    public void setLevel(byte level)
    {
        this.mLevel = level;
    }

    public void setMessage(String message)
    {
        this.mMessage = message;
    }

    public void setRecipients(String recipients)
    {
        this.mRecipients = recipients;
    }

    public long getCurrentServerTimestamp()
    {
        return mCurrentServerTimestamp;
    }

    public void setCurrentServerTimestamp(long currentServerTimestamp)
    {
        this.mCurrentServerTimestamp = currentServerTimestamp;
    }

    public long getStartTimerTimestamp()
    {
        return mStartTimerTimestamp;
    }

    public void setStartTimerTimestamp(long startTimerTimestamp)
    {
        this.mStartTimerTimestamp = startTimerTimestamp;
    }

    public int getTimerSeconds()
    {
        return mTimerSeconds;
    }

    public void setTimerSeconds(int timerSeconds)
    {
        this.mTimerSeconds = timerSeconds;
    }

    /**
     * Used when deserializing, since Externalizable needs a public no-argument constructor; all
     * fields start at their defaults.
     */
    public Message()
    {
    }

    public boolean isStopTimer()
    {
        return mStopTimer;
    }

    public void setStopTimer(boolean stopTimer)
    {
        this.mStopTimer = stopTimer;
    }

    public void readExternal(ObjectInput in) throws IOException,
            ClassNotFoundException
    {
        AuctionMessageInputStream ain = (AuctionMessageInputStream) in;
        int version = ain.getVersion();

        mMessage = ain.readString();
        mLevel = ain.readByte();
        mRecipients = ain.readString();
        // Streams below version 44 hold no timer data, so the timer fields stay 0 and false.
        if (version >= 44)
        {
            mStartTimerTimestamp = ain.readLong();
            mCurrentServerTimestamp = ain.readLong();
            mTimerSeconds = ain.readInt();
            mStopTimer = ain.readBoolean();
        }
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        AuctionMessageOutputStream aout = (AuctionMessageOutputStream) out;
        int version = aout.getVersion();

        aout.writeString(mMessage);
        aout.writeByte(mLevel);
        aout.writeString(mRecipients);
        // The four timer fields must be written in the same order readExternal reads them.
        if (version >= 44)
        {
            aout.writeLong(mStartTimerTimestamp);
            aout.writeLong(mCurrentServerTimestamp);
            aout.writeInt(mTimerSeconds);
            aout.writeBoolean(mStopTimer);
        }
    }

}
