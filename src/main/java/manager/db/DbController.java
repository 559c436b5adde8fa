/*
 * Connects to the database through JDBC and gives the application one shared instance for reading
 * an auction's data and writing results back. Callers fetch the auction first, then its lots,
 * images, bidders, absentee bids and sales, and get a DbException when a read fails. One lazily
 * reopened main connection serves the ordinary calls. Background image loads open connections of
 * their own, thumbnails share a separate connection under a separate lock, and the object pool is
 * handed a fresh connection each time it asks. The status marks go through update, which logs
 * failures instead of throwing.
 */
package manager.db;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import manager.AuctionManagerAdapter;
import manager.Options;

import model.fm8.FM8ObjectDAO;
import model.fm8.FMAuctionDAO;
import model.fm8.FMBidderDAO;
import model.fm8.FMCapabilities;
import model.fm8.FMDocumentDAO;
import model.fm8.FMLeftBidDAO;
import model.fm8.FMLinkDAO;
import model.fm8.FMLotDAO;
import model.fm8.FMLotImageDAO;
import model.fm8.FMObjectPool;
import model.fm8.FMSalesDataDAO;
import model.fm8.ObjectPoolConnectionProvider;
import model.fm8.ObjectPoolUserInterface;
import model.util.Debug;

//============================================================================
//
//	DbController - the Auction Manager's link to the FileMaker database:
//	reads auctions, lots, images and bidders, saves bidders, absentee bids
//	and sales (directly or through the object pool), and marks operations,
//	uploads and removals done in FileMaker's own fields.
//
//	The connection: FileMakerJdbcUrl in manager.properties when set (with
//	FileMakerUser and FileMakerPassword), else
//	jdbc:filemaker://<FileMaker host>/<database>.
//
//============================================================================

public class DbController implements ObjectPoolConnectionProvider {

	/**
	 * Loaded explicitly only when the URL starts with FILEMAKER_URL, so that DriverManager can
	 * find this driver for such URLs.
	 */
	private static final String FILEMAKER_DRIVER = "com.filemaker.jdbc.Driver";
	private static final String FILEMAKER_URL = "jdbc:filemaker://";

	private static DbController instance = null;

	/**
	 * Created and reopened by getConnection, which guards it with this object's monitor. closeDb
	 * clears it, so the next call reconnects.
	 */
	private Connection mConnection = null;
	/**
	 * Used only for thumbnail reads and guarded by mImageLoaderLock rather than this. A slow
	 * thumbnail read therefore does not block callers of getConnection.
	 */
	private Connection mImageLoaderConnection = null;
	private final Object mImageLoaderLock = new Object();
	private FMObjectPool mObjectPool = null;
	/**
	 * Kept so that queue can rebuild the object pool with the same user interface after destroy
	 * has discarded it.
	 */
	private ObjectPoolUserInterface mUserInterface = null;

	private DbController() {
	}

	public static synchronized DbController getInstance() {
		if (instance == null) {
			instance = new DbController();
		}
		return instance;
	}

	//========================================================================
	//	Connections
	//========================================================================

	private Connection openConnection() throws SQLException {
		String url = Options.getInstance().getProperty("FileMakerJdbcUrl");
		if (url == null || "".equals(url)) {
			url = FILEMAKER_URL + FMVersion.getInstance().getHost() + "/" + Options.getInstance().getProperty("database");
		}
		String user = Options.getInstance().getProperty("FileMakerUser");
		String password = Options.getInstance().getProperty("FileMakerPassword");
		// A missing driver is only logged here. The getConnection call below then raises the
		// SQLException.
		if (url.startsWith(FILEMAKER_URL)) {
			try {
				Class.forName(FILEMAKER_DRIVER);
			} catch (ClassNotFoundException e) {
				Debug.error("FileMaker JDBC driver " + FILEMAKER_DRIVER + " is not on the class path");
			}
		}
		Debug.info("Connecting to " + url);
		// Without FileMakerUser the connection is opened with no credentials. With a user but no
		// password, an empty password is sent.
		if (user == null) {
			return DriverManager.getConnection(url);
		}
		return DriverManager.getConnection(url, user, password != null ? password : "");
	}

