/*
 * Holds a display name and an address text and moves them over the auction message streams, name
 * first and address second in both directions. With no getters, the values are only set by the
 * constructor or by readExternal.
 */
package model.serializable;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * A link (name and address) shown with an auction or a lot.
 */
public class Link implements Externalizable
{
    private static final long serialVersionUID = -5647382910475L;

    private String mName;

    private String mUrl;

    public Link()
    {
    }

    public Link(String name, String url)
    {
        mName = name;
        mUrl = url;
    }

    public void readExternal(ObjectInput in) throws IOException,
            ClassNotFoundException
    {
        AuctionMessageInputStream ain = (AuctionMessageInputStream) in;

        mName = ain.readString();
        mUrl = ain.readString();
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        AuctionMessageOutputStream aout = (AuctionMessageOutputStream) out;

        aout.writeString(mName);
        aout.writeString(mUrl);
    }
}
