package model.util;

/**
 * Error of the live web site's back end
 */
public class LiveException extends Exception
{
	public LiveException(String message)
	{
		super(message);
	}

	public LiveException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
