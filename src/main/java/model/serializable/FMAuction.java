/*
 * Holds the settings of one auction as a mutable bean and turns them into, and back from, a
 * versioned binary message. Most members are plain getters and setters over private fields. A few
 * add methods append to lists that start out empty, and the two byte-array setters store copies of
 * what they are given. writeExternal and readExternal cast their streams to the auction message
 * stream types and move the fields in one fixed order: first a base group that is always present,
 * then groups that are each sent only when the stream version reaches a given number. Nothing in
 * the data marks where a group begins, so both sides must agree on the version.
 */
package model.serializable;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Date;
import java.sql.Time;
import java.util.ArrayList;
import java.util.List;

/**
 * Because the class implements Externalizable, Java serialization creates it through the public
 * no-argument constructor and then calls readExternal on that new object. Here that constructor is
 * the implicit default, so field initializers run before any data is read. Adding only
 * constructors that take parameters would remove the default one and break that path.
 */
public class FMAuction implements Externalizable {
 /**
  * Standard Java object streams compare this value with the receiving class. The protocol version
  * that gates fields in readExternal and writeExternal is a separate number, obtained from the
  * message streams.
  */
 private static final long serialVersionUID = -5885985932L;

    /**
     * Fields of an interface are implicitly public static final, so these act as named string
     * codes such as AbsenteeBidCurrencyOption.BIDDER. A string read back from a stream is a
     * different object from the literal, so comparisons against these codes need equals rather
     * than ==.
     */
    public interface AbsenteeBidCurrencyOption {
        public static final String BIDDER = "bidder";
        public static final String AUCTION = "auction";
        public static final String CHOICE = "choice";
    }

    /**
     * String codes grouped the same way as above. The related field in this class is a plain
     * String, and its setter accepts any value without checking it against these codes.
     */
    public interface AppletBidderDisplayOption {
        public static final String USERNAME = "username";
        public static final String BIDDER_NUMBER = "number";
        public static final String NONE = "none";
    }

    /**
     * String codes, compared by value like the other constant groups. CHARGE and HOLD_AND_RELEASE
     * are distinct codes even though both words appear in other codes.
     */
    public interface CreditCardFunction {
        public static final String NO_CHARGE = "none";
        public static final String CHARGE = "charge";
        public static final String HOLD = "hold";
        public static final String HOLD_AND_RELEASE = "holdrelease";
        public static final String EMAIL = "email";
        public static final String APPROVE_ALL = "approve";
    }

    /**
     * Sent only in streams of version 81 or later. When an older stream is read, the field keeps
     * its default of 0.
     */
    private int mSilentDelay;

    public int getSilentDelay() {
        return mSilentDelay;
    }

    public void setSilentDelay(int silentDelay) {
        mSilentDelay = silentDelay;
    }

    /**
     * Part of the version 77 group, which is sent as this flag followed by
     * mTrackingNotifyEmailTemplate. Below version 77 the flag stays false.
     */
    private boolean mDisableBidEmailOnLive;
    public boolean isDisableBidEmailOnLive() {
        return mDisableBidEmailOnLive;
    }

    public void setDisableBidEmailOnLive(boolean disableBidEmailOnLive) {
        mDisableBidEmailOnLive = disableBidEmailOnLive;
    }
    /**
     * Second value of the version 77 group. It stays null when a lower-version stream is read and
     * it has not been set.
     */
    private String mTrackingNotifyEmailTemplate;
    public String getTrackingNotifyEmailTemplate() {
        return mTrackingNotifyEmailTemplate;
    }

    public void setTrackingNotifyEmailTemplate(String trackingNotifyEmailTemplate) {
        mTrackingNotifyEmailTemplate = trackingNotifyEmailTemplate;
    }

    /**
     * Sent alone in the version 68 group, so a version 67 stream leaves it false.
     */
    private boolean mReSaleAuction;
    public boolean isReSaleAuction() {
        return mReSaleAuction;
    }

    public void setReSaleAuction(boolean reSaleAuction) {
        mReSaleAuction = reSaleAuction;
    }

    // Links to the auctions this auction continues from and continues to
  private int mContinuedFromAuctionId;
  /**
   * Both ids belong to the version 66 group. A stream below 66 leaves them at 0, and the same
   * holds for the status, date, client, notes and highlight fields declared further down.
   */
  private int mContinuedToAuctionId;
  public int getContinuedFromAuctionId() {
    return mContinuedFromAuctionId;
  }

  public int getContinuedToAuctionId() {
    return mContinuedToAuctionId;
  }

  public void setContinuedFromAuctionId(int continuedFromAuctionId) {
    mContinuedFromAuctionId = continuedFromAuctionId;
  }

  public void setContinuedToAuctionId(int continuedToAuctionId) {
    mContinuedToAuctionId = continuedToAuctionId;
  }

  /**
   * Returns the client string from the version 66 group, written after the two continued-to dates
   * and before mNotes.
   */
  public String getClient() {
    return mClient;
  }

  /**
   * The continued-from and continued-to dates are java.util.Date values, unlike auctionDate, which
   * is a java.sql.Date. The stream methods read and write them with java.util.Date as the declared
   * class.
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

  public void setContinuedFromEndDate(java.util.Date continuedFromEndDate) {
    mContinuedFromEndDate = continuedFromEndDate;
  }

  public void setContinuedFromStartDate(java.util.Date continuedFromStartDate) {
    mContinuedFromStartDate = continuedFromStartDate;
  }

  public void setContinuedFromStatus(String continuedFromStatus) {
    mContinuedFromStatus = continuedFromStatus;
  }

  public void setContinuedToEndDate(java.util.Date continuedToEndDate) {
    mContinuedToEndDate = continuedToEndDate;
  }

  public void setContinuedToStartDate(java.util.Date continuedToStartDate) {
    mContinuedToStartDate = continuedToStartDate;
  }

  public void setContinuedToStatus(String continuedToStatus) {
    mContinuedToStatus = continuedToStatus;
  }

  public void setClient(String client) {
    mClient = client;
  }

  public void setNotes(String notes) {
    mNotes = notes;
  }

  public void setHighlight(boolean highlight) {
    mHighlight = highlight;
  }

  /**
   * These nine fields, together with the two ids above, make up the eleven values of the version
   * 66 group. The stream order is: from-auction id, status, start and end; then to-auction id,
   * status, start and end; then client, notes and highlight.
   */
  private String mContinuedFromStatus;
  private java.util.Date mContinuedFromStartDate;
  private java.util.Date mContinuedFromEndDate;
  private String mContinuedToStatus;
  private java.util.Date mContinuedToStartDate;
  private java.util.Date mContinuedToEndDate;
  private String mClient;
 private String mNotes;
 private boolean mHighlight;

  /**
   * First of the three values in the version 64 group, followed by mNumberOfSilentLotsLive and
   * mRaceHorseAuction.
   */
  private boolean mDynamicSilentStart;
  public boolean isDynamicSilentStart() {
    return mDynamicSilentStart;
  }

  public void setDynamicSilentStart(boolean dynamicSilentStart) {
    mDynamicSilentStart = dynamicSilentStart;
  }

  public int getNumberOfSilentLotsLive() {
    return mNumberOfSilentLotsLive;
  }

  public void setNumberOfSilentLotsLive(int numberOfSilentLotsLive) {
    mNumberOfSilentLotsLive = numberOfSilentLotsLive;
  }

  /**
   * Declared after its accessors. Declaration order has no effect on the stream, which follows
   * only the call order in readExternal and writeExternal.
   */
  private int mNumberOfSilentLotsLive;

  public boolean isRaceHorseAuction() {
    return mRaceHorseAuction;
  }

  public void setRaceHorseAuction(boolean raceHorseAuction) {
    mRaceHorseAuction = raceHorseAuction;
  }

  /**
   * Last value of the version 64 group. A version 63 stream leaves it false.
   */
  private boolean mRaceHorseAuction;

  public boolean isSalesPending() {
    return mSalesPending;
  }

  public void setSalesPending(boolean salesPending) {
    mSalesPending = salesPending;
  }

  /**
   * Last of the seven values in the version 62 group, which begins with the two template strings
   * below.
   */
  private boolean mSalesPending;

  /**
   * The two template strings open the version 62 group, new-member template first. Both stay null
   * when a version 61 or lower stream is read.
   */
  public String getNewMemberEmailTemplate() {
    return mNewMemberEmailTemplate;
  }

  public void setNewMemberEmailTemplate(String newMemberEmailTemplate) {
    mNewMemberEmailTemplate = newMemberEmailTemplate;
  }

