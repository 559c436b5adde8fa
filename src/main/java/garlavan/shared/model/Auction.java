/*
 * Holds the settings of one auction as a serializable bean: location, status, schedule, bidding
 * and registration options, deposit rules, email template names, links to a master auction and the
 * child collections. Most fields are read and written through a plain getter and setter pair,
 * while a few methods derive values from several fields, such as the deposit amount, the effective
 * start date-time, the geocoding query text and which auction id holds inventory or registration
 * data. The category map must be filled through setCategories before processCategories copies
 * category names onto lots. processStatus and getSinglePropertyLot likewise push this auction's
 * fields onto Lot objects. Status checks compare the stored text case-insensitively against the
 * STATUS_ constants.
 */
package garlavan.shared.model;

import java.io.Serializable;
import java.sql.Time;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import model.util.TimeZoneUtils;

/**
 * Serializable, so every non-static field travels with an instance, including the raw collections
 * and lists; their elements must also be serializable or writing the object throws
 * NotSerializableException.
 */
public class Auction implements Serializable {
   // Constants
   public static final transient String STATUS_LIVE        = "live";
   /**
    * Together with STATUS_LIVE above, these are the lower-case status codes that isLive,
    * isOffline, isCancelled, isPostponed and isSold compare against with equalsIgnoreCase, so
    * stored text in any letter case still matches.
    */
   public static final transient String STATUS_OFFLINE     = "offline";
   public static final transient String STATUS_SOLD        = "sold";
   public static final transient String STATUS_TBD         = "tbd";
   public static final transient String STATUS_CANCELLED   = "cancelled";
   public static final transient String STATUS_POSTPONED   = "postponed";
   public static final transient String STATUS_RESCHEDULED = "rescheduled";
   public static final transient String STATUS_NOTSOLD     = "notsold";

   public static final transient String REAL_ESTATE = "Real Estate";
   public static final transient String INDUSTRIAL_COMMERCIAL = "Industrial/Commercial";
   public static final transient String CONSUMER = "Consumer";

   // Helper interface
   public interface CreditCardFunction {
      /**
       * Codes for the registration-deposit card function. isChargeDeposit treats NO_CHARGE as the
       * only value that suppresses a charge, so any other string, and also null, lets a charge go
       * ahead.
       */
      String NO_CHARGE         = "none";
      String CHARGE            = "charge";
      String HOLD              = "hold";
      String HOLD_AND_RELEASE  = "holdrelease";
      String EMAIL             = "email";
      String APPROVE_ALL       = "approve";
   }

   public interface AbsenteeBidCurrencyOption {
      /**
       * Interface members are implicitly public static final, so these act as plain String
       * constants; setAbsenteeBidCurrencyOption stores any string without checking it against
       * them.
       */
      String BIDDER  = "bidder";
      String AUCTION = "auction";
      String CHOICE  = "choice";
   }

   public interface AppletBidderDisplayOption {
      /**
       * Plain String constants like those above; setAppletBidderDisplayOption accepts any text, so
       * nothing here restricts the field to these three values.
       */
      String USERNAME      = "username";
      String BIDDER_NUMBER = "number";
      String NONE          = "none";
   }

   /**
    * True only when both the fixed-price-sale flag and the pre-auction-offers flag are set; either
    * flag alone yields false.
    */
   public boolean isMarketplace() {
      return isFixedPriceSale() && isAcceptPreAuctionOffers();
   }

   // Fields
	private String mAddress;
   private String mAddressCity;
   private String mAddressCountry;
   private String mAddressCounty;
   private String mAddressState;
   private String mAddressStreet;
   private String mAddressZip;
   private boolean mAllowGuests;
   /**
    * Free-form status text. The is-status checks tolerate null and any letter case, but
    * getAuctionStatus calls toLowerCase on it and so needs it to be non-null.
    */
   private String mAuctionStatus;
   private String mAuctionStatusCustom;
   private String mAuctionCompanyCode;
   private String mAuctionCompany;
   private String mCurrencyCode;
   private boolean mHasIntermediatePage;
   private boolean mDisableAbsenteeBidsOnApplet;
   private boolean mFeatured;
   private boolean mForeclosure;
   private String mLogo;
   private String mMediumLogo;
   private String mLargeLogo;
   private String mPhoto;
   private boolean mRealEstateSingleProperty;
   private String mContactAgent;
   private String mAuctionLocation;
   private String mDirectionsText;
   private String mBrokerParticipation;
   private String mVirtualTourLink;
   private String mPIPLink;
   private String mCircularLink;
   private String mLiveWebcastOtherLink;
   private boolean mAcceptPreAuctionOffers;
   private boolean mDisplayImageNames;
   private boolean mFixedPriceSale;
   /**
    * Zero or negative means no fixed price, as isHasFixedPrice reports; the default for an unset
    * double is 0.
    */
   private double mFixedPrice;
   private boolean mDisplaySalesData;
   private boolean mSilentOnlineProxyBidding;
   private String mSilentAuctionCategory;
   private String mSilentAuctionEvent;
   private String mSilentAuctionUrl;
   private boolean mAppletButtonAutoIncrementOff;
   private int mAppletBidButtonCount;
   private String mAppletBidderDisplayOption;
   private String mAbsenteeBidCurrencyOption;
   private String mBiddingEmailTemplate;
	/**
	 * Minimum deposit: calculateRegistrationDepositAmount returns the larger of this floor and the
	 * percentage-based amount.
	 */
	private double mRegistrationDepositAmount;
   /**
    * Applied as a plain multiplier on the requested credit, so 0.05 yields one twentieth of it
    * rather than five times it.
    */
   private double mRegistrationDepositPercent;
	private String mRegistrationDepositCurrency;
	private String mCCGateway;
	/**
	 * Compared by isChargeDeposit with CreditCardFunction.NO_CHARGE; the setter stores any text,
	 * null included.
	 */
	private String mRegistrationDepositCCFunction;
	private String mRegistrationDepositTransactionDescription;
	private boolean mAutoApproveChargedBidders;
	private String mInternetBidderStartingNumber;
   private String mDocumentDownloadNotifyEmail;
	/**
	 * Zero, the default, means no master auction; the data-id and ring methods only act on a
	 * positive value.
	 */
	private int mMasterAuctionId;
	private boolean mCombineDataInMaster;
	/**
	 * These two flags decide whether inventory and registration data are looked up under the
	 * master auction id instead of this auction's own id.
	 */
	private boolean mShareInventory;
	private boolean mShareRegistration;
	private boolean mRegistrationManuallyClosed;
	private boolean mCloseRegistrationWhenLive;
	private int mCloseRegistrationBeforeLive;
	private boolean mAbsenteeApprovedOnly;
	private boolean mShowAbsenteeBids;
	private boolean mAbsenteeBidFixedIncrements;
	private boolean mDoNotDisplayLotNumber;
	private boolean mDoNotSendOutbidEmail;

   /**
    * Key: Integer, category id
    * Value: Category instance
    */
	private Map mCategories = new HashMap();
	private List mSalesTaxList;
	/**
	 * Raw list with no element type; getBuyersPremium casts each element it reaches to
	 * BuyersPremium, while the sales tax list above is only stored and returned.
	 */
	private List mBuyersPremiumList;
   private List<AuctionCurrency> mAuctionCurrencies;
	/**
	 * Total lot count used by isAllLotsApproved and isAllLotsDeclined as the target for their
	 * sums.
	 */
	private int mLotsCount;
   /**
    * A positive value makes isRemotelyHosted return true; the default 0 reads as locally hosted.
    */
   private int mRemoteAuctionId;

	/**
	 * Explicit start instant. When null, getAuctionStartDateTime derives one from mDate and
	 * mStartTime, but isMultiDayAuction reads only this field and the end field.
	 */
	private java.util.Date mAuctionStartDateTime;
   private java.util.Date mAuctionEndDateTime;
	private int mSilentEndTimeExtension;

	// Geocoding
	private boolean mGeocoding;

	private boolean mShowMap;
	/**
	 * Coordinates stored as doubles; an exact 0 in either one makes isGeocoded return false.
	 */
	private double  mLat;
	private double  mLng;
	private String mGeocodingLocation;
	private String mGeocodedLocation;
	private boolean mGeocodingPending;

	// Collections
	private Collection mImages;
	private Collection mLinks;
	private Collection mDocuments;
	private boolean mAutoCutOffOverCreditBidders;
	private boolean mDontRequireRegistration;
	private boolean mRequireValidPaymentProfile;

