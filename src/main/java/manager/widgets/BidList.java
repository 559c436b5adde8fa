package manager.widgets;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.text.NumberFormat;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import manager.AuctionManagerAdapter;
import manager.ManagerLot;
import manager.Options;
import manager.UI.UITools;

public class BidList extends JList {
	
    private static final String BID_LOWER = "Lower";
    private static final String BID_HIGHER = "Higher";
    private static final String BID_LOWER_INCREMENT = "LowerIncrement";
    private static final String BID_HIGHER_INCREMENT = "HigherIncrement";
    private static final String BID_BASE = "Base";
	
	public BidList()
	{
		super();
		setModel(new BidListModel());
		setCellRenderer(new BidListCellRenderer());
		setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
		setVisibleRowCount(5);
		setFixedCellWidth(100);
	}
	
	/**
	 * Null when nothing is selected or the selected row is a placeholder with no bid.
	 */
	public Double getSelectedBid()
	{
		BidListEntry entry = (BidListEntry)getSelectedValue();
		if (entry != null)
			return entry.getBid();
		return null;
	}
	
	public Double getSelectedIncrement()
	{
		BidListEntry entry = (BidListEntry)getSelectedValue();
		if (entry != null)
			return entry.getIncrement();
		return null;
	}
	
	public void setBid(double currentBid, double baseBid, double baseIncrement, int bidsDown, int bidsUp, double allIncrements[], int incrementsDown, int incrementsUp)
	{
		int baseBidIndex = doSetBid(currentBid, baseBid, baseIncrement, bidsDown, bidsUp, allIncrements, incrementsDown, incrementsUp);

		int currentBidPositionInBidList = Options.getInstance().getCurrentBidPositionInBidList();
		// Puts the base row that many rows below the top when there is room. Example: base row 7
		// with position 2 scrolls to row 5. Base row 1 with position 2 scrolls to row 1.
		int firstVisibleIndex = baseBidIndex > currentBidPositionInBidList ? baseBidIndex - currentBidPositionInBidList : baseBidIndex;

		// Scroll bid list so current item is at the top
		Runnable scroller = new Runnable() {
			public void run() {
				Point p = indexToLocation(firstVisibleIndex);
				Rectangle visible = getVisibleRect();
				visible.x = p.x;
				visible.y = p.y;
				scrollRectToVisible(visible);
			}
		};

		if (isEnabled())
			scroller.run();
		else
			SwingUtilities.invokeLater(scroller);
	}
	
	public void setBid(double currentBid, double baseBid, double baseIncrement, double fromBid, double toBid)
	{
		// Step counts are truncated to whole increments. Example: base 100, from 80, to 120,
		// increment 10 gives 2 steps down and 5 requested up. With no increment table setValues
		// adds one more, so 5 higher rows appear.
		int baseBidIndex = doSetBid(currentBid, baseBid, baseIncrement, (int) (Math.abs(baseBid - fromBid) / baseIncrement), (int) (Math.abs(fromBid - toBid)/baseIncrement + 1), null, 0, 0);

		final int firstVisibleIndex = baseBidIndex;

		// Scroll bid list so current item is at the top
		Runnable scroller = new Runnable() {
			public void run() {
				Point p = indexToLocation(firstVisibleIndex);
				Rectangle visible = getVisibleRect();
				visible.x = p.x;
				visible.y = p.y;
				scrollRectToVisible(visible);
			}
		};

		if (isEnabled())
			scroller.run();
		else
			SwingUtilities.invokeLater(scroller);
	}
	
	private int doSetBid(double currentBid, double baseBid, double baseIncrement, int bidsDown, int bidsUp, double allIncrements[], int incrementsDown, int incrementsUp)
	{
		int baseBidIndex = ((BidListModel)getModel()).setValues(currentBid, baseBid, baseIncrement, bidsDown, bidsUp, allIncrements, incrementsDown, incrementsUp);
		validate();
		repaint();
		return baseBidIndex;
	}
	
