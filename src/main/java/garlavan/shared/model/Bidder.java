/*
 * Holds one member's registration in one auction: contact and card details, credit figures,
 * approval status and per-lot approvals. init fills a new registration from an Auction and a
 * Member, and copyFromMember can later refresh just the contact and tax fields. Live-bidding
 * eligibility comes from the status string through isAllowedToBidLive. Per-lot bidding rights come
 * from the BidderLotApproval list, which isApprovedToBid checks and setLotApprovalsChanged(List)
 * compares against an earlier list. The bidder number may hold a comma-separated list, and
 * getBidderNumber then draws one entry at random on each call.
 */
package garlavan.shared.model;

import java.io.Serializable;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import garlavan.tools.GarlavanUtilities;

public class Bidder implements Serializable {

    private int mId;
    private int mMemberId;
    private String mExternalId;
    private String mCustomerCode;
    private String mUserId;
    private String mPassword;
    private String mPIN;
    private String mName;
    private String mAddress;
    private String mCity;
    private String mState;
    private String mZip;
    private String mPhone;
    private String mPhone2;
    private String mFax;
    private String mEmail;
    private String mCcNumber;
    private String mCcExp;
    private String mCcName;
    private double mCreditRequested;
    private double mCreditLimit;
    private double mCreditUsed;
    private double mCreditCharged;
    private int mAuctionId;
    private String mStatus;
    private String mNotes;
    private String mCompany;
    private String mLicenseNumber;
    private java.sql.Date mBirthDate;
    private String mCountry;
    private String mTaxId;
    private boolean mTaxExempt;
    private String mCCData;
    private String mSellerId;
    private String mBidderNumber;
    /**
     * Parsed entries of a comma-separated bidder number. It is null when the number holds no
     * comma; it is rebuilt only by setBidderNumber.
     */
    private List<String> mBidderNumbers;

    private String mBuyStatus;
    private int mApprovedNumberOfLots;
    /**
     * Raw list; the methods that read it cast each element to BidderLotApproval, so any other
     * element type throws ClassCastException there.
     */
    private List mLotApprovals;
    /**
     * Set either directly or by comparing against a previous approval list in
     * setLotApprovalsChanged(List).
     */
    private boolean mLotApprovalsChanged;
    private String mPasswordResetToken;
    private java.sql.Date mDateMemberRegistered;

    private int mBidderStatus;
    private boolean mCreditStatus;
    private String mCreditLimitCurrency;

    private String mBlacklistReasonCode;
    private String mBlacklistReasonText;
    private String mNonApprovalReasonCode;
    private String mNonApprovalReasonText;

    private boolean mPhoneBidder;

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

    public String getNonApprovalReasonCode() {
        return mNonApprovalReasonCode;
    }

    public void setNonApprovalReasonCode(String nonApprovalReasonCode) {
        mNonApprovalReasonCode = nonApprovalReasonCode;
    }

    public String getNonApprovalReasonText() {
        return mNonApprovalReasonText;
    }

    public void setNonApprovalReasonText(String nonApprovalReasonText) {
        mNonApprovalReasonText = nonApprovalReasonText;
    }

    public int getBidderStatus() {
        return mBidderStatus;
    }

    public void setBidderStatus(int bidderStatus) {
        mBidderStatus = bidderStatus;
    }

    public boolean isCreditStatus() {
        return mCreditStatus;
    }

    public void setCreditStatus(boolean creditStatus) {
        mCreditStatus = creditStatus;
    }

    public String getCreditLimitCurrency() {
        return mCreditLimitCurrency;
    }

    public void setCreditLimitCurrency(String creditLimitCurrency) {
        mCreditLimitCurrency = creditLimitCurrency;
    }

    public java.sql.Date getDateMemberRegistered() {
        return mDateMemberRegistered;
    }

    public void setDateMemberRegistered(java.sql.Date dateMemberRegistered) {
        mDateMemberRegistered = dateMemberRegistered;
    }

    public String getPasswordResetToken() {
        return mPasswordResetToken;
    }

    public void setPasswordResetToken(String passwordResetToken) {
        mPasswordResetToken = passwordResetToken;
    }

    public boolean isLotApprovalsChanged() {
        return mLotApprovalsChanged;
    }

    public void setLotApprovalsChanged(boolean lotApprovalsChanged) {
        mLotApprovalsChanged = lotApprovalsChanged;
    }

    public String getBuyStatus() {
        return mBuyStatus;
    }