	public synchronized Connection getConnection() throws SQLException {
		// Reopens after closeDb or after the connection has been closed elsewhere. The method is
		// synchronized so that two threads don't each open a connection.
		if (mConnection == null || mConnection.isClosed()) {
			mConnection = openConnection();
		}
		return mConnection;
	}

	public void initializeCapabilities() throws Exception {
		FMCapabilities.getInstance().initialize(getConnection());
	}

	public synchronized void initialize(ObjectPoolUserInterface userInterface) {
		mUserInterface = userInterface;
		// Creates the pool only once. A later call replaces only the stored user interface and
		// does not touch the existing pool.
		if (mObjectPool == null) {
			mObjectPool = new FMObjectPool(this, userInterface);
		}
	}

	public Connection provideObjectPoolConnection() throws SQLException {
		// Each pool request gets a new connection, never mConnection, and
		// checkInObjectPoolConnection closes it when the pool hands it back.
		return openConnection();
	}

	public void checkInObjectPoolConnection(Connection connection) throws SQLException {
		connection.close();
	}

	private static void close(Connection connection) {
		if (connection != null) {
			try {
				connection.close();
			} catch (SQLException e) {
				Debug.error(e);
			}
		}
	}

	public void closeDb() {
		closeDb(false);
	}

	/**
	 * Closes the main connection, and with all the image loader's too (not while it reads).
	 */
	public void closeDb(boolean all) {
		// The main connection is closed under this monitor. The image loader's connection is
		// closed under its own lock, so that step waits until any thumbnail read in progress has
		// finished.
		synchronized (this) {
			close(mConnection);
			mConnection = null;
		}
		if (all) {
			closeLotImageLoaderConnection();
		}
	}

	public boolean canDestroy() {
		// True when no pool exists, or when the pool has nothing queued and is not saving. This
		// lets the caller wait until queued records have been written.
		return mObjectPool == null || (mObjectPool.poolEmpty() && !mObjectPool.isSaving());
	}

	/**
	 * Closes both connections first, then the pool. A later queue call builds a new pool through
	 * initialize.
	 */
	public void destroy() {
		closeDb(true);
		synchronized (this) {
			if (mObjectPool != null) {
				mObjectPool.close();
				mObjectPool = null;
			}
		}
	}

	//========================================================================
	//	Auction and inventory
	//========================================================================

	public FMAuctionDAO getAuction(String auctionId) {
		FMAuctionDAO auction;
		try {
			auction = FMAuctionDAO.retrieveAuction(getConnection(), auctionId);
		} catch (SQLException e) {
			throw new DbException("Cannot read auction " + auctionId, e);
		}
		// An auction whose id reads "0" is treated as absent from the database and raises a
		// DbException.
		if ("0".equals(auction.getAuctionId())) {
			throw new DbException("Auction " + auctionId + " is not in the database");
		}
		return auction;
	}

	public void loadInventory(FMAuctionDAO auction, boolean loadImages) {
		loadInventory(auction, loadImages, true);
	}

	public void loadInventory(FMAuctionDAO auction, boolean loadImages, boolean internetOnly) {
		try {
			FMLotDAO.retrieveLots(getConnection(), auction, loadImages, internetOnly);
		} catch (SQLException e) {
			throw new DbException("Cannot read the inventory of auction " + auction.getAuctionId(), e);
		}
	}

