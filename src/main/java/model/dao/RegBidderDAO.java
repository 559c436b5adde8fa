/*
 * Loads, authenticates and updates member registration records held in the registration table. An
 * instance is bound to a connection inherited from ObjectDAO. Each lookup fills the instance's
 * fields from one row through set and records in exists whether a row matched; getMember then
 * copies those fields into a Member. Optional column groups for tax data and for hashed passwords
 * and tokens are detected by setSupports and cached in static flags, which set and the token
 * methods check before touching those columns. Static helpers handle work that needs no instance
 * state, such as token writes, password resets and member permission flags.
 */
package model.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;

import garlavan.shared.model.Member;

import model.security.CryptoUtils;
import util.Util;

public class RegBidderDAO extends ObjectDAO {

    /**
     * Compares passwd case-insensitively by lowering both sides. It is used only by the static
     * exists check.
     */
    private static final String SELECT_AUCTIONEER_BY_USER_PASSWORD_SQL = "select * from registration where member_id = ? and lower(passwd) = lower(?)";
    String logon, password;
    /**
     * True only after the most recent lookup matched a row. getMember returns null while it is
     * false.
     */
    boolean exists;
    String email;
    String name;
    String address;
    String city;
    String state;
    String zip;
    String country;
    String phone;
    String phone2;
    String fax;
    String companyName;
    String taxId;
    boolean taxExempt;
    
    /**
     * A three-valued cache shared by every instance and connection. Null means not yet probed;
     * once setSupports sets a flag, that flag is never probed again.
     */
    static Boolean supportsTaxExempt = null;
    static Boolean supportsNewPassword = null; // encrypted password etc.
    
    String ePassword;
    String loginToken;
    String resetToken;
    Timestamp resetTokenExpires;

	public Timestamp getResetTokenExpires() {
		return resetTokenExpires;
	}
	public void setResetTokenExpires(Timestamp resetTokenExpires) {
		this.resetTokenExpires = resetTokenExpires;
	}
	public String getEPassword() {
		return ePassword;
	}
	public void setEPassword(String password) {
		this.ePassword = password;
	}
	public String getLoginToken() {
		return loginToken;
	}
	public void setLoginToken(String loginToken) {
		this.loginToken = loginToken;
	}
	public String getResetToken() {
		return resetToken;
	}
	public void setResetToken(String resetToken) {
		this.resetToken = resetToken;
	}

	public String getTaxId() {
        return taxId;
    }

    public boolean isTaxExempt() {
        return taxExempt;
    }

    public String getLogon() {
        return logon;
    }

    public String getPassword() {
        return password;
    }

