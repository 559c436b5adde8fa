/*
 * Maps rows of the live_items table to and from Lot objects through static JDBC helpers. Each
 * helper prepares its statements on a caller-supplied connection and closes them in a finally
 * block. Four readers turn one result-set row into a Lot at different widths: the full row, the
 * silent-bidding subset, the narrower live-silent subset, and the closed-sale subset joined to
 * live_bidders. Each select is paired with the reader whose columns it returns. The writers are a
 * full insert and a full update of the editable columns, plus narrow updates for bidding, sale
 * status, geocoding, notification flags, times and the image. The class keeps no state of its own,
 * so transactions, commits and closing the connection stay with the caller.
 */
package model.dao;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import garlavan.shared.model.Lot;

/**
 * Every member is static, so callers use LotDAO.method(...) directly. The closeStatement and
 * closeResultSet helpers used throughout come from the ObjectDAO superclass chain.
 */
public abstract class LotDAO extends ObjectDAO implements Serializable {

	/**
	 * Matches on live_auction_id alone, with no ring_auction_id filter. Every row stored under
	 * that auction id is removed, whatever ring it belongs to.
	 */
	private static final String DELETE_ALL_LOTS_SQL = 
		"delete from live_items where live_auction_id = ?";

	/**
	 * serial_number is compared as a double, so the bound value must equal the stored one exactly.
	 * When several rows share a serial number, the caller only ever sees the first row returned.
	 */
	private static final String SELECT_LOT_BY_AUCTION_ID_AND_SERIAL_NUMBER_SQL = 
		"select * from live_items where live_auction_id = ? " +
		" and serial_number = ?";

	/**
	 * item_number is the row key. Update, both id-based deletes and every narrow update in this
	 * class select the row by it.
	 */
	private static final String SELECT_LOT_BY_ID_NUMBER_SQL = 
		"select * from live_items where item_number = ? ";

	/**
	 * Not limited to one auction, unlike selectIdByExternalId, which also filters on
	 * live_auction_id.
	 */
	private static final String SELECT_LOT_BY_EXTERNAL_ID_SQL = 
		"select * from live_items where external_id = ? ";

	// CREATE
	private static final String INSERT_SQL =
		"insert into live_items " +
		"(item_number, serial_number, item_id, category_id, title, description, " +
		"image, quantity, bold_flag, arrow_flag," +
		"feature_flag, live_auction_id, live_auction_type, auction_bid_inc," +
		"item_id_order, list_value_low, list_value_high, starting_bid, down_bidding, bidding_in_percentage, " +
		"combined_id, title_html, description_html, accept_offers, fixed_price_sale, seller_id, " +
		"document_notify_email, ring_auction_id, control_number, cattle_country, " +
		"cattle_oversize_load, cattle_heifer_price_back, cattle_supplement_lot," +
		"absentee_bid_approval_required, buy_it_now_approval_required, disable_absentee_bidding, disable_buy_it_now, fixed_price, status, status_text,"+
		"start_date_time, end_date_time, silent_end_time_extension, surcharge," +
		"location, tax_exempt, tax_rate, minimum_quantity, `value`, MSRP, shipping_details, shipping_details_html, " +
		"reserve, geocoding, show_map, lat, lng, sales_rep_name, sales_rep_email, sales_rep_phone, geocoding_location, geocoding_pending, " +
		"seller_name, last_updated, external_id, notify_tracking_members,cost_per_mile_haul, cost_per_mile_drive, " +
		"cost_shipping, cost_packing, cost_misc, sort_order,master_category_id, received_status, " +
		"new_unused, hide_images,notes, auctioneer_notes, hide_sold_price, currency_code," +
		"phytosanitary_certificate_required, extended_warranty_available,seller_code, sealed_bid)" +
		" values" +
		"(?,?,?,?,?,?,?,?,?,?," +
		"?,?,?,?,?,?,?,?,?,?," +
		"?,?,?,?,?,?,?,?,?,?," +
		"?,?,?,?,?,?,?,?,?,?," +
		"?,?,?,?,?,?,?,?,?,?," +
		"?,?,?,?,?,?,?,?,?,?," +
		"?,?,?,?,?,?,?,?,?,?," +
		"?,?,?,?,?,?,?,?,?,?," +
		"?,?,?,?)" ;

	// UPDATE
	private static final String UPDATE_SQL = 
		"update live_items set serial_number = ?,item_id = ?,category_id = ?,title = ?," +
		"description = ?,image = ?,quantity = ?,bold_flag = ?,arrow_flag = ?," +
		"feature_flag = ?,live_auction_id = ?,live_auction_type = ?,auction_bid_inc = ?," +
		"item_id_order = ?,list_value_low = ?,list_value_high = ?,starting_bid = ?,down_bidding = ?," +
		"bidding_in_percentage = ?,combined_id = ?,title_html = ?,description_html = ?, accept_offers = ?, " +
		"fixed_price_sale = ?, seller_id = ?, document_notify_email = ?, ring_auction_id = ?, " +
		"control_number = ?, cattle_country = ?, cattle_oversize_load = ?, cattle_heifer_price_back = ?, " +
		"cattle_supplement_lot = ?, absentee_bid_approval_required = ?, " +
		"buy_it_now_approval_required = ?, disable_absentee_bidding = ?, disable_buy_it_now = ?, fixed_price = ?, status = ?, status_text = ?, " +
		"start_date_time = ?, end_date_time = ?, silent_end_time_extension = ?, surcharge = ?," +
		" location = ?, tax_exempt = ?, tax_rate = ?, minimum_quantity = ?, `value` = ?," +
		" MSRP = ?, shipping_details = ?, shipping_details_html = ?, reserve = ?, " +
		"geocoding = ?, show_map = ?, lat = IF(? = 1, lat, ?), lng = IF(? = 1, lng, ?), sales_rep_name = ?, " +
		"sales_rep_email = ?, sales_rep_phone = ?, geocoding_location = ?, geocoding_pending = ?, " +
		"seller_name = ?, actual_start_date_time = ?, actual_end_date_time = ?, last_updated = ?, " +
		"external_id = ?, notify_tracking_members = ?, " +
		"cost_per_mile_haul = ?, cost_per_mile_drive = ?, " +
		"cost_shipping = ?, cost_packing = ?, cost_misc = ?, sort_order = ?, " +
		"master_category_id = ?, received_status = ?, new_unused = ?, hide_images = ?," +
		"notes = ?, auctioneer_notes = ?, hide_sold_price = ?, currency_code = ?," +
		"phytosanitary_certificate_required = ?, extended_warranty_available = ?, " +
		"seller_code = ?, sealed_bid = ? " +
		"where item_number = ?";

	/**
	 * Deletes at most the one row keyed by item_number.
	 */
	private static final String DELETE_BY_ID_SQL = 
		"delete from live_items where item_number = ?";

	/**
	 * The placeholders are item_id first and live_auction_id second. delete(Connection, int,
	 * String) binds them in that order, even though its parameters list the auction first.
	 */
	private static final String DELETE_BY_LOT_ID_SQL = 
		"delete from live_items where item_id = ? and live_auction_id = ?";

	/**
	 * Text form of the bold, arrow and feature flags. Writers store String.valueOf(boolean), which
	 * is "true" or "false". Readers compare with equalsIgnoreCase, so "true" matches this
	 * constant, and any other text or null reads as false.
	 */
	public static final String FLAG_TRUE = "True";

	public static final String FLAG_FALSE = "False";

	/**
	 * Holds the same 16 columns, in the same order, as SELECT_LIVE_SILENT_DATA_BY_ID_NUMBER_SQL.
	 * readLiveSilentDataFromResultSet reads exactly these columns, so removing one from the list
	 * also means removing its read there.
	 */
	private static final String LIVE_SILENT_FIELDS = 
		"item_number,starting_bid, end_date_time," +
		"high_bidder,current_bid,reserve,fixed_price,next_bid,number_of_bids,max_bid," +
		"status,end_date_time_extended,last_bid_placed_ts,last_bid_id, currency_code, last_updated";
	
	/**
	 * Holds the same 36 columns as SELECT_SILENT_DATA_BY_ID_NUMBER_SQL, and
	 * readSilentDataFromResultSet reads each of them. A column added only to the reader would make
	 * it fail, because a JDBC getter throws SQLException for a label the result set lacks.
	 */
	private static final String SILENT_FIELDS = 
		"item_number,serial_number,item_id,title,master_category_id,category_id,image,quantity," +
		"live_auction_id,live_auction_type,status,absentee_bid_approval_required,starting_bid," + 
		"item_id_order,sort_order,ring_auction_id,control_number," + 
		"start_date_time,end_date_time,actual_start_date_time,actual_end_date_time," + 
		"reserve,fixed_price,high_bidder,current_bid,next_bid,number_of_bids,max_bid,silent_end_time_extension," + 
		"end_date_time_extended,last_bid_placed_ts,last_bid_id,surcharge,seller_id, currency_code, last_updated"; 

