/*
 * Builds the content of the Auction Manager's main window: lot navigation, type, quantity and
 * combination controls, bidding buttons and status, increment and back-price lists, the internet
 * and absentee bid lists, bidders, messages and memory use. The constructor creates the
 * components, lays them out, installs listeners and then registers as an Observer of the adapter's
 * ManagerAuction; close removes the listeners and unregisters. Every button and the lot number
 * field go through one listener to buttonPressed, which calls AuctionManagerAdapter. Changes come
 * back through update, which refreshes the lists from the current lot and re-enables the buttons
 * for its status. updatingType stops the type combo refresh from being sent back as a user change.
 */
package manager;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import manager.UI.BorderFactory;
import manager.UI.GridBagWrapper;
import manager.widgets.AlternatingIncrementsPanel;
import manager.widgets.AuctionInfoPanel;
import manager.widgets.AuctionTypeComboBox;
import manager.widgets.BackPriceList;
import manager.widgets.BidderBidList;
import manager.widgets.BiddersPanel;
import manager.widgets.CombinedLotsList;
import manager.widgets.IncrementList;
import manager.widgets.MemoryWatcherPanel;
import manager.widgets.MessagesPanel;
import manager.widgets.NameLabel;
import manager.widgets.NoticeableJButton;
import manager.widgets.SetBidPanel;
import manager.widgets.ValueLabel;

//============================================================================
//
//	ManagerPanel - the content of the Auction Manager's main window: the
//	current lot, its bids, the bidders, the messages and the controls of
//	the sale. Every control calls the AuctionManagerAdapter.
//
//============================================================================

public class ManagerPanel extends JPanel implements Observer {

	//========================================================================
	//	DECLARATIONS
	//========================================================================

	// the status a lot gets under the hammer (ManagerLot.isAboutToSell)
	private static final String FAIR_WARNING = "Fair Warning";

	/**
	 * Passed to the info panel, the bidders panel and both bid lists.
	 */
	private boolean displayBidderNumbers;

	private AuctionInfoPanel auctionInfoPnl = null;
	private SetBidPanel setBidPnl = null;
	private AlternatingIncrementsPanel alternatingIncrementsPnl = null;
	private BiddersPanel biddersPnl = null;
	private MessagesPanel messagesPnl = null;
	private MemoryWatcherPanel memoryWatcherPnl = null;
	private IncrementList incrementLst = null;
	/**
	 * Stays null unless back prices are enabled in Options; layoutIncrements and update both check
	 * for null.
	 */
	private BackPriceList backPriceLst = null;
	private CombinedLotsList combinedLotsLst = null;
	private BidderBidList liveBidsLst = null;
	private BidderBidList leftBidsLst = null;

	// lot controls
	private JButton previousBtn = null, nextBtn = null, goToBtn = null, addLotBtn = null;
	private JButton quantityBtn = null, combineBtn = null, uncombineBtn = null;
	private JTextField lotNumberTxf = null;
	private AuctionTypeComboBox auctionTypeCmb = null;
	private ValueLabel quantityLbl = null;

	// bidding controls
	private JButton startBiddingBtn = null, floorBidBtn = null, acceptBidBtn = null, phoneBidBtn = null;
	private JButton undoBtn = null, fairWarningBtn = null, soldBtn = null, passBtn = null;
	private JButton clearLiveBidsBtn = null, clearLeftBidsBtn = null;
	private ValueLabel statusLbl = null;

	private ActionListener buttonsListener = null;
	private ActionListener auctionTypeListener = null;
	private ListSelectionListener incrementListener = null;
	/**
	 * True only while update sets the type combo.
	 */
	private boolean updatingType = false;

	//========================================================================
	//	CREATION / DESTRUCTION / INIT
	//========================================================================

	public ManagerPanel(boolean displayBidderNumbers) {
		this.displayBidderNumbers = displayBidderNumbers;

		// The components must exist before they are laid out or listened to, and the observer is
		// registered last, so update never meets a null component.
		createComponents();
		performLayout();
		installListeners();
		AuctionManagerAdapter.getInstance().getManagerAuction().addObserver(this);
	}

