/*
 * A STAND-IN FOR THE LIVE AUCTION SERVER, which is not part of this code base.
 *
 * It speaks the project's own protocol (model.protocol.AuctionInterfaceImpl(Socket) is the server side of the
 * link) and rebuilds no server logic: it checks the Auction Manager's login, keeps in memory what the Auction
 * Manager's operations upload or remove and acknowledges them, answers the downloads from what it holds, sends
 * the held auction to the live Auction Manager (2817) and relays the live sale's events between the live
 * Auction Manager and the bidders (see stubs.server.BidderStandIn).
 *
 *   java -cp <classes>:<libraries> stubs.server.AuctionServerStandIn stubs/server/server.properties
 */
package stubs.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import manager.LotNumberComparator;
import model.protocol.AuctionAuthenticationListener;
import model.protocol.AuctionClientListener;
import model.protocol.AuctionEvent;
import model.protocol.AuctionInterfaceImpl;
import model.protocol.AuctionInterfaceListener;
import model.protocol.AuctionListener;
import model.protocol.AuctionManagerListener;
import model.serializable.AmAuthenticationRequest;
import model.serializable.AppletAuthenticationRequest;
import model.serializable.AuctionObject;
import model.serializable.AuctionRemovePackage;
import model.serializable.AuctionStatus;
import model.serializable.AuctionUploadPackage;
import model.serializable.Bid;
import model.serializable.Bidder;
import model.serializable.FMAuction;
import model.serializable.FMLot;
import model.serializable.FMSalesData;
import model.serializable.LeftBid;
import model.serializable.LiveBidder;
import model.serializable.Lot;
import model.serializable.OperationStatus;
import model.serializable.QuickLotUploadPackage;
import model.serializable.SalesDataDownloadPackage;
import model.util.Debug;

import org.apache.commons.lang.StringUtils;

public class AuctionServerStandIn implements Runnable
{
	/** What the stand-in holds of one auction. */
	static class Held
	{
		FMAuction auction;
		Map lots = new LinkedHashMap();		// lot number -> FMLot
		String status = "offline";
		Map bidders = new LinkedHashMap();	// username -> LiveBidder, the bidders that logged in
		List leftBids = new ArrayList();	// LeftBid, the absentee bids placed
		List sales = new ArrayList();		// FMSalesData, the lots sold in the live sale
	}

	Properties settings = new Properties();
	ServerSocket serverSocket;
	Map auctions = new Hashtable();			// auction id -> Held
	List connections = new Vector();		// Connection

	public AuctionServerStandIn(String settingsFile) throws IOException
	{
		File file = new File(settingsFile);
		load(settings, file);
		if (settings.getProperty("dataFile") != null)
			readDataFile(new File(file.getParentFile(), settings.getProperty("dataFile")));
		serverSocket = new ServerSocket(Integer.parseInt(settings.getProperty("port")));
	}

	public static void main(String[] args) throws IOException
	{
		Debug.setVerboseLevel(Debug.BRIEF);
		AuctionServerStandIn server = new AuctionServerStandIn(args.length > 0 ? args[0] : "stubs/server/server.properties");
		Debug.info("Auction server stand-in listening on port " + server.serverSocket.getLocalPort());
		server.run();
	}

	public void run()
	{
		while (!serverSocket.isClosed())
		{
			try
			{
				final Socket socket = serverSocket.accept();
				// the streams' headers are read in the constructor: not on the accepting thread
				new Thread()
				{
					public void run()
					{
						try
						{
							connections.add(new Connection(socket));
						}
						catch (IOException e)
						{
							Debug.error(e);
						}
					}
				}.start();
			}
			catch (IOException e)
			{
				Debug.info("Auction server stand-in stopped: " + e.getMessage());
			}
		}
	}

	static void load(Properties properties, File file) throws IOException
	{
		InputStream in = new FileInputStream(file);
		try
		{
			properties.load(in);
		}
		finally
		{
			in.close();
		}
	}

