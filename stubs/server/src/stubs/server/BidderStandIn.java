/*
 * A STAND-IN FOR A BIDDER'S WEB APPLET, which is not part of this code base.
 *
 * It logs in to the live auction server (or stubs.server.AuctionServerStandIn) through the project's
 * model.protocol.AuctionInterfaceAppletImpl with an AppletAuthenticationRequest, prints each event it receives,
 * and sends what its command line (one argument per command) and then its standard input (one line per command) say:
 *   bid <lot> <amount>        48128, a live bid
 *   absentee <lot> <amount>   48144, an absentee bid
 *   cancel <lot>              48176, cancels its absentee bid
 *   quantity <n>              48160, the quantity chosen
 *   choose <lot,lot>          48192, the lots chosen
 *   interest | nointerest     60208 / 60224
 *   quit
 *
 *   java -cp <classes>:<libraries> stubs.server.BidderStandIn localhost 8765 1001 bidder1 "bid 1 5250"
 */
package stubs.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import model.protocol.AuctionAuthenticationListener;
import model.protocol.AuctionEvent;
import model.protocol.AuctionInterfaceAppletImpl;
import model.protocol.AuctionInterfaceListener;
import model.protocol.AuctionListener;
import model.protocol.AuctionServerListener;
import model.serializable.AppletAuthenticationRequest;
import model.serializable.AuctionObject;
import model.serializable.Bid;
import model.serializable.Lot;
import model.serializable.Message;
import model.serializable.OperationStatus;

public class BidderStandIn implements AuctionListener, AuctionServerListener, AuctionAuthenticationListener, AuctionInterfaceListener
{
	AuctionInterfaceAppletImpl auctionInterface;
	int auctionId;
	String username;
	PrintStream out;
	CountDownLatch loggedIn = new CountDownLatch(1);
	boolean refused;

	public BidderStandIn(String host, int port, int auctionId, String username, PrintStream out)
	{
		this.auctionId = auctionId;
		this.username = username;
		this.out = out;
		auctionInterface = new AuctionInterfaceAppletImpl(host, port);
		auctionInterface.addEventListener(this);
		auctionInterface.open();
	}

	public static void main(String[] args) throws Exception
	{
		if (args.length < 4)
		{
			System.err.println("usage: BidderStandIn host port auctionId username [command ...]");
			System.exit(2);
		}
		BidderStandIn bidder = new BidderStandIn(args[0], Integer.parseInt(args[1]), Integer.parseInt(args[2]), args[3], System.out);
		if (!bidder.awaitLogin(30))
		{
			bidder.close();
			System.exit(1);
		}
		boolean quit = false;
		for (int i = 4; i < args.length && !quit; i++)
			quit = !bidder.command(args[i]);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while (!quit && (line = in.readLine()) != null)
			quit = !bidder.command(line);
		bidder.close();
		System.exit(0);
	}

	/** Waits for the server's answer to the login: true when it took it. */
	public boolean awaitLogin(int seconds) throws InterruptedException
	{
		return loggedIn.await(seconds, TimeUnit.SECONDS) && !refused;
	}

	/** Sends what one command line says; false on quit. */
	public boolean command(String line)
	{
		String[] w = line.trim().split("\\s+");
		if (w[0].equals("quit"))
			return false;
		if ((w[0].equals("bid") || w[0].equals("absentee")) && w.length == 3)
			send(w[0].equals("bid") ? 48128 : 48144, new Bid(Double.parseDouble(w[2]), 0, 1, null, w[1], null, username, null, null));
		else if (w[0].equals("cancel") && w.length == 2)
			send(48176, new Bid(0, 0, 1, null, w[1], null, username, null, null));
		else if (w[0].equals("quantity") && w.length == 2)
			send(48160, Integer.valueOf(w[1]));
		else if (w[0].equals("choose") && w.length == 2)
			send(48192, new ArrayList(Arrays.asList(w[1].split(","))));
		else if (w[0].equals("interest") || w[0].equals("nointerest"))
			send(w[0].equals("interest") ? 60208 : 60224, username);
		else if (w[0].length() > 0)
			out.println("? " + line);
		return true;
	}

	void send(int cmd, Serializable source)
	{
		out.println("sent " + cmd + ": " + source);
		auctionInterface.launchAuctionEvent(new AuctionEvent(cmd, source));
	}

	public void close()
	{
		auctionInterface.close();
	}

