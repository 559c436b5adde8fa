package model.serializable;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Describes an auction and its display settings. Serialized according to the
 * stream version.
 */
public class AuctionObject implements Externalizable {
    private static final long serialVersionUID = 7231876234L;
    private String mAuctionId;
    /**
     * Only carried by streams at version 99 or later.
     */
    private String mDataAuctionId;
    private String mTitle;
    private int mSize;
    private Currency mCurrency;
    private boolean mDisableAbsenteeBidding;

    private String mAuctionLogo;
    private String mAuctionMediumLogo;
    private String mAuctionLargeLogo;

    private String mAuctionEmail;
    private String mAuctionPhone;

    private boolean mDisplayHighBidderUsername;
    private boolean mDisplayHighBidderNumber;
    private int mNumberOfBidButtons;

    private boolean mDisplaySalesData;

    private boolean mAutoCutOffOverCreditBidders;

    private String mTimeZone;
    private boolean mAllBidsAtMax;

    /**
     * Gets the Timezone of the Auction
     *
     * @return the time zone
     */
    public String getTimeZone () {
       return mTimeZone;
    }

    /**
     * Sets the time zone of the auction
     *
     * @param timeZone the time zone
     */
    public void setTimeZone (String timeZone) {
       mTimeZone = timeZone;
    }

    /**
     * Is the auction one of the All Bids at Max types
     *
     * @return the all bids at max flag
     */
    public boolean isAllBidsAtMax() {
        return mAllBidsAtMax;
    }

    /**
     * Sets the all bids at max flag
     *
     * @param allBidsAtMax
     */
    public void setAllBidsAtMax(boolean allBidsAtMax) {
        mAllBidsAtMax = allBidsAtMax;
    }

    /**
     * Get whether the if the auction is set to automatically cutoff excessive credit bidders.
     *
     * @return true if auction is set to automatically cutoff excessive credit bidders.
     */
    public boolean isAutoCutOffOverCreditBidders() {
       return mAutoCutOffOverCreditBidders;
    }

    /**
     * Sets whether the auction is set to automatically cutoff excessive credit bidders.
     *
     * @param autoCutOffOverCreditBidders
     */
    public void setAutoCutOffOverCreditBidders(boolean autoCutOffOverCreditBidders) {
       mAutoCutOffOverCreditBidders = autoCutOffOverCreditBidders;
    }

    /**
     * Gets the ID of the Auction associated with the current object.
     *
     * @return id of the auction the current object is associated with
     */
    public String getAuctionId() {
        return mAuctionId;
    }

    /**
     * Gets the ID of the Auction Data Auction associated with the current object.
     *
     * @return id of the auction the current object is associated with
     */
    public String getDataAuctionId() {
        return mDataAuctionId;
    }

    /**
     * Is the Display Sales Data flag set
     *
     * @return the display sale data flag
     */
    public boolean isDisplaySalesData() {
        return mDisplaySalesData;
    }

    /**
     * Set the Display Sales Data flag
     *
     * @param displaySalesData
     */
    public void setDisplaySalesData(boolean displaySalesData) {
        mDisplaySalesData = displaySalesData;
    }

    /**
     * Gets the Email of the AuctionEmail associated with the current object.
     *
     * @return the email of the auction the current object is associated with
     */
    public String getAuctionEmail() {
        return mAuctionEmail;
    }

    /**
     * Set the auction email
     *
     * @param auctionEmail
     */
    public void setAuctionEmail(String auctionEmail) {
        mAuctionEmail = auctionEmail;
    }

    /**
     * Get the auction logo
     *
     * @return auction logo
     */
    public String getAuctionLogo() {
        return mAuctionLogo;
    }

     /**
      * Set the auction logo
      *
      * @param auctionLogo
      */
    public void setAuctionLogo(String auctionLogo) {
        mAuctionLogo = auctionLogo;
    }

    /**
     * Get auction phone
     *
     * @return  auction phone
     */
    public String getAuctionPhone() {
        return mAuctionPhone;
    }

    /**
     * Set the auction phone
     *
     * @param auctionPhone
     */
    public void setAuctionPhone(String auctionPhone) {
        mAuctionPhone = auctionPhone;
    }

    /**
     * Constructor will instantiate and set the auction id and size
     * of the current object.
     *
     * @param auctionId id of the auction the current object is associated with
     * @param dataAuctionId id of the auction data for the auction the current object is associated with
     * @param title title of the auction the current object is associated with
     * @param size  the size of the auction in numerical form
     */
    public AuctionObject( String auctionId, String dataAuctionId, String title, int size ) {
        // Currency, logos, contact data and the display flags stay unset until their setters are
        // called.
        mAuctionId = auctionId;
        mDataAuctionId = dataAuctionId;
        mTitle = title;
        mSize = size;
    }


    /**
     * Public no-arg constructor required by Externalizable; all fields start at null, false or 0
     * until readExternal runs.
     */
    public AuctionObject() {
    }

    /**
     * Gets the size of the auction associated with the
     * current object.
     *
     * @return the size of the auction of the
     *         current object
     */
    public int getSize() {
        return mSize;
    }

    /**
     * Gets the title of the auction associated with the current object.
     *
     * @return the title of the auction associated with the current object
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * Sets the size of the auction.
     *
     * @param size the size of the auction
     */
    public void setSize(int size) {
        mSize = size;
    }

