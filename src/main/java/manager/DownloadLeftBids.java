/*
 * Runs a one-shot download of absentee bids for one auction from the auction server into the local
 * database. The constructor reads the server settings and opens the connection. Callbacks then
 * drive the sequence: connectionEstablished sends the login, and operationSucceeded for the login
 * sends the download request. uploadLeftBids merges the returned bids with those already stored
 * and writes only new or changed ones. Completion, failure and a lost connection each end in
 * close(), which disconnects and destroys the shared DbController.
 */
package manager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import manager.db.DbController;
import manager.dialogs.ErrorDialog;

import model.fm8.FMAuctionDAO;
import model.fm8.FMLeftBidDAO;
import model.protocol.AuctionAuthenticationListener;
import model.protocol.AuctionEvent;
import model.protocol.AuctionInterface;
import model.protocol.AuctionInterfaceImpl;
import model.protocol.AuctionInterfaceListener;
import model.protocol.AuctionServerListener;
import model.serializable.AmAuthenticationRequest;
import model.serializable.Empty;
import model.serializable.LeftBid;
import model.serializable.OperationStatus;
import model.util.Debug;

/**
 * Downloads absentee bids from server.
 */
public class DownloadLeftBids extends Thread
        implements AuctionAuthenticationListener, AuctionServerListener, AuctionInterfaceListener {
    /**
     * Key of the progress record, passed to DbController.uploadComplete when the download
     * finishes.
     */
    private String operationId;
    /**
     * Used as a string for database lookups and bid DAOs, and parsed to an int for protocol
     * requests and uploadComplete.
     */
    private String auctionId;
    private String serverName;
    private int serverPort;
    private String database;
    AuctionInterface auctionInterface;
    private static final String OPERATION_LOGIN = "Login";
    private static final String OPERATION_SENDING = "Sent";

    /**
     * Constructs new instance of DownloadLeftBids.
     *
     * @throws Exception
     */
    public DownloadLeftBids(String operationId, String auctionId) throws Exception {
        this.operationId = operationId;
        this.auctionId = auctionId;
        // Settings must be read before initialize(), which connects using serverName and
        // serverPort; a missing or non-numeric serverPort throws NumberFormatException here.
        serverName = Options.getInstance().getProperty("serverName");
        serverPort = Integer.parseInt(Options.getInstance().getProperty("serverPort"));
        database = Options.getInstance().getProperty("database");
        initialize();
    }

    private void initialize() throws Exception {
        Debug.setVerboseLevel(2);
        Debug.info("Initializing protocol...");
        auctionInterface = new AuctionInterfaceImpl(serverName, serverPort);
        // Registering before open() ensures the connection callbacks that start the login reach
        // this object.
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
        // Errors while disconnecting are swallowed so that the DbController teardown and console
        // notice always run.
        try {
            // disconnect request
            AuctionEvent ae = new AuctionEvent(59936, Empty.getInstance());
            auctionInterface.launchAuctionEvent(ae);
            auctionInterface.close();
        } catch (Exception e) {
        }
        DbController.getInstance().destroy();
        Console.getInstance().done("Download Absentee Bids");
    }

    private void login() throws Exception {
        // A customer number of -1 is sent as null.
        AmAuthenticationRequest ar = new AmAuthenticationRequest(Options.getInstance().getWebsite(auctionId),
                Integer.parseInt(auctionId),
                Options.getInstance().getStateWebsite(auctionId),
                Options.getInstance().getCustomerNumber() != -1 ? String.valueOf(Options.getInstance().getCustomerNumber()) : null,
                Options.getInstance().getLogin(),
                Options.getInstance().getPassword(), true, false);

        // authentication request
        AuctionEvent ae = new AuctionEvent(
                43520, ar);
        auctionInterface.launchAuctionEvent(ae);
    }

    private void downloadLeftBids() throws Exception {
        Debug.info("Sending download request");
        // download absentee bids request
        AuctionEvent ae = new AuctionEvent(47616, new Integer(auctionId));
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
        // Runs on the protocol callback thread and performs the whole merge and save before
        // closing.
        Debug.info("Received a response, saving absent bids...");
        List bids = (List) ae.getSource();
        FMAuctionDAO auction = DbController.getInstance().getAuction(auctionId);
        List existingBids = DbController.getInstance().loadLeftBids(auction, null);
        // Stored bids are indexed by lot serial number and user id joined with a dash; for
        // example, lot serial 17 and user "abc" give the key "17-abc".
        HashMap existingBidsMap = new HashMap();
        Iterator existingIterator = existingBids.iterator();
        while (existingIterator.hasNext()) {
            FMLeftBidDAO bid = (FMLeftBidDAO) existingIterator.next();
            existingBidsMap.put(bid.getLotSerialNumber() + "-" + bid.getUserId(), bid);
        }
        // create a list of new bids, and overwriting any potential duplicates
        HashMap bidsMap = new HashMap();
        Iterator bidIterator = bids.iterator();
        while (bidIterator.hasNext()) {
            LeftBid leftBid = (LeftBid) bidIterator.next();
            FMLeftBidDAO leftBidDAO = new FMLeftBidDAO(leftBid, auctionId);
            // Incoming bids use the same key, so a later bid for the same lot and user replaces an
            // earlier one and only the last duplicate is saved.
            bidsMap.put(leftBidDAO.getLotSerialNumber() + "-" + leftBidDAO.getUserId(), leftBidDAO);
        }
        // save all new or modified bids
        Iterator bidsMapIterator = bidsMap.values().iterator();
        while (bidsMapIterator.hasNext()) {
            FMLeftBidDAO leftBidDAO = (FMLeftBidDAO) bidsMapIterator.next();
            Debug.info("Absentee Bid from Bidder <" + leftBidDAO.getUserId() + ">, lot = " +
                    leftBidDAO.getLotNumber() + ", amount = " + leftBidDAO.getBidAmount() + ", quantity = " + leftBidDAO.getQuantity());
            FMLeftBidDAO existingBid = (FMLeftBidDAO) existingBidsMap.get(leftBidDAO.getLotSerialNumber() + "-" + leftBidDAO.getUserId());
            // A bid is skipped only if a stored bid with the same key has equal amount and
            // quantity; stored bids missing from the download are not touched.
            if (existingBid != null && (existingBid.getBidAmount() == leftBidDAO.getBidAmount()) &&
                    (existingBid.getQuantity() == leftBidDAO.getQuantity())) {
                continue; // bid has not changed
            }
            try {
                DbController.getInstance().saveLeftBid(leftBidDAO);
            } catch (Exception e) {
                // A failed save is reported and the remaining bids are still processed.
                ErrorDialog.display(null, "An exeption occured trying to save left bid", e);
                Debug.error(e);
            }
        }
        Debug.info("DONE");
        // Completion is recorded even if some saves failed; unlike the bidder download, an
        // exception here is not caught.
        DbController.getInstance().uploadComplete(operationId, Integer.parseInt(auctionId));
        DbController.getInstance().closeDb();
        close();
    }

    @Override
    public void operationFailed(AuctionEvent ae) {
        Debug.info("FAILED: " + ((OperationStatus) ae.getSource()).getStatus());
        // Assumes an OperationStatus source; any failed request ends the download.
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
        // Enabling the interface before login() lets the authentication event be sent.
        auctionInterface.setEnabled(true);
        try {
            Debug.info("Logging in to server...");
            login();
        } catch (Exception e) {
            // A login error is only logged and the instance stays open.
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
    }

    @Override
    public void operationSucceeded(AuctionEvent ae) {
        Debug.info("OK");
        Runnable runnable = null;
        // the authentication request succeeded
        if (((OperationStatus) ae.getSource()).getEventId() == 43520) {
            try {
                downloadLeftBids();
            } catch (Exception e) {
                Debug.error(e);
            }
        } else {
            // Marks the operation complete without saving bids, which happens only in
            // uploadLeftBids.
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
    public void downloadSalesDataResponse(AuctionEvent ae) {
    }

    @Override
    public void updateBidderInfo(AuctionEvent ae) {
    }

    @Override
    public void downloadInvoicesResponse(AuctionEvent ae) {
    }
}
