/*
 * Holds a bidder's id, number and credit limit, and treats only the exact id Floor as the on-site
 * floor bidder.
 */
package manager;

public class Bidder {

	// =============================================================================
	//	PUBLIC CONSTANTS
	// =============================================================================

	public static final String FLOOR_BIDDER_ID = "Floor";
	
	// =============================================================================
	//	PRIVATE MEMBERS
	// =============================================================================

	private String mId;
	private String mNumber;
	private double mCreditLimit;
	
	// =============================================================================
	//	PUBLIC METHODS
	// =============================================================================
	
	public String getId() {
		return(mId);
	}
	
	public void setId(String aId) {
		mId = aId;
	}
	
	public String getNumber() {
		return(mNumber);
	}
	
	public void setNumber(String aNumber) {
		mNumber = aNumber;
	}
	
	public double getCreditLimit() {
		return(mCreditLimit);
	}
	
	public void setCreditLimit(double aCreditLimit) {
		mCreditLimit = aCreditLimit;
	}
	
	public boolean isInternetBidder() {
		// The comparison is case-sensitive, and a null id counts as an internet bidder.
		return(!FLOOR_BIDDER_ID.equals(mId));
	}
	
	public String getDisplayName() {
		// Internet bidders show their id, and the floor bidder shows its number. For example,
		// number 12 gives Floor-12, and a null number gives Floor-null.
		return(isInternetBidder() ? mId : "Floor-" + mNumber);
	}
}
