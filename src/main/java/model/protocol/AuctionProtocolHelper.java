/*
 * Keeps a single shared table from event id to command name, filled once in the private
 * constructor and only read afterwards. Callers get it through getInstance, then check an id with
 * isCommandValid or turn it into log text with getCommandDescription. getCommandDescription does
 * not reject unknown ids; it only labels them.
 */
package model.protocol;

import java.util.Hashtable;

/**
 * The table of the commands (event ids) of the auction protocol.
 * Every id that is sent or dispatched by an AuctionInterface is listed here.
 */
public class AuctionProtocolHelper implements AuctionProtocol
{
	private static AuctionProtocolHelper instance;

	private Hashtable commands = new Hashtable();

	/**
	 * Synchronized so two threads that call it for the first time at once cannot each build a
	 * table; later calls return the same object.
	 */
	public static synchronized AuctionProtocolHelper getInstance()
	{
		if (instance == null)
			instance = new AuctionProtocolHelper();
		return instance;
	}

	private AuctionProtocolHelper()
	{
		// event id 0 is a ping
		add(0, "ping");

		// authentication
		add(44032, "clientAuthenticateRequest");
		add(43520, "amAuthenticateRequest");
		add(43777, "authenticateFailed");

		// auction (live sale)
		add(47745, "biddingSnapshot");
		add(59936, "amDisconnected");
		add(51713, "announceNewLot");
		add(47665, "setBid");
		add(51729, "changeLotStatus");
		add(47729, "liveBidAccepted");
		add(47713, "liveBidRejected");
		add(47649, "changeBidIncrement");
		add(47617, "changeCurrentBid");
		add(47681, "changeCurrentBidFreeSpin");
		add(51761, "quantityRequest");
		add(51762, "quantityRequestCanceled");
		add(51777, "changeLotQuantity");
		add(51745, "changeAuctionType");
		add(47697, "clearLiveBids");
		add(51809, "choiceLotsRequest");
		add(51825, "choiceLotsRequestCanceled");
		add(51841, "lotSold");
		add(55808, "sendMessage");
		add(48385, "yourWebBidders");
		add(59968, "updateBidderStatus");

		// bidders' clients
		add(60161, "clientConnected");
		add(60177, "clientDisconnected");
		add(48128, "newInternetBid");
		add(48144, "newAbsenteeBid");
		add(48160, "quantityChosen");
		add(48192, "choiceLotsChosen");
		add(48176, "cancelAbsenteeBid");
		add(60208, "showInterest");
		add(60224, "lostInterest");

		// auction manager requests
		add(51712, "uploadAuctionLots");
		add(51714, "quickLotUpload");
		add(51744, "updateAuctionStatus");
		add(51760, "removeAuction");
		add(51776, "removeAuctionLots");
		add(51793, "uploadSalesData");
		add(51794, "downloadSalesDataRequest");
		add(51889, "uploadInvoices");
		add(59920, "downloadLiveBiddersRequest");
		add(47616, "downloadLeftBidsRequest");
		add(59904, "uploadLiveBidders");
		add(59952, "updateFreeSpinStatus");

		// server answers and notices
		add(47873, "uploadLeftBids");
		add(51795, "downloadSalesDataResponse");
		add(51891, "downloadInvoicesResponse");
		add(43946, "operationSucceeded");
		add(64511, "operationFailed");
		add(2817, "initAuctionOnClient");
		add(2818, "auctionStopped");
		add(47874, "updateBidderInfo");
		add(59984, "updateServerState");
		// Shares its name with id 59904 above; the bracketed number in getCommandDescription keeps
		// the two apart in text.
		add(60160, "uploadLiveBidders");
		add(60178, "pleaseDisconnect");
	}

	/**
	 * Hashtable.put replaces the old value, so adding an id that is already present would keep
	 * only the later name.
	 */
	private void add(int command, String name)
	{
		commands.put(Integer.valueOf(command), name);
	}

	public boolean isCommandValid(int command)
	{
		return commands.containsKey(Integer.valueOf(command));
	}

	/**
	 * Always returns the name, the id in brackets and a trailing space: 0 gives "ping [0] ", and
	 * an id absent from the table, such as 1, gives "unknown [1] ".
	 */
	public String getCommandDescription(int command)
	{
		String name = (String) commands.get(Integer.valueOf(command));
		if (name == null)
			name = "unknown";
		return name + " [" + command + "] ";
	}
}
