/*
 * Runs manager.Main with command-line arguments in a separate JVM for each operation and checks
 * the outcome on two sides: the objects AuctionServerStandIn holds, read through its private
 * fields, and the rows of the database FileMakerStandIn loads, read with SQL. The run folder with
 * its copy of the classes is laid out once per class. setUp reloads the database, copies the
 * server's data file over, starts a server on a free port and writes a manager.properties pointing
 * Main at both. run waits up to 60 s for Main to end and returns its printed output with its debug
 * logs, which tests search for messages.
 */
package manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import model.fm8.FileMakerStandIn;
import model.serializable.Document;
import model.serializable.FMAuction;
import model.serializable.FMLot;
import model.serializable.FMSalesData;
import model.serializable.FMSalesTax;
import model.serializable.ImageData;
import model.serializable.LeftBid;
import model.serializable.LiveBidder;
import stubs.server.AuctionServerStandIn;

/**
 * The FileMaker-driven Auction Manager's operations, each run from its start (manager.Main, in a JVM of its own:
 * a silent operation ends with System.exit) against the live auction server's stand-in (stubs.server, in this JVM;
 * what it holds is read through its fields) and FileMaker's stand-in (stubs/filemaker, loaded into filemaker_test).
 * Main runs from a run folder of its own, a copy of the classes with manager.properties beside it, where Options
 * reads it. Needs a screen (Xvfb): the Console is a JFrame, silent or not.
 */
public class OperationsTest {

	/**
	 * Built once per class: a temporary folder holding a copy of the classes plus the server's and
	 * manager's files, removed in removeRunFolder.
	 */
	private static File runFolder;
	/**
	 * The copy is listed first, so the child loads its classes from there and reads the
	 * manager.properties written next to it.
	 */
	private static String classPath;
	/**
	 * The folder FileMakerStandIn.load returns; uploadAuction looks under it for the thumbnails an
	 * upload writes.
	 */
	private File files;
	private Connection fm;
	private AuctionServerStandIn server;

	@BeforeClass
	public static void layOutRunFolder() throws Exception {
		runFolder = Files.createTempDirectory("operations").toFile();
		copy(new File(URLDecoder.decode(Main.class.getProtectionDomain().getCodeSource().getLocation().getFile(), "UTF-8")),
			new File(runFolder, "classes"));
		classPath = new File(runFolder, "classes") + File.pathSeparator + System.getProperty("java.class.path");
	}

	@Before
	public void setUp() throws Exception {
		files = FileMakerStandIn.load();
		fm = FileMakerStandIn.connect();
		// A free port is found by binding port 0 and releasing it, then written into both
		// server.properties and manager.properties.
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		// REPLACE_EXISTING because the run folder outlives each test; every test starts the server
		// from the same data file.
		Files.copy(new File("stubs/server/auction.properties").toPath(), new File(runFolder, "auction.properties").toPath(),
			StandardCopyOption.REPLACE_EXISTING);
		write("server.properties", "port=" + port + "\nlogin=auctioneer\npassword=secret\ncustomerNumber=1234\ndataFile=auction.properties\n");
		server = new AuctionServerStandIn(new File(runFolder, "server.properties").getPath());
		Thread thread = new Thread(server);
		// Daemon, so the server thread never keeps the test JVM from ending.
		thread.setDaemon(true);
		thread.start();
		// Rewritten before each test, which also undoes harmlessMistakes' removal of
		// AuctionLogoMaxSize.
		write("manager.properties", "serverName=localhost\nserverPort=" + port + "\nlogin=auctioneer\npassword=secret\n"
			+ "FileMakerJdbcUrl=" + FileMakerStandIn.URL + "\nFileMakerUser=root\nFileMakerPassword=\n"
			+ "AuctionLogoMaxSize=100000\nAuctionPhotoMaxSize=100000\nutil.debug.Debug.verboseLevel=VERBOSE\n");
	}

	@After
	public void tearDown() throws Exception {
		((ServerSocket) field(server, "serverSocket")).close();
		fm.close();
	}

	@AfterClass
	public static void removeRunFolder() {
		delete(runFolder);
	}

