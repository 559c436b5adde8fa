/*
 * Turns auction, lot and auctioneer search criteria into MySQL SELECT statements and runs them in
 * two ways. The paged search methods return the matching ids for one page plus a total taken from
 * FOUND_ROWS(). The id-returning methods instead store every hit in search_results under a new
 * search_info row, and the select...BySearchId methods later read those rows back a page at a time
 * by result_order. Each prepareSqlFor... builder fills lists of columns, tables, conditions,
 * orderings and HAVING clauses alongside a parallel parameter list; createSelectSql joins them
 * into one statement, and callers bind the placeholders in list order. The caller owns the
 * connection, and each method that opens statements or result sets closes them in a finally block.
 */
package model.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import garlavan.shared.model.Auction;
import garlavan.shared.model.Auctioneer;
import garlavan.shared.model.conversion.BasicConvertor;
import garlavan.shared.model.search.LotSearchResult;
import garlavan.shared.model.search.SearchAuctioneersCriteria;
import garlavan.shared.model.search.SearchAuctionsCriteria;
import garlavan.shared.model.search.SearchLotsCriteria;
import garlavan.shared.util.TimeUtil;
import garlavan.tools.LJU;
import garlavan.tools.GarlavanUtilities;

import model.dao.search.LikeCriteria;

/**
 * JDBC DAO object for search engine.
 */
public class SearchEngineDAO {

    /**
     * Sentinel for limit, and in search() also for start, meaning no LIMIT clause is appended. Any
     * other value, including 0, is written into the SQL as is, so a limit of 0 returns no rows.
     */
    public static final int NO_LIMIT = -1;

    /**
     * MessageFormat pattern used by getLikeValue to wrap a search term in SQL wildcards, so "oak"
     * becomes "%oak%" and matches the term anywhere in the column.
     */
    public static final String LIKE_VALUE_PATTERN = "%{0}%";

    /**
     * Inserts one search_info row from three positional values. insertSearchInfo binds SQL NULL
     * for the first and reads the generated key back, then binds the session id and the creation
     * time.
     */
    public static final String INSERT_SEARCH_INFO_SQL =
        "insert into search_info values(?,?,?)";

    /**
     * One row per hit of a stored search. result_id ties the row to search_info, and result_order
     * is the 1-based position used for paging. Each caller here sets exactly one of auctioneer_id,
     * live_auction_id and live_item_id and leaves the other two NULL.
     */
    public static final String INSERT_SEARCH_RESULTS_SQL =
        "insert into search_results (result_id, auctioneer_id, live_auction_id, "
        + "live_item_id, result_order) values(?,?,?,?,?)";

    /**
     * Looks up a search_info row by session id and exact creation timestamp.
     */
    public static final String SELECT_SEARCH_INFO_SQL =
        "select * from search_info where session_id = ? and result_timestamp = ?";

    /**
     * The read-back queries below share one shape: the first parameter is the lowest result_order
     * to return, the second is the result_id, rows come back in result_order, and callers append
     * their own limit to take one page. This one joins stored auction hits to live_auctions and
     * auctioneer_auction, so AuctionDAO can read the auction and remote_auction_id is available
     * too.
     */
    public static final String SELECT_FOUND_AUCTIONS_SQL =
        "select * from live_auctions an, auctioneer_auction aa, search_results sr, search_info si "
        + "where an.id_number = sr.live_auction_id and sr.result_id = si.result_id and "
        + "sr.result_order >= ? and sr.result_id = ? "
        + "and an.id_number = aa.auction_id order by sr.result_order";

    /**
     * Stored lot hits joined to their auction, the auctioneer link and the auctioneer. The column
     * aliases are exactly the ones readLotSearchFromResultSet reads.
     */
    public static final String SELECT_FOUND_LOTS_SQL =
        "select li.item_number, li.item_id, li.title, li.image, a.title AS live_auction_title, a.id_number AS live_auction_id, aa.remote_auction_id, ar.auctioneer_site_id  "
        + "from live_items li, auctioneer_auction aa, auctioneer ar, live_auctions a, search_results sr, search_info si where "
        + "li.item_number = sr.live_item_id and sr.result_id = si.result_id and "
        + "sr.result_order >= ? and sr.result_id = ? "
        + "and li.live_auction_id = aa.auction_id and aa.auctioneer_id = ar.auctioneer_id and aa.auction_id = a.id_number order by sr.result_order";

    /**
     * Stored auction hits shaped like lot rows. Constant 0 and NULL fill the lot columns and the
     * auction photo is returned as image, so readLotSearchFromResultSet can read both kinds of
     * row.
     */
    public static final String SELECT_FOUND_SINGLE_PROPERTY_AUCTIONS_SQL =
    	"select 0 AS item_number, NULL AS item_id, NULL AS title, a.photo as image, a.title AS live_auction_title, a.id_number AS live_auction_id, aa.remote_auction_id, ar.auctioneer_site_id  "
        + "from auctioneer_auction aa, auctioneer ar, live_auctions a, search_results sr, search_info si where "
        + "a.id_number = sr.live_auction_id and sr.result_id = si.result_id and "
        + "sr.result_order >= ? and sr.result_id = ? "
        + "and aa.auctioneer_id = ar.auctioneer_id and aa.auction_id = a.id_number order by sr.result_order";

    /**
     * Same columns as SELECT_FOUND_LOTS_SQL but without the auctioneer tables, so
     * remote_auction_id is fixed at 0 and auctioneer_site_id at NULL.
     */
    public static final String SELECT_FOUND_SITE_LOTS_SQL =
        "select li.item_number, li.item_id, li.title, li.image, a.title AS live_auction_title, a.id_number AS live_auction_id, 0 AS remote_auction_id, NULL as auctioneer_site_id  "
        + "from live_auctions a, live_items li, search_results sr, search_info si "
        + "where li.item_number = sr.live_item_id and "
        + "sr.result_id = si.result_id and "
        + "sr.result_order >= ? and sr.result_id = ? "
        + "and li.live_auction_id = a.id_number order by sr.result_order";
    
    /**
     * Returns every live_items_real_estate column for stored lot hits. It takes the same two
     * parameters, in the same order, as the other read-back queries.
     */
    public static final String SELECT_FOUND_SITE_LOTS_REAL_ESTATE_SQL =
    	"select RE.* from live_items_real_estate RE, search_results sr, search_info si "
    	+ "where RE.live_item_id = sr.live_item_id and "
        + "sr.result_id = si.result_id and "
        + "sr.result_order >= ? and sr.result_id = ? "
        + "order by sr.result_order";

    /**
     * Auction-row counterpart of SELECT_FOUND_SITE_LOTS_SQL. It also has no auctioneer join and
     * returns the same fixed remote and site values.
     */
    public static final String SELECT_FOUND_SITE_SINGLE_PROPERTY_AUCTIONS_SQL =
        "select 0 AS item_number, NULL AS item_id, NULL AS title, a.photo AS image, a.title AS live_auction_title, a.id_number AS live_auction_id, 0 AS remote_auction_id, NULL as auctioneer_site_id  "
        + "from live_auctions a,  search_results sr, search_info si "
        + "where a.id_number = sr.live_auction_id and "
        + "sr.result_id = si.result_id and "
        + "sr.result_order >= ? and sr.result_id = ? "
    	+ "order by sr.result_order";

    /**
     * Full auctioneer rows for stored auctioneer hits, in a form AuctioneerDAO.readFromResultSet
     * can read.
     */
    public static final String SELECT_FOUND_AUCTIONEERS_SQL =
        "select * from auctioneer ar, search_results sr, search_info si "
        + "where ar.auctioneer_id = sr.auctioneer_id and "
        + "sr.result_id = si.result_id and "
        + "sr.result_order >= ? and sr.result_id = ? "
        + "order by sr.result_order";

    /**
     * Counts all stored hits of one search. Only result_id is bound; the join with search_info
     * means an id without an info row counts 0.
     */
    public static final String SELECT_SEARCH_RESULT_SIZE_SQL =
        "select count(*) as size from search_results sr, search_info si "
        + "where sr.result_id = si.result_id and sr.result_id = ?";

    /**
     * Finds search_info rows created before the bound cutoff. deleteOldSearches takes their
     * result_id values to remove the matching hits.
     */
    public static final String SELECT_SEARCH_INFO_BY_DATE_SQL =
        "select * from search_info "
        + "where result_timestamp < ?";

    /**
     * Removes every hit of one stored search. It is run once per old result_id.
     */
    public static final String DELETE_SEARCH_RESULTS_SQL =
        "delete from search_results where result_id = ?";

    /**
     * Removes all search_info rows older than the cutoff. It runs after their hits are deleted,
     * because the hits are found through these rows.
     */
    public static final String DELETE_SEARCH_INFO_SQL =
        "delete from search_info where result_timestamp < ?";

    /**
     * Delete search results older than given time from the database.
     *
     * @param connection connection to the database
     * @param age how old do the recors have to be to be deleted, in ms.
     *
     * @throws SQLException thrown in case of db access errors
     */
    public static final void deleteOldSearches(Connection connection, long age)
        throws SQLException {

        // Handles are declared outside the try so the finally block can reach whichever ones were
        // opened before a failure.
        PreparedStatement ps = null;
        PreparedStatement deleteResultsSt = null;
        PreparedStatement deleteInfoSt = null;
        ResultSet rs = null;

        try {
            ps = connection.prepareStatement(SELECT_SEARCH_INFO_BY_DATE_SQL);
            deleteResultsSt = connection.prepareStatement(DELETE_SEARCH_RESULTS_SQL);
            deleteInfoSt = connection.prepareStatement(DELETE_SEARCH_INFO_SQL);

            // Cutoff in milliseconds: TimeUtil.now() is multiplied by 1000 before age is
            // subtracted, so age = 3,600,000 targets searches stored more than an hour ago. The
            // same Timestamp is bound to both the lookup and the final delete, so both steps use
            // one boundary.
            Timestamp ts = new Timestamp(TimeUtil.now() * 1000 - age);

            ps.setTimestamp(1, ts);
            rs = ps.executeQuery();
            // Deletes the hits of each old search one at a time, rebinding the single prepared
            // delete with the next id. Nothing is deleted here when no search is older than the
            // cutoff.
            while (rs.next()) {
                int resultId = rs.getInt("result_id");
                deleteResultsSt.setInt(1, resultId);
                deleteResultsSt.executeUpdate();
            }
            // The cursor over search_info is closed before rows are deleted from that table. rs is
            // set to null so the finally block only sees a result set that is still open.
            ObjectDAO.closeResultSet(rs);
            rs = null;

            // search_info is cleared last so each result_id stays findable until its hits are
            // gone. If an exception stops the loop early, this delete never runs, and a later call
            // finds the same searches again.
            deleteInfoSt.setTimestamp(1, ts);
            deleteInfoSt.executeUpdate();

        } finally {
            // Statements and the result set are released even when a step throws. The connection
            // stays open and nothing is committed here, so transaction handling is left to the
            // caller.
            ObjectDAO.closeStatement(ps);
            ObjectDAO.closeResultSet(rs);
            ObjectDAO.closeStatement(deleteResultsSt);
            ObjectDAO.closeStatement(deleteInfoSt);
        }
    }

