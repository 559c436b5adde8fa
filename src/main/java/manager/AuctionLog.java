/*
 * Appends timestamped auction events to a per-auction file named auction-<id>.log in a logs folder
 * under the manager folder. getInstance keeps one shared instance and swaps it for a new one
 * whenever a different auction id is asked for. Each log call opens the file, appends one line and
 * closes it. The array form joins the values with '|', which is the layout AuctionLogParser splits
 * to read them back.
 */
package manager;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import model.util.Debug;

public class AuctionLog {
	
	// =============================================================================
	//	DECLARATIONS
	// =============================================================================
	
	private static AuctionLog instance = null;
	
	// Private members...
	private File logFile;

	// Identifiers...
	public static final String ID_NEW_INTERNET_BID = "!NEW_INTERNET_BID!";
	public static final String ID_ACCEPTED_BID = "!ACCEPTED_BID!";
	/**
	 * ID_SOLD is the prefix shared by both sold identifiers, so AuctionLogParser tests for it
	 * first and then for the full single or combined form.
	 */
	public static final String ID_SOLD = "!SOLD_";
	public static final String ID_SOLD_SINGLE = "!SOLD_SINGLE!";
	public static final String ID_SOLD_COMBINED = "!SOLD_COMBINED!";
	public static final String ID_PASSED = "!PASSED!";
	public static final String ID_BIDDER_CONNECTED = "!BIDDER_CONNECTED!";
	public static final String ID_BIDDER_DISCONNECTED = "!BIDDER_DISCONNECTED!";
	
	// =============================================================================
	//	CREATION / DESTRUCTION / INIT
	// =============================================================================
	
	private AuctionLog(String auctionId) {

		// Open log file...
		File folder = new File(Options.getInstance().getAuctionManagerFolder(), "logs");
		folder.mkdirs();
		logFile = new File(folder, "auction-" + auctionId + ".log");
	}
	
	public static AuctionLog getInstance(String auctionId) {
		// The instance is reused only when its file name matches this id. For example, an instance
		// for id 7 owns auction-7.log, and asking for id 8 replaces it, so callers still holding
		// the old reference keep writing to auction-7.log.
		if (instance == null || !instance.logFile.getName().equals("auction-" + auctionId + ".log"))
			instance = new AuctionLog(auctionId);
		
		return(instance); 
	}
	
	// =============================================================================
	//	PRIVATE METHODS
	// =============================================================================

	private void addString(String message) {
		try {
			// Append mode keeps earlier lines. Any I/O failure goes to Debug.error, and the
			// message is lost without the caller being told.
			PrintWriter writer = new PrintWriter(new FileWriter(logFile, true));
			
			writer.println(message);
			writer.flush();
			writer.close();
		}
		catch (Exception e) {
			Debug.error(e);
		}
	}
	
	// =============================================================================
	//	PUBLIC METHODS
	// =============================================================================

	public void log(String message) {
		DateFormat df = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss a", Locale.US);
		String date = df.format(new Date());
		
		addString(date + " " + message);
	}
	
	public void log(String values[]) {
		
		StringBuilder sb = new StringBuilder();
		
		if (values != null && values.length > 0) {
			for (int i = 0; i < values.length; i++) {
				sb.append(values[i]);
				
				if (i < values.length - 1)
					sb.append("|");
			}
		}
		
		DateFormat df = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss a", Locale.US);
		String date = df.format(new Date());
		addString(date + "|" + sb.toString());
	}
}