	@Test
	public void uploadAuction() throws Exception {
		run("OP-1001-1", "--operation=Upload Auction", "--auctionId=1001", "--lotNumbers=All", "--silentOperations");
		assertEquals("1,2,3,4,5", heldLots());
		// The server keys lots by lot number as a string.
		FMLot tractor = (FMLot) ((Map) held("lots")).get("1");
		assertEquals(2, tractor.getLotImages().size());
		assertNotNull(((ImageData) tractor.getLotImages().get(1)).getThumbnail());
		assertTrue(new File(files, "images/thumb/lot1-2.jpg").exists());
		assertNotNull(((Document) tractor.getDocuments().get(0)).getData());
		assertEquals(1, tractor.getLinks().size());
		assertEquals("Pat Miller", tractor.getSalesRepName());
		FMLot combined = (FMLot) ((Map) held("lots")).get("4");
		assertEquals("Combined as One Lot", combined.getAuctionType());
		assertArrayEquals(new double[] { 104, 105 }, combined.getCombinedWith(), 0);
		FMAuction auction = (FMAuction) held("auction");
		assertEquals("Sangamon", auction.getAuctionCounty());
		assertEquals(new Date(1776524400000L), auction.getAuctionStartDateTime()); // 10:00 America/Chicago
		assertEquals(2, auction.getBuyersPremiums().size()); // not the one kept off the internet
		assertEquals("Illinois", ((FMSalesTax) auction.getSalesTax().get(0)).getName());
		// Each lot the server received is flagged 'X' in the database; lot 6, which the server
		// does not hold, stays unflagged.
		assertEquals("1 X,2 X,3 X,4 X,5 X,6 null", rows("SELECT LotNumber, UploadedToInternet FROM LotInventory ORDER BY LotNumber"));
		assertEquals("5 X", rows("SELECT Progress, Complete FROM AMFunction"));
		// a list (lot 4 brings lot 5, combined with it), control numbers, a range
		assertUploaded("2,4,5", "--lotNumbers=2,4");
		assertUploaded("3", "--lotNumbers=C-103", "--lotNumberField=controlNumber");
		assertUploaded("1,2", "--lotNumberFrom=0", "--lotNumberTo=2");
		// the settings alone go with the auction's logo, read through GetAs("zi.AuctionLogo.con", 'JPEG')
		run("OP-1001-1", "--operation=Upload Auction", "--auctionId=1001", "--silentOperations");
		assertNotNull(((FMAuction) held("auction")).getLogo().getThumbnail());
	}

	private void assertUploaded(String lots, String... select) throws Exception {
		((Map) field(server, "auctions")).clear();
		fm.createStatement().executeUpdate("UPDATE LotInventory SET UploadedToInternet = NULL");
		List args = new ArrayList(Arrays.asList(new String[] { "OP-1001-1", "--operation=Upload Auction", "--auctionId=1001", "--silentOperations" }));
		args.addAll(Arrays.asList(select));
		run((String[]) args.toArray(new String[0]));
		assertEquals(lots, heldLots());
		// The database flags must name the same lots, in the same order, as the server holds.
		assertEquals(lots, rows("SELECT LotNumber FROM LotInventory WHERE UploadedToInternet = 'X' ORDER BY LotNumber"));
	}

	@Test
	public void quickLotUploadAndDeletes() throws Exception {
		// "--lotNumber=01" lands on lot "1", as the next assertion shows.
		run("OP-1001-1", "--operation=Quick Lot Upload", "--auctionId=1001", "--lotNumber=01", "--title=Tractor, new tires",
			"--deleteAbsenteeBids", "--silentOperations");
		assertEquals("Tractor, new tires", ((FMLot) ((Map) held("lots")).get("1")).getTitle());
		// "X 0 X" is UploadedToInternet, DeleteBids and Complete for lot 1, which must also carry
		// an UploadTimestamp to appear at all.
		assertEquals("X 0 X", rows("SELECT UploadedToInternet, DeleteBids, Complete FROM LotInventory, AMFunction WHERE LotNumber = '1' AND UploadTimestamp IS NOT NULL"));

		// Marks every lot uploaded, so the deletion shows as lot 2's flag alone being cleared.
		fm.createStatement().executeUpdate("UPDATE LotInventory SET UploadedToInternet = 'X'");
		run("OP-1001-1", "--operation=Delete Lots", "--auctionId=1001", "--lotNumber=2", "--lotSerialNumber=102", "--silentOperations");
		assertEquals("1,3,4", heldLots());
		assertEquals("2", rows("SELECT LotNumber FROM LotInventory WHERE UploadedToInternet IS NULL"));

		run("0", "--operation=Delete Auction", "--auctionId=1001", "--silentOperations");
		assertNull(((Map) field(server, "auctions")).get("1001"));
		assertEquals("X", rows("SELECT RemovedFromInternet FROM Auction"));
	}

