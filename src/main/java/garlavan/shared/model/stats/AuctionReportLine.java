package garlavan.shared.model.stats;

import java.io.Serializable;

/**
 * Hits while the auction had one status: all of them and those from distinct addresses.
 */
public class AuctionReportLine implements Serializable {

    private String mAuctionStatus;
    private int mHits;
    private int mUniqueHits;

    public String getAuctionStatus() {
        return mAuctionStatus;
    }

    public void setAuctionStatus(String auctionStatus) {
        mAuctionStatus = auctionStatus;
    }

    public int getHits() {
        return mHits;
    }

    public void setHits(int hits) {
        mHits = hits;
    }

    public int getUniqueHits() {
        return mUniqueHits;
    }

    public void setUniqueHits(int uniqueHits) {
        mUniqueHits = uniqueHits;
    }
}
