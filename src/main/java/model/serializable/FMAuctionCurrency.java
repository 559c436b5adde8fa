/*
 * Pairs a currency code with a double rate and sends them as a length-prefixed string followed by
 * an eight-byte double.
 */
package model.serializable;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * A currency accepted by an auction, with its exchange rate.
 */
public class FMAuctionCurrency implements Externalizable
{
    private static final long serialVersionUID = -7182930465718L;

    private String mCurrencyCode;

    private double mExchangeRate;

    /**
     * Needed by the typed list read, which creates each entry with newInstance before calling
     * readExternal.
     */
    public FMAuctionCurrency()
    {
    }

    public FMAuctionCurrency(String currencyCode, double exchangeRate)
    {
        mCurrencyCode = currencyCode;
        mExchangeRate = exchangeRate;
    }

    public String getCurrencyCode()
    {
        return mCurrencyCode;
    }

    public double getExchangeRate()
    {
        return mExchangeRate;
    }

    public void readExternal(ObjectInput in) throws IOException,
            ClassNotFoundException
    {
        AuctionMessageInputStream ain = (AuctionMessageInputStream) in;

        mCurrencyCode = ain.readString();
        // writeDouble and readDouble keep all 64 bits, so the rate arrives exactly as sent; a null
        // code is restored as null.
        mExchangeRate = ain.readDouble();
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        AuctionMessageOutputStream aout = (AuctionMessageOutputStream) out;

        aout.writeString(mCurrencyCode);
        aout.writeDouble(mExchangeRate);
    }
}
