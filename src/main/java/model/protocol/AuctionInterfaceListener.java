/*
 * Callbacks about the link itself, from connecting through loss or a broken protocol, plus ping
 * arrival or absence; each gets only its source object.
 */
package model.protocol;

import java.util.EventListener;

/**
 * Receives the state changes of the link itself.
 */
public interface AuctionInterfaceListener extends EventListener
{
	public void connectionLost(Object source);

	public void connectionEstablished(Object source);

	public void protocolBroken(Object source);

	public void internalError(Object source);

	public void connecting(Object source);

	public void noMorePingingDetected(Object source);

	public void pingingReceived(Object source);
}
