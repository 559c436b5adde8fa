/*
 * A mutable bean for one answered point of a lot's inspection report, filled field by field
 * through plain setters with no checks. The type, the class and the point each carry a code or
 * name plus an int sort key. Six flags tell which kinds of answer the point takes, and the answer
 * fields after them hold what was filled in.
 */
package garlavan.shared.model;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One point of a lot's inspection report (a row of inspection_report): its type, class and
 * kind of answer (the flags), and the answer filled in.
 */
public class InspectionReportPoint implements Serializable {

    /**
     * mAuctionId and mItemId tie the point to its lot; both are 0 until set.
     */
    private int mAuctionId;
    private int mItemId;
    /**
     * mCode and mName identify the point itself, apart from the type, class and point-type codes
     * further down.
     */
    private String mCode;
    private String mName;
    private String mTypeCode;
    private String mTypeName;
    /**
     * Sort keys are ints and are 0 until set, so points with no sort key all share the value 0.
     */
    private int mTypeSort;
    private String mClassCode;
    private String mClassName;
    private int mClassSort;
    private String mPointName;
    private int mPointSort;
    private String mPointTypeCode;
    private String mPointTypeName;
    /**
     * Each flag is false until set; a flag only says which kind of answer applies, and this class
     * never clears the matching answer field when its flag is false.
     */
    private boolean mConditionFlag;
    private boolean mMeasureFlag;
    private boolean mYesNoFlag;
    private boolean mFreeTextFlag;
    private boolean mNoteFlag;
    private boolean mPhotoFlag;
    /**
     * The condition as an int, with its display name beside it in mConditionName; the two are set
     * separately.
     */
    private int mCondition;
    private String mConditionName;
    /**
     * A BigDecimal keeps the measure exact, e.g. 12.50 keeps its scale of 2, and it is null until
     * set, unlike the int and boolean fields.
     */
    private BigDecimal mMeasure;
    private String mUnitCode;
    private String mUnitName;
    /**
     * A primitive boolean, so a point never answered reads the same as one answered no.
     */
    private boolean mYesNo;
    private String mFreeText;
    private String mNote;
    private String mPhotoURL;
    private String mPointText;

    /**
     * Every accessor below returns its field as it is; none computes or converts a value.
     */
    public int getAuctionId() {
        return mAuctionId;
    }

    public void setAuctionId(int value) {
        mAuctionId = value;
    }

    public int getItemId() {
        return mItemId;
    }

    public void setItemId(int value) {
        mItemId = value;
    }

    public String getCode() {
        return mCode;
    }

    public void setCode(String value) {
        mCode = value;
    }

    public String getName() {
        return mName;
    }

    public void setName(String value) {
        mName = value;
    }

    public String getTypeCode() {
        return mTypeCode;
    }

    public void setTypeCode(String value) {
        mTypeCode = value;
    }

    public String getTypeName() {
        return mTypeName;
    }

    public void setTypeName(String value) {
        mTypeName = value;
    }

    public int getTypeSort() {
        return mTypeSort;
    }

    public void setTypeSort(int value) {
        mTypeSort = value;
    }

    public String getClassCode() {
        return mClassCode;
    }

    public void setClassCode(String value) {
        mClassCode = value;
    }

    public String getClassName() {
        return mClassName;
    }

    public void setClassName(String value) {
        mClassName = value;
    }

    public int getClassSort() {
        return mClassSort;
    }

    public void setClassSort(int value) {
        mClassSort = value;
    }

    public String getPointName() {
        return mPointName;
    }

    public void setPointName(String value) {
        mPointName = value;
    }

    public int getPointSort() {
        return mPointSort;
    }

    public void setPointSort(int value) {
        mPointSort = value;
    }

    public String getPointTypeCode() {
        return mPointTypeCode;
    }

    public void setPointTypeCode(String value) {
        mPointTypeCode = value;
    }

    public String getPointTypeName() {
        return mPointTypeName;
    }

    public void setPointTypeName(String value) {
        mPointTypeName = value;
    }

    public boolean isConditionFlag() {
        return mConditionFlag;
    }

    public void setConditionFlag(boolean value) {
        mConditionFlag = value;
    }

    public boolean isMeasureFlag() {
        return mMeasureFlag;
    }

    public void setMeasureFlag(boolean value) {
        mMeasureFlag = value;
    }

    public boolean isYesNoFlag() {
        return mYesNoFlag;
    }

    public void setYesNoFlag(boolean value) {
        mYesNoFlag = value;
    }

    public boolean isFreeTextFlag() {
        return mFreeTextFlag;
    }

    public void setFreeTextFlag(boolean value) {
        mFreeTextFlag = value;
    }

    public boolean isNoteFlag() {
        return mNoteFlag;
    }

    public void setNoteFlag(boolean value) {
        mNoteFlag = value;
    }

    public boolean isPhotoFlag() {
        return mPhotoFlag;
    }

    public void setPhotoFlag(boolean value) {
        mPhotoFlag = value;
    }

    /**
     * Returns the stored int, which is 0 if no condition was set.
     */
    public int getCondition() {
        return mCondition;
    }

    public void setCondition(int value) {
        mCondition = value;
    }

    public String getConditionName() {
        return mConditionName;
    }

    public void setConditionName(String value) {
        mConditionName = value;
    }

    /**
     * Returns the stored BigDecimal itself; BigDecimal is immutable, so callers cannot change the
     * point through it.
     */
    public BigDecimal getMeasure() {
        return mMeasure;
    }

    public void setMeasure(BigDecimal value) {
        mMeasure = value;
    }

    public String getUnitCode() {
        return mUnitCode;
    }

    public void setUnitCode(String value) {
        mUnitCode = value;
    }

    public String getUnitName() {
        return mUnitName;
    }

    public void setUnitName(String value) {
        mUnitName = value;
    }

    public boolean isYesNo() {
        return mYesNo;
    }

    public void setYesNo(boolean value) {
        mYesNo = value;
    }

    public String getFreeText() {
        return mFreeText;
    }

    public void setFreeText(String value) {
        mFreeText = value;
    }

    public String getNote() {
        return mNote;
    }

    public void setNote(String value) {
        mNote = value;
    }

    public String getPhotoURL() {
        return mPhotoURL;
    }

    public void setPhotoURL(String value) {
        mPhotoURL = value;
    }

    public String getPointText() {
        return mPointText;
    }

    /**
     * The last setter; like the others, it stores the value as given, null included.
     */
    public void setPointText(String value) {
        mPointText = value;
    }
}
