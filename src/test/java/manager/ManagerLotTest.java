/*
 * Builds a ManagerAuction with bid increments of 5, 10 and 25, adds lots to it directly, then
 * drives them with the calls AuctionManagerAdapter makes: setCurrentLot followed by
 * updateAsCurrent, then bids, sales and combinations. The tests check asking-bid steps, percentage
 * and down bidding, combining by range, and sales records for sold, partial, pending and passed
 * lots. They also cover phone bidders, absentee bids and image loading. An observer records each
 * ChangeEvent's name, and flush empties the Swing event queue before those names are checked.
 */
package manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.SwingUtilities;

import model.fm8.FMCapabilities;
import model.fm8.FMSalesDataDAO;
import model.serializable.LiveBidder;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Lots of a ManagerAuction built and driven as AuctionManagerAdapter does it.
 */
public class ManagerLotTest
{
	@BeforeClass
	public static void initOptions()
	{
		// createSalesRecords reads Options; no manager.properties is needed
		Options.initInstance(true, true, true, true);
	}

	/**
	 * The salesAsPending flag is passed on to the auction, and every auction built here uses the
	 * bid increments 5, 10 and 25.
	 */
	private static ManagerAuction auction(boolean salesAsPending)
	{
		ManagerAuction auction = new ManagerAuction("1234", "1234", "Spring Sale", "USD",
			"America/Chicago", false, false, salesAsPending, false, false);
		auction.setBidIncrements(new double[] { 5, 10, 25 });
		return auction;
	}

	/**
	 * The lot number is parsed to a double, so it must be numeric; any other text throws
	 * NumberFormatException. Each lot is added and the lots re-sorted at once, so getLot and
	 * combinations see it straight away.
	 */
	private static ManagerLot lot(ManagerAuction auction, String number, String type, int quantity,
		double startBid, double increment, double fixedPrice, double reserve, boolean down,
		boolean percentage, double lowestBid)
	{
		ManagerLot lot = new ManagerLot(auction, Double.parseDouble(number), number, "C" + number,
			null, null, "Lot " + number, quantity, startBid, 0, 0, 0, increment, type, null,
			new ArrayList<String>(), fixedPrice, reserve, 0, down, percentage, lowestBid, false,
			null, false, false);
		auction.addManagerLot(lot);
		auction.sortLots();
		return lot;
	}

	private static ManagerLot lot(ManagerAuction auction, String number, String type, int quantity)
	{
		// The defaults are a start bid of 100 and an increment of 5, with no fixed price, reserve
		// or lowest bid and neither down nor percentage bidding.
		return lot(auction, number, type, quantity, 100, 5, 0, 0, false, false, 0);
	}

	// as the adapter's goToLot
	private static ManagerLot goToLot(ManagerAuction auction, String number)
	{
		// setCurrentLot must come first, because updateAsCurrent is called on whatever lot
		// currentLot then returns.
		auction.setCurrentLot(number);
		auction.currentLot().updateAsCurrent(true);
		return auction.currentLot();
	}

	private static ManagerBidder bidder(String username)
	{
		// The username is passed both to the constructor and to setUsername, since the tests
		// compare bidders by getUsername.
		ManagerBidder bidder = new ManagerBidder(username);
		bidder.setUsername(username);
		return bidder;
	}

	private static List<String> events(ManagerAuction auction)
	{
		final List<String> events = new ArrayList<String>();
		// The observer is added when events is called, so only changes made after that call are
		// recorded.
		auction.addObserver(new Observer()
		{
			public void update(Observable o, Object arg)
			{
				events.add(((ManagerAuction.ChangeEvent)arg).what);
			}
		});
		return events;
	}

