package garlavan.shared.util;

/**
 * Time as the registration tables keep it.
 */
public class TimeUtil {

    /**
     * The current time in seconds since the epoch (1970-01-01 UTC).
     */
    public static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
