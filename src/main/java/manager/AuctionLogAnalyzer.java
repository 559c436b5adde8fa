/*
 * Turns one date's parsed auction log lines into per-lot bid histories, sale and pass outcomes,
 * links between combined lots, and bidder login sessions, then reduces them to counts, money
 * totals and a CSV report. The order of calls matters: analyze() parses through the parser if it
 * is not yet initialized, then calls construct(), which makes three passes over the log lines, and
 * then fills the counter fields in stages. toCSV() formats the fields that analyze() filled, so it
 * must run after analyze().
 */
package manager;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.StringTokenizer;

import manager.AuctionLogParser.BidLogLine;
import manager.AuctionLogParser.BidderConnectedLogLine;
import manager.AuctionLogParser.BidderDisconnectedLogLine;
import manager.AuctionLogParser.LogLine;
import manager.AuctionLogParser.PassedLogLine;
import manager.AuctionLogParser.SoldCombinedLogLine;
import manager.AuctionLogParser.SoldLogLine;

public class AuctionLogAnalyzer {
	
	/**
	 * Chosen in the constructor; parses every "date time" string built from a log line, both in
	 * construct() and in the login-duration math.
	 */
	private DateFormat mDateFormat;
	private AuctionLogParser mParser;
	private String mDate;
	/**
	 * Lot number to Lot, kept in insertion order so lots are reported in the order the log first
	 * mentions them.
	 */
	private LinkedHashMap mLots;
	private int mInternetBids = 0;
	private int mFloorOnlineBids = 0;
	private int mAbsenteeBids = 0;
	private int mFloorBids = 0;
	private int mTotalBids = 0;
	private int mSoldToInternet = 0;
	private int mSoldToFloorOnline = 0;
	private int mSoldToAbsentee = 0;
	private int mSoldToFloor = 0;
	private int mSoldTotal = 0;
	private double mSoldToFloorAmount = 0;
	private double mSoldToFloorOnlineAmount = 0;
	private double mSoldToAbsenteeAmount = 0;
	private double mSoldToInternetAmount = 0;
	private double mSoldTotalAmount = 0;
	/**
	 * Bidder to the summed mRaisedLower of their internet bids; an entry is stored only once its
	 * running total is positive.
	 */
	private LinkedHashMap mRaisedLowerInternet = new LinkedHashMap();
	private LinkedHashMap mRaisedHigherInternet = new LinkedHashMap();
	private double mTotalRaisedLowerInternet = 0;
	private double mTotalRaisedHigherInternet = 0;
	private LinkedHashMap mRaisedLowerFloorOnline = new LinkedHashMap();
	private LinkedHashMap mRaisedHigherFloorOnline = new LinkedHashMap();
	private double mTotalRaisedLowerFloorOnline = 0;
	private double mTotalRaisedHigherFloorOnline = 0;
	/**
	 * Connect and disconnect events in log order; analyze() replays them to build sessions.
	 */
	private List mBidders = new ArrayList();
	private LinkedHashMap mUniqueBidders = new LinkedHashMap();
	private int mTotalBidders = 0;
	private int mMaxBidders = 0;
	/**
	 * Integer (truncated) mean of the counts in mLoggedInBidders.
	 */
	private int mAverageLoggedInBidders = 0;
	/**
	 * One snapshot per login or logout that changed the running logged-in count.
	 */
	private List mLoggedInBidders = new ArrayList();
	private Date mFirstLogLine = null;
	/**
	 * Timestamp of the final log line; open sessions are measured up to it.
	 */
	private Date mLastLogLine = null;
	private long mTotalBiddersMillis = 0;
	
