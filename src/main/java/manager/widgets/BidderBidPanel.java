/*
 * Shows one bidder and their bid as a single row: a left-anchored label holding the bidder's
 * number or display name, and a right-aligned, borderless, read-only text field holding the bid
 * amount. setBid fills both parts and formats the amount with the auction's current formatter,
 * prefixing a quantity when it is above one. The styling methods only recolour and reweight these
 * two components, so the caller picks one per row to mark the high bidder, a lower bid, a neutral
 * row or a cancelled bid. When isSelected is true, each styling method turns both texts white.
 */
package manager.widgets;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JTextField;

import manager.AuctionManagerAdapter;
import manager.ManagerBidder;
import manager.UI.GridBagWrapper;

public class BidderBidPanel extends JPanel
{

    /**
     * Bidder text, always padded with two leading spaces; a bold font marks the high bidder in
     * setHigher and setLower.
     */
    private ValueLabel bidderLbl;

    /**
     * Read-only field for the formatted bid; its colour and weight carry the bid's state.
     */
    private JTextField bidTxf;

    /**
     * Default constructor.
     */
    public BidderBidPanel()
    {
        super();

        createComponents();

        performLayout();
    }
    
    /**
     * Keeps the bid field's background in step with the panel. bidTxf can still be null here
     * because the superclass constructor may set the background before createComponents runs.
     */
    public void setBackground(Color c){
    if(bidTxf!=null)
    bidTxf.setBackground(c);
    super.setBackground(c);
    }
    /**
     * Must run before performLayout, which adds these components to the panel.
     */
    private void createComponents()
    {
        this.bidderLbl = new ValueLabel("  ");

        this.bidTxf = new JTextField();
        this.bidTxf.setHorizontalAlignment(JTextField.RIGHT);
        // With no border and no editing, the field reads as plain text on the panel.
        this.bidTxf.setBorder(null);
        this.bidTxf.setEditable(false);
        this.bidTxf.setForeground(Color.blue);
    }

    /**
     * The bid stays plain and blue, or white on a selected row. Only the bidder label turns bold,
     * and only when highBidder is true.
     */
    public void setHigher(boolean highBidder, boolean isSelected)
    {
        bidderLbl.setForeground(isSelected? Color.white: Color.black);

        if (highBidder)
        {
            bidderLbl.setFont(bidderLbl.getFont().deriveFont(Font.BOLD));
        }
        else
        {
            bidderLbl.setFont(bidderLbl.getFont().deriveFont(Font.PLAIN));
        }

        bidTxf.setForeground(isSelected? Color.white: Color.blue);
        bidTxf.setFont(bidTxf.getFont().deriveFont(Font.PLAIN));
    }

    /**
     * The bid is black and bold when highestBid is true and red and plain when it is false; a
     * selected row turns both white. The bid field's font is derived from the label's font, so it
     * also takes the label's current size.
     */
    public void setLower(boolean highBidder, boolean highestBid, boolean isSelected)
    {
        bidderLbl.setForeground(isSelected? Color.white: Color.black);

        if (highBidder)
        {
            bidderLbl.setFont(bidderLbl.getFont().deriveFont(Font.BOLD));
        }
        else
        {
            bidderLbl.setFont(bidderLbl.getFont().deriveFont(Font.PLAIN));
        }

        if (highestBid)
        {
            bidTxf.setForeground(isSelected? Color.white: Color.black);
            bidTxf.setFont(bidderLbl.getFont().deriveFont(Font.BOLD));
        }
        else
        {
            bidTxf.setForeground(isSelected? Color.white: Color.red);
            bidTxf.setFont(bidderLbl.getFont().deriveFont(Font.PLAIN));
        }
    }

    /**
     * Resets both components to black, or white when selected, with plain fonts.
     */
    public void setNeutral(boolean isSelected)
    {
        bidderLbl.setForeground(isSelected? Color.white: Color.black);
        bidTxf.setForeground(isSelected? Color.white: Color.black);

        bidderLbl.setFont(bidderLbl.getFont().deriveFont(Font.PLAIN));
        bidTxf.setFont(bidTxf.getFont().deriveFont(Font.PLAIN));
    }

    /**
     * Marks a cancelled bid by setting both texts in italics.
     */
    public void setCancelled(boolean isSelected)
    {
        bidderLbl.setForeground(isSelected? Color.white: Color.black);
        bidTxf.setForeground(isSelected? Color.white: Color.black);

        bidderLbl.setFont(bidderLbl.getFont().deriveFont(Font.ITALIC));
        bidTxf.setFont(bidTxf.getFont().deriveFont(Font.ITALIC));
    }

    private void performLayout()
    {
        // The label takes the extra space and anchors left, while the field fills horizontally
        // with its text aligned right.
        GridBagWrapper layout = new GridBagWrapper();
        this.setLayout(layout.getLayout());

        layout.setWeight(1, 1);
        layout.setLeftAnchor();
        layout.add(this, this.bidderLbl);

        layout.resetAnchor();
        layout.setHorizontalFill();
        layout.add(this, this.bidTxf);

        this.setOpaque(true);
    }

    public void clear()
    {
        // Shows "  None" and a formatted zero amount.
        setBid(null, 0, 0, false);
    }

    /**
     * For example, quantity 3 and bid 150 give "3 x " followed by the formatted 150, while a
     * quantity of 0 or 1 shows the amount alone. displayBidderNumber picks the bidder number
     * instead of the display name, and a null bidder shows "None".
     */
    public void setBid(ManagerBidder bidder, double displayBid, int displayQuantity, boolean displayBidderNumber)
    {
        String bidderText = (bidder == null ? "  None" : "  " + (displayBidderNumber? bidder.getBidderNumber() : bidder.getDisplay()));
        bidderLbl.setText(bidderText);

        String text = "";

        if (displayQuantity > 1)
        {
            text += displayQuantity + " x ";
        }

        // The formatter is looked up on every call, so a change of formatter in the auction shows
        // on the next update.
        text += AuctionManagerAdapter.getInstance().getManagerAuction().getCurrentFormatter().format(displayBid);
        bidTxf.setText(text);

        repaint();
    }
}
