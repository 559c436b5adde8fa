/*
 * Reads and writes bid rows in the live_bids table, joined with bidder, item, category and
 * item-auto rows, in two styles. Static methods take a Connection per call and turn each joined
 * row into a new AbsenteeBid through readFromResultSet. Instance methods use the connection held
 * by the object, inherited as con from ObjectDAO. They load one row into the fields through
 * getFromRS or getFromPS, then set, and set the exists flag. The fields feed update(), insert()
 * and delete(), so an instance is loaded or filled through setters before any of those is called.
 */
package model.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import garlavan.shared.model.AbsenteeBid;

import util.Util;

public class BidDAO extends ObjectDAO
{

    /**
     * Unlike the other joined queries, this one LEFT OUTER JOINs categories. A bid whose item has
     * no matching category row still comes back, with null category columns, instead of being
     * dropped.
     */
    private static final String SELECT_BY_ID_SQL = "select bids.*, bidders.*, category.category_id, category.category_name, items.item_id, items.title, items.control_number, items.external_id AS item_external_id, items.seller_code AS item_seller_code, items.seller_name AS item_seller_name, items_auto.serial_number from live_bids bids, live_bidders bidders, live_items_auto items_auto, live_items items LEFT OUTER JOIN live_categories category ON (items.category_id = category.category_id) where items.item_number = items_auto.live_item_id and bids.bid_id = ? and bids.bidder_id = bidders.bidder_id AND items.live_auction_id = bids.live_auction_id AND bids.live_item_id = items.item_number";


	/**
	 * The inner subquery first picks the newest limit bids with the requested is_offer flag, and
	 * only then joins. Because the joins are inner, a picked bid with no matching bidder, item,
	 * category or item-auto row is dropped, so the list can be shorter than limit. With limit 50,
	 * the result holds at most 50 rows, newest bid_id first.
	 */
	private static final String SELECT_ALL_SQL = "SELECT bids.*, bidders.*, items.item_id, items.title, items.control_number, items.external_id AS item_external_id, items.seller_code AS item_seller_code, items.seller_name AS item_seller_name, category.category_id, category.category_name, items_auto.`serial_number`\n" +
	"FROM (SELECT * FROM live_bids WHERE is_offer = ? ORDER BY bid_id DESC LIMIT ?) bids \n" +
	"JOIN live_bidders bidders ON bids.live_auction_id = bidders.bidder_auction_id AND bids.bidder_id = bidders.bidder_id \n" +
	"JOIN live_items items ON bids.live_auction_id = items.live_auction_id \n" +
	"AND bids.live_item_id = items.item_number \n" +
	"JOIN live_categories category ON items.category_id = category.category_id \n" +
	"JOIN live_items_auto items_auto ON items.item_number = items_auto.`live_item_id`\n" +
	"ORDER BY bids.bid_id DESC";


    private static final String DELETE_ALL_SQL = "delete from live_bids where live_auction_id = ?";
    /**
     * ORDER BY 0+items.item_id makes MySQL sort the lot number as a number rather than as text.
     * Lots "2" and "10" come out as 2, then 10, instead of "10", then "2". Bids within a lot then
     * follow bid_id order.
     */
    private static final String SELECT_ALL_AUCTION_BIDS_SQL = "select bids.*, bidders.*, items.item_id, items.title, items.control_number, items.external_id AS item_external_id, items.seller_code AS item_seller_code, items.seller_name AS item_seller_name, category.category_id, category.category_name, items_auto.serial_number from live_bids bids, live_bidders bidders, live_items items, live_categories category, live_items_auto items_auto where items.item_number = items_auto.live_item_id and bids.live_auction_id = ? and bids.bidder_id = bidders.bidder_id AND items.live_auction_id = bids.live_auction_id AND bids.live_item_id = items.item_number AND items.category_id = category.category_id ORDER BY 0+items.item_id, bid_id";
    /**
     * Same as the auction-wide query, with an extra filter on items.category_id in the second
     * placeholder.
     */
    private static final String SELECT_ALL_AUCTION_CATEGORY_BIDS_SQL = "select bids.*, bidders.*, items.item_id, items.title, items.control_number, items.external_id AS item_external_id, items.seller_code AS item_seller_code, items.seller_name AS item_seller_name, category.category_id, category.category_name, items_auto.serial_number from live_bids bids, live_bidders bidders, live_items items, live_categories category, live_items_auto items_auto where items.item_number = items_auto.live_item_id and bids.live_auction_id = ? and items.category_id = ? and bids.bidder_id = bidders.bidder_id AND items.live_auction_id = bids.live_auction_id AND bids.live_item_id = items.item_number AND items.category_id = category.category_id ORDER BY 0+items.item_id, bid_id";
    
