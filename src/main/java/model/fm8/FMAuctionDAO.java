/*
 * Holds one auction row read from the Auction table, together with the child records attached to
 * it: lots, bidders, categories, bid increments, premiums, currencies, documents, links, sales
 * reps, sales data and invoices. Several of these are also indexed in maps so they can be found by
 * number or id. retrieveAuction fills a new instance through readFields, which uses getSelectSQL
 * to build SELECT statements bound to one auction id. It first reads the base columns plus any
 * optional groups that FMCapabilities enables, then runs one query per image, then passes the
 * object to each child DAO loader. Most add methods set the child's back-reference with setAuction
 * before storing it. The typed getters read values held by the FM8ObjectDAO superclass, and
 * toSerializable copies everything onto an FMAuction, parsing dates, assembling the address and
 * resizing images along the way.
 */
package model.fm8;

import java.io.File;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import model.serializable.FMAuction;
import model.serializable.FMAuctionCurrency;
import model.serializable.FMBidIncrementTable;
import model.serializable.FMBuyersPremium;
import model.serializable.FMSalesTax;
import model.serializable.ImageData;
import model.util.Debug;
import model.util.TimeZoneUtils;

/**
 * Most getters below are a single superclass call (getString, getDouble, getBoolean, getDate,
 * getTime, getInt or getRawData) keyed by a column name. That name must also appear in one of the
 * field groups that retrieveAuction requests, or there is nothing to read.
 */
public class FMAuctionDAO extends FM8ObjectDAO {
	/**
	 * toSerializable compares the RealEstate_Display value against this constant to set the
	 * single-property flag. The comparison is exact and case-sensitive.
	 */
	public static final String SINGLE_PROPERTY_LISTING = "Single-Property";

	/**
	 * Holds the lots in insertion order; lotNumbers indexes the same objects by lot number for
	 * direct lookup.
	 */
	private List lots = new ArrayList();
	/**
	 * Keyed by getLotNumber(). When two lots share a number, the later addLot overwrites the
	 * earlier entry here, while both lots stay in the lots list.
	 */
	private Map lotNumbers = new HashMap();
	private List bidIncrements = new ArrayList();
	private List bidIncrementsAlt = new ArrayList();
	private List lotCategories = new ArrayList();
	/**
	 * Keyed by the boxed category id and filled by addLotCategory alongside lotCategories. A
	 * repeated id keeps only the last category added.
	 */
	private Map lotCategoriesMap = new HashMap();
	private List bidders = new ArrayList();
	/**
	 * Holds only bidders whose bidder number is non-null and non-empty. A repeated number maps to
	 * the last bidder added with it.
	 */
	private Map bidderNumbers = new HashMap();
	private List buyersPremiums = new ArrayList();
	/**
	 * Several sales data records may carry the same lot number; getSalesData collects every record
	 * for one number.
	 */
	private List salesData = new ArrayList();
	private List auctionCurrencies = new ArrayList();
	private List documents = new ArrayList();
	private List links = new ArrayList();
	/**
	 * Holds the starting internet bidder number that retrieveAuction loads through
	 * FMBidderNumbersDAO as its last step. toSerializable prefers this value over the auction's
	 * own column whenever it is greater than zero.
	 */
	private int mBidderNumber_BidderCentral;
	private List bidIncrementTable = new ArrayList();
	/**
	 * Keyed by the decimal string of each rep's serial number, so addSalesRep and getSalesRep must
	 * both convert with String.valueOf for keys to match.
	 */
	private Map mSalesReps = new HashMap();
	private List invoices = new ArrayList();

	public void addSalesRep(FMSalesRepDAO salesRep) {
		mSalesReps.put(String.valueOf(salesRep.getSerialNumber()), salesRep);
	}

	/**
	 * Converts the int id to the same string form that addSalesRep uses, so id 12 looks up key
	 * "12". Returns null when no rep with that serial number was added.
	 */
	public FMSalesRepDAO getSalesRep(int id) {
		return (FMSalesRepDAO) mSalesReps.get(String.valueOf(id));
	}

	public void processLotsSalesReps() {
	}
	
	public FMAuctionDAO() {
	}

	public FMAuctionDAO(ResultSet rs) throws SQLException {
		super(rs);
	}
	
	public List getLots() {
		return lots;
	}

	/**
	 * Swaps in a new empty list instead of clearing the old one, so any list obtained earlier from
	 * getLots keeps its lots. lotNumbers is not touched here.
	 */
	public void clearLots() {
		lots = new ArrayList();
	}

	/**
	 * Together with getOfflineLots, this splits lots on postToInternet. Each lot lands in exactly
	 * one of the two results, and both results keep insertion order.
	 */
	public List getLotsToUpload() {
		List upload = new ArrayList();
		Iterator i = lots.iterator();
		while( i.hasNext() ) {
			FMLotDAO lot = (FMLotDAO) i.next();
			if( lot.postToInternet() )
				upload.add( lot );
		}
		return upload;
	}

	public List getOfflineLots() {
		List offline = new ArrayList();
		Iterator i = lots.iterator();
		while( i.hasNext() ) {
			FMLotDAO lot = (FMLotDAO) i.next();
			if( !lot.postToInternet() )
				offline.add( lot );
		}
		return offline;
	}
	
	/**
	 * Sets the back-reference before storing, so the lot can reach its auction as soon as it is in
	 * the list.
	 */
	public void addLot( FMLotDAO lot ) {
		lot.setAuction( this );
		lots.add( lot );
		//Keep a reference of all lots by lot number, so we can quickly find any lot
		lotNumbers.put( lot.getLotNumber(), lot );
	}

	/**
	 * The parameter shadows the salesData field, which is why the list is reached through
	 * this.salesData.
	 */
	public void addSalesData( FMSalesDataDAO salesData ) {
		salesData.setAuction( this );
		this.salesData.add( salesData );
	}

	public void addInvoice( FMInvoiceDAO invoice ) {
		invoice.setAuction( this );
		invoices.add( invoice );
	}

	public List getInvoices() {
		return invoices;
	}

	/*
	 * Returns every sales data record for the given lot number; there can be
	 * more than one.
	 */
	public List getSalesData( String lotNumber ) {
		// Scans all records in insertion order. lotNumber must be non-null because equals is
		// called on it; a lot with no records yields an empty list rather than null.
		List sales = new ArrayList();
		Iterator i = salesData.iterator();
		while( i.hasNext() ) {
			FMSalesDataDAO sdd = (FMSalesDataDAO) i.next();
			if( lotNumber.equals( sdd.getLotNumber() ) ) {
				sales.add( sdd );
			}
		}
		return sales;
	}

	public List getBidIncrements() {
		return bidIncrements;
	}
	
	public void addBidIncrement( FMBidIncrementDAO bidIncrement ) {
		bidIncrement.setAuction( this );
		bidIncrements.add( bidIncrement );
	}

	public List getBidIncrementsAlt() {
		return bidIncrementsAlt;
	}
	
	public void addBidIncrementAlt( FMBidIncrementAltDAO bidIncrementAlt ) {
		bidIncrementAlt.setAuction( this );
		bidIncrementsAlt.add( bidIncrementAlt );
	}

	public List getLotCategories() {
		return lotCategories;
	}
	
	public void addLotCategory( FMLotCategoryDAO lotCategory ) {
		lotCategory.setAuction( this );
		lotCategories.add( lotCategory );
		// The category id is boxed as an Integer so that getCategory, boxing the same int, finds
		// the entry. getCategory returns null for an id that was never added.
		lotCategoriesMap.put( new Integer( lotCategory.getCategoryId() ), lotCategory );
	}

	public FMLotCategoryDAO getCategory( int catId ) {
		return (FMLotCategoryDAO)lotCategoriesMap.get( new Integer( catId ) );
	}

	public List getBidders() {
		return bidders;
	}
	
	/**
	 * Searches linearly and case-insensitively on getInternetBidderId, returning the first match
	 * or null. The argument must be non-null because equalsIgnoreCase is called on it. A bidder
	 * whose internet id is null never matches.
	 */
	public FMBidderDAO getBidder( String bidder ) {
		FMBidderDAO bidderDao = null;
		if( bidders != null ) {
			Iterator i = bidders.iterator();

			while(i.hasNext()) {
				FMBidderDAO b = (FMBidderDAO) i.next();
				if( bidder.equalsIgnoreCase(b.getInternetBidderId()) ){
					bidderDao = b;
					break;
				}
			}
		}
		return bidderDao;
	}

	/**
	 * Exact, case-sensitive lookup in bidderNumbers. Bidders added with a null or empty number
	 * cannot be found here, only through getBidders or getBidder.
	 */
	public FMBidderDAO getBidderByNumber(String bidderNumber) {
		return (FMBidderDAO) bidderNumbers.get( bidderNumber );
	}

	public void addBidder( FMBidderDAO bidder ) {
		bidder.setAuction( this );
		bidders.add( bidder );
		// Null and empty numbers are skipped so they never become map keys; the bidder is still
		// kept in the list either way.
		if( bidder.getBidderNumber() != null && !"".equals(bidder.getBidderNumber()) ) {
			bidderNumbers.put( bidder.getBidderNumber(), bidder );
		}
	}

	public List getBuyersPremiums() {
		return buyersPremiums;
	}
	
	public void addBuyersPremium( FMBuyersPremiumDAO buyersPremium ) {
		buyersPremium.setAuction( this );
		buyersPremiums.add( buyersPremium );
	}