	@Test
	public void downloads() throws Exception {
		// Bidders, absentee bids and a sale are placed straight into what the server holds for
		// auction 1001; the downloads then copy them into the database.
		LiveBidder jdoe = new LiveBidder("jdoe", "101", "John Doe", "Springfield", "USA", null, false, false, 0, 0, 0, null);
		LiveBidder cbrown = new LiveBidder("cbrown", "102", "Carl Brown", "Decatur", "USA", null, false, false, 0, 0, 0, null);
		((Map) held("bidders")).put("jdoe", jdoe);
		((Map) held("bidders")).put("cbrown", cbrown);
		((List) held("leftBids")).add(new LeftBid("1", 101, jdoe, 6500, 0, 1, "One Lot", new Date()));
		((List) held("leftBids")).add(new LeftBid("3", 103, cbrown, 45, 0, 1, "Choice", new Date()));
		FMSalesData sale = new FMSalesData();
		sale.setLotId("1");
		sale.setPrice(7500);
		sale.setQuantity(1);
		sale.setBidder("jdoe");
		sale.setAuctionType("One Lot");
		((List) held("sales")).add(sale);

		run("OP-1001-1", "--operation=Download Bidders", "--auctionId=1001", "--silentOperations");
		// jdoe keeps the state that the download does not bring
		assertEquals("asmith 502 IL,cbrown 102 null,jdoe 101 IL", rows("SELECT InternetBidderID, BidderNumber, State FROM Bidders ORDER BY InternetBidderID"));
		assertEquals("1 X null", rows("SELECT Progress, Complete, \"zc.DownloadBiddersLock.g\" FROM AMFunction, Admin"));
		run("OP-1001-1", "--operation=Download Absentee Bids", "--auctionId=1001", "--silentOperations");
		assertEquals("asmith 40,cbrown 45,jdoe 6500", rows("SELECT InternetBidderID, BidAmount FROM AbsBids ORDER BY InternetBidderID"));
		run("0", "--operation=Download Sales Data", "--auctionId=1001", "--silentOperations");
		assertEquals("1 7500 jdoe 101,4 180 asmith 502,6 75 null 12",
			rows("SELECT LotNumber, LotPrice, InternetBidderID, LotBidderNumber FROM Sales ORDER BY LotNumber"));
	}

	@Test
	public void startAndStopAuction() throws Exception {
		run("0", "--operation=Start Auction", "--auctionId=1001", "--silentOperations");
		assertEquals("live", held("status"));
		run("0", "--operation=Stop Auction", "--auctionId=1001", "--silentOperations");
		assertEquals("offline", held("status"));
		// the server ends an operation's link once it has refused it: an auction it doesn't hold, a login
		assertTrue(run("0", "--operation=Start Auction", "--auctionId=9999", "--silentOperations").contains("FAILED: Auction 9999 is not on the server"));
		((Properties) field(server, "settings")).setProperty("customerNumber", "0");
		((Properties) field(server, "settings")).setProperty("password", "other");
		assertTrue(run("0", "--operation=Start Auction", "--auctionId=1001", "--silentOperations").contains("Invalid login or password"));
		assertEquals("offline", held("status"));
	}

