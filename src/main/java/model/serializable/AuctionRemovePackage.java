/*
 * Carries a removal request: a whole-auction flag, a portal-upload flag and the lot ids. It is
 * written as two booleans, then a length-prefixed list of strings, and read back in the same
 * order.
 */
package model.serializable;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.List;

/**
 * Request to remove an auction, or some of its lots, from the server.
 */
public class AuctionRemovePackage implements Externalizable
{
    private static final long serialVersionUID = -8871203948571L;

    private boolean mRemoveAuction;

    private boolean mUploadToPortal;

    private List mLotIds;

    /**
     * Needed so readExternal can fill a fresh instance.
     */
    public AuctionRemovePackage()
    {
    }

    public boolean isRemoveAuction()
    {
        return mRemoveAuction;
    }

    public void setRemoveAuction(boolean removeAuction)
    {
        mRemoveAuction = removeAuction;
    }

    public void setUploadToPortal(boolean uploadToPortal)
    {
        mUploadToPortal = uploadToPortal;
    }

    public List getLotIds()
    {
        return mLotIds;
    }

    public void setLotIds(List lotIds)
    {
        mLotIds = lotIds;
    }

    public void readExternal(ObjectInput in) throws IOException,
            ClassNotFoundException
    {
        AuctionMessageInputStream ain = (AuctionMessageInputStream) in;

        mRemoveAuction = ain.readBoolean();
        mUploadToPortal = ain.readBoolean();
        // Lot ids travel as strings, each with its own length. A null list is sent as -1 and read
        // back as null, while an empty list stays empty.
        mLotIds = ain.readList(String.class);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        AuctionMessageOutputStream aout = (AuctionMessageOutputStream) out;

        aout.writeBoolean(mRemoveAuction);
        aout.writeBoolean(mUploadToPortal);
        aout.writeList(mLotIds, String.class);
    }
}
