/*
 * Checks that SerializableToModel turns the FM objects sent over the link into the web model: an
 * auction with its owner, its buyers' premiums, sales tax, currency and a sale. Each converted
 * value is compared with the one set on its source, so a field lost or swapped in a toModel
 * overload shows up here.
 */
package garlavan.shared.model.conversion;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import garlavan.shared.model.Auction;
import garlavan.shared.model.AuctionCurrency;
import garlavan.shared.model.Auctioneer;
import garlavan.shared.model.SalesData;
import garlavan.shared.model.SalesTax;

import model.serializable.FMAuction;
import model.serializable.FMAuctionCurrency;
import model.serializable.FMBuyersPremium;
import model.serializable.FMSalesData;
import model.serializable.FMSalesTax;

import org.junit.Test;

public class SerializableToModelTest {

    @Test
    public void auctionFromFileMakerBecomesTheWebModel() {
        FMAuction fma = new FMAuction();
        fma.setAuctionId(31);
        fma.setTitle("Farm sale");
        fma.setTimeZone("America/Chicago");
        fma.setAuctionCurrencyCode("USD");
        fma.addBuyersPremium(new FMBuyersPremium("none", 0));
        fma.addBuyersPremium(new FMBuyersPremium("standard", 10));
        fma.addSalesTax(new FMSalesTax("state", 6.5));
        fma.addAuctionCurrency(new FMAuctionCurrency("CAD", 1.35));
        FMSalesData fms = new FMSalesData();
        fms.setId(4);
        fms.setLotId("12A");
        fms.setPrice(2500);
        fms.setQuantity(2);
        fms.setBidder("jdoe");

        Auctioneer auctioneer = new Auctioneer();
        auctioneer.setId(8);
        // The owner id comes from the auctioneer passed in, 8, not from anything set on fma.
        Auction auction = SerializableToModel.toModel(fma, auctioneer);
        assertEquals(31, auction.getId());
        assertEquals("Farm sale", auction.getTitle());
        assertEquals(8, auction.getOwnerId());
        assertEquals("USD", auction.getCurrencyCode());

        // The premiums are converted one by one with the auction id and set on the auction by the
        // test before getBuyersPremium is read.
        List premiums = new ArrayList();
        for (Iterator i = fma.getBuyersPremiums().iterator(); i.hasNext();) {
            premiums.add(SerializableToModel.toModel(auction.getId(), (FMBuyersPremium) i.next()));
        }
        auction.setBuyersPremiumList(premiums);
        // The zero "none" premium is added first, so a lookup that took the first entry would give
        // 0 and fail.
        assertEquals(10, auction.getBuyersPremium(), 0); // the first non-zero premium

        SalesTax tax = SerializableToModel.toModel(31, (FMSalesTax) fma.getSalesTax().get(0));
        assertEquals("state", tax.getName());
        assertEquals(6.5, tax.getPercentage(), 0);
        assertEquals(31, tax.getAuctionId());

        AuctionCurrency currency = SerializableToModel.toModel(31, (FMAuctionCurrency) fma.getAuctionCurrencies().get(0));
        assertEquals(31, currency.getAuctionId());
        // Converting back to an FMAuctionCurrency checks that both the code and the rate survive
        // the round trip.
        FMAuctionCurrency rate = currency.createSerializableExchangeRate();
        assertEquals("CAD", rate.getCurrencyCode());
        assertEquals(1.35, rate.getExchangeRate(), 0);

        SalesData sale = SerializableToModel.toModel(31, fms);
        assertEquals(31, sale.getAuctionId());
        assertEquals("12A", sale.getLotId());
        assertEquals(2500, sale.getPrice(), 0);
        assertEquals(2, sale.getQuantity());
        // The FM bidder field ends up as the model's bidder user id.
        assertEquals("jdoe", sale.getBidderUserId());
    }
}
