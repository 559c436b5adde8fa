/*
 * Holds the filters for a lot search as a mutable bean, layered on the auction filters inherited
 * from SearchAuctionsCriteria. Each field is set on its own through its setter; unset fields keep
 * Java defaults (0, false or null), and nothing here validates or cross-checks values. Arrays,
 * lists and sets are stored by reference, so changing one after setting it also changes the
 * criteria. The four isKeywordSearchBy methods derive flags from the keyword field set, and each
 * returns false when that set is null.
 */
package garlavan.shared.model.search;

import java.sql.Date;
import java.util.List;
import java.util.Set;

public class SearchLotsCriteria extends SearchAuctionsCriteria {

    private int mAuctionId;
    private int mRingAuctionId;
    private int mItemId;
    /**
     * Holds several item ids alongside the single mItemId; the two are stored independently and
     * neither setter touches the other.
     */
    private int[] mItemIds;
    private String mLotId;
    private String mControlNumber;
    private String mExternalId;
    
    /**
     * Bounds of a lot id range, kept as strings; no ordering between from and to is checked here.
     */
    private String mLotIdFrom;
    private String mLotIdTo;
    
    /**
     * Two independent flags beside the single date and the from/to pair; the setters never clear
     * one another, so which date fields apply is left to the code reading them.
     */
    private boolean mAuctionDateEqual;
    private boolean mAuctionDateInRange;
    private Date mAuctionDate;
    private Date mFromDate;
    private Date mToDate;
    private String mAuctionType;
    /**
     * Include and exclude lists for types and statuses; each setter stores the given array itself,
     * not a copy.
     */
    private String[] mAuctionTypes;
    private String[] mNotAuctionTypes;
    private String[] mAuctionOnlyTypes;
    private String[] mItemOnlyTypes;
    private String[] mAuctionStatus;
    private String[] mItemStatus;
    /**
     * Only a single excluded item status is held, unlike the include array mItemStatus.
     */
    private String mNotItemStatus;
    
    private String mRealEstateType;
    
    /**
     * Kept as a String rather than a boolean, so null, empty and any other text all stay distinct.
     */
    private String mFixedPriceSale;
    
    /*
     * For searching auction fields
     */
    private String mCity;
    private String mState;
    private String mZip;
    
    // These are for real estate specific searches:
    private String mRECity;
    private String mREState;
    private String mREZip;
    
    /**
     * Numeric real-estate filters default to 0 until set; mSquareFootage is a double, so
     * fractional areas pass through unchanged.
     */
    private int mBedrooms;
    private int mBathrooms;
    private double mSquareFootage;
    
    /**
     * Set separately from the mRE fields; filling those fields does not change this flag.
     */
    private boolean mRESearch;
    
    private String mKeyword;
    /**
     * Names of the fields the keyword applies to; the isKeywordSearchBy methods below test it for
     * four exact, case-sensitive names.
     */
    private Set<String> mKeywordFields;
    private String mCategoryName;
    
    private String mREBuildingStyle;
    private String mREHouseStyle;
    
    private int mAuctioneerId;
    
    private String mTrackingUsername;
    
    /**
     * A search point and radius: mDistance is a whole number and mDistanceKm marks it as
     * kilometres; no unit conversion happens in this class.
     */
    private double mLat;
    private double mLng;
    private int mDistance;
    private boolean mDistanceKm;
    
    private boolean mFeaturedOnly;
    private boolean mSilentOpenOnly;
    
    /**
     * One of the {@link HighBidderChoice} string values.
     */
    private String mHighBidderChoice;
    
    /**
     * Expected values for mHighBidderChoice; they are plain String constants, so the setter
     * accepts any other text as well.
     */
    public interface HighBidderChoice {
    	String TRACKING ="tracking";
    	String WINNING = "winning";
    	String LOSING = "losing";
    	String WON = "won";
    	String LOST = "lost";
    }
    
    private boolean mApprovedLotsOnly;
    private int mBidderId;
    private String mMemberLogin;
    
    private boolean mSinglePropertyRealEstate;
    
    private String mAuctionCompany;
    /**
     * Companies to include and to exclude, kept as lists alongside the single mAuctionCompany;
     * each setter stores the given list by reference.
     */
    private List<String> mAuctionCompanies;
    private List<String> mNotAuctionCompanies;
    