  public String getLotApprovalEmailTemplate() {
    return mLotApprovalEmailTemplate;
  }

  public void setLotApprovalEmailTemplate(String lotApprovalEmailTemplate) {
    mLotApprovalEmailTemplate = lotApprovalEmailTemplate;
  }

  /**
   * The two visibility flags, mAllowSellersToBid and this flag are, in order, the third to sixth
   * values of the version 62 group.
   */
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
    mAllBidsAtMax = allBidsAtMax;
  }

  public void setAllowSellersToBid(boolean allowSellersToBid) {
    mAllowSellersToBid = allowSellersToBid;
  }

  public void setAuctionVisibleOnlyToRegistered(boolean auctionVisibleOnlyToRegistered) {
    mAuctionVisibleOnlyToRegistered = auctionVisibleOnlyToRegistered;
  }

  public void setInventoryVisibleOnlyToApproved(boolean inventoryVisibleOnlyToApproved) {
    mInventoryVisibleOnlyToApproved = inventoryVisibleOnlyToApproved;
  }

  public boolean isInventoryVisibleOnlyToApproved() {
    return mInventoryVisibleOnlyToApproved;
  }

  /**
   * A raw List whose elements the stream methods treat as String, through readList and writeList
   * with String.class. It has no initializer, so it is null until set or until a stream of version
   * 58 or later is read.
   */
  public List getNAACategories() {
    return mNAACategories;
  }

  public void setNAACategories(List categories) {
    mNAACategories = categories;
  }

  /**
   * The member id is sent in the version 57 group right after mNAAUpload. The username and
   * password come later, in the version 59 group, username first.
   */
  public String getNAAMemberId() {
    return mNAAMemberId;
  }

  public String getNAAPassword() {
    return mNAAPassword;
  }

  public void setNAAPassword(String password) {
    mNAAPassword = password;
  }

  public String getNAAUsername() {
    return mNAAUsername;
  }

  public void setNAAUsername(String username) {
    mNAAUsername = username;
  }

  /**
   * First value of the version 57 group.
   */
  public boolean isNAAUpload() {
    return mNAAUpload;
  }

  public void setNAAMemberId(String memberId) {
    mNAAMemberId = memberId;
  }

  public void setNAAUpload(boolean upload) {
    mNAAUpload = upload;
  }

  /**
   * Sent alone in the version 52 group.
   */
  public String getEmailTextInvoicePaid() {
    return mEmailTextInvoicePaid;
  }

  public void setEmailTextInvoicePaid(String emailTextInvoicePaid) {
    mEmailTextInvoicePaid = emailTextInvoicePaid;
  }

  /**
   * mGeocoding, mShowMap, mLat and mLng form the version 36 group and are sent in that order: two
   * booleans, then two doubles.
   */
  public boolean isGeocoding() {
    return mGeocoding;
  }

  public boolean isShowMap() {
    return mShowMap;
  }

  /**
   * Stays 0.0, as does getLng, when a stream below version 36 is read, so 0.0 cannot tell an unset
   * value apart from one that was actually sent.
   */
  public double getLat() {
    return mLat;
  }

  public double getLng() {
    return mLng;
  }

  public void setGeocoding(boolean geocoding) {
    mGeocoding = geocoding;
  }

  public void setShowMap(boolean showMap) {
    mShowMap = showMap;
  }

  public void setLat(double lat) {
    mLat = lat;
  }

  public void setLng(double lng) {
    mLng = lng;
  }

  /**
   * A raw List whose elements the stream methods treat as FMBidIncrementTable. It is present only
   * from version 32 and otherwise null until set.
   */
  public List getBidIncrementTable() {
    return mBidIncrementTable;
  }

  public void setBidIncrementTable(List bidIncrementTable) {
    mBidIncrementTable = bidIncrementTable;
  }

  /**
   * Sent alone in the version 30 group.
   */
  public int getSilentEndTimeExtension() {
    return mSilentEndTimeExtension;
  }

  public void setSilentEndTimeExtension(int silentEndTimeExtension) {
    mSilentEndTimeExtension = silentEndTimeExtension;
  }

  /**
   * The sixth of the seven values in the version 20 group, sent after the two outbid and
   * buy-it-now email texts.
   */
  public boolean isDoNotDisplayLotNumber() {
    return mDoNotDisplayLotNumber;
  }

  public void setDoNotDisplayLotNumber(boolean doNotDisplayLotNumber) {
    mDoNotDisplayLotNumber = doNotDisplayLotNumber;
  }

  /**
   * Opens the version 20 group, followed by mShowAbsenteeBids and mAbsenteeBidFixedIncrements.
   */
  public boolean isAbsenteeApprovedOnly() {
    return mAbsenteeApprovedOnly;
  }

  public void setAbsenteeApprovedOnly(boolean absenteeApprovedOnly) {
    mAbsenteeApprovedOnly = absenteeApprovedOnly;
  }

  public boolean isShowAbsenteeBids() {
    return mShowAbsenteeBids;
  }

  public void setShowAbsenteeBids(boolean showAbsenteeBids) {
    mShowAbsenteeBids = showAbsenteeBids;
  }

  public boolean isAbsenteeBidFixedIncrements() {
    return mAbsenteeBidFixedIncrements;
  }

  public void setAbsenteeBidFixedIncrements(boolean absenteeBidFixedIncrements) {
    mAbsenteeBidFixedIncrements = absenteeBidFixedIncrements;
  }

  /**
   * Part of the version 7 group, sent after the document list and before mCombineDataInMaster. For
   * version 6 or lower it stays 0.
   */
  public int getMasterAuctionId() {
    return mMasterAuctionId;
  }

  /**
   * The three registration-closing values form the version 17 group: two booleans and then the int
   * returned by getCloseRegistrationBeforeLive.
   */
  public boolean isRegistrationManuallyClosed() {
    return mRegistrationManuallyClosed;
  }

  public void setRegistrationManuallyClosed(boolean registrationManuallyClosed) {
    mRegistrationManuallyClosed = registrationManuallyClosed;
  }

  public boolean isCloseRegistrationWhenLive() {
    return mCloseRegistrationWhenLive;
  }

  public void setCloseRegistrationWhenLive(boolean closeRegistrationWhenLive) {
    mCloseRegistrationWhenLive = closeRegistrationWhenLive;
  }

  public int getCloseRegistrationBeforeLive() {
    return mCloseRegistrationBeforeLive;
  }

  public void setCloseRegistrationBeforeLive(int closeRegistrationBeforeLive) {
    mCloseRegistrationBeforeLive = closeRegistrationBeforeLive;
  }

  public void setMasterAuctionId(int masterAuctionId) {
    mMasterAuctionId = masterAuctionId;
  }

  public boolean isCombineDataInMaster() {
    return mCombineDataInMaster;
  }

  public void setCombineDataInMaster(boolean combineDataInMaster) {
    mCombineDataInMaster = combineDataInMaster;
  }

  /**
   * Together with mShareRegistration this makes up the version 47 group, inventory first.
   */
  public boolean isShareInventory() {
    return mShareInventory;
  }

  public void setShareInventory(boolean shareInventory) {
    mShareInventory = shareInventory;
  }

  public boolean isShareRegistration() {
    return mShareRegistration;
  }

  public void setShareRegistration(boolean shareRegistration) {
    mShareRegistration = shareRegistration;
  }

  /**
   * Opens the version 7 group, which sends this string, the document list, the master auction id
   * and mCombineDataInMaster, in that order.
   */
  public String getDocumentDownloadNotifyEmail() {
    return mDocumentDownloadNotifyEmail;
  }

  public void setDocumentDownloadNotifyEmail(String documentDownloadNotifyEmail) {
    mDocumentDownloadNotifyEmail = documentDownloadNotifyEmail;
  }

  /**
   * Unlike categories, this list has no initializer, so on a new object it is null until
   * setDocuments runs or a stream of version 7 or later is read. Its elements are sent as
   * Document.
   */
  public List getDocuments() {
    return mDocuments;
  }

  public void setDocuments(List documents) {
    mDocuments = documents;
  }

  /**
   * Sent in the version 21 group with Link as the element class. It stays null for lower versions
   * unless set.
   */
  public List getLinks() {
    return mLinks;
  }

  public void setLinks(List links) {
    mLinks = links;
  }

  /**
   * The earliest gated field: a stream of version 5 stops after mInternetBidderStartingNumber and
   * leaves this value null.
   */
  public String getAuctionCustomerNumber() {
    return mAuctionCustomerNumber;
  }

  public void setAuctionCustomerNumber(String auctionCustomerNumber) {
    mAuctionCustomerNumber = auctionCustomerNumber;
  }

  public String getInternetBidderStartingNumber() {
    return mInternetBidderStartingNumber;
  }

  public void setInternetBidderStartingNumber(String internetBidderStartingNumber) {
    mInternetBidderStartingNumber = internetBidderStartingNumber;
  }

  /**
   * The deposit amount, percent, currency, gateway, description, auto-approve flag and this card
   * function are all in the base group, so they are present at every version.
   */
  public String getRegistrationDepositCCFunction() {
    return mRegistrationDepositCCFunction;
  }

  public void setRegistrationDepositCCFunction(String registrationDepositCCFunction) {
    mRegistrationDepositCCFunction = registrationDepositCCFunction;
  }

  public double getRegistrationDepositPercent() {
    return mRegistrationDepositPercent;
  }

  public void setRegistrationDepositPercent(double registrationDepositPercent) {
    mRegistrationDepositPercent = registrationDepositPercent;
  }

  public boolean isAutoApproveChargedBidders() {
    return mAutoApproveChargedBidders;
  }

  public void setAutoApproveChargedBidders(boolean autoApproveChargedBidders) {
    mAutoApproveChargedBidders = autoApproveChargedBidders;
  }

  public String getCCGateway() {
    return mCCGateway;
  }

  public void setCCGateway(String gateway) {
    mCCGateway = gateway;
  }

  public double getRegistrationDepositAmount() {
    return mRegistrationDepositAmount;
  }

  public void setRegistrationDepositAmount(double registrationDepositAmount) {
    mRegistrationDepositAmount = registrationDepositAmount;
  }

  public String getRegistrationDepositCurrency() {
    return mRegistrationDepositCurrency;
  }

  public void setRegistrationDepositCurrency(String registrationDepositCurrency) {
    mRegistrationDepositCurrency = registrationDepositCurrency;
  }

  public String getRegistrationDepositTransactionDescription() {
    return mRegistrationDepositTransactionDescription;
  }

  public void setRegistrationDepositTransactionDescription(String registrationDepositTransactionDescription) {
    mRegistrationDepositTransactionDescription = registrationDepositTransactionDescription;
  }

  /**
   * Replaces the list instance outright. After setAuctionCurrencies(null), a later
   * addAuctionCurrency call throws NullPointerException.
   */
  public void setAuctionCurrencies(List auctionCurrencies) {
    mAuctionCurrencies = auctionCurrencies;
  }

  public List getAuctionCurrencies() {
    return mAuctionCurrencies;
  }

  /**
   * Appends to whichever list the field currently holds: the empty ArrayList a new object starts
   * with, the list last passed to setAuctionCurrencies, or the list readExternal got from the
   * stream.
   */
  public void addAuctionCurrency(FMAuctionCurrency currency) {
    mAuctionCurrencies.add(currency);
  }

  public boolean isAcceptPreAuctionOffers() {
    return acceptPreAuctionOffers;
  }

  public void setAcceptPreAuctionOffers(boolean acceptPreAuctionOffers) {
    this.acceptPreAuctionOffers = acceptPreAuctionOffers;
  }

  public String getAuctionLocation() {
    return auctionLocation;
  }

  public void setAuctionLocation(String auctionLocation) {
    this.auctionLocation = auctionLocation;
  }

  public String getBrokerParticipation() {
    return brokerParticipation;
  }

  public void setBrokerParticipation(String brokerParticipation) {
    this.brokerParticipation = brokerParticipation;
  }

  public String getCircularLink() {
    return circularLink;
  }

  public void setCircularLink(String circularLink) {
    this.circularLink = circularLink;
  }

  public String getContactAgent() {
    return contactAgent;
  }

  public void setContactAgent(String contactAgent) {
    this.contactAgent = contactAgent;
  }

  public String getDirectionsText() {
    return directionsText;
  }

  public void setDirectionsText(String directionsText) {
    this.directionsText = directionsText;
  }

  public boolean isDisplayImageNames() {
    return displayImageNames;
  }

  public void setDisplayImageNames(boolean displayImageNames) {
    this.displayImageNames = displayImageNames;
  }

  public boolean isDisplaySalesData() {
    return displaySalesData;
  }

  public void setDisplaySalesData(boolean displaySalesData) {
    this.displaySalesData = displaySalesData;
  }

  /**
   * The sale flag is sent in the base group, but the price returned by getFixedPrice is sent only
   * from version 69. A version 68 stream can therefore carry fixedPriceSale as true while
   * mFixedPrice stays 0.0.
   */
  public boolean isFixedPriceSale() {
    return fixedPriceSale;
  }

  public void setFixedPriceSale(boolean fixedPriceSale) {
    this.fixedPriceSale = fixedPriceSale;
  }

  /**
   * Sent alone in the version 69 group.
   */
  public double getFixedPrice() {
    return mFixedPrice;
  }

  public void setFixedPrice(double fixedPrice) {
    mFixedPrice = fixedPrice;
  }

  public String getLiveWebcastOtherLink() {
    return liveWebcastOtherLink;
  }

  public void setLiveWebcastOtherLink(String liveWebcastOtherLink) {
    this.liveWebcastOtherLink = liveWebcastOtherLink;
  }

  public String getPIPLink () {
    return PIPLink;
  }

  public void setPIPLink(String link) {
    PIPLink = link;
  }

  public String getVirtualTourLink() {
    return virtualTourLink;
  }

  public void setVirtualTourLink(String virtualTourLink) {
    this.virtualTourLink = virtualTourLink;
  }

 /**
  * Declaration order here does not matter to the stream format. Only the call order inside
  * readExternal and writeExternal does, and each of those must match the other exactly.
  */
 private String title;
 private String htmlTitle;
 private int auctionId;
 private String textAuctionId;
 private int ownerId;
 private String auctionType;
 private String realEstateType;
 private boolean foreclosure;
 /**
  * The date and the start and end times of day are held as separate java.sql types, alongside the
  * combined start and end instants below. The stream methods read each one with its own declared
  * class, so those class arguments must stay in step with these field types.
  */
 private java.sql.Date auctionDate;
 private java.sql.Time startTime;
 private java.sql.Time endTime;
 private java.util.Date auctionStartDateTime;
 private java.util.Date auctionEndDateTime;
 /**
  * Unlike description, which is in the base group, this is sent only from version 35 and otherwise
  * stays null unless set.
  */
 private String shortDescription;
 private String description;
 private String htmlDescription;
 private String site;
 private String auctionSalesTax;
 /**
  * Contact and address strings are all in the base group. They are sent in the order email, phone,
  * phone2, fax, street, city, state, zip, county, country and address.
  */
 private String auctionEmail, auctionPhone, auctionPhone2, auctionFax;
 private String auctionStreet, auctionCity, auctionState;
 private String auctionZip, auctionCounty, auctionCountry;
 private String auctionAddress;
 private boolean auctionOnLocation;
 private String auctionDesc;
 private boolean enableAudio;
 private boolean enableVideo;
 private String timeZone;
 private boolean allowGuests;
 private int numberOfGuests;
 private boolean useCreditCard;
 private String terms;
 private int resizeImageMaxSize;
 /**
  * These three lists start as empty ArrayLists so that addCategory, addBuyersPremium and
  * addSalesTax work on a newly built object. readExternal replaces each of them with the list
  * returned by the stream.
  */
 private List categories = new ArrayList();
 private List buyersPremiums = new ArrayList();
 private List saleTax = new ArrayList();
 private String emailTextRegistration;
 private String emailTextAbsenteeBid;
  /**
   * The email texts become available in steps. Registration and absentee-bid texts are in the base
   * group, outbid and buy-it-now at version 20, absentee-bid-cancelled at 23, approve and winning
   * bidder at 43, declined bidder at 46, and the three offer texts at 98.
   */
  private String emailTextOutbid;
  private String emailTextBuyItNow;
  private String emailTextAbsenteeBidCancelled;
  private String emailTextApproveBidder;
  private String emailTextWinningBidder;
  private String emailTextDeclinedBidder;
  private String emailTextOfferSubmitted;
  private String emailTextOfferAccepted;
  private String emailTextOfferDeclined;

    private String previewInformation;
 private boolean auctionOnline;
 private boolean auctionLive;
 private boolean showEstimates;
 private boolean showStartingBid;
 private String auctionStatus;
  /**
   * Sent alone in the version 65 group, while auctionStatus above is in the base group.
   */
  private String auctionStatusCustom;

  private String mAuctionCompany;
  private String productKey;
  /**
   * The setters store copies of these arrays, but readExternal assigns the array returned by
   * readByteArray directly. These raw arrays are sent separately from the ImageData logo and the
   * photo list.
   */
  private byte[] auctionLogo;
  private byte[] auctionPhoto;
  private ImageData logo;
  private List auctionPhotos = new ArrayList();
  /**
   * Has no access modifier, so besides the getter and setter, other classes in this package can
   * read and assign it directly.
   */
  String auctionWebSiteURL;
  private String auctionCurrencyCode;
  private boolean intermediatePage;
  private String directionsLink;
  private boolean enableAppletAbsenteeBid;
  private boolean featured;
  private boolean realEstateSingleProperty;
  private String contactAgent;
  private String auctionLocation;
  private String directionsText;
  private String brokerParticipation;
  private String virtualTourLink;
  private String PIPLink;
  private String circularLink;
  private String liveWebcastOtherLink;
  private boolean acceptPreAuctionOffers;
  private boolean displayImageNames;
  private boolean fixedPriceSale;
  private double mFixedPrice;
  private boolean displaySalesData;
  private String mSilentAuctionCategory;
  private String mSilentAuctionEvent;
  private String mSilentAuctionUrl;
  /**
   * The four applet and absentee-option values here are part of the base group, sent right after
   * the silent-auction url.
   */
  private boolean mAppletButtonAutoIncrementOff;
  private int mAppletBidButtonCount;
  private String mAppletBidderDisplayOption;
  private String mAbsenteeBidCurrencyOption;
  /**
   * Starts as an empty ArrayList so that addAuctionCurrency works on a new object. Its elements
   * are sent as FMAuctionCurrency.
   */
  private List mAuctionCurrencies = new ArrayList();
  private double mRegistrationDepositAmount;
  private double mRegistrationDepositPercent;
  private String mRegistrationDepositCurrency;
  private String mCCGateway;
  private String mRegistrationDepositTransactionDescription;
  private boolean mAutoApproveChargedBidders;
  private String mRegistrationDepositCCFunction;
  private String mInternetBidderStartingNumber;
  private String mAuctionCustomerNumber;
  private String mDocumentDownloadNotifyEmail;
  /**
   * These two lists have no initializer, so they remain null on a new object until they are set or
   * read from a high enough stream version: 7 for documents, 21 for links.
   */
  private List mDocuments;
  private List mLinks;
  private int mMasterAuctionId;
  private boolean mCombineDataInMaster;
  private boolean mShareInventory;
  private boolean mShareRegistration;
  private boolean mRegistrationManuallyClosed;
  private boolean mCloseRegistrationWhenLive;
  private int mCloseRegistrationBeforeLive;
  private boolean mShowAbsenteeBids;
  private boolean mAbsenteeBidFixedIncrements;
  private int mSilentEndTimeExtension;
  private List mBidIncrementTable;
  private boolean mGeocoding;
  private boolean mShowMap;
  private double mLat;
  private double mLng;
  /**
   * Sent alone in the version 40 group.
   */
  private boolean mAutoCutOffOverCreditBidders;
  private String mEmailTextInvoicePaid;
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
 private boolean mDoNotDisplayLotNumber;
 /**
  * Sent alone in the version 74 group.
  */
 private boolean mRequireValidPaymentProfile;

  /**
   * Of these four flags, only the proxy-bidding flag is in the base group. The two absentee and
   * outbid-email flags arrive at version 20 and the registration flag at version 46.
   */
  private boolean mSilentOnlineProxyBidding;
  private boolean mAbsenteeApprovedOnly;
  private boolean mDoNotSendOutbidEmail;
  private boolean mDontRequireRegistration;

 public String getTitle() {
  return title;
 }

 public String getHtmlTitle() {
  return htmlTitle;
 }

 public int getAuctionId() {
  return auctionId;
 }

 public String getTextAuctionId() {
  return textAuctionId;
 }

 public int getOwnerId() {
  return ownerId;
 }

 public String getAuctionType() {
  return auctionType;
 }

 public String getRealEstateType() {
  return realEstateType;
 }

 public boolean isForeclosure() {
  return foreclosure;
 }

 public java.sql.Date getAuctionDate() {
  return auctionDate;
 }

 public java.sql.Time getStartTime() {
  return startTime;
 }

 public java.sql.Time getEndTime() {
  return endTime;
 }

 public String getDescription() {
  return description;
 }

 public String getHtmlDescription() {
  return htmlDescription;
 }

 public String getAuctionSalesTax() {
  return auctionSalesTax;
 }

 public String getAuctionEmail() {
  return auctionEmail;
 }

 public String getAuctionPhone() {
  return auctionPhone;
 }

 public String getAuctionPhone2() {
  return auctionPhone2;
 }

 public String getAuctionFax() {
  return auctionFax;
 }

 public String getAuctionStreet() {
  return auctionStreet;
 }

 public String getAuctionCity() {
  return auctionCity;
 }

 public String getAuctionState() {
  return auctionState;
 }

 public String getAuctionZip() {
  return auctionZip;
 }

 public String getAuctionCounty() {
  return auctionCounty;
 }

 public String getAuctionCountry() {
  return auctionCountry;
 }

 public String getAuctionAddress() {
  return auctionAddress;
 }

 /**
  * Returns the on-location flag from the base group, sent between auctionAddress and auctionDesc.
  */
 public boolean getAuctionOnLocation() {
  return auctionOnLocation;
 }

 public String getAuctionDesc() {
  return auctionDesc;
 }

 public boolean isAudioEnabled() {
  return enableAudio;
 }

 public boolean isVideoEnabled() {
  return enableVideo;
 }

 public String getTimeZone() {
  return timeZone;
 }

 public boolean areGuestsAllowed() {
  return allowGuests;
 }

 public int getNumberOfGuests() {
  return numberOfGuests;
 }

 /**
  * The method shares its name with the field. Java keeps methods and fields in separate
  * namespaces, so the body returns the field.
  */
 public boolean useCreditCard() {
  return useCreditCard;
 }

 public List getCategories() {
  return categories;
 }

 public List getBuyersPremiums() {
  return buyersPremiums;
 }

 public int getResizeImageMaxSize() {
  return resizeImageMaxSize;
 }

 public String getTerms() {
  return terms;
 }

 /**
  * Returns the saleTax list, which holds the FMSalesTax entries added by addSalesTax or read from
  * the stream.
  */
 public List getSalesTax() {
  return saleTax;
 }

 public String getProductKey() {
  return productKey;
 }

 public byte[] getAuctionLogo() {
  return auctionLogo;
 }

 public byte[] getAuctionPhoto() {
  return auctionPhoto;
 }

 public ImageData getLogo() {
  return logo;
 }

 public List getAuctionPhotos() {
  return auctionPhotos;
 }

 public String getAuctionWebSiteURL() {
  return auctionWebSiteURL;
 }

 public String getAuctionCurrencyCode() {
  return auctionCurrencyCode;
 }

 public String getDirectionsLink() {
  return directionsLink;
 }

 public boolean getEnableAppletAbsenteeBid() {
  return enableAppletAbsenteeBid;
 }

 public boolean getFeatured() {
  return featured;
 }

 public boolean getRealEstateSingleProperty() {
  return realEstateSingleProperty;
 }

 public void setTitle(String value) {
  title = value;
 }

 public void setHtmlTitle(String value) {
  htmlTitle = value;
 }

 public void setAuctionType(String value) {
  auctionType = value;
 }

 public void setRealEstateType(String value) {
  realEstateType = value;
 }

 public void setForeclosure(boolean value) {
  foreclosure = value;
 }

 public void setAuctionId(int value) {
  auctionId = value;
 }

 public void setOwnerId(int value) {
  ownerId = value;
 }

 public void setAuctionDate(java.sql.Date value) {
  auctionDate = value;
 }

 public void setStartTime(java.sql.Time value) {
  startTime = value;
 }

 public void setEndTime(java.sql.Time value) {
  endTime = value;
 }

 public void setDescription(String value) {
  description = value;
 }

 public void setHtmlDescription(String value) {
  htmlDescription = value;
 }

 /**
  * Apart from this setter, the value is read in this class only by writeExternal, which sends it
  * in the base group after htmlDescription.
  */
 public void setSite(String value) {
  site = value;
 }

 public void setTextAuctionId(String value) {
  textAuctionId = value;
 }

 public void setAuctionSalesTax(String value) {
  auctionSalesTax = value;
 }

 public void setAuctionEmail(String value) {
  auctionEmail = value;
 }

 public void setAuctionPhone(String value) {
  auctionPhone = value;
 }

 public void setAuctionPhone2(String value) {
  auctionPhone2 = value;
 }

 public void setAuctionFax(String value) {
  auctionFax = value;
 }

 public void setAuctionStreet(String value) {
  auctionStreet = value;
 }

 public void setAuctionCity(String value) {
  auctionCity = value;
 }

 public void setAuctionState(String value) {
  auctionState = value;
 }

 public void setAuctionZip(String value) {
  auctionZip = value;
 }

 public void setAuctionCounty(String value) {
  auctionCounty = value;
 }

 public void setAuctionCountry(String value) {
  auctionCountry = value;
 }

 public void setAuctionAddress(String value) {
  auctionAddress = value;
 }

 public void setAuctionOnLocation(boolean value) {
  auctionOnLocation = value;
 }

 public void setAuctionDesc(String value) {
  auctionDesc = value;
 }

  public void setAudioEnabled(boolean enable) {
    enableAudio = enable;
  }

  public void setVideoEnabled(boolean enable) {
    enableVideo = enable;
  }

  public void setTimeZone(String value) {
  timeZone = value;
 }

 public void setAllowGuests(boolean value) {
  allowGuests = value;
 }

 public void setNumberOfGuests(int value) {
  numberOfGuests = value;
 }

 public void setUseCreditCard(boolean value) {
  useCreditCard = value;
 }

 /**
  * Adds to the current categories list. After readExternal, that is the list the stream supplied
  * rather than the initial ArrayList.
  */
 public void addCategory(String value) {
  categories.add(value);
 }

 /**
  * Appends one premium entry. The stream methods send this list with FMBuyersPremium as the
  * element class.
  */
 public void addBuyersPremium(FMBuyersPremium value) {
  buyersPremiums.add(value);
 }

 public void setResizeImageMaxSize(int value) {
  resizeImageMaxSize = value;
 }

 public void setTerms(String value) {
  terms = value;
 }

 public void addSalesTax(FMSalesTax tax) {
  saleTax.add(tax);
 }

 public void setProductKey(String value) {
  productKey = value;
 }

 public void setAuctionWebSiteURL(String value) {
  auctionWebSiteURL = value;
 }

 public void setAuctionCurrencyCode(String value) {
  auctionCurrencyCode = value;
 }

 public void setDirectionsLink(String value) {
  directionsLink = value;
 }

 public void setEnableAppletAbsenteeBid(boolean value) {
  enableAppletAbsenteeBid = value;
 }

 public void setFeatured(boolean value) {
  featured = value;
 }

 public void setRealEstateSingleProperty(boolean value) {
  realEstateSingleProperty = value;
 }

 /**
  * Stores a new array of the same length, so later changes to the caller's array do not reach this
  * object. For example, passing a 3-byte array stores a separate 3-byte copy. A null argument
  * leaves the previously stored logo bytes unchanged rather than clearing them.
  */
 public void setAuctionLogo(byte[] value) {
  if (value != null) {
   auctionLogo = new byte[value.length];

   System.arraycopy(value, 0, this.auctionLogo, 0, value.length);
  }
 }

 /**
  * Same copy rule as setAuctionLogo: a non-null array is copied element by element, and null keeps
  * the current photo bytes.
  */
 public void setAuctionPhoto(byte[] value) {
  if (value != null) {
   auctionPhoto = new byte[value.length];

   System.arraycopy(value, 0, this.auctionPhoto, 0, value.length);
  }
 }

 /**
  * Stores the given ImageData reference as it is. Unlike the byte-array setters, it makes no copy,
  * and null does replace the current value.
  */
 public void setLogo(ImageData data) {
  this.logo = data;
 }

 /**
  * Skips null, so this method never adds a null entry. Lists assigned by readExternal come
  * straight from the stream instead.
  */
 public void addAuctionPhoto(ImageData value) {
  if (value != null) {
   auctionPhotos.add(value);
  }
 }

 public String getEmailTextRegistration() {
  return emailTextRegistration;
 }

  public void setEmailTextRegistration(String emailTextRegistration) {
    this.emailTextRegistration = emailTextRegistration;
  }

  public String getEmailTextBuyItNow() {
    return emailTextBuyItNow;
  }

  public String getEmailTextOutbid() {
    return emailTextOutbid;
  }

  public String getEmailTextAbsenteeBid() {
    return emailTextAbsenteeBid;
  }

  public void setEmailTextBuyItNow(String emailTextBuyItNow) {
    this.emailTextBuyItNow = emailTextBuyItNow;
  }

  public void setEmailTextOutbid(String emailTextOutbid) {
    this.emailTextOutbid = emailTextOutbid;
  }

  public void setEmailTextAbsenteeBid(String emailTextAbsenteeBid) {
    this.emailTextAbsenteeBid = emailTextAbsenteeBid;
  }


  public String getPreviewInformation() {
    return previewInformation;
  }

  public void setPreviewInformation(String previewInformation) {
    this.previewInformation = previewInformation;
  }

  public boolean isAuctionOnline() {
    return auctionOnline;
  }

  public void setAuctionOnline(boolean auctionOnline) {
    this.auctionOnline = auctionOnline;
  }

  public boolean isAuctionLive() {
    return auctionLive;
  }

  public void setAuctionLive(boolean auctionLive) {
    this.auctionLive = auctionLive;
  }

  public boolean isShowEstimates() {
    return showEstimates;
  }

  public void setShowEstimates(boolean showEstimates) {
    this.showEstimates = showEstimates;
  }

  public boolean isShowStartingBid() {
    return showStartingBid;
  }

  public void setShowStartingBid(boolean showStartingBid) {
    this.showStartingBid = showStartingBid;
  }

  public String getAuctionStatus() {
    return auctionStatus;
  }

  public void setAuctionStatus(String auctionStatus) {
    this.auctionStatus = auctionStatus;
  }

  public String getAuctionStatusCustom() {
    return this.auctionStatusCustom;
  }

  /**
   * Sent only from version 65. When an older stream is read, the value keeps its default of null.
   */
  public void setAuctionStatusCustom(String auctionStatusCustom) {
    this.auctionStatusCustom = auctionStatusCustom;
  }

  public String getAuctionCompany() {
    return mAuctionCompany;
  }

  public void setAuctionCompany(String auctionCompany) {
    mAuctionCompany = auctionCompany;
  }

  public boolean isIntermediatePage() {
    return intermediatePage;
  }

  public void setIntermediatePage(boolean intermediatePage) {
    this.intermediatePage = intermediatePage;
  }

  public String getAbsenteeBidCurrencyOption() {
    return mAbsenteeBidCurrencyOption;
  }

  public void setAbsenteeBidCurrencyOption(String absenteeBidCurrencyOption) {
    mAbsenteeBidCurrencyOption = absenteeBidCurrencyOption;
  }

  public int getAppletBidButtonCount() {
    return mAppletBidButtonCount;
  }

  public void setAppletBidButtonCount(int appletBidButtonCount) {
    mAppletBidButtonCount = appletBidButtonCount;
  }

  public String getAppletBidderDisplayOption() {
    return mAppletBidderDisplayOption;
  }

  public void setAppletBidderDisplayOption(String appletBidderDisplayOption) {
    mAppletBidderDisplayOption = appletBidderDisplayOption;
  }

  public boolean isAppletButtonAutoIncrementOff() {
    return mAppletButtonAutoIncrementOff;
  }

  public void setAppletButtonAutoIncrementOff(boolean appletButtonAutoIncrementOff) {
    mAppletButtonAutoIncrementOff = appletButtonAutoIncrementOff;
  }

  public String getSilentAuctionCategory() {
    return mSilentAuctionCategory;
  }

  public void setSilentAuctionCategory(String silentAuctionCategory) {
    mSilentAuctionCategory = silentAuctionCategory;
  }

  public String getSilentAuctionEvent() {
    return mSilentAuctionEvent;
  }

  public void setSilentAuctionEvent(String silentAuctionEvent) {
    mSilentAuctionEvent = silentAuctionEvent;
  }

  public String getSilentAuctionUrl() {
    return mSilentAuctionUrl;
  }

  public void setSilentAuctionUrl(String silentAuctionUrl) {
    mSilentAuctionUrl = silentAuctionUrl;
  }

  /**
   * Part of the base group, sent just before the silent-auction category, event and url.
   */
  public boolean isSilentOnlineProxyBidding() {
    return mSilentOnlineProxyBidding;
  }

  public void setSilentOnlineProxyBidding(boolean silentOnlineProxyBidding) {
    mSilentOnlineProxyBidding = silentOnlineProxyBidding;
  }

  public java.util.Date getAuctionEndDateTime() {
    return auctionEndDateTime;
  }

  public void setAuctionEndDateTime(java.util.Date auctionEndDateTime) {
    this.auctionEndDateTime = auctionEndDateTime;
  }

  public java.util.Date getAuctionStartDateTime() {
    return auctionStartDateTime;
  }

  public void setAuctionStartDateTime(java.util.Date auctionStartDateTime) {
    this.auctionStartDateTime = auctionStartDateTime;
  }

  public boolean isDoNotSendOutbidEmail() {
    return mDoNotSendOutbidEmail;
  }

  public void setDoNotSendOutbidEmail(boolean doNotSendOutbidEmail) {
    mDoNotSendOutbidEmail = doNotSendOutbidEmail;
  }

  public String getEmailTextAbsenteeBidCancelled() {
    return emailTextAbsenteeBidCancelled;
  }

  public void setEmailTextAbsenteeBidCancelled(String emailTextAbsenteeBidCancelled) {
    this.emailTextAbsenteeBidCancelled = emailTextAbsenteeBidCancelled;
  }

  public String getShortDescription() {
    return shortDescription;
  }

  public void setShortDescription(String shortDescription) {
    this.shortDescription = shortDescription;
  }

  /**
   * Read and written only in the version 40 group.
   */
  public boolean isAutoCutOffOverCreditBidders() {
    return mAutoCutOffOverCreditBidders;
  }

  public void setAutoCutOffOverCreditBidders(boolean autoCutOffOverCreditBidders) {
    mAutoCutOffOverCreditBidders = autoCutOffOverCreditBidders;
  }

    public String getEmailTextApproveBidder() {
        return emailTextApproveBidder;
    }

    public void setEmailTextApproveBidder(String emailTextApproveBidder) {
        this.emailTextApproveBidder = emailTextApproveBidder;
    }

    public String getEmailTextWinningBidder() {
        return emailTextWinningBidder;
    }

    public void setEmailTextWinningBidder(String emailTextWinningBidder) {
        this.emailTextWinningBidder = emailTextWinningBidder;
    }

    public String getEmailTextDeclinedBidder() {
        return emailTextDeclinedBidder;
    }

    public void setEmailTextDeclinedBidder(String emailTextDeclinedBidder) {
        this.emailTextDeclinedBidder = emailTextDeclinedBidder;
    }

  /**
   * Sent in the version 46 group after emailTextDeclinedBidder.
   */
  public boolean isDontRequireRegistration() {
    return mDontRequireRegistration;
  }

  public void setDontRequireRegistration(boolean dontRequireRegistration) {
    mDontRequireRegistration = dontRequireRegistration;
  }

  public boolean isRequireValidPaymentProfile() {
    return mRequireValidPaymentProfile;
  }

  public void setRequireValidPaymentProfile(boolean requireValidPaymentProfile) {
    mRequireValidPaymentProfile = requireValidPaymentProfile;
  }

    public String getEmailTextOfferAccepted() {
        return emailTextOfferAccepted;
    }

    public void setEmailTextOfferAccepted(String emailTextOfferAccepted) {
        this.emailTextOfferAccepted = emailTextOfferAccepted;
    }

    public String getEmailTextOfferDeclined() {
        return emailTextOfferDeclined;
    }

    public void setEmailTextOfferDeclined(String emailTextOfferDeclined) {
        this.emailTextOfferDeclined = emailTextOfferDeclined;
    }

    public String getEmailTextOfferSubmitted() {
        return emailTextOfferSubmitted;
    }

    public void setEmailTextOfferSubmitted(String emailTextOfferSubmitted) {
        this.emailTextOfferSubmitted = emailTextOfferSubmitted;
    }

    /**
     * Restores the fields in exactly the sequence writeExternal sends them: the base group, then
     * each version group whose threshold the stream version meets. For example, a version 47
     * stream reads the base group and the groups for 6, 7, 17, 20, 21, 23, 30, 32, 35, 36, 40, 43,
     * 46 and 47, then stops. Fields from the 52 and later groups keep their constructor values,
     * such as null for mEmailTextInvoicePaid and false for mNAAUpload.
     */
    @Override
  public void readExternal(ObjectInput oin) throws IOException, ClassNotFoundException {
    // The cast throws ClassCastException when this is called with any other ObjectInput, such as a
    // plain ObjectInputStream. The typed calls below, readString, readList and getVersion, are
    // made on the message stream type.
    AuctionMessageInputStream in = (AuctionMessageInputStream)oin;

    // Fields added in later protocol versions are read only when the stream version includes them
    int version = in.getVersion();

    // The base group starts here. It is read for every version with no check, so a change to any
    // of these reads must be matched in writeExternal, or every value after it shifts.
    auctionId = in.readInt();
    ownerId = in.readInt();
    title = in.readString();
    htmlTitle = in.readString();
    auctionType = in.readString();
    realEstateType = in.readString();
    foreclosure = in.readBoolean();
    // readObject receives the expected class, and its result is cast to that same class. A
    // mismatch between the class passed here and the one passed to writeObject would break this
    // pairing.
    auctionDate = (java.sql.Date)in.readObject(java.sql.Date.class);
    startTime = (java.sql.Time)in.readObject(java.sql.Time.class);
    endTime = (java.sql.Time)in.readObject(java.sql.Time.class);
    auctionStartDateTime = (java.util.Date)in.readObject(java.util.Date.class);
    auctionEndDateTime = (java.util.Date)in.readObject(java.util.Date.class);
    description = in.readString();
    htmlDescription = in.readString();
    site = in.readString();
    textAuctionId = in.readString();
    auctionSalesTax = in.readString();
    auctionEmail = in.readString();
    auctionPhone = in.readString();
    auctionPhone2 = in.readString();
    auctionFax = in.readString();
    auctionStreet = in.readString();
    auctionCity = in.readString();
    auctionState = in.readString();
    auctionZip = in.readString();
    auctionCounty = in.readString();
    auctionCountry = in.readString();
    auctionAddress = in.readString();
    auctionOnLocation = in.readBoolean();
    auctionDesc = in.readString();
    enableAudio = in.readBoolean();
    enableVideo = in.readBoolean();
    timeZone = in.readString();
    allowGuests = in.readBoolean();
    numberOfGuests = in.readInt();
    useCreditCard = in.readBoolean();
    terms = in.readString();
    resizeImageMaxSize = in.readInt();
    // These assignments replace the initial empty lists. Whatever readList returns, including any
    // null it may produce, becomes the field value that addCategory and the other add methods then
    // use.
    categories = in.readList(String.class);
    buyersPremiums = in.readList(FMBuyersPremium.class);
    saleTax = in.readList(FMSalesTax.class);
    emailTextRegistration = in.readString();
    emailTextAbsenteeBid = in.readString();
    previewInformation = in.readString();
    auctionOnline = in.readBoolean();
    auctionLive = in.readBoolean();
    showEstimates = in.readBoolean();
    showStartingBid = in.readBoolean();
    auctionStatus = in.readString();
    mAuctionCompany = in.readString();
    productKey = in.readString();
    // The stream arrays are assigned without the copy that setAuctionLogo and setAuctionPhoto
    // make. They pair with the writeArray calls in writeExternal.
    auctionLogo = in.readByteArray();
    auctionPhoto = in.readByteArray();
    logo = (ImageData)in.readObject(ImageData.class);
    auctionPhotos = in.readList(ImageData.class);
    auctionWebSiteURL = in.readString();
    auctionCurrencyCode = in.readString();
    intermediatePage = in.readBoolean();
    directionsLink = in.readString();
    enableAppletAbsenteeBid = in.readBoolean();
    featured = in.readBoolean();
    realEstateSingleProperty = in.readBoolean();
    contactAgent = in.readString();
    auctionLocation = in.readString();
    directionsText = in.readString();
    brokerParticipation = in.readString();
    virtualTourLink = in.readString();
    PIPLink = in.readString();
    circularLink = in.readString();
    liveWebcastOtherLink = in.readString();
    acceptPreAuctionOffers = in.readBoolean();
    displayImageNames = in.readBoolean();
    fixedPriceSale = in.readBoolean();
    displaySalesData = in.readBoolean();
    mSilentOnlineProxyBidding = in.readBoolean();
    mSilentAuctionCategory = in.readString();
    mSilentAuctionEvent = in.readString();
    mSilentAuctionUrl = in.readString();
    mAppletButtonAutoIncrementOff = in.readBoolean();
    mAppletBidButtonCount = in.readInt();
    mAppletBidderDisplayOption = in.readString();
    mAbsenteeBidCurrencyOption = in.readString();
    // Replaces the empty ArrayList with the currency list from the stream, whose elements are read
    // as FMAuctionCurrency.
    mAuctionCurrencies = in.readList(FMAuctionCurrency.class);

    // The deposit and card settings are still part of the ungated base group, which ends with
    // mInternetBidderStartingNumber.
    mRegistrationDepositAmount = in.readDouble();
    mRegistrationDepositPercent = in.readDouble();
    mRegistrationDepositCurrency = in.readString();
    mCCGateway = in.readString();
    mRegistrationDepositTransactionDescription = in.readString();

    mAutoApproveChargedBidders = in.readBoolean();
    mRegistrationDepositCCFunction = in.readString();
    mInternetBidderStartingNumber = in.readString();
    // This is the first gate. A version 5 stream ends the base group at the line above, and every
    // value from here on keeps its default.
    if (version >= 6) {
      mAuctionCustomerNumber = in.readString();
    }
    // Four values arrive together. A stream of version 7 to 16 reads them, and mMasterAuctionId
    // stays 0 for anything lower.
    if (version >= 7) {
      mDocumentDownloadNotifyEmail = in.readString();
      mDocuments = in.readList(Document.class);
      mMasterAuctionId = in.readInt();
      mCombineDataInMaster = in.readBoolean();
    }
    // Two booleans, then the int for closing registration before going live.
    if (version >= 17) {
      mRegistrationManuallyClosed = in.readBoolean();
      mCloseRegistrationWhenLive = in.readBoolean();
      mCloseRegistrationBeforeLive = in.readInt();
    }
    // Seven values in a fixed sequence: three absentee flags, two email texts, then the lot-number
    // and outbid-email flags.
    if (version >= 20) {
      mAbsenteeApprovedOnly = in.readBoolean();
      mShowAbsenteeBids = in.readBoolean();
      mAbsenteeBidFixedIncrements = in.readBoolean();
      emailTextOutbid = in.readString();
      emailTextBuyItNow = in.readString();
      mDoNotDisplayLotNumber = in.readBoolean();
      mDoNotSendOutbidEmail = in.readBoolean();
    }
    // Links are read with Link as the element class. A stream below 21 leaves mLinks null, which
    // differs from the empty list that categories starts with.
    if (version >= 21) {
      mLinks = in.readList(Link.class);
    }
    if (version >= 23) {
      emailTextAbsenteeBidCancelled = in.readString();
    }
    if (version >= 30) {
      mSilentEndTimeExtension = in.readInt();
    }
    // Each table entry is read as FMBidIncrementTable.
    if (version >= 32) {
      mBidIncrementTable = in.readList(FMBidIncrementTable.class);
    }
    if (version >= 35) {
      shortDescription = in.readString();
    }
    // Two booleans are followed by two doubles. Reading them in a different order would mix up the
    // flags and the coordinates.
    if (version >= 36) {
      mGeocoding = in.readBoolean();
      mShowMap = in.readBoolean();
      mLat = in.readDouble();
      mLng = in.readDouble();
    }
    if (version >= 40) {
      mAutoCutOffOverCreditBidders = in.readBoolean();
    }
    // Version 43 adds the approve-bidder and winning-bidder texts, in that order.
    if (version >= 43) {
      emailTextApproveBidder = in.readString();
      emailTextWinningBidder = in.readString();
    }
    // Versions that fall between gates read the same as the gate below them. For example, versions
    // 44 and 45 read the same values as version 43, and version 46 adds these two.
    if (version >= 46) {
      emailTextDeclinedBidder = in.readString();
      mDontRequireRegistration = in.readBoolean();
    }
    if (version >= 47) {
      mShareInventory = in.readBoolean();
      mShareRegistration = in.readBoolean();
    }
    if (version >= 52) {
      mEmailTextInvoicePaid = in.readString();
    }

     // The member id follows the upload flag. The categories and credentials arrive in the
     // separate 58 and 59 groups that follow.
     if (version >= 57) {
      mNAAUpload = in.readBoolean();
      mNAAMemberId = in.readString();
    }
    if (version >= 58) {
      mNAACategories = in.readList(String.class);
    }
    if (version >= 59) {
      mNAAUsername = in.readString();
      mNAAPassword = in.readString();
    }
    // This is the largest late group, with seven values: two template strings, then five booleans
    // ending with mSalesPending.
    if (version >= 62) {
      mNewMemberEmailTemplate = in.readString();
      mLotApprovalEmailTemplate = in.readString();
      mAuctionVisibleOnlyToRegistered = in.readBoolean();
      mInventoryVisibleOnlyToApproved = in.readBoolean();
      mAllowSellersToBid = in.readBoolean();
      mAllBidsAtMax = in.readBoolean();
      mSalesPending = in.readBoolean();
    }
    // One int sits between two booleans, so the three reads must stay in this order.
    if (version >= 64) {
      mDynamicSilentStart = in.readBoolean();
      mNumberOfSilentLotsLive = in.readInt();
      mRaceHorseAuction = in.readBoolean();
    }
    if (version >= 65) {
      auctionStatusCustom = in.readString();
    }
    // Eleven values arrive together. A version 65 stream skips all of them, which leaves both
    // linked auction ids at 0 and the four dates, two statuses, client and notes null.
    if (version >= 66) {
      mContinuedFromAuctionId = in.readInt();
      mContinuedFromStatus = in.readString();
      mContinuedFromStartDate = (java.util.Date)in.readObject(java.util.Date.class);
      mContinuedFromEndDate = (java.util.Date)in.readObject(java.util.Date.class);

      mContinuedToAuctionId = in.readInt();
      mContinuedToStatus = in.readString();
      mContinuedToStartDate = (java.util.Date)in.readObject(java.util.Date.class);
      mContinuedToEndDate = (java.util.Date)in.readObject(java.util.Date.class);

      mClient = in.readString();
      mNotes = in.readString();
      mHighlight = in.readBoolean();

    }
    // Streams of version 68 or later carry the resale flag as a single boolean.
    if (version >= 68) {
      mReSaleAuction = in.readBoolean();
    }
    // Only from this version does the fixed price come back with the sale flag. For versions 0 to
    // 68, mFixedPrice stays 0.0.
    if (version >= 69) {
      mFixedPrice = in.readDouble();
    }
    if (version >= 74) {
      mRequireValidPaymentProfile = in.readBoolean();
    }
    // The flag comes first and the template string second, the same order writeExternal uses.
    if (version >= 77) {
      mDisableBidEmailOnLive = in.readBoolean();
      mTrackingNotifyEmailTemplate = in.readString();
    }
    if (version >= 81) {
      mSilentDelay = in.readInt();
    }
    // This is the highest gate. Any version of 98 or above reads every field the class sends, and
    // the three offer texts arrive in the order submitted, accepted, declined.
    if (version >= 98) {
      emailTextOfferSubmitted = in.readString();
      emailTextOfferAccepted = in.readString();
      emailTextOfferDeclined = in.readString();
    }
  }

  /**
   * Mirrors readExternal call for call. A new field must be appended at the end of both methods,
   * under a new version threshold above 98 and in the same position in each method. If the two
   * methods differ, the reader takes values that were never written or leaves written ones unread.
   */
  @Override
  public void writeExternal(ObjectOutput oout) throws IOException {
    // The cast throws ClassCastException for any other ObjectOutput. The typed write calls below,
    // and getVersion, are made on the message stream type.
    AuctionMessageOutputStream out = (AuctionMessageOutputStream)oout;

    // The output stream's version decides which groups are sent. For example, at version 47 the
    // values from the 52 and later groups, such as mEmailTextInvoicePaid and mFixedPrice, are
    // simply not sent, and a reader at version 47 leaves them at their defaults.
    int version = out.getVersion();

    // The base group starts here and is sent regardless of version, in the same order readExternal
    // reads it.
    out.writeInt(auctionId);
    out.writeInt(ownerId);
    out.writeString(title);
    out.writeString(htmlTitle);
    out.writeString(auctionType);
    out.writeString(realEstateType);
    out.writeBoolean(foreclosure);
    out.writeObject(auctionDate, java.sql.Date.class);
    out.writeObject(startTime, java.sql.Time.class);
    out.writeObject(endTime, java.sql.Time.class);
    out.writeObject(auctionStartDateTime, java.util.Date.class);
    out.writeObject(auctionEndDateTime, java.util.Date.class);
    out.writeString(description);
    out.writeString(htmlDescription);
    out.writeString(site);
    out.writeString(textAuctionId);
    out.writeString(auctionSalesTax);
    out.writeString(auctionEmail);
    out.writeString(auctionPhone);
    out.writeString(auctionPhone2);
    out.writeString(auctionFax);
    out.writeString(auctionStreet);
    out.writeString(auctionCity);
    out.writeString(auctionState);
    out.writeString(auctionZip);
    out.writeString(auctionCounty);
    out.writeString(auctionCountry);
    out.writeString(auctionAddress);
    out.writeBoolean(auctionOnLocation);
    out.writeString(auctionDesc);
    out.writeBoolean(enableAudio);
    out.writeBoolean(enableVideo);
    out.writeString(timeZone);
    out.writeBoolean(allowGuests);
    out.writeInt(numberOfGuests);
    out.writeBoolean(useCreditCard);
    out.writeString(terms);
    out.writeInt(resizeImageMaxSize);
    out.writeList(categories, String.class);
    out.writeList(buyersPremiums, FMBuyersPremium.class);
    out.writeList(saleTax, FMSalesTax.class);
    out.writeString(emailTextRegistration);
    out.writeString(emailTextAbsenteeBid);
    out.writeString(previewInformation);
    out.writeBoolean(auctionOnline);
    out.writeBoolean(auctionLive);
    out.writeBoolean(showEstimates);
    out.writeBoolean(showStartingBid);
    out.writeString(auctionStatus);
    out.writeString(mAuctionCompany);
    out.writeString(productKey);
    // The raw arrays go out through writeArray and are read back with readByteArray. The ImageData
    // logo and the photo list follow as separate typed values.
    out.writeArray(auctionLogo);
    out.writeArray(auctionPhoto);
    out.writeObject(logo, ImageData.class);
    out.writeList(auctionPhotos, ImageData.class);
    out.writeString(auctionWebSiteURL);
    out.writeString(auctionCurrencyCode);
    out.writeBoolean(intermediatePage);
    out.writeString(directionsLink);
    out.writeBoolean(enableAppletAbsenteeBid);
    out.writeBoolean(featured);
    out.writeBoolean(realEstateSingleProperty);
    out.writeString(contactAgent);
    out.writeString(auctionLocation);
    out.writeString(directionsText);
    out.writeString(brokerParticipation);
    out.writeString(virtualTourLink);
    out.writeString(PIPLink);
    out.writeString(circularLink);
    out.writeString(liveWebcastOtherLink);
    out.writeBoolean(acceptPreAuctionOffers);
    out.writeBoolean(displayImageNames);
    out.writeBoolean(fixedPriceSale);
    out.writeBoolean(displaySalesData);
    out.writeBoolean(mSilentOnlineProxyBidding);
    out.writeString(mSilentAuctionCategory);
    out.writeString(mSilentAuctionEvent);
    out.writeString(mSilentAuctionUrl);
    out.writeBoolean(mAppletButtonAutoIncrementOff);
    out.writeInt(mAppletBidButtonCount);
    out.writeString(mAppletBidderDisplayOption);
    out.writeString(mAbsenteeBidCurrencyOption);
    // Sends the currency list with FMAuctionCurrency as the element class, matching the readList
    // call on the other side.
    out.writeList(mAuctionCurrencies, FMAuctionCurrency.class);

    out.writeDouble(mRegistrationDepositAmount);
    out.writeDouble(mRegistrationDepositPercent);
    out.writeString(mRegistrationDepositCurrency);
    out.writeString(mCCGateway);
    out.writeString(mRegistrationDepositTransactionDescription);
    out.writeBoolean(mAutoApproveChargedBidders);
    out.writeString(mRegistrationDepositCCFunction);
    out.writeString(mInternetBidderStartingNumber);

    // The gated groups begin here. Each threshold and each write order must match the
    // corresponding block in readExternal.
    if (version >= 6) {
      out.writeString(mAuctionCustomerNumber);
    }
    if (version >= 7) {
      out.writeString(mDocumentDownloadNotifyEmail);
      out.writeList(mDocuments, Document.class);
      out.writeInt(mMasterAuctionId);
      out.writeBoolean(mCombineDataInMaster);
    }
    if (version >= 17) {
      out.writeBoolean(mRegistrationManuallyClosed);
      out.writeBoolean(mCloseRegistrationWhenLive);
      out.writeInt(mCloseRegistrationBeforeLive);
    }
    // Sends the seven version 20 values in the same order readExternal reads them.
    if (version >= 20) {
      out.writeBoolean(mAbsenteeApprovedOnly);
      out.writeBoolean(mShowAbsenteeBids);
      out.writeBoolean(mAbsenteeBidFixedIncrements);
      out.writeString(emailTextOutbid);
      out.writeString(emailTextBuyItNow);
      out.writeBoolean(mDoNotDisplayLotNumber);
      out.writeBoolean(mDoNotSendOutbidEmail);
    }
    if (version >= 21) {
      out.writeList(mLinks, Link.class);
    }
    if (version >= 23) {
      out.writeString(emailTextAbsenteeBidCancelled);
    }
    if (version >= 30) {
      out.writeInt(mSilentEndTimeExtension);
    }
    if (version >= 32) {
      out.writeList(mBidIncrementTable, FMBidIncrementTable.class);
    }
    if (version >= 35) {
      out.writeString(shortDescription);
    }
    // The flags come first and the coordinates second, matching the boolean, boolean, double,
    // double reads.
    if (version >= 36) {
      out.writeBoolean(mGeocoding);
      out.writeBoolean(mShowMap);
      out.writeDouble(mLat);
      out.writeDouble(mLng);
    }
    if (version >= 40) {
      out.writeBoolean(mAutoCutOffOverCreditBidders);
    }
    if (version >= 43) {
      out.writeString(emailTextApproveBidder);
      out.writeString(emailTextWinningBidder);
    }
    if (version >= 46) {
      out.writeString(emailTextDeclinedBidder);
      out.writeBoolean(mDontRequireRegistration);
    }
    if (version >= 47) {
      out.writeBoolean(mShareInventory);
      out.writeBoolean(mShareRegistration);
    }
    if (version >= 52) {
      out.writeString(mEmailTextInvoicePaid);
    }
    if (version >= 57) {
      out.writeBoolean(mNAAUpload);
      out.writeString(mNAAMemberId);
    }
    if (version >= 58) {
      out.writeList(mNAACategories, String.class);
    }
    if (version >= 59) {
      out.writeString(mNAAUsername);
      out.writeString(mNAAPassword);
    }
    // Sends the seven version 62 values, ending with mSalesPending.
    if (version >= 62) {
      out.writeString(mNewMemberEmailTemplate);
      out.writeString(mLotApprovalEmailTemplate);
      out.writeBoolean(mAuctionVisibleOnlyToRegistered);
      out.writeBoolean(mInventoryVisibleOnlyToApproved);
      out.writeBoolean(mAllowSellersToBid);
      out.writeBoolean(mAllBidsAtMax);
      out.writeBoolean(mSalesPending);
    }
    if (version >= 64) {
      out.writeBoolean(mDynamicSilentStart);
      out.writeInt(mNumberOfSilentLotsLive);
      out.writeBoolean(mRaceHorseAuction);
    }
    if (version >= 65) {
      out.writeString(auctionStatusCustom);
    }
    // Eleven values, in the same from-auction, to-auction, then client, notes and highlight order
    // that readExternal expects.
    if (version >= 66) {
      out.writeInt(mContinuedFromAuctionId);
      out.writeString(mContinuedFromStatus);
      out.writeObject(mContinuedFromStartDate, java.util.Date.class);
      out.writeObject(mContinuedFromEndDate, java.util.Date.class);

      out.writeInt(mContinuedToAuctionId);
      out.writeString(mContinuedToStatus);
      out.writeObject(mContinuedToStartDate, java.util.Date.class);
      out.writeObject(mContinuedToEndDate, java.util.Date.class);

      out.writeString(mClient);
      out.writeString(mNotes);
      out.writeBoolean(mHighlight);

    }
    if (version >= 68) {
      out.writeBoolean(mReSaleAuction);
    }
    // The fixed price goes out only from version 69, even though fixedPriceSale is always sent in
    // the base group.
    if (version >= 69) {
      out.writeDouble(mFixedPrice);
    }
    if (version >= 74) {
      out.writeBoolean(mRequireValidPaymentProfile);
    }
    if (version >= 77) {
      out.writeBoolean(mDisableBidEmailOnLive);
      out.writeString(mTrackingNotifyEmailTemplate);
    }
    if (version >= 81) {
      out.writeInt(mSilentDelay);
    }
    // This is the last and highest group. Any field added later needs its own block after this
    // one, with a threshold above 98, and a matching block in readExternal.
    if (version >= 98) {
      out.writeString(emailTextOfferSubmitted);
      out.writeString(emailTextOfferAccepted);
      out.writeString(emailTextOfferDeclined);
    }
  }
}
