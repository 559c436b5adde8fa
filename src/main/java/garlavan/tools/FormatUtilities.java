package garlavan.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import model.util.TimeZoneUtils;

/**
 * Dates and times as the site's e-mails show them, in the auction's time zone.
 */
public class FormatUtilities {

    private static final String LONG_DATE_PATTERN = "EEEE, MMMM d, yyyy";
    private static final String TIME_PATTERN = "h:mm a z";

    /**
     * E.g. "Saturday, March 9, 2024"; "" for no date.
     */
    public static String formatLongDate(Date date, String timeZone) {
        return formatDateTime(date, timeZone, LONG_DATE_PATTERN);
    }

    /**
     * E.g. "10:00 AM EST"; "" for no date.
     */
    public static String formatTime(Date date, String timeZone) {
        return formatDateTime(date, timeZone, TIME_PATTERN);
    }

    /**
     * The date in the zone (a Java zone id; the machine's zone if none) with a SimpleDateFormat pattern; "" for no date.
     */
    public static String formatDateTime(Date date, String timeZone, String pattern) {
        if (date == null) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZoneUtils.getTimeZone(timeZone));
        return format.format(date);
    }
}
