/*
 * Converts the serializable FM-prefixed transfer objects into the shared model objects through
 * static overloads of toModel, chosen by parameter type. Each call allocates a new model object,
 * copies values from the source through setters, and returns it, so calls share no state and need
 * no order. The child records (buyer's premium, sales tax, sales data and currency) take their
 * auction id from the caller's argument, not from the source object. A caller converting an
 * auction and its children should therefore pass the same id to each conversion.
 */
package garlavan.shared.model.conversion;

import garlavan.shared.model.Auction;
import garlavan.shared.model.AuctionCurrency;
import garlavan.shared.model.Auctioneer;
import garlavan.shared.model.BuyersPremium;
import garlavan.shared.model.SalesData;
import garlavan.shared.model.SalesTax;

import model.serializable.FMAuction;
import model.serializable.FMAuctionCurrency;
import model.serializable.FMBuyersPremium;
import model.serializable.FMSalesData;
import model.serializable.FMSalesTax;

/**
 * Holds only static methods and no fields, so any thread can call it without setup.
 */
public class SerializableToModel
{
	/**
	 * Builds a BuyersPremium whose auction link comes from auctionId. A null premium throws
	 * NullPointerException at the first getter call, before anything is returned.
	 */
	public static final BuyersPremium toModel(int auctionId, FMBuyersPremium premium)
	{
		BuyersPremium buyersPremium = new BuyersPremium();
        buyersPremium.setName(premium.getPremiumName());
        buyersPremium.setPercentage(premium.getPremiumPercent());
        buyersPremium.setAuctionId(auctionId);
        return buyersPremium;
	}
	
	/**
	 * The source's getTax value becomes the model's percentage. The auction link comes from the
	 * auctionId argument, as in the premium conversion.
	 */
	public static final SalesTax toModel(int auctionId, FMSalesTax tax)
	{
		SalesTax salesTax = new SalesTax();
        salesTax.setName(tax.getName());
        salesTax.setPercentage(tax.getTax());
        salesTax.setAuctionId(auctionId);
		return salesTax;
	}
	