    /**
     * Search for auctions based on criteria.
     * Return search id.
     *
     * @param connection connection to the database
     * @param criteria search criteria
     * @param sessionId id of user search session
     *
     * @return search id
     *
     * @throws SQLException thrown in case of db access errors
     */
    public static final int searchAuctions(Connection connection,
            SearchAuctionsCriteria criteria, String sessionId)
        throws SQLException {

        // Filled by prepareSqlForSearchAuctions with one value for each placeholder, in the order
        // the placeholders appear in the SQL.
        List parameters = new ArrayList();

        // false leaves out SQL_CALC_FOUND_ROWS, because this path stores every hit and never reads
        // a separate total.
        String selectSql =
            prepareSqlForSearchAuctions(criteria, parameters, false);

        PreparedStatement ps = null;
        PreparedStatement ins = null;
        ResultSet rs = null;

        try {
            ps = connection.prepareStatement(selectSql);

            int i = 1;

            // The search_info row is created before the query runs. A search that finds nothing
            // therefore still yields a valid id, and selectSearchResultSize reports 0 for it.
            int searchId = insertSearchInfo(connection, sessionId);

            // JDBC parameter positions start at 1 and follow the list order built by the SQL
            // builder.
            for (Iterator iter = parameters.iterator(); iter.hasNext();) {
                Object param = iter.next();
                ps.setObject(i++, param);
            }

            // execute query
            rs = ps.executeQuery();

            // store results
            ins = connection.prepareStatement(INSERT_SEARCH_RESULTS_SQL);

            // i is reused as the result_order counter. Hits are numbered 1, 2, 3 and so on in the
            // query's order, which is auction type and then start time.
            i = 1;
            while (rs.next()) {
            	int auctionId = rs.getInt("id_number");
            	
                ins.setInt(1, searchId);
                // Columns 2 and 4 are SQL NULL, so the row joins only in the read-back queries
                // that match on live_auction_id.
                ins.setNull(2, Types.INTEGER);
                ins.setInt(3, auctionId);
                ins.setNull(4, Types.INTEGER);
                ins.setInt(5, i++);

                ins.executeUpdate();
            }

            return searchId;

        } finally {
            ObjectDAO.closeStatement(ps);
            ObjectDAO.closeStatement(ins);
            ObjectDAO.closeResultSet(rs);
        }
    }

    /**
     * Search for lots based on criteria.
     * Return search id.
     *
     * @param connection connection to the database
     * @param criteria search criteria
     * @param sessionId sessionId id of user search session
     * @param limit max number of auctions or lots
     *
     * @return search id
     *
     * @throws SQLException thrown in case of db access errors
     */
    public static final int searchLots(Connection connection,
            SearchLotsCriteria criteria, String sessionId, int limit,
            boolean portalSearch)
        throws SQLException {

        // Auctions and lots are searched with separate statements and separate parameter lists,
        // because each builder numbers its placeholders from 1.
        List parametersAuctions = new ArrayList();
        List parametersLots = new ArrayList();

        // No explicit orderBy is passed, so each builder falls back to its default ordering. false
        // leaves out SQL_CALC_FOUND_ROWS because no total is read here.
        String selectAuctionsSql =
            prepareSqlForSearchAuctions(criteria, parametersAuctions,
                    null, portalSearch, false);
        String selectLotsSql =
            prepareSqlForSearchLots(criteria, parametersLots,
                    null, portalSearch, false);

        // The same cap is put on each query, so up to twice limit hits can be stored. For example,
        // limit 10 stores at most 10 auctions and then at most 10 lots. Unlike the paged methods,
        // this LIMIT has no offset.
        if (limit != NO_LIMIT) {
            selectAuctionsSql += " LIMIT " + limit;
            selectLotsSql += " LIMIT " + limit;
        }

        PreparedStatement psAuctions = null;
        PreparedStatement psLots = null;
        PreparedStatement ins = null;
        ResultSet rs = null;

        try {
            psAuctions = connection.prepareStatement(selectAuctionsSql);
            psLots = connection.prepareStatement(selectLotsSql);

            // store results
            ins = connection.prepareStatement(INSERT_SEARCH_RESULTS_SQL);

            // The search id is created after both statements are prepared but before any query
            // runs. If preparing fails, no search_info row is left behind.
            int searchId = insertSearchInfo(connection, sessionId);

            int iParam = 1;
            for (Iterator iter = parametersAuctions.iterator(); iter.hasNext();) {
                Object param = iter.next();
                psAuctions.setObject(iParam++, param);
            }

            iParam = 1;
            for (Iterator iter = parametersLots.iterator(); iter.hasNext();) {
                Object param = iter.next();
                psLots.setObject(iParam++, param);
            }

            // resultOrder runs across both loops, so lots continue the numbering after the last
            // auction. With 3 auctions, they take orders 1 to 3 and the first lot gets 4.
            int resultOrder = 1;

            // execute auctions query
            rs = psAuctions.executeQuery();

            // Ids are copied into a list first, so the auction cursor is read to the end before
            // any insert runs on the same connection.
            List auctionIds = new ArrayList();
            while (rs.next()) {
                int currentAuctionId = rs.getInt("live_auction_id");
                auctionIds.add(new Integer(currentAuctionId));
            }

            int auctionIndex = 0;
            while (auctionIndex < auctionIds.size()) {
                int auctionId = ((Integer) auctionIds.get(auctionIndex)).intValue();
                ins.setInt(1, searchId);
                ins.setNull(2, Types.INTEGER);
                ins.setInt(3, auctionId);
                ins.setNull(4, Types.INTEGER);
                ins.setInt(5, resultOrder);

                ins.executeUpdate();
                // Clearing the parameters keeps a failed rebind from silently reusing the previous
                // row's values. Every column is set again on the next pass.
                ins.clearParameters();
                auctionIndex++;
                resultOrder++;
            }

            // execute lots query
            ObjectDAO.closeResultSet(rs);
            // The auction cursor was closed just above before rs is reassigned, so the finally
            // block only has the lot cursor to close.
            rs = psLots.executeQuery();

            List lotIds = new ArrayList();
            while (rs.next()) {
                // Lot hits are keyed by item_number, which the lot read-back queries join to
                // search_results.live_item_id.
                int currentLotId = rs.getInt("item_number");
                lotIds.add(new Integer(currentLotId));
            }

            int lotIndex = 0;

            while (lotIndex < lotIds.size()) {
                int lotId = ((Integer) lotIds.get(lotIndex)).intValue();
                ins.setInt(1, searchId);
                ins.setNull(2, Types.INTEGER);
                // Here the auction column is NULL and the item column is set, the reverse of the
                // auction rows above. This is how the read-back queries tell the two kinds of hit
                // apart.
                ins.setNull(3, Types.INTEGER);
                ins.setInt(4, lotId);
                ins.setInt(5, resultOrder);

                ins.executeUpdate();
                ins.clearParameters();
                lotIndex++;
                resultOrder++;
            }

            return searchId;

        } finally {
            ObjectDAO.closeStatement(psAuctions);
            ObjectDAO.closeStatement(psLots);
            ObjectDAO.closeStatement(ins);
            ObjectDAO.closeResultSet(rs);
        }
    }

    /**
     * Searches matching auctions first, then fills the remaining part of the
     * requested range with matching lots.
     *
     * @param connection connection to the database
     * @param criteria search criteria
     * @param start offset of the first result
     * @param limit max number of results
     * @param orderBy sort order name
     * @param portalSearch whether to restrict to active auctioneers
     * @param auctions whether auctions are searched
     * @param items whether lots are searched
     * @return combined search results
     * @throws SQLException thrown in case of db access errors
     */
    public static final SearchResults search(Connection connection,
            SearchLotsCriteria criteria, int start, int limit,
            String orderBy, boolean portalSearch, boolean auctions, boolean items)
        throws SQLException {

  		// criteria is changed in place and stays changed after return. Type lists are swapped in
  		// for the auction pass and reset before the lot pass, so a caller reusing the object sees
  		// the altered values.
  		if (auctions) {
  			// With auctions on, a non-empty auctionOnlyTypes replaces auctionTypes and becomes the
  			// auction IN list.
  			if (criteria.getAuctionOnlyTypes() != null && criteria.getAuctionOnlyTypes().length > 0) {
  				criteria.setAuctionTypes(criteria.getAuctionOnlyTypes());
  			}
  			// When there are no auction-only types but there are item-only types, those types
  			// become a NOT IN list, so auctions of item-only types are left out of the auction
  			// pass.
  			if ((criteria.getAuctionOnlyTypes() == null
  					|| criteria.getAuctionOnlyTypes().length == 0)
  						&& criteria.getItemOnlyTypes() != null && criteria.getItemOnlyTypes().length > 0) {
  				criteria.setNotAuctionTypes(criteria.getItemOnlyTypes());
  			}
  		} else {
  			// With auctions off, the auction pass still runs, but only for single-property
  			// real-estate auctions. The flag stays set for the lot pass, where
  			// prepareSqlForSearchLots does not read it.
  			criteria.setSinglePropertyRealEstate(true);
  		}
        // Auctions are fetched first, using the caller's start and limit. Their FOUND_ROWS total
        // decides how much of the requested page is left for lots.
        SearchResults searchResults = searchAuctions(connection,
        		criteria, start, limit, orderBy, portalSearch);
        // Undoes the auction-only filters before the lot pass. auctionTypes is cleared only if it
        // was taken from auctionOnlyTypes, while the NOT IN list is always cleared.
        if (criteria.getAuctionOnlyTypes() != null && criteria.getAuctionOnlyTypes().length > 0) {
        	criteria.setAuctionTypes(null);
        }
        criteria.setNotAuctionTypes(null);
        if (items) {
	        // For lots, a non-empty itemOnlyTypes becomes the auction-type IN list; otherwise any
	        // auctionTypes already on criteria remain in force.
	        if (criteria.getItemOnlyTypes() != null && criteria.getItemOnlyTypes().length > 0) {
	        	criteria.setAuctionTypes(criteria.getItemOnlyTypes());
	        }
	        // Lot positions are counted past all auctions. When start and limit are both -1, there
	        // is no paging. If the page starts beyond the auctions (total 5, start 20, limit 10),
	        // lots are read from offset 15 for 10 rows. If the page straddles the boundary (total
	        // 25, start 20, limit 10), lots fill the last 10 - 25 + 20 = 5 slots starting at lot
	        // 0. If the page lies wholly inside the auctions, lotsLimit stays 0.
	        int lotsStart = 0;
	        int lotsLimit = 0;
	        if (start == NO_LIMIT && limit == NO_LIMIT) {
	        	lotsLimit = NO_LIMIT;
	        } else if (start > searchResults.getTotalCount()) {
	        	lotsStart = start - searchResults.getTotalCount();
	        	lotsLimit = limit;
	        } else if ((start + limit) > searchResults.getTotalCount()) {
	        	lotsLimit = limit - searchResults.getTotalCount() + start;
	        }
	        // A lotsLimit of 0 skips the lot query, and the returned total then counts auctions
	        // only.
	        if (lotsLimit > 0 || lotsLimit == NO_LIMIT) {
	        	SearchResults searchResultsLots = searchLots(connection,
	        			criteria, lotsStart, lotsLimit, orderBy, portalSearch);
	        	// The lot total is added to the auction total, and lot ids are appended after the
	        	// auction ids, giving one list in auctions-then-lots order.
	        	searchResults.setTotalCount(searchResults.getTotalCount() + searchResultsLots.getTotalCount());
	        	searchResults.getAuctionLotIds().addAll(searchResultsLots.getAuctionLotIds());
	        }
        }
        return searchResults;
    }

