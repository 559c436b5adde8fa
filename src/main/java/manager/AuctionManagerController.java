/*
 * Links the Auction Manager to the live auction server through one AuctionInterfaceImpl built for
 * the website's host and port. run() opens the connection, connectionEstablished() sends the login
 * request, and the server's success answer to event 43520 calls loggedIn(), which flushes queued
 * events and announces the current lot again. The adapter-facing methods build Bids or positional
 * lists from the adapter's current lot and pass them through send(), which queues them until
 * login. The server callbacks check that the adapter has an auction before passing data on, and
 * mLock guards the login flags, the event queue, the absentee-bid request queue and the
 * interested-bidder set shared between these threads.
 */
package manager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import model.protocol.AuctionAuthenticationListener;
import model.protocol.AuctionClientListener;
import model.protocol.AuctionEvent;
import model.protocol.AuctionInterface;
import model.protocol.AuctionInterfaceImpl;
import model.protocol.AuctionInterfaceListener;
import model.protocol.AuctionServerListener;
import model.serializable.AmAuthenticationRequest;
import model.serializable.AuctionObject;
import model.serializable.AuctionType;
import model.serializable.Bid;
import model.serializable.Empty;
import model.serializable.LeftBid;
import model.serializable.LiveBidder;
import model.serializable.Lot;
import model.serializable.Message;
import model.serializable.OperationStatus;
import model.util.Debug;

//============================================================================
//
//	AuctionManagerController - the Auction Manager's link to the live
//	auction server: turns the adapter's calls into auction events and the
//	server's events into calls of the adapter.
//
//============================================================================

