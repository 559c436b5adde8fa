/*
 * Uploads one auction, and optionally a selection of its lots, from the local database to an
 * auction server over an event-based protocol. The constructor reads connection options, loads the
 * auction, asks how to handle images, picks and checks the lots, and opens the connection. After
 * that, protocol callbacks drive the work: connectionEstablished sends a login event (43520), and
 * a successful login sends the auction package (51712). Each later success acknowledges a lot
 * batch, marks its lots complete in the database, updates progress and sends the next batch until
 * the lot iterator is used up. The callbacks share lotsIterator, lastBatch, lotsUploaded and the
 * uploadAuctionSent/uploadAuctionOk flags, so these must stay consistent across calls.
 */
package manager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;

import manager.db.DbController;
import manager.dialogs.ErrorDialog;
import manager.dialogs.ImageOptionsDialog;

import model.fm8.FMAuctionDAO;
import model.fm8.FMCapabilities;
import model.fm8.FMLotDAO;
import model.protocol.AuctionAuthenticationListener;
import model.protocol.AuctionEvent;
import model.protocol.AuctionInterface;
import model.protocol.AuctionInterfaceImpl;
import model.protocol.AuctionInterfaceListener;
import model.protocol.AuctionServerListener;
import model.serializable.AmAuthenticationRequest;
import model.serializable.AuctionUploadPackage;
import model.serializable.Empty;
import model.serializable.FMAuction;
import model.serializable.FMLot;
import model.serializable.LeftBid;
import model.serializable.OperationStatus;
import model.serializable.UpdatePackage;
import model.util.Debug;

public class UploadAuction extends Thread implements AuctionAuthenticationListener, AuctionServerListener, AuctionInterfaceListener {
    /**
     * Key passed to DbController for progress updates and the final uploadComplete call.
     */
    private String operationId;
    private String auctionId;
    /**
     * Inclusive range bounds used when lots are picked by range; leading zeroes are stripped in
     * the constructor, and the value "All" means the whole inventory.
     */
    private String lotNumberFrom;
    private String lotNumberTo;
    /**
     * Raw comma-separated selection, or "All"; null when no list was given. Its presence alone
     * makes hasLotNumber true.
     */
    private String lotNumbers;
    /**
     * Built only when lotNumbers is non-null. Entries are not trimmed, so "12, 15" gives "12" and
     * " 15", and " 15" never matches lot 15.
     */
    private List lotNumbersList;
    /**
     * These three flags choose which lot identifier getLotsToUploadNew compares with
     * lotNumbersList: control number, then external ID, else the lot number.
     */
    private boolean lotNumberLotNumber = true;;
    private boolean lotNumberControlNumber = false;
    private boolean lotNumberExternalID = false;
    private FMAuctionDAO auction;
    /**
     * Lots chosen by getLotsToUpload, with combined partners included; every later step iterates
     * this list.
     */
    private List lotsToUpload = new ArrayList();
    private String serverName;
    private int serverPort;
    private String database;
    AuctionInterface auctionInterface;
    private boolean authenticateFailed = false;
    private static final String OPERATION_LOGIN = "Login";
    private static final String OPERATION_SENDING = "Sent";
    /**
     * Set once the auction package is launched; operationSucceeded then treats further successes
     * as lot-batch acknowledgements.
     */
    private boolean uploadAuctionSent = false;
    /**
     * Set when the first success after the auction package arrives. operationFailed only continues
     * with more batches when both flags are true.
     */
    private boolean uploadAuctionOk = false;
    /**
     * Most lots taken from the iterator per batch; overridden by the uploadLotsDelta property. The
     * size check runs before a lot and its combined partners are added, so with 100 and a
     * 3-partner lot arriving at 99 a batch can hold 103.
     */
    private int UPLOAD_DELTA = 100;
    /**
     * Created on the first uploadLots call and kept across batches; null means lot upload has not
     * started yet.
     */
    private Iterator lotsIterator = null;
    /**
     * Stops a lot already sent as someone's combined partner from being serialized again when the
     * iterator reaches it.
     */
    private Set lotsUploaded = new HashSet();
    private boolean mWithoutImages = false;
    private boolean mUploadImages = true;
    private boolean mUploadDocuments = true;
    /**
     * Serialized lots of the batch in flight, including the trailing null end marker; read and
     * cleared when the server acknowledges it.
     */
    private List lastBatch = null;
    private boolean silentOperations = false;
    private String overrideImageFolder;

