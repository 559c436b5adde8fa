/*
 * Holds the description of one vehicle lot as text fields, together with title-tracking flags and
 * dates, and builds two display strings from them. No setter validates or converts its input, so
 * year, cylinders and odometer readings stay as whatever text was given. getOptionalEquipDisplay
 * joins the equipment array with a caller-given separator. getOdometerDisplay walks six reading
 * and unit pairs in slot order, runs each through the empty(nullIfBlank(...)) check, and hands the
 * kept entries to concatenate with the same separator.
 */
package garlavan.shared.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static garlavan.tools.GarlavanUtilities.concatenate;
import static garlavan.tools.GarlavanUtilities.empty;
import static garlavan.tools.GarlavanUtilities.nullIfBlank;

public class LotAuto {
	private int mId;
	private String mIdNum;
	private String mYear;
	private String mManufacturer;
	private String mModel;
    private String mVIN;
    private String mSerialNumber;
	/**
	 * The first of six reading and unit pairs, matched by number (mOdometer with mOdometerUnits,
	 * mOdometer2 with mOdometer2Units, and so on); getOdometerDisplay reads slot 1 first and slot
	 * 6 last.
	 */
	private String mOdometer;
	private String mOdometerUnits;
	private String mOdometer2;
	private String mOdometer2Units;
	private String mOdometer3;
	private String mOdometer3Units;
	private String mOdometer4;
	private String mOdometer4Units;
	private String mOdometer5;
	private String mOdometer5Units;
	private String mOdometer6;
	private String mOdometer6Units;
	private String mMilesStatus;
	private String mColor;
	private String mEngine;
	private String mFuelType;
	private String mCylinders;
	private String mBodyStyle;
	private String mStatus;
	private String mNotes;
	private String mUserDefined1;
	private String mUserDefined2;
	private String mUserDefined3;
	private String mUserDefined4;
	private String mUserDefined5;
	private String mUserDefined6;
	private String mSpecialAnnouncements;
    /**
     * getOptionalEquipDisplay reads this array's length without a null check, so it must be set
     * before that method is called.
     */
    private String mOptionalEquip[];
    /**
     * The title flags and their dates are set separately; nothing here ties mTitleReceived to
     * mTitleReceivedDate or mTitleSent to mTitleSentDate.
     */
    private boolean mTitledUnit;
	private boolean mTitleReceived;
	private Date mTitleReceivedDate;
	private boolean mTitleSent;
	private Date mTitleSentDate;
	private String mTitleInfo;
	private String mGVWR;
	
	public String getGVWR() {
		return mGVWR;
	}
	
	public void setGVWR(String gvwr) {
		mGVWR = gvwr;
	}
	
	public int getId() {
		return mId;
	}
	public String getIdNum() {
		return mIdNum;
	}
	public String getYear() {
		return mYear;
	}
	public String getManufacturer() {
		return mManufacturer;
	}
	public String getModel() {
		return mModel;
	}
	public String getVIN() {
		return mVIN;
	}
	public String getSerialNumber() {
		return mSerialNumber;
	}
	public String getOdometer() {
		return mOdometer;
	}
	public String getOdometerUnits() {
		return mOdometerUnits;
	}
	public String getOdometer2() {
		return mOdometer2;
	}

	public void setOdometer2(String odometer2) {
		this.mOdometer2 = odometer2;
	}

	public String getOdometer2Units() {
		return mOdometer2Units;
	}

	public void setOdometer2Units(String odometer2Units) {
		this.mOdometer2Units = odometer2Units;
	}

	public String getOdometer3() {
		return mOdometer3;
	}

	public void setOdometer3(String odometer3) {
		this.mOdometer3 = odometer3;
	}

	public String getOdometer3Units() {
		return mOdometer3Units;
	}

	public void setOdometer3Units(String odometer3Units) {
		this.mOdometer3Units = odometer3Units;
	}

	public String getOdometer4() {
		return mOdometer4;
	}

	public void setOdometer4(String odometer4) {
		this.mOdometer4 = odometer4;
	}

	public String getOdometer4Units() {
		return mOdometer4Units;
	}

	public void setOdometer4Units(String odometer4Units) {
		this.mOdometer4Units = odometer4Units;
	}