    /**
     * The first placeholder is the auction and the second is an exclusive lower bound on bid_id.
     * Rows come back newest first.
     */
    private static final String SELECT_ALL_AUCTION_RECENT_BIDS_SQL = "select bids.*, bidders.*, items.item_id, items.title, items.control_number, items.external_id AS item_external_id, items.seller_code AS item_seller_code, items.seller_name AS item_seller_name, category.category_id, category.category_name, items_auto.serial_number from live_bids bids, live_bidders bidders, live_items items, live_categories category, live_items_auto items_auto where items.item_number = items_auto.live_item_id and bids.live_auction_id = ? AND bids.bid_id > ? AND bids.bidder_id = bidders.bidder_id AND items.live_auction_id = bids.live_auction_id AND bids.live_item_id = items.item_number AND items.category_id = category.category_id ORDER BY bid_id DESC"; 
    /**
     * Adds a third placeholder that filters on items.seller_id. It is chosen by selectRecentBids
     * only when a seller id is given.
     */
    private static final String SELECT_ALL_AUCTION_SELLER_RECENT_BIDS_SQL = "select bids.*, bidders.*, items.item_id, items.title, items.control_number, items.external_id AS item_external_id, items.seller_code AS item_seller_code, items.seller_name AS item_seller_name, category.category_id, category.category_name, items_auto.serial_number from live_bids bids, live_bidders bidders, live_items items, live_categories category, live_items_auto items_auto where items.item_number = items_auto.live_item_id and bids.live_auction_id = ? AND bids.bid_id > ? AND items.seller_id = ? AND bids.bidder_id = bidders.bidder_id AND items.live_auction_id = bids.live_auction_id AND bids.live_item_id = items.item_number AND items.category_id = category.category_id ORDER BY bid_id DESC";
    
    /**
     * Placeholders are auction id, then the internal item number (live_item_id), not the lot
     * number in items.item_id.
     */
    private static final String SELECT_ALL_ITEM_BIDS_SQL = "select bids.*, bidders.*, items.item_id, category.category_id, category.category_name, items.title, items.control_number, items.external_id AS item_external_id, items.seller_code AS item_seller_code, items.seller_name AS item_seller_name, items_auto.serial_number from live_bids bids, live_bidders bidders, live_items items, live_categories category, live_items_auto items_auto where items.item_number = items_auto.live_item_id and bids.live_auction_id = ? and bids.live_item_id = ? and bids.bidder_id = bidders.bidder_id AND items.live_auction_id = bids.live_auction_id AND bids.live_item_id = items.item_number AND items.category_id = category.category_id ORDER BY bid_id";
    /**
     * Filters on the bidder's user id within one auction. SELECT_ALL_BIDDER_BIDS_SQL is the same
     * query across all auctions.
     */
    private static final String SELECT_ALL_AUCTION_BIDDER_BIDS_SQL = "select bids.*, bidders.*, items.item_id, category.category_id, category.category_name, items.title, items.control_number, items.external_id AS item_external_id, items.seller_code AS item_seller_code, items.seller_name AS item_seller_name, items_auto.serial_number from live_bids bids, live_bidders bidders, live_items items, live_categories category, live_items_auto items_auto where items.item_number = items_auto.live_item_id and bids.live_auction_id = ? and bidders.bidder_user_id = ? and bids.bidder_id = bidders.bidder_id AND items.live_auction_id = bids.live_auction_id AND bids.live_item_id = items.item_number AND items.category_id = category.category_id ORDER BY bid_id";
    /**
     * Filters on the bidder number within one auction, instead of the user id.
     */
    private static final String SELECT_ALL_AUCTION_BIDDERNUMBER_BIDS_SQL = "select bids.*, bidders.*, items.item_id, category.category_id, category.category_name, items.title, items.control_number, items.external_id AS item_external_id, items.seller_code AS item_seller_code, items.seller_name AS item_seller_name, items_auto.serial_number from live_bids bids, live_bidders bidders, live_items items, live_categories category, live_items_auto items_auto where items.item_number = items_auto.live_item_id and bids.live_auction_id = ? and bidders.bidder_number = ? and bids.bidder_id = bidders.bidder_id AND items.live_auction_id = bids.live_auction_id AND bids.live_item_id = items.item_number AND items.category_id = category.category_id ORDER BY bid_id";
    /**
     * Has no auction filter, so it returns a seller code's bids from every auction.
     */
    private static final String SELECT_ALL_SELLER_BIDS_SQL = "select bids.*, bidders.*, items.item_id, category.category_id, category.category_name, items.title, items.control_number, items.external_id AS item_external_id, items.seller_code AS item_seller_code, items.seller_name AS item_seller_name, items_auto.serial_number from live_bids bids, live_bidders bidders, live_items items, live_categories category, live_items_auto items_auto where items.item_number = items_auto.live_item_id and items.seller_code = ? and bids.bidder_id = bidders.bidder_id AND items.live_auction_id = bids.live_auction_id AND bids.live_item_id = items.item_number AND items.category_id = category.category_id ORDER BY bid_id";
    private static final String SELECT_ALL_BIDDER_BIDS_SQL = "select bids.*, bidders.*, items.item_id, category.category_id, category.category_name, items.title, items.control_number, items.external_id AS item_external_id, items.seller_code AS item_seller_code, items.seller_name AS item_seller_name, items_auto.serial_number from live_bids bids, live_bidders bidders, live_items items, live_categories category, live_items_auto items_auto where items.item_number = items_auto.live_item_id and bidders.bidder_user_id = ? and bids.bidder_id = bidders.bidder_id AND items.live_auction_id = bids.live_auction_id AND bids.live_item_id = items.item_number AND items.category_id = category.category_id ORDER BY bid_id";
    /**
     * The third placeholder is matched against items.item_id, the lot number. The
     * selectAbsenteeBid overloads bind it either as a String or as an int.
     */
    private static final String SELECT_BID_SQL="select *, items.external_id AS item_external_id, items.seller_code AS item_seller_code, items.seller_name AS item_seller_name from live_bids bids, live_items items, live_bidders bidders " +
	                                       " where bids.live_auction_id = ? and bids.bidder_id = ? and items.item_number = bids.live_item_id and items.item_id = ? and bids.bidder_id = bidders.bidder_id";
    /**
     * Uses the MySQL SET form, so values are bound by column name and in this order. bid_id is
     * left for the database to assign. The statement writes 13 named columns.
     */
    private static final String INSERT_BID_SQL= "insert into live_bids "+
			   "	SET live_auction_id = ?, live_item_id = ?, bid_time = ?, bid_source = ?, bidder_id = ?,  bidder_ip_address = ?, bid_amount = ?, bid_quantity = ?, bid_notes = ?, bid_id = ?, bid_placed_datetime = ?, buy_it_now = ?, auction_type = ?";
    /**
     * Rewrites only amount, quantity and offer status. bid_placed_datetime is left as it was.
     */
    private static final String UPDATE_BID_SQL="update live_bids set bid_amount = ?, bid_quantity = ?, offer_status = ? where bid_id = ?";
    private static final String DELETE_BID_BY_ID_SQL="delete from live_bids where bid_id = ?";
    private static final String DELETE_BID_BY_ITEM_ID_SQL="delete from live_bids where live_item_id = ?";
    private static final String DELETE_BID_BY_ITEM_ID_BIDDER_ID_SQL="delete from live_bids where live_item_id = ? and bidder_id = ?";


