/*
 * Holds one auctioneer account as a mutable, serializable record: name, login, billing and
 * shipping addresses, contact details, site and serial data, and access rights. Almost every
 * method reads or writes a single field. Only two compute anything: isPrimary reads the
 * primary-auctioneer id, and isAllowed combines the superuser flag with the permission set. The
 * Permission constants name the strings that are expected to appear in that set.
 */
package garlavan.shared.model;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class Auctioneer implements Serializable {

    /**
     * Each constant's value is the same text as its name. These are the strings isAllowed looks
     * for in the permission set, so changing a value means a grant recorded under the old text no
     * longer matches.
     */
    public static interface Permission {
        public static final String ApproveBidders = "ApproveBidders";
        public static final String Bidders = "Bidders";
        public static final String Bids = "Bids";
        public static final String EditBids = "EditBids";
        public static final String News = "News";
        public static final String AuctionManager = "AuctionManager";
        public static final String CopyBidders = "CopyBidders";
        public static final String Invoices = "Invoices";
        public static final String Stats = "Stats";
        public static final String Members = "Members";
    }

    private int mId;
	private String mFirstName;
	private String mLastName;
    private String mAccreditation;
    private String mUsername;
    private String mPassword;
    private boolean mAMRequirePassword;
	private String mAddress;
	private String mAddress2;
	private String mCity;
	private String mState;
	private String mZip;
	private String mCountry;
    private String mShippingAddress;
    private String mShippingAddress2;
    private String mShippingCity;
    private String mShippingState;
    private String mShippingZip;
    private String mShippingCountry;
    private String mPhone;
    private String mEveningPhone;
	private String mFax;
	private String mEmail;
	private String mCompanyName;
	private String mWeburl;
	private boolean mActive;

    private String mSiteId;
    private String mSerialNumber;
    /**
     * Links this account to a primary account; zero or a negative value makes isPrimary true.
     */
    private int mPrimaryAuctioneerId;
    private boolean mLiveBidding;
    private int mNumberOfLiveAuctions;
    private int mAuctionsSize;

    // permissions
    private String mRole;
    /**
     * When true, isAllowed returns true without consulting the permission set.
     */
    private boolean mSuperuser;
    /**
     * Starts as an empty set, so before setPermissions is called isAllowed returns false for every
     * permission instead of throwing.
     */
    private Set<String> mPermissions = new HashSet<String>();

	public Auctioneer() {
		super();
	}

	public boolean isActive() {
		return mActive;
	}

	public String getAddress() {
		return mAddress;
	}

	public String getAddress2() {
		return mAddress2;
	}

	public String getCity() {
		return mCity;
	}

	public String getCompanyName() {
		return mCompanyName;
	}

	public String getCountry() {
		return mCountry;
	}

	public String getEmail() {
		return mEmail;
	}

	public String getFax() {
		return mFax;
	}

	public String getFirstName() {
		return mFirstName;
	}

	public int getId() {
		return mId;
	}

	public String getLastName() {
		return mLastName;
	}

	public String getPassword() {
		return mPassword;
	}

	public String getPhone() {
		return mPhone;
	}

	public String getState() {
		return mState;
	}

	public String getUsername() {
		return mUsername;
	}

	public String getWeburl() {
		return mWeburl;
	}

	public String getZip() {
		return mZip;
	}

	public void setActive(boolean active) {
		mActive = active;
	}

	public void setAddress(String address) {
		mAddress = address;
	}

	public void setAddress2(String address2) {
		mAddress2 = address2;
	}

	public void setCity(String city) {
		mCity = city;
	}

	public void setCompanyName(String companyName) {
		mCompanyName = companyName;
	}

	public void setCountry(String country) {
		mCountry = country;
	}

	public void setEmail(String email) {
		mEmail = email;
	}

	public void setFax(String fax) {
		mFax = fax;
	}

	public void setFirstName(String firstName) {
		mFirstName = firstName;
	}

	public void setId(int id) {
		mId = id;
	}

	public void setLastName(String lastName) {
		mLastName = lastName;
	}

	public void setPassword(String password) {
		mPassword = password;
	}

	public void setPhone(String phone) {
		mPhone = phone;
	}

	public void setState(String state) {
		mState = state;
	}

	public void setUsername(String username) {
		mUsername = username;
	}

	public void setWeburl(String weburl) {
		mWeburl = weburl;
	}

	public void setZip(String zip) {
		mZip = zip;
	}

    public String getShippingAddress() {
        return mShippingAddress;
    }

    public String getShippingAddress2() {
        return mShippingAddress2;
    }

    public String getShippingCity() {
        return mShippingCity;
    }

    public String getShippingCountry() {
        return mShippingCountry;
    }

    public String getShippingState() {
        return mShippingState;
    }

    public String getShippingZip() {
        return mShippingZip;
    }

    public void setShippingAddress(String shippingAddress) {
        mShippingAddress = shippingAddress;
    }

    public void setShippingAddress2(String shippingAddress2) {
        mShippingAddress2 = shippingAddress2;
    }

    public void setShippingCity(String shippingCity) {
        mShippingCity = shippingCity;
    }

    public void setShippingCountry(String shippingCountry) {
        mShippingCountry = shippingCountry;
    }

    public void setShippingState(String shippingState) {
        mShippingState = shippingState;
    }

    public void setShippingZip(String shippingZip) {
        mShippingZip = shippingZip;
    }

    public String getAccreditation() {
        return mAccreditation;
    }

    public String getEveningPhone() {
        return mEveningPhone;
    }

    public void setAccreditation(String accreditation) {
        mAccreditation = accreditation;
    }

    public void setEveningPhone(String eveningPhone) {
        mEveningPhone = eveningPhone;
    }

    public int getAuctionsSize() {
        return mAuctionsSize;
    }

    public void setAuctionsSize(int auctionsSize) {
        mAuctionsSize = auctionsSize;
    }

    public String getSerialNumber() {
        return mSerialNumber;
    }

    public String getSiteId() {
        return mSiteId;
    }

    public void setSerialNumber(String serialNumber) {
        mSerialNumber = serialNumber;
    }

    public void setSiteId(String siteId) {
        mSiteId = siteId;
    }

    public int getPrimaryAuctioneerId() {
        return mPrimaryAuctioneerId;
    }

    public void setPrimaryAuctioneerId(int primaryAuctioneerId) {
        mPrimaryAuctioneerId = primaryAuctioneerId;
    }

    /**
     * Any value up to zero counts as primary. For example, a default 0 or -1 gives true, and 7
     * gives false because the account points at auctioneer 7.
     */
    public boolean isPrimary() {
        return mPrimaryAuctioneerId <= 0;
    }

    public boolean isLiveBidding() {
        return mLiveBidding;
    }

    public void setLiveBidding(boolean liveBidding) {
        mLiveBidding = liveBidding;
    }

    public int getNumberOfLiveAuctions() {
        return mNumberOfLiveAuctions;
    }

    public void setNumberOfLiveAuctions(int numberOfLiveAuctions) {
        mNumberOfLiveAuctions = numberOfLiveAuctions;
    }

    public String getRole() {
        return mRole;
    }

    public void setRole(String role) {
        mRole = role;
    }

    /**
     * Returns the field itself rather than a copy, so adding to or removing from the returned set
     * changes what isAllowed answers from then on.
     */
    public Set<String> getPermissions() {
        return mPermissions;
    }

    /**
     * Keeps the given set by reference, so later changes to it show up in isAllowed. Passing null
     * makes isAllowed throw NullPointerException for any non-superuser, because contains is then
     * called on null.
     */
    public void setPermissions(Set<String> permissions) {
        mPermissions = permissions;
    }

    public boolean isSuperuser() {
        return mSuperuser;
    }

    public void setSuperuser(boolean superuser) {
        mSuperuser = superuser;
    }

    /**
     * A superuser passes for any string, even one not among the Permission constants. Otherwise
     * the check is an exact, case-sensitive set lookup: with {"Bids"}, "Bids" gives true and
     * "bids" gives false.
     */
    public boolean isAllowed(String permission) {
        return mSuperuser || mPermissions.contains(permission);
    }

    public boolean isAMRequirePassword() {
        return mAMRequirePassword;
    }
    public void setAMRequirePassword(boolean aMRequirePassword) {
        mAMRequirePassword = aMRequirePassword;
    }
}
