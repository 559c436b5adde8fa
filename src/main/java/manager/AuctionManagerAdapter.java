/*
 * Connects the Swing operator screens to the live auction model and to the
 * AuctionManagerController that talks to remote bidders. Lots and bid rules are built in one of
 * two ways. Either they are read from the database through DbController DAOs, or they arrive as
 * serializable objects, in which case auctionDownloaded finishes the setup. The adapter observes
 * the ManagerAuction and forwards each bid, increment and back-price change to the controller. It
 * also runs the operator's commands for moving between lots, passing, selling and combining.
 * Remote answers come in on other threads and reach the modal wait dialogs through
 * SwingUtilities.invokeLater.
 */
package manager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.StringTokenizer;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import manager.db.DbController;
import manager.db.DbException;
import manager.dialogs.AbsenteeWaitDialog;
import manager.dialogs.BidderNumberDialog;
import manager.dialogs.ChoiceLotsWaitDialog;
import manager.dialogs.CombineLotsDialog;
import manager.dialogs.ConfirmPriceDialog;
import manager.dialogs.EnterQuantityDialog;
import manager.dialogs.ErrorDialog;
import manager.dialogs.MaximumQuantityDialog;
import manager.dialogs.QuantityWaitDialog;
import manager.dialogs.RedMessageDialog;
import manager.dialogs.SoldToDialog;

import model.fm8.FMAuctionDAO;
import model.fm8.FMBidIncrementAltDAO;
import model.fm8.FMBidIncrementDAO;
import model.fm8.FMBidderDAO;
import model.fm8.FMLeftBidDAO;
import model.fm8.FMLotDAO;
import model.fm8.FMSalesDataDAO;
import model.fm8.ObjectPoolUserInterface;
import model.serializable.AuctionObject;
import model.serializable.LeftBid;
import model.serializable.LiveBidder;
import model.serializable.Lot;
import model.util.Debug;

/**
 * This class sits in between the GUI components and the actual Auction data.
 * From the GUI side, you could look at it as a facade object.
 * From the auction data side, you could see it as a controller object,
 * ensuring that manipulations with the data come from one place.
 *
 * It also takes care of creating necessary objects and setting the initial
 * state of the auction.
 */
public class AuctionManagerAdapter implements Observer, ObjectPoolUserInterface {

	/**
	 * Single shared adapter. createInstance assigns it, and getInstance throws a RuntimeException
	 * until that has happened.
	 */
	private static AuctionManagerAdapter instance = null;

	private Version mVersion;
	private String auctionId;
	private FMAuctionDAO fmAuction;
	private ManagerAuction managerAuction = null;
	private boolean mAuctionDownloaded = false;
	/**
	 * Numeric lot ID order of the most recent lot added through initializeLot(Lot). It lets
	 * callers see how far a streamed inventory download has got.
	 */
	private double mLastLotReceived = 0;
	/**
	 * Lot count announced by the downloaded AuctionObject. mReceivedLots counts the lots actually
	 * added by initializeLot(Lot), and a trace line is logged at every multiple of 100.
	 */
	private int mAuctionSize = 0;
	private int mReceivedLots = 0;

	private AuctionManagerFrame frame = null;
	private AuctionManagerController controller = null;

	/**
	 * Set only while a sale is blocked in the matching modal wait dialog. quantityChosen and
	 * choiceLotsChosen fill in whichever dialog is non-null, and a reply that arrives when the
	 * field is null is dropped.
	 */
	private QuantityWaitDialog quantityWaitDialog = null;
	private ChoiceLotsWaitDialog choiceLotsWaitDialog = null;

	private boolean freeFlowModeOn = true;

	/**
	 * When autoStartBidding is on, first stops bidding from starting on the lot just reached after
	 * a reset. advanceToNextLot() and goToLot(..., true, ...) set it to true, and startBidding
	 * clears it.
	 */
	private boolean autoStartBidding = false;
	private boolean first = true;

	/**
	 * Bidder identifiers whose absentee bids setLeftBids leaves out. When this is null, no bidder
	 * is excluded.
	 */
	private List winningBidders = null;

	/**
	 * Each red dialog is shown at most once at a time. The show methods dispose the previous
	 * instance before opening a new one, and all four fields are changed on the event dispatch
	 * thread.
	 */
	private RedMessageDialog mNoPingErrorDialog = null;
	private RedMessageDialog mConnectionLostDialog = null;
	private RedMessageDialog mObjectPoolErrorDialog = null;
	private RedMessageDialog mStatusDialog = null;
	/**
	 * Chosen once in initialize from the operator's answer. Every lot created or updated
	 * afterwards whose type is Combined as Choice is retyped to "Combined as Privilege" while this
	 * is true.
	 */
	private boolean combinedChoiceAsPrivilege = false;
	private ManagerLotImageLoader mImageLoader = null;
	private Thread mLauncherThread;


	/**
	 * Only stores the arguments. No data is loaded and no window is built until initialize runs.
	 */
	private AuctionManagerAdapter(final Version version, String auctionId, Thread launcherThread) throws Exception {
		mVersion = version;
		this.auctionId = auctionId;
		this.mLauncherThread = launcherThread;
	}

	/**
	 * Order matters here. The auction must exist before bid increments are set, lots must exist
	 * before sorting and combining, the frame needs the sorted auction, and the controller must
	 * exist before advanceToNextLot calls controller.currentLotSet. The controller thread starts
	 * only after everything else is done.
	 */
	public void initialize() throws Exception {

		Debug.info("Initializing Auction Manager");
		showStatusDialog("Initializing Auction Manager");

		// With naked inventory nothing is read here. The auction and its lots arrive later through
		// initializeAuction(AuctionObject), initializeLot(Lot) and auctionDownloaded.
		if(!Options.getInstance().isNakedInventory()) {
			try {
				showStatusDialog("Loading Auction Information");

				Debug.info("Reading Auction");
				fmAuction = DbController.getInstance().getAuction(this.auctionId);

				showStatusDialog("Loading Inventory Information");

				Debug.info("Reading Inventory");
				DbController.getInstance().loadInventory(fmAuction, false);

				Debug.info("Auction retrieved");

				hideStatusDialog();

			} catch (DbException e) {
				Debug.error(e);
				error("Cannot load auction from database, auctionId = " + auctionId, e);
			}

			Debug.trace("Adapter.initialize(): Initializing auction data");

			// initializeAuction has to come first, because setBidIncrements and
			// setAlternatingBidIncrements write through getManagerAuction().
			initializeAuction(fmAuction);
			setBidIncrements(fmAuction.getBidIncrements());
			setAlternatingBidIncrements(fmAuction.getBidIncrementsAlt());

			Debug.info("Use Start Bid Button: " + fmAuction.getUseStartBiddingButton());
			// The setting is inverted. When the auction is set to use a Start Bidding button,
			// bidding is not started automatically on lot changes.
			setAutoStartBidding(!fmAuction.getUseStartBiddingButton());
			Debug.info("Free Flow Mode: " + fmAuction.getFreeFlowModeOn());
			setEnableFreeSpin(fmAuction.getFreeFlowModeOn());
		}

		if (Options.getInstance().isDefaultCombinedAsPrivilege()) {
			String yesButton = "<html><body><b>Yes, assume all Choice as Privilege</b></body></html>";
			String noButton =  "<html><body><b>No, leave them as is</b></body></html>";

			// showOptionDialog returns the index of the chosen option, so the first button (index
			// 0) equals YES_OPTION. Closing the dialog returns CLOSED_OPTION (-1), which leaves
			// the flag false.
			int yes = JOptionPane.showOptionDialog(frame, "<html><body><font color='red'><b>Your default Combined type is Privilege, do you want to treat all combined lots from FileMaker as such by default?</b></font></body><html>", "Clear Abs Bid", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, new Object[] {yesButton, noButton}, yesButton);
			if (yes == JOptionPane.YES_OPTION) {
				combinedChoiceAsPrivilege = true;
			}
		}
		
		// Created before any lot is built, because initializeLot, lotReloaded and imagesLoaded all
		// queue image loads on it.
		mImageLoader = new ManagerLotImageLoader();
		
		if(!Options.getInstance().isNakedInventory()) {
			Debug.trace("Adapter.initialize(): Initializing lots data");
			// Lots are created here without scheduling images, so no image is loaded lot by lot.
			// The images for all lots are requested at once by loadImages below.
			Iterator i = fmAuction.getLots().iterator();
			while (i.hasNext()) {
				FMLotDAO fmLot = (FMLotDAO)i.next();
	
				initializeLot(fmLot, combinedChoiceAsPrivilege, false);
			}
			Debug.trace("Adapter.initialize(): Sorting lots");
			// Sorting and combined-lot grouping run once after every lot has been added.
			// auctionDownloaded uses the same order for streamed inventory.
			managerAuction.sortLots();
			Debug.trace("Adapter.initialize(): Processing combined lot");
			managerAuction.processCombinedLots();

			
			Debug.trace("Adapter.initialize(): Initializing main window");
	
			// On this path the main window exists only from here on. Any dialog shown earlier,
			// including the privilege prompt above, gets a null parent.
			frame = new AuctionManagerFrame(mVersion, Options.getInstance().isDisplayBidderNumbers() || Options.getInstance().isCowboyCattleAuction());
			frame.setAuction(managerAuction);
			if (managerAuction.useControlNumberAsLotNumber()) {
				JOptionPane.showMessageDialog(frame, "<html><font color=\"red\"><b>YOU ARE USING CONTROL NUMBERS AS YOUR LOT NUMBERS!<br/><br/>Lot ranges may not work correctly if you are using non-numberic control numbers!</b></font></html>", "IMPORTANT!", JOptionPane.WARNING_MESSAGE);
			}
		}

		Debug.trace("Adapter.initialize(): Creating controller");
		int customerNumber = Options.getInstance().getCustomerNumber();

		// The warning does not stop startup. The controller below still gets a null customer
		// number when the option is -1, and it also gets whatever login and password exist.
		if(customerNumber == -1 && (Options.getInstance().getLogin() == null || Options.getInstance().getPassword() == null)) {
			JOptionPane.showMessageDialog(frame, "<html><font color=\"red\"><b>Both Customer Number and Login/Password options are missing, cannot proceed</b></font></html>", "ERROR", JOptionPane.ERROR_MESSAGE);
		}

		// The adapter passes itself as the controller's callback target. Remote events such as
		// bids, bidders and quantity replies come back through its public methods.
		controller = new AuctionManagerController(
				auctionId,
				Options.getInstance().getWebsite(auctionId),
				Options.getInstance().getStateWebsite(auctionId),
				customerNumber != -1 ?  String.valueOf(customerNumber) : null,
				Options.getInstance().getLogin(),
				Options.getInstance().getPassword(),
				Options.getInstance().isCowboyCattleAuction(),
				this);

		if(!Options.getInstance().isNakedInventory()) {
			Debug.trace("Adapter.initialize(): Going to the first lot");
			// advanceToNextLot() sets first to true first. With auto start on, the inner call only
			// clears first and does not start bidding, so the opening lot waits for the operator.
			advanceToNextLot();
			DbController.getInstance().loadImages(fmAuction, fmAuction.getLots());
		}

		Debug.info("Auction Manager has been initialized");
		AuctionLog.getInstance(auctionId).log("Auction Manager started");

		Debug.trace("Adapter.initialize(): Initializing controller");
		// The controller loop runs on its own thread. It is started last, so a current lot already
		// exists when it begins.
		new Thread(controller).start();
	}

	/**
	 * The instance is assigned before DbController.initialize and initialize run, so callbacks
	 * made during startup can already reach it through getInstance.
	 */
	public static void createInstance(Version version, String auctionId, Thread launcherThread) throws Exception {
		instance = new AuctionManagerAdapter(version, auctionId, launcherThread);
		DbController.getInstance().initialize(instance);
		instance.initialize();
	}

	public static AuctionManagerAdapter getInstance() {
		if (instance == null) {
			throw new RuntimeException("Adapter not initialized");
		}
		return instance;
	}

	public synchronized ManagerAuction getManagerAuction() {
		return managerAuction;
	}
	
	public boolean isAuctionDownloaded() {
		return mAuctionDownloaded;
	}
	
	public double getLastLotReceived() {
		return mLastLotReceived;
	}

	public synchronized ManagerLot currentLot() {
		return managerAuction.currentLot();
	}

	/**
	 * Expands a combined current lot into its member lots. For example, a current lot combined
	 * with two others returns three lots. A lot that is not combined, or a combination without a
	 * lot list, returns just the lot itself, and the list is empty when there is no current lot.
	 */
	public synchronized List<ManagerLot> currentLots() {
		List<ManagerLot> lots = new ArrayList<>();
		ManagerLot lot = currentLot();
		if(lot != null) {
			if(lot.isCombined() && lot.getCombination().getLots() != null) {
				lots.addAll(lot.getCombination().getLots());
			}
			else {
				lots.add(lot);
			}
		}
		return lots;
	}
	
	/**
	 * Same expansion as currentLots, but it returns lot numbers taken from the combination's
	 * number list.
	 */
	public synchronized List currentLotNumbers() {
		List lotNumbers = new ArrayList<>();
		ManagerLot lot = currentLot();
		if (lot.isCombined()) {
			lotNumbers.addAll(lot.getCombination().getLotNumbers());
		} else {
			lotNumbers.add(lot.getNumber());
		}
		return lotNumbers;
	}
	
	/**
	 * Database variant. Absentee bids are executed in the manager when either the auction says so
	 * or the floor-absentee-bids option is set. Increments and modes are applied afterwards by
	 * initialize.
	 */
	public void initializeAuction(FMAuctionDAO auction) {
		managerAuction = new ManagerAuction(
				auction.getAuctionId(),
				auction.getInventoryDataAuctionId(),
				auction.getAuctionName(),
				auction.getAuctionCurrency(),
				auction.getTimeZone(),
				auction.getAutoCutoff(),
				auction.getAuctionManagerUseControlNumbers(),
				auction.getCheck_DownloadAsPending(),
				auction.getCheck_AbsBids_AllBidsToMax(),
				auction.getExecuteAbsBidsInAM() || Options.getInstance().isFloorAbsenteeBidsFileMaker());
		managerAuction.addObserver(this);
	}

