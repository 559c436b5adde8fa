package model.serializable;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

/**
 * A bid on one or more lots. Serialized according to the stream version.
 */
public class Bid implements Externalizable {

    private static final long serialVersionUID = 983724659827L;

    private String mId;

    private double mAmount;
    private int mQuantity;
    private String mAuctionType;

    /**
     * The lot id of this bid.
     */
    private String mLotId;
    /**
     * May be null; getLotIds fills it from mLotId on first call.
     */
    private List mLotIds;

    /**
     * A very simple attached username.
     */
    private String mUsername;
    private String mWebSessionId;

    private String mBidderNumber;

    private String mBidderCountry;

    /**
     * The next bid amount
     */
    private double mNextAmount;

    private double mMaxAmount;

    private double mBackPrice;

    private double mNextBidIncrement;

    private boolean mAbsenteeBidsCleared;

    /**
     * Whether this bid was rejected
     */
    private boolean mBidRejected;

    /**
     * Flag that the server is rejecting bids from bidders at this time
     */
    private boolean mServerRejectsBids;

    /**
     * The remaining credit available for a user
     */
    private double mCreditAvailable;

    /**
     * Default Constructor - used by the Serializable code
     */
    public Bid() {
    }


    /**
     * Constructs a <code>Bid</code> without a web session id.
     *
     * @param amount   the initial bid price of this <code>Bid</code>
     * @param quantity the initial quantity of items that this <code>Bid</code>
     * @param lotId    the initial lot id of this <code>Bid</code>
     * @param username the initial username that was set to this <code>Bid</code>
     */
    public Bid(double amount, double backPrice, int quantity, String auctionType, String lotId, List lotIds, String username, String bidderNumber, String bidderCountry) {
        // Same as the full constructor with a null web session id.
        this(amount, backPrice, quantity, auctionType, lotId, lotIds, username, null, bidderNumber, bidderCountry);
    }

    /**
     * The id, next amount, max amount, next increment and the status and credit fields are not
     * taken here and stay 0, false or null until set.
     */
    public Bid(double amount, double backPrice, int quantity, String auctionType, String lotId, List lotIds, String username, String webSessionId, String bidderNumber, String bidderCountry) {
        mAmount = amount;
        mQuantity = quantity;
        mAuctionType = auctionType;
        mLotId = lotId;
        mLotIds = lotIds;
        mUsername = username;
        mWebSessionId = webSessionId;
        mBidderNumber = bidderNumber;
        mBidderCountry = bidderCountry;
        mBackPrice = backPrice;


    }

    /**
     * Accessor method for the mAuctionType attribute
     *
     * @return mAuctionType
     */

    public String getAuctionType()
    {
        return mAuctionType;
    }
    /**
     * Mutator method for the mAuctionType attribute
     * @param auctionType mAuctionType
     */
    public void setAuctionType(String auctionType) {
        mAuctionType = auctionType;
    }
    /**
     * Gets the amount of this <code>Bid</code>.
     *
     * @return the amount of this <code>Bid</code>
     */
    public double getAmount() {
        return mAmount;
    }

    /**
     * Gets the lot id of this <code>Bid</code>.
     *
     * @return the lot id of this <code>Bid</code>
     */
    public String getLotId() {
        return mLotId;
    }

    /**
     * Gets the username of this <code>Bid</code>.
     *
     * @return the username of this <code>Bid</code>
     */
    public String getUsername() {
        return mUsername;
    }

    /**
     * Sets the <code>Bid</code> amount.
     *
     * @param amount the price of this <code>Bid</code>
     */
    public void setAmount(double amount) {
        mAmount = amount;
    }

    /**
     * Sets the <code>Bid</code> lot id.
     *
     * @param lotId the lot id of this <code>Bid</code>
     */
    public void setLotId(String lotId) {
        mLotId = lotId;
    }

    /**
     * Sets the <code>Bid</code> username.
     *
     * @param username the username of this <code>Bid</code>
     */
    public void setUsername(String username) {
        mUsername = username;
    }


    /**
     * Accessor method for the mQuantity attribute
     *
     * @return mQuantity
     */

    public int getQuantity() {
        return mQuantity;
    }