	public String getOdometer5() {
		return mOdometer5;
	}

	public void setOdometer5(String odometer5) {
		this.mOdometer5 = odometer5;
	}

	public String getOdometer5Units() {
		return mOdometer5Units;
	}

	public void setOdometer5Units(String odometer5Units) {
		this.mOdometer5Units = odometer5Units;
	}

	public String getOdometer6() {
		return mOdometer6;
	}

	public void setOdometer6(String odometer6) {
		this.mOdometer6 = odometer6;
	}

	public String getOdometer6Units() {
		return mOdometer6Units;
	}

	public void setOdometer6Units(String odometer6Units) {
		this.mOdometer6Units = odometer6Units;
	}

	public String getMilesStatus() {
		return mMilesStatus;
	}
	public String getColor() {
		return mColor;
	}
	public String getEngine() {
		return mEngine;
	}
	public String getFuelType() {
		return mFuelType;
	}
	public String getCylinders() {
		return mCylinders;
	}
	public String getBodyStyle() {
		return mBodyStyle;
	}
	public String getStatus() {
		return mStatus;
	}
	public String getNotes() {
		return mNotes;
	}
	public String getSpecialAnnouncements() {
		return mSpecialAnnouncements;
	}
	/**
	 * Returns the stored array itself, so changes a caller makes to its entries show up in this
	 * lot and in getOptionalEquipDisplay.
	 */
	public String[] getOptionalEquip() {
		return mOptionalEquip;
	}
	public void setId(int id) {
		mId = id;
	}
	public void setIdNum(String idNum) {
		mIdNum = idNum;
	}
	public void setYear(String year) {
		mYear = year;
	}
	public void setManufacturer(String manufacturer) {
		mManufacturer = manufacturer;
	}
	public void setModel(String model) {
		mModel = model;
	}
	public void setVIN(String vin) {
		mVIN = vin;
	}
	public void setSerialNumber(String serialNumber) {
		mSerialNumber = serialNumber;
	}
	public void setOdometer(String odometer) {
		mOdometer = odometer;
	}
	public void setOdometerUnits(String odometerUnits) {
		mOdometerUnits = odometerUnits;
	}
	public void setMilesStatus(String milesStatus) {
		mMilesStatus = milesStatus;
	}
	public void setColor(String color) {
		mColor = color;
	}
	public void setEngine(String engine) {
		mEngine = engine;
	}
	public void setFuelType(String fuelType) {
		mFuelType = fuelType;
	}
	public void setCylinders(String cylinders) {
		mCylinders = cylinders;
	}
	public void setBodyStyle(String bodyStyle) {
		mBodyStyle = bodyStyle;
	}
	public void setStatus(String status) {
		mStatus = status;
	}
	public void setNotes(String notes) {
		mNotes = notes;
	}
	public void setSpecialAnnouncements(String specialAnnouncements) {
		mSpecialAnnouncements = specialAnnouncements;
	}
	/**
	 * Stores the caller's array reference as is; passing null here makes a later
	 * getOptionalEquipDisplay call throw.
	 */
	public void setOptionalEquip(String[] optionalEquip) {
		mOptionalEquip = optionalEquip;
	}

    public String getUserDefined1() {
        return mUserDefined1;
    }

    public String getUserDefined2() {
        return mUserDefined2;
    }

    public String getUserDefined3() {
        return mUserDefined3;
    }

    public String getUserDefined4() {
        return mUserDefined4;
    }

    public String getUserDefined5() {
        return mUserDefined5;
    }

    public String getUserDefined6() {
        return mUserDefined6;
    }

    public void setUserDefined1(String userDefined1) {
        this.mUserDefined1 = userDefined1;
    }

    public void setUserDefined2(String userDefined2) {
        this.mUserDefined2 = userDefined2;
    }

    public void setUserDefined3(String userDefined3) {
        this.mUserDefined3 = userDefined3;
    }

    public void setUserDefined4(String userDefined4) {
        this.mUserDefined4 = userDefined4;
    }

    public void setUserDefined5(String userDefined5) {
        this.mUserDefined5 = userDefined5;
    }

    public void setUserDefined6(String userDefined6) {
        this.mUserDefined6 = userDefined6;
    }

