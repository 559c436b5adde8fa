/*
 * Describes one stored payment card by owner login, external id, name, card type, last four digits
 * and expiry text, plus a default flag. getExpiresDate turns the free-form expiry string into a
 * Date on the last day of the parsed month. isExpired compares that Date with the current time and
 * treats any expiry it cannot parse as already expired.
 */
package garlavan.shared.model;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class PaymentProfile implements Serializable {
    private int mId;
    private String mLogin;
    private String mExternalId;
    private String mName;
    private String mCardType;
    private String mLastFour;
    /**
     * Raw expiry text. getExpiresDate accepts two shapes: digits only with a length of 4 or 6, or
     * text with slashes that splits into two or three parts.
     */
    private String mExpires;
    private boolean mDefault;

    public String getCardType() {
        return mCardType;
    }
    public void setCardType(String cardType) {
        this.mCardType = cardType;
    }
    public String getExpires() {
        return mExpires;
    }
    public void setExpires(String expires) {
        this.mExpires = expires;
    }
    public String getLastFour() {
        return mLastFour;
    }
    public void setLastFour(String lastFour) {
        this.mLastFour = lastFour;
    }
    public String getLogin() {
        return mLogin;
    }
    public void setLogin(String login) {
        this.mLogin = login;
    }
    public boolean isDefault() {
        return mDefault;
    }
    public void setDefault(boolean defaultValue) {
        this.mDefault = defaultValue;
    }    
    public int getId() {
        return mId;
    }
    public void setId(int id) {
        this.mId = id;
    }
    public String getExternalId() {
        return mExternalId;
    }
    public void setExternalId(String externalId) {
        this.mExternalId = externalId;
    }
    public String getName() {
        return mName;
    }
    public void setName(String name) {
        this.mName = name;
    }
    /**
     * Returns null for null text, a wrong length or part count, or any exception while parsing,
     * which the catch block swallows.
     */
    public Date getExpiresDate()
    {
        if (mExpires == null)
                return null;
        Calendar c = GregorianCalendar.getInstance();
        try
        {
            if (mExpires.indexOf("/") == -1) // MMYY??
            {
                // With no slash, the first two characters are the month and the rest is the year.
                // "1226" gives year 26, which becomes 2026, while "122026" keeps 2026.
                if (mExpires.length() != 4 && mExpires.length() != 6) // MMYY or MMYYYY
                    return null;
                c.set(Calendar.MONTH, Integer.parseInt(mExpires.substring(0, 2)));
                int year = Integer.parseInt(mExpires.substring(2));
                // Two-digit years get 2000 added, and four-digit years from 2000 onward pass
                // through unchanged.
                if (year < 2000) year += 2000;
                c.set(Calendar.YEAR, year);
            }
            else  // MM/YY or MM/DD/YYYY
            {
                // With two parts the year comes from the second, and with three it comes from the
                // third while the middle part is ignored. Both "12/26" and "12/01/2026" therefore
                // give 2026.
                String[] split = mExpires.split("\\/");
                if (split == null || (split.length != 2 && split.length != 3)) // MM/DD/YYYY or MM/YY
                    return null;
                c.set(Calendar.MONTH, Integer.parseInt(split[0]));
                int year = Integer.parseInt(split.length == 2 ? split[1] : split[2]);
                if (year < 2000) year += 2000;
                c.set(Calendar.YEAR, year);
            }
            // Moves the day to the last day of the month set above. The time of day stays as
            // getInstance returned it, which is the current time.
            c.set(Calendar.DATE, c.getActualMaximum(Calendar.DATE));
            return c.getTime();                
        }
        catch (Exception e)
        {
            // don't care
        }
        return null;
    }
    /**
     * A null date, from missing or unparseable text, counts as expired. Otherwise the card is
     * expired only once the current moment is after the computed date.
     */
    public boolean isExpired()
    {
        Date expires = getExpiresDate();
        Date now = new Date();
        return (expires == null || (now.after(expires)));
    }
}
