/*
 * Holds the live state of one auction on the manager side: its lots in a navigable order, indexed
 * by lot, display and serial number, a current-lot cursor, the connected bidders, the bid
 * increment and back price lists, and lot combinations. Changes that affect what is displayed call
 * changed, which posts a ChangeEvent to the Observable's observers on the Swing event thread. Each
 * observer reads the event's predicates to decide what to refresh from its tag. Bidder bookkeeping
 * is synchronized and collects connect, change and disconnect sets that callers drain by polling,
 * while the lot and increment methods are not synchronized. The combination methods rewrite
 * LotsCombination links across lots and return the lots they affected.
 */
package manager;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Set;

import javax.swing.SwingUtilities;

import model.util.Currency;
import model.util.Debug;

public class ManagerAuction extends Observable
{
	private String auctionId;
	private String dataAuctionId;
	private String auctionName;
	private Currency currency;
	private boolean autoCutOff;
	private boolean allBidsAtMax;
	private boolean executeAbsBidsInAM;
	private String timeZone;
	
	/**
	 * Lot numbers in auction order; this list, not the maps, sets the order of getLots and of
	 * previousLot and nextLot, and addManagerLot keeps it free of duplicates.
	 */
	private List lotNumbers;
	/**
	 * Three indexes over the same lots, keyed by lot number, display lot number and serial number;
	 * addManagerLot and deleteManagerLot update all three together.
	 */
	private HashMap<String, ManagerLot> lots;
	private HashMap<String, ManagerLot> lotsByDisplayLotNumber;
	private HashMap<Double, ManagerLot> lotsBySerialNumber;
	/**
	 * Position of currentLot in lotNumbers, or -1 while no lot is current; nextLot from -1 moves
	 * to index 0.
	 */
	private int currentLotIndex;
	private ManagerLot currentLot;

	/**
	 * Bidders with at least one open session, keyed by unique id; guarded by this object's monitor
	 * like the other bidder collections.
	 */
	private Map liveBidders = new HashMap();
	// bidders connected, changed or disconnected since they were last retrieved
	private Set connectedBidders = new HashSet();
	private Set changedBidders = new HashSet();
	private Set disconnectedBidders = new HashSet();
	/**
	 * Bidders switched off through changeBidderStatus; removeConnectedBidder does not touch this
	 * set, so a disabled bidder stays disabled after disconnecting.
	 */
	private Set disabledBidders = new HashSet();
	/**
	 * Connected bidders whose isPhoneBidder is true, kept without duplicates; randomPhoneBidder
	 * draws from this list.
	 */
	private List<ManagerBidder> phoneBidders = new ArrayList<ManagerBidder>();

	/**
	 * Kept sorted ascending by addBidIncrement; stays null until setBidIncrements is first called.
	 */
	private double[] bidIncrements;
	private double[] backPrices;
	private boolean isNotifyEnabled = true;
	/**
	 * Reset to zero whenever a new lot becomes current.
	 */
	private int interestedBiddersCount = 0;
	private boolean useControlNumberAsLotNumber;

	// pairs of bid increments used alternately
	private List alternatingBidIncrements = new ArrayList();
	private boolean salesAsPending;

	/**
	 * Starts with empty lot indexes, no current lot, a default back price list and notifications
	 * enabled; the bid increments are left unset.
	 */
	public ManagerAuction(String auctionId, String dataAuctionId,
		 String auctionName, String currencyCode, String timeZone,
		 boolean autoCutOff, boolean useControlNumberAsLotNumber,
		 boolean salesAsPending, boolean allBidsAtMax, boolean executeAbsBidsInAM)
	{
		this.auctionId = auctionId;
		this.dataAuctionId = dataAuctionId;
		this.auctionName = auctionName;
		currency = Currency.getInstance(currencyCode);
		this.timeZone = timeZone;
		this.autoCutOff = autoCutOff;
		this.useControlNumberAsLotNumber = useControlNumberAsLotNumber;
		this.salesAsPending = salesAsPending;
		this.allBidsAtMax = allBidsAtMax;
		this.executeAbsBidsInAM = executeAbsBidsInAM;

		lotNumbers = new ArrayList();
		lots = new HashMap();
		lotsByDisplayLotNumber = new HashMap();
		lotsBySerialNumber = new HashMap();
		currentLotIndex = -1;
		currentLot = null;

		// Defaults are in ascending order, which addBackPrice preserves.
		backPrices = new double[] { 0, 1, 2, 5, 10, 25, 50, 100 };
		enableNotify();
	}

	public String getTimeZone()
	{
		return timeZone;
	}


