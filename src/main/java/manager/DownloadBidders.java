/*
 * Runs a one-shot download of bidders for one auction from the auction server into the local
 * database. The constructor reads the server settings and opens the connection. The protocol then
 * drives the work through callbacks on this object: connectionEstablished sends the login, and
 * operationSucceeded for the login sends the download request. uploadLiveBidders saves the
 * returned bidders and finishes the operation. Any path that ends the work, whether completion,
 * failure or lost connection, goes through close(), which disconnects and tears down the shared
 * DbController.
 */
package manager;

import java.util.List;

import javax.swing.JOptionPane;

import manager.db.DbController;
import manager.dialogs.ErrorDialog;

import model.fm8.FMAuctionDAO;
import model.fm8.FMBidderDAO;
import model.protocol.AuctionAuthenticationListener;
import model.protocol.AuctionEvent;
import model.protocol.AuctionInterface;
import model.protocol.AuctionInterfaceImpl;
import model.protocol.AuctionInterfaceListener;
import model.protocol.AuctionServerListener;
import model.serializable.AmAuthenticationRequest;
import model.serializable.Empty;
import model.serializable.OperationStatus;
import model.util.Debug;

/**
 * Downloads all active bidders from server.
 */
public class DownloadBidders extends Thread
        implements AuctionAuthenticationListener, AuctionServerListener, AuctionInterfaceListener {
    /**
     * Key of the progress record, passed to DbController.updateProgress and uploadComplete.
     */
    private String operationId;
    /**
     * Kept as a string for database and option lookups, and parsed to an int for protocol requests
     * and uploadComplete, so it must be numeric.
     */
    private String auctionId;
    private String serverName;
    private int serverPort;
    private String database;
    AuctionInterface auctionInterface;
    private static final String OPERATION_LOGIN = "Login";
    private static final String OPERATION_SENDING = "Sent";

    /**
     * Constructs new instance of DownloadBidders.
     *
     * @throws Exception
     */
    public DownloadBidders(String operationId, String auctionId) throws Exception {
        this.operationId = operationId;
        this.auctionId = auctionId;
        // Settings are read before initialize() because it needs serverName and serverPort; an
        // absent or non-numeric serverPort property throws NumberFormatException before any
        // connection is attempted.
        serverName = Options.getInstance().getProperty("serverName");
        serverPort = Integer.parseInt(Options.getInstance().getProperty("serverPort"));
        database = Options.getInstance().getProperty("database");
        initialize();
    }

    private void initialize() throws Exception {
        Debug.setVerboseLevel(2);
        Debug.info("Initializing protocol...");
        // The listener is registered before open() so that this object receives the connection
        // callbacks that start the login sequence.
        auctionInterface = new AuctionInterfaceImpl(serverName, serverPort);
        auctionInterface.addEventListener(this);
        Debug.info("Protocol OK");
        auctionInterface.open();
    }

    @Override
    public void run() {
    }

    /**
     * Closes down this instance.
     */
    public void close() {
        // Failures while sending the disconnect or closing the interface are ignored, so the
        // database teardown and console notification below still run.
        try {
            // disconnect request
            AuctionEvent ae = new AuctionEvent(59936, Empty.getInstance());
            auctionInterface.launchAuctionEvent(ae);
            auctionInterface.close();
        } catch (Exception e) {
        }
        // Runs after every ending path, including operationFailed and connectionLost, so the
        // shared DbController is destroyed even when no bidders arrived.
        DbController.getInstance().destroy();
        Console.getInstance().done("Download Bidders");
    }

    private void login() throws Exception {
        // A customer number of -1 is sent as null instead of the string "-1".
        AmAuthenticationRequest ar = new AmAuthenticationRequest(Options.getInstance().getWebsite(auctionId),
                Integer.parseInt(auctionId),
                Options.getInstance().getStateWebsite(auctionId),
                Options.getInstance().getCustomerNumber() != -1 ? String.valueOf(Options.getInstance().getCustomerNumber()) : null,
                Options.getInstance().getLogin(),
                Options.getInstance().getPassword(), true, false);

        // authentication request
        AuctionEvent ae = new AuctionEvent(
                43520, ar);
        // Only sends the request; the reply arrives later through operationSucceeded or
        // operationFailed.
        auctionInterface.launchAuctionEvent(ae);
    }

    private void downloadBidders() throws Exception {
        Debug.info("Sending download request");
        // download bidders request
        AuctionEvent ae = new AuctionEvent(59920, new Integer(auctionId));
        auctionInterface.launchAuctionEvent(ae);
    }

    @Override
    public void amAuthenticateRequest(AuctionEvent ae) {
    }

    @Override
    public void clientAuthenticateRequest(AuctionEvent ae) {
    }

    @Override
    public void authenticateFailed(AuctionEvent ae) {
    }

    @Override
    public void initAuctionOnClient(AuctionEvent ae) {
    }

    @Override
    public void uploadLeftBids(AuctionEvent ae) {
    }

    @Override
    public void downloadSalesDataResponse(AuctionEvent ae) {
    }

    @Override
    public void operationFailed(AuctionEvent ae) {
        // Assumes the event source is an OperationStatus; any failed request ends the whole
        // download.
        Debug.info("FAILED: " + ((OperationStatus) ae.getSource()).getStatus());
        close();
    }

    public void clientDisconnected(AuctionEvent ae) {
    }

    public void clientConnected(AuctionEvent ae) {
    }

    @Override
    public void connectionLost(Object source) {
        Debug.trace("connectionLost: " + source);
        close();
    }

    @Override
    public void connectionEstablished(Object source) {
        Debug.trace("connectionEstablished: " + source);
        // The interface is enabled before login() so that the authentication event can be sent on
        // it.
        auctionInterface.setEnabled(true);
        try {
            Debug.info("Logging in to server...");
            login();
        } catch (Exception e) {
            // A login exception is only logged and not rethrown, and close() is not called here.
            Debug.error("Cannot login to server: ");
            Debug.error(e);
        }
    }

    @Override
    public void connecting(Object source) {
        Debug.trace("Connecting: " + source);
    }

    @Override
    public void protocolBroken(Object source) {
        Debug.trace("protocolBroken: " + source);
    }

    @Override
    public void internalError(Object source) {
        Debug.trace("internalError: " + source);
    }

    @Override
    public void uploadLiveBidders(AuctionEvent ae) {
        // Runs on the protocol's callback thread and does the whole save, then closes everything.
        Debug.info("Received a response, saving bidders...");
        Debug.info("Reading auction from database...");
        FMAuctionDAO auction = DbController.getInstance().getAuction(auctionId);
        Debug.info("Read OK");
        Debug.info("Reading bidders from database");
        // Loads the stored bidders into the auction object so that auction.getBidder below can
        // find earlier records.
        DbController.getInstance().loadBidders(auction);
        Debug.info("Read OK");
        List bidders = (List) ae.getSource();
        String dataAuctionId = auction.getRegistrationDataAuctionId();
        // if registration is shared but inventory is not, the bidders are saved under this auction's own id
        if (!auction.getShareInventory() && auction.getShareRegistration()) {
            dataAuctionId = auction.getAuctionId();
        }
        // The dialogs only inform the user and are modal, so this callback blocks until they are
        // dismissed; saving still proceeds under dataAuctionId in every case.
        if (auction.isRegistrationRing() && auction.isInventoryRing()) {
            JOptionPane.showMessageDialog(null, "You are downloading bidders in the Ring, all bidders will be saved in the Master Auction instead");
        } else if (auction.isRegistrationRing()) {
            JOptionPane.showMessageDialog(null, "Remember - Bidders must be downloaded in the Master Auction for Approval, \nDownloading Bidders in the Ring is only allowed for Invoicing");
        }
        for (int i = 0; i < bidders.size(); i++) {
            model.serializable.Bidder bidder = (model.serializable.Bidder) bidders.get(i);
            // Bidders with no user id are skipped, as are floor bidders matched
            // case-insensitively; for example "Floor-12" is skipped.
            if ((bidder.getUserId() == null) || (bidder.getUserId().toLowerCase().startsWith("floor-"))) {
                continue;
            }
            Debug.info("Bidder: " + bidder.getUserId() + ", " + bidder.getName() + ", <" + bidder.getBidderNumber() + ">");
            try {
                FMBidderDAO oldBidderDAO = auction.getBidder(bidder.getUserId());
                FMBidderDAO bidderDAO = new FMBidderDAO(bidder, dataAuctionId);
                // A bidder is written only when it is new or differs from the stored record; an
                // existing record is passed to revalidate first so the new object can be checked
                // against it.
                if (oldBidderDAO == null || oldBidderDAO.isChanged(bidderDAO)) {
                    if (oldBidderDAO != null) {
                        bidderDAO.revalidate(oldBidderDAO);
                    }
                    DbController.getInstance().saveBidder(bidderDAO, false, true);
                }
                // Progress is reported with the zero-based index of the loop, including for
                // skipped unchanged bidders, but not for floor bidders or bidders whose save
                // threw.
                DbController.getInstance().updateProgress(operationId, i);
            } catch (Exception e) {
                // A failing bidder is reported and the loop carries on with the next one.
                ErrorDialog.display(null, "An error occured trying to save bidder <" + bidder.getUserId() + ">", e);
                Debug.error(e);
            }
        }
        try {
            // Clearing the flag and marking the operation complete happen even if some individual
            // bidders failed to save.
            DbController.getInstance().clearDownloadBiddersFlag();
            DbController.getInstance().uploadComplete(operationId, Integer.parseInt(auctionId));
        } catch (Exception e) {
            ErrorDialog.display(null, "An exeption occured trying to clear download lock", e);
            Debug.error(e);
        }
        Debug.info("DONE");
        // The database is closed before close(), which then destroys the DbController.
        DbController.getInstance().closeDb(true);
        close();
    }

    @Override
    public void operationSucceeded(AuctionEvent ae) {
        Debug.info("OK");
        Runnable runnable = null;
        // the authentication request succeeded
        if (((OperationStatus) ae.getSource()).getEventId() == 43520) {
            try {
                downloadBidders();
            } catch (Exception e) {
                Debug.error(e);
            }
        } else {
            // This marks completion without saving anything; the bidder data itself is handled
            // only in uploadLiveBidders.
            DbController.getInstance().uploadComplete(operationId, Integer.parseInt(auctionId));
            close();
        }
    }

    @Override
    public void pingingReceived(Object obj) {
    }

    @Override
    public void noMorePingingDetected(Object obj) {
        Debug.trace("No More Pinging Detected: " + obj.toString());
    }

    @Override
    public void updateServerState(AuctionEvent ae) {
    }

    @Override
    public void auctionStopped(AuctionEvent ae) {
    }

    @Override
    public void pleaseDisconnect(AuctionEvent ae) {
    }

    @Override
    public void updateBidderInfo(AuctionEvent ae) {
    }

    @Override
    public void downloadInvoicesResponse(AuctionEvent ae) {
    }
}
