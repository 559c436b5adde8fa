/*
 * Displays the current lot of the shared ManagerAuction: image, description, currency, bidding
 * style, high bidder, fixed price or reserve, current bid and increment. Controls are created with
 * placeholder values and laid out in nested grid panels, and then the panel registers as an
 * observer of the auction. Each update reads the auction's current lot and refreshes only the
 * fields whose flags are set in the ChangeEvent, so changes arrive piece by piece. close
 * unregisters the observer.
 */
package manager.widgets;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.TitledBorder;

import manager.AuctionManagerAdapter;
import manager.ManagerAuction;
import manager.ManagerLot;
import manager.UI.BorderFactory;
import manager.UI.GridBagWrapper;

/**
 * Displays information about a lot such as 
 * name, image, description, current bid, high bidder.
 */
public class AuctionInfoPanel extends JComponent implements Observer
{
	private ImagePanel imagePnl = null;
	private JTextArea descriptionTxa = null;
	private JScrollPane descriptionSpn = null;
	private AmountTextField currentBidTxf = null;
	private AmountTextField bidIncrementTxf = null;
	private JTextField highBidderTxf = null;
	private JTextField auctionCurrencyTxf = null;
	private JTextField optionsTxf = null;
	private NameLabel fixedPriceLbl = null;
	private MoneyTextField fixedPriceTxf = null;

	/**
	 * When true, the high bidder is shown by bidder number; otherwise it is shown by username.
	 */
	private boolean displayBidderNumbers = false;

	// Construction
	public AuctionInfoPanel(boolean displayBidderNumbers)
	{
		this.displayBidderNumbers = displayBidderNumbers;
		createComponents();
		performLayout();
		installListeners();
		AuctionManagerAdapter.getInstance().getManagerAuction().addObserver(this);		
	}

	/**
	 * Reporting the preferred size as the minimum keeps enclosing layouts from shrinking the panel
	 * below what its content needs.
	 */
	public Dimension getMinimumSize()
	{
		return getPreferredSize();
	}