    public boolean exists() {
        return exists;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getZip() {
        return zip;
    }

    public String getCountry() {
        return country;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhone2() {
        return phone2;
    }

    public String getFax() {
        return fax;
    }

    public String getCompanyName() {
        return companyName;
    }

    @Override
    public void set(ResultSet rs) throws SQLException {
        logon = rs.getString("member_id");
        password = rs.getString("passwd");
        email = rs.getString("email");
        name = rs.getString("fullname");
        String address2 = rs.getString("address_2");
        address = (address2 == null || address2.isEmpty()) ? rs.getString("address_1") : rs.getString("address_1") + " " + address2;
        city = rs.getString("city");
        state = rs.getString("state");
        zip = rs.getString("zip");
        country = rs.getString("country");
        phone = rs.getString("day_phone");
        phone2 = rs.getString("eve_phone");
        fax = rs.getString("fax");
        companyName = rs.getString("company_name");
        if (supportsTaxExempt!=null && supportsTaxExempt) {
            taxId = rs.getString("state_tax_id");
            taxExempt = rs.getBoolean("tax_exempt");
        }
        if(supportsNewPassword!=null && supportsNewPassword) {
        	ePassword = rs.getString("epassword");
        	loginToken = rs.getString("login_token");
        	resetToken = rs.getString("reset_token");
        	Timestamp st = rs.getTimestamp("reset_token_expires");
        	// A null expiry leaves any value this instance already holds unchanged.
        	if( st!=null ) {
        		resetTokenExpires = st;
        	}
        }
    }

    /**
     * Probes the optional columns first so that set knows which columns it may read. It then loads
     * the first row of the given query and sets exists either way.
     */
    protected void getFromRS(String sql) throws SQLException {
    	setSupports(con);
        ResultSet rs = null;
        Statement stmt = null;
        try {
            stmt = con.createStatement();
            rs = stmt.executeQuery(sql);
            if (rs.next()) {
                set(rs);
                exists = true;
            } else {
                exists = false;
            }
        } finally {
            closeResultSet(rs);
            closeStatement(stmt);
        }
    }
    
    /**
     * Each column group is probed with a LIMIT 1 query that names its columns. Any exception, not
     * only a missing column, marks the group unsupported. A probe runs only while its flag is
     * still null.
     */
    public static void setSupports(Connection con) throws SQLException {	
    	if (supportsTaxExempt==null) {
    		try {
    			con.createStatement().execute("SELECT state_tax_id, tax_exempt FROM registration LIMIT 1");
    			supportsTaxExempt = Boolean.TRUE;
    		} catch (Exception e) {
    			supportsTaxExempt = Boolean.FALSE;
            }
    	}
        if (supportsNewPassword==null) {
    		try {
    			con.createStatement().execute("SELECT epassword, login_token, reset_token, reset_token_expires FROM registration LIMIT 1");
    			supportsNewPassword = Boolean.TRUE;
    		} catch (Exception e) {
    			supportsNewPassword = Boolean.FALSE;
            }
    	}
    }

    /**
     * Finds one user with the given logon and password
     *
     * @param logon
     * @param password
     */
    public void select(String logon, String password) throws Exception {
        // The optional columns must be known before the hashed path can be chosen.
        setSupports(con);
    	// first, lookup by new epassword attribute
        if (supportsNewPassword!=null && supportsNewPassword) {
            // A separate instance loads the row by login so that the stored hash can be checked
            // without filling this instance. Only when CryptoUtils.check accepts the password is
            // this instance loaded, matching on the login and that exact hash.
            RegBidderDAO b1 = new RegBidderDAO(con);
            b1.select(logon);
            if (b1.getEPassword()!=null && CryptoUtils.check(password, b1.getEPassword())) {
            	selectByLoginAndEPassword(logon, b1.getEPassword());
            }
        }
        // as fallback, also try to find by old password column
        if (!exists()) {
	    	// Falls back to the plain passwd column, compared case-insensitively, whenever exists
	    	// is still false. That includes when the hash column is absent, the stored hash is
	    	// null or the check rejected the password.
	    	getFromRS("SELECT * FROM registration " +
	                "WHERE member_id ='" + Util.getSQLSafeParam(logon) +
	                "' AND lower(passwd)=lower('" + Util.getSQLSafeParam(password) + "')");
        }
    }

    /**
     * Finds user by logon id
     * 
     * @param logon
     * @throws SQLException
     */
    public void select(String logon)
            throws SQLException {
        // Fills this instance from the row whose member_id equals the logon, or sets exists to
        // false when no row matches.
        getFromRS("SELECT * FROM registration " +
                "WHERE member_id ='" + Util.getSQLSafeParam(logon) + "'");
    }
    
    /**
     * Finds user by email
     * 
     * @param email
     * @throws SQLException
     */
    public void selectByEmail(String email)
            throws SQLException {
        // If several rows share the email, only the first one returned is loaded.
        getFromRS("SELECT * FROM registration " +
                "WHERE email ='" + Util.getSQLSafeParam(email) + "'");
    }

    /**
     * Reports whether any registration row matches the login and password, compared
     * case-insensitively. It loads no row into an instance.
     */
    public static final boolean exists(Connection con, String username, String password) throws SQLException {
    	PreparedStatement ps = null;
    	ResultSet rs = null;
    	try {
    		ps = con.prepareStatement(SELECT_AUCTIONEER_BY_USER_PASSWORD_SQL);
    		ps.setString(1, username);
    		ps.setString(2, password);
    		rs = ps.executeQuery();
    		return rs.next();
    	}
    	finally {
    		ObjectDAO.closeStatement(ps);
    		ObjectDAO.closeResultSet(rs);
    	}
    }

    /**
     * Derives a member's permissions in two steps. First it reads the status from member_data,
     * defaulting to 0 when the member has no row. Then it reads the flags from the member_status
     * row with that id. When that row is missing or the query fails, only status 0 grants all
     * three flags: status 3 with no status row leaves the member inactive, unable to bid and shut
     * out of the member area.
     */
    public static void setMemberFlags(Connection con, Member m) throws SQLException {
        int status = 0;
    	PreparedStatement ps = null;
    	ResultSet rs = null;
    	try {
    		ps = con.prepareStatement("SELECT status FROM member_data WHERE member_id = ?");
    		ps.setString(1, m.getLogin());
    		rs = ps.executeQuery();
    		if( rs.next() ) {
    			status = rs.getInt("status");
    		}
    	}
    	finally {
    		ObjectDAO.closeStatement(ps);
    		ObjectDAO.closeResultSet(rs);
    	}
        try {
        	// The first statement and result set are closed by this point, and the variables are
        	// reassigned before reuse.
        	ps = con.prepareStatement("SELECT * FROM member_status WHERE id = ?");
        	ps.setInt(1, status);
        	rs = ps.executeQuery();
        	if( rs.next() ) {
        		m.setActive(rs.getBoolean("active"));
                m.setCanBid(rs.getBoolean("can_bid"));
                m.setCanMemberArea(rs.getBoolean("can_member_area"));
        	}
        	else {
        		// no row for this status: only status 0 is allowed
        		m.setActive(status==0);
        		m.setCanBid(status==0);
        		m.setCanMemberArea(status==0);
        	}
    	}
        catch ( Exception e ) {
            // fallback i.e. no member status table yet
            m.setActive(status==0);
            m.setCanBid(status==0);
            m.setCanMemberArea(status==0);
        }
    	finally {
    		ObjectDAO.closeStatement(ps);
    		ObjectDAO.closeResultSet(rs);
    	}
    }
    
    /**
     * Every instance lookup and save use this connection.
     */
    public RegBidderDAO(Connection con) {
        super(con);
    }

    public RegBidderDAO() {
    }

    /**
     * Returns null unless the last lookup matched. The tax fields are copied as loaded, so they
     * stay at their defaults of null and false when those columns are unsupported.
     */
    public Member getMember() {
        Member member = null;
        if (exists) {
            member = new Member();
            member.setLogin(logon);
            member.setName(name);
            member.setPassword(password);
            member.setEmail(email);
            member.setAddress(address);
            member.setCity(city);
            member.setState(state);
            member.setZip(zip);
            member.setCountry(country);
            member.setPhone(phone);
            member.setFax(fax);
            member.setCompany(companyName);
            member.setTaxId(taxId);
            member.setTaxExempt(taxExempt);
            member.setLoginToken(loginToken);
            member.setResetToken(resetToken);
        }
        return member;
    }

    public void save(Member member) throws SQLException {

    	PreparedStatement st = null;
    	String sql;
    	// Looking the login up first overwrites this instance's fields and exists. The result
    	// decides between an UPDATE keyed by member_id and an INSERT that sets member_id. Both
    	// forms put member_id last, so parameter 12 fits either statement.
    	select(member.getLogin());
    	sql = ( exists() ? "UPDATE" : "INSERT INTO" ) + 
    			" registration SET " +
    			"passwd = ?, email = ?, fullname = ?, address_1 = ?, city = ?, state = ?, zip = ?, country = ?, day_phone = ?, fax = ?, company_name = ?" +
    			( exists() ? " WHERE member_id = ?" : ", member_id = ?" );
     	try {
     		st = con.prepareStatement(sql);
     		st.setString(1, member.getPassword());
     		st.setString(2, member.getEmail());
     		st.setString(3, member.getName());
     		st.setString(4, member.getAddress());
     		st.setString(5, member.getCity());
     		st.setString(6, member.getState());
     		st.setString(7, member.getZip());
     		st.setString(8, member.getCountry());
     		st.setString(9, member.getPhone());
     		st.setString(10, member.getFax());
     		st.setString(11, member.getCompany());
     		st.setString(12, member.getLogin());
     		st.executeUpdate();
     	}
     	finally {
     		ObjectDAO.closeStatement(st);
     	}

    	// Ensure member also exists in member_data table
    	if( !exists() ) {
    		sql = "INSERT INTO member_data SET member_id = ?";
    		try {
    			st = con.prepareStatement(sql);
    			st.setString(1, member.getLogin());
    			st.executeUpdate();
    		}
    		finally {
    			ObjectDAO.closeStatement(st);
    		}
    	}
    	
    }

    /**
     * Matches the stored hash exactly, so it is called only with the hash just read from the row.
     * Sets exists either way.
     */
    private void selectByLoginAndEPassword(String login, String epassword) throws SQLException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = con.prepareStatement("SELECT * FROM registration WHERE member_id = ? AND epassword = ?");
            ps.setString(1, login);
            ps.setString(2, epassword);
            rs = ps.executeQuery();
            if (rs.next()) {
                set(rs);
                exists = true;
            }
            else {
                exists = false;
            }
        } finally {
            ObjectDAO.closeStatement(ps);
            ObjectDAO.closeResultSet(rs);
        }
    }
    
