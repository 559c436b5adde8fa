/*
 * Maps rows of the live_auctions table to Auction objects and back through static JDBC methods.
 * Each method takes a Connection from the caller and closes only the statements and result sets it
 * opens itself. Reads go through readFromResultSet for full rows, or through
 * readIterateFromResultSet for the narrow ITERATE_FIELDS projection, while insert and update bind
 * every column by position against the long SQL strings held as constants. Other methods resolve
 * master and ring links through master_auction_id and the combine_data_in_master, share_inventory
 * and share_registration flags, keep last_updated_datetime for change polling, and drive a
 * geocoding queue through the geocoding and geocoding_pending flags. Deleting an auction first
 * clears its bids, images, lots, bidders, categories and bidder numbers through other DAO classes,
 * then removes the row itself.
 */
package model.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import garlavan.shared.constants.DaoConstants;
import garlavan.shared.model.Auction;

/*
 *This class represents a data access object(DAO) used to insert, delete, update and query the live_auctions data object in the database.
 *@see Auction
 */
public class AuctionDAO implements DaoConstants {

    /**
     * Full-row lookup by key, used by selectByAuctionId. The select * matters because
     * readFromResultSet looks up every column it needs by name and would throw if the query
     * returned a narrower list.
     */
    private static final String SELECT_AUCTION_SQL = "select * from live_auctions where id_number = ?";

    /**
     * Used only by insert, as a fallback when the driver returns no generated key. It finds the
     * new row by the exact timestamp insert has just written, plus the auction date and start
     * time. Two inserts that share all three values cannot be told apart, and the first matching
     * row wins.
     */
    private static final String SELECT_AUCTION_USING_DATES_SQL = "select * from live_auctions where last_updated_datetime = ? and auction_date = ? and start_time = ?";

    /**
     * Removes only the live_auctions row. Rows in other tables that point at the auction are
     * cleared by the delete method before this statement runs.
     */
    private static final String DELETE_AUCTION_SQL = "delete from live_auctions where id_number = ?";

    /**
     * Changes only the status column. It does not touch last_updated_datetime, so
     * getSinceLastUpdated will not report a status change made this way.
     */
    private static final String UPDATE_STATUS_SQL = "update live_auctions set auction_status = ? where id_number = ?";

    /**
     * Every ? is bound by position in update, so the order of the setters there must follow this
     * column list exactly; adding a column means adding a setter at the same place. lat and lng
     * each take two parameters. The first is compared with 1: when it matches, IF keeps the stored
     * coordinate, and otherwise the second parameter is written. The final ? is the id_number in
     * the WHERE clause.
     */
    private static final String UPDATE_AUCTION_SQL = "update live_auctions set owner_id = ?, title = ?,"
            + "auction_date = ?, start_time = ?, end_time = ?,"
            + "description = ?, site = ?, text_auction_id = ?,"
            + "auction_sales_tax = ?, auction_email = ?, auction_phone = ?,"
            + "auction_address = ?, auction_desc = ?, allow_guests = ?,"
            + "enable_audio = ?, enable_video = ?, guests_number = ?,"
            + "time_zone = ?, use_cc = ?, last_updated_datetime = ?,"
            + "terms = ?, email_registration_template = ?, email_bidding_template = ?, previews = ?,"
            + "on_location_bidding = ?, online_proxy_bidding = ?,"
            + "live_webcast_bidding = ?, show_estimates = ?,"
            + "show_starting_bid = ?, address_street = ?, address_city = ?,"
            + "address_state = ?, address_zip = ?, address_county = ?,"
            + "address_country = ?, auction_phone2 = ?, fax = ?,"
            + "product_key = ?, auction_type = ?, auction_subtype = ?,"
            + "auction_status = ?, auction_company = ?, currency_code = ?, intermediate_page = ?, disable_absentee_bids_applet = ?, title_html = ?, description_html = ?, directions_link = ?, featured = ?, foreclosure = ?,"
            + "logo = ?, medium_logo = ?, large_logo = ?, photo = ?, re_single_property = ?, contact_agent = ?, auction_location = ?, directions_text = ?, broker_participation = ?, virtual_tour_link = ?, pip_link = ?, circular_link = ?, live_webcast_other_link = ?, accept_offers = ?, display_image_caption = ?, fixed_price_sale = ?, display_sales_data = ?, "
            + "silent_online_proxy_bidding = ?, silent_category = ?, silent_event = ?, silent_url = ?, applet_btn_count = ?, applet_bidder_display = ?, applet_btn_auto_inc_off = ?, absentee_bid_currency = ?, cc_gateway = ?, "
            + "deposit_amount = ?, deposit_currency = ?, deposit_trans_desc = ?, auto_approve_deposit_charged = ?, deposit_amount_percent = ?, deposit_cc_func = ?, start_date_time = ?, end_date_time = ?, starting_bidder_number = ?, "
            + "document_notify_email = ?, master_auction_id = ?, combine_data_in_master = ?, registration_manually_closed = ?, close_registration_live = ?, close_registration_before_live = ?, absentee_approved_only = ?, show_absentee_bids = ?, absentee_bid_in_increments = ?, "
            + "email_outbid_template = ?, email_buy_it_now_template = ?, dont_display_lot_number = ?, dont_send_outbid_email = ?, email_bid_cancelled_template = ?, silent_end_time_extension = ?, short_desc = ?, geocoding = ?, show_map = ?, lat = IF(? = 1, lat, ?), lng = IF(? = 1, lng, ?),"
            + " auto_cut_off = ?, email_bidder_approved_template = ?, email_winning_bidder_template = ?, email_bidder_declined_template = ?, dont_require_registration = ?, share_inventory = ?, share_registration = ?, invoice_paid_template = ?, "
            + "geocoding_location = ?, geocoding_pending = ?, naa_upload = ?, naa_member_id = ?, new_members_template = ?, lot_approval_template = ?, view_auction_registered_only = ?, view_inventory_approved_only = ?, all_bids_at_max = ?, "
            + "sellers_can_bid = ?, sales_pending = ?, dynamic_silent_start = ?, number_of_silent_lots_live = ?, race_horse_auction = ?, auction_status_custom = ?, continued_from_auction_id = ?, continued_from_auction_status = ?, "
            + "continued_from_auction_start_date = ?, continued_from_auction_end_date = ?, continued_to_auction_id = ?, continued_to_auction_status = ?, continued_to_auction_start_date = ?, continued_to_auction_end_date = ?, auction_client = ?, notes = ?, highlight = ?, re_sale_auction = ?, "
            + "fixed_price = ?, require_valid_payment_profile = ?, disable_bid_email_on_live = ?, tracking_notify_template = ?, silent_delay = ?, email_credit_request_approved_template = ?, email_credit_request_declined_template = ?, "
            + "rolling_stock_cutoff_date = ?, stationary_stock_cutoff_date = ?, preview_date_from = ?, preview_date_to = ?, onsite_registration_date = ?, item_removal_date = ?, "
            + "deposit_required_email_template = ?, contact_office_email_template = ?, export_docs_email_template = ?, outstanding_debt_email_template = ?, unsigned_contract_email_template = ?, "
            + "offer_submitted_email_template = ?, offer_accepted_email_template = ?, offer_declined_email_template = ?, auction_company_code = ?, sanctioned_country_email_template = ?, "
            + "live_inspection = ?, region = ? where id_number = ?";

    /**
     * Uses the INSERT ... SET form, so each column sits beside its placeholder, and insert binds
     * them by position in this order. Unlike UPDATE_AUCTION_SQL, id_number comes first here and
     * lat and lng each take one plain parameter, so the two binding sequences are not
     * interchangeable.
     */
    private static final String INSERT_AUCTION_SQL = "INSERT INTO live_auctions SET id_number = ?, "
            + "owner_id = ?, " + "title = ?, " + "auction_date = ?, "
            + "start_time = ?, " + "end_time = ?, " + "description = ?, "
            + "site = ?, " + "text_auction_id = ?, "
            + "auction_sales_tax = ?, " + "auction_email = ?, "
            + "auction_phone = ?, " + "auction_address = ?, "
            + "auction_desc = ?, " + "allow_guests = ?, " + "enable_audio = ?, "
            + "enable_video = ?, " + "guests_number = ?, " + "time_zone = ?, "
            + "use_cc = ?, " + "last_updated_datetime = ?, "
            + "terms = ?, email_registration_template = ?, email_bidding_template = ?, " + "previews = ?, "
            + "on_location_bidding = ?, " + "online_proxy_bidding = ?, "
            + "live_webcast_bidding = ?, " + "show_estimates = ?, "
            + "show_starting_bid = ?, " + "address_street = ?, "
            + "address_city = ?, " + "address_state = ?, " + "address_zip = ?, "
            + "address_county = ?, " + "address_country = ?, "
            + "auction_phone2 = ?, " + "fax = ?, " + "product_key = ?, "
            + "auction_type = ?, " + "auction_subtype = ?, "
            + "auction_status = ?, " + "auction_company = ?, "
            + "currency_code = ?, " + "intermediate_page = ?, " + "disable_absentee_bids_applet = ?, "
            + "title_html = ?, " + "description_html = ?, "
            + "directions_link = ?, " + "featured = ?, " + "foreclosure = ?,"
            + "logo = ?, " + "medium_logo = ?, " + "large_logo = ?, " + "photo = ?, " + "re_single_property = ?, "
            + "contact_agent = ?, " + "auction_location = ?, " + "directions_text = ?, "
            + "broker_participation = ?, " + "virtual_tour_link = ?, " + "pip_link = ?, "
            + "circular_link = ?, " + "live_webcast_other_link = ?, " + "accept_offers = ?, "
            + "display_image_caption = ?, " + "fixed_price_sale = ?, " + "display_sales_data = ?, "
            + "silent_online_proxy_bidding = ?, " + "silent_category = ?, "
            + "silent_event = ?, " + "silent_url = ?, " + "applet_btn_count = ?, "
            + "applet_bidder_display = ?, " + "applet_btn_auto_inc_off = ?, "
            + "absentee_bid_currency = ?, " + "cc_gateway = ?, "
            + "deposit_amount = ?, " + "deposit_currency = ?, " + "deposit_trans_desc = ?, " + "auto_approve_deposit_charged = ?, "
            + "deposit_amount_percent = ?, " + "deposit_cc_func = ?, "
            + "start_date_time = ?, " + "end_date_time = ?, "
            + "starting_bidder_number = ?, "
            + "document_notify_email = ?, "
            + "master_auction_id = ?, "
            + "combine_data_in_master = ?, "
            + "registration_manually_closed = ?, "
            + "close_registration_live = ?, "
            + "close_registration_before_live = ?,"
            + "absentee_approved_only = ?, "
            + "show_absentee_bids = ?, "
            + "absentee_bid_in_increments = ?, "
            + "email_outbid_template = ?, "
            + "email_buy_it_now_template = ?, "
            + "dont_display_lot_number = ?, "
            + "dont_send_outbid_email = ?, "
            + "email_bid_cancelled_template = ?, "
            + "silent_end_time_extension = ?, "
            + "short_desc = ?, "
            + "geocoding = ?, "
            + "show_map = ?, "
            + "lat = ?, "
            + "lng = ?, "
            + "auto_cut_off = ?, "
            + "email_bidder_approved_template = ?, "
            + "email_winning_bidder_template = ?, "
            + "email_bidder_declined_template = ?, "
            + "dont_require_registration = ?, "
            + "share_inventory = ?, "
            + "share_registration = ?, "
            + "invoice_paid_template = ?, "
            + "geocoding_location = ?, "
            + "geocoding_pending = ?, "
            + "naa_upload = ?, "
            + "naa_member_id = ?, "
            + "new_members_template = ?, "
            + "lot_approval_template = ?, "
            + "view_auction_registered_only = ?, "
            + "view_inventory_approved_only = ?, "
            + "all_bids_at_max = ?, "
            + "sellers_can_bid = ?, "
            + "sales_pending = ?, "
            + "dynamic_silent_start = ?, "
            + "number_of_silent_lots_live = ?, "
            + "race_horse_auction = ?, "
            + "auction_status_custom = ?, "
            + "continued_from_auction_id = ?, "
            + "continued_from_auction_status = ?, "
            + "continued_from_auction_start_date = ?, "
            + "continued_from_auction_end_date = ?, "
            + "continued_to_auction_id = ?, "
            + "continued_to_auction_status = ?, "
            + "continued_to_auction_start_date = ?, "
            + "continued_to_auction_end_date = ?, "
            + "auction_client = ?, "
            + "notes = ?, "
            + "highlight = ?, "
            + "re_sale_auction = ?, "
            + "fixed_price = ?, "
            + "require_valid_payment_profile = ?,"
            + "disable_bid_email_on_live = ?, "
            + "tracking_notify_template = ?, "
            + "silent_delay = ?, "
            + "email_credit_request_approved_template = ?, "
            + "email_credit_request_declined_template = ?, "
            + "rolling_stock_cutoff_date = ?, "
            + "stationary_stock_cutoff_date = ?, "
            + "preview_date_from = ?, "
            + "preview_date_to = ?, "
            + "onsite_registration_date = ?, "
            + "item_removal_date = ?, "
            + "deposit_required_email_template = ?, "
            + "contact_office_email_template = ?, "
            + "export_docs_email_template = ?, "
            + "outstanding_debt_email_template = ?, "
            + "unsigned_contract_email_template = ?, "
            + "offer_submitted_email_template = ?, "
            + "offer_accepted_email_template = ?, "
            + "offer_declined_email_template = ?, "
            + "auction_company_code = ?, "
            + "sanctioned_country_email_template = ?, "
            + "live_inspection = ?, "
            + "region = ?";

