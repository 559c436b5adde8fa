package garlavan.tools;

/**
 * Short names of GarlavanUtilities helpers.
 */
public class LJU {

    /**
     * TRUE if the string is null or blank.
     */
    public static boolean empty(String property) {
        return GarlavanUtilities.empty(property);
    }
}
