/*
 * Runs one auction's manager on its own thread. run creates the AuctionManagerAdapter instance for
 * the version and auction id, passing this thread in, and then idles until interrupted. If
 * creation throws, the error goes to Debug.error and the thread ends at once.
 */
package manager;

import model.util.Debug;

//============================================================================
//
//	AuctionManager - Thread to contain and run Auction Manager
//
//============================================================================

public class AuctionManager extends Thread {

	// =============================================================================
	//	PRIVATE MEMBERS
	// =============================================================================
	
	Version mVersion;
	String auctionId;
	
	// =============================================================================
	//	CREATION / DESTRUCTION / INIT
	// =============================================================================
	
	//========================================================================
	//	AuctionManager(version, auctionId)
	//
	//	Constructs a new instance of AuctionManager that manages the
	// 	specified auction
	//
	//========================================================================

	public AuctionManager(Version version, String auctionId) {
		mVersion = version;
		this.auctionId = auctionId;
	}

	//========================================================================
	//	run
	//========================================================================
	
	public void run() {
		try {
			AuctionManagerAdapter.createInstance(mVersion, auctionId, this);
		}
		catch (Exception e) {
			Debug.error(e);
			return;
		}
		
		try {
			// Polls every 100 ms. An interrupt during sleep throws InterruptedException, which the
			// empty catch turns into a normal end of run.
			while (!this.isInterrupted()) {
				this.sleep(100);
			}
		}
		catch (InterruptedException e) {}
	}
}