    /**
     * An expiry at or before the current time rejects the token: a row that expires at 12:00 and
     * is looked up at 12:00 leaves exists false and loads no fields. A null expiry never rejects.
     * When the token columns are unsupported, the instance is left untouched.
     */
    public void selectByResetToken(String token) throws SQLException {
        setSupports(con);
        if(supportsNewPassword!=null && supportsNewPassword) {
            PreparedStatement ps = null;
            ResultSet rs = null;
            try {
                ps = con.prepareStatement("SELECT * FROM registration WHERE reset_token = ?");
                ps.setString(1, token);
                rs = ps.executeQuery();
                if (rs.next()) {
                    Timestamp ts = rs.getTimestamp("reset_token_expires");
                    if( ts!=null && ts.getTime()<=System.currentTimeMillis() ) {
                        exists = false;
                    }
                    else {
                        set(rs);
                        exists = true;
                    }
                }
                else {
                    exists = false;
                }
            } finally {
                ObjectDAO.closeStatement(ps);
                ObjectDAO.closeResultSet(rs);
            }
        }
    }
    
    /**
     * Loads the member who owns the login token. Without the token columns, neither the fields nor
     * exists change.
     */
    public void selectByLoginToken(String token) throws SQLException {
        setSupports(con);
        if(supportsNewPassword!=null && supportsNewPassword) {
            PreparedStatement ps = null;
            ResultSet rs = null;
            try {
                ps = con.prepareStatement("SELECT * FROM registration WHERE login_token = ?");
                ps.setString(1, token);
                rs = ps.executeQuery();
                if (rs.next()) {
                    set(rs);
                    exists = true;
                }
                else {
                    exists = false;
                }
            } finally {
                ObjectDAO.closeStatement(ps);
                ObjectDAO.closeResultSet(rs);
            }
        }
    }