    private static final String SELECT_ALL = "select * from live_auctions";

    /**
     * Shared by selectAll and selectAllSortedByTitle, so both return the same title-ordered list
     * of full rows.
     */
    private static final String SELECT_ALL_BY_TITLE_SQL = "select * from live_auctions order by title";

    /**
     * Lists the ids that at least one other row names as its master with combine_data_in_master
     * set. DISTINCT gives one entry per master however many rings point at it. The > 0 test leaves
     * out rows whose master id is 0, which the no-rings suffixes treat as having no master.
     * selectAllSortedByDate hides these ids when hideMasters is true.
     */
    private static final String SELECT_ALL_MASTER_IDS_SQL = "select DISTINCT master_auction_id from live_auctions WHERE master_auction_id > 0 and combine_data_in_master = 1";

    /**
     * Narrow column list for date-sorted listings. readIterateFromResultSet reads exactly these 26
     * columns by name. Any column added to that reader must also be added here, or the lookup will
     * throw SQLException.
     */
    private static final String ITERATE_FIELDS = "id_number, "
            + "owner_id, "
            + "featured, "
            + "foreclosure, "
            + "re_single_property, "
            + "address_state, "
            + "master_auction_id, "
            + "combine_data_in_master, "
            + "share_inventory, "
            + "share_registration, "
            + "auction_company, "
            + "auction_company_code,"
            + "\ton_location_bidding, "
            + "live_webcast_bidding, "
            + "online_proxy_bidding, "
            + "silent_online_proxy_bidding, "
            + "\tfixed_price_sale, "
            + "\tauction_type, "
            + "auction_subtype, "
            + "auction_status, "
            + "auction_date, "
            + "start_time, "
            + "end_time, "
            + "start_date_time, "
            + "end_date_time, "
            + "time_zone";

    /**
     * Column prefix for selectAllSortedByDate. One of the ordering suffixes below is appended to
     * it at run time, so each suffix must begin with a space.
     */
    private static final String SELECT_ALL_SQL_PREFIX = "select "
            + ITERATE_FIELDS
            + " from live_auctions";

    private static final String SELECT_ALL_BY_DATE_FILTER_SQL_WHERE = " WHERE auction_start_date_time > ? OR auction_end_date_time > ?";

    private static final String SELECT_ALL_BY_STATUS_SQL_WHERE = " WHERE auction_status IN ";

    private static final String SELECT_ALL_BY_DATE_FILTER_STATUS_SQL_WHERE = " WHERE (auction_start_date_time > ? OR auction_end_date_time > ?) AND auction_status IN ";

    /**
     * Sorts by start_date_time for auctions with silent_online_proxy_bidding = 0 and by
     * end_date_time for the rest. A silent online auction is therefore placed by its end time and
     * other auctions by their start time.
     */
    private static final String SELECT_ALL_BY_DATE_SQL_SUFFIX_ASC = " order by IF (silent_online_proxy_bidding = 0, start_date_time, end_date_time)";

    private static final String SELECT_ALL_BY_DATE_SQL_SUFFIX_DESC = " order by IF (silent_online_proxy_bidding = 0, start_date_time, end_date_time) DESC";
    
    /**
     * Appended straight after the column prefix, so it carries its own WHERE. It keeps only rows
     * with master_auction_id = 0, dropping every auction linked to a master, and then applies the
     * same mixed start/end ordering as the unfiltered suffixes.
     */
    private static final String SELECT_ALL_BY_DATE_SQL_WHERE_SUFFIX_ASC_NO_RINGS = " WHERE master_auction_id = 0 order by IF (silent_online_proxy_bidding = 0, start_date_time, end_date_time)";

    private static final String SELECT_ALL_BY_DATE_SQL_WHERE_SUFFIX_DESC_NO_RINGS = " WHERE master_auction_id = 0 order by IF (silent_online_proxy_bidding = 0, start_date_time, end_date_time) DESC";

    private static final String SELECT_ALL_BY_DATE_SQL_AND_SUFFIX_ASC_NO_RINGS = " AND master_auction_id = 0 order by IF (silent_online_proxy_bidding = 0, start_date_time, end_date_time)";

    private static final String SELECT_ALL_BY_DATE_SQL_AND_SUFFIX_DESC_NO_RINGS = " AND master_auction_id = 0 order by IF (silent_online_proxy_bidding = 0, start_date_time, end_date_time) DESC";

    /**
     * Matches one status exactly and orders by title. It is used by selectAllByStatus, which binds
     * the single status string.
     */
    private static final String SELECT_ALL_BY_STATUS_SQL = "select * from live_auctions where auction_status = ? order by title";

    /**
     * The count of rows with the given id, read by auctionExists.
     */
    private static final String AUCTION_EXISTS_SQL = "select count(*) from live_auctions where id_number = ?";

    /**
     * Joins live_auctions with auctioneer_auction on id_number = auction_id. Because of select *,
     * the result carries the columns of both tables, and readFromResultSet picks out the
     * live_auctions ones by name.
     */
    private static final String SELECT_AUCTIONEER_ALL_BY_DATE_SQL = "select * from live_auctions, auctioneer_auction where id_number = auction_id and auctioneer_id = ? order by IF (silent_online_proxy_bidding = 0, start_date_time, end_date_time)";

    /**
     * Rewrites only the four image columns for one auction and leaves last_updated_datetime as it
     * was.
     */
    private static final String UPDATE_MAIN_IMAGES_SQL = "update live_auctions set logo = ?, medium_logo = ?, large_logo = ?, photo = ? where id_number = ?";