    public UploadAuction(String operationId, String auctionId, String lotNumberFrom, String lotNumberTo, String lotNumbers, boolean lotNumberLotNumber, boolean lotNumberControlNumber, boolean lotNumberExternalID, boolean withoutImages, boolean silentOperations, String overrideImageFolder) throws Exception {
        Debug.setVerboseLevel(2);

        this.operationId = operationId;
        this.auctionId = auctionId;
        // Stripping makes "007" and "7" the same bound before the range comparison.
        this.lotNumberFrom = stripLeadingZeroes(lotNumberFrom);
        this.lotNumberTo = stripLeadingZeroes(lotNumberTo);
//        lotNumbers support Old and New upload by lot numbers
        this.lotNumbers = lotNumbers;
        this.lotNumberLotNumber = lotNumberLotNumber;
        this.lotNumberControlNumber = lotNumberControlNumber;
        this.lotNumberExternalID = lotNumberExternalID;

        // Convert lotNumbers String to List, readable for all receivers
        if (lotNumbers != null) {
            // For "12,15A,20" this gives ["12","15A","20"]; Arrays.asList returns a fixed-size
            // list, which is fine since it is only read with contains.
            String[] lotNumbersArray = lotNumbers.split(",");
            this.lotNumbersList = Arrays.asList(lotNumbersArray);
        }

        // Returns before any inventory load or initialize, so no server connection is opened for a
        // refused "All" upload.
        if (isUploadAll() && !Options.getInstance().uploadAllAllowed()) {
            ErrorDialog.display(null, "Upload All", "Upload All is Not Allowed!");
            DbController.getInstance().closeDb(true);
            return;
        }

        mWithoutImages = withoutImages;

        this.silentOperations = silentOperations;
        this.overrideImageFolder = overrideImageFolder;

        serverName = Options.getInstance().getProperty("serverName");
        // Integer.parseInt throws NumberFormatException when serverPort is missing or not numeric,
        // which aborts the constructor.
        serverPort = Integer.parseInt(Options.getInstance().getProperty("serverPort"));
        database = Options.getInstance().getProperty("database");
        // uploadLotsDelta is optional; without it batches hold up to 100 lots.
        if (Options.getInstance().getProperty("uploadLotsDelta") != null) {
            UPLOAD_DELTA = Integer.parseInt(Options.getInstance().getProperty("uploadLotsDelta"));
        }

        // The auction has to be loaded before the image prompt, because getUseFTP decides whether
        // the prompt is shown.
        loadAuction();
        mUploadImages = !mWithoutImages;
        mUploadDocuments = true;

        // The dialog appears only when images are wanted and the auction does not use FTP; in
        // silent mode the defaults stay, with images on and documents on.
        if (!mWithoutImages && !auction.getUseFTP()) {
            if (!silentOperations) {
                JCheckBox uploadDocsCheck = new JCheckBox("Upload Documents");
                uploadDocsCheck.setSelected(true);

                int nOption;
                // Choosing "Options..." opens the image options dialog and then shows this prompt
                // again, so only the other choices or closing the dialog end the loop.
                do {
                    nOption = JOptionPane.showOptionDialog(
                            null
                            , "How would you like to upload auction/inventory images?\n\n" +
                            "\"Re-Process\" will force resizing of all images\n" +
                            "\"Just Upload\" will use existing image files, processing only new images\n" +
                            "\"Don't Upload\" will not upload images at this time (but not delete)\n" +
                            "\n" +
                            "Uncheck \"Upload Document\" if you don't need documents resent\n" +
                            "\n"
                            , "Image Upload"
                            , JOptionPane.YES_NO_CANCEL_OPTION
                            , JOptionPane.QUESTION_MESSAGE
                            , null
                            , new Object[]{"Re-Process", "Just Upload", "Don't Upload", "Options...", uploadDocsCheck}
                            , "Just Upload");
                    // index 3 is the "Options..." button
                    if (nOption == 3) {
                        ImageOptionsDialog.display();
                    }
                } while (nOption == 3);
                // Re-Process is YES_OPTION (0) and Just Upload is NO_OPTION (1); both upload
                // images, but only Re-Process forces resizing. Don't Upload (2) or closing the
                // dialog (CLOSED_OPTION, -1) turns images off.
                mUploadImages = (nOption == JOptionPane.YES_OPTION || nOption == JOptionPane.NO_OPTION);
                Options.getInstance().getImageOptions().setForceResize((nOption == JOptionPane.YES_OPTION));
                // The checkbox sits among the option components, so its state is read after the
                // dialog closes.
                mUploadDocuments = uploadDocsCheck.isSelected();
            }
        } else {
            // When images are excluded or FTP is used, documents follow the same switch as images:
            // both on, or both off with withoutImages.
            mUploadImages = !mWithoutImages;
            mUploadDocuments = !mWithoutImages;
        }

        Debug.info("Upload Images = " + mUploadImages + ", Upload Documents = " + mUploadDocuments);

        // loadInventory returns false only when lots lack required external IDs; in that case no
        // connection is made.
        if (loadInventory()) {
            initialize();
        }
    }

