package model.serializable;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Authentication request sent to the server when the applet is initialized.
 * Basically authenticates the login at the server.
 */
public class AppletAuthenticationRequest extends AbstractAuthenticationRequest {
   private static final long serialVersionUID = -1987923142L;

   private String mUsername;
   private String mPassword;

   private boolean mIsReconnected;
   private boolean mIsGuest;

   private boolean mFromWebtrain;
   /**
    * Set only by readExternal, so it stays false on an instance built locally with the
    * constructor.
    */
   private boolean mSupportsResumeInventoryDownload;

   // Used to resume the inventory download
   private double mLastLotReceived;
   private boolean mWebSuperBidder;
   private String mWebSessionId;

   /**
    * Public no-arg constructor that Externalizable uses to create the instance before readExternal
    * fills it.
    */
   public AppletAuthenticationRequest() {
      super();
   }

   /**
    * Constructor will instantiate and set the authentication request attributes.
    *
    * @param auctionId     id of the auction that the user belongs to
    * @param website       the website of the auction user belongs to
    * @param username      the unique username of the user for logging in
    * @param password      the password of the user for logging in
    * @param isGuest       flag that is true if the user only wants to view the auction
    * @param isReconnected flag that is true if user had already logged in the auction before
    * @param fromWebtrain  flag indicating if the current invokation of the applet is from webtrain
    * @param lastLotReceived the last lot received, used to resume the inventory download
    * @param webSuperBidder flag indicating whether the bidder is a webtrain superuser bidder or not
    * @param webSessionId         session ID that can be used to validate the user
    */
   public AppletAuthenticationRequest(String website,int auctionId,String username,
       String password,boolean isReconnected,boolean isGuest,
       boolean fromWebtrain, double lastLotReceived, boolean webSuperBidder, String webSessionId) {
      // Website comes before auctionId in this parameter list, but the superclass constructor
      // takes them in the opposite order.
      super(auctionId, website);
      mUsername = username;
      mPassword = password;
      mIsReconnected = isReconnected;
      mIsGuest = isGuest;
      mFromWebtrain = fromWebtrain;
      mLastLotReceived = lastLotReceived;
      mWebSuperBidder = webSuperBidder;
      mWebSessionId = webSessionId;
   }

   /**
    * Checks if the user will only be viewing the auction.
    *
    * @return true if use will only view the auction, false if not
    */
   public boolean isGuest() {
      return mIsGuest;
   }

   /**
    * Checks if user had already logged in the auction before.
    *
    * @return true if user had already logged in the auction before, false if not
    */
   public boolean isReconnected() {
      return mIsReconnected;
   }

   /**
    * Gets the password of the user for logging in.
    *
    * @return the password of the user for logging in
    */
   public String getPassword() {
      return mPassword;
   }

   /**
    * Gets the unique username of the user for logging in.
    *
    * @return the unique username of the user for logging in
    */
   public String getUsername() {
      return mUsername;
   }

   /**
    * Sets the flag if the user is to view only the auction.
    *
    * @param isGuest the flag that displays if the user will only view the auction
    */
   public void setIsGuest(boolean isGuest) {
      mIsGuest = isGuest;
   }

   /**
    * Sets the flag if the user has already logged in before.
    *
    * @param isReconnected the flag that displays if the user has re-entered the auction
    */
   public void setIsReconnected(boolean isReconnected) {
      mIsReconnected = isReconnected;
   }

   /**
    * Sets the password of the user for logging in.
    *
    * @param password password of the user for logging in
    */
   public void setPassword(String password) {
      mPassword = password;
   }

   /**
    * Sets the unique username of the user for logging in.
    *
    * @param username unique username of the user for logging in
    */
   public void setUsername(String username) {
      mUsername = username;
   }

   /**
    * This method is used to make the AuthenticationRequest come out in a readable format.
    *
    * @return the username,website,and auction id of the user presented in string
    */
   public String toString() {
      // The password is masked so this string can be logged without exposing it.
      return "[username = " + mUsername + ", password = ****, website = "
          + getWebsite() + ", auction id = " + getAuctionId() + "]";
   }

   /**
    * Accessor method that tells you whether the current invocation of the applet is from webtrain.
    *
    * @return if the current invocation of the applet is from webtrain
    */
   public boolean isFromWebtrain() {
      return mFromWebtrain;
   }

   public void setFromWebtrain(boolean fromWebtrain) {
      mFromWebtrain = fromWebtrain;
   }

   public boolean isSupportsResumeInventoryDownload() {
      return mSupportsResumeInventoryDownload;
   }

   public double getLastLotReceived ( )
   {
     return mLastLotReceived;
   }

   public void setWebSuperUser( boolean isWebSuperUser ) {
       mWebSuperBidder = isWebSuperUser;
   }
   
   public boolean isWebSuperUser() {
       return mWebSuperBidder;
   }

   public String getWebSessionId() {
       return mWebSessionId;
   }

    /**
     * Requires an AuctionMessageOutputStream; any other ObjectOutput fails the cast with
     * ClassCastException. Field order and version gates must match readExternal exactly, since the
     * reader has no field markers to resync on.
     */
    public void writeExternal( ObjectOutput out  ) throws IOException
    {
        AuctionMessageOutputStream aout = (AuctionMessageOutputStream) out;
        int version = aout.getVersion();

        // Superclass fields go first; readExternal also calls super.readExternal before reading
        // its own fields.
        super.writeExternal( out );
        aout.writeString( mUsername );
        aout.writeString( mPassword );
        aout.writeBoolean( mIsGuest );
        aout.writeBoolean( mIsReconnected );

        // A version 2 stream carries no webtrain flag, so the reader leaves it false.
        if ( version >= 3 ) {
           aout.writeBoolean( mFromWebtrain );
        }

        if ( version >= 48 ) {
           aout.writeDouble(mLastLotReceived);
        }

        // The super bidder flag and session id share one gate at 70 on both sides; splitting them
        // would shift every later read.
        if ( version >= 70 ) {
            aout.writeBoolean( mWebSuperBidder );
            aout.writeString(mWebSessionId);
        }
    }


    /**
     * Requires an AuctionMessageInputStream whose version matches the one the writer used.
     */
    public void readExternal( ObjectInput in )
              throws IOException, ClassNotFoundException
    {
       AuctionMessageInputStream ain = (AuctionMessageInputStream) in;
       int version = ain.getVersion();

       super.readExternal( in );
       mUsername = ain.readString();
       mPassword = ain.readString();
       mIsGuest = ain.readBoolean();
       mIsReconnected = ain.readBoolean();

       if ( version >= 3 ) {
         mFromWebtrain = ain.readBoolean();
       }

       // Not sent on the wire; it is derived from the peer's stream version. A version 47 stream
       // sets it false and leaves mLastLotReceived at 0.0, while version 48 or later sets it true
       // and reads the lot value next.
       mSupportsResumeInventoryDownload = version >= 48;

       if ( version >= 48 ) {
         mLastLotReceived = ain.readDouble();
       }

       if ( version >= 70 ) {
           mWebSuperBidder = ain.readBoolean();
           mWebSessionId = ain.readString();
       }
    }

}