	class BidListModel extends DefaultListModel
	{
		public BidListModel()
		{
			super();
		}
		
		/**
		 * Rebuilds the list as plain lower steps, lower increment bids, the base bid, higher
		 * increment bids, then plain higher steps. Returns the index of the base row, which equals
		 * the number of rows added before it.
		 */
		public int setValues(double currentBid, double baseBid, double baseIncrement, int requestedBidsDown, int requestedBidsUp, double allIncrements[], int requestedIncrementsDown, int requestedIncrementsUp)
		{
			int baseBidIndex = 0;
			
			clear();
			
			// find index of base increment in the complete list of allIncrements.
			int baseIncrementIndex = 0;
			if (allIncrements != null)
			{
				for (int i=0;i<allIncrements.length;i++)
				{
					// Exact double match. When nothing matches, the index stays 0.
					if (allIncrements[i] == baseIncrement)
					{
						baseIncrementIndex = i;
						break;
					}
				}
			}

			// If base bid and increment are zero, assume user wants to clear the list.
			if (baseBid == 0 && baseIncrement == 0)
				addElement(new BidListEntry(new Double(0), new Double(baseIncrement), BID_BASE));
			else
			{
				ManagerLot currentLot = AuctionManagerAdapter.getInstance().currentLot();
				// Current bid defaults to the base bid and never exceeds it.
				if (currentBid == 0)
					currentBid = baseBid;
				if (currentBid >= baseBid)
					currentBid = baseBid;

				// If complete list of increments has been provided, determine
				// the starting and ending index for each part of the list from
				// that. Otherwise use what was provided.
				int allIncrementsLength = allIncrements != null ? allIncrements.length : 0;
				// Shortfalls on either side spill into plain base-increment steps. Example: five
				// increments, base at index 1, three requested down gives incrementsDown 1 and
				// bidsDown two higher. With no increment table the length is 0, so incrementsUp
				// becomes -1 and bidsUp gains one more than requestedIncrementsUp.
				int incrementsDown = baseIncrementIndex > requestedIncrementsDown ? requestedIncrementsDown : baseIncrementIndex;
				int incrementsUp = baseIncrementIndex+requestedIncrementsUp < allIncrementsLength ? requestedIncrementsUp : allIncrementsLength-baseIncrementIndex-1;
				int bidsDown = requestedBidsDown+(requestedIncrementsDown-incrementsDown);
				int bidsUp = requestedBidsUp+(requestedIncrementsUp-incrementsUp);

				 // Lower bids starting at base and decrementing by base increment
				for (int i=-bidsDown;i<0;++i)
				{
                    double bid = currentLot.calculateNewBid(baseBid, baseIncrement*i);
                    if (currentLot.validateBid(bid))
                    	addElement(new BidListEntry(new Double(bid), new Double(baseIncrement), BID_LOWER));
                    else
                    	addElement(new BidListEntry(null, null, BID_LOWER));
					// Every plain lower step adds a row, valid or not, so the counter stays equal
					// to the base row index. Invalid steps get a null-bid placeholder that renders
					// blank.
					++baseBidIndex;
				}

				// Lower bids starting at base-increment-1 and decrementing by respective increment
				// Completes rest of lower increment bids.
				for (int i=baseIncrementIndex-incrementsDown;i<baseIncrementIndex;++i)
				{
					// Increment rows step from the clamped current bid, while plain steps step
					// from the base bid.
					double bid = currentLot.calculateNewBid(currentBid, allIncrements[i]);
                    if (currentLot.validateBid(bid))
                    {
                    	addElement(new BidListEntry(new Double(bid), new Double(allIncrements[i]), BID_LOWER_INCREMENT));
                    	// Invalid increment bids add no row, so the counter is bumped only when
                    	// one is added.
                    	++baseBidIndex;
                    }
				}

				// Base Bid
                if (currentLot.validateBid(baseBid))
                	addElement(new BidListEntry(new Double(baseBid), new Double(baseIncrement), BID_BASE));
                else
                	addElement(new BidListEntry(null, null, BID_BASE));

				// Higher bids starting at base+increment
				for (int i=baseIncrementIndex+1;i<=baseIncrementIndex+incrementsUp;++i)
				{
                    double bid = currentLot.calculateNewBid(currentBid, allIncrements[i]);
                    if (currentLot.validateBid(bid))
                    	addElement(new BidListEntry(new Double(bid), new Double(allIncrements[i]), BID_HIGHER_INCREMENT));
				}

				// Higher bids starting at base and incrementing by base increment
				for (int i=1;i<bidsUp;++i)
				{
                    double bid = currentLot.calculateNewBid(baseBid, baseIncrement*i);
                    if (currentLot.validateBid(bid))
                    	addElement(new BidListEntry(new Double(bid), new Double(baseIncrement), BID_HIGHER));
                    else
                    	addElement(new BidListEntry(null, null, BID_LOWER));
				}
			}

			fireIntervalAdded(this, 0, getSize()-1);
			
			return baseBidIndex;
		}		
	}
	
