package model.util;

/**
 * Destination of the Debug log
 */
public interface DebugAppender
{
	public void append(String message);

	public void append(Throwable e);
}
