/*
 * Writes a scripted auction's events through AuctionLog, then reads the file back with
 * AuctionLogParser and AuctionLogAnalyzer as the analyzer window does, and checks lines of the
 * resulting CSV. Two smaller tests check that a second auction id gets a log file of its own, and
 * that a file with no auction entries yields no dates while a missing file throws
 * FileNotFoundException. Options is initialised before the log is used because the log file is
 * looked for under its Auction Manager folder.
 */
package manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.Locale;

import org.junit.Test;

public class AuctionLogAnalyzerTest {

	@Test
	public void anAuctionLogIsReadBackIntoTotals() throws Exception {
		// The default locale is saved so the finally block can restore it for the tests that run
		// after this one.
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.FRANCE); // the log must not depend on the machine's locale
		try {
			Options.initInstance(true, true, true, true);
			Field instance = AuctionLog.class.getDeclaredField("instance"); // a fresh log for this auction
			instance.setAccessible(true);
			// Setting the static field to null makes getInstance build a new log, so a log left by
			// another test is not reused.
			instance.set(null, null);
			File file = new File(Options.getInstance().getAuctionManagerFolder(), "logs/auction-9901.log");
			// Deleting the file first keeps lines from an earlier run out of the totals.
			file.delete();
			AuctionLog log = AuctionLog.getInstance("9901");
			log.log("Auction Manager started");
			log.log(new String[] { "!BIDDER_CONNECTED!", "9901", "jdoe", "101" });
			log.log(new String[] { "!BIDDER_CONNECTED!", "9901", "asmith", "102" });
			log.log(new String[] { "!ACCEPTED_BID!", "9901", "1", "C-1", "One Lot", "jdoe", "101", "100.0", "false" });
			log.log(new String[] { "!ACCEPTED_BID!", "9901", "1", "C-1", "One Lot", "asmith", "102", "150.0", "false" });
			log.log(new String[] { "!SOLD_SINGLE!", "9901", "1", "C-1", "One Lot", "asmith", "102", "150.0", "1", "false" });
			// the Auction Manager logs the next lot's empty bid when it comes up: no bid
			log.log(new String[] { "!ACCEPTED_BID!", "9901", "2", "C-2", "One Lot", "", "", "0.0", "false" });
			log.log(new String[] { "!PASSED!", "9901", "2", "C-2", "One Lot" });
			log.log(new String[] { "!ACCEPTED_BID!", "9901", "3", "C-3", "Combined as One Lot", "Floor", "", "200.0", "false" });
			log.log(new String[] { "!SOLD_COMBINED!", "9901", "3,4", "C-3,C-4", "Combined as One Lot", "Floor", "", "200.0", "1", "false" });
			// sold combined with no accepted bid by the buyer
			log.log(new String[] { "!SOLD_COMBINED!", "9901", "5,6", "C-5,C-6", "Combined as Choice", "jdoe", "101", "80.0", "1", "false" });
			log.log(new String[] { "!BIDDER_DISCONNECTED!", "9901", "jdoe", "101" });

			// as AuctionLogAnalyzerUI: load, then process by date
			AuctionLogParser parser = new AuctionLogParser(file.getPath(), false);
			parser.parse();
			// Every entry is written within this test, so the parser finds exactly one date.
			assertEquals(1, parser.getDates().size());
			AuctionLogAnalyzer analyzer = new AuctionLogAnalyzer(parser, (String) parser.getDates().get(0), false);
			analyzer.analyze();
			String csv = analyzer.toCSV();

			assertTrue(csv, csv.contains("Total\n,1,0,2,3\n"));
			// Lots 3 and 4 count as two lots at $200 each, giving $400, and lot 1 adds $150, for 3
			// lots and $550; lots 5 and 6, sold to jdoe with no accepted bid, are in neither
			// figure.
			assertTrue(csv, csv.contains("Total Amount\n,2,$400.00,0,$0.00,1,$150.00,3,$550.00\n"));
			// Both bidders were connected at the same time before jdoe left.
			assertTrue(csv, csv.contains("Max Bidders\n2,"));
			assertTrue(csv, csv.contains(",\"asmith\",\"1\",1,\"$150.0\"\n"));
			assertTrue(csv, csv.contains("BID,\"9901\",\"1\",\"C-1\",,,,,\"jdoe\",$100.00,\"Internet\","));
			assertTrue(csv, csv.contains("SOLD,\"9901\",\"1\",\"C-1\",,,\"One Lot\",\"1\",\"asmith\",$150.00,\"Internet\","));
			assertTrue(csv, csv.contains("PASSED,\"9901\",\"2\",\"C-2\","));
			// The combined sale is listed lot by lot, and lot 4's row names lot 3 beside it.
			assertTrue(csv, csv.contains("SOLD,\"9901\",\"4\",\"C-4\",\"3\",\"C-3\",\"Combined as One Lot\","));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void aSecondAuctionLogsToItsOwnFile() throws Exception {
		Options.initInstance(true, true, true, true);
		File second = new File(Options.getInstance().getAuctionManagerFolder(), "logs/auction-9902.log");
		second.delete();
		// The 9901 log is used first, so getting the 9902 log must switch files rather than only
		// create the first one.
		AuctionLog.getInstance("9901").log("Auction Manager closed");
		AuctionLog.getInstance("9902").log("Auction Manager started");
		assertTrue(second.exists());
	}

	@Test
	public void aFileThatIsNotAnAuctionLogGivesNoDates() throws Exception {
		File file = File.createTempFile("not-an-auction", ".log");
		file.deleteOnExit();
		FileWriter writer = new FileWriter(file);
		// A #Fields header followed by one line that is no auction entry.
		writer.write("#Fields: date\ttime\nhello\n");
		writer.close();
		AuctionLogParser parser = new AuctionLogParser(file.getPath(), false);
		parser.parse();
		assertEquals(0, parser.getDates().size()); // the UI: "Loaded 0 date(s)"
		try {
			// This parse must throw; reaching the next line fails the test.
			new AuctionLogParser(file.getPath() + ".missing", false).parse();
			throw new AssertionError("a missing file was read");
		} catch (FileNotFoundException e) {
			// the UI shows it in ErrorDialog
		}
	}
}