    /**
     * True when no range or list was given, so only the auction itself is sent and the package's
     * lots flag is false.
     */
    private boolean isSettingsOnly() {
        if (lotNumberFrom == null && lotNumberTo == null && lotNumbers == null) return true;
        return false;
    }

    /**
     * A lotNumberTo without lotNumberFrom or lotNumbers does not count as a lot selection.
     */
    private boolean hasLotNumber() {
        if (lotNumberFrom == null && lotNumbers == null) return false;
        return true;
    }

    /**
     * Matches only the exact string "All"; stripLeadingZeroes passes any casing of "all" through
     * unchanged, but here a different casing is not treated as upload-all.
     */
    private boolean isUploadAll() {
        if ((lotNumberFrom != null && lotNumberFrom.equals("All"))
                || (lotNumbers != null && lotNumbers.equals("All")) ) return true;
        return false;
    }

    /**
     * Stops one character before the end so at least one character remains: "0012" becomes "12",
     * "000" becomes "0" and "0A" becomes "A"; null, empty and "All" are returned as given.
     */
    private String stripLeadingZeroes(String value) {
        if (value == null || value.equals("") || value.equalsIgnoreCase("All")) {
            return value;
        }
        int index = 0;
        while (index < value.length() - 1 && value.charAt(index) == '0') {
            index++;
        }
        return value.substring(index);
    }

    private void loadAuction() throws Exception {
        DbController.getInstance().getConnection();
        Debug.info("Reading auction from database...");
        auction = DbController.getInstance().getAuction(auctionId);
        Debug.info("Read OK");
    }

    /**
     * Loads lots only when a lot selection exists, checks external IDs, then resizes images
     * locally. A failed image only shows a dialog and the upload goes on.
     */
    private boolean loadInventory() throws Exception {
        DbController.getInstance().getConnection();
        // The override folder is applied to the auction before lots are loaded and images are
        // processed.
        if (overrideImageFolder != null) {
            auction.setDefaultImageFolder(overrideImageFolder);

        }
        if (hasLotNumber()) {
            Debug.info("Reading lot inventory from database");
            long t1 = System.currentTimeMillis();
//          New upload by lot numbers
            if (!isUploadAll() && FMCapabilities.getInstance().isSupportUploadByLotNumbers() && lotNumberLotNumber && lotNumbersList != null) {
                DbController.getInstance().loadLots(auction, lotNumbersList, mUploadImages);
            } else {
                DbController.getInstance().loadInventory(auction, mUploadImages, false);
            }
            long t2 = System.currentTimeMillis();
            Debug.info("Read OK - " + (t2 - t1) + "ms");
            lotsToUpload = getLotsToUpload();
            Debug.info("Lots marked for upload: " + lotsToUpload.size());

            boolean checkExternalIDs = true;
            List<String> lotsMissingExternalID = new ArrayList<String>();
            // With forced external IDs, every selected lot needs a non-empty external ID; any lot
            // without one blocks the whole upload.
            if (auction.getForceExternalIDs()) {
                for (Iterator i = lotsToUpload.iterator(); i.hasNext();) {
                    FMLotDAO lot = (FMLotDAO) i.next();
                    if (lot.getExternalID() == null || "".equals(lot.getExternalID())) {
                        checkExternalIDs = false;
                        lotsMissingExternalID.add(lot.getLotNumber());
                    }
                }
            }

            if (!checkExternalIDs) {
                StringBuilder sb = new StringBuilder();
                int counter = 0;
                // Lists up to 99 lot numbers with a line break before every tenth (counter 9, 19,
                // ...). With 120 missing lots, 99 are shown and then "And 21 more"; with 5, the
                // counter ends at 5 and no suffix is added.
                for (Iterator<String> i = lotsMissingExternalID.iterator(); i.hasNext() && counter < 99; counter++) {
                    String lotNumber = i.next();
                    if ((counter + 1) % 10 == 0) {
                        sb.append("<br/>");
                    }
                    sb.append(lotNumber);
                    if (i.hasNext()) {
                        sb.append(", ");
                    }
                }
                if (lotsMissingExternalID.size() != counter) {
                    sb.append("<br/>And ").append(lotsMissingExternalID.size() - counter).append(" more");
                }
                ErrorDialog.display(null, "Missing External IDs",
                        "Some lots you are trying to upload are missing External IDs. Upload cannot proceed<br/><br/>" + sb.toString());
                return false;
            }

            // Images are only processed here when they will be sent directly rather than by FTP.
            if (mUploadImages && !auction.getUseFTP()) {
                int counter = 0;
                for (Iterator i = lotsToUpload.iterator(); i.hasNext();) {
                    FMLotDAO lot = (FMLotDAO) i.next();
                    if (!lot.processImages(Options.getInstance().getImageOptions())) {
                        ErrorDialog.display(null, "Error uploading inventory",
                                "There was an error processing images for lot '" + lot.getLotNumber() + "'.\n" +
                                        "Please check the console for errors");
                    }
                    // Progress is reported before the increment, so for n lots the values run from
                    // 0 to n-1.
                    DbController.getInstance().updateProgress(operationId, counter);
                    counter++;
                }
                return true;
            }
        }
        return true;
    }


