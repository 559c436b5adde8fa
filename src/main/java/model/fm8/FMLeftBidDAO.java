/*
 * Maps absentee bids between AbsBids rows and objects in both directions. retrieveLeftBids loads
 * the rows of an auction, or of one lot, and the LeftBid constructor fills the same columns from a
 * transfer object. A row is keyed by InternetBidderID together with an extra clause on auction id
 * and lot serial. Bid times are parsed from string columns in a time zone the caller passes.
 */
package model.fm8;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import model.serializable.LeftBid;
import model.util.TimeZoneUtils;

public class FMLeftBidDAO extends FM8ObjectDAO
{
  /**
   * Set only by the constructor that takes a LeftBid.
   */
  String auctionId;
  FMAuctionDAO auction;
  public FMLeftBidDAO()
  {
    super();
  }

  public FMLeftBidDAO(ResultSet rs) throws SQLException
  {
    super(rs);
  }
  
  public void setAuction(FMAuctionDAO auction)
  {
    this.auction = auction;
  }
  
  public FMAuctionDAO getAuction()
  {
    return auction;
  }
  
  @Override
  protected String getPrimaryKey() 
  {
    return "InternetBidderID";
  }

  @Override
  protected String getTableName() 
  {
    return "AbsBids";
  }

  @Override
  protected String getAdditionalWhere() 
  {
    // The auction id is cast to int so it prints without a fraction, while the lot serial prints
    // as a Java double, e.g. auction 123 and serial 45 give "\"zk.AuctionID.t\" = 123 AND
    // \"zk.RecordSerial_LotInv\" = 45.0".
    return "\"zk.AuctionID.t\" = " + (int)getDouble("zk.AuctionID.t") + 
      " AND \"zk.RecordSerial_LotInv\" = " + getDouble("zk.RecordSerial_LotInv");
  }
  
  public String getUserId()
  {
    return getString("InternetBidderID");
  }

  public String getBidderNumber()
  {
    return getString("BidderNumber");
  }
  
  public double getLotSerialNumber()
  {
    return getDouble("zk.RecordSerial_LotInv");
  }
  
  public String getLotNumber()
  {
    return getString("LotNumber");
  }
  
  public int getQuantity()
  {
    // The stored double is truncated toward zero, so 2.9 gives 2.
    return (int)getDouble("Quantity");
  }
  
  public double getBidAmount()
  {
    return getDouble("BidAmount");
  }
  
  /**
   * Joins the date and time strings and parses them in the given zone. A parse failure returns
   * null; a missing part becomes "null" in the text, which fails to parse and so also yields null.
   */
  public Date getBidPlacedDatetime(String timeZone)
  {
    SimpleDateFormat dateTimeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    dateTimeFormatter.setTimeZone(TimeZoneUtils.getTimeZone(timeZone));
    String dateString = getString("CreationDate_STRING");
    String timeString = getString("CreationTime_STRING");
    Date dateTime = null;
    try
    {
      dateTime = dateTimeFormatter.parse(dateString + " " + timeString);
    }
    catch (ParseException e)
    {
    }
    return dateTime;
  }
  
  /**
   * A null lotNumber returns every bid in the auction. The second parameter is bound only when the
   * lot clause was appended, so the two conditions must stay in step.
   */
  public static List retrieveLeftBids(Connection connection, FMAuctionDAO auction, String lotNumber) throws SQLException
  {
    String sql = "SELECT \"zk.AuctionID.t\", \"zk.RecordSerial_LotInv\", LotNumber, InternetBidderID, BidderNumber, Quantity, BidAmount, " +
      "CreationDate, CreationTime " +
      "FROM AbsBids " +
      "WHERE \"zk.AuctionID.t\" = ?" +
      (lotNumber != null ? " AND LotNumber = ?" : "");
    
    PreparedStatement st = connection.prepareStatement(sql);
    st.setString(1,auction.getInventoryDataAuctionId());
    if (lotNumber != null)
    {
      st.setString(2,lotNumber);
    }
    ResultSet rs = st.executeQuery();
    List leftBids = new ArrayList();
    while (rs.next())
    {
      FMLeftBidDAO bid = new FMLeftBidDAO(rs);
      leftBids.add(bid);
    }
    rs.close();
    st.close();
    return leftBids;    
  }
  
  /**
   * The bid time is stored twice, as an SQL date and as an SQL time built from the same
   * millisecond value. auctionId must parse as a number or the constructor throws.
   */
  public FMLeftBidDAO(LeftBid leftBid, String auctionId)
  {
    super();
    this.auctionId = auctionId;
    setString("InternetBidderID", leftBid.getBidder().getUsername());
    setDouble("zk.RecordSerial_LotInv", leftBid.getLotSerialNumber());
    setString("LotNumber",leftBid.getLotId());
    setDouble("Quantity", leftBid.getQuantity());
    setDouble("BidAmount", leftBid.getAmount());
    SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
    setDate("CreationDate",new java.sql.Date(leftBid.getBidPlacedDatetime().getTime()));
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    setTime("CreationTime",new Time(leftBid.getBidPlacedDatetime().getTime()));
    setDouble("zk.AuctionID.t", Double.parseDouble(auctionId));
  }
}