	/**
	 * Loads the lots of the given numbers, with the lots they are combined with.
	 */
	public void loadLots(FMAuctionDAO auction, List lotNumbers, boolean loadImages) {
		try {
			Connection connection = getConnection();
			// Works on a copy, so appending combined lot numbers never grows the caller's list.
			// The index loop also visits the numbers appended while it runs.
			List numbers = new ArrayList(lotNumbers);
			for (int i = 0; i < numbers.size(); i++) {
				String lotNumber = ((String) numbers.get(i)).trim();
				// A number whose lot the auction already holds is skipped. For example, lots
				// ["12"] where 12 is combined with 13 and 14 grows the list to ["12","13","14"],
				// and the loop goes on to i=1 and i=2.
				if (auction.getLotByNumber(lotNumber) == null) {
					FMLotDAO lot = FMLotDAO.loadLot(connection, auction, lotNumber, loadImages);
					if (lot == null) {
						Debug.error("Lot " + lotNumber + " is not in the inventory");
					} else {
						auction.addLot(lot);
						if (lot.isCombinedAuctionType()) {
							numbers.addAll(lot.getCombinedLotsNumbers());
						}
					}
				}
			}
			// Links, images and documents are loaded once for all of the auction's lots after the
			// loop, and processCombinedLots then runs over the whole set.
			FMLinkDAO.loadLotsLinks(connection, auction, auction.getLots());
			if (loadImages) {
				loadLotImages(connection, auction, auction.getLots());
				FMDocumentDAO.loadLotsDocuments(connection, auction, auction.getLots());
			}
			auction.processCombinedLots();
		} catch (Exception e) {
			throw new DbException("Cannot read lots " + lotNumbers + " of auction " + auction.getAuctionId(), e);
		}
	}

	private static void loadLotImages(Connection connection, FMAuctionDAO auction, List lots) throws SQLException, IOException {
		if (auction.isReadImagesFromFileMaker()) {
			FMLotImageDAO.retrieveImages(connection, lots, auction);
		} else if (auction.isReadImagesFromFilesystem()) {
			FMLotImageDAO.retrieveImagesFromFilesystem(connection, lots, auction);
		}
	}

	/**
	 * Reads the images of the lots in the background, then hands the lots to the Auction Manager.
	 */
	public void loadImages(final FMAuctionDAO auction, final List lots) {
		// The thread opens and closes its own connection, so it never shares mConnection with the
		// caller's thread. It runs at the lowest priority.
		Thread loader = new Thread("FileMaker images") {
			public void run() {
				Connection connection = null;
				try {
					connection = openConnection();
					loadLotImages(connection, auction, lots);
				} catch (Exception e) {
					Debug.error("Cannot read the lot images");
					Debug.error(e);
				} finally {
					close(connection);
				}
				// Called after the finally block, so the Auction Manager is told the images are
				// done even when reading them failed.
				AuctionManagerAdapter.getInstance().imagesLoaded(lots);
			}
		};
		loader.setPriority(Thread.MIN_PRIORITY);
		loader.start();
	}

	public void reloadLot(FMAuctionDAO auction, String oldLotId, String lotId) {
		FMLotDAO lot = null;
		try {
			Connection connection = getConnection();
			lot = FMLotDAO.loadLot(connection, auction, lotId, true);
			if (lot != null) {
				List lots = new ArrayList();
				lots.add(lot);
				loadLotImages(connection, auction, lots);
			}
		} catch (Exception e) {
			Debug.error("Cannot reload lot " + lotId);
			Debug.error(e);
		}
		// Always reported, including when loading fails or the lot is not found, in which case lot
		// is null.
		AuctionManagerAdapter.getInstance().lotReloaded(oldLotId, lotId, lot);
	}

	public byte[] loadThumbnailImageContainer(FMLotImageDAO image) throws Exception {
		// The lock keeps the connection open from one thumbnail read to the next and lets only one
		// read use it at a time. closeLotImageLoaderConnection takes the same lock.
		synchronized (mImageLoaderLock) {
			if (mImageLoaderConnection == null) {
				mImageLoaderConnection = openConnection();
			}
			image.loadThumbnailContainer(mImageLoaderConnection);
			return image.getThumbnailContainer();
		}
	}

	public void closeLotImageLoaderConnection() {
		synchronized (mImageLoaderLock) {
			close(mImageLoaderConnection);
			mImageLoaderConnection = null;
		}
	}

	//========================================================================
	//	Bidders, absentee bids and sales
	//========================================================================

