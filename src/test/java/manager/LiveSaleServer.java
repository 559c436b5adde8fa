package manager;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.After;

import manager.db.DbController;
import model.protocol.AuctionEvent;
import model.protocol.AuctionInterfaceImpl;
import model.serializable.AuctionObject;
import model.serializable.Currency;
import model.serializable.Lot;
import model.serializable.OperationStatus;

/**
 * The Auction Manager's window against a server side AuctionInterfaceImpl(Socket) that answers the login with a 3 lot
 * auction and records what it receives; manager.properties beside the classes folder is written and restored.
 * Needs a screen (Xvfb); the FileMaker mode, MariaDB.
 */
public abstract class LiveSaleServer {

	private final List<AuctionEvent> received = Collections.synchronizedList(new ArrayList<AuctionEvent>());
	private int cursor = 0;
	ServerSocket serverSocket;
	volatile AuctionInterfaceImpl connection;
	private Path properties;
	private byte[] saved;

	/** Lot i (1 to 3) of the auction sent at every login. */
	abstract Lot inventoryLot(int i);

	/** The answer to the login: the auction and its lots (as the server stand-in does). */
	void login(AuctionInterfaceImpl c) {
		c.launchAuctionEvent(new AuctionEvent(43946, new OperationStatus(43520, "OK")));
		AuctionObject auction = new AuctionObject("1001", null, "Test Sale", 3);
		auction.setCurrency(new Currency("USD", "US Dollar", "$#,##0.00", "#,##0.00"));
		c.launchAuctionEvent(new AuctionEvent(2817, auction));
		for (int i = 1; i <= 3; i++)
			c.launchAuctionEvent(new AuctionEvent(2817, inventoryLot(i)));
	}

	ServerSocket listen(int port) throws IOException {
		final ServerSocket ss = new ServerSocket();
		ss.setReuseAddress(true);
		ss.bind(new InetSocketAddress("localhost", port));
		new Thread() {
			public void run() {
				try {
					while (true)
						connection = new AuctionInterfaceImpl(ss.accept()) {
							{ setEnabled(true); }
							protected void dispatchEventToListeners(AuctionEvent ae) {
								received.add(ae);
								if (ae.getCommand() == 43520)
									login(this);
							}
						};
				} catch (IOException e) {
				}
			}
		}.start();
		return ss;
	}

	/** Starts the Auction Manager on these settings (after the server's address and the login). */
	void start(boolean naked, String settings) throws Exception {
		serverSocket = listen(0);
		properties = new File(URLDecoder.decode(Options.class.getProtectionDomain().getCodeSource().getLocation().getFile(), "UTF-8")).toPath().resolveSibling("manager.properties");
		saved = Files.exists(properties) ? Files.readAllBytes(properties) : null;
		Files.write(properties, ("serverName=localhost\nserverPort=" + serverSocket.getLocalPort() + "\nlogin=am\npassword=pw\n" + settings).getBytes());
		Options.initInstance(naked, naked, naked, naked);
		if (!naked)
			DbController.getInstance().initializeCapabilities();
		new AuctionManager(Version.getLocalVersion(), "1001").start();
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
		if (saved != null)
			Files.write(properties, saved);
		else
			Files.delete(properties);
	}

	//========================================================================
	//	helpers
	//========================================================================

	/** The next event of this command received after the last one expected. */
	AuctionEvent expect(int command) throws InterruptedException {
		for (int i = 0; i < 300; i++, Thread.sleep(50))
			synchronized (received) {
				for (; cursor < received.size(); cursor++)
					if (received.get(cursor).getCommand() == command)
						return received.get(cursor++);
			}
		fail("event " + command + " not received");
		return null;
	}

	/** The Auction Manager's window, or the dialog with this title, if it shows now. */
	static Window showing(String title) {
		for (Window w : Window.getWindows())
			if (w.isShowing() && (title == null ? w instanceof AuctionManagerFrame : w instanceof JDialog && title.equals(((JDialog) w).getTitle())))
				return w;
		return null;
	}

	/** The Auction Manager's window, or the dialog with this title, once it shows. */
	Container window(String title) throws InterruptedException {
		for (int i = 0; i < 300; i++, Thread.sleep(50)) {
			Window w = showing(title);
			if (w != null)
				return w;
		}
		fail("no window " + title);
		return null;
	}

	/** The components of this type (buttons: with this text) in the container. */
	static List<Component> all(Container c, Class type, String text) {
		List<Component> found = new ArrayList<Component>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText().trim())))
				found.add(child);
			if (child instanceof Container)
				found.addAll(all((Container) child, type, text));
		}
		return found;
	}

	void click(Container c, String text) {
		click((AbstractButton) all(c, AbstractButton.class, text).get(0));
	}

	void click(final AbstractButton button) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
	}
}
