/*
 * Holds one bidder's invoice for an auction and converts it to and from the auction message
 * stream. The invoice carries balances, card payment details, two PDF documents, reports and
 * payments. readExternal and writeExternal must cast their stream to the auction message types.
 * They must also handle the same fields in the same order under the same version tests, because
 * the stream carries no field names; one field read out of step shifts every later value. Fields
 * gated above the stream's version are skipped on write and keep their Java default (null or 0.0)
 * on read.
 */
package model.serializable;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Date;
import java.util.List;

import model.util.Debug;

/**
 * Central Invoice descriptor.
 */
public class FMInvoice implements Externalizable
{

    private static final long serialVersionUID = 816723554;

    private String mInvoiceId;

    private int mAuctionId;

    /**
     * Although declared first among the amounts, it is serialized last and only from version 94,
     * so readers of older streams see 0.0.
     */
    private double mInvoiceTotal;

    private double mBalanceDue;

    private double mSurcharge;

    private double mBalancePaid;

    private String mBidderUserId;

    private String mCCTransactionID;

    private String mCCAuthCode;

    private Date mCCTransactionDate;

    /**
     * PDF bytes; sent through the stream's GZip methods from version 72 and as a plain byte array
     * before that.
     */
    private byte[] mInvoicePDF;

    private byte[] mReceiptPDF;

    /**
     * Raw list; on the stream its elements are read and written as FMReport objects, from version
     * 53 on.
     */
    private List mReports;

    private List<FMInvoicePayment> mPayments;

    public String getInvoiceId()
    {
        return mInvoiceId;
    }

    public int getAuctionId()
    {
        return mAuctionId;
    }

    public double getBalanceDue()
    {
        return mBalanceDue;
    }

    public double getBalancePaid()
    {
        return mBalancePaid;
    }

    public String getBidderUserId()
    {
        return mBidderUserId;
    }

    public byte[] getInvoicePDF()
    {
        return mInvoicePDF;
    }

    public byte[] getReceiptPDF()
    {
        return mReceiptPDF;
    }

    public void setInvoiceId(String id)
    {
        mInvoiceId = id;
    }

    public void setAuctionId(int auctionId)
    {
        this.mAuctionId = auctionId;
    }

    public void setBalanceDue(double balanceDue)
    {
        this.mBalanceDue = balanceDue;
    }

    public void setBalancePaid(double balancePaid)
    {
        this.mBalancePaid = balancePaid;
    }

    public void setBidderUserId(String bidderUserId)
    {
        this.mBidderUserId = bidderUserId;
    }

    public String getCCTransactionID()
    {
        return mCCTransactionID;
    }

    public String getCCAuthCode()
    {
        return mCCAuthCode;
    }

    public void setCCTransactionID(String transactionID)
    {
        this.mCCTransactionID = transactionID;
    }

    public void setCCAuthCode(String authCode)
    {
        this.mCCAuthCode = authCode;
    }

    public Date getCCTransactionDate()
    {
        return mCCTransactionDate;
    }

    public void setCCTransactionDate(Date transactionDate)
    {
        this.mCCTransactionDate = transactionDate;
    }

    public void setInvoicePDF(byte[] invoicePDF)
    {
        this.mInvoicePDF = invoicePDF;
    }

    public void setReceiptPDF(byte[] receiptPDF)
    {
        this.mReceiptPDF = receiptPDF;
    }

    public List getReports()
    {
        return mReports;
    }

    public void setReports(List reports)
    {
        this.mReports = reports;
    }

    public double getSurcharge()
    {
        return mSurcharge;
    }

    public void setSurcharge(double surcharge)
    {
        this.mSurcharge = surcharge;
    }

    public List<FMInvoicePayment> getPayments()
    {
        return mPayments;
    }

    public void setPayments(List<FMInvoicePayment> payments)
    {
        mPayments = payments;
    }

    public double getInvoiceTotal()
    {
        return mInvoiceTotal;
    }

    public void setInvoiceTotal(double invoiceTotal)
    {
        mInvoiceTotal = invoiceTotal;
    }

    public void readExternal(ObjectInput in) throws IOException,
            ClassNotFoundException
    {
        // Any other ObjectInput fails this cast with ClassCastException; the version tests below
        // use the version this stream reports.
        AuctionMessageInputStream ain = (AuctionMessageInputStream) in;
        int version = ain.getVersion();

        // Before version 56 the id travels as an int, so the string is rebuilt from it: an int 123
        // becomes "123".
        if (version >= 56)
        {
            mInvoiceId = ain.readString();
        } else
        {
            mInvoiceId = String.valueOf(ain.readInt());
        }
        mAuctionId = ain.readInt();
        mBalanceDue = ain.readDouble();
        mBalancePaid = ain.readDouble();

        mBidderUserId = ain.readString();

        mCCTransactionID = ain.readString();
        mCCAuthCode = ain.readString();
        mCCTransactionDate = (Date) ain.readObject(java.util.Date.class);

        if (version >= 72)
        {
            mInvoicePDF = ain.readGZip();
            mReceiptPDF = ain.readGZip();
        } else
        {
            mInvoicePDF = ain.readByteArray();
            mReceiptPDF = ain.readByteArray();
        }

        // The optional blocks below follow in version order; reading must pass the same gates in
        // the same order the writer used.
        if (version >= 53)
        {
            mReports = ain.readList(FMReport.class);
        }

        if (version >= 54)
        {
            mSurcharge = ain.readDouble();
        }

        if (version >= 93)
        {
            mPayments = ain.readList(FMInvoicePayment.class);
        }

        if (version >= 94)
        {
            mInvoiceTotal = ain.readDouble();
        }

    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        AuctionMessageOutputStream aout = (AuctionMessageOutputStream) out;
        int version = aout.getVersion();

        Debug.trace("Uploading invoice " + mInvoiceId);
        if (version >= 56)
        {
            aout.writeString(mInvoiceId);
        } else
        {
            // Older peers take an int: the id is parsed as a double and truncated, so "123" sends
            // 123 and "12.7" sends 12. A non-numeric id throws NumberFormatException and a null id
            // throws NullPointerException.
            aout
                    .writeInt((int) ((double) Double
                            .parseDouble(mInvoiceId)));
        }

        aout.writeInt(mAuctionId);
        aout.writeDouble(mBalanceDue);
        aout.writeDouble(mBalancePaid);

        aout.writeString(mBidderUserId);

        aout.writeString(mCCTransactionID);
        aout.writeString(mCCAuthCode);
        // The date goes through the stream's typed object writer, mirroring readObject(Date.class)
        // in readExternal.
        aout.writeObject(mCCTransactionDate, java.util.Date.class);

        if (version >= 72)
        {
            aout.writeGZip(mInvoicePDF);
            aout.writeGZip(mReceiptPDF);
        } else
        {
            aout.writeArray(mInvoicePDF);
            aout.writeArray(mReceiptPDF);
        }

        if (version >= 53)
        {
            aout.writeList(mReports, FMReport.class);
        }

        if (version >= 54)
        {
            aout.writeDouble(mSurcharge);
        }

        if (version >= 93)
        {
            aout.writeList(mPayments, FMInvoicePayment.class);
        }

        // New fields belong after this gate, with a matching read at the end of readExternal.
        if (version >= 94)
        {
            aout.writeDouble(mInvoiceTotal);
        }

    }

}
