/*
 * Holds a version number and a map from older version numbers to the version each should update
 * to, read from a properties resource or URL. getLocalVersion loads the bundled
 * version.properties, and getRemoteVersion loads one from a URL. Updater uses the map through
 * getUpdateVersion. Load errors are logged and leave fields unset.
 */
package manager;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import model.util.Debug;

public class Version {
    private String major;
    private String minor;
    private String micro;
    private String date;
    /**
     * Keys are version numbers listed in version.history; values are their version.update.<number>
     * targets.
     */
    private Map versionUpdates = new HashMap();
    private boolean updateRequired;

    public boolean isUpdateRequired() {
        return updateRequired;
    }

    public static Version getLocalVersion() {
        Version version = new Version();
        //True local version
        try {
            InputStream is = Version.class.getClassLoader().getResourceAsStream("version.properties");
            populate(version, is);
        } catch (Exception e) {
            Debug.error(e);
        }
        Debug.info("Auction Manager "+version.getFullVersion());
        return version;
    }

    public static Version getRemoteVersion(String urlString) {
        Version version = new Version();
        try {
            URL url = new URL(urlString);
            InputStream is = url.openStream();
            populate(version, is);
        } catch (Exception e) {
            Debug.error(e);
        }
        return version;
    }

    private static void populate(Version version, InputStream is) throws Exception {
        try {
            Properties props = new Properties();
            props.load(is);
            version.major = props.getProperty("version.major");
            version.minor = props.getProperty("version.minor");
            version.micro = props.getProperty("version.micro");
            version.date = props.getProperty("version.date");
            String versionHistory = props.getProperty("version.history");
            if (versionHistory != null) {
                // Entries are split on commas and spaces. Example: a history of "4.1.0, 4.1.1"
                // with only version.update.4.1.0=4.1.2 maps 4.1.0 to 4.1.2 and skips 4.1.1.
                StringTokenizer st = new StringTokenizer(versionHistory, ", ");
                while (st.hasMoreTokens()) {
                    String versionNumber = st.nextToken();
                    String updateVersion = props.getProperty("version.update." + versionNumber);
                    if (updateVersion != null) {
                        version.versionUpdates.put(versionNumber, updateVersion);
                    }
                }
            }
            // True only when the key exists and its value is "true" in any letter case.
            version.updateRequired = props.containsKey("version.update.required") && "true".equalsIgnoreCase(props.getProperty("version.update.required"));
        } finally {
            // The stream is closed even when loading fails.
            is.close();
        }
    }

    public String getFullVersion() {
        // Fields missing from the properties print as null, giving for example null.null.null
        // (null).
        return major + "." + minor + "." + micro + " (" + date + ")";
    }

    public String getVersionNumber() {
        return major + "." + minor + "." + micro;
    }

    public String getUpdateVersion(String versionNumber) {
        // Returns null for a version with no mapping.
        return (String) versionUpdates.get(versionNumber);
    }


}
