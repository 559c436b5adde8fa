package model.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import model.serializable.AmAuthenticationRequest;
import model.serializable.AppletAuthenticationRequest;
import model.serializable.AuctionMessageInputStream;
import model.serializable.AuctionMessageOutputStream;
import model.serializable.AuctionStatus;
import model.serializable.Bid;
import model.serializable.Bidder;
import model.serializable.OperationStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The link between a client interface and the server side AuctionInterfaceImpl(Socket), on 127.0.0.1.
 */
public class AuctionLinkTest
{
	/** Records every listener call: [method name, argument]. */
	static class Recorder implements InvocationHandler
	{
		/**
		 * A thread-safe queue, filled by whichever thread calls the listener and drained by the
		 * test thread.
		 */
		BlockingQueue calls = new LinkedBlockingQueue();

		public Object invoke(Object proxy, Method method, Object[] args)
		{
			// Object methods such as equals and hashCode are answered here and never recorded.
			// Every other call is recorded with its first argument, so it must take at least one.
			if (method.getDeclaringClass() == Object.class)
				return method.getName().equals("equals") ? Boolean.valueOf(proxy == args[0])
					: method.getName().equals("hashCode") ? (Object) Integer.valueOf(System.identityHashCode(proxy)) : "Recorder";
			calls.add(new Object[] { method.getName(), args[0] });
			return null;
		}

		EventListener listener(Class[] types)
		{
			// One proxy implements all the given interfaces and routes each of their calls to
			// invoke().
			return (EventListener) Proxy.newProxyInstance(getClass().getClassLoader(), types, this);
		}

		Object[] next() throws InterruptedException
		{
			// poll returns null after 10 seconds, which fails the test instead of leaving it
			// hanging.
			Object[] call = (Object[]) calls.poll(10, TimeUnit.SECONDS);
			assertNotNull("no listener call within 10 s", call);
			return call;
		}

		/** Waits for the given call, skipping the others. */
		Object await(String name) throws InterruptedException
		{
			// Calls before the match are thrown away, so the next read starts after it.
			Object[] call;
			while (!name.equals((call = next())[0]));
			return call[1];
		}

		/** The next auction event, which must be the given one. */
		Object nextEvent(String name) throws InterruptedException
		{
			// Calls whose argument is not an AuctionEvent, such as the connection calls, are
			// skipped. The first event found must then carry the expected name, which checks the
			// order of events.
			Object[] call;
			while (!((call = next())[1] instanceof AuctionEvent));
			assertEquals(name, call[0]);
			// Returns the event's payload, not the event itself.
			return ((AuctionEvent) call[1]).getSource();
		}
	}

	ServerSocket serverSocket;
	AbstractAuctionInterface client;
	AuctionInterfaceImpl server;
	Recorder clientSide = new Recorder();
	Recorder serverSide = new Recorder();

	@Before
	public void listen() throws Exception
	{
		// Port 0 lets the system pick a free port, which the tests read with getLocalPort().
		serverSocket = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
	}

	@After
	public void closeAll() throws Exception
	{
		// server stays null in unknownCommandBreaksTheProtocolButNotTheLink, which writes the
		// server's side by hand.
		if (client != null)
			client.close();
		if (server != null)
			server.close();
		serverSocket.close();
	}

	private Socket connect(AbstractAuctionInterface anInterface, Class[] listenerTypes) throws Exception
	{
		client = anInterface;
		// The listener is added before open(), so calls made while connecting are recorded too.
		client.addEventListener(clientSide.listener(listenerTypes));
		client.open();
		return serverSocket.accept();
	}

	private void startServer(Socket accepted, Class[] listenerTypes) throws Exception
	{
		server = new AuctionInterfaceImpl(accepted);
		server.addEventListener(serverSide.listener(listenerTypes));
		server.setEnabled(true);
		// The client is enabled only after it reports connectionEstablished.
		clientSide.await("connectionEstablished");
		client.setEnabled(true);
	}

