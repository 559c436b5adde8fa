/*
 * Gathers the settings for one command-line run of the auction manager and serves them through the
 * AuctionIdReader getters. The constructor does all the work: it takes the first argument as the
 * operation id, registers every named option with a jargs CmdLineParser, parses the whole array
 * and copies each parsed value into a field. After that the getters only return the stored values.
 * Only the lot-number-field checks do any logic.
 */
package manager;

import jargs.gnu.CmdLineParser;

import model.util.Debug;

public class CommandLineAuctionIdReader extends AuctionIdReader {

	public static final String COMMAND_LINE_OPERATION_ID = "0";
	
	/**
	 * Comes from args[0] without parsing, so the constructor needs at least one argument or it
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private String mOperationId = null;
	private String auctionId = null;
	private String operation = null;
	private String lotNumber = null;
	private String lotNumberFrom = null;
	private String lotNumberTo = null;
	private String lotNumbers = null;
	private String bidder = null;
	private String title = null;
	private String desc = null;
	private String titleHtml = null;
	private String descHtml = null;
	private double lotSerialNumber = 0.0f;
	private boolean cattleOversizedLoad = false;
	private String cattleCountry = null;
	private boolean deleteAbsenteeBids = false;
	private boolean silentOperations = false;
	/**
	 * Raw text that selects how lot numbers are matched; it is read only by the three isLotNumber…
	 * checks.
	 */
	private String lotNumberField = null;
	private String imagesDir = null;

	/**
	 * The whole array, including args[0], goes to the parser. Any argument that is not a
	 * recognised option stays with the parser and is not stored here.
	 */
	public CommandLineAuctionIdReader(String[] args) {
		mOperationId = args[0];
		CmdLineParser parser = new CmdLineParser();
		CmdLineParser.Option auctionIdOption = parser.addStringOption("auctionId");
		CmdLineParser.Option operationOption = parser.addStringOption("operation");
		CmdLineParser.Option lotNumberOption = parser.addStringOption("lotNumber");
		CmdLineParser.Option lotNumberFieldOption = parser.addStringOption("lotNumberField");
		CmdLineParser.Option lotNumbersOption = parser.addStringOption("lotNumbers");
		CmdLineParser.Option lotNumberFromOption = parser.addStringOption("lotNumberFrom");
		CmdLineParser.Option lotNumberToOption = parser.addStringOption("lotNumberTo");
		CmdLineParser.Option lotSerialNumberOption = parser.addDoubleOption("lotSerialNumber");
		CmdLineParser.Option titleOption = parser.addStringOption("title");
		CmdLineParser.Option descOption = parser.addStringOption("desc");
		CmdLineParser.Option titleHtmlOption = parser.addStringOption("titleHtml");
		CmdLineParser.Option descHtmlOption = parser.addStringOption("descHtml");
		CmdLineParser.Option cattleCountryOption = parser.addStringOption("cattleCountry");
		CmdLineParser.Option cattleOversizedLoadOption = parser.addBooleanOption("cattleOversizedLoad");
		CmdLineParser.Option deleteAbsenteeBidsOption = parser.addBooleanOption("deleteAbsenteeBids");
	    CmdLineParser.Option imagesDirOption = parser.addStringOption("imagesDir");
		CmdLineParser.Option silentOperationsOption = parser.addBooleanOption("silentOperations");
		CmdLineParser.Option bidderOption = parser.addStringOption("bidder");
		// A parse error is only logged and construction continues. The fields below are still read
		// from the parser, so a bad command line can leave some of them null.
		try {
			parser.parse(args);
		} catch (CmdLineParser.OptionException e) {
			Debug.error("Problem parsing command line arguments");
			Debug.error(e);
		}
		auctionId = (String)parser.getOptionValue(auctionIdOption);
		operation = (String)parser.getOptionValue(operationOption);
		lotNumber = (String)parser.getOptionValue(lotNumberOption);
		lotNumberField = (String)parser.getOptionValue(lotNumberFieldOption);
		lotNumbers = (String)parser.getOptionValue(lotNumbersOption);
		lotNumberFrom = (String)parser.getOptionValue(lotNumberFromOption);
		lotNumberTo = (String)parser.getOptionValue(lotNumberToOption);
		// The getOptionValue overloads with a default are what keep the numeric and boolean fields
		// from unboxing null when an option is absent. A missing lotSerialNumber becomes 0.0, and
		// a missing flag becomes false.
		lotSerialNumber = (Double)parser.getOptionValue(lotSerialNumberOption, Double.valueOf(0));
		title = (String)parser.getOptionValue(titleOption);
		desc = (String)parser.getOptionValue(descOption);
		titleHtml = (String)parser.getOptionValue(titleHtmlOption);
		descHtml = (String)parser.getOptionValue(descHtmlOption);
		cattleCountry = (String)parser.getOptionValue(cattleCountryOption);
		cattleOversizedLoad = (Boolean)parser.getOptionValue(cattleOversizedLoadOption, Boolean.FALSE);
		deleteAbsenteeBids = (Boolean)parser.getOptionValue(deleteAbsenteeBidsOption, Boolean.FALSE);
		imagesDir = (String)parser.getOptionValue(imagesDirOption);
		silentOperations = (Boolean)parser.getOptionValue(silentOperationsOption, Boolean.FALSE);
		bidder = (String)parser.getOptionValue(bidderOption);
		Debug.info("Read command line options: operationId = " + mOperationId +
				", operation = " + operation + ", auctionId = " + auctionId);
	}
	
