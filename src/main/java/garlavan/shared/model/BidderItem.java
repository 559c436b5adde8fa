package garlavan.shared.model;

import java.io.Serializable;

/**
 * A lot a member tracks (a row of member_items with its lot).
 */
public class BidderItem implements Serializable {

    private String mMemberId;
    private int mAuctionId;
    private Lot mLot;

    public BidderItem(String memberId, int auctionId, Lot lot) {
        mMemberId = memberId;
        mAuctionId = auctionId;
        mLot = lot;
    }

    public String getMemberId() {
        return mMemberId;
    }

    public int getAuctionId() {
        return mAuctionId;
    }

    public Lot getLot() {
        return mLot;
    }
}
