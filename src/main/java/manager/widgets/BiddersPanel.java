/*
 * Wraps a BiddersList with an interest-count label and enable, disable and add-credit buttons, and
 * keeps the list in step with the auction by observing the ManagerAuction held by the
 * AuctionManagerAdapter singleton. Each change event that reports bidder changes applies the
 * auction's connected, changed and disconnected bidder lists to the list in that order and clears
 * each list after use. Events about interested bidders update the count label. The buttons act on
 * the selected row and pass the request to the adapter. The constructor registers the observer,
 * and close removes it together with the button listeners.
 */
package manager.widgets;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionListener;

import manager.AuctionManagerAdapter;
import manager.ManagerAuction;
import manager.ManagerBidder;
import manager.UI.BorderFactory;
import manager.UI.GridBagWrapper;

/**
 * A component for displaying a list of the bidders currently bidding in
 * a real-room auction. The corresponding list of bidder's is maintained
 * and updated by the component from <code>ManagerAuction</code> change
 * events. Provisions are included for enabling and disabling bidders, for
 * adjusting bidders' credit limits, and for monitoring the bidders'
 * "interest" in the current lot.
 */
public class BiddersPanel extends JComponent implements Observer
{

    /**
     * Passed to the list on every add, so it picks between bidder number and username for new rows
     * only.
     */
    private boolean displayBidderNumbers;

    private BiddersList biddersLst = null;

    private JButton enableBtn = null, disableBtn = null, setCreditLimitBtn = null;

    private JLabel interestCountLbl = null;

    private JCheckBox monitorInterestChk = null, sortByInterestChk = null;

    private ActionListener enableDisableListener = null, setCreditLimitListener = null;

    /**
     * Construct a bidders panel.
     * 
     * @param displayBidderNumbers whether bidders should be referred to
     *                             by bidder number only
     */
    public BiddersPanel(boolean displayBidderNumbers)
    {
        // Components must exist before layout and listeners, and the observer is registered last
        // so that no update can arrive while fields are still null.
        this.displayBidderNumbers = displayBidderNumbers;
        createComponents();
        performLayout();
        installListeners();

        AuctionManagerAdapter.getInstance().getManagerAuction().addObserver(this);
    }

    private void createComponents()
    {
        this.biddersLst = new BiddersList();
        this.enableBtn = new JButton("enable");
        this.enableBtn.setMargin(new Insets(0, 2, 0, 2));
        this.disableBtn = new JButton("disable");
        this.disableBtn.setMargin(new Insets(0, 2, 0, 2));
        this.setCreditLimitBtn = new NoticeableJButton("add credit");
        this.setCreditLimitBtn.setMargin(new Insets(0, 2, 0, 2));

        this.interestCountLbl = new JLabel("0 interested");
        this.monitorInterestChk = new JCheckBox("Monitor");
        this.sortByInterestChk = new JCheckBox("Sort By Interest");
    }

    private void performLayout()
    {
        GridBagWrapper layout = new GridBagWrapper();
        this.setLayout(layout.getLayout());

        // The count label spans the full width, the scrolled list takes all extra vertical space,
        // enable and disable share the next row, and add credit sits full-width below them.
        layout.setInsets(5, 5, 0, 5);
        layout.setGridRemainder();

        layout.setHorizontalFill();
        layout.setWeight(1, 0);
        layout.add(this, this.interestCountLbl);

        layout.setInsets(5, 5, 0, 5);
        layout.setGridRemainder();
        layout.setBothFill();
        layout.setWeight(1, 1);
        layout.add(this, new JScrollPane(biddersLst));

        layout.setCenterAnchor();
        layout.setWeight(1, 0);
        layout.setInsets(5, 5, 5, 0);
        layout.setHorizontalFill();
        layout.setGrid(1, 1);
        layout.add(this, this.enableBtn);

        layout.setInsets(5, 5, 5, 5);
        layout.setGridRemainder();
        layout.add(this, this.disableBtn);

        layout.setInsets(0, 5, 5, 5);
        layout.setGridRemainder();
        layout.add(this, this.setCreditLimitBtn);

        this.setBorder(BorderFactory.createPanelTitledBorder("Bidders:"));
    }

    public Dimension getPreferredSize()
    {
        // A preferred width of 100 with zero height leaves the height to the layout.
        return new Dimension(100, 0);
    }