	// NAA integration
	private boolean mNAAUpload;
	private String mNAAMemberId;
	private String mNAAUsername;
	private String mNAAPassword;
	private List mNAACategories;
	private String mNewMemberEmailTemplate;
	private String mLotApprovalEmailTemplate;
	private boolean mAuctionVisibleOnlyToRegistered;
	private boolean mInventoryVisibleOnlyToApproved;
	private boolean mAllowSellersToBid;
	private boolean mAllBidsAtMax;

	// On-location pending sales in on-line auction
	private boolean mSalesPending;
	/**
	 * Per-status lot counts set from outside; the approval checks compare their sums with
	 * mLotsCount and never update them.
	 */
	private int mSoldLotsCount;
	private int mPendingLotsCount;
	private int mDeclinedLotsCount;
	private int mPassedLotsCount;

	// Dynamic silent
	private boolean mDynamicSilentStart;
	private int mNumberOfSilentLotsLive;

	private boolean mRaceHorseAuction;
   private int mSilentDelay;
   
   /**
    * Ids of the auctions this one continues from or into; an unset link reads as 0.
    */
   private int mContinuedFromAuctionId;
   private int mContinuedToAuctionId;
   
   private String mContinuedFromStatus;
   private java.util.Date mContinuedFromStartDate;
   private java.util.Date mContinuedFromEndDate;

   private String mContinuedToStatus;
   private java.util.Date mContinuedToStartDate;
   private java.util.Date mContinuedToEndDate;

   private String mClient;
   private String mNotes;
   private boolean mHighlight;
   
   private boolean mReSaleAuction;
   
   private boolean mDisableBidEmailOnLive;
   private java.util.Date mSilentLotsStartAt;
   private java.util.Date mSilentLotsEndAt;
   
   private java.util.Date mRollingStockCutOffDate;
   private java.util.Date mStationaryStockCutOffDate;
   
   private java.util.Date mPreviewDateFrom;
   private java.util.Date mPreviewDateTo;
   
   private java.util.Date mOnSiteRegistrationOpenDate;
   
   private java.util.Date mItemRemovalDate;

	private int mId;
	private int mOwnerId;
	private String mTitle;
   private String mHtmlTitle;
   /**
    * Date part that getAuctionStartDateTime joins with mStartTime when no explicit start instant
    * is set.
    */
   private java.sql.Date mDate;
	private Time mStartTime;
	private Time mEndTime;
   private String mShortDescription;
	private String mDescription;
   private String mHtmlDescription;
   private String mSite;
	private String mTextAuctionId;
	private String mSalesTax;
	private String mEmail;
	private String mPhone;
	private String mDesc;
	private boolean mEnableAudio;
	private boolean mEnableVideo;
	private int mGuestsNumber;
	/**
	 * Zone name handed to TimeZoneUtils by isMultiDayAuction; the date parsing in
	 * getAuctionStartDateTime does not use it.
	 */
	private String mTimeZone;
	private boolean mUseCreditCard;
	private java.util.Date mLastUpdated;
	private String mTerms;
	/**
	 * An empty value reads back as null through getRegistrationEmailTemplate; the bidder-approved
	 * template below behaves the same way.
	 */
	private String mRegistrationEmailTemplate;
   private String mOutbidEmailTemplate;
   private String mBuyItNowEmailTemplate;
   private String mBidCancelledEmailTemplate;
   private String mBidderApprovedEmailTemplate;
   private String mWinningBidderEmailTemplate;
   private String mBidderDeclinedEmailTemplate;
   private String mInvoicePaidEmailTemplate;
   private String mCreditRequestApprovedEmailTemplate;
   private String mCreditRequestDeclinedEmailTemplate;
	
   private String mPreviews;
	private boolean mOnLocationBidding;
	private boolean mOnlineProxyBidding;
	private boolean mLiveWebcastBidding;
	private boolean mShowEstimates;
	private boolean mShowStartingBid;

	private String mAddressRegion;
	private String mPhone2;
	private String mFax;
	private String mProductKey;
	private String mType;
	private String mSubType;
	
	private String mDirectionsLink;

	private String mDepositRequiredEmailTemplate;

	private String mContactOfficeEmailTemplate;

	private String mExportDocsEmailTemplate;

	private String mOutstandingDebtEmailTemplate;

	private String mUnsignedContractEmailTemplate;

	private String mOfferSubmittedEmailTemplate;

	private String mOfferAcceptedEmailTemplate;

	private String mOfferDeclinedEmailTemplate;

	private String mSanctionedCountryEmailTemplate;

	private boolean mLiveInspection;

	
	public java.util.Date getItemRemovalDate() {
		return mItemRemovalDate;
	}

	public void setItemRemovalDate(java.util.Date itemRemovalDate) {
		this.mItemRemovalDate = itemRemovalDate;
	}

	public java.util.Date getOnSiteRegistrationOpenDate() {
		return mOnSiteRegistrationOpenDate;
	}

	public void setOnSiteRegistrationOpenDate(java.util.Date onSiteRegistrationOpenDate) {
		this.mOnSiteRegistrationOpenDate = onSiteRegistrationOpenDate;
	}

	public java.util.Date getPreviewDateFrom() {
		return mPreviewDateFrom;
	}

	public void setPreviewDateFrom(java.util.Date previewDateFrom) {
		this.mPreviewDateFrom = previewDateFrom;
	}

	public java.util.Date getPreviewDateTo() {
		return mPreviewDateTo;
	}

	public void setPreviewDateTo(java.util.Date previewDateTo) {
		this.mPreviewDateTo = previewDateTo;
	}

	public java.util.Date getRollingStockCutOffDate() {
		return mRollingStockCutOffDate;
	}

	public void setRollingStockCutOffDate(java.util.Date rollingStockCutOffDate) {
		this.mRollingStockCutOffDate = rollingStockCutOffDate;
	}

	public java.util.Date getStationaryStockCutOffDate() {
		return mStationaryStockCutOffDate;
	}

	public void setStationaryStockCutOffDate(java.util.Date stationaryStockCutOffDate) {
		this.mStationaryStockCutOffDate = stationaryStockCutOffDate;
	}

	public boolean isDisableBidEmailOnLive() {
		return mDisableBidEmailOnLive;
	}

	public void setDisableBidEmailOnLive(boolean disableBidEmailOnLive) {
		this.mDisableBidEmailOnLive = disableBidEmailOnLive;
	}

   /**
    * Declared among the accessors rather than with the other fields; like most template names it
    * is returned exactly as stored.
    */
   private String mTrackingNotifyEmailTemplate;
   
	public String getTrackingNotifyEmailTemplate() {
		return mTrackingNotifyEmailTemplate;
	}

	public void setTrackingNotifyEmailTemplate(String trackingNotifyEmailTemplate) {
		this.mTrackingNotifyEmailTemplate = trackingNotifyEmailTemplate;
	}

	public boolean isReSaleAuction() {
		return mReSaleAuction;
	}

	public void setReSaleAuction(boolean resaleAuction) {
		this.mReSaleAuction = resaleAuction;
	}

	public int getContinuedFromAuctionId() {
		return mContinuedFromAuctionId;
	}

	public int getContinuedToAuctionId() {
		return mContinuedToAuctionId;
	}

	public void setContinuedFromAuctionId(int continuedFromAuctionId) {
		this.mContinuedFromAuctionId = continuedFromAuctionId;
	}
	
	public void setContinuedToAuctionId(int continuedToAuctionId) {
		this.mContinuedToAuctionId = continuedToAuctionId;
	}

	public String getClient() {
		return mClient;
	}

	/**
	 * The linked auctions' status and dates are stored separately from the link ids; setting an id
	 * does not fill or clear these values.
	 */
	public java.util.Date getContinuedFromEndDate() {
		return mContinuedFromEndDate;
	}

	public java.util.Date getContinuedFromStartDate() {
		return mContinuedFromStartDate;
	}

	public String getContinuedFromStatus() {
		return mContinuedFromStatus;
	}

	public java.util.Date getContinuedToEndDate() {
		return mContinuedToEndDate;
	}

	public java.util.Date getContinuedToStartDate() {
		return mContinuedToStartDate;
	}

	public String getContinuedToStatus() {
		return mContinuedToStatus;
	}

	public boolean isHighlight() {
		return mHighlight;
	}

