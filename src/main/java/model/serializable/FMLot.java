/*
 * Holds the data of one auction lot (listing text, pricing, bidding rules, images, documents,
 * cattle, tax, shipping, map position and sales contact) as plain fields behind getters and
 * setters, and moves that data through a custom binary stream. readExternal and writeExternal cast
 * the stream to AuctionMessageInputStream or AuctionMessageOutputStream and use the version that
 * stream reports to decide which fields are present. Fields added over time sit in blocks guarded
 * by version checks, so a lower version yields a shorter layout. Both methods must keep the same
 * field order and the same guards. A few helpers turn raw flag strings into booleans or convert
 * int arrays to doubles.
 */
package model.serializable;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import model.util.Debug;

/**
 * Declares no constructor, so the implicit public no-argument constructor exists, which
 * Externalizable needs to create the instance before readExternal fills it. After that call, any
 * field whose version block was skipped keeps its initial value: 0, false, null, or the empty
 * collections created by the field initializers.
 */
public class FMLot implements Externalizable {

  /**
   * Java serialization compares this value when it resolves the class. The field layout inside
   * readExternal and writeExternal is governed only by the stream version, not by this number.
   */
  private static final long serialVersionUID = -98347882873L;
  
  /**
   * Kept as a double because streams of version 29 and later carry it as one. Older streams carry
   * an int, so fractional ids cannot survive a round trip at those versions.
   */
  private double id;
  private String lotId;
  private String controlNumber;
  private String externalId;
  private String category;
  private String title;
  private String titleHtml;
  private String description;
  private String descriptionHtml;
  private String image;
  private int quantity;
  private double listValueLow;
  private double listValueHigh;
  private double sellingPrice;
  private int sellerId;
  private double reservePrice;
  /**
   * These three flags hold raw strings exactly as received. isBold, isArrow and isFeature
   * interpret them when a boolean is needed.
   */
  private String boldFlag;
  private String arrowFlag;
  private String featureFlag;
  private int auctionId;
  private String auctionType;
  private String auctionNotes;
  private int quantitySold;
  private String auctionStatus;
  private double bidIncrement;
  private double startingBid;
  private double fixedPrice;
  private double surcharge;
  private boolean downBidding;
  private boolean biddingInPercentage;
  /**
   * Ids of other lots stored as doubles, matching the id field. The int[] setter and the pre-29
   * read path widen int values into this array.
   */
  private double [] combinedWith;
  /**
   * Maps an image name to its bytes, read back through getImageData with a cast to byte[]. Neither
   * this map nor thumbnailImages is written by writeExternal, so a lot read from a stream has only
   * the maps created here.
   */
  private HashMap images = new HashMap();
  private HashMap thumbnailImages = new HashMap();
  /**
   * Holds ImageData entries, filled by addLotImage or replaced wholesale by the list that
   * readExternal obtains from the stream.
   */
  private List lotImages = new ArrayList();
  private boolean fixedPriceSale;
  private boolean acceptPreAuctionOffers;
  private String seller;
  private FMLotRealEstate realEstate;
  private String mDocumentDownloadNotifyEmail;
  /**
   * Stays null until setDocuments is called or a stream of version 7 or later is read. mLinks
   * behaves the same way from version 21.
   */
  private List mDocuments;
  private List mLinks;
  private int mRingAuctionId;
  private String mCattleCountry;
  private boolean mCattleOversizeLoad;
  private double mCattleHeiferPriceBack;
  private boolean mCattleSupplementLot;
  private boolean mAbsenteeBidApprovalRequired;
  private boolean mBuyItNowApprovalRequired;
  private String mStatusText;
  private boolean mDisableAbsenteeBidding;
  private boolean mDisableBuyItNow;
  private boolean mDeleteAbsenteeBids;
  private Date mStartTime;
  private Date mEndTime;
  private int mSilentEndTimeExtension;
  private FMLotAuto mAuto;
  private String mLocation;
  private boolean mTaxExempt;
  private double mTaxRate;
  private int mMinimumQuantity;
  private double mValue;
  private double mMSRP;
  private String mShippingDetails;
  private String mShippingDetailsHtml;

  private boolean mGeocoding;
  private boolean mShowMap;
  private double mLat;
  private double mLng;

  private String mSalesRepName;
  private String mSalesRepEmail;
  private String mSalesRepPhone;

  private String mSellerName;
  
  private boolean mNotifyTrackingMembers;

  private double mCostPerMileHaul;
  private double mCostPerMileDrive;
  private double mCostShipping;
  private double mCostPacking;
  private double mCostMisc;

  private double mSortOrder;
  private String mCategoryCombined;
  private String mIndustry;
  
  private String mOnsiteEnroute;


  /**
   * Carried only by streams of version 90 or later, which is the last block read and written.
   */
  public String getOnsiteEnroute() {
	return mOnsiteEnroute;
}



public void setOnsiteEnroute(String mOnsiteEnroute) {
	this.mOnsiteEnroute = mOnsiteEnroute;
}



/**
 * Written together with mSortOrder and mIndustry in the version 80 block.
 */
public String getCategoryCombined() {
    return mCategoryCombined;
  }