    /**
     * Mutator method for the mQuantity attribute
     *
     * @param quantity mQuantity
     */


    public void setQuantity(int quantity) {
        mQuantity = quantity;
    }

    /**
     * getter method for mNextAmount attribute
     *
     * @return mNextAmount
     */

    public double getNextAmount() {
        return mNextAmount;
    }

    /**
     * setter method for mNextAmount attribute
     *
     * @param nextAmount mNextAmount
     */

    public void setNextAmount(double nextAmount) {
        mNextAmount = nextAmount;
    }

    /**
     * Gets the lot ids; falls back to a list holding only the single lot id.
     */
    public List getLotIds() {
        // Lazily builds and stores a one-element list from mLotId, so repeated calls return the
        // same list. If mLotId is null, the list holds one null; setLotIds(null) brings the
        // fallback back.
        if ( mLotIds == null ) {
           mLotIds = new ArrayList();
           mLotIds.add( mLotId );
        }
        return mLotIds;
    }

    public void setLotIds( List lotIds ) {
        mLotIds = lotIds;
    }

    /**
     * Accessor method for the bidder country attribute
     *
     * @return mBidderCountry
     */
    public String getBidderCountry() {
        return mBidderCountry;
    }

    /**
     * Mutator method for the bidder country attribute
     *
     * @param bidderCountry bidder country
     */

    public void setBidderCountry(String bidderCountry) {
        mBidderCountry = bidderCountry;
    }

    /**
     * Accessor method for the bidder number attribute
     *
     * @return mBidderNumber
     */

    public String getBidderNumber() {
        return mBidderNumber;
    }

    /**
     * Mutator method for the bidder number attribute
     *
     * @param bidderNumber bidder number
     */

    public void setBidderNumber(String bidderNumber) {
        mBidderNumber = bidderNumber;
    }

    /**
     * Accessor method for the maxamount attribute
     *
     * @return mMaxAmount
     */

    public double getMaxAmount() {
        return mMaxAmount;
    }

    /**
     * Mutator method for the mMaxAmount attribute
     *
     * @param maxAmount mMaxAmount
     */

    public void setMaxAmount(double maxAmount) {
        mMaxAmount = maxAmount;
    }

    /**
     * Accessor method for the mID attribute
     *
     * @return mID
     */

    public String getId() {
        return mId;
    }

    /**
     * Mutator method for the mID attribute
     *
     * @param bidId mID
     */

    public void setId(String bidId) {
        mId = bidId;
    }


    /**
     * return the bid back price
     *
     * @return the bid back price
     */
    public double getBackPrice() {
        return mBackPrice;
    }


    /**
     * Bid back price
     *
     * @param backPrice
     */
    public void setBackPrice(double backPrice) {
        mBackPrice = backPrice;
    }

    /**
     * Bid Get the Next Bid Increment;
     *
     * @return next bid increment
     */
    public double getNextBidIncrement() {
        return mNextBidIncrement;
    }

    /**
     * Set the amount Between this bid amount and the next bid amount.
     *
     * @param nextBidIncrement
     */
    public void setNextBidIncrement(double nextBidIncrement) {
        mNextBidIncrement = nextBidIncrement;
    }


    /**
     * Get the absentee bids cleared flag
     *
     * @return true is the bids are cleared
     */
    public boolean isAbsenteeBidsCleared() {
        return mAbsenteeBidsCleared;
    }

    /**
     * Set the absentee bids cleared flag
     *
     * @param absenteeBidsCleared
     */
    public void setAbsenteeBidsCleared(boolean absenteeBidsCleared) {
        this.mAbsenteeBidsCleared = absenteeBidsCleared;
    }

    /**
     * Is this bid rejected?
     *
     * @return true if the bid is rejected
     */
    public boolean isBidRejected() {
        return mBidRejected;
    }

    /**
     * Set if this bid is this bid as rejected
     *
     * @param bidRejected
     */
    public void setBidRejected(boolean bidRejected) {
        mBidRejected = bidRejected;
    }


    /**
     * @param serverRejectsBids The serverRejectsBids to set.
     */
    public void setServerRejectsBids(boolean serverRejectsBids) {
        this.mServerRejectsBids = serverRejectsBids;
    }