	//========================================================================
	//	createComponents
	//========================================================================

	private void createComponents() {
		auctionInfoPnl = new AuctionInfoPanel(displayBidderNumbers);
		setBidPnl = new SetBidPanel();
		alternatingIncrementsPnl = new AlternatingIncrementsPanel();
		biddersPnl = new BiddersPanel(displayBidderNumbers);
		messagesPnl = new MessagesPanel();
		messagesPnl.installBidderListSelectionListener(biddersPnl);
		memoryWatcherPnl = new MemoryWatcherPanel();
		incrementLst = new IncrementList();
		// Loaded once here; update reloads the list when the auction reports that its increments
		// changed.
		incrementLst.setIncrements(AuctionManagerAdapter.getInstance().getManagerAuction().getBidIncrements());
		if (Options.getInstance().isEnableBackPrice()) {
			backPriceLst = new BackPriceList();
			backPriceLst.setBackPrices(AuctionManagerAdapter.getInstance().getManagerAuction().getBackPrices());
		}
		combinedLotsLst = new CombinedLotsList();
		// Both lists are built alike; update fills one with the current lot's live bids and the
		// other with its absentee bids.
		liveBidsLst = new BidderBidList(false, displayBidderNumbers, true);
		leftBidsLst = new BidderBidList(false, displayBidderNumbers, true);

		previousBtn = new NoticeableJButton("< Previous");
		nextBtn = new NoticeableJButton("Next >");
		lotNumberTxf = new JTextField(6);
		// The minimum size is held at the preferred size, so a squeezed layout cannot shrink the
		// field to nothing.
		lotNumberTxf.setMinimumSize(lotNumberTxf.getPreferredSize());
		goToBtn = new NoticeableJButton("Go To");
		addLotBtn = new NoticeableJButton("Add Lot");
		auctionTypeCmb = new AuctionTypeComboBox();
		quantityLbl = new ValueLabel("1");
		quantityBtn = new NoticeableJButton("Quantity");
		combineBtn = new NoticeableJButton("Combine");
		uncombineBtn = new NoticeableJButton("Uncombine");

		startBiddingBtn = new NoticeableJButton("Start Bidding");
		floorBidBtn = new NoticeableJButton("Floor Bid");
		acceptBidBtn = new NoticeableJButton("Accept High Bid");
		phoneBidBtn = new NoticeableJButton("Phone Bid");
		undoBtn = new NoticeableJButton("Undo");
		fairWarningBtn = new NoticeableJButton(FAIR_WARNING);
		soldBtn = new NoticeableJButton("Sold");
		passBtn = new NoticeableJButton("Pass");
		clearLiveBidsBtn = new NoticeableJButton("Clear Live Bids");
		clearLeftBidsBtn = new NoticeableJButton("Clear Absentee Bids");
		// Starts as "Live", the status every new ManagerLot begins with.
		statusLbl = new ValueLabel("Live");
	}

	//========================================================================
	//	performLayout
	//========================================================================

	private void performLayout() {
		GridBagWrapper layout = new GridBagWrapper();
		setLayout(layout.getLayout());

		layout.setInsets(0, 0, 0, 0);
		// The lot-and-bidders block and the bids-and-messages block get vertical weight 1.0 and
		// share any extra height; the control rows and the memory panel get 0.0 and keep their
		// height.
		layout.setWeight(1.0, 1.0);
		layout.setBothFill();
		layout.setGridRemainder();
		layout.add(this, layoutLotAndBidders());

		// lot controls
		layout.setInsets(5, 5, 0, 5);
		layout.setWeight(1.0, 0.0);
		layout.setHorizontalFill();
		layout.add(this, layoutLot());

		// bidding controls
		layout.add(this, layoutBidding());

		layout.setInsets(0, 0, 0, 0);
		layout.setWeight(1.0, 1.0);
		layout.setBothFill();
		layout.add(this, layoutBidsAndMessages());

		// memory
		layout.setInsets(5, 5, 5, 5);
		layout.setWeight(1.0, 0.0);
		layout.setHorizontalFill();
		layout.add(this, memoryWatcherPnl);
	}