	public String getNotes() {
		return mNotes;
	}

	public void setContinuedFromEndDate(java.util.Date contFromEndDate) {
		this.mContinuedFromEndDate = contFromEndDate;
	}

	public void setContinuedFromStartDate(java.util.Date contFromStartDate) {
		this.mContinuedFromStartDate = contFromStartDate;
	}

	public void setContinuedFromStatus(String contFromStatus) {
		this.mContinuedFromStatus = contFromStatus;
	}

	public void setContinuedToEndDate(java.util.Date contToEndDate) {
		this.mContinuedToEndDate = contToEndDate;
	}

	public void setContinuedToStartDate(java.util.Date contToStartDate) {
		this.mContinuedToStartDate = contToStartDate;
	}

	public void setContinuedToStatus(String contToStatus) {
		this.mContinuedToStatus = contToStatus;
	}

	public void setClient(String client) {
		this.mClient = client;
	}

	public void setNotes(String notes) {
		this.mNotes = notes;
	}

	public void setHighlight(boolean highlight) {
		this.mHighlight = highlight;
	}
	
   public boolean isDynamicSilentStart() {
		return mDynamicSilentStart;
	}

	public void setDynamicSilentStart(boolean dynamicSilentStart) {
		this.mDynamicSilentStart = dynamicSilentStart;
	}

	public int getNumberOfSilentLotsLive() {
		return mNumberOfSilentLotsLive;
	}

	public void setNumberOfSilentLotsLive(int numberOfSilentLotsLive) {
		this.mNumberOfSilentLotsLive = numberOfSilentLotsLive;
	}

	public boolean isRaceHorseAuction() {
		return mRaceHorseAuction;
	}

	public void setRaceHorseAuction(boolean raceHorseAuction) {
		this.mRaceHorseAuction = raceHorseAuction;
	}

	public int getSilentDelay() {
      return mSilentDelay;
   }

   public void setSilentDelay(int delayStartSeconds) {
      this.mSilentDelay = delayStartSeconds;
   }

	public int getPassedLotsCount() {
		return mPassedLotsCount;
	}

	public void setPassedLotsCount(int passedLotsCount) {
		this.mPassedLotsCount = passedLotsCount;
	}

	public int getDeclinedLotsCount() {
		return mDeclinedLotsCount;
	}

	public int getPendingLotsCount() {
		return mPendingLotsCount;
	}

	public int getSoldLotsCount() {
		return mSoldLotsCount;
	}

	public void setDeclinedLotsCount(int declinedLotsCount) {
		this.mDeclinedLotsCount = declinedLotsCount;
	}

	public void setSoldLotsCount(int soldLotsCount) {
		this.mSoldLotsCount = soldLotsCount;
	}

	public void setPendingLotsCount(int pendingLotsCount) {
		this.mPendingLotsCount = pendingLotsCount;
	}
	
	public boolean isSalesPending() {
		return mSalesPending;
	}

	public void setSalesPending(boolean salesPending) {
		this.mSalesPending = salesPending;
	}

	public String getNewMemberEmailTemplate() {
		return mNewMemberEmailTemplate;
	}

	public void setNewMemberEmailTemplate(String newMemberEmailTemplate) {
		this.mNewMemberEmailTemplate = newMemberEmailTemplate;
	}

	public String getLotApprovalEmailTemplate() {
		return mLotApprovalEmailTemplate;
	}

	public void setLotApprovalEmailTemplate(String lotApprovalEmailTemplate) {
		this.mLotApprovalEmailTemplate = lotApprovalEmailTemplate;
	}

	public boolean isAllBidsAtMax() {
		return mAllBidsAtMax;
	}

	public boolean isAllowSellersToBid() {
		return mAllowSellersToBid;
	}

	public boolean isAuctionVisibleOnlyToRegistered() {
		return mAuctionVisibleOnlyToRegistered;
	}

	public void setAllBidsAtMax(boolean allBidsAtMax) {
		this.mAllBidsAtMax = allBidsAtMax;
	}

	public void setAllowSellersToBid(boolean allowSellersToBid) {
		this.mAllowSellersToBid = allowSellersToBid;
	}

	public void setAuctionVisibleOnlyToRegistered(boolean auctionVisibleOnlyToRegistered) {
		this.mAuctionVisibleOnlyToRegistered = auctionVisibleOnlyToRegistered;
	}

	public void setInventoryVisibleOnlyToApproved(boolean inventoryVisibleOnlyToApproved) {
		this.mInventoryVisibleOnlyToApproved = inventoryVisibleOnlyToApproved;
	}

	public boolean isInventoryVisibleOnlyToApproved() {
		return mInventoryVisibleOnlyToApproved;
	}


	public String getNAAPassword() {
		return mNAAPassword;
	}
	public void setNAAPassword(String password) {
		this.mNAAPassword = password;
	}
	public String getNAAUsername() {
		return mNAAUsername;
	}
	public void setNAAUsername(String username) {
		this.mNAAUsername = username;
	}
	/**
	 * Raw list with no element type, returned exactly as stored; nothing in this class reads its
	 * elements.
	 */
	public List getNAACategories() {
		return mNAACategories;
	}
	public void setNAACategories(List categories) {
		this.mNAACategories = categories;
	}
	
	public String getNAAMemberId() {
		return mNAAMemberId;
	}
	public boolean isNAAUpload() {
		return mNAAUpload;
	}
	public void setNAAMemberId(String memberId) {
		this.mNAAMemberId = memberId;
	}
	public void setNAAUpload(boolean upload) {
		this.mNAAUpload = upload;
	}

	/**
	 * Stored text set from outside, distinct from getLocationForGeocoding, which builds the query
	 * from the address fields on every call.
	 */
	public String getGeocodingLocation() {
		return mGeocodingLocation;
	}

	public void setGeocodingLocation(String geocodingLocation) {
		this.mGeocodingLocation = geocodingLocation;
	}

	public boolean isGeocodingPending() {
		return mGeocodingPending;
	}

	public void setGeocodingPending(boolean geocodingPending) {
		this.mGeocodingPending = geocodingPending;
	}

	public Collection getImages() {
		return mImages;
	}
	public void setImages(Collection images) {
		this.mImages = images;
	}
	public Collection getLinks() {
		return mLinks;
	}
	public void setLinks(Collection links) {
		this.mLinks = links;
	}
	public Collection getDocuments() {
		return mDocuments;
	}
	public void setDocuments(Collection documents) {
		this.mDocuments = documents;
	}
	public boolean isGeocoding() {
		return mGeocoding;
	}

	public boolean isShowMap() {
		return mShowMap;
	}

	public double getLat() {
		return mLat;
	}

	public double getLng() {
		return mLng;
	}

	public void setGeocoding(boolean geocoded) {
		this.mGeocoding = geocoded;
	}

	public void setShowMap(boolean showMap) {
		this.mShowMap = showMap;
	}

	public void setLat(double lat) {
		this.mLat = lat;
	}

	public void setLng(double lng) {
		this.mLng = lng;
	}

	/**
	 * An exact zero in latitude or longitude counts as not geocoded, so a point on the equator or
	 * the prime meridian reads as missing coordinates; unset doubles default to 0, which is what
	 * makes this check work for auctions never geocoded.
	 */
	public boolean isGeocoded() {
		return ((mLat != 0 && mLng != 0) ? true : false);
	}

	/**
	 * Calling equalsIgnoreCase on the constant means a null status returns false rather than
	 * throwing, and text such as "LIVE" or "Live" still matches.
	 */
	public boolean isLive() {
		return STATUS_LIVE.equalsIgnoreCase(mAuctionStatus);
	}
	
	public boolean isOffline() {
		return STATUS_OFFLINE.equalsIgnoreCase(mAuctionStatus);
	}

	public boolean isCancelled() {
		return STATUS_CANCELLED.equalsIgnoreCase(mAuctionStatus);
	}

	public boolean isPostponed() {
		return STATUS_POSTPONED.equalsIgnoreCase(mAuctionStatus);
	}

	public boolean isSold() {
		return STATUS_SOLD.equalsIgnoreCase(mAuctionStatus);
	}
	
	public int getId() {
		return mId;
	}
	
	public void setId(int id) {
		mId = id;
	}
	
	public String getAddress() {
		return mAddress;
	}
	
	public boolean isAllowGuests() {
		return mAllowGuests;
	}
	
	public String getBiddingEmailTemplate() {
		return mBiddingEmailTemplate;
	}
	
