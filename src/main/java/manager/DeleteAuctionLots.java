/*
 * Deletes one lot, or the value "All", of an auction through the same callback sequence as the
 * whole-auction delete. The constructor normalises the lot number, reads the server settings from
 * Options and opens the protocol connection. connectionEstablished sends the login, and a success
 * event carrying the login id triggers the lot-removal event. The next success records completion
 * twice in DbController, once for the lot and once for the operation, and then close ends the run.
 * Failures and lost connections go straight to close without touching the database.
 */
package manager;

import java.util.ArrayList;
import java.util.List;

import manager.db.DbController;

import model.protocol.AuctionAuthenticationListener;
import model.protocol.AuctionEvent;
import model.protocol.AuctionInterface;
import model.protocol.AuctionInterfaceImpl;
import model.protocol.AuctionInterfaceListener;
import model.protocol.AuctionServerListener;
import model.serializable.AmAuthenticationRequest;
import model.serializable.AuctionRemovePackage;
import model.serializable.Empty;
import model.serializable.OperationStatus;
import model.util.Debug;

public class DeleteAuctionLots extends Thread
  implements AuctionAuthenticationListener, AuctionServerListener, AuctionInterfaceListener {

  /**
   * Passed back to DbController when the removal succeeds, so the completion is recorded against
   * the operation that asked for it.
   */
  private String operationId;
  private String auctionId;
  private double serialNumber;
  private String lotNumber;
  private String serverName;
  private int serverPort;
  private String database;
  AuctionInterface auctionInterface;
  private boolean authenticateFailed = false;

  private static final String OPERATION_LOGIN = "Login";
  private static final String OPERATION_SENDING = "Sent";

  public DeleteAuctionLots(String operationId, String auctionId, double serialNumber, String lotNumber) throws Exception {
    this.operationId = operationId;
    this.auctionId = auctionId;
    this.serialNumber = serialNumber;
    // The stripped form is both sent to the server and used as the key for the database update.
    // Lot numbers that differ only in leading zeroes therefore refer to the same lot.
    this.lotNumber = stripLeadingZeroes(lotNumber);
    serverName = Options.getInstance().getProperty("serverName");
    serverPort = Integer.parseInt(Options.getInstance().getProperty("serverPort"));
    database = Options.getInstance().getProperty("database");
    initialize();
  }

  /**
   * null, the empty string and "All", in any case, come back unchanged.
   */
  private String stripLeadingZeroes(String value) {
    if (value == null || value.equals("") || value.equalsIgnoreCase("All")) {
      return value;
    }
    int index = 0;
    // The loop stops before the last character, so at least one digit always remains. For example,
    // "007" becomes "7", "000" becomes "0", and "0A1" becomes "A1".
    while (index < value.length() - 1 && value.charAt(index) == '0') {
      index++;
    }
    return value.substring(index);
  }

  /**
   * The listener is added before open so that the connection callbacks reach this object.
   */
  private void initialize() throws Exception {
    Debug.setVerboseLevel(2);
    Debug.info("Initializing protocol...");
    auctionInterface = new AuctionInterfaceImpl(serverName, serverPort);
    auctionInterface.addEventListener(this);
    Debug.info("Protocol OK");
    auctionInterface.open();
  }

  public void run() {
  }

  /**
   * Close opened sockets and clean resources
   */
  public void close() {
    try {
      AuctionEvent ae = new AuctionEvent(59936, Empty.getInstance());
      auctionInterface.launchAuctionEvent(ae);
      auctionInterface.close();
    } catch (Exception e) {}
    DbController.getInstance().destroy();
    Console.getInstance().done("Delete Lots");
  }

  private void login() throws Exception {
    AmAuthenticationRequest ar = new AmAuthenticationRequest(
      Options.getInstance().getWebsite(auctionId),
      Integer.parseInt(auctionId),
      Options.getInstance().getStateWebsite(auctionId),
      (Options.getInstance().getCustomerNumber() != -1) ? String.valueOf(Options.getInstance().getCustomerNumber()) : null,
      Options.getInstance().getLogin(),
      Options.getInstance().getPassword(),
      true,
      false
    );

    AuctionEvent ae = new AuctionEvent(43520, ar);
    auctionInterface.launchAuctionEvent(ae);
  }

  private void deleteAuctionLots() throws Exception {
    Debug.info("Sending remove auction lots event...");
    // The list always holds exactly one entry, the normalised lot number. It can also be "All" or
    // null, because the normaliser passes those through.
    List lotIds = new ArrayList();
    lotIds.add(lotNumber);
    AuctionRemovePackage arp = new AuctionRemovePackage();
    // False means only the listed lots are removed, not the whole auction.
    arp.setRemoveAuction(false);
    arp.setUploadToPortal(Options.getInstance().getUploadToState(auctionId));
    arp.setLotIds(lotIds);
    // This event id differs from the one used for whole-auction removal.
    AuctionEvent ae = new AuctionEvent(51776, arp);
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
  }

  public void initAuctionOnClient(AuctionEvent ae) {
  }

  public void uploadLeftBids(AuctionEvent ae) {
  }

  /**
   * Ends the run on a failed login or a failed removal, and nothing is recorded.
   */
  public void operationFailed(AuctionEvent ae) {
    Debug.info("FAILED: " + ((OperationStatus)ae.getSource()).getStatus());
    close();
  }

  public void uploadLiveBidders(AuctionEvent ae) {
  }

  public void operationSucceeded(AuctionEvent ae) {
    Debug.info("OK");
    // A successful login is followed by the remove request; any other success ends the run
    if (((OperationStatus)ae.getSource()).getEventId() == 43520) {
      try {
        deleteAuctionLots();
      } catch (Exception e) {
        Debug.error(e);
      }
    } else {
      // Records the lot using the serial number and the stripped lot number. The serial number is
      // 0.0 when the command line gave none.
      DbController.getInstance().uploadComplete(
        Integer.parseInt(auctionId),
        serialNumber,
        lotNumber,
        true,
        false,
        true
      );
      // The second call marks the operation itself as finished. It runs after the per-lot record
      // and before close destroys the DbController.
      DbController.getInstance().uploadComplete(
        operationId,
        Integer.parseInt(auctionId)
      );
      close();
    }
  }

  public void clientConnected(AuctionEvent ae) {
  }

  public void clientDisconnected(AuctionEvent ae) {
  }

  public void connectionLost(Object o) {
    Debug.trace("connectionLost: " + o);
    close();
  }

  public void connectionEstablished(Object o) {
    Debug.trace("connectionEstablished: " + o);
    // Enabling the interface first means the login request is sent on an active link.
    auctionInterface.setEnabled(true);
    try {
      login();
    } catch (Exception e) {
      Debug.error("Cannot login to server");
      Debug.error(e);
    }
  }

  public void connecting(Object o) {
    Debug.trace("Connecting: " + o);
  }

  public void protocolBroken(Object o) {
    Debug.trace("protocolBroken: " + o);
  }

  public void internalError(Object o) {
    Debug.trace("internalError: " + o);
  }

  public void pingingReceived(Object o) {
  }
  /**
   * Calls toString on the argument, so a null argument would throw here, unlike the other trace
   * handlers, which concatenate it.
   */
  public void noMorePingingDetected(Object o) {
    Debug.trace("No More Pinging Detected: " + o.toString());
  }
  public void updateServerState(AuctionEvent ae) {}
  public void auctionStopped(AuctionEvent auctionEvent) {}
  public void pleaseDisconnect(AuctionEvent ae) {}
  public void downloadSalesDataResponse(AuctionEvent ae) {}
  public void updateBidderInfo(AuctionEvent ae) {}
  public void downloadInvoicesResponse(AuctionEvent ae) {}
}
