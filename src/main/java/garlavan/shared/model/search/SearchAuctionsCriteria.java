package garlavan.shared.model.search;

import java.sql.Date;

/**
 * What an auction search asks for. SearchLotsCriteria holds these criteria
 * and adds the lot ones; the auctioneer's name is asked for by auction
 * searches only.
 */
public abstract class SearchAuctionsCriteria {

    private String mAuctioneer;

    public abstract String getAuctionCompany();

    public abstract String getAuctionType();

    public abstract String getRealEstateType();

    public abstract String getCity();

    public abstract String getState();

    public abstract String getZip();

    public abstract String getKeyword();

    public abstract int getAuctioneerId();

    public abstract boolean isAuctionDateEqual();

    public abstract boolean isAuctionDateInRange();

    public abstract Date getAuctionDate();

    public abstract Date getFromDate();

    public abstract Date getToDate();

    public String getAuctioneer() {
        return mAuctioneer;
    }

    public void setAuctioneer(String auctioneer) {
        mAuctioneer = auctioneer;
    }
}
