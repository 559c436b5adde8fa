/*
 * Connects to the auction server, logs in, and sets one auction live or offline, then shuts itself
 * down. The constructor reads server settings from Options and opens the protocol link.
 * connectionEstablished then sends the authentication request. operationSucceeded sends the status
 * request once login succeeds, and calls close once the status request succeeds. close is reached
 * on success, on failure or on a lost connection; it sends the stop request, releases the database
 * and console, and interrupts this thread, whose run loop only waits for that interrupt.
 */
package manager;

import javax.swing.SwingUtilities;

import manager.db.DbController;
import manager.dialogs.ErrorDialog;

import model.protocol.AuctionAuthenticationListener;
import model.protocol.AuctionEvent;
import model.protocol.AuctionInterface;
import model.protocol.AuctionInterfaceImpl;
import model.protocol.AuctionInterfaceListener;
import model.protocol.AuctionServerListener;
import model.serializable.AmAuthenticationRequest;
import model.serializable.AuctionStatus;
import model.serializable.Empty;
import model.serializable.OperationStatus;
import model.util.Debug;

public class StartAuction extends Thread implements AuctionAuthenticationListener, AuctionServerListener, AuctionInterfaceListener {
  private String auctionId;
  private String command;
  private String serverName;
  private int serverPort;
  private String database;
  AuctionInterface auctionInterface;
  private boolean authenticateFailed = false;
  private static final String OPERATION_LOGIN = "Login";
  private static final String OPERATION_SENDING = "Sent";
  private Thread launcherThread;
  /**
   * When true, close does not report completion to the Console.
   */
  private boolean naked = false;

  public StartAuction(String auctionId, String command, boolean naked) throws Exception {
    this.auctionId = auctionId;
    this.command = command;
    this.serverName = Options.getInstance().getProperty("serverName");
    this.serverPort = Integer.parseInt(Options.getInstance().getProperty("serverPort"));
    this.database = Options.getInstance().getProperty("database");
    // This is the thread that close interrupts; it is this object, so close ends its own run loop.
    this.launcherThread = this;
    this.naked = naked;
    initialize();
  }

  private void initialize() throws Exception {
    Debug.setVerboseLevel(2);
    Debug.info("Initializing protocol...");
    auctionInterface = new AuctionInterfaceImpl(serverName, serverPort);
    auctionInterface.addEventListener(this);
    Debug.info("Protocol OK");
    // The listener is registered before open, so connection events from open reach this object.
    auctionInterface.open();
  }

	public void run() {
    try {
			// Polls every 100 ms; the loop ends either when the interrupt flag is seen or when
			// sleep is interrupted, and close triggers both.
			while (true) {
				if (isInterrupted()) {
					break;
				}
				sleep(100);
			}
		} catch (InterruptedException e) {
		}
	}

  public void close() {
    try {
      // stop auction request
      AuctionEvent ae = new AuctionEvent(59936, Empty.getInstance());
      // Exceptions from sending or closing are ignored, so the database release and the thread
      // interrupt below still run.
      auctionInterface.launchAuctionEvent(ae);
      auctionInterface.close();
    } catch (Exception e) {
    }
    DbController.getInstance().destroy();
    if (!naked) Console.getInstance().done("Start Auction");
    launcherThread.interrupt();
  }

  private void login() throws Exception {
    // A customer number of -1 means none, so null is sent in its place; auctionId must parse as an
    // int or this throws.
    AmAuthenticationRequest ar = new AmAuthenticationRequest(Options.getInstance().getWebsite(auctionId),
            Integer.parseInt(auctionId),
						Options.getInstance().getStateWebsite(auctionId),
						(Options.getInstance().getCustomerNumber()!=-1)? String.valueOf(Options.getInstance().getCustomerNumber()):null,
						Options.getInstance().getLogin(),
						Options.getInstance().getPassword(),
            true, false);
    // authentication request
    AuctionEvent ae = new AuctionEvent(43520, ar);
    auctionInterface.launchAuctionEvent(ae);
    Debug.info("Authentication request sent");
  }

  private void startStopAuction() throws Exception {
    AuctionStatus as;
    // Any command other than "Start" sets the auction offline.
    if (command.equals("Start")) {
      as = new AuctionStatus("live");
    } else {
      as = new AuctionStatus("offline");
    }
    Debug.info("Sending auction status: " + command);
    // set auction status request
    AuctionEvent ae = new AuctionEvent(51744, as);
    auctionInterface.launchAuctionEvent(ae);
  }

	public void amAuthenticateRequest(AuctionEvent ae) {
	}

	public void clientAuthenticateRequest(AuctionEvent ae) {
    Debug.trace(ae.toString());
	}

	public void authenticateFailed(AuctionEvent ae) {
    Debug.trace(ae.toString());
    authenticateFailed = true;
    final String message = ae.toString();
    // The dialog is queued onto the Swing event dispatch thread rather than shown from this
    // callback's thread.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        ErrorDialog.display(null, "Login Failed", message);
      }
    });
	}

	public void initAuctionOnClient(AuctionEvent ae) {
	}

	public void uploadLeftBids(AuctionEvent ae) {
	}

	public void operationFailed(AuctionEvent ae) {
    Debug.info("FAILED: " + ((OperationStatus)ae.getSource()).getStatus());
    // A failed operation ends the session the same way a completed one does.
    close();
	}

	public void uploadLiveBidders(AuctionEvent ae) {
	}

	public void operationSucceeded(AuctionEvent ae) {
    Debug.info("OK");
    OperationStatus os = (OperationStatus) ae.getSource();
    // The event id tells which request this success answers. 43520 is the authentication request
    // sent by login, so the status request follows. 51744 is that status request, so the work is
    // done.
    if (os.getEventId()==43520) {
      try {
        startStopAuction();
      } catch (Exception e) {
        Debug.error(e);
      }
    } else if (os.getEventId()==51744) {
      close();
    } else {
      Debug.error("Something wrong: operation succeeded but not requested - " + os.getEventId());
    }
  }

	public void clientConnected(AuctionEvent ae) {
	}

	public void clientDisconnected(AuctionEvent ae) {
	}

	public void connectionLost(Object aParam) {
    Debug.trace("connectionLost: " + aParam);
    close();
	}

	public void connectionEstablished(Object aParam) {
    Debug.trace("connectionEstablished: " + aParam);
		// setEnabled(true) comes before login, which sends the first request.
		auctionInterface.setEnabled(true);
    try {
      this.login();
    } catch (Exception e) {
      // A failed login send is only logged; no close follows, so the thread keeps waiting.
      Debug.error("Cannot login to server");
      Debug.error(e);
    }
  }

	public void connecting(Object aParam) {
    Debug.trace("Connecting: " + aParam);
	}

	public void protocolBroken(Object aParam) {
    Debug.trace("protocolBroken: " + aParam);
	}

	public void internalError(Object aParam) {
    Debug.trace("internalError: " + aParam);
	}

	public void pingingReceived(Object aParam) {
	}

	public void noMorePingingDetected(Object aParam) {
    Debug.trace("No More Pinging Detected: " + aParam.toString());
  }

	public void updateServerState(AuctionEvent ae) {
	}

	public void auctionStopped(AuctionEvent ae) {
	}

	public void pleaseDisconnect(AuctionEvent ae) {
	}

	public void downloadSalesDataResponse(AuctionEvent aProtocolEvent) {
	}

	public void updateBidderInfo(AuctionEvent aProtocolEvent) {
	}

	public void downloadInvoicesResponse(AuctionEvent aProtocolEvent) {
	}
}
