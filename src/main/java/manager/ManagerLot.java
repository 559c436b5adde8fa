/*
 * Holds one auction lot's catalogue data and its changing sale state, and reports each change to
 * its ManagerAuction as changed(this, what) with a string key; while no auction is set, nothing is
 * reported. Accepted bids go through acceptBid, which pushes the previous state onto history so
 * rollbackCurrentBid can restore it. All bid comparisons go through isBidLower, which reverses
 * direction for down bidding. For combined lots, propagate hands the bidding state to the
 * LotsCombination, and getCombinedLots lets absentee bids and sales records cover every lot of the
 * combination. The live and absentee bid lists are guarded by the lot's monitor and copied on
 * read, with change events sent after the lock is released.
 */
package manager;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import model.fm8.FMSalesDataDAO;

/**
 * A lot as the Auction Manager sells it: its data, its status, its bidding
 * state (current bid, new bid, increment, high bidder), its live and
 * absentee bids and its combination with other lots.
 * Each change is announced through ManagerAuction.changed(lot, what).
 */
public class ManagerLot
{
	//========================================================================
	//	DECLARATIONS
	//========================================================================

	private ManagerAuction auction;

	private double serialNumber;
	private String number;
	private String controlNumber;
	private byte[] imageData;
	private String title;
	private int quantity;
	/**
	 * The quantity a buyer takes: updateQuantity subtracts it from quantity, and
	 * setChoiceLotsChosen sets it to the number of lots chosen.
	 */
	private int quantityChosen = 0;
	private double startBid;
	private double estimatesHigh;
	private double estimatesLow;
	private double backPrice;
	private double fixedPrice;
	private double reservePrice;
	private double surcharge;
	private boolean downBidding;
	private boolean biddingInPercentage;
	private double lowestBid;
	private boolean alternateBidding;
	private String sellerNumber;
	private boolean cowboyCattleAuction;
	private boolean requestAbsenteeBidOnStart;

	/**
	 * Always stored after amType, so the long Q x P name never appears here; a "Combined" prefix
	 * is what makes isCombined true.
	 */
	private String type;
	/**
	 * The type in force before the last setType call.
	 */
	private String previousType;
	/**
	 * What restoreLastNonCombinedType returns to; a lot created already combined falls back to
	 * "One Lot".
	 */
	private String lastNonCombinedType;
	private String combinedId;
	private LotsCombination combination = null;

	/**
	 * "Live", "Bidding", "Sold", "Passed", or any other status given under the hammer, which
	 * isAboutToSell treats as a warning.
	 */
	private String status = "Live";

	private double currentBid = 0;
	private double maxBid = 0;
	/**
	 * hasCurrentBid tests this field and not currentBid, so an accepted bid of 0 with a bidder
	 * still counts as a current bid.
	 */
	private ManagerBidder highBidder = null;
	/**
	 * The asking bid: the next bid the auctioneer calls for.
	 */
	private double newBid = 0;
	private double bidIncrement;
	// previous current bids, for rolling back
	private LinkedList history = new LinkedList();

	/**
	 * At most one bid per bidder, because addLiveBid removes a bidder's earlier bid before adding
	 * the new one.
	 */
	private List<Bid> liveBids = new ArrayList<Bid>();
	/**
	 * The best accepted internet bid that meets the asking bid and beats the current bid; it is
	 * cleared once an accepted bid reaches it.
	 */
	private ManagerBidder currentRemoteHighBidder = null;
	private double currentRemoteHighBid = 0;
	private double currentRemoteMaxBid = 0;

	/**
	 * Absentee bids, possibly several per bidder; cancelled ones stay in the list, flagged.
	 */
	private List<Bid> leftBids = new ArrayList<Bid>();
	/**
	 * Becomes true when clearLeftBids runs; nothing in this class sets it back.
	 */
	private boolean leftBidsOnceCleared = false;

	//========================================================================
	//	CREATION
	//========================================================================

