/*
 * Renders an inequality, such as "status <> ?", with one placeholder.
 */
package model.dao.search;

public class NotEqualCriteria extends AbstractCriteria {

    public NotEqualCriteria(String field) {
        super(field);
    }

    protected String getMessagePattern() {
        return "{0} <> ?";
    }

}
