/*
 * Sends one lot's title, description and cattle details to the auction server as a quick upload,
 * then records completion in the database. The constructor stores the payload and opens the
 * connection using the plain serverName and serverPort properties. From there, server callbacks
 * drive the rest: an established connection triggers login, a successful login triggers the
 * upload, and a success for any other event marks the lot and the operation complete. Failure,
 * lost connection or completion calls close, which sends a close event, releases DbController and
 * reports to Console. run does nothing, so starting the thread adds no work.
 */
package manager;

import manager.db.DbController;

import model.protocol.AuctionAuthenticationListener;
import model.protocol.AuctionEvent;
import model.protocol.AuctionInterface;
import model.protocol.AuctionInterfaceImpl;
import model.protocol.AuctionInterfaceListener;
import model.protocol.AuctionServerListener;
import model.serializable.AmAuthenticationRequest;
import model.serializable.Empty;
import model.serializable.OperationStatus;
import model.serializable.QuickLotUploadPackage;
import model.serializable.UpdatePackage;
import model.util.Debug;

public class QuickLotUpload extends Thread implements AuctionAuthenticationListener, AuctionServerListener, AuctionInterfaceListener {

    /**
     * The upload payload is captured once in the constructor and sent unchanged by doQuickUpload.
     */
    private String operationId;
    private String auctionId;
    private double lotSerialNumber;
    private String lotNumber;
    private String title;
    private String desc;
    private String titleHtml;
    private String descHtml;
    private String cattleCountry;
    private boolean cattleOversizeLoad;
    private boolean deleteAbsenteeBids;

    private String serverName;
    private int serverPort;

    public QuickLotUpload(String operationId,
            String auctionId, double lotSerialNumber, String lotNumber, 
            String title, String desc, String titleHtml, String descHtml, 
            String cattleCountry, boolean cattleOversizeLoad,
            boolean deleteAbsenteeBids
    ) throws Exception {

        Debug.setVerboseLevel(2);
        
        this.operationId = operationId;
        
        this.auctionId = auctionId;
        this.lotSerialNumber = lotSerialNumber;

        // Leading zeroes are removed before the lot number is sent or recorded, so "007" is stored
        // as "7".
        this.lotNumber = stripLeadingZeroes(lotNumber);
        this.title = title;
        this.desc = desc;
        this.titleHtml = titleHtml;
        this.descHtml = descHtml;
        this.cattleCountry = cattleCountry;
        this.cattleOversizeLoad = cattleOversizeLoad;
        
        this.deleteAbsenteeBids = deleteAbsenteeBids;
        
        // Uses only the plain server keys, not Options' per-website overrides. An absent or
        // non-numeric port throws NumberFormatException from the constructor.
        serverName = Options.getInstance().getProperty("serverName");
        serverPort = Integer.parseInt(Options.getInstance().getProperty("serverPort"));

        // Runs last, so every field is set before the connection opens and callbacks can arrive.
        initialize();

    }
    
    /**
     * Null, empty and "All" (any case) are returned unchanged.
     */
    private String stripLeadingZeroes(String lotNumber) {

        if (lotNumber == null || lotNumber.equals("") || lotNumber.equalsIgnoreCase("All")) {
            return lotNumber;
        }
        
        int index = 0;
        // The loop stops one character before the end, so "000" becomes "0" rather than an empty
        // string.
        while (index < lotNumber.length() - 1 && lotNumber.charAt(index) == '0') {
            index++;
        }

        return lotNumber.substring(index);

    }

    private void initialize() throws Exception {

        Debug.info("Initializing protocol...");
        auctionInterface = new AuctionInterfaceImpl(serverName, serverPort);
        // The listener is registered before open() so that connection callbacks reach this object.
        auctionInterface.addEventListener(this);
        Debug.info("Protocol OK");
        auctionInterface.open();

    }

    @Override
    public void run() {

        // Do nothing

    }

    /**
     * Errors while sending the close event or closing the interface are ignored, so the database
     * release and the console report still run.
     */
    public void close() {

        try {
            // close request
            AuctionEvent ae = new AuctionEvent(59936, Empty.getInstance());
            auctionInterface.launchAuctionEvent(ae);
            auctionInterface.close();
        } catch (Exception e) {
            /* Exception ignored */ }

        DbController.getInstance().destroy();
        Console.getInstance().done("Quick Lot Upload");

    }

