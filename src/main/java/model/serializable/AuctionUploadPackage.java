/*
 * Bundles an auction, a list of lots and six flags into one Externalizable record. Both sides use
 * the typed methods of the auction message streams: the auction by its declared class FMAuction,
 * then the lots as a list of FMLot, then the flags, one byte each.
 */
package model.serializable;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.List;

/**
 * An auction upload: the auction settings (first package) or a batch of
 * its lots. A null entry in the lots marks the last batch.
 */
public class AuctionUploadPackage extends UpdatePackage
{
    private static final long serialVersionUID = -3309128374651L;

    private FMAuction mAuction;

    private boolean mUploadAll;

    private List mLots;

    private boolean mStateUpload;

    private boolean mUploadImages;

    private boolean mUploadDocuments;

    private boolean mUploadLots;

    private boolean mUseFTP;

    /**
     * Used by the reader before readExternal fills the fields.
     */
    public AuctionUploadPackage()
    {
    }

    public AuctionUploadPackage(FMAuction auction, boolean uploadAll, List lots,
            boolean stateUpload, boolean uploadImages, boolean uploadDocuments, boolean uploadLots,
            boolean useFTP)
    {
        mAuction = auction;
        mUploadAll = uploadAll;
        mLots = lots;
        mStateUpload = stateUpload;
        mUploadImages = uploadImages;
        mUploadDocuments = uploadDocuments;
        mUploadLots = uploadLots;
        mUseFTP = useFTP;
    }

    public FMAuction getAuction()
    {
        return mAuction;
    }

    public boolean isUploadAll()
    {
        return mUploadAll;
    }

    public List getLots()
    {
        return mLots;
    }

    public void readExternal(ObjectInput in) throws IOException,
            ClassNotFoundException
    {
        AuctionMessageInputStream ain = (AuctionMessageInputStream) in;

        // Read with FMAuction.class, the class writeExternal passes, so both sides take the same
        // branch of the typed read.
        mAuction = (FMAuction) ain.readObject(FMAuction.class);
        mUploadAll = ain.readBoolean();
        // A null list arrives as length -1 and becomes null; otherwise the size is read first and
        // then each lot with FMLot.class.
        mLots = ain.readList(FMLot.class);
        // The five flags after the list are read in the same order writeExternal writes them;
        // their order is the only thing that identifies them.
        mStateUpload = ain.readBoolean();
        mUploadImages = ain.readBoolean();
        mUploadDocuments = ain.readBoolean();
        mUploadLots = ain.readBoolean();
        mUseFTP = ain.readBoolean();
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        AuctionMessageOutputStream aout = (AuctionMessageOutputStream) out;

        aout.writeObject(mAuction, FMAuction.class);
        aout.writeBoolean(mUploadAll);
        aout.writeList(mLots, FMLot.class);
        aout.writeBoolean(mStateUpload);
        aout.writeBoolean(mUploadImages);
        aout.writeBoolean(mUploadDocuments);
        aout.writeBoolean(mUploadLots);
        aout.writeBoolean(mUseFTP);
    }
}