    /**
     * Searches lots matching the criteria within the given range.
     *
     * @param connection connection to the database
     * @param criteria search criteria
     * @param start offset of the first result
     * @param limit max number of results
     * @param orderBy sort order name
     * @param portalSearch whether to restrict to active auctioneers
     * @return found lots and total count
     * @throws SQLException thrown in case of db access errors
     */
    public static final SearchResults searchLots(Connection connection,
            SearchLotsCriteria criteria, int start, int limit,
            String orderBy, boolean portalSearch)
        throws SQLException {

        // Each call builds a fresh parameter list, so one criteria object can serve the auction
        // and lot passes in turn.
        List parametersLots = new ArrayList();

        // true adds SQL_CALC_FOUND_ROWS, so the FOUND_ROWS() query below can report the match
        // count without the LIMIT.
        String selectLotsSql =
            prepareSqlForSearchLots(criteria, parametersLots,
                    orderBy, portalSearch, true);

        // MySQL LIMIT offset, count: start 40 and limit 20 return matches 41 to 60. With NO_LIMIT,
        // start is not used at all.
        if (limit != NO_LIMIT) {
            selectLotsSql += " LIMIT " + start + ", " + limit;
        }

        System.out.println(selectLotsSql);
        System.out.println(parametersLots);

        PreparedStatement ps = null;
        ResultSet rs = null;

        SearchResults results = new SearchResults();
        try {
            ps = connection.prepareStatement(selectLotsSql);

            int iParam = 1;

            for (Iterator iter = parametersLots.iterator(); iter.hasNext();) {
                Object param = iter.next();
                ps.setObject(iParam++, param);
            }

            rs = ps.executeQuery();

            while (rs.next()) {

                // Each row gives the lot, the auction holding its data, and its ring auction. A
                // ring id of 0 falls back to the lot's own auction id before the triple is
                // recorded.
                int itemId = rs.getInt("item_number");
                int dataAuctionId = rs.getInt("live_auction_id");
                int ringAuctionId = rs.getInt("ring_auction_id");
                if (ringAuctionId == 0) {
                	ringAuctionId = dataAuctionId;
                }
                results.addAuctionLotId(ringAuctionId, dataAuctionId, itemId);
            }

            // FOUND_ROWS() runs on the same connection right after the SQL_CALC_FOUND_ROWS query.
            // It returns the number of matches that query had before LIMIT, for example 137 when
            // only 20 rows came back.
            ObjectDAO.closeResultSet(rs);

        	ObjectDAO.closeStatement(ps);
        	ps = connection.prepareStatement("SELECT FOUND_ROWS()");
        	rs = ps.executeQuery();
        	if (rs.next()) {
        		results.setTotalCount(rs.getInt(1));
        	}

        	ObjectDAO.closeStatement(ps);

            return results;

        } finally {
            ObjectDAO.closeStatement(ps);
            ObjectDAO.closeResultSet(rs);
        }
    }

    /**
     * Searches auctions matching the criteria within the given range.
     *
     * @param connection connection to the database
     * @param criteria search criteria
     * @param start offset of the first result
     * @param limit max number of results
     * @param orderBy sort order name
     * @param portalSearch whether to restrict to active auctioneers
     * @return found auctions and total count
     * @throws SQLException thrown in case of db access errors
     */
    public static final SearchResults searchAuctions(Connection connection,
            SearchLotsCriteria criteria, int start, int limit,
            String orderBy, boolean portalSearch)
        throws SQLException {

        // The auction query has its own parameter list, built fresh from criteria as it stands
        // when search() calls this.
        List parametersAuctions = new ArrayList();

        // true adds SQL_CALC_FOUND_ROWS, so the total counted below ignores the page limit.
        String selectAuctionsSql =
            prepareSqlForSearchAuctions(criteria, parametersAuctions,
                    orderBy, portalSearch, true);

        // Same offset, count form as the lot search. start 0 and limit 25 return the first 25
        // auctions.
        if (limit != NO_LIMIT) {
            selectAuctionsSql += " LIMIT " + start + ", " + limit;
        }

        System.out.println(selectAuctionsSql);
        System.out.println(parametersAuctions);

        PreparedStatement ps = null;
        ResultSet rs = null;

        SearchResults results = new SearchResults();
        try {
            ps = connection.prepareStatement(selectAuctionsSql);

            int iParam = 1;

            for (Iterator iter = parametersAuctions.iterator(); iter.hasNext();) {
                Object param = iter.next();
                ps.setObject(iParam++, param);
            }

            rs = ps.executeQuery();

            while (rs.next()) {

                // The auction builder selects constant 0 for item_number and ring_auction_id. Each
                // row here therefore records item 0 with a ring id equal to the auction id.
                int itemId = rs.getInt("item_number");
                int dataAuctionId = rs.getInt("live_auction_id");
                int ringAuctionId = rs.getInt("ring_auction_id");
                if (ringAuctionId == 0) {
                	ringAuctionId = dataAuctionId;
                }
                results.addAuctionLotId(ringAuctionId, dataAuctionId, itemId);
            }

            ObjectDAO.closeResultSet(rs);

        	ObjectDAO.closeStatement(ps);
        	// Same FOUND_ROWS() step as in searchLots. search() uses this total to work out where
        	// lots begin in the combined list.
        	ps = connection.prepareStatement("SELECT FOUND_ROWS()");
        	rs = ps.executeQuery();
        	if (rs.next()) {
        		results.setTotalCount(rs.getInt(1));
        	}

        	ObjectDAO.closeStatement(ps);

            return results;

        } finally {
            ObjectDAO.closeStatement(ps);
            ObjectDAO.closeResultSet(rs);
        }
    }

    /**
     * Search for auctioneers based on criteria.
     * Return search id.
     *
     * @param connection connection to the database
     * @param criteria search criteria
     * @param sessionId id of user search session
     *
     * @return search id
     *
     * @throws SQLException thrown in case of db access errors
     */
    public static final int searchAuctioneers(Connection connection,
            SearchAuctioneersCriteria criteria, String sessionId)
        throws SQLException {

        // Parameter list filled by prepareSqlForSearchAuctioneers in placeholder order. The
        // active-auctioneer value is always its last entry.
        List parameters = new ArrayList();

        String selectSql =
            prepareSqlForSearchAuctioneers(criteria, parameters, false);

        PreparedStatement ps = null;
        PreparedStatement ins = null;
        ResultSet rs = null;

        try {
            ps = connection.prepareStatement(selectSql);

            int i = 1;

            // As with auctions, the search_info row exists even when no auctioneer matches, so the
            // returned id is always usable for read-back.
            int searchId = insertSearchInfo(connection, sessionId);

            for (Iterator iter = parameters.iterator(); iter.hasNext();) {
                Object param = iter.next();
                ps.setObject(i++, param);
            }

            // execute query
            rs = ps.executeQuery();

            // store result ids
            ins = connection.prepareStatement(INSERT_SEARCH_RESULTS_SQL);

            // Auctioneers are numbered 1, 2, 3 and so on in last name, then first name order,
            // which becomes their result_order.
            i = 1;
            while (rs.next()) {
                int auctioneerId = rs.getInt("auctioneer_id");

                ins.setInt(1, searchId);
                // Only column 2 carries an id here. The auctioneer read-back query joins on
                // search_results.auctioneer_id.
                ins.setInt(2, auctioneerId);
                ins.setNull(3, Types.INTEGER);
                ins.setNull(4, Types.INTEGER);
                ins.setInt(5, i++);

                ins.executeUpdate();
            }

            return searchId;

        } finally {
            ObjectDAO.closeStatement(ps);
            ObjectDAO.closeStatement(ins);
            ObjectDAO.closeResultSet(rs);
        }
    }

    /**
     * Creates sql for search auctions.
     *
     * @param criteria search criteria
     * @param parameters values for prepared statement
     *
     * @return prepared SQL string
     */
    private static final String prepareSqlForSearchAuctions(
            SearchAuctionsCriteria criteria, List parameters,
            boolean sqlFoundRows) {

        // Four lists collect the pieces of the SELECT, while parameters collects the bound values.
        // Each condition that needs a value adds it straight away, so the two lists stay in step.
        List columns = new ArrayList();
        List tables = new ArrayList();
        List whereConditions = new ArrayList();
        List orderBys = new ArrayList();

        // Auctions are always joined with the auctioneer link and the auctioneer. Only auctioneers
        // whose active flag equals BasicConvertor.toTinyint(true) are kept.
        tables.add("live_auctions an");
        columns.add("*");

        tables.add("auctioneer_auction aa");
        tables.add("auctioneer ar");

        whereConditions.add(new model.dao.search.EqualCriteria("ar.active"));
        parameters.add(
                new Integer(BasicConvertor.toTinyint(true)));

        // Column-to-column join between the auctioneer link and the auction; no value is added to
        // parameters for it.
        whereConditions.add(new model.dao.search.FieldEqualCriteria(
                "aa.auction_id", "an.id_number"));

        // search by auction company
        if (!GarlavanUtilities.empty(criteria.getAuctionCompany())) {
            whereConditions.add(new LikeCriteria("an.auction_company"));
            parameters.add(getLikeValue(criteria.getAuctionCompany()));
        }

        // search by auction type
        if (!GarlavanUtilities.empty(criteria.getAuctionType())) {
            whereConditions.add(new model.dao.search.EqualCriteria("an.auction_type"));
            parameters.add(criteria.getAuctionType());

            // The subtype filter applies only when the type is exactly "Real Estate" and a
            // real-estate type is given. Otherwise getRealEstateType has no effect.
            if (criteria.getAuctionType().equals("Real Estate") &&
                    !GarlavanUtilities.empty(criteria.getRealEstateType())) {
                whereConditions.add(new model.dao.search.EqualCriteria("an.auction_subtype"));
                parameters.add(criteria.getRealEstateType());
            }
        }

        // search by auction city
        if (!GarlavanUtilities.empty(criteria.getCity())) {
            whereConditions.add(new LikeCriteria("an.address_city"));
            parameters.add(getLikeValue(criteria.getCity()));
        }

        // search by auction state
        if (!GarlavanUtilities.empty(criteria.getState())) {
            whereConditions.add(new LikeCriteria("an.address_state"));
            parameters.add(getLikeValue(criteria.getState()));
        }

        // search by auction zip
        if (!GarlavanUtilities.empty(criteria.getZip())) {
            whereConditions.add(new LikeCriteria("an.address_zip"));
            parameters.add(getLikeValue(criteria.getZip()));
        }

        // general keyword search for title and description
        if (!GarlavanUtilities.empty(criteria.getKeyword())) {
            // One keyword is matched against title or description. The same %keyword% value is
            // added twice because the string holds two placeholders.
            whereConditions.add("(an.title like ? or an.description like ?)");
            parameters.add(getLikeValue(criteria.getKeyword()));
            parameters.add(getLikeValue(criteria.getKeyword()));
        }

        // search by auctioneer name
        if (!GarlavanUtilities.empty(criteria.getAuctioneer()) ||
                criteria.getAuctioneerId() != 0) {
            // When an auctioneer is given by id or name, an auction matches if its link points at
            // that auctioneer or at the auctioneer's primary_auctioneer_id. The ar filters below
            // then pick the auctioneer, so a branch auctioneer also finds auctions held under its
            // primary.
            whereConditions.add("(aa.auctioneer_id = ar.auctioneer_id or aa.auctioneer_id = ar.primary_auctioneer_id)");

            if (criteria.getAuctioneerId() != 0) {
                whereConditions.add(new model.dao.search.EqualCriteria("ar.auctioneer_id"));
                parameters.add(new Integer(criteria.getAuctioneerId()));
            }

            if (!GarlavanUtilities.empty(criteria.getAuctioneer())) {
                whereConditions.add(new LikeCriteria("ar.last_name"));
                parameters.add(getLikeValue(criteria.getAuctioneer()));
            }
        } else {
            // Without an auctioneer filter, only the direct link is joined.
            whereConditions.add("aa.auctioneer_id = ar.auctioneer_id");
        }

        // check auction date
        if (criteria.isAuctionDateEqual() && criteria.getAuctionDate() != null) {
            // Date rules in priority order. An exact date applies when flagged and set. Otherwise
            // a range applies with either bound optional, and a range with neither bound adds no
            // date condition. Failing both, only auctions starting now or later are kept.
            whereConditions.add(new model.dao.search.EqualCriteria("an.start_date_time"));
            parameters.add(criteria.getAuctionDate());
        } else if (criteria.isAuctionDateInRange()) {
            if (criteria.getFromDate() != null) {
                whereConditions.add(new model.dao.search.GreaterOrEqualCriteria("an.start_date_time"));
                parameters.add(criteria.getFromDate());
            }

            if (criteria.getToDate() != null) {
                whereConditions.add(new model.dao.search.LessOrEqualCriteria("an.start_date_time"));
                parameters.add(criteria.getToDate());
            }
        } else {
            // The current time is bound as a java.util.Date, so past auctions drop out whenever no
            // date option is chosen.
            whereConditions.add("(an.start_date_time >= ?)");
            parameters.add(new Date());
        }
        
        // exclude real estate re-sales
        whereConditions.add("(an.re_sale_auction = 0 OR an.actual_end_time IS NULL)");

        // Sorted by auction type, then by start time; searchAuctions stores hits in this order as
        // result_order.
        orderBys.add("auction_type");
        orderBys.add("start_date_time");

        // This path uses no HAVING clauses, so an empty list is passed.
        String sql = createSelectSql(columns, tables, new ArrayList(), whereConditions, orderBys, sqlFoundRows);
        return sql;
    }

