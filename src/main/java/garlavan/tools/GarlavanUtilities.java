/*
 * Static helpers for a multi-site auction application, keyed by a website name that selects
 * per-site configuration, JDBC data sources and SMTP settings from the toolkit returned by
 * ToolkitFactory. The mail path is notifyUserByEmail filling a placeholder map,
 * processTemplateFromString substituting it, and sendEmail wrapping the text with convertToHtml
 * and delivering it. The rest are self-contained conversions for dates, money, BigDecimal
 * comparisons, hash codes, URLs, passwords and XML or JSON output. The only shared state is two
 * DecimalFormat instances, which are locked on each use because DecimalFormat is not thread-safe.
 */
package garlavan.tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.StringTokenizer;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.sql.DataSource;

import garlavan.conf.Config;
import garlavan.conf.beans.EmailsConfig;
import garlavan.conf.beans.SiteConfig;
import garlavan.conf.beans.SitesConfig;
import garlavan.shared.constants.ConfigurationConstants;
import garlavan.shared.model.Auction;
import garlavan.shared.model.Bidder;
import garlavan.shared.model.Lot;
import garlavan.shared.model.Member;
import garlavan.tools.templates.Template;

import model.util.Debug;
import model.util.LiveException;

import org.apache.commons.lang.RandomStringUtils;
import org.apache.oro.text.perl.Perl5Util;
import org.json.simple.JSONObject;

public class GarlavanUtilities {

    // Static constants
    private static final String LOCALHOST = "localhost";
    private static final String PLAIN_TEXT_EMAIL = "text/plain";
    public static final String HTML_EMAIL = "text/html";
    /**
     * Perl5Util substitution that deletes every run from '<' to the next '>' with no bracket
     * inside, so "<b>hi</b>" becomes "hi"; the g flag makes it apply to all matches.
     */
    private static final String HTML_TAGS_OUT_PATTERN = "s/<[^<>]*>//gi" ;
    /**
     * Has no g flag, so only the first encoded semicolon before jsessionid= is rewritten.
     */
    private static final String SEMICOLON_SUBST_PATTERN = "s/\\%3[b,B]jsessionid=/;jsessionid=/" ;
    /**
     * Groups thousands and always prints two decimals, so 1234.5 formats as "1,234.50" and 0.5 as
     * "0.50".
     */
    private static final DecimalFormat MONEY_FORMATTER = new DecimalFormat ( "###,##0.00" ) ;
    /**
     * No grouping and at most two decimals with trailing zeros dropped, so 1234.5 formats as
     * "1234.5" and 3.0 as "3".
     */
    private static final DecimalFormat DOUBLE_MONEY_FORMATTER = new DecimalFormat("#.##");
    private static final int DEFAULT_PASSWORD_LENGTH = 8 ;
    private static final String DEFAULT_ALPHABET = "abcdefghigkmnpqrstuvwxyz" ;
    /**
     * Digits 0 and 1 and letters i, l and o are left out so generated strings are easy to read
     * aloud or retype.
     */
    private static final String RANDOM_READABLE = "23456789abcdefghjkmnpqrstuvwxyz" ;
    private static final String RANDOM_OTHER = "1234567890abcdedfghijklmnopqrstuvwxzyABCDEFGHIJKLMNOPQRSTUVWXYZ" ;

    /**
     * Keys from here on name the placeholders that notifyUserByEmail puts into the template
     * substitution map.
     */
    private static final String AUCTION_ID_KEY = "auction_id" ;
    private static final String AUCTION_TITLE_KEY = "auction_title" ;
    private static final String AUCTION_DESC_KEY = "auction_description" ;
    private static final String AUCTION_ADDRESS_KEY = "auction_address" ;
    private static final String AUCTION_DATE_KEY = "auction_date" ;
    private static final String AUCTION_TIME_KEY = "auction_time" ;
    private static final String AUCTION_END_DATE_KEY = "auction_end_date" ;
    private static final String AUCTION_END_TIME_KEY = "auction_end_time" ;
    private static final String LOT_ID_KEY = "lot_id" ;
    private static final String LOT_TITLE_KEY = "lot_title" ;
    private static final String LOT_DESCRIPTION_KEY = "lot_description" ;
    private static final String CONTROL_NUMBER_KEY = "control_number" ;
    private static final String AMOUNT_KEY = "amount" ;
    private static final String TOTAL_AMOUNT_KEY = "total_amount" ;
    private static final String QUANTITY_KEY = "quantity" ;
    private static final String AUCTION_TYPE_KEY = "auction_type" ;

