/*
 * Wraps one lot row from the inventory table and exposes its columns as typed getters, with a SQL
 * SELECT built from a column list that depends on capability flags. The static retrieveLots loads
 * every lot of an auction into its FMAuctionDAO. It then attaches links, optionally images and
 * documents, and finally resolves combined lots by number. loadLot fetches a single lot that is
 * posted to the internet. Each lot keeps a back-reference to its auction, which
 * processCombinedLots, getFileSystemImageName, processImages and toSerializable dereference, so it
 * must be set before those calls. toSerializable copies the getters, child images, documents,
 * links and sales rep into an FMLot with nested real-estate and auto parts, parsing start and end
 * times in the auction's time zone through one shared formatter.
 */
package model.fm8;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TimeZone;

import model.serializable.FMLot;
import model.serializable.FMLotAuto;
import model.serializable.FMLotRealEstate;
import model.serializable.ImageData;
import model.serializable.Lot;
import model.util.Debug;
import model.util.TimeZoneUtils;

/**
 * Each getter reads one named column through the inherited getString, getDouble, getBoolean or
 * similar accessors. The fields below hold what the loaders attach after the row is read.
 */
public class FMLotDAO extends FM8ObjectDAO {
	/**
	 * Owning auction. It is null until setAuction is called and is cleared by destroy; methods
	 * that dereference it need it set.
	 */
	FMAuctionDAO auction;
	/**
	 * Holds FMLotImageDAO entries in insertion order until sortImages runs. addImage is the path
	 * that also gives each entry its back-reference to this lot.
	 */
	List images = new ArrayList();
	/**
	 * Other lots of the same auction that this lot is combined with. It stays empty unless
	 * processCombinedLots finds combination numbers.
	 */
	List combinedLots = new ArrayList();
	private List documents = new ArrayList();
	private List links = new ArrayList();
	/**
	 * Set by retrieveLots and loadLot from the auction's sales reps by SalesRepID and may stay
	 * null. In that case toSerializable leaves the sales rep details out.
	 */
	private FMSalesRepDAO mSalesRep = null;

	public FMLotDAO() {
	}

	/**
	 * retrieveLots and loadLot call this on each current row and close the result set themselves.
	 */
	public FMLotDAO(ResultSet rs) throws SQLException {
		super(rs);
	}

	public FMAuctionDAO getAuction() {
		return auction;
	}

	public void setAuction(FMAuctionDAO auction) {
		this.auction = auction;
	}

	public List getImages() {
		return images;
	}

    /**
     * Appends without checking for duplicates and points the image back at this lot, so an image
     * added twice appears twice.
     */
    public void addImage(FMLotImageDAO image) {
    		images.add(image);
		image.setLot(this);
	}
	/**
	 * Sorts images ascending by their order value, so getImage and the main-image fallback in
	 * toSerializable pick the lowest-ordered one. Before this runs they follow insertion order.
	 */
	public void sortImages() {
		Collections.sort(images, new Comparator() {
			public int compare(Object o1, Object o2) {
				FMLotImageDAO i1 = (FMLotImageDAO) o1;
				FMLotImageDAO i2 = (FMLotImageDAO) o2;

				return i1.getOrder() - i2.getOrder();
			}
		});
	}

	/**
	 * Returns the first list entry, or null when the lot has no images.
	 */
	public FMLotImageDAO getImage() {
		if (images.size() > 0) {
			return (FMLotImageDAO) images.get(0);
		}
		return null;
	}

	public List getCombinedLots() {
		return combinedLots;
	}

	/**
	 * Needs the auction with all of its lots already loaded, because the numbers are looked up
	 * through the auction. With no combination numbers, the existing list is left untouched.
	 */
	void processCombinedLots() {
		List combinedLotsNumbers = getCombinedLotsNumbers();
		if (!combinedLotsNumbers.isEmpty()) {
			combinedLots = auction.getLotsByNumbers(combinedLotsNumbers);
		}
	}

	public List getDocuments() {
		return documents;
	}

	public void addDocument(FMDocumentDAO doc) {
		documents.add(doc);
	}

	public List getLinks() {
		return links;
	}

	public void addLink(FMLinkDAO link) {
		links.add(link);
	}

	/**
	 * Only the auction reference and the image list are released here. images is set to null after
	 * being cleared, so image methods must not be called on a destroyed lot.
	 */
	public void destroy() {
		auction = null;
		images.clear();
		images = null;
		super.destroy();
	}

	/**
	 * Reads the same zk.RecordSerial column that getPrimaryKey names. toSerializable uses it as
	 * the lot id and for combinedWith.
	 */
	public double getSerialNumber() {
		return getDouble("zk.RecordSerial");
	}

	public String getLotNumber() {
		return getString("LotNumber");
	}

	/**
	 * Accepts either a numeric or a text column. A number above zero is truncated to an int, so
	 * 42.0 gives "42", while zero or a negative value gives null. Empty text and any other type
	 * also give null.
	 */
	public String getControlNumber() {
		Object o = getAttribute("ControlNumber");
		if (o instanceof Double) {
			double d = getDouble("ControlNumber");
			return d > 0 ? String.valueOf((int) d) : null;
		} else if (o instanceof String) {
			return o != null && !"".equals((String) o) ? (String) o : null;
		} else {
			return null;
		}
	}

	public int getPostToInternet() {
		return (int) getDouble("PostToInternet");
	}

	/**
	 * True only when the value truncates to exactly 1, so 1.9 counts as posted but 2 does not.
	 */
	public boolean postToInternet() {
		if (getPostToInternet() == 1) {
			return true;
		}
		return false;
	}

	public int getCategoryId() {
		return (int) getDouble("zk_CategoryID");
	}

	public String getCategory() {
		return getString("Category");
	}

	public String getTitle() {
		return getString("LotTitle");
	}

	public String getTitleHtml() {
		return getString("LotTitleHTML");
	}

	public String getDescription() {
		return getString("LotDescription");
	}

	public String getDescriptionHtml() {
		return getString("LotDescriptionHTML");
	}