    private String mSellerId;
    private boolean mMarketplace;
    
    /* 
     * For auto filters
     */
    private String mAutoYear;
    private String mAutoManufacturer;
    private String mAutoModel;
    
    /* 
     * For ReceivedStatus Filter 
     */
    private String mReceivedStatus;
    
    public String getReceivedStatus() {
		return mReceivedStatus;
	}

	/**
	 * The parameter shares the field's name, so the this. prefix is what makes the assignment
	 * reach the field instead of the parameter.
	 */
	public void setReceivedStatus(String mReceivedStatus) {
		this.mReceivedStatus = mReceivedStatus;
	}

	public boolean isMarketplace() {
        return mMarketplace;
    }

    public void setMarketplace(boolean marketplace) {
        mMarketplace = marketplace;
    }

    public String getSellerId() {
        return mSellerId;
    }

    public void setSellerId(String sellerId) {
        mSellerId = sellerId;
    }

    public String getAuctionCompany() {
        return mAuctionCompany;
    }

    public void setAuctionCompany(String company) {
        mAuctionCompany = company;
    }
    
    public List<String> getAuctionCompanies() {
		return mAuctionCompanies;
	}

	public void setAuctionCompanies(List<String> auctionCompanies) {
		this.mAuctionCompanies = auctionCompanies;
	}
	
    public List<String> getNotAuctionCompanies() {
        return mNotAuctionCompanies;
    }

    /**
     * Despite the parameter name, this sets the excluded-company list, not mAuctionCompanies.
     */
    public void setNotAuctionCompanies(List<String> auctionCompanies) {
        this.mNotAuctionCompanies = auctionCompanies;
    }

    public String[] getNotAuctionTypes() {
        return mNotAuctionTypes;
    }

    public void setNotAuctionTypes(String[] notAuctionTypes) {
        this.mNotAuctionTypes = notAuctionTypes;
    }

    public String[] getAuctionOnlyTypes() {
        return mAuctionOnlyTypes;
    }
    
    public String[] getItemOnlyTypes() {
        return mItemOnlyTypes;
    }
    
    public void setAuctionOnlyTypes(String[] types) {
        this.mAuctionOnlyTypes = types;
    }
    
    public void setItemOnlyTypes(String[] types) {
        this.mItemOnlyTypes = types;
    }
    
    public boolean isSinglePropertyRealEstate(){
    	return mSinglePropertyRealEstate;
    }
    
    public void setSinglePropertyRealEstate(boolean singlePropertyRealEstate){
    	mSinglePropertyRealEstate = singlePropertyRealEstate;
    }

    public String getMemberLogin() {
		return mMemberLogin;
	}

	public void setMemberLogin(String memberLogin) {
		this.mMemberLogin = memberLogin;
	}

	public int getBidderId() {
        return mBidderId;
    }

    public void setBidderId(int bidderId) {
        mBidderId = bidderId;
    }

    public boolean isApprovedLotsOnly() {
		return mApprovedLotsOnly;
	}

	public void setApprovedLotsOnly(boolean approvedLotsOnly) {
		this.mApprovedLotsOnly = approvedLotsOnly;
	}

	public String getHighBidderChoice() {
		return mHighBidderChoice;
	}

	/**
	 * Stores the value unchecked; HighBidderChoice lists the strings it is meant to hold.
	 */
	public void setHighBidderChoice(String highBidderChoice) {
		this.mHighBidderChoice = highBidderChoice;
	}

	public boolean isFeaturedOnly() {
		return mFeaturedOnly;
	}

	public void setFeaturedOnly(boolean featuredOnly) {
		this.mFeaturedOnly = featuredOnly;
	}

	public boolean isSilentOpenOnly() {
		return mSilentOpenOnly;
	}

	public void setSilentOpenOnly(boolean silentOpenOnly) {
		this.mSilentOpenOnly = silentOpenOnly;
	}

	public double getLat() {
		return mLat;
	}

	public void setLat(double lat) {
		this.mLat = lat;
	}

	public double getLng() {
		return mLng;
	}

	public void setLng(double lng) {
		this.mLng = lng;
	}

	public int getDistance() {
		return mDistance;
	}

	public void setDistance(int distance) {
		this.mDistance = distance;
	}