	void print(String name, AuctionEvent ae)
	{
		Object s = ae.getSource();
		if (s instanceof AuctionObject)
			s = "auction " + ((AuctionObject) s).getAuctionId() + " " + ((AuctionObject) s).getTitle() + ", " + ((AuctionObject) s).getSize() + " lots";
		else if (s instanceof Lot)
			s = "lot " + ((Lot) s).getLotId() + " " + ((Lot) s).getTitle();
		else if (s instanceof Message)
			s = "message " + ((Message) s).getMessage();
		out.println(name + " " + ae.getCommand() + ": " + s);
	}

	public void operationSucceeded(AuctionEvent ae)
	{
		print("operationSucceeded", ae);
		if (((OperationStatus) ae.getSource()).getEventId() == 44032)
			loggedIn.countDown();
	}

	public void authenticateFailed(AuctionEvent ae)
	{
		print("authenticateFailed", ae);
		refused = true;
		loggedIn.countDown();
	}

	public void connectionEstablished(Object source)
	{
		auctionInterface.setEnabled(true);
		send(44032, new AppletAuthenticationRequest(null, auctionId, username, null, false, false, false, 0, false, null));
	}

	public void connectionLost(Object source) { out.println("connectionLost"); }
	public void protocolBroken(Object source) { out.println("protocolBroken: " + source); }
	public void internalError(Object source) { out.println("internalError: " + source); }
	public void connecting(Object source) { }
	public void noMorePingingDetected(Object source) { }
	public void pingingReceived(Object source) { }

	public void clientAuthenticateRequest(AuctionEvent ae) { print("clientAuthenticateRequest", ae); }
	public void amAuthenticateRequest(AuctionEvent ae) { print("amAuthenticateRequest", ae); }

	public void uploadLeftBids(AuctionEvent ae) { print("uploadLeftBids", ae); }
	public void downloadSalesDataResponse(AuctionEvent ae) { print("downloadSalesDataResponse", ae); }
	public void downloadInvoicesResponse(AuctionEvent ae) { print("downloadInvoicesResponse", ae); }
	public void operationFailed(AuctionEvent ae) { print("operationFailed", ae); }
	public void initAuctionOnClient(AuctionEvent ae) { print("initAuctionOnClient", ae); }
	public void auctionStopped(AuctionEvent ae) { print("auctionStopped", ae); }
	public void updateBidderInfo(AuctionEvent ae) { print("updateBidderInfo", ae); }
	public void updateServerState(AuctionEvent ae) { print("updateServerState", ae); }
	public void uploadLiveBidders(AuctionEvent ae) { print("uploadLiveBidders", ae); }
	public void pleaseDisconnect(AuctionEvent ae) { print("pleaseDisconnect", ae); }

	public void biddingSnapshot(AuctionEvent ae) { print("biddingSnapshot", ae); }
	public void amDisconnected(AuctionEvent ae) { print("amDisconnected", ae); }
	public void announceNewLot(AuctionEvent ae) { print("announceNewLot", ae); }
	public void setBid(AuctionEvent ae) { print("setBid", ae); }
	public void changeLotStatus(AuctionEvent ae) { print("changeLotStatus", ae); }
	public void liveBidAccepted(AuctionEvent ae) { print("liveBidAccepted", ae); }
	public void liveBidRejected(AuctionEvent ae) { print("liveBidRejected", ae); }
	public void changeBidIncrement(AuctionEvent ae) { print("changeBidIncrement", ae); }
	public void changeCurrentBid(AuctionEvent ae) { print("changeCurrentBid", ae); }
	public void changeCurrentBidFreeSpin(AuctionEvent ae) { print("changeCurrentBidFreeSpin", ae); }
	public void quantityRequest(AuctionEvent ae) { print("quantityRequest", ae); }
	public void quantityRequestCanceled(AuctionEvent ae) { print("quantityRequestCanceled", ae); }
	public void changeLotQuantity(AuctionEvent ae) { print("changeLotQuantity", ae); }
	public void changeAuctionType(AuctionEvent ae) { print("changeAuctionType", ae); }
	public void clearLiveBids(AuctionEvent ae) { print("clearLiveBids", ae); }
	public void choiceLotsRequest(AuctionEvent ae) { print("choiceLotsRequest", ae); }
	public void choiceLotsRequestCanceled(AuctionEvent ae) { print("choiceLotsRequestCanceled", ae); }
	public void lotSold(AuctionEvent ae) { print("lotSold", ae); }
	public void sendMessage(AuctionEvent ae) { print("sendMessage", ae); }
	public void updateBidderStatus(AuctionEvent ae) { print("updateBidderStatus", ae); }
	public void yourWebBidders(AuctionEvent ae) { print("yourWebBidders", ae); }
}
