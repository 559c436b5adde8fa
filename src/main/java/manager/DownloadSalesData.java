/*
 * Downloads a sale's results from the auction server and writes them into the local sales data
 * table. The constructor reads server settings from Options and opens the connection. The server
 * then drives the rest through listener callbacks: connectionEstablished logs in with event 43520,
 * and operationSucceeded for that id calls downloadSalesData. That method loads the auction from
 * the database and sends the lot-range request; downloadSalesDataResponse merges the returned
 * records, asking the user about lots that already have sales data. Every path that ends the work
 * calls close, which tears down both the connection and the database controller.
 */
package manager;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

import manager.db.DbController;

import model.fm8.FMAuctionDAO;
import model.fm8.FMBidderDAO;
import model.fm8.FMLotDAO;
import model.fm8.FMSalesDataDAO;
import model.protocol.AuctionAuthenticationListener;
import model.protocol.AuctionEvent;
import model.protocol.AuctionInterface;
import model.protocol.AuctionInterfaceImpl;
import model.protocol.AuctionInterfaceListener;
import model.protocol.AuctionServerListener;
import model.serializable.AmAuthenticationRequest;
import model.serializable.Empty;
import model.serializable.FMSalesData;
import model.serializable.OperationStatus;
import model.serializable.SalesDataDownloadPackage;
import model.util.Debug;