  public void setCategoryCombined(String categoryCombined) {
    this.mCategoryCombined = categoryCombined;
  }



  public String getIndustry() {
    return mIndustry;
  }



  public void setIndustry(String industry) {
    this.mIndustry = industry;
  }



  /**
   * Kept as a double and written with writeDouble from version 80. Earlier streams leave it at
   * 0.0.
   */
  public double getSortOrder() {
    return mSortOrder;
  }


  public void setSortOrder(double sortOrder) {
    this.mSortOrder = sortOrder;
  }


  /**
   * The five cost fields travel together in the version 79 block and in a fixed order: haul,
   * drive, shipping, packing, misc.
   */
  public double getCostPacking() {
    return mCostPacking;
  }


  public void setCostPacking(double costPacking) {
    this.mCostPacking = costPacking;
  }


  public double getCostMisc() {
    return mCostMisc;
  }


  public void setCostMisc(double costMisc) {
    this.mCostMisc = costMisc;
  }


  public double getCostPerMileDrive() {
    return mCostPerMileDrive;
  }


  public void setCostPerMileDrive(double costPerMileDrive) {
    this.mCostPerMileDrive = costPerMileDrive;
  }


  public double getCostPerMileHaul() {
    return mCostPerMileHaul;
  }


  public void setCostPerMileHaul(double costPerMileHaul) {
    this.mCostPerMileHaul = costPerMileHaul;
  }


  public double getCostShipping() {
    return mCostShipping;
  }


  public void setCostShipping(double costShipping) {
    this.mCostShipping = costShipping;
  }


  /**
   * Read and written only from version 77. Streams older than that leave it false.
   */
  public boolean isNotifyTrackingMembers() {
    return mNotifyTrackingMembers;
  }


  public void setNotifyTrackingMembers(boolean notifyTrackingMembers) {
    mNotifyTrackingMembers = notifyTrackingMembers;
  }


