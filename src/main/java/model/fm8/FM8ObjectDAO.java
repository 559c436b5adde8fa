/*
 * Holds one database row as a map from column name to typed value, with typed getters and setters
 * that convert on read and a generic insert-or-update keyed on a primary key.
 * initializeFromResultSet picks a Java type for each column from its SQL type name; most getters
 * then return 0, false or null for a missing value. isNew and save build their SQL from
 * getTableName, getPrimaryKey and getAdditionalWhere, which this class leaves null.
 */
package model.fm8;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import model.util.Debug;

public class FM8ObjectDAO {

	/**
	 * Keys are column names from result metadata or from callers. Values are String, Double,
	 * Integer, Date, Time, Timestamp or byte[], depending on the setter or column type; null marks
	 * a missing value.
	 */
	private Map attributes = new HashMap();
	
	public FM8ObjectDAO() {
		
	}
	
	public FM8ObjectDAO(ResultSet rs) throws SQLException {
		this();
		initializeFromResultSet(rs);
	}
	
	public Map getAttributes() {
		return attributes;
	}
	
	/**
	 * Name order follows HashMap iteration, so it is not fixed.
	 */
	public String[] getAttributeNames() {
		int i;
		int size = attributes.keySet().size();
		String[] names = new String[size];
		Iterator iterator = attributes.keySet().iterator();
		for (i = 0; iterator.hasNext(); i++) {
			names[i] = (String) iterator.next();
		}
		return names;
	}
	
	protected boolean hasAttribute(String name) {
		return attributes.containsKey(name);
	}
	
	protected Object getAttribute(String name) {
		return attributes.get(name);
	}
	
	protected void setAttribute(String name, Object value) {
		attributes.put(name, value);
	}
	
	protected boolean isNull(String name) {
		return getAttribute(name) == null;
	}
	
	protected String getString(String name) {
		return (String) getAttribute(name);
	}
	
	protected void setString(String name, String value) {
		setAttribute(name, value);
	}
	
	/**
	 * Accepts any Number, so a stored Double is truncated: 7.9 gives 7. A null or absent attribute
	 * gives 0.
	 */
	protected int getInt(String name) {
		if (isNull(name)) {
			return 0;
		}
		return ((Number) getAttribute(name)).intValue();
	}
	
	protected void setInt(String name, int value) {
		setAttribute(name, new Integer(value));
	}
	
	/**
	 * Returns String or null
	 * @param name
	 * @return String or null
	 */
	protected String getStringOrInt(String name) {
		// A Double is truncated before formatting, so 12.7 gives "12". Results "" and "0" become
		// null, as does any value that is neither String nor Double.
		if (isNull(name)) {
			return null;
		}
		Object o = getAttribute(name);
		String v = null;
		if (o instanceof String) {
			v = (String) o;	
		}
		else if (o instanceof Double) {
			v = String.valueOf(((Double)o).intValue());
		}
		if (v != null && ("".equals(v) || "0".equals(v))) {
			v = null;
		}
		return v;
	}
	
	/**
	 * Returns the string value, or String.valueOf the double value.
	 * Null will be returned if the attribute is null.
	 * @param name
	 * @return
	 */
	protected String getStringOrDouble(String name) {
		// A Double keeps its decimal part, so 3 stored as a Double comes back as "3.0".
		if (isNull(name)) {
			return null;
		}
		Object o = getAttribute(name);
		if (o instanceof String) {
			return (String) o;
		}
		if (o instanceof Double) {
			return String.valueOf(((Double)o).doubleValue());
		}
		return null;
	}
	
	/**
	 * Will return false if the value is null
	 * @param name
	 * @return
	 */
	protected boolean getBoolean(String name) {
		// True forms are X, Y, True and Yes in any case, plus "1". A Double 1 arrives as "1.0", so
		// that form is accepted too. "No", "False" and everything else give false.
		if (isNull(name)) {
			return false;
		}
		String str = getStringOrDouble(name);
		return str.equalsIgnoreCase("X") ||
			   str.equalsIgnoreCase("Y") ||
			   str.equalsIgnoreCase("True") ||
			   str.equalsIgnoreCase("Yes") ||
			   str.equals("1") || str.equals("1.0");
	}
	
	/**
	 * True or False
	 * @param name
	 * @param value
	 */
	protected void setBooleanFlag(String name, boolean value) {
		setAttribute(name, value ? "True" : "False");
	}
	
	/**
	 * False is stored as null rather than a letter, so getBoolean reads it back as false.
	 */
	protected void setBooleanX(String name, boolean value) {
		setAttribute(name, value ? "X" : null);
	}
	
	protected void setBooleanYesNo(String name, boolean value) {
		setAttribute(name, value ? "Yes" : "No");
	}
	
	protected double getDouble(String name) {
		if (isNull(name)) {
			return 0;
		}
		// Unlike getInt, this casts to Double, so the attribute must hold a Double.
		return ((Double)getAttribute(name)).doubleValue();
	}
	
