/*
 * Renders a strict upper bound, such as "date < ?", with one placeholder.
 */
package model.dao.search;

public class LessCriteria extends AbstractCriteria {

    public LessCriteria(String field) {
        super(field);
    }

    protected String getMessagePattern() {
        return "{0} < ?";
    }

}
