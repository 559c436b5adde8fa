/*
 * Renders a LIKE match; any wildcards go in the bound value.
 */
package model.dao.search;

public class LikeCriteria extends AbstractCriteria {

    public LikeCriteria(String field) {
        super(field);
    }

    protected String getMessagePattern() {
        return "{0} like ?";
    }

}
