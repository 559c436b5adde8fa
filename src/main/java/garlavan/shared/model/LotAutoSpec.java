/*
 * A mutable bean for one specification line of a vehicle lot, grouped by section and tied to the
 * lot by item id. Every field is 0 or null until set.
 */
package garlavan.shared.model;

import java.io.Serializable;

/**
 * One specification line of a vehicle lot, e.g. section "Engine", spec "Cylinders", value "6".
 */
public class LotAutoSpec implements Serializable {

    private int mId;
    private int mItemId;
    private String mSection;
    private String mSpec;
    /**
     * The value is text even when it reads as a number, so "6" stays the string "6".
     */
    private String mValue;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public int getItemId() {
        return mItemId;
    }

    public void setItemId(int itemId) {
        mItemId = itemId;
    }

    public String getSection() {
        return mSection;
    }

    public void setSection(String section) {
        mSection = section;
    }

    public String getSpec() {
        return mSpec;
    }

    public void setSpec(String spec) {
        mSpec = spec;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        mValue = value;
    }
}