	public ManagerLot(ManagerAuction auction, double serialNumber, String number,
		String controlNumber, String mainImage, byte[] imageData, String title,
		int quantity, double startBid, double estimatesHigh, double estimatesLow,
		double backPrice, double bidIncrement, String type, String combinedId,
		List combinedLotsNumbers, double fixedPrice, double reservePrice,
		double surcharge, boolean downBidding, boolean biddingInPercentage,
		double lowestBid, boolean alternateBidding, String sellerNumber,
		boolean cowboyCattleAuction, boolean requestAbsenteeBidOnStart)
	{
		this.auction = auction;
		this.serialNumber = serialNumber;
		this.number = number;
		this.controlNumber = controlNumber;
		// the main image is loaded by ManagerLotImageLoader
		this.imageData = imageData;
		this.title = title;
		this.quantity = quantity;
		this.startBid = startBid;
		this.estimatesHigh = estimatesHigh;
		this.estimatesLow = estimatesLow;
		this.backPrice = backPrice;
		this.bidIncrement = bidIncrement;
		// type must be set before isCombined is called two lines down, since isCombined reads this
		// field.
		this.type = amType(type);
		this.previousType = this.type;
		this.lastNonCombinedType = isCombined() ? "One Lot" : this.type;
		this.combinedId = combinedId;
		this.fixedPrice = fixedPrice;
		this.reservePrice = reservePrice;
		this.surcharge = surcharge;
		this.downBidding = downBidding;
		this.biddingInPercentage = biddingInPercentage;
		this.lowestBid = lowestBid;
		this.alternateBidding = alternateBidding;
		this.sellerNumber = sellerNumber;
		this.cowboyCattleAuction = cowboyCattleAuction;
		this.requestAbsenteeBidOnStart = requestAbsenteeBidOnStart;
		// FileMaker lots name the lots they are combined with
		if (isCombined() && combinedLotsNumbers != null && !combinedLotsNumbers.isEmpty())
			combination = new LotsCombination(combinedLotsNumbers);
	}

	// the lot's data changed while the auction runs
	public void updateInfo(double serialNumber, String number, String controlNumber,
		String mainImage, byte[] imageData, String title, int quantity,
		double startBid, double bidIncrement, double estimatesHigh,
		double estimatesLow, double backPrice, double fixedPrice,
		double reservePrice, double surcharge, boolean downBidding,
		boolean biddingInPercentage, double lowestBid, boolean alternateBidding,
		String sellerNumber, String combinedId)
	{
		// Both comparisons must run before the fields are overwritten, or no change would ever be
		// detected.
		boolean incrementChanged = this.bidIncrement != bidIncrement;
		boolean backPriceChanged = this.backPrice != backPrice;
		this.serialNumber = serialNumber;
		this.number = number;
		this.controlNumber = controlNumber;
		// A null image keeps the image already loaded instead of erasing it.
		if (imageData != null)
			this.imageData = imageData;
		this.title = title;
		this.quantity = quantity;
		this.startBid = startBid;
		this.bidIncrement = bidIncrement;
		this.estimatesHigh = estimatesHigh;
		this.estimatesLow = estimatesLow;
		this.backPrice = backPrice;
		this.fixedPrice = fixedPrice;
		this.reservePrice = reservePrice;
		this.surcharge = surcharge;
		this.downBidding = downBidding;
		this.biddingInPercentage = biddingInPercentage;
		this.lowestBid = lowestBid;
		this.alternateBidding = alternateBidding;
		this.sellerNumber = sellerNumber;
		this.combinedId = combinedId;
		// "liveinfo" always fires; the two narrower events fire only on a real change. For
		// example, an increment change from 10 to 25 fires "liveinfo" and then "increment".
		changed("liveinfo");
		if (incrementChanged)
			changed("increment");
		if (backPriceChanged)
			changed("backPrice");
	}

	public void setAuction(ManagerAuction auction)
	{
		this.auction = auction;
	}

	// the lot has become the current lot of the auction
	public void updateAsCurrent(boolean setStartBid)
	{
		// Only a lot with no high bidder that is not sold gets a fresh asking bid; passing false
		// makes the asking bid 0.
		if (!hasCurrentBid() && !"Sold".equals(status))
			setNewBid(setStartBid ? startBid : 0);
	}

	private void changed(String what)
	{
		if (auction != null)
			auction.changed(this, what);
	}

	//========================================================================
	//	IDENTITY
	//========================================================================

	public String getNumber()
	{
		return number;
	}

	public String getDisplayLotNumber()
	{
		// The control number is shown only when the auction asks for it and it is not blank; for
		// example, a control number of "  " falls back to the lot number.
		if (auction != null && auction.useControlNumberAsLotNumber()
			&& controlNumber != null && !"".equals(controlNumber.trim()))
			return controlNumber;
		return number;
	}

