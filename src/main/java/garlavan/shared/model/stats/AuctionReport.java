/*
 * Groups the hit counts for one auction, one line per status, kept in the order addLine appends
 * them.
 */
package garlavan.shared.model.stats;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import garlavan.shared.model.Auction;

/**
 * Hits on an auction, a line per auction status.
 */
public class AuctionReport implements Serializable {

    private Auction mAuction;
    private List mLines = new ArrayList();

    public Auction getAuction() {
        return mAuction;
    }

    public void setAuction(Auction auction) {
        mAuction = auction;
    }

    /**
     * Returns the list itself, not a copy, so changes made through it show in the report.
     */
    public List getLines() {
        return mLines;
    }

    public void addLine(AuctionReportLine line) {
        mLines.add(line);
    }
}