	public boolean isExecuteAbsBidsInAM() 
	{
		return executeAbsBidsInAM;
	}

	// ChangeEvent notifications to observers can be switched off and on
	public void enableNotify()
	{
		isNotifyEnabled = true;
	}

	public void disableNotify()
	{
		isNotifyEnabled = false;
	}

	public boolean isNotifyEnabled()
	{
		return isNotifyEnabled;
	}

	public String getAuctionId()
	{
		return auctionId;
	}

	public String getDataAuctionId()
	{
		return dataAuctionId;
	}

	public void setAuctionName(String auctionName)
	{
		this.auctionName = auctionName;
	}

	public String getAuctionName()
	{
		return auctionName;
	}

	public Currency getCurrency()
	{
		return currency;
	}

	public boolean isAutoCutOff()
	{
		return autoCutOff;
	}

	public ManagerLot getLot(String lotNumber)
	{
		return (ManagerLot) lots.get(lotNumber);
	}

	public ManagerLot getLotByDisplayLotNumber(String displayLotNumber)
	{
		return (ManagerLot) lotsByDisplayLotNumber.get(displayLotNumber);
	}

	public ManagerLot getLotBySerialNumber(double serialNumber)
	{
		// Keys are boxed Doubles, so a lookup finds a lot only on an exact double match.
		return (ManagerLot) lotsBySerialNumber.get(new Double(serialNumber));
	}


	/**
	 * Returns a new list in lotNumbers order, so callers can change it without affecting the
	 * auction.
	 */
	public List getLots()
	{
		List lotList = new ArrayList();
		for(Iterator i = lotNumbers.iterator(); i.hasNext(); )
			lotList.add(getLot((String) i.next()));
		return lotList;
	}

	/**
	 * Unknown lot numbers are skipped silently, so the result can be shorter than the input; the
	 * input order is kept.
	 */
	public List getLots(List lotNumbers)
	{
		List lotList = new ArrayList();
		for(Iterator i = lotNumbers.iterator(); i.hasNext(); )
		{
			ManagerLot lot = getLot((String) i.next());
			if (lot != null)
				lotList.add(lot);
		}
		return lotList;
	}

	public List getLotsByDisplayLotNumber(List displayLotNumbers)
	{
		List lotList = new ArrayList();
		for(Iterator i = displayLotNumbers.iterator(); i.hasNext(); )
		{
			ManagerLot lot = getLotByDisplayLotNumber((String) i.next());
			if (lot != null)
				lotList.add(lot);
		}
		return lotList;
	}

	/**
	 * Returns null when no lot has that display number.
	 */
	public String getLotNumberByDisplayLotNumber(String displayLotNumber)
	{
		ManagerLot lot = getLotByDisplayLotNumber(displayLotNumber);
		return lot != null ? lot.getNumber() : null;
	}

	/**
	 * Registers the lot in all three maps and links it back to this auction. Adding a number that
	 * already exists replaces its map entries but keeps its original position in lotNumbers.
	 * Example: adding lot "7" twice leaves a single "7" in the ordering.
	 */
	public ManagerLot addManagerLot(ManagerLot lot)
	{
		lot.setAuction(this);
		lots.put(lot.getNumber(), lot);
		lotsByDisplayLotNumber.put(lot.getDisplayLotNumber(), lot);
		lotsBySerialNumber.put(new Double(lot.getSerialNumber()), lot);
		if (!lotNumbers.contains(lot.getNumber()))
			lotNumbers.add(lot.getNumber());
		return lot;
	}

	/**
	 * Removes the lot from every index and clears its back link; an unknown number returns null
	 * and changes nothing else.
	 */
	public ManagerLot deleteManagerLot(String lotId)
	{
		ManagerLot lot = (ManagerLot) lots.remove(lotId);
		lotNumbers.remove(lotId);
		if (lot != null)
		{
			lotsByDisplayLotNumber.remove(lot.getDisplayLotNumber());
			lotsBySerialNumber.remove(new Double(lot.getSerialNumber()));
			lot.setAuction(null);
		}
		return lot;
	}

	public boolean hasCurrentLot()
	{
		return currentLot() != null;
	}

	public ManagerLot currentLot()
	{
		return currentLot;
	}

	/**
	 * Compares by lot number, not by identity, so another object with the same number counts as
	 * current; a null argument or no current lot gives false.
	 */
	public boolean isCurrent(ManagerLot lot)
	{
		return lot != null && currentLot != null &&
			lot.getNumber().equals(currentLot.getNumber());
	}