    /**
     * Returns a new Auction instance from SQL ResultSet
     * @param rs (ResultSet)
     * @return Auction
     * @throws SQLException
     */
    public static final Auction readFromResultSet(ResultSet rs) throws SQLException {
        // Reads the current row only. The caller must already have moved the cursor with next(),
        // and the cursor is left where it is. Columns are looked up by name, so this works for
        // select * on live_auctions or a join containing it, but not for the ITERATE_FIELDS
        // projection.
        Auction newAuction = new Auction();
        newAuction.setId(rs.getInt("id_number"));
        newAuction.setOwnerId(rs.getInt("owner_id"));
        newAuction.setTitle(rs.getString("title"));
        newAuction.setDate(rs.getDate("auction_date"));
        newAuction.setStartTime(rs.getTime("start_time"));
        newAuction.setEndTime(rs.getTime("end_time"));
        newAuction.setShortDescription(rs.getString("short_desc"));
        newAuction.setDescription(rs.getString("description"));
        newAuction.setSite(rs.getString("site"));
        newAuction.setTextAuctionId(rs.getString("text_auction_id"));
        newAuction.setSalesTax(rs.getString("auction_sales_tax"));
        newAuction.setEmail(rs.getString("auction_email"));
        newAuction.setPhone(rs.getString("auction_phone"));
        newAuction.setAddress(rs.getString("auction_address"));
        newAuction.setDesc(rs.getString("auction_desc"));
        // Flag columns read with getInt count as true only when the value is exactly 1. A stored 2
        // or -1 becomes false, and a SQL NULL reads as 0 and so also becomes false. insert and
        // update write these flags back as 1 or 0.
        newAuction.setAllowGuests((rs.getInt("allow_guests") == 1));
        newAuction.setEnableAudio((rs.getInt("enable_audio") == 1));
        newAuction.setEnableVideo((rs.getInt("enable_video") == 1));
        newAuction.setGuestsNumber(rs.getInt("guests_number"));
        newAuction.setTimeZone(rs.getString("time_zone"));
        newAuction.setUseCreditCard((rs.getInt("use_cc") == 1));
        newAuction.setLastUpdated(rs.getTimestamp("last_updated_datetime"));
        newAuction.setTerms(rs.getString("terms"));
        newAuction.setRegistrationEmailTemplate(rs.getString("email_registration_template"));
        newAuction.setBiddingEmailTemplate(rs.getString("email_bidding_template"));
        newAuction.setPreviews(rs.getString("previews"));
        newAuction.setOnLocationBidding((rs.getInt("on_location_bidding") == 1));
        newAuction.setOnlineProxyBidding((rs.getInt("online_proxy_bidding") == 1));
        newAuction.setLiveWebcastBidding((rs.getInt("live_webcast_bidding") == 1));
        newAuction.setShowEstimates((rs.getInt("show_estimates") == 1));
        newAuction.setShowStartingBid((rs.getInt("show_starting_bid") == 1));
        newAuction.setAddressStreet(rs.getString("address_street"));
        newAuction.setAddressCity(rs.getString("address_city"));
        newAuction.setAddressState(rs.getString("address_state"));
        newAuction.setAddressZip(rs.getString("address_zip"));
        newAuction.setAddressCounty(rs.getString("address_county"));
        newAuction.setAddressCountry(rs.getString("address_country"));
        newAuction.setPhone2(rs.getString("auction_phone2"));
        newAuction.setFax(rs.getString("fax"));
        newAuction.setProductKey(rs.getString("product_key"));
        newAuction.setType(rs.getString("auction_type"));
        newAuction.setSubType(rs.getString("auction_subtype"));
        newAuction.setAuctionStatus(rs.getString("auction_status"));
        newAuction.setAuctionStatusCustom(rs.getString("auction_status_custom"));
        newAuction.setAuctionCompanyCode(rs.getString("auction_company_code"));
        newAuction.setAuctionCompany(rs.getString("auction_company"));
        newAuction.setCurrencyCode(rs.getString("currency_code"));
        // Replaces the text_auction_id value read a few lines above with "auction-" plus the
        // numeric id; for example, id 42 gives "auction-42". It depends on setId having run first,
        // so this line must stay after it.
        newAuction.setTextAuctionId("auction-" + newAuction.getId());
        newAuction.setHasIntermediatePage((rs.getInt("intermediate_page") == 1));
        newAuction.setDisableAbsenteeBidsOnApplet((rs.getInt("disable_absentee_bids_applet") == 1));
        newAuction.setHtmlTitle(rs.getString("title_html"));
        newAuction.setHtmlDescription(rs.getString("description_html"));
        newAuction.setDirectionsLink(rs.getString("directions_link"));
        newAuction.setFeatured((rs.getInt("featured") == 1));
        newAuction.setForeclosure((rs.getInt("foreclosure") == 1));
        newAuction.setLogo(rs.getString("logo"));
        newAuction.setMediumLogo(rs.getString("medium_logo"));
        newAuction.setLargeLogo(rs.getString("large_logo"));
        newAuction.setPhoto(rs.getString("photo"));
        newAuction.setRealEstateSingleProperty((rs.getInt("re_single_property") == 1));
        newAuction.setContactAgent(rs.getString("contact_agent"));
        newAuction.setAuctionLocation(rs.getString("auction_location"));
        newAuction.setDirectionsText(rs.getString("directions_text"));
        newAuction.setBrokerParticipation(rs.getString("broker_participation"));
        newAuction.setVirtualTourLink(rs.getString("virtual_tour_link"));
        newAuction.setPIPLink(rs.getString("pip_link"));
        newAuction.setCircularLink(rs.getString("circular_link"));
        newAuction.setLiveWebcastOtherLink(rs.getString("live_webcast_other_link"));
        newAuction.setAcceptPreAuctionOffers((rs.getInt("accept_offers") == 1));
        newAuction.setDisplayImageNames((rs.getInt("display_image_caption") == 1));
        newAuction.setFixedPriceSale((rs.getInt("fixed_price_sale") == 1));
        newAuction.setFixedPrice(rs.getDouble("fixed_price"));
        newAuction.setDisplaySalesData((rs.getInt("display_sales_data") == 1));
        newAuction.setSilentOnlineProxyBidding((rs.getInt("silent_online_proxy_bidding") == 1));
        newAuction.setSilentAuctionCategory(rs.getString("silent_category"));
        newAuction.setSilentAuctionEvent(rs.getString("silent_event"));
        newAuction.setSilentAuctionUrl(rs.getString("silent_url"));
        newAuction.setAppletBidButtonCount(rs.getInt("applet_btn_count"));
        newAuction.setAppletBidderDisplayOption(rs.getString("applet_bidder_display"));
        newAuction.setAppletButtonAutoIncrementOff((rs.getInt("applet_btn_auto_inc_off") == 1));
        newAuction.setAbsenteeBidCurrencyOption(rs.getString("absentee_bid_currency"));
        newAuction.setCCGateway(rs.getString("cc_gateway"));
        newAuction.setRegistrationDepositAmount(rs.getDouble("deposit_amount"));
        newAuction.setRegistrationDepositPercent(rs.getDouble("deposit_amount_percent"));
        newAuction.setRegistrationDepositCurrency(rs.getString("deposit_currency"));
        newAuction.setRegistrationDepositTransactionDescription(rs.getString("deposit_trans_desc"));
        newAuction.setAutoApproveChargedBidders((rs.getInt("auto_approve_deposit_charged") == 1));
        newAuction.setRegistrationDepositCCFunction(rs.getString("deposit_cc_func"));
        // getTimestamp returns null for a SQL NULL. In that case the setter is skipped and the
        // Auction keeps its constructor default. Otherwise the Timestamp is turned into a plain
        // java.util.Date through its millisecond value.
        Timestamp ts = rs.getTimestamp("start_date_time");
        if (ts != null) {
            newAuction.setAuctionStartDateTime(new Date(ts.getTime()));
        }
        ts = rs.getTimestamp("end_date_time");
        if (ts != null) {
            newAuction.setAuctionEndDateTime(new Date(ts.getTime()));
        }
        // If the result set has no starting_bidder_number column, getString throws SQLException.
        // Catching it lets the rest of the row load, and the field keeps its default.
        try {
            newAuction.setInternetBidderStartingNumber(rs.getString("starting_bidder_number"));
        } catch (SQLException e) {
            /* if the field doesn't exist in the table */
        }
        newAuction.setDocumentDownloadNotifyEmail(rs.getString("document_notify_email"));
        newAuction.setMasterAuctionId(rs.getInt("master_auction_id"));
        // From here on, several flags use getBoolean instead of comparing getInt with 1. Under
        // JDBC a SQL NULL still reads as false.
        newAuction.setCombineDataInMaster(rs.getBoolean("combine_data_in_master"));
        newAuction.setShareInventory(rs.getBoolean("share_inventory"));
        newAuction.setShareRegistration(rs.getBoolean("share_registration"));
        newAuction.setRegistrationManuallyClosed(rs.getBoolean("registration_manually_closed"));
        newAuction.setCloseRegistrationWhenLive(rs.getBoolean("close_registration_live"));
        // Read as an int count, not a flag, and written back with setInt by insert and update.
        newAuction.setCloseRegistrationBeforeLive(rs.getInt("close_registration_before_live"));
        newAuction.setAbsenteeApprovedOnly(rs.getBoolean("absentee_approved_only"));
        newAuction.setShowAbsenteeBids(rs.getBoolean("show_absentee_bids"));
        newAuction.setAbsenteeBidFixedIncrements(rs.getBoolean("absentee_bid_in_increments"));
        newAuction.setOutbidEmailTemplate(rs.getString("email_outbid_template"));
        newAuction.setBuyItNowEmailTemplate(rs.getString("email_buy_it_now_template"));
        newAuction.setDoNotDisplayLotNumber(rs.getBoolean("dont_display_lot_number"));
        newAuction.setDoNotSendOutbidEmail(rs.getBoolean("dont_send_outbid_email"));
        newAuction.setBidCancelledEmailTemplate(rs.getString("email_bid_cancelled_template"));
        newAuction.setCreditRequestApprovedEmailTemplate(rs.getString("email_credit_request_approved_template"));
        newAuction.setCreditRequestDeclinedEmailTemplate(rs.getString("email_credit_request_declined_template"));
        newAuction.setDepositRequiredEmailTemplate(rs.getString("deposit_required_email_template"));
        newAuction.setContactOfficeEmailTemplate(rs.getString("contact_office_email_template"));
        newAuction.setExportDocsEmailTemplate(rs.getString("export_docs_email_template"));
        newAuction.setOutstandingDebtEmailTemplate(rs.getString("outstanding_debt_email_template"));
        newAuction.setUnsignedContractEmailTemplate(rs.getString("unsigned_contract_email_template"));
        newAuction.setSanctionedCountryEmailTemplate(rs.getString("sanctioned_country_email_template"));
        newAuction.setSilentEndTimeExtension(rs.getInt("silent_end_time_extension"));
        newAuction.setGeocoding(rs.getBoolean("geocoding"));
        newAuction.setShowMap(rs.getBoolean("show_map"));
        // A NULL coordinate reads as 0.0, because getDouble maps SQL NULL to zero.
        newAuction.setLat(rs.getDouble("lat"));
        newAuction.setLng(rs.getDouble("lng"));
        newAuction.setGeocodingLocation(rs.getString("geocoding_location"));
        newAuction.setGeocodingPending(rs.getBoolean("geocoding_pending"));
        newAuction.setAutoCutOffOverCreditBidders(rs.getBoolean("auto_cut_off"));
        newAuction.setBidderApprovedEmailTemplate(rs.getString("email_bidder_approved_template"));
        newAuction.setWinningBidderEmailTemplate(rs.getString("email_winning_bidder_template"));
        newAuction.setBidderDeclinedEmailTemplate(rs.getString("email_bidder_declined_template"));
        newAuction.setDontRequireRegistration(rs.getBoolean("dont_require_registration"));
        newAuction.setInvoicePaidEmailTemplate(rs.getString("invoice_paid_template"));
        newAuction.setNAAUpload(rs.getBoolean("naa_upload"));
        newAuction.setNAAMemberId(rs.getString("naa_member_id"));
        newAuction.setNewMemberEmailTemplate(rs.getString("new_members_template"));
        newAuction.setLotApprovalEmailTemplate(rs.getString("lot_approval_template"));
        newAuction.setAuctionVisibleOnlyToRegistered(rs.getBoolean("view_auction_registered_only"));
        newAuction.setInventoryVisibleOnlyToApproved(rs.getBoolean("view_inventory_approved_only"));
        newAuction.setAllBidsAtMax(rs.getBoolean("all_bids_at_max"));
        newAuction.setAllowSellersToBid(rs.getBoolean("sellers_can_bid"));
        newAuction.setSalesPending(rs.getBoolean("sales_pending"));
        newAuction.setDynamicSilentStart(rs.getBoolean("dynamic_silent_start"));
        newAuction.setNumberOfSilentLotsLive(rs.getInt("number_of_silent_lots_live"));
        newAuction.setRaceHorseAuction(rs.getBoolean("race_horse_auction"));
        newAuction.setContinuedFromAuctionId(rs.getInt("continued_from_auction_id"));
        newAuction.setContinuedFromStatus(rs.getString("continued_from_auction_status"));
        // The four continued-from and continued-to dates use the same null guard as the start and
        // end date-times, so a NULL column leaves the Auction's date unset.
        ts = rs.getTimestamp("continued_from_auction_start_date");
        if (ts != null) {
            newAuction.setContinuedFromStartDate(new Date(ts.getTime()));
        }
        ts = rs.getTimestamp("continued_from_auction_end_date");
        if (ts != null) {
            newAuction.setContinuedFromEndDate(new Date(ts.getTime()));
        }
        newAuction.setContinuedToAuctionId(rs.getInt("continued_to_auction_id"));
        newAuction.setContinuedToStatus(rs.getString("continued_to_auction_status"));
        ts = rs.getTimestamp("continued_to_auction_start_date");
        if (ts != null) {
            newAuction.setContinuedToStartDate(new Date(ts.getTime()));
        }
        ts = rs.getTimestamp("continued_to_auction_end_date");
        if (ts != null) {
            newAuction.setContinuedToEndDate(new Date(ts.getTime()));
        }
        newAuction.setClient(rs.getString("auction_client"));
        newAuction.setNotes(rs.getString("notes"));
        newAuction.setHighlight(rs.getBoolean("highlight"));
        newAuction.setReSaleAuction(rs.getBoolean("re_sale_auction"));
        newAuction.setRequireValidPaymentProfile(rs.getBoolean("require_valid_payment_profile"));
        newAuction.setDisableBidEmailOnLive(rs.getBoolean("disable_bid_email_on_live"));
        newAuction.setTrackingNotifyEmailTemplate(rs.getString("tracking_notify_template"));
        newAuction.setSilentDelay(rs.getInt("silent_delay"));
        // These six dates are handed over as Timestamp values, or as null for a SQL NULL. Unlike
        // the dates above, they are not converted to a plain Date first.
        newAuction.setRollingStockCutOffDate(rs.getTimestamp("rolling_stock_cutoff_date"));
        newAuction.setStationaryStockCutOffDate(rs.getTimestamp("stationary_stock_cutoff_date"));
        newAuction.setPreviewDateFrom(rs.getTimestamp("preview_date_from"));
        newAuction.setPreviewDateTo(rs.getTimestamp("preview_date_to"));
        newAuction.setOnSiteRegistrationOpenDate(rs.getTimestamp("onsite_registration_date"));
        newAuction.setItemRemovalDate(rs.getTimestamp("item_removal_date"));
        newAuction.setOfferSubmittedEmailTemplate(rs.getString("offer_submitted_email_template"));
        newAuction.setOfferAcceptedEmailTemplate(rs.getString("offer_accepted_email_template"));
        newAuction.setOfferDeclinedEmailTemplate(rs.getString("offer_declined_email_template"));
        newAuction.setLiveInspection(rs.getBoolean("live_inspection"));
        newAuction.setAddressRegion(rs.getString("region"));
        return newAuction;
    }

    /**
     * Returns a new Auction instance from SQL ResultSet Iterate fields
     * @param rs (ResultSet)
     * @return Auction
     * @throws SQLException
     */
    public static final Auction readIterateFromResultSet(ResultSet rs) throws SQLException {
        // Fills only the fields backed by ITERATE_FIELDS. Every other field of the returned
        // Auction, such as title, description and the email templates, keeps its constructor
        // default. Callers of selectAllSortedByDate therefore get partly filled objects. As with
        // readFromResultSet, the caller moves the cursor.
        Auction newAuction = new Auction();
        newAuction.setId(rs.getInt("id_number"));
        newAuction.setOwnerId(rs.getInt("owner_id"));
        newAuction.setDate(rs.getDate("auction_date"));
        newAuction.setStartTime(rs.getTime("start_time"));
        newAuction.setEndTime(rs.getTime("end_time"));
        newAuction.setTimeZone(rs.getString("time_zone"));
        newAuction.setOnLocationBidding((rs.getInt("on_location_bidding") == 1));
        newAuction.setOnlineProxyBidding((rs.getInt("online_proxy_bidding") == 1));
        newAuction.setLiveWebcastBidding((rs.getInt("live_webcast_bidding") == 1));
        newAuction.setAddressState(rs.getString("address_state"));
        newAuction.setType(rs.getString("auction_type"));
        newAuction.setSubType(rs.getString("auction_subtype"));
        newAuction.setAuctionStatus(rs.getString("auction_status"));
        newAuction.setAuctionCompanyCode(rs.getString("auction_company_code"));
        newAuction.setAuctionCompany(rs.getString("auction_company"));
        newAuction.setFeatured((rs.getInt("featured") == 1));
        newAuction.setForeclosure((rs.getInt("foreclosure") == 1));
        newAuction.setRealEstateSingleProperty((rs.getInt("re_single_property") == 1));
        newAuction.setFixedPriceSale((rs.getInt("fixed_price_sale") == 1));
        newAuction.setSilentOnlineProxyBidding((rs.getInt("silent_online_proxy_bidding") == 1));
        // Same null handling as in readFromResultSet: a NULL start or end date-time leaves the
        // field unset rather than storing null.
        Timestamp ts = rs.getTimestamp("start_date_time");
        if (ts != null) {
            newAuction.setAuctionStartDateTime(new Date(ts.getTime()));
        }
        ts = rs.getTimestamp("end_date_time");
        if (ts != null) {
            newAuction.setAuctionEndDateTime(new Date(ts.getTime()));
        }
        newAuction.setMasterAuctionId(rs.getInt("master_auction_id"));
        newAuction.setCombineDataInMaster(rs.getBoolean("combine_data_in_master"));
        newAuction.setShareInventory(rs.getBoolean("share_inventory"));
        newAuction.setShareRegistration(rs.getBoolean("share_registration"));
        return newAuction;
    }