    /**
     * The listener is registered before open so that connection events reach connectionEstablished
     * and the other callbacks.
     */
    private void initialize() throws Exception {
        Debug.info("Initializing protocol...");
        auctionInterface = new AuctionInterfaceImpl(serverName, serverPort);
        auctionInterface.addEventListener(this);
        Debug.info("Protocol OK");
        auctionInterface.open();
    }

    /**
     * Sends event 59936 and closes the protocol. Any exception is swallowed so that database
     * teardown and the console's done notice still run.
     */
    public void close() {
        try {
            AuctionEvent ae = new AuctionEvent(59936, Empty.getInstance());
            auctionInterface.launchAuctionEvent(ae);
            auctionInterface.close();
        } catch (Exception e) {

        }
        DbController.getInstance().destroy();
        Console.getInstance().done("Upload");
    }

    /**
     * Builds the authentication request from options. A customer number of -1 is sent as null, and
     * auctionId must parse as an integer. The success reply for event 43520 triggers
     * uploadAuction.
     */
    private void login() throws Exception {
        AmAuthenticationRequest ar = new AmAuthenticationRequest(
                Options.getInstance().getWebsite(auctionId),
                Integer.parseInt(auctionId),
                Options.getInstance().getStateWebsite(auctionId),
                Options.getInstance().getCustomerNumber() != -1 ? String.valueOf(Options.getInstance().getCustomerNumber()) : null,
                Options.getInstance().getLogin(),
                Options.getInstance().getPassword(),
                true,
                false
        );
        AuctionEvent ae = new AuctionEvent(43520, ar);
        auctionInterface.launchAuctionEvent(ae);
    }

    /**
     * Checks the image size limits, serializes the auction and sends it as an upload package with
     * no lots. Lot batches follow only after the server acknowledges it.
     */
    private void uploadAuction() throws Exception {
        int auctionLogoMaxSize = Options.getInstance().getAuctionLogoMaxSize();
        int auctionPhotoMaxSize = Options.getInstance().getAuctionPhotoMaxSize();
        if (auctionLogoMaxSize == 0) {
            throw new Exception("AuctionLogoMaxSize is 0 or absent in manager.properties file!");
        }
        if (auctionPhotoMaxSize == 0) {
            throw new Exception("AuctionPhotoMaxSize is 0 or absent in manager.properties file!");
        }
//upload auction only (no lots)
        Debug.trace("Serializing auction...");

        boolean deleteTemp = true;
        // createTempFile followed by delete and mkdirs gives a fresh uniquely named directory. If
        // mkdirs fails, the default image folder is used instead and is never deleted.
        File tempImagesDir = File.createTempFile("temp", Long.toString(System.currentTimeMillis()));
        tempImagesDir.delete();
        if (!tempImagesDir.mkdirs()) {
            Debug.error("Could not create " + tempImagesDir.getAbsolutePath());
            tempImagesDir = new File(auction.getDefaultImageFolder());
            deleteTemp = false;
        }
        // Auction images and documents go with this package only for a settings-only upload; any
        // lot selection, "All" included, sends them with the lot batches instead.
        FMAuction fmAuction = auction.toSerializable(tempImagesDir.getAbsolutePath(), Options.getInstance().getImageOptions(), (hasLotNumber() ? false : mUploadImages), (hasLotNumber() ? false : mUploadDocuments));

        // File.delete removes a directory only when it is empty, so this succeeds only if
        // serialization left no files there.
        if (deleteTemp) {
            tempImagesDir.delete();
        }
        Debug.trace("Serialization done, sending...");
        fmAuction.setResizeImageMaxSize(Options.getInstance().getResizeImageMaxSize());
        UpdatePackage u = new AuctionUploadPackage(
                fmAuction,
                isUploadAll(),
                null,
                auction.getStateUpload(),
                (hasLotNumber() ? false : mUploadImages),
                (hasLotNumber() ? false : mUploadDocuments),
                !isSettingsOnly(),
                auction.getUseFTP());
        Debug.info("Sending auction <" + auction.getAuctionName() + "> ...");
        AuctionEvent ae = new AuctionEvent(51712, u);
        auctionInterface.launchAuctionEvent(ae);
        uploadAuctionSent = true;
    }