	public java.sql.Date getDate() {
		return mDate;
	}

	public String getDesc() {
		return mDesc;
	}
	
	public String getDescription() {
		return mDescription;
	}
    
    public String getHtmlDescription() {
        return mHtmlDescription;
    }
	
	public String getDirectionsLink() {
		return mDirectionsLink;
	}
	public String getEmail() {
		return mEmail;
	}
	
	public boolean isEnableAudio() {
		return mEnableAudio;
	}
	
	public boolean isEnableVideo() {
		return mEnableVideo;
	}

	public Time getEndTime() {
		return mEndTime;
	}

	public int getGuestsNumber() {
		return mGuestsNumber;
	}

	public java.util.Date getLastUpdated() {
		return mLastUpdated;
	}

	public int getOwnerId() {
		return mOwnerId;
	}

	public String getPhone() {
		return mPhone;
	}

	public String getRegistrationEmailTemplate() {
		// Null and the empty string both come back as null, so callers need only a single null
		// check to tell that no template is set.
		return (((mRegistrationEmailTemplate == null) || "".equals(mRegistrationEmailTemplate)) ? null : mRegistrationEmailTemplate);
	}

	public String getSalesTax() {
		return mSalesTax;
	}

	public String getSite() {
		return mSite;
	}

	public Time getStartTime() {
		return mStartTime;
	}

	public String getTerms() {
		return mTerms;
	}

	public String getTextAuctionId() {
		return mTextAuctionId;
	}

	public String getTimeZone() {
		return mTimeZone;
	}

	public String getTitle() {
		return mTitle;
	}
    
    public String getHtmlTitle() {
        return mHtmlTitle;
    }
	
	public boolean isUseCreditCard() {
		return mUseCreditCard;
	}

	public void setAddress(String address) {
		mAddress = address;
	}

	public void setAllowGuests(boolean allowGuests) {
		mAllowGuests = allowGuests;
	}

	public void setBiddingEmailTemplate(String biddingEmailTemplate) {
		mBiddingEmailTemplate = biddingEmailTemplate;
	}

	public void setDate(java.sql.Date date) {
		mDate = date;
	}

	public void setDesc(String desc) {
		mDesc = desc;
	}

	public void setDescription(String description) {
		mDescription = description;
	}
    
    public void setHtmlDescription(String description) {
        mHtmlDescription = description;
    }

	public void setDirectionsLink(String directionsLink) {
		mDirectionsLink = directionsLink;
	}

	public void setEmail(String email) {
		mEmail = email;
	}

	public void setEnableAudio(boolean enableAudio) {
		mEnableAudio = enableAudio;
	}

	public void setEnableVideo(boolean enableVideo) {
		mEnableVideo = enableVideo;
	}

	public void setEndTime(Time endTime) {
		mEndTime = endTime;
	}

	public void setGuestsNumber(int guestsNumber) {
		mGuestsNumber = guestsNumber;
	}

	public void setLastUpdated(java.util.Date lastUpdated) {
		mLastUpdated = lastUpdated;
	}

	public void setOwnerId(int ownerId) {
		mOwnerId = ownerId;
	}

	public void setPhone(String phone) {
		mPhone = phone;
	}
	
	public void setRegistrationEmailTemplate(String registrationEmailTemplate) {
		mRegistrationEmailTemplate = registrationEmailTemplate;
	}

	public void setSalesTax(String salesTax) {
		mSalesTax = salesTax;
	}

	public void setSite(String site) {
		mSite = site;
	}

	public void setStartTime(Time startTime) {
		mStartTime = startTime;
	}

	public void setTerms(String terms) {
		mTerms = terms;
	}

	public void setTextAuctionId(String textAuctionId) {
		mTextAuctionId = textAuctionId;
	}

	public void setTimeZone(String timeZone) {
		mTimeZone = timeZone;
	}

	public void setTitle(String title) {
		mTitle = title;
	}
    
    public void setHtmlTitle(String title) {
        mHtmlTitle = title;
    }
	
	public void setUseCreditCard(boolean useCreditCard) {
		mUseCreditCard = useCreditCard;
	}

	/**
	 * Replaces the whole map. A later setCategories(List) adds into whatever map this installs,
	 * and passing null here makes that call and getCategory throw NullPointerException.
	 */
	public void setCategories(Map categories) {
		mCategories = categories;
	}
	
	/**
	 * Returns the map itself, so entries a caller adds or removes are seen by getCategory and
	 * processCategories.
	 */
	public Map getCategories() {
		return mCategories;
	}
	
	/**
	 * Adds each Category keyed by its id into the existing map without clearing it first, so
	 * entries from earlier calls remain and a repeated id is overwritten by the later element;
	 * every element must be a Category or the cast throws ClassCastException.
	 */
	public void setCategories(List categories) {
		Iterator i = categories.iterator();
		while (i.hasNext()) {
			Category c = (Category)i.next();
			// The key is boxed to Integer so that it matches the lookup in getCategory, which
			// boxes the same way; Integer keys compare by value.
			mCategories.put(new Integer(c.getId()), c);
		}
	}
	
	/**
	 * Returns null for an id with no entry, which processCategories treats as no match.
	 */
	public Category getCategory(int id) {
		return (Category)mCategories.get(new Integer(id));
	}
	
	/**
	 * Needs the category map filled first. For each lot it looks up both the category id and the
	 * master category id and copies name and external id onto the lot; a lot whose id is missing
	 * from the map keeps whatever values it had, and every element must be a Lot.
	 */
	public void processCategories(List lots) {
		Iterator i = lots.iterator();
		while (i.hasNext()) {
			Lot lot = (Lot)i.next();
			Category c = getCategory(lot.getCategoryId());
			Category mc = getCategory(lot.getMasterCategoryId());

			if (c != null) {
				lot.setCategoryName(c.getCategoryName());
				lot.setCategoryExternalId(c.getExternalId());
			}
			if (mc != null) {
				lot.setMasterCategoryName(mc.getCategoryName());
				lot.setMasterCategoryExternalId(mc.getExternalId());
			}
		}
	}
	
	/**
	 * Writes this auction's raw status text, without the lower-casing done by getAuctionStatus,
	 * onto every lot in the list.
	 */
	public void processStatus(List lots) {
		Iterator i = lots.iterator();
		while (i.hasNext()) {
			Lot lot = (Lot)i.next();
			lot.setAuctionStatus(mAuctionStatus);
		}
	}

	public String getAuctionStatusCustom() {
		return mAuctionStatusCustom;
	}

	public void setAuctionStatusCustom(String auctionStatusCustom) {
		this.mAuctionStatusCustom = auctionStatusCustom;
	}

	public List getBuyersPremiumList() {
		return mBuyersPremiumList;
	}

	public boolean isLiveWebcastBidding() {
		return mLiveWebcastBidding;
	}

	public boolean isOnlineProxyBidding() {
		return mOnlineProxyBidding;
	}
	
	public boolean isOnLocationBidding() {
		return mOnLocationBidding;
	}

	public String getPreviews() {
		return mPreviews;
	}

	public List getSalesTaxList() {
		return mSalesTaxList;
	}

	public boolean isShowEstimates() {
		return mShowEstimates;
	}

	public boolean isShowStartingBid() {
		return mShowStartingBid;
	}
	
	public void setBuyersPremiumList(List buyersPremiumList) {
		this.mBuyersPremiumList = buyersPremiumList;
	}
	
	public void setLiveWebcastBidding(boolean liveWebcastBidding) {
		this.mLiveWebcastBidding = liveWebcastBidding;
	}
	
	public void setOnlineProxyBidding(boolean onlineProxyBidding) {
		this.mOnlineProxyBidding = onlineProxyBidding;
	}
	
	public void setOnLocationBidding(boolean onLocationBidding) {
		this.mOnLocationBidding = onLocationBidding;
	}
	public void setPreviews(String previews) {
		this.mPreviews = previews;
	}
	public void setSalesTaxList(List salesTaxList) {
		this.mSalesTaxList = salesTaxList;
	}
	
	public void setShowEstimates(boolean showEstimates) {
		this.mShowEstimates = showEstimates;
	}
	
	public void setShowStartingBid(boolean showStartingBid) {
		this.mShowStartingBid = showStartingBid;
	}

	public String getAddressCity() {
		return mAddressCity;
	}

	public String getAddressCountry() {
		return mAddressCountry;
	}