public class DownloadSalesData extends Thread 
	implements AuctionAuthenticationListener, AuctionServerListener, AuctionInterfaceListener
{

	/**
	 * Auction id as text; it is also parsed as an int for the login and download requests, so it
	 * must hold digits.
	 */
	private String						auctionId;
	private String						lotNumberFrom;
	private String						lotNumberTo;
	/**
	 * Set by downloadSalesData and read by downloadSalesDataResponse, so the response is only
	 * valid after the request has been sent.
	 */
	private FMAuctionDAO		auction;
	
	private String						serverName;
	private int								serverPort;

	private	String						database;

	AuctionInterface					auctionInterface;

	public DownloadSalesData(String auctionId, String lotNumberFrom, String lotNumberTo) throws Exception
	{
		this.auctionId = auctionId;
		this.lotNumberFrom = lotNumberFrom;
		this.lotNumberTo = lotNumberTo;
		serverName = Options.getInstance().getProperty("serverName");
		serverPort = Integer.parseInt(Options.getInstance().getProperty("serverPort"));

		database = Options.getInstance().getProperty("database");

		// Opening the connection here means the listener callbacks can start as soon as the object
		// is built.
		initialize();
	}


	private void initialize() throws Exception 
	{
		Debug.setVerboseLevel(2);

		Debug.info("Initializing protocol...");
		auctionInterface = new AuctionInterfaceImpl(serverName, serverPort);
		// Registering before open lets this object receive the connection events that start the
		// login.
		auctionInterface.addEventListener(this);
		Debug.info("Protocol OK");

		auctionInterface.open();
	}

	/**
	 * Does nothing; all work runs in the listener callbacks, so starting the thread has no effect.
	 */
	public void run()
	{
	}
	
	public void close()
	{
		
		try
		{
			// Sends event 59936 with an empty body before closing; an exception from either call
			// is ignored, so the database cleanup below still runs.
			AuctionEvent ae = new AuctionEvent(59936, Empty.getInstance());
			auctionInterface.launchAuctionEvent(ae);
			
			auctionInterface.close();
		}
		catch (Exception e)
		{
		}
		
		DbController.getInstance().destroy();
		Console.getInstance().done("Upload Sales Data");
	}

	private void login() throws Exception
	{
		// The customer number is sent only when it is set; -1 from Options becomes null.
		AmAuthenticationRequest ar = 
			new AmAuthenticationRequest(Options.getInstance().getWebsite(auctionId), 
																	Integer.parseInt(auctionId),
																	Options.getInstance().getStateWebsite(auctionId),
																	Options.getInstance().getCustomerNumber() != -1 ? String.valueOf(Options.getInstance().getCustomerNumber()) : null,
																	Options.getInstance().getLogin(), 
																	Options.getInstance().getPassword(),
																	true, false);
		// The server echoes this id in OperationStatus, and operationSucceeded uses it to start
		// the download.
		AuctionEvent ae = new AuctionEvent(43520, ar);
		auctionInterface.launchAuctionEvent(ae);
	}
	
	private void downloadSalesData() throws Exception
	{
		// The inventory, bidders and existing sales data are loaded first so the response handler
		// can look up lots and bidders and find duplicates without further queries.
		DbController.getInstance().getConnection();
		
		Debug.info("Reading auction from database...");
		auction = DbController.getInstance().getAuction(auctionId);
		Debug.info("Read OK");

		Debug.info("Reading inventory from database");
		DbController.getInstance().loadInventory(auction, false);
		Debug.info("Read OK");
		
		Debug.info("Reading bidders from database");
		DbController.getInstance().loadBidders(auction);
		Debug.info("Read OK");
		
		
		Debug.info("Reading sales data from database");
		DbController.getInstance().loadSalesData(auction);
		Debug.info("Read OK");
		
		SalesDataDownloadPackage p = new SalesDataDownloadPackage(Integer.parseInt(auctionId), lotNumberFrom, lotNumberTo, auction.getSilentOnlineProxyBidding());
		Debug.info("Requesting sales data for auction <" + auction.getAuctionName() + "> ...");
		AuctionEvent ae = new AuctionEvent(51794, p);
		auctionInterface.launchAuctionEvent(ae);
	}

	/**
	 * Receives the server's list of FMSalesData. A first pass collects lot ids that already have
	 * local sales data; if there are any, the user chooses to skip them, duplicate them or cancel.
	 * A second pass builds and saves one FMSalesDataDAO per record, then closes.
	 */
	public void downloadSalesDataResponse(AuctionEvent ae)
	{
		List sales = (List) ae.getSource();
		
		boolean skipDuplicates = false;
		
		List duplicateLotNumbers = new ArrayList();
		for (Iterator i = sales.iterator(); i.hasNext();)
		{
			FMSalesData	salesData = (FMSalesData) i.next();
			
			List existingSales = auction.getSalesData(salesData.getLotId());
			if (!existingSales.isEmpty())
				duplicateLotNumbers.add(salesData.getLotId());
		}

		if (!duplicateLotNumbers.isEmpty())
		{
			StringBuilder lotNumbersString = new StringBuilder();
			StringBuilder shownLotNumbersString = new StringBuilder();
			
			// Counts lots shown so far; the shown text is cut after 200 lots with a count of the
			// rest, and gets a line break after every 20th lot. With 250 duplicates, the 200th lot
			// is followed by " and 50 more" and the loop stops. Both strings stop growing at that
			// point.
			int counter = 1;
			for (Iterator i = duplicateLotNumbers.iterator(); i.hasNext();)
			{
				String lotNumber = (String)i.next();
				lotNumbersString.append(lotNumber);
				shownLotNumbersString.append(lotNumber);
				if (i.hasNext())
				{
					lotNumbersString.append("\n");
					if (counter == 200)
					{
						shownLotNumbersString.append(" and " + (duplicateLotNumbers.size() - counter) + " more");
						break;
					}
					shownLotNumbersString.append(", ");
					if ((counter % 20) == 0)
						shownLotNumbersString.append("\n");
				}
				
				counter++;
			}

			int nOption;
			// Option indexes follow the button array: 0 Skip Existing, 1 Create Duplicates, 2 Copy
			// to Clipboard, 3 Cancel. Copying re-shows the dialog, so the user still has to pick
			// an action.
			do
			{
				nOption = JOptionPane.showOptionDialog(null, 
						"Some lots already exist in Sales Data:" + "\n\n" +
						"Lot #s:" + "\n" +
						shownLotNumbersString.toString() +
						"\n\n" +
						"What would you like to do?"+ "\n\n", 
						"Download Sales Data",
						JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, 
						new Object[] {"Skip Existing", "Create Duplicates", "Copy to Clipboard", "Cancel"}, "Skip Existing Lots");

				if (nOption == 2)
				{
					Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
				    new StringSelection(lotNumbersString.toString()),
				    null
					);
				}
			} while (nOption == 2);
			
			// Closing the dialog window returns CLOSED_OPTION and counts as cancel; nothing is
			// saved.
			if (nOption == 3 || nOption == JOptionPane.CLOSED_OPTION)
			{ // Cancel
				Debug.info("Download Sales Data cancelled");
	 			close();
	 			return;
			}
			else 
				if (nOption == 0)
					skipDuplicates = true;
		}
		
		for (Iterator i = sales.iterator(); i.hasNext();)
		{
			FMSalesData	salesData = (FMSalesData) i.next();
			
			// The check is repeated here rather than reusing duplicateLotNumbers, so skipping
			// works per record.
			List existingSales = auction.getSalesData(salesData.getLotId());
			if (!existingSales.isEmpty() && skipDuplicates)
			{
				Debug.info("Skipping duplicate sales data record for lot " + salesData.getLotId());
				continue;
			}
				
			
			FMLotDAO lot = auction.getLotByNumber(salesData.getLotId());
			FMBidderDAO bidder = null; 
			// When the bidder is found locally, its internet id and bidder number are used;
			// otherwise the values sent by the server are stored as they are.
			if (salesData.getBidder() != null)
				bidder = auction.getBidder(salesData.getBidder());
			
			FMSalesDataDAO sdd = new FMSalesDataDAO();
			sdd.setAuctionId(auctionId);
			sdd.setLotNumber(salesData.getLotId());
			sdd.setTranslatedAuctionType(salesData.getAuctionType(), salesData.getQuantity(), Options.getInstance().isSellCombinedQuantityAsQxP());
			sdd.setLotQuantity(salesData.getQuantity());
			if (lot != null)
				sdd.setLotTitle(lot.getTitle());
			sdd.setLotPrice(salesData.getPrice());
			if (bidder != null)
			{
				sdd.setLotBidderId(bidder.getInternetBidderId());
				sdd.setLotBidderNumber(bidder.getBidderNumber());
			}
			else
			{
				sdd.setLotBidderId(salesData.getBidder());
				sdd.setLotBidderNumber(salesData.getBidderNumber());
			}
			
			
			// A zero price means no sale. A price below a positive reserve also passes: price 80
			// with reserve 100 gives Passed.
			if (salesData.getPrice() == 0.0)
				sdd.setLotStatus("Passed");
			else if ((salesData.getReserve() > 0.0) && (salesData.getPrice() < salesData.getReserve()))
			{
				sdd.setLotStatus("Passed");
				sdd.setLotPrice(salesData.getPrice());
			}
			else 
			{
				// Only with the auction's download-as-pending option is a status set here. Price
				// 120 with reserve 100 gives Sold; any price with reserve 0 gives Pending. Without
				// the option, the status stays whatever FMSalesDataDAO starts with.
				if (auction.getCheck_DownloadAsPending())
				{
					if ((salesData.getReserve() > 0.0) && (salesData.getPrice() >= salesData.getReserve()))
						sdd.setLotStatus("Sold");
					else
						sdd.setLotStatus("Pending");
				}
				sdd.setLotPrice(salesData.getPrice());
			}
			
			// A record combined with other lots gets its combined list and a null status, which
			// overrides any status chosen above.
			if (salesData.getCombinedWithNumbers() != null)
			{
				sdd.setCombinedWith(Arrays.asList(salesData.getCombinedWithNumbers()));
				sdd.setLotStatus(null);
			}
			
			Debug.info("Saving sales data record for lot " + salesData.getLotId());
			// A failed save is only logged, and the loop goes on with the next record.
			try
			{ 
				DbController.getInstance().saveSalesDataDirect(sdd);
			}
			catch (Exception e)
			{
				Debug.error("Could not save sales data");
				Debug.error(e);
			}
		}
		close();
	}

	
  
  public void amAuthenticateRequest(AuctionEvent ae)
  {
  }

  public void clientAuthenticateRequest(AuctionEvent ae)
  {
    Debug.trace(ae.toString());
  }

  public void authenticateFailed(AuctionEvent ae)
  {
    Debug.trace(ae.toString());
  }

  public void initAuctionOnClient(AuctionEvent ae)
  {
  }

  public void uploadLeftBids(AuctionEvent ae)
  {
	}


  /**
   * Any failed server operation ends the session.
   */
  public void operationFailed(AuctionEvent ae)
  {
    Debug.info("FAILED: " + ((OperationStatus)ae.getSource()).getStatus());
    close();
  }

  public void uploadLiveBidders(AuctionEvent ae)
  {
	}

  public void operationSucceeded(AuctionEvent ae)
  {
    Debug.info("OK");
    Runnable runnable = null;
    // Only the login reply, 43520, moves the work forward; success for any other operation ends
    // the session.
    switch (((OperationStatus)ae.getSource()).getEventId())
    {
      case 43520:
        try
        {
        	downloadSalesData();
        } 
        catch (Exception e)
        {
        	Debug.error(e);
        	close();
        }
        break;
      default:
      	close();
        break;
    }
  }

  public void clientDisconnected(AuctionEvent ae)
  {
  }

  public void clientConnected(AuctionEvent ae)
  {
  }

  
  
	public void connectionLost(Object src)
	{
    Debug.trace("connectionLost: " + src);
    close();
	}

	public void connectionEstablished(Object src)
	{
    Debug.trace("connectionEstablished: " + src);
    // The interface is enabled before login so the login event can be sent.
    auctionInterface.setEnabled(true);
    try
    {
    	login();
    }
    catch (Exception e)
    {
    	Debug.error("Cannot login to server");
    	Debug.error(e);
    }
	}

	public void connecting(Object src)
	{
    Debug.trace("Connecting: " + src);
	}

	public void protocolBroken(Object src)
	{
    Debug.trace("protocolBroken: " + src);
	}

	public void internalError(Object src)
	{
    Debug.trace("internalError: " + src);
	}

	public void pingingReceived(Object src)
	{
	}

	public void noMorePingingDetected(Object src)
	{
    Debug.trace("No More Pinging Detected: " + src.toString());
	}

	public void updateServerState(AuctionEvent ae)
	{
	}

	public void auctionStopped(AuctionEvent ae)
	{
	}

	public void pleaseDisconnect(AuctionEvent ae)
	{
	}

	public void updateBidderInfo(AuctionEvent ae)
	{
	}

	public void downloadInvoicesResponse(AuctionEvent ae)
	{
	}
}