	// current lot, asking bid and increments, bidders
	private JComponent layoutLotAndBidders() {
		JPanel panel = new JPanel();
		GridBagWrapper layout = new GridBagWrapper();
		panel.setLayout(layout.getLayout());

		layout.setInsets(5, 5, 0, 0);
		layout.setWeight(1.0, 1.0);
		layout.setBothFill();
		layout.resetGrid();
		layout.add(panel, auctionInfoPnl);
		layout.setWeight(0.0, 1.0);
		layout.add(panel, layoutIncrements());
		layout.setInsets(5, 5, 0, 5);
		layout.setWeight(1.0, 1.0);
		layout.setGridRemainder();
		layout.add(panel, biddersPnl);
		return panel;
	}

	// live and absentee bids, messages
	private JComponent layoutBidsAndMessages() {
		JPanel panel = new JPanel();
		GridBagWrapper layout = new GridBagWrapper();
		panel.setLayout(layout.getLayout());

		layout.setInsets(5, 5, 0, 0);
		layout.setWeight(1.0, 1.0);
		layout.setBothFill();
		layout.resetGrid();
		layout.add(panel, layoutList(liveBidsLst, clearLiveBidsBtn, " Internet Bids "));
		layout.add(panel, layoutList(leftBidsLst, clearLeftBidsBtn, " Absentee Bids "));
		layout.setInsets(5, 5, 0, 5);
		layout.setGridRemainder();
		layout.add(panel, messagesPnl);
		return panel;
	}

	private JComponent layoutIncrements() {
		JPanel panel = new JPanel();
		GridBagWrapper layout = new GridBagWrapper();
		panel.setLayout(layout.getLayout());

		// the asking bid beside the increments, the alternating increments below these
		layout.setInsets(0, 0, 0, 0);
		layout.setWeight(1.0, 1.0);
		layout.setBothFill();
		layout.setGrid(1, 2);
		layout.add(panel, setBidPnl);
		layout.setWeight(0.5, 1.0);
		// The back price column appears only when back prices are enabled.
		if (backPriceLst != null) {
			layout.resetGrid();
			layout.add(panel, layoutList(backPriceLst, null, " Back "));
		}
		layout.setGridRemainder();
		layout.add(panel, layoutList(incrementLst, null, " Inc. "));
		layout.add(panel, alternatingIncrementsPnl);
		return panel;
	}

	// a titled list, with the button that clears it below if any
	private JComponent layoutList(JComponent list, JButton clearBtn, String title) {
		JPanel panel = new JPanel();
		GridBagWrapper layout = new GridBagWrapper();
		panel.setLayout(layout.getLayout());

		layout.setInsets(0, 2, 2, 2);
		layout.setWeight(1.0, 1.0);
		layout.setBothFill();
		layout.setGridRemainder();
		JScrollPane scrollPane = new JScrollPane(list);
		// The vertical bar is always shown, so the list width does not jump when rows are added.
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		layout.add(panel, scrollPane);
		if (clearBtn != null) {
			layout.setWeight(1.0, 0.0);
			layout.setHorizontalFill();
			layout.add(panel, clearBtn);
		}

		panel.setBorder(BorderFactory.createPanelTitledBorder(title));
		return panel;
	}

