package manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import manager.widgets.AmountTextField;
import manager.widgets.AuctionInfoPanel;
import manager.widgets.SetBidPanel;
import model.protocol.AuctionEvent;
import model.protocol.AuctionInterfaceImpl;
import model.serializable.AmAuthenticationRequest;
import model.serializable.AuctionObject;
import model.serializable.Bid;
import model.serializable.Currency;
import model.serializable.LiveBidder;
import model.serializable.Lot;
import model.serializable.OperationStatus;

/**
 * The naked Auction Manager's window and its link to the live auction server, against a server side
 * AuctionInterfaceImpl(Socket) that answers the login with a 3 lot auction and records what it receives.
 * Needs a screen (Xvfb).
 */
public class AuctionManagerControllerTest {

	private final List<AuctionEvent> received = Collections.synchronizedList(new ArrayList<AuctionEvent>());
	private int cursor = 0;
	private ServerSocket serverSocket;
	private volatile ServerSide connection;
	private File properties;
	private byte[] savedProperties;

	class ServerSide extends AuctionInterfaceImpl {
		ServerSide(Socket socket) throws IOException {
			super(socket);
			setEnabled(true);
		}

		protected void dispatchEventToListeners(AuctionEvent ae) {
			received.add(ae);
			if (ae.getCommand() == 43520) {
				// the inventory, at every login (as the server stand-in does)
				launchAuctionEvent(new AuctionEvent(43946, new OperationStatus(43520, "OK")));
				AuctionObject auction = new AuctionObject("1001", null, "Test Sale", 3);
				auction.setCurrency(new Currency("USD", "US Dollar", "$#,##0.00", "#,##0.00"));
				launchAuctionEvent(new AuctionEvent(2817, auction));
				for (int i = 1; i <= 3; i++)
					launchAuctionEvent(new AuctionEvent(2817, new Lot(i, "" + i, "" + i, null, "Lot " + i, 1, 1000, 0, 0, 0, 100,
						"One Lot", null, 0, 0, 0, false, false, 0, false, null, i)));
			}
		}
	}

	private ServerSocket listen(int port) throws IOException {
		final ServerSocket ss = new ServerSocket();
		ss.setReuseAddress(true);
		ss.bind(new InetSocketAddress("localhost", port));
		new Thread() {
			public void run() {
				try {
					while (true)
						connection = new ServerSide(ss.accept());
				} catch (IOException e) {
				}
			}
		}.start();
		return ss;
	}

	@Before
	public void openAuctionManager() throws Exception {
		serverSocket = listen(0);
		File folder = new File(URLDecoder.decode(Options.class.getProtectionDomain().getCodeSource().getLocation().getFile(), "UTF-8")).getParentFile();
		properties = new File(folder, "manager.properties");
		savedProperties = properties.exists() ? Files.readAllBytes(properties.toPath()) : null;
		write(("serverName=localhost\nserverPort=" + serverSocket.getLocalPort() + "\nlogin=am\npassword=pw\nbidIncrements=50,100,250\n").getBytes());
		Options.initInstance(true, true, true, true);
		new AuctionManager(Version.getLocalVersion(), "1001").start();
		frame();
	}