    public void setBuyStatus(String buyStatus) {
        mBuyStatus = buyStatus;
    }

    public int getApprovedNumberOfLots() {
        return mApprovedNumberOfLots;
    }

    public void setApprovedNumberOfLots(int approvedNumberOfLots) {
        mApprovedNumberOfLots = approvedNumberOfLots;
    }

    public List getLotApprovals() {
        return mLotApprovals;
    }

    public void setLotApprovals(List lotApprovals) {
        mLotApprovals = lotApprovals;
    }

    /**
     * With a list, Math.random() is in [0, 1), so the index runs from 0 to size-1. Two calls on
     * the same object can therefore return different numbers. Without a list, the raw stored
     * string comes back unchanged.
     */
    public String getBidderNumber() {
        String num;
        if (mBidderNumbers != null && !mBidderNumbers.isEmpty()) {
            int index = (int)(Math.random() * mBidderNumbers.size());
            num = mBidderNumbers.get(index);
        } else {
            num = mBidderNumber;
        }
        return num;
    }

    /**
     * An empty string is stored as null. A value with a comma is split, trimmed and stripped of
     * blank pieces. For example, "101, 102,,103" yields the list [101, 102, 103], while the raw
     * text stays in mBidderNumber. ",," yields an empty list, so getBidderNumber falls back to
     * ",,". A value without a comma clears the list.
     */
    public void setBidderNumber(String bidderNumber) {
        if ("".equals(bidderNumber)) {
            bidderNumber = null;
        }
        if (bidderNumber != null && bidderNumber.indexOf(',') != -1) {
            mBidderNumbers = new ArrayList<String>();
            String[] bidderNumbers = bidderNumber.split(",");
            for (String bn : bidderNumbers) {
                if (bn != null && !bn.trim().equals("")) {
                    mBidderNumbers.add(bn.trim());
                }
            }
        } else {
            mBidderNumbers = null;
        }
        mBidderNumber = bidderNumber;
    }

    public static final String STATUS_OK = "OK";
    public static final String STATUS_NOT_APPROVED = "Not Approved";
    public static final String STATUS_SILVER = "Silver";
    public static final String STATUS_GOLD = "Gold";
    public static final String STATUS_ON_SITE = "On Site";
    public static final String STATUS_DECLINED = "Declined";


    /**
     * A positive id marks a registration that has been given an id; 0, the default, or a negative
     * id means it has not.
     */
    public boolean exists() {
        return mId > 0;
    }

