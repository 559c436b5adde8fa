/*
 * Lists the bidders connected to a live auction in a single-selection JList whose model keeps the
 * rows in arrival order, along with a map from bidder to row. Every guest shares one row keyed by
 * null in that map, and the row's "Guest (n)" label follows a running guest count. The public add,
 * remove and change methods forward to the model, which fires the matching list event, and then
 * revalidate and repaint the component. Each row is drawn by one reused JLabel: disabled bidders
 * in italics on a fixed background colour, and bidders flagged as over their credit limit in red.
 */
package manager.widgets;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

import manager.ManagerBidder;

import model.util.Debug;

/**
 * A component for listing the bidders currently bidding in a real-room
 * auction.
 */
public class BiddersList extends JList
{

    /**
     * Default constructor.
     */
    public BiddersList()
    {
        super();

        setModel(new BiddersListModel());
        setCellRenderer(new BiddersListCellRenderer());
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setVisibleRowCount(15);
    }

    /**
     * A non-guest bidder who is already listed is ignored by the model, so repeated adds do not
     * create duplicate rows.
     */
    public void addLiveBidder(ManagerBidder bidder, boolean enabled, boolean displayBidderNumber)
    {
        ((BiddersListModel) this.getModel()).add(bidder, enabled, displayBidderNumber);

        invalidate();
        validate();
        repaint();
    }

    public void removeLiveBidder(ManagerBidder bidder)
    {
        ((BiddersListModel) this.getModel()).remove(bidder);

        invalidate();
        validate();
        repaint();
    }

    public void changeLiveBidder(ManagerBidder bidder)
    {
        ((BiddersListModel) this.getModel()).change(bidder);

        invalidate();
        validate();
        repaint();
    }

    /**
     * Lets layouts shrink the list to 50 pixels wide with no minimum height.
     */
    public Dimension getMinimumSize()
    {
        return new Dimension(50, 0);
    }

    public void rejectedBidderCreditLimit(String bidder)
    {
    }

    public void setInterested(List interested)
    {
    }

    /**
     * One list row. A null bidder marks the shared guest row. The fields are public, and
     * BiddersPanel flips enabled directly before repainting.
     */
    class BiddersListEntry
    {
        public ManagerBidder bidder;

        public String display;

        public boolean enabled, creditLimitExceeded, interested;

        /**
         * A row built this way starts enabled and not over its credit limit.
         */
        public BiddersListEntry(ManagerBidder bidder, String display)
        {
            this(bidder, display, true);
        }

        public BiddersListEntry(ManagerBidder bidder, String display, boolean enabled)
        {
            this(bidder, display, enabled, false);
        }

        public BiddersListEntry(ManagerBidder bidder, String display, boolean enabled, boolean creditLimitExceeded)
        {
            this.bidder = bidder;
            this.display = display;
            this.enabled = enabled;
            this.creditLimitExceeded = creditLimitExceeded;
        }

        public boolean enabled()
        {
            return this.enabled;
        }

        public boolean creditLimitExceeded()
        {
            return this.creditLimitExceeded;
        }

        public boolean interested()
        {
            return this.interested;
        }

        /**
         * Two rows are equal when they hold the same bidder, or when both hold null. The model's
         * indexOf lookups depend on this to find a row's position.
         */
        public boolean equals(Object o)
        {
            return ((this.bidder == null && ((BiddersListEntry) o).bidder == null) || (this.bidder != null && this.bidder.equals(((BiddersListEntry) o).bidder)));
        }
    }

    class BiddersListModel extends AbstractListModel
    {
        /**
         * Rows in display order; new rows are always appended, so a new row's index is getSize() -
         * 1.
         */
        List entries;

        /**
         * Maps each listed non-guest bidder to its row. HashMap accepts the null key, which holds
         * the shared guest row.
         */
        HashMap bidders;

        /**
         * Number of guests currently counted in the shared guest row.
         */
        int guestCount = 0;

        public BiddersListModel()
        {
            entries = new ArrayList();
            bidders = new HashMap();
        }

        public int getSize()
        {
            return entries.size();
        }

        public Object getElementAt(int index)
        {
            return entries.get(index);
        }

