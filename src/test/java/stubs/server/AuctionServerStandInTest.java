package stubs.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventListener;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import model.protocol.AuctionAuthenticationListener;
import model.protocol.AuctionClientListener;
import model.protocol.AuctionEvent;
import model.protocol.AuctionInterfaceImpl;
import model.protocol.AuctionInterfaceListener;
import model.protocol.AuctionServerListener;
import model.serializable.AmAuthenticationRequest;
import model.serializable.AuctionObject;
import model.serializable.AuctionUploadPackage;
import model.serializable.Bid;
import model.serializable.FMAuction;
import model.serializable.FMLot;
import model.serializable.LiveBidder;
import model.serializable.Lot;
import model.serializable.OperationStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The live auction server's stand-in, driven through the project's own client AuctionInterfaceImpl(host, port)
 * as the Auction Manager's operations and its live sale use it.
 */
public class AuctionServerStandInTest
{
	/** An Auction Manager side client that records the events it receives: [method name, source]. */
	class Manager implements InvocationHandler
	{
		BlockingQueue calls = new LinkedBlockingQueue();
		AuctionInterfaceImpl link = new AuctionInterfaceImpl("127.0.0.1", server.serverSocket.getLocalPort());

		Manager() throws Exception
		{
			link.addEventListener((EventListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {
				AuctionServerListener.class, AuctionAuthenticationListener.class, AuctionClientListener.class,
				AuctionInterfaceListener.class }, this));
			link.open();
			await("connectionEstablished");
			link.setEnabled(true);
		}

		public Object invoke(Object proxy, Method method, Object[] args)
		{
			if (method.getDeclaringClass() == Object.class)
				return method.getName().equals("equals") ? Boolean.valueOf(proxy == args[0]) : (Object) Integer.valueOf(0);
			calls.add(new Object[] { method.getName(), args[0] instanceof AuctionEvent ? ((AuctionEvent) args[0]).getSource() : args[0] });
			return null;
		}

		/** The source of the next call of this name, skipping the others. */
		Object await(String name) throws InterruptedException
		{
			Object[] call;
			do
			{
				call = (Object[]) calls.poll(10, TimeUnit.SECONDS);
				assertNotNull("no " + name + " within 10 s", call);
			}
			while (!name.equals(call[0]));
			return call[1];
		}

		void send(int cmd, java.io.Serializable source)
		{
			link.launchAuctionEvent(new AuctionEvent(cmd, source));
		}

		void login(int auctionId, String customerNumber, String password, boolean operation)
		{
			send(43520, new AmAuthenticationRequest("www.example.com", auctionId, null, customerNumber, "auctioneer", password, operation, false));
		}
	}

	AuctionServerStandIn server;
	File dir = new File(System.getProperty("java.io.tmpdir"), "server-stand-in-test");

	@Before
	public void start() throws Exception
	{
		dir.mkdirs();
		write("auction.properties", "auctionId=3003\ntitle=Lamps\ncurrency=USD\nlots=7\nlot.7=Brass lamp|1|10|5|One Lot|10|20\n");
		write("server.properties", "port=0\nlogin=auctioneer\npassword=secret\ncustomerNumber=1234\ndataFile=auction.properties\n");
		server = new AuctionServerStandIn(new File(dir, "server.properties").getPath());
		new Thread(server).start();
	}

	private void write(String name, String text) throws Exception
	{
		FileWriter w = new FileWriter(new File(dir, name));
		w.write(text);
		w.close();
	}

	@After
	public void stop() throws Exception
	{
		server.serverSocket.close();
	}

	private FMLot lot(String lotId)
	{
		FMLot lot = new FMLot();
		lot.setLotId(lotId);
		lot.setTitle("Lot " + lotId);
		lot.setAuctionType("One Lot");
		return lot;
	}

	@Test
	public void takesLoginAndUploadThenSendsTheAuctionToTheLiveAuctionManager() throws Exception
	{
		Manager operation = new Manager();
		operation.login(2002, null, "wrong", true);
		assertEquals(43520, ((OperationStatus) operation.await("authenticateFailed")).getEventId());
		operation.login(2002, null, "secret", true);
		assertEquals(43520, ((OperationStatus) operation.await("operationSucceeded")).getEventId());

		FMAuction auction = new FMAuction();
		auction.setTitle("Farm sale");
		operation.send(51712, new AuctionUploadPackage(auction, true, null, false, false, false, true, false));
		assertEquals(51712, ((OperationStatus) operation.await("operationSucceeded")).getEventId());
		operation.send(51712, new AuctionUploadPackage(null, true, new ArrayList(Arrays.asList(new FMLot[] { lot("1"), lot("2") })), false, false, false, true, false));
		operation.await("operationSucceeded");
		operation.send(51712, new AuctionUploadPackage(null, true, new ArrayList(Arrays.asList(new FMLot[] { lot("2A"), null })), false, false, false, true, false));
		assertEquals("3 lots held", ((OperationStatus) operation.await("operationSucceeded")).getStatus());
		operation.link.close();

		Manager live = new Manager();
		live.login(2002, "1234", null, false);
		live.await("operationSucceeded");
		AuctionObject sent = (AuctionObject) live.await("initAuctionOnClient");
		assertEquals("Farm sale", sent.getTitle());
		assertEquals(3, sent.getSize());
		assertEquals("USD", sent.getCurrency().getCurrencyCode());
		assertEquals("1", ((Lot) live.await("initAuctionOnClient")).getLotId());
		assertEquals("2", ((Lot) live.await("initAuctionOnClient")).getLotId());
		assertEquals("Lot 2A", ((Lot) live.await("initAuctionOnClient")).getTitle());
		live.link.close();
	}

	@Test
	public void relaysABiddersBidToTheAuctionManagerAndItsEventsToTheBidder() throws Exception
	{
		Manager live = new Manager();
		live.login(3003, null, "secret", false);
		live.await("operationSucceeded");
		live.await("initAuctionOnClient");
		assertEquals("Brass lamp", ((Lot) live.await("initAuctionOnClient")).getTitle());

		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		BidderStandIn bidder = new BidderStandIn("127.0.0.1", server.serverSocket.getLocalPort(), 3003, "bidder7", new PrintStream(printed, true));
		assertTrue(bidder.awaitLogin(10));
		assertEquals("bidder7", ((LiveBidder) live.await("clientConnected")).getUsername());

		bidder.command("bid 7 15");
		Bid bid = (Bid) live.await("newInternetBid");
		assertEquals("7", bid.getLotId());
		assertEquals(15.0, bid.getAmount(), 0);
		assertEquals("bidder7", bid.getUsername());

		live.send(47665, new Bid(20, 0, 1, null, "7", null, null, null, null));
		for (int i = 0; i < 100 && printed.toString().indexOf("setBid 47665: Bid(20.0") < 0; i++)
			Thread.sleep(100);
		assertTrue(printed.toString(), printed.toString().indexOf("setBid 47665: Bid(20.0") >= 0);
		bidder.close();
		live.link.close();
	}
}
