/*
 * Drives the Auction Manager window against the LiveSaleServer socket server, with bid increments
 * of 50, 100 and 250 and no database. One test opens a lot, raises its asking bid, accepts an
 * internet bid and sells it, then passes the next lot. The other drops the server and restores it,
 * checking the warning dialog and the lot state. Every step is checked against the events the
 * server records, and expect consumes them in order, so each call only sees events after its
 * previous match.
 */
package manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

import manager.widgets.AmountTextField;
import manager.widgets.SetBidPanel;
import model.protocol.AuctionEvent;
import model.serializable.AmAuthenticationRequest;
import model.serializable.Bid;
import model.serializable.LiveBidder;
import model.serializable.Lot;

/**
 * The naked Auction Manager's window and its link to the live auction server, against a server side
 * AuctionInterfaceImpl(Socket) that answers the login with a 3 lot auction and records what it receives.
 * Needs a screen (Xvfb).
 */
public class AuctionManagerControllerTest extends LiveSaleServer {

	Lot inventoryLot(int i) {
		return new Lot(i, "" + i, "" + i, null, "Lot " + i, 1, 1000, 0, 0, 0, 100, "One Lot", null, 0, 0, 0, false, false, 0, false, null, i);
	}

	@Before
	public void openAuctionManager() throws Exception {
		// With naked set to true, start skips the database capabilities; frame then waits until
		// the main window shows.
		start(true, "bidIncrements=50,100,250\n");
		frame();
	}

	/** Start, raise the asking bid, an internet bid is accepted, sold, next lot; a lot passed. */
	@Test
	public void sellsALotAndPassesOne() throws Exception {
		// Waits until the first lot is announced before any button is pressed.
		expect(51713);
		click("Start Bidding");
		assertEquals("Bidding", expect(51729).getSource());

		// The asking bid field is the first AmountTextField found inside the SetBidPanel.
		final AmountTextField askingBid = (AmountTextField) find((Container) find(frame(), SetBidPanel.class, null), AmountTextField.class, null);
		// The text is set and Enter pressed on the event thread, as a user typing would do it.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				askingBid.setText("1500");
				askingBid.dispatchEvent(new KeyEvent(askingBid, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
			}
		});
		// Earlier events of the same command are skipped until one carries the new asking bid of
		// 1500.
		while (((Bid) expect(47665).getSource()).getNextAmount() != 1500)
			;

		// A bidder joins and then bids 1500 through the server connection, so the manager receives
		// an internet bid.
		connection.launchAuctionEvent(new AuctionEvent(60161, new LiveBidder("bidder1", "101", "One", null, "US", null, false, false, 1e5, 1e5, 0, "s1")));
		connection.launchAuctionEvent(new AuctionEvent(48128, new Bid(1500, 0, 1, "One Lot", "1", null, "bidder1", "101", "US")));
		Bid remote = (Bid) expect(47729).getSource();
		assertEquals("bidder1", remote.getUsername());
		click("Accept High Bid");
		// The acceptance arrives under a different command when free flow mode is on.
		Bid accepted = (Bid) expect(AuctionManagerAdapter.getInstance().isFreeFlowModeOn() ? 47681 : 47617).getSource();
		assertEquals("bidder1 1500.0", accepted.getUsername() + " " + accepted.getAmount());

		click("Sold");
		// Both confirmation dialogs are waited for up to 15 seconds and closed with their default
		// buttons.
		assertTrue("sale not confirmed", dialog("Confirm price", true, 15000));
		click(dialogButton("Confirm price"));
		assertTrue("sold to not shown", dialog("Sold to", true, 15000));
		click(dialogButton("Sold to"));
		Bid sold = (Bid) expect(51841).getSource();
		assertEquals("1 bidder1 1500.0", sold.getLotId() + " " + sold.getUsername() + " " + sold.getAmount());
		// After the sale the manager moves on to lot 2.
		assertEquals("2", ((Bid) expect(51713).getSource()).getLotId());

		// Passing lot 2 moves the manager on to lot 3.
		click("Pass");
		assertEquals("Passed", expect(51729).getSource());
		assertEquals("3", ((Bid) expect(51713).getSource()).getLotId());
	}

	/** The connection-lost warning shows, and goes when the server is back. */
	@Test
	public void warnsWhileTheServerIsAway() throws Exception {
		expect(51713);
		int port = serverSocket.getLocalPort();
		serverSocket.close();
		connection.close();
		// Closing both the server socket and the live connection cuts the manager off.
		assertTrue("no warning", dialog("Connection Lost", true, 15000));

		// Listening again on the same port lets the manager reconnect, and its login request is
		// flagged as a reconnection.
		serverSocket = listen(port);
		assertTrue(((AmAuthenticationRequest) expect(43520).getSource()).isReconnected());
		assertEquals("1", ((Bid) expect(51713).getSource()).getLotId());
		assertFalse("warning still shown", dialog("Connection Lost", false, 15000));
		// The login answer sends the three lots again, yet the auction still holds three and lot 1
		// stays current.
		assertEquals(3, AuctionManagerAdapter.getInstance().getManagerAuction().getLots().size());
		assertEquals("1", AuctionManagerAdapter.getInstance().currentLot().getNumber());
	}

	//========================================================================
	//	helpers
	//========================================================================

	private Frame frame() throws InterruptedException {
		return (Frame) window(null);
	}

	/** Waits until a dialog with this title is showing (or, with false, none is); returns whether one shows. */
	private boolean dialog(String title, boolean showing, long millis) throws InterruptedException {
		// Polls every 50 ms. Past the deadline it returns what it last saw, so with showing set to
		// false, a true result means the dialog never went away.
		for (long end = System.currentTimeMillis() + millis; ; Thread.sleep(50)) {
			boolean shown = showing(title) != null;
			if (shown == showing || System.currentTimeMillis() > end)
				return shown;
		}
	}

	private AbstractButton dialogButton(String title) {
		JDialog d = (JDialog) showing(title);
		// Returns the dialog's default button, or null when no dialog with that title is showing.
		return d != null ? d.getRootPane().getDefaultButton() : null;
	}

	private static Component find(Container c, Class type, String text) {
		// Returns the first match of a depth-first walk; an empty result makes get(0) throw
		// IndexOutOfBoundsException.
		return all(c, type, text).get(0);
	}

	private void click(String text) throws InterruptedException {
		// frame waits until the main window shows, so the button is always searched for there.
		click(frame(), text);
	}
}
