/*
 * Carries one lot's auction id, lot number, plain and HTML title and description, country and two
 * flags across the link as an Externalizable object. writeExternal and readExternal handle the
 * fields in one fixed order, the seven strings first and the two booleans last, so a field added
 * or moved must change both methods the same way. Both methods cast their stream to the auction
 * message stream classes, whose null-safe string methods they use.
 */
package model.serializable;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Changes of one lot's texts sent by the Quick Lot Upload.
 */
public class QuickLotUploadPackage extends UpdatePackage
{
    private static final long serialVersionUID = -7716254390182L;

    private String mAuctionId;

    private String mLotNumber;

    private String mTitle;

    private String mDescription;

    private String mTitleHtml;

    private String mDescriptionHtml;

    private String mCattleCountry;

    private boolean mCattleOversizeLoad;

    private boolean mDeleteAbsenteeBids;

    /**
     * Externalizable reading needs a public no-argument constructor; the fields stay null or false
     * until readExternal fills them.
     */
    public QuickLotUploadPackage()
    {
    }

    public QuickLotUploadPackage(String auctionId, String lotNumber, String title,
            String description, String titleHtml, String descriptionHtml, String cattleCountry,
            boolean cattleOversizeLoad, boolean deleteAbsenteeBids)
    {
        mAuctionId = auctionId;
        mLotNumber = lotNumber;
        mTitle = title;
        mDescription = description;
        mTitleHtml = titleHtml;
        mDescriptionHtml = descriptionHtml;
        mCattleCountry = cattleCountry;
        mCattleOversizeLoad = cattleOversizeLoad;
        mDeleteAbsenteeBids = deleteAbsenteeBids;
    }

    public String getAuctionId()
    {
        return mAuctionId;
    }

    public String getLotNumber()
    {
        return mLotNumber;
    }

    public String getTitle()
    {
        return mTitle;
    }

    public String getDescription()
    {
        return mDescription;
    }

    public String getTitleHtml()
    {
        return mTitleHtml;
    }

    public String getDescriptionHtml()
    {
        return mDescriptionHtml;
    }

    public String getCattleCountry()
    {
        return mCattleCountry;
    }

    public boolean isCattleOversizeLoad()
    {
        return mCattleOversizeLoad;
    }

    public boolean isDeleteAbsenteeBids()
    {
        return mDeleteAbsenteeBids;
    }

    public void readExternal(ObjectInput in) throws IOException,
            ClassNotFoundException
    {
        // A plain ObjectInput makes this cast throw ClassCastException; readString exists only on
        // the auction stream.
        AuctionMessageInputStream ain = (AuctionMessageInputStream) in;

        mAuctionId = ain.readString();
        mLotNumber = ain.readString();
        mTitle = ain.readString();
        mDescription = ain.readString();
        mTitleHtml = ain.readString();
        mDescriptionHtml = ain.readString();
        mCattleCountry = ain.readString();
        mCattleOversizeLoad = ain.readBoolean();
        mDeleteAbsenteeBids = ain.readBoolean();
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        AuctionMessageOutputStream aout = (AuctionMessageOutputStream) out;

        // writeString sends null as length -1 and otherwise the UTF-8 byte count followed by the
        // bytes, so a null title survives the trip; for example "12A" goes out as 3 followed by
        // three bytes.
        aout.writeString(mAuctionId);
        aout.writeString(mLotNumber);
        aout.writeString(mTitle);
        aout.writeString(mDescription);
        aout.writeString(mTitleHtml);
        aout.writeString(mDescriptionHtml);
        aout.writeString(mCattleCountry);
        aout.writeBoolean(mCattleOversizeLoad);
        aout.writeBoolean(mDeleteAbsenteeBids);
    }
}