	/**
	 * Fetches only the bid-state columns of one lot, for selectLiveSilentDataByLotId.
	 */
	private static final String SELECT_LIVE_SILENT_DATA_BY_ID_NUMBER_SQL = // check that LIVE_SILENT_FIELDS is also updated with this select 
		"select item_number,starting_bid, end_date_time," +
		"high_bidder,current_bid,reserve,fixed_price,next_bid,number_of_bids,max_bid," +
		"status,end_date_time_extended,last_bid_placed_ts,last_bid_id, currency_code, last_updated from live_items " +
		"where item_number = ?";

	/**
	 * Fetches the silent-bidding subset of one lot, without descriptions, HTML, shipping or cost
	 * columns.
	 */
	private static final String SELECT_SILENT_DATA_BY_ID_NUMBER_SQL = // check that SILENT_FIELDS is also updated with this select 
		"select item_number,serial_number,item_id,title,master_category_id,category_id,image,quantity," +
		"live_auction_id,live_auction_type,status,absentee_bid_approval_required,starting_bid," + 
		"item_id_order,sort_order,ring_auction_id,control_number," + 
		"start_date_time,end_date_time,actual_start_date_time,actual_end_date_time," + 
		"reserve,fixed_price,high_bidder,current_bid,next_bid,number_of_bids,max_bid,silent_end_time_extension," + 
		"end_date_time_extended,last_bid_placed_ts,last_bid_id,surcharge,seller_id, currency_code, last_updated from live_items " +
		"where item_number = ?";

	/**
	 * The LEFT OUTER JOIN keeps the lot row even when no live_bidders row matches;
	 * high_bidder_number is then null. A match needs both the same user id and the same auction,
	 * so a bidder registered only under another auction is not joined.
	 */
	private static final String SELECT_CLOSED_SILENT_DATA_BY_ID_NUMBER_SQL = 
		"SELECT item_number, item_id, high_bidder, B.bidder_number AS high_bidder_number, current_bid, quantity, live_auction_type, reserve, surcharge, currency_code " +
		"FROM live_items I LEFT OUTER JOIN live_bidders B ON (I.high_bidder = B.bidder_user_id AND I.live_auction_id = B.bidder_auction_id) " +
		"WHERE item_number = ?";

	/**
	 * Builds a full Lot from the row the cursor is currently on. It never calls next(), so callers
	 * must position the cursor first. Every column read outside the two try blocks must exist in
	 * the result set, and "select * from live_items" supplies them. A missing column throws
	 * SQLException and aborts the whole mapping.
	 */
	public static final Lot readFromResultSet(ResultSet rss) throws SQLException {
		Lot newLot = new Lot();
		ResultSetWrapper rs = new ResultSetWrapper(rss);
		newLot.setId(rs.getInt("item_number"));
		newLot.setSerialNumber(rs.getDouble("serial_number"));
		newLot.setLotId(rs.getString("item_id"));
		newLot.setMasterCategoryId(rs.getInt("master_category_id"));
		newLot.setCategoryId(rs.getInt("category_id"));
		newLot.setTitle(rs.getString("title"));
		newLot.setTitleHtml(rs.getString("title_html"));
		newLot.setDescription(rs.getString("description"));
		newLot.setDescriptionHtml(rs.getString("description_html"));
		newLot.setImageName(rs.getString("image"));
		newLot.setQuantity(rs.getInt("quantity"));
		// Example: a stored "true" or "True" sets the flag, while "false", "yes" or null clears
		// it.
		newLot.setIsBold(FLAG_TRUE.equalsIgnoreCase(rs.getString("bold_flag")));
		newLot.setIsArrow(FLAG_TRUE.equalsIgnoreCase(rs.getString("arrow_flag")));
		newLot.setIsFeature(FLAG_TRUE.equalsIgnoreCase(rs.getString("feature_flag")));
		newLot.setAuctionId(rs.getInt("live_auction_id"));
		newLot.setType(rs.getString("live_auction_type"));
		newLot.setBidIncrement(rs.getDouble("auction_bid_inc"));
		newLot.setListValueLow(rs.getDouble("list_value_low"));
		newLot.setListValueHigh(rs.getDouble("list_value_high"));
		newLot.setStartingBid(rs.getDouble("starting_bid"));
		// Both ordering columns are read as BigDecimal, the same type insert and update use when
		// binding them.
		newLot.setLotIdOrder(rs.getBigDecimal("item_id_order"));
		newLot.setSortOrder(rs.getBigDecimal("sort_order"));
		// Integer flags count as true only when the value is exactly 1. Example: 0, 2 or -1 all
		// read as false.
		newLot.setDownBidding(rs.getInt("down_bidding") == 1);
		newLot.setBiddingInPercentage(rs.getInt("bidding_in_percentage") == 1);
		newLot.setCombinedId(rs.getInt("combined_id"));
		newLot.setAcceptPreAuctionOffers(rs.getInt("accept_offers") == 1);
		newLot.setFixedPriceSale(rs.getInt("fixed_price_sale") == 1);
		newLot.setSellerId(rs.getString("seller_id"));
		newLot.setSellerCustomerCode(rs.getString("seller_code"));
		newLot.setDocumentDownloadNotifyEmail(rs.getString("document_notify_email"));
		newLot.setRingAuctionId(rs.getInt("ring_auction_id"));
		newLot.setControlNumber(rs.getString("control_number"));
		newLot.setCattleCountry(rs.getString("cattle_country"));
		newLot.setCattleOversizeLoad(rs.getInt("cattle_oversize_load") == 1);
		newLot.setCattleHeiferPriceBack(rs.getDouble("cattle_heifer_price_back"));
		newLot.setCattleSupplementLot(rs.getInt("cattle_supplement_lot") == 1);
		// The two approval flags are compared as ints equal to 1, but the two disable flags below
		// are read with getBoolean. The writers bind all four of them with setBoolean.
		newLot.setAbsenteeBidApprovalRequired(rss.getInt("absentee_bid_approval_required") == 1);
		newLot.setBuyItNowApprovalRequired(rss.getInt("buy_it_now_approval_required") == 1);
		newLot.setDisableAbsenteeBidding(rss.getBoolean("disable_absentee_bidding"));
		newLot.setDisableBuyItNow(rss.getBoolean("disable_buy_it_now"));
		newLot.setFixedPrice(rs.getDouble("fixed_price"));
		newLot.setStatus(rss.getString("status"));
		newLot.setStatusText(rss.getString("status_text"));
	    // A null timestamp leaves the Lot's time unset instead of turning it into epoch 0. The
	    // same pattern is repeated for the end time and for the actual start and end times.
	    Timestamp ts = rss.getTimestamp("start_date_time");
	    if (ts != null) {
	    	newLot.setStartTime(new Date(ts.getTime()));
	    }
	    ts = rss.getTimestamp("end_date_time");
	    if (ts != null) {
	      newLot.setEndTime(new Date(ts.getTime()));
	    }
	    ts = rss.getTimestamp("actual_start_date_time");
	    if (ts != null) {
	    	newLot.setActualStartTime(new Date(ts.getTime()));
	    }
	    ts = rss.getTimestamp("actual_end_date_time");
	    if (ts != null) {
	      newLot.setActualEndTime(new Date(ts.getTime()));
	    }
	    newLot.setHighBidder(rss.getString("high_bidder"));
	    newLot.setCurrentBid(rss.getDouble("current_bid"));
	    newLot.setNextBid(rss.getDouble("next_bid"));
	    newLot.setNumberOfBids(rss.getInt("number_of_bids"));
	    newLot.setMaxBid(rss.getDouble("max_bid"));
	    newLot.setSilentEndTimeExtension(rss.getInt("silent_end_time_extension"));
	    newLot.setEndTimeExtended(rss.getInt("end_date_time_extended"));
		// last_bid_placed_ts holds epoch milliseconds as a number. updateSilentBidding writes 0
		// when no bid time is known, so only positive values become a Date. Example: 1500 becomes
		// 1.5 seconds after the epoch, while 0 leaves lastBidPlaced unset.
		long lts = rss.getLong("last_bid_placed_ts");
		if (lts > 0) {
			newLot.setLastBidPlaced(new Date(lts));
		}
		newLot.setLastBidId(rss.getInt("last_bid_id"));
    
		newLot.setSurcharge(rss.getDouble("surcharge"));
    
		newLot.setLocation(rss.getString("location"));
		newLot.setTaxExempt(rss.getBoolean("tax_exempt"));
		newLot.setTaxRate(rss.getDouble("tax_rate"));
		newLot.setMinimumQuantity(rss.getInt("minimum_quantity"));
		newLot.setValue(rss.getDouble("value"));
		newLot.setMSRP(rss.getDouble("MSRP"));
		newLot.setShippingDetails(rss.getString("shipping_details"));
		newLot.setShippingDetailsHtml(rss.getString("shipping_details_html"));
		
		newLot.setReserve(rss.getDouble("reserve"));
		newLot.setGeocoding(rss.getBoolean("geocoding"));
		newLot.setShowMap(rss.getBoolean("show_map"));
		newLot.setLat(rss.getDouble("lat"));
		newLot.setLng(rss.getDouble("lng"));
		// geocoded_location is written only by updateGeocoding; insert and update never bind it.
		newLot.setGeocodedLocation(rss.getString("geocoded_location"));
		newLot.setGeocodingLocation(rss.getString("geocoding_location"));
		newLot.setGeocodingPending(rss.getBoolean("geocoding_pending"));
		newLot.setSalesRepName(rss.getString("sales_rep_name"));
		newLot.setSalesRepEmail(rss.getString("sales_rep_email"));
		newLot.setSalesRepPhone(rss.getString("sales_rep_phone"));

		newLot.setSellerName(rss.getString("seller_name"));
		// Set to true only by winningBidderNotified.
		newLot.setWinningBidderNotified(rss.getBoolean("winning_bidder_notified"));
		// These three columns are not part of live_items; they appear only when a caller's query
		// joins auction data. Any exception is swallowed, so a plain live_items row still maps. If
		// the first read fails, the other two in the block are skipped as well.
		try {
			newLot.setAuctionShortDescription(rss.getString("short_desc"));
			newLot.setAuctionStatus(rss.getString("auction_status"));
			newLot.setSilentOnlineProxyBidding(rss.getBoolean("silent_online_proxy_bidding"));
		} catch (Exception e) { }
		// last_updated is stored as epoch milliseconds; insert and update stamp it with the
		// current time. A value of 0 or less leaves the Lot's lastUpdated unset.
		long lastUpdated = rss.getLong("last_updated");
    	if (lastUpdated > 0) {
			newLot.setLastUpdated(new Date(lastUpdated));
    	}
		// Kept in its own try block, so a failure in the block above cannot skip it. A missing
		// column likewise leaves the field unset.
		try {
			newLot.setHighBidderNumber(rss.getString("high_bidder_number"));
		} catch (Exception e) { }
	    newLot.setExternalId(rss.getString("external_id"));
	    newLot.setNotifyTrackingMembers(rss.getBoolean("notify_tracking_members"));
		newLot.setCostPerMileHaul(rss.getDouble("cost_per_mile_haul"));
		newLot.setCostPerMileDrive(rss.getDouble("cost_per_mile_drive"));
		newLot.setCostShipping(rss.getDouble("cost_shipping"));
		newLot.setCostPacking(rss.getDouble("cost_packing"));
		newLot.setCostMisc(rss.getDouble("cost_misc"));
		newLot.setReceivedStatus(rs.getString("received_status"));
		newLot.setNewUnused(rss.getBoolean("new_unused"));
		newLot.setHideImages(rss.getBoolean("hide_images"));
		newLot.setNotes(rs.getString("notes"));
		newLot.setAuctioneerNotes(rs.getString("auctioneer_notes"));
		newLot.setHideSoldPrice(rss.getBoolean("hide_sold_price"));
		newLot.setCurrencyCode(rss.getString("currency_code"));
		newLot.setPhytosanitaryCertificateRequired(rss.getBoolean("phytosanitary_certificate_required"));
		newLot.setExtendedWarrantyAvailable(rss.getBoolean("extended_warranty_available"));
		newLot.setSealedBid(rss.getBoolean("sealed_bid"));
	    return newLot;
	}