	/**
	 * An unknown number leaves the cursor alone and returns false. On success the interested
	 * bidders count is zeroed and observers receive an "info" event, which most ChangeEvent
	 * predicates treat as a full refresh.
	 */
	public boolean setCurrentLot(String lotNumber)
	{
		if (getLot(lotNumber) != null)
		{
			currentLotIndex = lotNumbers.indexOf(lotNumber);
			currentLot = (ManagerLot) lots.get(lotNumber);
			interestedBiddersCount = 0;
			changed(currentLot, "info");
			return true;
		}
		else
			return false;
	}

	public boolean previousLot()
	{
		// Example: at index 0 nothing changes and false is returned; at index 3 the cursor moves
		// to 2, and setCurrentLot recomputes that same index and fires the event.
		if (currentLotIndex > 0)
		{
			currentLotIndex--;
			setCurrentLot((String) lotNumbers.get(currentLotIndex));
			return true;
		}
		else
			return false;
	}

	public boolean nextLot()
	{
		// Compares against the last index instead of using less-than. On an empty list a cursor of
		// -1 equals size - 1 (also -1), so false is returned; on a non-empty list the cursor
		// advances from -1 to the first lot.
		if (currentLotIndex != lotNumbers.size() - 1)
		{
			currentLotIndex++;
			setCurrentLot((String) lotNumbers.get(currentLotIndex));
			return true;
		}
		else
			return false;
	}

	public void destroy()
	{
		lots.clear();
		lotNumbers.clear();
	}

	public synchronized ManagerBidder getManagerBidder(String uniqueId)
	{
		return (ManagerBidder) liveBidders.get(uniqueId);
	}

	/**
	 * Each of these three getters returns a snapshot and clears its set, so a bidder is reported
	 * once per poll; two callers polling the same getter would split the entries between them.
	 */
	public synchronized List connectedBidders()
	{
		List l = new ArrayList(connectedBidders);
		connectedBidders.clear();
		return l;
	}

	public synchronized List changedBidders()
	{
		List l = new ArrayList(changedBidders);
		changedBidders.clear();
		return l;
	}

	public synchronized List disconnectedBidders()
	{
		List l = new ArrayList(disconnectedBidders);
		disconnectedBidders.clear();
		return l;
	}

	/**
	 * A first session puts the bidder in connectedBidders; another session for an id that is
	 * already live puts it in changedBidders instead. The bidder object passed in replaces any
	 * object stored under the same unique id.
	 */
	public synchronized void addConnectedBidder(ManagerBidder bidder,
		String sessionId)
	{
		boolean wasConnected = liveBidders.containsKey(bidder.getUniqueId());
		liveBidders.put(bidder.getUniqueId(), bidder);
		bidder.addSession(sessionId);
		if (!wasConnected)
			connectedBidders.add(bidder);
		else
			changedBidders.add(bidder);
		if (bidder.isPhoneBidder())
		{
			if (!phoneBidders.contains(bidder))
				phoneBidders.add(bidder);
		}
		changed(currentLot, "bidder");
	}

	public synchronized void removeConnectedBidder(ManagerBidder bidder,
		String sessionId)
	{
		// The bidder leaves the live map and the phone list only when its last session closes;
		// otherwise it is only marked changed. Example: with two sessions, removing one marks it
		// changed, and removing the second marks it disconnected.
		bidder.removeSession(sessionId);
		if (bidder.getSessionsCount() == 0)
		{
			liveBidders.remove(bidder.getUniqueId());
			disconnectedBidders.add(bidder);
			phoneBidders.remove(bidder);
		}
		else 
			changedBidders.add(bidder);
		changed(currentLot, "bidder");
	}

	// stores the given bidder object in the live bidders map under its unique id
	public synchronized void updateBidder(ManagerBidder bidder)
	{
		// Unlike addConnectedBidder, this records no connect or change entry, adds no session and
		// sends no notification.
		liveBidders.put(bidder.getUniqueId(), bidder);
	}
	
	/**
	 * Bidders are enabled by default; only those passed to changeBidderStatus with enable set to
	 * false are excluded.
	 */
	public synchronized boolean isBidderEnabled(ManagerBidder bidder)
	{
		return !disabledBidders.contains(bidder);
	}

	public synchronized boolean hasPhoneBidders()
	{
		return !phoneBidders.isEmpty();
	}
	
