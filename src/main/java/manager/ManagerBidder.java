/*
 * Holds what the manager knows about one bidder. Identity rests only on the unique id, which
 * drives equals and hashCode. update fills the fields from a LiveBidder, or marks the bidder as
 * floor when given null. floor builds such a bidder with the id "Floor #" plus its number. A set
 * of session ids counts how many sessions the bidder has open.
 */
package manager;

import java.util.HashSet;
import java.util.Set;

import model.serializable.LiveBidder;

public class ManagerBidder {   
    
    /**
     * Built with a null number, so its unique id is "Floor #null" and its bidder number is null.
     */
    public static final ManagerBidder FLOOR = floor(null);
    
    private String mUniqueId;
    private String mUsername;
    private String mBidderNumber;
    private String mName;
    private String mCity;
    private String mState;
    private String mCountry;
    private boolean mGuest;
    private String mSellerNumber;
    private boolean mFloor;
    private double mCreditLimit;
    private double mCreditAvailable;
    private double mCreditUsed;
    private Set mSessionIds = new HashSet();
    private boolean mPhoneBidder;
    
    public ManagerBidder(String uniqueId) {
        mUniqueId = uniqueId;
    }
    
    /**
     * For example, floor("12") gives unique id "Floor #12", username "Floor", floor flag set and
     * bidder number "12".
     */
    public static ManagerBidder floor(String bidderNumber) {
        ManagerBidder floor = new ManagerBidder("Floor #" + bidderNumber);
        floor.update(null);
        floor.setBidderNumber(bidderNumber);
        
        return floor;
    }
    
    /**
     * Copies each field from the live bidder and clears the floor flag. mState is not taken from
     * the LiveBidder and keeps whatever setState last stored.
     */
    public void update(LiveBidder liveBidder) {
        if (liveBidder != null) {
            mUsername = liveBidder.getUsername();
            mBidderNumber = liveBidder.getBidderNumber();
            mName = liveBidder.getName();
            mCity = liveBidder.getCity();
            mCountry = liveBidder.getCountry();
            mGuest = liveBidder.isGuest();
            mSellerNumber = liveBidder.getSellerId();
            mCreditLimit = liveBidder.getCreditLimit();
            mCreditAvailable = liveBidder.getCreditAvailable();
            mCreditUsed = liveBidder.getCreditUsed();
            mFloor = false;
            mPhoneBidder = liveBidder.isPhoneBidder();
        } else {
            mFloor = true;
            mUsername = "Floor";
        }
    }
    
    /**
     * A floor bidder shows its unique id, for example "Floor #12", because its username is always
     * "Floor".
     */
    public String getDisplay() {
        if (isFloor()) {
            return mUniqueId;
        } else {
            return mUsername;
        }
    }
    
    /**
     * Backed by a set, so adding the same session id twice counts once, and removing an unknown id
     * changes nothing.
     */
    public void addSession(String sessionId) {
        mSessionIds.add(sessionId);
    }
    
    public void removeSession(String sessionId) {
        mSessionIds.remove(sessionId);
    }
    
    public int getSessionsCount() {
        return mSessionIds.size();
    }
    
    public boolean isFloor() {
        return mFloor;
    }
    
    public String getUniqueId() {
        return mUniqueId;
    }
    
    /**
     * Changing the id changes equality and hash, so do it only while the bidder is not a key in a
     * hashed set or map.
     */
    public void setUniqueId(String uniqueId) {
        this.mUniqueId = uniqueId;    
    }
    
    /**
     * Needs a non-null unique id; a null id throws NullPointerException here and in equals.
     */
    public int hashCode() {
        return getUniqueId().hashCode();
    }
    
    public boolean equals(Object obj) {
        return obj instanceof ManagerBidder && this.getUniqueId().equals(((ManagerBidder) obj).getUniqueId());
    }
    
    /**
     * Returns the username, which is null until update or setUsername sets it.
     */
    public String toString() {
        return mUsername;
    }
    
    /**
     * Null-safe equality: two nulls match, one null never matches, otherwise equals compares
     * unique ids.
     */
    public static boolean compare(ManagerBidder b1, ManagerBidder b2) {
        if (b1 == null && b2 == null) {
            return true;
        } else if (b1 == null && b2 != null) {
            return false;
        } else if (b1 != null && b2 == null) {
            return false;
        } else {
            return b1.equals(b2);
        }
    }

    public String getBidderNumber() {
        return mBidderNumber;
    }

    public void setBidderNumber(String bidderNumber) {
        this.mBidderNumber = bidderNumber;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        this.mCity = city;
    }

    public String getCountry() {
        return mCountry;
    }

    public void setCountry(String country) {
        this.mCountry = country;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getState() {
        return mState;
    }

    public void setState(String state) {
        this.mState = state;
    }

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        this.mUsername = username;
    }

    public boolean isGuest() {
        return mGuest;
    }

    public void setGuest(boolean guest) {
        this.mGuest = guest;
    }

    public String getSellerNumber() {
        return mSellerNumber;
    }

    public void setSellerNumber(String SellerNumber) {
        this.mSellerNumber = SellerNumber;
    }

    /**
     * @return Credit Available
     */
    public double getCreditAvailable() {
        return mCreditAvailable;
    }

    /**
     * @return Credit limit
     */
    public double getCreditLimit() {
        return mCreditLimit;
    }

    /**
     * @return Credit Used
     */
    public double getCreditUsed() {
        return mCreditUsed;
    }

    public boolean isPhoneBidder() {
        return mPhoneBidder;
    }

    public void setPhoneBidder(boolean phoneBidder) {
        this.mPhoneBidder = phoneBidder;
    }
}