    /**
     * Creates sql for search auctions.
     *
     * @param criteria search criteria
     * @param parameters values for prepared statement
     *
     * @return prepared SQL string
     */
    private static final String prepareSqlForSearchAuctions(
            SearchLotsCriteria criteria, List parameters,
            String orderBy, boolean portalSearch, boolean sqlFoundRows) {

        // Builds the auction half of the combined search. Its select list has the same three names
        // as the lot builder's, item_number, live_auction_id and ring_auction_id, so the paged
        // search methods read both kinds of row the same way.
        List columns = new ArrayList();
        List tables = new ArrayList();
        List havings = new ArrayList();
        List whereConditions = new ArrayList();
        List orderBys = new ArrayList();

        tables.add("live_auctions an");
        columns.add("0 AS item_number");
        columns.add("an.id_number AS live_auction_id");
        columns.add("0 AS ring_auction_id");

        // search by auction company
        if (!GarlavanUtilities.empty(criteria.getAuctionCompany())) {
            whereConditions.add(new LikeCriteria("an.auction_company"));
            parameters.add(getLikeValue(criteria.getAuctionCompany()));
        }

        // search by auction ID
        if (criteria.getAuctionId() > 0) {
            whereConditions.add(new model.dao.search.EqualCriteria("an.id_number"));
            parameters.add(new Integer(criteria.getAuctionId()));
        }

        // search() sets this flag when auctions themselves are not requested. It limits the query
        // to auctions flagged as single-property real estate.
        if (criteria.isSinglePropertyRealEstate()) {
            whereConditions.add(new model.dao.search.EqualCriteria("an.re_single_property"));
            parameters.add(new Integer(BasicConvertor.toTinyint(true)));
        }

        //only master auctions
        whereConditions.add(new model.dao.search.EqualCriteria("an.master_auction_id"));
        // master_auction_id must be 0 on every call, whatever the criteria.
        parameters.add(new Integer(0));

        // The three portalSearch blocks add the auctioneer tables, the active check and the
        // auction link. The auctioneer join is added further down, and these parts must stay
        // together, or the added tables would multiply rows without a join.
        if (portalSearch) {
            tables.add("auctioneer_auction aa");
            tables.add("auctioneer ar");
        }

        // search only for active auctioneers
        if (portalSearch) {
            whereConditions.add(new model.dao.search.EqualCriteria("ar.active"));
            parameters.add(
                    new Integer(BasicConvertor.toTinyint(true)));
        }

        if (portalSearch) {
            whereConditions.add(new model.dao.search.FieldEqualCriteria(
                    "aa.auction_id", "an.id_number"));
        }

        // search by auctioneer
        if (criteria.getAuctioneerId() > 0) {
            whereConditions.add(new model.dao.search.EqualCriteria("an.owner_id"));
            // The auctioneer id is bound as a String and compared with owner_id.
            parameters.add(String.valueOf(criteria.getAuctioneerId()));
        }

        // search by auction type
        if (!GarlavanUtilities.empty(criteria.getAuctionType())) {
            whereConditions.add(new model.dao.search.EqualCriteria("an.auction_type"));
            parameters.add(criteria.getAuctionType());

            if (criteria.getAuctionType().equals("Real Estate") &&
                    !GarlavanUtilities.empty(criteria.getRealEstateType())) {
                whereConditions.add(new model.dao.search.EqualCriteria("an.auction_subtype"));
                parameters.add(criteria.getRealEstateType());
            }
        }
        
        // search by fixed price auctions
        if (!GarlavanUtilities.empty(criteria.getFixedPriceSale())) {
            whereConditions.add(new model.dao.search.EqualCriteria("an.fixed_price_sale"));
            // Any value other than "true", ignoring case, is bound as 0, so "false" or "yes" both
            // select non-fixed-price auctions.
            parameters.add("true".equalsIgnoreCase(criteria.getFixedPriceSale())?new Integer(1):new Integer(0));
        }

        // search by auction types
        if (criteria.getAuctionTypes() != null
            && criteria.getAuctionTypes().length != 0) {
            // One value is added per array entry, in array order, to fill an IN list sized by the
            // same length. For example, {"Estate", "Farm"} adds two values.
            whereConditions.add(
                new model.dao.search.InCriteria(
                    "an.auction_type", criteria.getAuctionTypes().length));
            for (int i = 0; i < criteria.getAuctionTypes().length; i++) {
                parameters.add(criteria.getAuctionTypes()[i]);
            }
        }

        // exclude auction types
        if (criteria.getNotAuctionTypes() != null
            && criteria.getNotAuctionTypes().length != 0) {
            // The NOT IN list is built the same way. search() fills it from itemOnlyTypes to drop
            // those auction types.
            whereConditions.add(
                new model.dao.search.NotInCriteria(
                    "an.auction_type", criteria.getNotAuctionTypes().length));
            for (int i = 0; i < criteria.getNotAuctionTypes().length; i++) {
                parameters.add(criteria.getNotAuctionTypes()[i]);
            }
        }

        // search by auction status
        if (criteria.getAuctionStatus() != null
            && criteria.getAuctionStatus().length != 0) {
            // Auction status IN list, one value per status in array order.
            whereConditions.add(
                new model.dao.search.InCriteria(
                    "an.auction_status", criteria.getAuctionStatus().length));
            for (int i = 0; i < criteria.getAuctionStatus().length; i++) {
                parameters.add(criteria.getAuctionStatus()[i]);
            }
        }

        // search by auction city
        if (!GarlavanUtilities.empty(criteria.getCity())) {
            whereConditions.add(new LikeCriteria("an.address_city"));
            parameters.add(getLikeValue(criteria.getCity()));
        }

        // search by auction state
        if (!GarlavanUtilities.empty(criteria.getState())) {
            whereConditions.add(new LikeCriteria("an.address_state"));
            parameters.add(getLikeValue(criteria.getState()));
        }

        // search by auction zip
        if (!GarlavanUtilities.empty(criteria.getZip())) {
            whereConditions.add(new LikeCriteria("an.address_zip"));
            parameters.add(getLikeValue(criteria.getZip()));
        }

        // search by general keyword
        if (!GarlavanUtilities.empty(criteria.getKeyword())) {
            whereConditions.add("(an.title like ? or an.description like ?)");
            parameters.add(getLikeValue(criteria.getKeyword()));
            parameters.add(getLikeValue(criteria.getKeyword()));
        }

        if (portalSearch) {
            whereConditions.add("aa.auctioneer_id = ar.auctioneer_id");
        }

        // check auction date
        if (criteria.isAuctionDateEqual() && criteria.getAuctionDate() != null) {
            // Unlike the other builder, the range branch needs a from date. A to date alone falls
            // through to the portal-only rule of keeping auctions starting now or later.
            whereConditions.add(new model.dao.search.EqualCriteria("an.start_date_time"));
            parameters.add(criteria.getAuctionDate());
        } else if (criteria.isAuctionDateInRange() &&
                criteria.getFromDate() != null) {
            whereConditions.add(new model.dao.search.GreaterOrEqualCriteria("an.start_date_time"));
            parameters.add(criteria.getFromDate());

            if (criteria.getToDate() != null) {
                whereConditions.add(new model.dao.search.LessOrEqualCriteria("an.start_date_time"));
                parameters.add(criteria.getToDate());
            }
        } else if (portalSearch) {
            whereConditions.add("(an.start_date_time >= ?)");
            parameters.add(new Date());
        }

        // Distance uses the spherical law of cosines with an earth radius of 6371 (km) or 3959
        // (miles). The coordinates are written into the select list as number literals, so no
        // placeholder appears there. The limit goes through HAVING on the distance alias, and its
        // value is added last because HAVING follows WHERE. The filter is skipped when lat and lng
        // are both 0 or distance is not positive.
        if ((criteria.getLat()!=0 || criteria.getLng()!=0) && criteria.getDistance()>0) {
            columns.add("( " + (criteria.isDistanceKm() ? "6371" : "3959") + " * acos( cos( radians( " + criteria.getLat() + " ) ) * cos( radians( an.lat ) ) * cos( radians( an.lng ) - radians( "
                    +criteria.getLng()+" ) ) + sin( radians( "+criteria.getLat() +" ) ) * sin( radians( an.lat ) ) ) ) AS distance");
            havings.add("distance < ?");
            parameters.add(String.valueOf(criteria.getDistance()));
        }

        // sort by selected data field
        if ("dateDesc".equals(orderBy) || "auctionDateTimeDesc".equals(orderBy)) {
            // dateDesc and auctionDateTimeDesc sort by end time, or by start time when no end time
            // is set, newest first. Any other value, null included, sorts oldest first.
            orderBys.add("IF(ISNULL(an.end_date_time), an.start_date_time, an.end_date_time) DESC");
        } else {
            orderBys.add("IF(ISNULL(an.end_date_time), an.start_date_time, an.end_date_time)");
        }

        // havings is non-empty only when the distance filter was added.
        String sql = createSelectSql(columns, tables, havings, whereConditions, orderBys, sqlFoundRows);

        return sql;
    }

