/*
 * Reads an auction log written by AuctionLog line by line and turns each recognised event into a
 * LogLine subclass holding its date, time and event fields. parse must run before getLogLines or
 * getDates return anything. It collects every parsed line in file order and each distinct date in
 * first-seen order, and silently skips lines that throw. parseLine picks the subclass from the
 * identifier text in the line, and each subclass constructor calls its own parse to fill the
 * public fields from the '|' separated values.
 */
package manager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class AuctionLogParser {

	// =============================================================================
	//	PRIVATE MEMBERS
	// =============================================================================

	private String mLogFile;
	private boolean mEuroDateTimes;
	/**
	 * Both lists grow only in parse and are never cleared, so calling parse twice appends every
	 * line again while the dates stay distinct.
	 */
	private List mLogLines;
	private List mDates;
	/**
	 * Set once parse reaches the end of the file; it stays false if reading the file throws.
	 */
	private boolean mInitialized;
	
	// =============================================================================
	//	CREATION / DESTRUCTION / INIT
	// =============================================================================

	public AuctionLogParser(String logFile, boolean euroDateTimes) throws Exception {
		mLogFile = logFile;
		mEuroDateTimes = euroDateTimes;
		
		mLogLines = new ArrayList();
		mDates = new ArrayList();
		
		mInitialized = false;
	}
	
	// =============================================================================
	//	PUBLIC METHODS
	// =============================================================================
	
	public boolean isInitialized() {
		return(mInitialized);
	}
	
	/**
	 * Both getters return the internal lists themselves, so callers see, and can change, the
	 * parser's state.
	 */
	public List getLogLines() {
		return(mLogLines);
	}
	
	/**
	 * Returns a new list of the lines whose date string equals the given one exactly; a null date
	 * returns a copy of all lines.
	 */
	public List getLogLines(String date) {
		
		List logLines = new ArrayList();
		
		for (Iterator i = mLogLines.iterator(); i.hasNext(); ) {
			
			LogLine logLine = (LogLine)i.next();
			
			if (date != null && !date.equals(logLine.mDate)) {
				continue;
			}
			
			logLines.add(logLine);
		}
		
		return(logLines);
	}
	
	public List getDates() {
		return(mDates);
	}

	// =============================================================================
	//	PUBLIC METHODS
	// =============================================================================
	
	public void parse() throws Exception {
		BufferedReader reader = new BufferedReader(new FileReader(mLogFile));

		String line;
		while ((line = reader.readLine()) != null) {
			
			try {
				// Any exception while building a line, such as one from a short or malformed
				// entry, drops just that line. A null result means no known identifier was found.
				LogLine logLine = LogLine.parseLine(line, mEuroDateTimes);
				
				if (logLine != null) {
					
					mLogLines.add(logLine);
					
					// contains does a linear search, which keeps the dates unique and in the order
					// their first line appears.
					if (!mDates.contains(logLine.mDate)) {
						mDates.add(logLine.mDate);
					}
				}
			}
			catch (Exception e) {
				// Ignore lines that cannot be parsed...
			}
		}
		
		reader.close();
		
		// If readLine throws, the exception propagates out of parse before this point and
		// mInitialized stays false.
		mInitialized = true;
	}
	
	// =============================================================================
	//	PUBLIC INNER CLASSES
	// =============================================================================

	public abstract static class LogLine {
		
		// =============================================================================
		//	PROTECTED MEMBERS
		// =============================================================================

		protected String mLine;
		protected boolean mEuroDateTimes;
		
		// =============================================================================
		//	PUBLIC MEMBERS
		// =============================================================================

		public String mType;
		/**
		 * These public fields are filled by a subclass's parse. Fields an event type does not
		 * carry stay null, and mAbsentee stays false.
		 */
		public String mDate;
		public String mTime;
		public String mAuctionId;
		public String mLotNumber;
		public String mControlNumber;
		public String mAuctionType;
		public String mBid;
		public String mBidder;
		public String mBidderNumber;
		public String mQuantity;
		public boolean mAbsentee;
		
		// =============================================================================
		//	CREATION / DESTRUCTION / INIT
		// =============================================================================
		
		public LogLine(String line, boolean euroDateTimes) throws Exception {
			// Calling the abstract parse here runs the subclass's parse before the subclass
			// constructor body. Any subclass field initialisers would therefore run afterwards and
			// overwrite what parse set; the subclasses shown only fill inherited fields.
			mLine = line;
			mEuroDateTimes = euroDateTimes;
			parse();
		}
		
		// =============================================================================
		//	PUBLIC METHODS
		// =============================================================================
		
		public abstract void parse() throws Exception;
		
		public boolean isGuest() {
			// The prefix match ignores case, so Guest-12 counts as a guest; a null bidder is never
			// a guest.
			return(mBidder != null && mBidder.toLowerCase().startsWith("guest-"));
		}
		
		public boolean isFloor() {
			// isFloor matches only the exact word in any case, while floor- followed by anything
			// counts as online floor. So Floor is a floor bidder but not an online floor bidder,
			// and Floor-3 is the reverse.
			return(mBidder != null && mBidder.equalsIgnoreCase("floor"));
		}
		
		public boolean isFloorOnline() {
			return(mBidder != null && mBidder.toLowerCase().startsWith("floor-"));
		}
		
		// =============================================================================
		//	PUBLIC STATIC METHODS
		// =============================================================================
		
		public static LogLine parseLine(String line, boolean euroDateTimes) throws Exception {
			if (line != null) {
				// The accepted-bid identifier is checked first, so a line carrying it is a bid
				// even if other identifiers appear too.
				if (line.indexOf(BidLogLine.IDENT) > -1) {
					return(new BidLogLine(line, euroDateTimes));
				}
				if (line.indexOf(SoldLogLine.IDENT) > -1) {
					// A line with the sold prefix but neither full sold identifier skips the
					// remaining checks and returns null, as does any line with no identifier at
					// all.
					if (line.indexOf(SoldSingleLogLine.IDENT2) > -1) {
						return(new SoldSingleLogLine(line, euroDateTimes));
					}
					else if (line.indexOf(SoldCombinedLogLine.IDENT2) > -1) {
						return(new SoldCombinedLogLine(line, euroDateTimes));
					}
				}
				else
				if (line.indexOf(PassedLogLine.IDENT) > -1)  {
					return(new PassedLogLine(line, euroDateTimes));
				}
				else
				if (line.indexOf(BidderConnectedLogLine.IDENT) > -1)  {
					return(new BidderConnectedLogLine(line, euroDateTimes));
				}
				else
				if (line.indexOf(BidderDisconnectedLogLine.IDENT) > -1)  {
					return(new BidderDisconnectedLogLine(line, euroDateTimes));
				}
			}
			
			return(null);
		}
		
		// =============================================================================
		//	PROTECTED METHODS
		// =============================================================================

		protected void parseDate(StringTokenizer st) {
			// In European mode the date and the time are one space-separated token each. Otherwise
			// the US pattern MMM dd, yyyy hh:mm:ss a splits into MMM, dd, and yyyy for the date
			// and hh:mm:ss and a for the time, so the date keeps its comma. A missing token throws
			// NoSuchElementException, and parse then drops the line.
			if (mEuroDateTimes)
				mDate = st.nextToken();
			else
				mDate = st.nextToken() + " " + st.nextToken() + " " + st.nextToken();
		}

		protected void parseTime(StringTokenizer st) {
			if (mEuroDateTimes)
				mTime = st.nextToken();
			else
				mTime = st.nextToken() + " " + st.nextToken();
		}
	}
	
	public static class BidLogLine extends LogLine {
		
		// =============================================================================
		//	PUBLIC CONSTANTS
		// =============================================================================

		public static final String IDENT = "!ACCEPTED_BID!";

		// =============================================================================
		//	CREATION / DESTRUCTION / INIT
		// =============================================================================
		
		public BidLogLine(String line, boolean euroDateTimes) throws Exception {
			super(line, euroDateTimes);
		}
		
		// =============================================================================
		//	PUBLIC METHODS
		// =============================================================================
		
		public void parse() throws Exception {
			mType = "BID";
			// Field 0 holds the date and time, field 1 is skipped, and fields 2 to 8 are required.
			// Fewer fields throw an index exception, which parse turns into a dropped line.
			// String.split drops trailing empty fields, so an empty last value counts as missing.
			String [] line = mLine.split("\\|");
			StringTokenizer st = new StringTokenizer(line[0], " ");
			parseDate(st);
			parseTime(st);
			try {
				mAuctionId = line[2];
				mLotNumber = line[3];
				mControlNumber = line[4];
				mAuctionType = line[5];
				mBidder = line[6];
				mBidderNumber = line[7];
				mBid = line[8];
				// An optional tenth field sets mAbsentee; any value other than true, ignoring
				// case, gives false.
				mAbsentee = (line.length > 9 ? Boolean.valueOf(line[9]).booleanValue() : false);
			}
			catch (Exception e) {
				// Prints the raw line and the stack trace before rethrowing, so a malformed bid is
				// reported on the console as well as skipped.
				System.out.println(mLine);
				e.printStackTrace();
				throw e;
			}
		}
		
	}
	
	/**
	 * Has no parse of its own; it exists so parseLine can test the shared sold prefix before
	 * choosing a concrete subclass.
	 */
	public abstract static class SoldLogLine extends LogLine {
		
		// =============================================================================
		//	PUBLIC CONSTANTS
		// =============================================================================

		public static final String IDENT = "!SOLD_";
		
		// =============================================================================
		//	CREATION / DESTRUCTION / INIT
		// =============================================================================
		
		public SoldLogLine(String line, boolean euroDateTimes) throws Exception {
			super(line, euroDateTimes);
		}
	}
	
	public static class SoldSingleLogLine extends SoldLogLine {
		
		// =============================================================================
		//	PUBLIC CONSTANTS
		// =============================================================================

		public static final String IDENT2 = "!SOLD_SINGLE!";
		
		// =============================================================================
		//	CREATION / DESTRUCTION / INIT
		// =============================================================================
		
		public SoldSingleLogLine(String line, boolean euroDateTimes) throws Exception {
			super(line, euroDateTimes);
		}

		// =============================================================================
		//	PUBLIC METHODS
		// =============================================================================
		
		public void parse() {
			mType = "SOLD";
			String [] line = mLine.split("\\|");
			StringTokenizer st = new StringTokenizer(line[0], " ");
			parseDate(st);
			parseTime(st);
			mAuctionId = line[2];
			mLotNumber = line[3];
			mControlNumber = line[4];
			mAuctionType = line[5];
			mBidder = line[6];
			mBidderNumber = line[7];
			mBid = line[8];
			// Same layout as a bid plus a required quantity in field 9, with the absentee flag
			// moved to field 10.
			mQuantity = line[9];
			mAbsentee = (line.length > 10 ? Boolean.valueOf(line[10]).booleanValue() : false);
		}
		
	}

	public static class SoldCombinedLogLine extends SoldLogLine {
		
		// =============================================================================
		//	PUBLIC CONSTANTS
		// =============================================================================

		public static final String IDENT2 = "!SOLD_COMBINED!";
		
		// =============================================================================
		//	CREATION / DESTRUCTION / INIT
		// =============================================================================
		
		public SoldCombinedLogLine(String line, boolean euroDateTimes) throws Exception {
			super(line, euroDateTimes);
		}

		// =============================================================================
		//	PUBLIC METHODS
		// =============================================================================
		
		public void parse() {
			// Parsed exactly like a single sale. Only the identifier that selected this class
			// differs, and both report type SOLD.
			mType = "SOLD";
			String [] line = mLine.split("\\|");
			StringTokenizer st = new StringTokenizer(line[0], " ");
			parseDate(st);
			parseTime(st);
			mAuctionId = line[2];
			mLotNumber = line[3];
			mControlNumber = line[4];
			mAuctionType = line[5];
			mBidder = line[6];
			mBidderNumber = line[7];
			mBid = line[8];
			mQuantity = line[9];
			mAbsentee = (line.length > 10 ? Boolean.valueOf(line[10]).booleanValue() : false);
		}
		
	}
	
	public static class PassedLogLine extends LogLine {
		
		// =============================================================================
		//	PUBLIC CONSTANTS
		// =============================================================================

		public static final String IDENT = "!PASSED!";

		// =============================================================================
		//	CREATION / DESTRUCTION / INIT
		// =============================================================================
		
		public PassedLogLine(String line, boolean euroDateTimes) throws Exception {
			super(line, euroDateTimes);
		}
		
		// =============================================================================
		//	PUBLIC METHODS
		// =============================================================================
		
		public void parse() {
			mType = "PASSED";
			// A pass carries no bidder, bid or quantity, so only the fields up to index 5 are
			// read.
			String [] line = mLine.split("\\|");
			StringTokenizer st = new StringTokenizer(line[0], " ");
			parseDate(st);
			parseTime(st);
			mAuctionId = line[2];
			mLotNumber = line[3];
			mControlNumber = line[4];
			mAuctionType = line[5];
		}

	}
	
	public static class BidderConnectedLogLine extends LogLine {
		
		// =============================================================================
		//	PUBLIC CONSTANTS
		// =============================================================================

		public static final String IDENT = "!BIDDER_CONNECTED!";

		// =============================================================================
		//	CREATION / DESTRUCTION / INIT
		// =============================================================================
		
		public BidderConnectedLogLine(String line, boolean euroDateTimes) throws Exception {
			super(line, euroDateTimes);
		}

		// =============================================================================
		//	PUBLIC METHODS
		// =============================================================================
		
		public void parse() {
			mType = "LOGIN";
			String [] line = mLine.split("\\|");
			StringTokenizer st = new StringTokenizer(line[0], " ");
			parseDate(st);
			parseTime(st);
			mAuctionId = line[2];
			// Connect and disconnect lines hold the bidder in field 3 and an optional bidder
			// number in field 4.
			mBidder = line[3];
			if (line.length > 4) {
				mBidderNumber = line[4];
			}
		}
	}
	
	public static class BidderDisconnectedLogLine extends LogLine {
		
		// =============================================================================
		//	PUBLIC CONSTANTS
		// =============================================================================

		public static final String IDENT = "!BIDDER_DISCONNECTED!";

		// =============================================================================
		//	CREATION / DESTRUCTION / INIT
		// =============================================================================
		
		public BidderDisconnectedLogLine(String line, boolean euroDateTimes) throws Exception {
			super(line, euroDateTimes);
		}

		// =============================================================================
		//	PUBLIC METHODS
		// =============================================================================
		
		public void parse() {
			mType = "LOGOUT";
			String [] line = mLine.split("\\|");
			StringTokenizer st = new StringTokenizer(line[0], " ");
			parseDate(st);
			parseTime(st);
			mAuctionId = line[2];
			// Mirrors the connect layout; only the type differs.
			mBidder = line[3];
			if (line.length > 4) {
				mBidderNumber = line[4];
			}
		}
	}
}
