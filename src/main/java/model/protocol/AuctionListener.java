/*
 * Callbacks for the live sale: every method takes the AuctionEvent and shares its name with an id
 * in the auction group of AuctionProtocolHelper's table, which lists the same twenty-one names.
 */
package model.protocol;

import java.util.EventListener;

/**
 * Receives the events of the live auction (lot, bid and bidder changes).
 */
public interface AuctionListener extends EventListener
{
	public void biddingSnapshot(AuctionEvent ae);

	public void amDisconnected(AuctionEvent ae);

	public void announceNewLot(AuctionEvent ae);

	public void setBid(AuctionEvent ae);

	public void changeLotStatus(AuctionEvent ae);

	public void liveBidAccepted(AuctionEvent ae);

	public void liveBidRejected(AuctionEvent ae);

	public void changeBidIncrement(AuctionEvent ae);

	public void changeCurrentBid(AuctionEvent ae);

	/**
	 * Separate from changeCurrentBid because the table gives the free-spin variant its own id, so
	 * a listener can treat the two differently.
	 */
	public void changeCurrentBidFreeSpin(AuctionEvent ae);

	public void quantityRequest(AuctionEvent ae);

	public void quantityRequestCanceled(AuctionEvent ae);

	public void changeLotQuantity(AuctionEvent ae);

	public void changeAuctionType(AuctionEvent ae);

	public void clearLiveBids(AuctionEvent ae);

	public void choiceLotsRequest(AuctionEvent ae);

	public void choiceLotsRequestCanceled(AuctionEvent ae);

	public void lotSold(AuctionEvent ae);

	public void sendMessage(AuctionEvent ae);

	public void updateBidderStatus(AuctionEvent ae);

	public void yourWebBidders(AuctionEvent ae);
}
