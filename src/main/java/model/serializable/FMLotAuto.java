/*
 * Carries the vehicle details of one lot: mostly free text such as year, make, odometer and notes,
 * plus title flags and dates and a list of optional equipment. Code that builds a lot calls the
 * setters, and writeExternal then sends every field over the auction message output stream. The
 * receiving side creates an empty instance, and readExternal refills it. Both methods walk the
 * same 31 fields in the same order, so that sequence alone defines the layout on the stream.
 */
package model.serializable;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Date;

/**
 * Vehicle details of a lot.
 */
public class FMLotAuto implements Externalizable
{
    private static final long serialVersionUID = -8374651029384L;

    private String mIdNum;

    private String mYear;

    private String mManufacturer;

    private String mModel;

    private String mVIN;

    private String mSerialNumber;

    /**
     * Kept as text, like the year and the cylinder count, so the value is sent as entered and
     * nothing here parses it as a number.
     */
    private String mOdometer;

    private String mOdometerUnits;

    private String mMilesStatus;

    private String mColor;

    private String mEngine;

    private String mFuelType;

    private String mCylinders;

    private String mBodyStyle;

    private String mStatus;

    private String mNotes;

    private String mSpecialAnnouncements;

    private String mUserDefined1;

    private String mUserDefined2;

    private String mUserDefined3;

    private String mUserDefined4;

    private String mUserDefined5;

    private String mUserDefined6;

    /**
     * Written with writeArray and read back with readStringArray, so those two stream methods must
     * agree on how an array is laid out.
     */
    private String[] mOptionalEquip;

    /**
     * Says whether the vehicle has a title at all; the received and sent flags below each have
     * their own date field.
     */
    private boolean mTitledUnit;

    private boolean mTitleReceived;

    /**
     * The date fields go through the stream's typed object methods with Date.class named on both
     * sides, and the value read is cast back to Date.
     */
    private Date mTitleReceivedDate;

    private boolean mTitleSent;

    private Date mTitleSentDate;

    private String mTitleInfo;

    private String mGVWR;

    public FMLotAuto()
    {
    }

    public void setIdNum(String idNum)
    {
        mIdNum = idNum;
    }

    public void setYear(String year)
    {
        mYear = year;
    }

    public void setManufacturer(String manufacturer)
    {
        mManufacturer = manufacturer;
    }

    public void setModel(String model)
    {
        mModel = model;
    }

    public void setVIN(String vin)
    {
        mVIN = vin;
    }

    public void setSerialNumber(String serialNumber)
    {
        mSerialNumber = serialNumber;
    }

    public void setOdometer(String odometer)
    {
        mOdometer = odometer;
    }

    public void setOdometerUnits(String odometerUnits)
    {
        mOdometerUnits = odometerUnits;
    }

    public void setMilesStatus(String milesStatus)
    {
        mMilesStatus = milesStatus;
    }

    public void setColor(String color)
    {
        mColor = color;
    }

    public void setEngine(String engine)
    {
        mEngine = engine;
    }

    public void setFuelType(String fuelType)
    {
        mFuelType = fuelType;
    }

    public void setCylinders(String cylinders)
    {
        mCylinders = cylinders;
    }

    public void setBodyStyle(String bodyStyle)
    {
        mBodyStyle = bodyStyle;
    }

    public void setStatus(String status)
    {
        mStatus = status;
    }

    public void setNotes(String notes)
    {
        mNotes = notes;
    }

    public void setSpecialAnnouncements(String specialAnnouncements)
    {
        mSpecialAnnouncements = specialAnnouncements;
    }

    public void setUserDefined1(String userDefined1)
    {
        mUserDefined1 = userDefined1;
    }

    public void setUserDefined2(String userDefined2)
    {
        mUserDefined2 = userDefined2;
    }

    public void setUserDefined3(String userDefined3)
    {
        mUserDefined3 = userDefined3;
    }

    public void setUserDefined4(String userDefined4)
    {
        mUserDefined4 = userDefined4;
    }

    public void setUserDefined5(String userDefined5)
    {
        mUserDefined5 = userDefined5;
    }

    public void setUserDefined6(String userDefined6)
    {
        mUserDefined6 = userDefined6;
    }

    /**
     * Stores the caller's array itself, not a copy, so later changes to that array alter what this
     * lot will write.
     */
    public void setOptionalEquip(String[] optionalEquip)
    {
        mOptionalEquip = optionalEquip;
    }

