/*
 * Pairs a premium name with its percent and moves the pair over the auction message streams. The
 * two-argument constructor and the getters serve code that builds or reads premiums, while the
 * no-argument constructor lets externalization create an empty instance before readExternal fills
 * it.
 */
package model.serializable;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * A buyer's premium of an auction.
 */
public class FMBuyersPremium implements Externalizable
{
    private static final long serialVersionUID = -2039485761029L;

    private String mPremiumName;

    private double mPremiumPercent;

    public FMBuyersPremium()
    {
    }

    public FMBuyersPremium(String premiumName, double premiumPercent)
    {
        mPremiumName = premiumName;
        mPremiumPercent = premiumPercent;
    }

    public String getPremiumName()
    {
        return mPremiumName;
    }

    public double getPremiumPercent()
    {
        return mPremiumPercent;
    }

    public void readExternal(ObjectInput in) throws IOException,
            ClassNotFoundException
    {
        AuctionMessageInputStream ain = (AuctionMessageInputStream) in;

        // Name then percent, the same order as writeExternal, because the values are read back
        // strictly in sequence.
        mPremiumName = ain.readString();
        mPremiumPercent = ain.readDouble();
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        AuctionMessageOutputStream aout = (AuctionMessageOutputStream) out;

        aout.writeString(mPremiumName);
        aout.writeDouble(mPremiumPercent);
    }
}
