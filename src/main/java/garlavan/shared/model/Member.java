/*
 * Holds one member's account data as a serializable bean: identity, login credentials, billing and
 * shipping addresses, contact details, permission flags, tax data, tokens, status codes, credit
 * limit, payment profiles and seller ids. Nearly every method reads or writes one field, and the
 * getters hand back the stored objects themselves, so changing a returned Set or List changes the
 * member. Two methods do more. addTrackedItem needs the tracked set assigned first. makeName
 * rebuilds the display name from the first and last names, which setFirstName and setLastName do
 * not do on their own.
 */
package garlavan.shared.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class Member implements Serializable {
    // ID
    private int mId;
    private String externalId;
    private String mCustomerCode;

    // Basic
    private String mLogin;
    /**
     * Stored on its own and not derived automatically; only setName or makeName change it.
     */
    private String mName;
    private String mFirstName;
    private String mLastName;
    /**
     * Plain and "E" password strings are independent fields, and neither is computed from the
     * other in this class; toString leaves both out.
     */
    private String mPassword;
    private String mEPassword;
    private String mEmail;

    // Addresses
    private String mAddress;
    private String mAddress2;
    private String mCity;
    private String mState;
    private String mZip;
    private String mCountry;
    /**
     * The shipping fields parallel the billing address fields but nothing here copies one set into
     * the other.
     */
    private String mShippingAddress;
    private String mShippingAddress2;
    private String mShippingCity;
    private String mShippingState;
    private String mShippingZip;
    private String mShippingCountry;

    // Contact info
    private String mPhone;
    private String mPhone2;
    private String mFax;

    // Misc
    private String mCompany;
    /**
     * Raw Set that addTrackedItem fills with Integer objects; it stays null until setTrackedItems
     * supplies one.
     */
    private Set mTrackedItems;
    /**
     * Each permission flag is false on a new object until its setter is called.
     */
    private boolean mActive;
    private boolean mCanBid;
    private boolean mCanMemberArea;
    private boolean mNoRegister;
    private boolean mAutoApprove;

    // Tax
    private String mTaxId;
    private boolean mTaxExempt;

    // Security
    private String mLoginToken;
    private String mResetToken;

    // Seller Status
    private int mStatus;
    private int mNextStatus;

    /**
     * The raw List type means this class does not enforce that entries are PaymentProfile objects.
     */
    private List mPaymentProfiles;  // collection of PaymentProfiles

    private Date mDateRegistered;
    
    // Credit Limit
    private boolean mCreditStatus;
    /**
     * The limit and its currency code are set separately, and nothing ties one to the other.
     */
    private double mCreditLimit;
    private String mCreditLimitCurrencyCode;
    
    /**
     * Null until setSellerIds is called.
     */
    private List<String> mSellerIds;
    
    /**
     * Blacklist code and text are stored independently of each other and of the active flag.
     */
    private String mBlacklistReasonCode;
    private String mBlacklistReasonText;
     
    public String getBlacklistReasonCode() {
		return mBlacklistReasonCode;
	}
	public void setBlacklistReasonCode(String blacklistReasonCode) {
		mBlacklistReasonCode = blacklistReasonCode;
	}
	public String getBlacklistReasonText() {
		return mBlacklistReasonText;
	}
	public void setBlacklistReasonText(String blacklistReasonText) {
		mBlacklistReasonText = blacklistReasonText;
	}
	public double getCreditLimit() {
        return mCreditLimit;
    }
    public String getCreditLimitCurrencyCode() {
        return mCreditLimitCurrencyCode;
    }
    public boolean isCreditStatus() {
        return mCreditStatus;
    }
    public void setCreditLimit(double creditLimit) {
        mCreditLimit = creditLimit;
    }
    public void setCreditLimitCurrencyCode(String creditLimitCurrencyCode) {
        mCreditLimitCurrencyCode = creditLimitCurrencyCode;
    } 
	public void setCreditStatus(boolean creditStatus) {
        mCreditStatus = creditStatus;
    }
    public int getId() {
        return mId;
    }
    public void setId(int id) {
        mId = id;
    }
    public String getExternalId() {
        return externalId;
    }
    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }
    public String getCustomerCode() {
        return mCustomerCode;
    }
    public void setCustomerCode(String customerCode) {
        mCustomerCode = customerCode;
    }
    public Date getDateRegistered() {
        return mDateRegistered;
    }
    public void setDateRegistered(Date dateRegistered) {
        mDateRegistered = dateRegistered;
    }
    /**
     * Returns the stored list itself, so adding or removing entries through it edits this member.
     */
    public List getPaymentProfiles() {
        return mPaymentProfiles;
    }
    public void setPaymentProfiles(List paymentProfiles) {
        mPaymentProfiles = paymentProfiles;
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
        this.mShippingAddress2 = shippingAddress2;
    }
    public void setShippingCity(String shippingCity) {
        this.mShippingCity = shippingCity;
    }
    public void setShippingCountry(String shippingCountry) {
        this.mShippingCountry = shippingCountry;
    }
    public void setShippingState(String shippingState) {
        this.mShippingState = shippingState;
    }
    public void setShippingZip(String shippingZip) {
        this.mShippingZip = shippingZip;
    }
    public String getAddress2() {
        return mAddress2;
    }
    public void setAddress2(String address2) {
        this.mAddress2 = address2;
    }
    public int getNextStatus() {
        return mNextStatus;
    }
    public void setNextStatus(int nextStatus) {
        this.mNextStatus = nextStatus;
    }
    public int getStatus() {
        return mStatus;
    }
    public void setStatus(int status) {
        this.mStatus = status;
    }
    public String getEPassword() {
        return mEPassword;
    }
    public void setEPassword(String ePassword) {
        mEPassword = ePassword;
    }
    public String getPhone2() {
        return mPhone2;
    }
    public void setPhone2(String phone2) {
        this.mPhone2 = phone2;
    }    
    public String getResetToken() {
        return mResetToken;
    }
    public void setResetToken(String resetToken) {
        this.mResetToken = resetToken;
    }
    public String getLoginToken() {
        return mLoginToken;
    }
    public void setLoginToken(String loginToken) {
        this.mLoginToken = loginToken;
    }
    public String getTaxId() {
        return mTaxId;
    }
    public void setTaxExempt(boolean taxExempt) {
        this.mTaxExempt = taxExempt;
    }
    public void setTaxId(String taxId) {
        this.mTaxId = taxId;
    }  
    public boolean isTaxExempt() {
        return mTaxExempt;
    }  
    public boolean isActive() {
        return mActive;
    }
    public boolean isCanBid() {
        return mCanBid;
    }
    public boolean isCanMemberArea() {
        return mCanMemberArea;
    }
    public boolean isNoRegister() {
        return mNoRegister;
    }
    public void setNoRegister(boolean noRegister) {
        this.mNoRegister = noRegister;
    }
    public boolean isAutoApprove() {
        return mAutoApprove;
    }
    public void setAutoApprove(boolean autoApprove) {
        this.mAutoApprove = autoApprove;
    }
    public void setActive(boolean active) {
        this.mActive = active;
    }
    public void setCanBid(boolean canBid) {
        this.mCanBid = canBid;
    }
    public void setCanMemberArea(boolean canMemberArea) {
        this.mCanMemberArea = canMemberArea;
    }
    public Set getTrackedItems() {
        return mTrackedItems;
    }
    public void setTrackedItems(Set trackedItems) {
        mTrackedItems = trackedItems;
    }
    /**
     * Requires setTrackedItems to have supplied a non-null set first, otherwise this throws
     * NullPointerException. The item id is boxed as an Integer, so adding the same id twice leaves
     * one entry under the Set contract.
     */
    public void addTrackedItem(int itemId)
    {
        mTrackedItems.add(new Integer(itemId));
    }
    public String getPassword() {
        return mPassword;
    }
    public void setPassword(String password) {
        mPassword = password;
    }
    public String getLogin() {
        return mLogin;
    }
    public void setLogin(String login) {
        mLogin = login;
    }
    public String getName() {
        return mName;
    }
    public void setName(String name) {
        mName = name;
    }
    public String getEmail() {
        return mEmail;
    }
    public String getAddress() {
        return mAddress;
    }
    public String getCity() {
        return mCity;
    }
    public String getState() {
        return mState;
    }
    public String getZip() {
        return mZip;
    }
    public String getCountry() {
        return mCountry;
    }
    public String getPhone() {
        return mPhone;
    }
    public String getFax() {
        return mFax;
    }
    public String getCompany() {
        return mCompany;
    }
    public void setEmail(String email) {
        mEmail = email;
    }
    public void setAddress(String address) {
        mAddress = address;
    }
    public void setCity(String city) {
        mCity = city;
    }
    public void setState(String state) {
        mState = state;
    }
    public void setZip(String zip) {
        mZip = zip;
    }
    public void setCountry(String country) {
        mCountry = country;
    }
    public void setPhone(String phone) {
        mPhone = phone;
    }
    public void setFax(String fax) {
        mFax = fax;
    }
    public void setCompany(String company) {
        mCompany = company;
    }
    public String getFirstName() {
        return mFirstName;
    }
    public void setFirstName(String firstName) {
        this.mFirstName = firstName;
    }
    public String getLastName() {
        return mLastName;
    }
    public void setLastName(String lastName) {
        this.mLastName = lastName;
    }
    /**
     * Concatenates with one space between the parts, for example "Ann" and "Lee" give "Ann Lee". A
     * null part becomes the text "null", as in "null Lee". An empty first name still leaves the
     * leading space, as in " Lee".
     */
    public void makeName()
    {
        mName = mFirstName + " " + mLastName;
    }
    public List<String> getSellerIds() {
        return mSellerIds;
    }
    public void setSellerIds(List<String> sellerIds) {
        this.mSellerIds = sellerIds;
    }
    /**
     * Shows only login, name and email. For example, a member with login alee and name Ann Lee and
     * no email prints Member(alee, Ann Lee, null). Passwords and tokens are never included.
     */
    @Override
    public String toString() {
        return "Member(" + mLogin + ", " + mName + ", " + mEmail + ")";
    }
   
}