    /**
     * Creates sql for search lots.
     *
     * @param criteria search criteria
     * @param parameters values for prepared statement
     *
     * @return prepared SQL string
     */
    private static final String prepareSqlForSearchLots(
            SearchLotsCriteria criteria, List parameters,
            String orderBy, boolean portalSearch, boolean sqlFoundRows) {

        // Builds the lot half of the search. Lots are always joined to their auction as an and to
        // live_items_auto as ia. Other tables are added only when a filter or sort order needs
        // them.
        List columns = new ArrayList();
        List tables = new ArrayList();
        List whereConditions = new ArrayList();
        List orderBys = new ArrayList();
        List havings = new ArrayList();
        
        // item_number, live_auction_id and ring_auction_id are the three columns searchLots reads
        // from each row.
        tables.add("live_items li");
        columns.add("li.item_number");
        columns.add("li.live_auction_id");
        columns.add("li.ring_auction_id");
        tables.add("live_auctions an");

        // search by auction ID
        if (criteria.getAuctionId() > 0) {
            // Limits lots to one auction by its id; 0 or a negative value turns the filter off.
            whereConditions.add(new model.dao.search.EqualCriteria("an.id_number"));
            parameters.add(new Integer(criteria.getAuctionId()));
        }
        
        // search by auction company
        if (!GarlavanUtilities.empty(criteria.getAuctionCompany())) {
            whereConditions.add(new LikeCriteria("an.auction_company"));
            parameters.add(getLikeValue(criteria.getAuctionCompany()));
        }
        
        // search by auction companies
        if (criteria.getAuctionCompanies() != null
        		&& criteria.getAuctionCompanies().isEmpty() == false) {
            // Company IN and NOT IN lists take one value per entry, in the collection's iteration
            // order, to match list sizes taken from size().
            whereConditions.add(
                new model.dao.search.InCriteria(
                    "an.auction_company", criteria.getAuctionCompanies().size()));
            for (String ac: criteria.getAuctionCompanies()) {
                parameters.add(ac);
            }
        }
        
        // exclude auction companies
        if (criteria.getNotAuctionCompanies() != null
        		&& criteria.getNotAuctionCompanies().isEmpty() == false) {
            whereConditions.add(
                new model.dao.search.NotInCriteria(
                    "an.auction_company", criteria.getNotAuctionCompanies().size()));
            for (String ac: criteria.getNotAuctionCompanies()) {
                parameters.add(ac);
            }
        }

        // search by ring auction ID
        if (criteria.getRingAuctionId() > 0) {
            // Ring auction filter on the lot itself; values of 0 or less are ignored, like the
            // other id filters.
            whereConditions.add(new model.dao.search.EqualCriteria("li.ring_auction_id"));
            parameters.add(new Integer(criteria.getRingAuctionId()));
        }

        // search by item ID
        if (criteria.getItemId() > 0) {
            whereConditions.add(new model.dao.search.EqualCriteria("li.item_number"));
            parameters.add(new Integer(criteria.getItemId()));
        }

        // search by lot ID
        if (!GarlavanUtilities.empty(criteria.getLotId())) {
            whereConditions.add(new model.dao.search.EqualCriteria("li.item_id"));
            parameters.add(criteria.getLotId());
        }

        // search by control number, ignoring leading zeros
        if (!GarlavanUtilities.empty(criteria.getControlNumber())) {
            // Both sides drop leading zeros. "00420" is bound as "420" and matches a stored
            // "0420". The lookahead keeps the last digit, so "000" is bound as "0".
            whereConditions.add(new model.dao.search.EqualCriteria("TRIM(LEADING '0' FROM li.control_number)"));
            parameters.add(criteria.getControlNumber().replaceFirst("^0+(?!$)",""));
        }
        
        // search by external ID
        if (!GarlavanUtilities.empty(criteria.getExternalId())) {
            whereConditions.add(new model.dao.search.EqualCriteria("li.external_id"));
            parameters.add(criteria.getExternalId());
        }
        
        // search by lot ID range
        if (!GarlavanUtilities.empty(criteria.getLotIdFrom())) {
            // 0+ turns item_id into a number in MySQL, so the range is compared numerically. A
            // range from "9" to "12" includes lot "10", which a text comparison would place before
            // "9".
            whereConditions.add(new model.dao.search.GreaterOrEqualCriteria("0+li.item_id"));
            parameters.add(criteria.getLotIdFrom());
        }
        if (!GarlavanUtilities.empty(criteria.getLotIdTo())) {
            whereConditions.add(new model.dao.search.LessOrEqualCriteria("0+li.item_id"));
            parameters.add(criteria.getLotIdTo());
        }

        // search by item IDs
        if (criteria.getItemIds() != null
            && criteria.getItemIds().length != 0) {
            // Specific lots by item_number. Each int is boxed in array order to fill the IN list.
            whereConditions.add(
                new model.dao.search.InCriteria(
                    "li.item_number", criteria.getItemIds().length));
            for (int i = 0; i < criteria.getItemIds().length; i++) {
                parameters.add(new Integer(criteria.getItemIds()[i]));
            }
        }

        // search by status IDs
        if (criteria.getItemStatus() != null
            && criteria.getItemStatus().length != 0) {
            whereConditions.add(
                new model.dao.search.InCriteria(
                    "li.status", criteria.getItemStatus().length));
            for (int i = 0; i < criteria.getItemStatus().length; i++) {
                parameters.add(criteria.getItemStatus()[i]);
            }
        }

        // search by not status ID
        if (!GarlavanUtilities.empty(criteria.getNotItemStatus())) {
            // Leaves out lots whose status equals the given value.
            whereConditions.add(new model.dao.search.NotEqualCriteria("li.status"));
            parameters.add(criteria.getNotItemStatus());
        }

        // The portal tables are joined further down together with the active check, and both parts
        // must stay in step.
        if (portalSearch) {
            tables.add("auctioneer_auction aa");
            tables.add("auctioneer ar");
        }

        // search by category
        if (!GarlavanUtilities.empty(criteria.getCategoryName())) {
            // The category filter joins live_categories. The sort code below checks for this exact
            // table string before adding it again, so "live_categories cat" must be spelled the
            // same in all three places.
            tables.add("live_categories cat");
            whereConditions.add(
                    new model.dao.search.FieldEqualCriteria(
                    "cat.category_id", "li.category_id"));
            whereConditions.add(new model.dao.search.EqualCriteria("cat.category_name"));
            parameters.add(criteria.getCategoryName());
        }

        // search by seller ID
        if (!GarlavanUtilities.empty(criteria.getSellerId())) {
            whereConditions.add(new model.dao.search.EqualCriteria("li.seller_id"));
            parameters.add(criteria.getSellerId());
        }

        // search only for active auctioneers
        if (portalSearch) {
            whereConditions.add(new model.dao.search.EqualCriteria("ar.active"));
            parameters.add(
                    new Integer(BasicConvertor.toTinyint(true)));
        }

        // Lot-to-auction join, present on every lot search, so every an.* filter below applies to
        // the lot's own auction.
        whereConditions.add(
                new model.dao.search.FieldEqualCriteria(
                "li.live_auction_id", "an.id_number"));


        if (portalSearch) {
            whereConditions.add(new model.dao.search.FieldEqualCriteria(
                    "aa.auction_id", "an.id_number"));
            whereConditions.add(
                    new model.dao.search.FieldEqualCriteria(
                    "aa.auctioneer_id", "ar.auctioneer_id"));
        }

        // search by auction type
        if (!GarlavanUtilities.empty(criteria.getAuctionType())) {
            whereConditions.add(new model.dao.search.EqualCriteria("an.auction_type"));
            parameters.add(criteria.getAuctionType());

            // The subtype filter applies only to the exact type "Real Estate", as in the auction
            // builders.
            if (criteria.getAuctionType().equals("Real Estate") &&
                    !GarlavanUtilities.empty(criteria.getRealEstateType())) {
                whereConditions.add(new model.dao.search.EqualCriteria("an.auction_subtype"));
                parameters.add(criteria.getRealEstateType());
            }
        }
        
        // search by fixed price auctions
        if (!GarlavanUtilities.empty(criteria.getFixedPriceSale())) {
            whereConditions.add(new model.dao.search.EqualCriteria("an.fixed_price_sale"));
            parameters.add("true".equalsIgnoreCase(criteria.getFixedPriceSale())?new Integer(1):new Integer(0));
        }

        // search by auction types
        if (criteria.getAuctionTypes() != null
            && criteria.getAuctionTypes().length != 0) {
            whereConditions.add(
                new model.dao.search.InCriteria(
                    "an.auction_type", criteria.getAuctionTypes().length));
            for (int i = 0; i < criteria.getAuctionTypes().length; i++) {
                parameters.add(criteria.getAuctionTypes()[i]);
            }
        }

        // exclude auction types
        if (criteria.getNotAuctionTypes() != null
            && criteria.getNotAuctionTypes().length != 0) {
            whereConditions.add(
                new model.dao.search.NotInCriteria(
                    "an.auction_type", criteria.getNotAuctionTypes().length));
            for (int i = 0; i < criteria.getNotAuctionTypes().length; i++) {
                parameters.add(criteria.getNotAuctionTypes()[i]);
            }
        }

        // search by auction status
        if (criteria.getAuctionStatus() != null
            && criteria.getAuctionStatus().length != 0) {
            whereConditions.add(
                new model.dao.search.InCriteria(
                    "an.auction_status", criteria.getAuctionStatus().length));
            for (int i = 0; i < criteria.getAuctionStatus().length; i++) {
                parameters.add(criteria.getAuctionStatus()[i]);
            }
        }

        // search by auction city
        if (!GarlavanUtilities.empty(criteria.getCity())) {
            whereConditions.add(new LikeCriteria("an.address_city"));
            parameters.add(getLikeValue(criteria.getCity()));
        }

        // search by auction state
        if (!GarlavanUtilities.empty(criteria.getState())) {
            whereConditions.add(new LikeCriteria("an.address_state"));
            parameters.add(getLikeValue(criteria.getState()));
        }

        // search by auction zip
        if (!GarlavanUtilities.empty(criteria.getZip())) {
            whereConditions.add(new LikeCriteria("an.address_zip"));
            parameters.add(getLikeValue(criteria.getZip()));
        }

        // general keyword search for item title and description
        if (!GarlavanUtilities.empty(criteria.getKeyword())) {
        	// The optional OR clauses are collected first and their values are added before the
        	// four main ones, even though they appear after them in the SQL. This works only
        	// because every placeholder here gets the same %keyword% value; giving any clause a
        	// different value would need the order matched.
        	String keywordOther = "";
        	
        	if (criteria.isKeywordSearchByControlNumber()) {
        		keywordOther += " OR li.control_number like ?";
            	parameters.add(getLikeValue(criteria.getKeyword()));
        	}
        	
        	if (criteria.isKeywordSearchByAutoIdNum()) {
        		keywordOther += " OR ia.id_num like ?";
            	parameters.add(getLikeValue(criteria.getKeyword()));
        	}
        	
        	// re.city is only valid when the real-estate table is joined, which happens below when
        	// isRESearch is true, hence the second check.
        	if (criteria.isKeywordSearchByRECity() && criteria.isRESearch()) {
        		keywordOther += " OR re.city like ?";
            	parameters.add(getLikeValue(criteria.getKeyword()));
        	}
        	
        	if (criteria.isKeywordSearchByAutoUserDefined4()) {
        		keywordOther += " OR ia.custom4 like ?";
            	parameters.add(getLikeValue(criteria.getKeyword()));
        	}
            whereConditions.add("(li.title like ? or li.description like ? or li.title_html like ? or li.description_html like ?"+  keywordOther +")");
            parameters.add(getLikeValue(criteria.getKeyword()));
            parameters.add(getLikeValue(criteria.getKeyword()));
            parameters.add(getLikeValue(criteria.getKeyword()));
            parameters.add(getLikeValue(criteria.getKeyword()));
        }

        // check auction date
        if (criteria.isAuctionDateEqual() && criteria.getAuctionDate() != null) {
            // The exact-date and range filters are separate ifs here, so both can apply at once.
            whereConditions.add(new model.dao.search.EqualCriteria("an.start_date_time"));
            parameters.add(criteria.getAuctionDate());
        }

        // check auction date
        if (criteria.isAuctionDateInRange() && criteria.getFromDate() != null) {
            // A to date is used only together with a from date.
            whereConditions.add(new model.dao.search.GreaterOrEqualCriteria("an.start_date_time"));
            parameters.add(criteria.getFromDate());

            if (criteria.getToDate() != null) {
                whereConditions.add(new model.dao.search.LessOrEqualCriteria("an.start_date_time"));
                parameters.add(criteria.getToDate());
            }
        }

        // real estate data
        if (criteria.isRESearch()) {

            // Joining live_items_real_estate keeps only lots that have a real-estate row. City is
            // a partial match, state and zip are exact, and bedrooms, baths and footage are
            // minimums.
            tables.add("live_items_real_estate re");
            whereConditions.add(
                    new model.dao.search.FieldEqualCriteria(
                    "li.item_number", "re.live_item_id"));

            // search by city
            if (!GarlavanUtilities.empty(criteria.getRECity())) {
                whereConditions.add(new LikeCriteria("re.city"));
                parameters.add(getLikeValue(criteria.getRECity()));
            }
            // search by state
            if (!GarlavanUtilities.empty(criteria.getREState())) {
                whereConditions.add(new model.dao.search.EqualCriteria("re.state"));
                parameters.add(criteria.getREState());
            }
            // search by zip
            if (!GarlavanUtilities.empty(criteria.getREZip())) {
                whereConditions.add(new model.dao.search.EqualCriteria("re.zip"));
                parameters.add(criteria.getREZip());
            }
            // search by bedrooms
            if (criteria.getBedrooms() > 0) {
                // A value of 0 turns off each numeric minimum. Baths and footage are bound as
                // Double so fractional values compare as numbers.
                whereConditions.add(new model.dao.search.GreaterOrEqualCriteria("re.bedrooms"));
                parameters.add(new Integer(criteria.getBedrooms()));
            }
            // search by baths
            if (criteria.getBathrooms() > 0) {
                whereConditions.add(new model.dao.search.GreaterOrEqualCriteria("re.baths"));
                parameters.add(new Double(criteria.getBathrooms()));
            }
            // search by livable area
            if (criteria.getSquareFootage() > 0) {
                whereConditions.add(new model.dao.search.GreaterOrEqualCriteria("re.square_footage"));
                parameters.add(new Double(criteria.getSquareFootage()));
            }
            // search by building style
            if (!GarlavanUtilities.empty(criteria.getREBuildingStyle())) {
                whereConditions.add(new model.dao.search.EqualCriteria("re.building_style"));
                parameters.add(criteria.getREBuildingStyle());
            }
            // search by house style
            if (!GarlavanUtilities.empty(criteria.getREHouseStyle())) {
                whereConditions.add(new model.dao.search.EqualCriteria("re.house_style"));
                parameters.add(criteria.getREHouseStyle());
            }
        }

        // search by ownerId to get auctioneer site lots when searching site
        if (criteria.getAuctioneerId() > 0) {
            // owner_id is bound as a String, as in the auction builder, to limit lots to one
            // auctioneer's auctions.
            whereConditions.add(new model.dao.search.EqualCriteria("an.owner_id"));
            parameters.add(String.valueOf(criteria.getAuctioneerId()));
        }
        
        // auto data
        tables.add("live_items_auto ia");
        // live_items_auto is joined on every lot search, so a lot is found only if it has a
        // matching row there. The keyword clauses on ia and the auto sort orders depend on this
        // alias.
        whereConditions.add(
                new model.dao.search.FieldEqualCriteria(
                "li.item_number", "ia.live_item_id"));
        // search by auto year
        if (!LJU.empty(criteria.getAutoYear())) {
            // Year is an exact match, while make and model below are partial matches.
            whereConditions.add(new model.dao.search.EqualCriteria("ia.year"));
            parameters.add(criteria.getAutoYear());
        }
        // search by auto make
        if (!LJU.empty(criteria.getAutoManufacturer())) {
            whereConditions.add(new LikeCriteria("ia.manufacturer"));
            parameters.add(getLikeValue(criteria.getAutoManufacturer()));
        }
        // search by auto model
        if (!LJU.empty(criteria.getAutoModel())) {
            whereConditions.add(new LikeCriteria("ia.model"));
            parameters.add(getLikeValue(criteria.getAutoModel()));
        }
        // search by received status
        if (!LJU.empty(criteria.getReceivedStatus())) {
            whereConditions.add(new model.dao.search.EqualCriteria("li.received_status"));
            parameters.add(criteria.getReceivedStatus());
        }

        // search by winning/won lots for user
        if (!GarlavanUtilities.empty(criteria.getTrackingUsername())) {

            // The tracking user is linked to lots through member_items. winning means the user is
            // the high bidder and the lot status is still NULL. won means the user is the high
            // bidder and the status is "Sold". losing and lost mean the user has bids but is not
            // the high bidder, split by end time. Any other choice returns every tracked lot.
            if ("winning".equals(criteria.getHighBidderChoice())) {
                // winning before end of auction
                tables.add("member_items mi");
                whereConditions.add(new model.dao.search.FieldEqualCriteria(
                        "li.item_number", "mi.item_id"));
                whereConditions.add(new model.dao.search.EqualCriteria("mi.member_id"));
                parameters.add(criteria.getTrackingUsername());

                whereConditions.add(new model.dao.search.FieldEqualCriteria(
                        "li.high_bidder", "mi.member_id"));
                // This condition needs no value, so nothing is added to parameters here.
                whereConditions.add("li.status IS NULL");

            } else if ("won".equals(criteria.getHighBidderChoice())) {
                // check for won lots on expired auctions
                tables.add("member_items mi");
                whereConditions.add(new model.dao.search.FieldEqualCriteria(
                        "li.item_number", "mi.item_id"));
                whereConditions.add(new model.dao.search.EqualCriteria("mi.member_id"));
                parameters.add(criteria.getTrackingUsername());

                whereConditions.add(new model.dao.search.FieldEqualCriteria(
                        "li.high_bidder", "mi.member_id"));
                // The status is compared with the literal "Sold".
                whereConditions.add(new model.dao.search.EqualCriteria("li.status"));
                parameters.add("Sold");

            } else if ("losing".equals(criteria.getHighBidderChoice())) {
                // get losing live items
                tables.add("member_items mi");
                whereConditions.add(new model.dao.search.FieldEqualCriteria(
                        "li.item_number", "mi.item_id"));
                whereConditions.add(new model.dao.search.EqualCriteria("mi.member_id"));
                parameters.add(criteria.getTrackingUsername());

                // live_bidders ties the member to a bidder id, and live_bids ties that bidder to
                // this lot. The bidders alias is also reused by the approved-lots filter below.
                tables.add("live_bidders bidders");
                tables.add("live_bids bids");
                whereConditions.add(new model.dao.search.FieldEqualCriteria(
                        "bidders.bidder_user_id", "mi.member_id"));
                whereConditions.add(new model.dao.search.FieldEqualCriteria(
                        "bids.bidder_id", "bidders.bidder_id"));
                whereConditions.add(new model.dao.search.FieldEqualCriteria(
                        "li.item_number", "bids.live_item_id"));
                // get lots before auctions end date only
                whereConditions.add(new model.dao.search.GreaterOrEqualCriteria("li.end_date_time"));
                // A java.sql.Date from the current time separates losing lots, which end at or
                // after it, from lost lots, which end before it.
                parameters.add(new java.sql.Date(System.currentTimeMillis()));

                // Excludes lots where this member is the high bidder.
                whereConditions.add(new model.dao.search.FieldNotEqualCriteria(
                        "li.high_bidder", "bidders.bidder_user_id"));

            } else if ("lost".equals(criteria.getHighBidderChoice())) {
                // check for lost lots on expired auctions
                tables.add("member_items mi");
                whereConditions.add(new model.dao.search.FieldEqualCriteria(
                        "li.item_number", "mi.item_id"));
                whereConditions.add(new model.dao.search.EqualCriteria("mi.member_id"));
                parameters.add(criteria.getTrackingUsername());

                tables.add("live_bidders bidders");
                tables.add("live_bids bids");
                whereConditions.add(new model.dao.search.FieldEqualCriteria(
                        "bidders.bidder_user_id", "mi.member_id"));
                whereConditions.add(new model.dao.search.FieldEqualCriteria(
                        "bids.bidder_id", "bidders.bidder_id"));
                whereConditions.add(new model.dao.search.FieldEqualCriteria(
                        "li.item_number", "bids.live_item_id"));
                // get lots only on expired auctions
                whereConditions.add(new model.dao.search.LessCriteria("li.end_date_time"));
                parameters.add(new java.sql.Date(System.currentTimeMillis()));

                whereConditions.add(new model.dao.search.FieldNotEqualCriteria(
                        "li.high_bidder", "bidders.bidder_user_id"));

            } else {
                // check for all bidded lots
                tables.add("member_items mi");
                whereConditions.add(new model.dao.search.FieldEqualCriteria(
                        "li.item_number", "mi.item_id"));
                whereConditions.add(new model.dao.search.EqualCriteria("mi.member_id"));
                // Default branch: every lot the member tracks, with no bid or status condition.
                parameters.add(criteria.getTrackingUsername());
            }
        }

        if (criteria.isFeaturedOnly()) {
            // feature_flag is compared with the string "true".
            whereConditions.add(new model.dao.search.EqualCriteria("li.feature_flag"));
            parameters.add("true");
        }

        if (criteria.isSilentOpenOnly()) {
            // Open silent lots are those whose end_date_time is at or after the current timestamp.
            whereConditions.add(new model.dao.search.GreaterOrEqualCriteria("li.end_date_time"));
            parameters.add(new java.sql.Timestamp(System.currentTimeMillis()));
        }
        
        // The approved-lots filter shares the bidders alias with the losing and lost branches,
        // adding the table only if they did not. Its conditions tie the bidder to the lot's
        // auction and to an approval row with the same lot number, and the member login is bound
        // last.
        if (criteria.isApprovedLotsOnly()) {
        	if (tables.contains("live_bidders bidders") == false) {
        		tables.add("live_bidders bidders");
        	}
        	tables.add("live_bidder_lot_approval bla");
        	whereConditions.add(new model.dao.search.FieldEqualCriteria(
					"bidders.bidder_auction_id", "li.live_auction_id"));
        	whereConditions.add(new model.dao.search.FieldEqualCriteria(
					"bidders.bidder_auction_id", "bla.auction_id"));
        	whereConditions.add(new model.dao.search.FieldEqualCriteria(
					"bidders.bidder_user_id", "bla.bidder_user_id"));
        	whereConditions.add(new model.dao.search.FieldEqualCriteria(
					"li.item_id", "bla.lot_number"));
        	whereConditions.add(new model.dao.search.EqualCriteria(
        			"bla.bidder_user_id"));
        	parameters.add(criteria.getMemberLogin());
        }
        
        if (criteria.isMarketplace()) {
        	// Marketplace mode is one fixed condition with no placeholders: fixed-price sales that
        	// accept offers, with no online proxy or webcast bidding, and lots that are still
        	// open.
        	whereConditions.add("an.silent_online_proxy_bidding = 0" 
        			+ " AND an.live_webcast_bidding = 0"
        			+ " AND an.fixed_price_sale = 1"
        			+ " AND an.accept_offers = 1"
        			+ " AND li.status IS NULL"
        			+ " AND li.end_date_time > NOW()" );
        }

        // Same distance formula as the auction builder but using the lot's own coordinates. The
        // limit value again goes last, after every WHERE value.
        if ((criteria.getLat()!=0 || criteria.getLng()!=0) && criteria.getDistance()>0) {
            columns.add("( " + (criteria.isDistanceKm() ? "6371" : "3959") + " * acos( cos( radians( " + criteria.getLat() + " ) ) * cos( radians( li.lat ) ) * cos( radians( li.lng ) - radians( "
                    +criteria.getLng()+" ) ) + sin( radians( "+criteria.getLat() +" ) ) * sin( radians( li.lat ) ) ) ) AS distance");
            havings.add("distance < ?");
            parameters.add(String.valueOf(criteria.getDistance()));
        }

        // Specific sort keys go first. The block after this always appends the random or date
        // ordering, which then breaks ties. "lotNumber", like an empty value, gets only that final
        // ordering.
        if (!GarlavanUtilities.empty(orderBy) && orderBy.equals("lotNumber") == false) {
        	boolean categoryQueryExpected = false;

            if (orderBy.equals("category")) {
            	categoryQueryExpected = true;
            }

        	// Sorting by category joins live_categories unless the category filter already did, so
        	// the alias is never added twice.
        	if (categoryQueryExpected) {
        		if (tables.contains("live_categories cat") == false) {
        			tables.add("live_categories cat");
        			whereConditions.add(
        					new model.dao.search.FieldEqualCriteria(
        							"cat.category_id", "li.category_id"));
        		}
        		orderBys.add("cat.category_name");
        	}

            if (orderBy.equals("silentEndTime")) {
            	orderBys.add("li.end_date_time");
            	orderBys.add("li.item_id_order");
            }
            if (orderBy.equals("silentEndTimeDesc")) {
            	orderBys.add("li.end_date_time DESC");
            	orderBys.add("li.item_id_order DESC");
            }
            if (orderBy.equals("silentEndTimeOpenFirst")) {
            	// The key is the end time as a Unix timestamp for lots without
            	// actual_end_date_time, and its negation for lots with one. The two groups
            	// therefore fall into separate sign ranges, and item_id_order breaks ties.
            	orderBys.add("IF(li.actual_end_date_time IS NULL, UNIX_TIMESTAMP(li.end_date_time), -UNIX_TIMESTAMP(li.end_date_time))");
            	orderBys.add("li.item_id_order");
            }
            if (orderBy.equals("silentEndTimeOpenFirstDesc")) {
            	orderBys.add("IF(li.actual_end_date_time IS NULL, UNIX_TIMESTAMP(li.end_date_time), -UNIX_TIMESTAMP(li.end_date_time)) DESC");
            	orderBys.add("li.item_id_order DESC");
            }
            if (orderBy.equals("currentBid")) {
            	orderBys.add("li.current_bid");
            	orderBys.add("li.item_id_order");
            }
            if (orderBy.equals("currentBidDesc")) {
            	orderBys.add("li.current_bid DESC");
            	orderBys.add("li.item_id_order DESC");
            }

            if (orderBy.equals("categoryAutoYear")) {
        		if (tables.contains("live_categories cat") == false) {
        			tables.add("live_categories cat");
        			whereConditions.add(
        					new model.dao.search.FieldEqualCriteria(
        							"cat.category_id", "li.category_id"));
        		}
        		orderBys.add("cat.category_name");

            	// ISNULL is 0 for a set value and 1 for NULL, so lots missing the year, make or
            	// model sort after those that have it, whatever the direction of the next key.
            	orderBys.add("ISNULL(ia.`YEAR`),ia.`YEAR` DESC");
                orderBys.add("ISNULL(ia.manufacturer),ia.manufacturer");
                orderBys.add("ISNULL(ia.model),ia.model");
            }
            if (orderBy.equals("autoYear")) {
            	orderBys.add("ISNULL(ia.`YEAR`),ia.`YEAR` DESC");
	            orderBys.add("ISNULL(ia.manufacturer),ia.manufacturer");
	            orderBys.add("ISNULL(ia.model),ia.model");
            }
            if (orderBy.equals("autoMake")) {
            	orderBys.add("ISNULL(ia.manufacturer),ia.manufacturer");          	
	            orderBys.add("ISNULL(ia.`YEAR`),ia.`YEAR` DESC");
	            orderBys.add("ISNULL(ia.model),ia.model");
            }
            if (orderBy.equals("autoModel")) {
            	orderBys.add("ISNULL(ia.model),ia.model");            	
	            orderBys.add("ISNULL(ia.`YEAR`),ia.`YEAR` DESC");	            
	            orderBys.add("ISNULL(ia.manufacturer),ia.manufacturer");
            }
            if (orderBy.equals("listValueHighAutoYear")) {
	            orderBys.add("li.list_value_high DESC");
            	orderBys.add("ISNULL(ia.`YEAR`),ia.`YEAR` DESC");
	            orderBys.add("ISNULL(ia.manufacturer),ia.manufacturer");
	            orderBys.add("ISNULL(ia.model),ia.model");
            }

            // State and city sorting needs the re alias, so it takes effect only for real-estate
            // searches.
            if (criteria.isRESearch() && orderBy.equals("reStateCity")) {
            	orderBys.add("re.state");
            	orderBys.add("re.city");
            }
            
            if (orderBy.equals("seller")) {
            	orderBys.add("li.seller_name");
            	orderBys.add("an.end_date_time");
            	orderBys.add("an.start_date_time");
            	orderBys.add("li.item_id_order");
            }            
        }

        // Final keys: RAND() for random, end-or-start date newest first for the descending date
        // names, and otherwise auction end, auction start and lot order ascending. For example,
        // "currentBid" yields ORDER BY
        // li.current_bid,li.item_id_order,an.end_date_time,an.start_date_time,li.item_id_order.
        if (!GarlavanUtilities.empty(orderBy) && orderBy.equals("random")) {
            orderBys.add("RAND()");
        } else if (!GarlavanUtilities.empty(orderBy) && (orderBy.equals("dateDesc") || orderBy.equals("auctionDateTimeDesc"))) {
        	orderBys.add("IF(ISNULL(an.end_date_time), an.start_date_time, an.end_date_time) DESC");
        	orderBys.add("li.item_id_order");
        } else {
            orderBys.add("an.end_date_time");
            orderBys.add("an.start_date_time");
            orderBys.add("li.item_id_order");
        }

        // HAVING is present only when the distance filter was applied.
        return createSelectSql(columns, tables, havings, whereConditions, orderBys, sqlFoundRows);
    }