	/**
	 * These are the values written to bid_source. A new instance uses sourceLive unless setSource
	 * is called.
	 */
	public static final String sourceLive = "live";
	public static final String sourcePrebid = "prebid";
	public static final String sourceAutobid = "auto";


        /**
         * These fields mirror the row loaded by set(). lotId holds items.item_id, the lot number,
         * while itemId holds live_item_id.
         */
        int bidId;
	String bidderIp;
	int auctionId;
	int itemId;
	String lotId;
 	double currentBid;
	double amount;
	String auctionType;
 	int quantity;
	int bidderId;
	String userId;
	String bidderNumber;
	String source = sourceLive;
	Date bidPlacedDatetime;
 	boolean buyItNow;
	boolean offer;
	String offerStatus;
        /**
         * Set to true by getFromRS and getFromPS when their query found a row, and to false when
         * it found none. It keeps its old value if a query throws.
         */
        boolean exists;

        public String getOfferStatus() {
            return offerStatus;
        }

        public void setOfferStatus(String offerStatus) {
            this.offerStatus = offerStatus;
        }

        public boolean isOffer() {
            return offer;
        }

        public void setOffer(boolean offer) {
            this.offer = offer;
        }

        public boolean exists() { return exists; }
        public int getBidId() {return bidId;}
        public String getBidderIp() {
            return bidderIp;
        }
        public void setBidderIp(String bidderIp) {
            this.bidderIp = bidderIp;
        }
        public String getAuctionType() {
            return auctionType;
        }
        public void setAuctionType(String auctionType) {
            this.auctionType = auctionType;
        }
        public int getAuctionId() {
            return auctionId;
        }
        public String getLotId() { return lotId; }
	public int getItemId() { return itemId; }
	public double getCurrentBid() { return currentBid; }
        public double getAmount() {return amount;}
        public int getQuantity() {return quantity;}
        public int getBidderId() { return bidderId; }
        public String getBidderNumber() { return bidderNumber; }
        public String getUserId() { return userId; }
	public String getSource() { return source; }
	public Date getBidPlacedDatetime() { return bidPlacedDatetime; }
	public boolean isBuyItNow() {return buyItNow; }


	public void setBidId(int value) {bidId = value;  }
	public void setAuctionId(int value) {auctionId = value;  }
	public void setItemId(int value) {itemId = value; }
	public void setCurrentBid(double value) {currentBid = value; }
	public void setAmount(double value) {amount = value; }
	public void setBidderId(int value) { bidderId = value; }
	public void setQuantity(int value) { quantity = value; }
	public void setLotId(String value) {lotId = value; }
	public void setBidderNumber(String bidderNumber) { this.bidderNumber = bidderNumber;}
    public void setUserId(String value) { userId = value; }
	public void setSource(String value) { source = value; }
	public void setBidPlacedDatetime(Date value) { bidPlacedDatetime = value; }
	public void setBuyItNow(boolean buyItNow) { this.buyItNow = buyItNow; }

	/**
	 * Copies the first row's columns into the fields. The row must carry every label read here,
	 * which is why each instance select lists these columns explicitly. The last four columns are
	 * read from the raw ResultSet, so SQL NULL gives false for booleans and null for strings.
	 */
	public void set(ResultSet rss) throws  SQLException
	   {
	   ResultSetWrapper rs = new ResultSetWrapper(rss);
	   setBidderNumber(rs.getString("bidder_number"));
	   setUserId(rs.getString("bidder_user_id"));

           setBidId(rs.getInt("bid_id"));
	   setAuctionId(rs.getInt("live_auction_id"));
	   setItemId(rs.getInt("live_item_id"));
 	   setCurrentBid(rs.getDouble("current_bid"));
	   setAmount(rs.getDouble("bid_amount"));
  	   setBidderId(rs.getInt("bidder_id"));
 	   setQuantity(rs.getInt("bid_quantity"));
	   setLotId(rs.getString("item_id"));
	   setBidPlacedDatetime(rs.getTimestamp("bid_placed_datetime"));
	   setBuyItNow(rss.getBoolean("buy_it_now"));
	   setAuctionType(rss.getString("auction_type"));
           setOffer(rss.getBoolean("is_offer"));
           setOfferStatus(rss.getString("offer_status"));
	   }

