/*
 * Represents one row of the Sales table, which holds the result for one lot of an auction. Fields
 * are read and written through inherited accessors keyed by column name. The row is linked to its
 * owning auction DAO, which it uses to find the matching lot for serial numbers and posting
 * eligibility. It converts between the stored pair of lot auction type and combined type and a
 * single display label. retrieveSalesData loads every row for an auction and registers each one
 * with it, and toSerializable builds the transfer object from a loaded row.
 */
package model.fm8;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import model.serializable.FMSalesData;

/** Sales Data
 *
 */
public class FMSalesDataDAO extends FM8ObjectDAO {
  public FMSalesDataDAO() {
    super();
  }

  public FMSalesDataDAO(ResultSet rs) throws SQLException {
    super(rs);
  }
  
  /**
   * Must be set before postToInternet, getLotSerialNumber, getCombinedWithSerials or
   * toSerializable, all of which dereference it.
   */
  FMAuctionDAO auction;

  public void setAuction(FMAuctionDAO auction) {
    this.auction = auction;
  }

  public FMAuctionDAO getAuction() {
    return auction;
  }

  public String getTableName() {
    return("Sales");
  }
  public String getPrimaryKey() {
    return(null);
  }

  private String getLotStatusFieldName() {
    return(FMCapabilities.getInstance().isSupportLotStatusOverride()?"LotStatusOverride":"LotStatus");
  }

  public String getAuctionId() {
    return(getString("zk.AuctionID.t"));
  }
  public String getSerialNumber() {
    return(getString("zk.RecordSerial"));
  }
  public String getLotNumber() {
    return(getString("LotNumber"));
  }
  public String getLotAuctionType() {
    return(getString("LotAuctionType"));
  }
  public String getLotTitle() {
    return(getString("LotTitle"));
  }
  public String getLotStatus() {
    return(getString("LotStatus"));
  }
  public String getLotBidderId() {
    return(getString("InternetBidderID"));
  }

  public String getLotBidderNumber() {
    return(getString("LotBidderNumber"));
  }

  public double getLotPrice() {
    return(getDouble("LotPrice"));
  }
  public int getLotQuantity() {
    // The column is held as a double and truncated, so 2.9 becomes 2.
    return((int)getDouble("LotQuantity"));
  }
  public double getSurcharge() {
    return(getDouble("LotSurcharge"));
  }
  public double getPercentBid() {
    return(getDouble("LotPercentBid"));
  }
  public boolean getFlagBidDown() {
    return(getBoolean("FlagBidDown"));
  }
  public boolean getFlagPercentBid() {
    return(getBoolean("FlagPercentBid"));
  }
  public String getCombinedType() {
    return(getString("CombinedAuctionType"));
  }
  public String getCombinedWith() {
    return(getString("zi.CombinedLotDisplay.c"));
  }
  public double getTaxPercent() {
    return(getDouble("LotTaxPercent"));
  }
  public boolean getTaxExempt() {
    return(getBoolean("LotTaxExempt"));
  }
  public String getSellerID() {
    return(getString("LotSellerID"));
  }
  public String getSellerNumber() {
    return(getString("zk.SellerNumber.t"));
  }

  public String getCombinedGroupId() {
    return(getString("zk_CombGroupID"));
  }

  public String getFMID() {
    return(getString("id_AM"));
  }