	private JComponent layoutLot() {
		JPanel panel = new JPanel();
		GridBagWrapper layout = new GridBagWrapper();
		panel.setLayout(layout.getLayout());

		// navigation
		layout.setInsets(2, 5, 2, 0);
		layout.setWeight(0.0, 0.0);
		layout.resetFill();
		layout.resetGrid();
		layout.setLeftAnchor();
		layout.add(panel, previousBtn);
		layout.add(panel, nextBtn);
		layout.setInsets(2, 15, 2, 0);
		layout.add(panel, new NameLabel("Lot No."));
		layout.setInsets(2, 5, 2, 0);
		layout.add(panel, lotNumberTxf);
		layout.add(panel, goToBtn);
		layout.add(panel, addLotBtn);
		// type, quantity, combination
		layout.setInsets(2, 15, 2, 0);
		layout.add(panel, new NameLabel("Type"));
		layout.setInsets(2, 5, 2, 0);
		layout.add(panel, auctionTypeCmb);
		layout.setInsets(2, 15, 2, 0);
		layout.add(panel, new NameLabel("Quantity"));
		layout.setInsets(2, 5, 2, 0);
		layout.add(panel, quantityLbl);
		layout.setInsets(2, 5, 2, 5);
		layout.setGridRemainder();
		layout.add(panel, quantityBtn);
		// combination
		layout.setInsets(2, 5, 2, 0);
		layout.resetGrid();
		layout.add(panel, combineBtn);
		layout.setInsets(2, 5, 2, 5);
		layout.add(panel, uncombineBtn);
		layout.setWeight(1.0, 0.0);
		layout.setHorizontalFill();
		layout.setGridRemainder();
		JScrollPane scrollPane = new JScrollPane(combinedLotsLst);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		// Two rows are shown; longer combinations scroll.
		combinedLotsLst.setVisibleRowCount(2);
		layout.add(panel, scrollPane);

		panel.setBorder(BorderFactory.createPanelTitledBorder(" Lot "));
		return panel;
	}

	private JComponent layoutBidding() {
		JPanel panel = new JPanel();
		GridBagWrapper layout = new GridBagWrapper();
		panel.setLayout(layout.getLayout());

		layout.setInsets(2, 5, 2, 0);
		layout.setWeight(1.0, 0.0);
		layout.setHorizontalFill();
		layout.resetGrid();
		layout.add(panel, startBiddingBtn);
		layout.add(panel, floorBidBtn);
		layout.add(panel, acceptBidBtn);
		layout.add(panel, phoneBidBtn);
		layout.add(panel, undoBtn);
		layout.add(panel, fairWarningBtn);
		layout.add(panel, soldBtn);
		layout.add(panel, passBtn);
		layout.setInsets(2, 15, 2, 0);
		layout.setWeight(0.0, 0.0);
		layout.resetFill();
		layout.add(panel, new NameLabel("Status"));
		layout.setInsets(2, 5, 2, 5);
		layout.setWeight(0.5, 0.0);
		layout.setHorizontalFill();
		layout.setGridRemainder();
		layout.add(panel, statusLbl);

		panel.setBorder(BorderFactory.createPanelTitledBorder(" Bidding "));
		return panel;
	}

	// room for the lists to widen with their content: a GridBagLayout short of
	// its preferred width squeezes every component to its minimum size
	public Dimension getPreferredSize() {
		Dimension size = super.getPreferredSize();
		// For example, a computed preferred width of 900 is reported as 1000, with the height
		// unchanged.
		return new Dimension(size.width + 100, size.height);
	}

	//========================================================================
	//	installListeners
	//========================================================================