	protected double getDoubleFromString(String name) {
		if (isNull(name)) {
			return 0;
		}
		double dval = 0;
		String sval = (String) getAttribute(name);
		try {
			// An unparsable string such as "12,5" leaves the result at 0.
			dval = Double.parseDouble(sval);
		}
		catch(NumberFormatException nfe) {
			// eat it and keep 0
		}
		return dval;
	}
	
	protected void setDouble(String name, double value) {
		setAttribute(name, new Double(value));
	}
	
	protected Date getDate(String name) {
		return (Date) getAttribute(name);
	}
	
	protected void setDate(String name, Date value) { 
		setAttribute(name, value);
	}
	
	protected Time getTime(String name) { 
		return (Time) getAttribute(name);
	} 
	
	protected Timestamp getTimestamp(String name) { 
		return (Timestamp) getAttribute(name);
	} 
	
	protected void setTime(String name, Time value) {
		setAttribute(name, value);
	}
	
	protected byte[] getRawData(String name) {
		return (byte[])getAttribute(name);
	}
	
	protected void setRawData(String name, byte[] value) {
		setAttribute(name, value);
	}
	
	protected List getStringList(String name) {
		List ss = new ArrayList();
		String s = getString(name);
		if (s != null) {
			// Splits on CR and LF; runs of them give no empty entries, so "a\r\nb" gives [a, b]. A
			// null attribute gives an empty list.
			StringTokenizer st = new StringTokenizer(s, "\n\r");
			while(st.hasMoreTokens()) {
				ss.add(st.nextToken());
			}
		}
		return ss;
	}
	
	protected String[] getStringArray(String name) {
		List ss = getStringList(name);
		String sa[] = new String[ss.size()];
		ss.toArray(sa);
		return sa;
	}
	
	/**
	 * Reads only the row the caller has positioned the cursor on; column indexes start at 1 under
	 * JDBC.
	 */
	protected void initializeFromResultSet(ResultSet rs) throws SQLException {
		ResultSetMetaData metaData = rs.getMetaData();
		int columns = metaData.getColumnCount();

		for (int i = 1; i <= columns; i++) {
			String name = metaData.getColumnName(i);
			// FileMaker names a GetAs(x, 'JPEG') column x, an SQL stand-in by its text
			if (name.toUpperCase().startsWith("GETAS(") && name.indexOf(',') != -1) {
				name = name.substring(6, name.indexOf(',')).replace("\"", "").trim();
			}
			metaData.getColumnClassName(i);
			String typeName = metaData.getColumnTypeName(i);
			metaData.getColumnType(i);
			// Type names are compared ignoring case; a column of any type not listed below is not
			// stored.
			if (typeName.equalsIgnoreCase("VARCHAR")) {
				setAttribute(name, rs.getString(i));
			}
			else if (typeName.equalsIgnoreCase("DATE")) {
				// Date, time and timestamp columns are stored twice: the driver's text under
				// name_STRING and the typed value under name.
				setAttribute(name + "_STRING", rs.getString(i));
				setAttribute(name, rs.getDate(i));
			}
			else if (typeName.equalsIgnoreCase("TIME")) {
				String timeString = rs.getString(i);
				// A time of five characters or fewer, such as 09:30, gets seconds appended to read
				// 09:30:00.
				if (timeString != null && timeString.length() <= 5) {
					timeString += ":00";
				}
				setAttribute(name + "_STRING", timeString);
				setAttribute(name, rs.getTime(i));
			}
			else if (typeName.equalsIgnoreCase("TIMESTAMP")) {
				setAttribute(name + "_STRING", rs.getString(i));
				setAttribute(name, rs.getTimestamp(i));
			}
			else if (typeName.equalsIgnoreCase("DOUBLE") || typeName.equalsIgnoreCase("numeric")) {
                // A failed numeric read stores 0 rather than leaving the attribute absent; only
                // failures that are not SQLException are logged.
                try {
                	setDouble(name, rs.getDouble(i));
                }
                catch (SQLException se) {
                	setDouble(name, 0);
                }
                catch (Exception e) {
                	Debug.error("Error reading column " + name);
                	Debug.error(e);
                	setDouble(name, 0);
                }
			}
			else if (typeName.equalsIgnoreCase("BLOB")) {
				setRawData(name, readRawData(rs.getBytes(i)));
			}
		}
	}
	