	/** The auction held at start: auctionId, title, currency, timeZone, lots and lot.<number>=title|quantity|starting bid|increment|type|low|high */
	void readDataFile(File file) throws IOException
	{
		Properties data = new Properties();
		load(data, file);
		Held held = new Held();
		held.auction = new FMAuction();
		held.auction.setAuctionId(Integer.parseInt(data.getProperty("auctionId")));
		held.auction.setTitle(data.getProperty("title"));
		held.auction.setAuctionCurrencyCode(data.getProperty("currency"));
		held.auction.setTimeZone(data.getProperty("timeZone"));
		String[] numbers = data.getProperty("lots", "").split(",");
		for (int i = 0; i < numbers.length; i++)
		{
			String[] v = data.getProperty("lot." + numbers[i].trim()).split("\\|");
			FMLot lot = new FMLot();
			lot.setId(i + 1);
			lot.setAuctionId(held.auction.getAuctionId());
			lot.setLotId(numbers[i].trim());
			lot.setTitle(v[0]);
			lot.setQuantity(Integer.parseInt(v[1]));
			lot.setStartingBid(Double.parseDouble(v[2]));
			lot.setBidIncrement(Double.parseDouble(v[3]));
			lot.setAuctionType(v[4]);
			lot.setListValueLow(Double.parseDouble(v[5]));
			lot.setListValueHigh(Double.parseDouble(v[6]));
			held.lots.put(lot.getLotId(), lot);
		}
		auctions.put(data.getProperty("auctionId"), held);
	}

	//====================================================================================================
	// Auction Manager: login and operations
	//====================================================================================================
	synchronized void managerLogin(Connection c, AuctionEvent ae)
	{
		AmAuthenticationRequest request = (AmAuthenticationRequest) ae.getSource();
		String customerNumber = settings.getProperty("customerNumber");
		if (!(StringUtils.equals(settings.getProperty("login"), request.getLogin()) && StringUtils.equals(settings.getProperty("password"), request.getPassword()))
			&& !(customerNumber != null && customerNumber.equals(request.getCustomerNumber())))
		{
			Debug.info("Auction Manager login refused: " + request.getLogin());
			c.launchAuctionEvent(new AuctionEvent(43777, new OperationStatus(43520, "Invalid login or password")));
			if (request.isOperation())
				lost(c);	// the server ends an operation's link once it has refused it
			return;
		}
		Debug.info("Auction Manager logged in for auction " + request.getAuctionId() + (request.isOperation() ? " (operation)" : " (live)"));
		c.auctionId = String.valueOf(request.getAuctionId());
		c.manager = true;
		c.live = !request.isOperation();
		answer(c, 43946, 43520, "OK");
		Held held = (Held) auctions.get(c.auctionId);
		if (c.live && held != null)
		{
			sendAuction(c, held);
			ArrayList connected = new ArrayList();
			for (Iterator i = bidders(c.auctionId).iterator(); i.hasNext();)
				connected.add(((Connection) i.next()).liveBidder);
			c.launchAuctionEvent(new AuctionEvent(60160, connected));
		}
	}

	/** The held auction of an operation, or null when there is none (answered with 64511). */
	Held held(Connection c, int eventId, String auctionId)
	{
		Held held = c.manager ? (Held) auctions.get(auctionId) : null;
		if (held == null)
			answer(c, 64511, eventId, c.manager ? "Auction " + auctionId + " is not on the server" : "Not logged in");
		return held;
	}

	synchronized void updateStatus(Connection c, AuctionEvent ae)
	{
		Held held = held(c, 51744, c.auctionId);
		if (held != null)
		{
			held.status = ((AuctionStatus) ae.getSource()).getStatus();
			answer(c, 43946, 51744, "Auction " + c.auctionId + " is " + held.status);
		}
	}

	synchronized void upload(Connection c, AuctionEvent ae)
	{
		AuctionUploadPackage p = (AuctionUploadPackage) ae.getSource();
		if (c.manager && p.getAuction() != null)
		{
			Held held = (Held) auctions.get(c.auctionId);
			if (held == null || p.isUploadAll())
			{
				held = new Held();
				auctions.put(c.auctionId, held);
			}
			held.auction = p.getAuction();
		}
		Held held = held(c, 51712, c.auctionId);
		if (held == null)
			return;
		if (p.getLots() != null)
			for (Iterator i = p.getLots().iterator(); i.hasNext();)
			{
				FMLot lot = (FMLot) i.next();
				if (lot != null)	// a null marks the last batch
					held.lots.put(lot.getLotId(), lot);
			}
		answer(c, 43946, 51712, held.lots.size() + " lots held");
	}

