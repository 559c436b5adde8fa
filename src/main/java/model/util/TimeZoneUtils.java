package model.util;

import java.util.TimeZone;

/**
 * Time zone lookup
 */
public class TimeZoneUtils
{
	/** The zone of a Java zone id; the machine's zone when no id is given */
	public static TimeZone getTimeZone(String id)
	{
		if (id == null || id.trim().length() == 0)
			return TimeZone.getDefault();
		return TimeZone.getTimeZone(id.trim());
	}
}
