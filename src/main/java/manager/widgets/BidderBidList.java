package manager.widgets;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import manager.AuctionManagerAdapter;
import manager.ManagerAuction;
import manager.ManagerBidder;
import manager.ManagerLot;

public class BidderBidList extends JList {
	
	private boolean mFilterOutLowerBids;

	double newBid;							// New bid amount used to filter entries
	double bidIncrement;					// Current bid increment.
	private boolean mDisplayBidderNumber;	// If true, display bidder number next to bid amount.
	private boolean mMarkInactive;			// If true, mark bids below the new bid as inactive.
	
	public BidderBidList(boolean filterOutLowerBids, boolean displayBidderNumber, boolean markInactive)
	{
		super();
		mFilterOutLowerBids = filterOutLowerBids;
		mDisplayBidderNumber = displayBidderNumber;
		mMarkInactive = markInactive;
		setModel(new BidderBidModel());
		((BidderBidModel)getModel()).setFilter(new CurrentBidAmountFilter());
		setCellRenderer(new BidderBidCellRenderer());
		setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
		setVisibleRowCount(5);
	}
	
	public void setBidIncrement(double bidIncrement)
	{
		this.bidIncrement = bidIncrement;
	}

	public double getBidIncrement() {
		return bidIncrement;
	}
	
	public void setNewBid(double newBid)
	{
		// Refilters at once. A new increment, by contrast, only takes effect on the next
		// getHighBid call.
		this.newBid = newBid;
		filter(newBid);
	}
	
	public double getNewBid() {
		return newBid;
	}

	public ManagerBidder getHighBidder()
	{
		return ((BidderBidModel)getModel()).getHighBidder();
	}
	
	public double getHighBidMax()
	{
		return ((BidderBidModel)getModel()).getHighBidMax();
	}
	
	public double getHighBid(double minBid)
	{
		return ((BidderBidModel)getModel()).getHighBid(minBid);
	}
	
	public double getHighBidQuantity()
	{
		return ((BidderBidModel)getModel()).getHighBidQuantity();
	}
	
	public boolean isSelected()
	{
		// Also true when the placeholder row of an empty list is selected.
		return getSelectedValue() != null;
	}
	
	public void clear()
	{
		super.clearSelection();
		((BidderBidModel)getModel()).clear();
		validate();
		repaint();
	}
	
	public void setFilter(Filter filter)
	{
		((BidderBidModel)getModel()).setFilter(filter);
	}
	
	public void filter(double bid)
	{
		// Filter model using given filter before updating user interface.
		((BidderBidModel)getModel()).filter(bid);
		validate();
		repaint();
	}
	
	public void add(ManagerBidder bidder, double bid, double maxBid, int quantity, String auctionType, Date dateTime, String lotNumber, boolean rejected, double creditAvailable, boolean cancelled)
	{
		// Add bid to model before filtering.
		((BidderBidModel)getModel()).add(bidder, bid, maxBid, quantity, auctionType, dateTime, lotNumber, rejected, creditAvailable, cancelled);
		// New and updated bids pass through the current new-bid filter straight away.
		filter(newBid);
	}
	
    public interface Filter
    {
    	public boolean accept(double bid, ManagerBidder bidder);
    }
	
    private final class CurrentBidAmountFilter implements Filter
    {
    	public boolean accept(double bid, ManagerBidder bidder)
    	{
    		// Retain bid if its amount is not less than given new bid or we don't have a bidder
            return !AuctionManagerAdapter.getInstance().currentLot().isBidLower(bid, null, getNewBid(), null) || bidder == null;
    	}
    }
    
	class BidderBidModel extends AbstractListModel
	{
		private List allEntries;								// We keep all bids, both inactive and active, so we can filter properly.
		private List entries;									// List of entries in descending order.
		private HashMap entriesBidders;							// Map by bidder id and lot number to entry.
		/**
		 * Placeholder with no bidder, zero bid and quantity -1. High-bid queries return these
		 * values when the chosen entry cannot count.
		 */
		private ManagerLot.Bid noneEntry = new ManagerLot.Bid(null, 0.0d, 0.0d, -1, null, null, null, false, 0.0d);
		private Filter filter;
		