    /**
     * Creates sql for search auctioneers.
     *
     * @param criteria search criteria
     * @param parameters values for prepared statement
     *
     * @return prepared SQL string
     */
    private static final String prepareSqlForSearchAuctioneers(
            SearchAuctioneersCriteria criteria, List parameters,
            boolean sqlFoundRows) {

        List columns = new ArrayList();
        List tables = new ArrayList();
        List whereConditions = new ArrayList();
        List orderBys = new ArrayList();

        // Reads full auctioneer rows. Every filter here is on the auctioneer table except the
        // specialty join.
        tables.add("auctioneer ar");
        columns.add("*");

        // search by auction company
        if (!GarlavanUtilities.empty(criteria.getAuctionCompany())) {
            whereConditions.add(new LikeCriteria("ar.company_name"));
            parameters.add(getLikeValue(criteria.getAuctionCompany()));
        }

        // search by auctioneer city
        if (!GarlavanUtilities.empty(criteria.getCity())) {
            whereConditions.add(new LikeCriteria("ar.city"));
            parameters.add(getLikeValue(criteria.getCity()));
        }

        // search by auctioneer state
        if (!GarlavanUtilities.empty(criteria.getState())) {
            whereConditions.add(new LikeCriteria("ar.state"));
            parameters.add(getLikeValue(criteria.getState()));
        }

        // search by auctioneer zip
        if (!GarlavanUtilities.empty(criteria.getZip())) {
            whereConditions.add(new LikeCriteria("ar.zip"));
            parameters.add(getLikeValue(criteria.getZip()));
        }

        // search by auctioneer name
        if (!GarlavanUtilities.empty(criteria.getAuctioneer())) {
            whereConditions.add(new LikeCriteria("ar.last_name"));
            parameters.add(getLikeValue(criteria.getAuctioneer()));
        }

        // search by auctioneer specialty
        if (!GarlavanUtilities.empty(criteria.getSpecialty())) {
            // The specialties table is added only for a specialty filter. The join plus the
            // specialty_id equality keeps auctioneers listed with that specialty.
            tables.add("auctioneer_specialties asp");
            whereConditions.add(
                    new model.dao.search.FieldEqualCriteria(
                    "asp.auctioneer_id", "ar.auctioneer_id"));
            whereConditions.add(
                    new model.dao.search.EqualCriteria("asp.specialty_id"));
            parameters.add(
                    new Integer(criteria.getSpecialty()));
        }

        // search for active users only
        whereConditions.add(new model.dao.search.EqualCriteria("ar.active"));

        // The active check is added last, so its value is always the final parameter.
        parameters.add(
                new Integer(BasicConvertor.toTinyint(true)));

        // Results are sorted by last name, then first name, and searchAuctioneers stores them as
        // result_order in this order.
        orderBys.add("last_name");
        orderBys.add("first_name");

        return createSelectSql(columns, tables, new ArrayList(), whereConditions, orderBys, sqlFoundRows);
    }

