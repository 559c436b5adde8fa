/*
 * Loads auction invoices from the Invoice table and turns each into an FMInvoice transfer object,
 * with the invoice and receipt PDFs and any per-lot report PDFs read from folders that the auction
 * supplies. Both retrieveInvoices queries register every row with the auction through addInvoice
 * and also return the rows as a list. toSerializable and getReports dereference the auction field,
 * so it must be set before they run. Money values are rounded to two decimals by formatting and
 * reparsing them, and the numeric invoice id is formatted as text to build the PDF file names.
 */
package model.fm8;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import model.serializable.FMInvoice;
import model.serializable.FMReport;
import model.util.Debug;

public class FMInvoiceDAO extends FM8ObjectDAO
{
  FMAuctionDAO auction;
  public FMInvoiceDAO()
  {
    super();
  }

  public FMInvoiceDAO(ResultSet rs) throws SQLException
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
  public String getTableName()
  {
    return "Invoice";
  }

  @Override
  public String getPrimaryKey()
  {
    return null;
  }

  public String getAuctionId()
  {
    return getString("zk.AuctionID.t");
  }
  
  /**
   * "#.#####" keeps at most five decimals and drops trailing zeros and a bare point, so 1001.0
   * formats as "1001" and 1001.5 as "1001.5".
   */
  private static DecimalFormat sInvoiceIdFormatter = new DecimalFormat("#.#####");
  /**
   * Rounds to at most two decimals, e.g. 12.3456 gives "12.35" and 7.0 gives "7"; the money
   * getters parse the string back into a double.
   */
  private static DecimalFormat sMoneyFormatter = new DecimalFormat("#.##");
  
  public String getInvoiceId()
  {
    // Rounds to five decimals before formatting, e.g. 1001.0000000002 becomes 1001.0, so the id
    // and the PDF names derived from it read "1001".
    return sInvoiceIdFormatter.format(Math.round(getDouble("zk.InvoiceID.t")*100000)/100000.0);
  }

  public double getInvoiceTotal()
  {
    // Prefers the precomputed total column when the row carries it; otherwise it adds balance due
    // and estimated surcharge, e.g. 100.5 + 3.25 gives 103.75.
    if (hasAttribute("InvoiceTotalPlusSurchgPlusEst_c"))
    {
      return Double.parseDouble(sMoneyFormatter.format(getDouble("InvoiceTotalPlusSurchgPlusEst_c")));
    }
    else
    {
      return Double.parseDouble(sMoneyFormatter.format(getDouble("BalanceDue.n") + getDouble("PaySurchargeEstimated")));
    }
  }
  
  public double getBalanceDue()
  {
    // Uses the same fallback sum as getInvoiceTotal when the display column is absent.
    if (hasAttribute("BalanceDue_PlusSurchgDisplay_c"))
    {
      return Double.parseDouble(sMoneyFormatter.format(getDouble("BalanceDue_PlusSurchgDisplay_c")));
    }
    else
    {
      return Double.parseDouble(sMoneyFormatter.format(getDouble("BalanceDue.n") + getDouble("PaySurchargeEstimated")));
    }
  }
  
  public double getSurcharge()
  {
    return Double.parseDouble(sMoneyFormatter.format(getDouble("PaySurchargeEstimated")));
  }
  
  public double getBalancePaid()
  {
    return Double.parseDouble(sMoneyFormatter.format(getDouble("PrevPayment.n")));
  }
  
  public String getBidderNumber()
  {
    // A missing value counts as 0, and any bidder number that is not positive yields null instead
    // of a formatted string.
    Number n = (Number)getAttribute("zk.BidderNumber.t");
    double bn = n != null ? n.doubleValue() : 0;
    return (bn > 0) ? FMBidderDAO.sBidderNumberFormat.format(bn) : null;
  }
  
  public String getBidderUserId()
  {
    return getString("InternetBidderID");
  }
  
  public String getInvoicePDFFileName()
  {
    return getInvoiceId() + ".pdf";
  }
  
  public String getReceiptPDFFileName()
  {
    return getInvoiceId() + "p.pdf";
  }
  
  private static final String fields() 
  {
    // Column list shared by both queries. Dotted names must stay double-quoted, and getters can
    // only read columns listed here, because the row constructor receives just these.
    return 
      "\"zk.AuctionID.t\", \"zk.InvoiceID.t\", InvoiceTotalPlusSurchgPlusEst_c, BalanceDue_PlusSurchgDisplay_c, " +
      "\"BalanceDue.n\", PaySurchargeEstimated, \"PrevPayment.n\", \"zk.BidderNumber.t\", InternetBidderID";
  }
  
  /**
   * Returns only invoices that have an internet bidder and no void date, in the order the database
   * returns them.
   */
  public static List retrieveInvoices(Connection connection, FMAuctionDAO auction) throws SQLException
  {
    String SQL = 
      "SELECT " + fields() + " " +
      "FROM Invoice " +
      "WHERE \"zk.AuctionID.t\" = ? " +
      "AND InternetBidderID IS NOT NULL " +
      "AND \"zi.VoidDate.d\" IS NULL";
    PreparedStatement st = connection.prepareStatement(SQL);
    st.setString(1,auction.getInventoryDataAuctionId());
    ResultSet rs = st.executeQuery();
    List invoices = new ArrayList();
    while (rs.next())
    {
      FMInvoiceDAO dao = new FMInvoiceDAO(rs);
      auction.addInvoice(dao);
      invoices.add(dao);
    }
    rs.close();
    st.close();
    return invoices;
  }
  
