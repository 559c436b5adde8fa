package model.dao.search;

import java.text.MessageFormat;

/**
 * A condition of a WHERE clause: toString() gives its SQL fragment, the
 * message pattern with the field name as argument {0}.
 */
public abstract class AbstractCriteria {

    private String mField;

    public AbstractCriteria(String field) {
        mField = field;
    }

    protected abstract String getMessagePattern();

    public String toString() {
        return MessageFormat.format(getMessagePattern(), new Object[] { mField });
    }

}