  /**
   * Distinct from the seller field, which the base layout always carries. This name is present
   * only from version 60.
   */
  public String getSellerName() {
    return mSellerName;
  }
  
  
  public void setSellerName(String sellerName) {
    mSellerName = sellerName;
  }
  
  
  /**
   * The three sales-rep strings form the version 49 block in the order name, email, phone.
   */
  public String getSalesRepEmail() {
    return mSalesRepEmail;
  }
  
  
  public String getSalesRepName() {
    return mSalesRepName;
  }
  
  
  public String getSalesRepPhone() {
    return mSalesRepPhone;
  }
  
  
  public void setSalesRepEmail(String salesRepEmail) {
    mSalesRepEmail = salesRepEmail;
  }
  
  
  public void setSalesRepName(String salesRepName) {
    mSalesRepName = salesRepName;
  }
  
  
  public void setSalesRepPhone(String salesRepPhone) {
    mSalesRepPhone = salesRepPhone;
  }
  
  
  /**
   * Geocoding, showMap, lat and lng form the version 36 block. On older streams the coordinates
   * stay 0.0.
   */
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
  
  
  public void setGeocoding(boolean geocoding) {
    this.mGeocoding = geocoding;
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
   * Location and the tax, quantity, value and shipping fields that follow form the version 33
   * block, read and written in the order of the field declarations.
   */
  public String getLocation() {
    return mLocation;
  }
  
  
  public boolean isTaxExempt() {
    return mTaxExempt;
  }
  
  
  public double getTaxRate() {
    return mTaxRate;
  }
  
  
  public int getMinimumQuantity() {
    return mMinimumQuantity;
  }
  
  
  public double getValue() {
    return mValue;
  }
  
  
  public double getMSRP() {
    return mMSRP;
  }


  public String getShippingDetails() {
    return mShippingDetails;
  }


  public String getShippingDetailsHtml() {
    return mShippingDetailsHtml;
  }


  public void setLocation(String location) {
    this.mLocation = location;
  }
  
  
  public void setTaxExempt(boolean taxExempt) {
    this.mTaxExempt = taxExempt;
  }
  
  
  public void setTaxRate(double taxRate) {
    this.mTaxRate = taxRate;
  }
  
  
  public void setMinimumQuantity(int minimumQuantity) {
    this.mMinimumQuantity = minimumQuantity;
  }
  
  
  public void setValue(double value) {
    this.mValue = value;
  }
  
  
  public void setMSRP(double msrp) {
    this.mMSRP = msrp;
  }


  public void setShippingDetails(String ShippingDetails) {
    this.mShippingDetails = ShippingDetails;
  }


  public void setShippingDetailsHtml(String ShippingDetailsHtml) {
    this.mShippingDetailsHtml = ShippingDetailsHtml;
  }


  /**
   * Serialized as an int from version 30 onward.
   */
  public int getSilentEndTimeExtension() {
    return mSilentEndTimeExtension;
  }


  public void setSilentEndTimeExtension(int silentEndTimeExtension) {
    this.mSilentEndTimeExtension = silentEndTimeExtension;
  }


  /**
   * Written inside the version 20 block, between the two approval flags and the two disable flags.
   */
  public String getStatusText() {
    return mStatusText;
  }


  public void setStatusText(String status) {
    this.mStatusText = status;
  }


  public boolean isAbsenteeBidApprovalRequired() {
    return mAbsenteeBidApprovalRequired;
  }


  public void setAbsenteeBidApprovalRequired(boolean approvalRequired) {
    this.mAbsenteeBidApprovalRequired = approvalRequired;
  }


  public boolean isBuyItNowApprovalRequired() {
    return mBuyItNowApprovalRequired;
  }


  public void setBuyItNowApprovalRequired(boolean approvalRequired) {
    this.mBuyItNowApprovalRequired = approvalRequired;
  }


  public boolean isCattleSupplementLot() {
    return mCattleSupplementLot;
  }


  public void setCattleSupplementLot(boolean cattleSupplementLot) {
    this.mCattleSupplementLot = cattleSupplementLot;
  }


  public double getCattleHeiferPriceBack() {
    return mCattleHeiferPriceBack;
  }


  public void setCattleHeiferPriceBack(double cattleHeiferPriceBack) {
    this.mCattleHeiferPriceBack = cattleHeiferPriceBack;
  }


  public String getCattleCountry() {
    return mCattleCountry;
  }


  public void setCattleCountry(String cattleCountry) {
    this.mCattleCountry = cattleCountry;
  }


  public boolean isCattleOversizeLoad() {
    return mCattleOversizeLoad;
  }


  public void setCattleOversizeLoad(boolean cattleOversizeLoad) {
    this.mCattleOversizeLoad = cattleOversizeLoad;
  }


  /**
   * Part of the version 7 block, written after the documents list and before controlNumber.
   */
  public int getRingAuctionId() {
    return mRingAuctionId;
  }


  public void setRingAuctionId(int ringAuctionId) {
    this.mRingAuctionId = ringAuctionId;
  }


  public String getDocumentDownloadNotifyEmail() {
    return mDocumentDownloadNotifyEmail;
  }


  public void setDocumentDownloadNotifyEmail(String documentDownloadNotifyEmail) {
    this.mDocumentDownloadNotifyEmail = documentDownloadNotifyEmail;
  }


  /**
   * Returns the stored list itself, not a copy, so changes a caller makes are visible to this lot
   * and to the next writeExternal.
   */
  public List getDocuments() {
    return mDocuments;
  }


  /**
   * Stores the given reference as is. A later read of a version 7 or newer stream replaces it with
   * the list read from the stream.
   */
  public void setDocuments(List documents) {
    this.mDocuments = documents;
  }


  public List getLinks() {
    return mLinks;
  }


  public void setLinks(List links) {
    this.mLinks = links;
  }


  /**
   * The real-estate object belongs to the base layout and is read and written on every version
   * through readObject and writeObject with its class.
   */
  public FMLotRealEstate getRealEstate() {
    return realEstate;
  }


  public void setRealEstate(FMLotRealEstate realEstate) {
    this.realEstate = realEstate;
  }


  public String getSeller() {
    return seller;
  }


  public void setSeller(String seller) {
    this.seller = seller;
  }


  public boolean isAcceptPreAuctionOffers() {
    return acceptPreAuctionOffers;
  }


  public void setAcceptPreAuctionOffers(boolean acceptPreAuctionOffers) {
    this.acceptPreAuctionOffers = acceptPreAuctionOffers;
  }


  public boolean isFixedPriceSale() {
    return fixedPriceSale;
  }


  public void setFixedPriceSale(boolean fixedPriceSale) {
    this.fixedPriceSale = fixedPriceSale;
  }


  /**
   * @return Returns the id.
   */
  public double getId() {
    // A stream older than version 29 wrote this as an int, so after such a round trip the value is
    // whole. For example, 12.7 is sent as 12.
    return id;
  }
  
  
  /**
   * @return Returns the lotId.
   */
  public String getLotId() {
    return lotId;
  }
  
  
  /**
   * @return Returns the category.
   */
  public String getCategory() {
    return category;
  }
  
  
  /**
   * @return Returns the title.
   */
  public String getTitle() {
    return title;
  }
  
  
  /**
   * @return Returns the description.
   */
  public String getDescription() {
    return description;
  }
  
  
  /**
   * @return Returns the title with html mark-up, if any.
   */
  public String getTitleHtml() {
    return titleHtml;
  }
  
  
  /**
   * @return Returns the description with html mark-up, if any.
   */
  public String getDescriptionHtml() {
    return descriptionHtml;
  }
  
  
  /**
   * @return Return the name of the image.
   */
  public String getImage() {
    return image;
  }
  
  
  /**
   * @return Returns the quantity.
   */
  public int getQuantity() {
    return quantity;
  }
  
  
  /**
   * @return Returns the listValueLow.
   */
  public double getListValueLow() {
    return listValueLow;
  }
  
  
  /**
   * @return Returns the listValueHigh.
   */
  public double getListValueHigh() {
    return listValueHigh;
  }
  
  
  /**
   * @return Returns the sellingPrice.
   */
  public double getSellingPrice() {
    return sellingPrice;
  }
  
  
  /**
   * @return Returns the sellerId.
   */
  public int getSellerId() {
    return sellerId;
  }
  
  
  /**
   * @return Returns the reservePrice.
   */
  public double getReservePrice() {
    return reservePrice;
  }
  
  
  /**
   * @return Returns the raw bold flag.
   */
  public String getBoldFlag() {
    // The stored string is returned unchanged. Use isBold for the interpreted value.
    return boldFlag;
  }
  
  
  /**
   * @return Returns the raw arrow flag.
   */
  public String getArrowFlag() {
    return arrowFlag;
  }
  
  
  /**
   * @return Returns the raw feature flag.
   */
  public String getFeatureFlag() {
    return featureFlag;
  }
  
  
  /**
   * @return Returns the auctionId.
   */
  public int getAuctionId() {
    return auctionId;
  }
  
  
  /**
   * @return Returns the auctionType.
   */
  public String getAuctionType() {
    return auctionType;
  }
  
  
  /**
   * @return Returns the auctionNotes.
   */
  public String getAuctionNotes() {
    return auctionNotes;
  }
  
  
  /**
   * @return Returns the quantitySold.
   */
  public int getQuantitySold() {
    return quantitySold;
  }
  
  
  /**
   * @return Returns the auctionStatus.
   */
  public String getAuctionStatus() {
    return auctionStatus;
  }
  
  
  /**
   * @return Returns the bidIncrement.
   */
  public double getBidIncrement() {
    return bidIncrement;
  }
  
  
  /**
   * @return Returns the fixedPrice.
   */
  public double getFixedPrice() {
    return fixedPrice;
  }
  
  
  /**
   * @return Returns the surcharge.
   */
  public double getSurcharge() {
    return surcharge;
  }
  
  
  /**
   * @return Returns the downBidding.
   */
  public boolean isDownBidding() {
    return downBidding;
  }
  
  
  /**
   * @return Returns the biddingInPercentage.
   */
  public boolean isBiddingInPercentage() {
    return biddingInPercentage;
  }
  
  
  /**
   * @return Returns the startingBid.
   */
  public double getStartingBid() {
    return startingBid;
  }
  
  
  /**
   * @return Returns the combinedWith.
   */
  public double [] getCombinedWith() {
    // Returns the stored array, not a copy. Editing its elements changes what writeExternal sends.
    return combinedWith;
  }
  
  
  /**
   * Looks the name up in the images map. An unknown name gives null, and a value that is not a
   * byte array fails the cast with ClassCastException. If setImages was given null, the lookup
   * throws NullPointerException.
   */
  public byte [] getImageData ( String imageName ) {
    return ( byte [] ) images.get( imageName );
  }
  
  
  public byte [] getThumbnailImageData ( String imageName ) {
    return ( byte [] ) thumbnailImages.get( imageName );
  }
  
  
  /**
   * Returns the live map, so entries put into it become visible to getImageData.
   */
  public HashMap getImages() {
    return images;
  }
  
  
  public HashMap getThumbnailImages() {
    return thumbnailImages;
  }
  
  
  /**
   * Replaces the whole map by reference. The previous map is no longer reachable through this lot.
   */
  public void setImages( HashMap images ) {
    this.images = images;
  }
  
  
  public void setThumbnailImages( HashMap images ) {
    this.thumbnailImages = images;
  }
  
  
  /**
   * Returns the live list. addLotImage appends to this same list until readExternal replaces it.
   */
  public List getLotImages() {
    return lotImages;
  }
  
  
  /**
   * @param value The id to set.
   */
  public void setId ( double value ) {
    // Any double is accepted, but a stream below version 29 writes only the truncated int part.
    id = value;
  }
  
  
  /**
   * @param value The lotId to set.
   */
  public void setLotId ( String value ) {
    lotId = value;
  }
  
  
  /**
   * @param value The category to set.
   */
  public void setCategory ( String value ) {
    category = value;
  }
  
  
  /**
   * @param value The title to set.
   */
  public void setTitle ( String value ) {
    title = value;
  }
  
  
  /**
   * @param value The desc to set.
   */
  public void setDescription ( String value ) {
    description = value;
  }
  
  
  /**
   * @param value The title with html mark-up to set.
   */
  public void setTitleHtml ( String value ) {
    titleHtml = value;
  }
  
  
  /**
   * @param value The desc with html mark-up to set.
   */
  public void setDescriptionHtml ( String value ) {
    descriptionHtml = value;
  }
  
  
  /**
   * @param value The name of the image to set.
   */
  public void setImage ( String value ) {
    image = value;
  }
  
  
  /**
   * @param value The quantity to set.
   */
  public void setQuantity ( int value ) {
    quantity = value;
  }
  
  
  /**
   * @param value The listValueLow to set.
   */
  public void setListValueLow ( double value ) {
    listValueLow = value;
  }
  
  
  /**
   * @param value The listValueHigh to set.
   */
  public void setListValueHigh ( double value ) {
    listValueHigh = value;
  }
  
  
  /**
   * @param value The sellingPrice to set.
   */
  public void setSellingPrice ( double value ) {
    sellingPrice = value;
  }
  
  
  /**
   * @param value The sellerId to set.
   */
  public void setSellerId ( int value ) {
    sellerId = value;
  }
  
  
  /**
   * @param value The reservePrice to set.
   */
  public void setReservePrice ( double value ) {
    reservePrice = value;
  }
  
  
  /**
   * @param value The bold flag to set.
   */
  public void setBoldFlag ( String value ) {
    boldFlag = value;
  }
  
  
  /**
   * @param value The arrow flag to set.
   */
  public void setArrowFlag ( String value ) {
    arrowFlag = value;
  }
  
  
  /**
   * @param value The feature flag to set.
   */
  public void setFeatureFlag ( String value ) {
    featureFlag = value;
  }
  
  
  /**
   * @param value The auctionId to set.
   */
  public void setAuctionId ( int value ) {
    auctionId = value;
  }
  
  
  /**
   * @param value The auctionType to set.
   */
  public void setAuctionType ( String value ) {
    auctionType = value;
  }
  
  
  /**
   * @param value The auctionNotes to set.
   */
  public void setAuctionNotes ( String value ) {
    auctionNotes = value;
  }
  
  
  /**
   * @param value The quantitySold to set.
   */
  public void setQuantitySold ( int value ) {
    quantitySold = value;
  }
  
  
  /**
   * @param value The auctionStatus to set.
   */
  public void setAuctionStatus ( String value ) {
    auctionStatus = value;
  }
  
  
  /**
   * @param value The bidIncrement to set.
   */
  public void setBidIncrement ( double value ) {
    bidIncrement = value;
  }
  
  
  /**
   * @param value The fixedPrice to set.
   */
  public void setFixedPrice ( double value ) {
    fixedPrice = value;
  }
  
  
  /**
   * @param value The surcharge to set.
   */
  public void setSurcharge ( double value ) {
    surcharge = value;
  }
  
  
  /**
   * @param value The downBidding to set.
   */
  public void setDownBidding ( boolean value ) {
    downBidding = value;
  }
  
  
  /**
   * @param value The biddingInPercentage to set.
   */
  public void setBiddingInPercentage ( boolean value ) {
    biddingInPercentage = value;
  }
  
  
  /**
   * @param startingBid The startingBid to set.
   */
  public void setStartingBid ( double startingBid ) {
    this.startingBid = startingBid;
  }
  
  
  /**
   * @param combinedWith The combinedWith to set.
   */
  public void setCombinedWith ( double [ ] combinedWith ) {
    // Keeps the caller's array by reference; null is allowed and is written as a null array.
    this.combinedWith = combinedWith;
  }
  
  
  /**
   * @param combinedWith The combinedWith to set.
   */
  public void setCombinedWith ( int [ ] combinedWith ) {
    // A null input stays null rather than becoming an empty array, so the same absent state is
    // later written by writeExternal.
    if ( combinedWith == null ) {
      this.combinedWith = null;
    } else {
      // Each int widens exactly to a double, for example {3, 7} becomes {3.0, 7.0}. The new array
      // has the input's length, so an empty input gives an empty array.
      double [ ] da = new double [ combinedWith.length ];
      
      for ( int i = 0; i < combinedWith.length; i ++ ) {
        da [ i ] = combinedWith [ i ];
      }
      
      this.combinedWith = da;
    }
  }


  /**
   * Part of the version 7 block, so it is sent only when the stream version is 7 or above.
   */
  public String getControlNumber() {
    return controlNumber;
  }


  public void setControlNumber(String controlNumber) {
    this.controlNumber = controlNumber;
  }


  /**
   * Written only from version 82 onward, so a stream below 82 neither carries nor restores it.
   */
  public String getExternalId() {
    return externalId;
  }


  public void setExternalId(String externalId) {
    this.externalId = externalId;
  }


  /**
   * A null image is silently skipped, so the list never gains null entries through this method.
   */
  public void addLotImage ( ImageData image ) {
    if ( image != null ) {
      lotImages.add( image );
    }
  }
  
  
  public void setDisableAbsenteeBidding ( boolean disableAbsenteeBidding ) {
    this.mDisableAbsenteeBidding = disableAbsenteeBidding;
  }
  
  
  public void setDisableBuyItNow ( boolean disableBuyItNow ) {
    this.mDisableBuyItNow = disableBuyItNow;
  }
  
  
  public boolean isDisableAbsenteeBidding() {
    return mDisableAbsenteeBidding;
  }
  
  
  public boolean isDisableBuyItNow() {
    return mDisableBuyItNow;
  }
  
  
  /**
   * True only when the flag is "True" in any letter case or exactly "1". For example "TRUE" and
   * "1" give true, while "yes", "0", " 1" and null give false, because equalsIgnoreCase returns
   * false for null.
   */
  public boolean isFeature() {
    return ( "True".equalsIgnoreCase( featureFlag ) || "1".equals( featureFlag ) );
  }
  
  
  /**
   * Uses the same rule as isFeature, applied to boldFlag.
   */
  public boolean isBold() {
    return ( "True".equalsIgnoreCase( boldFlag ) || "1".equals( boldFlag ) );
  }
  
  
  /**
   * Uses the same rule as isFeature, applied to arrowFlag.
   */
  public boolean isArrow() {
    return ( "True".equalsIgnoreCase( arrowFlag ) || "1".equals( arrowFlag ) );
  }


  public boolean isDeleteAbsenteeBids() {
    return mDeleteAbsenteeBids;
  }


  public void setDeleteAbsenteeBids ( boolean deleteAbsenteeBids ) {
    mDeleteAbsenteeBids = deleteAbsenteeBids;
  }


  /**
   * Both times travel as objects of class Date from version 27 onward. On older streams they stay
   * null.
   */
  public Date getEndTime() {
    return mEndTime;
  }


  public void setEndTime ( Date endTime ) {
    mEndTime = endTime;
  }


  public Date getStartTime() {
    return mStartTime;
  }


  public void setStartTime ( Date startTime ) {
    mStartTime = startTime;
  }


  /**
   * Read and written as an object of class FMLotAuto from version 31 onward.
   */
  public FMLotAuto getAuto() {
    return mAuto;
  }


  public void setAuto ( FMLotAuto auto ) {
    mAuto = auto;
  }
  
  
  public void readExternal ( ObjectInput in )
    throws IOException, ClassNotFoundException {
    
    // Any other ObjectInput fails here with ClassCastException, since the version and the typed
    // read helpers exist only on this stream class.
    AuctionMessageInputStream ain = ( AuctionMessageInputStream ) in;
    
    // Every guard below compares against this number, so it must match the version the writer
    // used, or every later field is read from the wrong offset.
    int version = ain.getVersion();
    
    Debug.trace( "Reading a lot, version = " + version );
    
    // Mirrors writeExternal: a double from version 29, an int before that, widened on assignment.
    if ( version >= 29 ) {
      id = ain.readDouble();
    } else {
      id = ain.readInt();
    }
    
    // From here to the end, reads must follow exactly the order of the writes in writeExternal,
    // because the stream carries no field names.
    lotId = ain.readString();
    category = ain.readString();
    title = ain.readString();
    titleHtml = ain.readString();
    description = ain.readString();
    descriptionHtml = ain.readString();
    image = ain.readString();
    quantity = ain.readInt();
    listValueLow = ain.readDouble();
    listValueHigh = ain.readDouble();
    sellingPrice = ain.readDouble();
    sellerId = ain.readInt();
    reservePrice = ain.readDouble();
    boldFlag = ain.readString();
    arrowFlag = ain.readString();
    featureFlag = ain.readString();
    auctionId = ain.readInt();
    auctionType = ain.readString();
    auctionNotes = ain.readString();
    quantitySold = ain.readInt();
    auctionStatus = ain.readString();
    bidIncrement = ain.readDouble();
    startingBid = ain.readDouble();
    fixedPrice = ain.readDouble();
    surcharge = ain.readDouble();
    downBidding = ain.readBoolean();
    biddingInPercentage = ain.readBoolean();
    
    // Version 29 streams hold a double array. Older ones hold an int array, widened element by
    // element below, with null kept as null.
    if ( version >= 29 ) {
      combinedWith = ain.readDoubleArray();
    } else {
      int [] ia = ain.readIntArray();
      
      if ( ia == null ) {
        combinedWith = null;
      } else {
        double [] da = new double [ ia.length ];
        
        for ( int i = 0; i < ia.length; i ++ ) {
          da [ i ] = ia [ i ];
        }
        
        combinedWith = da;
      }
    }
    
    // Replaces the list created by the field initializer with whatever readList returns for
    // ImageData elements.
    lotImages         = ain.readList( ImageData.class );
    fixedPriceSale    = ain.readBoolean();
    acceptPreAuctionOffers = ain.readBoolean();
    seller            = ain.readString();
    realEstate        = ( FMLotRealEstate ) ain.readObject( FMLotRealEstate.class );
    
    // Each later block is read only when the version reaches its threshold. Thresholds rise from
    // here down, so a stream of version N contains every block up to N in this order.
    if ( version >= 7 ) {
      mDocumentDownloadNotifyEmail = ain.readString();
      mDocuments                   = ain.readList( Document.class );
      mRingAuctionId               = ain.readInt();
      controlNumber						= ain.readString();
    }
    
    if ( version >= 10 ) {
      if ( version < 24 ) {  // older streams carry an extra, unused boolean here
        ain.readBoolean();
      }
      
      // This boolean follows the placeholder on versions 10 to 23 and comes right after
      // controlNumber's block on version 24 and later.
      mCattleOversizeLoad        = ain.readBoolean();
    }
    
    if ( version >= 12 ) {
      mCattleHeiferPriceBack     = ain.readDouble();
    }
    
    if ( version >= 14 ) {
      mCattleSupplementLot       = ain.readBoolean();
    }
    
    if ( version >= 20 ) {
      mAbsenteeBidApprovalRequired = ain.readBoolean();
      mBuyItNowApprovalRequired    = ain.readBoolean();
      mStatusText                  = ain.readString();
      mDisableAbsenteeBidding      = ain.readBoolean();
      mDisableBuyItNow             = ain.readBoolean();
    }
    
    if ( version >= 21 ) {
      mLinks                       = ain.readList( Link.class );
    }
    
    if ( version >= 23 ) {
      mDeleteAbsenteeBids          = ain.readBoolean();
    }
    
    // Read only from version 24, the same version at which the placeholder boolean above stops
    // being present.
    if ( version >= 24 ) {
      mCattleCountry                     = ain.readString();
    }
    
    if ( version >= 27 ) {
      // The two dates are read in the order start, then end, and are cast to Date.
      mStartTime = ( Date ) ain.readObject( Date.class );
      mEndTime   = ( Date ) ain.readObject( Date.class );
    }
    
    if ( version >= 30 ) {
      mSilentEndTimeExtension = ain.readInt();
    }
    
    if ( version >= 31 ) {
      mAuto = ( FMLotAuto ) ain.readObject( FMLotAuto.class );
    }
    
    if ( version >= 33 ) {
      mLocation          = ain.readString();
      mTaxExempt         = ain.readBoolean();
      mTaxRate           = ain.readDouble();
      mMinimumQuantity   = ain.readInt();
      mValue             = ain.readDouble();
      mMSRP              = ain.readDouble();
      mShippingDetails   = ain.readString();
      mShippingDetailsHtml = ain.readString();
    }
    
    if ( version >= 36 ) {
      mGeocoding         = ain.readBoolean();
      mShowMap           = ain.readBoolean();
      mLat               = ain.readDouble();
      mLng               = ain.readDouble();
    }

    if ( version >= 49 ) {
      mSalesRepName      = ain.readString();
      mSalesRepEmail     = ain.readString();
      mSalesRepPhone     = ain.readString();
    }
    
    if ( version >= 60 ) {
      mSellerName        = ain.readString();
    }
    
    if ( version >= 77 ) {
      mNotifyTrackingMembers = ain.readBoolean();
    }
    
    if ( version >= 79 ) {
      mCostPerMileHaul   = ain.readDouble();
      mCostPerMileDrive  = ain.readDouble();
      mCostShipping      = ain.readDouble();
      mCostPacking       = ain.readDouble();
      mCostMisc          = ain.readDouble();
    }
    
    if ( version >= 80 ) {
      mSortOrder         = ain.readDouble();
      mCategoryCombined  = ain.readString();
      mIndustry          = ain.readString();
    }
    
    if ( version >= 82 ) {
      externalId         = ain.readString();
    }
    
    // Highest block in the layout. A new field needs a higher version threshold and must be
    // appended after this block in both readExternal and writeExternal.
    if ( version >= 90 ) {
        mOnsiteEnroute = ain.readString();
      }
    
    // Logged only after every block has been consumed, so a failure partway through produces the
    // first trace line without this one.
    Debug.trace( "Read lot " + lotId );
  }
  
  
  public void writeExternal ( ObjectOutput out ) throws IOException {
    // As in readExternal, a plain ObjectOutput fails this cast with ClassCastException.
    AuctionMessageOutputStream aout = ( AuctionMessageOutputStream ) out;
    
    int version = aout.getVersion();
    
    Debug.trace( "Uploading Lot " + lotId );
    
    if ( version >= 29 ) {
      aout.writeDouble( id );
    } else {
      // Narrowing truncates toward zero, for example 12.7 becomes 12 and -3.9 becomes -3. Values
      // beyond the int range are not preserved.
      aout.writeInt( ( int ) id );
    }
    
    // Every write below must stay in step with the matching read in readExternal, field for field
    // and type for type.
    aout.writeString( lotId );
    aout.writeString( category );
    aout.writeString( title );
    aout.writeString( titleHtml );
    aout.writeString( description );
    aout.writeString( descriptionHtml );
    aout.writeString( image );
    aout.writeInt( quantity );
    aout.writeDouble( listValueLow );
    aout.writeDouble( listValueHigh );
    aout.writeDouble( sellingPrice );
    aout.writeInt( sellerId );
    aout.writeDouble( reservePrice );
    aout.writeString( boldFlag );
    aout.writeString( arrowFlag );
    aout.writeString( featureFlag );
    aout.writeInt( auctionId  );
    aout.writeString( auctionType );
    aout.writeString( auctionNotes );
    aout.writeInt( quantitySold );
    aout.writeString( auctionStatus );
    aout.writeDouble( bidIncrement );
    aout.writeDouble( startingBid );
    aout.writeDouble( fixedPrice );
    aout.writeDouble( surcharge );
    aout.writeBoolean( downBidding );
    aout.writeBoolean( biddingInPercentage );
    
    if ( version >= 29 ) {
      aout.writeArray( combinedWith );
    } else {
      if ( combinedWith == null ) {
        // The cast selects the int[] overload of writeArray. A bare null would match both the
        // int[] and double[] overloads and not compile, and this form lines up with readIntArray
        // on the reading side.
        aout.writeArray( ( int [] ) null );
      } else {
        // Each element is narrowed with an int cast, for example {4.9, -1.5} is sent as {4, -1}.
        int [] ia = new int [ combinedWith.length ];
        
        for ( int i = 0; i < combinedWith.length; i ++ ) {
          ia [ i ] = ( int ) combinedWith [ i ];
        }
        
        aout.writeArray( ia );
      }
    }
    
    // Sent with its element class so readList can rebuild ImageData entries. The images and
    // thumbnailImages maps are not sent.
    aout.writeList( lotImages, ImageData.class );
    aout.writeBoolean( fixedPriceSale );
    aout.writeBoolean( acceptPreAuctionOffers );
    aout.writeString( seller );
    aout.writeObject( realEstate, FMLotRealEstate.class );
    
    // Blocks from here on are written only when the target version reaches their threshold,
    // matching the guards in readExternal one for one.
    if ( version >= 7 ) {
      aout.writeString( mDocumentDownloadNotifyEmail );
      aout.writeList( mDocuments, Document.class );
      aout.writeInt( mRingAuctionId );
      aout.writeString( controlNumber );
    }
    
    if ( version >= 10 ) {
      if ( version < 24 ) { // older streams expect an extra, unused boolean here
        // Always false. readExternal reads and discards this slot for versions 10 to 23.
        aout.writeBoolean( false );
      }
      
      aout.writeBoolean( mCattleOversizeLoad );
    }
    
    if ( version >= 12 ) {
      aout.writeDouble( mCattleHeiferPriceBack );
    }
    
    if ( version >= 14 ) {
      aout.writeBoolean( mCattleSupplementLot );
    }
    
    if ( version >= 20 ) {
      aout.writeBoolean( mAbsenteeBidApprovalRequired );
      aout.writeBoolean( mBuyItNowApprovalRequired );
      aout.writeString( mStatusText );
      aout.writeBoolean( mDisableAbsenteeBidding );
      aout.writeBoolean( mDisableBuyItNow );
    }
    
    if ( version >= 21 ) {
      aout.writeList( mLinks, Link.class );
    }
    
    if ( version >= 23 ) {
      aout.writeBoolean( mDeleteAbsenteeBids );
    }
    
    if ( version >= 24 ) {
      aout.writeString( mCattleCountry );
    }
    
    if ( version >= 27 ) {
      // Written as objects of class Date in the order start, then end, matching the read order.
      aout.writeObject( mStartTime, Date.class );
      aout.writeObject( mEndTime, Date.class );
    }
    
    if ( version >= 30 ) {
      aout.writeInt( mSilentEndTimeExtension );
    }
    
    if ( version >= 31 ) {
      aout.writeObject( mAuto, FMLotAuto.class );
    }
    
    if ( version >= 33 ) {
      aout.writeString( mLocation );
      aout.writeBoolean( mTaxExempt );
      aout.writeDouble( mTaxRate );
      aout.writeInt( mMinimumQuantity );
      aout.writeDouble( mValue );
      aout.writeDouble( mMSRP );
      aout.writeString( mShippingDetails );
      aout.writeString( mShippingDetailsHtml );
    }
    
    if ( version >= 36 ) {
      aout.writeBoolean( mGeocoding );
      aout.writeBoolean( mShowMap );
      aout.writeDouble( mLat );
      aout.writeDouble( mLng );
    }
    
    if ( version >= 49 ) {
      aout.writeString( mSalesRepName );
      aout.writeString( mSalesRepEmail );
      aout.writeString( mSalesRepPhone );
    }
    
    if ( version >= 60 ) {
      aout.writeString( mSellerName );
    }
    
    if ( version >= 77 ) {
      aout.writeBoolean( mNotifyTrackingMembers );
    }
    
    if ( version >= 79 ) {
      
      // The order haul, drive, shipping, packing, misc must match the five reads in readExternal.
      aout.writeDouble( mCostPerMileHaul );
      aout.writeDouble( mCostPerMileDrive );
      aout.writeDouble( mCostShipping );
      aout.writeDouble( mCostPacking );
      aout.writeDouble( mCostMisc );
    }

    if ( version >= 80 ) {
      aout.writeDouble( mSortOrder );
      aout.writeString( mCategoryCombined );
      aout.writeString( mIndustry );
    }
    
    if ( version >= 82 ) {
      // Sent only when the target version is 82 or higher. For lower versions the external id is
      // dropped from the stream.
      aout.writeString(externalId);
    }
    
    if ( version >= 90 ) {
        // Last field written. It matches the final read in readExternal, so any new field belongs
        // after this block under a higher version check.
        aout.writeString(mOnsiteEnroute);
      }
  }
}