    private void login() throws Exception {

        // The auction id must be numeric or Integer.parseInt throws. A customer number of -1 is
        // sent as null, and the two trailing flags are passed as true and false.
        AmAuthenticationRequest ar = new AmAuthenticationRequest(Options.getInstance().getWebsite(auctionId), Integer.parseInt(auctionId), Options.getInstance().getStateWebsite(auctionId),
                Options.getInstance().getCustomerNumber() != -1 ? String.valueOf(Options.getInstance().getCustomerNumber()) : null,
                Options.getInstance().getLogin(), Options.getInstance().getPassword(), true, false);
        // login request
        AuctionEvent ae = new AuctionEvent(43520, ar);
        auctionInterface.launchAuctionEvent(ae);

    }

    private void doQuickUpload() throws Exception {

        UpdatePackage u = new QuickLotUploadPackage(auctionId, lotNumber, title, desc, titleHtml, descHtml, cattleCountry, cattleOversizeLoad, deleteAbsenteeBids);
        Debug.info("Sending Quick Lot Upload for auction <" + auctionId + "> and lot <" + lotNumber + ">");
        AuctionEvent ae = new AuctionEvent(51714, u);
        auctionInterface.launchAuctionEvent(ae);
    }
    
    AuctionInterface auctionInterface;

    @Override
    public void amAuthenticateRequest(AuctionEvent ae) {
    }

    @Override
    public void clientAuthenticateRequest(AuctionEvent ae) {
        Debug.trace(ae.toString());
    }

    @Override
    public void authenticateFailed(AuctionEvent ae) {
        Debug.trace(ae.toString());
    }

    @Override
    public void initAuctionOnClient(AuctionEvent ae) {
    }

    @Override
    public void uploadLeftBids(AuctionEvent ae) {
    }

    @Override
    public void operationFailed(AuctionEvent ae) {
        // The event source is expected to be an OperationStatus; its status text is logged before
        // closing.
        Debug.info("FAILED: " + (((OperationStatus) ae.getSource()).getStatus()));
        close();
    }

    @Override
    public void uploadLiveBidders(AuctionEvent ae) {
    }

    @Override
    public void operationSucceeded(AuctionEvent ae) {
        Debug.info("OK");
        // after a successful login, send the upload; otherwise the upload itself finished
        if (((OperationStatus) ae.getSource()).getEventId() == 43520) {
            try {
                doQuickUpload();
            } catch (Exception e) {
                Debug.error(e);
            }
        } else {
            
            // Both completion records are written before close(), because close() destroys the
            // DbController instance they use.
            DbController.getInstance().uploadComplete(Integer.parseInt(auctionId), lotSerialNumber, lotNumber, false, deleteAbsenteeBids, true);

            DbController.getInstance().uploadComplete(operationId, Integer.parseInt(auctionId));
            
            close();
        }
    }

    public void clientConnected(AuctionEvent ae) {
    }

    public void clientDisconnected(AuctionEvent ae) {
    }

    /**
     * Closing here ends the job without writing any completion record.
     */
    @Override
    public void connectionLost(Object o) {
        Debug.trace("connectionLost: " + o);
        close();
    }

    @Override
    public void connectionEstablished(Object o) {
        Debug.trace("connectionEstablished: " + o);
        // The interface is enabled and login is sent only after the connection is established.
        auctionInterface.setEnabled(true);
        try {
            login();
        } catch (Exception e) {
            // A login error is only logged; the connection stays open and close() is not called.
            Debug.error("Cannot login to server");
            Debug.error(e);
        }
    }

    @Override
    public void connecting(Object o) {
        Debug.trace("Connecting: " + o);
    }

    @Override
    public void protocolBroken(Object o) {
        Debug.trace("protocolBroken: " + o);
    }

    @Override
    public void internalError(Object o) {
        Debug.trace("internalError: " + o);
    }

    @Override
    public void pingingReceived(Object o) {
    }

    @Override
    public void noMorePingingDetected(Object o) {
        Debug.trace("No More Pinging Detected: " + o.toString());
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
