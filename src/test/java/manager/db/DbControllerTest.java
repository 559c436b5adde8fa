package manager.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import manager.Options;

import model.fm8.FMAuctionDAO;
import model.fm8.FMBidderDAO;
import model.fm8.FMCapabilities;
import model.fm8.FMLeftBidDAO;
import model.fm8.FMLotDAO;
import model.fm8.FMSalesDataDAO;
import model.fm8.FileMakerStandIn;
import model.serializable.Bidder;
import model.serializable.FMAuction;
import model.serializable.FMAuctionCurrency;
import model.serializable.FMLot;
import model.serializable.ImageData;
import model.serializable.LeftBid;
import model.serializable.LiveBidder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** DbController against FileMaker's stand-in (stubs/filemaker, loaded into filemaker_test). */
public class DbControllerTest {

	private File files;
	private DbController db = DbController.getInstance();

	@Before
	public void loadStandIn() throws Exception {
		files = FileMakerStandIn.load();
		Options.initInstance(false, false, false, false);
		Field field = Options.class.getDeclaredField("props");	// the settings of manager.properties
		field.setAccessible(true);
		Properties props = (Properties) field.get(Options.getInstance());
		props.setProperty("FileMakerJdbcUrl", FileMakerStandIn.URL);
		props.setProperty("FileMakerUser", "root");
		props.setProperty("FileMakerPassword", "");
		db.initializeCapabilities();
	}

	@After
	public void close() {
		db.destroy();
	}

	private String query(String sql) throws Exception {
		Connection connection = FileMakerStandIn.connect();
		ResultSet rs = connection.createStatement().executeQuery(sql);
		String value = rs.next() ? rs.getString(1) : null;
		connection.close();
		return value;
	}

	@Test
	public void uploadReadsTheAuctionAndItsLotsIntoTheObjectsSent() throws Exception {
		FMAuctionDAO auction = db.getAuction("1001");
		db.loadInventory(auction, true, false);
		assertEquals(5, auction.getBidIncrements().size());
		assertEquals(1, auction.getOfflineLots().size());

		FMAuction sent = auction.toSerializable(files.getAbsolutePath(), new FileMakerStandIn.Sizes(), true, true);
		assertEquals("Spring Farm Equipment Auction", sent.getTitle());
		assertEquals("Sangamon", sent.getAuctionCounty());
		assertEquals(new Date(1776524400000L), sent.getAuctionStartDateTime()); // 10:00 America/Chicago
		assertEquals(Arrays.asList("Tractors", "Tools", "Feeding Equipment"), sent.getCategories());
		assertEquals(2, sent.getBuyersPremiums().size());
		assertEquals(1.36, ((FMAuctionCurrency) sent.getAuctionCurrencies().get(1)).getExchangeRate(), 0);
		assertEquals(3, sent.getBidIncrementTable().size());
		assertEquals("500", sent.getInternetBidderStartingNumber());
		assertNotNull(sent.getLogo().getThumbnail());
		assertEquals(1, sent.getDocuments().size());
		assertEquals(1, sent.getLinks().size());

		List lots = auction.getLotsToUpload();
		assertEquals(5, lots.size());
		FMLot tractor = ((FMLotDAO) lots.get(0)).toSerializable(new FileMakerStandIn.Sizes(), true, true);
		assertEquals(2, tractor.getLotImages().size());
		assertNotNull(((ImageData) tractor.getLotImages().get(1)).getMediumImage());
		assertNotNull(((model.serializable.Document) tractor.getDocuments().get(0)).getData());
		assertEquals(1, tractor.getLinks().size());
		assertEquals("Pat Miller", tractor.getSalesRepName());
		assertEquals("Choice", ((FMLotDAO) lots.get(2)).toSerializable(null, false, false).getAuctionType());
		FMLot combined = ((FMLotDAO) lots.get(3)).toSerializable(null, false, false);
		assertEquals("Combined as One Lot", combined.getAuctionType());
		assertArrayEquals(new double[] { 104, 105 }, combined.getCombinedWith(), 0);
	}