	synchronized void quickLotUpload(Connection c, AuctionEvent ae)
	{
		QuickLotUploadPackage p = (QuickLotUploadPackage) ae.getSource();
		Held held = held(c, 51714, p.getAuctionId());
		FMLot lot = held == null ? null : (FMLot) held.lots.get(p.getLotNumber());
		if (held != null && lot == null)
			answer(c, 64511, 51714, "Lot " + p.getLotNumber() + " is not on the server");
		if (lot == null)
			return;
		lot.setTitle(p.getTitle());
		lot.setDescription(p.getDescription());
		lot.setTitleHtml(p.getTitleHtml());
		lot.setDescriptionHtml(p.getDescriptionHtml());
		lot.setCattleCountry(p.getCattleCountry());
		lot.setCattleOversizeLoad(p.isCattleOversizeLoad());
		if (p.isDeleteAbsenteeBids())
			dropLeftBids(held, p.getLotNumber(), null);
		answer(c, 43946, 51714, "Lot " + p.getLotNumber() + " updated");
	}

	synchronized void remove(Connection c, AuctionEvent ae)
	{
		AuctionRemovePackage p = (AuctionRemovePackage) ae.getSource();
		Held held = held(c, ae.getCommand(), c.auctionId);
		if (held == null)
			return;
		if (p.isRemoveAuction())
			auctions.remove(c.auctionId);
		else if (p.getLotIds() != null)
			held.lots.keySet().removeAll(p.getLotIds());
		answer(c, 43946, ae.getCommand(), "Removed");
	}

	/** 59920 Integer auction id, 47616 Integer auction id (or the live Auction Manager's String lot number), 51794 SalesDataDownloadPackage */
	synchronized void download(Connection c, AuctionEvent ae)
	{
		int cmd = ae.getCommand();
		Object request = ae.getSource();
		Held held = held(c, cmd, request instanceof SalesDataDownloadPackage ? String.valueOf(((SalesDataDownloadPackage) request).getAuctionId())
			: request instanceof Integer ? request.toString() : c.auctionId);
		if (held == null)
			return;
		ArrayList list = new ArrayList();
		if (cmd == 59920)
			for (Iterator i = held.bidders.values().iterator(); i.hasNext();)
			{
				LiveBidder b = (LiveBidder) i.next();
				list.add(new Bidder(b.getUsername(), b.getBidderNumber(), b.getName(), b.getCity(), null, b.getCountry(), b.getSellerId()));
			}
		else if (cmd == 47616)
			for (Iterator i = held.leftBids.iterator(); i.hasNext();)
			{
				LeftBid leftBid = (LeftBid) i.next();
				if (!(request instanceof String) || request.equals(leftBid.getLotId()))
					list.add(leftBid);
			}
		else
		{
			SalesDataDownloadPackage p = (SalesDataDownloadPackage) request;
			LotNumberComparator order = new LotNumberComparator();
			for (Iterator i = held.sales.iterator(); i.hasNext();)
			{
				FMSalesData sale = (FMSalesData) i.next();
				if ((p.getLotNumberFrom() == null || order.compare(p.getLotNumberFrom(), sale.getLotId()) <= 0)
					&& (p.getLotNumberTo() == null || order.compare(sale.getLotId(), p.getLotNumberTo()) <= 0))
					list.add(sale);
			}
		}
		c.launchAuctionEvent(new AuctionEvent(cmd == 59920 ? 60160 : cmd == 47616 ? 47873 : 51795, list));
	}

