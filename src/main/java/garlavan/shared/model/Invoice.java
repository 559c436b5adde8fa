/*
 * Holds one invoice as plain state: ids, the auction's title and dates, money totals, the bidder,
 * file-name suffixes, and a set of InvoiceReports. The reports are kept twice, in the order added
 * and indexed by lot id. Only isPaid and the two file-name getters work anything out; every other
 * method reads or writes a single field. No field is transient, so serializing an invoice also
 * serializes its report list, its map and the reports inside them.
 */
package garlavan.shared.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Invoice implements Serializable {
	private int mId;
	private String mInvoiceId;
	private int mAuctionId;
	private String mAuctionTitle;
	private Date mAuctionStartDate;
	private Date mAuctionEndDate;
	private boolean mSilentOnlineAuction;
	private double mInvoiceTotal;
	private double mBalanceDue;
	private double mBalancePaid;
	private int mBidderId;
	private String mBidderUserId;
	private String mBidderNumber;
	private String mInvoiceSuffix;
	private String mReceiptSuffix;

	/**
	 * The list and the map below hold the same InvoiceReports objects and are filled together only
	 * by addReports; if two reports share a lot id, both stay in the list but the map keeps only
	 * the later one.
	 */
	private List mReports = new ArrayList();
	private Map mReportsByLotId = new HashMap();
	private String mPaymentProfileId;

	public String getPaymentProfileId() {
		return mPaymentProfileId;
	}

	public void setPaymentProfileId(String paymentProfileId) {
		mPaymentProfileId = paymentProfileId;
	}

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		mId = id;
	}

	public String getInvoiceId() {
		return mInvoiceId;
	}

	public int getAuctionId() {
		return mAuctionId;
	}

	public double getInvoiceTotal() {
		return mInvoiceTotal;
	}

	public double getBalanceDue() {
		return mBalanceDue;
	}

	public double getBalancePaid() {
		return mBalancePaid;
	}

	public int getBidderId() {
		return mBidderId;
	}

	public String getBidderUserId() {
		return mBidderUserId;
	}

	public String getBidderNumber() {
		return mBidderNumber;
	}
	
	public void setBidderNumber(String bidderNumber) {
		mBidderNumber = bidderNumber;
	}

	public void setInvoiceId(String id) {
		mInvoiceId = id;
	}

	public void setAuctionId(int auction_id) {
		mAuctionId = auction_id;
	}

	public void setInvoiceTotal(double invoice_total) {
		mInvoiceTotal = invoice_total;
	}

	public void setBalanceDue(double balance_due) {
		mBalanceDue = balance_due;
	}

	public void setBalancePaid(double balance_paid) {
		mBalancePaid = balance_paid;
	}

	public void setBidderId(int bidder_id) {
		mBidderId = bidder_id;
	}

	public void setBidderUserId(String bidder_id) {
		mBidderUserId = bidder_id;
	}

	/**
	 * Paid means the balance due is exactly 0.0 and some payment is recorded: due 0 with paid 0
	 * gives false, and due 0.01 with paid 50 also gives false.
	 */
	public boolean isPaid() {
		return mBalanceDue == 0 && mBalancePaid > 0;
	}

	public String getInvoiceSuffix() {
		return mInvoiceSuffix;
	}

	public void setInvoiceSuffix(String suffix) {
		mInvoiceSuffix = suffix;
	}

	public String getReceiptSuffix() {
		return mReceiptSuffix;
	}

	public void setReceiptSuffix(String suffix) {
		mReceiptSuffix = suffix;
	}

	/**
	 * With id "A12" and suffix "2" this gives "A12_2.pdf"; with a null suffix it gives "A12.pdf".
	 */
	public String getInvoiceFileName() {
		return mInvoiceId + (mInvoiceSuffix != null ? "_" + mInvoiceSuffix : "") + ".pdf";
	}

	/**
	 * Unlike the invoice name, the underscore is always added, and a null suffix is concatenated
	 * as the text "null".
	 */
	public String getReceiptFileName() {
		return mInvoiceId + "_" + mReceiptSuffix + ".pdf";
	}

	/**
	 * Returns the live list, so an entry added through it is not indexed in the lot-id map.
	 */
	public List getReports() {
		return mReports;
	}
	
	/**
	 * Returns null when no report with that lot id was added.
	 */
	public InvoiceReports getReportsByLotId(String lotId) {
		return (InvoiceReports) mReportsByLotId.get(lotId);
	}

	/**
	 * The report is added to the list before getLotId is called, so reports must be non-null.
	 */
	public void addReports(InvoiceReports reports) {
		mReports.add(reports);
		mReportsByLotId.put(reports.getLotId(), reports);
	}

	public boolean getHasReports() {
		return !mReports.isEmpty();
	}

	public Date getAuctionEndDate() {
		return mAuctionEndDate;
	}

	public Date getAuctionStartDate() {
		return mAuctionStartDate;
	}

	public String getAuctionTitle() {
		return mAuctionTitle;
	}

	public boolean isSilentOnlineAuction() {
		return mSilentOnlineAuction;
	}

	public void setAuctionEndDate(Date auctionEndDate) {
		mAuctionEndDate = auctionEndDate;
	}

	public void setAuctionStartDate(Date auctionStartDate) {
		mAuctionStartDate = auctionStartDate;
	}

	public void setAuctionTitle(String auctionTitle) {
		mAuctionTitle = auctionTitle;
	}

	public void setSilentOnlineAuction(boolean silentOnlineAuction) {
		mSilentOnlineAuction = silentOnlineAuction;
	}

}
