package garlavan.shared.model.stats;

import java.io.Serializable;

/**
 * Hits while the lot had one status: all of them and those from distinct addresses.
 */
public class LotReportLine implements Serializable {

    private String mLotStatus;
    private int mHits;
    private int mUniqueHits;

    public String getLotStatus() {
        return mLotStatus;
    }

    public void setLotStatus(String lotStatus) {
        mLotStatus = lotStatus;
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
