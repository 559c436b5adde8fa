/*
 * Holds one real-estate lot's address, listing agent, building facts, tax and assessment figures,
 * and open-house and disclaimer text as independent fields with plain accessors. Numeric fields
 * start at Java's default of 0 when never set, so a zero year, room count or tax amount cannot be
 * told apart from a missing one. The only derived value is getGeocodingLocation, which builds one
 * location string from the most detailed address pieces that are non-null, or returns null when
 * none fit.
 */
package garlavan.shared.model;

public class LotRealEstate {
	private int mId;
	private String mStreet;
	private String mStreet2;
	private String mCity;
	private String mState;
	private String mZip;
	private String mCounty;
	private String mCountry;
	private String mMunicipality;
	private String mRegion;
	private String mContactAgent;
	private String mAgentName;
	private String mAgentCompany;
	private String mAgentAddress;
	private String mAgentCityStateZip;
	private String mAgentPhone;
	private String mAgentEmail;
	private int mRooms;
	private int mBedrooms;
	/**
	 * Baths, square footage, lot size, taxes and assessed value are doubles and so can hold
	 * fractions, while rooms, bedrooms and the year fields are ints.
	 */
	private double mBaths;
	private double mSquareFootage;
	private String mBuildingStyle;
	private String mHouseStyle;
	private int mYearBuilt;
	private double mLotSize;
	/**
	 * This field is public, so callers can read and write it directly as well as through
	 * getLotSizeUnits and setLotSizeUnits.
	 */
	public String mLotSizeUnits;
	private double mTaxes;
	private int mTaxYear;
	private double mAssessedValue;
	private int mAssessedYear;
	private String mOpenHouse;
	private String mDisclamer;

	public String getAgentAddress() {
		return mAgentAddress;
	}

	public void setAgentAddress(String mAgentAddress) {
		this.mAgentAddress = mAgentAddress;
	}

	public String getAgentCityStateZip() {
		return mAgentCityStateZip;
	}

	public void setAgentCityStateZip(String mAgentCityStateZip) {
		this.mAgentCityStateZip = mAgentCityStateZip;
	}

	public String getAgentCompany() {
		return mAgentCompany;
	}

	public void setAgentCompany(String mAgentCompany) {
		this.mAgentCompany = mAgentCompany;
	}

	public String getAgentEmail() {
		return mAgentEmail;
	}

	public void setAgentEmail(String mAgentEmail) {
		this.mAgentEmail = mAgentEmail;
	}

	public String getAgentName() {
		return mAgentName;
	}

	public void setAgentName(String mAgentName) {
		this.mAgentName = mAgentName;
	}

	public String getAgentPhone() {
		return mAgentPhone;
	}

	public void setAgentPhone(String mAgentPhone) {
		this.mAgentPhone = mAgentPhone;
	}


	public String getDisclamer() {
		return mDisclamer;
	}

	public void setDisclamer(String mDisclamer) {
		this.mDisclamer = mDisclamer;
	}

	public String getOpenHouse() {
		return mOpenHouse;
	}

	public void setOpenHouse(String mOpenHouse) {
		this.mOpenHouse = mOpenHouse;
	}

	public double getAssessedValue() {
		return mAssessedValue;
	}

	public void setAssessedValue(double mAssessedValue) {
		this.mAssessedValue = mAssessedValue;
	}

	public int getAssessedYear() {
		return mAssessedYear;
	}

	public void setAssessedYear(int mAssessedYear) {
		this.mAssessedYear = mAssessedYear;
	}

	public double getBaths() {
		return mBaths;
	}

	public void setBaths(double mBaths) {
		this.mBaths = mBaths;
	}

	public int getBedrooms() {
		return mBedrooms;
	}

	public void setBedrooms(int mBedrooms) {
		this.mBedrooms = mBedrooms;
	}

	public String getBuildingStyle() {
		return mBuildingStyle;
	}

	public void setBuildingStyle(String mBuildingStyle) {
		this.mBuildingStyle = mBuildingStyle;
	}

	public String getCity() {
		return mCity;
	}

