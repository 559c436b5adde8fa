/*
 * Describes one registration option of an event: code, name, option text, fee, the membership type
 * allowed to take it, an extra flag and an order value. The three is-methods and getDisplay
 * compare the membership type with the constants in the nested MembershipType interface.
 * getDisplay builds a one-line label from the option text, the fee and that type.
 */
package garlavan.shared.model;

public class PortalEvent
{
    private int mId;
    private String mCode;
    private String mName;
    private String mRegistrationOption;
    private double mRegistrationFee;
    private int mMembershipType;
    private boolean mExtra;
    private int mOrder;

    /**
     * setMembershipType accepts any int without checking, so a value other than 0, 1 or 2 makes
     * all three is-methods return false.
     */
    public interface MembershipType
    {
        public static final int NON_MEMBER  = 0;
        public static final int MEMBER      = 1;
        public static final int ANY         = 2;
    }
       
    public boolean isAnyMember() {
        return (mMembershipType == MembershipType.ANY);
    }
    public boolean isMember() {
        return (mMembershipType == MembershipType.MEMBER);
    }
    public boolean isNonMember() {
        return (mMembershipType == MembershipType.NON_MEMBER);
    }
    /**
     * For example, option "Dinner", fee 25 and MEMBER give "Dinner $25.0 FOR MEMBERS", because the
     * double fee prints with a decimal. ANY drops the suffix. Every other value, including unknown
     * ints, gets "FOR NON-MEMBERS", and a null option prints as "null".
     */
    public String getDisplay()
    {
        String display = mRegistrationOption;
        display += " $" + mRegistrationFee;
        if (MembershipType.ANY != mMembershipType)
            display += " " + ((mMembershipType == MembershipType.MEMBER) ? "FOR MEMBERS" : "FOR NON-MEMBERS");
        return display;
    }
    public int getId() {
        return mId;
    }
    public void setId(int id) {
        this.mId = id;
    }
    public int getMembershipType() {
        return mMembershipType;
    }
    public void setMembershipType(int membershipType) {
        this.mMembershipType = membershipType;
    }
    public double getRegistrationFee() {
        return mRegistrationFee;
    }
    public void setRegistrationFee(double registrationFee) {
        this.mRegistrationFee = registrationFee;
    }
    public String getName() {
        return mName;
    }
    public void setName(String name) {
        this.mName = name;
    }
    public String getCode() {
        return mCode;
    }
    public void setCode(String code) {
        this.mCode = code;
    }
    public String getRegistrationOption() {
        return mRegistrationOption;
    }
    public void setRegistrationOption(String option) {
        this.mRegistrationOption = option;
    }
    public boolean isExtra() {
        return mExtra;
    }
    public void setExtra(boolean extra) {
        this.mExtra = extra;
    }
    /**
     * Stored as given; nothing in this class sorts by it.
     */
    public int getOrder() {
        return mOrder;
    }
    public void setOrder(int order) {
        this.mOrder = order;
    }
    
}
