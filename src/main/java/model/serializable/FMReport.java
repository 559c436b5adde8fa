/*
 * Bundles one lot's report, meaning the lot id, a name and the PDF bytes, for the auction message
 * streams. The id and name go as strings, and the bytes go through the stream's GZip write and
 * read methods, so both sides must use that pair in the same position.
 */
package model.serializable;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * A report (PDF) of an invoice, for one lot.
 */
public class FMReport implements Externalizable
{
    private static final long serialVersionUID = -9102837465102L;

    private String mLotId;

    private String mName;

    private byte[] mPDF;

    public FMReport()
    {
    }

    public void setLotId(String lotId)
    {
        mLotId = lotId;
    }

    public void setName(String name)
    {
        mName = name;
    }

    /**
     * Keeps the caller's array, not a copy, so later edits to it change what gets written.
     */
    public void setPDF(byte[] pdf)
    {
        mPDF = pdf;
    }

    public void readExternal(ObjectInput in) throws IOException,
            ClassNotFoundException
    {
        AuctionMessageInputStream ain = (AuctionMessageInputStream) in;

        mLotId = ain.readString();
        mName = ain.readString();
        mPDF = ain.readGZip();
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        AuctionMessageOutputStream aout = (AuctionMessageOutputStream) out;

        aout.writeString(mLotId);
        aout.writeString(mName);
        aout.writeGZip(mPDF);
    }
}