    /**
     * "All" takes every lot the auction marks for upload. Otherwise lots are matched against the
     * list when it exists and the capability allows it, and against the range when not.
     */
    private List getLotsToUpload() {
        List allLotsToUpload = auction.getLotsToUpload();
        if (isUploadAll()) {
            return allLotsToUpload;
        }
        // Select by lot numbers if supported, otherwise by lot number range
        if (FMCapabilities.getInstance().isSupportUploadByLotNumbers() && lotNumbersList != null) {
            return getLotsToUploadNew(allLotsToUpload);
        } else {
            return getLotsToUploadOld(allLotsToUpload);
        }

    }

    /**
     * Selects lots whose number falls in the inclusive range [lotNumberFrom, lotNumberTo] by
     * LotNumberComparator order. Combined partners are added even when outside the range, and
     * contains prevents duplicates.
     */
    private List getLotsToUploadOld(List allLotsToUpload) {
        List selectedLots = new ArrayList();
        LotNumberComparator comparator = new LotNumberComparator();
        for (Iterator i = allLotsToUpload.iterator(); i.hasNext();) {
            FMLotDAO lotDAO = (FMLotDAO) i.next();

            String lotNumber = lotDAO.getLotNumber();
            if (comparator.compare(lotNumberFrom, lotNumber) <= 0 &&
                    comparator.compare(lotNumber, lotNumberTo) <= 0) {
                if (!selectedLots.contains(lotDAO)) {
                    selectedLots.add(lotDAO);
                }
                if (lotDAO.isCombinedAuctionType()) {
                    for (Iterator iCombined = lotDAO.getCombinedLots().iterator(); iCombined.hasNext();) {
                        FMLotDAO combinedLot = (FMLotDAO) iCombined.next();
                        if (!selectedLots.contains(combinedLot)) {
                            selectedLots.add(combinedLot);
                        }
                    }
                }
            }
        }
        return selectedLots;
    }

    /**
     * Selects lots whose chosen identifier appears exactly in lotNumbersList, adding combined
     * partners too. A null external ID becomes the string "null" through String.valueOf.
     */
    private List getLotsToUploadNew(List allLotsToUpload) {
        List selectedLots = new ArrayList();
        for (Iterator i = allLotsToUpload.iterator(); i.hasNext();) {
            FMLotDAO lotDAO = (FMLotDAO) i.next();

            String lotNumber = lotDAO.getLotNumber();
            if (lotNumberControlNumber) {
                lotNumber = lotDAO.getControlNumber();
            } else if (lotNumberExternalID) {
                lotNumber = String.valueOf(lotDAO.getExternalID());
            }
            if (lotNumbersList.contains(lotNumber)) {
                if (!selectedLots.contains(lotDAO)) {
                    selectedLots.add(lotDAO);
                }
                if (lotDAO.isCombinedAuctionType()) {
                    for (Iterator iCombined = lotDAO.getCombinedLots().iterator(); iCombined.hasNext();) {
                        FMLotDAO combinedLot = (FMLotDAO) iCombined.next();
                        // A null partner means the combination points at a lot that was not
                        // loaded, so selection stops with an exception instead of sending an
                        // incomplete group.
                        if (combinedLot == null) {
                            throw new NullPointerException("Lot " + lotDAO.getLotNumber() + " is combined with a non-existent lot!");
                        }
                        if (!selectedLots.contains(combinedLot)) {
                            selectedLots.add(combinedLot);
                        }
                    }
                }
            }
        }
        return selectedLots;
    }

