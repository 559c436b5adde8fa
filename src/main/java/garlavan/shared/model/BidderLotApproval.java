package garlavan.shared.model;

import java.io.Serializable;

/**
 * A bidder's approval to bid on one lot: up to the amount (0 = any amount),
 *  and whether the approval covers buying it now (a row of live_bidder_lot_approval).
 */
public class BidderLotApproval implements Serializable {

    private String mLotNumber;
    private double mAmount;
    private boolean mBuyItNow;

    public String getLotNumber() {
        return mLotNumber;
    }

    public void setLotNumber(String lotNumber) {
        mLotNumber = lotNumber;
    }

    public double getAmount() {
        return mAmount;
    }

    public void setAmount(double amount) {
        mAmount = amount;
    }

    public boolean isBuyItNow() {
        return mBuyItNow;
    }

    public void setBuyItNow(boolean buyItNow) {
        mBuyItNow = buyItNow;
    }
}
