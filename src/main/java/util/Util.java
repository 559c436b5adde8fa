package util;

import java.util.regex.Matcher;

public class Util
{
	public static String expandPath(String path)
	{
		return path.toLowerCase().replaceAll("%userprofile%", Matcher.quoteReplacement(System.getProperty("user.home")));
	}
}