	/**
	 * Maps the 36 columns of SELECT_SILENT_DATA_BY_ID_NUMBER_SQL. Every other field keeps whatever
	 * the new Lot holds by default. Passing such a Lot to update would therefore write those
	 * defaults over the description, HTML, shipping, cost and other unread columns.
	 */
	public static final Lot readSilentDataFromResultSet(ResultSet rss) throws SQLException {
		Lot newLot = new Lot();
		ResultSetWrapper rs = new ResultSetWrapper(rss);
		newLot.setId(rs.getInt("item_number"));
		newLot.setSerialNumber(rs.getDouble("serial_number"));
		newLot.setLotId(rs.getString("item_id"));
		newLot.setMasterCategoryId(rs.getInt("master_category_id"));
		newLot.setCategoryId(rs.getInt("category_id"));
		newLot.setTitle(rs.getString("title"));
		newLot.setImageName(rs.getString("image"));
		newLot.setQuantity(rs.getInt("quantity"));
		newLot.setAuctionId(rs.getInt("live_auction_id"));
		newLot.setType(rs.getString("live_auction_type"));
		newLot.setStartingBid(rs.getDouble("starting_bid"));
		newLot.setLotIdOrder(rs.getBigDecimal("item_id_order"));
		newLot.setSortOrder(rs.getBigDecimal("sort_order"));
		newLot.setRingAuctionId(rs.getInt("ring_auction_id"));
		newLot.setControlNumber(rs.getString("control_number"));
		newLot.setAbsenteeBidApprovalRequired(rss.getInt("absentee_bid_approval_required") == 1);
	    Timestamp ts = rss.getTimestamp("start_date_time");
	    if (ts != null) {
	    	newLot.setStartTime(new Date(ts.getTime()));
	    }
	    ts = rss.getTimestamp("end_date_time");
	    if (ts != null) {
	      newLot.setEndTime(new Date(ts.getTime()));
	    }
	    ts = rss.getTimestamp("actual_start_date_time");
	    if (ts != null) {
	    	newLot.setActualStartTime(new Date(ts.getTime()));
	    }
	    ts = rss.getTimestamp("actual_end_date_time");
	    if (ts != null) {
	      newLot.setActualEndTime(new Date(ts.getTime()));
	    }
	    newLot.setHighBidder(rss.getString("high_bidder"));
	    newLot.setCurrentBid(rss.getDouble("current_bid"));
	    newLot.setNextBid(rss.getDouble("next_bid"));
	    newLot.setNumberOfBids(rss.getInt("number_of_bids"));
	    newLot.setMaxBid(rss.getDouble("max_bid"));
	    newLot.setSilentEndTimeExtension(rss.getInt("silent_end_time_extension"));
	    newLot.setEndTimeExtended(rss.getInt("end_date_time_extended"));
		long lts = rss.getLong("last_bid_placed_ts");
		if (lts > 0) {
			newLot.setLastBidPlaced(new Date(lts));
		}
		newLot.setLastBidId(rss.getInt("last_bid_id"));
    
		newLot.setSurcharge(rss.getDouble("surcharge"));
    
    newLot.setReserve(rss.getDouble("reserve"));
    newLot.setSellerId(rs.getString("seller_id"));
    newLot.setFixedPrice(rss.getDouble("fixed_price"));
    newLot.setStatus(rss.getString("status"));
    
    // Same rule as the full reader: a non-positive epoch-millisecond value leaves lastUpdated
    // unset.
    long lastUpdated = rss.getLong("last_updated");
    if (lastUpdated > 0) {
      newLot.setLastUpdated(new Date(lastUpdated));
    }
    newLot.setCurrencyCode(rss.getString("currency_code"));
    return newLot;
	}

	/**
	 * Maps the 16 bid-state columns of SELECT_LIVE_SILENT_DATA_BY_ID_NUMBER_SQL onto a fresh Lot.
	 * Title, auction id and lot id are not read, so the result identifies the lot only by its
	 * item_number.
	 */
	public static final Lot readLiveSilentDataFromResultSet(ResultSet rss) throws SQLException {
		Lot newLot = new Lot();
		ResultSetWrapper rs = new ResultSetWrapper(rss);
		newLot.setId(rs.getInt("item_number"));
		newLot.setStartingBid(rs.getDouble("starting_bid"));
	    Timestamp ts = rss.getTimestamp("end_date_time");
	    if (ts != null) {
	      newLot.setEndTime(new Date(ts.getTime()));
	    }
	    newLot.setHighBidder(rss.getString("high_bidder"));
	    newLot.setCurrentBid(rss.getDouble("current_bid"));
	    newLot.setNextBid(rss.getDouble("next_bid"));
	    newLot.setNumberOfBids(rss.getInt("number_of_bids"));
	    newLot.setMaxBid(rss.getDouble("max_bid"));
	    newLot.setEndTimeExtended(rss.getInt("end_date_time_extended"));
	    newLot.setStatus(rss.getString("status"));
	    newLot.setReserve(rss.getDouble("reserve"));
	    newLot.setFixedPrice(rss.getDouble("fixed_price"));
		// A last_bid_placed_ts of 0 or less, such as the 0 that updateSilentBidding writes for a
		// missing time, leaves lastBidPlaced unset.
		long lts = rss.getLong("last_bid_placed_ts");
		if (lts > 0) {
			newLot.setLastBidPlaced(new Date(lts));
		}
		newLot.setLastBidId(rss.getInt("last_bid_id"));
    long lastUpdated = rss.getLong("last_updated");
    if (lastUpdated > 0) {
      newLot.setLastUpdated(new Date(lastUpdated));
    }
    newLot.setCurrencyCode(rss.getString("currency_code"));
	    return newLot;
	}

