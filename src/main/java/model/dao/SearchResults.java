package model.dao;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * One page of a search: the found auctions and lots, each as
 * int[] { ring auction id, data auction id, item id (0 for an auction) },
 * and the number of all matches.
 */
public class SearchResults {

    private List mAuctionLotIds = new ArrayList();
    private int mTotalCount;

    public void addAuctionLotId(int ringAuctionId, int dataAuctionId, int itemId) {
        mAuctionLotIds.add(new int[] { ringAuctionId, dataAuctionId, itemId });
    }

    public Collection getAuctionLotIds() {
        return mAuctionLotIds;
    }

    public int getTotalCount() {
        return mTotalCount;
    }

    public void setTotalCount(int totalCount) {
        mTotalCount = totalCount;
    }
}
