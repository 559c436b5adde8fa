/*
 * Pairs a template token's text with a type byte, 1 for a literal string and 2 for a variable; any
 * other byte makes both isString and isVariable false. Only code in this package can build or
 * change a token.
 */
package garlavan.tools.templates;

public class PercentToken {

    public static final byte typeString = 1;
    public static final byte typeVariable = 2;

    String token;
    byte type;

    public String getToken() {
        return token;
    }

    public boolean isString() {
        return type == typeString;
    }

    public boolean isVariable() {
        return type == typeVariable;
    }

    void setToken(String val) {
        token = val;
    }

    void setType(byte val) {
        type = val;
    }

    PercentToken(String val, byte t) {
        setToken(val);
        setType(t);
    }
}
