package model.protocol;

/**
 * The set of commands (event ids) that may cross the link.
 */
public interface AuctionProtocol
{
	public boolean isCommandValid(int command);

	public String getCommandDescription(int command);
}