	@After
	public void close() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				for (Window w : Window.getWindows())
					if (w instanceof AuctionManagerFrame && w.isShowing())
						((AuctionManagerFrame) w).close();
					else
						w.dispose();
			}
		});
		serverSocket.close();
		if (connection != null)
			connection.close();
		if (savedProperties != null)
			write(savedProperties);
		else
			properties.delete();
	}

	/** Job 1: the window opens on the first lot of the auction the server sent. */
	@Test
	public void opensOnTheFirstLot() throws Exception {
		assertEquals("1", ((Bid) expect(51713).getSource()).getLotId());
		assertEquals("1", expect(47616).getSource());
		assertTrue(frame().getTitle().endsWith("1001 - Test Sale"));
		assertEquals(3, AuctionManagerAdapter.getInstance().getManagerAuction().getLots().size());
		TitledBorder border = (TitledBorder) ((AuctionInfoPanel) find(frame(), AuctionInfoPanel.class, null)).getBorder();
		for (int i = 0; i < 100 && !border.getTitle().contains("Current Lot No. 1"); i++)
			Thread.sleep(50);
		assertTrue(border.getTitle(), border.getTitle().contains("Current Lot No. 1"));
		assertFalse("status dialog left open", dialog("Status", true, 1000));
	}

	/** Job 2: start, raise the asking bid, an internet bid is accepted, sold, next lot; a lot passed. */
	@Test
	public void sellsALotAndPassesOne() throws Exception {
		expect(51713);
		click("Start Bidding");
		assertEquals("Bidding", expect(51729).getSource());

		final AmountTextField askingBid = (AmountTextField) find((Container) find(frame(), SetBidPanel.class, null), AmountTextField.class, null);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				askingBid.setText("1500");
				askingBid.dispatchEvent(new KeyEvent(askingBid, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
			}
		});
		while (((Bid) expect(47665).getSource()).getNextAmount() != 1500)
			;

		connection.launchAuctionEvent(new AuctionEvent(60161, new LiveBidder("bidder1", "101", "One", null, "US", null, false, false, 1e5, 1e5, 0, "s1")));
		connection.launchAuctionEvent(new AuctionEvent(48128, new Bid(1500, 0, 1, "One Lot", "1", null, "bidder1", "101", "US")));
		Bid remote = (Bid) expect(47729).getSource();
		assertEquals("bidder1", remote.getUsername());
		click("Accept High Bid");
		Bid accepted = (Bid) expect(AuctionManagerAdapter.getInstance().isFreeFlowModeOn() ? 47681 : 47617).getSource();
		assertEquals("bidder1 1500.0", accepted.getUsername() + " " + accepted.getAmount());

		click("Sold");
		assertTrue("sale not confirmed", dialog("Confirm price", true, 15000));
		click(dialogButton("Confirm price"));
		assertTrue("sold to not shown", dialog("Sold to", true, 15000));
		click(dialogButton("Sold to"));
		Bid sold = (Bid) expect(51841).getSource();
		assertEquals("1 bidder1 1500.0", sold.getLotId() + " " + sold.getUsername() + " " + sold.getAmount());
		assertEquals("2", ((Bid) expect(51713).getSource()).getLotId());

		click("Pass");
		assertEquals("Passed", expect(51729).getSource());
		assertEquals("3", ((Bid) expect(51713).getSource()).getLotId());
	}

	/** Job 3: the connection-lost warning shows, and goes when the server is back. */
	@Test
	public void warnsWhileTheServerIsAway() throws Exception {
		expect(51713);
		int port = serverSocket.getLocalPort();
		serverSocket.close();
		connection.close();
		assertTrue("no warning", dialog("Connection Lost", true, 15000));

		serverSocket = listen(port);
		assertTrue(((AmAuthenticationRequest) expect(43520).getSource()).isReconnected());
		assertEquals("1", ((Bid) expect(51713).getSource()).getLotId());
		assertFalse("warning still shown", dialog("Connection Lost", false, 15000));
		assertEquals(3, AuctionManagerAdapter.getInstance().getManagerAuction().getLots().size());
		assertEquals("1", AuctionManagerAdapter.getInstance().currentLot().getNumber());
	}

	//========================================================================
	//	helpers
	//========================================================================

	private void write(byte[] content) throws IOException {
		FileOutputStream out = new FileOutputStream(properties);
		out.write(content);
		out.close();
	}

	/** The next event of this command received after the last one expected. */
	private AuctionEvent expect(int command) throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			synchronized (received) {
				for (; cursor < received.size(); cursor++)
					if (received.get(cursor).getCommand() == command)
						return received.get(cursor++);
			}
			Thread.sleep(50);
		}
		fail("event " + command + " not received");
		return null;
	}

	private Frame frame() throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			for (Frame f : Frame.getFrames())
				if (f instanceof AuctionManagerFrame && f.isShowing())
					return f;
			Thread.sleep(50);
		}
		fail("no Auction Manager window");
		return null;
	}

	/** Waits until a dialog with this title is showing (or, with false, none is); returns whether one shows. */
	private boolean dialog(String title, boolean showing, long millis) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; ; Thread.sleep(50)) {
			boolean shown = window(title) != null;
			if (shown == showing || System.currentTimeMillis() > end)
				return shown;
		}
	}

	private JDialog window(String title) {
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
				return (JDialog) w;
		return null;
	}

	private AbstractButton dialogButton(String title) {
		JDialog d = window(title);
		return d != null ? d.getRootPane().getDefaultButton() : null;
	}

	private static Component find(Container c, Class type, String text) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText())))
				return child;
			if (child instanceof Container) {
				Component found = find((Container) child, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	private void click(String text) throws InterruptedException {
		click((AbstractButton) find(frame(), AbstractButton.class, text));
	}

	private void click(final AbstractButton button) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
	}
}
