/*
 * Same two-column comparison as the equal criterion, using <> with the second field name as given.
 */
package model.dao.search;

public class FieldNotEqualCriteria extends AbstractCriteria {

    private String mSecondField;

    public FieldNotEqualCriteria(String field1, String field2) {
        super(field1);
        mSecondField = field2;
    }
    
    protected String getMessagePattern() {
        return "{0} <> " + mSecondField;
    }

}