	/**
	 * Network variant. The data auction ID falls back to the auction ID when it is null or "0".
	 * Bid increments, auto start and free flow come from Options instead of the auction record.
	 * The flag for executing absentee bids in the manager and the download-as-pending flag are
	 * both passed as false.
	 */
	public synchronized void initializeAuction(AuctionObject auction) {
		managerAuction = new ManagerAuction(
				auction.getAuctionId(),
				auction.getDataAuctionId() != null && !"0".equals(auction.getDataAuctionId()) ? auction.getDataAuctionId() : auction.getAuctionId(),
				auction.getTitle(),
				auction.getCurrency().getCurrencyCode(),
				auction.getTimeZone(),
				auction.isAutoCutOffOverCreditBidders(),
				Options.getInstance().useControlNumberAsLotNumber(),
				false,
				auction.isAllBidsAtMax(),
				false);

		setBidIncrements(Options.getInstance().getBidIncrements());
		setAlternatingBidIncrements(Options.getInstance().getAltBidIncrements());

		setAutoStartBidding(Options.getInstance().autoStartBidding());
		setEnableFreeSpin(!Options.getInstance().disableFreeFlow());

		managerAuction.addObserver(this);
		Debug.trace("Auction downloaded, expecting " + auction.getSize() + " lots");
		mAuctionSize = auction.getSize();
	}

	/**
	 * Builds a ManagerLot from a database lot, applies the choice-to-privilege override and
	 * registers the lot with the auction. scheduleImagesLoad is true only when a single lot is
	 * reloaded; during bulk startup images come through imagesLoaded instead.
	 */
	public ManagerLot initializeLot(FMLotDAO lot, boolean combinedChoiceAsPrivilege, boolean scheduleImagesLoad) {
		ManagerLot managerLot = new ManagerLot(
				managerAuction,
				lot.getSerialNumber(),
				lot.getLotNumber(),
				lot.getControlNumber(),
				null,
				null,
				lot.getTitle(),
				lot.getQuantityAvail(),
				lot.getStartBid(),
				lot.getListValueHigh(),
				lot.getListValueLow(),
				lot.getCattleHeiferPriceBack(),
				lot.getBidIncrement(),
				lot.getTranslatedAuctionType(),
				null,
				lot.getCombinedLotsNumbers(),
				lot.getFixedPrice(),
				lot.getReservePrice(),
				lot.getSurcharge(),
				lot.getDownBidding(),
				lot.getPercentageBid(),
				lot.getLowestBidAllowed(),
				lot.getAlternateBidding(),
				lot.getSellerNumber(),
				Options.getInstance().isCowboyCattleAuction(),
				Options.getInstance().isRequestAbsenteeBidOnStart());

		if(managerLot.isCombinedAsChoice() && combinedChoiceAsPrivilege) {
			managerLot.setType("Combined as Privilege");
		}
	
		getManagerAuction().addManagerLot(managerLot);

		if (scheduleImagesLoad && lot.getImage() != null) {
			mImageLoader.loadImage(managerLot, lot.getImage().getImageFile(), lot.getImage().getThumbnailImageFile(), Options.getInstance().getThumbnailImageSize(), Options.getInstance().getJPEGQuality(), Options.getInstance().isAutoRotate());
		}
		
		return managerLot;
	}
	
	/**
	 * Called with the database lots whose images are available. Each one is matched back to its
	 * ManagerLot by serial number. Auctions with FTP enabled load from the image object, the
	 * others from image and thumbnail files using the thumbnail size, JPEG quality and rotation
	 * options. Afterwards the DAO lot list is cleared and the database connection closed, so this
	 * has to be the last step that needs those lots.
	 */
	public void imagesLoaded(List lots) {
		Iterator i = lots.iterator();
		while (i.hasNext()) {
			FMLotDAO lot = (FMLotDAO)i.next();
			
			ManagerLot managerLot = managerAuction.getLotBySerialNumber(lot.getSerialNumber());
			if(lot.getImage() != null) {
				if (fmAuction.getUseFTP()) {
					mImageLoader.loadImage(managerLot, lot.getImage());
				} else {
					mImageLoader.loadImage(
						managerLot,
						lot.getImage().getImageFile(),
						lot.getImage().getThumbnailImageFile(),
						Options.getInstance().getThumbnailImageSize(),
						Options.getInstance().getJPEGQuality(),
						Options.getInstance().isAutoRotate() );
				}
			}
		}
		fmAuction.clearLots();
		DbController.getInstance().closeDb(true);
	}

	/**
	 * Streamed counterpart of the database builder. It also counts received lots and records the
	 * last lot ID order. It queues an image only when the main image path is non-blank.
	 */
	public synchronized ManagerLot initializeLot(Lot lot) {
		ManagerLot managerLot = new ManagerLot(
				managerAuction,
				lot.getSerialNumber(),
				lot.getLotId(),
				lot.getControlNumber(),
				lot.getMainImage(),
				null,
				lot.getTitle(),
				lot.getQuantity(),
				lot.getStartingBid(),
				lot.getEstimateHigh(),
				lot.getEstimateLow(),
				lot.getCattleHeiferPriceBack(),
				lot.getStartingBidIncrement(),
				lot.getAuctionType(),
				lot.getCombinedId(),
				null,
				lot.getFixedPrice(),
				lot.getReserve(),
				lot.getSurcharge(),
				lot.isDownBidding(),
				lot.isBiddingInPercentage(),
				lot.getLowestBid(),
				lot.isAlternativeBidding(),
				lot.getSellerNumber(),
				Options.getInstance().isCowboyCattleAuction(),
				Options.getInstance().isRequestAbsenteeBidOnStart());
		if(managerLot.isCombinedAsChoice() && combinedChoiceAsPrivilege) {
			managerLot.setType("Combined as Privilege");
		}
		getManagerAuction().addManagerLot(managerLot);
		mReceivedLots++;
		if (mReceivedLots % 100 == 0) Debug.trace("Inventory download in progress - " + mReceivedLots + " lots");
		mLastLotReceived = lot.getLotIdOrder().doubleValue();
		if (lot.getMainImage() != null && !"".equals(lot.getMainImage().trim())) {
			mImageLoader.loadImage(managerLot, Options.getInstance().getImagesUrl(getManagerAuction().getDataAuctionId()) + (lot.getMainImage().startsWith("/") ? "" : "/") + lot.getMainImage());
		}
		return managerLot;
	}

	/**
	 * Applies a database reload of one lot. The old ID is used for lookup when the lot was
	 * renumbered. An unknown lot is created, the lots are resorted and it is combined if needed. A
	 * known lot is updated in place, re-registered and its image reloaded. A null fmLot only
	 * reports an error.
	 */
	public void lotReloaded(String oldLotId, String lotId, FMLotDAO fmLot) {
		String lotIdLookup = oldLotId != null ? oldLotId : lotId;
		ManagerLot oldLot = getManagerAuction().getLot(lotIdLookup);

		if(fmLot == null) {
			Debug.error("ERROR! Lot " + lotId + " could not be loaded!");
			error("Error updating a lot", "Lot " + lotId + " could not be found!");
			return;
		}

		if(oldLot == null) {
			ManagerLot newLot = initializeLot(fmLot, combinedChoiceAsPrivilege, true);
			
			getManagerAuction().sortLots();

			if(newLot.isCombined()) {
				// A newly loaded combined lot is regrouped with its partner lot numbers. The null
				// type argument is what initialize's path achieves through processCombinedLots.
				getManagerAuction().combineLots(newLot.getCombination().getLotNumbers(), null);
			}
		}
		else {
			oldLot.updateInfo(
					fmLot.getSerialNumber(),
					fmLot.getLotNumber(),
					fmLot.getControlNumber(),
					null,
					null,
					fmLot.getTitle(),
					fmLot.getQuantityAvail(),
					fmLot.getStartBid(),
					fmLot.getBidIncrement(),
					fmLot.getListValueHigh(),
					fmLot.getListValueLow(),
					fmLot.getCattleHeiferPriceBack(),
					fmLot.getFixedPrice(),
					fmLot.getReservePrice(),
					fmLot.getSurcharge(),
					fmLot.getDownBidding(),
					fmLot.getPercentageBid(),
					fmLot.getLowestBidAllowed(),
					fmLot.getAlternateBidding(),
					fmLot.getSellerNumber(),
					null);
			if(oldLot.isCombinedAsChoice() && combinedChoiceAsPrivilege) {
				oldLot.setType("Combined as Privilege");
			}
			// Re-registers the updated lot, because its number or other keyed data may have
			// changed in updateInfo.
			getManagerAuction().addManagerLot(oldLot);
			if(fmLot.getImage() != null) {
				mImageLoader.loadImage(
						oldLot,
						fmLot.getImage().getImageFile(),
						fmLot.getImage().getThumbnailImageFile(),
						Options.getInstance().getThumbnailImageSize(),
						Options.getInstance().getJPEGQuality(),
						Options.getInstance().isAutoRotate());
			}
		}
	}

	/**
	 * There are three paths. Database-backed inventory simply asks DbController to reload the lot.
	 * Naked inventory either deletes the lot or merges the received Lot object, which creates it
	 * when it is not yet known.
	 */
	public synchronized void updateLot(String oldLotId, String lotId, Lot updatedLot, boolean deleted) {
		if(!Options.getInstance().isNakedInventory()) {
			DbController.getInstance().reloadLot(fmAuction, oldLotId, lotId);
		}
		else if(deleted) {
			// A deleted lot that is current and being bid on gets its status reset before the lots
			// are resorted. If it is still current afterwards, the auction moves on to the next
			// lot.
			ManagerLot lot = getManagerAuction().deleteManagerLot(oldLotId);
			if(getManagerAuction().isCurrent(lot) && lot.isBidding()) {
				lot.resetStatus();
			}
			getManagerAuction().sortLots();
			if(getManagerAuction().isCurrent(lot)) {
				advanceToNextLot();
			}
		}
		else {
			String lotIdLookup = oldLotId != null ? oldLotId : lotId;
			ManagerLot oldLot = getManagerAuction().getLot(lotIdLookup);
	
			if(updatedLot == null) {
				Debug.error("ERROR! Lot " + lotId + " could not be loaded!");
				error("Error updating a lot", "Lot " + lotId + " could not be found!");
				return;
			}
	
			if(oldLot == null) {
				ManagerLot newLot = initializeLot(updatedLot);
				
				getManagerAuction().sortLots();
	
				if(newLot.isCombined()) {
					getManagerAuction().processCombinedLots();
				}
			}
			else {
				// Keeps the operator's live increment while the lot is current and bidding. For
				// example, if the starting increment was 10 and the operator raised it to 25
				// mid-bid, the update keeps 25.
				double bidIncrement = updatedLot.getStartingBidIncrement();
				if (getManagerAuction().isCurrent(oldLot) && oldLot.isBidding()) {
					bidIncrement = oldLot.getBidIncrement();
				}
				oldLot.updateInfo(
						updatedLot.getSerialNumber(),
						updatedLot.getLotId(),
						updatedLot.getControlNumber(),
						updatedLot.getMainImage(),
						null,
						updatedLot.getTitle(),
						updatedLot.getQuantity(),
						updatedLot.getStartingBid(),
						bidIncrement,
						updatedLot.getEstimateHigh(),
						updatedLot.getEstimateLow(),
						updatedLot.getCattleHeiferPriceBack(),
						updatedLot.getFixedPrice(),
						updatedLot.getReserve(),
						updatedLot.getSurcharge(),
						updatedLot.isDownBidding(),
						updatedLot.isBiddingInPercentage(),
						updatedLot.getLowestBid(),
						updatedLot.isAlternativeBidding(),
						updatedLot.getSellerNumber(),
						updatedLot.getCombinedId());
				// A lot that has just gained a non-zero combined ID takes the auction type sent
				// with the update, so combined processing below can group it.
				if(updatedLot.getCombinedId() != null && !"0".equals(updatedLot.getCombinedId()) && !oldLot.isCombined()) {
					oldLot.setType(updatedLot.getAuctionType());
				}
				if(oldLot.isCombinedAsChoice() && combinedChoiceAsPrivilege) {
					oldLot.setType("Combined as Privilege");
				}
				// Removed under its old ID and added again, so the auction indexes it under the
				// possibly new number before sorting and recombining.
				getManagerAuction().deleteManagerLot(oldLotId);
				getManagerAuction().addManagerLot(oldLot);
				getManagerAuction().sortLots();
				if(oldLot.isCombined()) {
					getManagerAuction().processCombinedLots();
				}
			}
		}
	}

	/**
	 * Marks the end of a streamed inventory. It sorts and groups combined lots on the calling
	 * thread, then builds the main window and selects the first lot on the event dispatch thread,
	 * as initialize does on the database path.
	 */
	public synchronized void auctionDownloaded()
	{
		mAuctionDownloaded = true;
		Debug.trace("Inventory download complete - " + mReceivedLots + " lots");
		Debug.trace("Sorting lots");
		getManagerAuction().sortLots();
			
		Debug.trace("Processing combined lots");
		managerAuction.processCombinedLots();
			
		SwingUtilities.invokeLater(new Runnable() {
			public void run()
			{
				Debug.trace("Adapter.initialize(): Initializing main window");

				frame = new AuctionManagerFrame(mVersion, Options.getInstance().isDisplayBidderNumbers() || Options.getInstance().isCowboyCattleAuction());
				frame.setAuction(managerAuction);
				if (managerAuction.useControlNumberAsLotNumber())
					JOptionPane.showMessageDialog(frame, "<html><font color=\"red\"><b>YOU ARE USING CONTROL NUMBERS AS YOUR LOT NUMBERS!<br/><br/>Lot ranges may not work correctly if you are using non-numberic control numbers!</b></font></html>", "IMPORTANT!", JOptionPane.WARNING_MESSAGE);

				advanceToNextLot();
			}
		});		
	}
	
	
	public void setEnableFreeSpin(boolean yes) {
		freeFlowModeOn = yes;
	}

