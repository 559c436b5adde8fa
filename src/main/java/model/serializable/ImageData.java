/*
 * Holds one lot image as three byte arrays of different sizes, plus a name, caption, sequence
 * number and FTP flag, and moves them over the auction message stream. The image arrays are sent
 * as plain byte arrays in a fixed order. Only the flag depends on the stream version. validateData
 * and toString inspect the arrays without changing them.
 */
package model.serializable;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Storage class that holds images representing lot items.
 * 
 */
public class ImageData implements Externalizable
{

    private static final long serialVersionUID = 3280244982507856177L;
    
    private String mName;

    private String mCaption;

    private int mSequenceNumber;
    
    private byte[] mLargeImage;
    
    private byte[] mMediumImage;    

    private byte[] mThumbnail;

    private boolean mFTP;

    public byte[] getLargeImage()
    {
        return mLargeImage;
    }

    public void setLargeImage(byte[] largeImage)
    {
        this.mLargeImage = largeImage;
    }

    public byte[] getMediumImage()
    {
        return mMediumImage;
    }

    public void setMediumImage(byte[] mediumImage)
    {
        this.mMediumImage = mediumImage;
    }

    public int getSequenceNumber()
    {
        return mSequenceNumber;
    }

    public void setSequenceNumber(int sequenceNumber)
    {
        this.mSequenceNumber = sequenceNumber;
    }

    public byte[] getThumbnail()
    {
        return mThumbnail;
    }

    public void setThumbnail(byte[] thumbnail)
    {
        this.mThumbnail = thumbnail;
    }

    public String getCaption()
    {
        return mCaption;
    }

    public void setCaption(String caption)
    {
        this.mCaption = caption;
    }

    @Override
    public String toString()
    {
        // Reports array lengths rather than contents, printing 0 for both a null and an empty
        // array; the name and sequence number are left out.
        StringBuffer sb = new StringBuffer();
        sb.append("ImageData[")
            .append("caption="+mCaption)
            .append(", full.lenght="+(mLargeImage != null ? mLargeImage.length : 0))
            .append(", medium.lenght="+(mMediumImage != null ? mMediumImage.length : 0))
            .append(", thumb.lenght="+(mThumbnail != null ? mThumbnail.length : 0))
            .append("]");
        return sb.toString();
    }

    public String getName()
    {
        return mName;
    }

    public void setName(String name)
    {
        this.mName = name;
    }

    /**
     * True only when all three arrays are non-null and non-empty. Name and caption are not
     * checked, so an image with a null caption can still pass.
     */
    public boolean validateData()
    {
        return (mThumbnail != null && mThumbnail.length > 0
                    && mMediumImage != null && mMediumImage.length > 0
                    && mLargeImage != null && mLargeImage.length > 0);
    }

    public boolean isFTP()
    {
        return mFTP;
    }

    public void setFTP(boolean FTP)
    {
        this.mFTP = FTP;
    }

    public void readExternal(ObjectInput in) throws IOException,
            ClassNotFoundException
    {
        AuctionMessageInputStream ain = (AuctionMessageInputStream) in;
        int version = ain.getVersion();

        mName = ain.readString();
        mCaption = ain.readString();
        mSequenceNumber = ain.readInt();
        mLargeImage = ain.readByteArray();
        mMediumImage = ain.readByteArray();
        mThumbnail = ain.readByteArray();

        // Streams older than version 96 carry no flag, so mFTP keeps its default false.
        if (version >= 96)
        {
            mFTP = ain.readBoolean();
        }
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        AuctionMessageOutputStream aout = (AuctionMessageOutputStream) out;
        int version = aout.getVersion();

        aout.writeString(mName);
        aout.writeString(mCaption);
        aout.writeInt(mSequenceNumber);
        // The write order large, medium, thumbnail must match the read order exactly, or the sizes
        // arrive swapped.
        aout.writeArray(mLargeImage);
        aout.writeArray(mMediumImage);
        aout.writeArray(mThumbnail);

        if (version >= 96)
        {
            aout.writeBoolean(mFTP);
        }

    }

}