  public void setAuctionId(String auctionId) {
    setString("zk.AuctionID.t", auctionId);
  }
  public void setSerialNumber(String serialNumber) {
    setString("zk.RecordSerial", serialNumber);
  }
  public void setLotNumber(String lotNumber) {
    setString("LotNumber", lotNumber);
  }
  public void setLotAuctionType(String type) {
    setString("LotAuctionType", type);
  }
  public void setLotTitle(String title) {
    setString("LotTitle", title);
  }
  public void setLotStatus(String status) {
    // When the capability is on, the status is written to LotStatusOverride, while getLotStatus
    // reads LotStatus.
    setString(getLotStatusFieldName(), status);
  }
  public void setLotBidderId(String bidderId) {
    setString("InternetBidderID", bidderId);
  }
  public void setLotBidderNumber(String bidderNumber) {
    setString("LotBidderNumber",  bidderNumber);
  }
  public void setLotPrice(double price) {
    setDouble("LotPrice", price);
  }
  public void setLotQuantity(int quantity) {
    // Stored through the double setter, matching how getLotQuantity reads it back.
    setDouble("LotQuantity", quantity);
  }
  public void setSurcharge(double price) {
    setDouble("LotSurcharge", price);
  }
  public void setPercentBid(double percentage) {
    setDouble("LotPercentBid", percentage);
  }
  public void setFlagBidDown(boolean value) {
    setBooleanX("FlagBidDown", value);
  }
  public void setFlagPercentBid(boolean value) {
    setBooleanX("FlagPercentBid", value);
  }
  public void setCombinedType(String type) {
    setString("CombinedAuctionType", type);
  }
  public void setCombinedWith(String value) {
    setString("zk.AuctionID_CombLots.t", value);
  }
  public void setTaxRate(double taxRate) {
    setDouble("LotTaxPercent", taxRate);
  }
  public void setTaxExempt(boolean taxExempt) {
    setBooleanFlag("LotTaxExempt", taxExempt);
  }
  public void setLotSellerID(String value) {
    setString("LotSellerID", value);
  }
  public void setLotSellerNumber(String value) {
    setString("zk.SellerNumber.t", value);
  }
  public void setCombinedGroupId(String value) {
    setString("zk_CombGroupID", value);
  }
  public void setFMID(String value) {
    setString("id_AM", value);
  }

  /**
   * Returns true only if the lot exists in the auction, the price is above zero, the status is
   * Sold or Passed in any letter case, and the lot's own postToInternet is true. For example, a
   * status of "passed" with price 0 gives false without asking the lot.
   */
  public boolean postToInternet() {
    FMLotDAO lot = auction.getLotByNumber(getLotNumber());
    return lot!=null && getLotPrice()>0 && ("Sold".equalsIgnoreCase(getLotStatus()) || "Passed".equalsIgnoreCase(getLotStatus()))?lot.postToInternet():false;
  }

  public double getLotSerialNumber() {
    // Returns 0.0 when no lot with this lot number is found in the auction.
    FMLotDAO lot = auction.getLotByNumber(getLotNumber());
    if(lot!=null) {
      return(lot.getSerialNumber());
    }
    return(0.0);
  }

  public boolean isCombinedAuctionType() {
    return("Combined".equals(getLotAuctionType()));
  }

  /**
   * Holds the lot numbers this row is combined with. It stays empty until the list setter is
   * called and keeps the caller's list object itself.
   */
  private List combinedWithNumbers = new ArrayList();
  /**
   * Writes one line per lot number in the form auctionId-lotNumber. For auction "A1" and numbers
   * ["3","5"] the text is "A1-3\nA1-5\n", stored through the String overload in
   * zk.AuctionID_CombLots.t.
   */
  public void setCombinedWith(List combinedWithNumbers) {
    this.combinedWithNumbers = combinedWithNumbers;
    String combinedWith = "";
    for(Iterator i = combinedWithNumbers.iterator(); i.hasNext(); ) {
      String lotNumber = (String)i.next();
      combinedWith += getAuctionId() + "-" + lotNumber + "\n";
    }
    setCombinedWith(combinedWith);
  }

  public double[] getCombinedWithSerials() {
    // The array is sized by the number list but filled in the order the auction returns lots. If
    // fewer lots are found than numbers, the trailing entries stay 0.0.
    double[] combinedWithSerails = new double[combinedWithNumbers.size()];
    List lots = auction.getLotsByNumbers(combinedWithNumbers);
    int count = 0;
    for(Iterator i = lots.iterator(); i.hasNext(); ) {
      FMLotDAO lot = (FMLotDAO)i.next();
      combinedWithSerails[count] = lot.getSerialNumber();
      count++;
    }
    return(combinedWithSerails);
  }

