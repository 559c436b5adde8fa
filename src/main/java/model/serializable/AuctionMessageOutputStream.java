package model.serializable;

import java.io.ByteArrayOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPOutputStream;

/**
 * The stream that auction events are written to. Its header carries the
 * serialization version of this side (ObjectOutputVersion); once the peer's
 * header is read (AuctionMessageInputStream) both streams use the lower of the
 * two versions, and the objects write their fields according to it.
 * <p>
 * An event is its id (0 is a ping) followed by its content. The objects inside
 * the content write their fields with the null-safe methods below.
 */
public class AuctionMessageOutputStream extends ObjectOutputStream
{
    private int mVersion = ObjectOutputVersion.VERSION;

    public AuctionMessageOutputStream(OutputStream out) throws IOException
    {
        super(out);
        writeInt(ObjectOutputVersion.VERSION);
    }

    public int getVersion()
    {
        return mVersion;
    }

    void setVersion(int version)
    {
        mVersion = version;
    }

    public void writeEventId(int eventId) throws IOException
    {
        writeShort(eventId);
    }

    public void writeContent(Serializable content) throws IOException
    {
        writeObject(content);
        // the stream keeps no references to what was sent: a changed object is sent anew
        reset();
    }

    public void writeString(String value) throws IOException
    {
        if (value == null)
        {
            writeInt(-1);
        } else
        {
            byte[] bytes = value.getBytes("UTF-8");
            writeInt(bytes.length);
            write(bytes);
        }
    }

    /**
     * Writes an object of the given class, or null. Externalizable objects
     * write their own fields; dates are written as their time.
     */
    public void writeObject(Object value, Class type) throws IOException
    {
        if (type == String.class)
        {
            writeString((String) value);
        } else if (Externalizable.class.isAssignableFrom(type))
        {
            writeBoolean(value != null);
            if (value != null)
            {
                ((Externalizable) value).writeExternal(this);
            }
        } else if (Date.class.isAssignableFrom(type))
        {
            writeBoolean(value != null);
            if (value != null)
            {
                writeLong(((Date) value).getTime());
            }
        } else
        {
            writeObject(value);
        }
    }

    public void writeList(List list, Class type) throws IOException
    {
        if (list == null)
        {
            writeInt(-1);
            return;
        }
        writeInt(list.size());
        for (Iterator i = list.iterator(); i.hasNext();)
        {
            writeObject(i.next(), type);
        }
    }

    public void writeArray(byte[] array) throws IOException
    {
        if (array == null)
        {
            writeInt(-1);
            return;
        }
        writeInt(array.length);
        write(array);
    }

    public void writeArray(int[] array) throws IOException
    {
        if (array == null)
        {
            writeInt(-1);
            return;
        }
        writeInt(array.length);
        for (int i = 0; i < array.length; i++)
        {
            writeInt(array[i]);
        }
    }

    public void writeArray(double[] array) throws IOException
    {
        if (array == null)
        {
            writeInt(-1);
            return;
        }
        writeInt(array.length);
        for (int i = 0; i < array.length; i++)
        {
            writeDouble(array[i]);
        }
    }

    public void writeArray(String[] array) throws IOException
    {
        if (array == null)
        {
            writeInt(-1);
            return;
        }
        writeInt(array.length);
        for (int i = 0; i < array.length; i++)
        {
            writeString(array[i]);
        }
    }

    /**
     * Writes the data compressed with GZip, or null.
     */
    public void writeGZip(byte[] data) throws IOException
    {
        if (data == null)
        {
            writeArray((byte[]) null);
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(bytes);
        gzip.write(data);
        gzip.close();
        writeArray(bytes.toByteArray());
    }
}