	public String getControlNumber()
	{
		return controlNumber;
	}

	public double getSerialNumber()
	{
		return serialNumber;
	}

	public String getTitle()
	{
		return title;
	}

	public String getSellerNumber()
	{
		return sellerNumber;
	}

	public byte[] getImageData()
	{
		return imageData;
	}

	public void setImageData(byte[] imageData)
	{
		this.imageData = imageData;
		changed("image");
	}

	//========================================================================
	//	TYPE AND COMBINATION
	//========================================================================

	// the server names Q x P combinations in full
	private static String amType(String type)
	{
		if ("Combined as Quantity x Price".equals(type))
			return "Combined as Q x P";
		return type;
	}

	public String getType()
	{
		return type;
	}

	public String getPreviousType()
	{
		return previousType;
	}

	public void setType(String type)
	{
		// previousType is recorded first. lastNonCombinedType follows only non-combined types, so
		// after combining, restoreLastNonCombinedType returns to the type the lot had before.
		previousType = this.type;
		this.type = amType(type);
		if (!isCombined())
			lastNonCombinedType = this.type;
		changed("type");
	}

	public void restoreLastNonCombinedType()
	{
		setType(lastNonCombinedType);
	}

	public boolean isChoice()
	{
		return "Choice".equals(type);
	}

	public boolean isCombined()
	{
		// True for every "Combined as ..." type, including One Lot, Q x P, Choice and Privilege.
		return type != null && type.startsWith("Combined");
	}

	public boolean isCombinedAsOneLot()
	{
		return "Combined as One Lot".equals(type);
	}

	public boolean isCombinedAsQxP()
	{
		return "Combined as Q x P".equals(type);
	}

	public boolean isCombinedAsChoice()
	{
		return "Combined as Choice".equals(type);
	}

	public boolean isCombinedAsPrivilege()
	{
		return "Combined as Privilege".equals(type);
	}

	public LotsCombination getCombination()
	{
		return combination;
	}

	public void setCombination(LotsCombination combination)
	{
		this.combination = combination;
	}

	public String getCombinedId()
	{
		return combinedId;
	}

	// the lots a bidder has chosen out of the combination;
	// the others go back unsold, with none of the combination's bid
	public void setChoiceLotsChosen(List lotNumbers)
	{
		// Lot numbers are matched against getNumber. Each lot of the combination that is not in
		// the list loses its bid, history and high bidder and returns to "Live".
		quantityChosen = lotNumbers.size();
		for (Iterator i = getCombinedLots().iterator(); i.hasNext(); )
		{
			ManagerLot lot = (ManagerLot)i.next();
			if (!lotNumbers.contains(lot.getNumber()))
			{
				lot.clearBid();
				// The status is assigned directly rather than through setStatus, so this change is
				// not propagated to the combination.
				lot.status = "Live";
				lot.changed("status");
				lot.changed("currentBid");
			}
		}
	}

	// the lots sold together with this one, this one included
	private List getCombinedLots()
	{
		// A lot that is not combined, or has no combination lots, stands alone in a new
		// one-element list.
		if (isCombined() && combination != null && combination.getLots() != null)
			return combination.getLots();
		List lots = new ArrayList();
		lots.add(this);
		return lots;
	}

	// the bidding on a combination is the same for all its lots
	private void propagate()
	{
		// Does nothing unless the lot is combined and has a combination.
		if (isCombined() && combination != null)
			combination.propogate(this);
	}

	public void copyAuctionData(ManagerLot lot)
	{
		// Copies only the sale state, not bids, type or quantity, and fires no event. history is
		// copied into a new list, so a rollback on one lot leaves the other's history untouched.
		status = lot.status;
		currentBid = lot.currentBid;
		maxBid = lot.maxBid;
		highBidder = lot.highBidder;
		newBid = lot.newBid;
		bidIncrement = lot.bidIncrement;
		history = new LinkedList(lot.history);
	}

