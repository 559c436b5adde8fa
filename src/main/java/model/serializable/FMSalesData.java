/*
 * Carries the sale record of one lot and serializes it over the auction message stream. The record
 * holds price, reserve, quantity, bidder, surcharge, status and the lots it is combined with.
 * readExternal and writeExternal walk the fields in one fixed order, with version gates that must
 * match on both sides. Fields introduced after the stream's version are not written and stay null,
 * 0 or 0.0 after reading. Below version 29 the numeric id and the combined-with list travel as
 * ints, so the class converts between int and double forms in both directions; setCombinedWith
 * also accepts int arrays.
 */
package model.serializable;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Serializable class that stores sales data of the sold lots.
 */
public class FMSalesData implements Externalizable
{
    private static final long serialVersionUID = 356288888;

    /**
     * Kept as a double; since version 29 it is sent as a double, while older streams carry it as
     * an int.
     */
    private double mId;

    private String mLotId;

    private double mPrice;

    private double mReserve;

    private String mAuctionType;

    private int mQuantity;

    private String[] mCombinedWithNumbers;

    /**
     * Stored as doubles whatever the wire form; the int overload of setCombinedWith widens into
     * this array.
     */
    private double[] mCombinedWith;

    private String mBidder;

    private String mBidderNumber;

    private double mSurcharge;

    private String mStatus;
    
    private String mFMID;

    public double getId()
    {
        return mId;
    }

    public String getLotId()
    {
        return mLotId;
    }

    public double getPrice()
    {
        return mPrice;
    }

    public void setId(double id)
    {
        mId = id;
    }

    public void setLotId(String LotId)
    {
        mLotId = LotId;
    }

    public void setPrice(double price)
    {
        mPrice = price;
    }

    public String getAuctionType()
    {
        return mAuctionType;
    }

    public void setAuctionType(String auctionType)
    {
        mAuctionType = auctionType;
    }

    public double[] getCombinedWith()
    {
        return mCombinedWith;
    }

    public void setCombinedWith(double[] combinedWith)
    {
        mCombinedWith = combinedWith;
    }

    /**
     * Copies each element into a new double array, so later changes to the caller's int array do
     * not reach this object; [3, 7] becomes [3.0, 7.0], and null stays null.
     */
    public void setCombinedWith(int[] combinedWith)
    {
        if (combinedWith != null)
        {
            double[] da = new double[combinedWith.length];
            for (int i = 0; i < combinedWith.length; i++)
            {
                da[i] = combinedWith[i];
            }
            mCombinedWith = da;
        } else
        {
            mCombinedWith = null;
        }
    }

    public int getQuantity()
    {
        return mQuantity;
    }

    public void setQuantity(int quantity)
    {
        mQuantity = quantity;
    }

    public String getBidder()
    {
        return mBidder;
    }

    public void setBidder(String bidder)
    {
        this.mBidder = bidder;
    }

    public String getBidderNumber()
    {
        return mBidderNumber;
    }

    public void setBidderNumber(String bidderNumber)
    {
        this.mBidderNumber = bidderNumber;
    }

    public double getReserve()
    {
        return mReserve;
    }

    public void setReserve(double reserve)
    {
        this.mReserve = reserve;
    }

    public double getSurcharge()
    {
        return mSurcharge;
    }

    public void setSurcharge(double surcharge)
    {
        this.mSurcharge = surcharge;
    }

    public String[] getCombinedWithNumbers()
    {
        return mCombinedWithNumbers;
    }

    public void setCombinedWithNumbers(String[] combinedWithNumbers)
    {
        this.mCombinedWithNumbers = combinedWithNumbers;
    }

    public String getStatus()
    {
        return mStatus;
    }

    public void setStatus(String status)
    {
        mStatus = status;
    }
    

    public String getFMID() {
		return mFMID;
	}

	public void setFMID(String fMID) {
		mFMID = fMID;
	}

	public void readExternal(ObjectInput in) throws IOException,
            ClassNotFoundException
    {
        AuctionMessageInputStream ain = (AuctionMessageInputStream) in;
        int version = ain.getVersion();
        // From version 29 the id is a double; earlier it is an int widened on assignment, so 42
        // reads as 42.0.
        if (version >= 29)
        {
            mId = ain.readDouble();
        } else
        {
            mId = ain.readInt();
        }
        mLotId = ain.readString();
        mPrice = ain.readDouble();

        mAuctionType = ain.readString();
        mQuantity = ain.readInt();
        // Same split as the id: older streams hold an int array that is widened element by
        // element, and a null array stays null.
        if (version >= 29)
        {
            mCombinedWith = ain.readDoubleArray();
        } else
        {
            int[] ia = ain.readIntArray();
            if (ia != null)
            {
                double[] da = new double[ia.length];
                for (int i = 0; i < ia.length; i++)
                {
                    da[i] = ia[i];
                }
                mCombinedWith = da;
            } else
            {
                mCombinedWith = null;
            }
        }

        // Bidder fields were added at versions 18 and 23; each gate must mirror the one in
        // writeExternal.
        if (version >= 18)
        {
            mBidder = ain.readString();
        }
        if (version >= 23)
        {
            mBidderNumber = ain.readString();
        }

        if (version >= 38)
        {
            mReserve = ain.readDouble();
        }

        if (version >= 42)
        {
            mSurcharge = ain.readDouble();
        }

        if (version >= 55)
        {
            mCombinedWithNumbers = ain.readStringArray();
        }

        if (version >= 95)
        {
            mStatus = ain.readString();
        }
        
        // Version 100 is the newest gate in this class and equals ObjectOutputVersion.VERSION.
        if (version >= 100)
        {
        	mFMID = ain.readString();
        }
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        AuctionMessageOutputStream aout = (AuctionMessageOutputStream) out;
        int version = aout.getVersion();
        if (version >= 29)
        {
            aout.writeDouble(mId);
        } else
        {
            // Narrowing truncates toward zero, so 17.9 is sent as 17; values beyond the int range
            // saturate at Integer.MIN_VALUE or Integer.MAX_VALUE.
            aout.writeInt((int) mId);
        }
        aout.writeString(mLotId);
        aout.writeDouble(mPrice);
        aout.writeString(mAuctionType);
        aout.writeInt(mQuantity);
        if (version >= 29)
        {
            aout.writeArray(mCombinedWith);
        } else
        {
            // Each double is truncated to an int for older peers, so a fractional entry loses its
            // fraction.
            if (mCombinedWith != null)
            {
                int[] ia = new int[mCombinedWith.length];
                for (int i = 0; i < mCombinedWith.length; i++)
                {
                    ia[i] = (int) mCombinedWith[i];
                }
                aout.writeArray(ia);
            } else
            {
                // The cast selects the int[] overload of writeArray, matching the readIntArray
                // call on the read side.
                aout.writeArray((int[]) null);
            }
        }
        if (version >= 18)
        {
            aout.writeString(mBidder);
        }
        if (version >= 23)
        {
            aout.writeString(mBidderNumber);
        }

        if (version >= 38)
        {
            aout.writeDouble(mReserve);
        }

        if (version >= 42)
        {
            aout.writeDouble(mSurcharge);
        }

        if (version >= 55)
        {
            aout.writeArray(mCombinedWithNumbers);
        }

        if (version >= 95)
        {
            aout.writeString(mStatus);
        }

        // New fields go after this gate, with a matching read at the end of readExternal.
        if (version >= 100)
        {
            aout.writeString(mFMID);
        }
    }
}
