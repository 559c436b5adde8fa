/*
 * Checks a remote version file for an update to the running version and, if the user agrees,
 * downloads the new jar over the local one. checkUpdate asks Version for the update target mapped
 * to the local version number. It finds the jar through Options or a file chooser, then calls
 * update, which downloads into a temporary file before copying it onto the jar. Both copies go
 * through copyFile, which syncs the written data to disk before closing.
 */
package manager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import model.util.Debug;

public class Updater {
    private static final String UPDATE_SITE="http://support.auctions.example/software/AuctionManager4/";
    private static final String VERSION_URL="version.properties";
    private static final String NAKED_JAR_URL_PREFIX="NakedAuctionManager-";
    private static final String JAR_URL_PREFIX="AuctionManager-";
    private static final String JAR_URL_SUFFIX=".jar";

    public static void checkUpdate(Version localVersion, Options options) {
        // If the remote file cannot be read, the returned Version has no update mappings, so
        // newVersion is null and no update is offered.
        Version newestVersion = Version.getRemoteVersion(getUpdateSite() + VERSION_URL);
        String newVersion = newestVersion.getUpdateVersion(localVersion.getVersionNumber());
        Debug.info("Checking for updates");
        File auctionManagerJar = options.getAuctionManagerJar();
        Debug.info("Guessed AuctionManager.jar location in "+auctionManagerJar);
        // Example: a local 4.1.2 with version.update.4.1.2=4.1.5 in the remote file gives
        // newVersion 4.1.5 and an offer; a mapping to the same number is ignored.
        if (newVersion != null && !newVersion.equals(localVersion.getVersionNumber())) {
            Debug.info("Updates found, new version is "+newVersion);
            int yes = JOptionPane.showConfirmDialog(null, "An updated version of Auction Manager is available. Download and update now?", "Update", JOptionPane.YES_NO_OPTION);
            if (yes == JOptionPane.YES_OPTION) {
                // A null jar means Options could not locate it, so the user picks it instead.
                if (auctionManagerJar == null) {
                    //Could not guess location of file - ask user:
                    JOptionPane.showMessageDialog(null, "Please select the location of \"AuctionManager.jar\" file.\nIt is located in your \"bclive\" folder under \"Auction Files\\Java\"");
                    JFileChooser fc = new JFileChooser(".");
                    fc.setAcceptAllFileFilterUsed(false);
                    // The filter shows folders for navigation, and only files named exactly
                    // AuctionManager.jar.
                    fc.addChoosableFileFilter(new FileFilter() {
                        public boolean accept(File f) {
                            return f.isDirectory() || f.getName().equals("AuctionManager.jar");
                        }
                        public String getDescription() {
                            return "Auction Manager Application";
                        }
                    });
                    int action = fc.showOpenDialog(null);
                    if (action == JFileChooser.APPROVE_OPTION) {
                        auctionManagerJar = fc.getSelectedFile();
                    }
                }
                if (auctionManagerJar == null) {
                    //User cancelled file selection
                    Debug.info("No AuctionManager.jar location selected, update cancelled");
                    return;
                }
                Debug.info("Installing new version into "+auctionManagerJar.getAbsolutePath());
                // Naked installs fetch the naked jar variant.
                if (update(newVersion, auctionManagerJar, options.isNakedJar())) {
                    yes = JOptionPane.showConfirmDialog(null, "Auction Manager has been updated to version " + newVersion + ".\nDo you want to close this older version?\nClick Yes to close, No to continue with this version", "Update successful", JOptionPane.YES_NO_OPTION);
                    if (yes == JOptionPane.YES_OPTION) {
                        System.exit(0);
                    }
                } else {
                    JOptionPane.showMessageDialog(null, "Update failed, see log for details");
                }
            }
        } else {
            Debug.info("No updates found");
        }
    }


    //manager.properties' updateSite (ending in "/") replaces the default site
    private static String getUpdateSite() {
        String site = Options.getInstance().getProperty("updateSite");
        return site != null ? site : UPDATE_SITE;
    }

    private static boolean update(String newVersion, File file, boolean naked) {
        // Example: newVersion 4.1.5 without naked gives the update site plus
        // AuctionManager-4.1.5.jar.
        String urlString = getUpdateSite() + (naked?NAKED_JAR_URL_PREFIX:JAR_URL_PREFIX) + newVersion + JAR_URL_SUFFIX;
        try {
            // Downloading to a temporary file first means the jar is only overwritten once the
            // whole download has arrived.
            File tempFile = File.createTempFile("AMUpdater", null);
            tempFile.deleteOnExit();
            URL url = new URL(urlString);
            copyFile(url.openStream(), tempFile);
            //copy file to destination
            copyFile(tempFile, file);
            return true;
        } catch (Exception e) {
            // Any failure returns false, which checkUpdate reports to the user.
            e.printStackTrace();
            return false;
        }
    }

    private static void copyFile(File srcFile, File destFile) throws Exception {
        FileInputStream in = new FileInputStream(srcFile);
        // The stream opened here is closed by the other copyFile once copying ends.
        copyFile(in, destFile);
    }

    private static void copyFile(InputStream inputStream, File destFile) throws Exception {
        BufferedInputStream in = new BufferedInputStream(inputStream);
        FileOutputStream fout = new FileOutputStream(destFile);
        FileDescriptor fd = fout.getFD();
        BufferedOutputStream out = new BufferedOutputStream(fout);
        byte[] buffer = new byte[1024];
        int length;
        // Copies in chunks of up to 1024 bytes until read returns -1 at the end of the stream.
        while ((length = in.read(buffer)) > 0) {
            out.write(buffer, 0, length);
        }
        out.flush();
        // sync forces the flushed bytes onto the disk before the stream is closed.
        fd.sync();
        out.close();
        in.close();
    }
}