	/** 2817 with the AuctionObject, then 2817 with each Lot, as the naked Auction Manager reads them. */
	void sendAuction(Connection c, Held held)
	{
		String code = held.auction.getAuctionCurrencyCode() != null ? held.auction.getAuctionCurrencyCode() : "USD";
		AuctionObject auction = new AuctionObject(c.auctionId, null, held.auction.getTitle(), held.lots.size());
		auction.setCurrency(model.util.Currency.createSerializableCurrency(code));
		auction.setTimeZone(held.auction.getTimeZone());
		c.launchAuctionEvent(new AuctionEvent(2817, auction));
		int order = 0;
		for (Iterator i = held.lots.values().iterator(); i.hasNext();)
		{
			FMLot l = (FMLot) i.next();
			order++;
			c.launchAuctionEvent(new AuctionEvent(2817, new Lot(l.getId(), l.getLotId(), l.getControlNumber(), l.getImage(),
				l.getTitle(), l.getQuantity(), l.getStartingBid(), l.getListValueHigh(), l.getListValueLow(),
				l.getCattleHeiferPriceBack(), l.getBidIncrement(), l.getAuctionType(), null, l.getFixedPrice(),
				l.getReservePrice(), l.getSurcharge(), l.isDownBidding(), l.isBiddingInPercentage(), 0, false,
				l.getSeller(), order)));
		}
	}

	//====================================================================================================
	// Live sale: bidders, and the relay between the live Auction Manager and the bidders
	//====================================================================================================
	synchronized void bidderLogin(Connection c, AuctionEvent ae)
	{
		AppletAuthenticationRequest request = (AppletAuthenticationRequest) ae.getSource();
		String auctionId = String.valueOf(request.getAuctionId());
		Held held = (Held) auctions.get(auctionId);
		if (held == null || request.getUsername() == null)
		{
			c.launchAuctionEvent(new AuctionEvent(43777, new OperationStatus(44032, "Auction " + auctionId + " is not on the server")));
			return;
		}
		// no bidders' data base here: every username is taken, and keeps its bidder number
		LiveBidder bidder = (LiveBidder) held.bidders.get(request.getUsername());
		if (bidder == null)
			bidder = new LiveBidder(request.getUsername(), String.valueOf(101 + held.bidders.size()), request.getUsername(),
				null, null, null, request.isGuest(), false, 0, 0, 0, request.getWebSessionId());
		if (!request.isGuest())
			held.bidders.put(request.getUsername(), bidder);
		Debug.info("Bidder " + bidder.getUsername() + " (" + bidder.getBidderNumber() + ") logged in for auction " + auctionId);
		c.auctionId = auctionId;
		c.liveBidder = bidder;
		answer(c, 43946, 44032, "Bidder number " + bidder.getBidderNumber());
		sendAuction(c, held);
		relay(managers(auctionId), new AuctionEvent(60161, bidder));
	}

	/** An event of the live Auction Manager: to its bidders. */
	synchronized void fromManager(Connection c, AuctionEvent ae)
	{
		if (!c.live)
			return;		// the operations' 59936 when they close
		Held held = (Held) auctions.get(c.auctionId);
		if (ae.getCommand() == 51841 && held != null && ae.getSource() instanceof Bid)
			held.sales.add(sale(held, (Bid) ae.getSource()));
		relay(bidders(c.auctionId), ae);
	}

	/** A sold lot, made of the lot Bid. */
	FMSalesData sale(Held held, Bid bid)
	{
		FMLot lot = (FMLot) held.lots.get(bid.getLotId());
		FMSalesData sale = new FMSalesData();
		sale.setId(lot != null ? lot.getId() : 0);
		sale.setLotId(bid.getLotId());
		sale.setPrice(bid.getAmount());
		sale.setQuantity(bid.getQuantity());
		sale.setBidder(bid.getUsername());
		sale.setBidderNumber(bid.getBidderNumber());
		sale.setAuctionType(bid.getAuctionType());
		sale.setStatus("Sold");
		return sale;
	}