		public BidderBidModel()
		{
			this(new ArrayList());
		}
		
		public BidderBidModel(List entries)
		{
            allEntries = new ArrayList(entries);
            this.entries = new ArrayList(entries);
			entriesBidders = new HashMap();
			sort();
		}
		
		public void setFilter(Filter filter)
		{
			this.filter = filter;
		}
		
		public void filter(double bid)
		{
			for (int i=0;i<allEntries.size();++i)
			{
				ManagerLot.Bid entry = (ManagerLot.Bid)allEntries.get(i);
				// Entries are marked inactive only when mMarkInactive is set. They are dropped
				// from view only when mFilterOutLowerBids is set as well; otherwise they stay
				// listed.
				entry.inactive = mMarkInactive && !filter.accept(entry.bid, entry.bidder);
                if (entry.inactive && mFilterOutLowerBids)
                {
                    int index = entries.indexOf(entry);
                    if (index >= 0)
                    {
                        entries.remove(index);
                        fireIntervalRemoved(this, index, index);
                    }
                }
                else if (!entries.contains(entry))
                {
                    // An entry that passes again is appended and put back in order by the sort
                    // below.
                    entries.add(entry);
                    fireIntervalAdded(this, entries.size()-1, entries.size()-1);
                }
			}		
            sort();
		}
		
		/**
		 * Uses the selected entry, else the top one. A cancelled or inactive entry yields
		 * noneEntry's values. The two methods below follow the same rule.
		 */
		public ManagerBidder getHighBidder()
		{
			ManagerLot.Bid entry = (ManagerLot.Bid)getSelectedValue();
			if (entry == null)
			{
				if (entries.isEmpty())
					entry = noneEntry;
				else
					entry = (ManagerLot.Bid)entries.get(0);
			}
			if (entry.isCancelled() || entry.inactive)
				entry = noneEntry;
			return entry.bidder;
		}

		public double getHighBidMax()
		{
			ManagerLot.Bid entry = (ManagerLot.Bid)getSelectedValue();
			if (entry == null)
			{
				if (entries.isEmpty())
					entry = noneEntry;
				else
					entry = (ManagerLot.Bid)entries.get(0);
			}
			if (entry.isCancelled() || entry.inactive)
				entry = noneEntry;
			return entry.bid;
		}

		public int getHighBidQuantity()
		{
			ManagerLot.Bid entry = (ManagerLot.Bid)getSelectedValue();
			if (entry == null)
			{
				if (entries.isEmpty())
					entry = noneEntry;
				else
					entry = (ManagerLot.Bid)entries.get(0);
			}
			if (entry.isCancelled() || entry.inactive)
				entry = noneEntry;
			return entry.quantity;
		}
		