    /**
     * Sends one batch per call, resuming the shared iterator. Lots without a lot number are
     * skipped with a dialog, and partners go into the same batch as their lot. For 250 lots and a
     * delta of 100, batches hold 100, 100, and then 50 plus the null marker.
     */
    private void uploadLots() throws Exception {
        if (lotsIterator == null) {
            lotsIterator = lotsToUpload.iterator();
        }
        List currentBatch = new ArrayList();
        Debug.info("Preparing next batch");
        while (lotsIterator.hasNext() && currentBatch.size() < UPLOAD_DELTA) {
            FMLotDAO lotDao = (FMLotDAO) lotsIterator.next();
            if (lotDao.getLotNumber() == null || "".equals(lotDao.getLotNumber())) {
                ErrorDialog.display(null, "Error uploading inventory", "Lot '" + lotDao.getTitle() + "' is missing a lot number");
            } else {
                if (!lotsUploaded.contains(lotDao)) {
                    FMLot serailizableLot = lotDao.toSerializable(Options.getInstance().getImageOptions(), mUploadImages, mUploadDocuments);
                    currentBatch.add(serailizableLot);
                    lotsUploaded.add(lotDao);
                    if (lotDao.isCombinedAuctionType()) {
                        for (Iterator iCombined = lotDao.getCombinedLots().iterator(); iCombined.hasNext();) {
                            FMLotDAO combinedLot = (FMLotDAO) iCombined.next();
                            if (combinedLot.getLotNumber() == null || "".equals(combinedLot.getLotNumber())) {
                                ErrorDialog.display(null, "Error uploading inventory", "Lot '" + combinedLot.getTitle() + "' is missing a lot number");
                            } else {
                                if (!lotsUploaded.contains(combinedLot)) {
                                    FMLot serailizableCombinedLot = combinedLot.toSerializable(Options.getInstance().getImageOptions(), mUploadImages, mUploadDocuments);
                                    currentBatch.add(serailizableCombinedLot);
                                    lotsUploaded.add(combinedLot);
                                }
                            }
                        }
                    }
                }
            }
        }
        // The "uploaded so far" figure is the number of serialized lots before this batch,
        // partners included.
        Debug.info("Uploading next " + currentBatch.size() + " lots (" + (lotsUploaded.size() - currentBatch.size()) + " of " + lotsToUpload.size() + " uploaded so far)");
//              a null entry marks the last batch
        if (!lotsIterator.hasNext()) {
            // The null marker is added whenever the iterator is used up, even if the batch is
            // otherwise empty.
            currentBatch.add(null);
        }
        // The auction slot is null because the auction was already sent; this package carries only
        // lots.
        UpdatePackage u = new AuctionUploadPackage(
                null,
                isUploadAll(),
                currentBatch,
                auction.getStateUpload(),
                mUploadImages,
                mUploadDocuments,
                true,
                auction.getUseFTP());
        AuctionEvent ae = new AuctionEvent(51712, u);
        auctionInterface.launchAuctionEvent(ae);

        // A copy is kept so the acknowledgement can mark exactly these lots complete.
        lastBatch = new ArrayList(currentBatch);
    }


    /*  protocol events  */

    public void amAuthenticateRequest(AuctionEvent ae) {
    }

    public void clientAuthenticateRequest(AuctionEvent ae) {
        Debug.trace(ae.toString());
    }

    /**
     * Only records the failure; the connection stays open and nothing is closed here.
     */
    public void authenticateFailed(AuctionEvent ae) {
        Debug.trace(ae.toString());
        authenticateFailed = true;
    }

    public void initAuctionOnClient(AuctionEvent ae) {
    }

