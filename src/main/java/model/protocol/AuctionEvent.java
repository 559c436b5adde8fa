package model.protocol;

import java.io.Serializable;

/**
 * It is smallest block of interaction between client and server. 
 * Each Auction Event contains a source (data corresponding to the event) and command that may be used by received side to
 * interpret source.
 * 
 * Therefore AuctionEvent is actually one command or response passed from/to server or client.
 *
 */
public class AuctionEvent implements Serializable
{
	/**
	 * Must match on both ends when this class is serialized.
	 */
	private static final long serialVersionUID = -1L;
	protected int command;
	protected Serializable source;

	public int getCommand()
	{
		return command;
	}
	public Serializable getSource()
	{
		return source;
	}
	
	public void setCommand(int value)
	{
		command = value;
	}
	
	public void setSource(Serializable value )
	{
		source = value;
	}

	/**
	 * Constructor.
	 * @param protocolCommand command.
	 * @param source source.
	 */
	public AuctionEvent(int protocolCommand, Serializable source)
	{
		// The source is set first; the command is then overwritten with protocolCommand.
		this(source);
		command = protocolCommand;
	}
	
	/**
	 * Constructor.
	 * @param source source. 
	 */
	public AuctionEvent(Serializable source)
	{
		this.source = source;
	}
	
	/**
	 * Constructor.
	 */
	public AuctionEvent() {
		
	}
	
	/**
	 * Returns string representation of this AuctionEvent object.
	 * @return Returns string representation of this AuctionEvent object.
	 */
	public String toString() {
		// The command is shown in hex, so 2817 prints as "b01".
		return "AuctionEvent - [Command = " + Integer.toHexString(getCommand()) + "] [Source = " + getSource() + "]";
	}
}