	public boolean isDistanceKm() {
		return mDistanceKm;
	}

	public void setDistanceKm(boolean distanceKm) {
		this.mDistanceKm = distanceKm;
	}

	public String getTrackingUsername() {
		return mTrackingUsername;
	}

	public void setTrackingUsername(String trackingUsername) {
		this.mTrackingUsername = trackingUsername;
	}

	public int getAuctionId() {
		return mAuctionId;
	}

	public void setAuctionId(int auctionId) {
		this.mAuctionId = auctionId;
	}

	public int getRingAuctionId() {
		return mRingAuctionId;
	}

	public void setRingAuctionId(int ringAuctionId) {
		this.mRingAuctionId = ringAuctionId;
	}

	public int getItemId() {
        return mItemId;
    }

    public void setItemId(int itemId) {
        mItemId = itemId;
    }
    
    public int[] getItemIds() {
        return mItemIds;
    }

    public void setItemIds(int[] itemIds) {
        mItemIds = itemIds;
    }

    public String getLotId() {
		return mLotId;
	}

	public void setLotId(String lotId) {
		this.mLotId = lotId;
	}

	public String getControlNumber() {
		return mControlNumber;
	}

	public void setControlNumber(String controlNumber) {
		this.mControlNumber = controlNumber;
	}

	public String getExternalId() {
		return mExternalId;
	}

	public void setExternalId(String externalId) {
		this.mExternalId = externalId;
	}

	public String getLotIdFrom() {
		return mLotIdFrom;
	}

	public void setLotIdFrom(String lotIdFrom) {
		this.mLotIdFrom = lotIdFrom;
	}
    
	public String getLotIdTo() {
		return mLotIdTo;
	}

	public void setLotIdTo(String lotIdTo) {
		this.mLotIdTo = lotIdTo;
	}

	public int getAuctioneerId() {
        return mAuctioneerId;
    }

    public void setAuctioneerId(int auctioneerId) {
        mAuctioneerId = auctioneerId;
    }
    
    public String getREBuildingStyle() {
        return mREBuildingStyle;
    }

    public void setREBuildingStyle(String buildingStyle) {
        mREBuildingStyle = buildingStyle;
    }
    
    public String getREHouseStyle() {
        return mREHouseStyle;
    }

    public void setREHouseStyle(String houseStyle) {
        mREHouseStyle = houseStyle;
    }

    public Date getAuctionDate() {
        return mAuctionDate;
    }
    
    public boolean isAuctionDateEqual() {
        return mAuctionDateEqual;
    }
    
    public boolean isAuctionDateInRange() {
        return mAuctionDateInRange;
    }
    
    public String getAuctionType() {
        return mAuctionType;
    }
    
    public String[] getAuctionTypes() {
        return mAuctionTypes;
    }
    
    public String getCity() {
        return mCity;
    }
    
    public Date getFromDate() {
        return mFromDate;
    }
    
    public String getKeyword() {
        return mKeyword;
    }
        
    public Set<String> getKeywordFields() {
        return mKeywordFields;
    }
    
    public String getRealEstateType() {
        return mRealEstateType;
    }
    
    public String getState() {
        return mState;
    }
    
    public Date getToDate() {
        return mToDate;
    }
    
    
    public String getZip() {
        return mZip;
    }
    
    public void setAuctionDate(Date auctionDate) {
        mAuctionDate = auctionDate;
    }
    
    public void setAuctionDateEqual(boolean auctionDateEqual) {
        mAuctionDateEqual = auctionDateEqual;
    }
    
    public void setAuctionDateInRange(boolean auctionDateInRange) {
        mAuctionDateInRange = auctionDateInRange;
    }
    
    public void setAuctionType(String auctionType) {
        mAuctionType = auctionType;
    }
    