    /**
     * Creates sql String.
     *
     * @param columns SQL columns
     * @param tables SQL tables
     * @param conditions where conditions
     * @param orderColumns orderColumns
     *
     * @return prepared SQL String
     */
    public static final String createSelectSql(List columns, List tables, List havings,
    		List conditions, List orderColumns, boolean sqlFoundRows) {
        // Assembles SELECT [SQL_CALC_FOUND_ROWS] columns FROM tables [WHERE ...] [HAVING ...]
        // [ORDER BY ...], leaving out empty parts. Columns, tables, havings and orderings are
        // joined with commas, and conditions with " and ". For example, columns [a, b], tables [t
        // x], condition "x.c = 1" and order [a] give "SELECT a,b FROM t x WHERE x.c = 1 ORDER BY
        // a".
        java.lang.StringBuffer cols = new java.lang.StringBuffer();
        java.lang.StringBuffer tabs = new java.lang.StringBuffer();
        java.lang.StringBuffer havs = new java.lang.StringBuffer();
        java.lang.StringBuffer where = new java.lang.StringBuffer();
        java.lang.StringBuffer order = new java.lang.StringBuffer();

        for (Iterator iter = columns.iterator(); iter.hasNext();) {
            String column = (String) iter.next();
            if (cols.length() > 0) {
                cols.append(',');
            }
            cols.append(column);
        }

        for (Iterator iter = tables.iterator(); iter.hasNext();) {
            String table = (String) iter.next();
            if (tabs.length() > 0) {
                tabs.append(',');
            }
            tabs.append(table);
        }

        for (Iterator iter = havings.iterator(); iter.hasNext();) {
            String having = (String) iter.next();
            if (havs.length() > 0) {
                havs.append(',');
            }
            havs.append(having);
        }
        
        // Conditions may be plain Strings or criteria objects. Each one is written through
        // toString(), so its text must be valid SQL on its own.
        for (Iterator iter = conditions.iterator(); iter.hasNext();) {
            Object condition = iter.next();

            if (where.length() > 0) {
                where.append(" and ");
            }

            where.append(condition.toString());
        }

        for (Iterator iter = orderColumns.iterator(); iter.hasNext();) {
            String column = (String) iter.next();
            if (order.length() > 0) {
                order.append(',');
            }
            order.append(column);
        }

        // SQL_CALC_FOUND_ROWS is a MySQL option. It is only useful when a SELECT FOUND_ROWS()
        // follows on the same connection.
        String statement = "SELECT " + (sqlFoundRows ? "SQL_CALC_FOUND_ROWS " : "") + cols + " FROM " + tabs;

        // With no conditions, the WHERE keyword is left out entirely rather than written with an
        // empty clause.
        if (where.length() > 0) {
            statement += " WHERE " + where;
        }

        if (havs.length() > 0) {
            statement += " HAVING " + havs;
        }

        if (order.length() > 0) {
            statement += " ORDER BY " + order;
        }

        return statement;
    }