public class AuctionManagerController implements Runnable,
	AuctionAuthenticationListener, AuctionServerListener,
	AuctionClientListener, AuctionInterfaceListener {

	//========================================================================
	//	DECLARATIONS
	//========================================================================

	private String auctionId;
	/**
	 * The website chooses the server host and port in the constructor; it and the values below
	 * fill every authentication request built by login().
	 */
	private String website;
	private String stateWebsite;
	private String customerNo;
	private String login;
	private String password;
	private AuctionManagerAdapter adapter;

	/**
	 * Every outgoing event goes through this interface, either directly or through send().
	 */
	private AuctionInterface auctionInterface;

	// guards the link state below; the adapter is never called holding it
	private Object mLock = new Object();
	/**
	 * True from the success answer to the login until the next connectionLost() or close(); send()
	 * queues events while it is false.
	 */
	private boolean mLoggedIn = false;
	/**
	 * Set by close() and never cleared here, so send() drops events and connectionLost() shows no
	 * error from then on.
	 */
	private boolean mClosing = false;
	/**
	 * Set by connectionLost() unless closing; connectionEstablished() clears it and hides the
	 * adapter's error only if it was set.
	 */
	private boolean mConnectionLost = false;
	/**
	 * The number of successful logins; once it is nonzero, each later login request is marked as a
	 * reconnection.
	 */
	private int mLogins = 0;
	/**
	 * AuctionEvents sent before login, in send order; loggedIn() sends them, close() drops them.
	 */
	private List mPendingEvents = new ArrayList();
	/**
	 * Lot numbers asked with 47616, oldest first; each 47873 answer takes the head, so the order
	 * here must match the launch order.
	 */
	private LinkedList mLeftBidsRequests = new LinkedList();
	/**
	 * A set, so repeated interest from one username counts once.
	 */
	private Set mInterestedBidders = new HashSet();

	// inventory download, touched by the receiving thread only
	private int mLotsExpected = 0;
	/**
	 * Counts lots initialized in the naked-inventory download; the download ends when it reaches
	 * mLotsExpected.
	 */
	private int mLotsReceived = 0;
	/**
	 * The number of lots still to come after a repeated AuctionObject; those lots are counted down
	 * and not applied as updates once the download is over.
	 */
	private int mResentLots = 0;

	//========================================================================
	//	CREATION / DESTRUCTION / INIT
	//========================================================================

	public AuctionManagerController(String auctionId, String website, String stateWebsite, String customerNo, String login, String password, boolean cowboy, AuctionManagerAdapter adapter) {
		this.auctionId = auctionId;
		this.website = website;
		this.stateWebsite = stateWebsite;
		this.customerNo = customerNo;
		this.login = login;
		this.password = password;
		this.adapter = adapter;
		// cowboy is used only in this log line.
		Debug.info("Controller for auction " + auctionId + (cowboy ? " (cowboy cattle auction)" : ""));

		// Integer.parseInt throws NumberFormatException for a non-numeric port, so construction
		// fails before any connection is tried.
		auctionInterface = new AuctionInterfaceImpl(
				Options.getInstance().getServerName(website),
				Integer.parseInt(Options.getInstance().getServerPort(website)));
		// Registered before run() opens the connection, so the connection callbacks reach this
		// object from the first one.
		auctionInterface.addEventListener(this);
	}

	/**
	 * Only opens the connection; the login follows from the connectionEstablished() callback.
	 */
	public void run() {
		Debug.info("Connecting to the auction server");
		auctionInterface.open();
	}

	public void close() {
		synchronized (mLock) {
			if (mLoggedIn) {
				// Event 59936 is sent directly and only when logged in; the queue is not used for
				// it.
				auctionInterface.launchAuctionEvent(new AuctionEvent(59936, Empty.getInstance()));
			}
			// Set before the interface is closed, so any later connectionLost() finds it and
			// returns without showing an error.
			mClosing = true;
			mLoggedIn = false;
			// Queued events are discarded and never sent.
			mPendingEvents.clear();
		}
		auctionInterface.close();
		adapter.hideConnectionLostError();
	}

	//========================================================================
	//	sending
	//========================================================================

	// until the server answers the login (43520) events wait in mPendingEvents
	private void send(int eventId, Serializable content) {
		// The event is built outside the lock; only the state checks and the launch need it.
		AuctionEvent ae = new AuctionEvent(eventId, content);
		synchronized (mLock) {
			if (mClosing) {
				return;
			}
			if (!mLoggedIn) {
				mPendingEvents.add(ae);
				return;
			}
			// Launched while holding the lock, as loggedIn() flushes under the same lock, so every
			// queued event leaves before any event sent after login.
			auctionInterface.launchAuctionEvent(ae);
		}
	}

	private void login() {
		boolean reconnected;
		synchronized (mLock) {
			// E.g. on the first connection mLogins is 0 and the request is not a reconnection;
			// after one login it is 1 and the next request is marked as one.
			reconnected = mLogins > 0;
		}
		// Integer.parseInt throws if the auction id is not numeric.
		AmAuthenticationRequest ar = new AmAuthenticationRequest(website,
				Integer.parseInt(auctionId),
				stateWebsite,
				customerNo,
				login,
				password,
				false, reconnected);
		// Launched directly, not through send(), which would queue it while not logged in.
		auctionInterface.launchAuctionEvent(new AuctionEvent(43520, ar));
		Debug.info("Authentication request sent");
	}

	private void loggedIn() {
		synchronized (mLock) {
			mLoggedIn = true;
			// Counted here so that the next login() marks its request as a reconnection.
			mLogins++;
			Iterator i = mPendingEvents.iterator();
			while (i.hasNext()) {
				// Queued events go out in the order they were sent.
				auctionInterface.launchAuctionEvent((AuctionEvent)i.next());
			}
			mPendingEvents.clear();
		}
		Debug.info("Logged in to the auction server");
		// the server learns (again) which lot is up
		ManagerAuction auction = adapter.getManagerAuction();
		if (auction != null && auction.hasCurrentLot()) {
			currentLotSet();
		}
	}

	// the current lot as a Bid: lotId its number, lotIds all its lot numbers, amount the current bid, nextAmount the asking bid
	private Bid lotBid() {
		// Assumes a current lot; the Bid is filled from it and from the adapter's list of current
		// lot numbers.
		ManagerLot lot = adapter.currentLot();
		// With no high bidder, the username, bidder number and country are null.
		ManagerBidder highBidder = lot.getHighBidder();
		Bid bid = new Bid(lot.getCurrentBid(),
				lot.getBackPrice(),
				lot.getQuantity(),
				AuctionType.translateAMToServerType(lot.getType()),
				lot.getNumber(),
				adapter.currentLotNumbers(),
				highBidder != null ? highBidder.getUsername() : null,
				highBidder != null ? highBidder.getBidderNumber() : null,
				highBidder != null ? highBidder.getCountry() : null);
		// These defaults come from the lot; callers override single fields with the same setters
		// before sending.
		bid.setMaxAmount(lot.getMaxBid());
		bid.setNextAmount(lot.getNewBid());
		bid.setNextBidIncrement(lot.getBidIncrement());
		bid.setAbsenteeBidsCleared(lot.isLeftBidsOnceCleared());
		return bid;
	}

	// 47616 per lot number, each answered in order by 47873 (uploadLeftBids)
	private void requestLeftBids() {
		// The lot numbers are read outside the lock; each number takes the lock on its own.
		Iterator i = adapter.currentLotNumbers().iterator();
		while (i.hasNext()) {
			String lotNumber = (String)i.next();
			synchronized (mLock) {
				// asked only online: a new login asks again
				if (mLoggedIn) {
					// Recorded before the launch, so the queue order matches the send order; e.g.
					// lot numbers 12 and 12A give [12, 12A], and the first 47873 answer is taken
					// as that of 12.
					mLeftBidsRequests.addLast(lotNumber);
					auctionInterface.launchAuctionEvent(new AuctionEvent(47616, lotNumber));
				}
			}
		}
	}

	//========================================================================
	//	adapter -> server
	//========================================================================

	public void currentLotSet() {
		// Without a current lot nothing is sent and the interested set is kept.
		if (adapter.currentLot() == null) {
			return;
		}
		synchronized (mLock) {
			// Interest is counted per lot, so it restarts with the new lot.
			mInterestedBidders.clear();
		}
		// The lot goes through send() and waits in the queue when offline, whereas
		// requestLeftBids() asks nothing when offline; loggedIn() covers both on the next login.
		send(51713, lotBid());
		requestLeftBids();
	}

	public void startBidding(boolean cowboy, boolean requestAbsenteeBids) {
		// cowboy appears only in this trace.
		Debug.trace("Controller.startBidding(" + cowboy + ", " + requestAbsenteeBids + ")");
		send(51729, requestAbsenteeBids ? "Absentee Request" : "Bidding");
	}

	// 51729: "Live", "Bidding", "Sold", "Passed", ...
	public void changeLotStatus(String status) {
		send(51729, status);
	}

	public void incrementSet(double increment) {
		// Every lot update starts from the full current-lot Bid and overrides only the changed
		// fields.
		Bid bid = lotBid();
		bid.setNextBidIncrement(increment);
		send(47649, bid);
	}

	public void newBidSet(double newBid, double backPrice) {
		Bid bid = lotBid();
		bid.setNextAmount(newBid);
		bid.setBackPrice(backPrice);
		send(47665, bid);
	}

	public void currentBidSet(double currentBid, double backPrice, String username, String bidderNumber, String country, double newBid, double maxBid) {
		Bid bid = lotBid();
		bid.setAmount(currentBid);
		bid.setBackPrice(backPrice);
		bid.setUsername(username);
		bid.setBidderNumber(bidderNumber);
		bid.setBidderCountry(country);
		bid.setNextAmount(newBid);
		bid.setMaxAmount(maxBid);
		// Free flow mode picks event 47681, otherwise 47617, with the same Bid.
		send(adapter.isFreeFlowModeOn() ? 47681 : 47617, bid);
	}

	public void acceptLiveBid(String username, String bidderNumber, double amount, double backPrice, double maxBid, double nextBidIncrement) {
		ManagerBidder bidder = adapter.getManagerBidder(this, username);
		Bid bid = lotBid();
		bid.setUsername(username);
		bid.setBidderNumber(bidderNumber);
		// A username the adapter does not know gets a null country.
		bid.setBidderCountry(bidder != null ? bidder.getCountry() : null);
		bid.setAmount(amount);
		bid.setBackPrice(backPrice);
		bid.setMaxAmount(maxBid);
		bid.setNextBidIncrement(nextBidIncrement);
		send(47729, bid);
	}

	public void clearLiveBids() {
		send(47697, lotBid());
	}

	// 51745: one type update per lot or combination
	public void sendAuctionTypeChanged(List<ManagerLot> lots) {
		// A null list sends nothing; an empty list still sends an empty AuctionType.
		if (lots == null) {
			return;
		}
		AuctionType auctionType = new AuctionType();
		List sent = new ArrayList();
		Iterator i = lots.iterator();
		while (i.hasNext()) {
			ManagerLot lot = (ManagerLot)i.next();
			List lotNumbers = lotNumbers(lot);
			// The key joins the type with the list's text, e.g. type T and lots [12, 13] give
			// "T[12, 13]", so lots of one combination sharing a type produce one update.
			String key = lot.getType() + lotNumbers;
			if (!sent.contains(key)) {
				sent.add(key);
				auctionType.addTypeUpdateData(lot.getType(), lotNumbers);
			}
		}
		// All updates go out in a single 51745 event.
		send(51745, auctionType);
	}

	public void sendQuantityChangedRequest(String lotNumber, int quantity) {
		// Only the quantity and lot number are set; both amounts are zero and the other fields
		// null.
		send(51777, new Bid(0, 0, quantity, null, lotNumber, null, null, null, null));
	}

	public void sendQuantityRequest(String username, int maxQuantity, long expiresInSeconds, boolean autoSubmit) {
		// A positional list: username, maximum quantity, expiry in seconds, auto-submit.
		ArrayList request = new ArrayList();
		request.add(username);
		request.add(Integer.valueOf(maxQuantity));
		request.add(Long.valueOf(expiresInSeconds));
		request.add(Boolean.valueOf(autoSubmit));
		send(51761, request);
	}

	public void cancelQuantityRequest(String username) {
		send(51762, username);
	}

	public void sendChoiceLotsRequest(String username, ManagerLot lot, int maxLots, long expiresInSeconds, boolean autoSubmit) {
		ArrayList request = new ArrayList();
		request.add(username);
		request.add(lotNumbers(lot));
		request.add(Integer.valueOf(maxLots));
		request.add(Long.valueOf(expiresInSeconds));
		request.add(Boolean.valueOf(autoSubmit));
		send(51809, request);
	}

	public void cancelLotsRequestRequest(String username, ManagerLot lot) {
		ArrayList request = new ArrayList();
		request.add(username);
		request.add(lotNumbers(lot));
		send(51825, request);
	}

	private ArrayList lotNumbers(ManagerLot lot) {
		ArrayList lotNumbers = new ArrayList();
		// A combined lot sends all lot numbers of its combination; a lot that is not combined, or
		// has no combination, sends its own number only.
		if (lot.isCombined() && lot.getCombination() != null) {
			lotNumbers.addAll(lot.getCombination().getLotNumbers());
		} else {
			lotNumbers.add(lot.getNumber());
		}
		return lotNumbers;
	}

	public void sold() {
		Bid bid = lotBid();
		// The quantity sold is the quantity chosen, not the lot's quantity.
		bid.setQuantity(adapter.currentLot().getQuantityChosen());
		send(51841, bid);
	}

	public void partialSold(String username) {
		ManagerLot lot = adapter.currentLot();
		Bid bid = lotBid();
		bid.setUsername(username);
		bid.setQuantity(lot.getQuantityChosen());
		send(51841, bid);
		// Follows the sale with the lot's quantity as read after the 51841 event was sent.
		sendQuantityChangedRequest(lot.getNumber(), lot.getQuantity());
	}

	public void sendMessage(String message, String username) {
		send(55808, new Message(message, Message.LEVEL_NORMAL, username));
	}

	public void changeBidderStatus(String username, boolean enabled) {
		ArrayList status = new ArrayList();
		status.add(username);
		status.add(Boolean.valueOf(enabled));
		send(59968, status);
	}

	public void startTimer(String message, int seconds) {
		Message timer = new Message(message, Message.LEVEL_NORMAL, null);
		timer.setTimerSeconds(seconds);
		// The start time is this machine's clock in milliseconds.
		timer.setStartTimerTimestamp(System.currentTimeMillis());
		send(55808, timer);
	}

	public void cancelTimer() {
		// Stopping uses the same event 55808 as a message, with empty text and the stop flag.
		Message timer = new Message("", Message.LEVEL_NORMAL, null);
		timer.setStopTimer(true);
		send(55808, timer);
	}

	//========================================================================
	//	server -> adapter: inventory
	//========================================================================

	// 2817: the AuctionObject, then its lots one by one (or in a List) in getLotIdOrder() order
	public void initAuctionOnClient(AuctionEvent ae) {
		receiveInventory(ae.getSource());
	}

	/**
	 * Lists are walked recursively, so nested lists are flattened into single AuctionObjects and
	 * Lots.
	 */
	private void receiveInventory(Object content) {
		if (content instanceof List) {
			Iterator i = ((List)content).iterator();
			while (i.hasNext()) {
				receiveInventory(i.next());
			}
		}
		else if (content instanceof AuctionObject) {
			AuctionObject auction = (AuctionObject)content;
			// The first AuctionObject starts the download; a later one only announces how many
			// resent lots follow.
			if (adapter.getManagerAuction() == null) {
				adapter.showStatusDialog("Downloading Auction Inventory");
				adapter.initializeAuction(auction);
				mLotsExpected = auction.getSize();
				mLotsReceived = 0;
				// An auction without lots is finished at once, since no Lot will arrive to end it.
				if (mLotsExpected == 0) {
					auctionDownloaded();
				}
			} else {
				mResentLots = auction.getSize();
			}
		}
		else if (content instanceof Lot) {
			Lot lot = (Lot)content;
			boolean resent = mResentLots > 0;
			if (resent) {
				mResentLots--;
			}
			if (adapter.getManagerAuction() == null) {
				Debug.error("Lot " + lot.getLotId() + " received before its auction");
			}
			else if (Options.getInstance().isNakedInventory() && !adapter.isAuctionDownloaded()) {
				// Lots whose order value is at most the last one received are dropped; e.g. after
				// 5.0, a repeated 4.0 or 5.0 is skipped. The first lot is always taken.
				if (mLotsReceived > 0 && lot.getLotIdOrder().doubleValue() <= adapter.getLastLotReceived()) {
					return;
				}
				adapter.initializeLot(lot);
				mLotsReceived++;
				// E.g. with 3 lots expected, the third one accepted ends the download.
				if (mLotsReceived >= mLotsExpected) {
					auctionDownloaded();
				}
			}
			else if (!resent) {
				// The lot is found by serial number, so its old number is passed even if the
				// server renumbered it; an unknown lot passes null.
				ManagerLot oldLot = adapter.getManagerAuction().getLotBySerialNumber(lot.getSerialNumber());
				adapter.updateLot(oldLot != null ? oldLot.getNumber() : null, lot.getLotId(), lot, false);
			}
		}
	}

	private void auctionDownloaded() {
		adapter.auctionDownloaded();
		adapter.hideStatusDialog();
	}

	//========================================================================
	//	server -> adapter: bidders and bids
	//========================================================================

	private boolean isAuctionReady() {
		// Events that need the auction are ignored until initializeAuction() has run.
		return adapter.getManagerAuction() != null;
	}

	private ManagerBidder bidder(Bid bid) {
		ManagerBidder bidder = adapter.getManagerBidder(this, bid.getUsername());
		if (bidder == null) {
			// A username the adapter does not know gets a new bidder with a unique id; this method
			// does not keep it.
			bidder = new ManagerBidder(adapter.getUniqueBidderId(this, bid.getUsername()));
			bidder.setUsername(bid.getUsername());
			bidder.setBidderNumber(bid.getBidderNumber());
			bidder.setCountry(bid.getBidderCountry());
		}
		return bidder;
	}

	// 60160: List<LiveBidder> of the bidders connected
	public void uploadLiveBidders(AuctionEvent ae) {
		if (isAuctionReady()) {
			adapter.setLiveBidders((List)ae.getSource());
		}
	}

	// 60161: LiveBidder
	public void clientConnected(AuctionEvent ae) {
		if (isAuctionReady()) {
			adapter.addLiveBidder((LiveBidder)ae.getSource());
		}
	}

	// 60177: LiveBidder
	public void clientDisconnected(AuctionEvent ae) {
		if (isAuctionReady()) {
			adapter.removeLiveBidder((LiveBidder)ae.getSource());
		}
	}

	// 47874: LiveBidder
	public void updateBidderInfo(AuctionEvent ae) {
		if (isAuctionReady()) {
			LiveBidder bidder = (LiveBidder)ae.getSource();
			adapter.updateLiveBidder(bidder);
			// the absentee bids carry the bidder's credit
			if (adapter.isAbsenteeBidderOnCurrentLots(bidder)) {
				// Asks again for the absentee bids of every current lot number.
				requestLeftBids();
			}
		}
	}

	// 48128: Bid (lotId, username, amount, backPrice, bidRejected, serverRejectsBids, creditAvailable)
	public void newInternetBid(AuctionEvent ae) {
		// A bid also needs a current lot; otherwise it is dropped.
		if (isAuctionReady() && adapter.currentLot() != null) {
			Bid bid = (Bid)ae.getSource();
			adapter.newInternetBid(bid.getLotId(), bidder(bid), bid.getAmount(), bid.getBackPrice(), bid.isBidRejected(), bid.isServerRejectsBids(), bid.getCreditAvailable());
		}
	}

	// 47873: List<LeftBid> of the oldest lot number asked (47616)
	public void uploadLeftBids(AuctionEvent ae) {
		String lotNumber = null;
		// The head is taken even if the answer is then ignored, so later answers stay paired with
		// their requests; an empty queue gives a null lot number.
		synchronized (mLock) {
			if (!mLeftBidsRequests.isEmpty()) {
				lotNumber = (String)mLeftBidsRequests.removeFirst();
			}
		}
		if (isAuctionReady() && adapter.currentLot() != null) {
			List bids = (List)ae.getSource();
			// A null bid list is passed as an empty one.
			adapter.setLeftBids(lotNumber, bids != null ? bids : new ArrayList());
		}
	}

	// 48144: LeftBid
	public void newAbsenteeBid(AuctionEvent ae) {
		if (isAuctionReady()) {
			adapter.newLeftBid((LeftBid)ae.getSource());
		}
	}

	// 48176: LeftBid
	public void cancelAbsenteeBid(AuctionEvent ae) {
		if (isAuctionReady()) {
			adapter.cancelLeftBid((LeftBid)ae.getSource());
		}
	}

	// 48160: Integer quantity
	public void quantityChosen(AuctionEvent ae) {
		// Passed on without the auction check that the other handlers make.
		adapter.quantityChosen(((Number)ae.getSource()).intValue());
	}

	// 48192: List<String> lot numbers
	public void choiceLotsChosen(AuctionEvent ae) {
		adapter.choiceLotsChosen((List)ae.getSource());
	}

	// 60208: String username
	public void showInterest(AuctionEvent ae) {
		interest(String.valueOf(ae.getSource()), true);
	}

	// 60224: String username
	public void lostInterest(AuctionEvent ae) {
		interest(String.valueOf(ae.getSource()), false);
	}

	private void interest(String username, boolean interested) {
		int count;
		synchronized (mLock) {
			if (interested) {
				mInterestedBidders.add(username);
			} else {
				mInterestedBidders.remove(username);
			}
			// The count is taken under the lock and reported after it is released.
			count = mInterestedBidders.size();
		}
		if (isAuctionReady()) {
			adapter.setInterestedBiddersCount(count);
		}
	}

	//========================================================================
	//	server -> adapter: answers and notices
	//========================================================================

	// 43946: OperationStatus; that of 43520 answers the login
	public void operationSucceeded(AuctionEvent ae) {
		OperationStatus os = (OperationStatus)ae.getSource();
		// Only the success of 43520 marks the login; other successes are only traced.
		if (os.getEventId() == 43520) {
			loggedIn();
		} else {
			Debug.trace("Operation succeeded: " + os);
		}
	}

	// 64511: OperationStatus or text
	public void operationFailed(AuctionEvent ae) {
		Debug.error("FAILED: " + ae.getSource());
		adapter.error("Operation Failed", String.valueOf(ae.getSource()));
	}

	// 43777: the login refused
	public void authenticateFailed(AuctionEvent ae) {
		Debug.error("Login failed: " + ae.getSource());
		adapter.error("Login Failed", String.valueOf(ae.getSource()));
	}

	public void auctionStopped(AuctionEvent ae) {
		Debug.info("Auction stopped: " + ae.getSource());
		adapter.error("Auction Stopped", "The auction has been stopped on the server");
	}

	public void pleaseDisconnect(AuctionEvent ae) {
		Debug.info("The server asked to disconnect: " + ae.getSource());
		// The connection is closed before the error is shown, so nothing more is sent while the
		// user reads it.
		close();
		adapter.error("Disconnected", "The auction server closed this Auction Manager's connection");
	}

	public void updateServerState(AuctionEvent ae) {
		Debug.trace("Server state: " + ae.getSource());
	}

	public void downloadSalesDataResponse(AuctionEvent ae) {
	}

	public void downloadInvoicesResponse(AuctionEvent ae) {
	}

	public void clientAuthenticateRequest(AuctionEvent ae) {
	}

	public void amAuthenticateRequest(AuctionEvent ae) {
	}

	//========================================================================
	//	connection
	//========================================================================

	public void connectionEstablished(Object source) {
		Debug.trace("connectionEstablished: " + source);
		// The interface is enabled before login() launches the authentication request.
		auctionInterface.setEnabled(true);
		// Every new connection logs in again; after the first login the request is marked as a
		// reconnection.
		login();
		boolean wasLost;
		synchronized (mLock) {
			wasLost = mConnectionLost;
			mConnectionLost = false;
		}
		if (wasLost) {
			adapter.hideConnectionLostError();
		}
	}

	public void connectionLost(Object source) {
		Debug.trace("connectionLost: " + source);
		synchronized (mLock) {
			mLoggedIn = false;
			// Cleared even when closing, so the requests of a new login start with an empty queue.
			mLeftBidsRequests.clear();
			if (mClosing) {
				return;
			}
			mConnectionLost = true;
		}
		adapter.showConnectionLostError();
	}

	public void noMorePingingDetected(Object source) {
		adapter.showNoPingError();
	}

	public void pingingReceived(Object source) {
		adapter.hideNoPingError();
	}

	public void connecting(Object source) {
		Debug.trace("Connecting: " + source);
	}

	public void protocolBroken(Object source) {
		Debug.error("protocolBroken: " + source);
	}

	public void internalError(Object source) {
		Debug.trace("internalError: " + source);
	}
}