	public List getAuctionCurrencies() {
		return auctionCurrencies;
	}

	public void addAuctionCurrency( FMAuctionCurrencyDAO auctionCurrency ) {
		auctionCurrency.setAuction( this );
		auctionCurrencies.add( auctionCurrency );
	}

	public List getDocuments() {
		return documents;
	}

	/**
	 * Unlike most add methods here, documents, links and bid increment table rows get no
	 * back-reference to the auction.
	 */
	public void addDocument( FMDocumentDAO doc ) {
		documents.add( doc );
	}

	public List getLinks() {
		return links;
	}

	public void addLink( FMLinkDAO link ) {
		links.add( link );
	}

	public List getBidIncrementTable() {
		return bidIncrementTable;
	}

	public void addBidIncrementTable( FMBidIncrementTableDAO d ) {
		bidIncrementTable.add( d );
	}
	
	/**
	 * Empties the lots, the lot number index, the bid increments and the bidders before the
	 * superclass teardown. The other collections keep their contents.
	 */
	public void destroy() {
		lots.clear();
		lotNumbers.clear();
		bidIncrements.clear();
		bidders.clear();
		super.destroy();
	}
	
	public String getAuctionId() {
		// The column is read as a double and truncated to int, so 1234.0 becomes "1234". This
		// string is the form that readFields binds into WHERE Auction_ID = ?.
		return String.valueOf( (int)getDouble("Auction_ID") );
	}
	
	//always use the master data if the ring is enabled
	public String getInventoryDataAuctionId() {
		// Returns the master id only when a master exists (the id is not "0") and inventory
		// sharing is on. For example, master 57 with sharing on gives "57", while sharing off
		// gives this auction's own id.
		return !"0".equals(getMasterAuctionId()) && getShareInventory() ? getMasterAuctionId() : getAuctionId();
	}
	
	/**
	 * Uses the same rule as getInventoryDataAuctionId but depends on registration sharing. The two
	 * ids therefore differ when only one kind of data is shared.
	 */
	public String getRegistrationDataAuctionId() {
		return !"0".equals(getMasterAuctionId()) && getShareRegistration() ? getMasterAuctionId() : getAuctionId();
	}
		
	/**
	 * True exactly when getRegistrationDataAuctionId returns the master id.
	 */
	public boolean isRegistrationRing() {
		return !"0".equals(getMasterAuctionId()) && getShareRegistration();
	}
	
	/**
	 * True exactly when getInventoryDataAuctionId returns the master id.
	 */
	public boolean isInventoryRing() {
		return !"0".equals(getMasterAuctionId()) && getShareInventory();
	}
		
	public String getAuctionName() {
		return getString("AuctionTitle");
	}
	
	public String getHtmlTitle() {
		return getString( "AuctionNameHTML" );
	}
	
	public Date getAuctionDate() {
		return getDate("AuctionDate");	}

	public String getAuctionTimeString() {
		return getString("AuctionTime_STRING");	}

	public Time getAuctionTime() {
		return getTime("AuctionTime");	}

	public Date getAuctionDateEnd() {
		return getDate("AuctionDateEnd");
	}

	public String getAuctionTimeEndString() {
		return getString("AuctionTimeEnd_STRING");
	}

	public Time getAuctionTimeEnd() {
		return getTime("AuctionTimeEnd");
	}

	public String getDescription() {
		return getString("Description");
	}
	
	public String getHtmlDescription() {
		return getString( "DescriptionHTML" );
	}
	
	public String getSite() {
		return getString("Site");
	}
	
	public String getAuctionType() {
		return getString("AuctionType");	}

	public boolean isForeclosure() {
		return getBoolean("RE_Foreclosure");
	}
	
	public String getRealEstateType() {
		return getString("RealEstateType");
	}
	
	public boolean getAuctionOnLocation() {
		return getBoolean("AuctionOnLocation");
	}
	
	public String getAuctionEmail() {
		return getString("Auction_Email");	}

	public String getAuctionPhone() {
		return getString("Auction_Phone");	}

	public String getAuctionPhone2() {
		return getString("Auction_Phone2");	}

	public String getAuctionFax() {
		return getString("Auction_Fax");	}

	public String getAuctionStreet() {
		return getString("AuctionStreet");	}

	public String getAuctionCity() {
		return getString("AuctionCity");	}

	public String getAuctionState() {
		return getString("AuctionState");	}
	
	public String getAuctionZip() {
		return getString("AuctionZip");	}

	public String getAuctionCounty() {
		return getString("AuctionCounty");	}

	public String getAuctionCountry() {
		return getString("AuctionCountry");	}

	public boolean getEnableAudio() {
		return getBoolean("Enable_Audio");	}

	public boolean getEnableVideo() {
		return getBoolean("Enable_Video");	}

	public boolean getAllowGuest() {
		return getBoolean("Allow_Guest");	}

	public int getNumberOfGuests() {
		return (int)getDouble("Number_of_Guest");	}

	public boolean getAcceptCC() {
		return getBoolean("Accept_CC");	}

	public String getTerms() {
		return getString("Terms");	}

	public String getTimeZone() {
		return getString("TimeZone");	}

	public boolean getFreeFlowModeOn() {
		return getBoolean("Freeflow_Mode_on");	}

	public boolean getUseStartBiddingButton() {
		return getBoolean("Use_Start_Bidding_Button");	}

	public boolean getOrderByLotNo() {
		return getBoolean("Order_By_Lot_No");	}

	public boolean getShowEstimates() {
		return getBoolean("Check_ShowEstimates");	}

	public boolean getShowStartingBid() {
		return getBoolean("Check_ShowStartingBid");	}

	public boolean getAuctionOnline() {
		return getBoolean("Auction_Online");	}

	public boolean getAuctionLive() {
		return getBoolean("Auction_Live");	}
	
	public String getAuctionPreview() {
		return getString("PreviewText");	}

	public String getEmailTextRegistration() {
		return getString("EmailTextRegistration");	}

	public String getEmailTextAbsenteeBid() {
		return getString("EmailTextAbsenteeBid");	}

	public String getEmailTextAbsBidCancelled() {
		return getString("EmailTextAbsBidCancelled");	}

	public String getEmailTextAbsBidOutbid() {
		return getString("EmailTextAbsBidOutbid");	}

	public String getEmailTextBuyItNow() {
		return getString("EmailTextBuyItNow");	}

	public String getEmailTextApproveBidder() {
		return getString("EmailTextApprovedBidder");
	}
	
	public String getEmailTextDeclinedBidder() {
		return getString("EmailTextDeclinedBidder");
	}
	
	public String getEmailTextWinningBidder() {
		return getString("EmailTextWinningBidder");
	}

	public String getAuctionStatus() {
		return getString("AuctionStatus");	}

	/**
	 * "Active" in any letter case is reported as "offline"; every other value, including null,
	 * passes through unchanged. So "ACTIVE" gives "offline" and "Closed" gives "Closed".
	 */
	public String getTranslatedAuctionStatus() {
		String status = getAuctionStatus();
		if ( "Active".equalsIgnoreCase( status ) )
			return "offline";
		else
			return getAuctionStatus();
	}

	public String getAuctionStatusCustom() {
		return getString("AuctionStatusCustom");
	}

	/**
	 * Sales tax names and rates form three pairs. toSerializable adds a tax for each pair whose
	 * name is non-null.
	 */
	public String getSalesTaxName1() {
		return getString("zi.SalesTaxName.t");	}

	public String getSalesTaxName2() {
		return getString("zi.SalesTaxName2.c");	}

	public String getSalesTaxName3() {
		return getString("zi.SalesTaxName3.c");	}

	public double getSalesTax1() {
		return getDouble("zi.SalesTax.n");	}

	public double getSalesTax2() {
		return getDouble("zi.SalesTax2.c");	}

	public double getSalesTax3() {
		return getDouble("zi.SalesTax3.c");	}

	public String getProductKey() {
		return getString("zc.RegKey.g");	}

	/**
	 * Raw bytes for the logo and the six photos, which toSerializable hands to getAuctionImage. A
	 * null or empty array produces no image.
	 */
	private byte[] getAuctionLogoRawData() {
		return getRawData("zi.AuctionLogo.con");	}

	private byte[] getAuctionPhotoRawData() {
		return getRawData("AuctionPhoto");	}

	private byte[] getAuctionPhoto2RawData() {
		return getRawData("AuctionPhoto2");	}

	private byte[] getAuctionPhoto3RawData() {
		return getRawData("AuctionPhoto3");	}

	private byte[] getAuctionPhoto4RawData() {
		return getRawData("AuctionPhoto4");	}

	private byte[] getAuctionPhoto5RawData() {
		return getRawData("AuctionPhoto5");	}

	private byte[] getAuctionPhoto6RawData() {
		return getRawData("AuctionPhoto6");	}


	public String getStateWebsite() {
		return getString("SiteState");	}

	public boolean getStateUpload() {
		return getBoolean("Upload_State");	}

	public String getAuctionCompany() {
		return getString("AuctionCompanyName");	}

	public String getAuctionWebSiteURL() {
		return getString("AU_URL");	}

	public String getAuctionCurrency() {
		return getString("AuctionCurrency");	}

	public boolean getAutoCutoff() {
		return getBoolean("AuctionAutoCutoff");	}

	public String getDirectionsLink() {
		return getString("DirectionsLink");	}

	public boolean getUseDetailAuctionPage() {
		return getBoolean("UseDetailAuctionPage");	}

	public boolean getDisableAppletProxyBidding() {
		return getBoolean("AppletProxyBidDisable");	}