    /**
     * Any failure in reaching the toolkit or reading the site is logged and rethrown as
     * LiveException, so callers see a single checked exception type.
     */
    public static SiteConfig getConfigForWebsite ( String website )
        throws LiveException {

        try {
            Config cfg = ToolkitFactory.getToolkit().getConfig() ;
            return cfg.getSite ( website ) ;
        } catch ( Exception ex ) {
            Debug.error ( ex ) ;
            throw new LiveException ( "Failed to lookup DataSourceFactory for name = jdbc-GarlavanDSM" ) ;
        }

    }

    /**
     * The caller owns the returned connection and must close it, for example with closeConnection;
     * a website with no data source ends in LiveException instead of returning null.
     */
    public static Connection getConnectionForWebsite ( String website )
        throws LiveException {

        DataSourceFactory dsf = null ;
        try {
            // Toolkit lookup failures are caught separately so that they are logged before any
            // data source work starts.
            dsf = ToolkitFactory.getToolkit().getDataSourceFactory();
        } catch ( Exception ex ) {
            Debug.error ( ex ) ;
            throw new LiveException ( "Failed to lookup DataSourceFactory for name = jdbc-GarlavanDSM" ) ;
        }
        try {
            DataSource ds = dsf.getDataSource ( website ) ;
            if ( ds == null )
                throw new LiveException ( "Couldn't find DataSource for website = " + website ) ;
            return ds.getConnection() ;
        } catch ( SQLException ex ) {
            Debug.error ( ex ) ;
            throw new LiveException ( "Failed to get connection from DataSource for website = " + website ) ;
        }

    }

    /**
     * Same flow as getConnectionForWebsite, but the data source comes from getRegDataSource on the
     * factory.
     */
    public static Connection getRegConnectionForWebsite ( String website )
        throws LiveException {

        DataSourceFactory dsf = null ;
        try {
            dsf = ToolkitFactory.getToolkit().getDataSourceFactory();
        } catch ( Exception ex ) {
            Debug.error ( ex ) ;
            throw new LiveException ( "Failed to lookup DataSourceFactory for name = jdbc-GarlavanDSM" ) ;
        }
        try {
            DataSource ds = dsf.getRegDataSource ( website ) ;
            if ( ds == null )
                throw new LiveException ( "Couldn't find DataSource for website = " + website ) ;
            return ds.getConnection() ;
        } catch ( SQLException ex ) {
            Debug.error ( ex ) ;
            throw new LiveException ( "Failed to get connection from DataSource for website = " + website ) ;
        }

    }

  /**
   * Closes DB connection in a safe manner i.e. checks if connection
   * is not null and logs any exception instead of throwing it.
   *
   * @param  con  DB connection
   */
  public static void closeConnection(Connection con) {

    try {
      if (con != null)
        con.close();
    } catch (SQLException ex) {
      Debug.error(ex);
    }

  }

    private static String fixEmailAddress ( String addr ) {

        if ( addr != null )
            addr = addr.replaceAll ( "\\s", "" ) ;
        return addr ;
    }