	/**
	 * Maps the 10 columns of SELECT_CLOSED_SILENT_DATA_BY_ID_NUMBER_SQL. high_bidder_number here
	 * is the alias for live_bidders.bidder_number taken from the join, not a live_items column.
	 * When no bidder row matched, it is null.
	 */
	public static final Lot readClosedSilentDataFromResultSet(ResultSet rss) throws SQLException {
		Lot newLot = new Lot();
		ResultSetWrapper rs = new ResultSetWrapper(rss);
		newLot.setId(rs.getInt("item_number"));
		newLot.setLotId(rs.getString("item_id"));
	    newLot.setHighBidder(rss.getString("high_bidder"));
		newLot.setHighBidderNumber(rss.getString("high_bidder_number"));
	    newLot.setCurrentBid(rss.getDouble("current_bid"));
	    newLot.setQuantity(rss.getInt("quantity"));
	    newLot.setType(rss.getString("live_auction_type"));
	    newLot.setReserve(rss.getDouble("reserve"));
	    newLot.setSurcharge(rss.getDouble("surcharge"));
	    newLot.setCurrencyCode(rss.getString("currency_code"));
		return newLot;
	}
	
	/**
	 * Removes every lot whose live_auction_id equals auctionId. The affected-row count is
	 * discarded, so deleting from an empty auction is not reported.
	 */
	public static final void deleteByAuctionId(int auctionId, Connection connection) throws SQLException {
		PreparedStatement ps = null;
		try {
			ps = connection.prepareStatement(DELETE_ALL_LOTS_SQL);
			ps.setInt(1, auctionId);
			ps.executeUpdate();
		}
		finally {
			closeStatement(ps);
		}
	}
	