	public String getAddressCounty() {
		return mAddressCounty;
	}

	public String getAddressState() {
		return mAddressState;
	}

	public String getAddressStreet() {
		return mAddressStreet;
	}

	public String getAddressZip() {
		return mAddressZip;
	}

	public String getAuctionStatus() {
		// Unlike the is-status checks, this needs a non-null status because toLowerCase on null
		// throws NullPointerException; for example "Live" is returned as "live".
		return mAuctionStatus.toLowerCase();
	}

	public String getFax() {
		return mFax;
	}

	public String getPhone2() {
		return mPhone2;
	}

	public String getProductKey() {
		return mProductKey;
	}

	public String getSubType() {
		return mSubType;
	}

	public String getType() {
		return mType;
	}

	public void setAddressCity(String addressCity) {
		mAddressCity = addressCity;
	}

	public void setAddressCountry(String addressCountry) {
		mAddressCountry = addressCountry;
	}

	public void setAddressCounty(String addressCounty) {
		mAddressCounty = addressCounty;
	}

	public void setAddressState(String addressState) {
		mAddressState = addressState;
	}

	public void setAddressStreet(String addressStreet) {
		mAddressStreet = addressStreet;
	}

	public void setAddressZip(String addressZip) {
		mAddressZip = addressZip;
	}

	public void setAuctionStatus(String auctionStatus) {
		mAuctionStatus = auctionStatus;
	}

	public void setFax(String fax) {
		mFax = fax;
	}

	public void setPhone2(String phone2) {
		mPhone2 = phone2;
	}

	public void setProductKey(String productKey) {
		mProductKey = productKey;
	}

	public void setSubType(String subType) {
		mSubType = subType;
	}

	public void setType(String type) {
		mType = type;
	}

	public int getLotsCount() {
		return mLotsCount;
	}

	public void setLotsCount(int lotsCount) {
		mLotsCount = lotsCount;
	}

	public String getAuctionCompanyCode() {
		return mAuctionCompanyCode;
	}

	public void setAuctionCompanyCode(String auctionCompanyCode) {
		mAuctionCompanyCode = auctionCompanyCode;
	}

	public String getAuctionCompany() {
		return mAuctionCompany;
	}

	public void setAuctionCompany(String auctionCompany) {
		mAuctionCompany = auctionCompany;
	}

   public int getRemoteAuctionId() {
      return mRemoteAuctionId;
   }

   public void setRemoteAuctionId(int remoteAuctionId) {
      mRemoteAuctionId = remoteAuctionId;
   }

   /**
    * Any positive remote id marks the auction as hosted elsewhere; 0 and negative values report
    * local hosting.
    */
   public boolean isRemotelyHosted() {
      return mRemoteAuctionId > 0;
   }

	public String getCurrencyCode() {
		return mCurrencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		mCurrencyCode = currencyCode;
	}

	public boolean getHasIntermediatePage() {
		return mHasIntermediatePage;
	}

	public void setHasIntermediatePage(boolean hasIntermediatePage) {
		this.mHasIntermediatePage = hasIntermediatePage;
	}

	public boolean getDisableAbsenteeBidsOnApplet() {
		return mDisableAbsenteeBidsOnApplet;
	}

	public void setDisableAbsenteeBidsOnApplet(boolean disableAbsenteeBidsOnApplet) {
		this.mDisableAbsenteeBidsOnApplet = disableAbsenteeBidsOnApplet;
	}
	
	public boolean isFeatured() {
		return mFeatured;
	}

	public void setFeatured(boolean featured) {
		this.mFeatured = featured;
	}

	public boolean isForeclosure() {
		return mForeclosure;
	}

	public void setForeclosure(boolean foreclosure) {
		this.mForeclosure = foreclosure;
	}

	public String getLogo() {
		return mLogo;
	}

	public void setLogo(String logo) {
		this.mLogo = logo;
	}

	public String getPhoto() {
		return mPhoto;
	}

	public void setPhoto(String photo) {
		this.mPhoto = photo;
	}
	
	public boolean isRealEstateSingleProperty() {
		return mRealEstateSingleProperty;
	}

	public void setRealEstateSingleProperty(boolean singleProperty) {
		this.mRealEstateSingleProperty = singleProperty;
	}

	public boolean isAcceptPreAuctionOffers() {
		return mAcceptPreAuctionOffers;
	}

	public void setAcceptPreAuctionOffers(boolean acceptPreAuctionOffers) {
		this.mAcceptPreAuctionOffers = acceptPreAuctionOffers;
	}

	public String getAuctionLocation() {
		return mAuctionLocation;
	}

	public void setAuctionLocation(String auctionLocation) {
		this.mAuctionLocation = auctionLocation;
	}

	public String getBrokerParticipation() {
		return mBrokerParticipation;
	}

	public void setBrokerParticipation(String brokerParticipation) {
		this.mBrokerParticipation = brokerParticipation;
	}

	public String getCircularLink() {
		return mCircularLink;
	}

	public void setCircularLink(String circularLink) {
		this.mCircularLink = circularLink;
	}

	public String getContactAgent() {
		return mContactAgent;
	}

	public void setContactAgent(String contactAgent) {
		this.mContactAgent = contactAgent;
	}

	public String getDirectionsText() {
		return mDirectionsText;
	}

	public void setDirectionsText(String directionsText) {
		this.mDirectionsText = directionsText;
	}

	public boolean isDisplayImageNames() {
		return mDisplayImageNames;
	}

	public void setDisplayImageNames(boolean displayImageNames) {
		this.mDisplayImageNames = displayImageNames;
	}

	public boolean isDisplaySalesData() {
		return mDisplaySalesData;
	}

	public void setDisplaySalesData(boolean displaySalesData) {
		this.mDisplaySalesData = displaySalesData;
	}

	public boolean isFixedPriceSale() {
		return mFixedPriceSale;
	}

	public void setFixedPriceSale(boolean fixedPriceSale) {
		this.mFixedPriceSale = fixedPriceSale;
	}

	public double getFixedPrice() {
		return mFixedPrice;
	}

   /**
    * Only a strictly positive price counts; 0, the default, and negative values report no fixed
    * price.
    */
   public boolean isHasFixedPrice() {
      return (mFixedPrice > 0);
   }

	public void setFixedPrice(double fixedPrice) {
		this.mFixedPrice = fixedPrice;
	}

	public String getLiveWebcastOtherLink() {
		return mLiveWebcastOtherLink;
	}

	public void setLiveWebcastOtherLink(String liveWebcastOtherLink) {
		this.mLiveWebcastOtherLink = liveWebcastOtherLink;
	}

	public String getPIPLink() {
		return mPIPLink;
	}

	public void setPIPLink(String PIPLink) {
		this.mPIPLink = PIPLink;
	}

	public String getVirtualTourLink() {
		return mVirtualTourLink;
	}

	public void setVirtualTourLink(String virtualTourLink) {
		this.mVirtualTourLink = virtualTourLink;
	}

	public String getAbsenteeBidCurrencyOption() {
		return mAbsenteeBidCurrencyOption;
	}

	public void setAbsenteeBidCurrencyOption(String absenteeBidCurrencyOption) {
		this.mAbsenteeBidCurrencyOption = absenteeBidCurrencyOption;
	}

	public int getAppletBidButtonCount() {
		return mAppletBidButtonCount;
	}

	public void setAppletBidButtonCount(int appletBidButtonCount) {
		this.mAppletBidButtonCount = appletBidButtonCount;
	}

	public String getAppletBidderDisplayOption() {
		return mAppletBidderDisplayOption;
	}

	public void setAppletBidderDisplayOption(String appletBidderDisplayOption) {
		this.mAppletBidderDisplayOption = appletBidderDisplayOption;
	}

	public boolean isAppletButtonAutoIncrementOff() {
		return mAppletButtonAutoIncrementOff;
	}

	public void setAppletButtonAutoIncrementOff(boolean appletButtonAutoIncrementOff) {
		this.mAppletButtonAutoIncrementOff = appletButtonAutoIncrementOff;
	}

	public String getSilentAuctionCategory() {
		return mSilentAuctionCategory;
	}

	public void setSilentAuctionCategory(String silentAuctionCategory) {
		this.mSilentAuctionCategory = silentAuctionCategory;
	}

	public String getSilentAuctionEvent() {
		return mSilentAuctionEvent;
	}

	public void setSilentAuctionEvent(String silentAuctionEvent) {
		this.mSilentAuctionEvent = silentAuctionEvent;
	}

