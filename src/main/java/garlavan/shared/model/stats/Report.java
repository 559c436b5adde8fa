package garlavan.shared.model.stats;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Hit statistics of an auction and of each of its lots.
 */
public class Report implements Serializable {

    private AuctionReport mAuctionReport;
    private List mLotReports = new ArrayList();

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
    }

    /**
     * The report of the lot with the item number, or null.
     */
    public LotReport getLotReport(int lotId) {
        for (Iterator i = mLotReports.iterator(); i.hasNext();) {
            LotReport lotReport = (LotReport) i.next();
            if (lotReport.getLot().getId() == lotId) {
                return lotReport;
            }
        }
        return null;
    }
}