	public void loadBidders(FMAuctionDAO auction) {
		try {
			for (Iterator i = FMBidderDAO.retrieveBidders(getConnection(), auction, null).iterator(); i.hasNext();) {
				auction.addBidder((FMBidderDAO) i.next());
			}
		} catch (SQLException e) {
			throw new DbException("Cannot read the bidders of auction " + auction.getAuctionId(), e);
		}
	}

	public FMBidderDAO loadBidder(FMAuctionDAO auction, String userId) {
		try {
			List bidders = FMBidderDAO.retrieveBidders(getConnection(), auction, userId);
			if (bidders.isEmpty()) {
				return null;
			}
			// Only the first matching bidder is returned. An empty result gives null rather than
			// an exception.
			return (FMBidderDAO) bidders.get(0);
		} catch (SQLException e) {
			throw new DbException("Cannot read bidder " + userId, e);
		}
	}

	/**
	 * Saves the bidder now, or in the background through the object pool when async.
	 * Without overwrite a bidder already in FileMaker is left as it is.
	 */
	public void saveBidder(FMBidderDAO bidder, boolean async, boolean overwrite) throws SQLException {
		// The async path queues the bidder whatever overwrite says. The pool decides how to save
		// it.
		if (async) {
			queue(bidder);
			return;
		}
		Connection connection = getConnection();
		// Without overwrite, a bidder that isNew reports as already present on this connection is
		// not saved.
		if (overwrite || bidder.isNew(connection)) {
			bidder.save(connection, bidder.getAttributeNames());
		}
	}

	public List loadLeftBids(FMAuctionDAO auction, String lotNumber) {
		try {
			return FMLeftBidDAO.retrieveLeftBids(getConnection(), auction, lotNumber);
		} catch (SQLException e) {
			throw new DbException("Cannot read the absentee bids of auction " + auction.getAuctionId(), e);
		}
	}

	public void saveLeftBid(FMLeftBidDAO leftBid) throws SQLException {
		leftBid.save(getConnection(), leftBid.getAttributeNames());
	}

	public void loadSalesData(FMAuctionDAO auction) {
		try {
			FMSalesDataDAO.retrieveSalesData(getConnection(), auction);
		} catch (SQLException e) {
			throw new DbException("Cannot read the sales of auction " + auction.getAuctionId(), e);
		}
	}

	public void saveSalesDataDirect(FMSalesDataDAO salesData) throws SQLException {
		salesData.save(getConnection(), salesData.getAttributeNames());
	}

	/**
	 * Queues the record; the object pool saves it in the background.
	 */
	public void saveSalesData(FMSalesDataDAO salesData) {
		queue(salesData);
	}

	/**
	 * Synchronized, so building the pool and adding to it happen under one lock. initialize is
	 * reentrant on the same monitor.
	 */
	private synchronized void queue(FM8ObjectDAO object) {
		if (mObjectPool == null) {
			initialize(mUserInterface);
		}
		mObjectPool.add(object);
	}

	//========================================================================
	//	Operation, upload and removal marks (a failure is logged: the
	//	operation still ends)
	//========================================================================

	private void update(String sql, Object[] values) throws SQLException {
		PreparedStatement st = getConnection().prepareStatement(sql);
		try {
			// Parameters are 1-based. Double and Timestamp values bind with their own setters, and
			// anything else is cast to String. A null value, such as the mark of a removed lot,
			// falls through to setString.
			for (int i = 0; i < values.length; i++) {
				if (values[i] instanceof Double) {
					st.setDouble(i + 1, ((Double) values[i]).doubleValue());
				} else if (values[i] instanceof Timestamp) {
					st.setTimestamp(i + 1, (Timestamp) values[i]);
				} else {
					st.setString(i + 1, (String) values[i]);
				}
			}
			st.executeUpdate();
		} finally {
			// Closed even when binding or executeUpdate throws. The exception still reaches the
			// caller.
			st.close();
		}
	}