	/**
	 * The date selects which log lines the parser returns. The flag picks the timestamp layout
	 * those lines use.
	 */
	public AuctionLogAnalyzer(AuctionLogParser parser, String date, boolean euroDateTimes) throws Exception {
		mDate = date;
		mParser = parser;
		mLots = new LinkedHashMap();
		
		// Day-first with a three-letter month and a 24-hour clock, otherwise month-first with a
		// 12-hour clock and AM/PM marker; Locale.US keeps month names and markers in English
		// whatever the default locale is.
		if (euroDateTimes)
			mDateFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.US);
		else
			mDateFormat = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss a", Locale.US);
		
	}
	
	/**
	 * Builds mLots, the combined-lot links and mBidders in three separate passes over the same log
	 * lines; the second pass depends on mSold and mPassed set by the first.
	 */
	private void construct() throws Exception {
		
		List logLines = mParser.getLogLines(mDate);
		Iterator logLineIterator;
		LogLine logLine;
		String[] lotNumbers;
		String[] controlNumbers;
		Lot lot;
		Bid bid;
		Bid prevBid;
		Bid highBid;
		ListIterator iBids;
		String lotNumber;
		String controlNumber;
		HashMap bids;
		
		if (!logLines.isEmpty()) {
			logLine = (LogLine)logLines.get(0);
			// Throws ParseException if the line's date and time do not match mDateFormat.
			mFirstLogLine = mDateFormat.parse(logLine.mDate + " " + logLine.mTime);
		}
		
		// Bidder to their latest bid since the last sold or passed line; this map is how a sale
		// learns its price.
		bids = new HashMap(); // Current Bids (for the current lot)
		logLineIterator = logLines.iterator();
		while (logLineIterator.hasNext()) {
			logLine = (LogLine) logLineIterator.next();
			if (!logLineIterator.hasNext()) {
				mLastLogLine = mDateFormat.parse(logLine.mDate + " " + logLine.mTime);
			}
			if (logLine.mLotNumber != null) {
				// One log line may name several lots separated by commas; control numbers are
				// paired by position, and a lot without one gets "".
				lotNumbers = logLine.mLotNumber.split("\\,");
				controlNumbers = logLine.mControlNumber.split("\\,");
				for (int iLotNumber = 0; iLotNumber < lotNumbers.length; iLotNumber++) {
					lotNumber = lotNumbers[iLotNumber];
					controlNumber = "";
					if (iLotNumber < controlNumbers.length)
						controlNumber = controlNumbers[iLotNumber];
					// Lots are created on first mention by any line type, so later passes can look
					// them up.
					lot = (Lot)mLots.get(lotNumber);
					if (lot == null) {
						lot = new Lot(logLine.mAuctionId, lotNumber, controlNumber);
						mLots.put(lot.mLotNumber, lot);
					}
					if (logLine instanceof BidLogLine) {
						if ("None".equals(logLine.mBidder) == false && "null".equals(logLine.mBidder) == false && "".equals(logLine.mBidder) == false) {
							// Bids always carry quantity 1; Double.parseDouble throws
							// NumberFormatException on a non-numeric amount.
							bid = new Bid(logLine.mDate + " " + logLine.mTime, logLine.mBidder, Double.parseDouble(logLine.mBid), 1, logLine.mAbsentee);
							iBids = lot.mBids.listIterator(lot.mBids.size());
							// Walking back from the end removes every earlier bid at or above the
							// new amount, so mBids stays strictly increasing. Example: kept bids
							// 100, 150, 200 and an incoming 150 remove 200 and 150, leaving 100,
							// 150.
							while (iBids.hasPrevious()) { // Drop earlier bids that are not lower than the incoming bid.
								prevBid = (Bid)iBids.previous();
								if (prevBid.mAmount >= bid.mAmount)
									iBids.remove();
							}
							lot.mBids.add(bid);
							bids.put(logLine.mBidder, bid);
						}
					} else if (logLine instanceof SoldLogLine) {
						lot.mAuctionType = logLine.mAuctionType;
						lot.mQuantity = logLine.mQuantity;
						// The price comes from the buyer's latest bid since the last reset; if the
						// buyer has none, mSold stays null and the lot reads as neither sold nor
						// passed.
						highBid = (Bid)bids.get(logLine.mBidder);
						if (highBid != null) {
							int quantity = 1;
							// A sale naming several lots counts each listed entry; "12,13,14"
							// gives quantity 3, and the -1 limit keeps trailing empty entries, so
							// "12,13," also gives 3.
							if (logLine.mLotNumber.indexOf(",") != -1) {
								quantity = logLine.mLotNumber.split("\\,", -1).length;
							}
							lot.mSold = new Bid(logLine.mDate + " " + logLine.mTime, logLine.mBidder, highBid != null ? highBid.mAmount : 0, quantity, logLine.mAbsentee);
						}
						// The reset happens inside the per-lot loop, so on a line listing several
						// lots only the first can find the buyer's bid and receive mSold; the
						// others are linked to it in the second pass.
						bids = new HashMap();
					} else if (logLine instanceof PassedLogLine) {
						// Stored as the combined date and time text.
						lot.mPassed = logLine.mDate + " " + logLine.mTime;
						bids = new HashMap();
					}
				}
			}
		}

		// Second pass: for each combined sale, the lot that has an outcome becomes the main lot
		// (the last one wins if several do), and lots without one become its followers.
		logLineIterator = logLines.iterator();
		while (logLineIterator.hasNext()) {
			logLine = (LogLine) logLineIterator.next();
			if (logLine instanceof SoldCombinedLogLine) {
				Lot mainLot = null;
				List otherLots = new ArrayList();
				String lotNumbers2 = logLine.mLotNumber;
				StringTokenizer st;
				if (lotNumbers2 != null) {
					st = new StringTokenizer(lotNumbers2, ",");
					while (st.hasMoreTokens()) {
						lotNumber = st.nextToken();
						// StringTokenizer skips empty tokens, so every token here was also
						// produced by the first pass's split and registered in mLots.
						lot = (Lot)mLots.get(lotNumber);
						lot.mCombined = true;
						if (lot.mSold == null && lot.mPassed == null) {
							otherLots.add(lot);
						} else {
							mainLot = lot;
						}
					}
				}
				if (mainLot == null)
					continue; // the buyer had no accepted bid, so no lot holds the sale
				// The main lot gets the follower list, and each follower points back to the main
				// lot; toCSV prints follower SOLD or PASSED rows under the main lot.
				mainLot.mCombinedWithLots = otherLots;
				Iterator iLot = otherLots.iterator();
				while (iLot.hasNext()) {
					lot = (Lot) iLot.next();
					lot.mMainCombinationLot = mainLot;
				}
			}
		}
		
		// Third pass: turns connect and disconnect lines into Bidder events in log order.
		logLineIterator = logLines.iterator();
		while (logLineIterator.hasNext()) {
			logLine = (LogLine) logLineIterator.next();
			if (logLine instanceof BidderConnectedLogLine) {
				mBidders.add(new Bidder(logLine.mDate + " " + logLine.mTime, logLine.mBidder, true));
			} else if (logLine instanceof BidderDisconnectedLogLine) {
				mBidders.add(new Bidder(logLine.mDate + " " + logLine.mTime, logLine.mBidder, false));
			}
		}
	}
	
	/**
	 * Works only on data built by construct(); each call adds to counters that were already
	 * filled.
	 */
	public void analyze() throws Exception {
		
		if (!mParser.isInitialized())
			mParser.parse();
		
		construct();
		
		Iterator i;
		Iterator iBid;
		Lot lot;
		Bid bid;
		Bid lastBid;
		UniqueBidder uniqueBidder;
		LoggedInBidders loggedInBidders;
		Date t1, t2;
		int totalLoggedInBidders = 0;
		int totalLoggedInRecords = 0;
		int loggedInBiddersCnt = 0;
		int loggedInBiddersMax = 0;
		
		// Detect BID, floor, absentee.
		
		i = mLots.values().iterator();
		while (i.hasNext()) {
			lot = (Lot) i.next();
			iBid = lot.mBids.iterator();
			while (iBid.hasNext()) {
				bid = (Bid)iBid.next();
				// The absentee count overlaps the other three: an absentee bid is also counted as
				// floor, floor online or internet.
				if (bid.mAbsentee)
					mAbsenteeBids++;
				// The bid type comes only from the bidder name: "Floor" in any case, a "floor-"
				// prefix for floor online, and anything else for internet.
				if (bid.isFloor()) {
					mFloorBids++;
				} else if (bid.isFloorOnline()) {
					mFloorOnlineBids++;
				} else {
					mInternetBids++;
				}
			}
			if (lot.mSold != null) {
				if (lot.mSold.mAbsentee) {
					// Sold amounts use getTotalBid(); a sale at 250 with quantity 3 adds 3 units
					// and 750.
					mSoldToAbsentee += lot.mSold.mQuantity;
					mSoldToAbsenteeAmount += lot.mSold.getTotalBid();
				}
				if (lot.mSold.isFloor()) {
					mSoldToFloor += lot.mSold.mQuantity;
					mSoldToFloorAmount += lot.mSold.getTotalBid();
				} else if (lot.mSold.isFloorOnline()) {
					mSoldToFloorOnline += lot.mSold.mQuantity;
					mSoldToFloorOnlineAmount += lot.mSold.getTotalBid();
				} else {
					mSoldToInternet += lot.mSold.mQuantity;
					mSoldToInternetAmount += lot.mSold.getTotalBid();
				}
			}
		}
		// The absentee counts are left out of both totals because they overlap the three channels.
		mTotalBids = mFloorBids + mFloorOnlineBids + mInternetBids;
		mSoldTotal = mSoldToFloor + mSoldToFloorOnline + mSoldToInternet;
		mSoldTotalAmount = mSoldToFloorAmount + mSoldToFloorOnlineAmount + mSoldToInternetAmount;
		
		// Raised
		
		i = mLots.values().iterator();
		// For lots that were not passed, mRaisedLower is the step from the previous kept bid.
		// mRaisedHigher is the next bid's step, copied only when the bid itself had a positive
		// step, and the last bid keeps its own step. Example: 100, 150, 175 gives lower 0, 50, 25
		// and higher 0, 25, 25.
		while (i.hasNext()) {
			lot = (Lot) i.next();
			if (lot.mPassed == null) {
				lastBid = null;
				iBid = lot.mBids.iterator();
				while (iBid.hasNext()) {
					bid = (Bid) iBid.next();
					if (lastBid != null) {
						bid.mRaisedLower = bid.mAmount - lastBid.mAmount;
						if (lastBid.mRaisedLower > 0)
							lastBid.mRaisedHigher = bid.mRaisedLower;
					}
					lastBid = bid;
				}
				if (lastBid != null) {
					lastBid.mRaisedHigher = lastBid.mRaisedLower;
				}
			}
		}
		
		// Sums the raises per bidder for internet bids, which include absentee bids not from the
		// floor, and for floor-online bids. Bids of passed lots are skipped.
		i = mLots.values().iterator();
		while (i.hasNext()) {
			lot = (Lot)i.next();
			if (lot.mPassed == null) {
				iBid = lot.mBids.iterator();
				while (iBid.hasNext()) {
					bid = (Bid)iBid.next();
					if (!bid.isFloor() && !bid.isFloorOnline()) {
						Double total;
						total = (Double)mRaisedLowerInternet.get(bid.mBidder);
						if (total == null)
							total = new Double(0);
						total = new Double(((Double)total).doubleValue() + bid.mRaisedLower);
						mTotalRaisedLowerInternet += bid.mRaisedLower;
						// Zero totals are kept out of the lower map. Every key put here is also
						// put in the higher map in the same step, so toCSV's lookup there finds an
						// entry.
						if (total > 0)
							mRaisedLowerInternet.put(bid.mBidder, total);
						
						total = (Double)mRaisedHigherInternet.get(bid.mBidder);
						if (total == null)
							total = new Double(0);
						total = new Double(((Double)total).doubleValue() + bid.mRaisedHigher);
						mTotalRaisedHigherInternet += bid.mRaisedHigher;
						mRaisedHigherInternet.put(bid.mBidder, total);
					}
					if (bid.isFloorOnline()) {
						Double total;
						total = (Double)mRaisedLowerFloorOnline.get(bid.mBidder);
						if (total == null)
							total = new Double(0);
						total = new Double(((Double)total).doubleValue() + bid.mRaisedLower);
						mTotalRaisedLowerFloorOnline += bid.mRaisedLower;
						if (total > 0)
							mRaisedLowerFloorOnline.put(bid.mBidder, total);
						
						total = (Double)mRaisedHigherFloorOnline.get(bid.mBidder);
						if (total == null)
							total = new Double(0);
						total = new Double(((Double)total).doubleValue() + bid.mRaisedHigher);
						mTotalRaisedHigherFloorOnline += bid.mRaisedHigher;
						mRaisedHigherFloorOnline.put(bid.mBidder, total);
					}
				}
			}
		}		
		
		// Bidders
		
		i = mBidders.iterator();
		// Replays events to build sessions. A connect starts one only if the bidder is not already
		// logged in. Any other event while logged in, a repeated connect included, closes it. A
		// disconnect while logged out changes nothing.
		while (i.hasNext()) {
			Bidder bidder = (Bidder) i.next();
			uniqueBidder = (UniqueBidder)mUniqueBidders.get(bidder.mBidder);
			if (uniqueBidder == null) {
				uniqueBidder = new UniqueBidder(bidder.mBidder);
				mUniqueBidders.put(bidder.mBidder, uniqueBidder);
			}
			if (bidder.mLoggedIn && !uniqueBidder.mLoggedIn) {
				uniqueBidder.mLoggedIn = true;
				uniqueBidder.mLoggedInAt = bidder.mDateTime;
				uniqueBidder.mHowManyTimesLoggedIn++;
				loggedInBiddersCnt++;
				mLoggedInBidders.add(new LoggedInBidders(bidder.mDateTime, loggedInBiddersCnt));
			} else if (uniqueBidder.mLoggedIn) {
				t1 = mDateFormat.parse(uniqueBidder.mLoggedInAt);
				t2 = mDateFormat.parse(bidder.mDateTime);
				// Session length in milliseconds between the login and this event, added to the
				// bidder's total.
				uniqueBidder.mTotalLoggedInMillis += (t2.getTime() - t1.getTime());
				uniqueBidder.mLoggedIn = false;
				uniqueBidder.mLoggedInAt = null;
				loggedInBiddersCnt--;
				mLoggedInBidders.add(new LoggedInBidders(bidder.mDateTime, loggedInBiddersCnt));
			}
			// Every event records the running count after it is applied, even when it changed
			// nothing.
			bidder.mTotalLoggedIn = loggedInBiddersCnt;
			if (loggedInBiddersCnt > loggedInBiddersMax)
				loggedInBiddersMax = loggedInBiddersCnt;
		}
		mMaxBidders = loggedInBiddersMax;
		
		// Counted before the buyer pass below, so buyers who never connected are left out of this
		// total but still appear in the report's bidder table.
		mTotalBidders = mUniqueBidders.size();
		
		Iterator iUniqureBidders = mUniqueBidders.values().iterator();
		while (iUniqureBidders.hasNext()) {
			uniqueBidder = (UniqueBidder) iUniqureBidders.next();
			// A session still open when the log ends is measured up to the last log line.
			if (uniqueBidder.mLoggedIn) {
				t1 = mDateFormat.parse(uniqueBidder.mLoggedInAt);
				uniqueBidder.mTotalLoggedInMillis += (mLastLogLine.getTime() - t1.getTime());
			}
			mTotalBiddersMillis += uniqueBidder.mTotalLoggedInMillis;
		}
		
		// Credits lots and money to every non-floor buyer, including floor-online ones; a buyer
		// with no connect event gets a new entry showing one login.
		i = mLots.values().iterator();
		while (i.hasNext()) {
			lot = (Lot) i.next();
			if (lot.mSold != null && lot.mSold.isFloor() == false) {
				uniqueBidder = (UniqueBidder)mUniqueBidders.get(lot.mSold.mBidder);
				if (uniqueBidder == null) {
					uniqueBidder = new UniqueBidder(lot.mSold.mBidder);
					mUniqueBidders.put(lot.mSold.mBidder, uniqueBidder);
					uniqueBidder.mHowManyTimesLoggedIn = 1;
				}
				uniqueBidder.mLotsWon += lot.mSold.mQuantity;
				uniqueBidder.mAmount += lot.mSold.getTotalBid();
			}
		}
		
		if (!mLoggedInBidders.isEmpty()) {
			i = mLoggedInBidders.iterator();
			totalLoggedInBidders = 0;
			totalLoggedInRecords = 0;
			while (i.hasNext()) {
				loggedInBidders = (LoggedInBidders)i.next();
				totalLoggedInBidders += loggedInBidders.mNumberOfBidders;
				totalLoggedInRecords++;
			}
			// Integer division truncates; snapshots 1, 2, 1 give 4 / 3 = 1.
			mAverageLoggedInBidders = totalLoggedInRecords > 0 ? (totalLoggedInBidders / totalLoggedInRecords) : 0;
		}
		
	}
	
	/**
	 * Writes the sections in order: bid counts, sales, absentee sales, bidder summary, per-bidder
	 * table, raise totals, a per-lot event log, and the login timeline.
	 */
	public String toCSV() {
		
		StringBuffer sb = new StringBuffer();
		// Fixed two decimals, and US symbols make the decimal separator always '.'.
		NumberFormat format = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
		Iterator i;
		Iterator ii;
		Iterator iUniqureBidders;
		Iterator iBid;
		Lot lot;
		Bid bid;
		UniqueBidder uniqueBidder;
		Lot otherLot;
		LoggedInBidders loggedInBidders;
		Iterator iTotal;
		String bidder;
		Double totalLower;
		Double totalHigher;
		int totalLoggedInBidders = 0;
		int totalLoggedInRecords = 0;
		
		sb.append("\n\n");
		sb.append("Total Bids,");
		sb.append("Floor,");
		sb.append("Floor Online,");
		sb.append("Internet,");
		sb.append("Total\n");
		sb.append(",");
		sb.append(mFloorBids + ",");
		sb.append(mFloorOnlineBids + ",");
		sb.append(mInternetBids + ",");
		sb.append(mTotalBids);
		sb.append("\n");
		sb.append("\n\n");
		sb.append("Total Sold,");
		sb.append("To Floor,");
		sb.append("Floor Total Amount,");
		sb.append("To Floor Online,");
		sb.append("Floor Online Total Amount,");
		sb.append("To Internet,");
		sb.append("Internet Total Amount,");
		sb.append("Total, Total Amount");
		sb.append("\n");
		sb.append(",");
		sb.append(mSoldToFloor + ",");
		sb.append("$" + format.format(mSoldToFloorAmount) + ",");
		sb.append(mSoldToFloorOnline + ",");
		sb.append("$" + format.format(mSoldToFloorOnlineAmount) + ",");
		sb.append(mSoldToInternet + ",");
		sb.append("$" + format.format(mSoldToInternetAmount) + ",");
		sb.append(mSoldTotal + ",");
		sb.append("$" + format.format(mSoldTotalAmount));
		sb.append("\n");
		sb.append("\n\n");
		sb.append("Sold to Absentee,");
		sb.append("Absentee Total Amount");
		sb.append("\n");
		sb.append(mSoldToAbsentee + ",");
		sb.append("$" + format.format(mSoldToAbsenteeAmount));
		sb.append("\n\n");
		sb.append("Total Unique Bidders,");
		sb.append("Total Bidder Hours,");
		sb.append("Average Bidders,");
		sb.append("Max Bidders\n");
		sb.append(mTotalBidders + ",");
		// Milliseconds to hours (3,600,000 per hour); 5,400,000 ms prints as 1.5.
		sb.append(((double)mTotalBiddersMillis / 3.6E06) + ",");
		sb.append(mAverageLoggedInBidders + ",");
		sb.append(mMaxBidders + "\n");
		sb.append("\n");
		sb.append("Unique Bidders, ");
		sb.append("Bidder, ");
		sb.append("Number of Logins, ");
		sb.append("Lots Won, ");
		sb.append("Amount\n");
		iUniqureBidders = mUniqueBidders.values().iterator();
		while (iUniqureBidders.hasNext()) {
			uniqueBidder = (UniqueBidder) iUniqureBidders.next();
			// The won amount is printed unformatted, so 1234.5 appears as "$1234.5".
			sb.append("," + "\"" + uniqueBidder.mBidder + "\"" + "," + "\"" + uniqueBidder.mHowManyTimesLoggedIn + "\"" + "," + uniqueBidder.mLotsWon + "," + "\"" + "$" + uniqueBidder.mAmount + "\"");
			sb.append("\n");
		}
		sb.append("\n\n");
		sb.append("Total Floor Online Raised,,");
		// Only the summed next-bid raises for floor-online bidders are printed here; the lower
		// totals are not shown.
		sb.append("$" + format.format(mTotalRaisedHigherFloorOnline));
		sb.append("\n");
		sb.append("\n\n");
		sb.append("Total Raised By Bidder,");
		sb.append("Bidder,");
		sb.append("Total\n");
		// Keys come from the lower map, so bidders whose internet raises summed to zero are left
		// out. The value printed is the bidder's higher total.
		iTotal = mRaisedLowerInternet.keySet().iterator();
		while (iTotal.hasNext()) {
			bidder = (String)iTotal.next();
			totalLower = (Double)mRaisedLowerInternet.get(bidder);
			totalHigher = (Double)mRaisedHigherInternet.get(bidder);
			sb.append("," + "\"" + bidder + "\"" + "," + "$" + format.format(totalHigher.doubleValue()));
			sb.append("\n");
		}
		sb.append("\n");
		sb.append("Total Internet Raised,,");
		sb.append("$" + format.format(mTotalRaisedHigherInternet));
		sb.append("\n");
		sb.append("\n\n");
		sb.append("Date/Time,");
		sb.append("What,");
		sb.append("Auction,");
		sb.append("Lot,");
		sb.append("Ctrl No,");
		// Quoted so the embedded newline stays inside one header cell.
		sb.append("\"Combined With\nLot No\",");
		sb.append("\"Combined With\nCtrl No\",");
		sb.append(" Auction Type,");
		sb.append("Quantity,");
		sb.append("Bidder,");
		sb.append("Bid,");
		sb.append("Type,");
		sb.append("Raise\n");
		sb.append("\n");
		i = mLots.values().iterator();
		while (i.hasNext()) {
			lot = (Lot) i.next();
			iBid = lot.mBids.iterator();
			while (iBid.hasNext()) {
				bid = (Bid) iBid.next();
				sb.append("\"" + bid.mDateTime + "\",");
				sb.append("BID,");
				sb.append("\"" + lot.mAuctionId + "\",");
				sb.append("\"" + lot.mLotNumber + "\",");
				sb.append("\"" + lot.mControlNumber + "\",");
				sb.append(",");
				sb.append(",");
				sb.append(",");
				sb.append(",");
				sb.append("\"" + bid.mBidder + "\"" + ",");
				sb.append("$" + format.format(bid.mAmount) + ",");
				// The absentee label takes priority over the name-based bid type.
				sb.append("\"" + (bid.mAbsentee ? "Absentee" : bid.isFloor() ? "Floor" : bid.isFloorOnline() ? "Floor Online" : "Internet") + "\",");
				// Floor bids and zero raises leave the Raise cell blank.
				sb.append((bid.isFloor() == false && bid.mRaisedHigher != 0 ? ("$" + format.format(bid.mRaisedHigher)) : ""));
				sb.append("\n");
			}
			if (lot.mSold != null) {
				if (lot.mCombined == false) {
					sb.append("\"" + lot.mSold.mDateTime + "\",");
					sb.append("SOLD,");
					sb.append("\"" + lot.mAuctionId + "\",");
					sb.append("\"" + lot.mLotNumber + "\",");
					sb.append("\"" + lot.mControlNumber + "\",");
					sb.append(",");
					sb.append(",");
					sb.append("\"" + lot.mAuctionType + "\"" + ",");
					sb.append("\"" + lot.mQuantity + "\"" + ",");
					sb.append("\"" + lot.mSold.mBidder + "\"" + ",");
					sb.append("$" + format.format(lot.mSold.mAmount) + ",");
					sb.append("\"" + (lot.mSold.mAbsentee ? "Absentee" : lot.mSold.isFloor() ? "Floor" : lot.mSold.isFloorOnline() ? "Floor Online" : "Internet") + "\",");
				} else {
					sb.append("\"" + lot.mSold.mDateTime + "\",");
					sb.append("SOLD,");
					sb.append("\"" + lot.mAuctionId + "\",");
					sb.append("\"" + lot.mLotNumber + "\",");
					sb.append("\"" + lot.mControlNumber + "\",");
					sb.append("\"" + lot.mLotNumber + "\",");
					sb.append("\"" + lot.mControlNumber + "\",");
					sb.append("\"" + lot.mAuctionType + "\"" + ",");
					sb.append(",");
					sb.append("\"" + lot.mSold.mBidder + "\"" + ",");
					sb.append("$" + format.format(lot.mSold.mAmount) + ",");
					sb.append("\"" + (lot.mSold.mAbsentee ? "Absentee" : lot.mSold.isFloor() ? "Floor" : lot.mSold.isFloorOnline() ? "Floor Online" : "Internet") + "\",");
					if (lot.mCombinedWithLots != null) {
						ii = lot.mCombinedWithLots.iterator();
						while (ii.hasNext()) {
							otherLot = (Lot) ii.next();
							sb.append("\n");
							sb.append("\"" + lot.mSold.mDateTime + "\",");
							sb.append("SOLD,");
							sb.append("\"" + otherLot.mAuctionId + "\",");
							sb.append("\"" + otherLot.mLotNumber + "\",");
							sb.append("\"" + otherLot.mControlNumber + "\",");
							sb.append("\"" + lot.mLotNumber + "\",");
							sb.append("\"" + lot.mControlNumber + "\",");
							sb.append("\"" + lot.mAuctionType + "\"" + ",");
							sb.append(",");
							sb.append(",");
							sb.append(",");
						}
					}
				}
			} else if (lot.mPassed != null) {
				if (lot.mCombined == false) {
					sb.append("\"" + lot.mPassed + "\",");
					sb.append("PASSED,");
					sb.append("\"" + lot.mAuctionId + "\",");
					sb.append("\"" + lot.mLotNumber + "\",");
					sb.append("\"" + lot.mControlNumber + "\",");
					sb.append(",");
					sb.append(",");
					sb.append(",");
					sb.append(",");
					sb.append(",");
					sb.append(",");
				} else {
					sb.append("\"" + lot.mPassed + "\",");
					sb.append("PASSED,");
					sb.append("\"" + lot.mAuctionId + "\",");
					sb.append("\"" + lot.mLotNumber + "\",");
					sb.append("\"" + lot.mControlNumber + "\",");
					sb.append("\"" + lot.mLotNumber + "\",");
					sb.append("\"" + lot.mControlNumber + "\",");
					sb.append(",");
					sb.append(",");
					sb.append(",");
					sb.append(",");
					if (lot.mCombinedWithLots != null) {
						ii = lot.mCombinedWithLots.iterator();
						while (ii.hasNext()) {
							otherLot = (Lot) ii.next();
							sb.append("\n");
							sb.append("\"" + lot.mPassed + "\",");
							sb.append("PASSED,");
							sb.append("\"" + otherLot.mAuctionId + "\",");
							sb.append("\"" + otherLot.mLotNumber + "\",");
							sb.append("\"" + otherLot.mControlNumber + "\",");
							sb.append("\"" + lot.mLotNumber + "\",");
							sb.append("\"" + lot.mControlNumber + "\",");
							sb.append(",");
							sb.append(",");
							sb.append(",");
							sb.append(",");
						}
					}
				}
			}
			// Blank lines separate one lot's block from the next; a follower lot's own block lists
			// only its bids.
			sb.append("\n");
			sb.append("\n\n");
		}
		
		if (!mLoggedInBidders.isEmpty()) {
			sb.append("\nLogged In Bidders\n\n");
			sb.append("Date/Time,");
			sb.append("Total Bidders\n");
			totalLoggedInBidders = 0;
			totalLoggedInRecords = 0;
			i = mLoggedInBidders.iterator();
			while (i.hasNext()) {
				loggedInBidders = (LoggedInBidders)i.next();
				sb.append("\"" + loggedInBidders.mDateTime + "\",\"" + loggedInBidders.mNumberOfBidders + "\"\n");
				totalLoggedInBidders += loggedInBidders.mNumberOfBidders;
				totalLoggedInRecords++;
			}
			// Recomputes the same truncated average that analyze() stored.
			sb.append("\n\"Average Logged In\",\"" + (totalLoggedInRecords > 0 ? (totalLoggedInBidders / totalLoggedInRecords) : 0) + "\"\n");
		}
		
		return sb.toString();
	}
	
	/**
	 * One lot's bid history and outcome. mSold is set only when the buyer had a recorded bid,
	 * mPassed holds the pass time, and the combination fields are filled in the second pass of
	 * construct().
	 */
	public class Lot {
		public String mAuctionId;
		public String mLotNumber;
		public String mControlNumber;
		public String mAuctionType;
		public String mQuantity;
		public List mBids;
		public Bid mSold;
		public String mPassed;
		private boolean mCombined;
		private Lot mMainCombinationLot;
		private List mCombinedWithLots;
		public Lot(String auctionId, String lotNumber, String controlNumber) {
			this.mAuctionId = auctionId;
			this.mLotNumber = lotNumber;
			this.mControlNumber = controlNumber;
			this.mBids = new ArrayList();
		}
	}
	
	/**
	 * A bid or a sale. Quantity exceeds 1 only for a sale whose line listed several lots.
	 */
	public class Bid {
		public String mDateTime;
		public String mBidder;
		public double mAmount;
		public double mRaisedLower;
		public double mRaisedHigher;
		public int mQuantity;
		public boolean mAbsentee;
		public Bid(String dateTime, String bidder, double amount, int quantity, boolean absentee) {
			this.mDateTime = dateTime;
			this.mBidder = bidder;
			this.mAmount = amount;
			this.mQuantity = quantity;
			this.mAbsentee = absentee;
		}
		public boolean isFloor() {
			return "Floor".equalsIgnoreCase(mBidder);
		}
		public boolean isFloorOnline() {
			return mBidder != null && mBidder.toLowerCase().startsWith("floor-");
		}
		public double getTotalBid() {
			// Amount times quantity: 250 with quantity 3 gives 750.
			return mAmount * mQuantity;
		}
	}
	
	/**
	 * One connect (mLoggedIn true) or disconnect event; mTotalLoggedIn is the logged-in count
	 * after analyze() applied it.
	 */
	public class Bidder {
		public String mDateTime;
		public String mBidder;
		public boolean mLoggedIn;
		public int mTotalLoggedIn = 0;
		public Bidder(String dateTime, String bidder, boolean loggedIn) {
			this.mDateTime = dateTime;
			this.mBidder = bidder;
			this.mLoggedIn = loggedIn;
		}
	}
	
	/**
	 * Per-bidder totals built during analyze(). mLoggedIn and mLoggedInAt track the open session,
	 * if any, between events.
	 */
	public class UniqueBidder {
		public String mBidder;
		public boolean mLoggedIn = false;
		public String mLoggedInAt;
		public long mTotalLoggedInMillis = 0;
		public int mHowManyTimesLoggedIn = 0;
		public int mLotsWon = 0;
		public double mAmount = 0;
		public UniqueBidder(String bidder) {
			this.mBidder = bidder;
		}
	}

	/**
	 * The logged-in count at one moment, for the report's timeline and the average.
	 */
	public class LoggedInBidders {
		public String mDateTime;
		public int mNumberOfBidders;
		public LoggedInBidders(String dateTime, int numberOfBidders) {
			this.mDateTime = dateTime;
			this.mNumberOfBidders = numberOfBidders;
		}
	}
	
}