	public void setCity(String mCity) {
		this.mCity = mCity;
	}

	public String getContactAgent() {
		return mContactAgent;
	}

	public void setContactAgent(String mContactAgent) {
		this.mContactAgent = mContactAgent;
	}

	public String getCounty() {
		return mCounty;
	}

	public void setCounty(String mCounty) {
		this.mCounty = mCounty;
	}

	public String getCountry() {
		return mCountry;
	}

	public void setCountry(String mCountry) {
		this.mCountry = mCountry;
	}

	public String getHouseStyle() {
		return mHouseStyle;
	}

	public void setHouseStyle(String mHouseStyle) {
		this.mHouseStyle = mHouseStyle;
	}

	public int getId() {
		return mId;
	}

	public void setId(int mId) {
		this.mId = mId;
	}

	public double getLotSize() {
		return mLotSize;
	}

	public void setLotSize(double mLotSize) {
		this.mLotSize = mLotSize;
	}

	public String getMunicipality() {
		return mMunicipality;
	}

	public void setMunicipality(String mMunicipality) {
		this.mMunicipality = mMunicipality;
	}

	public int getRooms() {
		return mRooms;
	}

	public void setRooms(int mRooms) {
		this.mRooms = mRooms;
	}

	public double getSquareFootage() {
		return mSquareFootage;
	}

	public void setSquareFootage(double mSquareFootage) {
		this.mSquareFootage = mSquareFootage;
	}

	public String getState() {
		return mState;
	}

	public void setState(String mState) {
		this.mState = mState;
	}

	public String getStreet() {
		return mStreet;
	}

	public void setStreet(String mStreet) {
		this.mStreet = mStreet;
	}

	public String getStreet2() {
		return mStreet2;
	}

	public void setStreet2(String mStreet2) {
		this.mStreet2 = mStreet2;
	}

	public double getTaxes() {
		return mTaxes;
	}

	public void setTaxes(double mTaxes) {
		this.mTaxes = mTaxes;
	}

	public int getYearBuilt() {
		return mYearBuilt;
	}

	public void setYearBuilt(int mYearBuilt) {
		this.mYearBuilt = mYearBuilt;
	}

	public String getZip() {
		return mZip;
	}

	public void setZip(String mZip) {
		this.mZip = mZip;
	}

	public int getTaxYear() {
		return mTaxYear;
	}

	public void setTaxYear(int mTaxYear) {
		this.mTaxYear = mTaxYear;
	}

	public String getLotSizeUnits() {
		return mLotSizeUnits;
	}

	public void setLotSizeUnits(String mLotSizeUnits) {
		this.mLotSizeUnits = mLotSizeUnits;
	}

	public String getRegion() {
		return mRegion;
	}

	public void setRegion(String region) {
		this.mRegion = region;
	}

	/**
	 * Tries four forms, from most to least detailed. With street S, city C, state ST and zip Z it
	 * gives "S, C ST, Z"; adding a street2 S2 gives "S, S2, C ST, Z"; without a zip the trailing
	 * ", Z" is left off.
	 */
	public String getGeocodingLocation() {
		StringBuilder location = new StringBuilder();
		// The full form needs street, city and state all to be non-null. Only null is tested, so
		// an empty string passes and is appended as is.
		if (mStreet != null && mCity != null && mState != null) {
			location.append(mStreet).append(", ").append(mStreet2 != null ? mStreet2 + ", " : "").append(mCity).append(" ").append(mState);
			if (mZip != null) {
				location.append(", ").append(mZip);
			}
		} else if (mCity != null && mState != null) {
			location.append(mCity).append(" ").append(mState);
			if (mZip != null) {
				location.append(", ").append(mZip);
			}
		} else if (mState != null) {
			location.append(mState);
			if (mZip != null) {
				location.append(", ").append(mZip);
			}
		} else if (mZip != null) {
			location.append(mZip);
		}
		// Returns null rather than an empty string when nothing was appended, which happens only
		// when both state and zip are null.
		return location.length() > 0 ? location.toString() : null;
	}


}
