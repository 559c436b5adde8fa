package garlavan.shared.model;

import java.io.Serializable;

import model.serializable.FMAuctionCurrency;

/**
 * A currency bids of an auction may be shown in, with its exchange rate to the auction currency.
 */
public class AuctionCurrency implements Serializable {

    private int mAuctionId;
    private String mCurrencyCode;
    private double mExchangeRate;

    /**
     * The exchange rate as the auction server and applets get it.
     */
    public FMAuctionCurrency createSerializableExchangeRate() {
        return new FMAuctionCurrency(mCurrencyCode, mExchangeRate);
    }

    public int getAuctionId() {
        return mAuctionId;
    }

    public void setAuctionId(int auctionId) {
        mAuctionId = auctionId;
    }

    public String getCurrencyCode() {
        return mCurrencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        mCurrencyCode = currencyCode;
    }

    public double getExchangeRate() {
        return mExchangeRate;
    }

    public void setExchangeRate(double exchangeRate) {
        mExchangeRate = exchangeRate;
    }
}
