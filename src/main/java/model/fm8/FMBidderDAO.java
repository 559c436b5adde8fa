/*
 * Maps a row of the Bidders table, read by retrieveBidders or built from a downloaded Bidder for
 * one data auction. getPrimaryKey, getTableName and getAdditionalWhere supply the table, the key
 * column and the extra condition that pick its row: the InternetBidderID within the auction held
 * in zk.AuctionID.t. isChanged compares a downloaded bidder with a stored one, and revalidate
 * fills the downloaded bidder's empty values from the stored one.
 */
package model.fm8;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import model.serializable.Bidder;

/**
 * A bidder registered for an auction, kept by the user id of the web site.
 */
public class FMBidderDAO extends FM8ObjectDAO
{
  /**
   * The "#" pattern prints no decimals, so a stored 12.0 becomes "12".
   */
  public static DecimalFormat sBidderNumberFormat = new DecimalFormat("#");

  /**
   * Columns compared by isChanged; InternetBidderID and the auction key are left out, as they
   * identify the row rather than describe the bidder.
   */
  private static final String[] DOWNLOADED_FIELDS = { "BidderNumber", "Name", "City", "State", "Country", "SellerNumber" };

  FMAuctionDAO auction;

  public FMBidderDAO(ResultSet rs) throws SQLException
  {
    super(rs);
  }

  public FMBidderDAO(Bidder bidder, String dataAuctionId)
  {
    super();
    // The data auction id arrives as text and is kept as a double; a non-numeric id makes the
    // constructor throw NumberFormatException.
    setDouble("zk.AuctionID.t", Double.parseDouble(dataAuctionId));
    setString("InternetBidderID", bidder.getUserId());
    String bidderNumber = bidder.getBidderNumber();
    try
    {
      // A numeric bidder number is kept as a Double so getBidderNumber formats it like a stored
      // number, null or empty is kept as null, and text such as "A12" falls to the catch below and
      // stays a String.
      setAttribute("BidderNumber", bidderNumber != null && !"".equals(bidderNumber) ? Double.valueOf(bidderNumber) : null);
    }
    catch (NumberFormatException e)
    {
      setString("BidderNumber", bidderNumber);
    }
    setString("Name", bidder.getName());
    setString("City", bidder.getCity());
    setString("State", bidder.getState());
    setString("Country", bidder.getCountry());
    setString("SellerNumber", bidder.getSellerNumber());
  }

  public void setAuction(FMAuctionDAO auction)
  {
    this.auction = auction;
  }

  @Override
  protected String getPrimaryKey()
  {
    return "InternetBidderID";
  }

  @Override
  protected String getTableName()
  {
    return "Bidders";
  }

  /**
   * Limits the key to one auction, since the same InternetBidderID can appear under several; the
   * cast writes 123.0 as 123.
   */
  @Override
  protected String getAdditionalWhere()
  {
    return "\"zk.AuctionID.t\" = " + (int)getDouble("zk.AuctionID.t");
  }

  public String getInternetBidderId()
  {
    return getString("InternetBidderID");
  }

  public String getBidderNumber()
  {
    // A Number is printed without decimals, and zero or less counts as no number, so 7.0 gives "7"
    // and 0.0 gives null; any other non-null value must be a String or the cast throws.
    Object o = getAttribute("BidderNumber");
    if (o instanceof Number)
    {
      double bn = ((Number)o).doubleValue();
      return bn > 0 ? sBidderNumberFormat.format(bn) : null;
    }
    return (String)o;
  }

  public String getCity()
  {
    return getString("City");
  }

  public String getState()
  {
    return getString("State");
  }

  public String getCountry()
  {
    return getString("Country");
  }

  public String getSellerNumber()
  {
    return getStringOrInt("SellerNumber");
  }

  private String getValue(String name)
  {
    // The bidder number is compared in its formatted form, so a Double 7.0 on both sides compares
    // as "7".
    return "BidderNumber".equals(name) ? getBidderNumber() : getStringOrDouble(name);
  }

  /**
   * True when the downloaded bidder has a value that differs from this one's.
   */
  public boolean isChanged(FMBidderDAO downloaded)
  {
    for (int i = 0; i < DOWNLOADED_FIELDS.length; i++)
    {
      String value = downloaded.getValue(DOWNLOADED_FIELDS[i]);
      // A null downloaded value never counts as a change, so a field the download left empty does
      // not mark the bidder changed; the first differing field ends the loop.
      if (value != null && !value.equals(getValue(DOWNLOADED_FIELDS[i])))
      {
        return true;
      }
    }
    return false;
  }

  /**
   * Keeps the values of the bidder already in FileMaker that the download did not bring.
   */
  public void revalidate(FMBidderDAO existing)
  {
    for (Iterator i = existing.getAttributes().entrySet().iterator(); i.hasNext(); )
    {
      Map.Entry e = (Map.Entry)i.next();
      // Only attributes that are null here are filled, so a value the download brought always wins
      // over the stored one.
      if (getAttribute((String)e.getKey()) == null)
      {
        setAttribute((String)e.getKey(), e.getValue());
      }
    }
  }

  public static List retrieveBidders(Connection connection, FMAuctionDAO auction, String userId) throws SQLException
  {
    // A null userId loads every bidder of the auction; otherwise the extra condition and the
    // second parameter narrow it to one user.
    String sql = "SELECT \"zk.AuctionID.t\", InternetBidderID, BidderNumber, Name, City, State, Country, SellerNumber " +
      "FROM Bidders " +
      "WHERE \"zk.AuctionID.t\" = ?" +
      (userId != null ? " AND InternetBidderID = ?" : "");

    PreparedStatement st = connection.prepareStatement(sql);
    // The auction is matched on its registration data auction id, not on getAuctionId.
    st.setString(1, auction.getRegistrationDataAuctionId());
    if (userId != null)
    {
      st.setString(2, userId);
    }
    ResultSet rs = st.executeQuery();
    List bidders = new ArrayList();
    while (rs.next())
    {
      bidders.add(new FMBidderDAO(rs));
    }
    rs.close();
    st.close();
    return bidders;
  }
}
