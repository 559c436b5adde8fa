package util;

import java.util.regex.Matcher;

public class Util
{
	public static String expandPath(String path)
	{
		// The match is case-insensitive. quoteReplacement keeps backslashes or $ in the home path
		// literal.
		return path.replaceAll("(?i)%userprofile%", Matcher.quoteReplacement(System.getProperty("user.home")));
	}

	/** Escapes a value for a quoted SQL string literal */
	public static String getSQLSafeParam(String param)
	{
		if (param == null)
			return "";
		// O'Brien becomes O''Brien; a\b becomes a\\b.
		return param.replace("\\", "\\\\").replace("'", "''");
	}
}
