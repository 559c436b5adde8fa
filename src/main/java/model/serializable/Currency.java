/*
 * Holds a currency code, a description, two format strings and a list of FMAuctionCurrency
 * entries. They are sent as one Externalizable record: four strings followed by the list.
 */
package model.serializable;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.List;

/**
 * The currency of an auction: its code, description, display and edit
 * formats, and the exchange rates (FMAuctionCurrency) of the other currencies
 * the auction accepts.
 */
public class Currency implements Externalizable
{
    private static final long serialVersionUID = -2019384756473L;

    private String mCurrencyCode;

    private String mDescription;

    private String mFormat;

    private String mEditFormat;

    private List mExchangeRates;

    public Currency()
    {
    }

    /**
     * Leaves the exchange rates null; setExchangeRates fills them.
     */
    public Currency(String currencyCode, String description, String format, String editFormat)
    {
        mCurrencyCode = currencyCode;
        mDescription = description;
        mFormat = format;
        mEditFormat = editFormat;
    }

    public String getCurrencyCode()
    {
        return mCurrencyCode;
    }

    /**
     * Stores the list as given; writeExternal later sends whatever the list holds at that time.
     */
    public void setExchangeRates(List exchangeRates)
    {
        mExchangeRates = exchangeRates;
    }

    public void readExternal(ObjectInput in) throws IOException,
            ClassNotFoundException
    {
        AuctionMessageInputStream ain = (AuctionMessageInputStream) in;

        mCurrencyCode = ain.readString();
        mDescription = ain.readString();
        mFormat = ain.readString();
        mEditFormat = ain.readString();
        // A list that was never set is written as -1 and read back as null, not empty. Otherwise
        // the count comes first and each entry is read with FMAuctionCurrency.class through its
        // own readExternal.
        mExchangeRates = ain.readList(FMAuctionCurrency.class);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        AuctionMessageOutputStream aout = (AuctionMessageOutputStream) out;

        aout.writeString(mCurrencyCode);
        aout.writeString(mDescription);
        aout.writeString(mFormat);
        aout.writeString(mEditFormat);
        aout.writeList(mExchangeRates, FMAuctionCurrency.class);
    }
}
