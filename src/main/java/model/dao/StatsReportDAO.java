/*
 * Builds a hit-statistics report for one auction from stats_store. The auction and its lots come
 * from AuctionDAO and LotsDAO. Two grouped queries then count hits per auction status and per lot
 * status, leaving out user agents flagged as bots. Lot lines attach only to lot reports created
 * beforehand, so the lots must be registered before the lot query runs.
 */
package model.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import garlavan.shared.constants.DaoConstants;
import garlavan.shared.model.Auction;
import garlavan.shared.model.Lot;
import garlavan.shared.model.stats.AuctionReport;
import garlavan.shared.model.stats.AuctionReportLine;
import garlavan.shared.model.stats.LotReport;
import garlavan.shared.model.stats.LotReportLine;
import garlavan.shared.model.stats.Report;

public class StatsReportDAO implements DaoConstants {
    
    /**
     * Each query joins a stats row to its user-agent row on id and groups by status, so one result
     * row per status holds COUNT(1) as total_hits and COUNT(DISTINCT ip) as unique_hits. For
     * example, three rows from two IPs give 3 and 2. The lot queries also drop rows with item_id
     * of 0 or below, and the LOGGED_IN forms keep only rows that have a username.
     */
    private static String
        GENERATE_AUCTION_REPORT = "SELECT S.auction_id, S.auction_status, COUNT(1) AS total_hits, " +
	    "COUNT(DISTINCT ip) AS unique_hits " +
	    "FROM stats_store S, stats_user_agent UA " + 
	    "WHERE S.auction_id = ? AND " +
	    "UA.id = S.id AND " +
	    "UA.bot = FALSE " +
	    "GROUP BY S.auction_id, S.auction_status",
    
        GENERATE_AUCTION_REPORT_LOGGED_IN = "SELECT S.auction_id, S.auction_status, COUNT(1) AS total_hits, " +
	    "COUNT(DISTINCT ip) AS unique_hits " +
	    "FROM stats_store S, stats_user_agent UA " +
	    "WHERE S.auction_id = ? AND " + 
	    "username IS NOT NULL AND " +
	    "UA.id = S.id AND " +
	    "UA.bot = FALSE " + 
	    "GROUP BY S.auction_id, S.auction_status",
        
        GENERATE_LOT_REPORT = "SELECT S.item_id, S.lot_status, COUNT(1) AS total_hits, " + 
	    "COUNT(DISTINCT ip) AS unique_hits " + 
	    "FROM stats_store S, stats_user_agent UA " + 
	    "WHERE S.auction_id = ? AND " +
	    "S.item_id > 0 AND " +
	    "UA.id = S.id AND " +
	    "UA.bot = FALSE " +
	    "GROUP BY S.item_id, S.lot_status",
	    
	GENERATE_LOT_REPORT_LOGGED_IN = "SELECT S.item_id, S.lot_status, COUNT(1) AS total_hits, " +
	    "COUNT(DISTINCT ip) AS unique_hits " + 
	    "FROM stats_store S, stats_user_agent UA " +
	    "WHERE S.auction_id = ? AND " + 
	    "username IS NOT NULL AND " +
	    "S.item_id > 0 AND " +
	    "UA.id = S.id AND " +
	    "UA.bot = FALSE " +
	    "GROUP BY S.item_id, S.lot_status";
    
    /**
     * Maps the current row into a line; the caller advances the cursor, and the auction_id column
     * is not read.
     */
    private static AuctionReportLine auctionReportLineFromRS(ResultSet rs) throws SQLException {
        AuctionReportLine auctionReportLine = new AuctionReportLine();
        auctionReportLine.setAuctionStatus(rs.getString("auction_status"));
        auctionReportLine.setHits(rs.getInt("total_hits"));
        auctionReportLine.setUniqueHits(rs.getInt("unique_hits"));
        return auctionReportLine;
    }
    
    /**
     * Same mapping for lot rows; the caller reads item_id itself to choose the lot report.
     */
    private static LotReportLine lotReportLineFromRS(ResultSet rs) throws SQLException {
        LotReportLine lotReportLine = new LotReportLine();
        lotReportLine.setLotStatus(rs.getString("lot_status"));
        lotReportLine.setHits(rs.getInt("total_hits"));
        lotReportLine.setUniqueHits(rs.getInt("unique_hits"));
        return lotReportLine;
    }
    
    /**
     * Returns an empty Report when no auction has this id; otherwise the auction summary plus one
     * LotReport per lot.
     */
    public static Report generate(Connection connection, int auctionId) throws SQLException {
        Report report = new Report();
        Auction auction = AuctionDAO.selectByAuctionId(auctionId, connection);
        if (auction != null) {
            List lots = LotsDAO.getAllLots(connection, auctionId, auction.getInventoryDataAuctionId());
            AuctionReport auctionReport = new AuctionReport();
            auctionReport.setAuction(auction);
            report.setAuctionReport(auctionReport);
            // Both queries share these variables; each finally block closes them before the next
            // query or when a query fails.
            PreparedStatement st = null;
            ResultSet rs = null;
            try {
                st = connection.prepareStatement(GENERATE_AUCTION_REPORT);
                st.setInt(1, auctionId);
                rs = st.executeQuery();
                while (rs.next()) {
                    AuctionReportLine line = auctionReportLineFromRS(rs);
                    auctionReport.addLine(line);
                }
            } finally {
                ObjectDAO.closeResultSet(rs);
                ObjectDAO.closeStatement(st);
            }
            
            // Registering every lot first means lots with no hits still appear, with no lines.
            Iterator i = lots.iterator();
            while (i.hasNext()) {
                Lot lot = (Lot) i.next();
                LotReport lotReport = new LotReport();
                lotReport.setLot(lot);
                report.addLotReport(lotReport);
            }
            
            try {
                st = connection.prepareStatement(GENERATE_LOT_REPORT);
                st.setInt(1, auctionId);
                rs = st.executeQuery();
                while (rs.next()) {
                    int itemId = rs.getInt("item_id");
                    LotReportLine line = lotReportLineFromRS(rs); 
                    // A row whose item id matches no loaded lot is dropped; no new lot report is
                    // created for it.
                    LotReport lotReport = report.getLotReport(itemId);
                    if (lotReport != null) {
                        lotReport.addLine(line);
                    }
                }
            } finally {
                ObjectDAO.closeResultSet(rs);
                ObjectDAO.closeStatement(st);
            }
        }
        return report;
    }
    
}