    /**
     * Stores the token together with its expiry, converted to a SQL timestamp; tokenExpires must
     * not be null. Without the token columns, the call does nothing and raises no error.
     */
    public static void saveResetToken(Connection con, String login, String token, Date tokenExpires) throws SQLException {
        setSupports(con);
        if(supportsNewPassword!=null && supportsNewPassword) {
            PreparedStatement ps = null;
            try {
                ps = con.prepareStatement("UPDATE registration SET reset_token = ?, reset_token_expires = ? WHERE member_id = ?");
                ps.setString(1, token);
                ps.setTimestamp(2, new Timestamp(tokenExpires.getTime()));
                ps.setString(3, login);
                ps.executeUpdate();
            } finally {
                ObjectDAO.closeStatement(ps);
            }
        }
    }

    /**
     * Does nothing when the token columns are absent. An unknown login updates no rows.
     */
    public static void saveLoginToken(Connection con, String login, String token) throws SQLException {
        setSupports(con);
        if(supportsNewPassword!=null && supportsNewPassword) {
            PreparedStatement ps = null;
            try {
                ps = con.prepareStatement("UPDATE registration SET login_token = ? WHERE member_id = ?");
                ps.setString(1, token);
                ps.setString(2, login);
                ps.executeUpdate();
            }
            finally {
                ObjectDAO.closeStatement(ps);
            }
        }
    }

    /**
     * Writes the plain passwd column whether or not the optional columns exist, and leaves the
     * hash column as it is.
     */
    public static void resetPassword(Connection con, String login, String password) throws SQLException {
        PreparedStatement ps = null;
        try {
            ps = con.prepareStatement("UPDATE registration SET passwd = ? WHERE member_id = ?");
            ps.setString(1, password);
            ps.setString(2, login);
            ps.executeUpdate();
        } finally {
            ObjectDAO.closeStatement(ps);
        }
    }

    /**
     * Setting a new hash also clears the reset token and its expiry, so the same token no longer
     * matches in selectByResetToken. Does nothing when the columns are absent.
     */
    public static void resetEPassword(Connection con, String login, String epassword) throws SQLException {
        setSupports(con);
        if(supportsNewPassword!=null && supportsNewPassword) {
            PreparedStatement ps = null;
            try {
                ps = con.prepareStatement("UPDATE registration SET epassword = ?, reset_token = NULL, reset_token_expires = NULL WHERE member_id = ?");
                ps.setString(1, epassword);
                ps.setString(2, login);
                ps.executeUpdate();
            } finally {
                ObjectDAO.closeStatement(ps);
            }
        }
    }
}