	/** An event of a bidder: its bids carry its own username and bidder number; to the live Auction Manager. */
	synchronized void fromBidder(Connection c, AuctionEvent ae)
	{
		if (c.liveBidder == null)
			return;		// not logged in
		Object source = ae.getSource();
		if (source instanceof Bid)
		{
			((Bid) source).setUsername(c.liveBidder.getUsername());
			((Bid) source).setBidderNumber(c.liveBidder.getBidderNumber());
		}
		Held held = (Held) auctions.get(c.auctionId);
		if ((ae.getCommand() == 48144 || ae.getCommand() == 48176) && source instanceof Bid && held != null)
		{
			// absentee bids are kept (48144) or dropped (48176), and go to the Auction Manager as LeftBids
			Bid bid = (Bid) source;
			FMLot lot = (FMLot) held.lots.get(bid.getLotId());
			LeftBid leftBid = new LeftBid(bid.getLotId(), lot != null ? lot.getId() : 0, c.liveBidder, bid.getAmount(), 0,
				bid.getQuantity(), lot != null ? lot.getAuctionType() : bid.getAuctionType(), new Date());
			dropLeftBids(held, bid.getLotId(), c.liveBidder.getUsername());
			if (ae.getCommand() == 48144)
				held.leftBids.add(leftBid);
			ae = new AuctionEvent(ae.getCommand(), leftBid);
		}
		relay(managers(c.auctionId), ae);
	}

	/** Drops the absentee bids on a lot: all, or the given bidder's. */
	static void dropLeftBids(Held held, String lotId, String username)
	{
		for (Iterator i = held.leftBids.iterator(); i.hasNext();)
		{
			LeftBid leftBid = (LeftBid) i.next();
			if (StringUtils.equals(lotId, leftBid.getLotId()) && (username == null || username.equals(leftBid.getBidder().getUsername())))
				i.remove();
		}
	}

	synchronized void lost(Connection c)
	{
		connections.remove(c);
		if (c.liveBidder != null)
			relay(managers(c.auctionId), new AuctionEvent(60177, c.liveBidder));
		c.close();
	}

	List managers(String auctionId)
	{
		List list = new ArrayList();
		for (Iterator i = connections.iterator(); i.hasNext();)
		{
			Connection c = (Connection) i.next();
			if (c.live && c.auctionId.equals(auctionId))
				list.add(c);
		}
		return list;
	}

	List bidders(String auctionId)
	{
		List list = new ArrayList();
		for (Iterator i = connections.iterator(); i.hasNext();)
		{
			Connection c = (Connection) i.next();
			if (c.liveBidder != null && c.auctionId.equals(auctionId))
				list.add(c);
		}
		return list;
	}

	static void relay(List to, AuctionEvent ae)
	{
		for (Iterator i = to.iterator(); i.hasNext();)
			((Connection) i.next()).launchAuctionEvent(ae);
	}

	void answer(Connection c, int answerId, int eventId, String status)
	{
		c.launchAuctionEvent(new AuctionEvent(answerId, new OperationStatus(eventId, status)));
		if (answerId == 64511 && c.manager && !c.live)
			lost(c);	// ... and once it has answered it with a failure
	}

