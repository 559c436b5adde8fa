/*
 * Renders an inclusive lower bound, such as "price >= ?", with one placeholder.
 */
package model.dao.search;

public class GreaterOrEqualCriteria extends AbstractCriteria {

    public GreaterOrEqualCriteria(String field) {
        super(field);
    }

    protected String getMessagePattern() {
        return "{0} >= ?";
    }

}
