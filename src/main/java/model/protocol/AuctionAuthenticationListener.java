package model.protocol;

import java.util.EventListener;

/**
 * Receives the login requests and their failures.
 */
public interface AuctionAuthenticationListener extends EventListener
{
	public void clientAuthenticateRequest(AuctionEvent ae);

	public void amAuthenticateRequest(AuctionEvent ae);

	public void authenticateFailed(AuctionEvent ae);
}