	@Test
	public void harmlessMistakes() throws Exception {
		assertTrue(run("0", "--operation=Upload Everything", "--auctionId=1001", "--silentOperations")
			.contains("Unknown command received: Upload Everything"));
		assertTrue(run("0", "--operation=Upload Auction", "--auctionId=9999", "--lotNumbers=All", "--silentOperations")
			.contains("Auction 9999 is not in the database"));
		assertTrue(run("0", "--operation=Download Sales Data", "--auctionId=9999", "--silentOperations")
			.contains("Auction 9999 is not in the database"));
		// Drops only the logo limit from manager.properties; the photo limit stays.
		write("manager.properties", new String(Files.readAllBytes(new File(runFolder, "manager.properties").toPath()), "UTF-8")
			.replace("AuctionLogoMaxSize=100000\n", ""));
		assertTrue(run("OP-1001-1", "--operation=Upload Auction", "--auctionId=1001", "--silentOperations")
			.contains("AuctionLogoMaxSize is 0 or absent"));
	}

	/** Runs manager.Main; returns what it printed and its console log (debug/). */
	private String run(String... args) throws Exception {
		File debug = new File(runFolder, "debug");
		// The debug folder is cleared first, so the returned text holds only this run's logs.
		delete(debug);
		List command = new ArrayList(Arrays.asList(new String[] { System.getProperty("java.home") + "/bin/java", "-cp", classPath, "manager.Main" }));
		command.addAll(Arrays.asList(args));
		File out = new File(runFolder, "out.txt");
		// Standard error joins standard output in out.txt, which each run overwrites.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(out).start();
		// A Main that has not ended within 60 s is killed and the test fails.
		if (!process.waitFor(60, TimeUnit.SECONDS)) {
			process.destroyForcibly();
			fail("manager.Main " + Arrays.asList(args) + " did not end");
		}
		String printed = new String(Files.readAllBytes(out.toPath()), "UTF-8");
		// listFiles is null when the run wrote no debug folder, and then nothing is appended.
		File[] logs = debug.listFiles();
		for (int i = 0; logs != null && i < logs.length; i++) {
			printed += new String(Files.readAllBytes(logs[i].toPath()), "UTF-8");
		}
		return printed;
	}

	/** A field of what the server stand-in holds of auction 1001. */
	private Object held(String name) throws Exception {
		// Throws when the server holds no auction 1001, since field is then given null; heldLots
		// checks for that first.
		return field(((Map) field(server, "auctions")).get("1001"), name);
	}

	private String heldLots() throws Exception {
		if (((Map) field(server, "auctions")).get("1001") == null) {
			return "no auction";
		}
		// A key set printed as "[1, 2, 3]" becomes "1,2,3"; the order is the map's own iteration
		// order.
		return ((Map) held("lots")).keySet().toString().replace("[", "").replace("]", "").replace(" ", "");
	}

	private static Object field(Object object, String name) throws Exception {
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(object);
	}

	/** The rows, their values separated by spaces, the rows by commas. */
	private String rows(String sql) throws Exception {
		Statement st = fm.createStatement();
		ResultSet rs = st.executeQuery(sql);
		StringBuilder rows = new StringBuilder();
		while (rs.next()) {
			for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
				// Every row but the first opens with a comma and later values are preceded by a
				// space; SQL NULL appears as "null". For example, rows (1, X) and (6, NULL) give
				// "1 X,6 null".
				rows.append(i > 1 ? " " : rows.length() > 0 ? "," : "").append(rs.getString(i));
			}
		}
		// Closing the statement also closes its result set.
		st.close();
		return rows.toString();
	}

	private static void write(String name, String text) throws Exception {
		FileWriter writer = new FileWriter(new File(runFolder, name));
		writer.write(text);
		writer.close();
	}

	private static void copy(File from, File to) throws Exception {
		if (from.isDirectory()) {
			to.mkdirs();
			String[] names = from.list();
			for (int i = 0; i < names.length; i++) {
				copy(new File(from, names[i]), new File(to, names[i]));
			}
		} else {
			// Files.copy without options fails if the target exists, which cannot happen in the
			// fresh folder made once per class.
			Files.copy(from.toPath(), to.toPath());
		}
	}

	/**
	 * Deletes depth first, since a folder is removed only once empty; for a plain or missing file
	 * listFiles is null and only the delete runs.
	 */
	private static void delete(File file) {
		File[] list = file.listFiles();
		for (int i = 0; list != null && i < list.length; i++) {
			delete(list[i]);
		}
		file.delete();
	}
}
