package manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import manager.widgets.BidderBidList;
import manager.widgets.BiddersPanel;
import manager.widgets.MessagesPanel;
import model.fm8.FileMakerStandIn;
import model.protocol.AuctionEvent;
import model.protocol.AuctionInterfaceImpl;
import model.serializable.AuctionType;
import model.serializable.Bid;
import model.serializable.LeftBid;
import model.serializable.LiveBidder;
import model.serializable.Lot;
import model.serializable.Message;

/**
 * A live sale in the Auction Manager's window against a server side AuctionInterfaceImpl(Socket) that records what
 * it receives and sends what the bidders would. Needs a screen (Xvfb); the FileMaker mode, MariaDB.
 */
public class LiveSaleTest extends LiveSaleServer {

	Lot inventoryLot(int i) {
		return new Lot(i, "" + i, "" + i, null, "Lot " + i, i < 3 ? 1 : 10, i < 3 ? 5000 : 25,
			0, 0, 0, i < 3 ? 250 : 5, i < 3 ? "One Lot" : "Choice", null, 0, 0, 0, false, false, 0, false, null, i);
	}

	/** The login's answer, then the two bidders. */
	void login(AuctionInterfaceImpl c) {
		super.login(c);
		for (int i = 1; i <= 2; i++)
			c.launchAuctionEvent(new AuctionEvent(60161, bidder(i)));
	}

	private void open(boolean naked, String settings) throws Exception {
		start(naked, "bidIncrements=5,250\n" + settings);
		expect(51713);
	}

	private static LiveBidder bidder(int i) {
		return new LiveBidder("bidder" + i, "10" + i, "Bidder " + i, null, "US", null, false, false, 1e5, 1e5, 0, "s" + i);
	}

	/** A Choice lot's buyer chooses a quantity, the buyer of lots combined as Choice the lots; combine, uncombine. */
	@Test
	public void buyersChooseQuantityAndLots() throws Exception {
		open(true, "");
		set(null, "3");
		lotSet("3");
		bidAndSell("3", 25);
		assertEquals("[bidder1, 10, 0, false]", expect(51761).getSource().toString());
		send(48160, Integer.valueOf(4));
		click(window("Sold to"), "Ok");
		Bid sold = (Bid) expect(51841).getSource();
		assertEquals("3 bidder1 4", sold.getLotId() + " " + sold.getUsername() + " " + sold.getQuantity());
		assertEquals(6, ((Bid) expect(51777).getSource()).getQuantity());

		combine("1-2", "Combined as Q x P");
		assertEquals("[{[1, 2] = Combined as Quantity x Price}]", types());
		click(window(null), "Uncombine");
		assertEquals("[{[1] = One Lot}, {[2] = One Lot}]", types());
		combine("1-2", "Combined as Choice");
		assertEquals("[{[1, 2] = Combined as Choice}]", types());

		bidAndSell("1", 5000);
		assertEquals("[bidder1, [1, 2], 2, 0, false]", expect(51809).getSource().toString());
		send(48192, new ArrayList<String>(Arrays.asList("2")));
		click(window("Sold to"), "Ok");
		sold = (Bid) expect(51841).getSource();
		assertEquals("2 [2] bidder1 5000.0", sold.getLotId() + " " + sold.getLotIds() + " " + sold.getUsername() + " " + sold.getAmount());
		lotSet("1");
		assertEquals("One Lot", lot("1").getType());
		// the lot not chosen is unsold, with no bidder and no bid
		assertNull(lot("1").getHighBidder());
		assertFalse(lot("1").hasCurrentBid());
	}

	/** An absentee bid shows and is cleared; messages and the timer go out; a bidder is disabled. */
	@Test
	public void absenteeBidsMessagesAndBidders() throws Exception {
		open(true, "");
		send(48144, new LeftBid("1", 1, bidder(2), 5500, 0, 1, "One Lot", new Date()));
		BidderBidList absentee = (BidderBidList) find(window(null), BidderBidList.class, 1);
		for (int i = 0; i < 100 && absentee.getHighBidder() == null; i++)
			Thread.sleep(50);
		assertEquals("bidder2", absentee.getHighBidder().getUsername());
		assertEquals(1, lot("1").getLeftBids().size());
		click(window(null), "Clear Absentee Bids");
		click(window("Clear Abs Bid"), "<html><body><b>Yes, Clear</b></body></html>");
		while (!((Bid) expect(47665).getSource()).isAbsenteeBidsCleared())
			;
		assertTrue(lot("1").getLeftBids().isEmpty());

		MessagesPanel messages = (MessagesPanel) find(window(null), MessagesPanel.class, 0);
		set(find(messages, JTextField.class, 0), "Lot {lotNumber} is up");
		click(messages, "Send To All");
		Message m = (Message) expect(55808).getSource();
		assertEquals("Lot 1 is up", m.getMessage());
		assertNull(m.getRecipients());
		BiddersPanel bidders = (BiddersPanel) find(window(null), BiddersPanel.class, 0);
		JTextField to = (JTextField) find(messages, JTextField.class, 1);
		for (int i = 0; i < 2 && !"bidder2".equals(to.getText()); i++)
			set(find(bidders, JList.class, 0), Integer.valueOf(i));
		assertEquals("bidder2", to.getText());
		click(messages, "Send To");
		assertEquals("bidder2", ((Message) expect(55808).getSource()).getRecipients());
		set(find(messages, JTextField.class, 2), "1:30");
		click(messages, "Start Timer");
		assertEquals(90, ((Message) expect(55808).getSource()).getTimerSeconds());
		click(messages, "Cancel Timer");
		assertTrue(((Message) expect(55808).getSource()).isStopTimer());

		click(bidders, "disable");
		assertEquals("[bidder2, false]", expect(59968).getSource().toString());
	}

