/*
 * Shows the main Auction Manager window around a ManagerPanel and controls how it closes. The
 * constructor builds, packs, centres and shows the frame, and setAuction puts the auction's id and
 * name into the title. Closing the window first asks AuctionManagerAdapter whether it can close
 * and warns about database saving in progress. Only then does close shut down the panel and the
 * adapter and dispose of the frame.
 */
package manager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import manager.UI.UITools;

public class AuctionManagerFrame extends JFrame {

	//========================================================================
	//	DECLARATIONS
	//========================================================================

	boolean displayBidderNumbers;
	private Version mVersion;
	private ManagerAuction auction;
	
	ManagerPanel managerPnl = null;
	private WindowListener windowListener = null;

	//========================================================================
	//	CREATION / DESTRUCTION / INIT
	//========================================================================

	//========================================================================
	//	AuctionManagerFrame()
	//
	//	Creates a new instance of AuctionManagerFrame
	//
	//========================================================================

	public AuctionManagerFrame(Version version, boolean displayBidderNumbers) {
		super("Auction Manager " + version.getFullVersion());
		mVersion = version;

		this.displayBidderNumbers = displayBidderNumbers;
		initialize();
		
		UITools.center(this);
		setVisible(true);
	}

	private void initialize() {
		// With the default close disabled, the window only closes through the listener below, so
		// the close button always goes through the save check.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		UITools.loadIcon(this, "/AuctionManager.png");
		
		// The components must exist before performLayout adds the panel and packs the frame to its
		// size.
		createComponents();
		performLayout();
		installListeners();
	}
	
	//========================================================================
	//	createComponents
	//========================================================================

	private void createComponents() {

		managerPnl = new ManagerPanel(displayBidderNumbers);

	}

	//========================================================================
	//	setAuction
	//========================================================================
	
	public void setAuction(ManagerAuction auction) {
		this.auction = auction;
		// Needs a non-null auction, because its id and name are read for the title.
		setTitle("Auction Manager " + mVersion.getFullVersion() + " - " + auction.getAuctionId() + " - " + auction.getAuctionName());
	}
	
	//========================================================================
	//	updateTitle
	//========================================================================
	
	public void updateTitle() {
	}

	//========================================================================
	//	performLayout
	//========================================================================

	private void performLayout() {
		getContentPane().add(managerPnl);
		
		pack();
	}
	
	//========================================================================
	//	installListeners
	//========================================================================
	
	private void installListeners() {
		windowListener = new WindowAdapter () {
			public void windowClosing(WindowEvent e) {
				// Closing proceeds only when canClose agrees; otherwise the frame stays open and
				// nothing is shut down.
				if (!canClose())
					return;
				
				close();
			}
		};
		
		addWindowListener(windowListener);
	}
	
	//========================================================================
	//	removeListeners
	//========================================================================
	
	private void removeListeners() {
		if (windowListener != null)
			removeWindowListener(windowListener);
	}
	
	//========================================================================
	//	close
	//
	//	Close down the Auction Manager
	//
	//========================================================================
	
	public void close() {
		// The listener is removed first, so later closing events do not run the check again. close
		// is public and skips canClose, so direct callers shut down without the save warning.
		removeListeners();
		managerPnl.close();
		AuctionManagerAdapter.getInstance().close();
		setVisible(false);
		dispose();
	}
	
	//========================================================================
	//	canClose
	//========================================================================
	
	private boolean canClose() {

		// Determine if Auction Manager can currently be closed...
		if (!AuctionManagerAdapter.getInstance().canClose()) {
			int option = JOptionPane.showConfirmDialog(this, "Auction Manager is currently saving data to the database.\nClosing it will cause data loss.\nIf you want Auction Manager to continue saving data click 'Yes', 'No' to close it", "WARNING", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
			// Yes means keep saving, so this returns false and the window stays open. No returns
			// true and lets close run even though data may be lost.
			return(!(option == JOptionPane.YES_OPTION));
		}
		
		return(true);
	}
	
}