	/**
	 * Marks the FileMaker operation (AMFunction record) done; FileMaker files older than AMFunction
	 * have the UploadDone field of the auction instead.
	 */
	public void uploadComplete(String operationId, int auctionId) {
		try {
			// AMFunction support is checked first. When neither capability is present, nothing is
			// written.
			if (FMCapabilities.getInstance().isSupportAMFunction()) {
				update("UPDATE AMFunction SET Complete = 'X' WHERE FunctionID = ?", new Object[] { operationId });
			} else if (FMCapabilities.getInstance().isSupportUploadDone()) {
				update("UPDATE Auction SET UploadDone = 'X' WHERE Auction_ID = ?", new Object[] { String.valueOf(auctionId) });
			}
		} catch (SQLException e) {
			Debug.error("Cannot mark operation " + operationId + " done");
			Debug.error(e);
		}
	}

	public void updateProgress(String operationId, int progress) {
		try {
			if (FMCapabilities.getInstance().isSupportAMFunction()) {
				// The int is passed as a Double because update binds only Double, Timestamp and
				// String values, so progress 40 is sent as 40.0.
				update("UPDATE AMFunction SET Progress = ? WHERE FunctionID = ?", new Object[] { Double.valueOf(progress), operationId });
			}
		} catch (SQLException e) {
			Debug.error("Cannot update the progress of operation " + operationId);
			Debug.error(e);
		}
	}

	/**
	 * Marks a lot uploaded to (or removed from) the web site: UploadedToInternet, the lot's DeleteBids
	 * request cleared once its absentee bids are deleted, and the UploadTimestamp when stamp.
	 * The lot is found by its serial number, or by its lot number when the serial is not known.
	 */
	public void uploadComplete(int auctionId, double serialNumber, String lotNumber, boolean removed, boolean absenteeBidsDeleted, boolean stamp) {
		List values = new ArrayList();
		// Placeholders and values are appended in the same order. For auction 7, lot "12", serial
		// 0, not removed and bids deleted, the SQL is UPDATE LotInventory SET UploadedToInternet =
		// ?, DeleteBids = 0 WHERE "zk.AuctionID.t" = ? AND LotNumber = ?, with the values ["X",
		// "7", "12"].
		String sql = "UPDATE LotInventory SET UploadedToInternet = ?";
		values.add(removed ? null : "X");
		if (absenteeBidsDeleted && FMCapabilities.getInstance().isSupportDeleteAbsenteeBids()) {
			// The value is written literally into the SQL, so no value is added to the list.
			sql += ", DeleteBids = 0";
		}
		if (stamp && FMCapabilities.getInstance().isSupportInventoryUploadTimestamp()) {
			sql += ", UploadTimestamp = ?";
			values.add(new Timestamp(System.currentTimeMillis()));
		}
		// Any serial greater than 0 selects the record by its serial. A serial of 0 or less falls
		// back to the auction id together with the lot number.
		if (serialNumber > 0) {
			sql += " WHERE \"zk.RecordSerial\" = ?";
			values.add(Double.valueOf(serialNumber));
		} else {
			sql += " WHERE \"zk.AuctionID.t\" = ? AND LotNumber = ?";
			values.add(String.valueOf(auctionId));
			values.add(lotNumber);
		}
		try {
			update(sql, values.toArray());
		} catch (SQLException e) {
			Debug.error("Cannot mark lot " + lotNumber + " uploaded");
			Debug.error(e);
		}
	}

	public void deleteAuctionComplete(int auctionId) {
		try {
			update("UPDATE Auction SET RemovedFromInternet = 'X' WHERE Auction_ID = ?", new Object[] { String.valueOf(auctionId) });
		} catch (SQLException e) {
			Debug.error("Cannot mark auction " + auctionId + " removed");
			Debug.error(e);
		}
	}

	/**
	 * Clears the global lock FileMaker sets while the bidders are being downloaded.
	 */
	public void clearDownloadBiddersFlag() throws SQLException {
		// There is no WHERE clause, so every Admin row is cleared. Unlike the marks above, a
		// failure is thrown to the caller instead of being logged.
		update("UPDATE Admin SET \"zc.DownloadBiddersLock.g\" = NULL", new Object[0]);
	}
}
