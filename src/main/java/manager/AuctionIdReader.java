package manager;

/**
 * Where an operation of the Auction Manager gets its input: which operation, on which auction, and its
 * particulars (lots, bidder, texts...). CommandLineAuctionIdReader reads them from the command line that
 * FileMaker starts the program with; NakedAuctionIdReader asks the user. A reader that has no value for
 * a particular gives the defaults below.
 */
public abstract class AuctionIdReader {
	
	// =============================================================================
	//	OPERATION AND AUCTION
	// =============================================================================
	
	public abstract String getAuctionId() throws Exception;
	
	public abstract String getOperation() throws Exception;
	
	public String getOperationId() {
		return null;
	}
	
	public boolean isSilentOperations() {
		return false;
	}
	
	// where the operation's console log is written
	public void setAMLogFilePath(String filePath) {
	}
	
	// =============================================================================
	//	LOTS
	// =============================================================================
	
	public String getLotNumber() throws Exception {
		return null;
	}
	
	public String getLotNumberFrom() throws Exception {
		return null;
	}
	
	public String getLotNumberTo() throws Exception {
		return null;
	}
	
	public String getLotNumbers() {
		return null;
	}
	
	public double getLotSerialNumber() {
		return 0.0;
	}
	
	// which field the lot numbers given are: the lot number (the default), the control number or the external ID
	public boolean isLotNumberLotNumber() {
		return true;
	}
	
	public boolean isLotNumberControlNumber() {
		return false;
	}
	
	public boolean isLotNumberExternalID() {
		return false;
	}
	
	public String getImagesDir() {
		return null;
	}
	
	// =============================================================================
	//	QUICK LOT UPLOAD
	// =============================================================================
	
	public String getTitle() {
		return null;
	}
	
	public String getDesc() {
		return null;
	}
	
	public String getTitleHtml() {
		return null;
	}
	
	public String getDescHtml() {
		return null;
	}
	
	public String getCattleCountry() {
		return null;
	}
	
	public boolean getCattleOversizedLoad() {
		return false;
	}
	
	public boolean getDeleteAbsenteeBids() {
		return false;
	}
	
	// =============================================================================
	//	OTHER OPERATIONS
	// =============================================================================
	
	public String getBidder() throws Exception {
		return null;
	}
	
	public String getInvoiceId() {
		return null;
	}
}