    public boolean isTitledUnit() {
        return mTitledUnit;
    }

    public boolean isTitleReceived() {
        return mTitleReceived;
    }

    public Date getTitleReceivedDate() {
        return mTitleReceivedDate;
    }

    public boolean isTitleSent() {
        return mTitleSent;
    }

    public Date getTitleSentDate() {
        return mTitleSentDate;
    }

    public String getTitleInfo() {
        return mTitleInfo;
    }

    public void setTitledUnit(boolean titledUnit) {
        mTitledUnit = titledUnit;
    }

    public void setTitleReceived(boolean titleReceived) {
        mTitleReceived = titleReceived;
    }

    public void setTitleReceivedDate(Date titleReceivedDate) {
        mTitleReceivedDate = titleReceivedDate;
    }

    public void setTitleSent(boolean titleSent) {
        mTitleSent = titleSent;
    }

    public void setTitleSentDate(Date titleSentDate) {
        mTitleSentDate = titleSentDate;
    }

    public void setTitleInfo(String titleInfo) {
        mTitleInfo = titleInfo;
    }
    
    /**
     * Puts the separator between entries but not after the last one: ["A/C", "Tow"] with ", "
     * gives "A/C, Tow", a one-entry array gives just that entry, and an empty array gives "". A
     * null entry is appended as the text "null".
     */
    public String getOptionalEquipDisplay(String separator) {
    	StringBuffer sb = new StringBuffer();
    	for (int i = 0; i < mOptionalEquip.length; i ++) {
    		sb.append(mOptionalEquip[i]);
    		// Skipping the separator only at the last index keeps the output free of a trailing
    		// separator.
    		if (i != mOptionalEquip.length - 1) {
    			sb.append(separator);
    		}
    	}
    	return sb.toString();
    } 
    /**
     * Builds one entry per odometer slot that passes the empty(nullIfBlank(...)) check, in slot
     * order, and joins them with concatenate.
     */
    public String getOdometerDisplay(String separator) {
    	List<String> odometers = new ArrayList<>();
    	// Units are appended after a single space only when they also pass the check: reading
    	// "123456" with units "mi" gives "123456 mi", and with blank units it gives "123456".
    	// Units without a reading are dropped along with the whole slot.
    	if (!empty(nullIfBlank(mOdometer))) {
    		String odometer = mOdometer;
    		if (!empty(nullIfBlank(mOdometerUnits))) { 
    			odometer += " " + mOdometerUnits;
    		}
    		odometers.add(odometer);
    	}
    	// Slots 2 to 6 repeat the slot-1 pattern. A skipped slot leaves no placeholder, so
    	// readings in slots 1 and 3 produce a two-entry list.
    	if (!empty(nullIfBlank(mOdometer2))) {
    		String odometer = mOdometer2;
    		if (!empty(nullIfBlank(mOdometer2Units))) { 
    			odometer += " " + mOdometer2Units;
    		}
    		odometers.add(odometer);
    	}	    	
    	if (!empty(nullIfBlank(mOdometer3))) {
    		String odometer = mOdometer3;
    		if (!empty(nullIfBlank(mOdometer3Units))) { 
    			odometer += " " + mOdometer3Units;
    		}
    		odometers.add(odometer);
    	}	    	
    	if (!empty(nullIfBlank(mOdometer4))) {
    		String odometer = mOdometer4;
    		if (!empty(nullIfBlank(mOdometer4Units))) { 
    			odometer += " " + mOdometer4Units;
    		}
    		odometers.add(odometer);
    	}	    	
    	if (!empty(nullIfBlank(mOdometer5))) {
    		String odometer = mOdometer5;
    		if (!empty(nullIfBlank(mOdometer5Units))) { 
    			odometer += " " + mOdometer5Units;
    		}
    		odometers.add(odometer);
    	}	    	
    	if (!empty(nullIfBlank(mOdometer6))) {
    		String odometer = mOdometer6;
    		if (!empty(nullIfBlank(mOdometer6Units))) { 
    			odometer += " " + mOdometer6Units;
    		}
    		odometers.add(odometer);
    	}	
    	// The separator given to this method is passed straight to concatenate, so both display
    	// methods join with the caller's separator.
    	return concatenate(odometers, separator);
    }
    	    	
}
