/*
 * Renders an IN condition with as many placeholders as the count given, one bound value each.
 */
package model.dao.search;

public class InCriteria extends AbstractCriteria {

    private int mCount;

    public InCriteria(String field, int count) {
        super(field);
        mCount = count;
    }

    protected String getMessagePattern() {
        StringBuffer sb = new StringBuffer("{0} IN (");
        // Only the first placeholder has no leading comma, so count 3 gives "{0} IN (?,?,?)".
        for (int i = 0; i < mCount; i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.append(")").toString();
    }

}