    /**
     * Sets the title of the auction.
     *
     * @param title the title of the auction
     */
    public void setTitle(String title) {
        mTitle = title;
    }

    public Currency getCurrency()
    {
      return mCurrency;
    }

    public void setCurrency( final Currency currency )
    {
      mCurrency = currency;
    }

    /**
     * Test if the auction is a disable absentee auction or not.
     *
     * @return whether the auction is a disable absentee auction
     */
    public boolean isDisableAbsenteeBidding() {
        return mDisableAbsenteeBidding;
    }

    /**
     * Set whether the auction is to disable the absentee bidding feature.
     *
     * @param disableAbsenteeBidding set as true to disable absentee bidding
     */
    public void setDisableAbsenteeBidding(boolean disableAbsenteeBidding) {
        mDisableAbsenteeBidding = disableAbsenteeBidding;
    }

    public String getAuctionLargeLogo() {
        return mAuctionLargeLogo;
    }

    public void setAuctionLargeLogo(String auctionLargeLogo) {
        mAuctionLargeLogo = auctionLargeLogo;
    }

    public String getAuctionMediumLogo() {
        return mAuctionMediumLogo;
    }

    public void setAuctionMediumLogo(String auctionMediumLogo) {
        mAuctionMediumLogo = auctionMediumLogo;
    }

    public boolean isDisplayHighBidderUsername() {
        return mDisplayHighBidderUsername;
    }

    public void setDisplayHighBidderUsername(boolean displayHighBidderUsername) {
        mDisplayHighBidderUsername = displayHighBidderUsername;
    }

    public int getNumberOfBidButtons() {
        return mNumberOfBidButtons;
    }

    public void setNumberOfBidButtons(int numberOfBidButtons) {
        mNumberOfBidButtons = numberOfBidButtons;
    }

    public boolean isDisplayHighBidderNumber() {
        return mDisplayHighBidderNumber;
    }

    public void setDisplayHighBidderNumber(boolean displayHighBidderNumber) {
        mDisplayHighBidderNumber = displayHighBidderNumber;
    }

    /**
     * Requires an AuctionMessageInputStream. Reads must follow writeExternal field for field;
     * calls on in and ain reach the same stream object, so mixing them is fine as long as the
     * order holds.
     */
    public void readExternal( ObjectInput in  )
        throws IOException, ClassNotFoundException
    {
        AuctionMessageInputStream ain = (AuctionMessageInputStream) in;
        final int version = ain.getVersion();

        mAuctionId = ain.readString();
        mTitle = ain.readString();
        mSize = in.readInt();

        // The class argument must match the one writeExternal passes, Currency.class, so both
        // sides agree on how the object is encoded.
        mCurrency = (Currency) ain.readObject( Currency.class );

        mDisableAbsenteeBidding = in.readBoolean();

        mAuctionLogo = ain.readString();
        mAuctionMediumLogo = ain.readString();
        mAuctionLargeLogo = ain.readString();
        mAuctionEmail = ain.readString();
        mAuctionPhone = ain.readString();

        mDisplayHighBidderUsername = in.readBoolean();
        mDisplayHighBidderNumber = in.readBoolean();
        mNumberOfBidButtons = in.readInt();
        mDisplaySalesData = in.readBoolean();

        // Below version 40 the cut-off flag is absent and stays false.
        if ( version >= 40 ) {
           mAutoCutOffOverCreditBidders = in.readBoolean();
        }

        // Time zone and the all-bids-at-max flag arrive together from version 85; below that they
        // stay null and false.
        if ( version >= 85 ) {
            mTimeZone = ain.readString();
            mAllBidsAtMax = ain.readBoolean();
        }

        // Newest field, read last. A stream below 99 does not carry it, so an instance from the
        // no-arg constructor keeps null here.
        if ( version >= 99 ) {
           mDataAuctionId = ain.readString();
        }
    }


   /**
    * Mirror of readExternal: every write here needs a read at the same position and under the same
    * version gate there. New fields belong at the end behind a higher version check.
    */
   public void writeExternal( ObjectOutput out  ) throws IOException  {
      AuctionMessageOutputStream aout = (AuctionMessageOutputStream) out;
      // Comes from the stream, so one instance is written with different fields to peers at
      // different versions.
      final int version = aout.getVersion();

      aout.writeString( mAuctionId );
      aout.writeString( mTitle );
      out.writeInt( mSize );

      aout.writeObject( mCurrency, Currency.class );

      out.writeBoolean(mDisableAbsenteeBidding);

      aout.writeString(mAuctionLogo);
      aout.writeString(mAuctionMediumLogo);
      aout.writeString(mAuctionLargeLogo);
      aout.writeString(mAuctionEmail);
      aout.writeString(mAuctionPhone);

      out.writeBoolean(mDisplayHighBidderUsername);
      out.writeBoolean(mDisplayHighBidderNumber);
      out.writeInt(mNumberOfBidButtons);
      out.writeBoolean(mDisplaySalesData);

      if ( version >= 40 ) {
        aout.writeBoolean(mAutoCutOffOverCreditBidders);
      }

      if ( version >= 85 ) {
          aout.writeString(mTimeZone);
          aout.writeBoolean(mAllBidsAtMax);
      }

      if ( version >= 99 ) {
         aout.writeString( mDataAuctionId );
      }
   }
}