	public int getQuantityAvail() {
		return (int) getDouble("QuantityAvail");
	}

	public int getQuantitySold() {
		return (int) getDouble("QuantitySold");
	}

	/**
	 * The DynamicExtension column, truncated to int; toSerializable passes it on as the silent end
	 * time extension.
	 */
	public int getSilentDynamicExtension() {
		return (int) getDouble("DynamicExtension");
	}

	public double getListValueLow() {
		return getDouble("ListValueLow");
	}

	public double getListValueHigh() {
		return getDouble("ListValueHigh");
	}

	public double getReservePrice() {
		return getDouble("ReservePrice");
	}

	public String getBoldFlag() {
		return getString("FlagBold");
	}

	public String getArrowFlag() {
		return getString("FlagArrow");
	}

	public String getFeatureFlag() {
		return getString("FlagFeature");
	}

	/**
	 * The numeric id is truncated and turned into text, so 57.0 becomes "57". toSerializable
	 * parses it back into an int.
	 */
	public String getAuctionId() {
		return String.valueOf((int) getDouble("zk.AuctionID.t"));
	}

	public String getAuctionType() {
		return getString("LotAuctionType");
	}

	public String getNotes() {
		return getString("Notes");
	}

	public String getLotStatus() {
		return getString("LotStatus");
	}

	public double getBidIncrement() {
		return getDouble("BidIncrement");
	}

	public String getSelectedImage() {
		return getString("zk.SelectedImage.t");
	}

	public double getStartBid() {
		return getDouble("StartBid");
	}

	public String getCombinedAuctionType() {
		return getString("CombinedAuctionType");
	}

	public boolean getDownBidding() {
		return getBoolean("FlagBidDown");
	}

	public boolean getPercentageBid() {
		return getBoolean("FlagPercentBid");
	}

	public double getFixedPrice() {
		return getDouble("LotFixedPrice");
	}

	public double getSurcharge() {
		return getDouble("LotSurcharge");
	}

	public double getLowestBidAllowed() {
		return getDouble("LowestBidAllowed");
	}

	public boolean getAlternateBidding() {
		return getBoolean("FlagAlternateBidding");
	}

	/**
	 * Maps the stored type to a display label. A Combined lot with no combined type or no combined
	 * lot numbers falls back to One Lot and logs a warning. Only Quantity x Price is matched
	 * ignoring case, and any unrecognised combined type throws IllegalArgumentException.
	 * Non-combined types pass through unchanged, and the auction type must be non-null.
	 */
	public String getTranslatedAuctionType() {
		String auctionType = getAuctionType();
		String combinedType = getCombinedAuctionType();
		if (auctionType.equals("Combined")) {
			if (combinedType == null || getCombinedLotsNumbers().isEmpty()) {
				Debug.error("WARNING: Combination data is missing for Lot " + getLotNumber() + ", forcing type back to One Lot");
				return "One Lot";
			}
			if (combinedType.equals("One Lot")) {
				return "Combined as One Lot";
			} else if (combinedType.equalsIgnoreCase("Quantity x Price")) {
				return "Combined as Q x P";
			} else if (combinedType.equals("Choice")) {
				return "Combined as Choice";
			} else if (combinedType.equals("Privilege")) {
				return "Combined as Privilege";
			} else {
				throw new IllegalArgumentException("Invalid types: " + auctionType + ", " + combinedType);
			}

		} else {
			return auctionType;
		}
	}

	/**
	 * Follows the same rules as getTranslatedAuctionType, except that the quantity case yields the
	 * full label Combined as Quantity x Price instead of the shortened one. toSerializable uses
	 * this form.
	 */
	public String getTranslatedAuctionTypeForUpload() {
		String auctionType = getAuctionType();
		String combinedType = getCombinedAuctionType();
		if (auctionType.equals("Combined")) {
			if (combinedType == null || getCombinedLotsNumbers().isEmpty()) {
				Debug.error("WARNING: Combination data is missing for Lot " + getLotNumber() + ", forcing type back to One Lot");
				return "One Lot";
			}
			if (combinedType.equals("One Lot")) {
				return "Combined as One Lot";
			} else if (combinedType.equalsIgnoreCase("Quantity x Price")) {
				return "Combined as Quantity x Price";
			} else if (combinedType.equals("Choice")) {
				return "Combined as Choice";
			} else if (combinedType.equals("Privilege")) {
				return "Combined as Privilege";
			} else {
				throw new IllegalArgumentException("Invalid types: " + auctionType + ", " + combinedType);
			}

		} else {
			return auctionType;
		}
	}

	/**
	 * Reads whichever combined-lots column fields() selects under the same capability flag, so the
	 * two choices must stay in step. Comma and space both act as delimiters and empty tokens are
	 * dropped, so "12, 14,15A" gives 12, 14 and 15A. A null column gives an empty list, never
	 * null.
	 */
	public List getCombinedLotsNumbers() {
		List lotNumbers = new ArrayList();
		String lotNumbersString = getString(FMCapabilities.getInstance().isSupportNewCombinedLotsDisplayField()
				? "zi.CombinedLots_Display.c"
				: "zi.CombinedLotsDisplay.c");

		if (lotNumbersString != null) {
			StringTokenizer st = new StringTokenizer(lotNumbersString, ", ");
			while (st.hasMoreTokens()) {
				lotNumbers.add(st.nextToken());
			}
			return lotNumbers;
		} else {
			return lotNumbers;
		}
	}

	private boolean getAcceptPreAuctionOffers() {
		return getBoolean("FlagRE_AcceptOffers");
	}

	private boolean getFixedPriceSale() {
		return getBoolean("FlagForSale");
	}

	public String getSellerId() {
		return getStringOrInt("zk.SellerID.t");
	}

	public String getSellerNumber() {
		return getStringOrInt("SellerNumber");
	}

	public String getRE_StreetLocation() {
		return getString("RE_StreetLocation");
	}

	public String getRE_StreetLocation2() {
		return getString("RE_StreetLocation2");
	}

	public String getRE_City() {
		return getString("RE_City");
	}

	public String getRE_State() {
		return getString("RE_State");
	}