	// Auction info panel	
	private void createComponents()
	{
		imagePnl = new ImagePanel();
		descriptionTxa = new JTextArea(3, 20);
		descriptionTxa.setEditable(false);
		descriptionTxa.setWrapStyleWord(true);
		descriptionTxa.setLineWrap(true);
		descriptionSpn = new JScrollPane(descriptionTxa,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		currentBidTxf = new AmountTextField(10);
		currentBidTxf.setHorizontalAlignment(JTextField.CENTER);
		currentBidTxf.setEditable(false);
		bidIncrementTxf = new AmountTextField(10);
		bidIncrementTxf.setHorizontalAlignment(JTextField.CENTER);
		bidIncrementTxf.setEditable(false);
		highBidderTxf = new JTextField(10);
		highBidderTxf.setHorizontalAlignment(JTextField.CENTER);
		highBidderTxf.setEditable(false);
		auctionCurrencyTxf = new JTextField(10);
		auctionCurrencyTxf.setHorizontalAlignment(JTextField.CENTER);
		auctionCurrencyTxf.setEditable(false);
		// The currency text is read once, at construction. update never refreshes it.
		auctionCurrencyTxf.setText(AuctionManagerAdapter.getInstance().getManagerAuction().getCurrency().getDescription());
		optionsTxf = new JTextField();
		optionsTxf.setHorizontalAlignment(JTextField.CENTER);
		optionsTxf.setEditable(false);
		fixedPriceLbl = new NameLabel("Fixed Price");
		fixedPriceTxf = new MoneyTextField(10);
		fixedPriceTxf.setHorizontalAlignment(JTextField.CENTER);
		fixedPriceTxf.setEditable(false);
		// Set initial values
		descriptionTxa.setText("No lot description");
		currentBidTxf.setDouble(0.0);
		bidIncrementTxf.setDouble(0.0);
		highBidderTxf.setText("None");
		fixedPriceTxf.setText("N/A");			
	}

	private void performLayout()
	{		
		GridBagWrapper layout = new GridBagWrapper();
		setLayout(layout.getLayout());
		// The image and description cells get no weight, so extra space goes to the auction info
		// block, which has weight 1.0 in both directions.
		imagePnl.setBorder(BorderFactory.createImagePanelBorder());
		// image
		layout.setInsets(0, 5, 5, 5);
		layout.setGrid(1, 2);
		layout.setWeight(0.0, 0.0);
		layout.setUpperAnchor();
		layout.add(this, imagePnl);
		// description
		layout.setInsets(0, 5, 5, 5);
		layout.setWeight(0.0, 0.0);
		layout.setGridRemainder();
		layout.setHorizontalFill();
		layout.setUpperAnchor();
		layout.add(this, descriptionSpn);
		// auction info
		layout.setInsets(0, 5, 5, 5);
		layout.setWeight(1.0, 1.0);
		layout.setGridRemainder();
		layout.setBothFill();
		layout.setUpperAnchor();
		layout.add(this, layoutAuctionInfo());
		// lot info
		layout.setInsets(0, 5, 0, 5);
		layout.setWeight(0.0, 0.0);
		layout.setBothFill();
		layout.setGrid(2, 1);
		layout.add(this, layoutLotInfo());
		// The border must be a TitledBorder, because setTitle later casts to that type to replace
		// the lot number text.
		setBorder(
				BorderFactory.createPanelTitledBorder(
				" Current Lot No.  "));
	}

	/**
	 * Builds a panel with the currency label and field on one row and the bidding style field on
	 * its own row below. The label has no weight, so extra width goes to the fields.
	 */
	private JPanel layoutAuctionInfo()
	{
		JPanel panel = new JPanel();
		GridBagWrapper layout = new GridBagWrapper();
		panel.setLayout(layout.getLayout());
		// currency
		layout.setInsets(0, 5, 0, 5);
		layout.setWeight(0.0, 0.0);
		layout.resetFill();
		layout.setGrid(1, 1);
		layout.setRightAnchor();
		layout.add(panel, new NameLabel("Currency"));
		layout.setInsets(0, 5, 0, 5);
		layout.setWeight(1.0, 0.0);
		layout.setHorizontalFill();
		layout.setGridRemainder();
		layout.setLeftAnchor();
		layout.add(panel, auctionCurrencyTxf);
		// style
		layout.setInsets(5, 5, 0, 5);
		layout.setWeight(1.0, 0.0);
		layout.setHorizontalFill();
		layout.setGridRemainder();
		layout.setLeftAnchor();
		layout.add(panel, optionsTxf);
		return panel;
	}
	
	/**
	 * Builds two rows: high bidder with fixed price or reserve, then bid with increment. The
	 * labels get no weight so the fields take the spare width, and setGridRemainder ends each row.
	 */
	private JPanel layoutLotInfo()
	{
		JPanel panel = new JPanel();
		GridBagWrapper layout = new GridBagWrapper();
		panel.setLayout(layout.getLayout());
		// high bidder
		layout.setInsets(0, 5, 0, 5);
		layout.setWeight(0.0, 0.0);
		layout.resetGrid();
		layout.resetFill();
		layout.add(panel, new NameLabel("High Bidder"));
		layout.setInsets(0, 5, 0, 5);
		layout.setWeight(1.0, 1.0);
		layout.setHorizontalFill();
		layout.resetGrid();
		layout.add(panel, highBidderTxf);
		// fixed price/reserve
		layout.setInsets(0, 5, 0, 5);
		layout.setWeight(0.0, 0.0);
		layout.resetGrid();
		layout.resetFill();
		layout.add(panel, fixedPriceLbl);
		layout.setInsets(0, 5, 0, 5);
		layout.setWeight(1.0, 1.0);
		layout.setHorizontalFill();
		layout.setGridRemainder();
		layout.add(panel, fixedPriceTxf);
		// current bid
		layout.setInsets(5, 5, 5, 5);
		layout.setWeight(0.0, 0.0);
		layout.resetFill();
		layout.resetGrid();
		layout.setRightAnchor();
		layout.add(panel, new NameLabel("Bid"));
		layout.setInsets(5, 5, 5, 5);
		layout.setWeight(0.0, 1.0);
		layout.setHorizontalFill();
		layout.resetGrid();
		layout.add(panel, currentBidTxf);
		// bid increment
		layout.setInsets(5, 5, 5, 5);
		layout.setWeight(0.0, 0.0);
		layout.resetFill();
		layout.resetGrid();
		layout.add(panel, new NameLabel("Increment"));
		layout.setInsets(5, 5, 5, 5);
		layout.setWeight(0.0, 1.0);
		layout.setHorizontalFill();
		layout.setGridRemainder();
		layout.add(panel, bidIncrementTxf);					
		return panel;
	}
	private void installListeners()
	{
	}

	private void removeListeners()
	{
	}

	public void close()
	{
		removeListeners();
		AuctionManagerAdapter.getInstance().getManagerAuction().deleteObserver(this);
	}

	/**
	 * Pads the title with two spaces on each side inside the border.
	 */
	public void setTitle(String title)
	{
		((TitledBorder)getBorder()).setTitle(
				"  " + title + "  ");
	}
	
	public void setDescription(String title)
	{
		descriptionTxa.setText(title);
	}

	public void update(Observable o, Object arg)
	{
		ManagerAuction auction = (ManagerAuction)o;
		ManagerLot lot = auction.currentLot();
		ManagerAuction.ChangeEvent event = (ManagerAuction.ChangeEvent)arg;
		// With no current lot every event is ignored, and the fields keep whatever they showed
		// before.
		if (lot == null)
			return;
		// auction image changed
		if (event.isImageChanged())
		{
			// The lot's image bytes are turned into an AWT image through the default Toolkit. A
			// null value clears the image panel.
			if (lot.getImageData() != null)
				imagePnl.setImage(
						Toolkit.getDefaultToolkit().createImage(lot.getImageData()));
			else
				imagePnl.setImage(null);
		}
		// current lot changed
		if (event.isNumberChanged())
		{
			// number
			setTitle("Current Lot No. " + lot.getDisplayLotNumber());
			// style 
			if (lot.isDownBidding() && lot.isBiddingInPercentage())
				optionsTxf.setText("Down Bidding In Percentage");
			else
				if (lot.isDownBidding() && !lot.isBiddingInPercentage())
					optionsTxf.setText("Down Bidding");
				else
					if (!lot.isDownBidding() && lot.isBiddingInPercentage())
						optionsTxf.setText("Bidding In Percentage");
					else
						optionsTxf.setText("Regular Bidding");				
			// alternate bidding?
			if (lot.isAlternateBidding())
				optionsTxf.setText(optionsTxf.getText() + " (Alt)");
			// fixed price or reserve
			if (lot.isBiddingInPercentage())
			{
				fixedPriceLbl.setText("Fixed Price");
				fixedPriceTxf.setDouble(lot.getFixedPrice());
				fixedPriceLbl.setForeground(Color.black);
				fixedPriceTxf.setForeground(Color.black);
			}
			else
			{				
				fixedPriceLbl.setText("Reserve");
				fixedPriceTxf.setDouble(lot.getReservePrice());
				if (lot.getReservePrice() > 0.0)
				{
					fixedPriceLbl.setForeground(Color.red);
					fixedPriceTxf.setForeground(Color.red);
				}
				else
				{
					fixedPriceLbl.setForeground(Color.black);
					fixedPriceTxf.setForeground(Color.black);
				}
			}
			// Repainting redraws the new border title and the changed colours.
			repaint();
		}
		// description changed
		if (event.isTitleChanged())
			setDescription(lot.getTitle());
		// increment changed
		if (event.isIncrementChanged())
			bidIncrementTxf.setDouble(lot.getBidIncrement());
		// high bidder changed
		if (event.isHighBidderChanged())
			highBidderTxf.setText(
					lot.hasCurrentBid() ? 
							(displayBidderNumbers ? 
									lot.getHighBidder().getBidderNumber() :
										lot.getHighBidder().getUsername()) : "None");
		// current bid changed
		if (event.isCurrentBidChanged())
			currentBidTxf.setDouble(lot.getCurrentBid());
	}	
}
