/*
 * Carries the real estate details of one lot: address, listing agent contact, room counts and
 * size, build year, lot size, taxes and assessment, open house text and a disclaimer. Setters fill
 * it on the sending side. writeExternal emits all 29 fields, and readExternal restores them into
 * an empty instance in the same sequence. Strings, ints and doubles are interleaved, so the type
 * read at each position must match the type written there.
 */
package model.serializable;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Real estate details of a lot.
 */
public class FMLotRealEstate implements Externalizable
{
    private static final long serialVersionUID = -1102938475610L;

    private String mStreet;

    private String mStreet2;

    private String mCity;

    private String mState;

    private String mZip;

    private String mCounty;

    private String mMunicipality;

    private String mContactAgent;

    private String mAgentName;

    private String mAgentCompany;

    private String mAgentAddress;

    private String mAgentCityStateZip;

    private String mAgentPhone;

    private String mAgentEmail;

    /**
     * Room counts are whole numbers sent as ints, and they are zero when never set.
     */
    private int mRooms;

    private int mBedrooms;

    /**
     * A double, so a fractional count such as 2.5 survives the round trip, which the int room
     * fields above cannot hold.
     */
    private double mBaths;

    private double mSquareFootage;

    private String mBuildingStyle;

    private String mHouseStyle;

    /**
     * An int year, zero when never set, written with writeInt between the style texts and the lot
     * size.
     */
    private int mYearBuilt;

    /**
     * The number has no fixed unit of its own; it only makes sense together with mLotSizeUnits, so
     * for example 0.5 alone does not name a size.
     */
    private double mLotSize;

    private String mLotSizeUnits;

    /**
     * The tax amount and the year it applies to, like the assessed value and its year below,
     * travel as a double followed by an int.
     */
    private double mTaxes;

    private int mTaxYear;

    private double mAssessedValue;

    private int mAssessedYear;

    private String mOpenHouse;

    private String mDisclamer;

    public FMLotRealEstate()
    {
    }

    public void setStreet(String street)
    {
        mStreet = street;
    }

    public void setStreet2(String street2)
    {
        mStreet2 = street2;
    }

    public void setCity(String city)
    {
        mCity = city;
    }

    public void setState(String state)
    {
        mState = state;
    }

    public void setZip(String zip)
    {
        mZip = zip;
    }

    public void setCounty(String county)
    {
        mCounty = county;
    }

    public void setMunicipality(String municipality)
    {
        mMunicipality = municipality;
    }

    public void setContactAgent(String contactAgent)
    {
        mContactAgent = contactAgent;
    }

    public void setAgentName(String agentName)
    {
        mAgentName = agentName;
    }

    public void setAgentCompany(String agentCompany)
    {
        mAgentCompany = agentCompany;
    }

    public void setAgentAddress(String agentAddress)
    {
        mAgentAddress = agentAddress;
    }

    public void setAgentCityStateZip(String agentCityStateZip)
    {
        mAgentCityStateZip = agentCityStateZip;
    }

    public void setAgentPhone(String agentPhone)
    {
        mAgentPhone = agentPhone;
    }

    public void setAgentEmail(String agentEmail)
    {
        mAgentEmail = agentEmail;
    }

    public void setRooms(int rooms)
    {
        mRooms = rooms;
    }

    public void setBedrooms(int bedrooms)
    {
        mBedrooms = bedrooms;
    }

    public void setBaths(double baths)
    {
        mBaths = baths;
    }

    public void setSquareFootage(double squareFootage)
    {
        mSquareFootage = squareFootage;
    }

    public void setBuildingStyle(String buildingStyle)
    {
        mBuildingStyle = buildingStyle;
    }

    public void setHouseStyle(String houseStyle)
    {
        mHouseStyle = houseStyle;
    }

    public void setYearBuilt(int yearBuilt)
    {
        mYearBuilt = yearBuilt;
    }

    public void setLotSize(double lotSize)
    {
        mLotSize = lotSize;
    }

    public void setLotSizeUnits(String lotSizeUnits)
    {
        mLotSizeUnits = lotSizeUnits;
    }

    public void setTaxes(double taxes)
    {
        mTaxes = taxes;
    }

    public void setTaxYear(int taxYear)
    {
        mTaxYear = taxYear;
    }

    public void setAssessedValue(double assessedValue)
    {
        mAssessedValue = assessedValue;
    }

    public void setAssessedYear(int assessedYear)
    {
        mAssessedYear = assessedYear;
    }

    public void setOpenHouse(String openHouse)
    {
        mOpenHouse = openHouse;
    }

    public void setDisclamer(String disclamer)
    {
        mDisclamer = disclamer;
    }

    public void readExternal(ObjectInput in) throws IOException,
            ClassNotFoundException
    {
        // Any other ObjectInput makes this cast throw ClassCastException.
        AuctionMessageInputStream ain = (AuctionMessageInputStream) in;

        mStreet = ain.readString();
        mStreet2 = ain.readString();
        mCity = ain.readString();
        mState = ain.readString();
        mZip = ain.readString();
        mCounty = ain.readString();
        mMunicipality = ain.readString();
        mContactAgent = ain.readString();
        mAgentName = ain.readString();
        mAgentCompany = ain.readString();
        mAgentAddress = ain.readString();
        mAgentCityStateZip = ain.readString();
        mAgentPhone = ain.readString();
        mAgentEmail = ain.readString();
        // This is the first non-string field: two ints, then two doubles. Reading a different type
        // here than writeExternal wrote would misalign every later field.
        mRooms = ain.readInt();
        mBedrooms = ain.readInt();
        mBaths = ain.readDouble();
        mSquareFootage = ain.readDouble();
        mBuildingStyle = ain.readString();
        mHouseStyle = ain.readString();
        mYearBuilt = ain.readInt();
        mLotSize = ain.readDouble();
        mLotSizeUnits = ain.readString();
        mTaxes = ain.readDouble();
        mTaxYear = ain.readInt();
        mAssessedValue = ain.readDouble();
        mAssessedYear = ain.readInt();
        mOpenHouse = ain.readString();
        mDisclamer = ain.readString();
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        AuctionMessageOutputStream aout = (AuctionMessageOutputStream) out;

        // The write order must stay identical to the read order in readExternal, field for field.
        aout.writeString(mStreet);
        aout.writeString(mStreet2);
        aout.writeString(mCity);
        aout.writeString(mState);
        aout.writeString(mZip);
        aout.writeString(mCounty);
        aout.writeString(mMunicipality);
        aout.writeString(mContactAgent);
        aout.writeString(mAgentName);
        aout.writeString(mAgentCompany);
        aout.writeString(mAgentAddress);
        aout.writeString(mAgentCityStateZip);
        aout.writeString(mAgentPhone);
        aout.writeString(mAgentEmail);
        // Must match readInt in readExternal, so changing a field's Java type means changing both
        // methods together.
        aout.writeInt(mRooms);
        aout.writeInt(mBedrooms);
        aout.writeDouble(mBaths);
        aout.writeDouble(mSquareFootage);
        aout.writeString(mBuildingStyle);
        aout.writeString(mHouseStyle);
        aout.writeInt(mYearBuilt);
        aout.writeDouble(mLotSize);
        aout.writeString(mLotSizeUnits);
        aout.writeDouble(mTaxes);
        aout.writeInt(mTaxYear);
        aout.writeDouble(mAssessedValue);
        aout.writeInt(mAssessedYear);
        aout.writeString(mOpenHouse);
        aout.writeString(mDisclamer);
    }
}
