/*
 * Callbacks for the events the auction server sends; since it extends EventListener, an
 * implementation can be passed to AuctionInterface.addEventListener.
 */
package model.protocol;

import java.util.EventListener;

/**
 * Receives the answers and notices of the auction server.
 */
public interface AuctionServerListener extends EventListener
{
	public void uploadLeftBids(AuctionEvent ae);

	public void downloadSalesDataResponse(AuctionEvent ae);

	public void downloadInvoicesResponse(AuctionEvent ae);

	public void operationSucceeded(AuctionEvent ae);

	public void operationFailed(AuctionEvent ae);

	public void initAuctionOnClient(AuctionEvent ae);

	public void auctionStopped(AuctionEvent ae);

	public void updateBidderInfo(AuctionEvent ae);

	public void updateServerState(AuctionEvent ae);

	/**
	 * Has the same signature as AuctionManagerListener.uploadLiveBidders, so a class implementing
	 * both interfaces supplies one method that serves both.
	 */
	public void uploadLiveBidders(AuctionEvent ae);

	public void pleaseDisconnect(AuctionEvent ae);
}
