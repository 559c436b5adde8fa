/*
 * Appends one quoted CSV row per lot result to a per-auction file in the "sales" subfolder of the
 * Auction Manager folder. getInstance keeps one instance and replaces it when a different auction
 * id is asked for. sale and passed stamp each row with the current date and time and pass it to
 * addString, which reopens the file in append mode for every row.
 */
package manager;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Date;

import model.util.Debug;

/**
 * Log sales into a file.
 * Single instance in memory.
 */
public class SalesLog {
    /**
     * The shared instance; its log file name tells getInstance which auction it belongs to.
     */
    private static SalesLog instance = null;
    private File logFile;

    private SalesLog(String auctionId) {
        //create "sales" subfolder
        File folder = new File(Options.getInstance().getAuctionManagerFolder(), "sales");
        folder.mkdirs();
        logFile = new File(folder, "auction-" + auctionId + ".csv");
    }

    public static SalesLog getInstance(String auctionId) {
        // Example: after getInstance("12"), a later call with "12" returns the same object, while
        // a call with "13" builds a new one writing to auction-13.csv.
        if (instance == null || !instance.logFile.getName().equals("auction-" + auctionId + ".csv")) {
            instance = new SalesLog(auctionId);
        }
        return instance;
    }

    private void addString(String str) {
        try {
            // Opening with append set to true keeps earlier rows, and the writer is flushed and
            // closed after each line.
            PrintWriter w = new PrintWriter(new FileWriter(logFile, true));
            w.println(str);
            w.flush();
            w.close();
        } catch (Exception e) {
            // Write errors are logged rather than thrown, so a failed log line does not stop the
            // caller.
            Debug.error(e);
        }
    }

    public void sale(String auctionId,
                     String lotId,
                     String auctionType,
                     String combinedType,
                     String combinedWith,
                     String bidderId,
                     String bidderNumber,
                     double amount,
                     int quantity) {
        if (logFile!=null) {
            DateFormat df = DateFormat.getDateTimeInstance();
            String date = df.format(new Date());
            addString("\"" + date + "\"," +
                      "\"" + auctionId + "\"," +
                      "\"" + lotId + "\"," +
                      "\"" + auctionType + "\"," +
                      "\"" + combinedWith + "\"," +
                      "\"" + bidderId + "\"," +
                      "\"" + bidderNumber + "\"," +
                      "\"" + amount + "\"," +
                      "\"" + quantity + "\"");
        }
    }

    public void passed(String auctionId,
                       String lotId,
                       String auctionType,
                       String combinedType,
                       String combinedWith) {
        if (logFile!=null) {
            DateFormat df = DateFormat.getDateTimeInstance();
            String date = df.format(new Date());
            addString("\"" + date + "\"," +
                      "\"" + auctionId + "\"," +
                      "\"" + lotId + "\"," +
                      "\"" + auctionType + "\"," +
                      "\"" + combinedType + "\"");
        }
    }

}
