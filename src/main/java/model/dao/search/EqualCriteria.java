/*
 * Renders an equality condition, such as "price = ?" for price.
 */
package model.dao.search;

public class EqualCriteria extends AbstractCriteria {

    public EqualCriteria(String field) {
        super(field);
    }

    protected String getMessagePattern() {
        return "{0} = ?";
    }

}