	public String getSilentAuctionUrl() {
		return mSilentAuctionUrl;
	}

	public void setSilentAuctionUrl(String silentAuctionUrl) {
		this.mSilentAuctionUrl = silentAuctionUrl;
	}

	public boolean isSilentOnlineProxyBidding() {
		return mSilentOnlineProxyBidding;
	}

	public void setSilentOnlineProxyBidding(boolean silentOnlineProxyBidding) {
		this.mSilentOnlineProxyBidding = silentOnlineProxyBidding;
	}

	public String getLargeLogo() {
		return mLargeLogo;
	}

	public void setLargeLogo(String largeLogo) {
		this.mLargeLogo = largeLogo;
	}

	public String getMediumLogo() {
		return mMediumLogo;
	}

	public void setMediumLogo(String mediumLogo) {
		this.mMediumLogo = mediumLogo;
	}

   /**
    * Returns the stored list reference, or null when none was set.
    */
   public List<AuctionCurrency> getAuctionCurrencies() {
      return this.mAuctionCurrencies;
   }

   public void setAuctionCurrencies(List<AuctionCurrency> auctionCurrencies) {
      this.mAuctionCurrencies = auctionCurrencies;
   }

	public boolean isAutoApproveChargedBidders() {
		return mAutoApproveChargedBidders;
	}
	public void setAutoApproveChargedBidders(boolean autoApproveChargedBidders) {
		this.mAutoApproveChargedBidders = autoApproveChargedBidders;
	}

	public String getCCGateway() {
		return mCCGateway;
	}

	public void setCCGateway(String gateway) {
		this.mCCGateway = gateway;
	}

	public double getRegistrationDepositAmount() {
		return mRegistrationDepositAmount;
	}
	public void setRegistrationDepositAmount(double registrationDepositAmount) {
		this.mRegistrationDepositAmount = registrationDepositAmount;
	}
	public String getRegistrationDepositCurrency() {
		return mRegistrationDepositCurrency;
	}
	public void setRegistrationDepositCurrency(String registrationDepositCurrency) {
		this.mRegistrationDepositCurrency = registrationDepositCurrency;
	}
	public String getRegistrationDepositTransactionDescription() {
		return mRegistrationDepositTransactionDescription;
	}

	public void setRegistrationDepositTransactionDescription(String registrationDepositTransactionDescription) {
		this.mRegistrationDepositTransactionDescription = registrationDepositTransactionDescription;
	}

	public java.util.Date getAuctionEndDateTime() {
		return mAuctionEndDateTime;
	}

	public void setAuctionEndDateTime(java.util.Date auctionEndDateTime) {
		this.mAuctionEndDateTime = auctionEndDateTime;
	}

	public java.util.Date getAuctionStartDateTime() {
		// An explicit start instant wins. The derived value is built fresh on each call and never
		// written back into the field, so setAuctionStartDateTime later still overrides it.
		if (mAuctionStartDateTime!=null){
			return mAuctionStartDateTime;
		}else if (mDate!=null && mStartTime!=null){
			// java.sql.Date.toString gives yyyy-mm-dd and java.sql.Time.toString gives hh:mm:ss,
			// so the joined text fits the pattern on the next line, for example "2020-05-01
			// 14:30:00" for a date and a start time.
			String dateTimeString =    mDate.toString()+" " + mStartTime.toString();
			java.text.DateFormat df = new  java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //initialize date format from your string format 
			java.util.Date startDateTime = null;
			try {
			    // SimpleDateFormat parses in the JVM default time zone, not in mTimeZone, so the
			    // result is that wall-clock time as read by the running JVM.
			    startDateTime = df.parse(dateTimeString);
			} catch (java.text.ParseException e) {
				 // Used only when the text does not parse: a value is composed from the
				 // millisecond counts of the date field and the time field and added together.
				 long date=(int)mDate.getTime()/1000/60/60/24*24*60*60*1000;
				 long time=mStartTime.getTime()-(int)(mStartTime.getTime()/1000/60/60/24)*24*60*60*1000;
				 startDateTime=  new java.util.Date(date+time);
			}
			return startDateTime;
		}
		// Null when there is no explicit start and either the date or the start time is missing.
		return null;
	}
	/**
	 * Setting null here makes the getter fall back to deriving from mDate and mStartTime again.
	 */
	public void setAuctionStartDateTime(java.util.Date auctionStartDateTime) {
		this.mAuctionStartDateTime = auctionStartDateTime;
	}
	
	public String getRegistrationDepositCCFunction() {
		return mRegistrationDepositCCFunction;
	}

	public void setRegistrationDepositCCFunction(String registrationDepositCCFunction) {
		this.mRegistrationDepositCCFunction = registrationDepositCCFunction;
	}

	public double getRegistrationDepositPercent() {
		return mRegistrationDepositPercent;
	}

	public void setRegistrationDepositPercent(double registrationDepositPercent) {
		this.mRegistrationDepositPercent = registrationDepositPercent;
	}
	
	public double calculateRegistrationDepositAmount(double creditRequested) {
		// Example: a request of 10000 with percent 0.05 gives 500, and against a floor of 250 the
		// method returns 500; a request of 2000 gives 100, so the 250 floor is returned instead.
		double result = creditRequested * mRegistrationDepositPercent;
		return (result > mRegistrationDepositAmount ? result : mRegistrationDepositAmount);				
	}

	public int getInventoryDataAuctionId() {
		// Example: master id 7 with shared inventory returns 7; with sharing off or a master id of
		// 0 it returns getId(). An auction whose master id equals its own id returns that id
		// either way.
		return (getMasterAuctionId() > 0 && isShareInventory() ? getMasterAuctionId() : getId());
	}

	public int getRegistrationDataAuctionId() {
		// Same rule as the inventory id, gated by the registration-sharing flag instead; the two
		// can point at different auctions.
		return (getMasterAuctionId() > 0 && isShareRegistration() ? getMasterAuctionId() : getId());
	}

	public boolean isInventoryRing() {
		// Requires a positive master id that differs from this auction's own id, plus the sharing
		// flag; the master itself, whose master id equals its id, is not a ring member.
		return (getMasterAuctionId() > 0 && getMasterAuctionId() != getId() && isShareInventory());
	}

	public boolean isRegistrationRing() {
		// Registration counterpart of isInventoryRing, using the registration-sharing flag.
		return (getMasterAuctionId() > 0 && getMasterAuctionId() != getId() && isShareRegistration());
	}

	public boolean isInventoryMaster() {
		// Any auction that is not a ring member counts as master, including one with no master id
		// at all or with sharing turned off.
		return !isInventoryRing();
	}

	public boolean isRegistrationMaster() {
		// Same negation for registration, so a stand-alone auction reports itself as registration
		// master too.
		return !isRegistrationRing();
	}

	public boolean isRegistrationManuallyClosed() {
		return mRegistrationManuallyClosed;
	}

	public void setRegistrationManuallyClosed(boolean registrationManuallyClosed) {
		this.mRegistrationManuallyClosed = registrationManuallyClosed;
	}

	public boolean isCloseRegistrationWhenLive() {
		return mCloseRegistrationWhenLive;
	}

	public void setCloseRegistrationWhenLive(boolean closeRegistrationWhenLive) {
		this.mCloseRegistrationWhenLive = closeRegistrationWhenLive;
	}

	public int getCloseRegistrationBeforeLive() {
		return mCloseRegistrationBeforeLive;
	}

	public void setCloseRegistrationBeforeLive(int closeRegistrationBeforeLive) {
		this.mCloseRegistrationBeforeLive = closeRegistrationBeforeLive;
	}

	public boolean isAbsenteeApprovedOnly() {
		return mAbsenteeApprovedOnly;
	}

	public void setAbsenteeApprovedOnly(boolean absenteeApprovedOnly) {
		this.mAbsenteeApprovedOnly = absenteeApprovedOnly;
	}

	public boolean isShowAbsenteeBids() {
		return mShowAbsenteeBids;
	}

	public void setShowAbsenteeBids(boolean showAbsenteeBids) {
		this.mShowAbsenteeBids = showAbsenteeBids;
	}
	

	public boolean isAbsenteeBidFixedIncrements() {
		return mAbsenteeBidFixedIncrements;
	}


	public void setAbsenteeBidFixedIncrements(boolean absenteeBidFixedIncrements) {
		this.mAbsenteeBidFixedIncrements = absenteeBidFixedIncrements;
	}