	public String getRE_Zip() {
		return getString("RE_Zip");
	}

	public String getRE_County() {
		return getString("RE_County");
	}

	public String getRE_Municipality() {
		return getString("RE_Municipality");
	}

	public String getRE_ContactAgent() {
		return getString("RE_ContactAgent");
	}

	public String getRE_AgentName() {
		return getString("RE_AgentName");
	}

	public String getRE_AgentCompany() {
		return getString("RE_AgentCompany");
	}

	public String getRE_AgentAddress() {
		return getString("RE_AgentAddress");
	}

	public String getRE_AgentCityStZip() {
		return getString("RE_AgentCityStZip");
	}

	public String getRE_AgentPhone() {
		return getString("RE_AgentPhone");
	}

	public String getRE_AgentEmail() {
		return getString("RE_AgentEmail");
	}

	/**
	 * Fractional values are truncated by the cast, so 3.7 rooms becomes 3; the other int
	 * real-estate getters behave the same way.
	 */
	public int getRE_Rooms() {
		return (int) getDoubleFromString("RE_Rooms");
	}

	public int getRE_Beds() {
		return (int) getDoubleFromString("RE_Beds");
	}

	public double getRE_Baths() {
		return getDoubleFromString("RE_Baths");
	}

	public double getRE_BldgSqFootage() {
		return getDoubleFromString("RE_BldgSqFootage");
	}

	public String getRE_BuildingStyle() {
		return getString("RE_BuildingStyle");
	}

	public String getRE_HouseStyle() {
		return getString("RE_HouseStyle");
	}

	public int getRE_YearBuilt() {
		return (int) getDoubleFromString("RE_YearBuilt");
	}

	public double getRE_Taxes() {
		return getDoubleFromString("RE_Taxes");
	}

	public int getRE_TaxYear() {
		return (int) getDoubleFromString("RE_TaxYear");
	}

	public double getRE_Size() {
		return getDoubleFromString("RE_Size");
	}

	/**
	 * Exact, case-sensitive match on Acre; toSerializable reports it as Acres.
	 */
	public boolean isSizeAcres() {
		return "Acre".equals(getString("RE_SizeAcreFeet"));
	}

	/**
	 * Exact match on Ft. When neither this nor the acre check matches, toSerializable leaves the
	 * size units unset.
	 */
	public boolean isSizeFeet() {
		return "Ft".equals(getString("RE_SizeAcreFeet"));
	}

	public double getRE_AssessedValue() {
		return getDouble("RE_AssessedValue");
	}

	public int getRE_AssessedYear() {
		return (int) getDoubleFromString("RE_AssessedYear");
	}

	public String getRE_OpenHouse() {
		return getString("RE_OpenHouse");
	}

	public String getRE_DisclamerText() {
		return getString("RE_DisclaimerText");
	}

	public String getDownloadDocumentNotifyEmail() {
		return getString("Email_DocNotification");
	}

	/**
	 * Truncates to int text so that toSerializable can parse it back with Integer.parseInt.
	 */
	public String getRingAuctionId() {
		int ringAuctionId = (int) getDouble("RingAuctionID");
		return String.valueOf(ringAuctionId);
	}

	public String getCattleCountry() {
		return getString("CA_Country");
	}

	public boolean getCattleOversizeLoad() {
		return getBoolean("CA_Oversize_Load");
	}

	public double getCattleHeiferPriceBack() {
		return getDouble("CA_Heifer_Price_Back");
	}

	/**
	 * Any positive value counts as true, and zero or negative values are false. The approval,
	 * disable and delete flags below follow the same rule.
	 */
	public boolean getCattleSupplementLot() {
		if (getDouble("CA_SupplementLot") > 0) {
			return true;
		}
		return false;
	}

	public boolean getAbsenteeBidApprovalRequired() {
		if (getDouble("FlagApprovalReq_AbsBid") > 0) {
			return true;
		}
		return false;
	}

	public boolean getBuyItNowApprovalRequired() {
		if (getDouble("FlagApprovalReq_BuyItNow") > 0) {
			return true;
		}
		return false;
	}

	public String getStatus() {
		return getString("Status");
	}

	public boolean getDisableAbsenteeBidding() {
		if (getDouble("FlagDisableAbsBidding") > 0) {
			return true;
		}
		return false;
	}

	public boolean getDisableBuyItNow() {
		if (getDouble("FlagDisableBuyItNow") > 0) {
			return true;
		}
		return false;
	}