    private void installListeners()
    {
        // One listener serves both buttons; the event source decides whether to enable or disable.
        this.enableDisableListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                boolean enable = (e.getSource() == BiddersPanel.this.enableBtn ? true : false);

                BiddersList.BiddersListEntry entry = (BiddersList.BiddersListEntry) BiddersPanel.this.biddersLst.getSelectedValue();

                // Acts only on a selected row with a real bidder, which excludes the shared guest
                // row, and only when the state actually changes.
                if ((entry != null) && (entry.bidder != null) && !"None".equals(entry.bidder) && (entry.enabled != enable))
                {
                    // The row is updated and repainted at once, before the adapter is told of the
                    // new status.
                    entry.enabled = enable;
                    BiddersPanel.this.biddersLst.repaint();

                    ManagerBidder bidder = entry.bidder;
                    boolean enabled = entry.enabled;

                    AuctionManagerAdapter.getInstance().changeBidderStatus(bidder, enable);
                }
            }
        };
        this.enableBtn.addActionListener(this.enableDisableListener);
        this.disableBtn.addActionListener(this.enableDisableListener);

        this.setCreditLimitListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Requests a credit-limit change for the selected non-guest bidder; with no
                // selection, or with the guest row selected, nothing happens.
                BiddersList.BiddersListEntry entry = (BiddersList.BiddersListEntry) BiddersPanel.this.biddersLst.getSelectedValue();

                if ((entry != null) && (entry.bidder != null) && !"None".equals(entry.bidder))
                {
                    AuctionManagerAdapter.getInstance().setBidderCreditLimit(entry.bidder);
                }
            }
        };
        this.setCreditLimitBtn.addActionListener(this.setCreditLimitListener);
    }

    private void removeListeners()
    {
        this.enableBtn.removeActionListener(this.enableDisableListener);
        this.disableBtn.removeActionListener(this.enableDisableListener);
        this.setCreditLimitBtn.removeActionListener(this.setCreditLimitListener);
    }

    /**
     * Lets callers follow selection changes in the inner list without reaching the list itself.
     */
    public void addBidderListSelectionListener(ListSelectionListener listener)
    {
        this.biddersLst.addListSelectionListener(listener);
    }

    public void removeBidderListSelectionListener(ListSelectionListener listener)
    {
        this.biddersLst.removeListSelectionListener(listener);
    }

    /**
     * Must be called when the panel is discarded; otherwise the auction keeps this observer
     * registered.
     */
    public void close()
    {
        removeListeners();

        AuctionManagerAdapter.getInstance().getManagerAuction().deleteObserver(this);
    }

    /**
     * Expects the observable to be a ManagerAuction and the argument a ManagerAuction.ChangeEvent;
     * either cast throws otherwise. The method is synchronized, so overlapping notifications are
     * applied one at a time.
     */
    public synchronized void update(Observable observable, Object obj)
    {
        ManagerAuction managerAuction = (ManagerAuction) observable;
        managerAuction.currentLot();

        ManagerAuction.ChangeEvent e = (ManagerAuction.ChangeEvent) obj;

        if (e.isBiddersChanged())
        {
            List added = managerAuction.connectedBidders(), changed = managerAuction.changedBidders(), removed = managerAuction.disconnectedBidders();

            // Adds run before removals, so a bidder in both lists in one event ends up removed.
            // Each new row's enabled state is read from the auction.
            for (int i = 0; i < added.size(); i++)
            {
                ManagerBidder bidder = (ManagerBidder) added.get(i);

                boolean enabled = AuctionManagerAdapter.getInstance().getManagerAuction().isBidderEnabled(bidder);
                this.biddersLst.addLiveBidder(bidder, enabled, this.displayBidderNumbers);
            }
            added.clear();

            for (int i = 0; i < changed.size(); i++)
            {
                this.biddersLst.changeLiveBidder((ManagerBidder) changed.get(i));
            }
            changed.clear();

            for (int i = 0; i < removed.size(); i++)
            {
                this.biddersLst.removeLiveBidder((ManagerBidder) removed.get(i));
            }
            removed.clear();
        }

        if (e.isInterestedBiddersChanged())
        {
            // The count is bold when at least one bidder is interested and plain at zero; for
            // example, a count of 3 reads "3 interested".
            if (managerAuction.getInterestedBiddersCount() == 0)
            {
                this.interestCountLbl.setFont(this.interestCountLbl.getFont().deriveFont(Font.PLAIN));
            }
            else
            {
                this.interestCountLbl.setFont(this.interestCountLbl.getFont().deriveFont(Font.BOLD));
            }

            this.interestCountLbl.setText(managerAuction.getInterestedBiddersCount() + " interested");
        }
    }

}