    /**
     * Returns true if the auction id is found in the database
     * @param auctionId (int)
     * @param connection
     * @return boolean
     * @throws SQLException
     */
    public static final boolean auctionExists(int auctionId, Connection connection) throws SQLException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            // A fresh statement is prepared on every call. The connection is never closed here and
            // stays the caller's to manage.
            ps = connection.prepareStatement(AUCTION_EXISTS_SQL);
            ps.setInt(1, auctionId);
            rs = ps.executeQuery();
            if (!rs.next()) {
                return false;
            }
            // True only when the count is exactly 1. An absent id gives a count of 0 and so false,
            // and a count of 2 would also give false.
            return rs.getInt(1) == 1;
        } finally {
            // Runs even when the query throws, so the statement and result set opened here do not
            // outlive the call.
            ObjectDAO.closeStatement(ps);
            ObjectDAO.closeResultSet(rs);
        }
    }

    /**
     * Returns master_auction_id when combine_data_in_master is set and the master id is positive,
     * and otherwise the given id. For example, auction 17 with master 5 and the flag set gives 5;
     * with the flag clear, or with master 0, it gives 17. An id with no row is returned unchanged
     * rather than raising an error.
     */
    public static final int getDataAuctionId1(int auctionId, Connection connection) throws SQLException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = connection.prepareStatement("SELECT master_auction_id, combine_data_in_master FROM live_auctions WHERE id_number = ?");
            ps.setInt(1, auctionId);
            rs = ps.executeQuery();
            if (!rs.next()) {
                return auctionId;
            }
            boolean combineData = rs.getBoolean("combine_data_in_master");
            int masterAuctionId = rs.getInt("master_auction_id");
            if (combineData && masterAuctionId > 0) {
                return masterAuctionId;
            }
            return auctionId;
        } finally {
            ObjectDAO.closeStatement(ps);
            ObjectDAO.closeResultSet(rs);
        }
    }

    /**
     * Same rule as the method above, but driven by share_inventory. Auction 17 with master 5 and
     * share_inventory set resolves to 5 for inventory, even if combine_data_in_master is clear.
     */
    public static final int getInventoryDataAuctionId(int auctionId, Connection connection) throws SQLException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = connection
                    .prepareStatement("SELECT master_auction_id, share_inventory FROM live_auctions WHERE id_number = ?");
            ps.setInt(1, auctionId);
            rs = ps.executeQuery();
            if (!rs.next()) {
                return auctionId;
            }
            boolean combineData = rs.getBoolean("share_inventory");
            int masterAuctionId = rs.getInt("master_auction_id");
            if (combineData && masterAuctionId > 0) {
                return masterAuctionId;
            }
            return auctionId;
        } finally {
            ObjectDAO.closeStatement(ps);
            ObjectDAO.closeResultSet(rs);
        }
    }

    /**
     * Same rule again, driven by share_registration. The three resolvers read separate flags, so
     * one auction can share registration with its master while keeping its own inventory.
     */
    public static final int getRegistrationDataAuctionId(int auctionId, Connection connection) throws SQLException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = connection
                    .prepareStatement("SELECT master_auction_id, share_registration FROM live_auctions WHERE id_number = ?");
            ps.setInt(1, auctionId);
            rs = ps.executeQuery();
            if (!rs.next()) {
                return auctionId;
            }
            boolean combineData = rs.getBoolean("share_registration");
            int masterAuctionId = rs.getInt("master_auction_id");
            if (combineData && masterAuctionId > 0) {
                return masterAuctionId;
            }
            return auctionId;
        } finally {
            ObjectDAO.closeStatement(ps);
            ObjectDAO.closeResultSet(rs);
        }
    }

    /**
     * Returns the ids of rows that name auctionId as their master with combine_data_in_master = 1,
     * as a raw List of Integer. The query has no ORDER BY, so the order is not fixed. An auction
     * with no such rows gives an empty list, never null.
     */
    public static final List getSlaveAuctionIds(int auctionId, Connection connection) throws SQLException {
        List auctionIds = new ArrayList();
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = connection
                    .prepareStatement("SELECT id_number FROM live_auctions WHERE master_auction_id = ? AND combine_data_in_master = 1");
            ps.setInt(1, auctionId);
            rs = ps.executeQuery();
            while (rs.next()) {
                auctionIds.add(new Integer(rs.getInt("id_number")));
            }
            return auctionIds;
        } finally {
            ObjectDAO.closeStatement(ps);
            ObjectDAO.closeResultSet(rs);
        }
    }

    /**
     * Returns an Auction instance based on a auction id from the live_auctions table.
     * @param auctionId (int)
     * @param connection
     * @return Auction
     * @throws SQLException
     */
    public static final Auction selectByAuctionId(int auctionId, Connection connection) throws SQLException {
        Statement st = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            // Only one row is read. If more than one row had the same id_number, the rest would be
            // ignored.
            ps = connection.prepareStatement(SELECT_AUCTION_SQL);
            ps.setInt(1, auctionId);
            rs = ps.executeQuery();
            // Returns null, not an exception, for an unknown id, so callers must check the result.
            if (!rs.next()) {
                return null;
            }
            return readFromResultSet(rs);
        } finally {
            ObjectDAO.closeStatement(st);
            ObjectDAO.closeStatement(ps);
            ObjectDAO.closeResultSet(rs);
        }
    }

    /**
     * Returns a List of Auctions sorted by auction title from the live_auctions table.
     * @param connection
     * @return List of Auction
     * @throws SQLException
     */
    public static final List selectAll(Connection connection) throws SQLException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        List auctions = new ArrayList();
        try {
            // Loads every auction as a full row with readFromResultSet. The list grows with the
            // table and has no limit.
            ps = connection.prepareStatement(SELECT_ALL_BY_TITLE_SQL);
            rs = ps.executeQuery();
            while (rs.next()) {
                auctions.add(readFromResultSet(rs));
            }
            return auctions;
        } finally {
            ObjectDAO.closeStatement(ps);
            ObjectDAO.closeResultSet(rs);
        }
    }

    /**
     * Returns a List of Auctions related to a master auction sorted by auction id from the live_auctions table.
     * @param connection
     * @return List of Auction
     * @throws SQLException
     */
    public static final List<Auction> selectRings(Connection connection, int masterAuctionId) throws SQLException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        List<Auction> auctions = new ArrayList<Auction>();
        try {
            // Same filter as getSlaveAuctionIds, but it returns full Auction rows ordered by
            // id_number, so the result order is fixed.
            ps = connection
                    .prepareStatement("SELECT * FROM live_auctions WHERE master_auction_id = ? AND combine_data_in_master = 1 ORDER BY id_number");
            ps.setInt(1, masterAuctionId);
            rs = ps.executeQuery();
            while (rs.next()) {
                auctions.add(readFromResultSet(rs));
            }
            return auctions;
        } finally {
            ObjectDAO.closeStatement(ps);
            ObjectDAO.closeResultSet(rs);
        }
    }

    /**
     * Returns a list of Auction ids related to a master auction.
     * @param connection
     * @return List of Integer
     * @throws SQLException
     */
    public static final List<Integer> selectRingIds(Connection connection, int masterAuctionId) throws SQLException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        List<Integer> auctionIds = new ArrayList<Integer>();
        try {
            // Same filter again, returning only ids, ordered by start_date_time so that rings come
            // out in schedule order. It reads column 1 by position, which is id_number, the only
            // selected column.
            ps = connection
                    .prepareStatement("SELECT id_number FROM live_auctions WHERE master_auction_id = ? AND combine_data_in_master = 1 ORDER BY start_date_time");
            ps.setInt(1, masterAuctionId);
            rs = ps.executeQuery();
            while (rs.next()) {
                auctionIds.add(Integer.valueOf(rs.getInt(1)));
            }
            return auctionIds;
        } finally {
            ObjectDAO.closeStatement(ps);
            ObjectDAO.closeResultSet(rs);
        }
    }

    /**
     * Returns a List of Auctions sorted by related auction title from the live_auction table.
     * @param connection
     * @return List of Auction
     * @throws SQLException
     */
    public static final List selectAllSortedByTitle(Connection connection) throws SQLException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        List auctions = new ArrayList();
        try {
            // Runs the same SQL as selectAll, so the two methods return identical lists.
            ps = connection.prepareStatement(SELECT_ALL_BY_TITLE_SQL);
            rs = ps.executeQuery();
            while (rs.next()) {
                auctions.add(readFromResultSet(rs));
            }
            return auctions;
        } finally {
            ObjectDAO.closeStatement(ps);
            ObjectDAO.closeResultSet(rs);
        }
    }

    /**
     * Returns a List of Auctions sorted by auction date from the live_auction table.
     * @param connection
     * @param ascending (boolean)
     * @param hideMasters (boolean)
     * @return List of Auction
     * @throws SQLException
     */
    public static List selectAllSortedByDate(Connection connection, boolean ascending, boolean hideMasters)
            throws SQLException {
        // Delegates to the full version with hideRings false, so rings attached to a master stay
        // in the result unless hideMasters removes them.
        return selectAllSortedByDate(connection, ascending, hideMasters, false, null, null, -1);
    }

    /**
     * Returns a List of Auctions sorted by auction date from the live_auction table.
     * @param connection
     * @param ascending (boolean)
     * @param hideMasters (boolean)
     * @param hideRings (boolean)
     * @param filterByDate (Date)
     * @param auctionStatuses (List of String)
     * @return List of Auction
     * @throws SQLException
     */
    public static List selectAllSortedByDate(Connection connection, boolean ascending, boolean hideMasters,
            boolean hideRings, Date filterByDate, List auctionStatuses, int limit) throws SQLException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        List auctions = new ArrayList();
        List masterIds = new ArrayList();
        try {
            // The first pass collects master ids. ps and rs are closed at once because both
            // variables are reused for the second query, and the finally block only closes the
            // last objects assigned to them.
            if (hideMasters) {
                ps = connection.prepareStatement(SELECT_ALL_MASTER_IDS_SQL);
                rs = ps.executeQuery();
                while (rs.next()) {
                    masterIds.add(new Integer(rs.getInt("master_auction_id")));
                }
                ObjectDAO.closeStatement(ps);
                ObjectDAO.closeResultSet(rs);
            }
            // Picks one of four query shapes. hideRings adds a WHERE that keeps only rows with
            // master_auction_id = 0, and ascending picks the sort direction. For example,
            // hideRings true with ascending false gives the prefix followed by WHERE
            // master_auction_id = 0 and a DESC ordering.
            String sql = SELECT_ALL_SQL_PREFIX;
            if (hideRings) {
                if (ascending) {
                    sql += SELECT_ALL_BY_DATE_SQL_WHERE_SUFFIX_ASC_NO_RINGS;
                } else {
                    sql += SELECT_ALL_BY_DATE_SQL_WHERE_SUFFIX_DESC_NO_RINGS;
                }
            } else {
                if (ascending) {
                    sql += SELECT_ALL_BY_DATE_SQL_SUFFIX_ASC;
                } else {
                    sql += SELECT_ALL_BY_DATE_SQL_SUFFIX_DESC;
                }
            }
            ps = connection.prepareStatement(sql);
            rs = ps.executeQuery();
            while (rs.next()) {
                int auctionId = rs.getInt("id_number");
                if (hideMasters) {
                    // Masters are filtered in Java, not in SQL: a row whose id appears in
                    // masterIds is skipped. Integer equality compares values, so a new Integer
                    // matches the stored entries. The lookup scans the list once for each row.
                    if (!masterIds.contains(new Integer(auctionId))) {
                        // The narrow reader is required here, because the query selects only
                        // ITERATE_FIELDS and readFromResultSet would fail on the missing columns.
                        auctions.add(readIterateFromResultSet(rs));
                    }
                } else {
                    auctions.add(readIterateFromResultSet(rs));
                }
            }
            return auctions;
        } finally {
            ObjectDAO.closeStatement(ps);
            ObjectDAO.closeResultSet(rs);
        }
    }

    /**
     * Returns a List of Auctions of an auctioneer sorted by auction date from the live_auction table.
     * @param connection
     * @param auctioneerId (int)
     * @return List of Auction
     * @throws SQLException
     */
    public static List selectAllSortedByDate(Connection connection, int auctioneerId) throws SQLException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        List auctions = new ArrayList();
        try {
            // The full-row reader works here because the join uses select *. Each auction appears
            // once for every matching auctioneer_auction row with this auctioneer id.
            ps = connection.prepareStatement(SELECT_AUCTIONEER_ALL_BY_DATE_SQL);
            ps.setInt(1, auctioneerId);
            rs = ps.executeQuery();
            while (rs.next()) {
                auctions.add(readFromResultSet(rs));
            }
            return auctions;
        } finally {
            ObjectDAO.closeStatement(ps);
            ObjectDAO.closeResultSet(rs);
        }
    }

    /**
     * Returns a List of Auctions sorted by title and status from the live_auction table.
     * @param connection
     * @param status (String)
     * @return List of Auction
     * @throws SQLException
     */
    public static List selectAllByStatus(Connection connection, String status) throws SQLException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        List auctions = new ArrayList();
        try {
            ps = connection.prepareStatement(SELECT_ALL_BY_STATUS_SQL);
            // Matched with plain equality. A null status binds SQL NULL, and since = never matches
            // NULL, the list comes back empty.
            ps.setString(1, status);
            rs = ps.executeQuery();
            while (rs.next()) {
                auctions.add(readFromResultSet(rs));
            }
            return auctions;
        } finally {
            ObjectDAO.closeStatement(ps);
            ObjectDAO.closeResultSet(rs);
        }
    }

    /**
     * Method to delete an auction record by auction id from the live_auction table.
     * @param connection
     * @param auctionId (int)
     * @param deleteLots (boolean)
     * @param deleteBidders (boolean)
     * @param deleteBids (boolean)
     * @param deleteImages (boolean)
     * @throws SQLException
     */
    public static final void delete(Connection connection,
            int auctionId,
            boolean deleteLots,
            boolean deleteBidders,
            boolean deleteBids,
            boolean deleteImages)
            throws SQLException {
        // Dependent data goes first, in this order: bids, then auction and lot images, then lots,
        // then bidders and their lot approvals. Each flag can skip its group. All calls share the
        // caller's connection, so whether a failure part way leaves earlier deletes in place
        // depends on the caller's transaction and auto-commit setting.
        if (deleteBids) {
            model.dao.BidDAO.deleteByAuctionId(auctionId, connection);
        }
        if (deleteImages) {
            model.dao.ImagesDAO.deleteAuctionImages(connection, auctionId);
            model.dao.ImagesDAO.deleteAuctionLotImages(connection, auctionId);
        }
        if (deleteLots) {
            model.dao.LotDAO.deleteByAuctionId(auctionId, connection);
        }
        if (deleteBidders) {
            model.dao.BidderDAO.deleteByAuctionId(auctionId, connection);
            model.dao.BidderLotApprovalDAO.deleteByAuctionId(auctionId, connection);
        }
        // Categories are deleted whatever the flags say. Bidder numbers are deleted only when
        // BidderNumberDAO reports that the connection supports them.
        CategoriesDAO.deleteCategories(connection, auctionId);
        if (model.dao.BidderNumberDAO.isSupported(connection)) {
            model.dao.BidderNumberDAO.delete(connection, auctionId);
        }
        PreparedStatement stmt = null;
        try {
            // The auction row is removed last. An unknown id affects no rows and raises no error.
            stmt = connection.prepareStatement(DELETE_AUCTION_SQL);
            stmt.setInt(1, auctionId);
            stmt.executeUpdate();
        } finally {
            ObjectDAO.closeStatement(stmt);
        }
    }

    public static final void delete(Connection connection, int auctionId) throws SQLException {
        // Deletes everything linked to the auction by passing true for all four groups.
        delete(connection, auctionId, true, true, true, true);
    }

    /**
     * Method to update auction status by auction id in the live_auction table.
     * @param connection
     * @param auctionId (int)
     * @param status (String)
     * @throws SQLException
     */
    public static final void updateStatus(Connection connection, int auctionId, String status) throws SQLException {
        PreparedStatement stmt = null;
        try {
            // A status for an unknown id updates no rows and raises no error.
            stmt = connection.prepareStatement(UPDATE_STATUS_SQL);
            stmt.setString(1, status);
            stmt.setInt(2, auctionId);
            stmt.executeUpdate();
        } finally {
            ObjectDAO.closeStatement(stmt);
        }
    }

    /**
     * Method to update the values of an existing auction record entry in the live_auctions table.
     * @param connection
     * @param auction (Auction)
     * @return int (auction id)
     * @throws Exception
     */
    public static final int update(Connection connection, Auction auction) throws Exception {
        PreparedStatement ps = null;
        try {
            ps = connection.prepareStatement(UPDATE_AUCTION_SQL);
            // i is the 1-based parameter index, increased before each bind, so the first setter
            // binds 1. Every branch below binds exactly one parameter, which keeps later positions
            // in step with UPDATE_AUCTION_SQL.
            int i = 0;
            ps.setInt(++i, auction.getOwnerId());
            ps.setString(++i, auction.getTitle());
            ps.setDate(++i, auction.getDate());
            ps.setTime(++i, auction.getStartTime());
            // end_time is always written as NULL, whatever end time the Auction holds.
            ps.setNull(++i, Types.TIME);
            ps.setString(++i, auction.getDescription());
            ps.setString(++i, auction.getSite());
            ps.setString(++i, auction.getTextAuctionId());
            ps.setString(++i, auction.getSalesTax());
            ps.setString(++i, auction.getEmail());
            ps.setString(++i, auction.getPhone());
            ps.setString(++i, auction.getAddress());
            // auction_desc is always written as NULL, whatever the Auction holds.
            ps.setNull(++i, Types.VARCHAR);
            // Booleans are stored as 1 or 0, which matches the == 1 tests in readFromResultSet.
            ps.setInt(++i, auction.isAllowGuests() ? 1 : 0);
            ps.setInt(++i, auction.isEnableAudio() ? 1 : 0);
            ps.setInt(++i, auction.isEnableVideo() ? 1 : 0);
            ps.setInt(++i, auction.getGuestsNumber());
            ps.setString(++i, auction.getTimeZone());
            ps.setInt(++i, auction.isUseCreditCard() ? 1 : 0);
            // The timestamp written here is the one already stored, read back through
            // getLastUpdated, and the same value is copied onto the Auction. So this update does
            // not move last_updated_datetime forward. For an id with no row the value is
            // Long.MIN_VALUE, and for a NULL column it is 0, the epoch.
            Timestamp ts = new Timestamp(getLastUpdated(connection, auction.getId()));
            auction.setLastUpdated(ts);
            ps.setTimestamp(++i, ts);
            ps.setString(++i, auction.getTerms());
            ps.setString(++i, auction.getRegistrationEmailTemplate());
            ps.setString(++i, auction.getBiddingEmailTemplate());
            ps.setString(++i, auction.getPreviews());
            ps.setInt(++i, auction.isOnLocationBidding() ? 1 : 0);
            ps.setInt(++i, auction.isOnlineProxyBidding() ? 1 : 0);
            ps.setInt(++i, auction.isLiveWebcastBidding() ? 1 : 0);
            ps.setInt(++i, auction.isShowEstimates() ? 1 : 0);
            ps.setInt(++i, auction.isShowStartingBid() ? 1 : 0);
            ps.setString(++i, auction.getAddressStreet());
            ps.setString(++i, auction.getAddressCity());
            ps.setString(++i, auction.getAddressState());
            ps.setString(++i, auction.getAddressZip());
            ps.setString(++i, auction.getAddressCounty());
            ps.setString(++i, auction.getAddressCountry());
            ps.setString(++i, auction.getPhone2());
            ps.setString(++i, auction.getFax());
            ps.setString(++i, auction.getProductKey());
            ps.setString(++i, auction.getType());
            ps.setString(++i, auction.getSubType());
            ps.setString(++i, auction.getAuctionStatus());
            ps.setString(++i, auction.getAuctionCompany());
            ps.setString(++i, auction.getCurrencyCode());
            ps.setInt(++i, auction.getHasIntermediatePage() ? 1 : 0);
            ps.setInt(++i, auction.getDisableAbsenteeBidsOnApplet() ? 1 : 0);
            ps.setString(++i, auction.getHtmlTitle());
            ps.setString(++i, auction.getHtmlDescription());
            ps.setString(++i, auction.getDirectionsLink());
            ps.setInt(++i, auction.isFeatured() ? 1 : 0);
            ps.setInt(++i, auction.isForeclosure() ? 1 : 0);
            ps.setString(++i, auction.getLogo());
            ps.setString(++i, auction.getMediumLogo());
            ps.setString(++i, auction.getLargeLogo());
            ps.setString(++i, auction.getPhoto());
            ps.setInt(++i, auction.isRealEstateSingleProperty() ? 1 : 0);
            ps.setString(++i, auction.getContactAgent());
            ps.setString(++i, auction.getAuctionLocation());
            ps.setString(++i, auction.getDirectionsText());
            ps.setString(++i, auction.getBrokerParticipation());
            ps.setString(++i, auction.getVirtualTourLink());
            ps.setString(++i, auction.getPIPLink());
            ps.setString(++i, auction.getCircularLink());
            ps.setString(++i, auction.getLiveWebcastOtherLink());
            ps.setInt(++i, auction.isAcceptPreAuctionOffers() ? 1 : 0);
            ps.setInt(++i, auction.isDisplayImageNames() ? 1 : 0);
            ps.setInt(++i, auction.isFixedPriceSale() ? 1 : 0);
            ps.setInt(++i, auction.isDisplaySalesData() ? 1 : 0);
            ps.setInt(++i, auction.isSilentOnlineProxyBidding() ? 1 : 0);
            ps.setString(++i, auction.getSilentAuctionCategory());
            ps.setString(++i, auction.getSilentAuctionEvent());
            ps.setString(++i, auction.getSilentAuctionUrl());
            ps.setInt(++i, auction.getAppletBidButtonCount());
            ps.setString(++i, auction.getAppletBidderDisplayOption());
            ps.setInt(++i, auction.isAppletButtonAutoIncrementOff() ? 1 : 0);
            ps.setString(++i, auction.getAbsenteeBidCurrencyOption());
            ps.setString(++i, auction.getCCGateway());
            ps.setDouble(++i, auction.getRegistrationDepositAmount());
            ps.setString(++i, auction.getRegistrationDepositCurrency());
            ps.setString(++i, auction.getRegistrationDepositTransactionDescription());
            ps.setInt(++i, auction.isAutoApproveChargedBidders() ? 1 : 0);
            ps.setDouble(++i, auction.getRegistrationDepositPercent());
            ps.setString(++i, auction.getRegistrationDepositCCFunction());
            // A missing date becomes a typed SQL NULL. Otherwise the Date's millisecond value
            // becomes a Timestamp. Exactly one parameter is bound either way.
            if (auction.getAuctionStartDateTime() != null) {
                ps.setTimestamp(++i, new Timestamp(auction.getAuctionStartDateTime().getTime()));
            } else {
                ps.setNull(++i, Types.TIMESTAMP);
            }
            if (auction.getAuctionEndDateTime() != null) {
                ps.setTimestamp(++i, new Timestamp(auction.getAuctionEndDateTime().getTime()));
            } else {
                ps.setNull(++i, Types.TIMESTAMP);
            }
            ps.setString(++i, auction.getInternetBidderStartingNumber());
            ps.setString(++i, auction.getDocumentDownloadNotifyEmail());
            ps.setInt(++i, auction.getMasterAuctionId());
            ps.setBoolean(++i, auction.isCombineDataInMaster());
            ps.setBoolean(++i, auction.isRegistrationManuallyClosed());
            ps.setBoolean(++i, auction.isCloseRegistrationWhenLive());
            ps.setInt(++i, auction.getCloseRegistrationBeforeLive());
            ps.setBoolean(++i, auction.isAbsenteeApprovedOnly());
            ps.setBoolean(++i, auction.isShowAbsenteeBids());
            ps.setBoolean(++i, auction.isAbsenteeBidFixedIncrements());
            ps.setString(++i, auction.getOutbidEmailTemplate());
            ps.setString(++i, auction.getBuyItNowEmailTemplate());
            ps.setBoolean(++i, auction.isDoNotDisplayLotNumber());
            ps.setBoolean(++i, auction.isDoNotSendOutbidEmail());
            ps.setString(++i, auction.getBidCancelledEmailTemplate());
            ps.setInt(++i, auction.getSilentEndTimeExtension());
            ps.setString(++i, auction.getShortDescription());
            // Geocoding is bound here as a column value. It is bound again below as the condition
            // for keeping the stored coordinates.
            ps.setBoolean(++i, auction.isGeocoding());
            ps.setBoolean(++i, auction.isShowMap());
            // These four binds feed the two IF expressions for lat and lng. If isGeocoding() is
            // true, 1 = 1 holds and the stored lat and lng stay as they are. If it is false,
            // getLat() and getLng() are written.
            ps.setBoolean(++i, auction.isGeocoding());
            ps.setDouble(++i, auction.getLat());
            ps.setBoolean(++i, auction.isGeocoding());
            ps.setDouble(++i, auction.getLng());
            ps.setBoolean(++i, auction.isAutoCutOffOverCreditBidders());
            ps.setString(++i, auction.getBidderApprovedEmailTemplate());
            ps.setString(++i, auction.getWinningBidderEmailTemplate());
            ps.setString(++i, auction.getBidderDeclinedEmailTemplate());
            ps.setBoolean(++i, auction.isDontRequireRegistration());
            ps.setBoolean(++i, auction.isShareInventory());
            ps.setBoolean(++i, auction.isShareRegistration());
            ps.setString(++i, auction.getInvoicePaidEmailTemplate());
            ps.setString(++i, auction.getGeocodingLocation());
            ps.setBoolean(++i, auction.isGeocodingPending());
            ps.setBoolean(++i, auction.isNAAUpload());
            ps.setString(++i, auction.getNAAMemberId());
            ps.setString(++i, auction.getNewMemberEmailTemplate());
            ps.setString(++i, auction.getLotApprovalEmailTemplate());
            ps.setBoolean(++i, auction.isAuctionVisibleOnlyToRegistered());
            ps.setBoolean(++i, auction.isInventoryVisibleOnlyToApproved());
            ps.setBoolean(++i, auction.isAllBidsAtMax());
            ps.setBoolean(++i, auction.isAllowSellersToBid());
            ps.setBoolean(++i, auction.isSalesPending());
            ps.setBoolean(++i, auction.isDynamicSilentStart());
            ps.setInt(++i, auction.getNumberOfSilentLotsLive());
            ps.setBoolean(++i, auction.isRaceHorseAuction());
            ps.setString(++i, auction.getAuctionStatusCustom());
            ps.setInt(++i, auction.getContinuedFromAuctionId());
            ps.setString(++i, auction.getContinuedFromStatus());
            if (auction.getContinuedFromStartDate() != null) {
                ps.setTimestamp(++i, new Timestamp(auction.getContinuedFromStartDate().getTime()));
            } else {
                ps.setNull(++i, Types.TIMESTAMP);
            }
            if (auction.getContinuedFromEndDate() != null) {
                ps.setTimestamp(++i, new Timestamp(auction.getContinuedFromEndDate().getTime()));
            } else {
                ps.setNull(++i, Types.TIMESTAMP);
            }
            ps.setInt(++i, auction.getContinuedToAuctionId());
            ps.setString(++i, auction.getContinuedToStatus());
            if (auction.getContinuedToStartDate() != null) {
                ps.setTimestamp(++i, new Timestamp(auction.getContinuedToStartDate().getTime()));
            } else {
                ps.setNull(++i, Types.TIMESTAMP);
            }
            if (auction.getContinuedToEndDate() != null) {
                ps.setTimestamp(++i, new Timestamp(auction.getContinuedToEndDate().getTime()));
            } else {
                ps.setNull(++i, Types.TIMESTAMP);
            }
            ps.setString(++i, auction.getClient());
            ps.setString(++i, auction.getNotes());
            ps.setBoolean(++i, auction.isHighlight());
            ps.setBoolean(++i, auction.isReSaleAuction());
            ps.setDouble(++i, auction.getFixedPrice());
            ps.setBoolean(++i, auction.isRequireValidPaymentProfile());
            ps.setBoolean(++i, auction.isDisableBidEmailOnLive());
            ps.setString(++i, auction.getTrackingNotifyEmailTemplate());
            ps.setInt(++i, auction.getSilentDelay());
            ps.setString(++i, auction.getCreditRequestApprovedEmailTemplate());
            ps.setString(++i, auction.getCreditRequestDeclinedEmailTemplate());
            Date d = auction.getRollingStockCutOffDate();
            // A null Date is passed to setTimestamp as null rather than through setNull. Either
            // way one parameter is used, so the positions stay aligned.
            ps.setTimestamp(++i, d != null ? new Timestamp(d.getTime()) : null);
            d = auction.getStationaryStockCutOffDate();
            ps.setTimestamp(++i, d != null ? new Timestamp(d.getTime()) : null);
            d = auction.getPreviewDateFrom();
            ps.setTimestamp(++i, d != null ? new Timestamp(d.getTime()) : null);
            d = auction.getPreviewDateTo();
            ps.setTimestamp(++i, d != null ? new Timestamp(d.getTime()) : null);
            d = auction.getOnSiteRegistrationOpenDate();
            ps.setTimestamp(++i, d != null ? new Timestamp(d.getTime()) : null);
            d = auction.getItemRemovalDate();
            ps.setTimestamp(++i, d != null ? new Timestamp(d.getTime()) : null);
            ps.setString(++i, auction.getDepositRequiredEmailTemplate());
            ps.setString(++i, auction.getContactOfficeEmailTemplate());
            ps.setString(++i, auction.getExportDocsEmailTemplate());
            ps.setString(++i, auction.getOutstandingDebtEmailTemplate());
            ps.setString(++i, auction.getUnsignedContractEmailTemplate());
            ps.setString(++i, auction.getOfferSubmittedEmailTemplate());
            ps.setString(++i, auction.getOfferAcceptedEmailTemplate());
            ps.setString(++i, auction.getOfferDeclinedEmailTemplate());
            ps.setString(++i, auction.getAuctionCompanyCode());
            ps.setString(++i, auction.getSanctionedCountryEmailTemplate());
            ps.setBoolean(++i, auction.isLiveInspection());
            ps.setString(++i, auction.getAddressRegion());
            // The last parameter fills the WHERE clause. If no row has this id, nothing is updated
            // and no error is raised, and the id is still returned.
            ps.setInt(++i, auction.getId());
            ps.executeUpdate();
            // Returns the Auction's own id, not the number of rows affected.
            return auction.getId();
        } finally {
            ObjectDAO.closeStatement(ps);
        }
    }

    /**
     * Method to create and insert a new auction record into the live_auction table.
     * @param connection
     * @param auction (Auction)
     * @return int (auction id)
     * @throws SQLException
     */
    public static final int insert(Connection connection, Auction auction) throws SQLException {
        PreparedStatement ps = null;
        PreparedStatement ps2 = null;
        ResultSet rs = null;
        try {
            // RETURN_GENERATED_KEYS lets the key created for a NULL id_number be read back after
            // the insert.
            ps = connection.prepareStatement(INSERT_AUCTION_SQL, Statement.RETURN_GENERATED_KEYS);
            int i = 0;
            // An id of 0 is bound as NULL so the database generates the key. Any other id is
            // inserted exactly as given.
            if (auction.getId() == 0) {
                ps.setNull(++i, Types.INTEGER);
            } else {
                ps.setInt(++i, auction.getId());
            }
            ps.setInt(++i, auction.getOwnerId());
            ps.setString(++i, auction.getTitle());
            ps.setDate(++i, auction.getDate());
            ps.setTime(++i, auction.getStartTime());
            ps.setNull(++i, Types.TIME);
            ps.setString(++i, auction.getDescription());
            ps.setString(++i, auction.getSite());
            ps.setString(++i, auction.getTextAuctionId());
            ps.setString(++i, auction.getSalesTax());
            ps.setString(++i, auction.getEmail());
            ps.setString(++i, auction.getPhone());
            ps.setString(++i, auction.getAddress());
            ps.setNull(++i, Types.VARCHAR);
            ps.setInt(++i, auction.isAllowGuests() ? 1 : 0);
            ps.setInt(++i, auction.isEnableAudio() ? 1 : 0);
            ps.setInt(++i, auction.isEnableVideo() ? 1 : 0);
            ps.setInt(++i, auction.getGuestsNumber());
            ps.setString(++i, auction.getTimeZone());
            ps.setInt(++i, auction.isUseCreditCard() ? 1 : 0);
            // The current time is stored both in the row and on the Auction. The fallback lookup
            // further down needs this exact value.
            Timestamp ts = new Timestamp(System.currentTimeMillis());
            auction.setLastUpdated(ts);
            ps.setTimestamp(++i, ts);
            ps.setString(++i, auction.getTerms());
            ps.setString(++i, auction.getRegistrationEmailTemplate());
            ps.setString(++i, auction.getBiddingEmailTemplate());
            ps.setString(++i, auction.getPreviews());
            ps.setInt(++i, auction.isOnLocationBidding() ? 1 : 0);
            ps.setInt(++i, auction.isOnlineProxyBidding() ? 1 : 0);
            ps.setInt(++i, auction.isLiveWebcastBidding() ? 1 : 0);
            ps.setInt(++i, auction.isShowEstimates() ? 1 : 0);
            ps.setInt(++i, auction.isShowStartingBid() ? 1 : 0);
            ps.setString(++i, auction.getAddressStreet());
            ps.setString(++i, auction.getAddressCity());
            ps.setString(++i, auction.getAddressState());
            ps.setString(++i, auction.getAddressZip());
            ps.setString(++i, auction.getAddressCounty());
            ps.setString(++i, auction.getAddressCountry());
            ps.setString(++i, auction.getPhone2());
            ps.setString(++i, auction.getFax());
            ps.setString(++i, auction.getProductKey());
            ps.setString(++i, auction.getType());
            ps.setString(++i, auction.getSubType());
            ps.setString(++i, auction.getAuctionStatus());
            ps.setString(++i, auction.getAuctionCompany());
            ps.setString(++i, auction.getCurrencyCode());
            ps.setInt(++i, auction.getHasIntermediatePage() ? 1 : 0);
            ps.setInt(++i, auction.getDisableAbsenteeBidsOnApplet() ? 1 : 0);
            ps.setString(++i, auction.getHtmlTitle());
            ps.setString(++i, auction.getHtmlDescription());
            ps.setString(++i, auction.getDirectionsLink());
            ps.setInt(++i, auction.isFeatured() ? 1 : 0);
            ps.setInt(++i, auction.isForeclosure() ? 1 : 0);
            ps.setString(++i, auction.getLogo());
            ps.setString(++i, auction.getMediumLogo());
            ps.setString(++i, auction.getLargeLogo());
            ps.setString(++i, auction.getPhoto());
            ps.setInt(++i, auction.isRealEstateSingleProperty() ? 1 : 0);
            ps.setString(++i, auction.getContactAgent());
            ps.setString(++i, auction.getAuctionLocation());
            ps.setString(++i, auction.getDirectionsText());
            ps.setString(++i, auction.getBrokerParticipation());
            ps.setString(++i, auction.getVirtualTourLink());
            ps.setString(++i, auction.getPIPLink());
            ps.setString(++i, auction.getCircularLink());
            ps.setString(++i, auction.getLiveWebcastOtherLink());
            ps.setInt(++i, auction.isAcceptPreAuctionOffers() ? 1 : 0);
            ps.setInt(++i, auction.isDisplayImageNames() ? 1 : 0);
            ps.setInt(++i, auction.isFixedPriceSale() ? 1 : 0);
            ps.setInt(++i, auction.isDisplaySalesData() ? 1 : 0);
            ps.setInt(++i, auction.isSilentOnlineProxyBidding() ? 1 : 0);
            ps.setString(++i, auction.getSilentAuctionCategory());
            ps.setString(++i, auction.getSilentAuctionEvent());
            ps.setString(++i, auction.getSilentAuctionUrl());
            ps.setInt(++i, auction.getAppletBidButtonCount());
            ps.setString(++i, auction.getAppletBidderDisplayOption());
            ps.setInt(++i, auction.isAppletButtonAutoIncrementOff() ? 1 : 0);
            ps.setString(++i, auction.getAbsenteeBidCurrencyOption());
            ps.setString(++i, auction.getCCGateway());
            ps.setDouble(++i, auction.getRegistrationDepositAmount());
            ps.setString(++i, auction.getRegistrationDepositCurrency());
            ps.setString(++i, auction.getRegistrationDepositTransactionDescription());
            ps.setInt(++i, auction.isAutoApproveChargedBidders() ? 1 : 0);
            ps.setDouble(++i, auction.getRegistrationDepositPercent());
            ps.setString(++i, auction.getRegistrationDepositCCFunction());
            if (auction.getAuctionStartDateTime() != null) {
                ps.setTimestamp(++i, new Timestamp(auction.getAuctionStartDateTime().getTime()));
            } else {
                ps.setNull(++i, Types.TIMESTAMP);
            }
            if (auction.getAuctionEndDateTime() != null) {
                ps.setTimestamp(++i, new Timestamp(auction.getAuctionEndDateTime().getTime()));
            } else {
                ps.setNull(++i, Types.TIMESTAMP);
            }
            ps.setString(++i, auction.getInternetBidderStartingNumber());
            ps.setString(++i, auction.getDocumentDownloadNotifyEmail());
            ps.setInt(++i, auction.getMasterAuctionId());
            ps.setBoolean(++i, auction.isCombineDataInMaster());
            ps.setBoolean(++i, auction.isRegistrationManuallyClosed());
            ps.setBoolean(++i, auction.isCloseRegistrationWhenLive());
            ps.setInt(++i, auction.getCloseRegistrationBeforeLive());
            ps.setBoolean(++i, auction.isAbsenteeApprovedOnly());
            ps.setBoolean(++i, auction.isShowAbsenteeBids());
            ps.setBoolean(++i, auction.isAbsenteeBidFixedIncrements());
            ps.setString(++i, auction.getOutbidEmailTemplate());
            ps.setString(++i, auction.getBuyItNowEmailTemplate());
            ps.setBoolean(++i, auction.isDoNotDisplayLotNumber());
            ps.setBoolean(++i, auction.isDoNotSendOutbidEmail());
            ps.setString(++i, auction.getBidCancelledEmailTemplate());
            ps.setInt(++i, auction.getSilentEndTimeExtension());
            ps.setString(++i, auction.getShortDescription());
            ps.setBoolean(++i, auction.isGeocoding());
            ps.setBoolean(++i, auction.isShowMap());
            // Plain lat and lng values. Unlike update, there is no IF guard that keeps stored
            // coordinates.
            ps.setDouble(++i, auction.getLat());
            ps.setDouble(++i, auction.getLng());
            ps.setBoolean(++i, auction.isAutoCutOffOverCreditBidders());
            ps.setString(++i, auction.getBidderApprovedEmailTemplate());
            ps.setString(++i, auction.getWinningBidderEmailTemplate());
            ps.setString(++i, auction.getBidderDeclinedEmailTemplate());
            ps.setBoolean(++i, auction.isDontRequireRegistration());
            ps.setBoolean(++i, auction.isShareInventory());
            ps.setBoolean(++i, auction.isShareRegistration());
            ps.setString(++i, auction.getInvoicePaidEmailTemplate());
            ps.setString(++i, auction.getGeocodingLocation());
            ps.setBoolean(++i, auction.isGeocodingPending());
            ps.setBoolean(++i, auction.isNAAUpload());
            ps.setString(++i, auction.getNAAMemberId());
            ps.setString(++i, auction.getNewMemberEmailTemplate());
            ps.setString(++i, auction.getLotApprovalEmailTemplate());
            ps.setBoolean(++i, auction.isAuctionVisibleOnlyToRegistered());
            ps.setBoolean(++i, auction.isInventoryVisibleOnlyToApproved());
            ps.setBoolean(++i, auction.isAllBidsAtMax());
            ps.setBoolean(++i, auction.isAllowSellersToBid());
            ps.setBoolean(++i, auction.isSalesPending());
            ps.setBoolean(++i, auction.isDynamicSilentStart());
            ps.setInt(++i, auction.getNumberOfSilentLotsLive());
            ps.setBoolean(++i, auction.isRaceHorseAuction());
            ps.setString(++i, auction.getAuctionStatusCustom());
            ps.setInt(++i, auction.getContinuedFromAuctionId());
            ps.setString(++i, auction.getContinuedFromStatus());
            if (auction.getContinuedFromStartDate() != null) {
                ps.setTimestamp(++i, new Timestamp(auction.getContinuedFromStartDate().getTime()));
            } else {
                ps.setNull(++i, Types.TIMESTAMP);
            }
            if (auction.getContinuedFromEndDate() != null) {
                ps.setTimestamp(++i, new Timestamp(auction.getContinuedFromEndDate().getTime()));
            } else {
                ps.setNull(++i, Types.TIMESTAMP);
            }
            ps.setInt(++i, auction.getContinuedToAuctionId());
            ps.setString(++i, auction.getContinuedToStatus());
            if (auction.getContinuedToStartDate() != null) {
                ps.setTimestamp(++i, new Timestamp(auction.getContinuedToStartDate().getTime()));
            } else {
                ps.setNull(++i, Types.TIMESTAMP);
            }
            if (auction.getContinuedToEndDate() != null) {
                ps.setTimestamp(++i, new Timestamp(auction.getContinuedToEndDate().getTime()));
            } else {
                ps.setNull(++i, Types.TIMESTAMP);
            }
            ps.setString(++i, auction.getClient());
            ps.setString(++i, auction.getNotes());
            ps.setBoolean(++i, auction.isHighlight());
            ps.setBoolean(++i, auction.isReSaleAuction());
            ps.setDouble(++i, auction.getFixedPrice());
            ps.setBoolean(++i, auction.isRequireValidPaymentProfile());
            ps.setBoolean(++i, auction.isDisableBidEmailOnLive());
            ps.setString(++i, auction.getTrackingNotifyEmailTemplate());
            ps.setInt(++i, auction.getSilentDelay());
            ps.setString(++i, auction.getCreditRequestApprovedEmailTemplate());
            ps.setString(++i, auction.getCreditRequestDeclinedEmailTemplate());
            Date d = auction.getRollingStockCutOffDate();
            ps.setTimestamp(++i, d != null ? new Timestamp(d.getTime()) : null);
            d = auction.getStationaryStockCutOffDate();
            ps.setTimestamp(++i, d != null ? new Timestamp(d.getTime()) : null);
            d = auction.getPreviewDateFrom();
            ps.setTimestamp(++i, d != null ? new Timestamp(d.getTime()) : null);
            d = auction.getPreviewDateTo();
            ps.setTimestamp(++i, d != null ? new Timestamp(d.getTime()) : null);
            d = auction.getOnSiteRegistrationOpenDate();
            ps.setTimestamp(++i, d != null ? new Timestamp(d.getTime()) : null);
            d = auction.getItemRemovalDate();
            ps.setTimestamp(++i, d != null ? new Timestamp(d.getTime()) : null);
            ps.setString(++i, auction.getDepositRequiredEmailTemplate());
            ps.setString(++i, auction.getContactOfficeEmailTemplate());
            ps.setString(++i, auction.getExportDocsEmailTemplate());
            ps.setString(++i, auction.getOutstandingDebtEmailTemplate());
            ps.setString(++i, auction.getUnsignedContractEmailTemplate());
            ps.setString(++i, auction.getOfferSubmittedEmailTemplate());
            ps.setString(++i, auction.getOfferAcceptedEmailTemplate());
            ps.setString(++i, auction.getOfferDeclinedEmailTemplate());
            ps.setString(++i, auction.getAuctionCompanyCode());
            ps.setString(++i, auction.getSanctionedCountryEmailTemplate());
            ps.setBoolean(++i, auction.isLiveInspection());
            ps.setString(++i, auction.getAddressRegion());
            ps.executeUpdate();
            // Only a new row with a generated id needs its key read back. A row inserted with an
            // explicit id returns that id below.
            if (auction.getId() == 0) {
                rs = ps.getGeneratedKeys();
                if (rs.next()) {
                    // The generated key is returned, but the Auction object is not given the new
                    // id, so callers must use the return value.
                    return rs.getInt(1);
                }
                // Closed and set to null before rs is reused, so the finally block does not close
                // the same result set twice.
                ObjectDAO.closeResultSet(rs);
                rs = null;
                ps2 = connection.prepareStatement(SELECT_AUCTION_USING_DATES_SQL);
                // Looks the row up again by the timestamp written above, together with the auction
                // date and start time.
                ps2.setTimestamp(1, ts);
                ps2.setDate(2, auction.getDate());
                ps2.setTime(3, auction.getStartTime());
                rs = ps2.executeQuery();
                if (rs.next()) {
                    return readFromResultSet(rs).getId();
                }
                // 0 means the new row could not be identified by either route.
                return 0;
            }
            // A caller-supplied id is returned without reading anything back.
            return auction.getId();
        } finally {
            ObjectDAO.closeStatement(ps);
            ObjectDAO.closeStatement(ps2);
            ObjectDAO.closeResultSet(rs);
        }
    }

    /**
     * Update auction image filenames.
     * @param connection
     * @param auctionId (int)
     * @param mainLogoName (String)
     * @param mediumLogoName (String)
     * @param largeLogoName (String)
     * @param mainPhotoName (String)
     * @throws Exception
     */
    public static void updateMainImages(
            Connection connection,
            int auctionId,
            String mainLogoName,
            String mediumLogoName,
            String largeLogoName,
            String mainPhotoName)
            throws Exception {
        PreparedStatement ps = null;
        try {
            // Parameters bind in the column order of UPDATE_MAIN_IMAGES_SQL, with the id last for
            // the WHERE clause. A null name writes SQL NULL into that column.
            ps = connection.prepareStatement(UPDATE_MAIN_IMAGES_SQL);
            ps.setString(1, mainLogoName);
            ps.setString(2, mediumLogoName);
            ps.setString(3, largeLogoName);
            ps.setString(4, mainPhotoName);
            ps.setInt(5, auctionId);
            ps.executeUpdate();
        } finally {
            ObjectDAO.closeStatement(ps);
        }
    }

    /**
     * Returns the stored last_updated_datetime in milliseconds. An unknown id gives Long.MIN_VALUE
     * and a NULL column gives 0, so callers can tell a missing row from an unset time. update uses
     * this to rewrite the value already stored.
     */
    public static long getLastUpdated(Connection con, int auctionId) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = con.prepareStatement("SELECT last_updated_datetime FROM live_auctions WHERE id_number = ?");
            ps.setInt(1, auctionId);
            rs = ps.executeQuery();
            if (!rs.next()) {
                return Long.MIN_VALUE;
            }
            Timestamp ts = rs.getTimestamp(1);
            if (ts == null) {
                return 0L;
            }
            return ts.getTime();
        } finally {
            ObjectDAO.closeResultSet(rs);
            ObjectDAO.closeStatement(ps);
        }
    }

    /**
     * Builds a map from auction id to last update time for every row. Rows with a NULL timestamp
     * are left out, so an id missing from the map may still exist.
     */
    public static Map<Integer, Date> getLastUpdated(Connection con) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;
        Map<Integer, Date> timeStamps = new HashMap<Integer, Date>();
        try {
            ps = con.prepareStatement("SELECT id_number, last_updated_datetime FROM live_auctions");
            rs = ps.executeQuery();
            while (rs.next()) {
                int auctionId = rs.getInt(1);
                Timestamp ts = rs.getTimestamp(2);
                if (ts != null) {
                    timeStamps.put(new Integer(auctionId), new Date(ts.getTime()));
                }
            }
        } finally {
            ObjectDAO.closeResultSet(rs);
            ObjectDAO.closeStatement(ps);
        }
        return timeStamps;
    }

    /**
     * Stamps the current time on one auction. An unknown id updates nothing and raises no error.
     * rs is never opened, so the finally block only has a null to pass on.
     */
    public static void updateLastUpdated(Connection con, int auctionId) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = con.prepareStatement("UPDATE live_auctions SET last_updated_datetime = ? WHERE id_number = ?");
            ps.setTimestamp(1, new Timestamp(System.currentTimeMillis()));
            ps.setInt(2, auctionId);
            ps.executeUpdate();
        } finally {
            ObjectDAO.closeResultSet(rs);
            ObjectDAO.closeStatement(ps);
        }
    }

    /**
     * Returns null, not an empty list, when nothing has changed. Each Auction carries only its id
     * and last update time. The test is strictly greater than: with lastUpdated = T, a row stamped
     * exactly T is not returned.
     */
    public static List getSinceLastUpdated(Connection con, long lastUpdated) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = con
                    .prepareStatement("SELECT id_number, last_updated_datetime FROM live_auctions WHERE last_updated_datetime > ?");
            ps.setTimestamp(1, new Timestamp(lastUpdated));
            rs = ps.executeQuery();
            if (!rs.next()) {
                return null;
            }
            List auctions = new ArrayList();
            do {
                Auction auction = new Auction();
                auction.setId(rs.getInt("id_number"));
                // A NULL timestamp never passes the > comparison, so getTimestamp here never
                // returns null and getTime() is safe to call.
                auction.setLastUpdated(new Date(rs.getTimestamp("last_updated_datetime").getTime()));
                auctions.add(auction);
            } while (rs.next());
            return auctions;
        } finally {
            ObjectDAO.closeResultSet(rs);
            ObjectDAO.closeStatement(ps);
        }
    }

    /**
     * Collects the auction itself, then every row naming it as master, whatever the sharing flags
     * are. Each entry holds only the id, master id and the two share flags, and the caller decides
     * how to use them.
     */
    public static List<Auction> getDataAuctions(Connection con, int auctionId) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;
        List dataAuctions = new ArrayList();
        Set<Integer> dataAuctionIds = new HashSet<Integer>();
        try {
            ps = con
                    .prepareStatement("SELECT id_number, master_auction_id, share_inventory, share_registration FROM live_auctions WHERE id_number = ?");
            ps.setInt(1, auctionId);
            rs = ps.executeQuery();
            // At most one row matches the id. An unknown id leaves the list empty before the
            // second query runs.
            while (rs.next()) {
                Auction auction = new Auction();
                auction.setId(rs.getInt(1));
                auction.setMasterAuctionId(rs.getInt(2));
                auction.setShareInventory(rs.getBoolean(3));
                auction.setShareRegistration(rs.getBoolean(4));
                dataAuctions.add(auction);
                dataAuctionIds.add(auction.getId());
            }
            // Closed early because both variables are reused. The finally block closes the objects
            // from the second query again, covering a failure between these steps.
            ObjectDAO.closeResultSet(rs);
            ObjectDAO.closeStatement(ps);
            // The Set prevents duplicates, for example a row that names its own id as master,
            // which both queries would return.
            ps = con
                    .prepareStatement("SELECT id_number, master_auction_id, share_inventory, share_registration FROM live_auctions WHERE master_auction_id = ?");
            ps.setInt(1, auctionId);
            rs = ps.executeQuery();
            while (rs.next()) {
                Auction auction = new Auction();
                auction.setId(rs.getInt(1));
                auction.setMasterAuctionId(rs.getInt(2));
                auction.setShareInventory(rs.getBoolean(3));
                auction.setShareRegistration(rs.getBoolean(4));
                if (!dataAuctionIds.contains(auction.getId())) {
                    dataAuctions.add(auction);
                    dataAuctionIds.add(auction.getId());
                }
            }
            ObjectDAO.closeResultSet(rs);
            ObjectDAO.closeStatement(ps);
        } finally {
            ObjectDAO.closeResultSet(rs);
            ObjectDAO.closeStatement(ps);
        }
        return dataAuctions;
    }

    /**
     * Returns every auction queued for geocoding, meaning both flags are TRUE. Each entry carries
     * only the id, the coordinates, the location text to look up and the previous result.
     * updateGeocoding clears the pending flag, which takes the auction off this queue.
     */
    public static List getAuctionsForGeocoding(Connection con) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;
        List auctions = new ArrayList();
        try {
            ps = con
                    .prepareStatement("SELECT id_number, lat, lng, geocoding_location, geocoded_location FROM live_auctions WHERE geocoding = TRUE AND geocoding_pending = TRUE");
            rs = ps.executeQuery();
            while (rs.next()) {
                Auction auction = new Auction();
                auction.setId(rs.getInt(1));
                auction.setLat(rs.getDouble(2));
                auction.setLng(rs.getDouble(3));
                auction.setGeocodingLocation(rs.getString(4));
                auction.setGeocodedLocation(rs.getString(5));
                auctions.add(auction);
            }
        } finally {
            ObjectDAO.closeResultSet(rs);
            ObjectDAO.closeStatement(ps);
        }
        return auctions;
    }

    /**
     * Same projection as the queue query, for one auction whatever its flags. It returns null for
     * an unknown id.
     */
    public static Auction getAuctionForGeocoding(Connection con, int auctionId) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = con
                    .prepareStatement("SELECT id_number, lat, lng, geocoding_location, geocoded_location FROM live_auctions WHERE id_number = ?");
            ps.setInt(1, auctionId);
            rs = ps.executeQuery();
            if (!rs.next()) {
                return null;
            }
            Auction auction = new Auction();
            auction.setId(rs.getInt(1));
            auction.setLat(rs.getDouble(2));
            auction.setLng(rs.getDouble(3));
            auction.setGeocodingLocation(rs.getString(4));
            auction.setGeocodedLocation(rs.getString(5));
            return auction;
        } finally {
            ObjectDAO.closeResultSet(rs);
            ObjectDAO.closeStatement(ps);
        }
    }

    /**
     * A light lookup that fills only the id, company, company code and status. Every other field
     * keeps its default, and an unknown id gives null.
     */
    public static Auction getAuctionCompanyAndStatus(Connection con, int auctionId) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = con
                    .prepareStatement("SELECT id_number, auction_company, auction_company_code, auction_status FROM live_auctions WHERE id_number = ?");
            ps.setInt(1, auctionId);
            rs = ps.executeQuery();
            if (!rs.next()) {
                return null;
            }
            Auction auction = new Auction();
            auction.setId(rs.getInt(1));
            auction.setAuctionCompany(rs.getString(2));
            auction.setAuctionCompanyCode(rs.getString(3));
            auction.setAuctionStatus(rs.getString(4));
            return auction;
        } finally {
            ObjectDAO.closeResultSet(rs);
            ObjectDAO.closeStatement(ps);
        }
    }

    /**
     * Writes the geocoded result and coordinates and sets geocoding_pending to FALSE in the same
     * statement, so the auction leaves the getAuctionsForGeocoding queue. It does not touch
     * last_updated_datetime.
     */
    public static void updateGeocoding(Connection con, Auction auction) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = con
                    .prepareStatement("UPDATE live_auctions SET geocoded_location = ?, lat = ?, lng = ?, geocoding_pending = FALSE WHERE id_number = ?");
            ps.setString(1, auction.getGeocodedLocation());
            ps.setDouble(2, auction.getLat());
            ps.setDouble(3, auction.getLng());
            ps.setInt(4, auction.getId());
            ps.executeUpdate();
        } finally {
            ObjectDAO.closeResultSet(rs);
            ObjectDAO.closeStatement(ps);
        }
    }

    public static List getMemberTracked(Connection con, String memberId) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;
        List auctionIds = new ArrayList();
        try {
            // DISTINCT removes repeats, so an auction with many tracked items for this member
            // appears once. The order is not fixed.
            ps = con.prepareStatement("SELECT DISTINCT auction_id FROM member_items WHERE member_id = ?");
            ps.setString(1, memberId);
            rs = ps.executeQuery();
            while (rs.next()) {
                auctionIds.add(new Integer(rs.getInt("auction_id")));
            }
        } finally {
            ObjectDAO.closeResultSet(rs);
            ObjectDAO.closeStatement(ps);
        }
        return auctionIds;
    }

    public static List getBidderInvoiced(Connection con, String memberId) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;
        List auctionIds = new ArrayList();
        try {
            ps = con
                    .prepareStatement("SELECT DISTINCT I.auction_id FROM live_invoices I, live_bidders B WHERE I.auction_id = B.bidder_auction_id AND I.bidder_id = B.bidder_id AND B.bidder_user_id = ?");
            ps.setString(1, memberId);
            rs = ps.executeQuery();
            while (rs.next()) {
                auctionIds.add(new Integer(rs.getInt("auction_id")));
            }
        } finally {
            ObjectDAO.closeResultSet(rs);
            ObjectDAO.closeStatement(ps);
        }
        return auctionIds;
    }

    public static List getBidderRegistered(Connection con, String memberId) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;
        List auctionIds = new ArrayList();
        try {
            ps = con
                    .prepareStatement("SELECT DISTINCT B.bidder_auction_id FROM live_bidders B WHERE B.bidder_user_id = ?");
            ps.setString(1, memberId);
            rs = ps.executeQuery();
            while (rs.next()) {
                auctionIds.add(new Integer(rs.getInt("bidder_auction_id")));
            }
        } finally {
            ObjectDAO.closeResultSet(rs);
            ObjectDAO.closeStatement(ps);
        }
        return auctionIds;
    }

    public static void updateEuroHideLotNumbers(Connection con, int auctionId) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;
        // The flag is computed before either update, on the same connection, from the lot data of
        // this auction only.
        boolean hideLotNumbers = isEuroHideLotNumbers(con, auctionId);
        try {
            // One timestamp is shared by both updates, so the auction and its rings get identical
            // last_updated_datetime values.
            long now = System.currentTimeMillis();
            ps = con
                    .prepareStatement("UPDATE live_auctions SET dont_display_lot_number = ?, last_updated_datetime = ? WHERE id_number = ?");
            ps.setBoolean(1, hideLotNumbers);
            ps.setTimestamp(2, new Timestamp(now));
            ps.setInt(3, auctionId);
            ps.executeUpdate();
            ObjectDAO.closeStatement(ps);
            // The second update applies the same flag to every row naming this auction as master,
            // whatever its combine or share flags say.
            ps = con
                    .prepareStatement("UPDATE live_auctions SET dont_display_lot_number = ?, last_updated_datetime = ? WHERE master_auction_id = ?");
            ps.setBoolean(1, hideLotNumbers);
            ps.setTimestamp(2, new Timestamp(now));
            ps.setInt(3, auctionId);
            ps.executeUpdate();
        } finally {
            ObjectDAO.closeResultSet(rs);
            ObjectDAO.closeStatement(ps);
        }
    }

    /**
     * Starts from true, so an auction with no lots hides lot numbers. With lots, it hides them
     * only when at least one lot has item_id equal to sort_order. For example, three lots of which
     * none match give false, and one matching lot gives true.
     */
    public static boolean isEuroHideLotNumbers(Connection con, int auctionId) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;
        boolean hasLots = false;
        boolean hideLotNumbers = true;
        try {
            ps = con.prepareStatement("SELECT COUNT(item_number) AS cc FROM live_items WHERE live_auction_id = ?");
            ps.setInt(1, auctionId);
            rs = ps.executeQuery();
            if (rs.next()) {
                hasLots = rs.getInt(1) > 0;
            }
            // Closed early so ps and rs can be reused for the second count. The finally block then
            // closes whichever objects are current.
            ObjectDAO.closeResultSet(rs);
            ObjectDAO.closeStatement(ps);
            if (hasLots) {
                ps = con
                        .prepareStatement("SELECT COUNT(item_number) AS cc FROM live_items WHERE live_auction_id = ? AND item_id = sort_order");
                ps.setInt(1, auctionId);
                rs = ps.executeQuery();
                if (rs.next()) {
                    hideLotNumbers = rs.getInt(1) > 0;
                }
            }
            return hideLotNumbers;
        } finally {
            ObjectDAO.closeResultSet(rs);
            ObjectDAO.closeStatement(ps);
        }
    }

}
