/*
 * Pairs a tax name with its numeric value and moves it over the auction message streams. The
 * constructor and getters build and read it, and readExternal restores the name and then the value
 * in the order writeExternal writes them.
 */
package model.serializable;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * A sales tax of an auction.
 */
public class FMSalesTax implements Externalizable
{
    private static final long serialVersionUID = -4958672019384L;

    private String mName;

    private double mTax;

    public FMSalesTax()
    {
    }

    public FMSalesTax(String name, double tax)
    {
        mName = name;
        mTax = tax;
    }

    public String getName()
    {
        return mName;
    }

    public double getTax()
    {
        return mTax;
    }

    public void readExternal(ObjectInput in) throws IOException,
            ClassNotFoundException
    {
        // Any other ObjectInput makes this cast throw ClassCastException.
        AuctionMessageInputStream ain = (AuctionMessageInputStream) in;

        mName = ain.readString();
        mTax = ain.readDouble();
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        AuctionMessageOutputStream aout = (AuctionMessageOutputStream) out;

        aout.writeString(mName);
        aout.writeDouble(mTax);
    }
}