		// Given a minimum high bid amount, return the next bid amount greater than or equal
		// to that minimum amount given the bid entries.
		public double getHighBid(double minHighBid)
		{
            // Minimum bid is at least the new bid.
            minHighBid = AuctionManagerAdapter.getInstance().currentLot().isBidLowerOrEqual(getNewBid(), null, minHighBid, null) ? minHighBid : getNewBid();
			// If minimum bid differs from new bid and is below the high bid maximum,
			// raise it by one increment.
            if (minHighBid != getNewBid() && minHighBid < getHighBidMax())
			{
                minHighBid = AuctionManagerAdapter.getInstance().currentLot().calculateNewBid(minHighBid, bidIncrement);
			}
			
			// Starts from the selected entry, else the top one. With no selection indexOf gives
			// -1, so the index is reset to 0 to match the top entry.
			ManagerLot.Bid entry = (ManagerLot.Bid)getSelectedValue();
			int index = entries.indexOf(entry);
			if (entry == null)
			{
				if (entries.isEmpty())
					entry = noneEntry;
				else
					entry = (ManagerLot.Bid)entries.get(0);
				index = 0;
			}
			
			if (entry.bidder == null)
				return 0;

			// Cancelled entries and inactive entries can be bid over.
			if (entry.isCancelled() || entry.inactive)
				return 0;

			// Skip entries belonging to the same bidder. We don't care about them because
			// we are looking for the top high bid from a different bidder.
			while (entries.size() > ++index)
			{
				// Stops at the first following entry from a different bidder. If there is none,
				// index ends at entries.size().
				if (!entry.bidder.equals(((ManagerLot.Bid)entries.get(index)).bidder))
					break;
			}

			if (entries.size() > index)
			{
                // The result is the next different bidder's bid raised one increment, no higher
                // than the chosen entry's own bid. If that falls below minHighBid, minHighBid is
                // returned instead. Example: A at 150 above B at 120 gives B's bid plus one
                // increment, capped at 150.
                double bid = AuctionManagerAdapter.getInstance().currentLot().calculateNewBid(((ManagerLot.Bid)entries.get(index)).bid, bidIncrement);
                if (AuctionManagerAdapter.getInstance().currentLot().isBidLowerOrEqual(minHighBid, null, bid, null))
                {
                    // If bid is greater than the entry's bid,
                    // replace bid with the entry's bid.
                    if (!AuctionManagerAdapter.getInstance().currentLot().isBidLowerOrEqual(bid, null, entry.bid, null))
                        bid = entry.bid;
                    return bid;
				}
			}
			
			// If we can't find a top bidder less than minimum bid, then we have to at
			// least return the minimum bid to assure people that they'll have the highest
			// bid.
			return minHighBid;
		}
		
		public void clear()
		{
            int lastIndex = entries.size()-1;
            allEntries.clear();
			entries.clear();
			entriesBidders.clear();
			if (lastIndex >= 0)
				fireIntervalRemoved(this, 0, lastIndex);
		}
		
		public void add(ManagerBidder bidder, double bid, double maxBid, int quantity, String auctionType, Date dateTime, String lotNumber, boolean rejected, double creditAvailable, boolean cancelled)
		{
			// The key is the unique id, ".", then the lot number. Bids without a bidder use an
			// empty id, so they share one entry per lot.
			ManagerLot.Bid entry = (ManagerLot.Bid)entriesBidders.get((bidder != null ? bidder.getUniqueId() : "")+"."+lotNumber);
			if (entry == null)
			{
				entry = new ManagerLot.Bid(bidder, bid, maxBid, quantity, auctionType, dateTime, lotNumber, rejected, creditAvailable);
                entry.cancelled = cancelled;
                allEntries.add(entry);
                entries.add(entry);
				entriesBidders.put((bidder != null ? bidder.getUniqueId() : "")+"."+lotNumber, entry);
				// entries is non-empty here, so getSize() is the real count, not the placeholder
				// 1.
				fireIntervalAdded(this, getSize()-1, getSize()-1);
			}
			else
			{
				// An update changes only bid, quantity, cancelled state and date. Max bid, type,
				// rejection and credit keep their first values.
				entry.bid = bid;
				entry.quantity = quantity;
				entry.cancelled = cancelled;
				if (dateTime != null)
					entry.dateTime = new Date(dateTime.getTime());
				else
					entry.dateTime = null;
				fireContentsChanged(this, entries.indexOf(entry), entries.indexOf(entry));
			}
			sort();
		}
		
		public void remove(ManagerBidder bidder, String lotNumber)
		{
			// Unlike add, this needs a non-null bidder.
			ManagerLot.Bid entry = (ManagerLot.Bid)entriesBidders.get(bidder.getUniqueId()+"."+lotNumber);
			if (entry != null)
			{
				int index = entries.indexOf(entry);
				allEntries.remove(entry);
				entries.remove(entry);
				entriesBidders.remove(bidder.getUniqueId()+"."+lotNumber);
				fireIntervalRemoved(this, index, index);
				sort();
			}
		}