    /**
     * Null is refused, and so are the three listed statuses. Every other string passes, including
     * OK, Silver, Gold and unknown text such as "Pending". The comparison is case-sensitive, so
     * "declined" passes.
     */
    public static final boolean isAllowedToBidLive(String status) {
        if (status == null) {
            return false;
        }
        return !status.equals(Bidder.STATUS_NOT_APPROVED) && !status.equals(Bidder.STATUS_DECLINED)
                && !status.equals(Bidder.STATUS_ON_SITE);
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public int getMemberId() {
        return mMemberId;
    }

    public void setMemberId(int memberId) {
        this.mMemberId = memberId;
    }

    public String getExternalId() {
        return mExternalId;
    }

    public void setExternalId(String externalId) {
        this.mExternalId = externalId;
    }

    public String getCustomerCode() {
        return mCustomerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.mCustomerCode = customerCode;
    }

    public String getStatus() {
        return this.mStatus;
    }

    public void setStatus(String status) {
        this.mStatus = status;
    }

    public String getAddress() {
        return mAddress;
    }

    public int getAuctionId() {
        return mAuctionId;
    }

    public Date getBirthDate() {
        return mBirthDate;
    }

    public String getCcExp() {
        return mCcExp;
    }

    public String getCcName() {
        return mCcName;
    }

    public String getCcNumber() {
        return mCcNumber;
    }

    public String getCity() {
        return mCity;
    }

    public String getCompany() {
        return mCompany;
    }

    public double getCreditRequested() {
        return mCreditRequested;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getLicenseNumber() {
        return mLicenseNumber;
    }

    public String getName() {
        return mName;
    }

    public String getNotes() {
        return mNotes;
    }

    public String getPassword() {
        return mPassword;
    }

    public String getPIN() {
        return mPIN;
    }

    public String getPhone() {
        return mPhone;
    }

    public String getState() {
        return mState;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getZip() {
        return mZip;
    }

    public void setAddress(String address) {
        this.mAddress = address;
    }

    public void setAuctionId(int auctionId) {
        this.mAuctionId = auctionId;
    }

    public void setBirthDate(Date birthDate) {
        this.mBirthDate = birthDate;
    }

    public void setCcExp(String ccExp) {
        this.mCcExp = ccExp;
    }

    public void setCcName(String ccName) {
        this.mCcName = ccName;
    }

    public void setCcNumber(String ccNumber) {
        this.mCcNumber = ccNumber;
    }

    public void setCity(String city) {
        this.mCity = city;
    }

    public void setCompany(String company) {
        this.mCompany = company;
    }

    public void setCreditRequested(double creditRequested) {
        this.mCreditRequested = creditRequested;
    }

    public void setEmail(String email) {
        this.mEmail = email;
    }

    public void setLicenseNumber(String licenseNumber) {
        this.mLicenseNumber = licenseNumber;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setNotes(String notes) {
        this.mNotes = notes;
    }

    public void setPassword(String password) {
        this.mPassword = password;
    }

    public void setPIN(String pIN) {
        this.mPIN = pIN;
    }

    public void setPhone(String phone) {
        this.mPhone = phone;
    }

    public void setState(String state) {
        this.mState = state;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    public void setZip(String zip) {
        this.mZip = zip;
    }

    public double getCreditCharged() {
        return mCreditCharged;
    }

    public double getCreditLimit() {
        return mCreditLimit;
    }

    public double getCreditUsed() {
        return mCreditUsed;
    }

    public void setCreditCharged(double creditCharged) {
        this.mCreditCharged = creditCharged;
    }

    public void setCreditLimit(double creditLimit) {
        this.mCreditLimit = creditLimit;
    }

    public void setCreditUsed(double creditUsed) {
        this.mCreditUsed = creditUsed;
    }

    public String getCountry() {
        return mCountry;
    }

    public void setCountry(String country) {
        this.mCountry = country;
    }

    public String getTaxId() {
        return mTaxId;
    }

    public void setTaxId(String taxId) {
        this.mTaxId = taxId;
    }

    public boolean isTaxExempt() {
        return mTaxExempt;
    }

    public void setTaxExempt(boolean taxExempt) {
        this.mTaxExempt = taxExempt;
    }

    public String getCCData() {
        return mCCData;
    }

    public void setCCData(String data) {
        this.mCCData = data;
    }

    /**
     * An empty string reads as null. isSeller, though, reads the raw field.
     */
    public String getSellerId() {
        return mSellerId != null && !"".equals(mSellerId) ? mSellerId : null;
    }

    public void setSellerId(String sellerId) {
        this.mSellerId = sellerId;
    }

    public String getPhone2() {
        return mPhone2;
    }

    public void setPhone2(String phone2) {
        mPhone2 = phone2;
    }

    public String getFax() {
        return mFax;
    }

    public void setFax(String fax) {
        mFax = fax;
    }

    /**
     * Uses the same rule as isAllowedToBidLive, applied to this registration's status.
     */
    public boolean isApproved() {
        return isAllowedToBidLive(mStatus);
    }

    /**
     * Pending only while the requested credit exceeds the granted limit. For example, 5000
     * requested against a 2000 limit gives true. Equal values, as init sets them, give false.
     */
    public boolean isCreditRequestPending() {
        return mCreditRequested > mCreditLimit;
    }

    /**
     * Checks every approval and returns true if any one matches. A match needs the same lot
     * number, ignoring case, and an amount within the approval's cap, where a cap of 0 means no
     * cap. A buy-it-now request also needs the approval's flag. For example, an approval for "12A"
     * capped at 500 allows "12a" at 400 but not at 600. A null list gives false. lotNumber must
     * not be null, since equalsIgnoreCase is called on it.
     */
    public boolean isApprovedToBid(String lotNumber, double amount, boolean buyItNow) {
        boolean approved = false;
        if (mLotApprovals != null) {
            Iterator i = mLotApprovals.iterator();
            while (i.hasNext()) {
                BidderLotApproval bla = (BidderLotApproval)i.next();
                if (lotNumber.equalsIgnoreCase(bla.getLotNumber())
                        && (bla.getAmount() == 0 || amount <= bla.getAmount())
                        && (!buyItNow || bla.isBuyItNow())) {
                    approved = true;
                }
            }
        }
        return approved;
    }

    /**
     * The auction id comes from the auction's registration-data id. Credit requested and credit
     * limit both take the member's credit limit, so isCreditRequestPending starts false. The
     * approve flag selects OK or Not Approved as the status.
     */
    public void init(Auction auction, Member member, boolean approve) {
        setAuctionId(auction.getRegistrationDataAuctionId());
        setMemberId(member.getId());
        setExternalId(member.getExternalId());
        setCustomerCode(member.getCustomerCode());
        setUserId(member.getLogin());
        setBidderStatus(member.getStatus());
        setCreditStatus(member.isCreditStatus());
        setCreditRequested(member.getCreditLimit());
        setCreditLimit(member.getCreditLimit());
        setCreditLimitCurrency(member.getCreditLimitCurrencyCode());
        copyFromMember(member);
        setStatus(approve ? Bidder.STATUS_OK : Bidder.STATUS_NOT_APPROVED);
    }

    /**
     * Refreshes contact, company and tax fields only; ids, credit and status stay as they are.
     * Seller ids are joined with ",", the same separator isSeller passes to stringListContains.
     */
    public void copyFromMember(Member member) {
        setEmail(member.getEmail());
        setName(member.getName());
        setAddress(member.getAddress());
        setCity(member.getCity());
        setState(member.getState());
        setZip(member.getZip());
        setCountry(member.getCountry());
        setPhone(member.getPhone());
        setFax(member.getFax());
        setCompany(member.getCompany());
        setTaxId(member.getTaxId());
        setTaxExempt(member.isTaxExempt());
        setSellerId(GarlavanUtilities.concatenate(member.getSellerIds(), ","));
    }

    /**
     * Null and empty lists count as the same. If exactly one side has entries, the result is
     * changed. Otherwise each approval becomes the key "lotNumber-amount", and the two key sets
     * are compared both ways, so order and duplicates do not matter. For example, [A-100, A-100]
     * against [A-100] counts as unchanged. The approval's buy-it-now flag is not part of the key.
     */
    public void setLotApprovalsChanged(List oldLotApprovals) {
        boolean changed = true;

        if ((mLotApprovals == null || mLotApprovals.isEmpty())
                && (oldLotApprovals == null || oldLotApprovals.isEmpty())) {
            changed = false;
        } else if ((mLotApprovals == null || mLotApprovals.isEmpty())
                && (oldLotApprovals != null && !oldLotApprovals.isEmpty())) {
            changed = true;
        } else if ((mLotApprovals != null && !mLotApprovals.isEmpty())
                && (oldLotApprovals == null || oldLotApprovals.isEmpty())) {
            changed = true;
        } else {
            Set newApproved = new HashSet();
            Set oldApproved = new HashSet();

            Iterator i = mLotApprovals.iterator();
            while (i.hasNext()) {
                BidderLotApproval bla = (BidderLotApproval)i.next();
                newApproved.add(bla.getLotNumber() + "-" + bla.getAmount());
            }
            i = oldLotApprovals.iterator();
            while (i.hasNext()) {
                BidderLotApproval bla = (BidderLotApproval)i.next();
                oldApproved.add(bla.getLotNumber() + "-" + bla.getAmount());
            }

            changed = !newApproved.containsAll(oldApproved) || !oldApproved.containsAll(newApproved);
        }

        mLotApprovalsChanged = changed;
    }

    /**
     * Prints the raw mBidderNumber rather than calling getBidderNumber, so the output is the full
     * comma text and does not vary between calls.
     */
    public String toString() {
        return "Bidder(" + mId + ", " + mAuctionId + ", " + mUserId + ", " + mBidderNumber + ", " + mStatus + ")";
    }

    public boolean isSeller(String sellerId) {
        return GarlavanUtilities.stringListContains(mSellerId, sellerId, ",");
    }

    /**
     * A PIN that GarlavanUtilities.empty does not treat as empty marks a floor bidder.
     */
    public boolean isFloor() {
        return !GarlavanUtilities.empty(mPIN);
    }

    public boolean isPhoneBidder() {
        return mPhoneBidder;
    }

    public void setPhoneBidder(boolean phoneBidder) {
        mPhoneBidder = phoneBidder;
    }

    /**
     * An empty user id or "Floor" in any letter case counts as live floor.
     */
    public boolean isLiveFloor() {
        return GarlavanUtilities.empty(mUserId) || "Floor".equalsIgnoreCase(mUserId);
    }

    /**
     * Needs the lowercase prefix "floor-": "floor-3" gives true, while "Floor-3" and a bare
     * "Floor" give false.
     */
    public boolean isLiveFloorOnline() {
        return !GarlavanUtilities.empty(mUserId) && mUserId.startsWith("floor-");
    }
}