	public boolean getDeleteAbsenteeBids() {
		if (getDouble("DeleteBids") > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Stores 1 or 0, which the getter above reads back as true or false.
	 */
	public void setDeleteAbsenteeBids(boolean value) {
		setDouble("DeleteBids", value ? 1 : 0);
	}

	/**
	 * Reads text forms of the date and time. toSerializable joins each date and time with a space
	 * and parses the result.
	 */
	public String getLotStartDate() {
		return getString("LotDateStart_STRING");
	}

	public String getLotStartTime() {
		return getString("LotTimeStart_STRING");
	}

	public String getLotEndDate() {
		return getString("LotDateEnd_STRING");
	}

	public String getLotEndTime() {
		return getString("LotTimeEnd_STRING");
	}

	public String getAU_IdNum() {
		return getString("AU_IDNum");
	}

	public String getAU_Year() {
		return getString("AU_Year");
	}

	public String getAU_Manufacturer() {
		return getString("AU_Manufacturer");
	}

	public String getAU_Model() {
		return getString("AU_Model");
	}

	public String getAU_VIN() {
		return getString("AU_VIN");
	}

	public String getAU_SerialNumber() {
		return getString("AU_SerialNumber");
	}

	public String getAU_Odometer() {
		return getString("AU_Odometer");
	}

	public String getAU_OdometerUnits() {
		return getString("AU_OdometerUnits");
	}

	public String getAU_MilesStatus() {
		return getString("AU_MilesStatus");
	}

	public String getAU_Color() {
		return getString("AU_Color");
	}

	public String getAU_Engine() {
		return getString("AU_Engine");
	}

	public String getAU_FuelType() {
		return getString("AU_FuelType");
	}

	public String getAU_Cylinders() {
		return getString("AU_Cylinders");
	}

	public String getAU_BodyStyle() {
		return getString("AU_BodyStyle");
	}

	public String getAU_Status() {
		return getString("AU_Status");
	}

	public String getAU_Notes() {
		return getString("AU_Notes");
	}

	public String getAU_SpecialAnnouncements() {
		return getString("AU_SpecialAnnouncements");
	}

	public String getAU_UserDefined1() {
		return getString("AU_UserDefined1");
	}

	public String getAU_UserDefined2() {
		return getString("AU_UserDefined2");
	}

	public String getAU_UserDefined3() {
		return getString("AU_UserDefined3");
	}

	public String getAU_UserDefined4() {
		return getString("AU_UserDefined4");
	}

	public String getAU_UserDefined5() {
		return getString("AU_UserDefined5");
	}

	public String getAU_UserDefined6() {
		return getString("AU_UserDefined6");
	}

	public String[] getAU_OptionalEquip() {
		return getStringArray("AU_OptionalEquip");
	}

	public boolean getAU_TitledUnit() {
		return getBoolean("AU_TitledUnit");
	}

	public boolean getAU_TitleRecd() {
		return getBoolean("AU_TitleRecd");
	}

	public Timestamp getAU_TitleRecdTS() {
		return getTimestamp("AU_TitleRecdTS");
	}

	public boolean getAU_TitleSent() {
		return getBoolean("AU_TitleSent");
	}

	public Timestamp getAU_TitleSentTS() {
		return getTimestamp("AU_TitleSentTS");
	}

	public String getAU_TitleInfo() {
		return getString("AU_TitleInfo");
	}

	public String getAU_GVWR() {
		return getString("AU_GVWR");
	}

	public String getLotLocation() {
		return getString("LotLocation");
	}

	public boolean getLotTaxExempt() {
		return getBoolean("LotTaxExempt");
	}

	/**
	 * When the capability flag is on, the text column is parsed, so "7.25" gives 7.25. Null, empty
	 * or non-numeric text all end up as 0.0 because any exception is swallowed. Otherwise the
	 * numeric column is read directly. The branch must match the column that fields() selects
	 * under the same flag.
	 */
	public double getLotTaxPercent() {
		if (FMCapabilities.getInstance().isSupportLotTaxPercentActual()) {
			String s = getString("LotTaxPercent_Actual");
			double d = 0.0;
			try {
				d = Double.parseDouble(s);
			} catch (Exception e) {
			}
			;
			return d;
		}
		return getDouble("LotTaxPercent");
	}

	public int getQuantityMinimum() {
		return (int) getDouble("QuantityMinimum");
	}

	public double getLotValue() {
		return getDouble("LotValue");
	}

	public double getMSRP() {
		return getDouble("zi.MSRP.c");
	}

	public String getShipDetails() {
		return getString("Ship_Details");
	}

	public String getShipDetailsHTML() {
		return getString("Ship_Details_HTML");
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

	/**
	 * Text values are returned as they are. Numbers are truncated to int and used only when above
	 * zero, so 0 yields null, and any other type also yields null.
	 */
	public String getExternalID() {
		String externalId = null;
		Object o = getAttribute("zk_ExternalID");
		if (o instanceof String) {
			externalId = (String) o;
		} else if (o instanceof Number) {
			int i = ((Number) o).intValue();
			if (i > 0) {
				externalId = String.valueOf(i);
			}
		}
		return externalId;
	}

	/**
	 * Picks the column named by the auction's filesystem image-name setting. It falls back to the
	 * lot number when the setting is unrecognised or the chosen value is null, so Control Number
	 * with a zero control number yields the lot number. The auction must be set.
	 */
	public String getFileSystemImageName() {
		String imageNameField = auction.getAM_FilesystemImageNameField();
		String imageName = null;

		if ("Lot Number".equals(imageNameField)) {
			imageName = getLotNumber();
		} else if ("Control Number".equals(imageNameField)) {
			imageName = getControlNumber();
		} else if ("External ID".equals(imageNameField)) {
			imageName = getExternalID();
		}
		if (imageName == null) {
			imageName = getLotNumber();
		}

		return imageName;
	}

	public int getSalesRepID() {
		return (int) getDouble("zk.SalesRepID");
	}

	public FMSalesRepDAO getSalesRep() {
		return mSalesRep;
	}

	public void setSalesRep(FMSalesRepDAO salesRep) {
		mSalesRep = salesRep;
	}

	public String getSellerName() {
		return getString("SellerName");
	}

	public boolean getNotifyTrackingMembers() {
		return getBoolean("FlagNotifyTrackingMembers");
	}

	public double getCostPerMileHaul() {
		return getDouble("Ship_CostPerMile_Haul");
	}

	public double getCostPerMileDrive() {
		return getDouble("Ship_CostPerMile_Drive");
	}

	public double getCostShipping() {
		return getDouble("Ship_CostShipping");
	}

	public double getCostPacking() {
		return getDouble("Ship_CostPacking");
	}

	public double getMiscCost() {
		return getDouble("Ship_MiscCharge");
	}

	public double getSortOrder() {
		return getDouble("SortOrder");
	}

	public String getCategoryCombined() {
		return getString("CategoryCombined");
	}

	public String getIndustry() {
		return getString("Industry");
	}

	public String getOnsiteEnroute() {
		return getString("OnsiteEnroute");
	}

	/**
	 * Builds the column list for each query and reads the capability flags on every call, so the
	 * current flags decide which columns the next query selects. Entries for unsupported optional
	 * columns are null, and getSelectSQL leaves them out.
	 */
	private static String[] fields() {
		return new String[]{
					"zk.RecordSerial", "LotNumber", "ControlNumber", "PostToInternet", "zk_CategoryID", "Category",
					"LotTitle", "LotTitleHTML", "LotDescription", "LotDescriptionHTML", "QuantityAvail", "QuantitySold",
					"ListValueLow", "ListValueHigh", "ReservePrice", "FlagBold", "FlagArrow", "FlagFeature",
					"zk.AuctionID.t", "LotAuctionType", "Notes", "LotStatus", "BidIncrement", "zk.SelectedImage.t",
					"StartBid", "CombinedAuctionType", FMCapabilities.getInstance().isSupportNewCombinedLotsDisplayField()
					? "zi.CombinedLots_Display.c" : "zi.CombinedLotsDisplay.c", "FlagBidDown", "FlagPercentBid", "LotFixedPrice",
					"LotSurcharge",
					"LowestBidAllowed", "FlagAlternateBidding", "FlagRE_AcceptOffers", "FlagForSale",
					"RE_StreetLocation", "RE_StreetLocation2", "RE_City", "RE_State", "RE_Zip", "RE_County", "RE_Municipality",
					"RE_ContactAgent", "RE_Rooms", "RE_Beds", "RE_Baths", "RE_BldgSqFootage",
					"RE_BuildingStyle", "RE_HouseStyle", "RE_YearBuilt",
					"RE_Taxes", "RE_TaxYear", "RE_Size", "RE_SizeAcreFeet", "RE_AssessedValue", "RE_AssessedYear",
					"RE_AgentName", "RE_AgentCompany", "RE_AgentAddress", "RE_AgentCityStZip", "RE_AgentPhone",
					"RE_AgentEmail", "RE_OpenHouse", "RE_DisclaimerText", "Email_DocNotification",
					"RingAuctionID", "CA_Country", "CA_Oversize_Load", "CA_Heifer_Price_Back", "CA_SupplementLot",
					"FlagApprovalReq_AbsBid", "FlagApprovalReq_BuyItNow", "Status", "FlagDisableAbsBidding",
					"FlagDisableBuyItNow",
					"zk.SellerID.t", "LotDateStart", "LotTimeStart", "LotDateEnd", "LotTimeEnd", "DynamicExtension",
					"AU_IDNum", "AU_Year", "AU_Manufacturer", "AU_Model", "AU_VIN",
					"AU_Odometer", "AU_OdometerUnits", "AU_MilesStatus", "AU_Color", "AU_Engine",
					"AU_FuelType", "AU_Cylinders", "AU_BodyStyle", "AU_Status", "AU_Notes",
					"AU_SpecialAnnouncements", "AU_UserDefined1", "AU_UserDefined2",
					"AU_UserDefined3", "AU_UserDefined4", "AU_UserDefined5", "AU_UserDefined6",
					"AU_OptionalEquip", "AU_TitledUnit", "AU_TitleRecd", "AU_TitleRecdTS",
					"AU_TitleSent", "AU_TitleSentTS", "AU_TitleInfo", "LotTaxExempt",
					FMCapabilities.getInstance().isSupportLotTaxPercentActual() ? "LotTaxPercent_Actual" : "LotTaxPercent",
					"LotValue", "zi.MSRP.c", "Check_UseGoogleMaps", "Check_ShowAuctionMap", "Latitude", "Longitude", "zk.SalesRepID",
					"OnsiteEnroute",
					// optional fields; null entries are skipped by getSelectSQL
					FMCapabilities.getInstance().isSupportSellerNumber() ? "SellerNumber" : null,
					FMCapabilities.getInstance().isSupportDeleteAbsenteeBids() ? "DeleteBids" : null,
					FMCapabilities.getInstance().isSupportLotLocation() ? "LotLocation" : null,
					FMCapabilities.getInstance().isSupportShipDetails() ? "Ship_Details" : null,
					FMCapabilities.getInstance().isSupportShipDetails() ? "Ship_Details_HTML" : null,
					FMCapabilities.getInstance().isSupportQuantityMinimum() ? "QuantityMinimum" : null,
					FMCapabilities.getInstance().isSupportLotExternalId() ? "zk_ExternalID" : null,
					FMCapabilities.getInstance().isSupportSellerName() ? "SellerName" : null,
					FMCapabilities.getInstance().isSupportGVWR() ? "AU_GVWR" : null,
					FMCapabilities.getInstance().isSupportAUSerialNumber() ? "AU_SerialNumber" : null,
					FMCapabilities.getInstance().isSupportTrackingNotificationFields() ? "FlagNotifyTrackingMembers" : null,
					FMCapabilities.getInstance().isSupportCostPerMileFields() ? "Ship_CostPerMile_Haul" : null,
					FMCapabilities.getInstance().isSupportCostPerMileFields() ? "Ship_CostPerMile_Drive" : null,
					FMCapabilities.getInstance().isSupportCostPerMileFields() ? "Ship_CostShipping" : null,
					FMCapabilities.getInstance().isSupportCostPerMileFields() ? "Ship_CostPacking" : null,
					FMCapabilities.getInstance().isSupportCostPerMileFields() ? "Ship_MiscCharge" : null,
					FMCapabilities.getInstance().isSupportGlobalSearch() ? "SortOrder" : null,
					FMCapabilities.getInstance().isSupportGlobalSearch() ? "CategoryCombined" : null,
					FMCapabilities.getInstance().isSupportGlobalSearch() ? "Industry" : null
				};
	}

	/**
	 * Joins the non-null names with commas and quotes names that contain a dot or a space. The
	 * first flag keeps a leading null from producing a stray comma, so {"zk.RecordSerial", null,
	 * "LotNumber"} with where "x" gives SELECT "zk.RecordSerial", LotNumber FROM Inventory WHERE
	 * x. A null where omits the WHERE clause. Names are joined as raw text, so only fixed column
	 * names belong here and values go through bound parameters.
	 */
	private static String getSelectSQL(String[] fields, String where) {
		String sql = "SELECT ";

		boolean first = true;
		for (int i = 0; i < fields.length; i++) {
			if (fields[i] != null) {
				if (!first) {
					sql += ", ";
				}
				first = false;
				// names containing dots or spaces must be quoted
				if (fields[i].indexOf('.') != -1 || fields[i].indexOf(' ') != -1) {
					sql += "\"";
				}
				sql += fields[i];
				if (fields[i].indexOf('.') != -1 || fields[i].indexOf(' ') != -1) {
					sql += "\"";
				}
			}
		}
		sql += " FROM Inventory";

		if (where != null) {
			sql += " WHERE " + where;
		}

		return sql;
	}

	/**
	 * Loads every matching lot into the auction, then attaches links, images and documents, and
	 * resolves combined lots. loadImages controls both images and documents, and internetOnly
	 * keeps only rows whose PostToInternet is 1.
	 */
	public static void retrieveLots(Connection connection,
			FMAuctionDAO auction,
			boolean loadImages,
			boolean internetOnly)
			throws SQLException {
		// The where clause and the bindings below must test the same conditions in the same order.
		// Rows match on the inventory data auction id, and when that differs from the auction's
		// own id, RingAuctionID narrows them to this auction. For example, own id 12, data id 10
		// and internetOnly true give three placeholders bound to 10, 1 and 12.
		String where = "\"zk.AuctionID.t\" = ?" +
				(internetOnly ? " AND PostToInternet = ?" : "") +
				(auction.getAuctionId().equals(auction.getInventoryDataAuctionId()) ? "" : " AND RingAuctionID = ?");

		String sql = getSelectSQL(fields(), where);

		PreparedStatement st = connection.prepareStatement(sql);
		int index = 1;
		st.setString(index++, auction.getInventoryDataAuctionId());
		if (internetOnly) {
			st.setInt(index++, 1);
		}
		if (!auction.getAuctionId().equals(auction.getInventoryDataAuctionId())) {
			st.setString(index++, auction.getAuctionId());
		}
		ResultSet rs = st.executeQuery();
		while (rs.next()) {
			FMLotDAO lot = new FMLotDAO(rs);
			
		
			// skip the lot if it has no LotNumber
			if (lot.getLotNumber() != null) {
				// The lot is added first and then gets its sales rep, looked up on the auction by
				// SalesRepID, which may return null.
				auction.addLot(lot);
				lot.setSalesRep((auction.getSalesRep(lot.getSalesRepID())));
			}
		}
		rs.close();
		st.close();

		// Links load for every lot whatever loadImages says, so toSerializable always has them to
		// copy.
		FMLinkDAO.loadLotsLinks(connection, auction, auction.getLots());
		
		if (loadImages) {
			// The image source is an auction setting. If neither source is enabled no images are
			// loaded, yet documents still are.
			if (auction.isReadImagesFromFileMaker()) {
				FMLotImageDAO.retrieveImages(connection, auction.getLots(), auction);
			}
			else if (auction.isReadImagesFromFilesystem()) {
				// A filesystem read failure is only logged, so loading continues with whatever
				// images were attached.
				try {
					FMLotImageDAO.retrieveImagesFromFilesystem(connection, auction.getLots(), auction);
				} catch (IOException e) {
					Debug.error(e);
				}
			}
			FMDocumentDAO.loadLotsDocuments(connection, auction, auction.getLots());
		}
		// Runs last because combined lots are looked up by number among the lots added above.
		auction.processCombinedLots();
	}

	public boolean isCombinedAuctionType() {
		return "Combined".equals(getAuctionType());
	}

	public boolean isChoiceAuctionType() {
		return "Choice".equals(getAuctionType());
	}

	/**
	 * Fetches one internet-posted lot by number using only the inventory data auction id, without
	 * the RingAuctionID filter that retrieveLots adds. It returns null when no row matches and
	 * uses only the first row. Unlike retrieveLots it sets the auction back-reference itself, and
	 * it loads no child records.
	 */
	public static FMLotDAO loadLot(Connection connection,
			FMAuctionDAO auction,
			String lotNumber,
			boolean loadImages)
			throws SQLException {
		String sql = getSelectSQL(fields(), "\"zk.AuctionID.t\" = ? AND LotNumber = ? AND PostToInternet = ?");
		
		PreparedStatement st = connection.prepareStatement(sql);
		st.setString(1, auction.getInventoryDataAuctionId());
		st.setString(2, lotNumber);
		st.setInt(3, 1);

		ResultSet rs = st.executeQuery();
		FMLotDAO lot = null;
		if (rs.next()) {
			lot = new FMLotDAO(rs);
			lot.setAuction(auction);
			lot.setSalesRep((auction.getSalesRep(lot.getSalesRepID())));
		}
		rs.close();
		st.close();
		return lot;
	}

	public FMLotDAO(Lot lot) {
	}

	/**
	 * Calls processImageFiles for every named image even after one fails, because the call comes
	 * before && result. It returns false if any call returned false. Unnamed images are skipped
	 * and do not affect the result, and the auction must be set.
	 */
	public boolean processImages(ImageOptions options) {
		if (images.size() > 0) {
			Debug.trace("Processing " + images.size() + " images for lot " + getLotNumber());
		}
		int index = 0;
		boolean result = true;
		for (Iterator i = images.iterator(); i.hasNext();) {
			FMLotImageDAO image = (FMLotImageDAO) i.next();
			if (image.getImageName() != null) {
				result = image.processImageFiles(auction, options) && result;
			}
			index++;
		}
		return result;
	}
        
	/**
	 * Shared by all lots. toSerializable resets its time zone before each use, so a zone left from
	 * a previous auction is not reused.
	 */
	private static DateFormat mDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Builds an FMLot from the getters and child lists; the upload flags decide whether images and
	 * documents are copied. Links and the real-estate and auto parts are always filled. The
	 * auction must be set for images and the time zone.
	 */
	public FMLot toSerializable(ImageOptions options, boolean uploadImages,
            boolean uploadDocuments) {

		FMLot lot = new FMLot();
		lot.setId(getSerialNumber());
		lot.setLotId(getLotNumber());
		lot.setControlNumber(getControlNumber());
		lot.setExternalId(getExternalID());
		lot.setCategory(getCategory());
                Debug.trace("-------------: " + getLotNumber() + " - " + getCategory());
		lot.setTitle(getTitle());
		lot.setTitleHtml(getTitleHtml());
		lot.setDescription(getDescription());
		lot.setDescriptionHtml(getDescriptionHtml());
		lot.setQuantity(getQuantityAvail());
		lot.setQuantitySold(getQuantitySold());
		lot.setListValueLow(getListValueLow());
		lot.setListValueHigh(getListValueHigh());
		// The selling price always starts at zero here.
		lot.setSellingPrice(0);
		lot.setSeller(getSellerNumber());
		lot.setReservePrice(getReservePrice());
		lot.setBoldFlag(getBoldFlag());
		lot.setArrowFlag(getArrowFlag());
		lot.setFeatureFlag(getFeatureFlag());
		// getAuctionId has already truncated the value to int text, so the parse never sees a
		// decimal point.
		lot.setAuctionId(Integer.parseInt(getAuctionId()));
		// Can throw IllegalArgumentException for an unrecognised combined type, which aborts the
		// whole conversion.
		lot.setAuctionType(getTranslatedAuctionTypeForUpload());
		lot.setAuctionNotes(getNotes());
		lot.setAuctionStatus(getLotStatus());
		lot.setStatusText(getStatus());
		lot.setBidIncrement(getBidIncrement());
		lot.setStartingBid(getStartBid());
		lot.setFixedPrice(getFixedPrice());
		lot.setSurcharge(getSurcharge());
		lot.setDownBidding(getDownBidding());
		lot.setBiddingInPercentage(getPercentageBid());
		lot.setAcceptPreAuctionOffers(getAcceptPreAuctionOffers());
		lot.setFixedPriceSale(getFixedPriceSale());
		// Serial numbers of the combined lots, sorted ascending so the order does not depend on
		// lookup order; lots with serials 30 and 12 give {12, 30}. It stays null rather than an
		// empty array when there are none.
		double[] combinedWith = null;
		if (!combinedLots.isEmpty()) {
			combinedWith = new double[combinedLots.size()];
			for (int i = 0; i < combinedLots.size(); i++) {
				combinedWith[i] = ((FMLotDAO) combinedLots.get(i)).getSerialNumber();
			}
			Arrays.sort(combinedWith);
		}
		lot.setCombinedWith(combinedWith);

		if (uploadImages) {
			int imageSeq = 0;
			for (Iterator i = images.iterator(); i.hasNext();) {
				FMLotImageDAO image = (FMLotImageDAO) i.next();
				// Unnamed images and images whose conversion returns null are left out. Each kept
				// image takes its order value as its sequence number.
				if (image.getImageName() != null) {
					ImageData lotImage = image.toSerializable(auction, options);
					if (lotImage != null) {
						lotImage.setSequenceNumber(image.getOrder());
						lot.addLotImage(lotImage);
					}
				}
			}

			// When no main image came through the conversions, the first image's server file name
			// is used if it has one. After sortImages, that is the lowest-ordered image.
			if (lot.getImage() == null && images.size() != 0)
			{
				String mainImage = ((FMLotImageDAO)images.get(0)).getServerFileName();
				if (mainImage != null)
				{
					lot.setImage(mainImage);
				}
			}
		}

		FMLotRealEstate lre = new FMLotRealEstate();
		lre.setStreet(getRE_StreetLocation());
		lre.setStreet2(getRE_StreetLocation2());
		lre.setCity(getRE_City());
		lre.setState(getRE_State());
		lre.setZip(getRE_Zip());
		lre.setCounty(getRE_County());
		lre.setMunicipality(getRE_Municipality());
		lre.setContactAgent(getRE_ContactAgent());
		lre.setAgentName(getRE_AgentName());
		lre.setAgentCompany(getRE_AgentCompany());
		lre.setAgentAddress(getRE_AgentAddress());
		lre.setAgentCityStateZip(getRE_AgentCityStZip());
		lre.setAgentPhone(getRE_AgentPhone());
		lre.setAgentEmail(getRE_AgentEmail());
		lre.setRooms(getRE_Rooms());
		lre.setBedrooms(getRE_Beds());
		lre.setBaths(getRE_Baths());
		lre.setSquareFootage(getRE_BldgSqFootage());
		lre.setBuildingStyle(getRE_BuildingStyle());
		lre.setHouseStyle(getRE_HouseStyle());
		lre.setYearBuilt(getRE_YearBuilt());
		lre.setLotSize(getRE_Size());
		// Acre in the source becomes Acres and Ft stays Ft; anything else leaves the units unset.
		if (isSizeAcres()) {
			lre.setLotSizeUnits("Acres");
		} else if (isSizeFeet()) {
			lre.setLotSizeUnits("Ft");
		}
		lre.setTaxes(getRE_Taxes());
		lre.setTaxYear(getRE_TaxYear());
		lre.setAssessedValue(getRE_AssessedValue());
		lre.setAssessedYear(getRE_AssessedYear());
		lre.setOpenHouse(getRE_OpenHouse());
		lre.setDisclamer(getRE_DisclamerText());
		lot.setRealEstate(lre);
		lot.setDocumentDownloadNotifyEmail(getDownloadDocumentNotifyEmail());

		// Documents are copied only when asked for; otherwise setDocuments is not called.
		if (uploadDocuments) {
			List docs = new ArrayList();
			for (Iterator i = this.documents.iterator(); i.hasNext();) {
				FMDocumentDAO doc = (FMDocumentDAO) i.next();
				docs.add(doc.toSerializable());
			}
			lot.setDocuments(docs);
		}

		// Links are copied on every call, independent of both upload flags.
		List links = new ArrayList();
		for (Iterator i = this.links.iterator(); i.hasNext();) {
			FMLinkDAO link = (FMLinkDAO) i.next();
			links.add(link.toSerializable());
		}
		lot.setLinks(links);

		lot.setRingAuctionId(Integer.parseInt(getRingAuctionId()));
		lot.setCattleCountry(getCattleCountry());
		lot.setCattleOversizeLoad(getCattleOversizeLoad());
		lot.setCattleHeiferPriceBack(getCattleHeiferPriceBack());
		lot.setCattleSupplementLot(getCattleSupplementLot());
		lot.setAbsenteeBidApprovalRequired(getAbsenteeBidApprovalRequired());
		lot.setBuyItNowApprovalRequired(getBuyItNowApprovalRequired());
		lot.setDisableAbsenteeBidding(getDisableAbsenteeBidding());
		lot.setDisableBuyItNow(getDisableBuyItNow());
		lot.setDeleteAbsenteeBids(getDeleteAbsenteeBids());
		// Falls back to the JVM default zone when the auction has no zone name. The zone must be
		// set before the parses below because the formatter is shared.
		TimeZone timeZone = auction.getTimeZone() != null ? TimeZoneUtils.getTimeZone(auction.getTimeZone()) : null;

		if (timeZone != null) {
			mDateTimeFormat.setTimeZone(timeZone);
		} else {
			mDateTimeFormat.setTimeZone(TimeZone.getDefault());
		}
                
		// Both date and time must be present, and the joined string must match yyyy-MM-dd
		// HH:mm:ss. On a parse failure the error is logged and the start time stays unset.
		if (getLotStartDate() != null && getLotStartTime() != null) {
			String dateString = getLotStartDate() + " " + getLotStartTime();
			try {
				lot.setStartTime(mDateTimeFormat.parse(dateString));
			} catch (ParseException e) {
				Debug.error(e);
			}
		}
		// Same rule for the end time: it is left unset when either part is missing or the parse
		// fails.
		if (getLotEndDate() != null && getLotEndTime() != null) {
			String dateString = getLotEndDate() + " " + getLotEndTime();
			try {
				lot.setEndTime(mDateTimeFormat.parse(dateString));
			} catch (ParseException e) {
				Debug.error(e);
			}
		}

		lot.setSilentEndTimeExtension(getSilentDynamicExtension());

		FMLotAuto auto = new FMLotAuto();
		auto.setIdNum(getAU_IdNum());
		auto.setYear(getAU_Year());
		auto.setManufacturer(getAU_Manufacturer());
		auto.setModel(getAU_Model());
		auto.setVIN(getAU_VIN());
		// When there is no VIN but a serial number exists, the serial number fills the VIN as well
		// as its own field.
		if (getAU_VIN() == null && getAU_SerialNumber() != null) {
			auto.setVIN(getAU_SerialNumber());
		}
		auto.setSerialNumber(getAU_SerialNumber());
		auto.setOdometer(getAU_Odometer());
		auto.setOdometerUnits(getAU_OdometerUnits());
		auto.setMilesStatus(getAU_MilesStatus());
		auto.setColor(getAU_Color());
		auto.setEngine(getAU_Engine());
		auto.setFuelType(getAU_FuelType());
		auto.setCylinders(getAU_Cylinders());
		auto.setBodyStyle(getAU_BodyStyle());
		auto.setStatus(getAU_Status());
		auto.setNotes(getAU_Notes());
		auto.setSpecialAnnouncements(getAU_SpecialAnnouncements());
		auto.setUserDefined1(getAU_UserDefined1());
		auto.setUserDefined2(getAU_UserDefined2());
		auto.setUserDefined3(getAU_UserDefined3());
		auto.setUserDefined4(getAU_UserDefined4());
		auto.setUserDefined5(getAU_UserDefined5());
		auto.setUserDefined6(getAU_UserDefined6());
		auto.setOptionalEquip(getAU_OptionalEquip());
		auto.setTitledUnit(getAU_TitledUnit());
		auto.setTitleReceived(getAU_TitleRecd());
		// Timestamps become plain Date values for the same millisecond instant; a missing one sets
		// null.
		if (getAU_TitleRecdTS() != null) {
			auto.setTitleReceivedDate(new Date(getAU_TitleRecdTS().getTime()));
		} else {
			auto.setTitleReceivedDate(null);
		}
		auto.setTitleSent(getAU_TitleSent());
		if (getAU_TitleSentTS() != null) {
			auto.setTitleSentDate(new Date(getAU_TitleSentTS().getTime()));
		} else {
			auto.setTitleSentDate(null);
		}
		auto.setTitleInfo(getAU_TitleInfo());
		auto.setGVWR(getAU_GVWR());
		lot.setAuto(auto);
		lot.setLocation(getLotLocation());
		lot.setTaxExempt(getLotTaxExempt());
		lot.setTaxRate(getLotTaxPercent());
		lot.setMinimumQuantity(getQuantityMinimum());
		lot.setValue(getLotValue());
		lot.setMSRP(getMSRP());
		lot.setShippingDetails(getShipDetails());
		lot.setShippingDetailsHtml(getShipDetailsHTML());
		lot.setGeocoding(getUseGoogleMaps());
		lot.setShowMap(getShowAuctionMap());
		lot.setLat(getLatitude());
		lot.setLng(getLongitude());
		// Sales rep name, email and phone are filled only when a rep was found during loading.
		if (mSalesRep != null) {
			lot.setSalesRepName(mSalesRep.getName());
			lot.setSalesRepEmail(mSalesRep.getEmail());
			lot.setSalesRepPhone(mSalesRep.getPhone());
		}

		lot.setSellerName(getSellerName());

		lot.setNotifyTrackingMembers(getNotifyTrackingMembers());
		lot.setCostPerMileDrive(getCostPerMileDrive());
		lot.setCostPerMileHaul(getCostPerMileHaul());
		lot.setCostShipping(getCostShipping());
		lot.setCostPacking(getCostPacking());
		lot.setCostMisc(getMiscCost());
		lot.setOnsiteEnroute(getOnsiteEnroute());

		return lot;
	}

	protected boolean canSave() {
		return true;
	}

	/**
	 * Names the same column that getSerialNumber reads.
	 */
	protected String getPrimaryKey() {
		return "zk.RecordSerial";
	}

	protected String getTableName() {
		return "LotInventory";
	}

	/**
	 * Two lots are equal when their lot numbers match, regardless of auction or serial number.
	 * This lot's number must be non-null; retrieveLots skips rows without one.
	 */
	public boolean equals(Object o) {
		if (o instanceof FMLotDAO && getLotNumber().equals(((FMLotDAO) o).getLotNumber())) {
			return true;
		} else {
			return false;
		}
	}

}