        /**
         * The first guest creates the row "Guest (1)". Later guests only relabel that row, for
         * example to "Guest (2)", and fire a change for its index rather than an add. Any
         * exception is logged and not rethrown.
         */
        public void add(ManagerBidder bidder, boolean enabled, boolean displayBidderNumber)
        {
            try
            {
                if (!bidder.isGuest())
                {
                    if (!bidders.containsKey(bidder))
                    {
                        BiddersListEntry entry = new BiddersListEntry(bidder, displayBidderNumber? bidder.getBidderNumber() : bidder.getUsername(), enabled);
                        this.entries.add(entry);
                        this.bidders.put(bidder, entry);
                        this.fireIntervalAdded(this, getSize() - 1, getSize() - 1);
                    }
                }
                else
                {
                    if (this.guestCount != 0)
                    {
                        BiddersListEntry entry = (BiddersListEntry) this.bidders.get(null);
                        int index = this.entries.indexOf(entry);

                        entry.display = "Guest (" + ++this.guestCount + ")";
                        this.bidders.put(null, entry);
                        this.fireContentsChanged(this, index, index);
                    }
                    else
                    {
                        BiddersListEntry entry = new BiddersListEntry(null, "Guest (" + ++this.guestCount + ")");
                        this.entries.add(entry);
                        this.bidders.put(null, entry);
                        this.fireIntervalAdded(this, getSize() - 1, getSize() - 1);
                    }
                }
            }
            catch (Exception e)
            {
                Debug.error(e);
            }
        }

        /**
         * No data changes here; the change event makes the list redraw the bidder's row. A bidder
         * with no row is ignored.
         */
        public void change(ManagerBidder bidder)
        {
            BiddersListEntry entry = (BiddersListEntry) this.bidders.get(bidder);

            if (entry != null)
            {
                int index = this.entries.indexOf(entry);

                this.fireContentsChanged(this, index, index);
            }
        }

        /**
         * Removing a guest lowers the count, but never below zero. If the count reaches zero the
         * guest row is dropped; otherwise it is relabelled, so three guests minus one give "Guest
         * (2)".
         */
        public void remove(ManagerBidder bidder)
        {
            if (!bidder.isGuest())
            {
                BiddersListEntry entry = (BiddersListEntry) this.bidders.get(bidder);

                if (entry != null)
                {
                    // The index is read before the row is removed, so the removal event names the
                    // row's old position.
                    int index = this.entries.indexOf(entry);
                    this.entries.remove(entry);
                    this.bidders.remove(bidder);

                    this.fireIntervalRemoved(this, index, index);
                }
            }
            else
            {
                BiddersListEntry entry = (BiddersListEntry) this.bidders.get(null);

                if (this.guestCount != 0)
                {
                    --this.guestCount;
                }

                if (entry != null)
                {
                    int index = this.entries.indexOf(entry);
                    this.bidders.remove(bidder);

                    if (this.guestCount == 0)
                    {
                        this.entries.remove(entry);
                        this.fireIntervalRemoved(this, index, index);
                    }
                    else
                    {
                        entry.display = "Guest (" + (guestCount) + ")";
                        this.bidders.put(null, entry);
                        this.fireContentsChanged(this, index, index);
                    }
                }
            }
        }
    }

    /**
     * A single opaque JLabel is restyled for every row; opacity is needed for the background
     * colour to be painted.
     */
    class BiddersListCellRenderer extends JLabel implements ListCellRenderer
    {
        public BiddersListCellRenderer()
        {
            setOpaque(true);
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
            try
            {
                BiddersListEntry entry = (BiddersListEntry) value;

                if (isSelected)
                {
                    setBackground(list.getSelectionBackground());
                }
                else
                {
                    // Disabled rows that are not selected get a fixed background colour instead of
                    // the list's own.
                    setBackground(entry.enabled()? list.getBackground() : Color.decode("0xD0D0D0"));
                }

                if (entry.enabled())
                {
                    this.setFont(this.getFont().deriveFont(Font.PLAIN));
                }
                else
                {
                    this.setFont(this.getFont().deriveFont(Font.ITALIC));
                }

                // The red credit-limit colour applies even on selected rows, overriding the
                // selection foreground.
                if (entry.creditLimitExceeded())
                {
                    setForeground(Color.red);
                }
                else
                {
                    setForeground(isSelected? list.getSelectionForeground() : list.getForeground());
                }
                setText("  " + entry.display + "  ");
                return this;
            }
            catch (Exception e)
            {
                // A rendering failure is logged and null is returned in place of a component.
                Debug.error(e);
                return null;
            }
        }
    }
}
