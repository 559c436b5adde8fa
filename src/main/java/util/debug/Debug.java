/*
 * Static logger that writes plain messages, without timestamps or tags, to one shared PrintStream
 * when the verbosity level allows. Errors and info need BRIEF or higher, while trace, enter and
 * exit need VERBOSE. setDebugStream swaps the destination and closes the stream it replaces.
 */
package util.debug;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Debugger class
 */
public class Debug
{
	public static final int SILENT = 0;
	public static final int BRIEF = 1;
	public static final int VERBOSE = 2;

	private static PrintStream debugStream = System.out;
	private static int verboseLevel = SILENT;

	private static boolean canLogTrace()
	{
		return verboseLevel == VERBOSE;
	}

	private static boolean canLogInfo()
	{
		return verboseLevel > SILENT;
	}

	private static boolean canLogError()
	{
		return verboseLevel > SILENT;
	}

	public static void setVerboseLevel(int level)
	{
		verboseLevel = level;
	}

	public static void setVerboseLevel(String level)
	{
		// Get level value
		int verboseLevel = BRIEF;
		if (level != null)
		{
			if (level.equals("SILENT"))
				verboseLevel = SILENT;
			else if (level.equals("BRIEF"))
				verboseLevel = BRIEF;
			else if (level.equals("VERBOSE"))
				verboseLevel = VERBOSE;
		}
		// Ok, set verbose level
		setVerboseLevel(verboseLevel);
	}

	/**
	 * Standard out is never closed here, because that would end console output for the whole
	 * process. Any other previous stream is closed, so its owner must not keep writing to it.
	 */
	public static void setDebugStream(OutputStream out)
	{
		// Close current debug stream (but never standard out)
		if (debugStream != null && debugStream != System.out)
			debugStream.close();
		// Set new debug stream
		debugStream = new PrintStream(out);
	}

	private static void debug(String message)
	{
		debugStream.println(message);
	}

	public static void error(Exception e)
	{
		if (canLogError())
			e.printStackTrace(debugStream);
	}

	public static void error(String message)
	{
		if (canLogError())
			debug(message);
	}

	public static void info(String message)
	{
		if (canLogInfo())
			debug(message);
	}

	public static void trace(String message)
	{
		if (canLogTrace())
			debug(message);
	}

	public static void enter(String message)
	{
		// enter and exit are trace messages with a prefix. "EXIT" takes two spaces so that both
		// prefixes are six characters wide.
		trace("ENTER " + message);
	}

	public static void exit(String message)
	{
		trace("EXIT  " + message);
	}
}