	//========================================================================
	//	STATUS
	//========================================================================

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		this.status = status;
		// The combination is updated before observers hear of the change.
		propagate();
		changed("status");
	}

	// back to "Live", unless the lot has been sold
	// a lot out of its combination keeps no bid of the combination
	public void resetStatus()
	{
		if (!"Sold".equals(status))
		{
			// clearBid runs first, so by the time setStatus propagates, this lot already holds no
			// bid.
			clearBid();
			setStatus("Live");
			changed("currentBid");
		}
	}

	// no bid, no high bidder, no history
	private void clearBid()
	{
		// The asking bid and the increment are left as they are.
		history.clear();
		currentBid = 0;
		maxBid = 0;
		highBidder = null;
	}

	// bidding, or a warning that the lot is about to sell
	public boolean isBidding()
	{
		return "Bidding".equals(status) || isAboutToSell();
	}

	// any status the auctioneer gives a lot under the hammer, such as a warning
	public boolean isAboutToSell()
	{
		// For example, "Fair Warning" counts as about to sell; a null status never does.
		return status != null && !"Live".equals(status) && !"Bidding".equals(status)
			&& !"Sold".equals(status) && !"Passed".equals(status);
	}

	//========================================================================
	//	QUANTITY
	//========================================================================

	public int getQuantity()
	{
		return quantity;
	}

	public void setQuantity(int quantity)
	{
		this.quantity = quantity;
		changed("quantity");
	}

	public int getQuantityChosen()
	{
		return quantityChosen;
	}

	public void setQuantityChosen(int quantityChosen)
	{
		this.quantityChosen = quantityChosen;
	}

	// takes the quantity sold off; true if some quantity remains for sale
	public boolean updateQuantity()
	{
		// For example, quantity 10 with 4 chosen leaves 6 and returns true; with 10 chosen it
		// leaves 0 and returns false. Fires "quantity" either way.
		setQuantity(quantity - quantityChosen);
		return quantity > 0;
	}

	// what a bidder with the given credit can buy at the given price
	public int getMaximumQuantity(double price, double creditAvailable)
	{
		// A price that costs nothing allows the whole quantity. For example, pay amount 250 and
		// credit 1000 give 4, capped at quantity; negative credit gives 0.
		double payAmount = getPayAmount(price);
		if (payAmount <= 0)
			return quantity;
		int maximum = (int)Math.floor(creditAvailable / payAmount);
		if (maximum < 0)
			maximum = 0;
		return maximum < quantity ? maximum : quantity;
	}

	// the rest of the quantity is offered at the price just paid
	public void continueAfterPartialSold()
	{
		synchronized (this)
		{
			// The buyer's absentee bids are dropped, so they cannot bid again on the rest.
			for (Iterator i = leftBids.iterator(); i.hasNext(); )
			{
				Bid bid = (Bid)i.next();
				if (highBidder != null && highBidder.equals(bid.bidder))
					i.remove();
			}
		}
		// The price is captured before currentBid is reset. For example, a sale at 500 reopens the
		// lot at an asking bid of 500 with status "Bidding". history is emptied, so Undo cannot go
		// back past the partial sale.
		double price = currentBid;
		quantityChosen = 0;
		history.clear();
		currentBid = 0;
		maxBid = 0;
		highBidder = null;
		clearRemoteHighBid();
		newBid = price;
		setStatus("Bidding");
		changed("currentBid");
		changed("leftBids");
	}

	//========================================================================
	//	BIDDING
	//========================================================================

	public double getStartBid()
	{
		return startBid;
	}

	public double getEstimatesHigh()
	{
		return estimatesHigh;
	}

	public double getEstimatesLow()
	{
		return estimatesLow;
	}

	public double getFixedPrice()
	{
		return fixedPrice;
	}

	public double getReservePrice()
	{
		return reservePrice;
	}

	public double getLowestBid()
	{
		return lowestBid;
	}

	public double getBackPrice()
	{
		return backPrice;
	}

	public boolean isDownBidding()
	{
		return downBidding;
	}

	public boolean isBiddingInPercentage()
	{
		return biddingInPercentage;
	}

	public boolean isAlternateBidding()
	{
		return alternateBidding;
	}

	public boolean isCowboyCattleAuction()
	{
		return cowboyCattleAuction;
	}

	public boolean isRequestAbsenteeBidOnStart()
	{
		return requestAbsenteeBidOnStart;
	}

	public double getCurrentBid()
	{
		return currentBid;
	}

	public boolean hasCurrentBid()
	{
		return highBidder != null;
	}

	public double getMaxBid()
	{
		return maxBid;
	}

	public ManagerBidder getHighBidder()
	{
		return highBidder;
	}

	public void setHighBidder(ManagerBidder highBidder)
	{
		// Replaces only the bidder; the amount and history stay untouched.
		this.highBidder = highBidder;
		propagate();
		changed("highBidder");
	}

	public double getNewBid()
	{
		return newBid;
	}

	public double getBidIncrement()
	{
		return bidIncrement;
	}

	public void setCurrentBid(double bid, double maxBid, ManagerBidder bidder)
	{
		// alternating increments take turns after each higher bid accepted
		double otherIncrement = auction != null ? auction.getOtherAlternatingBidIncrement(bidIncrement) : 0;
		// The other increment applies only to a real bidder, only when the auction returns one
		// above 0, and only on the first bid or a higher one. For example, with increment 10 and
		// other increment 25, an accepted 100 sets the increment to 25 and the asking bid to 125.
		boolean alternate = bidder != null && otherIncrement > 0
			&& (!hasCurrentBid() || isBidHigher(bid, null, currentBid, null));
		acceptBid(bid, maxBid, bidder, alternate ? otherIncrement : bidIncrement);
		changed(alternate ? "currentBidAndIncrement" : "currentBid");
	}

	public void setCurrentBidAndIncrement(double bid, double maxBid, ManagerBidder bidder, double increment)
	{
		acceptBid(bid, maxBid, bidder, increment);
		changed("currentBidAndIncrement");
	}

	private void acceptBid(double bid, double maxBid, ManagerBidder bidder, double increment)
	{
		// The snapshot is taken before any field changes; its order must match the indexes
		// rollbackCurrentBid uses.
		history.add(new Object[] { new Double(currentBid), new Double(this.maxBid), highBidder,
			new Double(bidIncrement), new Double(newBid) });
		currentBid = bid;
		this.maxBid = maxBid;
		highBidder = bidder;
		bidIncrement = increment;
		// With no bidder, the asking bid returns to the start bid. Otherwise it moves one
		// increment in the bidding direction: a bid of 100 with increment 10 gives 110, or 90 in
		// down bidding.
		newBid = bidder != null ? calculateNewBid(bid, increment) : startBid;
		// The remote high bid is cleared once the accepted bid reaches it. For example, with a
		// remote 120 and an accepted 120, 120 is not higher than 120, so it is cleared.
		if (currentRemoteHighBidder != null && !isBidHigher(currentRemoteHighBid, null, bid, null))
			clearRemoteHighBid();
		propagate();
	}

	// undoes the last accepted bid
	public void rollbackCurrentBid()
	{
		// With an empty history this is a no-op and fires no event.
		if (history.isEmpty())
			return;
		Object[] previous = (Object[])history.removeLast();
		currentBid = ((Double)previous[0]).doubleValue();
		maxBid = ((Double)previous[1]).doubleValue();
		highBidder = (ManagerBidder)previous[2];
		bidIncrement = ((Double)previous[3]).doubleValue();
		newBid = ((Double)previous[4]).doubleValue();
		propagate();
		changed("currentBidAndIncrement");
	}

	public void setNewBid(double bid)
	{
		// The comparison uses the old asking bid, so it must come before the assignment. For
		// example, in up bidding a change from 110 to 100 fires "newBidLowered".
		boolean lowered = isBidLower(bid, null, newBid, null);
		newBid = bid;
		propagate();
		changed(lowered ? "newBidLowered" : "newBid");
	}

	public void setNewBidAndIncrement(double bid, double increment)
	{
		boolean lowered = isBidLower(bid, null, newBid, null);
		newBid = bid;
		bidIncrement = increment;
		propagate();
		changed(lowered ? "newBidLoweredAndIncrement" : "newBidAndIncrement");
	}

	// the bid the given distance further in the bidding direction
	public double calculateNewBid(double base, double delta)
	{
		return downBidding ? base - delta : base + delta;
	}

	// whether the bid may be asked on this lot
	public boolean validateBid(double bid)
	{
		// Checked in order: positive, not below the lowest bid, not above the start in down
		// bidding, and beating any current bid. For example, with lowestBid 50, a bid of 40 fails.
		if (bid <= 0)
			return false;
		if (lowestBid > 0 && bid < lowestBid)
			return false;
		if (downBidding && startBid > 0 && bid > startBid)
			return false;
		if (hasCurrentBid() && !isBidHigher(bid, null, currentBid, null))
			return false;
		return true;
	}

	// in down bidding the lower amount is the higher bid;
	// of equal amounts the one placed earlier is the higher bid
	public boolean isBidLower(double bid1, Date placed1, double bid2, Date placed2)
	{
		// Amounts decide first. Equal amounts count as lower only when both times are known and
		// bid1 was placed later. For example, in down bidding 90 against 100 is not lower, so 90
		// is the higher bid.
		if (bid1 != bid2)
			return downBidding ? bid1 > bid2 : bid1 < bid2;
		return placed1 != null && placed2 != null && placed1.after(placed2);
	}

	public boolean isBidHigher(double bid1, Date placed1, double bid2, Date placed2)
	{
		// Defined by swapping the arguments of isBidLower, so ties follow the same rule.
		return isBidLower(bid2, placed2, bid1, placed1);
	}

	public boolean isBidLowerOrEqual(double bid1, Date placed1, double bid2, Date placed2)
	{
		return !isBidHigher(bid1, placed1, bid2, placed2);
	}

	// what the buyer pays for a bid; a percentage bid is a share of the fixed price
	public double getPayAmount(double bid)
	{
		// For example, a fixed price of 2000 and a bid of 15 (percent) pay 300; a percentage bid
		// with no fixed price above 0 is paid as is.
		if (biddingInPercentage && fixedPrice > 0)
			return fixedPrice * bid / 100;
		return bid;
	}

	//========================================================================
	//	LIVE BIDS
	//========================================================================

	public void addLiveBid(ManagerBidder bidder, double bid, boolean rejected, double creditAvailable)
	{
		boolean remoteHighBid = false;
		synchronized (this)
		{
			for (Iterator i = liveBids.iterator(); i.hasNext(); )
				if (((Bid)i.next()).bidder.equals(bidder))
					i.remove();
			// The bid is stored as both bid and maximum, with the lot's current quantity and type.
			liveBids.add(new Bid(bidder, bid, bid, quantity, type, new Date(), number, rejected, creditAvailable));
			// the highest internet bid meeting the asking bid
			if (!rejected && !isBidLower(bid, null, newBid, null)
				&& (!hasCurrentBid() || isBidHigher(bid, null, currentBid, null))
				&& (currentRemoteHighBidder == null || isBidHigher(bid, null, currentRemoteHighBid, null)))
			{
				currentRemoteHighBidder = bidder;
				currentRemoteHighBid = bid;
				currentRemoteMaxBid = bid;
				remoteHighBid = true;
			}
		}
		// Events are sent after the monitor is released.
		changed("newLiveBids");
		if (remoteHighBid)
			changed("currentRemoteHighBid");
	}

	public synchronized List<Bid> getLiveBids()
	{
		return new ArrayList<Bid>(liveBids);
	}

	public void setLiveBids(List liveBids)
	{
		synchronized (this)
		{
			// Replacing the list always clears the remote high bid, even if that bidder is still
			// listed.
			this.liveBids = new ArrayList<Bid>(liveBids);
			clearRemoteHighBid();
		}
		changed("liveBids");
	}

	public void clearLiveBids()
	{
		setLiveBids(new ArrayList<Bid>());
	}

	private void clearRemoteHighBid()
	{
		currentRemoteHighBidder = null;
		currentRemoteHighBid = 0;
		currentRemoteMaxBid = 0;
	}

	public ManagerBidder getCurrentRemoteHighBidder()
	{
		return currentRemoteHighBidder;
	}

	public double getCurrentRemoteHighBid()
	{
		return currentRemoteHighBid;
	}

	public double getCurrentRemoteMaxBid()
	{
		return currentRemoteMaxBid;
	}

	//========================================================================
	//	ABSENTEE (LEFT) BIDS
	//========================================================================

	// the seller number is checked by the caller
	public static Bid createBid(ManagerBidder bidder, String sellerNumber, double bid,
		double maxBid, int quantity, String auctionType, Date dateTime,
		String lotNumber, boolean rejected, double creditAvailable)
	{
		return new Bid(bidder, bid, maxBid, quantity, auctionType, dateTime,
			lotNumber, rejected, creditAvailable);
	}

	private synchronized List<Bid> getOwnLeftBids()
	{
		return new ArrayList<Bid>(leftBids);
	}

	// the absentee bids on this lot, or on all lots of its combination
	public List<Bid> getLeftBids()
	{
		// For a combination, each lot's bids are copied under that lot's own lock and joined in
		// combination order.
		List<Bid> bids = new ArrayList<Bid>();
		for (Iterator i = getCombinedLots().iterator(); i.hasNext(); )
			bids.addAll(((ManagerLot)i.next()).getOwnLeftBids());
		return bids;
	}

	public void setLeftBids(List<Bid> leftBids)
	{
		synchronized (this)
		{
			this.leftBids = new ArrayList<Bid>(leftBids);
		}
		changed("leftBids");
	}

	// a new bid of a bidder replaces the bidder's earlier one if asked to
	public void addLeftBid(Bid bid, boolean replaceBiddersBid)
	{
		synchronized (this)
		{
			// Only the bidder's first matching bid is removed.
			if (replaceBiddersBid)
				removeLeftBid(bid);
			leftBids.add(bid);
		}
		changed("leftBids");
	}

	private void removeLeftBid(Bid bid)
	{
		// Runs only inside addLeftBid's synchronized block. A bid with no lot number matches the
		// bidder's bid on any lot; only the first match is removed.
		for (Iterator i = leftBids.iterator(); i.hasNext(); )
		{
			Bid leftBid = (Bid)i.next();
			if (leftBid.bidder.equals(bid.bidder) &&
				(bid.lotNumber == null || bid.lotNumber.equals(leftBid.lotNumber)))
			{
				i.remove();
				return;
			}
		}
	}

	// a cancelled bid stays listed as cancelled
	public void deleteLeftBid(Bid bid)
	{
		synchronized (this)
		{
			// Unlike removeLeftBid, every matching bid is flagged, and none is removed.
			for (Iterator i = leftBids.iterator(); i.hasNext(); )
			{
				Bid leftBid = (Bid)i.next();
				if (leftBid.bidder.equals(bid.bidder) &&
					(bid.lotNumber == null || bid.lotNumber.equals(leftBid.lotNumber)))
					leftBid.cancelled = true;
			}
		}
		changed("leftBids");
	}

	public void clearLeftBids()
	{
		synchronized (this)
		{
			leftBids.clear();
			leftBidsOnceCleared = true;
		}
		changed("leftBids");
	}

	public boolean isLeftBidsOnceCleared()
	{
		return leftBidsOnceCleared;
	}

	// the absentee bids of a lot of the combination have changed
	public void updateLeftBids()
	{
		changed("leftBids");
	}

	public boolean isAbsenteeBidder(String username)
	{
		// Looks only at this lot's own absentee bids, not the combination's, and skips cancelled
		// bids.
		for (Iterator i = getOwnLeftBids().iterator(); i.hasNext(); )
		{
			Bid bid = (Bid)i.next();
			if (!bid.isCancelled() && bid.bidder != null && username != null
				&& username.equals(bid.bidder.getUsername()))
				return true;
		}
		return false;
	}

	// the high bidder's absentee bids that cover the current bid
	private List<Bid> getHighBidderLeftBids()
	{
		// Covers the whole combination; a bid equal to the current bid counts as covering it.
		List<Bid> bids = new ArrayList<Bid>();
		if (highBidder != null)
			for (Iterator i = getLeftBids().iterator(); i.hasNext(); )
			{
				Bid bid = (Bid)i.next();
				if (!bid.isCancelled() && highBidder.equals(bid.bidder)
					&& !isBidLower(bid.bid, null, currentBid, null))
					bids.add(bid);
			}
		return bids;
	}

	public boolean isHighBidAbsentee()
	{
		return !getHighBidderLeftBids().isEmpty();
	}

	public int getAbsenteeBidQuantity()
	{
		for (Iterator i = getHighBidderLeftBids().iterator(); i.hasNext(); )
		{
			Bid bid = (Bid)i.next();
			// The first covering bid placed on this very lot sets the quantity; 0 when there is
			// none.
			if (number.equals(bid.lotNumber))
				return bid.quantity;
		}
		return 0;
	}

	// the lots, in combination order, the absentee high bidder bid on
	public List<String> getAbsenteeBidLotsForSale()
	{
		List<Bid> bids = getHighBidderLeftBids();
		List<String> lotNumbers = new ArrayList<String>();
		// Follows the combination's lot order, and adds each lot once even if the bidder left
		// several bids on it.
		for (Iterator i = getCombinedLots().iterator(); i.hasNext(); )
		{
			String lotNumber = ((ManagerLot)i.next()).getNumber();
			for (Iterator j = bids.iterator(); j.hasNext(); )
				if (lotNumber.equals(((Bid)j.next()).lotNumber))
				{
					lotNumbers.add(lotNumber);
					break;
				}
		}
		return lotNumbers;
	}

	//========================================================================
	//	SALES
	//========================================================================

	// one sales record per lot sold (or passed, if no bidder number)
	public List<FMSalesDataDAO> createSalesRecords(String highBidderNumber) throws Exception
	{
		List<FMSalesDataDAO> salesRecords = new ArrayList<FMSalesDataDAO>();
		// A non-null bidder number means sold; null produces records for a pass.
		boolean sold = highBidderNumber != null;
		// One pay amount, taken from this lot's bid, is shared by every record of the combination.
		double price = hasCurrentBid() ? getPayAmount(currentBid) : 0;
		for (Iterator i = getCombinedLots().iterator(); i.hasNext(); )
		{
			ManagerLot lot = (ManagerLot)i.next();
			// A sale records the quantity chosen; a pass records the full quantity.
			int lotQuantity = sold ? lot.getQuantityChosen() : lot.getQuantity();
			FMSalesDataDAO sdd = new FMSalesDataDAO();
			// Requires the auction to be set.
			sdd.setAuctionId(auction.getAuctionId());
			sdd.setLotNumber(lot.getNumber());
			sdd.setTranslatedAuctionType(lot.getType(), lotQuantity, Options.getInstance().isSellCombinedQuantityAsQxP());
			sdd.setLotQuantity(lotQuantity);
			sdd.setLotTitle(lot.getTitle());
			sdd.setLotPrice(price);
			sdd.setSurcharge(lot.surcharge);
			// The bidding flags come from this lot, while the surcharge, title and seller come
			// from each lot of the combination.
			sdd.setFlagBidDown(downBidding);
			sdd.setFlagPercentBid(biddingInPercentage);
			if (biddingInPercentage)
				sdd.setPercentBid(currentBid);
			sdd.setLotSellerNumber(lot.getSellerNumber());
			if (sold)
			{
				sdd.setLotBidderId(highBidder != null && !highBidder.isFloor() ? highBidder.getUsername() : null);
				sdd.setLotBidderNumber(highBidderNumber);
			}

			// For example, price 800 with reserve 1000 is recorded as Passed. With no reserve and
			// sales recorded as pending, it is Pending. With a reserve of 500 it is Sold, even
			// when sales are recorded as pending.
			if (!sold || price == 0.0)
				sdd.setLotStatus("Passed");
			else if (lot.getReservePrice() > 0.0 && price < lot.getReservePrice())
				sdd.setLotStatus("Passed");
			else if (auction.isSalesAsPending() && !(lot.getReservePrice() > 0.0))
				sdd.setLotStatus("Pending");
			else
				sdd.setLotStatus("Sold");

			// Each record of a combination names all of its lot numbers.
			if (isCombined() && combination != null)
				sdd.setCombinedWith(combination.getLotNumbers());
			salesRecords.add(sdd);
		}
		return salesRecords;
	}

	//========================================================================
	//	BID
	//========================================================================

	/**
	 * A live or absentee bid on a lot.
	 */
	public static class Bid
	{
		public ManagerBidder bidder;
		public double bid;
		public double maxBid;
		public int quantity;
		public String auctionType;
		public Date dateTime;
		public String lotNumber;
		public boolean rejected;
		public double creditAvailable;
		// below the new bid
		public boolean inactive = false;
		/**
		 * Set by deleteLeftBid; a cancelled bid stays in the list.
		 */
		public boolean cancelled = false;

		public Bid(ManagerBidder bidder, double bid, double maxBid, int quantity,
			String auctionType, Date dateTime, String lotNumber, boolean rejected,
			double creditAvailable)
		{
			this.bidder = bidder;
			this.bid = bid;
			this.maxBid = maxBid;
			this.quantity = quantity;
			this.auctionType = auctionType;
			// The time is copied, so later changes to the caller's Date do not alter the bid.
			this.dateTime = dateTime != null ? new Date(dateTime.getTime()) : null;
			this.lotNumber = lotNumber;
			this.rejected = rejected;
			this.creditAvailable = creditAvailable;
		}

		public boolean isCancelled()
		{
			return cancelled;
		}
	}
}