	/**
	 * Draws uniformly from phoneBidders and redraws when the pick equals highBidder, up to ten
	 * times, after which the high bidder is accepted. Example: if the only phone bidder is also
	 * the high bidder, ten draws are rejected and the eleventh returns it. Returns null when there
	 * are no phone bidders.
	 */
	public synchronized ManagerBidder randomPhoneBidder(ManagerBidder highBidder)
	{
		ManagerBidder bidder = null;
		if (hasPhoneBidders())
		{
			int count = 0;
			do
			{
				// floor(random * size) gives an index from 0 to size - 1.
				bidder = (ManagerBidder)phoneBidders.get((int)Math.floor(
					Math.random() * (double)phoneBidders.size()));
				Debug.trace("high bidder " + highBidder);
				Debug.trace("phone bidder " + bidder);
				if (count < 10 && bidder != null && bidder.equals(highBidder))
				{
					bidder = null;
					count++;
				}
				Debug.trace("phone bidder2 " + bidder);
			}
			while (bidder == null);
		}
		return bidder;
	}

	public synchronized void changeBidderStatus(ManagerBidder bidder,
		boolean enable)
	{
		if (enable)
			disabledBidders.remove(bidder);
		else
			disabledBidders.add(bidder);
	}

	// predefined bid increments
	public double[] getBidIncrements()
	{
		return bidIncrements;
	}

	/**
	 * Ignores an exact duplicate; otherwise it appends the value and re-sorts. Example: {1, 5, 10}
	 * plus 2 gives {1, 2, 5, 10}. It goes through setBidIncrements, so observers receive an
	 * "increments" event.
	 */
	public void addBidIncrement(double increment)
	{
		for(int i = 0; i < bidIncrements.length; i++)
			if (increment == bidIncrements[i])
			    return;
		double[] increments = new double[bidIncrements.length + 1];
		System.arraycopy(bidIncrements, 0, increments, 0, bidIncrements.length);
		increments[increments.length - 1] = increment;
		Arrays.sort(increments);
		setBidIncrements(increments);
	}

	public void deleteBidIncrement(double increment)
	{
		int i = 0;
		// The scan leaves i at the first match, or at length when the value is absent, in which
		// case nothing changes and no event is sent.
		for(i = 0; i < bidIncrements.length && increment != bidIncrements[i]; i++)
		    ;
		if (i < bidIncrements.length)
		{
			// remove the increment
			double[] increments = new double[bidIncrements.length - 1];
			// k advances only on kept values, which compacts the remaining increments into the
			// shorter array.
			for(int j = 0, k = 0; j < bidIncrements.length; j++)
				if (increment != bidIncrements[j])
					increments[k++] = bidIncrements[j];
			setBidIncrements(increments);
		}
	}

	/**
	 * Copies the caller's array, so later changes to that array do not alter the auction's
	 * increments.
	 */
	public void setBidIncrements(double[] increments)
	{
		bidIncrements = new double[increments.length];
		for(int i = 0; i < increments.length; i++)
			bidIncrements[i] = increments[i];
		changed(currentLot, "increments");
	}

	// back prices
	public double[] getBackPrices()
	{
		return backPrices;
	}

	/**
	 * Same pattern as addBidIncrement: exact duplicates are ignored and new values end up in
	 * sorted order. Example: adding 20 to the defaults gives {0, 1, 2, 5, 10, 20, 25, 50, 100}.
	 */
	public void addBackPrice(double backPrice)
	{
		for(int i = 0; i < backPrices.length; i++)
			if (backPrice == backPrices[i])
			    return;
		// The local array shadows the field; this.backPrices still refers to the current list.
		double[] backPrices = new double[this.backPrices.length + 1];
		System.arraycopy(this.backPrices, 0, backPrices, 0, this.backPrices.length);
		backPrices[backPrices.length - 1] = backPrice;
		Arrays.sort(backPrices);
		setBackPrices(backPrices);
	}

	/**
	 * Copies the array, so the caller keeps no handle on the stored list, then sends a
	 * "backPrices" event.
	 */
	public void setBackPrices(double[] backPrices)
	{
		this.backPrices = new double[backPrices.length];
		for(int i = 0; i < backPrices.length; i++)
			this.backPrices[i] = backPrices[i];
		changed(currentLot, "backPrices");
	}

