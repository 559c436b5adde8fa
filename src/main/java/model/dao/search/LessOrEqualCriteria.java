/*
 * Renders an inclusive upper bound, such as "price <= ?", with one placeholder.
 */
package model.dao.search;

public class LessOrEqualCriteria extends AbstractCriteria {

    public LessOrEqualCriteria(String field) {
        super(field);
    }

    protected String getMessagePattern() {
        return "{0} <= ?";
    }

}
