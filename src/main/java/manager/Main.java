/*
 * Starts the Auction Manager with the operation given on the command line: it sets up Options,
 * debug logging to the console and to a file named by the start time, then reads the operation,
 * auction and values through a CommandLineAuctionIdReader. The operation name chooses one Thread
 * subclass, which is built from the reader's values and started. A failure before the start is
 * printed and logged, and the program does nothing more.
 */
package manager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import manager.db.DbController;

import model.util.Debug;
import model.util.FileDebugAppender;

//============================================================================
//
//	Main - the Auction Manager that FileMaker starts: the operation and its
//	values come from the command line (CommandLineAuctionIdReader)
//
//============================================================================

public class Main {

    public static void main(String[] args) {
        Version version = Version.getLocalVersion();
        // Options must exist before the verbose level and the folders below are read from it.
        Options.initInstance(false, false, false, false);
        Options.getInstance().initImageOptions();
        Debug.setDubToStdOut(false);
        Debug.setVerboseLevel(Options.getInstance().getProperty("util.debug.Debug.verboseLevel"));
        AuctionIdReader reader = new CommandLineAuctionIdReader(args);
        // The console is created before the file appender is chained to it and before Debug is
        // pointed at it.
        Console.initInstance(version, reader.isSilentOperations());
        // The name holds the start time to the second, so each run has its own file unless two
        // start within the same second.
        File consoleLogFile = new File(new File(Options.getInstance().getAuctionManagerFolder(), "debug"),
                "debug-" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".log");
        try {
            consoleLogFile.getParentFile().mkdirs();
            Console.getInstance().setNextAppender(new FileDebugAppender(consoleLogFile));
            // The reader learns the path only if the file appender opened.
            reader.setAMLogFilePath(consoleLogFile.getAbsolutePath());
        } catch (IOException e) {
            // Without the file, logging still goes to the console and the start continues.
            System.err.println("Failed open console log file - " + consoleLogFile);
        }
        Debug.setDebugAppender(Console.getInstance());

        Debug.info("Java " + System.getProperty("java.version"));

        try {
            // Capabilities are read before any operation is built.
            DbController.getInstance().initializeCapabilities();

            String operationId = reader.getOperationId();
            String auctionId = reader.getAuctionId();
            String operation = reader.getOperation();
            Thread luncher = null;
            // A missing operation or "Auction Manager" starts the interactive manager.
            if (operation == null || operation.equals("Auction Manager")) {
                luncher = new AuctionManager(version, auctionId);
            } else if (operation.equals("Start Auction")) {
                luncher = new StartAuction(auctionId, "Start", false);
            } else if (operation.equals("Stop Auction")) {
                luncher = new StartAuction(auctionId, "Stop", false);
            } else if (operation.equals("Upload Auction") || operation.equals("Upload Auction Without Images")) {
                luncher = new UploadAuction(operationId, auctionId, reader.getLotNumberFrom(), reader.getLotNumberTo(),
                        reader.getLotNumbers(), reader.isLotNumberLotNumber(), reader.isLotNumberControlNumber(),
                        reader.isLotNumberExternalID(), operation.endsWith("Without Images"),
                        reader.isSilentOperations(), reader.getImagesDir());
            } else if (operation.equals("Quick Lot Upload")) {
                luncher = new QuickLotUpload(operationId, auctionId, reader.getLotSerialNumber(), reader.getLotNumber(),
                        reader.getTitle(), reader.getDesc(), reader.getTitleHtml(), reader.getDescHtml(),
                        reader.getCattleCountry(), reader.getCattleOversizedLoad(), reader.getDeleteAbsenteeBids());
            } else if (operation.equals("Download Bidders")) {
                luncher = new DownloadBidders(operationId, auctionId);
            } else if (operation.equals("Download Absentee Bids")) {
                luncher = new DownloadLeftBids(operationId, auctionId);
            } else if (operation.equals("Download Sales Data")) {
                luncher = new DownloadSalesData(auctionId, reader.getLotNumberFrom(), reader.getLotNumberTo());
            } else if (operation.equals("Delete Auction")) {
                luncher = new DeleteAuction(auctionId);
            } else if (operation.equals("Delete Lots")) {
                luncher = new DeleteAuctionLots(operationId, auctionId, reader.getLotSerialNumber(), reader.getLotNumber());
            }

            if (luncher == null) {
                // An unknown name is thrown here and caught below, so nothing starts.
                throw new RuntimeException("Unknown command received: " + operation);
            }
            // The operation runs on its own thread; main returns right after starting it.
            luncher.start();
        }
        catch (Exception e) {
            System.err.println("Cannot start application, there was an exception: ");
            Debug.error(e);
        }
    }
}
