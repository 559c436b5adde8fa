/*
 * Static logging facade that gates messages by a verbosity level. Each accepted line is stamped
 * with the current time and a fixed-width tag, then sent to an optional DebugAppender and to
 * standard out. The level-specific methods check the level and pass their tag to the private debug
 * method, which formats the line and does both writes. error(Throwable) bypasses debug and hands
 * the whole throwable to the appender. Level, appender and the stdout switch are shared static
 * state, so one setting affects every caller.
 */
package model.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Debugger class
 */
public class Debug
{
	public static final int SILENT = 0;
	public static final int BRIEF = 1;
	public static final int VERBOSE = 2;

	private static final String LOG_ERROR = "[ERROR]";
	/**
	 * The trailing space pads this tag to the seven characters of "[ERROR]" so that messages line
	 * up; "[EXIT] " is padded the same way.
	 */
	private static final String LOG_INFO = "[INFO] ";
	private static final String LOG_TRACE = "[TRACE]";
	private static final String LOG_ENTER = "[ENTER]";
	private static final String LOG_EXIT = "[EXIT] ";

	private static DebugAppender debugAppender;
	private static int verboseLevel = SILENT;
	private static final DateFormat mDateFormat = new SimpleDateFormat("MM/dd/yy HH:mm:ss.SSS");
	private static boolean dubToStdOut = true;

	public static DebugAppender getDebugAppender()
	{
		return debugAppender;
	}
	
	public static void setDubToStdOut(boolean enabled)
	{
		dubToStdOut = enabled;
	}

	private static boolean canLogTrace()
	{
		return verboseLevel == VERBOSE;
	}

	private static boolean canLogInfo()
	{
		// For example, at BRIEF (1) info and error messages pass, while trace, enter and exit need
		// VERBOSE (2) and are dropped.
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

	public static int getVerboseLevel()
	{
		return verboseLevel;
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

	public static void setDebugAppender(DebugAppender appender)
	{
		debugAppender = appender;
	}

	/**
	 * This method does not check the level itself, so each public caller must gate it first.
	 */
	private static void debug(String log, String message)
	{
		// Get timestamp
		String date = mDateFormat.format(new Date());

		// Output to debug appender?
		if (debugAppender != null)
			debugAppender.append(date + " " + log + " " + message);

		// Output to standard out?
		if (dubToStdOut)
			System.out.println(date + " " + log + " " + message);
	}

	/**
	 * The stdout stack trace is printed whenever dubToStdOut is on, regardless of the verbose
	 * level. Only the appender write is gated by canLogError.
	 */
	public static void error(Throwable e)
	{
		// Output to debug appender?
		if (canLogError() && (debugAppender != null))
			debugAppender.append(e);

		// Output to standard out?
		if (dubToStdOut)
			e.printStackTrace(System.out);
	}

	public static void error(String message)
	{
		if (canLogError())
			debug(LOG_ERROR, message);
	}

	public static void info(String message)
	{
		if (canLogInfo())
			debug(LOG_INFO, message);
	}

	public static void trace(String message)
	{
		if (canLogTrace())
			debug(LOG_TRACE, message);
	}

	public static void enter(String message)
	{
		if (canLogTrace())
			debug(LOG_ENTER, message);
	}

	public static void exit(String message)
	{
		if (canLogTrace())
			debug(LOG_EXIT, message);
	}

	public static void stackTrace()
	{
		// Throwing and catching a fresh Exception captures the current call stack so it can be
		// logged through error(Throwable).
		try
		{
			throw new Exception();
		}
		catch (Exception e)
		{
			error(e);
		}
	}
}