  /**
   * Works in two steps: it finds the internet bidder of the given invoice, then returns every
   * non-voided invoice of that bidder in the same auction. invoiceId must parse as a number or
   * Double.parseDouble throws. Only the first matching row supplies the bidder.
   */
  public static List retrieveInvoices(Connection connection, FMAuctionDAO auction, String invoiceId) throws SQLException
  {
    String SQL = 
      "SELECT InternetBidderID FROM Invoice " +
      "WHERE \"zk.AuctionID.t\" = ? " +
      "AND \"zk.InvoiceID.t\" = ? " +
      "AND InternetBidderID IS NOT NULL";
    PreparedStatement st = connection.prepareStatement(SQL);
    st.setString(1,auction.getInventoryDataAuctionId());
    st.setDouble(2,Double.parseDouble(invoiceId));
    ResultSet rs = st.executeQuery();
    String internetBidderID = null;
    if (rs.next())
    {
      internetBidderID = rs.getString("InternetBidderID");
    }
    rs.close();
    st.close();
    
    
    // If no bidder was found, the second parameter is bound as null, and "= NULL" matches no row
    // in SQL, so the list comes back empty.
    SQL = "SELECT " + fields() + " " +
      "FROM Invoice " +
      "WHERE \"zk.AuctionID.t\" = ? " +
      "AND InternetBidderID = ? " +
      "AND \"zi.VoidDate.d\" IS NULL";
    st = connection.prepareStatement(SQL);
    st.setString(1,auction.getInventoryDataAuctionId());
    st.setString(2,internetBidderID);
    rs = st.executeQuery();
    List invoices = new ArrayList();
    while (rs.next())
    {
      FMInvoiceDAO dao = new FMInvoiceDAO(rs);
      auction.addInvoice(dao);
      invoices.add(dao);
    }
    rs.close();
    st.close();
    return invoices;
  }
  
  public FMInvoice toSerializable()
  {
    FMInvoice invoice = new FMInvoice();
    invoice.setInvoiceId(getInvoiceId());
    // getAuctionId must yield integer digits, or Integer.parseInt throws and no object is
    // returned.
    invoice.setAuctionId(Integer.parseInt(getAuctionId()));
    invoice.setInvoiceTotal(getInvoiceTotal());
    invoice.setBalanceDue(getBalanceDue());
    invoice.setSurcharge(getSurcharge());
    invoice.setBalancePaid(getBalancePaid());
    invoice.setBidderUserId(getBidderUserId());
    // readPDF returns null for a missing or empty file, so either PDF may be null; the receipt
    // name adds "p" before ".pdf".
    invoice.setInvoicePDF(readPDF(new File(auction.getInvoicesFolder() + "/" + getInvoicePDFFileName())));
    invoice.setReceiptPDF(readPDF(new File(auction.getInvoicesFolder() + "/" + getReceiptPDFFileName())));
    invoice.setReports(getReports());
    return invoice;
  }
  
  /**
   * Reads report PDFs from a subfolder named after the invoice id. A name such as
   * "12A_Condition_Report.pdf" gives lot "12A" and name "Condition Report". Names with no
   * underscore, or with one in the first position, are skipped, and an error on one file is logged
   * without stopping the loop. A missing folder gives an empty list.
   */
  public List getReports()
  {
    ArrayList reports = new ArrayList();
    File reportsFolder = new File(auction.getDefaultReportsFolder() + File.separator + getInvoiceId());
    Debug.trace("checking reports folder: " + reportsFolder.getAbsolutePath());
    if (!reportsFolder.exists() || !reportsFolder.isDirectory())
    {
      return reports;
    }
    File[] files = reportsFolder.listFiles();
    Debug.trace("found " + files.length + " reports");
    for (int i = 0; i < files.length; i++)
    {
      Debug.trace("- " + files[i].getName());
      try
      {
        int lotN = files[i].getName().indexOf("_");
        if (lotN > 0)
        {
          String lotNumber = files[i].getName().substring(0,lotN);
          String[] rest = files[i].getName().substring(lotN+1).split("\\.");
          String name = rest[0].replace('_',' ');
          FMReport report = new FMReport();
          report.setLotId(lotNumber);
          report.setName(name);
          report.setPDF(readPDF(files[i]));
          reports.add(report);
        }
      }
      catch (Exception e)
      {
        Debug.error(e);
      }
    }
    return reports;
  }
  
  private byte[] readPDF(File file)
  {
    // Reads the whole file into an array sized from its length; it stays null when the file is
    // missing or empty, or when reading fails.
    byte[] data = null;
    InputStream is = null;
    try
    {
      if (file.exists() && file.length() > 0)
      {
        is = new BufferedInputStream(new FileInputStream(file));
        data = new byte[(int)file.length()];
        is.read(data);
      }
    }
    catch (Exception ex)
    {
      Debug.error(ex);
    }
    finally
    {
      try { is.close(); } catch (Exception e) { }
    }
    return data;      
  }
}