    /**
     * Sends one HTML message with an optional file attachment, using only the first address in
     * each of to and cc. SMTP settings come from the site's EmailsConfig when it exists; admin
     * notifications can be forced to localhost by that config.
     */
    public static void sendEmail ( String website, boolean isAdminNotification, String from, String to, 
                                   String cc, String subject, String mailBody, File attachementFile ) 
        throws Exception {

        SiteConfig siteConfig = website != null ? ToolkitFactory.getToolkit().getConfig().getSite ( website ) : null ;
        EmailsConfig emailsConfig = siteConfig != null ? siteConfig.getEmailsConfig() : null ;
        // Localhost delivery is chosen when there is no site, no emails config, or an admin
        // notification on a site set to send those locally.
        boolean localhost = emailsConfig == null || ( isAdminNotification && emailsConfig.isSendAdminLocalhost() ) ;
        String smtpHost = !localhost ? emailsConfig.getSmtpHost() : LOCALHOST ;
        // Localhost mode always uses port 25 and, through the checks below, neither STARTTLS nor
        // authentication.
        String smtpPort = !localhost ? emailsConfig.getSmtpPort() : "25" ;
        String smtpLogin = emailsConfig != null ? emailsConfig.getSmtpLogin() : null ;
        String smtpPassword = emailsConfig != null ? emailsConfig.getSmtpPassword() : null ;
        boolean smtpUseTLS = emailsConfig != null ? emailsConfig.isSmtpUseTLS() : false ;

        // Mail session properties
        Properties props = new Properties() ;
        props.put("mail.transport.protocol", "smtp" ) ;
        props.put("mail.smtp.host", smtpHost ) ;
        props.put("mail.smtp.port", smtpPort ) ;
        if (!localhost && smtpUseTLS)
            props.put("mail.smtp.starttls.enable", "true" ) ;

        Authenticator auth = null ;
        // Authentication is enabled only when both login and password are set; otherwise the
        // session is created with a null authenticator.
        if ( !localhost && smtpLogin != null && smtpPassword != null ) {
            props.put("mail.smtp.auth", "true" ) ;
            auth = new Authenticator() {
                @Override
                protected PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication( smtpLogin, smtpPassword ) ;
                }
            } ;
        }

        // Setup mail server
        Session mailSession = Session.getInstance(props, auth ) ;
        // Session debugging is switched on, so the JavaMail protocol exchange is printed on each
        // send.
        mailSession.setDebug(true) ;
        Transport transport = mailSession.getTransport() ;


        MimeMessage message = new MimeMessage(mailSession) ;
        // Without an attachment the HTML body is the whole message; with one, a multipart holds
        // the body first and the file second, named after the file.
        if ( attachementFile == null ) {
            message.setContent(convertToHtml( mailBody ), "text/html") ;
        } else {
            Multipart multipart = new MimeMultipart() ;
            MimeBodyPart text = new MimeBodyPart() ;
            text.setContent ( convertToHtml( mailBody ), "text/html" ) ;
            multipart.addBodyPart(text) ;

            MimeBodyPart attachement = new MimeBodyPart() ;
            attachement.setDataHandler ( new DataHandler ( new FileDataSource( attachementFile ) ) ) ;
            attachement.setFileName ( attachementFile.getName() ) ;
            multipart.addBodyPart ( attachement ) ;

            message.setContent ( multipart ) ;
        }
        message.setSubject(subject) ;
		message.setFrom(new InternetAddress( fixEmailAddress ( from ) )) ;
        // Blank recipients are skipped through empty(), so whitespace-only to or cc adds no
        // address.
        if ( !empty ( to ) )
            message.addRecipient(Message.RecipientType.TO,new InternetAddress( fixEmailAddress ( to ) )) ;
        if ( !empty ( cc ) )
            message.addRecipient(Message.RecipientType.CC,new InternetAddress( fixEmailAddress ( cc ) )) ;

        transport.connect() ;
        // TO and CC recipients are sent in separate sendMessage calls on the same connection, the
        // CC call happening only when a CC address was added.
        transport.sendMessage ( message, message.getRecipients(Message.RecipientType.TO) ) ;
        if ( message.getRecipients(Message.RecipientType.CC) != null )
            transport.sendMessage ( message, message.getRecipients(Message.RecipientType.CC) ) ;