  /**
   * A missing lot type is treated as "One Lot". For "Combined", the combined type picks the label,
   * for example "Combined" with "quantity x price" gives "Combined as Q x P", since only that
   * comparison ignores case. Any other combined type throws IllegalArgumentException, and a null
   * one throws NullPointerException.
   */
  public String getTranslatedAuctionType() {
    String auctionType = getLotAuctionType();
    String combinedType = getCombinedType();

    // Determine Auction Lot Type

    if(auctionType==null) {
      auctionType = "One Lot";
    }

    if(auctionType!=null && auctionType.equals("Combined")) {
      if(combinedType.equals("One Lot")) {
        return("Combined as One Lot");
      } else if(combinedType.equalsIgnoreCase("Quantity x Price")) {
        return("Combined as Q x P");
      } else if(combinedType.equals("Choice")) {
        return("Combined as Choice");
      } else if(combinedType.equals("Privilege")) {
        return("Combined as Privilege");
      } else {
        throw new IllegalArgumentException("Invalid types: " + auctionType + ", " + combinedType);
      }
    } else {
      return(auctionType);
    }
  }

  /**
   * Maps a display label back to the stored pair. With sellCombinedQuantityAsQxP set, "Combined as
   * Choice" with quantity 3 stores lot type "Quantity x Price" and combined type "Choice", so
   * reading it back gives "Quantity x Price", not the combined label. "Combined as One Lot"
   * ignores the flag, and any other label is stored as is with the combined type cleared.
   */
  public void setTranslatedAuctionType(String type, int quantity, boolean sellCombinedQuantityAsQxP) {
    if(type.equals("Combined as One Lot")) {
      setLotAuctionType("Combined");
      setCombinedType("One Lot");
    } else if(type.equals("Combined as Q x P") || type.equals("Combined as Quantity x Price") || type.equals("Combined as Choice") || type.equals("Combined as Privilege")) {

      if(sellCombinedQuantityAsQxP) {
        if(quantity>1) {
          setLotAuctionType("Quantity x Price");
        } else {
          setLotAuctionType("One Lot");
        }
      } else {
        setLotAuctionType("Combined");
      }

      if(type.equals("Combined as Q x P") || type.equals("Combined as Quantity x Price")) {
        setCombinedType("Quantity x Price");
      } else if(type.equals("Combined as Choice")) {
        setCombinedType("Choice");
      } else if(type.equals("Combined as Privilege")) {
        setCombinedType("Privilege");
      }
    } else {
      setLotAuctionType(type);
      setCombinedType(null);
    }
  }

  public static List retrieveSalesData(Connection connection, FMAuctionDAO auction) throws SQLException {
    // Fetches only the listed columns and adds id_AM when the capability supports it. The auction
    // is matched by its inventory-data id.
    String SQL = 
      "SELECT \"zk.AuctionID.t\", \"zk.RecordSerial\", LotNumber, LotQuantity, LotPrice, InternetBidderID, LotBidderNumber, LotStatus, LotAuctionType, CombinedAuctionType, \"zi.CombinedLotDisplay.c\", LotSellerID, \"zk.SellerNumber.t\"" + (FMCapabilities.getInstance().isSupportsSalesIDAM()?", id_AM":"") + " FROM Sales WHERE \"zk.AuctionID.t\" = ?";
    PreparedStatement st = connection.prepareStatement(SQL);
    st.setString(1, auction.getInventoryDataAuctionId());
    ResultSet rs = st.executeQuery();
    List salesData = new ArrayList();
    while(rs.next()) {
      FMSalesDataDAO dao = new FMSalesDataDAO(rs);
      // Each row is also registered with the auction before the list is returned.
      auction.addSalesData(dao);
      salesData.add(dao);
    }
    rs.close();
    st.close();
    return(salesData);
  }

  public FMSalesData toSerializable() {
    FMSalesData salesData = new FMSalesData();
    salesData.setAuctionType(getTranslatedAuctionType());
    // The id is the matching lot's serial number, or 0.0 when that lot is not found.
    salesData.setId(getLotSerialNumber());
    salesData.setLotId(getLotNumber());
    salesData.setQuantity((int)getLotQuantity());
    
    salesData.setCombinedWith(getCombinedWithSerials());
    salesData.setPrice(getLotPrice());
    salesData.setBidder(getLotBidderId());
    salesData.setBidderNumber(getLotBidderNumber());
    salesData.setStatus(getLotStatus());
    // FMID is copied only when the capability that adds id_AM to the query is on.
    if(FMCapabilities.getInstance().isSupportsSalesIDAM()) {
      salesData.setFMID(getFMID());
    }
    
    return(salesData);
  }
}
