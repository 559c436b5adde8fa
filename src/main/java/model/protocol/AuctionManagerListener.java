package model.protocol;

import java.util.EventListener;

/**
 * Receives the requests sent by the Auction Manager (the server side of the link).
 */
public interface AuctionManagerListener extends EventListener
{
	public void uploadAuctionLots(AuctionEvent ae);

	public void updateAuctionStatus(AuctionEvent ae);

	public void removeAuction(AuctionEvent ae);

	public void removeAuctionLots(AuctionEvent ae);

	public void uploadSalesData(AuctionEvent ae);

	public void uploadInvoices(AuctionEvent ae);

	public void downloadLiveBiddersRequest(AuctionEvent ae);

	public void downloadLeftBidsRequest(AuctionEvent ae);

	public void uploadLiveBidders(AuctionEvent ae);

	public void updateFreeSpinStatus(AuctionEvent ae);
}