		public int getSize()
		{
			// An empty list still reports one row, the noneEntry placeholder.
			if (entries.isEmpty())
				return 1;
			return entries.size();
		}

		@Override
		public Object getElementAt(int index)
		{
			if (entries.isEmpty())
				return noneEntry;
			return entries.get(index);
		}
		
        private void sort()
        {
            // Order is non-cancelled before cancelled, then bid descending, quantity descending,
            // date ascending. A null date on either side counts as a tie, and Collections.sort is
            // stable, so ties keep their previous order.
            Collections.sort(entries, new Comparator()
                {
                    public int compare(Object o1, Object o2)
                    {
                        ManagerLot.Bid b1 = (ManagerLot.Bid)o1;
                        ManagerLot.Bid b2 = (ManagerLot.Bid)o2;
                        double d1 = b1.bid;
                        double d2 = b2.bid;
                        
						// Force cancelled bids to be always at the end.
						if (b1.isCancelled() && !b2.isCancelled())
							return 1;
                        if (!b1.isCancelled() && b2.isCancelled())
							return -1;
						
						if (AuctionManagerAdapter.getInstance().currentLot().isBidLower(d1, null, d2, null))
							return 1;
						if (AuctionManagerAdapter.getInstance().currentLot().isBidHigher(d1, null, d2, null))
							return -1;
						// Bids are equal...
                        if (b1.quantity < b2.quantity)
                            return 1;
                        if (b1.quantity > b2.quantity)
                            return -1;
						// Quantity is equal...
                        if (b1.dateTime != null && b2.dateTime != null)
							return b1.dateTime.compareTo(b2.dateTime);
                        // Date/time is equal...
                        return 0;
                    }
                });
            // Any row may have moved, so the whole range is reported as changed.
            fireContentsChanged(this, 0, getSize()-1);
        }
		
	}
	
	class BidderBidCellRenderer implements ListCellRenderer
	{		
		BidderBidPanel mRenderer;
		
		public BidderBidCellRenderer()
		{
			// One panel renders every row, so each call sets bid, state and background again.
			mRenderer = new BidderBidPanel();
		}
		
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			ManagerLot.Bid entry = (ManagerLot.Bid)value;
			ManagerAuction auction = AuctionManagerAdapter.getInstance().getManagerAuction();
			ManagerLot lot = AuctionManagerAdapter.getInstance().currentLot();
			boolean highBidder = false;
			
			mRenderer.setBid(entry.bidder, entry.bid, entry.quantity, mDisplayBidderNumber);

			if (entry.bidder == null)
				mRenderer.setNeutral(isSelected);
			else if (auction.hasCurrentLot())
			{
				if (entry.isCancelled())
					mRenderer.setCancelled(isSelected);
				else
				{
					highBidder = ManagerBidder.compare(entry.bidder, lot
							.getHighBidder());
					// Only a bid below the new bid is checked against the lot's current bid, using
					// exact double equality.
					if (lot.isBidLower(entry.bid, null, getNewBid(), null))
					{
						// Bid is below the new bid; note whether it is the
						// high bidder's current bid.
						boolean highestBid = highBidder
								&& entry.bid == lot.getCurrentBid();
						mRenderer.setLower(highBidder, highestBid,
								isSelected);
					}
					else
						mRenderer.setHigher(highBidder, isSelected);
				}
				
			}
			else
				mRenderer.setNeutral(isSelected);

			// The selection colour takes precedence over the high-bidder highlight.
			if (isSelected)
				mRenderer.setBackground(list.getSelectionBackground());
			else if (highBidder)
				mRenderer.setBackground(Color.decode("0x30dd87"));
			else
				mRenderer.setBackground(list.getBackground());
			
			return mRenderer;
		}
	}
}