	/**
	 * Copies an auction field by field. The owner is taken from the auctioneer argument rather
	 * than from fma, so converting the same fma with a different auctioneer assigns the auction to
	 * that account. A null auctioneer throws NullPointerException when its id is read.
	 */
	public static final Auction toModel(FMAuction fma, Auctioneer auctioneer)
	{
		Auction auction = new Auction();
		auction.setId(fma.getAuctionId());
		auction.setTitle(fma.getTitle());
		auction.setHtmlTitle(fma.getHtmlTitle());
		// Reading the id here means the auctioneer must be non-null even though every other value
		// comes from fma.
		auction.setOwnerId(auctioneer.getId()); //This is the account the auction gets or is moved to.
		auction.setDate(fma.getAuctionDate());
		auction.setTimeZone(fma.getTimeZone());
		auction.setStartTime(fma.getStartTime());
		auction.setEndTime(fma.getEndTime());
		auction.setAuctionStartDateTime(fma.getAuctionStartDateTime());
		auction.setAuctionEndDateTime(fma.getAuctionEndDateTime());
		auction.setShortDescription(fma.getShortDescription());
		auction.setDescription(fma.getDescription());
		auction.setHtmlDescription(fma.getHtmlDescription());
		auction.setSite(fma.getAuctionWebSiteURL());
		auction.setTextAuctionId(fma.getTextAuctionId());
		auction.setSalesTax(fma.getAuctionSalesTax());
		auction.setEmail(fma.getAuctionEmail());
		auction.setPhone(fma.getAuctionPhone());
		auction.setAddress(fma.getAuctionAddress());
		auction.setDesc(fma.getAuctionDesc());
		auction.setAllowGuests(fma.areGuestsAllowed());
		auction.setEnableAudio(fma.isAudioEnabled());
		auction.setEnableVideo(fma.isVideoEnabled());
		auction.setGuestsNumber(fma.getNumberOfGuests());
		auction.setUseCreditCard(fma.useCreditCard());
		auction.setTerms(fma.getTerms());
		auction.setBiddingEmailTemplate(fma.getEmailTextAbsenteeBid());
		auction.setRegistrationEmailTemplate(fma.getEmailTextRegistration());
		auction.setOutbidEmailTemplate(fma.getEmailTextOutbid());
		auction.setBuyItNowEmailTemplate(fma.getEmailTextBuyItNow());
		auction.setPreviews(fma.getPreviewInformation());
		auction.setOnLocationBidding(fma.getAuctionOnLocation());
		auction.setOnlineProxyBidding(fma.isAuctionOnline());
		auction.setLiveWebcastBidding(fma.isAuctionLive());
		auction.setShowEstimates(fma.isShowEstimates());
		auction.setShowStartingBid(fma.isShowStartingBid());
		auction.setAddressStreet(fma.getAuctionStreet());
		auction.setAddressCity(fma.getAuctionCity());
		auction.setAddressState(fma.getAuctionState());
		auction.setAddressZip(fma.getAuctionZip());
		auction.setAddressCountry(fma.getAuctionCountry());
		// The geocoding location is computed from the auction being built rather than from fma, so
		// it can only see fields set above this line. Moving it before the address setters would
		// change what it sees.
		auction.setGeocodingLocation(auction.getLocationForGeocoding());
		auction.setPhone2(fma.getAuctionPhone2());
		auction.setFax(fma.getAuctionFax());
		auction.setProductKey(fma.getProductKey());
		auction.setType(fma.getAuctionType());
		// The model's sub-type is filled from the real-estate type of the source.
		auction.setSubType(fma.getRealEstateType());
		auction.setAuctionStatus(fma.getAuctionStatus());
		auction.setAuctionStatusCustom(fma.getAuctionStatusCustom());
		auction.setAuctionCompany(fma.getAuctionCompany());
		auction.setCurrencyCode(fma.getAuctionCurrencyCode());
		
		auction.setHasIntermediatePage(fma.isIntermediatePage());
		// The flag is inverted: a source with applet absentee bids enabled (true) produces
		// disableAbsenteeBidsOnApplet false, and vice versa.
		auction.setDisableAbsenteeBidsOnApplet(!fma.getEnableAppletAbsenteeBid());
		auction.setDirectionsLink(fma.getDirectionsLink());
		auction.setFeatured(fma.getFeatured());
		auction.setForeclosure(fma.isForeclosure());
		auction.setRealEstateSingleProperty(fma.getRealEstateSingleProperty());
		// Set to true unconditionally, whatever fma holds, so every converted auction starts
		// marked as pending geocoding.
		auction.setGeocodingPending(true);
		auction.setContactAgent(fma.getContactAgent());
		auction.setAuctionLocation(fma.getAuctionLocation());
		auction.setDirectionsText(fma.getDirectionsText());
		auction.setBrokerParticipation(fma.getBrokerParticipation());
		auction.setVirtualTourLink(fma.getVirtualTourLink());
		auction.setPIPLink(fma.getPIPLink());
		auction.setCircularLink(fma.getCircularLink());
		auction.setLiveWebcastOtherLink(fma.getLiveWebcastOtherLink());
		
		auction.setAcceptPreAuctionOffers(fma.isAcceptPreAuctionOffers());
		auction.setDisplayImageNames(fma.isDisplayImageNames());
		auction.setFixedPriceSale(fma.isFixedPriceSale());
		auction.setFixedPrice(fma.getFixedPrice());
		auction.setDisplaySalesData(fma.isDisplaySalesData());
		auction.setSilentOnlineProxyBidding(fma.isSilentOnlineProxyBidding());
		auction.setSilentAuctionCategory(fma.getSilentAuctionCategory());
		auction.setSilentAuctionEvent(fma.getSilentAuctionEvent());
		auction.setSilentAuctionUrl(fma.getSilentAuctionUrl());
		auction.setAppletBidButtonCount(fma.getAppletBidButtonCount());
		auction.setAppletBidderDisplayOption(fma.getAppletBidderDisplayOption());
		auction.setAppletButtonAutoIncrementOff(fma.isAppletButtonAutoIncrementOff());
		auction.setAbsenteeBidCurrencyOption(fma.getAbsenteeBidCurrencyOption());
		auction.setCCGateway(fma.getCCGateway());
		auction.setRegistrationDepositAmount(fma.getRegistrationDepositAmount());
		auction.setRegistrationDepositPercent(fma.getRegistrationDepositPercent());
		auction.setRegistrationDepositCurrency(fma.getRegistrationDepositCurrency());
		auction.setRegistrationDepositTransactionDescription(fma.getRegistrationDepositTransactionDescription());
		auction.setAutoApproveChargedBidders(fma.isAutoApproveChargedBidders());
		auction.setRegistrationDepositCCFunction(fma.getRegistrationDepositCCFunction());
		auction.setInternetBidderStartingNumber(fma.getInternetBidderStartingNumber());
		auction.setDocumentDownloadNotifyEmail(fma.getDocumentDownloadNotifyEmail());
		auction.setMasterAuctionId(fma.getMasterAuctionId());
		auction.setCombineDataInMaster(fma.isCombineDataInMaster());
		auction.setShareInventory(fma.isShareInventory());
		auction.setShareRegistration(fma.isShareRegistration());
		auction.setAbsenteeApprovedOnly(fma.isAbsenteeApprovedOnly());
		auction.setShowAbsenteeBids(fma.isShowAbsenteeBids());
		auction.setAbsenteeBidFixedIncrements(fma.isAbsenteeBidFixedIncrements());
		auction.setDoNotDisplayLotNumber(fma.isDoNotDisplayLotNumber());
		auction.setDoNotSendOutbidEmail(fma.isDoNotSendOutbidEmail());
		auction.setBidCancelledEmailTemplate(fma.getEmailTextAbsenteeBidCancelled());
		auction.setRegistrationManuallyClosed(fma.isRegistrationManuallyClosed());
		auction.setSilentEndTimeExtension(fma.getSilentEndTimeExtension());
		auction.setGeocoding(fma.isGeocoding());
		auction.setShowMap(fma.isShowMap());
		// Coordinates are copied only when the geocoding flag just set from fma is false. For
		// example, with isGeocoding() true, lat and lng are left at whatever the new Auction
		// object holds. This test must stay after setGeocoding or it would read the default value
		// instead of fma's.
		if(!auction.isGeocoding())
		{
			auction.setLat(fma.getLat());
			auction.setLng(fma.getLng());
		}
		auction.setAutoCutOffOverCreditBidders(fma.isAutoCutOffOverCreditBidders());
		auction.setBidderApprovedEmailTemplate(fma.getEmailTextApproveBidder());
		auction.setWinningBidderEmailTemplate(fma.getEmailTextWinningBidder());
		auction.setBidderDeclinedEmailTemplate(fma.getEmailTextDeclinedBidder());
		auction.setDontRequireRegistration(fma.isDontRequireRegistration());
		auction.setRequireValidPaymentProfile(fma.isRequireValidPaymentProfile());
		auction.setInvoicePaidEmailTemplate(fma.getEmailTextInvoicePaid());
		auction.setNAAUpload(fma.isNAAUpload());
		auction.setNAAMemberId(fma.getNAAMemberId());
		auction.setNAACategories(fma.getNAACategories());
		auction.setNewMemberEmailTemplate(fma.getNewMemberEmailTemplate());
		auction.setLotApprovalEmailTemplate(fma.getLotApprovalEmailTemplate());
		auction.setAuctionVisibleOnlyToRegistered(fma.isAuctionVisibleOnlyToRegistered());
		auction.setInventoryVisibleOnlyToApproved(fma.isInventoryVisibleOnlyToApproved());
		auction.setAllowSellersToBid(fma.isAllowSellersToBid());
		auction.setAllBidsAtMax(fma.isAllBidsAtMax());
		auction.setSalesPending(fma.isSalesPending());
		auction.setDynamicSilentStart(fma.isDynamicSilentStart());
		auction.setNumberOfSilentLotsLive(fma.getNumberOfSilentLotsLive());
		auction.setRaceHorseAuction(fma.isRaceHorseAuction());
		auction.setContinuedFromAuctionId(fma.getContinuedFromAuctionId());
		auction.setContinuedFromStatus(fma.getContinuedFromStatus());
		auction.setContinuedFromStartDate(fma.getContinuedFromStartDate());
		auction.setContinuedFromEndDate(fma.getContinuedFromEndDate());
		auction.setContinuedToAuctionId(fma.getContinuedToAuctionId());
		auction.setContinuedToStatus(fma.getContinuedToStatus());
		auction.setContinuedToStartDate(fma.getContinuedToStartDate());
		auction.setContinuedToEndDate(fma.getContinuedToEndDate());
		auction.setClient(fma.getClient());
		auction.setNotes(fma.getNotes());
		auction.setHighlight(fma.isHighlight());
		auction.setReSaleAuction(fma.isReSaleAuction());
		auction.setDisableBidEmailOnLive(fma.isDisableBidEmailOnLive());
		auction.setTrackingNotifyEmailTemplate(fma.getTrackingNotifyEmailTemplate());
		auction.setSilentDelay(fma.getSilentDelay());
		auction.setOfferSubmittedEmailTemplate(fma.getEmailTextOfferSubmitted());
		auction.setOfferAcceptedEmailTemplate(fma.getEmailTextOfferAccepted());
		auction.setOfferDeclinedEmailTemplate(fma.getEmailTextOfferDeclined());

		
		
		return auction;
	}
	