        transport.close();

    }

    /**
     * Always strips tabs; plain text gets each line break turned into "<br />" and is wrapped in
     * html and body tags, so "Hi\nBob" becomes "<html><body>Hi<br />Bob</body></html>". Text
     * already containing "<html" or "<br/>" is returned without further change.
     */
    public static String convertToHtml(String emailBody) {

        emailBody = emailBody.replaceAll("\t", "");
        if (emailBody.indexOf("<html") == -1 && emailBody.indexOf("<br/>") == -1) {
            emailBody = emailBody.replaceAll("(\r\n|\n\r|\r|\n)","<br />");
            emailBody = "<html><body>" + emailBody + "</body></html>";
        }

        return emailBody;
    }

    /**
     * Throws FileNotFoundException before substitution when the template reports that it does not
     * exist.
     */
    public static String processTemplateFromFile ( String fileName, Map map ) 
        throws FileNotFoundException, IOException {

        Template tmpl = new Template ( fileName ) ;

        if ( !tmpl.exists() )
            throw new FileNotFoundException ( fileName + " was not found." ) ;

        tmpl.setSubstituteMap ( map ) ;

        return tmpl.processSubstitutes() ;

    }

    /**
     * Same substitution as processTemplateFromFile, but the template text is given directly, so
     * there is no existence check.
     */
    public static String processTemplateFromString ( String content, Map map ) {

        Template tmpl = new Template () ;
        tmpl.setContent ( content ) ;
        tmpl.setSubstituteMap ( map ) ;

        return tmpl.processSubstitutes() ;

    }

  /**
   * Accepts only the exact MM/DD/YYYY shape of ten characters with slashes at positions 2 and 5
   * and digits elsewhere; any other input, null included, returns null.
   */
  public static Date toSqlDate(String aDate) {

    if (aDate == null ||
        aDate.length() != 10 || aDate.charAt(2) != '/' || aDate.charAt(5) != '/' ||
        !Character.isDigit(aDate.charAt(0)) || !Character.isDigit(aDate.charAt(1)) ||
        !Character.isDigit(aDate.charAt(3)) || !Character.isDigit(aDate.charAt(4)) ||
        !Character.isDigit(aDate.charAt(6)) || !Character.isDigit(aDate.charAt(7)) ||
        !Character.isDigit(aDate.charAt(8)) || !Character.isDigit(aDate.charAt(9)) )
      return null;

    // Reorders into the yyyy-mm-dd form that java.sql.Date.valueOf parses, taking the year from
    // characters 6 to 9, then the month, then the day.
    StringBuffer jdbcDate = new StringBuffer();
    jdbcDate.append(aDate.substring(6, 10));
    jdbcDate.append('-');
    jdbcDate.append(aDate.substring(0, 2));
    jdbcDate.append('-');
    jdbcDate.append(aDate.substring(3, 5));

    Date jDate = Date.valueOf(jdbcDate.toString());
    return jDate;

  }

  /**
   * Money formatter.
   *
   * @param  money  dollar amount
   * @return  formated amount string
   */
  public static String formatMoney(double money) {

    // Locking the shared formatter keeps concurrent callers from corrupting its internal state.
    synchronized (MONEY_FORMATTER) {
      return MONEY_FORMATTER.format(money);
    }

  }
  
  public static String formatDoubleMoney (double money) {
	  synchronized (DOUBLE_MONEY_FORMATTER) {
		  return DOUBLE_MONEY_FORMATTER.format(money);
	  }
  }

  /**
   * Filter HTML tags off the incoming string.
   *
   * @param  aHtml  a string with HTML tags
   * @return  string without HTML tags
   */
  public static String filterHtmlTags(String aHtml) {

    // Null input gives an empty string instead of an exception.
    if (aHtml == null)
      return "";

    Perl5Util util = new Perl5Util();
    return util.substitute(HTML_TAGS_OUT_PATTERN, aHtml);

  }

  /**
   * Replaces an encoded semicolon ('%3B' or '%3b') in front of jsessionid= with a literal ';'.
   * @param uri original URI possibly containing '%3Bjsessionid=' or '%3bjsessionid='
   * @return modified URI with ';jsessionid='
   */
  public static String semicolonSubstitute(String uri) {

    // For example "/bid.do%3Bjsessionid=X1" becomes "/bid.do;jsessionid=X1".
    Perl5Util util = new Perl5Util();
    return util.substitute(SEMICOLON_SUBST_PATTERN, uri);

  }


  /**
   * Removes HTML tags and characters which are not allowed in xml.
   * @param aString value to filter
   * @return filtered value
   */
  public static String filterForXml(String aString) {

      // Tags are removed first, and a null argument becomes an empty string there, so the loop
      // below never sees null.
      aString = filterHtmlTags(aString);
      StringBuffer sb = new StringBuffer();

      // Because the cut-off is code 32, tab, newline and carriage return are dropped too.
      for(int i=0; i<aString.length(); i++) {
          char c = aString.charAt(i);

          // drop control characters and the non-character 0xFFFF
          if ( c >= 32 && c != 0xffff )
              sb.append(c);

        }

        return sb.toString();
  }

  /**
   * Returns the file part of the standard java.net.URL like
   * file:/tmp/WEB-INF/classes/config.xml for the given
   * file in a classpath.
   *
   * @param  file  a file in classpath
   * @return fully qualified file name
   */
  public static String getFullNameOfClasspathFile(String file) {

    // Looks the name up with the system class loader; getSystemResource returns null for a missing
    // resource, so getFile then throws NullPointerException.
    ClassLoader.getSystemClassLoader();
    URL url = ClassLoader.getSystemResource(file);
    return url.getFile();

  }
  /**
   * Same lookup as getFullNameOfClasspathFile but returns the URL itself, which is null when the
   * resource is missing.
   */
  public static URL getFullNameOfClasspathFileAsURL(String file) {

    ClassLoader.getSystemClassLoader();
    URL url = ClassLoader.getSystemResource(file);
    return url;

  }

  /**
   * Generate password with the given length and alphabet.
   *
   * @param  length  password length
   * @param  alphabet  a set of letters to use (can have duplicate letters)
   * @return  password
   */
  public static final String generatePassword(int length, String alphabet) {

    if (length <= 0)
      throw new IllegalArgumentException("Length of the password should be greater than 0");
    if (alphabet == null || alphabet.length() == 0)
      throw new IllegalArgumentException("Alphabet for password generation should not be empty");

    StringBuffer password = new StringBuffer(length);
    // Each character is drawn from a SecureRandom index into the alphabet, so a letter listed
    // twice is picked twice as often.
    Random random = new SecureRandom();

    for (int i = 0; i < length; i++)
      password.append(alphabet.charAt(random.nextInt(alphabet.length())));

    return password.toString();

  }

  /**
   * Generate a default length (8 characters) password with a default alphabet.
   *
   * @return  password
   */
  public static final String generatePassword() {

    return generatePassword(DEFAULT_PASSWORD_LENGTH, DEFAULT_ALPHABET);

  }

  /**
   * Produces "[ a , b ]" for two elements and "[  ]" for an empty array; every element must be
   * non-null because toString is called on it.
   */
  public static String toString ( Object[] array ) {

      if ( array == null )
        return null;

      StringBuffer sb = new StringBuffer();
      sb.append("[ ");
      for ( int i = 0; i < array.length; i++ ) {
        sb.append( array[i].toString() );
        if ( i != array.length - 1 )
          sb.append(" , ");
      }
      sb.append(" ]");
      return sb.toString();

  }

  /**
   * Returns TRUE if trimmed the given property is null or
   * empty string.
   *
   * @param  property  a string to check for null-ness or emptiness
   * @return TRUE if the string is empty or null, FALSE, otherwize
   */
  public static boolean empty(String property) {

    // Whitespace-only strings count as empty, so "  " gives true.
    return ( property == null || property.trim().equals("") ? true : false);

  }

  /**
   * Returns a full-path directory for storing images (and logos).
   * <br>
   * It uses available configuration for that.
   *
   * @return  base directory for images
   */
  public static final String getImagesDirectory(String website) throws LiveException {

    // Builds baseDirectory/siteDir/wwwRoot/images-directory from the global sites config and the
    // named site; an unknown site ends in LiveException.
    Config config = null;

    try {
      config = ToolkitFactory.getToolkit().getConfig();
    } catch (Exception ex) {
      throw new LiveException("Failed to lookup configuration", ex );
    }

    SitesConfig sitesConfig = config.getSitesConfig();
    SiteConfig siteConfig = config.getSite ( website ) ;
    if ( siteConfig == null )
      throw new LiveException("Failed to find configuration for the site " + website);
    return sitesConfig.getBaseDirectory() + File.separator + siteConfig.getDir() +
                File.separator + sitesConfig.getWwwRoot() +
                File.separator + ConfigurationConstants.IMAGES_DIRECTORY;

  }

  public static final void writeFileToDisk(String path, String fileName, byte[] fileBody) throws FileNotFoundException, IOException {

    if (fileBody == null)
      throw new IllegalArgumentException("File data == null");

    // FileOutputStream replaces any existing file of that name, and the finally block closes the
    // stream even when the write fails.
    File f = new File(path, fileName);
    FileOutputStream fos = null;

    try {

      fos = new FileOutputStream(f);
      fos.write(fileBody);

    } finally {
      if (fos != null) fos.close();
    }

  }

    /**
     * For example ("logo", 42, "jpg") gives "logo-42.jpg".
     */
    public static String getAuctionFileName ( String prefix, int auctionId, String extension ) {

        StringBuffer sb = new StringBuffer();
        sb.append( prefix );
        sb.append( '-' );
        sb.append( auctionId );
        sb.append( '.' );
        sb.append( extension );
        return sb.toString();

    }

    /**
     * Adds a sequence number after the id, so ("logo", 42, 3, "jpg") gives "logo-42-3.jpg".
     */
    public static String getAuctionFileName ( String prefix, int auctionId, int seqNo, String extension ) {

        StringBuffer sb = new StringBuffer();
        sb.append( prefix );
        sb.append( '-' );
        sb.append( auctionId );
        sb.append( '-' );
        sb.append( seqNo );
        sb.append( '.' );
        sb.append( extension );
        return sb.toString();

    }

    /**
     * URL encode a string.
     *
     * @param  s  string to encode
     * @return  encoded string
     */
    public static String urlEncode(String s) {

        // Uses the one-argument URLEncoder.encode, which encodes with the platform default charset
        // and turns spaces into '+'.
        return URLEncoder.encode(s);

    }

  /**
   * Keeps redirects within the site: absolute and protocol-relative URLs and any path containing
   * ".." become "/", and a relative path gets a leading slash, so "account/home" becomes
   * "/account/home". Null is returned as null.
   */
  public static String sanitizeForwardUrl(String forwardUrl) {
    if (forwardUrl != null) {
      if (forwardUrl.startsWith("http://") || forwardUrl.startsWith("https://") || forwardUrl.startsWith("//")) {
        // Reset value to avoid hacking
        forwardUrl = "/";
      } else {
        if (forwardUrl.indexOf("..") != -1) { // Avoid hacking
          forwardUrl = "/";
        }
        if (!forwardUrl.startsWith("/")) { // Avoid hacking
          forwardUrl = "/" + forwardUrl;
        }
      }
    }
    return forwardUrl;
  }

  /**
   * Generates a random string of the specified length.  The string will be readable
   * if readable is set to <b>true</b>.
   *
   * @param length length of the string (number of characters)
   * @param readable generate easily-readable string if set to true
   * @return random string of the specified length
   */
  public static String generateRandomString(int length, boolean readable) {

    // Delegates to commons-lang RandomStringUtils, picking each character from the chosen
    // alphabet.
    return RandomStringUtils.random(length, (readable ? RANDOM_READABLE : RANDOM_OTHER));

  }

  /**
   * Rounds to cents through Math.round, so 12.346 becomes 1234.6, then 1235, then 12.35.
   */
  public static double roundMoney(double amount) {
    return (double)(Math.round(amount * 100.0)) / 100.0 ;
  }

  /**
   * For example "$1,234.567" is stripped to "1234.567" and rounded to 1234.57. A minus sign is
   * removed as well, so negative input parses as positive; input with no digits throws
   * NumberFormatException.
   */
  public static double parseMoney(String amount) {

    // Remove all characters except for digits and dots
    amount = amount.replaceAll("[^\\d\\.]", "");
    return roundMoney(Double.parseDouble(amount));

  }

  /**
   * Null-safe equality where two nulls are equal and null never equals a string.
   */
  public static boolean stringEqual(String s1, String s2) {
    return (s1 == null && s2 == null) || (s1 != null && s2 != null && s1.equals(s2));
  }

  /**
   * These overloads let an object's hashCode be built field by field with the usual multiply-by-31
   * chain, starting from any seed.
   */
  public static int toHashCode(int hashCode, int i ) {
    return hashCode * 31 + i;
  }

  public static int toHashCode(int hashCode, String s ) {
    // A null string contributes the fixed value 43 so that it still changes the hash.
    return hashCode * 31 + (s == null ? 43: s.hashCode());
  }

  public static int toHashCode(int hashCode, double d ) {
    // Folds the 64-bit pattern into 32 bits the same way Double.hashCode does.
    long l = Double.doubleToLongBits(d);
    return hashCode * 31 + (int)(l ^ (l >>> 32)) ;
  }

  /**
   * Null, blank and unparseable strings all yield zero instead of an exception, so callers cannot
   * tell bad input from a real zero.
   */
  public static BigDecimal toBigDecimal(String val) {

    try {
      if (val == null || "".equals( val.trim()))
            return new BigDecimal(0d);
        
        return new BigDecimal(val);
        
    } catch (Exception e) {
            return new BigDecimal(0d);
    }
  }

  public static String nullIfBlank(String val) {

        // A non-blank value is returned untrimmed, exactly as given.
        return val != null ? (val.trim().length() > 0 ? val : null) : null;

  }

    /**
     * Fills a placeholder map from the auction, the optional lot and the member or bidder, renders
     * the template, and mails it from the auction's address to the bidder (or member when there is
     * no bidder), with the auction address as CC. A blank template means nothing is sent.
     */
    protected void notifyUserByEmail ( String website, Auction auction, Lot lot, Member member, Bidder bidder,
                                       double amount, int quantity, double totalAmount, String auctionType,
                                       String template, String subject, DecimalFormat moneyFormatter )
                                       throws Exception {

        Map<String,String> map = new HashMap<String,String>() ;
        
        map.put ( AUCTION_ID_KEY, String.valueOf ( auction.getId() ) ) ;
        map.put ( AUCTION_TITLE_KEY, auction.getTitle() ) ;
        map.put ( AUCTION_DESC_KEY, auction.getDescription() ) ;
        map.put ( AUCTION_ADDRESS_KEY, auction.getAddress() ) ;
        
        // Start and end date and time are all formatted in the auction's own time zone, as is the
        // timestamp further down.
        map.put ( AUCTION_DATE_KEY, FormatUtilities.formatLongDate ( auction.getAuctionStartDateTime(), auction.getTimeZone() ) ) ;
        map.put ( AUCTION_TIME_KEY, FormatUtilities.formatTime ( auction.getAuctionStartDateTime(), auction.getTimeZone() ) ) ;
        map.put ( AUCTION_END_DATE_KEY, FormatUtilities.formatLongDate ( auction.getAuctionEndDateTime(), auction.getTimeZone() ) ) ;
        map.put ( AUCTION_END_TIME_KEY, FormatUtilities.formatTime ( auction.getAuctionEndDateTime(), auction.getTimeZone() ) ) ;
        map.put ( "currency_code", auction.getCurrencyCode() ) ;

        // Lot, amount, quantity, total and auction-type placeholders are set only when a lot is
        // given, so templates without a lot must not depend on them.
        if ( lot != null ) {
            map.put ( LOT_ID_KEY, lot.getLotId() ) ;
            map.put ( LOT_TITLE_KEY, lot.getTitle() ) ;
            map.put ( LOT_DESCRIPTION_KEY, lot.getDescription() ) ;
            map.put ( CONTROL_NUMBER_KEY, lot.getControlNumber() ) ;
            map.put ( "current_bid", moneyFormatter.format(lot.getCurrentBid()) ) ;
            map.put ( "max_bid", moneyFormatter.format(lot.getMaxBid()) ) ;
            map.put ( "high_bidder", lot.getHighBidder() ) ;
            map.put ( "high_bidder_number", lot.getHighBidderNumber() ) ;
            // A reserve of zero or less means no reserve, and the status text is left empty;
            // otherwise it reports whether the current bid has reached the reserve.
            if ( lot.getReserve() > 0.00 )
                map.put ( "reserve_status", lot.getCurrentBid() >= lot.getReserve() ? "Reserve price has been met" : "Reserve price has NOT been met" ) ;
            else
                map.put ( "reserve_status", "" ) ;
            if ( lot.getEndTime() != null )
                map.put ( "end_time", FormatUtilities.formatDateTime( lot.getEndTime(), auction.getTimeZone(), "EEE, MMM dd yyyy hh:mm:ss a z" ) ) ;
            map.put( AMOUNT_KEY, moneyFormatter.format(amount)) ;
            map.put( QUANTITY_KEY, String.valueOf(quantity) ) ;
            map.put( TOTAL_AMOUNT_KEY, moneyFormatter.format(totalAmount)) ;
            map.put( AUCTION_TYPE_KEY, auctionType) ;
        }

        // When a bidder is present, its email is used as bidder_name; otherwise the member's name
        // is.
        if ( member != null )
            map.put ( "bidder_name", bidder != null ? bidder.getEmail() : member.getName() ) ;
        map.put ( "timestamp", FormatUtilities.formatDateTime( new java.util.Date(), auction.getTimeZone(), "MMMM dd, yyyy, hh:mm:ss a z" ) ) ;

        String emailBody = null ;
        // The map is built before this check, but a blank template returns here without rendering
        // or sending.
        if ( template == null || "".equals ( template.trim() ) )
            return ;

        emailBody = processTemplateFromString ( template, map ) ;
        sendEmail ( website, false, auction.getEmail(), bidder != null ? bidder.getEmail() : member.getEmail(),
                    auction.getEmail(), subject, emailBody, null ) ;

    }

    /**
     * Joins in iteration order with no leading or trailing separator, so ["a", "b"] with "," gives
     * "a,b"; an empty collection gives "" and a null one gives null.
     */
    public static String concatenate ( Collection<String> strings, String separator ) {

        if ( strings == null )
            return null ;

        StringBuilder sb = new StringBuilder() ;

        boolean first = true ;
        for ( String s : strings ) {
            if ( !first )
                sb.append( separator ) ;
            else
                first = false ;
            sb.append ( s ) ;
        }

        return sb.toString() ;

    }

    public static boolean stringListContains ( String list, String value, String separator ) {

        if ( list == null || value == null || "".equals ( value.trim() ) )
            return false ;

        // StringTokenizer treats each character of separator as a delimiter and skips empty
        // tokens, and each token is trimmed, so "a, b" contains "b".
        StringTokenizer st = new StringTokenizer ( list, separator ) ;
        while ( st.hasMoreTokens() ) {

            String t = st.nextToken().trim() ;
            if ( t != null && value.equals ( t )  )
                return true ;

        }

        return false ;

    }

  /**
   * Null is treated as zero, so the comparisons below accept missing amounts.
   */
  public static boolean isZero ( BigDecimal value ) {
    return value == null || value.signum() == 0 ;
  }

  /**
   * Null counts as zero, so null is less than 5 but not less than 0. Nonzero values use compareTo,
   * which ignores scale, so 1.0 and 1.00 compare equal.
   */
  public static boolean isLessThan ( BigDecimal value1, BigDecimal value2 ) {

    if ( isZero(value1) && isZero(value2) )
      return false ;

    if ( isZero(value1) && !isZero(value2) )
      return true ;

    if ( !isZero(value1) && isZero(value2) )
      return false ;

    return value1.compareTo(value2) < 0 ;

  }

  /**
   * With null as zero, two zero or null values are equal and therefore return true.
   */
  public static boolean isLessThanOrEqual ( BigDecimal value1, BigDecimal value2 ) {

    if ( isZero(value1) && isZero(value2) )
      return true ;

    if ( isZero(value1) && !isZero(value2) )
      return true ;

    if ( !isZero(value1) && isZero(value2) )
      return false ;

    return value1.compareTo(value2) <= 0 ;

  }

  /**
   * Null and blank strings are all equal to one another; two non-blank strings must match exactly,
   * whitespace included.
   */
  public static boolean equal ( String s1, String s2 ) {

    if ( empty(s1) && empty(s2) )
      return true ;

    if ( !empty(s1) && empty(s2) )
      return false ;

    if ( empty(s1) && !empty(s2) )
      return false ;

    return s1.equals(s2) ;

  }

    public static String valueNotNull ( String value ) {
        return valueNotNull ( value, "" ) ;
    }

    public static String valueNotNull ( String value, String defaultValue ) {
        return value == null ? defaultValue : value ;
    }

    /**
     * Wraps the text in a CDATA section and keeps null as null.
     */
    public static String CDATA ( String value ) {
        return  value != null ? "<![CDATA[" + value + "]]>" : null ;
    }

    public static String jsonValue ( String value ) {
        // Line breaks are removed before JSON escaping, so multi-line text becomes one line.
        return value != null ? JSONObject.escape(value.replaceAll("\r|\n", "")) : null ;
    }

    public static String jsonValueNotNull ( String value ) {
        return jsonValueNotNull ( value, "" ) ;
    }

    public static String jsonValueNotNull ( String value, String defaultValue ) {
        // A null value yields the default as given, without escaping it.
        return value == null ? defaultValue : jsonValue(value) ;
    }

    /**
     * Also treats whitespace-only values as missing, returning the default for them.
     */
    public static String jsonValueNotEmpty ( String value, String defaultValue ) {
        return empty ( value ) ? defaultValue : jsonValue(value) ;
    }

}