	public boolean getFeaturedAuction() {
		return getBoolean("FeatureAuction");	}

	public String getRealEstateDisplay() {
		return getString("RealEstate_Display");	}

	public String getContactAgent() {
		return getString("AuctionContactAgent");	}

	public String getAuctionLocation() {
		return getString("AuctionLocation");	}

	public String getDirectionsText() {
		return getString("Directions");	}

	public String getBrokerParticipation() {
		return getString("Text_BrokerParticipation");	}

	public String getVirtualTourLink() {
		return getString("Link_VirtualTour");	}

	public String getPIPLink() {
		return getString("Link_PIP");	}

	public String getCircularLink() {
		return getString("Link_Circular");	}

	public String getLiveWebcastOtherLink() {
		return getString("Link_LiveWebcastOther");	}

	public String getAuctionPhotoCaption() {
		return getString("AuctionPhotoCaption1");	}

	public String getAuctionPhotoCaption2() {
		return getString("AuctionPhotoCaption2");	}

	public String getAuctionPhotoCaption3() {
		return getString("AuctionPhotoCaption3");	}

	public String getAuctionPhotoCaption4() {
		return getString("AuctionPhotoCaption4");	}

	public String getAuctionPhotoCaption5() {
		return getString("AuctionPhotoCaption5");	}

	public String getAuctionPhotoCaption6() {
		return getString("AuctionPhotoCaption6");	}

	/**
	 * Private settings like this one are read only by toSerializable, which copies them onto the
	 * FMAuction.
	 */
	private boolean getAcceptPreAuctionOffers() {
		return getBoolean("Check_AcceptOffers");	}

	private boolean getDisplayImageNames() {
		return getBoolean("Check_DisplayImageNames");	}

	private boolean getFixedPriceSale() {
		return getBoolean("Check_FixedPrice");	}

	private double getFixedPrice() {
		return getDouble("FixedPrice");
	}

	private boolean getDisplaySalesData() {
		return getBoolean("Check_DisplayPastSalePrices");	}

	public boolean getSilentOnlineProxyBidding() {
		return getBoolean("SilentOnlineBidding");	}

	private String getSilentAuctionCategory() {
		// Truncates the numeric column and treats 0 as unset, returning null; 7.0 gives "7".
		int category = (int)getDouble("SilentAuctionCategory");
		if( category != 0 ) {
			return String.valueOf( category );
		} else {
			return null;
		}
	}

	private String getSilentAuctionEvent() {
		// Uses the same rule as getSilentAuctionCategory: 0 maps to null, and any other value maps
		// to its integer string.
		int event = (int)getDouble("SilentEventNumber");
		if( event != 0 ) {
			return String.valueOf( event );
		} else {
			return null;
		}
	}

	private String getSilentAuctionUrl() {
		return getString("SilentAuctionURL");	}

	private boolean getAppletButtonAutoIncrementOff() {
		return getBoolean("AppletBidBtnAutoIncOff");	}

	private int getAppletBidButtonCount() {
		return (int)getDouble("AppletBidBtnNumber");
	}

	/**
	 * Maps the display label to a short code with exact, case-sensitive matches. A null or
	 * unrecognised label falls back to "username", the same code the first label gets.
	 */
	private String getAppletBidderDisplayOption() {
		String option = getString("AppletBidderDisplayOpt");
		if( "Username".equals(option) ) {
			return "username";
		} else if( "Bidder Number".equals(option) ) {
			return "number";
		} else if( "Internet/Floor".equals(option) ) {
			return "none";
		} else {
			return "username";// default
		}
	}
	
	private String getAbsenteeBidCurrencyOption() {
		// Maps the label to "bidder", "auction" or "choice" by exact match.
		String option = getString("AbsenteeBidCurrencyOption");
		if( "User's Currency".equals(option) ) {
			return "bidder";
		} else if( "Auction Currency".equals(option) ) {
			return "auction";
		} else if( "User's Choice".equals(option) ) {
			return "choice";
		} else {
			//The field is empty or has an unknown value,
			//so use a reasonable default.
			return "auction";
		}
	}

	private String getRegistrationDepositCCFunction() {
		// Maps the card function label to a short code by exact match, so "Hold and Release" gives
		// "holdrelease". Anything unrecognised, including null, yields "none".
		String function = getString("Check_DepositCCFunction");
		if( "Charge".equals(function) ) {
			return "charge";
		} else if( "Hold".equals(function) ) {
			return "hold";
		} else if( "Hold and Release".equals(function) ) {
			return "holdrelease";
		} else if( "Email".equals(function) ) {
			return "email";
		} else if( "Auto-Approve All".equals(function) ) {
			return "approve";
		} else {
			return "none";
		}
	}

	private double getRegistrationDepositAmount() {
		return getDouble("Check_RegDepositAmt");
	}

	private double getRegistrationDepositPercent() {
		return getDouble("Check_RegDepositPercCredit");
	}

	private String getCCGateway() {
		return getString("Check_CCAuthGateway");	}

	private String getRegistrationDepositTransactionDescription() {
		return getString("Check_RegDepositDesc");	}

	private boolean getAutoApproveChargedBidders() {
		return getBoolean("Check_ApproveBidderOnAuth");
	}

	public String getStartingInternetBidderNumber() {
		// Truncated to int before conversion, so 5000.0 gives "5000". toSerializable uses this
		// value only when the number loaded through FMBidderNumbersDAO is not positive.
		return String.valueOf((int)getDouble("InternetBidderStartNum_n"));	}

	public String getDownloadDocumentNotifyEmail() {
		return getString("Email_DocNotification");	}
	
	/**
	 * Reads the raw attribute so the column works whether it arrives as a number or as text. A
	 * Number is truncated by intValue, text is parsed, and null, unparsable text or any other type
	 * gives "0". So "57" gives "57" and "abc" gives "0". Every ring check compares against "0", so
	 * that value means no master.
	 */
	public String getMasterAuctionId() {
		int masterAuctionId = 0;

		Object o = getAttribute("AuctionID_Master");
		
		if ( o instanceof Number )
			masterAuctionId = ((Number)o).intValue();
		else if ( o instanceof String ) {
			try {
				// Integer.parseInt rejects decimals and blanks, so text such as "57.0" or ""
				// leaves the id at 0.
				masterAuctionId = Integer.parseInt( (String)o );
			} catch ( NumberFormatException e ) { /* must have been zero */ }
		}
			
		return String.valueOf( masterAuctionId );
	}

	public boolean getShareRegistration() {
		// The flag is stored as a number: any positive value counts as on, while zero or a
		// negative value counts as off. The next few flags follow the same rule.
		return getDouble("Check_ShareRegistration") > 0;
	}

	public boolean getShareInventory() {
		return getDouble("Check_ShareInventory") > 0;
	}

	public boolean getAuctionManagerUseControlNumbers() {
		return getDouble("AuctionUseControlNumbers") > 0;
	}

	public boolean getAppletUseControlNumbers() {
		return getDouble("AppletUseControlNumber") > 0;
	}

	public boolean getTurnOffRegistration() {
		return getDouble("TurnOffRegistration") > 0;
	}

	public boolean getAbsenteeApprovedOnly() {
		return getBoolean("Check_AbsBids_ForbidNonAppr");
	}

	public boolean getShowAbsenteeBids() {
		return getBoolean("Check_AbsBids_Show");
	}

	public boolean getAbsenteeBidsFixedIncrements() {
		return getBoolean("Check_AbsBids_UseFixedIncr");
	}

	public boolean getExecuteAbsBidsInAM() {
		return getBoolean("Check_AbsBidsAMCheckbox");
	}

	public boolean getDoNotDisplayLotNumber() {
		return getDouble("Check_DoNotDisplayLotNumber") > 0;
	}
	
	public boolean getDoNotSendOutbidEmail() {
		return getBoolean("Check_AbsBids_NoOutbidEmail");
	}
	
	public boolean hasEndDateTime() {
		// Both the end date and the end time must be present. toSerializable builds an end
		// date-time only when this holds.
		return (getAuctionDateEnd() != null && getAuctionTimeEnd() != null);
	}
	
	public int getSilentDynamicExtension() {
		return (int)getDouble( "SilentDynamicExtension" );
	}

	public int getBidIncrementTableID() {
		// A null column gives 0 without reading the value as a number.
		return isNull("zk_AbsBidsTableID") ? 0 : (int)getDouble("zk_AbsBidsTableID");
	}

	public String getShortDescription() {
		return getString("DescriptionShort");
	}
	
	public boolean getUseGoogleMaps() {
		return getBoolean("Check_UseGoogleMaps");
	}

	public boolean getShowAuctionMap() {
		return getBoolean("Check_ShowAuctionMap");
	}

	public double getLatitude() {
		return getDouble("Latitude");
	}

	public double getLongitude() {
		return getDouble("Longitude");
	}

	public String getAM_ImageDataFrom() {
		return getString("AM_ImageDataFrom");
	}

	/**
	 * The column read here is the one requested by the matching capability group in allFields:
	 * AM_ImageNameField with the newer capability, AM_FilesystemImageNameField otherwise.
	 */
	public String getAM_FilesystemImageNameField() {
		// the field has a different name in newer FileMaker databases
		if( FMCapabilities.getInstance().isSupportNewExternalImageProcessing() ) {
			return getString("AM_ImageNameField");
		} else {
			return getString("AM_FilesystemImageNameField");			
		}
	}