	/**
	 * Returns null when no bid has this id. Otherwise it builds the AbsenteeBid from the first row
	 * only.
	 */
	public static final AbsenteeBid select(Connection connection, int bidId) throws SQLException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		List result = new ArrayList();
		try {
			ps = connection.prepareStatement(SELECT_BY_ID_SQL);
			ps.setInt(1,bidId);
			rs = ps.executeQuery();
			if(!rs.next()) {
				return null;
			}
			return readFromResultSet(rs);
		}finally {
			closeStatement(ps);
			closeResultSet(rs);
		}
	}

	/**
	 * offers picks offer rows (true) or plain bids (false). limit caps how many newest rows are
	 * taken before the joins.
	 */
	public static final List selectAll(Connection connection, int limit, boolean offers) throws SQLException {
            PreparedStatement ps = null;
            ResultSet rs = null;
            List bids = new ArrayList();
            try {
                ps = connection.prepareStatement(SELECT_ALL_SQL);
				ps.setBoolean(1, offers);
				ps.setInt(2, limit);
                rs = ps.executeQuery();
                while(rs.next()) {
                    AbsenteeBid bid = readFromResultSet(rs);
                    bids.add(bid);
                }
                return bids;
            }finally {
                closeStatement(ps);
                closeResultSet(rs);
            }
        }

	/**
	 * The int id is placed directly into the SQL text. Whether a row was found is reported through
	 * exists, not through an exception.
	 */
	public void select(int bidId) throws SQLException {
	   getFromRS("select bidder_user_id, bidder_number, bid_id, bids.live_auction_id, live_item_id, bid_amount, bids.current_bid, bids.buy_it_now, bids.is_offer, bids.offer_status, bids.bidder_id, bid_quantity, item_id, bid_placed_datetime, auction_type from live_bids bids, live_items,live_bidders bidders where live_item_id = item_number and bids.bidder_id = bidders.bidder_id  and bid_id = " + bidId);
	   }

	/**
	 * Looks up the bid by auction, internal item number and bidder id. If several rows match,
	 * getFromRS keeps only the first.
	 */
	public void select(int auctionId, int itemId, int bidderId) throws SQLException {
	   getFromRS("select bidder_user_id, bidder_number, bid_id, bids.live_auction_id, live_item_id, bid_amount, bids.current_bid, bids.buy_it_now, bids.is_offer, bids.offer_status, bids.bidder_id, bid_quantity, item_id, bid_placed_datetime, auction_type from live_bids bids, live_items,live_bidders bidders where live_item_id = item_number and bids.bidder_id = bidders.bidder_id  and bids.live_auction_id = " + auctionId + " and live_item_id = " + itemId + " and bids.bidder_id = " + bidderId);
	   }

	/**
	 * Binding order follows the placeholders: auction id, user id, then lot number. Note that this
	 * differs from the parameter order.
	 */
	public void select(int auctionId, String lotId, String userId) throws SQLException {
	   getFromPS("select bidder_user_id, bidder_number, bid_id, bids.live_auction_id, live_item_id, bid_amount, bids.current_bid, bids.buy_it_now, bids.is_offer, bids.offer_status, bids.bidder_id, bid_quantity, item_id, bid_placed_datetime, auction_type  from live_bids bids, live_items items, live_bidders bidders  where bids.live_item_id = items.item_number  and bids.bidder_id = bidders.bidder_id  and bids.live_auction_id = ? and bids.bidder_id = bidders.bidder_id  and bidders.bidder_user_id = ? and items.item_id = ?", auctionId, userId, lotId);
	   }

	   /**
	    * Ignores buy-it-now bids, offers and zero amounts. The winner is the highest amount, then
	    * the larger quantity, then the earlier placed time. For example, of 100×1 and 100×2 the
	    * second wins; of two 100×1 bids, the one placed first wins.
	    */
	   public void selectHighBid (int auctionId, String lotId) throws SQLException {
	   getFromPS("select bidder_user_id, bidder_number, bid_id, bids.live_auction_id, live_item_id, bid_amount, bids.current_bid, bids.buy_it_now, bids.is_offer, bids.offer_status, bids.bidder_id, bid_quantity, item_id, bid_placed_datetime, auction_type  from live_bids bids, live_items items, live_bidders bidders  where bids.buy_it_now = 0 and bids.is_offer = 0 and bids.live_item_id = items.item_number  and bids.bidder_id = bidders.bidder_id  and bids.live_auction_id = ? and bids.bidder_id = bidders.bidder_id  and items.item_id = ? and bids.bid_amount > 0 order by bid_amount desc, bid_quantity desc, bid_placed_datetime limit 1", auctionId, lotId);
	   }

	   /**
	    * Uses the same ranking as selectHighBid, but skips every bid by the given user id, so it
	    * yields the best bid from anyone else.
	    */
	   public void selectSecondHighBid (int auctionId, String lotId, String highBidderId) throws SQLException {
	   getFromPS("select bidder_user_id, bidder_number, bid_id, bids.live_auction_id, live_item_id, bid_amount, bids.current_bid, bids.buy_it_now, bids.is_offer, bids.offer_status, bids.bidder_id, bid_quantity, item_id, bid_placed_datetime, auction_type  from live_bids bids, live_items items, live_bidders bidders  where bids.buy_it_now = 0 and bids.is_offer = 0 and bids.live_item_id = items.item_number  and bids.bidder_id = bidders.bidder_id  and bids.live_auction_id = ? and bids.bidder_id = bidders.bidder_id  and items.item_id = ? and bidders.bidder_user_id <> ? and bids.bid_amount > 0 order by bid_amount desc, bid_quantity desc, bid_placed_datetime limit 1", auctionId, lotId, highBidderId);
	   }

	   /**
	    * Has no ORDER BY or LIMIT. If the bidder has several matching plain bids, which row lands
	    * first, and is loaded, is up to the database.
	    */
	   public void selectYourBid (int auctionId, String lotId, int bidderId) throws SQLException {
	   getFromPS("select bidder_user_id, bidder_number, bid_id, bids.live_auction_id, live_item_id, bid_amount, bids.current_bid, bids.buy_it_now, bids.is_offer, bids.offer_status, bids.bidder_id, bid_quantity, item_id, bid_placed_datetime, auction_type  from live_bids bids, live_items items, live_bidders bidders  where bids.buy_it_now = 0 and bids.is_offer = 0 and bids.live_item_id = items.item_number  and bids.bidder_id = bidders.bidder_id  and bids.live_auction_id = ? and bids.bidder_id = bidders.bidder_id  and bids.bidder_id = ? and items.item_id = ? and bids.bid_amount > 0", auctionId, bidderId, lotId);
	   }

	   /**
	    * Uses the same ranking as selectHighBid, but only among buy-it-now rows that are not
	    * offers.
	    */
	   public void selectBuyItNow (int auctionId, String lotId) throws SQLException {
	   getFromPS("select bidder_user_id, bidder_number, bid_id, bids.live_auction_id, live_item_id, bid_amount, bids.current_bid, bids.buy_it_now, bids.is_offer, bids.offer_status, bids.bidder_id, bid_quantity, item_id, bid_placed_datetime, auction_type  from live_bids bids, live_items items, live_bidders bidders  where bids.buy_it_now = 1 and bids.is_offer = 0 and bids.live_item_id = items.item_number  and bids.bidder_id = bidders.bidder_id  and bids.live_auction_id = ? and bids.bidder_id = bidders.bidder_id  and items.item_id = ? and bids.bid_amount > 0 order by bid_amount desc, bid_quantity desc, bid_placed_datetime limit 1", auctionId, lotId);
	   }
	   
	   /**
	    * Like selectYourBid, but over the bidder's buy-it-now rows. With several matches, the
	    * loaded row again depends on database order.
	    */
	   public void selectYourBuyItNow (int auctionId, String lotId,  int bidderId) throws SQLException {
	   getFromPS("select bidder_user_id, bidder_number, bid_id, bids.live_auction_id, live_item_id, bid_amount, bids.current_bid, bids.buy_it_now, bids.is_offer, bids.offer_status, bids.bidder_id, bid_quantity, item_id, bid_placed_datetime, auction_type  from live_bids bids, live_items items, live_bidders bidders  where bids.buy_it_now = 1 and bids.is_offer = 0 and bids.live_item_id = items.item_number  and bids.bidder_id = bidders.bidder_id  and bids.live_auction_id = ? and bids.bidder_id = bidders.bidder_id  and bids.bidder_id = ? and items.item_id = ? and bids.bid_amount > 0", auctionId, bidderId, lotId);
	   }
	   

	/**
	 * Runs a plain Statement on con. Only the first row is read, and any later rows are ignored.
	 */
	protected void getFromRS(String sql) throws  SQLException
	   {
	   Statement stmt = null;
	   ResultSet rss = null;
	   try
		   {
		   stmt = con.createStatement();
		   rss = stmt.executeQuery(sql);
		   if(rss.next())
			   {
			   set(rss);
			   exists = true;
			   }
		   else
			   exists = false;
		   }
	   finally
		   {
		   closeResultSet(rss);
		   closeStatement(stmt);
		   }
 	   }

	/**
	 * Binds params to the placeholders in order, starting at index 1. Integer arguments, including
	 * autoboxed ints, go through setInt. Every other argument is cast to String, so any other type
	 * throws ClassCastException.
	 */
	private void getFromPS(String sql, Object... params) throws SQLException
	   {
	   PreparedStatement ps = null;
	   ResultSet rss = null;
	   try
		   {
		   ps = con.prepareStatement(sql);
		   for (int i = 0; i < params.length; i++)
			   {
			   if (params[i] instanceof Integer)
				   ps.setInt(i + 1, ((Integer) params[i]).intValue());
			   else
				   ps.setString(i + 1, (String) params[i]);
			   }
		   rss = ps.executeQuery();
		   if(rss.next())
			   {
			   set(rss);
			   exists = true;
			   }
		   else
			   exists = false;
		   }
	   finally
		   {
		   closeResultSet(rss);
		   closeStatement(ps);
		   }
	   }