	@Test
	public void eachSideReceivesTheOthersEventsInOrder() throws Exception
	{
		Socket accepted = connect(new AuctionInterfaceImpl("127.0.0.1", serverSocket.getLocalPort()),
			new Class[] { AuctionInterfaceListener.class, AuctionServerListener.class });
		startServer(accepted, new Class[] { AuctionAuthenticationListener.class, AuctionManagerListener.class });

		// Three events are sent in a row, and the server must see them in the same order. Each
		// must arrive under the listener method that nextEvent names.
		client.launchAuctionEvent(new AuctionEvent(43520, new AmAuthenticationRequest(
			"example.com", 1234, "state.example.com", null, "auctioneer", "secret", true, false)));
		client.launchAuctionEvent(new AuctionEvent(51744, new AuctionStatus("live")));
		client.launchAuctionEvent(new AuctionEvent(59920, Integer.valueOf(1234)));
		AmAuthenticationRequest login = (AmAuthenticationRequest) serverSide.nextEvent("amAuthenticateRequest");
		assertEquals("auctioneer", login.getLogin());
		assertEquals(1234, login.getAuctionId());
		assertEquals("live", ((AuctionStatus) serverSide.nextEvent("updateAuctionStatus")).getStatus());
		assertEquals(Integer.valueOf(1234), serverSide.nextEvent("downloadLiveBiddersRequest"));

		List bidders = new ArrayList();
		bidders.add(new Bidder("jdoe", "101", "John Doe", null, null, "US", null));
		// The answer carries the client's event id 43520. The client must get it as
		// operationSucceeded, followed by the bidder list as uploadLiveBidders.
		server.launchAuctionEvent(new AuctionEvent(43946, new OperationStatus(43520, "OK")));
		server.launchAuctionEvent(new AuctionEvent(60160, (ArrayList) bidders));
		assertEquals(43520, ((OperationStatus) clientSide.nextEvent("operationSucceeded")).getEventId());
		assertEquals("101", ((Bidder) ((List) clientSide.nextEvent("uploadLiveBidders")).get(0)).getBidderNumber());
	}

	@Test
	public void bidderLogsInAndBidsThroughTheAppletInterface() throws Exception
	{
		Socket accepted = connect(new AuctionInterfaceAppletImpl("127.0.0.1", serverSocket.getLocalPort()),
			new Class[] { AuctionInterfaceListener.class, AuctionServerListener.class, AuctionListener.class });
		// The applet client also listens as an AuctionListener, and the server as an
		// AuctionClientListener, for the bidder's login and bids.
		startServer(accepted, new Class[] { AuctionAuthenticationListener.class, AuctionClientListener.class });

		client.launchAuctionEvent(new AuctionEvent(44032, new AppletAuthenticationRequest(
			"example.com", 1234, "jdoe", "pw", false, false, false, 0, false, "session-1")));
		AppletAuthenticationRequest request = (AppletAuthenticationRequest) serverSide.nextEvent("clientAuthenticateRequest");
		assertEquals("jdoe", request.getUsername());
		assertEquals("example.com", request.getWebsite());
		assertEquals("session-1", request.getWebSessionId());

		server.launchAuctionEvent(new AuctionEvent(43946, new OperationStatus(44032, "OK")));
		assertEquals(44032, ((OperationStatus) clientSide.nextEvent("operationSucceeded")).getEventId());
		client.launchAuctionEvent(new AuctionEvent(48128, new Bid(150, 0, 1, "One Lot", "7A", null, "jdoe", "101", "US")));
		// The delta of 0 makes the comparison of the bid amount exact.
		assertEquals(150, ((Bid) serverSide.nextEvent("newInternetBid")).getAmount(), 0);
	}

	@Test
	public void unknownCommandBreaksTheProtocolButNotTheLink() throws Exception
	{
		Socket accepted = connect(new AuctionInterfaceImpl("127.0.0.1", serverSocket.getLocalPort()),
			new Class[] { AuctionInterfaceListener.class, AuctionServerListener.class });
		// a server that sends an id outside the protocol
		AuctionMessageOutputStream out = new AuctionMessageOutputStream(accepted.getOutputStream());
		// The header that the constructor wrote is flushed at once, so the client can read it.
		out.flush();
		// Given out, the input stream sets out's version to the lower of the two peers' versions,
		// as WireObjectsTest checks.
		new AuctionMessageInputStream(accepted.getInputStream(), out);
		clientSide.await("connectionEstablished");
		client.setEnabled(true);
		// 4242 must come back through protocolBroken, in a message that contains the id.
		out.writeEventId(4242);
		out.flush();
		assertTrue(((String) clientSide.await("protocolBroken")).indexOf("4242") >= 0);

		// The same link must still deliver a valid id followed by its content afterwards.
		out.writeEventId(43946);
		out.writeContent(new OperationStatus(43520, "OK"));
		out.flush();
		assertEquals(43520, ((OperationStatus) clientSide.nextEvent("operationSucceeded")).getEventId());
		accepted.close();
	}

	@Test
	public void droppedServerEndsInConnectionLost() throws Exception
	{
		AuctionInterfaceImpl auctionManager = new AuctionInterfaceImpl("127.0.0.1", serverSocket.getLocalPort());
		Socket accepted = connect(auctionManager, new Class[] { AuctionInterfaceListener.class, AuctionServerListener.class });
		startServer(accepted, new Class[] { AuctionAuthenticationListener.class });
		// With both the listening socket and the server's end closed, the client must report
		// connectionLost with itself as the source.
		serverSocket.close();
		server.close();
		assertEquals(auctionManager, clientSide.await("connectionLost"));
	}
}