    /**
     * @return Returns the serverRejectsBids.
     */
    public boolean isServerRejectsBids() {
        return mServerRejectsBids;
    }

    /**
     * @param creditAvailable The creditAvailable to set.
     */
    public void setCreditAvailable(double creditAvailable) {
        this.mCreditAvailable = creditAvailable;
    }

    /**
     * @return Returns the creditAvailable.
     */
    public double getCreditAvailable() {
        return mCreditAvailable;
    }


    public String getWebSessionId() {
        return mWebSessionId;
    }

    public void setWebSessionId( String webSessionId ) {
        mWebSessionId = webSessionId;
    }

    /**
     * Creates a <code>String</code> representing the current <code>Bid</code> object.
     *
     * @return a <code>String</code> representation of this <code>Bid</code>
     */

    public String toString() {
        // Shows only amount and username; the session id and bidder details are left out.
        return ("Bid(" + mAmount + ", " + mUsername + ")");
    }


    /**
     * Requires an AuctionMessageInputStream. Reads follow writeExternal field for field, and each
     * version gate uses the same threshold there. Fields a stream does not carry keep their
     * current values, which are 0.0, false or null on an instance from the no-arg constructor.
     */
    public void readExternal(ObjectInput in)
            throws IOException, ClassNotFoundException {
        AuctionMessageInputStream ain = (AuctionMessageInputStream) in;
        final int version = ain.getVersion();

        mId = ain.readString();

        mAmount = ain.readDouble();
        mQuantity = ain.readInt();
        mLotId = ain.readString();
        mLotIds = ain.readList( String.class );
        mUsername = ain.readString();

        mBidderNumber = ain.readString();

        mBidderCountry = ain.readString();


        mNextAmount = ain.readDouble();
        mMaxAmount = ain.readDouble();

        // Gates are in ascending order and each adds fields at the end. A version 40 stream
        // carries back price, next increment, the cleared flag, auction type and the rejected
        // flag, but not serverRejectsBids, credit available or the web session id.
        if (version >= 13) {
            mBackPrice = ain.readDouble();
        }
        if (version >= 19) {
            mNextBidIncrement = ain.readDouble();
        }
        if (version >= 22) {
            mAbsenteeBidsCleared = ain.readBoolean();
        }
        if (version >= 37) {
            mAuctionType = ain.readString();
        }
        if (version >= 40) {
            mBidRejected = ain.readBoolean();
        }
        if (version >= 41) {
            mServerRejectsBids = ain.readBoolean();
        }
        if (version >= 43) {
            mCreditAvailable = ain.readDouble();
        }

        // This class sends the web session id from version 71, not from 70 as the authentication
        // request does.
        if (version >= 71) {
            mWebSessionId = ain.readString();
        }
    }


    /**
     * Mirror of readExternal; any new field goes at the end behind a higher version check on both
     * sides.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        AuctionMessageOutputStream aout = (AuctionMessageOutputStream) out;
        // Taken from the stream, so the same bid is written with fewer fields to an older peer.
        final int version = aout.getVersion();

        aout.writeString(mId);


        aout.writeDouble(mAmount);
        aout.writeInt(mQuantity);
        aout.writeString(mLotId);
        // Writes the field, not getLotIds(), so the single-lot fallback reaches the stream only if
        // getLotIds() was called first.
        aout.writeList(mLotIds, String.class);
        aout.writeString(mUsername);

        aout.writeString(mBidderNumber);
        aout.writeString(mBidderCountry);

        aout.writeDouble(mNextAmount);
        aout.writeDouble(mMaxAmount);


        if (version >= 13) {
            aout.writeDouble(mBackPrice);
        }
        if (version >= 19) {
            aout.writeDouble(mNextBidIncrement);
        }
        if (version >= 22) {
            aout.writeBoolean(mAbsenteeBidsCleared);
        }
        if (version >= 37) {
            aout.writeString(mAuctionType);
        }
        if (version >= 40) {
            aout.writeBoolean(mBidRejected);
        }
        if (version >= 41) {
            aout.writeBoolean(mServerRejectsBids);
        }
        if (version >= 43) {
            aout.writeDouble(mCreditAvailable);
        }
        if (version >= 71) {
            aout.writeString(mWebSessionId);
        }
    }
}