	/**
	 * Returns a raw List of Lot objects, sorted by item_id_order and then item_id, or an empty
	 * list when nothing matches. dataAuctionId is the auction whose rows are stored. When
	 * auctionId differs from it, the query adds a ring_auction_id = auctionId filter, so only that
	 * ring's lots come back.
	 */
	public static final List selectAllByAuctionId(Connection connection, int auctionId, int dataAuctionId) throws SQLException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		List lots = new ArrayList();
		try {
			// Example: auctionId 12 and dataAuctionId 10 give "live_auction_id = ? and
			// ring_auction_id = ?", bound to 10 and then 12. With both set to 10 only the first
			// placeholder exists, and the second setInt is skipped so the bind count matches.
			ps = connection.prepareStatement("select * from live_items where live_auction_id = ?" + 
				(auctionId == dataAuctionId ? "" : " and ring_auction_id = ?") + " order by item_id_order, item_id");
			ps.setInt(1, dataAuctionId);
			if (auctionId != dataAuctionId) {
				ps.setInt(2, auctionId);
			}
			rs = ps.executeQuery();
			while (rs.next()) {
				// Each row is mapped in full by readFromResultSet, so the select * here must keep
				// every column that reader needs outside its try blocks.
				lots.add(readFromResultSet(rs));
			}
			return lots;
		}
		finally {
			closeStatement(ps);
			closeResultSet(rs);
		}
	}

	/**
	 * Returns the first lot with the given item_id in the auction or ring, or null when none
	 * matches. It applies the same auctionId/dataAuctionId filtering as selectAllByAuctionId.
	 */
	public static final Lot selectByLotId(Connection connection, int auctionId, int dataAuctionId, String lotId) throws SQLException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = connection.prepareStatement("select * from live_items where live_auction_id = ?" + 
				(auctionId == dataAuctionId ? "" : " and ring_auction_id = ?") + " and item_id = ?");
			// ind tracks the next placeholder. lotId lands at position 2 without the ring filter
			// and at position 3 with it, e.g. auctionId 12 and dataAuctionId 10 bind 10, 12 and
			// then the lot id.
			int ind = 1;
			ps.setInt(ind++, dataAuctionId);
			if (auctionId != dataAuctionId) {
				ps.setInt(ind++, auctionId);
			}
			ps.setString(ind, lotId);
			rs = ps.executeQuery();
			if (rs.next()) {
				return readFromResultSet(rs);
			}
			else {
				return null;
			}
		}
		finally {
			closeStatement(ps);
			closeResultSet(rs);
		}
	}

	/**
	 * Same shape as selectByLotId, but keyed on control_number. Only the first matching row is
	 * returned, or null when none matches.
	 */
	public static final Lot selectByControlNumber(Connection connection, int auctionId, int dataAuctionId, String controlNumber) throws SQLException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = connection.prepareStatement("select * from live_items where live_auction_id = ?" + 
				(auctionId == dataAuctionId ? "" : " and ring_auction_id = ?") + " and control_number = ?");
			int ind = 1;
			ps.setInt(ind++, dataAuctionId);
			if (auctionId != dataAuctionId) {
				ps.setInt(ind++, auctionId);
			}
			ps.setString(ind, controlNumber);
			rs = ps.executeQuery();
			if (rs.next()) {
				return readFromResultSet(rs);
			}
			else {
				return null;
			}
		}
		finally {
			closeStatement(ps);
			closeResultSet(rs);
		}
	}

	/**
	 * Returns the first lot whose serial number equals serialNumber exactly within
	 * live_auction_id, or null. No ring filter is applied.
	 */
	public static final Lot selectByAuctioIdAndSerialNumber(Connection connection, int auctionId, double serialNumber) throws SQLException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = connection.prepareStatement(SELECT_LOT_BY_AUCTION_ID_AND_SERIAL_NUMBER_SQL);
			ps.setInt(1, auctionId);
			ps.setDouble(2, serialNumber);
			rs = ps.executeQuery();
			if (rs.next()) {
				return readFromResultSet(rs);
			}
			else {
				return null;
			}
		}
		finally {
			closeStatement(ps);
			closeResultSet(rs);
		}
	}
	
	/**
	 * Despite sharing its name with the String overload, this one keys on the integer item_number,
	 * not on item_id.
	 */
	public static final Lot selectByLotId(Connection connection, int lotId) throws SQLException {
	    PreparedStatement ps = null;
	    ResultSet rs = null;
	    try {
	      ps = connection.prepareStatement(SELECT_LOT_BY_ID_NUMBER_SQL);
	      ps.setInt(1, lotId);
	      rs = ps.executeQuery();
	      if (rs.next()) {
	        return readFromResultSet(rs);
	      }
	      else {
	        return null;
	      }
	    }
	    finally {
	      closeStatement(ps);
	      closeResultSet(rs);
	    }
	  }

	/**
	 * Searches every auction for the external id and returns the first match or null. If two
	 * auctions share an external id, which row comes first is not fixed by the query.
	 */
	public static final Lot selectByExternalId(Connection connection, String externalId) throws SQLException {
	    PreparedStatement ps = null;
	    ResultSet rs = null;
	    try {
	      ps = connection.prepareStatement(SELECT_LOT_BY_EXTERNAL_ID_SQL);
	      ps.setString(1, externalId);
	      rs = ps.executeQuery();
	      if (rs.next()) {
	        return readFromResultSet(rs);
	      }
	      else {
	        return null;
	      }
	    }
	    finally {
	      closeStatement(ps);
	      closeResultSet(rs);
	    }
	  }

	/**
	 * Returns the closed-sale view of one lot, including the joined bidder number, or null when
	 * the item_number does not exist.
	 */
	public static final Lot selectClosedSilentDataByLotId(Connection connection, int lotId) throws SQLException {
	    PreparedStatement ps = null;
	    ResultSet rs = null;
	    try {
	      ps = connection.prepareStatement(SELECT_CLOSED_SILENT_DATA_BY_ID_NUMBER_SQL);
	      ps.setInt(1, lotId);
	      rs = ps.executeQuery();
	      if (rs.next()) {
	        return readClosedSilentDataFromResultSet(rs);
	      }
	      else {
	        return null;
	      }
	    }
	    finally {
	      closeStatement(ps);
	      closeResultSet(rs);
	    }
	  }

	/**
	 * Returns only the bid-state fields of one lot, or null when the item_number does not exist.
	 */
	public static final Lot selectLiveSilentDataByLotId(Connection connection, int lotId) throws SQLException {
	    PreparedStatement ps = null;
	    ResultSet rs = null;
	    try {
	      ps = connection.prepareStatement(SELECT_LIVE_SILENT_DATA_BY_ID_NUMBER_SQL);
	      ps.setInt(1, lotId);
	      rs = ps.executeQuery();
	      if (rs.next()) {
	        return readLiveSilentDataFromResultSet(rs);
	      }
	      else {
	        return null;
	      }
	    }
	    finally {
	      closeStatement(ps);
	      closeResultSet(rs);
	    }
	  }

	  /**
	   * Returns the silent-bidding subset of one lot, or null when missing. It writes trace lines
	   * to standard output on entry and on both outcomes.
	   */
	  public static final Lot selectSilentDataByLotId(Connection connection, int lotId) throws SQLException {
	      PreparedStatement ps = null;
	      ResultSet rs = null;
	      try {
	    	System.out.println("selectSilentDataByLotId(" + lotId + ")");
	        ps = connection.prepareStatement(SELECT_SILENT_DATA_BY_ID_NUMBER_SQL);
	        ps.setInt(1, lotId);
	        rs = ps.executeQuery();
	        if (rs.next()) {
	        	Lot lot = readSilentDataFromResultSet(rs);
	    	    System.out.println("selectSilentDataByLotId(" + lotId + "): found " + lot);
	    	    return lot;
	        }
	        else {
	    	    System.out.println("selectSilentDataByLotId(" + lotId + "): null");
	          return null;
	        }
	      }
	      finally {
	        closeStatement(ps);
	        closeResultSet(rs);
	      }
	    }

	/**
	 * Writes a new row with the bean's own id as item_number, so the caller supplies the key. It
	 * binds all 84 columns of INSERT_SQL in column order through the running index ind. A column
	 * added to the SQL needs its setter at the matching position here, or every later value shifts
	 * by one. The actual start and end times and the bid-state columns are not part of this
	 * insert.
	 */
	public static final void insert(Connection connection, Lot bean) throws SQLException {
		PreparedStatement ps = null;
		try {
			ps = connection.prepareStatement(INSERT_SQL);
			// JDBC placeholders are 1-based, so ind starts at 1 and every setter advances it by
			// one.
			int offset = 0;
			int ind = offset + 1;
			ps.setInt(ind++, bean.getId());
			ps.setDouble(ind++, bean.getSerialNumber());
			ps.setString(ind++, bean.getLotId());
			ps.setInt(ind++, bean.getCategoryId());
			ps.setString(ind++, bean.getTitle());
			ps.setString(ind++, bean.getDescription());
			ps.setString(ind++, bean.getImageName());
			ps.setInt(ind++, bean.getQuantity());
			// Flags go in as the text "true" or "false", which readFromResultSet matches
			// case-insensitively against FLAG_TRUE.
			ps.setString(ind++, String.valueOf(bean.isBold()));
			ps.setString(ind++, String.valueOf(bean.isArrow()));
			ps.setString(ind++, String.valueOf(bean.isFeature()));
			ps.setInt(ind++, bean.getAuctionId());
			ps.setString(ind++, bean.getType());
			ps.setDouble(ind++, bean.getBidIncrement());
			// item_id_order is recomputed from the lot id through Lot.toItemIdOrder instead of
			// being copied from the bean's lotIdOrder. The column therefore follows item_id on
			// every write, and it is the first sort key in selectAllByAuctionId.
			ps.setBigDecimal(ind++, Lot.toItemIdOrder(bean.getLotId()));
			ps.setDouble(ind++, bean.getListValueLow());
			ps.setDouble(ind++, bean.getListValueHigh());
			ps.setDouble(ind++, bean.getStartingBid());
			ps.setInt(ind++, bean.isDownBidding() ? 1 : 0);
			ps.setInt(ind++, bean.isBiddingInPercentage() ? 1 : 0);
			// A lot that is not combined stores SQL NULL in combined_id instead of whatever id the
			// bean carries.
			if (bean.isCombined()) {
				ps.setInt(ind++, bean.getCombinedId());
			}
			else {
				ps.setNull(ind++, Types.INTEGER);
			}
			ps.setString(ind++, bean.getTitleHtml());
			ps.setString(ind++, bean.getDescriptionHtml());
	        ps.setInt(ind++, bean.isAcceptPreAuctionOffers() ? 1 : 0);
	        ps.setInt(ind++, bean.isFixedPriceSale() ? 1 : 0);
	        ps.setString(ind++, bean.getSellerId());
	        ps.setString(ind++, bean.getDocumentDownloadNotifyEmail());
			ps.setInt(ind++, bean.getRingAuctionId());
		    ps.setString(ind++, bean.getControlNumber());
			ps.setString(ind++, bean.getCattleCountry());
			ps.setInt(ind++, bean.isCattleOversizeLoad() ? 1 : 0);
			ps.setDouble(ind++, bean.getCattleHeiferPriceBack());
			ps.setInt(ind++, bean.isCattleSupplementLot() ? 1 : 0);
			ps.setBoolean(ind++, bean.isAbsenteeBidApprovalRequired());
			ps.setBoolean(ind++, bean.isBuyItNowApprovalRequired());
			ps.setBoolean(ind++, bean.isDisableAbsenteeBidding());
			ps.setBoolean(ind++, bean.isDisableBuyItNow());
			ps.setDouble(ind++, bean.getFixedPrice());
			
			ps.setString(ind++, bean.getStatus());
			ps.setString(ind++, bean.getStatusText());
		    // Missing start or end times are stored as SQL NULL, which the readers turn back into
		    // an unset Date.
		    if (bean.getStartTime() != null) {
		        ps.setTimestamp(ind++, new Timestamp(bean.getStartTime().getTime()));
		      }
		      else {
		        ps.setNull(ind++, Types.TIMESTAMP);
		      }
		      if (bean.getEndTime() != null) {
		        ps.setTimestamp(ind++, new Timestamp(bean.getEndTime().getTime()));
		      }
		      else {
		        ps.setNull(ind++, Types.TIMESTAMP);
		      }
		      ps.setInt(ind++, bean.getSilentEndTimeExtension());
			ps.setDouble(ind++, bean.getSurcharge());
			
			ps.setString(ind++, bean.getLocation());

			ps.setBoolean(ind++, bean.isTaxExempt());
			ps.setDouble(ind++, bean.getTaxRate());
			ps.setInt(ind++, bean.getMinimumQuantity());
			ps.setDouble(ind++, bean.getValue());
			ps.setDouble(ind++, bean.getMSRP());
			ps.setString(ind++, bean.getShippingDetails());
			ps.setString(ind++, bean.getShippingDetailsHtml());
			
			ps.setDouble(ind++, bean.getReserve());
			ps.setBoolean(ind++, bean.isGeocoding());
			ps.setBoolean(ind++, bean.isShowMap());
			ps.setDouble(ind++, bean.getLat());
			ps.setDouble(ind++, bean.getLng());
			ps.setString(ind++, bean.getSalesRepName());
			ps.setString(ind++, bean.getSalesRepEmail());
			ps.setString(ind++, bean.getSalesRepPhone());
			ps.setString(ind++, bean.getGeocodingLocation());
			ps.setBoolean(ind++, bean.isGeocodingPending());
			
			ps.setString(ind++, bean.getSellerName());
			// The bean itself is stamped with the current time before binding, so after the call
			// the caller's Lot carries the same lastUpdated that was stored, as epoch
			// milliseconds.
			bean.setLastUpdated(new Date());
			ps.setLong(ind++, bean.getLastUpdated().getTime());
			
		    ps.setString(ind++, bean.getExternalId());
		    ps.setBoolean(ind++, bean.isNotifyTrackingMembers());
			ps.setDouble(ind++, bean.getCostPerMileHaul());
			ps.setDouble(ind++, bean.getCostPerMileDrive());
			ps.setDouble(ind++, bean.getCostShipping());
			ps.setDouble(ind++, bean.getCostPacking());
			ps.setDouble(ind++, bean.getCostMisc());
			// A null sort order is stored as 0 instead of NULL.
			ps.setBigDecimal(ind++, bean.getSortOrder() != null ? bean.getSortOrder() : new BigDecimal(0));
			ps.setInt(ind++, bean.getMasterCategoryId());
			ps.setString(ind++, bean.getReceivedStatus());
			ps.setBoolean(ind++, bean.isNewUnused());
			ps.setBoolean(ind++, bean.isHideImages());
			ps.setString(ind++, bean.getNotes());
			ps.setString(ind++, bean.getAuctioneerNotes());
			ps.setBoolean(ind++, bean.isHideSoldPrice());
			ps.setString(ind++, bean.getCurrencyCode());
			ps.setBoolean(ind++, bean.isPhytosanitaryCertificateRequired());
			ps.setBoolean(ind++, bean.isExtendedWarrantyAvailable());
			ps.setString(ind++, bean.getSellerCustomerCode());
			ps.setBoolean(ind++, bean.isSealedBid());
			
			
			ps.executeUpdate();
		}
		finally {
			closeStatement(ps);
		}
	}

	/**
	 * Overwrites every editable column of the row keyed by bean.getId(), using 88 placeholders
	 * whose order must match UPDATE_SQL exactly. The bean should be fully loaded, because every
	 * field it holds is written back. The bid-state columns (high bidder, current, next and max
	 * bid, bid count, extension and last bid) are not in the statement, so values written by
	 * updateSilentBidding or updateLiveSale survive. The bean's lastUpdated is stamped as a side
	 * effect.
	 */
	public static final void update(Connection connection, Lot bean) throws SQLException {
		PreparedStatement ps = null;
		System.out.println("--------------- update lot: " + bean.getId() + " - " + bean.getExternalId());
		try {
			ps = connection.prepareStatement(UPDATE_SQL);
			int offset = 0;
			int ind = offset + 1;
			
			ps.setDouble(ind++, bean.getSerialNumber());
			ps.setString(ind++, bean.getLotId());
			ps.setInt(ind++, bean.getCategoryId());
			ps.setString(ind++, bean.getTitle());
			ps.setString(ind++, bean.getDescription());
			ps.setString(ind++, bean.getImageName());
			ps.setInt(ind++, bean.getQuantity());
			ps.setString(ind++, String.valueOf(bean.isBold()));
			ps.setString(ind++, String.valueOf(bean.isArrow()));
			ps.setString(ind++, String.valueOf(bean.isFeature()));
			ps.setInt(ind++, bean.getAuctionId());
			ps.setString(ind++, bean.getType());
			ps.setDouble(ind++, bean.getBidIncrement());
			// As in insert, item_id_order is derived from the current lot id, so renumbering a lot
			// also reorders it.
			ps.setBigDecimal(ind++, Lot.toItemIdOrder(bean.getLotId()));
			ps.setDouble(ind++, bean.getListValueLow());
			ps.setDouble(ind++, bean.getListValueHigh());
			ps.setDouble(ind++, bean.getStartingBid());
			ps.setInt(ind++, bean.isDownBidding() ? 1 : 0);
			ps.setInt(ind++, bean.isBiddingInPercentage() ? 1 : 0);
			if (bean.isCombined()) {
				ps.setInt(ind++, bean.getCombinedId());
			}
			else {
				ps.setNull(ind++, Types.INTEGER);
			}
			ps.setString(ind++, bean.getTitleHtml());
			ps.setString(ind++, bean.getDescriptionHtml());
	        ps.setInt(ind++, bean.isAcceptPreAuctionOffers() ? 1 : 0);
	        ps.setInt(ind++, bean.isFixedPriceSale() ? 1 : 0);
	        ps.setString(ind++, bean.getSellerId());
	        ps.setString(ind++, bean.getDocumentDownloadNotifyEmail());
			ps.setInt(ind++, bean.getRingAuctionId());
		    ps.setString(ind++, bean.getControlNumber());
			ps.setString(ind++, bean.getCattleCountry());
			ps.setInt(ind++, bean.isCattleOversizeLoad() ? 1 : 0);
			ps.setDouble(ind++, bean.getCattleHeiferPriceBack());
			ps.setInt(ind++, bean.isCattleSupplementLot() ? 1 : 0);
			ps.setBoolean(ind++, bean.isAbsenteeBidApprovalRequired());
			ps.setBoolean(ind++, bean.isBuyItNowApprovalRequired());
			ps.setBoolean(ind++, bean.isDisableAbsenteeBidding());
			ps.setBoolean(ind++, bean.isDisableBuyItNow());
			ps.setDouble(ind++, bean.getFixedPrice());
			
			ps.setString(ind++, bean.getStatus());
			ps.setString(ind++, bean.getStatusText());
		    if (bean.getStartTime() != null) {
		        ps.setTimestamp(ind++, new Timestamp(bean.getStartTime().getTime()));
		      }
		      else {
		        ps.setNull(ind++, Types.TIMESTAMP);
		      }
		      if (bean.getEndTime() != null) {
		        ps.setTimestamp(ind++, new Timestamp(bean.getEndTime().getTime()));
		      }
		      else {
		        ps.setNull(ind++, Types.TIMESTAMP);
		      }
		      ps.setInt(ind++, bean.getSilentEndTimeExtension());
		      
			ps.setDouble(ind++, bean.getSurcharge());
			
			ps.setString(ind++, bean.getLocation());
			ps.setBoolean(ind++, bean.isTaxExempt());
			ps.setDouble(ind++, bean.getTaxRate());
			ps.setInt(ind++, bean.getMinimumQuantity());
			ps.setDouble(ind++, bean.getValue());
			ps.setDouble(ind++, bean.getMSRP());
			ps.setString(ind++, bean.getShippingDetails());
			ps.setString(ind++, bean.getShippingDetailsHtml());
			
			ps.setDouble(ind++, bean.getReserve());
			
			// isGeocoding() is bound three times: once for the geocoding column, and once as the
			// flag of each IF(? = 1, col, ?). Example: geocoding true binds 1, so lat and lng keep
			// their stored values, such as those written by updateGeocoding, and the bean's
			// coordinates are ignored. Geocoding false writes the bean's lat and lng.
			ps.setBoolean(ind++, bean.isGeocoding());
			ps.setBoolean(ind++, bean.isShowMap());
			ps.setBoolean(ind++, bean.isGeocoding());
			ps.setDouble(ind++, bean.getLat());
			ps.setBoolean(ind++, bean.isGeocoding());
			ps.setDouble(ind++, bean.getLng());
			ps.setString(ind++, bean.getSalesRepName());
			ps.setString(ind++, bean.getSalesRepEmail());
			ps.setString(ind++, bean.getSalesRepPhone());
			ps.setString(ind++, bean.getGeocodingLocation());
			ps.setBoolean(ind++, bean.isGeocodingPending());
			
			ps.setString(ind++, bean.getSellerName());
			
		    // Unlike insert, update writes the actual start and end times, storing NULL when they
		    // are unset.
		    if (bean.getActualStartTime() != null) {
		        ps.setTimestamp(ind++, new Timestamp(bean.getActualStartTime().getTime()));
		      }
		      else {
		        ps.setNull(ind++, Types.TIMESTAMP);
		      }
		      if (bean.getActualEndTime() != null) {
		        ps.setTimestamp(ind++, new Timestamp(bean.getActualEndTime().getTime()));
		      }
		      else {
		        ps.setNull(ind++, Types.TIMESTAMP);
		      }
		      // Stamps the bean before binding so the caller sees the stored lastUpdated value.
		      bean.setLastUpdated(new Date());
			ps.setLong(ind++, bean.getLastUpdated().getTime());
			
			ps.setString(ind++, bean.getExternalId());
			ps.setBoolean(ind++, bean.isNotifyTrackingMembers());
			ps.setDouble(ind++, bean.getCostPerMileHaul());
			ps.setDouble(ind++, bean.getCostPerMileDrive());
			ps.setDouble(ind++, bean.getCostShipping());
			ps.setDouble(ind++, bean.getCostPacking());
			ps.setDouble(ind++, bean.getCostMisc());
			ps.setBigDecimal(ind++, bean.getSortOrder() != null ? bean.getSortOrder() : new BigDecimal(0));
			ps.setInt(ind++, bean.getMasterCategoryId());
			ps.setString(ind++, bean.getReceivedStatus());
			ps.setBoolean(ind++, bean.isNewUnused());
			ps.setBoolean(ind++, bean.isHideImages());
			ps.setString(ind++, bean.getNotes());
			ps.setString(ind++, bean.getAuctioneerNotes());
			ps.setBoolean(ind++, bean.isHideSoldPrice());
			ps.setString(ind++, bean.getCurrencyCode());
			ps.setBoolean(ind++, bean.isPhytosanitaryCertificateRequired());
			ps.setBoolean(ind++, bean.isExtendedWarrantyAvailable());
			ps.setString(ind++, bean.getSellerCustomerCode());
			ps.setBoolean(ind++, bean.isSealedBid());
			

			// The 88th placeholder, item_number in the WHERE clause, is bound last. If the id
			// matches no row, nothing changes and no error is raised.
			ps.setInt(ind++, bean.getId());
			ps.executeUpdate();
		}
		finally {
			closeStatement(ps);
		}
	}

	/**
	 * Deletes by item_number. Deleting an id that does not exist is silent.
	 */
	public static final void delete(Connection connection, int lotId) throws SQLException {
		PreparedStatement stmt = null;
		try {
			stmt = connection.prepareStatement(DELETE_BY_ID_SQL);
			stmt.setInt(1, lotId);
			stmt.executeUpdate();
		}
		finally {
			closeStatement(stmt);
		}
	}

	/**
	 * Removes the lot with item_id lotId inside live_auction_id auctionId. The lot id is bound
	 * first because it comes first in DELETE_BY_LOT_ID_SQL.
	 */
	public static final void delete(Connection connection, int auctionId, String lotId) throws SQLException {
	    PreparedStatement stmt = null;
	    try {
	      stmt = connection.prepareStatement(DELETE_BY_LOT_ID_SQL);
	      stmt.setString(1, lotId);
	      stmt.setInt(2, auctionId);
	      stmt.executeUpdate();
	    }
	    finally {
	      closeStatement(stmt);
	    }
	}

	 /**
	  * Returns the raw Set of item_id strings for the auction or ring, using the same
	  * auctionId/dataAuctionId rule as selectAllByAuctionId. Duplicate item_ids collapse into one
	  * entry, and no match yields an empty set.
	  */
	 public static final Set selectLotIds(Connection connection, int auctionId, int dataAuctionId) throws SQLException {
		    PreparedStatement stmt = null;
		    ResultSet rs = null;
		    Set result = new HashSet();
		    
		    try {
		      stmt = connection.prepareStatement("select item_id from live_items where live_auction_id = ?" + 
		    	(auctionId == dataAuctionId ? "" : " and ring_auction_id = ?") + "");
		      stmt.setInt(1, dataAuctionId);
		      if (auctionId != dataAuctionId) {
					stmt.setInt(2, auctionId);
				}
		      rs = stmt.executeQuery();
		      
		      while (rs.next()) {
		      	result.add(rs.getString("item_id"));
		      }
		    } finally {
		      closeResultSet(rs);
		      closeStatement(stmt);
		    }
		    
		    return result;
		  }

	/**
	 * Same filtering as selectLotIds, but collects item_number values boxed as Integer objects.
	 */
	public static final Set selectIds(Connection connection, int auctionId, int dataAuctionId) throws SQLException {
	    PreparedStatement stmt = null;
	    ResultSet rs = null;
	    Set result = new HashSet();
	    
	    try {
	      stmt = connection.prepareStatement("select item_number from live_items where live_auction_id = ?" + 
	    	(auctionId == dataAuctionId ? "" : " and ring_auction_id = ?") + "");
	      stmt.setInt(1, dataAuctionId);
	      if (auctionId != dataAuctionId) {
				stmt.setInt(2, auctionId);
			}
	      rs = stmt.executeQuery();
	      
	      while (rs.next()) {
	      	result.add(new Integer(rs.getInt("item_number")));
	      }
	    }
	    finally {
	      closeResultSet(rs);
	      closeStatement(stmt);
	    }
	    
	    return result;
	  }

	/**
	 * Returns the item_number of the first row matching the auction and serial number, or 0 when
	 * none matches. A result of 0 therefore means "not found" and cannot be told apart from a
	 * stored item_number of 0.
	 */
	public static final int selectIdBySerialNumber(Connection connection, int auctionId, double serialNumber) throws SQLException {
	    PreparedStatement stmt = null;
	    ResultSet rs = null;
	    try {
	      stmt = connection.prepareStatement("SELECT item_number FROM live_items WHERE live_auction_id = ? AND serial_number = ?");
	      stmt.setInt(1, auctionId);
	      stmt.setDouble(2, serialNumber);
	      rs = stmt.executeQuery();

	      if (!rs.next()) {
	        return 0;
	      }
	      return rs.getInt("item_number");
	    }
	    finally {
	      closeResultSet(rs);
	      closeStatement(stmt);
	    }
	  }

	/**
	 * Looks up the item_number for an item_id inside one live_auction_id, with no ring filter. It
	 * returns 0 when absent and the first row when several match.
	 */
	public static final int selectIdByLotNumber(Connection connection, int auctionId, String lotNumber) throws SQLException {
	    PreparedStatement stmt = null;
	    ResultSet rs = null;
	    try {
	      stmt = connection.prepareStatement("SELECT item_number FROM live_items WHERE live_auction_id = ? AND item_id = ?");
	      stmt.setInt(1, auctionId);
	      stmt.setString(2, lotNumber);
	      rs = stmt.executeQuery();

	      if (!rs.next()) {
	        return 0;
	      }
	      return rs.getInt("item_number");
	    }
	    finally {
	      closeResultSet(rs);
	      closeStatement(stmt);
	    }
	  }

	/**
	 * Looks up the item_number for an external id within one auction, returning 0 when absent.
	 * selectByExternalId, by contrast, searches across auctions.
	 */
	public static final int selectIdByExternalId(Connection connection, int auctionId, String externalId) throws SQLException {
	    PreparedStatement stmt = null;
	    ResultSet rs = null;
	    try {
	      stmt = connection.prepareStatement("SELECT item_number FROM live_items WHERE live_auction_id = ? AND external_id = ?");
	      stmt.setInt(1, auctionId);
	      stmt.setString(2, externalId);
	      rs = stmt.executeQuery();

	      if (!rs.next()) {
	        return 0;
	      }
	      return rs.getInt("item_number");
	    }
	    finally {
	      closeResultSet(rs);
	      closeStatement(stmt);
	    }
	  }

	/**
	   * Update lot with high bidder, bid amounts and last bid placed time
	   */
	  public static final void updateSilentBidding(Connection connection,
	                                               Lot lot,
	                                               int lotId,
	                                               int highBidderId,
	                                               String highBidder,
	                                               String highBidderNumber,
	                                               double currentBid,
	                                               double maxBid,
	                                               double nextBid,
	                                               int numberOfBids,
	                                               Date lastBidPlaced,
                                                   int lastBidId) throws SQLException {
	    // Overwrites the bid-state columns of the row keyed by lotId. It also writes the
	    // high-bidder id and number and the last_bid_placed column, none of which the full update
	    // touches.
	    PreparedStatement stmt = null;
	    try {
	      stmt = connection.prepareStatement("UPDATE live_items SET high_bidder_id = ?, high_bidder = ?, high_bidder_number = ?, current_bid = ?, max_bid = ?, next_bid = ?, number_of_bids = ?, last_bid_placed = ?, last_bid_placed_ts = ?, last_bid_id = ? WHERE item_number = ?");
	      stmt.setInt(1, highBidderId);
	      stmt.setString(2, highBidder);
	      stmt.setString(3, highBidderNumber);
	      stmt.setDouble(4, currentBid);
	      stmt.setDouble(5, maxBid);
	      stmt.setDouble(6, nextBid);
	      stmt.setInt(7, numberOfBids);
	      // With no bid time, last_bid_placed gets null and last_bid_placed_ts gets 0. The readers
	      // treat 0 as "no last bid" and leave lastBidPlaced unset.
	      if (lastBidPlaced == null) {
	    	stmt.setTime(8, null);
		    stmt.setLong(9, 0L);
	      } else {
	    	// Both columns come from the same Date: one as a SQL timestamp and one as epoch
	    	// milliseconds, which is the form the readers use.
	    	stmt.setTimestamp(8, new Timestamp(lastBidPlaced.getTime()));
			stmt.setLong(9, lastBidPlaced.getTime());
	      }
	      stmt.setInt(10, lastBidId);
	      stmt.setInt(11, lotId);
	      stmt.executeUpdate();
	    }
	    finally {
	      closeStatement(stmt);
	    }
	  }

	  /**
	   * Update lot with status, high bidder and current bid
	   */
	  public static final void updateLiveSale(Connection connection,
                                            int lotId,
                                            String status,
                                            int highBidderId,
                                            String highBidder,
                                            String highBidderNumber,
                                            double currentBid) throws SQLException {
	    // Sets the status, high bidder fields and current bid of one lot in a single statement and
	    // leaves all other columns untouched.
	    PreparedStatement stmt = null;
	    try {
	      stmt = connection.prepareStatement("UPDATE live_items SET status = ?, high_bidder_id = ?, high_bidder = ?, high_bidder_number = ?, current_bid = ? WHERE item_number = ?");
        stmt.setString(1, status);
	      stmt.setInt(2, highBidderId);
	      stmt.setString(3, highBidder);
	      stmt.setString(4, highBidderNumber);
	      stmt.setDouble(5, currentBid);
	      stmt.setInt(6, lotId);
	      stmt.executeUpdate();
	    }
	    finally {
	      closeStatement(stmt);
	    }
	  }

	  /**
	   * Lock the record.
	   */
	  public static final void lock(Connection connection, int lotId) throws SQLException {
	    // Locks the row keyed by lotId and then stamps last_locked with the current JVM time. If
	    // lotId matches no row, nothing is locked and the update changes nothing.
	    PreparedStatement stmt = null;
	    ResultSet rs = null;
	    try {
			System.out.println("lock(" + lotId + ")");
	      // SELECT ... FOR UPDATE holds the row lock until the surrounding transaction ends. On an
	      // auto-commit connection it is released as soon as the statement completes. Callers that
	      // want the lock held across later work must keep the transaction open.
	      stmt = connection.prepareStatement("SELECT item_number FROM live_items WHERE item_number = ? FOR UPDATE");
	      stmt.setInt(1, lotId);
	      rs = stmt.executeQuery();
	      // Closing the statement here also closes rs under JDBC rules. The row lock belongs to
	      // the transaction, not the statement, so it persists after the close.
	      closeStatement(stmt);
	      
          stmt = connection.prepareStatement("UPDATE live_items SET last_locked = ?" + 
     		  "WHERE item_number = ?");
          stmt.setTimestamp(1, new Timestamp(System.currentTimeMillis()));
          stmt.setInt(2, lotId);
	      stmt.executeUpdate();
	  
			System.out.println("lock(" + lotId + "): locked");
	    }
	    finally {
	      closeResultSet(rs);
	      closeStatement(stmt);
	    }
	  }

	  /**
	   * Update the status
	   */
	  public static final void updateStatus(Connection connection, int lotId, String status) throws SQLException {
	    // Changes only the status column of one lot. An unknown lotId is silently ignored.
	    PreparedStatement stmt = null;
	    try {
	      stmt = connection.prepareStatement("UPDATE live_items SET status = ?" + 
	    		  "WHERE item_number = ?");
	      stmt.setString(1, status);
	      stmt.setInt(2, lotId);
	      stmt.executeUpdate();
	    }
	    finally {
	      closeStatement(stmt);
	    }
	  }

	  /**
	   * Collects the lots flagged for geocoding whose geocoding is still pending. Each Lot carries
	   * only its id, coordinates and the two location texts.
	   */
	  public static List getLotsForGeocoding(Connection con) throws Exception {
		  PreparedStatement ps = null;
		  ResultSet rs = null;
		  List lots = new ArrayList();
		  try {
			  ps = con.prepareStatement("SELECT item_number, lat, lng, geocoding_location, geocoded_location " + 
				  "FROM live_items " + 
				  "WHERE geocoding = TRUE AND geocoding_pending = TRUE");
			  rs = ps.executeQuery();
			  while (rs.next()) {
				  Lot lot = new Lot();
				  // Columns are read by position 1 to 5, in the order of the select list above, so
				  // reordering that list changes which value lands in which field.
				  lot.setId(rs.getInt(1));
				  lot.setLat(rs.getDouble(2));
				  lot.setLng(rs.getDouble(3));
				  lot.setGeocodingLocation(rs.getString(4));
				  lot.setGeocodedLocation(rs.getString(5));
				  lots.add(lot);
			  }
		  }
		  finally {
			  closeResultSet(rs);
			  closeStatement(ps);
		  }
		  return lots;
	  }
	  
	  /**
	   * Stores the geocoded location and coordinates and clears geocoding_pending. The row then
	   * drops out of getLotsForGeocoding's results, and update keeps these coordinates while
	   * geocoding stays on.
	   */
	  public static void updateGeocoding(Connection con, Lot lot) throws Exception {
		  PreparedStatement ps = null;
		  ResultSet rs = null;
		  try {
			  ps = con.prepareStatement(
				  "UPDATE live_items SET " + 
				  "geocoded_location = ?, lat = ?, lng = ?, geocoding_pending = FALSE " +
				  "WHERE item_number = ?");
			  ps.setString(1, lot.getGeocodedLocation());
			  ps.setDouble(2, lot.getLat());
			  ps.setDouble(3, lot.getLng());
			  ps.setInt(4, lot.getId());
			  ps.executeUpdate();
		  }
		  finally {
			  closeResultSet(rs);
			  closeStatement(ps);
		  }
	  }

	  /**
	   * Sets winning_bidder_notified to true for the lot's item_number. Nothing in this class sets
	   * it back to false.
	   */
	  public static void winningBidderNotified(Connection con, Lot lot) throws Exception {
		  PreparedStatement ps = null;
		  ResultSet rs = null;
		  try {
			  ps = con.prepareStatement(
				  "UPDATE live_items SET winning_bidder_notified = ? " +
				  "WHERE item_number = ?");
			  ps.setBoolean(1, true);
			  ps.setInt(2, lot.getId());
			  ps.executeUpdate();
		  }
		  finally {
			  closeResultSet(rs);
			  closeStatement(ps);
		  }
	  }

	  /**
	   * Clears notify_tracking_members, the same flag that insert and update write from the bean,
	   * so a later full update can set it again.
	   */
	  public static void trackingNotified(Connection con, Lot lot) throws Exception {
		  PreparedStatement ps = null;
		  ResultSet rs = null;
		  try {
			  ps = con.prepareStatement(
				  "UPDATE live_items SET notify_tracking_members = ? " +
				  "WHERE item_number = ?");
			  ps.setBoolean(1, false);
			  ps.setInt(2, lot.getId());
			  ps.executeUpdate();
		  }
		  finally {
			  closeResultSet(rs);
			  closeStatement(ps);
		  }
	  }

	  /**
	   * Writes the actual start and end, the end time, the extension count and the status of the
	   * row keyed by itemId. A null date becomes SQL NULL, which the readers leave unset.
	   */
	  public static void updateSilentTimes(Connection con, Lot lot, int itemId, Date actualStart, Date actualEnd, Date endTime, int endTimeExtended, String status) throws SQLException {
	    PreparedStatement ps = null;
	    ResultSet rs = null;
	    try {
	      ps = con.prepareStatement("UPDATE live_items SET actual_start_date_time = ?, actual_end_date_time = ?, end_date_time = ?, end_date_time_extended = ?, status = ? WHERE item_number = ?");
	      if (actualStart != null) {
              ps.setTimestamp(1, new Timestamp(actualStart.getTime()));
          } else {
              ps.setTimestamp(1, null);
          }
	      if (actualEnd != null) {
          ps.setTimestamp(2, new Timestamp(actualEnd.getTime()));
        } else {
          ps.setTimestamp(2, null);
        }
        if (endTime != null) {
          ps.setTimestamp(3, new Timestamp(endTime.getTime()));
        } else {
          ps.setTimestamp(3, null);
        }        
        ps.setInt(4, endTimeExtended);
	      ps.setString(5, status);
	      ps.setInt(6, itemId);
	      ps.executeUpdate();
	    } finally {
	      closeResultSet(rs);
	      closeStatement(ps);
	    }
	  }

	  /**
	   * Writes the Lot's lastUpdated as epoch milliseconds. The Lot must already have a non-null
	   * lastUpdated, or getTime() throws before anything runs.
	   */
	  public static void updateLastUpdated(Connection con, Lot lot) throws Exception {
	      PreparedStatement ps = null;
	      try {
	          ps = con.prepareStatement("UPDATE live_items SET last_updated = ? WHERE item_number = ?");
	          ps.setLong(1, lot.getLastUpdated().getTime());
	          ps.setInt(2, lot.getId());
	          ps.executeUpdate();
	      }
	      finally {
	          closeStatement(ps);
	      }
	  }

	  /**
	   * Writes the image name together with lastUpdated, which, as in updateLastUpdated, must
	   * already be set on the Lot.
	   */
	  public static void updateMainImage(Connection con, Lot lot) throws Exception {
	      PreparedStatement ps = null;
	      try {
	          ps = con.prepareStatement("UPDATE live_items SET image = ?, last_updated = ? WHERE item_number = ?");
	          ps.setString(1, lot.getImageName());
	          ps.setLong(2, lot.getLastUpdated().getTime());
	          ps.setInt(3, lot.getId());
	          ps.executeUpdate();
	      }
	      finally {
	          closeStatement(ps);
	      }
	  }
}