	public String getAM_ImageNameSeparator() {
		return getString("AM_ImageNameSeparator");
	}

	public String getAM_ImageNameSeparatorExpression() {
		// Checks substrings in a fixed order, so a label mentioning both "underscore" and "space"
		// maps to "_". Hyphen and "(x)" return character classes: "[\\-]" matches a hyphen, and
		// "[\\s()]" matches whitespace or either parenthesis. Null or an unrecognised label gives
		// null.
		String sep = getAM_ImageNameSeparator();
		if( sep == null ) {
			return null;
		} else if( sep.indexOf("underscore") != -1 ) {
			return "_";
		} else if( sep.indexOf("space") != -1 ) {
			return " ";
		} else if( sep.indexOf("hyphen") != -1 ) {
			return "[\\-]";
		} else if( sep.indexOf("(x)") != -1 ) {
			return "[\\s()]";
		} else {
			return null;
		}
	}

	public boolean isReadImagesFromFileMaker() {
		// A missing setting counts as reading images from the database. So when the setting is
		// null, this method is true and isReadImagesFromFilesystem is false, and the two are never
		// both true.
		if( getAM_ImageDataFrom() == null ) {
			return true;
		} else if( "FileMaker".equalsIgnoreCase(getAM_ImageDataFrom()) ) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isReadImagesFromFilesystem() {
		// Accepts either of two labels, compared ignoring case; null and any other label give
		// false.
		if( getAM_ImageDataFrom() == null ) {
			return false;
		} else if( "Filesystem".equalsIgnoreCase(getAM_ImageDataFrom()) ||
				   "Image Folder".equalsIgnoreCase(getAM_ImageDataFrom()) ) {
			return true;
		} else {
			return false;
		}
	}

	public String getDefaultImageFolder() {
		// Converts a colon-separated path that begins with the 12-character prefix tested here
		// into a slash path. The prefix is dropped and each ':' becomes '/', so the prefix
		// followed by ":Images:Lots" becomes "/Images/Lots". Other paths, and null, come back
		// unchanged.
		String path = getString("DefaultImageFolder");		
		if( path != null && path.startsWith("Macintosh HD") ) {
			// make the path absolute, so it won't have to start with 
			// something like "Macintosh HD:AuctionManager..."
			path = path.substring( 12 );			
			// change classic Mac ':' directory separators
			// to UNIX-style directory separators
			path = path.replace( ":", "/" );
		}
		return path;
	}

	public String getDefaultReportsFolder() {
		return getString("DefaultReportsFolder");
	}

	public void setDefaultImageFolder( String value ) {
		setString("DefaultImageFolder", value);
	}
	
	public boolean getDontRequireRegistration() {
		return getBoolean("Check_DoNotRequireRegistration");
	}

	public boolean getRequireValidPaymentProfile() {
		return getBoolean("Check_RequireValidPaymentProfile");
	}
	
	public String getInvoicesFolder() {
		return getString("DefaultInvoicePDFFolder");
	}

	public String getEmailTextInvoicePaid() {
		return getString("EmailTextInvoicePaid");
	}
	
	public boolean getNAAUpload() {
		return getBoolean("Upload_NAA");
	}

	public String getNAAMemberId() {
		return getString("AU_MemNum");
	}
	
	public String getNAAUsername() {
		return getString("AU_FName");
	}
	
	public String getNAAPassword() {
		return getString("AU_LName");
	}
	
	/**
	 * A multi-valued column returned as a list; toSerializable passes it to setNAACategories.
	 */
	public List getAuctionCategories() {
		return getStringList("AuctionCategory");
	}

	public boolean getCheck_SellersCanBidOnOwnItems() {
		return getBoolean("Check_SellersCanBidOnOwnItems");
	}	

	public boolean getCheck_InvVisibleOnlyIfApproved() {
		return getBoolean("Check_InvVisibleOnlyIfApproved");
	}	

	public boolean getCheck_AuctionVisibleOnlyIfRegistered() {
		return getBoolean("Check_AuctionVisibleOnlyIfRegistered");
	}	

	public boolean getCheck_AbsBids_AllBidsToMax() {
		return getBoolean("Check_AbsBids_AllBidsToMax");
	}	

	public String getEmailTextNewMembers() {
		return getString("EmailTextNewMembers");
	}

	public String getEmailTextLotApproval() {
		return getString("EmailTextLotApproval");
	}
	
	public boolean getCheck_DownloadAsPending() {
		return getBoolean("Check_DownloadAsPending");	}

	public boolean getSilentDynamicOpening() {
		return getBoolean("SilentDynamicOpening");
	}

	public boolean getSilentRaceHorseOption() {
		return getBoolean("SilentRaceHorseOption");
	}

	public int getSilentLotsOpenAtOnce() {
		return getInt("SilentLotsOpenAtOnce");
	}

	public String getContinuedFromAuctionId() {
		// Truncated like getAuctionId. toSerializable parses the result with Integer.parseInt,
		// which cannot fail because String.valueOf of an int always yields parseable text.
		return String.valueOf( (int)getDouble("zk_AuctionID_ContinuedFrom") );
	}

	public String getContinuedToAuctionId() {
		return String.valueOf( (int)getDouble("zk_AuctionID_ContinuedTo") );
	}

	public String getContinuedFromStatus() {
		return getString("zi_Pipe_AucContFrom_Status");
	}

	public Date getContinuedFromAuctionDate() {
		return getDate("zi_Pipe_AucContFrom_AuctionDate");
	}

	public Date getContinuedFromAuctionDateEnd() {
		return getDate("zi_Pipe_AucContFrom_AuctionDateEnd");
	}

	public String getContinuedFromAuctionTime() {
		return getString("zi_Pipe_AucContFrom_AuctionTime_STRING");
	}

	public String getContinuedFromAuctionTimeEnd() {
		return getString("zi_Pipe_AucContFrom_AuctionTimeEnd_STRING");
	}

	public String getContinuedToStatus() {
		return getString("zi_Pipe_AucContTo_Status");
	}

	public Date getContinuedToAuctionDate() {
		return getDate("zi_Pipe_AucContTo_AuctionDate");
	}

	public Date getContinuedToAuctionDateEnd() {
		return getDate("zi_Pipe_AucContTo_AuctionDateEnd");
	}

	public String getContinuedToAuctionTime() {
		return getString("zi_Pipe_AucContTo_AuctionTime_STRING");
	}

	public String getContinuedToAuctionTimeEnd() {
		return getString("zi_Pipe_AucContTo_AuctionTimeEnd_STRING");
	}
	
	public String getClient() {
		return getString( "Client" );
	}
	
	public String getNotes() {
		return getString( "Notes" );
	}
	
	public boolean getHighlight() {
		return getBoolean( "Notes_Highlight" );
	}

	public boolean getReSaleAuction() {
		return getBoolean("ReSaleAuction");
	}
	
	public boolean getDisableBidEmailOnLive() {
		return getBoolean( "Check_AbsBids_DisableOutbidOnLive" );
	}
	
	public String getEmailTemplateTrackingItemChanged() {
		return getString( "EmailTextTrackingItemChanged" );
	}

	public int getSilentDelay() {
		return getInt( "SilentDelay" );
	}

	public boolean getForceExternalIDs() {
		return getBoolean( "Check_ForceExternalIDs" );
	}
	
	public boolean getUseFTP() {
		return getBoolean( "ftp_use" );
	}
	
	public String getEmailTextOfferSubmitted() {
		return getString( "EmailTextOfferSubmitted" );
	}
	
	public String getEmailTextOfferAccepted() {
		return getString( "EmailTextOfferAccepted" );
	}
	
	public String getEmailTextOfferDeclined() {
		return getString( "EmailTextOfferDeclined" );
	}
	
	/**
	 * The base column list, requested on every retrieval regardless of capabilities. Names
	 * containing '.' or a space are quoted by getSelectSQL. A column added here becomes part of
	 * the main query, and retrieveAuction does not catch errors from that query.
	 */
	private static String[] fields() {
		return new String[] { 
			"Auction_ID",
			"AuctionTitle",
			"AuctionNameHTML",
			"AuctionDate",
			"AuctionTime",
			"AuctionDateEnd",
			"AuctionTimeEnd",
			"AuctionDateTime_c",
			"Description",
			"DescriptionShort",
			"DescriptionHTML",
			"DefaultImageFolder",
			"Site",
			"AuctionType",
			"RealEstateType",
			"AuctionOnLocation",
			"Auction_Email",
			"Auction_Phone",
			"Auction_Phone2",
			"Auction_Fax",
			"AuctionStreet",
			"AuctionCity",
			"AuctionState",
			"AuctionZip",
			"AuctionCounty",
			"AuctionCountry",
			"Enable_Audio",
			"Enable_Video",
			"Allow_Guest",
			"Number_of_Guest",
			"Accept_CC",
			"Terms",
			"TimeZone",
			"Freeflow_Mode_on",
			"Use_Start_Bidding_Button",
			"Order_By_Lot_No",
			"Check_ShowEstimates",
			"Check_ShowStartingBid",
			"Auction_Online",
			"Auction_Live",
			"PreviewText",
			"EmailTextRegistration",
			"EmailTextAbsenteeBid",
			"EmailTextAbsBidOutbid",
			"EmailTextBuyItNow",
			"AuctionStatus",
			"AuctionStatusCustom",
			"zi.SalesTaxName.t",
			"zi.SalesTaxName2.c",
			"zi.SalesTaxName3.c",
			"zi.SalesTax.n",
			"zi.SalesTax2.c",
			"zi.SalesTax3.c",
			"zc.RegKey.g",
			"SiteState",
			"Upload_State",
			"zc.CustomerNumber.g",
			"AuctionCompanyName",
			"AU_URL",
			"AuctionCurrency",
			"AuctionAutoCutoff",
			"DirectionsLink",
			"UseDetailAuctionPage",
			"AppletProxyBidDisable",
			"FeatureAuction",
			"RE_Foreclosure",
			"RealEstate_Display",
			"AuctionContactAgent",
			"AuctionLocation",
			"Directions",
			"Text_BrokerParticipation",
			"Link_VirtualTour",
			"Link_PIP",
			"Link_Circular",
			"Link_LiveWebcastOther",
			"AuctionPhotoCaption1",
			"AuctionPhotoCaption2",
			"AuctionPhotoCaption3",
			"AuctionPhotoCaption4",
			"AuctionPhotoCaption5",
			"AuctionPhotoCaption6",
			"Check_AcceptOffers",
			"Check_DisplayImageNames",
			"Check_FixedPrice",
			"FixedPrice",
			"Check_DisplayPastSalePrices",
			"SilentOnlineBidding",
			"SilentEventNumber",
			"SilentAuctionCategory",
			"SilentAuctionURL",
			"AppletBidBtnAutoIncOff",
			"AppletBidBtnNumber",
			"AppletBidderDisplayOpt",
			"AbsenteeBidCurrencyOption",
			"Check_RegDepositAmt",
			"Check_CCAuthGateway",
			"Check_RegDepositDesc",
			"Check_ApproveBidderOnAuth",
			"InternetBidderStartNum_n",
			"Check_DepositCCFunction",
			"Check_RegDepositPercCredit",
			"Email_DocNotification",
			"AuctionID_Master",
			"Check_ShareRegistration",
			"Check_ShareInventory",
			"AuctionUseControlNumbers",
			"AppletUseControlNumber",
			"TurnOffRegistration",
			"Check_AbsBids_ForbidNonAppr",
			"Check_AbsBids_Show",
			"Check_AbsBids_UseFixedIncr",
			"Check_AbsBidsAMCheckbox",
			"Check_DoNotDisplayLotNumber",
			"Check_AbsBids_NoOutbidEmail",
			"zk_AbsBidsTableID",
			"Check_UseGoogleMaps",
			"Check_ShowAuctionMap",
			"Latitude",
			"Longitude",
			"Upload_NAA",
			"AU_MemNum",
			"AuctionCategory",
			"AU_FName",
			"AU_LName",
		};
	}

	private static String[] fields2() {
		return new String[] {
			"Auction_ID",
			"GetAs(\"zi.AuctionLogo.con\", 'JPEG')",
			"GetAs(AuctionPhoto, 'JPEG')"
		};
	}
	
	/**
	 * Optional column groups that allFields includes only when FMCapabilities reports the matching
	 * feature.
	 */
	private static String[] deleteAbsenteeBidsFields = { 
		"EmailTextAbsBidCancelled" };
	
	private static String[] silentDynamicExtensionFields = {
		"SilentDynamicExtension" };
	
	/**
	 * The older naming of the image name column; see getAM_FilesystemImageNameField for which
	 * column is read.
	 */
	private static String[] externalImageProcessingFields = {
		"AM_ImageDataFrom",
		"AM_FilesystemImageNameField" };
	
	/**
	 * The newer form of the image columns, which adds the separator read by
	 * getAM_ImageNameSeparator.
	 */
	private static String[] newExternalImageProcessingFields = {
		"AM_ImageDataFrom",
		"AM_ImageNameField",
		"AM_ImageNameSeparator" };

	/**
	 * Builds one group per feature, with null wherever the capability is absent. getSelectSQL
	 * flattens the groups in this order and skips the nulls, so the SELECT lists the base fields
	 * first. The capabilities are checked again on every call, so the result reflects their state
	 * at retrieval time.
	 */
	private static String[][] allFields() {
		return new String[][] {
			fields(),
			FMCapabilities.getInstance().isSupportDeleteAbsenteeBids() ? deleteAbsenteeBidsFields : null,
			FMCapabilities.getInstance().isSupportSilentDynamicExtension() ? silentDynamicExtensionFields : null,
			FMCapabilities.getInstance().isSupportExternalImageProcessing() ? externalImageProcessingFields : null,
			FMCapabilities.getInstance().isSupportNewExternalImageProcessing() ? newExternalImageProcessingFields : null,
			FMCapabilities.getInstance().isSupportEmailTextApprovedWinningBidder() ? new String[] { "EmailTextApprovedBidder", "EmailTextWinningBidder" } : null,
			FMCapabilities.getInstance().isSupportEmailTextDeclinedBidderAndDontRequireRegistration() ? new String[] { "EmailTextDeclinedBidder", "Check_DoNotRequireRegistration" } : null,
			FMCapabilities.getInstance().isSupportEmailTextInvoicePaid() ? new String[] { "EmailTextInvoicePaid" } : null,
			FMCapabilities.getInstance().isSupportReports() ? new String[] { "DefaultInvoicePDFFolder", "DefaultReportsFolder" } : null,
			FMCapabilities.getInstance().isSupportCBRE() ? new String[] { "Check_SellersCanBidOnOwnItems", "Check_InvVisibleOnlyIfApproved", "Check_AuctionVisibleOnlyIfRegistered", "Check_AbsBids_AllBidsToMax", "EmailTextNewMembers", "EmailTextLotApproval", "Check_DownloadAsPending" } : null,			
			FMCapabilities.getInstance().isSupportDynamicSilent() ? new String[] { "SilentDynamicOpening", "SilentRaceHorseOption", "SilentLotsOpenAtOnce" } : null,
			FMCapabilities.getInstance().isSupportContinuedAuctions() ? new String[] { "zk_AuctionID_ContinuedFrom", "zi_Pipe_AucContFrom_Status", "zi_Pipe_AucContFrom_AuctionDate", "zi_Pipe_AucContFrom_AuctionDateEnd", "zk_AuctionID_ContinuedTo", "zi_Pipe_AucContTo_Status", "zi_Pipe_AucContTo_AuctionDate", "zi_Pipe_AucContTo_AuctionDateEnd", "Client", "Notes", "Notes_Highlight" } : null,
			FMCapabilities.getInstance().isSupportContinuedAuctionsTimes() ? new String[] { "zi_Pipe_AucContFrom_AuctionTime", "zi_Pipe_AucContFrom_AuctionTimeEnd", "zi_Pipe_AucContTo_AuctionTime", "zi_Pipe_AucContTo_AuctionTimeEnd" } : null,
			FMCapabilities.getInstance().isSupportReSaleAuction() ? new String[] { "ReSaleAuction" } : null,
			FMCapabilities.getInstance().isSupportRequireValidPaymentProfile() ? new String[] { "Check_RequireValidPaymentProfile" } : null,
			FMCapabilities.getInstance().isSupportTrackingNotificationFields() ? new String[] { "Check_AbsBids_DisableOutbidOnLive", "EmailTextTrackingItemChanged" } : null,
			FMCapabilities.getInstance().isSupportSilentDelay() ? new String[] { "SilentDelay" } : null,
			FMCapabilities.getInstance().isSupportForceExternalIDs() ? new String[] { "Check_ForceExternalIDs" } : null,
			FMCapabilities.getInstance().isSupportsFTPUploads() ? new String[] { "ftp_use" } : null,
			FMCapabilities.getInstance().isSupportOfferEmails() ? new String[] { "EmailTextOfferSubmitted", "EmailTextOfferAccepted", "EmailTextOfferDeclined" } : null,
		};
	}
	
	/**
	 * Flattens the non-null groups into one list, then writes each column, wrapping it in double
	 * quotes if it contains a '.' or a space, unless it is a GetAs expression. For example, groups
	 * {"Auction_ID"} and {"zi.SalesTax.n"} with where "Auction_ID = ?" give SELECT Auction_ID,
	 * "zi.SalesTax.n" FROM Auction WHERE Auction_ID = ?.
	 */
	private static String getSelectSQL(String[][] fields, String where) {
		String sql = "SELECT ";
		String field;
		int i, j, count = 0;
		
		List fieldsList = new ArrayList();
		for( j = 0; j < fields.length; j++ ) {
			// Null groups stand for unsupported features and contribute no columns.
			if( fields[j] != null ) {
					for( i = 0; i < fields[j].length; i++ ) {
						fieldsList.add(fields[j][i]);
					}
			}
		}

		for( Iterator it = fieldsList.iterator(); it.hasNext(); ) {
			field = (String)it.next();
			// GetAs expressions contain dots and spaces but are function calls, so wrapping them
			// in quotes would turn them into a column name.
			if(    (field.indexOf('.') != -1 || field.indexOf(' ') != -1)
				   && field.indexOf("GetAs") == -1 ) {
				sql += "\"";
			}
			sql += field;
			if(    (field.indexOf('.') != -1 || field.indexOf(' ') != -1)
					&& field.indexOf("GetAs") == -1 ) {
				sql += "\"";
			}
			// Writes the separator only between columns, never after the last one.
			if( it.hasNext() ) {
				sql += ", ";
			}
			count += 1;
		}
		
		sql += " FROM Auction";
		// A null where would select every row; readFields always passes at least the id condition.
		if( where != null ) {
			sql += " WHERE " + where;
		}
		return sql;
	}

	/**
	 * Loads the auction row through several queries, all bound to auctionId, then passes the same
	 * object to each child loader with the connection. Exceptions from the main query, the image
	 * queries and the loaders propagate to the caller; only the two optional probes below swallow
	 * them. If no row matches, the object still goes through the loaders without column data.
	 */
	public static FMAuctionDAO retrieveAuction(Connection connection, String auctionId) throws SQLException {
		FMAuctionDAO auction = new FMAuctionDAO();
		
		//All reads go into the same object; the logo and each photo are read in a query of their own.
		
		readFields( auctionId, auction, allFields(), null, connection );

		//If an optional field is queried with a FileMaker version before that field
		//was created, an exception is raised. 
		if( !FMCapabilities.getInstance().isSupportSilentDelay() ) {
			// Probes the column even when the capability is not reported; a failure is ignored and
			// the value stays unread.
			try {
				readFields( auctionId, auction, new String[][]{ { "SilentDelay" } }, null, connection );
			} catch ( Exception e ) {}
		}
		if( !FMCapabilities.getInstance().isSupportForceExternalIDs() ) {
			try {
				readFields( auctionId, auction, new String[][]{ { "Check_ForceExternalIDs" } }, null, connection );
			} catch ( Exception e ) {}
		}
		// The IS NOT NULL filter makes the query return no row when the container is empty.
		// readFields then passes nothing on, and the image getter has no data for that slot.
		readFields( auctionId, auction, new String[][]{ { "Auction_ID", "GetAs(\"zi.AuctionLogo.con\", 'JPEG')" } }, "\"zi.AuctionLogo.con\" IS NOT NULL", connection );
		readFields( auctionId, auction, new String[][]{ { "Auction_ID", "GetAs(AuctionPhoto, 'JPEG')" } }, "AuctionPhoto IS NOT NULL", connection );
		readFields( auctionId, auction, new String[][]{ { "Auction_ID", "GetAs(AuctionPhoto2, 'JPEG')" } }, "AuctionPhoto2 IS NOT NULL", connection );
		readFields( auctionId, auction, new String[][]{ { "Auction_ID", "GetAs(AuctionPhoto3, 'JPEG')" } }, "AuctionPhoto3 IS NOT NULL", connection );
		readFields( auctionId, auction, new String[][]{ { "Auction_ID", "GetAs(AuctionPhoto4, 'JPEG')" } }, "AuctionPhoto4 IS NOT NULL", connection );
		readFields( auctionId, auction, new String[][]{ { "Auction_ID", "GetAs(AuctionPhoto5, 'JPEG')" } }, "AuctionPhoto5 IS NOT NULL", connection );
		readFields( auctionId, auction, new String[][]{ { "Auction_ID", "GetAs(AuctionPhoto6, 'JPEG')" } }, "AuctionPhoto6 IS NOT NULL", connection );
	
		Debug.trace( "-- Auction loaded" );

		// Each loader receives the connection and this auction.
		FMBidIncrementDAO.retrieveBidIncrements( connection, auction );
		
		FMBidIncrementAltDAO.retrieveBidIncrementsAlt( connection, auction );

		Debug.trace( "-- bid Increments loaded" );

		FMLotCategoryDAO.retrieveLotCategories( connection, auction );
		Debug.trace( "-- categories loaded" );
		
		FMBuyersPremiumDAO.retrieveBuyersPremiums( connection, auction );
 		Debug.trace( "-- buyer premiums loaded" );
		
		FMAuctionCurrencyDAO.retrieveAuctionCurrencies( connection, auction );
 		Debug.trace( "-- currencies loaded" );

		FMDocumentDAO.loadAuctionDocuments( connection, auction );
 		Debug.trace( "-- documents loaded" );

		FMLinkDAO.loadAuctionLinks( connection, auction );
 		Debug.trace( "-- links loaded" );

 		FMBidIncrementTableDAO.retrieveBidIncrementTable( connection, auction );
 		Debug.trace( "-- bid Increments table loaded" );
 		
 		FMSalesRepDAO.retrieveSalesReps( connection, auction );
 		Debug.trace( "-- sales reps loaded" );
 		
 		// Stored directly in the field and read by toSerializable, which uses it instead of the
 		// InternetBidderStartNum_n column when it is positive.
 		auction.mBidderNumber_BidderCentral = FMBidderNumbersDAO.loadInternetStartingBidderNumber( connection, auction );

		return auction;
	}
	
	/**
	 * Appends the extra condition with AND after the id check, binds auctionId as the only
	 * parameter, and passes the first row, if any, to initializeFromResultSet.
	 */
	private static void readFields( String auctionId, FMAuctionDAO auction, String[][] fields, String where, Connection connection ) throws SQLException {
		// For example, where "AuctionPhoto IS NOT NULL" gives the condition Auction_ID = ? AND
		// AuctionPhoto IS NOT NULL.
		String sql = getSelectSQL( fields, "Auction_ID = ?" + ( where != null ? " AND " + where : "" ) );
		PreparedStatement st = connection.prepareStatement( sql );
		// The id is bound as text, in whatever form the caller supplies it.
		st.setString( 1, auctionId );
		ResultSet rs = st.executeQuery();
		// Any further rows are ignored.
		if( rs.next() ) {
			auction.initializeFromResultSet( rs );
		}
		rs.close();
		st.close();
	}

	/**
	 * Copies the loaded columns and child lists onto a new FMAuction, deriving some values on the
	 * way. Dates are parsed in the auction's time zone, an address line is assembled, and labels
	 * become short codes. Images are resized into imagesDir only when uploadImages is set, and
	 * documents are converted only when uploadDocuments is set. Parse failures are logged or
	 * ignored and leave that value unset rather than stopping the conversion.
	 */
	public FMAuction toSerializable( String imagesDir, ImageOptions imageOptions, boolean uploadImages, boolean uploadDocuments ) {
		FMAuction auction = new FMAuction();

		// getAuctionId returns String.valueOf of an int, so this parse turns "1234" back into
		// 1234.
		auction.setAuctionId( Integer.parseInt(getAuctionId()) );
		auction.setTitle( getAuctionName() );
		auction.setHtmlTitle( getHtmlTitle() );
		
		// A null TimeZone column leaves the date-time parser below in the JVM default zone.
		TimeZone timeZone = getTimeZone() != null ? TimeZoneUtils.getTimeZone( getTimeZone() ) : null;

		// No time zone is set on this format, so it formats and parses in the JVM default zone.
		DateFormat dateFormat = new SimpleDateFormat( "MM/dd/yyyy" );

		// silent online auctions use the end date as the auction date
		String dateString = dateFormat.format( getAuctionDate() );
		// For silent online auctions, getAuctionDateEnd must also be non-null, because it is
		// formatted here.
		if( getSilentOnlineProxyBidding() == true ) {
			dateString = dateFormat.format( getAuctionDateEnd() );
		}
		// Formatting and then parsing through MM/dd/yyyy drops any time-of-day part, yielding
		// midnight of that day in the default zone. getAuctionDate must be non-null, since it was
		// formatted just above.
		try {
			auction.setAuctionDate( new java.sql.Date(dateFormat.parse(dateString).getTime()) );
		} catch (ParseException e) {
			Debug.error( e );
		}
		
		auction.setStartTime( getAuctionTime() );

		// extract the start date and time as a Date
		DateFormat dateTimeFormat = new SimpleDateFormat( "MM/dd/yyyy HH:mm:ss" );
		if( timeZone != null )
			dateTimeFormat.setTimeZone( timeZone );
		// The time comes from the _STRING column and must be in HH:mm:ss form. The formatted date
		// plus " 14:30:00" parses, while "14:30" fails, gets logged and leaves the start unset.
		// The start always uses getAuctionDate, even for silent online auctions.
		String startDateTimeString = dateFormat.format( getAuctionDate() ) + " " + getAuctionTimeString();
		try {
			auction.setAuctionStartDateTime( dateTimeFormat.parse(startDateTimeString) );
		} catch (ParseException e) {
			Debug.error( e );
		}

		// extract the end date and time as a Date
		// if they are present
		if( hasEndDateTime() ) {
			// Reached only when both the end date and the end time are present.
			String dateEndString = dateFormat.format( getAuctionDateEnd() );
			String endDateTimeString = dateEndString + " " + getAuctionTimeEndString();
			try {
				auction.setAuctionEndDateTime( dateTimeFormat.parse(endDateTimeString) );
			} catch (ParseException e) {
				Debug.error( e );
			}
		}

		auction.setTimeZone( getTimeZone() );
		auction.setShortDescription( getShortDescription() );
		auction.setDescription( getDescription() );
		auction.setHtmlDescription(getHtmlDescription());
		auction.setSite(getSite());
		auction.setAuctionType( getAuctionType() );
		auction.setRealEstateType( getRealEstateType() );
		auction.setForeclosure( isForeclosure() );
		auction.setAuctionOnLocation( getAuctionOnLocation() );
		auction.setAuctionEmail( getAuctionEmail() );
		auction.setAuctionPhone( getAuctionPhone() );
		auction.setAuctionPhone2( getAuctionPhone2() );
		auction.setAuctionFax( getAuctionFax() );

		String street = getAuctionStreet();
		String city = getAuctionCity();
		String state = getAuctionState();
		String zip = getAuctionZip();
		String county = getAuctionCounty();
		String country = getAuctionCountry();
		
		auction.setAuctionStreet( street );
		auction.setAuctionCity( city );
		auction.setAuctionState( state );
		auction.setAuctionZip( zip );
		auction.setAuctionCounty( county );
		auction.setAuctionCountry( country );
		
		// Builds one line from the parts, skipping nulls; the county is stored separately but not
		// included. With street S, city C, state ST, zip Z and no country, the result is "S, C, ST
		// Z"; with only a city it is ", C".
		String address = street;
		if( address == null ) address = "";
		if( city != null ) address += ", " + city;
		if( state != null ) address += ", " + state;
		if( zip != null ) address += " " + zip;
		if( country != null ) address += " " + country;

		auction.setAuctionAddress( address );
		
		auction.setAudioEnabled( getEnableAudio() );
		auction.setVideoEnabled( getEnableVideo() );
		auction.setAllowGuests( getAllowGuest() );
		auction.setNumberOfGuests( getNumberOfGuests() );
		
		auction.setUseCreditCard( getAcceptCC() );
		auction.setTerms( getTerms() );
		
		auction.setEmailTextRegistration( getEmailTextRegistration() );
		auction.setEmailTextAbsenteeBid( getEmailTextAbsenteeBid() );
		auction.setEmailTextAbsenteeBidCancelled(getEmailTextAbsBidCancelled());
		auction.setPreviewInformation( getAuctionPreview() );
		auction.setEmailTextApproveBidder( getEmailTextApproveBidder() );
		auction.setEmailTextDeclinedBidder( getEmailTextDeclinedBidder() );
		auction.setEmailTextWinningBidder( getEmailTextWinningBidder() );
		
		auction.setAuctionOnline( getAuctionOnline() );
		auction.setAuctionLive( getAuctionLive() );
		auction.setShowEstimates( getShowEstimates() );
		auction.setShowStartingBid( getShowStartingBid() );
		
		// The translated status is sent, so an Active auction goes out as offline.
		auction.setAuctionStatus( getTranslatedAuctionStatus() );
		auction.setAuctionStatusCustom( getAuctionStatusCustom() );
		
		// Only category names are copied, in the order the categories were added.
		for( Iterator i = lotCategories.iterator(); i.hasNext(); ) {
			FMLotCategoryDAO c = (FMLotCategoryDAO)i.next();
			auction.addCategory( c.getName() );
		}

		for( Iterator i = buyersPremiums.iterator(); i.hasNext(); ) {
			FMBuyersPremiumDAO b = (FMBuyersPremiumDAO)i.next();
			// A premium is sent only when it has a name and is flagged for upload.
			if( b.getName() != null ) {
				if( b.isUploadToInternet() ) {
					auction.addBuyersPremium( new FMBuyersPremium(b.getName(), b.getPercent()) );
				}
			}
		}

		// Each tax is added only when its name is non-null. The list keeps the 1-2-3 order, with
		// missing entries simply left out.
		if( getSalesTaxName1() != null )
		{
			auction.addSalesTax( new FMSalesTax(getSalesTaxName1(), getSalesTax1()) );
		}

		if( getSalesTaxName2() != null )
		{
			auction.addSalesTax( new FMSalesTax(getSalesTaxName2(), getSalesTax2()) );
		}

		if( getSalesTaxName3() != null )
		{
			auction.addSalesTax( new FMSalesTax(getSalesTaxName3(), getSalesTax3()) );
		}

		auction.setProductKey( getProductKey() );

		// The logo gets sequence 0 and caption "logo", so its file is logo.jpg; photos get
		// sequences 1 to 6, as in photo-3.jpg. A photo with no data comes back from
		// getAuctionImage as null, and that null is what addAuctionPhoto receives.
		if( uploadImages ) {
			auction.setLogo( getAuctionImage(imagesDir, "logo", "logo", imageOptions, getAuctionLogoRawData(), 0) );
			auction.addAuctionPhoto( getAuctionImage(imagesDir, "photo", getAuctionPhotoCaption(), imageOptions, getAuctionPhotoRawData(), 1) );
			auction.addAuctionPhoto( getAuctionImage(imagesDir, "photo", getAuctionPhotoCaption2(), imageOptions, getAuctionPhoto2RawData(), 2) );
			auction.addAuctionPhoto( getAuctionImage(imagesDir, "photo", getAuctionPhotoCaption3(), imageOptions, getAuctionPhoto3RawData(), 3) );
			auction.addAuctionPhoto( getAuctionImage(imagesDir, "photo", getAuctionPhotoCaption4(), imageOptions, getAuctionPhoto4RawData(), 4) );
			auction.addAuctionPhoto( getAuctionImage(imagesDir, "photo", getAuctionPhotoCaption5(), imageOptions, getAuctionPhoto5RawData(), 5) );
			auction.addAuctionPhoto( getAuctionImage(imagesDir, "photo", getAuctionPhotoCaption6(), imageOptions, getAuctionPhoto6RawData(), 6) );
		}

		auction.setAuctionCompany( getAuctionCompany() );
		auction.setAuctionWebSiteURL( getAuctionWebSiteURL() );
		auction.setAuctionCurrencyCode( getAuctionCurrency() );
		auction.setDirectionsLink( getDirectionsLink() );
		auction.setIntermediatePage( getUseDetailAuctionPage() );
		// The stored flag disables proxy bidding, so it is inverted here.
		auction.setEnableAppletAbsenteeBid( !getDisableAppletProxyBidding() );
		auction.setFeatured( getFeaturedAuction());
		// The flag is set only on an exact, case-sensitive match with SINGLE_PROPERTY_LISTING.
		auction.setRealEstateSingleProperty( SINGLE_PROPERTY_LISTING.equals(getRealEstateDisplay()) );
		auction.setContactAgent( getContactAgent() );
		auction.setAuctionLocation( getAuctionLocation() );
		auction.setDirectionsText( getDirectionsText() );
		auction.setBrokerParticipation( getBrokerParticipation() );
		auction.setVirtualTourLink( getVirtualTourLink() );
		auction.setPIPLink( getPIPLink() );
		auction.setCircularLink( getCircularLink() );
		auction.setLiveWebcastOtherLink( getLiveWebcastOtherLink() );
		auction.setAcceptPreAuctionOffers( getAcceptPreAuctionOffers() );
		auction.setDisplayImageNames( getDisplayImageNames() );
		auction.setFixedPriceSale( getFixedPriceSale() );
		auction.setFixedPrice( getFixedPrice() );
		auction.setDisplaySalesData( getDisplaySalesData() );
		auction.setSilentOnlineProxyBidding( getSilentOnlineProxyBidding() );
		auction.setSilentAuctionCategory( getSilentAuctionCategory() );
		auction.setSilentAuctionEvent( getSilentAuctionEvent() );
		auction.setSilentAuctionUrl( getSilentAuctionUrl() );
		auction.setAppletBidButtonCount( getAppletBidButtonCount() );
		auction.setAppletBidderDisplayOption( getAppletBidderDisplayOption() );
		auction.setAppletButtonAutoIncrementOff( getAppletButtonAutoIncrementOff() );
		auction.setAbsenteeBidCurrencyOption( getAbsenteeBidCurrencyOption() );
		for( Iterator i = auctionCurrencies.iterator(); i.hasNext(); ) {
			FMAuctionCurrencyDAO c = (FMAuctionCurrencyDAO)i.next();
			auction.addAuctionCurrency( new FMAuctionCurrency(c.getCurrencyCode(), c.getExchangeRate()) ); 
		}
		auction.setRegistrationDepositCCFunction( getRegistrationDepositCCFunction() );
		auction.setRegistrationDepositAmount( getRegistrationDepositAmount() );
		auction.setRegistrationDepositPercent( getRegistrationDepositPercent() );
		// The deposit currency is the auction's main currency.
		auction.setRegistrationDepositCurrency( getAuctionCurrency() );
		auction.setCCGateway( getCCGateway() );
		auction.setAutoApproveChargedBidders( getAutoApproveChargedBidders() );
		String depositTransactionDescription = getRegistrationDepositTransactionDescription();
		// A null or empty description is replaced by the company name, the auction id and a fixed
		// suffix. Company X with id 42 gives "X - Auction 42 Registration Deposit".
		if( depositTransactionDescription == null || depositTransactionDescription.equals("") ) {
			depositTransactionDescription =
				getAuctionCompany() + " - Auction " +
				getAuctionId() + " Registration Deposit";
		}
		auction.setRegistrationDepositTransactionDescription(
				depositTransactionDescription );
		// A positive number loaded by retrieveAuction takes priority; zero or less falls back to
		// the auction's own column.
		if (mBidderNumber_BidderCentral > 0)
		{
			auction.setInternetBidderStartingNumber( String.valueOf(mBidderNumber_BidderCentral) );
		} else {
			auction.setInternetBidderStartingNumber( getStartingInternetBidderNumber() );
		}
		auction.setDocumentDownloadNotifyEmail( getDownloadDocumentNotifyEmail() );
		// Without uploadDocuments, setDocuments is never called on the result.
		if( uploadDocuments ) {
			List docs = new ArrayList();
			for( Iterator i = documents.iterator(); i.hasNext(); ) {
				FMDocumentDAO doc = (FMDocumentDAO)i.next();
				docs.add( doc.toSerializable() );
			}
			auction.setDocuments( docs );
		}
		// This local list shadows the links field, which is why the loop reads this.links.
		List links = new ArrayList();
		for( Iterator i = this.links.iterator(); i.hasNext(); ) {
			FMLinkDAO link = (FMLinkDAO)i.next();
			links.add( link.toSerializable() );
		}
		auction.setLinks( links );
		// getMasterAuctionId returns the string form of an int, so parsing it back cannot throw.
		auction.setMasterAuctionId( Integer.parseInt(getMasterAuctionId()) );
		// Data is marked as combined in the master only when both registration and inventory are
		// shared.
		auction.setCombineDataInMaster( getShareRegistration() && getShareInventory() );
		auction.setShareInventory( getShareInventory() );
		auction.setShareRegistration( getShareRegistration() );
		auction.setRegistrationManuallyClosed( getTurnOffRegistration() );
		auction.setAbsenteeApprovedOnly( getAbsenteeApprovedOnly() );
		auction.setShowAbsenteeBids( getShowAbsenteeBids() );
		auction.setAbsenteeBidFixedIncrements( getAbsenteeBidsFixedIncrements() );
		auction.setEmailTextOutbid(getEmailTextAbsBidOutbid());
		auction.setEmailTextBuyItNow(getEmailTextBuyItNow());
		auction.setDoNotDisplayLotNumber(getDoNotDisplayLotNumber());
		auction.setDoNotSendOutbidEmail(getDoNotSendOutbidEmail());
		auction.setSilentEndTimeExtension(getSilentDynamicExtension()); 
		
		// Copies each increment table row, in stored order, into a new FMBidIncrementTable with
		// its level and increment.
		List incrementTable = new ArrayList();
		for( Iterator i = getBidIncrementTable().iterator(); i.hasNext(); ) {
			FMBidIncrementTableDAO d = (FMBidIncrementTableDAO)i.next();
			FMBidIncrementTable s = new FMBidIncrementTable();
			s.setLevel( d.getLevel() );
			s.setIncrement( d.getIncrement() );
			incrementTable.add( s );
		}
		auction.setBidIncrementTable( incrementTable );
		
		auction.setGeocoding( getUseGoogleMaps() );
		auction.setShowMap( getShowAuctionMap() );
		auction.setLat( getLatitude() );
		auction.setLng( getLongitude() );
		auction.setAutoCutOffOverCreditBidders( getAutoCutoff() );
		auction.setDontRequireRegistration( getDontRequireRegistration() );

		auction.setNAAUpload(getNAAUpload());
		auction.setNAAMemberId(getNAAMemberId());
		auction.setNAAUsername(getNAAUsername());
		auction.setNAAPassword(getNAAPassword());
		auction.setNAACategories(getAuctionCategories());
		auction.setNewMemberEmailTemplate(getEmailTextNewMembers());
		auction.setLotApprovalEmailTemplate(getEmailTextLotApproval());

		auction.setAllBidsAtMax(getCheck_AbsBids_AllBidsToMax());
		auction.setAuctionVisibleOnlyToRegistered(getCheck_AuctionVisibleOnlyIfRegistered());
		auction.setInventoryVisibleOnlyToApproved(getCheck_InvVisibleOnlyIfApproved());
		auction.setAllowSellersToBid(getCheck_SellersCanBidOnOwnItems());
		auction.setSalesPending(getCheck_DownloadAsPending());

		auction.setDynamicSilentStart( getSilentDynamicOpening() );
		auction.setNumberOfSilentLotsLive( getSilentLotsOpenAtOnce() );
		auction.setRaceHorseAuction( getSilentRaceHorseOption() );

		// Both getters return String.valueOf of an int, so these parses cannot throw.
		auction.setContinuedFromAuctionId( Integer.parseInt(getContinuedFromAuctionId()) );
		auction.setContinuedFromStatus( getContinuedFromStatus() );
		auction.setContinuedToAuctionId( Integer.parseInt(getContinuedToAuctionId()) );
		auction.setContinuedToStatus( getContinuedToStatus() );
		// Each continued-auction date-time is set only when both its date and its time string are
		// present. A parse failure here is ignored without logging, unlike the auction's own start
		// and end.
		if( getContinuedFromAuctionDate() != null && getContinuedFromAuctionTime() != null ) {
			String s = dateFormat.format(getContinuedFromAuctionDate())+" "+getContinuedFromAuctionTime();
			try {
				auction.setContinuedFromStartDate( dateTimeFormat.parse(s) );
			} catch( ParseException e ) {
			}
		}
		if( getContinuedFromAuctionDateEnd() != null && getContinuedFromAuctionTimeEnd() != null ) {
			String s = dateFormat.format(getContinuedFromAuctionDateEnd())+" "+getContinuedFromAuctionTimeEnd();
			try {
				auction.setContinuedFromEndDate( dateTimeFormat.parse(s) );
			} catch( ParseException e ) {
			}
		}
		if( getContinuedToAuctionDate() != null && getContinuedToAuctionTime() != null ) {
			String s = dateFormat.format(getContinuedToAuctionDate())+" "+getContinuedToAuctionTime();
			try {
				auction.setContinuedToStartDate( dateTimeFormat.parse(s) );
			} catch( ParseException e ) {
			}
		}
		if( getContinuedToAuctionDateEnd() != null && getContinuedToAuctionTimeEnd() != null ) {
			String s = dateFormat.format(getContinuedToAuctionDateEnd())+" "+getContinuedToAuctionTimeEnd();
			try {
				auction.setContinuedToEndDate( dateTimeFormat.parse(s) );
			} catch( ParseException e ) {
			}
		}
		auction.setClient( getClient() );
		auction.setNotes( getNotes() );
		auction.setHighlight( getHighlight() );
		auction.setReSaleAuction( getReSaleAuction() );
		auction.setDisableBidEmailOnLive( getDisableBidEmailOnLive() );
		auction.setTrackingNotifyEmailTemplate( getEmailTemplateTrackingItemChanged() );
		auction.setSilentDelay( getSilentDelay() );

		auction.setEmailTextOfferSubmitted( getEmailTextOfferSubmitted() );
		auction.setEmailTextOfferAccepted( getEmailTextOfferAccepted() );
		auction.setEmailTextOfferDeclined( getEmailTextOfferDeclined() );

		return auction;
	}
	
	/**
	 * Writes the raw bytes to imagesDir, creates large-, medium- and thumb- copies sized by the
	 * options, and loads them into an ImageData with the name, caption and sequence number. It
	 * then calls saveImageBytes on the original file with null. Missing or empty data returns null
	 * without touching the disk. Any exception is logged and also returns null, so callers cannot
	 * tell the two cases apart.
	 */
	private ImageData getAuctionImage( String imagesDir, String name, String caption, ImageOptions options, byte[] data, int seqNo ) {
		if( data == null || data.length == 0 ) {
			return null;
		} else {
			// Sequence 0 gives no suffix, as in "logo.jpg"; sequence 2 gives "photo-2.jpg".
			String fileName = name + (seqNo > 0 ? "-" + seqNo : "") + ".jpg";
			try {
				File file = new File( imagesDir, fileName );
				ImageTools2.saveImageBytes( file, data );
				ImageData image = new ImageData();
				image.setName( fileName );
				image.setCaption( caption );
				image.setSequenceNumber( seqNo );
				// All three sizes share the JPEG quality and auto-rotate setting; only the target
				// size differs.
				ImageTools2.resizeImage( file, new File(imagesDir, "large-"+fileName),
										 options.getLargeImageSize(), options.getJPEGQuality(), options.isAutoRotate(), true );
				ImageTools2.resizeImage( file, new File(imagesDir, "medium-"+fileName),
										 options.getMediumImageSize(), options.getJPEGQuality(), options.isAutoRotate(), true );
				ImageTools2.resizeImage( file, new File(imagesDir, "thumb-"+fileName),
										 options.getThumbnailImageSize(), options.getJPEGQuality(), options.isAutoRotate(), true );
				// The resized files are read back so their bytes travel inside the ImageData.
				image.setLargeImage( ImageTools2.getImageBytes(new File(imagesDir, "large-"+fileName)) );
				image.setMediumImage( ImageTools2.getImageBytes(new File(imagesDir, "medium-"+fileName)) );
				image.setThumbnail( ImageTools2.getImageBytes(new File(imagesDir, "thumb-"+fileName)) );
				ImageTools2.saveImageBytes( file, null );
				return image;
			} catch ( Exception e ) {
				Debug.error( "Error creating resized images for \"" + imagesDir + "/" + fileName + "\"" );
				Debug.error( e );
				return null;
			}
		}
	 }
 	
 	/**
 	 * Package-private. Returns one entry per requested number, in the same order, with null for a
 	 * number that has no lot and the same lot repeated for a repeated number.
 	 */
 	List getLotsByNumbers( List numbers ) {
 		//Find the selected lots in this auction based on the given lot numbers.
 		
 		List lots = new ArrayList();
		for( Iterator i = numbers.iterator(); i.hasNext(); ) {
	 		// Keys must equal getLotNumber values exactly, since the lookup is a plain map get.
	 		lots.add( lotNumbers.get(i.next()) );
		}
 		
 		return lots;
 	}

 	public FMLotDAO getLotByNumber( String lotNumber ) {
 		// Exact key match; returns null when no lot with this number was added.
 		return (FMLotDAO)lotNumbers.get( lotNumber );
 	}

 	//Let every combined lot process its child lots.
	public void processCombinedLots() {
		// Only lots whose isCombinedAuctionType is true are asked to process their children. The
		// loop walks the lots present at call time, so lots added later are not covered.
		for( Iterator it = lots.iterator(); it.hasNext(); ) {
		    FMLotDAO lot = (FMLotDAO)it.next();
		    if( lot.isCombinedAuctionType() ) {
		    	lot.processCombinedLots();
		    }
		}
	}

}
