/*
 * A mutable bean naming one buyer's premium of an auction and its rate; the fields start at 0 or
 * null until set.
 */
package garlavan.shared.model;

import java.io.Serializable;

/**
 * A buyer's premium of an auction, in percent of the hammer price.
 */
public class BuyersPremium implements Serializable {

    private int mAuctionId;
    private String mName;
    /**
     * A percentage, not a fraction: 15 on a hammer price of 1000 stands for 150.
     */
    private double mPercentage;

    public int getAuctionId() {
        return mAuctionId;
    }

    public void setAuctionId(int auctionId) {
        mAuctionId = auctionId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public double getPercentage() {
        return mPercentage;
    }

    public void setPercentage(double percentage) {
        mPercentage = percentage;
    }
}