    /**
     * Checks received absentee bids against the lots about to be uploaded. Lots whose auction type
     * or quantity changed are collected and shown to the user, who can delete the affected bids or
     * cancel. If the upload goes on, the auction package is sent.
     */
    public void uploadLeftBids(AuctionEvent ae) {
        List bids = (List) ae.getSource();
        Debug.info("Received absentee " + bids.size() + " bids, validating inventory");

        HashMap bidsMap = new HashMap();
        for (Iterator i = bids.iterator(); i.hasNext();) {
            LeftBid leftBid = (LeftBid) i.next();
            // Bids are grouped by serial number as Double keys, so a lot matches when
            // getSerialNumber gives the same numeric value.
            List lotBids = (List) bidsMap.get(new Double(leftBid.getLotSerialNumber()));
            if (lotBids == null) {
                lotBids = new ArrayList();
                bidsMap.put(new Double(leftBid.getLotSerialNumber()), lotBids);
            }
            lotBids.add(leftBid);
        }
        // iterate over lots, matching with bids if any
        LinkedHashMap badAuctionType = new LinkedHashMap();
        // LinkedHashMap keeps lots in upload order for the message, with one bid shown per lot.
        LinkedHashMap badQuantity = new LinkedHashMap();
        for (Iterator lotIterator = lotsToUpload.iterator(); lotIterator.hasNext();) {
            FMLotDAO lot = (FMLotDAO) lotIterator.next();
            List lotBids = (List) bidsMap.get(new Double(lot.getSerialNumber()));
            if (lotBids != null) {

                for (Iterator j = lotBids.iterator(); j.hasNext();) {
                    LeftBid leftBid = (LeftBid) j.next();
                    // Bids without an auction type, and combined lots, are never checked. The
                    // first type mismatch for a lot is recorded and ends that lot's checks.
                    if (leftBid.getAuctionType() != null && !lot.isCombinedAuctionType()) {
                        if (!leftBid.getAuctionType().equals(lot.getAuctionType())) {
                            badAuctionType.put(lot, leftBid);
                            break;
                        } else {
// At this point we have confirmed Auction Type for the lot and the bid. Check if Quantity property matches
                            if (!lot.isChoiceAuctionType() && (lot.getQuantityAvail() != leftBid.getQuantity())) {
                                badQuantity.put(lot, leftBid);
                            }
                        }
                    }
                }
            }
        }
        if (!badAuctionType.isEmpty() || !badQuantity.isEmpty()) {
            StringBuffer badAuctionTypeFormatted = new StringBuffer();
            for (Iterator badAuctionTypeIterator = badAuctionType.keySet().iterator(); badAuctionTypeIterator.hasNext();) {
                FMLotDAO lot = (FMLotDAO) badAuctionTypeIterator.next();
                LeftBid leftBid = (LeftBid) badAuctionType.get(lot);
                badAuctionTypeFormatted.append(
                        (auction.getAuctionManagerUseControlNumbers() ? lot.getControlNumber() : lot.getLotNumber())
                                + " - " + leftBid.getAuctionType());
                if (badAuctionTypeIterator.hasNext()) {
                    badAuctionTypeFormatted.append("\n");
                }
            }
            StringBuffer badQuantityFormatted = new StringBuffer();
            for (Iterator badQuantityIterator = badQuantity.keySet().iterator(); badQuantityIterator.hasNext();) {
                FMLotDAO lot = (FMLotDAO) badQuantityIterator.next();
                LeftBid leftBid = (LeftBid) badQuantity.get(lot);
                badQuantityFormatted.append(
                        (auction.getAuctionManagerUseControlNumbers() ? lot.getControlNumber() : lot.getLotNumber())
                                + " - " + leftBid.getQuantity());
                if (badQuantityIterator.hasNext()) {
                    badQuantityFormatted.append("\n");
                }
            }
            int option = JOptionPane.showOptionDialog(
                    null,
                    "You have changed Auction Type or Quantity on some lots that already have Absentee Bids. This potentially may make the bids invalid.\n\n" +
                            "We will do our best to recalculate and execute the bids during live auction but we cannot update the lots with new data until existing bids are removed.\n\n" +
                            (badAuctionType.isEmpty() ? "" : ("Here's the list of incompatible lots and their Auction Types:\n\n" + badAuctionTypeFormatted.toString() + "\n\n")) +
                            (badQuantity.isEmpty() ? "" : ("Here's the list of incompatible lots and their Quantities:\n\n" + badQuantityFormatted.toString() + "\n\n")) +
                            "Please choose from the following:\n\n",
                    "Error! Auction Type mismatch",
                    JOptionPane.YES_NO_CANCEL_OPTION,
                    JOptionPane.ERROR_MESSAGE,
                    null,
                    new Object[]{"Delete All Absentee Bids for affected Lots", "Cancel Upload"},
                    "Cancel Upload");
            // The first option maps to YES_OPTION; Cancel Upload or closing the dialog ends the
            // session.
            if (option != JOptionPane.YES_OPTION) {
                close();
                return;
            } else {
                int confirm = JOptionPane.showOptionDialog(
                        null,
                        "You have selected Delete All Absentee Bids for affected Lots option\n\n" +
                                "Please confirm:\n\n",
                        "Confirm",
                        JOptionPane.YES_NO_CANCEL_OPTION,
                        JOptionPane.QUESTION_MESSAGE,
                        null,
                        new Object[]{"Yes, delete all bids", "No, cancel upload"},
                        "No, cancel upload");
                if (confirm != JOptionPane.YES_OPTION) {
                    close();
                    return;
                }
                // Lots flagged here carry the delete-bids flag into their serialized form and into
                // the later uploadComplete call.
                for (Iterator auctionTypeIterator = badAuctionType.keySet().iterator(); auctionTypeIterator.hasNext();) {
                    FMLotDAO lot = (FMLotDAO) auctionTypeIterator.next();
                    lot.setDeleteAbsenteeBids(true);
                }
                for (Iterator quantityIterator = badQuantity.keySet().iterator(); quantityIterator.hasNext();) {
                    FMLotDAO lot = (FMLotDAO) quantityIterator.next();
                    lot.setDeleteAbsenteeBids(true);
                }
            }
        }
        try {
            uploadAuction();
        } catch (Exception e) {
            Debug.error(e);
            close();
        }
    }


    /**
     * Only failures of upload event 51712 are handled. Once batches are flowing, a failed batch is
     * skipped and the next one sent; lastBatch is then replaced, so the failed lots are never
     * marked complete. Any other failure of 51712 ends the session.
     */
    public void operationFailed(AuctionEvent ae) {
        Debug.info("FAILED: " + ((OperationStatus) ae.getSource()).getStatus());

        if (((OperationStatus) ae.getSource()).getEventId() == 51712) {
            if (uploadAuctionSent && uploadAuctionOk) {
                // lotsIterator is non-null here because uploadAuctionOk is set just before the
                // first uploadLots call.
                if (lotsIterator.hasNext()) {
                    try {
                        uploadLots();
                    } catch (Exception e) {
                        Debug.error(e);
                        close();
                    }
                } else {
                    close();
                }
            } else {
                close();
            }
        }
        return;
    }

