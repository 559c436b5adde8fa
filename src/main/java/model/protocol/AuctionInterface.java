package model.protocol;

import java.util.EventListener;

/**
 * One end of the link to the live auction server: sends auction events and
 * forwards the events received to the registered listeners.
 */
public interface AuctionInterface
{
	public void open();

	public void close();

	public void setEnabled(boolean isEnabled);

	public void launchAuctionEvent(AuctionEvent anEvent);

	public void addEventListener(EventListener aListener);
}