	public boolean isFreeFlowModeOn() {
		return freeFlowModeOn;
	}

	public void setAutoStartBidding(boolean autoStart) {
		autoStartBidding = autoStart;
	}

	/**
	 * List of bidder identifiers checked with contains() in setLeftBids. Passing null turns the
	 * exclusion off.
	 */
	public void setWinningBidders(List winningBidders) {
		this.winningBidders = winningBidders;
	}


	/**
	 * Teardown order. Image loading is stopped, then the adapter stops observing before the
	 * auction is destroyed so no change events reach it mid-teardown. The controller is closed
	 * next. The database is destroyed unless fully naked, and the launcher thread is interrupted
	 * last.
	 */
	public void close() {
		mImageLoader.interrupt();
		managerAuction.deleteObserver(this);
		managerAuction.destroy();
		frame = null;
		managerAuction = null;
		controller.close();
		controller = null;
		if(!Options.getInstance().isFullyNaked()) {
			DbController.getInstance().destroy();
		}
		mLauncherThread.interrupt();
		AuctionLog.getInstance(auctionId).log("Auction Manager closed");
	}

	/**
	 * The frame reference is read under the adapter lock and the dialog is shown later on the
	 * event dispatch thread, so this can be called from the controller thread.
	 */
	public synchronized void error(final String message, final String detailed) {
		final JFrame frame = this.frame;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				ErrorDialog.display(frame, message, detailed);
			}
		});
	}


	public synchronized void error(final String message, final Exception e) {
		final JFrame frame = this.frame;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				ErrorDialog.display(frame, message, e);
			}
		});
	}

	/**
	 * Copies each increment's bid threshold into an array and sorts it ascending before handing it
	 * to the auction. For example, records 50, 10, 25 become [10, 25, 50].
	 */
	public synchronized void setBidIncrements(List bidIncrements) {
		double[] increments = new double[bidIncrements.size()];
		int index = 0;
		Iterator i = bidIncrements.iterator();
		while (i.hasNext()) {
			FMBidIncrementDAO increment = (FMBidIncrementDAO)i.next();
			increments[index] = increment.getBid();
			index++;
		}
		Arrays.sort(increments);
		getManagerAuction().setBidIncrements(increments);
	}

	/**
	 * Sorts the caller's array in place before passing it on.
	 */
	public synchronized void setBidIncrements(double increments[]) {
		Arrays.sort(increments);
		getManagerAuction().setBidIncrements(increments);
	}

	/**
	 * Each database record gives a pair of increments plus its own on/off flag, which is forwarded
	 * as is.
	 */
	public synchronized void setAlternatingBidIncrements(List bidIncrementsAlt) {
		Iterator i = bidIncrementsAlt.iterator();
		while (i.hasNext()) {
			FMBidIncrementAltDAO incrementAlt = (FMBidIncrementAltDAO)i.next();
			getManagerAuction().setAlternatingBidIncrement(incrementAlt.getBidIncrement1(), incrementAlt.getBidIncrement2(), incrementAlt.getUseIncrement());
		}
	}

	/**
	 * Each row is read as {first, second}. Rows given this way are always passed as enabled.
	 */
	public synchronized void setAlternatingBidIncrements(double bidIncrementsAlt[][]) {
		for(int i = 0; i < bidIncrementsAlt.length; i++) {
			getManagerAuction().setAlternatingBidIncrement(bidIncrementsAlt[i][0], bidIncrementsAlt[i][1], true);
		}
	}

	/**
	 * Rebuilds the absentee bids of one lot. The bids are collected into a map keyed by bidder ID,
	 * so a later bid from the same bidder replaces an earlier one. Database bids are read first,
	 * but only when absentee bids execute in the manager and the lot is known. Network bids
	 * follow. The result replaces the lot's bid list, a combined current lot is refreshed, and the
	 * operator is asked again if the lot's bids had been cleared before.
	 */
	public synchronized void setLeftBids(String lotId, List bids) {
		Debug.enter("setLeftBids");
		
		ManagerLot lot = null;
		if (lotId != null) {
			lot = getManagerAuction().getLot(lotId);
		}
		Map<String, ManagerLot.Bid> leftBids = new HashMap<>();
		
		// Per-call cache of database bidder records, so several bids from one user load that
		// bidder only once.
		Map<String, FMBidderDAO> bidders = new HashMap<>();
		if (managerAuction.isExecuteAbsBidsInAM() && lot != null) {
			try {
				List fmBids = DbController.getInstance().loadLeftBids(fmAuction, lot.getNumber());
				Iterator i = fmBids.iterator();
				while (i.hasNext()) {
					FMLeftBidDAO leftBid = (FMLeftBidDAO) i.next();

					ManagerBidder bidder = null;
					// A bid with no user ID is recorded as a floor bidder identified only by its
					// bidder number. Users whose record cannot be loaded are handled the same way.
					if (leftBid.getUserId() == null) {
						bidder = ManagerBidder.floor(leftBid.getBidderNumber());
					} else {
						FMBidderDAO fmBidder = bidders.get(leftBid.getUserId());
						if (fmBidder == null) {
							fmBidder = DbController.getInstance().loadBidder(fmAuction, leftBid.getUserId());
							if (fmBidder != null) {
								bidders .put(leftBid.getUserId(), fmBidder);
							}
						}
						if (fmBidder != null) {
							bidder = new ManagerBidder(getUniqueBidderId(controller, leftBid.getUserId()));
							bidder.setUsername(fmBidder.getInternetBidderId());
							bidder.setBidderNumber(fmBidder.getBidderNumber());
							bidder.setCity(fmBidder.getCity());
							bidder.setState(fmBidder.getState());
							bidder.setCountry(fmBidder.getCountry());
							bidder.setSellerNumber(fmBidder.getSellerNumber());
						} else {
							bidder = ManagerBidder.floor(leftBid.getBidderNumber());
						}
					}

					if (bidder != null) {
						Debug.info(bidder.getDisplay() + " - " + leftBid.getBidAmount() + " - " + leftBid.getBidPlacedDatetime(managerAuction.getTimeZone()));

						// When no lot was given, the lot is taken from the first accepted bid.
						// Every later bid has to name the same lot number, or an
						// IllegalArgumentException is thrown.
						if (winningBidders == null || !winningBidders.contains(bidder.getUniqueId())) {
							if (lot == null) {
								lot = managerAuction.getLot(leftBid.getLotNumber());
							} else if (!lot.getNumber().equals(leftBid.getLotNumber())) {
								throw new IllegalArgumentException("mixed absentee bids detected - must arrive in a batch for one lot");
							}

							// The bidder's seller numbers form a comma-separated list. For
							// example, a bidder with "12, 40" bidding on a lot from seller 40 is
							// skipped and logged rather than stored.
							if(stringListContains(bidder.getSellerNumber(), lot.getSellerNumber(), ",")) {
								AuctionLog.getInstance(auctionId).log("Skipping absentee bid " + leftBid.getBidAmount() + ", quantity " + leftBid.getQuantity() + ", bidder " + bidder.getUniqueId() + " for lot " + leftBid.getLotNumber() + " - bidder is a seller for this lot");
							}
							else {
								leftBids.put(bidder.getUniqueId(), ManagerLot.createBid(bidder,
								bidder.getSellerNumber(),
								leftBid.getBidAmount(),
								leftBid.getBidAmount(),
								leftBid.getQuantity(),
								lot.getType(),
								leftBid.getBidPlacedDatetime(managerAuction.getTimeZone()),
								leftBid.getLotNumber(), false, -1));

								AuctionLog.getInstance(auctionId).log("New absentee bid " + leftBid.getBidAmount() + ", quantity " + leftBid.getQuantity() + ", bidder " + bidder.getUniqueId() + " for lot " + leftBid.getLotNumber());
							}
						}	
					}
				}
			} catch (Exception e) {
				Debug.error(e);
			}
		}
		
		Iterator i = bids.iterator();
		while (i.hasNext()) {
			LeftBid leftBid = (LeftBid)i.next();
			Debug.info(leftBid.getBidder() + " - " + leftBid.getAmount() + " - " + leftBid.getBidPlacedDatetime() + " - " + leftBid.isRejected());

			if (winningBidders == null || !winningBidders.contains(leftBid.getBidder().getUsername())) {	
				if (lot == null) {
					lot = managerAuction.getLot(leftBid.getLotId());
				} else if (!lot.getNumber().equals(leftBid.getLotId())) {
					throw new IllegalArgumentException("mixed absentee bids detected - must arrive in a batch for one lot");
				}

				ManagerBidder bidder = new ManagerBidder(getUniqueBidderId(controller, leftBid.getBidder().getUsername()));
				bidder.update(leftBid.getBidder());

				String sellerNumber = bidder.getSellerNumber();

				// In this branch the seller check is an exact match of two non-empty values, not
				// the comma-list test used for database and single bids.
				if (lot.getSellerNumber() != null && !lot.getSellerNumber().equals("") && sellerNumber != null && !sellerNumber.equals("") && lot.getSellerNumber().equals(sellerNumber)) {
					AuctionLog.getInstance(auctionId).log("Skipping absentee bid " + leftBid.getAmount() + ", quantity " + leftBid.getQuantity() + ", bidder " + (leftBid.getBidder().getUsername()) + " for lot " + leftBid.getLotId() + " - bidder is a seller for this lot");
				}
				else {
					leftBids.put(
							bidder.getUniqueId(),
							ManagerLot.createBid(
									bidder
									,sellerNumber
									,leftBid.getAmount()
									,leftBid.getAmount()
									,leftBid.getQuantity()
									,leftBid.getAuctionType()
									,leftBid.getBidPlacedDatetime()
									,leftBid.getLotId()
									,leftBid.isRejected()
									,leftBid.getCreditAvailable()));
		
					AuctionLog.getInstance(auctionId).log("New absentee bid " + leftBid.getAmount() + ", quantity " + leftBid.getQuantity() + ", bidder " + (leftBid.getBidder().getUsername()) + " for lot " + leftBid.getLotId());
				}
			}
		}
		// Nothing is stored when neither the argument nor any bid identified a lot.
		if (lot != null) {
			lot.setLeftBids(new ArrayList<ManagerLot.Bid>(leftBids.values()));
			ManagerLot currentLot = currentLot();
			// A combined current lot aggregates its members' absentee bids, so it is refreshed
			// when one of its members changed.
			if (currentLot.isCombined() && currentLot.getCombination().contains(lot)) {
				currentLot.updateLeftBids();
			}

			final ManagerLot finalLot = lot;
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					// Runs later on the event dispatch thread. The default button is "Clear
					// Again", and YES_OPTION matches that first option.
					if (finalLot.isLeftBidsOnceCleared()) {
						String yesButton = "<html><body><b>Clear Again</b></body></html>";
						String noButton =  "<html><body><b>Leave the Bids this time</b></body></html>";

						int yes = JOptionPane.showOptionDialog(frame, "<html><body><font color='red'><b>You had previously cleared Absentee Bids for this lot. What should we do this time?</b></font></body><html>", "Clear Abs Bid", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, new Object[] {yesButton, noButton}, yesButton);
						if (yes == JOptionPane.YES_OPTION) {
							managerAuction.clearLeftBids(finalLot);
						}
					}
				}
			});
		}
		Debug.exit("setLeftBids");
	}
	
	/**
	 * Adds one absentee bid to its lot, using the same comma-list seller test as setLeftBids'
	 * database path.
	 */
	public synchronized void newLeftBid(LeftBid leftBid) {
		ManagerBidder bidder = new ManagerBidder(getUniqueBidderId(controller, leftBid.getBidder().getUsername()));
		bidder.update(leftBid.getBidder());
		ManagerLot lot = managerAuction.getLot(leftBid.getLotId());
		if(stringListContains(bidder.getSellerNumber(), lot.getSellerNumber(), ",")) {
			AuctionLog.getInstance(auctionId).log("Skipping absentee bid " + leftBid.getAmount() + ", quantity " + leftBid.getQuantity() + ", bidder " + (leftBid.getBidder().getUsername()) + " for lot " + leftBid.getLotId() + " - bidder is a seller for this lot");
		}
		else {
			lot.addLeftBid(ManagerLot.createBid(bidder, bidder.getSellerNumber(), leftBid.getAmount(), leftBid.getAmount(), leftBid.getQuantity(), leftBid.getAuctionType(), leftBid.getBidPlacedDatetime(), leftBid.getLotId(), leftBid.isRejected(), leftBid.getCreditAvailable()), true);
			AuctionLog.getInstance(auctionId).log("New absentee bid " + leftBid.getAmount() + ", quantity " + leftBid.getQuantity() + ", bidder " + (leftBid.getBidder().getUsername()) + " for lot " + leftBid.getLotId());
		}
	}
	
	/**
	 * Splits list on the separator and trims each token before comparing exactly. For example,
	 * ("3, 7 ,9", "7", ",") is true and ("37", "7", ",") is false. A null list, or a null or blank
	 * value, gives false.
	 */
	private static boolean stringListContains(String list, String value, String separator) {
		if(list == null || value == null || "".equals(value.trim())) {
			return false;
		}
		StringTokenizer st = new StringTokenizer(list, separator);
		while(st.hasMoreTokens()) {
			String t = st.nextToken().trim();
			if(t != null && value.equals(t)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds a bid with the same fields as the cancelled one, but with no seller number, and gives
	 * it to the lot to delete.
	 */
	public synchronized void cancelLeftBid(LeftBid leftBid) {
		ManagerBidder bidder = new ManagerBidder(getUniqueBidderId(controller, leftBid.getBidder().getUsername()));
		bidder.update(leftBid.getBidder());
		ManagerLot lot = managerAuction.getLot(leftBid.getLotId());
		lot.deleteLeftBid(ManagerLot.createBid(bidder, null, leftBid.getAmount(), leftBid.getAmount(), leftBid.getQuantity(), leftBid.getAuctionType(), leftBid.getBidPlacedDatetime(), leftBid.getLotId(), leftBid.isRejected(), leftBid.getCreditAvailable()));
		AuctionLog.getInstance(auctionId).log("Cancel absentee bid " + leftBid.getAmount() + ", quantity " + leftBid.getQuantity() + ", bidder " + (leftBid.getBidder().getUsername()) + " for lot " + leftBid.getLotId());
	}

	/**
	 * Registers a batch of connected bidders. An existing ManagerBidder is reused so its state
	 * survives, and otherwise one is created. Its details are refreshed from the LiveBidder and it
	 * is tied to its web session. A bidder the auction has disabled is disabled on the server too.
	 * A readable line and a tagged "!BIDDER_CONNECTED!" record are logged for each bidder.
	 */
	public synchronized void setLiveBidders(List bidders) {
		Iterator i = bidders.iterator();
		while (i.hasNext()) {
			LiveBidder b = (LiveBidder)i.next();
			Debug.trace("-- bidder <" + b.getUsername() + "> received with " + b.getCreditAvailable() + " credit available out of " + b.getCreditLimit());

			ManagerBidder bidder = getManagerAuction().getManagerBidder(this.getUniqueBidderId(controller, b.getUsername()));
			if (bidder == null) {
				bidder = new ManagerBidder(this.getUniqueBidderId(controller, b.getUsername()));
			}
			bidder.update(b);

			getManagerAuction().addConnectedBidder(bidder, b.getWebSessionId());

			if(!getManagerAuction().isBidderEnabled(bidder)) {
				controller.changeBidderStatus(b.getUsername(), false);
			}
			AuctionLog.getInstance(auctionId).log("Bidder <" + b.getUsername() + "> connected, credit limit = " + bidder.getCreditAvailable());
			AuctionLog.getInstance(auctionId).log(new String[] { "!BIDDER_CONNECTED!", managerAuction.getAuctionId(), b.getUsername(), b.getBidderNumber() != null ? b.getBidderNumber() : "" });
		}
	}

	/**
	 * Single-bidder form of setLiveBidders, following the same steps.
	 */
	public synchronized void addLiveBidder(LiveBidder b) {
		Debug.trace("-- bidder <" + b.getUsername() + "> received with " + b.getCreditAvailable() + " credit available out of " + b.getCreditLimit());

		ManagerBidder bidder = getManagerAuction().getManagerBidder(this.getUniqueBidderId(controller, b.getUsername()));
		if (bidder == null) {
			bidder = new ManagerBidder(this.getUniqueBidderId(controller, b.getUsername()));
		}
		bidder.update(b);

		getManagerAuction().addConnectedBidder(bidder, b.getWebSessionId());

		if(!getManagerAuction().isBidderEnabled(bidder)) {
			controller.changeBidderStatus(bidder.getUsername(), false);
		}
		AuctionLog.getInstance(auctionId).log("Bidder <" + b.getUsername() + "> connected, credit limit = " + bidder.getCreditAvailable());
		AuctionLog.getInstance(auctionId).log(new String[] { "!BIDDER_CONNECTED!", managerAuction.getAuctionId(), bidder.getUsername(), bidder.getBidderNumber() != null ? bidder.getBidderNumber() : "" });
	}

	/**
	 * An unknown bidder is built from the LiveBidder only so that removal and logging have a
	 * username and bidder number to use.
	 */
	public synchronized void removeLiveBidder(LiveBidder b) {
		ManagerBidder bidder = getManagerAuction().getManagerBidder(this.getUniqueBidderId(controller, b.getUsername()));
		if (bidder == null) {
			bidder = new ManagerBidder(this.getUniqueBidderId(controller, b.getUsername()));
			bidder.update(b);
		}
		getManagerAuction().removeConnectedBidder(bidder, b.getWebSessionId());
		AuctionLog.getInstance(auctionId).log("Bidder <" + bidder + "> disconnected");
		AuctionLog.getInstance(auctionId).log(new String[] { "!BIDDER_DISCONNECTED!", managerAuction.getAuctionId(), bidder.getUsername(), bidder.getBidderNumber() != null ? bidder.getBidderNumber() : "" });
	}

	/**
	 * Only bidders already known to the auction are updated. Others are ignored.
	 */
	public synchronized void updateLiveBidder(LiveBidder b) {
		ManagerBidder bidder = getManagerAuction().getManagerBidder(this.getUniqueBidderId(controller, b.getUsername()));
		if(bidder != null) {
			bidder.update(b);
			getManagerAuction().updateBidder(bidder);
		}
	}

	/**
	 * A remote bid counts only if it names the current lot. A bid for any other lot arrived after
	 * the lot changed and is logged as discarded. Bids the server rejected for credit are logged
	 * with the pay amount and not added.
	 */
	public synchronized void newInternetBid(String lotNumber, ManagerBidder bidder, double bid, double backPrice, boolean bidRejected, boolean serverRejectsBids, double creditAvailable) {
		if(currentLot().getNumber().equals(lotNumber)) {
			double bidAmount = currentLot().getPayAmount(bid);
			if(bidRejected) {
				AuctionLog.getInstance(auctionId).log("Bidder " + bidder + " has been cut off with the bid of " + bidAmount + " because his/her credit limit of " + bidder.getCreditAvailable() + " will be exceeded");
			}
			else {
				currentLot().addLiveBid(bidder, bid, false, creditAvailable);
				AuctionLog.getInstance(auctionId).log("New live bid " + bid + ", bidder " + bidder + " for lot " + currentLot().getDisplayLotNumber());
				AuctionLog.getInstance(auctionId).log(new String[] { "!NEW_INTERNET_BID!",
						managerAuction.getAuctionId(),
						currentLot().getNumber(),
						currentLot().getControlNumber() != null ? currentLot().getControlNumber() : "",
						currentLot().getType(),
						bidder != null ? bidder.getUsername() : "",
						bidder != null && bidder.getBidderNumber() != null ? bidder.getBidderNumber() : "",
						String.valueOf(bid)});
			}
		}
		else {
			AuctionLog.getInstance(auctionId).log("Discarding bid " + bid + ", bidder " + bidder + " for lot " + lotNumber + " because it is too late - the current lot has changed");
		}
	}

	/**
	 * A lot that is being bid on is set back to Live before leaving it. Nothing more happens when
	 * there is no previous lot. The argument to updateAsCurrent is true when starting bids need no
	 * confirmation.
	 */
	public void returnToPreviousLot() {
		Debug.trace("Adapter.returnToPreviousLot()");
		if (currentLot() != null && currentLot().isBidding()) {
			changeLotStatus("Live");
		}
		boolean hasPrev = getManagerAuction().previousLot();
		if(hasPrev) {
			controller.currentLotSet();
			currentLot().updateAsCurrent(!Options.getInstance().getConfirmStartingBid());
		}
	}

	/**
	 * Entry point for the operator's Next action. Resetting first means auto start does not fire
	 * on the lot reached here.
	 */
	public void advanceToNextLot() {
		if (currentLot() != null && currentLot().isBidding()) {
			changeLotStatus("Live");
		}
		first = true;
		advanceToNextLot(false);
	}

	public void advanceToNextLot(boolean skipSoldLots) {
		Debug.trace("Adapter.advanceToNextLot()");
		boolean lastLotReached;
		// With skipSoldLots, lots whose status is "Sold" are stepped over. For example, from lot 4
		// with lot 5 sold and lot 6 live, the loop stops at 6. The loop also stops when nextLot
		// reports the end.
		do {
			lastLotReached = !getManagerAuction().nextLot();
		} while (!lastLotReached && skipSoldLots && "Sold".equals(currentLot().getStatus()));

		if(!lastLotReached) {
			controller.currentLotSet();
			currentLot().updateAsCurrent(!Options.getInstance().getConfirmStartingBid());
			// Auto start fires only when first is already false. That is the case after
			// startBidding ran for the previous lot, which is how sold and passed lots chain into
			// bidding on the next one.
			if (autoStartBidding) {
				if (first) {
					first = false;
				} else {
					startBidding();
				}
			}
		}
		else {
			error("Cannot advance to next lot", "Last lot reached");
		}
	}

	/**
	 * Creates an empty placeholder lot for a number typed by the operator. The number serves as
	 * both lot and control number, with quantity 1, type "One Lot" and zero prices. The lot is
	 * sorted into place and made current. Numbers that already exist are rejected.
	 */
	public void addLot(String lotNumber) {
		if(this.getManagerAuction().getLot(lotNumber) != null) {
			error("Add Lot", "Cannot add lot, " + lotNumber+ " already exists");
			return;
		}
		ManagerLot managerLot = new ManagerLot(
				managerAuction,
				0d,
				lotNumber,
				lotNumber,
				null,
				null,
				null,
				1,
				0,
				0,
				0,
				0,
				0,
				"One Lot",
				null,
				new ArrayList<String>(),
				0,
				0,
				0,
				false,
				false,
				0,
				false,
				null,
				Options.getInstance().isCowboyCattleAuction(),
				Options.getInstance().isRequestAbsenteeBidOnStart()
			);
		getManagerAuction().addManagerLot(managerLot);
		getManagerAuction().sortLots();
		goToLot(lotNumber);
	}

	private void goToLot(String lotNumber) {
		goToLot(lotNumber, false, false);
	}

	/**
	 * Demotes a bidding current lot to Live, optionally resets first, and maps a display number to
	 * the internal lot number when asked. It then selects the lot and tells the controller.
	 */
	public void goToLot(String lotNumber, boolean resetFirst, boolean useDisplayNumber) {
		Debug.trace("Adapter.goToLot(): number = " + lotNumber);
		if (currentLot() != null && currentLot().isBidding()) {
			changeLotStatus("Live");
		}
		if (resetFirst) first = true;
		if (useDisplayNumber) lotNumber = getManagerAuction().getLotNumberByDisplayLotNumber(lotNumber);
		if(!getManagerAuction().setCurrentLot(lotNumber)) {
			error("Cannot advance to the specified lot", "Lot does not exists");
		}
		controller.currentLotSet();
		currentLot().updateAsCurrent(!Options.getInstance().getConfirmStartingBid());
	}

	/**
	 * A lot marked about to sell is put back to Bidding, so a new bid reopens it.
	 */
	public void ensureBidding() {
		if(currentLot().isAboutToSell()) {
			changeLotStatus("Bidding");
		}
	}

	/**
	 * Internet bidders listed as floor bidders in Options are recorded as the generic FLOOR bidder
	 * when the accept-as-floor option is on.
	 */
	public void setCurrentBid(double bid, double maxBid, ManagerBidder bidder) {
		ensureBidding();
		ManagerBidder actualBidder = bidder;
		if(Options.getInstance().isFloorBiddersAcceptFloor() && isFloorInternetBidder(bidder)) {
			actualBidder = ManagerBidder.FLOOR;
		}
		currentLot().setCurrentBid(bid, maxBid, actualBidder);
	}

	public void setCurrentBidAndIncrement(double bid, double maxBid, ManagerBidder bidder, double increment) {
		ensureBidding();
		ManagerBidder actualBidder = bidder;
		if(Options.getInstance().isFloorBiddersAcceptFloor() && isFloorInternetBidder(bidder)) {
			actualBidder = ManagerBidder.FLOOR;
		}
		currentLot().setCurrentBidAndIncrement(bid, maxBid, actualBidder, increment);
	}

	/**
	 * Rolls back the current bid.
	 */
	public void rollbackCurrentBid() {
		ensureBidding();
		currentLot().rollbackCurrentBid();
	}

	public void setNewBid(double bid) {
		currentLot().setNewBid(bid);
	}

	public void setNewBidAndIncrement(double bid, double increment) {
		currentLot().setNewBidAndIncrement(bid, increment);
	}

	/**
	 * Passes the next increment along with the accepted remote bid. If the auction returns a
	 * positive alternate for the current increment, for example 15 for 10, then 15 is sent. If it
	 * returns 0, the current increment 10 is sent.
	 */
	private void currentRemoteHighBidChanged(ManagerBidder bidder, double bid, double backPrice, double max, double bidIncrement) {
		if(bidder != null) {
			double nextBidIncrement = bidIncrement;
			double otherBidIncrement = managerAuction.getOtherAlternatingBidIncrement(bidIncrement);
			if(otherBidIncrement > 0) {
				nextBidIncrement = otherBidIncrement;
			}

			controller.acceptLiveBid(bidder.getUsername(), bidder.getBidderNumber(), bid, backPrice, max, nextBidIncrement);
		}
	}

	/**
	 * With absentee requests on start, the controller is first told to start with a request. The
	 * modal AbsenteeWaitDialog then blocks until it closes or times out, and bidding is started
	 * again without the request. Clearing first makes later lot changes auto start.
	 */
	public void startBidding() {
		Debug.trace("Adapter.startBidding()");
		AuctionLog.getInstance(auctionId).log("Started bidding for lot " + currentLot().getDisplayLotNumber());
		currentLot().setStatus("Bidding");
		controller.startBidding(currentLot().isCowboyCattleAuction(), currentLot().isRequestAbsenteeBidOnStart());
		if (currentLot().isRequestAbsenteeBidOnStart()) {
			AbsenteeWaitDialog dlg = new AbsenteeWaitDialog(frame, Options.getInstance().getRequestAbsenteeBidOnStartTimeout(), Options.getInstance().getRequestAbsenteeBidOnStartAutoClose());

			dlg.setVisible(true);
			controller.startBidding(currentLot().isCowboyCattleAuction(), false);
		}
		first = false;
	}

	public void pass() {
		pass(true);
	}

	/**
	 * realPass false only logs the pass and sets the status. A real pass also saves a passed
	 * record for each sales record unless sales are naked. A save failure is reported but does not
	 * stop moving on to the next unsold lot.
	 */
	public void pass(boolean realPass) {
		AuctionLog.getInstance(auctionId).log("Lot " + currentLot().getDisplayLotNumber() + " passed");
		AuctionLog.getInstance(auctionId).log(new String[] { "!PASSED!", managerAuction.getAuctionId(), currentLot().getNumber(), currentLot().getControlNumber() != null ? currentLot().getControlNumber() : "", currentLot().getType() });
		changeLotStatus("Passed");
		if (realPass) {
			if (!Options.getInstance().isNakedSales()) {
				try {
					List salesRecords = currentLot().createSalesRecords(null);
					Iterator i = salesRecords.iterator();
					while (i.hasNext()) {
						FMSalesDataDAO salesRecord = (FMSalesDataDAO)i.next();
						SalesLog.getInstance(auctionId).passed(
								salesRecord.getAuctionId(),
								salesRecord.getLotNumber(),
								salesRecord.getLotAuctionType(),
								salesRecord.getCombinedType(),
								salesRecord.getCombinedWith());
						DbController.getInstance().saveSalesData(salesRecord);
					}
				} catch (Exception e) {
					error("Couldn't save sales data", e);
				}
			}
			advanceToNextLot(true);
		}
	}

	public void sold() {
		sold(false);
	}

	/**
	 * isChoice is tested before the combined types, and the fallback is a plain single lot. Any
	 * exception is reported, and a lot left in "Sold" is put back to "Bidding".
	 */
	public void sold(boolean passOutSale) {
		try {
			if(currentLot().isChoice()) {
				sellChoice();
			}
			else if(currentLot().isCombinedAsOneLot() || currentLot().isCombinedAsQxP()) {
				sellCombinedNonChoice();
			}
			else if(currentLot().isCombinedAsChoice()) {
				sellCombinedChoice(passOutSale);
			}
			else if (currentLot().isCombinedAsPrivilege()) {
				sellCombinedPrivilege();
			}
			else {
				sellNonChoice();
			}
		} catch (Exception e) {
			Debug.error(e);
			error("Cannot sell lot", e);
			if (currentLot() != null && "Sold".equals(currentLot().getStatus())) {
				changeLotStatus("Bidding");
			}
		}
	}

	/**
	 * Sells a single lot. The flow is: set Sold, confirm the price, get a bidder number for an
	 * anonymous floor winner, confirm the buyer, then save sales records and move on. Each cancel
	 * or save failure puts the lot back to Bidding at the old price.
	 */
	private void sellNonChoice() {
		ManagerBidder bidder = currentLot().getHighBidder();
		if(Options.getInstance().isFloorBiddersSellFloor() && !Options.getInstance().isFloorBiddersRequestBidderNumber() && isFloorInternetBidder(bidder)) {
			bidder = ManagerBidder.FLOOR;
		}
		changeLotStatus("Sold");
		double oldPrice = currentLot().getCurrentBid();
		double newPrice = ConfirmPriceDialog.display(frame, oldPrice);
		currentLot().setCurrentBid(newPrice, currentLot().getMaxBid(), bidder);
		String highBidderNumber = null;
		// A floor winner without a number is asked for one. A null result means the operator
		// cancelled. The winner then takes the lot's full quantity.
		if(bidder.isFloor() && bidder.getBidderNumber() == null) {
			HashMap data = BidderNumberDialog.display(frame, false, false, null, Options.getInstance().isPassOutDefault());
			if(data == null) {
				changeLotStatus("Bidding");
				currentLot().setCurrentBid(oldPrice, currentLot().getMaxBid(), bidder);
				return;
			}
			highBidderNumber = (String)data.get("number");
			currentLot().setHighBidder(ManagerBidder.floor(highBidderNumber));
			currentLot().setQuantityChosen(currentLot().getQuantity());
		}
		else {
			currentLot().setQuantityChosen(currentLot().getQuantity());
			highBidderNumber = bidder.getBidderNumber();
		}
		// The sold-to confirmation is skipped for a floor winner whose high bid is not absentee.
		// In every other case the operator must confirm, and CANCEL reverts.
		if( (!currentLot().isHighBidAbsentee() && bidder.isFloor()) || SoldToDialog.CANCEL != SoldToDialog.display(frame, highBidderNumber, bidder.getCountry(), -1, null, false, Options.getInstance().isPassOutDefault())) {
			try {
				List salesRecords = currentLot().createSalesRecords(highBidderNumber);
				Iterator i = salesRecords.iterator();
				while (i.hasNext()) {
					FMSalesDataDAO salesRecord = (FMSalesDataDAO)i.next();
					SalesLog.getInstance(auctionId).sale(
							salesRecord.getAuctionId(),
							salesRecord.getLotNumber(),
							salesRecord.getLotAuctionType(),
							salesRecord.getCombinedType(),
							salesRecord.getCombinedWith(),
							salesRecord.getLotBidderId(),
							salesRecord.getLotBidderNumber(),
							salesRecord.getLotPrice(),
							salesRecord.getLotQuantity());
					// The sales log is written even when database saving is turned off.
					if (!Options.getInstance().isNakedSales()) {
						DbController.getInstance().saveSalesData(salesRecord);
					}
				}
			} catch (Exception e) {
				error("Couldn't save sales data", e);
				changeLotStatus("Bidding");
				currentLot().setCurrentBid(oldPrice, currentLot().getMaxBid(), bidder);
				return;
			}
			AuctionLog.getInstance(auctionId).log("Lot " + currentLot().getDisplayLotNumber() + " sold to " + bidder + " quantity " + currentLot().getQuantityChosen());
			AuctionLog.getInstance(auctionId).log(new String[] { "!SOLD_SINGLE!",
					managerAuction.getAuctionId(),
					currentLot().getNumber(),
					currentLot().getControlNumber() != null ? currentLot().getControlNumber() : "",
					currentLot().getType(),
					bidder != null ? bidder.getUsername() : "",
					highBidderNumber != null ? highBidderNumber : "",
					String.valueOf(newPrice),
					String.valueOf(currentLot().getQuantityChosen()),
					String.valueOf(currentLot().isHighBidAbsentee())});
			// The lot quantity is updated before the controller announces the sale and the auction
			// moves on past sold lots.
			currentLot().updateQuantity();
			controller.sold();
			advanceToNextLot(true);
		}
		else {
			changeLotStatus("Bidding");
			currentLot().setCurrentBid(oldPrice, currentLot().getMaxBid(), bidder);
		}
	}

	/**
	 * Same flow as sellNonChoice for a combined lot sold as one unit or as quantity times price.
	 * Here any floor winner skips the sold-to dialog, and every member lot is marked as taken in
	 * full before the records are built.
	 */
	private void sellCombinedNonChoice() {
		ManagerBidder bidder = currentLot().getHighBidder();
		if(Options.getInstance().isFloorBiddersSellFloor() && !Options.getInstance().isFloorBiddersRequestBidderNumber() && isFloorInternetBidder(bidder)) {
			bidder = ManagerBidder.FLOOR;
		}
		changeLotStatus("Sold");
		double oldPrice = currentLot().getCurrentBid();
		double newPrice = ConfirmPriceDialog.display(frame, oldPrice);
		currentLot().setCurrentBid(newPrice, currentLot().getMaxBid(), bidder);
		String highBidderNumber = null;
		if(bidder.isFloor() && bidder.getBidderNumber() == null) {
			HashMap data = BidderNumberDialog.display(frame, false, false, null, Options.getInstance().isPassOutDefault());
			if(data == null) {
				changeLotStatus("Bidding");
				currentLot().setCurrentBid(oldPrice, currentLot().getMaxBid(), bidder);
				return;
			}
			highBidderNumber = (String)data.get("number");
			currentLot().setHighBidder(ManagerBidder.floor(highBidderNumber));
			currentLot().setQuantityChosen(currentLot().getQuantity());
		}
		else {
			currentLot().setQuantityChosen(currentLot().getQuantity());
			highBidderNumber = bidder.getBidderNumber();
		}
		if(bidder.isFloor() || SoldToDialog.CANCEL != SoldToDialog.display(frame, bidder.getBidderNumber(), bidder.getCountry(), -1, null, false, Options.getInstance().isPassOutDefault())) {
			Iterator i = currentLot().getCombination().getLots().iterator();
			while(i.hasNext()) {
				ManagerLot lot = (ManagerLot)i.next();
				lot.setQuantityChosen(lot.getQuantity());
			}
			try {
				List salesRecords = currentLot().createSalesRecords(highBidderNumber);
				Iterator i2 = salesRecords.iterator();
				while (i2.hasNext()) {
					FMSalesDataDAO salesRecord = (FMSalesDataDAO)i2.next();
					SalesLog.getInstance(auctionId).sale(
							salesRecord.getAuctionId(),
							salesRecord.getLotNumber(),
							salesRecord.getLotAuctionType(),
							salesRecord.getCombinedType(),
							salesRecord.getCombinedWith(),
							salesRecord.getLotBidderId(),
							salesRecord.getLotBidderNumber(),
							salesRecord.getLotPrice(),
							salesRecord.getLotQuantity());
					if (!Options.getInstance().isNakedSales()) {
						DbController.getInstance().saveSalesData(salesRecord);
					}
				}
			} catch (Exception e) {
				error("Couldn't save sales data", e);
				changeLotStatus("Bidding");
				currentLot().setCurrentBid(oldPrice, currentLot().getMaxBid(), bidder);
				return;
			}
			AuctionLog.getInstance(auctionId).log("Lots " + currentLot().getCombination().getFormattedDisplayLotNumbers() + " sold to <" + bidder + "> as " + currentLot().getType());
			AuctionLog.getInstance(auctionId).log(new String[] { "!SOLD_COMBINED!",
					managerAuction.getAuctionId(),
					currentLot().getCombination().getFormattedLotNumbers(","),
					currentLot().getCombination().getFormattedControlNumbers(","),
					currentLot().getType(),
					bidder != null ? bidder.getUsername() : "",
					highBidderNumber != null ? highBidderNumber : "",
					String.valueOf(newPrice),
					String.valueOf(currentLot().getQuantityChosen()),
					String.valueOf(currentLot().isHighBidAbsentee())});
			controller.sold();
			advanceToNextLot(true);
		}
		else {
			changeLotStatus("Bidding");
			currentLot().setCurrentBid(oldPrice, currentLot().getMaxBid(), bidder);
		}
	}

	/**
	 * Sells part or all of a choice lot's quantity. A floor winner gives a number and quantity in
	 * one dialog. An absentee winner takes its bid quantity. A live internet winner is asked
	 * remotely within a credit-limited maximum. A partial sale keeps the lot current for further
	 * bidding.
	 */
	private void sellChoice() {

		ManagerBidder bidder = currentLot().getHighBidder();
		changeLotStatus("Sold");
		double oldPrice = currentLot().getCurrentBid();
		double newPrice = ConfirmPriceDialog.display(frame, oldPrice);
		currentLot().setCurrentBid(newPrice, currentLot().getMaxBid(), bidder);
		String highBidderNumber = null;
		if(bidder.isFloor() && bidder.getBidderNumber() == null) {
			HashMap data = BidderNumberDialog.display(frame, true, false, null, Options.getInstance().isPassOutDefault());
			if(data == null) {
				changeLotStatus("Bidding");
				currentLot().setCurrentBid(oldPrice, currentLot().getMaxBid(), bidder);
				return;
			}
			highBidderNumber = (String)data.get("number");
			currentLot().setHighBidder(ManagerBidder.floor(highBidderNumber));
			int quantityChosen = (Integer)data.get("quantity");
			currentLot().setQuantityChosen(quantityChosen);
		}
		else {
			highBidderNumber = bidder.getBidderNumber();
			int quantity;
			if(currentLot().isHighBidAbsentee()) {
				quantity = currentLot().getAbsenteeBidQuantity();
			}
			else {
				double creditAvailable = bidder.getCreditAvailable();
				// With auto cutoff, the maximum quantity comes from the winner's credit at the new
				// price. If that differs from the lot quantity, the operator confirms a figure,
				// and -1 means cancel.
				int allowedQuantity = getManagerAuction().isAutoCutOff() ? currentLot().getMaximumQuantity(newPrice, creditAvailable) : currentLot().getQuantity();
				if (allowedQuantity != currentLot().getQuantity()) {
					allowedQuantity = MaximumQuantityDialog.display(frame, currentLot().getQuantity(), allowedQuantity, creditAvailable);
					if (allowedQuantity == -1) {
						changeLotStatus("Bidding");
						currentLot().setCurrentBid(oldPrice, currentLot().getMaxBid(), bidder);
						return;
					}
				}
				this.controller.sendQuantityRequest(bidder.getUsername(), allowedQuantity, Options.getInstance().getQuantityRequestExpiresInSeconds(), Options.getInstance().getAutoSubmitQuantitySelection());
				// The dialog blocks until quantityChosen fills it or it times out. A quantity of 0
				// means no answer, so the remote request is withdrawn and the sale reverts.
				this.quantityWaitDialog = new QuantityWaitDialog(this.frame, Options.getInstance().getQuantityRequestExpiresInSeconds(), !Options.getInstance().getAutoSubmitQuantitySelection());
				this.quantityWaitDialog.setVisible(true);
				quantity = this.quantityWaitDialog.getQuantity();
				if(quantity == 0) {
					this.controller.cancelQuantityRequest(bidder.getUsername());
					changeLotStatus("Bidding");
					currentLot().setCurrentBid(oldPrice, currentLot().getMaxBid(), bidder);
					return;
				}
				this.quantityWaitDialog = null;
			}
			currentLot().setQuantityChosen(quantity);
			// After the quantity is settled, a floor internet bidder can be replaced by a numbered
			// floor bidder when floor-sell is on and numbers are not requested up front.
			if(Options.getInstance().isFloorBiddersSellFloor() && !Options.getInstance().isFloorBiddersRequestBidderNumber() && isFloorInternetBidder(bidder)) {
				HashMap data = BidderNumberDialog.display(frame, false, false, null, Options.getInstance().isPassOutDefault());
				if(data == null) {
					changeLotStatus("Bidding");
					currentLot().setCurrentBid(oldPrice, currentLot().getMaxBid(), bidder);
					return;
				}
				highBidderNumber = (String)data.get("number");
				currentLot().setHighBidder(ManagerBidder.floor(highBidderNumber));
				bidder = ManagerBidder.FLOOR;
			}
		}
		if(currentLot().getQuantity() < currentLot().getQuantityChosen()) {  // Scenario: lot quantity 3, high bidder bids with quantity 4. So the max quantity for the high of bidder is 3, but what is to be displayed, 4 or 3 on SoldTo screen?
			currentLot().setQuantityChosen(currentLot().getQuantity());
		}
		if( (!currentLot().isHighBidAbsentee() && bidder.isFloor()) || SoldToDialog.CANCEL != SoldToDialog.display(frame, bidder.getBidderNumber(), bidder.getCountry(), currentLot().getQuantityChosen(), null, false, Options.getInstance().isPassOutDefault())) {
			try {
				List salesRecords = currentLot().createSalesRecords(highBidderNumber);
				Iterator i = salesRecords.iterator();
				while (i.hasNext()) {
					FMSalesDataDAO salesRecord = (FMSalesDataDAO)i.next();
					SalesLog.getInstance(auctionId).sale(
							salesRecord.getAuctionId(),
							salesRecord.getLotNumber(),
							salesRecord.getLotAuctionType(),
							salesRecord.getCombinedType(),
							salesRecord.getCombinedWith(),
							salesRecord.getLotBidderId(),
							salesRecord.getLotBidderNumber(),
							salesRecord.getLotPrice(),
							salesRecord.getLotQuantity());
					if (!Options.getInstance().isNakedSales()) {
						DbController.getInstance().saveSalesData(salesRecord);
					}
				}
			} catch (Exception e) {
				error("Couldn't save sales data", e);
				changeLotStatus("Bidding");
				currentLot().setCurrentBid(oldPrice, currentLot().getMaxBid(), bidder);
				return;
			}
			AuctionLog.getInstance(auctionId).log("Lot " + currentLot().getDisplayLotNumber() + " sold to " + bidder + " quantity " + currentLot().getQuantityChosen());
			AuctionLog.getInstance(auctionId).log(new String[] { "!SOLD_SINGLE!",
					managerAuction.getAuctionId(),
					currentLot().getNumber(),
					currentLot().getControlNumber() != null ? currentLot().getControlNumber() : "",
					currentLot().getType(),
					bidder != null ? bidder.getUsername() : "",
					highBidderNumber != null ? highBidderNumber : "",
					String.valueOf(newPrice),
					String.valueOf(currentLot().getQuantityChosen()),
					String.valueOf(currentLot().isHighBidAbsentee())});
			// A false result from updateQuantity closes out the lot and moves on. True keeps the
			// same lot current: live bids are cleared, the controller reports a partial sale for
			// the winner, and the lot continues.
			if(!currentLot().updateQuantity()) {
				controller.sold();
				advanceToNextLot(true);
			}
			else {
				currentLot().setLiveBids(new ArrayList());
				controller.partialSold(bidder.getUsername());
				currentLot().continueAfterPartialSold();
			}
		}
		else {
			changeLotStatus("Bidding");
			currentLot().setCurrentBid(oldPrice, currentLot().getMaxBid(), bidder);
		}
	}

	/**
	 * The winner of a combined-choice lot takes a subset of its lots. combineLots regroups the
	 * chosen lots so the sale covers only them, while originalCombination keeps the full set.
	 * Every cancel path regroups the original numbers, tells the controller and reselects the
	 * original current lot before reverting. After a sale the lots left over are reopened at the
	 * same price and increment.
	 */
	private void sellCombinedChoice(boolean passOutSale) {
		currentLot().getStatus();
		
		String lastCurrentLotNumber = currentLot().getNumber();
		ManagerBidder bidder = currentLot().getHighBidder();
		changeLotStatus("Sold");
		double oldPrice = currentLot().getCurrentBid();
		// A pass-out sale reuses the previous price without asking the operator.
		double newPrice = passOutSale ? oldPrice : ConfirmPriceDialog.display(frame, oldPrice);
		double increment = currentLot().getBidIncrement();
		currentLot().setCurrentBid(newPrice, currentLot().getMaxBid(), bidder);
		String highBidderNumber = null;
		LotsCombination originalCombination = currentLot().getCombination();
		List choiceLotsChosen = null;
		boolean passOut = false;
		if(bidder.isFloor() && bidder.getBidderNumber() == null) {
			HashMap data = BidderNumberDialog.display(frame, false, true, currentLot().getCombination().getLots(), Options.getInstance().isPassOutDefault());
			if(data == null) {
				List changedLots2 = getManagerAuction().combineLots(originalCombination.getLotNumbers(), null);
				controller.sendAuctionTypeChanged(changedLots2);
				getManagerAuction().setCurrentLot(lastCurrentLotNumber);
				changeLotStatus("Bidding");
				// When a pass-out sale is cancelled, the current bid is cleared and the old price
				// becomes the asking bid, so the leftover lots reopen at that price.
				if(passOutSale) {
					currentLot().setCurrentBid(0, 0, null);
					currentLot().setNewBid(oldPrice);
				}
				else {
					currentLot().setCurrentBid(oldPrice, currentLot().getMaxBid(), bidder);
				}
				return;
			}
			passOut = (Boolean)data.get("passOut");
			highBidderNumber = (String)data.get("number");
			currentLot().setHighBidder(ManagerBidder.floor(highBidderNumber));
			List lotsChosen = (List)data.get("choiceLots");
			choiceLotsChosen = new ArrayList<>(lotsChosen);
			currentLot().setChoiceLotsChosen(lotsChosen);
			List changedLots = getManagerAuction().combineLots(lotsChosen, null);
			controller.sendAuctionTypeChanged(changedLots);
			String newCurrentLotNumber = (String)lotsChosen.get(0);
			getManagerAuction().setCurrentLot(newCurrentLotNumber);
		}
		else {
			highBidderNumber = bidder.getBidderNumber();
			List lots;
			if(currentLot().isHighBidAbsentee()) {
				lots = currentLot().getAbsenteeBidLotsForSale();
			}
			else {
				double creditAvailable = bidder.getCreditAvailable();
				// With auto cutoff, the winner can afford floor(credit / price) lots. For example,
				// 2500 of credit at 1000 gives 2 of 5 lots, so the operator confirms the limit.
				// The count is also capped at the combination size.
				int maxNumberOfLots = getManagerAuction().isAutoCutOff() ? (int)(creditAvailable / newPrice) : currentLot().getCombination().getLots().size();
				if (maxNumberOfLots > currentLot().getCombination().getLotNumbers().size()) {
					maxNumberOfLots = currentLot().getCombination().getLotNumbers().size();
				}
				if (maxNumberOfLots < currentLot().getCombination().getLotNumbers().size()) {
					maxNumberOfLots = MaximumQuantityDialog.display(frame, currentLot().getCombination().getLotNumbers().size(), maxNumberOfLots, creditAvailable);
					if (maxNumberOfLots == -1) {
						List changedLots2 = getManagerAuction().combineLots(originalCombination.getLotNumbers(), null);
						controller.sendAuctionTypeChanged(changedLots2);
						getManagerAuction().setCurrentLot(lastCurrentLotNumber);
						changeLotStatus("Bidding");
						currentLot().setCurrentBid(oldPrice, currentLot().getMaxBid(), bidder);
						return;
					}
				}
				// The lot selection request auto-submits only for real internet bidders when the
				// option is on. The wait dialog lets the operator submit manually in the opposite
				// case.
				controller.sendChoiceLotsRequest(bidder.getUsername(), currentLot(), maxNumberOfLots, Options.getInstance().getLotsRequestExpiresInSeconds(), !isFloorInternetBidder(bidder) && Options.getInstance().getAutoSubmitLotsSelection());
				choiceLotsWaitDialog = new ChoiceLotsWaitDialog(frame, Options.getInstance().getLotsRequestExpiresInSeconds(), !isFloorInternetBidder(bidder) && !Options.getInstance().getAutoSubmitLotsSelection());
				choiceLotsWaitDialog.setVisible(true);
				lots = choiceLotsWaitDialog.getLots();
				if (lots == null || lots.isEmpty()) {
					controller.cancelLotsRequestRequest(bidder.getUsername(), currentLot());
					List changedLots2 = getManagerAuction().combineLots(originalCombination.getLotNumbers(), null);
					controller.sendAuctionTypeChanged(changedLots2);
					getManagerAuction().setCurrentLot(lastCurrentLotNumber);
					changeLotStatus("Bidding");
					currentLot().setCurrentBid(oldPrice, currentLot().getMaxBid(), bidder);
					return;
				}
				choiceLotsWaitDialog = null;
			}
			choiceLotsChosen = new ArrayList<>(lots);
			currentLot().setChoiceLotsChosen(lots);
			// The chosen lots are regrouped into their own combination and the first of them
			// becomes current, so the sales records and logs below cover only the chosen lots.
			List changedLots = getManagerAuction().combineLots(lots, null);
			controller.sendAuctionTypeChanged(changedLots);
			String newCurrentLotNumber = (String)lots.get(0);
			getManagerAuction().setCurrentLot(newCurrentLotNumber);
			if(Options.getInstance().isFloorBiddersSellFloor() && !Options.getInstance().isFloorBiddersRequestBidderNumber() && isFloorInternetBidder(bidder)) {
				HashMap data = BidderNumberDialog.display(frame, false, false, null, Options.getInstance().isPassOutDefault());
				if(data == null) {
					changeLotStatus("Bidding");
					currentLot().setCurrentBid(oldPrice, currentLot().getMaxBid(), bidder);
					return;
				}
				highBidderNumber = (String)data.get("number");
				currentLot().setHighBidder(ManagerBidder.floor(highBidderNumber));
				bidder = ManagerBidder.FLOOR;
			}
		}
		// The sold-to dialog is shown for absentee or internet winners, and it can return PASSOUT
		// as well as CANCEL. An anonymous floor winner keeps the pass-out flag from the bidder
		// number dialog.
		if(currentLot().isHighBidAbsentee() || !bidder.isFloor()) {
			int soldToStatus = SoldToDialog.display(frame, bidder.getBidderNumber(), bidder.getCountry(), -1, getManagerAuction().getLots(choiceLotsChosen), true, Options.getInstance().isPassOutDefault());
			if(SoldToDialog.CANCEL == soldToStatus) {
				List changedLots2 = getManagerAuction().combineLots(originalCombination.getLotNumbers(), null);
				controller.sendAuctionTypeChanged(changedLots2);
				getManagerAuction().setCurrentLot(lastCurrentLotNumber);
				changeLotStatus("Bidding");
				currentLot().setCurrentBid(oldPrice, currentLot().getMaxBid(), bidder);
				return;
			}
			passOut = SoldToDialog.PASSOUT == soldToStatus;
		}
		Iterator i = currentLot().getCombination().getLots().iterator();
		while(i.hasNext()) {
			ManagerLot lot = (ManagerLot)i.next();
			lot.setQuantityChosen(lot.getQuantity());
		}
		try {
			List salesRecords = currentLot().createSalesRecords(highBidderNumber);
			Iterator i2 = salesRecords.iterator();
			while (i2.hasNext()) {
				FMSalesDataDAO salesRecord = (FMSalesDataDAO)i2.next();
				SalesLog.getInstance(auctionId).sale(
						salesRecord.getAuctionId(),
						salesRecord.getLotNumber(),
						salesRecord.getLotAuctionType(),
						salesRecord.getCombinedType(),
						salesRecord.getCombinedWith(),
						salesRecord.getLotBidderId(),
						salesRecord.getLotBidderNumber(),
						salesRecord.getLotPrice(),
						salesRecord.getLotQuantity());
				if (!Options.getInstance().isNakedSales()) {
					DbController.getInstance().saveSalesData(salesRecord);
				}
			}
		} catch (Exception e) {
			error("Couldn't save sales data", e);
			List changedLots2 = getManagerAuction().combineLots(originalCombination.getLotNumbers(), null);
			controller.sendAuctionTypeChanged(changedLots2);
			getManagerAuction().setCurrentLot(lastCurrentLotNumber);
			changeLotStatus("Bidding");
			currentLot().setCurrentBid(oldPrice, currentLot().getMaxBid(), bidder);
			return;
		}
		AuctionLog.getInstance(auctionId).log("Lots " + currentLot().getCombination().getFormattedDisplayLotNumbers() + " sold to <" + bidder + "> as " + currentLot().getType());
		AuctionLog.getInstance(auctionId).log(new String[] { "!SOLD_COMBINED!",
				managerAuction.getAuctionId(),
				currentLot().getCombination().getFormattedLotNumbers(","),
				currentLot().getCombination().getFormattedControlNumbers(","),
				currentLot().getType(),
				bidder != null ? bidder.getUsername() : "",
				highBidderNumber != null ? highBidderNumber : "",
				String.valueOf(newPrice),
				String.valueOf(currentLot().getQuantityChosen()),
				String.valueOf(currentLot().isHighBidAbsentee())});
		controller.sold();
		// Leftover lots are the original set minus the chosen set. For example, original 1, 2, 3,
		// 4 with 2 and 3 chosen leaves 1 and 4. Lot 1 is then selected, bidding starts, and the
		// asking price and increment are carried over.
		List remainingLotNumbers = originalCombination.minus(currentLot().getCombination());
		if(remainingLotNumbers.isEmpty()) {
			advanceToNextLot(true);
		}
		else {
			String nextLotNumber = (String)remainingLotNumbers.get(0);
			goToLot(nextLotNumber);
			startBidding();
			currentLot().setNewBidAndIncrement(newPrice, increment);
			// For a pass-out, the leftover lots get a floor high bid at the same price, and
			// another sale is queued with passOutSale true, so the price dialog is skipped for it.
			if(passOut) {
				currentLot().setCurrentBid(newPrice, newPrice, ManagerBidder.FLOOR);
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						sold(true);
					}
				});
			}
		}
	}

	/**
	 * Privilege sale: the winner takes lots in combination order. A floor winner picks a count,
	 * and the first that many lot numbers are taken. An absentee winner gets the longest prefix
	 * that matches the combination order. A live winner chooses through the remote lot request.
	 * The recombination, cancellation and carry-over of leftover lots work as in
	 * sellCombinedChoice.
	 */
	private void sellCombinedPrivilege() {
		currentLot().getStatus();
		String lastCurrentLotNumber = currentLot().getNumber();
		ManagerBidder bidder = currentLot().getHighBidder();
		changeLotStatus("Sold");
		double oldPrice = currentLot().getCurrentBid();
		double newPrice = ConfirmPriceDialog.display(frame, oldPrice);
		double increment = currentLot().getBidIncrement();
		currentLot().setCurrentBid(newPrice, currentLot().getMaxBid(), bidder);
		String highBidderNumber = null;
		LotsCombination originalCombination = currentLot().getCombination();
		List choiceLotsChosen = null;
		if (bidder.isFloor() && bidder.getBidderNumber() == null) {
			HashMap data = BidderNumberDialog.display(frame, true, false, null, Options.getInstance().isPassOutDefault());
			if (data == null) {
				List changedLots2 = getManagerAuction().combineLots(originalCombination.getLotNumbers(), null);
				controller.sendAuctionTypeChanged(changedLots2);
				getManagerAuction().setCurrentLot(lastCurrentLotNumber);
				changeLotStatus("Bidding");
				currentLot().setCurrentBid(oldPrice, currentLot().getMaxBid(), bidder);
				return;
			}
			highBidderNumber = (String)data.get("number");
			currentLot().setHighBidder(ManagerBidder.floor(highBidderNumber));
			int quantityChosen = (Integer)data.get("quantity");
			List lotsChosen = currentLot().getCombination().getLotNumbers(quantityChosen);
			choiceLotsChosen = new ArrayList<>(lotsChosen);
			currentLot().setChoiceLotsChosen(lotsChosen);
			List changedLots = getManagerAuction().combineLots(lotsChosen, null);
			controller.sendAuctionTypeChanged(changedLots);
			String newCurrentLotNumber = (String)lotsChosen.get(0);
			getManagerAuction().setCurrentLot(newCurrentLotNumber);
		}
		else {
			highBidderNumber = bidder.getBidderNumber();
			List lots;
			if (currentLot().isHighBidAbsentee()) {
				lots = new ArrayList<>();
				List allAbsenteeLots = currentLot().getAbsenteeBidLotsForSale();
				// Stops at the first position where the absentee lots differ from the combination
				// order. For example, combination 7, 8, 9 with absentee lots 7, 8, 10 gives 7 and
				// 8.
				for (int i = 0; i < allAbsenteeLots.size(); i++) {
					ManagerLot combinedLot = (ManagerLot)currentLot().getCombination().getLots().get(i);
					String absenteeLot = (String)allAbsenteeLots.get(i);
					if (combinedLot.getNumber().equals(absenteeLot)) {
						lots.add(absenteeLot);
					} else break;
				}
			} else {
				double creditAvailable = bidder.getCreditAvailable();
				int maxNumberOfLots = getManagerAuction().isAutoCutOff() ? (int)(creditAvailable / newPrice) : currentLot().getCombination().getLots().size();
				if (maxNumberOfLots > currentLot().getCombination().getLotNumbers().size()) {
					maxNumberOfLots = currentLot().getCombination().getLotNumbers().size();
				}
				if (maxNumberOfLots < currentLot().getCombination().getLotNumbers().size()) {
					maxNumberOfLots = MaximumQuantityDialog.display(frame, currentLot().getCombination().getLotNumbers().size(), maxNumberOfLots, creditAvailable);
					if (maxNumberOfLots == -1) {
						List changedLots2 = getManagerAuction().combineLots(originalCombination.getLotNumbers(), null);
						controller.sendAuctionTypeChanged(changedLots2);
						getManagerAuction().setCurrentLot(lastCurrentLotNumber);
						changeLotStatus("Bidding");
						currentLot().setCurrentBid(oldPrice, currentLot().getMaxBid(), bidder);
						return;
					}
				}
				controller.sendChoiceLotsRequest(bidder.getUsername(), currentLot(), maxNumberOfLots, Options.getInstance().getLotsRequestExpiresInSeconds(), !isFloorInternetBidder(bidder) && Options.getInstance().getAutoSubmitLotsSelection());
				choiceLotsWaitDialog = new ChoiceLotsWaitDialog(frame, Options.getInstance().getLotsRequestExpiresInSeconds(), !isFloorInternetBidder(bidder) && !Options.getInstance().getAutoSubmitLotsSelection());
				choiceLotsWaitDialog.setVisible(true);
				lots = choiceLotsWaitDialog.getLots();
				if (lots == null || lots.isEmpty()) {
					controller.cancelLotsRequestRequest(bidder.getUsername(), currentLot());
					List changedLots2 = getManagerAuction().combineLots(originalCombination.getLotNumbers(), null);
					controller.sendAuctionTypeChanged(changedLots2);
					getManagerAuction().setCurrentLot(lastCurrentLotNumber);
					changeLotStatus("Bidding");
					currentLot().setCurrentBid(oldPrice, currentLot().getMaxBid(), bidder);
					return;
				}
				choiceLotsWaitDialog = null;
			}
			choiceLotsChosen = new ArrayList<>(lots);
			currentLot().setChoiceLotsChosen(lots);
			List changedLots = getManagerAuction().combineLots(lots, null);
			controller.sendAuctionTypeChanged(changedLots);
			String newCurrentLotNumber = (String)lots.get(0);
			getManagerAuction().setCurrentLot(newCurrentLotNumber);
		}
		if( (!currentLot().isHighBidAbsentee() && bidder.isFloor()) || SoldToDialog.CANCEL != SoldToDialog.display(frame, bidder.getBidderNumber(), bidder.getCountry(), -1, getManagerAuction().getLots(choiceLotsChosen), false, Options.getInstance().isPassOutDefault())) {
			Iterator i = currentLot().getCombination().getLots().iterator();
			while (i.hasNext()) {
				ManagerLot lot = (ManagerLot)i.next();
				lot.setQuantityChosen(lot.getQuantity());
			}
			try {
				List salesRecords = currentLot().createSalesRecords(highBidderNumber);
				Iterator i2 = salesRecords.iterator();
				while (i2.hasNext()) {
					FMSalesDataDAO salesRecord = (FMSalesDataDAO)i2.next();
					SalesLog.getInstance(auctionId).sale(
							salesRecord.getAuctionId(),
							salesRecord.getLotNumber(),
							salesRecord.getLotAuctionType(),
							salesRecord.getCombinedType(),
							salesRecord.getCombinedWith(),
							salesRecord.getLotBidderId(),
							salesRecord.getLotBidderNumber(),
							salesRecord.getLotPrice(),
							salesRecord.getLotQuantity());
					if (!Options.getInstance().isNakedSales()) {
						DbController.getInstance().saveSalesData(salesRecord);
					}
				}
			} catch (Exception e) {
				error("Couldn't save sales data", e);
				List changedLots2 = getManagerAuction().combineLots(originalCombination.getLotNumbers(), null);
				controller.sendAuctionTypeChanged(changedLots2);
				getManagerAuction().setCurrentLot(lastCurrentLotNumber);
				changeLotStatus("Bidding");
				currentLot().setCurrentBid(oldPrice, currentLot().getMaxBid(), bidder);
				return;
			}
			AuctionLog.getInstance(auctionId).log("Lots " + currentLot().getCombination().getFormattedDisplayLotNumbers() + " sold to <" + bidder + "> as " + currentLot().getType());
			AuctionLog.getInstance(auctionId).log(new String[] { "!SOLD_COMBINED!",
					managerAuction.getAuctionId(),
					currentLot().getCombination().getFormattedLotNumbers(","),
					currentLot().getCombination().getFormattedControlNumbers(","),
					currentLot().getType(),
					bidder != null ? bidder.getUsername() : "",
					highBidderNumber != null ? highBidderNumber : "",
					String.valueOf(newPrice),
					String.valueOf(currentLot().getQuantityChosen()),
					String.valueOf(currentLot().isHighBidAbsentee())});
			controller.sold();
			List remainingLotNumbers = originalCombination.minus(currentLot().getCombination());
			if (remainingLotNumbers.isEmpty()) {
				advanceToNextLot(true);
			} else {
				String nextLotNumber = (String)remainingLotNumbers.get(0);
				goToLot(nextLotNumber);
				startBidding();
				currentLot().setNewBidAndIncrement(newPrice, increment);
			}
		} else {
			List changedLots2 = getManagerAuction().combineLots(originalCombination.getLotNumbers(), null);
			controller.sendAuctionTypeChanged(changedLots2);
			getManagerAuction().setCurrentLot(lastCurrentLotNumber);
			changeLotStatus("Bidding");
			currentLot().setCurrentBid(oldPrice, currentLot().getMaxBid(), bidder);
		}
	}

	/**
	 * Called by the controller when the high bidder answers a quantity request. The answer is
	 * handed to the waiting dialog on the event dispatch thread, which closes it and unblocks
	 * sellChoice. If no dialog is waiting, it is ignored.
	 */
	public void quantityChosen(final int quantity) {
		SwingUtilities.invokeLater(
			new Runnable() {
				public void run() {
					if(quantityWaitDialog != null) {
						quantityWaitDialog.setQuantity(quantity);
						quantityWaitDialog.close();
						AuctionLog.getInstance(auctionId).log("Quantity <" + quantity + "> has been chosen by the high bidder");
					}
				}
			}
		);
	}

	/**
	 * Lot-selection counterpart of quantityChosen. It unblocks sellCombinedChoice or
	 * sellCombinedPrivilege with the bidder's chosen lot numbers.
	 */
	public void choiceLotsChosen(final List lotsChosen) {
		SwingUtilities.invokeLater(
			new Runnable() {
				public void run() {
					if(choiceLotsWaitDialog != null) {
						choiceLotsWaitDialog.setLots(lotsChosen);
						choiceLotsWaitDialog.close();
						AuctionLog.getInstance(auctionId).log("Lots <" + lotsChosen + "> has been chosen by the high bidder");
					}
				}
			}
		);
	}

	/**
	 * "Live" is applied by resetting status, on every member of a combined lot or on the single
	 * lot. Any other status string is set on the current lot only. The controller is told about
	 * every change.
	 */
	public  void changeLotStatus(String status) {
		AuctionLog.getInstance(auctionId).log("Status changed to <" + status + "> for lot " + currentLot().getDisplayLotNumber());
		if("Live".equals(status)) {
			if (currentLot().isCombined()) {
				LotsCombination c = currentLot().getCombination();
	
				Iterator i = c.getLots().iterator();
	
				while(i.hasNext()) {
					ManagerLot clot = (ManagerLot)i.next();
					clot.resetStatus();
				}
			}
			else {
				currentLot().resetStatus();
			}
		}
		else {
			currentLot().setStatus(status);
		}
		controller.changeLotStatus(status);
	}

	/**
	 * The next two methods are called from update() for model changes. They log the change and
	 * forward it unchanged to the controller.
	 */
	public void incrementSet(double increment) {
		AuctionLog.getInstance(auctionId).log("Increment has been set to " + increment + " for lot " + currentLot().getDisplayLotNumber());
		controller.incrementSet(increment);
	}

	public void newBidSet(double bid, double backPrice) {
		AuctionLog.getInstance(auctionId).log("New bid has been set to " + bid + " for lot " + currentLot().getDisplayLotNumber());
		controller.newBidSet(bid, backPrice);
	}

	/**
	 * A non-zero bid on a lot that is not bidding, sold or passed starts bidding first, so the
	 * controller sees the lot open before the bid.
	 */
	public void currentBidSet(double bid, double backPrice, ManagerBidder bidder, double newBid, double maxBid) {
		if(bid != 0 && !currentLot().isBidding() && !currentLot().getStatus().equals("Sold") && !currentLot().getStatus().equals("Passed")) {
			startBidding();
		}
		controller.currentBidSet(bid, backPrice, bidder != null ? bidder.getUsername() : null, bidder != null ? bidder.getBidderNumber() : null, bidder != null ? bidder.getCountry() : null, newBid, maxBid);
		AuctionLog.getInstance(auctionId).log("Accepted bid " + bid + " bidder <" + bidder + "> for lot " + currentLot().getDisplayLotNumber());
		AuctionLog.getInstance(auctionId).log(new String[] { "!ACCEPTED_BID!", managerAuction.getAuctionId(), currentLot().getNumber(), currentLot().getControlNumber() != null ? currentLot().getControlNumber() : "", currentLot().getType(), bidder != null ? bidder.getUsername() : "", bidder != null && bidder.getBidderNumber() != null ? bidder.getBidderNumber() : "", String.valueOf(bid), String.valueOf(currentLot().isHighBidAbsentee())});
	}

	/**
	 * Asks the operator for a new quantity and sends it to the controller under the current lot
	 * number.
	 */
	public synchronized void changeQuantity() {
		int quantity = EnterQuantityDialog.display(frame, false, currentLot().getQuantity());
		currentLot().setQuantity(quantity);
		controller.sendQuantityChangedRequest(currentLot().getNumber(), currentLot().getQuantity());
	}

	/**
	 * Switching a quantity-1 lot from "One Lot" to "Quantity x Price" or "Choice" first asks for a
	 * quantity. After setType, a real change of type is sent to the controller along with the
	 * current lots. Bidders are messaged if the lot is bidding, and live bids are cleared.
	 */
	public synchronized void auctionTypeChanged(String type) {
		Debug.enter("Adapter.auctionTypeChanged()");
		if(currentLot().getPreviousType().equals("One Lot") &&
			(type.equals("Quantity x Price") || type.equals("Choice")) &&
			currentLot().getQuantity() == 1) {
			int quantity = EnterQuantityDialog.display(frame, false, currentLot().getQuantity());
			currentLot().setQuantity(quantity);
			controller.sendQuantityChangedRequest(currentLot().getNumber(), currentLot().getQuantity());
		}
		currentLot().setType(type);
		if(!currentLot().getPreviousType().equals(type)) {
			Debug.trace("Adapter.auctionTypeChanged(): Changing from <" + currentLot().getPreviousType() + "> to <" + type + ">");
			controller.sendAuctionTypeChanged(currentLots());
			if (currentLot().isBidding()) {
				sendMessage("Auction type for this lot changed from " + currentLot().getPreviousType() + " to " + type, null);
			}
			AuctionLog.getInstance(auctionId).log("Auction type changed to <" + type + "> for lot " + currentLot().getDisplayLotNumber());
			clearLiveBids();
		}
		if (currentLot().isCombined() && "Combined as One Lot".equals(type)) {
			checkCombinedAsOne(currentLots());
		}
		Debug.exit("Adapter.auctionTypeChanged()");
	}

	/**
	 * Asks which display numbers to combine and as what type, with Privilege or Choice as the
	 * default combined type from Options. A null type means the dialog was cancelled and the lot
	 * keeps its previous type. More than ten lots need an extra confirmation.
	 */
	public synchronized void combine() {
		String currentType = currentLot().getType();
		String formattedNumbers = null;
		if(currentLot().isCombined()) {
			formattedNumbers = currentLot().getCombination().getFormattedDisplayLotNumbers();
		}
		HashMap data = CombineLotsDialog.display(
				frame,
				formattedNumbers,
				currentType,
				Options.getInstance().isDefaultCombinedAsPrivilege() ? "Privilege" : "Choice");
		if(data.get("auctionType") == null) {
			currentLot().setType(currentType);
			return; // combination cancelled
		}
		String type = (String)data.get("auctionType");
		LotNumbersSetList displayLotNumbersToCombine = (LotNumbersSetList)data.get("lotNumbers");
		List lotNumbers = getManagerAuction().getLotNumbersByDisplayLotNumbers(displayLotNumbersToCombine);

		if(lotNumbers.size() > 10) {
			int answer = JOptionPane.showConfirmDialog(frame, "You are combining " + lotNumbers.size() + " lots, is that OK?", "Combine", JOptionPane.OK_CANCEL_OPTION);
			if(answer == JOptionPane.CANCEL_OPTION) {
				currentLot().setType(currentType);
				return;
			}
		}
		currentLot().isBidding();
		currentLot().getNumber();
		// The current lot is set back to Live before regrouping, so no lot is left bidding inside
		// the new combination.
		changeLotStatus("Live");
		List<ManagerLot> changedLots = getManagerAuction().combineLotsByDisplayNumber(displayLotNumbersToCombine, type);
		if("Combined as One Lot".equals(type)) {
			checkCombinedAsOne(changedLots);
		}
		List newCombinedLotNumbers = getManagerAuction().getLotNumbersByDisplayLotNumbers(displayLotNumbersToCombine);
		if(newCombinedLotNumbers.isEmpty()) {
			JOptionPane.showMessageDialog(frame, "<html><font color=\"red\"><b>No lots found to combine</b></font></html>", "WARNING", JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		// The first lot of the new combination becomes current before the controller is told which
		// lots changed type.
		goToLot((String)newCombinedLotNumbers.get(0));
		controller.sendAuctionTypeChanged(changedLots);
	}

	/**
	 * Warns when lots combined as one come from more than one distinct seller number (null counts
	 * as one value), or when any of them carries absentee bids. These are only warnings and
	 * nothing is changed.
	 */
	private void checkCombinedAsOne(List<ManagerLot> lots) {
		HashSet<String> sellerNumbers = new HashSet<String>();
		List<ManagerLot.Bid> allBids = new ArrayList<ManagerLot.Bid>();
		for (ManagerLot lot : lots) {
			sellerNumbers.add(lot.getSellerNumber());
			allBids.addAll(lot.getLeftBids());
		}
					
		if (sellerNumbers.size() > 1) {
			JOptionPane.showMessageDialog(frame, "<html><font color=\"red\"><b>You have Combined As One Lot from different sellers!</b></font></html>", "WARNING", JOptionPane.WARNING_MESSAGE);			
		}
		
		if (!allBids.isEmpty()) {
			JOptionPane.showMessageDialog(frame, "<html><font color=\"red\"><b>You have Combined as One Lot but there were Absentee Bids!</b></font></html>", "WARNING", JOptionPane.WARNING_MESSAGE);			
		}
		
	}
	
	/**
	 * The lot number and member list are captured before uncombining, so the same lot can be
	 * reselected and the controller told which lots changed.
	 */
	public synchronized void uncombine() {
		String currentLotNumber = currentLot().getNumber();
		changeLotStatus("Live");
		List changedLots = currentLot().getCombination().getLots();
		getManagerAuction().uncombineLots(currentLot().getCombination().getLots());
		controller.sendAuctionTypeChanged(changedLots);
		goToLot(currentLotNumber);
	}

	public synchronized void sendMessage(String message, ManagerBidder to) {
		// Replaces the {lotNumber} and {controlNumber} placeholders. For example, "Lot {lotNumber}
		// closing" on lot 12 becomes "Lot 12 closing". A null recipient sends the message to all
		// bidders.
		message = message.replaceAll("\\{lotNumber\\}", currentLot().getNumber());
		message = message.replaceAll("\\{controlNumber\\}", currentLot().getControlNumber());
		controller.sendMessage(message, to != null ? to.getUsername() : null);
		String bidder = to != null ? to.getUsername() : "All";
		AuctionLog.getInstance(auctionId).log("Message <" + message + "> sent to bidder <" + bidder + ">");
	}

	/**
	 * The bidder is enabled or disabled in the local auction and on the server, then logged.
	 */
	public synchronized void changeBidderStatus(ManagerBidder bidder, boolean enable) {
		getManagerAuction().changeBidderStatus(bidder, enable);
		controller.changeBidderStatus(bidder.getUsername(), enable);
		String status = enable ? "enabled" : "disabled";
		AuctionLog.getInstance(auctionId).log("Bidder <" + bidder + "> has been " + status);
	}

	/**
	 * After the live bids are cleared, the lot's asking bid and back price are sent again, so
	 * clients show a valid next bid.
	 */
	public synchronized void clearLiveBids() {
		currentLot().clearLiveBids();
		controller.clearLiveBids();
		controller.newBidSet(currentLot().getNewBid(), currentLot().getBackPrice());
	}

	/**
	 * Observer callback from ManagerAuction. The argument must be a ChangeEvent. Every change is
	 * applied to the auction's current lot, re-read here. One event can carry several flags, and
	 * each one set is forwarded in turn. The call is ignored when no lot is current.
	 */
	public void update(Observable obj, Object arg) {
		ManagerLot lot = ((ManagerAuction)obj).currentLot();
		ManagerAuction.ChangeEvent e = (ManagerAuction.ChangeEvent)arg;
		if(lot == null)
			return;

		if(e.isIncrementChanged()) {
			incrementSet(lot.getBidIncrement());
		}
		if(e.isCurrentBidChanged()) {
			currentBidSet(lot.getCurrentBid(), lot.getBackPrice(), lot.getHighBidder(), lot.getNewBid(), lot.getMaxBid());
		}
		if(e.isNewBidChanged()) {
			newBidSet(lot.getNewBid(), lot.getBackPrice());
		}
		if(e.isCurrentRemoteHighBidChanged()) {
			currentRemoteHighBidChanged(lot.getCurrentRemoteHighBidder(), lot.getCurrentRemoteHighBid(), lot.getBackPrice(), lot.getCurrentRemoteMaxBid(), lot.getBidIncrement());
		}
		if(e.isBackPriceChanged()) {
			newBidSet(lot.getNewBid(), lot.getBackPrice());
		}
	}

	/**
	 * The show and hide pairs below manage one red dialog each on the event dispatch thread. A
	 * repeated show replaces the open dialog rather than stacking a second one.
	 */
	public void showNoPingError() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if(mNoPingErrorDialog != null) {
					mNoPingErrorDialog.dispose();
				}
				mNoPingErrorDialog = RedMessageDialog.showDialog(frame, "Server Not Responding", "Server busy or not responding. Check your internet connection");
			}
		});
	}

	/**
	 * The null check here happens on the calling thread before queuing. The other hide methods
	 * check inside the queued task.
	 */
	public void hideNoPingError() {
		if(mNoPingErrorDialog != null) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					mNoPingErrorDialog.dispose();
					mNoPingErrorDialog = null;
				}
			});
		}
	}

	public void showConnectionLostError() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if(mConnectionLostDialog != null) {
					mConnectionLostDialog.dispose();
				}
				mConnectionLostDialog = RedMessageDialog.showDialog(frame, "Connection Lost", "Lost connection to server. Check your internet connection");
			}
		});
	}

	public void hideConnectionLostError() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if(mConnectionLostDialog != null) {
					mConnectionLostDialog.dispose();
					mConnectionLostDialog = null;
				}
			}
		});
	}

	public void showObjectPoolError() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if(mObjectPoolErrorDialog != null) {
					mObjectPoolErrorDialog.dispose();
				}
				mObjectPoolErrorDialog = RedMessageDialog.showDialog(frame, "Error Saving Data", "Error saving data to the database. Please check if FileMaker is running");
			}
		});
	}

	public void hideObjectPoolError() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if(mObjectPoolErrorDialog != null) {
					mObjectPoolErrorDialog.dispose();
					mObjectPoolErrorDialog = null;
				}
			}
		});
	}

	/**
	 * Shows a single status message over the main window. The initialize loading steps use it to
	 * replace one message with the next.
	 */
	public void showStatusDialog(final String status) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if(mStatusDialog != null) {
					mStatusDialog.dispose();
				}
				mStatusDialog = RedMessageDialog.showDialog(frame, "Status", status);
			}
		});
	}

	public void hideStatusDialog() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if(mStatusDialog != null) {
					mStatusDialog.dispose();
					mStatusDialog = null;
				}
			}
		});
	}

	/**
	 * Closing is allowed when no database is used or when DbController reports it can be
	 * destroyed.
	 */
	public boolean canClose() {
		if(Options.getInstance().isFullyNaked() || DbController.getInstance().canDestroy()) {
			return true;
		}
		return false;
	}

	public void setInterestedBiddersCount(int count) {
		this.getManagerAuction().setInterestedBiddersCount(count);
	}

	/**
	 * Returns the username unchanged. Bidders, absentee bids and winning-bidder checks are
	 * therefore all keyed by username.
	 */
	public String getUniqueBidderId(AuctionManagerController controller, String username) {
		return username;
	}

	public ManagerBidder getManagerBidder(AuctionManagerController controller, String username) {
		return getManagerAuction().getManagerBidder(this.getUniqueBidderId(controller, username));
	}

	/**
	 * Asks before clearing the current lot's absentee bids, with "No" as the default button. The
	 * asking bid is sent again whether or not the bids were cleared.
	 */
	public void clearLeftBids() {
		if (managerAuction.hasCurrentLot()) {

			String yesButton = "<html><body><b>Yes, Clear</b></body></html>";
			String noButton =  "<html><body><b>No, Leave the Bids</b></body></html>";

			int yes = JOptionPane.showOptionDialog(frame, "<html><body><font color='red'><b>Do you really want to clear all absentee bids for this lot?</b></font></body></html>", "Clear Abs Bid", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, new Object[] {yesButton, noButton}, noButton);
			if (yes == JOptionPane.YES_OPTION) {
				managerAuction.clearLeftBids(currentLot());
			}
			controller.newBidSet(currentLot().getNewBid(), currentLot().getBackPrice());
		}
	}

	/**
	 * True when the bidder has an absentee bid on the current lot or, for a combined lot, on any
	 * of its members.
	 */
	public boolean isAbsenteeBidderOnCurrentLots(LiveBidder bidder) {
		Iterator i = currentLots().iterator();
		while(i.hasNext()) {
			ManagerLot lot = (ManagerLot)i.next();
			if(lot != null && lot.isAbsenteeBidder(bidder.getUsername())) {
				return true;
			}
		}
		return false;
	}

	public void startTimer(String message, int seconds) {
		controller.startTimer(message, seconds);
	}

	public void cancelTimer() {
		controller.cancelTimer();
	}

	public void setBidderCreditLimit(ManagerBidder bidder) {
		return;	
	}

	/**
	 * Records a phone bid under a phone bidder chosen by the auction relative to the current high
	 * bidder, with no maximum bid. Nothing happens if no bidder is returned, and exceptions are
	 * only logged.
	 */
	public void acceptPhoneBid(double bid) {
		Debug.trace("adapter.phoneBid");
		try {
			ManagerBidder bidder = managerAuction.randomPhoneBidder(currentLot().getHighBidder());
			if(bidder != null)
				setCurrentBid(bid, 0, bidder);
		} catch (Exception e) {
			Debug.error(e);
		}
	}

	/**
	 * A bidder counts as a floor internet bidder when its username is in the floor bidders list
	 * from Options. A null bidder is not one.
	 */
	private boolean isFloorInternetBidder(ManagerBidder bidder) {
		if(bidder != null && Options.getInstance().getFloorBidders().contains(bidder.getUsername())) {
			return true;
		}
		return false;
	}
}