	private static void flush() throws Exception
	{
		// invokeAndWait on an empty task returns only after everything queued earlier on the event
		// thread has run.
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
			}
		});
	}

	private static String status(FMSalesDataDAO record)
	{
		// Reads LotStatusOverride where the capabilities support it and LotStatus otherwise, so
		// the status checks hold in either setup.
		return (String)record.getAttributes().get(FMCapabilities.getInstance().isSupportLotStatusOverride() ? "LotStatusOverride" : "LotStatus");
	}

	@Test
	public void askingBidStepsThroughIncrementsAndRefusesLowerBids() throws Exception
	{
		ManagerAuction auction = auction(false);
		// Alternating increments of 5 and 10 are set, and with no bid yet the ask is the starting
		// bid of 100.
		auction.setAlternatingBidIncrement(5, 10, true);
		lot(auction, "1", "One Lot", 1);
		List<String> events = events(auction);
		ManagerLot lot = goToLot(auction, "1");
		assertEquals(100, lot.getNewBid(), 0);

		// the alternating increments take turns
		lot.setCurrentBid(100, 100, bidder("ann"));
		// After the bid of 100 the increment is 10, so the ask is 110; after the bid of 110 it
		// turns to 5, giving 115.
		assertEquals(10, lot.getBidIncrement(), 0);
		assertEquals(110, lot.getNewBid(), 0);
		lot.setCurrentBid(110, 110, bidder("bob"));
		assertEquals(115, lot.getNewBid(), 0);
		// the same bid set again, as a sale confirms it, is no new step
		lot.setCurrentBid(110, 110, bidder("bob"));
		assertEquals(115, lot.getNewBid(), 0);
		// a step by another of the auction's increments, as the bid list offers it
		lot.setNewBidAndIncrement(lot.calculateNewBid(110, 25), 25);
		lot.setCurrentBid(135, 135, bidder("ann"));
		assertEquals(160, lot.getNewBid(), 0);

		// With 135 as the current bid, 130 and 135 itself are refused and 140 is accepted.
		assertFalse(lot.validateBid(130));
		assertFalse(lot.validateBid(135));
		assertTrue(lot.validateBid(140));
		assertTrue(lot.isBidLower(130, null, lot.getCurrentBid(), null));

		// Rolling back restores bob's bid of 110 together with the ask of 135 that went with it.
		lot.rollbackCurrentBid();
		assertEquals(110, lot.getCurrentBid(), 0);
		assertEquals("bob", lot.getHighBidder().getUsername());
		assertEquals(135, lot.getNewBid(), 0);

		flush();
		// Only the presence of each name is checked, not the order or the counts.
		assertTrue(events.containsAll(Arrays.asList("info", "newBid", "currentBidAndIncrement", "newBidAndIncrement")));
	}

	@Test
	public void percentageAndDownBiddingFollowTheirFlags()
	{
		ManagerAuction auction = auction(false);
		// percentage of a fixed price of 2000
		ManagerLot percent = lot(auction, "1", "Choice", 5, 50, 5, 2000, 0, false, true, 0);
		assertEquals(1000, percent.getPayAmount(50), 0);
		// The expected quantities fit 2500 buying two units at 1000 each, while a very large
		// amount is held to the lot's quantity of 5.
		assertEquals(2, percent.getMaximumQuantity(50, 2500));
		assertEquals(5, percent.getMaximumQuantity(50, 99999));

		// down from 100 to no less than 60
		lot(auction, "2", "One Lot", 1, 100, 10, 0, 0, true, false, 60);
		// After a bid of 100 the ask falls by the increment of 10 to 90.
		ManagerLot down = goToLot(auction, "2");
		down.setCurrentBid(100, 100, bidder("ann"));
		assertEquals(90, down.getNewBid(), 0);
		// A valid bid lies below the current 100 and not under 60, so 95 passes while 105 and 55
		// fail; 80 counts as higher than 90.
		assertTrue(down.validateBid(95));
		assertFalse(down.validateBid(105));
		assertFalse(down.validateBid(55));
		assertTrue(down.isBidHigher(80, null, 90, null));
		// Without the percentage flag, the amount paid is the bid itself.
		assertEquals(80, down.getPayAmount(80), 0);
	}

	@Test
	public void lotsCombinedByRangeSellAsOneAsChoiceAsPrivilegeAndUncombine() throws Exception
	{
		ManagerAuction auction = auction(false);
		// Lot 2 is a Quantity x Price lot of quantity 3, and the other four are One Lot lots of
		// quantity 1.
		for (int i = 1; i <= 5; i++)
			lot(auction, String.valueOf(i), i == 2 ? "Quantity x Price" : "One Lot", i == 2 ? 3 : 1);
		LotNumbersSetList numbers = new LotNumbersSetList();
		numbers.add(new LotNumbersRange("1", "3"));
		numbers.add(new SingleLotNumber("5"));

		// The range 1 to 3 plus lot 5 gives four lots, and lot 4, which lies between them, stays
		// out.
		assertEquals(4, auction.combineLotsByDisplayNumber(numbers, "Combined as One Lot").size());
		assertFalse(auction.getLot("4").isCombined());
		ManagerLot lot = goToLot(auction, "1");
		assertTrue(lot.isCombinedAsOneLot());
		lot.setStatus("Bidding");
		ManagerBidder ann = bidder("ann");
		// The bid set on lot 1 is seen on lot 5, with the same bidder.
		lot.setCurrentBid(500, 500, ann);
		// one bid for all the lots
		assertEquals(500, auction.getLot("5").getCurrentBid(), 0);
		assertEquals(ann, auction.getLot("5").getHighBidder());
		// Each lot's chosen quantity is set to its full quantity before the sales records are
		// made.
		for (Object l : lot.getCombination().getLots())
			((ManagerLot)l).setQuantityChosen(((ManagerLot)l).getQuantity());
		List<FMSalesDataDAO> records = lot.createSalesRecords("12");
		// There is one record per combined lot, in lot order, and lot 5, the last, carries the
		// full price of 500 and ann.
		assertEquals(4, records.size());
		assertEquals("5", records.get(3).getLotNumber());
		assertEquals(500, records.get(3).getLotPrice(), 0);
		assertEquals("ann", records.get(3).getLotBidderId());

		// as choice: the bidder takes 2 and 5, the rest stays combined
		auction.combineLotsByDisplayNumber(numbers, "Combined as Choice");
		assertTrue(lot.isCombinedAsChoice());
		lot.setChoiceLotsChosen(Arrays.asList("2", "5"));
		// combineLots with no type moves lots 2 and 5 into a combination of their own, leaving
		// lots 1 and 3 in lot 1's combination.
		auction.combineLots(Arrays.asList("2", "5"), null);
		assertEquals(Arrays.asList("2", "5"), auction.getLot("5").getCombination().getLotNumbers());
		assertEquals(Arrays.asList("1", "3"), lot.getCombination().getLotNumbers());

		// as privilege: the lots go in their order
		auction.combineLots(Arrays.asList("3", "1"), "Combined as Privilege");
		// Lot 1 comes first even though it was listed after 3, and getLotNumbers(1) yields it
		// alone.
		assertTrue(lot.isCombinedAsPrivilege());
		assertEquals(Arrays.asList("1"), lot.getCombination().getLotNumbers(1));
		assertEquals(lot, lot.getCombination().getLots().get(0));

		// Uncombining lots 2 and 5 gives lot 2 back its own type and returns lot 5 to Live, with
		// its ask back at the starting bid of 100.
		auction.uncombineLots(auction.getLot("2").getCombination().getLots());
		assertEquals("Quantity x Price", auction.getLot("2").getType());
		assertFalse(auction.getLot("5").isCombined());
		assertEquals("Live", auction.getLot("5").getStatus());
		assertEquals(100, auction.getLot("5").getNewBid(), 0);
		// the combination's bid goes with it
		assertNull(auction.getLot("5").getHighBidder());
		assertFalse(auction.getLot("5").hasCurrentBid());
	}

	@Test
	public void partialSaleLeavesTheRestAndSalesRecordsCarryTheSale() throws Exception
	{
		ManagerAuction auction = auction(false);
		// A Choice lot of 10 with a starting bid of 50, which ann, bidder number B12, wins at 50
		// taking 4.
		lot(auction, "7", "Choice", 10, 50, 5, 0, 0, false, false, 0);
		lot(auction, "8", "One Lot", 1);
		ManagerLot lot = goToLot(auction, "7");
		lot.setStatus("Bidding");
		ManagerBidder ann = bidder("ann");
		ann.setBidderNumber("B12");
		lot.setCurrentBid(50, 50, ann);
		lot.setStatus("Sold");
		lot.setQuantityChosen(4);

		// The record carries the auction, lot, type, bidder, price, chosen quantity and Sold
		// status.
		FMSalesDataDAO sale = lot.createSalesRecords("B12").get(0);
		assertEquals("1234", sale.getAuctionId());
		assertEquals("7", sale.getLotNumber());
		assertEquals("Choice", sale.getLotAuctionType());
		assertEquals("ann", sale.getLotBidderId());
		assertEquals("B12", sale.getLotBidderNumber());
		assertEquals(50, sale.getLotPrice(), 0);
		assertEquals(4, sale.getLotQuantity());
		assertEquals("Sold", status(sale));

		// updateQuantity returns true and leaves 10 - 4 = 6.
		assertTrue(lot.updateQuantity());
		assertEquals(6, lot.getQuantity());
		// The remaining 6 are bid on afresh, with no current bid and the ask back at the starting
		// bid of 50.
		lot.continueAfterPartialSold();
		assertTrue(lot.isBidding());
		assertFalse(lot.hasCurrentBid());
		assertEquals(50, lot.getNewBid(), 0);

		// Lot 8 had no bid, so its record reads Passed, with no bidder, a price of 0 and its
		// quantity of 1.
		FMSalesDataDAO pass = goToLot(auction, "8").createSalesRecords(null).get(0);
		assertEquals("8", pass.getLotNumber());
		assertEquals("Passed", status(pass));
		assertNull(pass.getLotBidderId());
		assertNull(pass.getLotBidderNumber());
		assertEquals(0, pass.getLotPrice(), 0);
		assertEquals(1, pass.getLotQuantity());
	}

	@Test
	public void salesAsPendingAndUnmetReserve() throws Exception
	{
		// With salesAsPending set, the sale is recorded as Pending, and this floor bidder's record
		// has no bidder id.
		ManagerAuction auction = auction(true);
		ManagerLot pending = lot(auction, "1", "One Lot", 1);
		// With a reserve of 300, a bid of 200 leaves the lot Passed and a bid of exactly 300 makes
		// it Sold; neither lot is ever made current.
		ManagerLot reserved = lot(auction, "2", "One Lot", 1, 100, 5, 0, 300, false, false, 0);
		pending.setCurrentBid(200, 200, ManagerBidder.floor("9"));
		pending.setQuantityChosen(1);
		FMSalesDataDAO sale = pending.createSalesRecords("9").get(0);
		assertEquals("Pending", status(sale));
		assertNull(sale.getLotBidderId());
		reserved.setCurrentBid(200, 200, ManagerBidder.floor("9"));
		reserved.setQuantityChosen(1);
		assertEquals("Passed", status(reserved.createSalesRecords("9").get(0)));
		reserved.setCurrentBid(300, 300, ManagerBidder.floor("9"));
		assertEquals("Sold", status(reserved.createSalesRecords("9").get(0)));
	}

	// as the adapter's addLiveBidder and removeLiveBidder
	@Test
	public void aPhoneBidderIsPickedOnlyWhileConnected()
	{
		ManagerAuction auction = auction(false);
		lot(auction, "1", "One Lot", 1);
		goToLot(auction, "1");
		ManagerBidder phone = new ManagerBidder("phone");
		// randomPhoneBidder later returns this bidder, so it counts as a phone bidder.
		phone.update(new LiveBidder("phone", "201", "Phone", null, "US", null, false, true, 1e5, 1e5, 0, "s1"));
		// The same bidder is connected under two sessions, so removing s1 still leaves it
		// available through s2.
		auction.addConnectedBidder(phone, "s1");
		auction.addConnectedBidder(phone, "s2");
		auction.removeConnectedBidder(phone, "s1");
		assertSame(phone, auction.randomPhoneBidder(null));
		// With no session left, no bidder is picked; a new session, s3, makes it available again.
		auction.removeConnectedBidder(phone, "s2");
		assertFalse(auction.hasPhoneBidders());
		assertNull(auction.randomPhoneBidder(null));
		auction.addConnectedBidder(phone, "s3");
		assertSame(phone, auction.randomPhoneBidder(null));
	}

	@Test
	public void absenteeBidsAreAddedCancelledClearedAndImagesAnnounced() throws Exception
	{
		ManagerAuction auction = auction(false);
		lot(auction, "1", "One Lot", 1);
		ManagerLot lot = goToLot(auction, "1");
		ManagerBidder ann = bidder("ann");
		Date placed = new Date();
		List<ManagerLot.Bid> bids = new ArrayList<ManagerLot.Bid>();
		bids.add(ManagerLot.createBid(ann, null, 120, 120, 1, "One Lot", placed, "1", false, -1));
		bids.add(ManagerLot.createBid(bidder("bob"), null, 100, 100, 1, "One Lot", placed, "1", false, -1));
		// setLeftBids places ann at 120 and bob at 100, and addLeftBid then adds cy at 130.
		lot.setLeftBids(bids);
		lot.addLeftBid(ManagerLot.createBid(bidder("cy"), null, 130, 130, 1, "One Lot", placed, "1", false, 500), true);
		assertEquals(3, lot.getLeftBids().size());
		assertTrue(lot.isAbsenteeBidder("cy"));
		// A newly created bid equal to cy's removes it, so deletion matches bids by value, not by
		// the same object.
		lot.deleteLeftBid(ManagerLot.createBid(bidder("cy"), null, 130, 130, 1, "One Lot", placed, "1", false, 500));
		assertFalse(lot.isAbsenteeBidder("cy"));
		assertTrue(lot.isAbsenteeBidder("ann"));

		// Setting ann's bid with 120 as the second amount makes the high bid an absentee one, and
		// dan's bid of 125 does not.
		lot.setCurrentBid(115, 120, ann);
		assertTrue(lot.isHighBidAbsentee());
		lot.setCurrentBid(125, 125, bidder("dan"));
		assertFalse(lot.isHighBidAbsentee());

		// Clearing empties the list and marks it as once cleared.
		auction.clearLeftBids(lot);
		assertTrue(lot.getLeftBids().isEmpty());
		assertTrue(lot.isLeftBidsOnceCleared());

		File image = File.createTempFile("lot", ".jpg");
		image.deleteOnExit();
		// The loaded image data must equal these bytes exactly.
		byte[] data = new byte[] { (byte)0xFF, (byte)0xD8, 1, 2, 3 };
		FileOutputStream out = new FileOutputStream(image);
		out.write(data);
		out.close();
		List<String> events = events(auction);
		// The loader is interrupted in finally, so it is stopped even when the wait or an
		// assertion fails.
		ManagerLotImageLoader loader = new ManagerLotImageLoader();
		try
		{
			loader.loadImage(lot, image.toURI().toURL().toString());
			// Polls up to 100 times at 50 ms, flushing the event queue each round, until an image
			// event is seen.
			for (int i = 0; i < 100 && !events.contains("image"); i++)
			{
				Thread.sleep(50);
				flush();
			}
		}
		finally
		{
			loader.interrupt();
		}
		assertTrue(events.contains("image"));
		assertArrayEquals(data, lot.getImageData());
	}
}