    public void uploadLiveBidders(AuctionEvent ae) {
    }
    /**
     * Number of lots acknowledged so far, excluding end markers; sent to DbController as the
     * progress value.
     */
    private int progress = 0;

    /**
     * Login success sends the auction package. The first success after that has no lastBatch and
     * no iterator, so it starts the first batch. Later successes record the acknowledged batch,
     * then finish or send the next batch. A success that arrives before the auction is sent closes
     * the session.
     */
    public void operationSucceeded(AuctionEvent ae) {
        Debug.info("OK");
        Runnable runnable = null;

        if (((OperationStatus) ae.getSource()).getEventId() == 43520) {
            try {
                uploadAuction();
            } catch (Exception e) {
                Debug.error(e);
                close();
            }
        } else if (uploadAuctionSent) {
            if (lastBatch != null) {
                for (Iterator i = lastBatch.iterator(); i.hasNext();) {
                    FMLot lot = (FMLot) i.next();
                    if (lot != null) {
                        DbController.getInstance().uploadComplete(lot.getAuctionId(), lot.getId(), lot.getLotId(), false, lot.isDeleteAbsenteeBids(), true);
                    }
                }
                // A batch of 50 lots plus the end marker has size 51, so progress grows by 50.
                progress += lastBatch.size() - (lastBatch.contains(null) ? 1 : 0);
                DbController.getInstance().updateProgress(operationId, progress);
            }
            lastBatch = null;
            // With zero lots, the first batch is just [null]. Its acknowledgement adds 0 to
            // progress, finds the iterator used up and finishes here.
            if (lotsIterator != null && !lotsIterator.hasNext()) {
                if (isUploadAll()) {
//                              broadcast inventory offline notifications
                    List offline = auction.getOfflineLots();
                    for (Iterator i = offline.iterator(); i.hasNext();) {
                        FMLotDAO lot = (FMLotDAO) i.next();
                        if (lot != null) {
                            DbController.getInstance().uploadComplete(Integer.parseInt(lot.getAuctionId()), lot.getSerialNumber(), lot.getLotNumber(), true, true, true);
                        }
                    }
                }
                // The operation-level completion call runs only when the iterator is used up,
                // after every batch has been acknowledged.
                DbController.getInstance().uploadComplete(operationId, Integer.parseInt(auctionId));
                close();
            } else {
                uploadAuctionOk = true;
                try {
                    uploadLots();
                } catch (Exception e) {
                    Debug.error(e);
                    close();
                }
            }
        } else {
            close();
        }
    }

    public void updateServerState(AuctionEvent ae) {
    }

    public void auctionStopped(AuctionEvent ae) {
    }

    public void pleaseDisconnect(AuctionEvent ae) {
    }

    public void downloadSalesDataResponse(AuctionEvent ae) {
    }

    public void updateBidderInfo(AuctionEvent ae) {
    }

    public void clientConnected(AuctionEvent ae) {
    }

    public void clientDisconnected(AuctionEvent ae) {
    }

    /**
     * Losing the connection ends the whole upload; batches that were never acknowledged stay
     * unmarked in the database.
     */
    public void connectionLost(Object clientId) {
        Debug.trace("connectionLost: " + clientId);
        close();
    }

    /**
     * The interface is enabled before logging in. A login error is only logged, so the session
     * stays open without progressing.
     */
    public void connectionEstablished(Object clientId) {
        Debug.trace("connectionEstablished: " + clientId);
        auctionInterface.setEnabled(true);
        try {
            login();
        } catch (Exception e) {
            Debug.error("Cannot login to server");
            Debug.error(e);
        }
    }

    public void connecting(Object clientId) {
        Debug.trace("Connecting: " + clientId);
    }

    public void protocolBroken(Object clientId) {
        Debug.trace("protocolBroken: " + clientId);
    }

    public void internalError(Object clientId) {
        Debug.trace("internalError: " + clientId);
    }

    public void pingingReceived(Object clientId) {
    }

    public void noMorePingingDetected(Object clientId) {
        Debug.trace("No More Pinging Detected: " + clientId.toString());
    }

    public void downloadInvoicesResponse(AuctionEvent ae) {
    }

    private void downloadLeftBids() throws Exception {

        Debug.info("Sending download absebtee bids request");
        AuctionEvent ae = new AuctionEvent(47616, new Integer(auctionId));


        auctionInterface.launchAuctionEvent(ae);
    }

}