    /**
     * Logs search info in the database.
     * Returns a generated result_id.
     *
     * @param connection connection to the database
     * @param sessionId id of user's search session
     * @return result_id
     *
     * @throws SQLException thrown in case of db access errors
     */
    private static final int insertSearchInfo(Connection connection, String sessionId)
        throws SQLException {
        PreparedStatement ps = null;
        PreparedStatement spareStatement = null;
        ResultSet rs = null;

        try {
            // RETURN_GENERATED_KEYS asks the driver for the key the database assigns, because the
            // id column is bound as NULL.
            ps = connection.prepareStatement(INSERT_SEARCH_INFO_SQL, Statement.RETURN_GENERATED_KEYS);

            ps.setNull(1, Types.INTEGER);
            // This creation time is what deleteOldSearches and SELECT_SEARCH_INFO_SQL later
            // compare against.
            Timestamp ts = new Timestamp(System.currentTimeMillis());
            ps.setString(2, sessionId);
            ps.setTimestamp(3, ts);

            ps.executeUpdate();

            rs = ps.getGeneratedKeys();

            // Returns 0 when the driver reports no generated key. Callers then store hits under
            // result_id 0.
            if (!rs.next()) {
                return 0;
            }

            return (rs.getInt(1));

        } finally {
            ObjectDAO.closeStatement(ps);
            ObjectDAO.closeStatement(spareStatement);
            ObjectDAO.closeResultSet(rs);
        }
    }

    /**
     * Wraps the value as %value%. MessageFormat inserts the argument text unchanged, so a % or _
     * typed in the term still acts as a LIKE wildcard.
     */
    private static final String getLikeValue(String value) {
        Object[] args = {value};
        return MessageFormat.format(LIKE_VALUE_PATTERN, args);
    }

    /**
     * Select saved search results and returns all auction objects.
     *
     * @param connection connection to the database
     * @param searchId search id
     * @param sessionId session id
     * @param orderNum order number of the record in the search results
     * @param count number of records in auction we will select
     *
     * @return Auciton objects
     *
     * @throws SQLException thrown in case of db access errors
     */
    public static final List selectAuctionsBySearchId(Connection connection,
            int searchId, String sessionId, int orderNum, int count)
        throws SQLException {

        PreparedStatement ps = null;
        ResultSet rs = null;

        List results = new ArrayList();

        try {
            // count is appended as a plain limit, and orderNum is the lowest result_order
            // returned. For example, orderNum 11 and count 10 read hits 11 to 20 of the search.
            ps = connection.prepareStatement(SELECT_FOUND_AUCTIONS_SQL + " limit " + count);
            ps.setInt(1, orderNum);
            ps.setInt(2, searchId);

            rs = ps.executeQuery();

            Auction auction = null;
            while (rs.next()) {
                // AuctionDAO reads the auction columns. remote_auction_id comes from the joined
                // auctioneer_auction row and is set separately.
                auction = AuctionDAO.readFromResultSet(rs);
                auction.setRemoteAuctionId(rs.getInt("remote_auction_id"));
                results.add(auction);
            }

            return results;

        } finally {
            ObjectDAO.closeStatement(ps);
            ObjectDAO.closeResultSet(rs);
        }
    }

    /**
     * Select saved search results and returns a specific number of LotSearchResult
     *
     * @param connection connection to the database
     * @param searchId search id
     * @param sessionId session id
     * @param orderNum order number of the record in the search results
     * @param count number of records in auction we will select
     *
     * @return LotSearchResult objects
     *
     * @throws SQLException thrown in case of db access errors
     */
    public static final List selectLotsBySearchId(Connection connection,
            int searchId, String sessionId, int orderNum, int count)
        throws SQLException {

        PreparedStatement psAuctions = null;
        PreparedStatement psLots = null;
        ResultSet rs = null;

        List results = new ArrayList();

        try {
            // Stored auction hits are read first, then stored lot hits fill the rest of count.
            // Both queries start at the same orderNum and each is ordered by result_order. For
            // example, count 10 with 3 auction hits at or after orderNum leaves 7 slots for lots.
            psAuctions = connection.prepareStatement(SELECT_FOUND_SINGLE_PROPERTY_AUCTIONS_SQL + " limit " + count);
            psAuctions.setInt(1, orderNum);
            psAuctions.setInt(2, searchId);

            rs = psAuctions.executeQuery();

            while (rs.next()) {
                results.add(readLotSearchFromResultSet(rs, false));
            }

            // When auction hits already fill count, the lot query is not run.
            if (results.size() < count) {

                psLots = connection.prepareStatement(SELECT_FOUND_LOTS_SQL + " limit " + (count - results.size()));
                psLots.setInt(1, orderNum);
                psLots.setInt(2, searchId);

                // The auction cursor is closed before rs is pointed at the lot cursor, leaving one
                // open result set for the finally block.
                ObjectDAO.closeResultSet(rs);

                rs = psLots.executeQuery();

                while (rs.next()) {
                    results.add(readLotSearchFromResultSet(rs, false));
                }
            }

            return results;

        } finally {
            ObjectDAO.closeStatement(psAuctions);
            ObjectDAO.closeStatement(psLots);
            ObjectDAO.closeResultSet(rs);
        }
    }

	/**
	 * Same two-step read as selectLotsBySearchId but with the site queries. These skip the
	 * auctioneer tables and return remote_auction_id 0 and auctioneer_site_id NULL.
	 */
	public static final List selectSiteLotsBySearchId(Connection connection,
			int searchId, String sessionId, int orderNum, int count) throws SQLException {

		PreparedStatement psAuctions = null;
		PreparedStatement psLots = null;
		ResultSet rs = null;

		List results = new ArrayList();

		try {
			psAuctions = connection.prepareStatement(SELECT_FOUND_SITE_SINGLE_PROPERTY_AUCTIONS_SQL
					+ " limit " + count);
			psAuctions.setInt(1, orderNum);
			psAuctions.setInt(2, searchId);

			rs = psAuctions.executeQuery();

			while (rs.next()) {
				results.add(readLotSearchFromResultSet(rs, false));
			}

			// Lots fill only the slots left after the auction hits, for example count - 2 when two
			// auction hits were read.
			if (results.size() < count) {
				// lots (lot search)
				psLots = connection.prepareStatement(SELECT_FOUND_SITE_LOTS_SQL
						+ " limit " + (count - results.size()));
				psLots.setInt(1, orderNum);
				psLots.setInt(2, searchId);


				ObjectDAO.closeResultSet(rs);
				rs = psLots.executeQuery();

				while (rs.next()) {
					results.add(readLotSearchFromResultSet(rs, false));
				}
			}

			return results;

		} finally {
			ObjectDAO.closeStatement(psAuctions);
			ObjectDAO.closeStatement(psLots);
			ObjectDAO.closeResultSet(rs);
		}
	}

    /**
     * Read LotSearchResult object from Resultset of SQL query.
     *
     * @param resultSet the Result of SQL query
     *
     * @return new LotSearchResult object
     *
     * @throws SQLException thrown in case of db access errors
     */
    protected static final LotSearchResult readLotSearchFromResultSet(
            ResultSet resultSet, boolean realEstate)
            throws SQLException {

        LotSearchResult newLot = new LotSearchResult();

        // The wrapper reads by column name. Every lot read-back query must supply all eight
        // aliases used here for this method to work.
        ResultSetWrapper rs = new ResultSetWrapper(resultSet);

        newLot.setId(rs.getInt("item_number"));
        newLot.setLotId(rs.getString("item_id"));
        newLot.setTitle(rs.getString("title"));
		newLot.setThumbnailImageName(rs.getString("image"));
        newLot.setLocalAuctionId(rs.getInt("live_auction_id"));
        newLot.setLocalAuctionTitle(rs.getString("live_auction_title"));
        newLot.setRemoteAuctionId(rs.getInt("remote_auction_id"));
        newLot.setWebsiteId(rs.getString("auctioneer_site_id"));

        return newLot;
    }

    /**
     * Select saved search results and returns all auctioneer objects.
     *
     * @param connection connection to the database
     * @param searchId search id
     * @param sessionId session id
     * @param orderNum order number of the record in the search results
     * @param count number of records in auction we will select
     *
     * @return Auctioneer objects
     *
     * @throws SQLException thrown in case of db access errors
     */
    public static final List selectAuctioneersBySearchId(Connection connection,
            int searchId, String sessionId, int orderNum, int count)
        throws SQLException {

        PreparedStatement ps = null;
        ResultSet rs = null;

        List results = new ArrayList();

        try {
            ps = connection.prepareStatement(SELECT_FOUND_AUCTIONEERS_SQL + " limit " + count);
            ps.setInt(1, orderNum);
            ps.setInt(2, searchId);

            rs = ps.executeQuery();

            int auctioneerId;
            Auctioneer auctioneer = null;
            while (rs.next()) {
                auctioneer = AuctioneerDAO.readFromResultSet(rs);
                // Auction counts are taken for the primary auctioneer. A primary uses its own id
                // and a branch uses getPrimaryAuctioneerId, which costs one extra count query per
                // auctioneer on the page.
                if (auctioneer.isPrimary()) {
                    auctioneerId = auctioneer.getId();
                } else {
                    auctioneerId = auctioneer.getPrimaryAuctioneerId();
                }
                auctioneer.setAuctionsSize(AuctioneerAuctionDAO.selectAuctionCount(connection, auctioneerId));
                results.add(auctioneer);
            }

            return results;

        } finally {
            ObjectDAO.closeStatement(ps);
            ObjectDAO.closeResultSet(rs);
        }
    }

    /**
     * Returns number of records for given search.
     * Return value will be 0 if there is no results or if search id/session id are wrong.
     *
     * @param connection connection to the database
     * @param searchId search id
     * @param sessionId serssion id
     * @return number of records found on search, or 0
     *
     * @throws SQLException thrown in case of db access errors
     */
    public static final int selectSearchResultSize(Connection connection,
            int searchId, String sessionId)
        throws SQLException {

        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            // Only searchId is bound. With no stored hits, or an id without a search_info row, the
            // count is 0.
            ps = connection.prepareStatement(SELECT_SEARCH_RESULT_SIZE_SQL);
            ps.setInt(1, searchId);

            rs = ps.executeQuery();

            if (!rs.next()) {
                return 0;
            }

            // Read by the "size" alias defined in SELECT_SEARCH_RESULT_SIZE_SQL.
            return rs.getInt("size");

        } finally {
            ObjectDAO.closeStatement(ps);
            ObjectDAO.closeResultSet(rs);
        }
    }
}