	@Override
	public String getOperationId() {
		return mOperationId;
	}
	
	@Override
	public String getAuctionId() throws Exception {
		return auctionId;
	}

	@Override
	public String getOperation() throws Exception {
		return operation;
	}
	
	@Override
	public String getLotNumber() throws Exception {
		return lotNumber;
	}
	
	@Override
	public String getLotNumberFrom() throws Exception {
		return lotNumberFrom;
	}
	
	@Override
	public String getLotNumberTo() throws Exception {
		return lotNumberTo;
	}

  	@Override
  	public String getLotNumbers() {
		return lotNumbers;
  	}
  	
	@Override
	public String getBidder() throws Exception {
		return bidder;
	}
	
	/**
	 * Returns null every time, because no invoice option is registered on the command line.
	 */
	@Override
	public String getInvoiceId() {
		return null;
	}
	
	@Override
	public String getTitleHtml() {
		return titleHtml;
	}
	
	@Override
	public String getDescHtml() {
		return descHtml;
	}

	@Override
	public double getLotSerialNumber() {
		return lotSerialNumber;
	}
	
	@Override
	public boolean getCattleOversizedLoad() {
		return cattleOversizedLoad;
	}
	
	@Override
	public String getCattleCountry() {
		return cattleCountry;
	}
	
	@Override
	public boolean getDeleteAbsenteeBids() {
		return deleteAbsenteeBids;
	}

	@Override
	public String getTitle() {
		return title;
	}
	
	@Override
	public String getDesc() {
		return desc;
	}
	
  	/**
  	 * Does nothing here. A path passed in is not stored and has no effect on this reader.
  	 */
  	@Override
	public void setAMLogFilePath(String filePath) {
	}

  	@Override
	public boolean isSilentOperations() {
	  return silentOperations;
	}
  	
  	/**
  	 * Also true when no lotNumberField option was given, so plain lot number is the default. The
  	 * match ignores case: "LOTNUMBER" counts, while an unknown value such as "foo" makes all three
  	 * checks false.
  	 */
  	@Override
  	public boolean isLotNumberLotNumber() {
  		return (lotNumberField == null || "lotNumber".equalsIgnoreCase(lotNumberField));
  	}

  	/**
  	 * Needs an explicit lotNumberField equal to "controlNumber", ignoring case. Without the option
  	 * this returns false.
  	 */
  	@Override
  	public boolean isLotNumberControlNumber() {
  		return (lotNumberField != null && "controlNumber".equalsIgnoreCase(lotNumberField));
  	}

  	/**
  	 * Needs an explicit lotNumberField equal to "externalID", ignoring case. It is the counterpart
  	 * of the control-number check, and at most one of the three checks can be true.
  	 */
  	@Override
  	public boolean isLotNumberExternalID() {
  		return (lotNumberField != null && "externalID".equalsIgnoreCase(lotNumberField));
  	}

	@Override
	public String getImagesDir() {
		return imagesDir;
	}

}