    public void setAuctionTypes(String[] auctionTypes) {
        mAuctionTypes = auctionTypes;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public void setFromDate(Date fromDate) {
        mFromDate = fromDate;
    }

    public void setKeyword(String keyword) {
        mKeyword = keyword;
    }
    
    /**
     * The set is kept by reference, so adding or removing names afterwards changes what the
     * isKeywordSearchBy methods return.
     */
    public void setKeywordFields(Set<String> keywordFields) {
    	mKeywordFields = keywordFields;
	}
    
    public void setRealEstateType(String realEstateType) {
        mRealEstateType = realEstateType;
    }

    public void setState(String state) {
        mState = state;
    }

    public void setToDate(Date toDate) {
        mToDate = toDate;
    }

    public void setZip(String zip) {
        mZip = zip;
    }

    public String[] getAuctionStatus() {
        return mAuctionStatus;
    }
    
    public void setAuctionStatus(String[] auctionStatus) {
        mAuctionStatus = auctionStatus;
    }

    public String[] getItemStatus() {
        return mItemStatus;
    }

    public void setItemStatus(String[] itemStatus) {
        mItemStatus = itemStatus;
    }

    public String getNotItemStatus() {
        return mNotItemStatus;
    }
    
    /**
     * Takes one status string even though the matching include filter is an array.
     */
    public void setNotItemStatus(String itemStatus) {
        mNotItemStatus = itemStatus;
    }

    public String getFixedPriceSale() {
        return mFixedPriceSale;
    }
    
    public void setFixedPriceSale(String fixedPriceSale) {
        mFixedPriceSale = fixedPriceSale;
    }
    
    public String getCategoryName() {
        return mCategoryName;
    }
    
    public void setCategoryName(String categoryName) {
        mCategoryName = categoryName;
    }
    
    //NOTE:  These are REAL estate specific search options.
    public String getRECity() {
        return mRECity;
    }
    
    public void setRECity(String city) {
        mRECity = city;
    }
    
    public String getREState() {
        return mREState;
    }
    
    public void setREState(String state) {
        mREState = state;
    }
    
    public String getREZip() {
        return mREZip;
    }
    
    public void setREZip(String zip) {
        mREZip = zip;
    }
    
    public int getBathrooms() {
        return mBathrooms;
    }
    
    public void setBathrooms(int bathrooms) {
        mBathrooms = bathrooms;
    }
    
    public int getBedrooms() {
        return mBedrooms;
    }
    
    public void setBedrooms(int bedrooms) {
        mBedrooms = bedrooms;
    }
    
    public double getSquareFootage() {
        return mSquareFootage;
    }
    
    public void setSquareFootage(double squareFootage) {
        mSquareFootage = squareFootage;
    }
    
    public boolean isRESearch() {
        return mRESearch;
    }

    /**
     * The parameter is named search but sets the real-estate search flag.
     */
    public void setRESearch(boolean search) {
        mRESearch = search;
    }    
    
    public String getAutoManufacturer() {
        return mAutoManufacturer;
    }
    
    public void setAutoManufacturer(String autoManufacturer) {
        mAutoManufacturer = autoManufacturer;
    }
    
    public String getAutoModel() {
        return mAutoModel;
    }
    
    public void setAutoModel(String autoModel) {
        mAutoModel = autoModel;
    }
    
    public String getAutoYear() {
        return mAutoYear;
    }
    
    public void setAutoYear(String autoYear) {
        mAutoYear = autoYear;
    }

	/**
	 * Example: with keyword fields {"controlNumber", "RECity"} this returns true,
	 * isKeywordSearchByRECity also returns true, and the two auto checks return false; with a null
	 * set all four return false.
	 */
	public boolean isKeywordSearchByControlNumber() {
		// The null check must come first because mKeywordFields has no default set, and calling
		// contains on null would throw NullPointerException.
		if (mKeywordFields == null) {
			return false;
		}
		
		return mKeywordFields.contains("controlNumber");
	}

	/**
	 * Same pattern with the exact name autoIdNum; under an equals-based set such as HashSet a
	 * differently cased entry like autoidnum does not match.
	 */
	public boolean isKeywordSearchByAutoIdNum() {
		if (mKeywordFields == null) {
			return false;
		}
		
		return mKeywordFields.contains("autoIdNum");
	}

	/**
	 * Tests for RECity, the real-estate city field name, with the same null guard.
	 */
	public boolean isKeywordSearchByRECity() {
		if (mKeywordFields == null) {
			return false;
		}
		
		return mKeywordFields.contains("RECity");
	}

	/**
	 * Same null guard and exact-name test, here for autoUserDefined4.
	 */
	public boolean isKeywordSearchByAutoUserDefined4() {
		if (mKeywordFields == null) {
			return false;
		}
		
		return mKeywordFields.contains("autoUserDefined4");
	}
    
}
