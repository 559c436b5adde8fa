package model.protocol;

/**
 * Thrown when a command that is not part of the protocol is sent or received.
 */
public class AuctionProtocolException extends Exception
{
	private static final long serialVersionUID = -1L;

	public AuctionProtocolException(String message)
	{
		super(message);
	}
}