	/** In the FileMaker mode a lot sold lands in FileMaker's Sales table. */
	@Test
	public void saleInFileMakerModeReachesTheSalesTable() throws Exception {
		FileMakerStandIn.load();
		open(false, "SalesInFileMaker=true\nFileMakerJdbcUrl=" + FileMakerStandIn.URL + "\nFileMakerUser=root\nFileMakerPassword=\n");
		click(window(null), "Next >");
		lotSet("2");
		bidAndSell("2", 20);
		click(window("Sold to"), "Ok");
		expect(51841);
		Connection fm = FileMakerStandIn.connect();
		ResultSet rs = null;
		for (int i = 0; i < 100 && (rs == null || !rs.next()); i++, Thread.sleep(100))	// saved in the background
			rs = fm.createStatement().executeQuery("SELECT CONCAT_WS(' ', LotPrice, LotQuantity, InternetBidderID, LotBidderNumber, LotStatus) FROM Sales WHERE LotNumber = '2'");
		assertEquals("20 10 bidder1 101 Sold", rs.getString(1));
		fm.close();
	}

	/** A sale that fails (here: Sold with no high bidder) leaves the lot open for bids again. */
	@Test
	public void failedSaleReopensTheLot() throws Exception {
		open(true, "");
		click(window(null), "Start Bidding");
		assertEquals("Bidding", expect(51729).getSource());
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				AuctionManagerAdapter.getInstance().sold();
			}
		});
		click(window("Confirm price"), "Ok");
		assertEquals("Sold", expect(51729).getSource());
		assertEquals("Bidding", expect(51729).getSource());
		assertEquals("Bidding", lot("1").getStatus());
	}

	/** Waits for the server to learn that this lot is up (51713). */
	private void lotSet(String number) throws InterruptedException {
		while (!number.equals(((Bid) expect(51713).getSource()).getLotId()))
			;
	}

	/** bidder1 bids on the current lot, the bid is accepted and the lot sold at that price. */
	private void bidAndSell(String number, double amount) throws Exception {
		click(window(null), "Start Bidding");
		send(48128, new Bid(amount, 0, 1, null, number, null, "bidder1", "101", "US"));
		expect(47729);
		click(window(null), "Accept High Bid");
		expect(AuctionManagerAdapter.getInstance().isFreeFlowModeOn() ? 47681 : 47617);
		click(window(null), "Sold");
		click(window("Confirm price"), "Ok");
	}

	private void combine(String lots, String type) throws Exception {
		click(window(null), "Combine");
		Container d = window("Combine lots");
		set(find(d, JTextField.class, 0), lots);
		set(find(d, JComboBox.class, 0), type);
		click(d, "Combine");
	}

	private String types() throws InterruptedException {
		return ((AuctionType) expect(51745).getSource()).getAllTypeUpdateData().toString();
	}

	private ManagerLot lot(String number) {
		return AuctionManagerAdapter.getInstance().getManagerAuction().getLot(number);
	}

	private void send(int command, Serializable content) {
		connection.launchAuctionEvent(new AuctionEvent(command, content));
	}

	private static Component find(Container c, Class type, int index) {
		return all(c, type, null).get(index);
	}

	/** On the event thread: a field's text, a combo's item, a list's index or (null) the lot to go to. */
	private void set(final Component c, final Object value) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				if (c instanceof JTextField)
					((JTextField) c).setText((String) value);
				else if (c instanceof JComboBox)
					((JComboBox) c).setSelectedItem(value);
				else if (c instanceof JList)
					((JList) c).setSelectedIndex(((Integer) value).intValue());
				else
					AuctionManagerAdapter.getInstance().goToLot((String) value, true, false);
			}
		});
	}
}