	/**
	 * Copies one sales record and links it to auctionId. The source's getId becomes the serial
	 * number, and its getAuctionType becomes the lot type.
	 */
	public static final SalesData toModel(int auctionId, FMSalesData fms)
	{
		SalesData salesData = new SalesData();
        salesData.setAuctionId(auctionId);
        // The model's serial number is the source record's own id. The auction id comes separately
        // from the argument.
        salesData.setSerialNumber(fms.getId());
        salesData.setLotId(fms.getLotId());
        salesData.setLotType(fms.getAuctionType());
        salesData.setQuantity(fms.getQuantity());
        salesData.setPrice(fms.getPrice());
        // The bidder's user id and bidder number are stored as two separate fields, each copied
        // directly from the source.
        salesData.setBidderUserId(fms.getBidder());
        salesData.setBidderNumber(fms.getBidderNumber());
        salesData.setStatus(fms.getStatus());
        salesData.setFMID(fms.getFMID());
		return salesData;
	}
	
	/**
	 * Copies one currency entry, its code and exchange rate, and attaches it to auctionId. As with
	 * the other child conversions, a null currency throws NullPointerException before a result
	 * exists.
	 */
	public static final AuctionCurrency toModel(int auctionId, FMAuctionCurrency currency)
	{
		AuctionCurrency auctionCurrency = new AuctionCurrency();
		auctionCurrency.setCurrencyCode(currency.getCurrencyCode());
		auctionCurrency.setExchangeRate(currency.getExchangeRate());
		auctionCurrency.setAuctionId(auctionId);
		return auctionCurrency;
	}
	
	
}
