/*
 * Holds one row of a bid increment table, a bid level and the increment used from that level on,
 * and carries it over the auction message streams. Setters fill the row before writing, and
 * readExternal restores both doubles in the order writeExternal emits them.
 */
package model.serializable;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * One level of an auction's bid increment table: from this bid level on,
 * bids go up by this increment.
 */
public class FMBidIncrementTable implements Externalizable
{
    private static final long serialVersionUID = -3847561029384L;

    private double mLevel;

    private double mIncrement;

    public FMBidIncrementTable()
    {
    }

    public void setLevel(double level)
    {
        mLevel = level;
    }

    public void setIncrement(double increment)
    {
        mIncrement = increment;
    }

    public void readExternal(ObjectInput in) throws IOException,
            ClassNotFoundException
    {
        // Throws ClassCastException if the caller hands in any other kind of ObjectInput.
        AuctionMessageInputStream ain = (AuctionMessageInputStream) in;

        mLevel = ain.readDouble();
        mIncrement = ain.readDouble();
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        AuctionMessageOutputStream aout = (AuctionMessageOutputStream) out;

        aout.writeDouble(mLevel);
        aout.writeDouble(mIncrement);
    }
}