	public String getBuyItNowEmailTemplate() {
		return mBuyItNowEmailTemplate;
	}
	
	public String getOutbidEmailTemplate() {
		return mOutbidEmailTemplate;
	}

	public void setBuyItNowEmailTemplate(String buyItNowEmailTemplate) {
		this.mBuyItNowEmailTemplate = buyItNowEmailTemplate;
	}

	public void setOutbidEmailTemplate(String outbidEmailTemplate) {
		this.mOutbidEmailTemplate = outbidEmailTemplate;
	}

	public String getInternetBidderStartingNumber() {
		return mInternetBidderStartingNumber;
	}

    public String getDocumentDownloadNotifyEmail() {
        return mDocumentDownloadNotifyEmail;
    }
    public void setDocumentDownloadNotifyEmail(String documentDownloadNotifyEmail) {
        this.mDocumentDownloadNotifyEmail = documentDownloadNotifyEmail;
    }

	/**
	 * The data-id and ring methods read this through the getter, so they always see the value last
	 * set here.
	 */
	public int getMasterAuctionId() {
		return mMasterAuctionId;
	}

	public void setMasterAuctionId(int masterAuctionId) {
		this.mMasterAuctionId = masterAuctionId;
	}

	public boolean isCombineDataInMaster() {
		return mCombineDataInMaster;
	}

	public void setCombineDataInMaster(boolean combineDataInMaster) {
		this.mCombineDataInMaster = combineDataInMaster;
	}
	public void setInternetBidderStartingNumber(
			String internetBidderStartingNumber) {
		this.mInternetBidderStartingNumber = internetBidderStartingNumber;
	}

	public boolean isDoNotDisplayLotNumber() {
		return mDoNotDisplayLotNumber;
	}

	public void setDoNotDisplayLotNumber(boolean doNotDisplayLotNumber) {
		this.mDoNotDisplayLotNumber = doNotDisplayLotNumber;
	}

	public boolean isDoNotSendOutbidEmail() {
		return mDoNotSendOutbidEmail;
	}

	public void setDoNotSendOutbidEmail(boolean doNotSendOutbidEmail) {
		this.mDoNotSendOutbidEmail = doNotSendOutbidEmail;
	}

	public String getBidCancelledEmailTemplate() {
		return mBidCancelledEmailTemplate;
	}

	public void setBidCancelledEmailTemplate(String bidCancelledEmailTemplate) {
		this.mBidCancelledEmailTemplate = bidCancelledEmailTemplate;
	}

	public int getSilentEndTimeExtension() {
		return mSilentEndTimeExtension;
	}

	public void setSilentEndTimeExtension(int silentEndTimeExtension) {
		this.mSilentEndTimeExtension = silentEndTimeExtension;
	}

	public String getShortDescription() {
		return mShortDescription;
	}

	public void setShortDescription(String shortDescription) {
		this.mShortDescription = shortDescription;
	}

	public boolean isAutoCutOffOverCreditBidders() {
		return mAutoCutOffOverCreditBidders;
	}
    
    public void setAutoCutOffOverCreditBidders(boolean autoCutOffOverCreditBidders) {
		this.mAutoCutOffOverCreditBidders = autoCutOffOverCreditBidders;
	}

	public String getBidderApprovedEmailTemplate() {
		// Same null-for-empty rule as getRegistrationEmailTemplate; the other template getters
		// return the stored value unchanged, empty strings included.
		return (((mBidderApprovedEmailTemplate == null) || "".equals(mBidderApprovedEmailTemplate)) ? null : mBidderApprovedEmailTemplate);
	}

	public void setBidderApprovedEmailTemplate(String bidderApprovedEmailTemplate) {
		this.mBidderApprovedEmailTemplate = bidderApprovedEmailTemplate;
	}

	public String getWinningBidderEmailTemplate() {
		return mWinningBidderEmailTemplate;
	}

	public void setWinningBidderEmailTemplate(String winningBidderEmailTemplate) {
		this.mWinningBidderEmailTemplate = winningBidderEmailTemplate;
	}

   public void setBidderDeclinedEmailTemplate(String bidderDeclinedEmailTemplate) {
   		this.mBidderDeclinedEmailTemplate = bidderDeclinedEmailTemplate;
	}

	public String getBidderDeclinedEmailTemplate() {
		return mBidderDeclinedEmailTemplate;
	}

	public boolean isDontRequireRegistration() {
		return mDontRequireRegistration;
	}

	public void setDontRequireRegistration(boolean dontRequireRegistration) {
		this.mDontRequireRegistration = dontRequireRegistration;
	}

	/**
	 * Read by getInventoryDataAuctionId and isInventoryRing; it only takes effect together with a
	 * positive master id.
	 */
	public boolean isShareInventory() {
		return mShareInventory;
	}

	public void setShareInventory(boolean shareInventory) {
		this.mShareInventory = shareInventory;
	}

	/**
	 * Read by getRegistrationDataAuctionId and isRegistrationRing; it only takes effect together
	 * with a positive master id.
	 */
	public boolean isShareRegistration() {
		return mShareRegistration;
	}

	public void setShareRegistration(boolean shareRegistration) {
		this.mShareRegistration = shareRegistration;
	}

	public String getInvoicePaidEmailTemplate() {
		return mInvoicePaidEmailTemplate;
	}
	
	public void setInvoicePaidEmailTemplate(String emailTemplate) {
		mInvoicePaidEmailTemplate = emailTemplate;
    }

    /**
     * Stored result kept separately from the address fields; getLocationForGeocoding does not read
     * it.
     */
    public String getGeocodedLocation() {
        return mGeocodedLocation;
    }

    public void setGeocodedLocation(String geocodedLocation) {
        mGeocodedLocation = geocodedLocation;
    }

   public String getLocationForGeocoding() {
      StringBuilder location = new StringBuilder();
      // The most complete form is chosen first. With street, city and state all non-null, values
      // A, B, C, D and E for street, city, state, zip and country give "A, B, C D, E". The checks
      // are for null only, so an empty string passes and is appended as is.
      if ((null != mAddressStreet) && (null != mAddressCity) && (null != mAddressState)) {
         location.append(mAddressStreet).append(", ").append(mAddressCity).append(", ").
               append(mAddressState);
         if (null != mAddressZip) {
            location.append(" ").append(mAddressZip);
         }

         if (null != mAddressCountry) {
            location.append(", ").append(mAddressCountry);
         }
      } else if ((null != mAddressCity) && (null != mAddressState)) {
         // Without a street but with city and state, the same layout starts at the city, giving
         // "B, C D, E".
         location.append(mAddressCity).append(", ").append(mAddressState);
         if (null != mAddressZip) {
            location.append(" ").append(mAddressZip);
         }

         if (null != mAddressCountry) {
            location.append(", ").append(mAddressCountry);
         }
      } else if (null != mAddressState) {
         // State alone, optionally followed by zip and country, gives "C D, E".
         location.append(mAddressState);
         if (null != mAddressZip) {
            location.append(" ").append(mAddressZip);
         }

         if (null != mAddressCountry) {
            location.append(", ").append(mAddressCountry);
         }
      } else if (null != mAddressZip) {
         // Zip alone is used only when the state is null, and the country is then dropped; a
         // country by itself produces no location.
         location.append(mAddressZip);
      }

      // Null rather than an empty string when no address part qualified, so callers only need to
      // test for null.
      return (location.length() > 0 ? location.toString() : null);
   }

   public double getBuyersPremium() {
      // Returns the first positive percentage in list order, so entries 0, 15 and 20 yield 15; a
      // null or empty list, or one with no positive entry, yields 0.
      double percentage = 0;
      if ((null != mBuyersPremiumList) && !mBuyersPremiumList.isEmpty()) {
         Iterator i = mBuyersPremiumList.iterator();
         while (i.hasNext()) {
            // Elements are cast one at a time up to the first positive entry; an element that is
            // not a BuyersPremium before that point throws ClassCastException.
            BuyersPremium bp = (BuyersPremium)i.next();
            if (bp.getPercentage() > 0) {
               percentage = bp.getPercentage();
               break;
            }
         }
      }

      return percentage;
   }

