/*
 * Extends the base login with the state website, customer number, login, password and two flags,
 * all sent as one Externalizable record. The field order in readExternal must match writeExternal
 * exactly, since the stream carries no field names.
 */
package model.serializable;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Authentication request sent to the server by the Auction Manager. The
 * auctioneer is known by the customer number or by the login and password.
 */
public class AmAuthenticationRequest extends AbstractAuthenticationRequest
{
    private static final long serialVersionUID = -3928475610293L;

    private String mStateWebsite;

    private String mCustomerNumber;

    private String mLogin;

    private String mPassword;

    // the operations (upload, download, start, ...) log in with true
    private boolean mOperation;

    private boolean mReconnected;

    /**
     * Required for Externalizable reading; the fields stay null or false until readExternal runs.
     */
    public AmAuthenticationRequest()
    {
        super();
    }

    /**
     * Takes website before auctionId, the reverse of the base constructor's order.
     */
    public AmAuthenticationRequest(String website, int auctionId, String stateWebsite,
            String customerNumber, String login, String password,
            boolean operation, boolean reconnected)
    {
        super(auctionId, website);
        mStateWebsite = stateWebsite;
        mCustomerNumber = customerNumber;
        mLogin = login;
        mPassword = password;
        mOperation = operation;
        mReconnected = reconnected;
    }

    public String getCustomerNumber()
    {
        return mCustomerNumber;
    }

    public String getLogin()
    {
        return mLogin;
    }

    public String getPassword()
    {
        return mPassword;
    }

    public boolean isOperation()
    {
        return mOperation;
    }

    public boolean isReconnected()
    {
        return mReconnected;
    }

    /**
     * Omits the password, state website and both flags; only login, customer number, website and
     * auction id appear.
     */
    public String toString()
    {
        return "[login = " + mLogin + ", customer number = " + mCustomerNumber + ", website = "
            + getWebsite() + ", auction id = " + getAuctionId() + "]";
    }

    public void readExternal(ObjectInput in) throws IOException,
            ClassNotFoundException
    {
        AuctionMessageInputStream ain = (AuctionMessageInputStream) in;

        // Reads the base fields first: the wire holds auction id and website, then the four
        // strings, then operation and reconnected. Swapping any two reads would shift every later
        // value.
        super.readExternal(in);
        mStateWebsite = ain.readString();
        mCustomerNumber = ain.readString();
        mLogin = ain.readString();
        mPassword = ain.readString();
        // Each flag is one byte from readBoolean, where nonzero means true.
        mOperation = ain.readBoolean();
        mReconnected = ain.readBoolean();
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        AuctionMessageOutputStream aout = (AuctionMessageOutputStream) out;

        super.writeExternal(out);
        aout.writeString(mStateWebsite);
        aout.writeString(mCustomerNumber);
        aout.writeString(mLogin);
        aout.writeString(mPassword);
        aout.writeBoolean(mOperation);
        aout.writeBoolean(mReconnected);
    }
}
