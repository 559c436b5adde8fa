package garlavan.shared.model.stats;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hit statistics of an auction and of each of its lots.
 */
public class Report implements Serializable {

    private AuctionReport mAuctionReport;
    private List mLotReports = new ArrayList();
    private Map mLotReportsById = new HashMap();

    public AuctionReport getAuctionReport() {
        return mAuctionReport;
    }

    public void setAuctionReport(AuctionReport auctionReport) {
        mAuctionReport = auctionReport;
    }

    public List getLotReports() {
        return mLotReports;
    }

    public void addLotReport(LotReport lotReport) {
        mLotReports.add(lotReport);
        mLotReportsById.put(new Integer(lotReport.getLot().getId()), lotReport);
    }

    /**
     * The report of the lot with the item number, or null.
     */
    public LotReport getLotReport(int lotId) {
        return (LotReport) mLotReportsById.get(new Integer(lotId));
    }
}
