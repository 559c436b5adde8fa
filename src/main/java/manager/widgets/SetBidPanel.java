package manager.widgets;

import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.NumberFormat;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import manager.AuctionManagerAdapter;
import manager.ManagerAuction;
import manager.ManagerLot;
import manager.Options;
import manager.UI.BorderFactory;
import manager.UI.GridBagWrapper;
import manager.UI.UITools;

/**
 * Used for the auctioneer to set the current bid and the bid increment. The bid can be set by selecting the value in
 * the bid list, by typing a new value in the text field, or by hitting the estimate button (for cases in which an
 * estimate exists).
 */
public class SetBidPanel extends JComponent implements Observer
{
	/** New bid value. Null when no new bid set. */
	private Double bid = null;
	/** Input box for the new bid. */
	private AmountTextField bidTxf = null;
	/** List of possible bids. */
	private BidList bidLst = null;
	/** Button to set the new bid. */
	private JButton setNewBidBtn = null;
	/** Button to set the estimate. */
	private JButton estimateBtn = null;
	/** Bid list selection listener. */
	private ListSelectionListener bidLstListener;
	/** Set new bid button listener. */
	private ActionListener setNewBidBtnListener;
	/** Estimate button listener. */
	private ActionListener estimateBtnListener;
	/** Bid text field focus listener. */
	private FocusListener bidTxfFocusListener;

	/**
	 * A UI component that allows the user to set the lot's current bid and the bid increment. The current bid is set
	 * by typing it into a text field, selecting a bid from the auto-generated list of bids, or clicking a button to set
	 * the bid at the lot's estimate.
	 */
	public SetBidPanel()
	{
		createComponents();
		performLayout();
		installListeners();
		// Registered last so an update cannot reach components that have not been built yet.
		AuctionManagerAdapter.getInstance().getManagerAuction().addObserver(this);	}

	/**
	 * Sets the new bid programmatically. This usually gets triggered by the auction manager.
	 * @param currentBid - category the current bid into one of the bid list sections
	 * @param bid - new bid to set
	 * @param increment - already active increment
	 */
	public void setNewBid(double currentBid, double bid, double increment)
	{
		// Kept so list selection events can tell a newly chosen bid from the one already set.
		this.bid = new Double(bid);
		bidTxf.setDouble(bid);

		ManagerAuction auction = AuctionManagerAdapter.getInstance().getManagerAuction();
		ManagerLot lot = auction.currentLot();

		// Down-bidding lots with alternate bidding build the list from start bid to lowest bid.
		// All other lots use the auction's increments, with the configured number of entries
		// passed twice.
		if (auction.hasCurrentLot() && lot.isDownBidding() && lot.isAlternateBidding())
		{
			bidLst.setBid(currentBid, 
				bid,
				increment,
				lot.getStartBid(),
				lot.getLowestBid());
		}
		else
		{
			bidLst.setBid(currentBid, 
				bid,
				increment, 
				50, 
				50, 
				auction.getBidIncrements(), 
				Options.getInstance().getNumberOfIncrementsInBidList(), 
				Options.getInstance().getNumberOfIncrementsInBidList());
		}
		validate();
		revalidate();
	}

	/**
	 * Create UI components.
	 */
	private void createComponents()
	{
		bidTxf = new AmountTextField();
		bidLst = new BidList();
		setNewBidBtn = new NoticeableJButton("Set New Bid");
		estimateBtn = new NoticeableJButton("Estimate");
		Font font = UITools.deriveFont(estimateBtn.getFont(), -1);
		estimateBtn.setFont(font);
		estimateBtn.setMargin(new Insets(0, 2, 0, 2));
		// Fills the bid list before listeners exist. This already needs the adapter to return a
		// ManagerAuction.
		setNewBid(0, 0, 0);
	}

	/**
	 * Perform a GridBagLayout on the components.
	 */
	private void performLayout()
	{
		GridBagWrapper layout = new GridBagWrapper();
		setLayout(layout.getLayout());

		layout.setWeight(1,0);
		layout.setInsets(0, 2, 2, 2);
		layout.setHorizontalFill();
		layout.setGridRemainder();
		layout.add(this, estimateBtn);

		layout.setInsets(0, 2, 2, 2);
		layout.setHorizontalFill();
		layout.setGridRemainder();
		layout.add(this, bidTxf);

		layout.setInsets(0, 2, 2, 2);
		layout.setWeight(1, 1);
		layout.setBothFill();
		layout.setGridRemainder();
		JScrollPane scrollPane = new JScrollPane(bidLst);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		layout.add(this, scrollPane);

		setBorder(BorderFactory.createPanelTitledBorder(" Set Bid "));
	}

