/*
 * Callbacks for what bidders' clients send; each of the nine methods gets the AuctionEvent and
 * shares its name with an id in the bidders' clients group of AuctionProtocolHelper's table.
 */
package model.protocol;

import java.util.EventListener;

/**
 * Receives the events sent by the bidders' clients.
 */
public interface AuctionClientListener extends EventListener
{
	public void clientConnected(AuctionEvent ae);

	public void clientDisconnected(AuctionEvent ae);

	public void newInternetBid(AuctionEvent ae);

	public void newAbsenteeBid(AuctionEvent ae);

	public void quantityChosen(AuctionEvent ae);

	public void choiceLotsChosen(AuctionEvent ae);

	public void cancelAbsenteeBid(AuctionEvent ae);

	public void showInterest(AuctionEvent ae);

	public void lostInterest(AuctionEvent ae);
}