	class BidListEntry
	{
		private Double bid;
		private Double increment;
		private String bidType;
		
		public BidListEntry(Double bid, Double increment, String bidType)
		{
			this.bid = bid;
			this.increment = increment;
			this.bidType = bidType;
		}
			
		public Double getBid()
		{
			return bid;
		}
		
		public Double getIncrement()
		{
			return increment;
		}
		
		public String getBidType()
		{
			return bidType;
		}
	}
	
	// This label is returned when the entry to display has no bid,
	// so that the list still shows a blank row for it.
	private static final JLabel emptyRenderer = new JLabel(" " );
	
	static
	{
		emptyRenderer.setFont(UITools.deriveFont(emptyRenderer.getFont(), Font.PLAIN, -1.0F));
	};

	class BidListCellRenderer extends DefaultListCellRenderer
	{
		public Component getListCellRendererComponent(JList list, Object item, int index, boolean isSelected, boolean cellHasFocus)
		{
			NumberFormat formatter = AuctionManagerAdapter.getInstance().getManagerAuction().getCurrentFormatter();
			Double value = ((BidListEntry)item).getBid();
			if (value != null)
			{
				String bidType = ((BidListEntry)item).getBidType();
				// One label renders every row, so alignment, font and colour are set again on each
				// call.
				setHorizontalAlignment(RIGHT);
				String formatted = "  "+formatter.format(value)+"  ";
				// The superclass call resets font and colours from the list on every call, so
				// deriving from getFont() does not compound across rows.
				Component renderer = super.getListCellRendererComponent(list, formatted, index, isSelected, cellHasFocus);
				if (BID_BASE.equals(bidType))
				{
					// If the item is the base bid item (current incremented current bid)
					// render the label using the default font color (black) and bold.
					renderer.setForeground(Color.black);
					renderer.setFont(UITools.deriveFont(renderer.getFont(), Font.BOLD, 0f));
				}
				else
				{
			        // If the item is not the base bid item, set to and display
					// in a smaller font.
					renderer.setFont(UITools.deriveFont(renderer.getFont(), Font.PLAIN, -2.0F));
					if (BID_LOWER_INCREMENT.equals(bidType) || BID_HIGHER_INCREMENT.equals(bidType))
					{
						// Increment bids are displayed in green; lower bids in red,
						// higher bids in blue.
						renderer.setForeground(Color.decode("0x008000"));
					}
					else if (BID_LOWER.equals(bidType))
						renderer.setForeground(Color.red);
					else if (BID_HIGHER.equals(bidType))
						renderer.setForeground(Color.blue);
				}
				return renderer;
			}
			// Placeholder rows with a null bid all share this one blank label.
			return emptyRenderer;
		}
	}
	
}
