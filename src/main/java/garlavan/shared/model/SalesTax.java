/*
 * A mutable bean naming one sales tax of an auction and its rate; the fields start at 0 or null
 * until set.
 */
package garlavan.shared.model;

import java.io.Serializable;

/**
 * A sales tax of an auction, in percent.
 */
public class SalesTax implements Serializable {

    private int mAuctionId;
    private String mName;
    /**
     * A percentage: 8.25 stands for 8.25 percent, not a factor of 0.0825.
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
