/*
 * Starts the program. It sets up options and debug output to the console and to a time-stamped
 * file, checks for updates, and checks database capabilities unless fully naked. It then loops on
 * NakedAuctionIdReader. For each auction id and operation it picks a thread (AuctionManager, or
 * StartAuction with "Start" or "Stop"), starts it and waits for it to end before showing the
 * reader again. When display returns false, the process exits.
 */
package manager;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JOptionPane;

import manager.db.DbController;

import model.util.Debug;
import model.util.FileDebugAppender;

public class NakedMain {
    
    public static void main(String[] args) {
        Version version = Version.getLocalVersion();
        // Must run before every Options.getInstance call below; image options and the verbose
        // level are read from it.
        Options.initInstance(true, true, true, true);
        Options.getInstance().initImageOptions();
        Debug.setDubToStdOut(false);
        Debug.setVerboseLevel(Options.getInstance().getProperty("util.debug.Debug.verboseLevel"));
        // The console must exist before its file appender is attached and before Debug is pointed
        // at it.
        Console.initInstance(version, false);
        
        File consoleLogFile = null;
        try {
          File consoleLogFolder = new File(Options.getInstance().getAuctionManagerFolder(), "debug"); 
          consoleLogFolder.mkdirs();
          DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
          // The pattern yields "debug-" followed by 14 digits and ".log" inside the debug folder.
          consoleLogFile = new File(consoleLogFolder, "debug-" + df.format(new Date()) + ".log");
          Console.getInstance().setNextAppender(new FileDebugAppender(consoleLogFile));
        } catch (IOException e) {
          Debug.error("Failed open console log file - " + consoleLogFile);
          Debug.error(e);
        }
        
        Debug.setDebugAppender(Console.getInstance());
        
        Debug.info("Java " + System.getProperty("java.version"));    
        
        // check for a newer version
        Updater.checkUpdate(version, Options.getInstance());
        
        if (!Options.getInstance().isFullyNaked()) {
            try {
                DbController.getInstance().initializeCapabilities();
            } catch (Exception e) {
                Debug.error("Failed to check system capabilities");
                Debug.error(e);
                // Without confirmed capabilities, main returns before any auction window opens.
                return;
            }
        }
        
        NakedAuctionIdReader auctionIdReader = new NakedAuctionIdReader();
        String auctionId = null;
        
        // The first pass passes null; later passes pass the id read on the pass before.
        while (auctionIdReader.display(auctionId)) {
            String operation = null;
            try {
                auctionId = auctionIdReader.getAuctionId();
                operation = auctionIdReader.getOperation();                
            }
            catch (Exception e) {
                System.err.println("Couldn't read operation and auction id");
                System.err.println("There was an exception: ");
                Debug.error(e);
                // An unreadable reader result ends main instead of looping again.
                return;
            }
            
            auctionIdReader.setAMLogFilePath(consoleLogFile.getAbsolutePath());
            
            // Warns when the maximum heap is at most 64 MiB (67,108,864 bytes), unless operations
            // are silent. Choosing the yes button exits the process; otherwise startup continues.
            if (Runtime.getRuntime().maxMemory() <= 64 * 1024 * 1024 && !auctionIdReader.isSilentOperations()) {
                    String message = "<font color='red'>It appears that you are running an older version of Java." +
                    "<br/>It is highly recommended to update to the newest version for stability and performance reason</font>" +
                    "<br/><br/>You can download the latesr version at <i>http://www.java.com</i>.";
                    String yesButton = "<html><body><b>YES, I will install the latest version</b></body></html>";
                    String noButton = "<html><body>No, continue like this</body></html>";
                    int yes = JOptionPane.showOptionDialog(Console.getInstance(), "<html><body><b>" + message + "</b></body><html>", "WARNING!", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, new Object[]{yesButton, noButton}, yesButton);
                    if (yes == JOptionPane.YES_OPTION) {
                            System.exit(0);
                    }
            }
            
            MemoryWatcher.startIntstance();

            Thread luncher = null;
            try {
                // A null operation counts as "Auction Manager". An unknown one leaves luncher
                // null, so the exception below is caught and logged, and the reader is shown
                // again.
                if (operation == null || operation.equals("Auction Manager")) {
                    luncher = new AuctionManager(version, auctionId);
                } else if (operation.equals("Start Auction")) {
                    luncher = new StartAuction(auctionId, "Start", true);
                } else if (operation.equals("Stop Auction")) {
                    luncher = new StartAuction(auctionId, "Stop", true);
                }
                
                if (luncher == null) {
                    throw new RuntimeException("Unknown command received: " + operation);
                }
                
                // Only StartAuction threads are marked daemon; join below still waits for each.
                if (!(luncher instanceof AuctionManager)) {
                    luncher.setDaemon(true);
                }
                
                luncher.start();
                // Blocks until the thread ends, so only one operation runs at a time.
                luncher.join();
            }
            catch (Exception e) {
                System.err.println("Cannot start application, there was an exception: ");
                Debug.error(e);
              }
        }
        
        // Ends the process, including background threads such as any image loader still polling.
        System.exit(0);
    }
}
