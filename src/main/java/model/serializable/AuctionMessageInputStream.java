/*
 * Reads auction events from a byte stream. The constructor first takes the peer's version number
 * from the stream; after that, each event is an unsigned 16-bit id followed by its content.
 * Content comes back in one of two ways: through standard deserialization, limited by a class
 * filter, or through the typed readers, which rebuild values from length-prefixed or flag-prefixed
 * fields. The agreed version is kept here and, when an output stream is given, also set on it, so
 * that stream only learns the version once this constructor has run.
 */
package model.serializable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.GZIPInputStream;

/**
 * The stream that auction events are read from; the counterpart of
 * AuctionMessageOutputStream. Its constructor reads the peer's header and sets
 * the version used by both streams of the link to the lower of the two.
 * Only the classes that events carry are read: Java's own values and
 * collections, and the objects of this package.
 */
public class AuctionMessageInputStream extends ObjectInputStream
{
    /**
     * Holds the lower of this side's and the peer's version, fixed once the constructor returns.
     */
    private int mVersion;

    public AuctionMessageInputStream(InputStream in, AuctionMessageOutputStream out) throws IOException
    {
        super(in);
        // The filter is set before any object is read. Patterns are tried left to right, so a
        // class outside java.lang, java.util and this package reaches the final !* and
        // deserialization fails with InvalidClassException.
        setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.lang.*;java.util.*;model.serializable.*;!*"));
        // The peer's version is the first int after the serialization stream header; for example,
        // a peer announcing 40 to a side with a higher VERSION leaves 40 for both streams.
        int peerVersion = readInt();
        mVersion = Math.min(ObjectOutputVersion.VERSION, peerVersion);
        // With null, no output stream is told the agreed version.
        if (out != null)
        {
            out.setVersion(mVersion);
        }
    }

    public int getVersion()
    {
        return mVersion;
    }

    public int readEventId() throws IOException
    {
        // Ids are two bytes read unsigned, so they range from 0 to 65535.
        return readUnsignedShort();
    }

    public Object readContent() throws IOException, ClassNotFoundException
    {
        return readObject();
    }

    public String readString() throws IOException
    {
        int length = readInt();
        // A negative length marks null, while zero gives the empty string; the length counts UTF-8
        // bytes, not characters.
        if (length < 0)
        {
            return null;
        }
        byte[] bytes = new byte[length];
        readFully(bytes);
        return new String(bytes, "UTF-8");
    }

    /**
     * Reads an object of the given class written by
     * AuctionMessageOutputStream.writeObject(Object, Class), or null.
     */
    public Object readObject(Class type) throws IOException, ClassNotFoundException
    {
        // The format is chosen by the declared class, not by the object, so the reader must pass
        // the same class the writer used.
        if (type == String.class)
        {
            return readString();
        } else if (Externalizable.class.isAssignableFrom(type))
        {
            // A false flag marks a null value.
            if (!readBoolean())
            {
                return null;
            }
            Externalizable value;
            try
            {
                // Needs a public no-argument constructor; both reflective failures are rethrown as
                // IOException, so callers see one exception type.
                value = (Externalizable) type.newInstance();
            } catch (InstantiationException e)
            {
                throw new IOException("Cannot create " + type.getName() + ": " + e);
            } catch (IllegalAccessException e)
            {
                throw new IOException("Cannot create " + type.getName() + ": " + e);
            }
            value.readExternal(this);
            return value;
        } else if (Date.class.isAssignableFrom(type))
        {
            if (!readBoolean())
            {
                return null;
            }
            long time = readLong();
            // Only these exact java.sql classes are rebuilt as themselves; any other Date subclass
            // comes back as a plain Date.
            if (type == java.sql.Date.class)
            {
                return new java.sql.Date(time);
            } else if (type == java.sql.Time.class)
            {
                return new java.sql.Time(time);
            } else if (type == java.sql.Timestamp.class)
            {
                return new java.sql.Timestamp(time);
            }
            return new Date(time);
        }
        // Any other type falls back to full deserialization, which the class filter still checks.
        return readObject();
    }

    public List readList(Class type) throws IOException, ClassNotFoundException
    {
        int size = readInt();
        // A negative size stands for a null list, and each element is read with the same typed
        // format.
        if (size < 0)
        {
            return null;
        }
        List list = new ArrayList(size);
        for (int i = 0; i < size; i++)
        {
            list.add(readObject(type));
        }
        return list;
    }

    public byte[] readByteArray() throws IOException
    {
        int length = readInt();
        if (length < 0)
        {
            return null;
        }
        byte[] array = new byte[length];
        readFully(array);
        return array;
    }

    public int[] readIntArray() throws IOException
    {
        int length = readInt();
        if (length < 0)
        {
            return null;
        }
        int[] array = new int[length];
        for (int i = 0; i < length; i++)
        {
            array[i] = readInt();
        }
        return array;
    }

    public double[] readDoubleArray() throws IOException
    {
        int length = readInt();
        if (length < 0)
        {
            return null;
        }
        double[] array = new double[length];
        for (int i = 0; i < length; i++)
        {
            array[i] = readDouble();
        }
        return array;
    }

    public String[] readStringArray() throws IOException
    {
        int length = readInt();
        if (length < 0)
        {
            return null;
        }
        String[] array = new String[length];
        for (int i = 0; i < length; i++)
        {
            array[i] = readString();
        }
        return array;
    }

    /**
     * Reads data written by AuctionMessageOutputStream.writeGZip, uncompressed.
     */
    public byte[] readGZip() throws IOException
    {
        byte[] compressed = readByteArray();
        if (compressed == null)
        {
            return null;
        }
        GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(compressed));
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // read returns -1 at the end of the uncompressed data, which ends the loop.
        while ((n = gzip.read(buffer)) > 0)
        {
            data.write(buffer, 0, n);
        }
        gzip.close();
        return data.toByteArray();
    }
}
