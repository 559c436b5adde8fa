/*
 * Shows a modal start window where the user chooses one of three operations and types an auction
 * id, then reports the choice. The constructor builds the dialog once. Each call to display reuses
 * it, shows it, and blocks until Ok accepts a non-blank id or the dialog is hidden some other way.
 * Only an accepted Ok sets the values that getAuctionId and getOperation return, so callers read
 * them after display returns true.
 */
package manager;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

import manager.UI.GridBagWrapper;
import manager.UI.UITools;
import manager.widgets.NameLabel;
import manager.widgets.NoticeableJButton;

/**
 * The start window of the Naked Auction Manager: the user picks the operation and types the auction id.
 */
public class NakedAuctionIdReader extends AuctionIdReader {
	
	// =============================================================================
	//	DECLARATIONS
	// =============================================================================
	
	private static final String[] OPERATIONS = { "Auction Manager", "Start Auction", "Stop Auction" };
	
	/**
	 * Only ok sets these two fields. A later Quit leaves the previously accepted values in place,
	 * and they stay null until the first accepted Ok.
	 */
	private String mAuctionId = null;
	private String mOperation = null;
	/**
	 * Set only by ok and read by display once the modal dialog has closed. Any other way of hiding
	 * the dialog leaves it false.
	 */
	private boolean mOk = false;
	
	private JDialog mDialog;
	private JComboBox mOperationCmb;
	private JTextField mAuctionIdTxf;
	private JLabel mMessageLbl;
	
	// =============================================================================
	//	CREATION / DESTRUCTION / INIT
	// =============================================================================
	
	public NakedAuctionIdReader() {
		// The dialog is modal, so setVisible(true) in display blocks until ok or Quit hides it.
		// With no owner frame, UITools.center places it in the middle of the screen.
		mDialog = new JDialog((Frame)null, "Auction Manager", true);
		UITools.loadIcon(mDialog, "/AuctionManager.png");
		mOperationCmb = new JComboBox(OPERATIONS);
		mAuctionIdTxf = new JTextField(12);
		// A single space rather than an empty string, so the message row keeps its height before
		// any error is shown.
		mMessageLbl = new JLabel(" ");
		mMessageLbl.setForeground(Color.red);
		JButton okBtn = new NoticeableJButton("Ok");
		JButton quitBtn = new NoticeableJButton("Quit");
		
		// Constraints persist between add calls. Each label is right-aligned in one cell, and the
		// component after it takes the rest of its row, left-aligned and stretched wide. The next
		// label needs resetGrid and resetFill to drop back to a single, unstretched cell.
		GridBagWrapper layout = new GridBagWrapper();
		mDialog.getContentPane().setLayout(layout.getLayout());
		layout.setInsets(5, 10, 5, 10);
		layout.setRightAnchor();
		layout.add(mDialog.getContentPane(), new NameLabel("Operation"));
		layout.setGridRemainder();
		layout.setLeftAnchor();
		layout.setHorizontalFill();
		layout.add(mDialog.getContentPane(), mOperationCmb);
		layout.resetGrid();
		layout.resetFill();
		layout.setRightAnchor();
		layout.add(mDialog.getContentPane(), new NameLabel("Auction ID"));
		layout.setGridRemainder();
		layout.setLeftAnchor();
		layout.setHorizontalFill();
		layout.add(mDialog.getContentPane(), mAuctionIdTxf);
		layout.resetFill();
		layout.setCenterAnchor();
		// The grid is still set to the remainder from the row above, so the message gets a whole
		// row of its own, centred.
		layout.add(mDialog.getContentPane(), mMessageLbl);
		layout.resetGrid();
		// Both buttons share the weight 1.0, so they split the row's extra width. Ok sits at the
		// right of its half and Quit at the left of its half, so the two meet in the middle.
		layout.setWeight(1.0, 0.0);
		layout.setRightAnchor();
		layout.add(mDialog.getContentPane(), okBtn);
		layout.setGridRemainder();
		layout.setLeftAnchor();
		layout.add(mDialog.getContentPane(), quitBtn);
		// Enter in the id field triggers Ok, so the user can type an id and press Enter.
		mDialog.getRootPane().setDefaultButton(okBtn);
		mDialog.setResizable(false);
		
		okBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ok();
			}
		});
		quitBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mDialog.setVisible(false);
			}
		});
	}
	
	// =============================================================================
	//	PUBLIC METHODS
	// =============================================================================
	
	// shows the window (the auction id field holding previousId) until the user picks an operation
	// on an auction (true) or quits (false)
	public boolean display(String previousId) {
		// Reset on every call, so a dialog reused after an earlier Ok reports false unless Ok
		// succeeds again.
		mOk = false;
		mAuctionIdTxf.setText(previousId != null ? previousId : "");
		mMessageLbl.setText(" ");
		// Packs again on every display, because a message shown by an earlier failed Ok may have
		// changed the dialog's size.
		mDialog.pack();
		UITools.center(mDialog);
		mDialog.setVisible(true);
		return mOk;
	}
	
	public String getAuctionId() throws Exception {
		return mAuctionId;
	}
	
	public String getOperation() throws Exception {
		return mOperation;
	}
	
	// =============================================================================
	//	PRIVATE METHODS
	// =============================================================================
	
	private void ok() {
		String auctionId = mAuctionIdTxf.getText().trim();
		// An id that is empty or only spaces keeps the dialog open. It shows the message, repacks
		// for the new label text, and puts focus back in the field, and mOk stays false.
		if (auctionId.equals("")) {
			mMessageLbl.setText("Please enter the auction id");
			mDialog.pack();
			mAuctionIdTxf.requestFocusInWindow();
			return;
		}
		mAuctionId = auctionId;
		// The selected item is one of the OPERATIONS strings, since the combo box is built from
		// that array.
		mOperation = (String)mOperationCmb.getSelectedItem();
		mOk = true;
		mDialog.setVisible(false);
	}
}