	// observers are notified later on the Swing event thread
	public void changed(final ManagerLot lot, final String what)
	{
		// The enabled flag is checked when the event is posted, not when it runs. Observable
		// delivers nothing unless setChanged is called before notifyObservers. lot may be null
		// when no lot is current.
		if (isNotifyEnabled())
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					setChanged();
					notifyObservers(new ChangeEvent(lot, what));
				}
			});
	}
	
	/**
	 * Only the ordering is sorted and the maps are untouched; the cursor index is looked up again
	 * so that previousLot and nextLot continue from the same lot after the reorder.
	 */
	public void sortLots()
	{
		Collections.sort(lotNumbers, new LotNumberComparator());
		if (currentLot != null)
			currentLotIndex = lotNumbers.indexOf(currentLot.getNumber());
	}

	// rebuilds combinations from the combined ids stored in the lots
	public void processCombinedLots()
	{
		// The first pass groups lot numbers by combined id in auction order. Example: lots 3 and 5
		// sharing an id give the single list [3, 5].
		HashMap<String, List<String>> combinedIdToLotNumbers = 
			new HashMap<String, List<String>>();

		for(Iterator i = lotNumbers.iterator(); i.hasNext(); )
		{
			String lotNumber = (String)i.next();
			ManagerLot lot = (ManagerLot)lots.get(lotNumber);
			if (lot.getCombinedId() != null)
			{
				// combine those lots
				List<String> combinedWith = combinedIdToLotNumbers.get(
					lot.getCombinedId());
				if (combinedWith == null)
				{
					combinedWith = new ArrayList<String>();
					combinedIdToLotNumbers.put(lot.getCombinedId(), combinedWith);
				}
				combinedWith.add(lotNumber);
			}
		}

		// lets create combinations
		for(Iterator i = lotNumbers.iterator(); i.hasNext(); )
		{
			String lotNumber = (String)i.next();
			ManagerLot lot = (ManagerLot)lots.get(lotNumber);
			// Only lots that are flagged combined but have no combination object yet get one built
			// from their group.
			if (lot.isCombined() && lot.getCombination() == null
				&& lot.getCombinedId() != null)
			{
				List<String> combinedWith = combinedIdToLotNumbers.get(
					lot.getCombinedId());
				if (combinedWith != null)
				{
					lot.setCombination(new LotsCombination(combinedWith));
				}
			}
		}

		// apply each combination to its lots
		for(Iterator i = lotNumbers.iterator(); i.hasNext(); )
		{
			String lotNumber = (String)i.next();
			ManagerLot lot = (ManagerLot)lots.get(lotNumber);
			// combineLots is called with a null type, so lot types stay unchanged; each lot of a
			// combination triggers the call, so the same grouping is applied once per member.
			if (lot.isCombined() && lot.getCombination() != null)
			{
				Debug.trace("Combining " + lot.getCombination().getLotNumbers());
				combineLots(lot.getCombination().getLotNumbers(), null);
			}
		}
	}

	/**
	 * Translates display lot numbers into internal lot numbers in auction order, then combines
	 * those lots.
	 */
	public List<ManagerLot> combineLotsByDisplayNumber(
		LotNumbersSet lotNumbersSet, String type)
	{
		List lotNumbersToCombine = getLotNumbersByDisplayLotNumbers(lotNumbersSet);
		return combineLots(lotNumbersToCombine, type);
	}

	/**
	 * Joins the given lots into one new combination, optionally sets their type, and detaches them
	 * from any combinations they belonged to. Returns every lot touched, including members of
	 * their previous combinations, for the caller to refresh; no event is sent here.
	 */
	public List<ManagerLot> combineLots(List lotNumbersToCombine,
		String type)
	{
		// this is a set of all changed lot numbers to notify later on
		Set changedLotNumbers = new HashSet();
		changedLotNumbers.addAll(lotNumbersToCombine);
		// old standing combinations
		List resetLots = new ArrayList();
		// this is the new combination
		LotsCombination combination = new LotsCombination(this, lotNumbersToCombine);
		for(Iterator i = lotNumbersToCombine.iterator(); i.hasNext(); )
		{
			String lotNumber = (String)i.next();
			ManagerLot lot = getLot(lotNumber);
			// Unknown numbers are logged and skipped.
			if (lot == null)
			{
				Debug.error("WARNING: lot " + lotNumber + " " +
					"does not exist");
				continue;
			}
			if (lot.isCombined())
			{
				changedLotNumbers.addAll(lot.getCombination().getLotNumbers());
				// When more than one lot of the old combination is left over, the leftovers are
				// regrouped. Example: with old {1, 2, 3} and new {3, 4}, lots 1 and 2 get a fresh
				// combination of their own. With old {1, 2} and new {2, 3}, only 1 is left, so it
				// is queued in resetLots to be uncombined.
				if (!combination.equals(lot.getCombination()))
				{
					List anotherCombinedLots = new ArrayList(lot.getCombination(
						).getLotNumbers());
					anotherCombinedLots.removeAll(lotNumbersToCombine);
					if (anotherCombinedLots.size() != 1)
					{
						LotsCombination anotherCombination = new LotsCombination(
							this, anotherCombinedLots);
						for(Iterator j = anotherCombinedLots.iterator();
							j.hasNext(); )
						{
							String anotherCombinedLotNumber = (String)j.next();
							ManagerLot anotherCombinedLot = getLot(anotherCombinedLotNumber);
							anotherCombinedLot.setCombination(anotherCombination);
						}
					}	
					else
					{
						ManagerLot anotherLot = getLot((String)anotherCombinedLots.get(0));
						if (!resetLots.contains(anotherLot.getNumber()))
							resetLots.add(anotherLot.getNumber());
					}
				}
			}
			if (type != null)
				lot.setType(type);
			lot.setCombination(combination);
		}

		for(Iterator i = resetLots.iterator(); i.hasNext(); )
		{
			String lotNumber = (String)i.next();
			ManagerLot lot = (ManagerLot)getLot(lotNumber);
			// set back to the type when lots were not combined
 			lot.restoreLastNonCombinedType();
			// uncombine lot
			lot.setCombination(null);
			lot.resetStatus();
		}

		// Built from a set, so the order of the returned lots is unspecified and each lot number
		// appears once.
		List<ManagerLot> changedLots = new ArrayList<ManagerLot>();
		for(Iterator<String> i = changedLotNumbers.iterator(); i.hasNext(); )
			changedLots.add(getLot(i.next()));
		return changedLots;
	}

	/**
	 * The first pass detaches every lot; only then does the second pass reset statuses and set
	 * each new bid back to the lot's start bid. By then no lot in the list holds a combination.
	 */
	public void uncombineLots(List /* <ManagerLot> */ aCombinedLots)
	{
		for(Iterator/* <ManagerLot> */ i = aCombinedLots.iterator(); i.hasNext(); )
		{
			ManagerLot lot = (ManagerLot)i.next();
			// set back to the type when lots were not combined
 			lot.restoreLastNonCombinedType();
			// uncombine lot
			lot.setCombination(null);
		}

		for(Iterator/* <ManagerLot> */ i = aCombinedLots.iterator(); i.hasNext(); )
		{
			ManagerLot lot = (ManagerLot)i.next();
			lot.resetStatus();
			lot.setNewBid(lot.getStartBid());
		}
	}
	
	/**
	 * Filters internal lot numbers in auction order; getLotNumbersByDisplayLotNumbers applies the
	 * same test to display numbers but still returns internal numbers.
	 */
	public List getLotNumbers(LotNumbersSet lotNumbersSet)
	{
		List lotNumbersInTheSet = new ArrayList();
		for(Iterator i = lotNumbers.iterator(); i.hasNext(); )
		{
			String lotNumber = (String)i.next();
			if (lotNumbersSet.isIn(lotNumber))
				lotNumbersInTheSet.add(lotNumber);
		}
		return lotNumbersInTheSet;
	}

	public List getLotNumbersByDisplayLotNumbers(LotNumbersSet lotNumbersSet)
	{
		List lotNumbersInTheSet = new ArrayList();
		for(Iterator i = lotNumbers.iterator(); i.hasNext(); )
		{
			String lotNumber = (String)i.next();
			ManagerLot lot = getLot(lotNumber);
			if (lotNumbersSet.isIn(lot.getDisplayLotNumber()))
				lotNumbersInTheSet.add(lotNumber);
		}
		return lotNumbersInTheSet;
	}

	// percent formatters are created lazily

	private NumberFormat percentFormatter = null;
	private NumberFormat percentEditFormatter = null;

	public NumberFormat getMoneyFormatter()
	{
		return currency.getFormat();
	}

	/**
	 * The quoted percent sign is a literal, so the value is not scaled. Example: 12.5 formats as
	 * "12.500%".
	 */
	public NumberFormat getPercentFormatter()
	{
		if (percentFormatter == null)
			percentFormatter = new DecimalFormat("0.000'%'");
		return percentFormatter;
	}

	public NumberFormat getMoneyEditFormatter()
	{
		return currency.getEditFormat();
	}

	/**
	 * Example: 12.5 gives "12.500", with no sign, for editing.
	 */
	public NumberFormat getPercentEditFormatter()
	{
		if (percentEditFormatter == null)
			percentEditFormatter = new DecimalFormat("0.000");
		return percentEditFormatter;
	}

	/**
	 * Chooses the percent or money format from the current lot's bidding mode and falls back to
	 * money when no lot is current; getCurrentEditFormatter makes the same choice between the edit
	 * formats.
	 */
	public NumberFormat getCurrentFormatter()
	{
		if (currentLot != null && currentLot.isBiddingInPercentage())
			return getPercentFormatter();
		else
			return getMoneyFormatter();
	}

	public NumberFormat getCurrentEditFormatter()
	{
		if (currentLot != null && currentLot.isBiddingInPercentage())
			return getPercentEditFormatter();
		else
			return getMoneyEditFormatter();
	}

	public synchronized int getInterestedBiddersCount()
	{
		return interestedBiddersCount;
	}

	/**
	 * Synchronized with the getter, but the event is still delivered later on the Swing thread.
	 */
	public synchronized void setInterestedBiddersCount(int count)
	{
		this.interestedBiddersCount = count;
		changed(currentLot, "interestedBidders");
	}

	public boolean useControlNumberAsLotNumber()
	{
		return useControlNumberAsLotNumber;
	}

	/**
	 * ALTERNATING BID INCREMENTS
	 */
	public List getAlternatingBidIncrements()
	{
		return alternatingBidIncrements;
	}

	/**
	 * Looks up only by increment1. If increment1 already belongs to a pair, that pair must match
	 * exactly and in the same order, or false is returned and nothing changes. Example: with (5,
	 * 10) stored, (10, 5) is refused, while (5, 10, false) just switches that pair off. A new pair
	 * is added and the list is re-sorted by first increment.
	 */
	public boolean setAlternatingBidIncrement(double increment1, double increment2,
		boolean use)
	{
		AlternatingBidIncrements abi = getAlternatingBidIncrements(increment1);
		if (abi != null && (abi.increment1 != increment1 || abi.increment2 != increment2))
			return false;
		else if (abi == null)
		{
			abi = new AlternatingBidIncrements(increment1, increment2);
			alternatingBidIncrements.add(abi);
			Collections.sort(alternatingBidIncrements);
		}
		abi.use = use;
		changed(currentLot, "altIncrements");
		return true;
	}

	public AlternatingBidIncrements getAlternatingBidIncrements(double increment)
	{
		for(Iterator i = alternatingBidIncrements.iterator(); i.hasNext(); )
		{
			AlternatingBidIncrements abi = (AlternatingBidIncrements) i.next();
			if (abi.increment1 == increment || abi.increment2 == increment)
				return abi;
		}
		return null;
	}

	/**
	 * Returns the partner of increment in a pair that is switched on, or 0 when there is none.
	 * Example: with pair (5, 10) in use, 10 gives 5.
	 */
	public double getOtherAlternatingBidIncrement(double increment)
	{
		double otherIncrement = 0;
		AlternatingBidIncrements abi = getAlternatingBidIncrements(increment);
		if (abi != null && abi.use)
		{
			if (abi.increment1 == increment)
				otherIncrement = abi.increment2;
			if (abi.increment2 == increment)
				otherIncrement = abi.increment1;
		}
		return otherIncrement;
	}

	/**
	 * A pair of increments with a use switch; ordering compares only the first increment, and
	 * setAlternatingBidIncrement relies on that to keep the list sorted.
	 */
	public class AlternatingBidIncrements implements Comparable
	{
		public double increment1;
		public double increment2;
		public boolean use;

		public AlternatingBidIncrements(double increment1, double increment2)
		{
			this.increment1 = increment1;
			this.increment2 = increment2;
		}

		public int compareTo(Object o)
		{
			AlternatingBidIncrements other = (AlternatingBidIncrements) o;
			return Double.compare(increment1, other.increment1);
		}
	}

	// clears left bids of the lot, or of all lots in its combination
	public void clearLeftBids(ManagerLot lot)
	{
		// For a combined lot, the left bids of every lot in its combination are cleared, not only
		// those of this lot.
		if (!lot.isCombined())
			lot.clearLeftBids();
		else
		{
			LotsCombination c = lot.getCombination();
			for(Iterator i = c.getLots().iterator(); i.hasNext(); )
			{
				ManagerLot clot = (ManagerLot)i.next();
				clot.clearLeftBids();
			}
		}
	}

	public boolean isSalesAsPending()
	{
		return salesAsPending;
	}

	/**
	 * @return the allBidsAtMax
	 */
	public boolean isAllBidsAtMax() 
	{
		return allBidsAtMax;
	}

	/**
	 * Payload handed to observers: the affected lot, possibly null, and a tag naming what changed.
	 * Each predicate maps tags to the parts of the view to refresh. A null tag means everything
	 * changed, except that isNewLot and isCurrentRemoteHighBidChanged return false for it. "info",
	 * sent by setCurrentLot, matches most predicates, while "liveinfo" covers only image, title,
	 * number, quantity and type.
	 */
	public class ChangeEvent
	{
		public String what;
		public ManagerLot lot;

		public ChangeEvent(ManagerLot lot, String what)
		{
			this.what = what;
			this.lot = lot;
		}

		public boolean isNewLot()
		{
			if (what != null)
				return what.equals("info");
			else
				return false;
		}

		public boolean isImageChanged()
		{
			return what == null || what.equals("image") ||
				what.equals("info") || what.equals("liveinfo");
		}

		public boolean isTitleChanged()
		{
			return what == null || what.equals("title") ||
				what.equals("info") || what.equals("liveinfo");
		}

		public boolean isNumberChanged()
		{
			return what == null || what.equals("number") ||
				what.equals("info") || what.equals("liveinfo");
		}

		public boolean isQuantityChanged()
		{
			return what == null || what.equals("quantity") ||
			    what.equals("info") || what.equals("liveinfo");
		}

		public boolean isCurrentBidChanged()
		{
			return what == null || what.equals("currentBid") ||
				what.equals("info") || what.equals("currentBidAndIncrement");
		}

		/**
		 * isNewBidLowered and isNewBidChanged accept the same tags, except that only
		 * isNewBidChanged also accepts "newBid".
		 */
		public boolean isNewBidLowered()
		{
			return what == null || what.equals("newBidLowered") || 
				what.equals("currentBid") || what.equals("bidIncrement") ||
				what.equals("currentBidAndIncrement") || 
				what.equals("newBidAndIncrement") || 
				what.equals("newBidLoweredAndIncrement") || what.equals("info");
		}
		
		public boolean isNewBidChanged()
		{
			return what == null || what.equals("newBid") ||
				what.equals("newBidLowered") || what.equals("currentBid") ||
				what.equals("bidIncrement") || 
				what.equals("currentBidAndIncrement") || 
				what.equals("newBidAndIncrement") || 
				what.equals("newBidLoweredAndIncrement") || what.equals("info");
		}

		/**
		 * The tag "increment" is distinct from "bidIncrement", which the new-bid predicates accept
		 * but this one does not; the plural "increments" belongs to isIncrementListChanged.
		 */
		public boolean isIncrementChanged()
		{
			return what == null || what.equals("increment") ||
				what.equals("currentBidAndIncrement") || 
				what.equals("newBidAndIncrement") || 
				what.equals("newBidLoweredAndIncrement") ||
				what.equals("info");
		}

		public boolean isHighBidderChanged()
		{
			return what == null || what.equals("currentBid") ||
				what.equals("highBidder") || 
				what.equals("currentBidAndIncrement") || what.equals("info");
		}

		public boolean isStatusChanged()
		{
			return what == null || what.equals("status") || what.equals("info");
		}

		public boolean isTypeChanged()
		{
			return what == null || what.equals("type") ||
				what.equals("info") || what.equals("liveinfo");
		}

		public boolean isLiveBidsChanged()
		{
			return what == null || what.equals("newLiveBids") ||
				what.equals("liveBids") || what.equals("info");
		}

		public boolean isNewLiveBidsChanged()
		{
			return what == null || what.equals("newLiveBids");
		}

		public boolean isLeftBidsChanged()
		{
			return what == null || what.equals("leftBids") || what.equals("info");
		}

		/**
		 * Matches only "bidder", sent on connects and disconnects, or a null tag; "info" does not
		 * match.
		 */
		public boolean isBiddersChanged()
		{
			return what == null || what.equals("bidder");
		}

		public boolean isIncrementListChanged()
		{
			return what == null || what.equals("increments") || what.equals("info");
		}

		public boolean isAlternatingIncrementListChanged()
		{
			return what == null || what.equals("altIncrements") || what.equals("info");
		}

		/**
		 * Also true on "bidder", so connects and disconnects refresh the interested count as well.
		 */
		public boolean isInterestedBiddersChanged()
		{
			return what == null || what.equals("info") || 
				what.equals("interestedBidders") || what.equals("bidder");
		}

		/**
		 * Uses null-safe equals; this tag is never implied by a null tag or by "info".
		 */
		public boolean isCurrentRemoteHighBidChanged()
		{
			return "currentRemoteHighBid".equals(what);
		}

		public boolean isBackPriceChanged()
		{
			return what == null || what.equals("info") || what.equals("backPrice");
		}

		public boolean isBackPriceListChanged()
		{
			return what == null || what.equals("backPrices") || what.equals("info");
		}
	}
}
