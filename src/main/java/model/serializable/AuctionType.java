/*
 * Holds the per-type lot updates sent to the client as a list of TypeUpdatePackage entries, each
 * pairing an auction type string with a list of lot ids. Types set through setType, including via
 * the two-argument package constructor and addTypeUpdateData, are rewritten from the short "Q x P"
 * form to the server's "Quantity x Price" form, while readExternal stores the type exactly as
 * received. Both classes write and read their fields in the same fixed order, whatever the stream
 * version.
 */
package model.serializable;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

/**
 * This class for the Auction Types which is sent to the client.
 *
 */
public class AuctionType implements Externalizable
{
    public static final transient String TYPE_COMBINED_AS_ONE_LOT = "Combined as One Lot";
    public static final transient String SERVER_TYPE_COMBINED_AS_QUANTITY_X_PRICE = "Combined as Quantity x Price";
    public static final transient String AM_TYPE_COMBINED_AS_QUANTITY_X_PRICE = "Combined as Q x P";

    public static final  transient String TYPE_COMBINED_AS_CHOICE = "Combined as Choice";
    public static final  transient String TYPE_CHOICE = "Choice";


    private static final long serialVersionUID = -9835291874L;

    /**
     * Starts empty so addTypeUpdateData works after the no-argument constructor; the list
     * constructor keeps the caller's list itself, so later changes to that list show here.
     */
    private List mUpdatePackages = new ArrayList();


    public AuctionType()
    {
    }

    public AuctionType(List updatePackages)
    {
        mUpdatePackages = updatePackages;
    }


    /**
     * The type passes through setType, so "Combined as Q x P" is stored as "Combined as Quantity x
     * Price"; other types stay unchanged.
     */
    public void addTypeUpdateData(String type, List lotIds)
    {
        mUpdatePackages.add(new TypeUpdatePackage(type, lotIds));
    }


    /**
     * Returns the live list, not a copy, so callers can change the packages held here.
     */
    public List getAllTypeUpdateData()
    {
        return mUpdatePackages;
    }

    /**
     * This is a package class for the update data for the auction types
     */
    public static class TypeUpdatePackage implements Externalizable
    {
        private static final long serialVersionUID = -9935291874L;

        private String mType;
        private List mLotIds;

        public TypeUpdatePackage()
        {
        }

        public TypeUpdatePackage(String type, List lotIds)
        {
            setType(type);
            setLotIds(lotIds);
        }

        public List getLotIds()
        {
            return mLotIds;
        }

        public String getType()
        {
            return mType;
        }

        public void setLotIds(List lotIds)
        {
            mLotIds = lotIds;
        }

        public void setType(String type)
        {
            mType = translateAMToServerType(type);
        }


        public void readExternal(ObjectInput in)
                throws IOException, ClassNotFoundException
        {
            AuctionMessageInputStream ain = (AuctionMessageInputStream) in;
            ain.getVersion();

            // Read as-is with no translation, unlike setType; this must stay in step with the
            // field order in writeExternal.
            mType = ain.readString();
            mLotIds = ain.readList(String.class);
        }


        public void writeExternal(ObjectOutput out) throws IOException
        {
            AuctionMessageOutputStream aout = (AuctionMessageOutputStream) out;
            aout.getVersion();

            aout.writeString(mType);
            aout.writeList(mLotIds, String.class);
        }

        public String toString()
        {
            return "{" + mLotIds.toString() + " = " + mType + "}";
        }

    }

    /**
     * Translate the type used in the AM to the type used on the server
     *
     * @param amType the auction type as the AM has defined it
     * @return the auction type as the server expects it.
     */
    public static String translateAMToServerType(String amType)
    {
        // The constant is the receiver of equals, so a null amType returns null instead of
        // throwing.
        return (AuctionType.AM_TYPE_COMBINED_AS_QUANTITY_X_PRICE.equals(amType))? AuctionType.SERVER_TYPE_COMBINED_AS_QUANTITY_X_PRICE:amType;
    }


    public void readExternal(ObjectInput in)
            throws IOException, ClassNotFoundException
    {
        AuctionMessageInputStream ain = (AuctionMessageInputStream) in;
        ain.getVersion();

        // Replaces the whole list, dropping anything added before the read.
        mUpdatePackages = ain.readList(TypeUpdatePackage.class);
    }


    public void writeExternal(ObjectOutput out) throws IOException
    {
        AuctionMessageOutputStream aout = (AuctionMessageOutputStream) out;
        aout.getVersion();

        aout.writeList(mUpdatePackages, TypeUpdatePackage.class);
    }

}
