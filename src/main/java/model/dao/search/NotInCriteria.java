/*
 * Builds InCriteria's placeholder list, then turns its first " IN ", the one after the field, into
 * " NOT IN ".
 */
package model.dao.search;

public class NotInCriteria extends InCriteria {

    public NotInCriteria(String field, int count) {
        super(field, count);
    }

    protected String getMessagePattern() {
        return super.getMessagePattern().replaceFirst(" IN ", " NOT IN ");
    }

}