	/*
	all lots count as approved when the number of sold
	and passed lots equals the total number of lots
	*/	
	public boolean isAllLotsApproved() {
		// With all counts zero the sums still match, so an auction with no lots reports all
		// approved; for example 10 lots with 7 sold and 3 passed gives true, while 7 sold and 2
		// passed gives false.
		return (mSoldLotsCount + mPassedLotsCount) == mLotsCount;
	}
	
	public boolean isAllLotsDeclined() {
		// Mirror of the check above with declined in place of sold; 10 lots with 4 declined and 6
		// passed gives true, and all-zero counts also give true.
		return (mDeclinedLotsCount + mPassedLotsCount) == mLotsCount;
	}

	 public Lot getSinglePropertyLot() {
		 // Builds a new Lot standing for the whole auction as a single property, carrying over
		 // title, description, location, status, media collections and coordinates, with an empty
		 // lot id.
		 Lot lot = new Lot();

		 // creating generic lot id
		 lot.setLotId("");
		 lot.setAuctionId(mId);
		 lot.setTitle(mTitle);
		 lot.setTitleHtml(mHtmlTitle);
	    lot.setDescription(mDescription);
		 lot.setDescriptionHtml(mHtmlDescription);
		 lot.setLocation(mAuctionLocation);
	    // The raw status text is copied, not the lower-cased form that getAuctionStatus returns.
	    lot.setStatus(mAuctionStatus);
	    
		 lot.setImages(mImages);
		 lot.setLinks(mLinks);
	    lot.setDocuments(mDocuments);
	    
		 lot.setLng(mLng);
		 lot.setLat(mLat);
	    
		 // Only street, city, state, zip and county go into the real-estate part; country and
		 // region are left out.
		 LotRealEstate lre = new LotRealEstate();
		 lre.setStreet(mAddressStreet);
		 lre.setCity(mAddressCity);
		 lre.setState(mAddressState);
		 lre.setZip(mAddressZip);
		 lre.setCounty(mAddressCounty);
		 lot.setRealEstate(lre);

		 return lot;
	 }

	 public boolean isRequireValidPaymentProfile() {
		 return mRequireValidPaymentProfile;
	 }

	 public void setRequireValidPaymentProfile(boolean requireValidPaymentProfile) {
		 this.mRequireValidPaymentProfile = requireValidPaymentProfile;
	 }

	 /**
	  * Charges unless the card function equals NO_CHARGE or the computed deposit is exactly zero.
	  * A null function does not equal NO_CHARGE, so it allows a charge; for example HOLD with
	  * percent 0 and floor 0 gives no charge, because the deposit works out to 0.
	  */
	 public boolean isChargeDeposit(double creditRequested) {
        return 
            (!CreditCardFunction.NO_CHARGE.equals(getRegistrationDepositCCFunction()) && 
                (calculateRegistrationDepositAmount(creditRequested) != 0));           
	 }
    
    public boolean isMultiDayAuction() {
        // Uses only the explicit start and end fields, not the fallback in
        // getAuctionStartDateTime, so an auction that has only mDate and mStartTime reports
        // single-day.
        boolean multiDay = false;
        if ((mAuctionStartDateTime != null) && (mAuctionEndDateTime != null)) {
            // Both instants are read in the zone TimeZoneUtils resolves from mTimeZone, since the
            // same instants can fall on different calendar days in different zones.
            TimeZone tz = TimeZoneUtils.getTimeZone(mTimeZone);
            Calendar c1 = Calendar.getInstance(tz);
            Calendar c2 = Calendar.getInstance(tz);
            c1.setTime(mAuctionStartDateTime);
            c2.setTime(mAuctionEndDateTime);
            // Year is compared too, because the same day number in two different years would
            // otherwise match; for example 23:00 to 01:00 on the next local day gives true.
            multiDay = (c1.get(Calendar.DAY_OF_YEAR) != c2.get(Calendar.DAY_OF_YEAR)) || (c1.get(Calendar.YEAR) != c2.get(Calendar.YEAR));
        }
        return multiDay;
    }

	 /**
	  * Stored as given; nothing in this class compares these silent-lot instants with the auction
	  * start or end.
	  */
	 public java.util.Date getSilentLotsEndAt() {
		return mSilentLotsEndAt;
	 }

	 public void setSilentLotsEndAt(java.util.Date silentLotsEndAt) {
		this.mSilentLotsEndAt = silentLotsEndAt;
	 }

	 public java.util.Date getSilentLotsStartAt() {
		return mSilentLotsStartAt;
	 }

	 public void setSilentLotsStartAt(java.util.Date silentLotsStartAt) {
		this.mSilentLotsStartAt = silentLotsStartAt;
	 }
	 public String getCreditRequestApprovedEmailTemplate() {
		return mCreditRequestApprovedEmailTemplate;
	 }

	 public void setCreditRequestApprovedEmailTemplate(String creditRequestApprovedEmailTemplate) {
		mCreditRequestApprovedEmailTemplate = creditRequestApprovedEmailTemplate;
	 }

	 public String getCreditRequestDeclinedEmailTemplate() {
		 return mCreditRequestDeclinedEmailTemplate;
	 }
	 
	 public void setCreditRequestDeclinedEmailTemplate(String creditRequestDeclinedEmailTemplate) {
		 mCreditRequestDeclinedEmailTemplate = creditRequestDeclinedEmailTemplate;
	 }


	/**
	 * Returned as stored; unlike the registration and bidder-approved templates, an empty value is
	 * not turned into null.
	 */
	public String getDepositRequiredEmailTemplate() {
		return mDepositRequiredEmailTemplate;
	}

	public void setDepositRequiredEmailTemplate(String depositRequiredEmailTemplate) {
		this.mDepositRequiredEmailTemplate = depositRequiredEmailTemplate;
	}

	public String getContactOfficeEmailTemplate() {
		return mContactOfficeEmailTemplate;
	}

	public void setContactOfficeEmailTemplate(String contactOfficeEmailTemplate) {
		this.mContactOfficeEmailTemplate = contactOfficeEmailTemplate;
	}

	public String getExportDocsEmailTemplate() {
		return mExportDocsEmailTemplate;
	}

	public void setExportDocsEmailTemplate(String exportDocsEmailTemplate) {
		this.mExportDocsEmailTemplate = exportDocsEmailTemplate;
	}
	
	public String getOutstandingDebtEmailTemplate() {
		return mOutstandingDebtEmailTemplate;
	}

	public void setOutstandingDebtEmailTemplate(String outstandingDebtEmailTemplate) {
		this.mOutstandingDebtEmailTemplate = outstandingDebtEmailTemplate;
	}

	public String getUnsignedContractEmailTemplate() {
		return mUnsignedContractEmailTemplate;
	}

	public void setUnsignedContractEmailTemplate(String unsignedContractEmailTemplate) {
		this.mUnsignedContractEmailTemplate = unsignedContractEmailTemplate;
	}
	
	public String getOfferAcceptedEmailTemplate() {
		return mOfferAcceptedEmailTemplate;
	}

	public void setOfferAcceptedEmailTemplate(String offerAcceptedEmailTemplate) {
		this.mOfferAcceptedEmailTemplate = offerAcceptedEmailTemplate;
	}
	
	public String getOfferDeclinedEmailTemplate() {
		return mOfferDeclinedEmailTemplate;
	}

	public void setOfferDeclinedEmailTemplate(String offerDeclinedEmailTemplate) {
		this.mOfferDeclinedEmailTemplate = offerDeclinedEmailTemplate;
	}

	public String getOfferSubmittedEmailTemplate() {
		return mOfferSubmittedEmailTemplate;
	}

	public void setOfferSubmittedEmailTemplate(String offerSubmittedEmailTemplate) {
		this.mOfferSubmittedEmailTemplate = offerSubmittedEmailTemplate;
	}

	public String getSanctionedCountryEmailTemplate() {
		return mSanctionedCountryEmailTemplate;
	}

	public void setSanctionedCountryEmailTemplate(String sanctionedCountryEmailTemplate) {
		this.mSanctionedCountryEmailTemplate = sanctionedCountryEmailTemplate;
	}


	public boolean isLiveInspection() {
		return mLiveInspection;
	}

	public void setLiveInspection(boolean liveInspection) {
		this.mLiveInspection = liveInspection;
	}

	/**
	 * Region is only stored and returned; getLocationForGeocoding and getSinglePropertyLot do not
	 * include it.
	 */
	public String getAddressRegion() {
		return mAddressRegion;
	}

	public void setAddressRegion(String addressRegion) {
		this.mAddressRegion = addressRegion;
	}



}