// Delete this object
	public void delete() throws SQLException
	   {
	   Statement stmt = null;
	   try
		{
		stmt = con.createStatement();
                // The id comes from the loaded or set bidId. If neither happened, it is 0 and only
                // a row with bid_id 0 is matched.
                stmt.executeUpdate("delete from live_bids where bid_id = " + getBidId());
		}
	    finally
		{
		closeStatement(stmt);
		}
	   }

	 // Update the members using the primary key
	 // that are already set, not the primary key itself
	public void update() throws SQLException
	   {
         // Besides amount and quantity, this also re-stamps bid_placed_datetime with the current
         // time.
         String updateSQL="update live_bids set bid_amount = ?,bid_quantity = ?, bid_placed_datetime = ? where bid_id = ?";

	 PreparedStatement ps=null;
	 try
		{
		 ps = con.prepareStatement(updateSQL);
		 // Starting from i = -1, the offsets give amount at 1, quantity at 2, timestamp at 3 and
		 // bid id at 4. This matches the placeholder order in updateSQL.
		 int i=-1;
   		// This one finds the bid in the database
		 ps.setInt(i+5,getBidId());
                 ps.setDouble(i+2,getAmount());
                 // The same timestamp is stored in the field, so after update() the object matches
                 // what was written.
                 Timestamp ts = new Timestamp(System.currentTimeMillis());
                 setBidPlacedDatetime(ts);
                 ps.setTimestamp(i+4, ts);
                 ps.setInt(i+3,getQuantity());
                 ps.executeUpdate();
		}
	     finally
		{
		closeStatement(ps);
		}
	   }

	// Insert the bid and return its generated ID.

	public int insert() throws SQLException
	   {
           // No column list is given, so the 16 values bind in the table's own column order.
           // Reordering or adding a column in live_bids shifts which value lands where.
           String insertSQL="insert into live_bids values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	   PreparedStatement ps=null;
	   try
		{
		ps = con.prepareStatement(insertSQL);

		int i=0;

		ps.setInt(i+1,getAuctionId());
		ps.setInt(i+2,getItemId());
		// This position always gets 0. Position 9 always gets an empty string.
		ps.setInt(i+3,0);
		ps.setString(i+4,getSource());
		ps.setInt(i+5,getBidderId());
		ps.setString(i+6,getBidderIp());
                ps.setDouble(i+7,getAmount());
		ps.setInt(i+8,getQuantity());
		ps.setString(i+9, "");		
		// bid_id is sent as NULL so the database assigns it, and the value is read back
		// afterwards.
		ps.setNull(i+10, java.sql.Types.INTEGER); // bid id		
		Timestamp ts = new Timestamp(System.currentTimeMillis());
                setBidPlacedDatetime(ts);
                ps.setTimestamp(i+11, ts);
		ps.setBoolean(i+12,isBuyItNow());	
		ps.setDouble(i+13,getCurrentBid());
                ps.setString(i+14,getAuctionType());
		ps.setBoolean(i+15, isOffer());	
                ps.setString(i+16, getOfferStatus());

		// The id is read back only when a row was written. Otherwise 0 is returned.
		int rowCount = ps.executeUpdate();
		int bidId = 0;
		if (rowCount > 0) {
			closeStatement(ps);
			// LAST_INSERT_ID() is per connection in MySQL. It must run on the same con right after
			// the insert to return this row's id.
			ps = con.prepareStatement("SELECT LAST_INSERT_ID()");
			ResultSet rs = null;
			try {
				rs = ps.executeQuery();
			    if(rs.next()) {
					bidId = rs.getInt(1);
				}
			}finally {
				closeResultSet(rs);
			}
		}
		return bidId;
		}
	    finally{
		closeStatement(ps);
		}	
	}   


	/**
	 * Loads the bid immediately. Check exists() afterwards to see whether a row was found.
	 */
	public BidDAO( Connection con, int bidId) throws SQLException
	   {
	   this(con);
           select(bidId);
	   }

	/**
	 * Loads through select(auctionId, itemId, bidderId), where itemId is the internal item number.
	 */
	public BidDAO( Connection con, int auctionId, int itemId, int bidderId ) throws SQLException
	   {
	   this(con);
           select(auctionId,itemId,bidderId);
	   }

	/**
	 * Stores the connection that every instance query and write uses.
	 */
	public BidDAO(Connection con)
	   {
	   super(con);
	   }

	public BidDAO()
	   {
	   }

	
	/**
	 * Removes every bid of the auction in one statement.
	 */
	public static final void deleteByAuctionId(int auctionId, Connection connection) throws SQLException {
		PreparedStatement ps = null;
		try {
			ps = connection.prepareStatement(DELETE_ALL_SQL);
			ps.setInt(1, auctionId);
			ps.executeUpdate();
		}finally {
			closeStatement(ps);				
		}
	}

	/**
	 * Matches on live_item_id alone, with no auction filter.
	 */
	public static final void deleteByItemId(int itemId, Connection connection) throws SQLException {
		PreparedStatement ps = null;
		try {
			ps = connection.prepareStatement(DELETE_BID_BY_ITEM_ID_SQL);
			ps.setInt(1,itemId);
			ps.executeUpdate();
		}finally {
			closeStatement(ps);
		}
	}


	/**
	 * Removes only this bidder's bids on the item. Both values are internal ids.
	 */
	public static final void deleteByItemIdBidderId(Connection connection, int itemId, int bidderId) throws SQLException{
		PreparedStatement ps = null;
		try {
			ps = connection.prepareStatement(DELETE_BID_BY_ITEM_ID_BIDDER_ID_SQL);
			ps.setInt(1,itemId);
			ps.setInt(2,bidderId);
			ps.executeUpdate();
		}finally {
			closeStatement(ps);
		}
	}


	/**
	 * Returns an empty list when the auction has no bids. Otherwise bids are grouped by numeric
	 * lot order.
	 */
	public static final List selectAllByAuctionId(Connection connection, int auctionId) throws SQLException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		List bids = new ArrayList();
		try {
			ps = connection.prepareStatement(SELECT_ALL_AUCTION_BIDS_SQL);
			ps.setInt(1,auctionId);
			rs = ps.executeQuery();
			while(rs.next()) {
				AbsenteeBid bid = readFromResultSet(rs);
				bids.add(bid);
			}
			return bids;
		}finally {
			closeStatement(ps);
			closeResultSet(rs);
		}
	}


	/**
	 * Returns only bids on items in the given category, in the same order as selectAllByAuctionId.
	 */
	public static final List selectAllByAuctionIdAndCategoryId(Connection connection, int auctionId, int categoryId) throws SQLException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		List bids = new ArrayList();
		try {
			ps = connection.prepareStatement(SELECT_ALL_AUCTION_CATEGORY_BIDS_SQL);
			ps.setInt(1,auctionId);
			ps.setInt(2,categoryId);
			rs = ps.executeQuery();
			while(rs.next()) {
				AbsenteeBid bid = readFromResultSet(rs);
				bids.add(bid);
			}
			return bids;
		}finally {
			closeStatement(ps);
			closeResultSet(rs);
		}
	}


	/**
	 * A null sellerId selects the two-placeholder query. Otherwise the seller query is used, and
	 * sellerId is bound third. Passing the highest bid id already held returns only later ones.
	 * With lastBidId 120, ids 121 and up come back, newest first.
	 */
	public static final List selectRecentBids(Connection connection, int auctionId, int lastBidId, String sellerId) throws SQLException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		List bids = new ArrayList();
		try {	
			String sql = SELECT_ALL_AUCTION_RECENT_BIDS_SQL;
			if (sellerId != null) {
					sql = SELECT_ALL_AUCTION_SELLER_RECENT_BIDS_SQL;	
			}
			ps = connection.prepareStatement(sql);			

			ps.setInt(1,auctionId);
			ps.setInt(2,lastBidId);
			if (sellerId != null) {
				ps.setString(3, sellerId);	
			}

			rs = ps.executeQuery();
			while(rs.next()) {
				AbsenteeBid bid = readFromResultSet(rs);
				bids.add(bid);
			}
			return bids;
		}finally {
			closeStatement(ps);
			closeResultSet(rs);
		}
	}

	/**
	 * itemId is the internal item number stored in live_item_id. Results come back in ascending
	 * bid_id order.
	 */
	public static final List selectAllByAuctionIdAndItemId(Connection connection, int auctionId, int itemId) throws SQLException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		List bids = new ArrayList();		
		try {
			ps = connection.prepareStatement(SELECT_ALL_ITEM_BIDS_SQL);
			ps.setInt(1,auctionId);
			ps.setInt(2,itemId);
			rs = ps.executeQuery();
			while(rs.next()) {
				AbsenteeBid bid = readFromResultSet(rs);
				bids.add(bid);
			}
			return bids;
		}finally {
			closeStatement(ps);
			closeResultSet(rs);
		}
	}
 
        /**
         * An auctionId of 0 or less means all auctions. The query and the placeholder positions
         * switch together, so the user id is bound second or first.
         */
        public static final List selectAllByBidderUserId(Connection connection, int auctionId, String bidderUserId) throws SQLException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		List bids = new ArrayList();
		try {
                        String sql = "";
                        if(auctionId > 0){
                            sql = SELECT_ALL_AUCTION_BIDDER_BIDS_SQL;
                        }
                        else {
                            sql = SELECT_ALL_BIDDER_BIDS_SQL;
                        }
			ps = connection.prepareStatement(sql);
                        if(auctionId > 0) {
                            ps.setInt(1,auctionId);
                            ps.setString(2,bidderUserId);
                        } else {
                           ps.setString(1, bidderUserId);
                        }
			rs = ps.executeQuery();
			while(rs.next()) {
				AbsenteeBid bid = readFromResultSet(rs);
				bids.add(bid);
			}
			return bids;
		}finally {
			closeStatement(ps);
			closeResultSet(rs);
		}
	}

	/**
	 * Always filters by auction, unlike selectAllByBidderUserId. An auctionId of 0 therefore only
	 * matches bids stored with auction 0.
	 */
	public static final List selectAllByBidderNumber(Connection connection, int auctionId, String bidderNumber) throws SQLException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		List bids = new ArrayList();
		try {
			ps = connection.prepareStatement(SELECT_ALL_AUCTION_BIDDERNUMBER_BIDS_SQL);
			ps.setInt(1,auctionId);
			ps.setString(2,bidderNumber);
			rs = ps.executeQuery();
			while(rs.next()) {
				AbsenteeBid bid = readFromResultSet(rs);
				bids.add(bid);
			}
			return bids;
		}finally {
			closeStatement(ps);
			closeResultSet(rs);
		}
	}

	/**
	 * The seller code is matched against items.seller_code. Results span every auction, in
	 * ascending bid_id order.
	 */
	public static final List selectAllBySellerCode(Connection connection, String sellerCode) throws SQLException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		List bids = new ArrayList();
		try {
			ps = connection.prepareStatement(SELECT_ALL_SELLER_BIDS_SQL);
			ps.setString(1,sellerCode);
			rs = ps.executeQuery();
			while(rs.next()) {
				AbsenteeBid bid = readFromResultSet(rs);
				bids.add(bid);
			}
			return bids;
		}finally {
			closeStatement(ps);
			closeResultSet(rs);
		}
	}




	/**
	 * Returns null when nothing matches. If the bidder has several bids on the lot, only the first
	 * row is used.
	 */
	public static final AbsenteeBid selectAbsenteeBid(Connection connection, int auctionId, int bidderId, String lotId) throws SQLException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = connection.prepareStatement(SELECT_BID_SQL);
			ps.setInt(1,auctionId);
			ps.setInt(2,bidderId);
			ps.setString(3,lotId);
			rs = ps.executeQuery();
			if(!rs.next()) {
				return null;
			}
			return readFromResultSet(rs);
		}finally {
			closeStatement(ps);
			closeResultSet(rs);
		}
	}



	/**
	 * Binds the lot number as an int, leaving the comparison with items.item_id to the database.
	 */
	public static final AbsenteeBid selectAbsenteeBid(Connection connection, int auctionId, int bidderId, int lotId) throws SQLException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = connection.prepareStatement(SELECT_BID_SQL);
			ps.setInt(1,auctionId);
			ps.setInt(2,bidderId);
			ps.setInt(3,lotId);
			rs = ps.executeQuery();
			if(!rs.next()) {
				return null;
			}
			return readFromResultSet(rs);
		}finally {
			closeStatement(ps);
			closeResultSet(rs);
		}
	}



	/**
	 * Every query passed here must supply all of these labels, including bidders.* columns such as
	 * member_id and customer_code. It must also alias the item columns as item_external_id,
	 * item_seller_code and item_seller_name, or the read fails.
	 */
	protected static final AbsenteeBid readFromResultSet(ResultSet rss) throws SQLException {
		AbsenteeBid newBid = new AbsenteeBid();

		ResultSetWrapper rs = new ResultSetWrapper(rss);

		newBid.setId(rs.getInt("bid_id"));
		newBid.setAuctionId(rs.getInt("live_auction_id"));
		// The bid's lot id is set from the internal live_item_id. The visible lot number comes
		// from item_id further down.
		newBid.setLotId(rs.getInt("live_item_id"));
		newBid.setAmount(rs.getDouble("bid_amount"));
		newBid.setCurrentBid(rs.getDouble("current_bid"));
		newBid.setBidderId(rs.getInt("bidder_id"));
		newBid.setMemberId(rs.getInt("member_id"));
		newBid.setQuantity(rs.getInt("bid_quantity"));
		newBid.setBidderIp(rs.getString("bidder_ip_address"));
		newBid.setBidPlacedDate(rs.getTimestamp("bid_placed_datetime"));
		newBid.setBidderUserId(rs.getString("bidder_user_id"));
		newBid.setBidderName(rs.getString("bidder_name"));
		newBid.setBidderEmail(rs.getString("bidder_email"));
		newBid.setBidderPhone(rs.getString("bidder_phone"));
		newBid.setBidderCompanyName(rs.getString("bidder_company"));
		newBid.setBidderState(rs.getString("bidder_state"));
		newBid.setBidderCountry(rs.getString("bidder_country"));
		newBid.setBidderNumber(rs.getString("bidder_number"));
		newBid.setLotNumber(rs.getString("item_id"));
		newBid.setLotTitle(rs.getString("title"));
		newBid.setSource(rs.getString("bid_source"));
		newBid.setLotAutoSerialNumber(rs.getString("serial_number"));
		newBid.setLotCategoryId(rs.getInt("category_id"));
		newBid.setLotCategory(rs.getString("category_name"));
		newBid.setLotControlNumber(rs.getString("control_number"));                
                // From here on, values come straight from the JDBC ResultSet rather than the
                // wrapper. A SQL NULL therefore yields null for strings and false for booleans.
                newBid.setAuctionType(rss.getString("auction_type"));
                newBid.setOffer(rss.getBoolean("is_offer"));
                newBid.setOfferStatus(rss.getString("offer_status"));
	        
		newBid.setLotExternalId(rss.getString("item_external_id"));
		newBid.setBidderCustomerCode(rss.getString("customer_code"));		
		newBid.setSellerCustomerCode(rss.getString("item_seller_code"));
		newBid.setSellerName(rss.getString("item_seller_name"));

		return newBid;
	}

	
	
	/**
	 * The bid's timestamp is set to the time written. No generated id is read back or set on the
	 * bid.
	 */
	public static final void insert(Connection connection, AbsenteeBid bid) throws SQLException {
		PreparedStatement ps = null;
		try {
			ps =connection.prepareStatement(INSERT_BID_SQL);
			int i=0;
			ps.setInt(i+1,bid.getAuctionId());
			ps.setInt(i+2,bid.getLotId());
			// bid_time is always written as 0, and bid_notes as an empty string.
			ps.setInt(i+3,0);
			ps.setString(i+4,bid.getSource());
			ps.setInt(i+5,bid.getBidderId());
			ps.setString(i+6,bid.getBidderIp());
			ps.setDouble(i+7,bid.getAmount());
			ps.setInt(i+8,bid.getQuantity());
			ps.setString(i+9, "");
			ps.setNull(i+10, java.sql.Types.INTEGER);
			Timestamp ts = new Timestamp(System.currentTimeMillis());
			bid.setBidPlacedDate(ts);
			ps.setTimestamp(i+11, ts);
			ps.setBoolean(i+12,bid.isBuyItNow());	
			ps.setString(i+13,bid.getAuctionType());	
			ps.executeUpdate();		
		}finally {
			closeStatement(ps);
		}
	}


	/**
	 * Matches on bid.getId(), so the bid must already carry its stored id. An id that matches no
	 * row changes nothing and raises no error.
	 */
	public static final void update(Connection connection, AbsenteeBid bid) throws SQLException {
		PreparedStatement ps = null;		
		try {
			ps = connection.prepareStatement(UPDATE_BID_SQL);
				
			ps.setDouble(1, bid.getAmount());
			ps.setInt(2, bid.getQuantity());
			ps.setString(3, bid.getOfferStatus());
			ps.setInt(4,bid.getId());                 
			ps.executeUpdate();		
		}finally {
			closeStatement(ps);
		}
	}



	/**
	 * Deleting an id that does not exist affects no rows and does not throw.
	 */
	public static final void delete(Connection connection, int bidId) throws SQLException {
		PreparedStatement ps = null;
		try {
			ps = connection.prepareStatement(DELETE_BID_BY_ID_SQL);			
			ps.setInt(1,bidId);
			ps.executeUpdate();
		}finally {
			closeStatement(ps);
		}
	}
	


}