    public void setTitledUnit(boolean titledUnit)
    {
        mTitledUnit = titledUnit;
    }

    public void setTitleReceived(boolean titleReceived)
    {
        mTitleReceived = titleReceived;
    }

    /**
     * Keeps the caller's Date object, so changing it afterwards changes the value this lot writes.
     */
    public void setTitleReceivedDate(Date titleReceivedDate)
    {
        mTitleReceivedDate = titleReceivedDate;
    }

    public void setTitleSent(boolean titleSent)
    {
        mTitleSent = titleSent;
    }

    public void setTitleSentDate(Date titleSentDate)
    {
        mTitleSentDate = titleSentDate;
    }

    public void setTitleInfo(String titleInfo)
    {
        mTitleInfo = titleInfo;
    }

    public void setGVWR(String gvwr)
    {
        mGVWR = gvwr;
    }

    public void readExternal(ObjectInput in) throws IOException,
            ClassNotFoundException
    {
        // Fails with ClassCastException for any input other than the auction message stream, which
        // supplies readString, readStringArray and the typed readObject used below.
        AuctionMessageInputStream ain = (AuctionMessageInputStream) in;

        // These 31 reads mirror writeExternal line for line. Adding, removing or reordering a
        // field here without the same change there shifts every later value onto the wrong field.
        mIdNum = ain.readString();
        mYear = ain.readString();
        mManufacturer = ain.readString();
        mModel = ain.readString();
        mVIN = ain.readString();
        mSerialNumber = ain.readString();
        mOdometer = ain.readString();
        mOdometerUnits = ain.readString();
        mMilesStatus = ain.readString();
        mColor = ain.readString();
        mEngine = ain.readString();
        mFuelType = ain.readString();
        mCylinders = ain.readString();
        mBodyStyle = ain.readString();
        mStatus = ain.readString();
        mNotes = ain.readString();
        mSpecialAnnouncements = ain.readString();
        mUserDefined1 = ain.readString();
        mUserDefined2 = ain.readString();
        mUserDefined3 = ain.readString();
        mUserDefined4 = ain.readString();
        mUserDefined5 = ain.readString();
        mUserDefined6 = ain.readString();
        // The array sits between the last user-defined text and the title flags, matching where
        // writeArray is called in writeExternal.
        mOptionalEquip = ain.readStringArray();
        mTitledUnit = ain.readBoolean();
        mTitleReceived = ain.readBoolean();
        // Reads with Date.class to match the writeObject call that names the same class.
        mTitleReceivedDate = (Date) ain.readObject(Date.class);
        mTitleSent = ain.readBoolean();
        mTitleSentDate = (Date) ain.readObject(Date.class);
        mTitleInfo = ain.readString();
        mGVWR = ain.readString();
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        AuctionMessageOutputStream aout = (AuctionMessageOutputStream) out;

        // Fields are written in declaration order, and readExternal depends on exactly this
        // sequence.
        aout.writeString(mIdNum);
        aout.writeString(mYear);
        aout.writeString(mManufacturer);
        aout.writeString(mModel);
        aout.writeString(mVIN);
        aout.writeString(mSerialNumber);
        aout.writeString(mOdometer);
        aout.writeString(mOdometerUnits);
        aout.writeString(mMilesStatus);
        aout.writeString(mColor);
        aout.writeString(mEngine);
        aout.writeString(mFuelType);
        aout.writeString(mCylinders);
        aout.writeString(mBodyStyle);
        aout.writeString(mStatus);
        aout.writeString(mNotes);
        aout.writeString(mSpecialAnnouncements);
        aout.writeString(mUserDefined1);
        aout.writeString(mUserDefined2);
        aout.writeString(mUserDefined3);
        aout.writeString(mUserDefined4);
        aout.writeString(mUserDefined5);
        aout.writeString(mUserDefined6);
        aout.writeArray(mOptionalEquip);
        aout.writeBoolean(mTitledUnit);
        aout.writeBoolean(mTitleReceived);
        // Written with Date.class, so it pairs with readObject(Date.class) on the reading side.
        aout.writeObject(mTitleReceivedDate, Date.class);
        aout.writeBoolean(mTitleSent);
        aout.writeObject(mTitleSentDate, Date.class);
        aout.writeString(mTitleInfo);
        aout.writeString(mGVWR);
    }
}