	/**
	 * Installs all necessary listeners to the components.
	 */
	private void installListeners()
	{
		bidLstListener = new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				if (!e.getValueIsAdjusting())
				{
					Double bidSelected = bidLst.getSelectedBid();
					Double incrementSelected = bidLst.getSelectedIncrement();
					if (bidSelected != null)
					{
						// Reselecting the current bid, or a selection made by setNewBid, sends
						// nothing.
						if (bid == null || !bid.equals(bidSelected))
						{
							bid = bidSelected;
							bidTxf.setDouble(bid);

							double currentIncrement = AuctionManagerAdapter.getInstance().currentLot().getBidIncrement();
							// The increment is sent only when it differs from the lot's current
							// one.
							if (incrementSelected != null && incrementSelected.doubleValue() != currentIncrement)
							{
								AuctionManagerAdapter.getInstance().setNewBidAndIncrement(bidSelected, incrementSelected);
							}
							else
							{
								AuctionManagerAdapter.getInstance().setNewBid(bidSelected);
							}
						}
					}
				}
			}
		};
		bidLst.addListSelectionListener(bidLstListener);

		setNewBidBtnListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
			}
		};
		setNewBidBtn.addActionListener(setNewBidBtnListener);
		
		estimateBtnListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				ManagerAuction auction = AuctionManagerAdapter.getInstance().getManagerAuction();
				ManagerLot lot = auction.currentLot();

				double value = 0;
				if (lot.getEstimatesHigh() > 0)
				{
					value = lot.getEstimatesHigh();
				}
				// When both estimates are positive, the low estimate wins.
				if (lot.getEstimatesLow() > 0)
				{
					value = lot.getEstimatesLow();
				}
				AuctionManagerAdapter.getInstance().setNewBid(value);
			}
		};
		estimateBtn.addActionListener(estimateBtnListener);

		bidTxfFocusListener = new FocusAdapter()
		{};
		bidTxf.addFocusListener(bidTxfFocusListener);

		bidTxf.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
				{
					if (!bidTxf.empty())
					{
						bidTxf.setNewValue();
						double value = bidTxf.getDouble();
						bid = new Double(value);
						// Clearing the selection yields a null selected bid, so the list listener
						// sends nothing more.
						bidLst.clearSelection();
						AuctionManagerAdapter.getInstance().setNewBid(bid);
					}
					// Focus returns to the list even when the field was empty.
					bidLst.requestFocus();
				}
			}
		});
	}

	/**
	 * Remove the listeners from all corresponding components.
	 */
	private void removeListeners()
	{
		bidLst.removeListSelectionListener(bidLstListener);
		setNewBidBtn.removeActionListener(setNewBidBtnListener);
		bidTxf.removeFocusListener(bidTxfFocusListener);
		estimateBtn.removeActionListener(estimateBtnListener);
	}

	/**
	 * Remove all listeners added to this object.
	 */
	public void close()
	{
		removeListeners();
		AuctionManagerAdapter.getInstance().getManagerAuction().deleteObserver(this);
	}

	/**
	 * Respond to updates about the auction state. The data that can change on this particular interface is the bid
	 * value and the bid increment.
	 * 
	 * @param observable - the object being observed
	 * @param obj - the message sent to us from the object we are observing
	 */
	public void update(Observable observable, Object obj)
	{
		ManagerAuction managerAuction = (ManagerAuction) observable;
		ManagerLot lot = managerAuction.currentLot();
		// obj must be a ManagerAuction.ChangeEvent, or the cast throws.
		ManagerAuction.ChangeEvent e = (ManagerAuction.ChangeEvent) obj;

		if (managerAuction.hasCurrentLot())
		{
			// Lots that are Live, Sold or Passed cannot take a new bid from this button.
			if (lot.getStatus() != null
					&& (lot.getStatus().equals("Live") || lot.getStatus().equals("Sold") || lot.getStatus().equals(
						"Passed")))
			{
				setNewBidBtn.setEnabled(false);
			}
			else
			{
				setNewBidBtn.setEnabled(true);
			}

			NumberFormat formatter = AuctionManagerAdapter.getInstance().getManagerAuction().getCurrentFormatter();

			double value = 0;
			if (lot.getEstimatesHigh() > 0)
			{
				value = lot.getEstimatesHigh();
			}
			if (lot.getEstimatesLow() > 0)
			{
				value = lot.getEstimatesLow();
			}
			// The button is hidden when neither estimate is positive.
			if (value > 0)
			{
				String formatted = "  Set to " + formatter.format(value) + "  ";
				estimateBtn.setText(formatted);
				estimateBtn.setVisible(true);
			}
			else
			{
				estimateBtn.setVisible(false);
			}
		}
		else
		{
			// With no current lot, the estimate button keeps its last text and visibility.
			setNewBidBtn.setEnabled(false);
		}

		if (managerAuction.hasCurrentLot() && (e.isNewBidChanged() || e.isIncrementChanged()))
		{
			// When no new bid is set (zero or less), the list is centred on the start bid.
			setNewBid(lot.getCurrentBid(), lot.getNewBid() > 0 ? lot.getNewBid() : lot.getStartBid(), lot
				.getBidIncrement());
		}
	}
}