	@Test
	public void downloadsSaveBiddersAbsenteeBidsAndSales() throws Exception {
		FMAuctionDAO auction = db.getAuction("1001");
		db.loadInventory(auction, false);
		db.loadBidders(auction);
		db.loadSalesData(auction);
		assertEquals(2, auction.getBidders().size());
		assertEquals("501", auction.getBidder("jdoe").getBidderNumber());
		assertEquals("4, 5", ((FMSalesDataDAO) auction.getSalesData("4").get(0)).getCombinedWith());
		assertEquals(2, db.loadLeftBids(auction, null).size());

		FMBidderDAO old = auction.getBidder("jdoe");
		FMBidderDAO downloaded = new FMBidderDAO(new Bidder("jdoe", "501", "John Doe", "Chicago", null, "USA", null), "1001");
		assertTrue(old.isChanged(downloaded));
		downloaded.revalidate(old);
		db.saveBidder(downloaded, false, true);
		db.saveBidder(new FMBidderDAO(new Bidder("bnew", "503", "Bo New", "Salem", "OR", "USA", "9"), "1001"), false, true);
		assertEquals("Chicago", db.loadBidder(auction, "jdoe").getCity());
		assertEquals("IL", db.loadBidder(auction, "jdoe").getState());
		assertEquals("503", db.loadBidder(auction, "bnew").getBidderNumber());

		LiveBidder jdoe = new LiveBidder("jdoe", "501", "John Doe", "Chicago", "USA", null, false, false, 0, 0, 0, null);
		db.saveLeftBid(new FMLeftBidDAO(new LeftBid("1", 101, jdoe, 6500, 0, 1, "One Lot", new Date()), "1001"));
		List bids = db.loadLeftBids(auction, "1");
		assertEquals(1, bids.size());
		assertEquals(6500, ((FMLeftBidDAO) bids.get(0)).getBidAmount(), 0);

		FMSalesDataDAO direct = new FMSalesDataDAO();
		direct.setAuctionId("1001");
		direct.setLotNumber("3");
		direct.setTranslatedAuctionType("Choice", 2, false);
		direct.setLotQuantity(2);
		direct.setLotPrice(30);
		direct.setLotBidderId("asmith");
		direct.setLotStatus("Sold");
		db.saveSalesDataDirect(direct);
		FMSalesDataDAO pooled = new FMSalesDataDAO();
		pooled.setAuctionId("1001");
		pooled.setLotNumber("2");
		pooled.setLotPrice(22);
		pooled.setLotStatus("Sold");
		db.initialize(null);
		db.saveSalesData(pooled);
		for (int i = 0; i < 100 && !db.canDestroy(); i++) {
			Thread.sleep(100);
		}
		FMAuctionDAO again = db.getAuction("1001");
		db.loadSalesData(again);
		assertEquals("Sold", ((FMSalesDataDAO) again.getSalesData("3").get(0)).getLotStatus());
		assertEquals(22, ((FMSalesDataDAO) again.getSalesData("2").get(0)).getLotPrice(), 0);
	}

	@Test
	public void versionComesFromResourceAndAMissingAuctionIsADbException() throws Exception {
		assertTrue(FMCapabilities.getInstance().isSupportsSalesIDAM()); // 4 + 71/100000
		assertFalse(FMCapabilities.getInstance().isSupportUploadDone());
		db.getConnection().createStatement().executeUpdate("UPDATE Resource SET zc_VersionNumberBuild_g = 70");
		db.initializeCapabilities();
		assertFalse(FMCapabilities.getInstance().isSupportsSalesIDAM());
		assertTrue(FMCapabilities.getInstance().isSupportOfferEmails());
		try {
			db.getAuction("999");
			fail();
		} catch (DbException e) {
		}
	}

	@Test
	public void loadingLotsByNumberBringsTheLotsTheyAreCombinedWith() {
		FMAuctionDAO auction = db.getAuction("1001");
		db.loadLots(auction, Arrays.asList(new String[] { "1", "4" }), false);
		assertEquals(3, auction.getLots().size());
		assertEquals(auction.getLotByNumber("5"), ((FMLotDAO) auction.getLotByNumber("4").getCombinedLots().get(1)));
	}

	@Test
	public void marksOperationsUploadsAndRemovalsInFileMaker() throws Exception {
		db.updateProgress("OP-1001-1", 3);
		db.uploadComplete(1001, 101, "1", false, true, true);
		db.uploadComplete(1001, 0, "3", false, false, false);
		db.uploadComplete(1001, 106, "6", true, true, true);
		db.uploadComplete("OP-1001-1", 1001);
		db.deleteAuctionComplete(1001);
		db.clearDownloadBiddersFlag();
		assertEquals("3", query("SELECT Progress FROM AMFunction"));
		assertEquals("X", query("SELECT Complete FROM AMFunction"));
		assertEquals("X0", query("SELECT CONCAT(UploadedToInternet, DeleteBids) FROM LotInventory WHERE LotNumber = '1' AND UploadTimestamp IS NOT NULL"));
		assertEquals("X", query("SELECT UploadedToInternet FROM LotInventory WHERE LotNumber = '3' AND UploadTimestamp IS NULL"));
		assertNull(query("SELECT UploadedToInternet FROM LotInventory WHERE LotNumber = '6'"));
		assertEquals("X", query("SELECT RemovedFromInternet FROM Auction"));
		assertNull(query("SELECT \"zc.DownloadBiddersLock.g\" FROM Admin"));
	}
}