	private void installListeners() {
		buttonsListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The source tells buttonPressed which control fired, including Enter in the lot
				// number field.
				buttonPressed(e.getSource());
			}
		};
		JButton[] buttons = buttons();
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].addActionListener(buttonsListener);
		}
		lotNumberTxf.addActionListener(buttonsListener);

		auctionTypeListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Ignores the events update causes while it sets the selection.
				if (!updatingType && auctionTypeCmb.getSelectedItem() != null) {
					String type = (String)auctionTypeCmb.getSelectedItem();
					// Reselecting the lot's current type sends nothing.
					if (!type.equals(AuctionManagerAdapter.getInstance().currentLot().getType())) {
						AuctionManagerAdapter.getInstance().auctionTypeChanged(type);
					}
				}
			}
		};
		auctionTypeCmb.addActionListener(auctionTypeListener);

		// picking an increment sets it for the asking bid
		incrementListener = new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Intermediate selection events while the selection is adjusting are skipped.
				if (!e.getValueIsAdjusting() && incrementLst.getSelectedValue() != null) {
					double increment = ((Double)incrementLst.getSelectedValue()).doubleValue();
					AuctionManagerAdapter adapter = AuctionManagerAdapter.getInstance();
					// The asking bid is resent unchanged, so only the increment changes; picking
					// the increment already in use does nothing.
					if (adapter.currentLot() != null && increment != adapter.currentLot().getBidIncrement()) {
						adapter.setNewBidAndIncrement(adapter.currentLot().getNewBid(), increment);
					}
				}
			}
		};
		incrementLst.addListSelectionListener(incrementListener);
	}

	/**
	 * install and remove both use this array, so a new button added here is registered and
	 * unregistered together.
	 */
	private JButton[] buttons() {
		return new JButton[] { previousBtn, nextBtn, goToBtn, addLotBtn, quantityBtn, combineBtn,
				uncombineBtn, startBiddingBtn, floorBidBtn, acceptBidBtn, phoneBidBtn, undoBtn,
				fairWarningBtn, soldBtn, passBtn, clearLiveBidsBtn, clearLeftBidsBtn };
	}

	private void buttonPressed(Object source) {
		AuctionManagerAdapter adapter = AuctionManagerAdapter.getInstance();
		ManagerLot lot = adapter.currentLot();
		// The lot number text is read once, trimmed, and used by Go To, Enter and Add Lot.
		String lotNumber = lotNumberTxf.getText().trim();

		if (source == previousBtn) {
			adapter.returnToPreviousLot();
		} else if (source == nextBtn) {
			adapter.advanceToNextLot();
		} else if (source == goToBtn || source == lotNumberTxf) {
			if (!"".equals(lotNumber)) {
				adapter.goToLot(lotNumber, true, true);
			}
		} else if (source == addLotBtn) {
			if (!"".equals(lotNumber)) {
				adapter.addLot(lotNumber);
			}
		} else if (lot == null) {
			return;
		} else if (source == quantityBtn) {
			adapter.changeQuantity();
		} else if (source == combineBtn) {
			adapter.combine();
		} else if (source == uncombineBtn) {
			adapter.uncombine();
		} else if (source == startBiddingBtn) {
			adapter.startBidding();
		} else if (source == floorBidBtn) {
			// A floor bid is taken at the asking bid, with max bid 0.
			adapter.setCurrentBid(lot.getNewBid(), 0, ManagerBidder.FLOOR);
		} else if (source == acceptBidBtn) {
			acceptHighBid(adapter, lot);
		} else if (source == phoneBidBtn) {
			adapter.acceptPhoneBid(lot.getNewBid());
		} else if (source == undoBtn) {
			adapter.rollbackCurrentBid();
		} else if (source == fairWarningBtn) {
			adapter.changeLotStatus(FAIR_WARNING);
		} else if (source == soldBtn) {
			adapter.sold();
		} else if (source == passBtn) {
			adapter.pass();
		} else if (source == clearLiveBidsBtn) {
			adapter.clearLiveBids();
		} else if (source == clearLeftBidsBtn) {
			adapter.clearLeftBids();
		}
	}

	// the high bid of the list picked from (else the internet bids, else the absentee bids)
	private void acceptHighBid(AuctionManagerAdapter adapter, ManagerLot lot) {
		// For example, with the absentee list selected, its high bid is taken. Otherwise the
		// internet list is used, unless it is not selected and has no high bidder, in which case
		// the absentee list is used.
		BidderBidList list = leftBidsLst.isSelected() ? leftBidsLst : liveBidsLst;
		if (!list.isSelected() && list.getHighBidder() == null) {
			list = leftBidsLst;
		}
		ManagerBidder bidder = list.getHighBidder();
		if (bidder != null) {
			// Nothing happens when the chosen list has no high bidder.
			adapter.setCurrentBid(list.getHighBid(lot.getNewBid()), list.getHighBidMax(), bidder);
		}
	}

	private void removeListeners() {
		JButton[] buttons = buttons();
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].removeActionListener(buttonsListener);
		}
		lotNumberTxf.removeActionListener(buttonsListener);
		auctionTypeCmb.removeActionListener(auctionTypeListener);
		incrementLst.removeListSelectionListener(incrementListener);
	}

	//========================================================================
	//	close
	//========================================================================

	public void close() {
		// Listeners go first, so no control reaches the adapter while the panels close; the
		// observer is removed last.
		removeListeners();
		auctionInfoPnl.close();
		setBidPnl.close();
		alternatingIncrementsPnl.close();
		biddersPnl.close();
		messagesPnl.close();
		AuctionManagerAdapter.getInstance().getManagerAuction().deleteObserver(this);
	}

	//========================================================================
	//	update
	//========================================================================

	public void update(Observable o, Object arg) {
		// Assumes the panel observes only a ManagerAuction that passes ChangeEvent arguments.
		ManagerAuction auction = (ManagerAuction)o;
		ManagerLot lot = auction.currentLot();
		ManagerAuction.ChangeEvent e = (ManagerAuction.ChangeEvent)arg;

		// The increment and back-price lists refresh even when there is no current lot.
		if (e.isIncrementListChanged()) {
			incrementLst.setIncrements(auction.getBidIncrements());
		}
		if (backPriceLst != null && e.isBackPriceListChanged()) {
			backPriceLst.setBackPrices(auction.getBackPrices());
		}
		if (lot == null) {
			return;
		}
		if (e.isTypeChanged() || e.isNumberChanged()) {
			// The flag stays set only around the combo changes, so the type listener does not send
			// the lot's own type back to the adapter.
			updatingType = true;
			if (lot.isCombined()) {
				auctionTypeCmb.setCombined();
			} else {
				auctionTypeCmb.setNonCombined();
			}
			auctionTypeCmb.setSelectedItem(lot.getType());
			updatingType = false;
			// Shows the combination's lots, or an empty list for a lot that is not combined.
			combinedLotsLst.setLots(lot.isCombined() ? lot.getCombination().getLots() : new ArrayList());
		}
		if (e.isQuantityChanged()) {
			quantityLbl.setText(String.valueOf(lot.getQuantity()));
		}
		// Both bid lists get the same increment and asking bid.
		if (e.isNewBidChanged() || e.isIncrementChanged()) {
			liveBidsLst.setBidIncrement(lot.getBidIncrement());
			leftBidsLst.setBidIncrement(lot.getBidIncrement());
			liveBidsLst.setNewBid(lot.getNewBid());
			leftBidsLst.setNewBid(lot.getNewBid());
		}
		if (e.isLiveBidsChanged()) {
			setBids(liveBidsLst, lot.getLiveBids());
		}
		if (e.isLeftBidsChanged()) {
			setBids(leftBidsLst, lot.getLeftBids());
		}
		// The buttons are re-evaluated on every event that has a current lot.
		updateButtons(auction, lot);
	}

	private void setBids(BidderBidList list, List bids) {
		// The list is rebuilt from scratch in the order the lot returns its bids, cancelled flags
		// included.
		list.clear();
		Iterator i = bids.iterator();
		while (i.hasNext()) {
			ManagerLot.Bid bid = (ManagerLot.Bid)i.next();
			list.add(bid.bidder, bid.bid, bid.maxBid, bid.quantity, bid.auctionType, bid.dateTime, bid.lotNumber, bid.rejected, bid.creditAvailable, bid.cancelled);
		}
	}

	private void updateButtons(ManagerAuction auction, ManagerLot lot) {
		// Sold and Passed are the only closed statuses; warning statuses still allow bidding.
		boolean closed = "Sold".equals(lot.getStatus()) || "Passed".equals(lot.getStatus());
		statusLbl.setText(lot.getStatus());
		// Start Bidding stays off while the lot is bidding or under a warning such as Fair
		// Warning.
		startBiddingBtn.setEnabled(!closed && !lot.isBidding());
		floorBidBtn.setEnabled(!closed);
		acceptBidBtn.setEnabled(!closed);
		phoneBidBtn.setEnabled(!closed && auction.hasPhoneBidders());
		// Undo and Sold need a high bidder on the lot.
		undoBtn.setEnabled(!closed && lot.hasCurrentBid());
		// Enabled only while the status is exactly "Bidding", since isBidding minus isAboutToSell
		// leaves just that status.
		fairWarningBtn.setEnabled(lot.isBidding() && !lot.isAboutToSell());
		soldBtn.setEnabled(!closed && lot.hasCurrentBid());
		passBtn.setEnabled(!closed);
		// Uncombine follows only whether the lot is combined, even when the lot is closed.
		uncombineBtn.setEnabled(lot.isCombined());
	}
}