	/**
	 * Copies the array byte by byte into a new one; null or empty input returns null, so an empty
	 * BLOB reads as null.
	 */
	protected byte[] readRawData(byte[] bytes) {
		byte[] data = null;
		
		if (bytes != null && bytes.length > 0) {
			try {
				ByteArrayInputStream in = new ByteArrayInputStream(bytes);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				int c;
				while((c = in.read()) != -1) {
					out.write(c);
				}
				data = out.toByteArray();
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		return data;
	}
	
	// ----------------------------------------------------------------------------------------------------------------

	protected boolean canSave() {
		return false;
	}

	protected String getPrimaryKey() {
		return null;
	}

	protected String getTableName() {
		return null;
	}

	protected String getAdditionalWhere() {
		return null; 
	}

	/**
	 * A null key value means new without any query. Otherwise the row exists when a SELECT on the
	 * key, plus any extra WHERE text, returns a row. The key is bound by its Java type, with
	 * setObject for any other type.
	 */
	public boolean isNew(Connection connection) throws SQLException {
		String pkName = getPrimaryKey();
		Object pkValue = getAttribute(pkName);
		if (pkValue == null) {
			return true;
		}

		String sql = "SELECT \"" + pkName + "\" FROM " + getTableName() + " WHERE \"" + pkName + "\" = ?";
		if (getAdditionalWhere() != null) {
			sql += " AND " + getAdditionalWhere();
		}

		PreparedStatement st = connection.prepareStatement(sql);
		if (pkValue instanceof String) {
			st.setString(1, (String)pkValue);
		}
		else if (pkValue instanceof Integer) {
			st.setInt(1, ((Integer)pkValue).intValue());
		}
		else if (pkValue instanceof Double) {
			st.setDouble(1, ((Double)pkValue).doubleValue());
		}
		else {
			st.setObject(1, pkValue);
		}
		ResultSet rs = st.executeQuery();
		boolean isNew;
		if (rs.next()) {
			isNew = false;
		}
		else {
			isNew = true;
		}
		rs.close();
		st.close();

		return isNew;
	}

	/**
	 * Calls isNew, then builds an INSERT naming every entry in attrs, or an UPDATE that sets every
	 * entry except the key and matches on the key. With key ID and attrs {ID, Name} that gives
	 * INSERT INTO t ("ID", "Name") VALUES (?, ?) or UPDATE t SET "Name" = ? WHERE "ID" = ?.
	 */
	public boolean save(Connection connection, String[] attrs) throws SQLException {
		boolean isNew = isNew(connection);

		String pkName = getPrimaryKey();
		Object pkValue = getAttribute(pkName);

		String sql;
		if (isNew) {
			sql = "INSERT INTO " + getTableName() + " (";
			for (int i = 0; i < attrs.length; i++) {
				sql += "\"" + attrs[i] + "\"";
				if (i != attrs.length - 1) {
					sql += ", "; 
				}
			}
			sql += ") VALUES (";
			for (int i = 0; i < attrs.length; i++) {
				sql += "?";
				if (i != attrs.length - 1) {
					sql += ", "; 
				}
			}
			sql += ")";
		}
		else {
			sql = "UPDATE " + getTableName() + " SET "; 
			boolean first = true;
			for (int i = 0; i < attrs.length; i++) {
				if (!attrs[i].equals(getPrimaryKey())) {
					if (!first) {
						sql += ", "; 
					}
					sql += "\"" + attrs[i] + "\" = ?";
					first = false;
				}
			}
			sql += " WHERE \"" + pkName + "\" = ?";
			if (getAdditionalWhere() != null) {
				sql += " AND " + getAdditionalWhere();
			}
		}

		PreparedStatement st = connection.prepareStatement(sql);
		// Counts placeholders actually bound; it falls behind i when an UPDATE skips the key, so
		// after the loop it points at the key's WHERE placeholder.
		int column = 1;

		for (int i = 1; i <= attrs.length; i++) {
			if (isNew || !attrs[i - 1].equals(getPrimaryKey())) {
				Object value = getAttribute(attrs[i - 1]);
				if (value != null) {
					if (value instanceof String) {
						st.setString(column, (String)value);
					}
					else if (value instanceof Date) {
						st.setDate(column, (Date)value);
					}
					else if (value instanceof Time) {
						st.setTime(column, (Time)value);
					}
					else if (value instanceof Integer) {
						st.setInt(column, ((Integer)value).intValue());
					}
					else if (value instanceof Double) {
						st.setDouble(column, ((Double)value).doubleValue());
					}
				}
				else {
					// A null attribute is sent as SQL NULL through setString.
					st.setString(column, null);
				}
				column++;
			}
		}

		if (!isNew) {
			if (pkValue instanceof String) {
				st.setString(column, (String)pkValue);
			}
			else if (pkValue instanceof Integer) {
				st.setInt(column, ((Integer)pkValue).intValue());
			}
			else {
				st.setObject(column, pkValue);
			}
		}

		int updated = 0;
		try {
			updated = st.executeUpdate();
		}
		catch (SQLException se) {
			// An exception whose text contains "[3]" is swallowed and the method still returns
			// true; any other SQL error propagates.
			if (se.toString().indexOf("[3]") == -1) {
				throw se;
			}
		}

		st.close();

		return true;
	}
	
	/**
	 * Empties the map, so every getter afterwards sees missing values.
	 */
	public void destroy() {
		this.attributes.clear();
	}
}
