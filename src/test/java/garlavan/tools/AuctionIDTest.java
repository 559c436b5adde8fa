/*
 * Checks that a ring auction id built from an auction number and a ring id gives back the ring id,
 * day and ring, and that a lowercase or partial ring id is still read.
 */
package garlavan.tools;

import static org.junit.Assert.*;

import org.junit.Test;

public class AuctionIDTest {

    @Test
    public void ringIdsAgree() {
        int ringAuctionId = AuctionID.getRingAuctionId(526, "D1R1");
        assertEquals(11000526, ringAuctionId);
        assertEquals("D1R1", AuctionID.getRingId(ringAuctionId));
        assertEquals(1, AuctionID.getDayNumber(ringAuctionId));
        assertEquals(1, AuctionID.getRingNumber(ringAuctionId));
        assertEquals(2, AuctionID.getRingNumber("D1R2"));
        assertEquals(3, AuctionID.getDayNumber("d3"));
        assertEquals(2000526, AuctionID.getRingAuctionId(526, "R2"));
        // A ring id whose day can't be read gives 0 instead of an id.
        assertEquals(0, AuctionID.getRingAuctionId(526, "Dx"));
    }
}