	//====================================================================================================
	// One connection (an Auction Manager or a bidder): the project's server side of the link
	//====================================================================================================
	class Connection extends AuctionInterfaceImpl implements AuctionAuthenticationListener, AuctionManagerListener,
		AuctionListener, AuctionClientListener, AuctionInterfaceListener
	{
		String auctionId = "";
		boolean manager;			// an Auction Manager logged in
		boolean live;				// ... the live Auction Manager, not an operation
		LiveBidder liveBidder;		// a bidder logged in

		Connection(Socket socket) throws IOException
		{
			super(socket);
			setName("[" + socket.getRemoteSocketAddress() + "] ");
			addEventListener(this);
			setEnabled(true);
		}

		/** The ids that AuctionInterfaceImpl does not dispatch on the server side. */
		protected void dispatchEventToListeners(AuctionEvent ae)
		{
			switch (ae.getCommand())
			{
				case 51714:
					quickLotUpload(this, ae);
					break;
				case 51794:
					download(this, ae);
					break;
				case 51809:
				case 51825:
				case 51841:
					fromManager(this, ae);
					break;
				default:
					super.dispatchEventToListeners(ae);
			}
		}

		public void amAuthenticateRequest(AuctionEvent ae) { managerLogin(this, ae); }
		public void clientAuthenticateRequest(AuctionEvent ae) { bidderLogin(this, ae); }
		public void authenticateFailed(AuctionEvent ae) { }

		public void uploadAuctionLots(AuctionEvent ae) { upload(this, ae); }
		public void updateAuctionStatus(AuctionEvent ae) { updateStatus(this, ae); }
		public void removeAuction(AuctionEvent ae) { remove(this, ae); }
		public void removeAuctionLots(AuctionEvent ae) { remove(this, ae); }
		public void downloadLiveBiddersRequest(AuctionEvent ae) { download(this, ae); }
		public void downloadLeftBidsRequest(AuctionEvent ae) { download(this, ae); }
		public void uploadSalesData(AuctionEvent ae) { answer(this, 64511, 51793, "Not kept by the stand-in"); }
		public void uploadInvoices(AuctionEvent ae) { answer(this, 64511, 51889, "Not kept by the stand-in"); }
		public void uploadLiveBidders(AuctionEvent ae) { }
		public void updateFreeSpinStatus(AuctionEvent ae) { }

		public void biddingSnapshot(AuctionEvent ae) { fromManager(this, ae); }
		public void amDisconnected(AuctionEvent ae) { fromManager(this, ae); }
		public void announceNewLot(AuctionEvent ae) { fromManager(this, ae); }
		public void setBid(AuctionEvent ae) { fromManager(this, ae); }
		public void changeLotStatus(AuctionEvent ae) { fromManager(this, ae); }
		public void liveBidAccepted(AuctionEvent ae) { fromManager(this, ae); }
		public void liveBidRejected(AuctionEvent ae) { fromManager(this, ae); }
		public void changeBidIncrement(AuctionEvent ae) { fromManager(this, ae); }
		public void changeCurrentBid(AuctionEvent ae) { fromManager(this, ae); }
		public void changeCurrentBidFreeSpin(AuctionEvent ae) { fromManager(this, ae); }
		public void quantityRequest(AuctionEvent ae) { fromManager(this, ae); }
		public void quantityRequestCanceled(AuctionEvent ae) { fromManager(this, ae); }
		public void changeLotQuantity(AuctionEvent ae) { fromManager(this, ae); }
		public void changeAuctionType(AuctionEvent ae) { fromManager(this, ae); }
		public void clearLiveBids(AuctionEvent ae) { fromManager(this, ae); }
		public void choiceLotsRequest(AuctionEvent ae) { fromManager(this, ae); }
		public void choiceLotsRequestCanceled(AuctionEvent ae) { fromManager(this, ae); }
		public void lotSold(AuctionEvent ae) { fromManager(this, ae); }
		public void sendMessage(AuctionEvent ae) { fromManager(this, ae); }
		public void updateBidderStatus(AuctionEvent ae) { fromManager(this, ae); }
		public void yourWebBidders(AuctionEvent ae) { }

		public void clientConnected(AuctionEvent ae) { }
		public void clientDisconnected(AuctionEvent ae) { }
		public void newInternetBid(AuctionEvent ae) { fromBidder(this, ae); }
		public void newAbsenteeBid(AuctionEvent ae) { fromBidder(this, ae); }
		public void quantityChosen(AuctionEvent ae) { fromBidder(this, ae); }
		public void choiceLotsChosen(AuctionEvent ae) { fromBidder(this, ae); }
		public void cancelAbsenteeBid(AuctionEvent ae) { fromBidder(this, ae); }
		public void showInterest(AuctionEvent ae) { fromBidder(this, ae); }
		public void lostInterest(AuctionEvent ae) { fromBidder(this, ae); }

		public void connectionLost(Object source) { lost(this); }
		public void connectionEstablished(Object source) { }
		public void protocolBroken(Object source) { Debug.info("Protocol broken: " + source); }
		public void internalError(Object source) { Debug.info("Internal error: " + source); lost(this); }	// the link is disabled
		public void connecting(Object source) { }
		public void noMorePingingDetected(Object source) { }
		public void pingingReceived(Object source) { }
	}
}
