package model.serializable;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import model.util.Debug;

/**
 * A document with its name, file name and data. Serialized according to the
 * stream version.
 */
public class Document implements Externalizable {
    /**
     * Kept as double to match streams at version 29 or later; older streams only hold whole
     * numbers.
     */
    private double mSerialNumber;
    private String mDocumentName;
    private String mFileName;
    private boolean mDownloadNotify;
    private byte[] mData;

    /**
     * Gets the serial number of the current <code>Document</code>.
     *
     * @return the serial number of the document of this object
     */
    public double getSerialNumber() {
        return mSerialNumber;
    }

    /**
     * Sets the serial number of the document in the current <code>Document</code>.
     *
     * @param serialNumber the serial number of the document
     */
    public void setSerialNumber(double serialNumber) {
        mSerialNumber = serialNumber;
    }

    /**
     * Gets the full (formal) name of the objects document.
     *
     * @return the full (formal) name of the document
     */
    public String getDocumentName() {
        return mDocumentName;
    }

    /**
     * Sets the full (formal) name of the document.
     *
     * @param documentName the full (formal) name of the document
     */
    public void setDocumentName(String documentName) {
        mDocumentName = documentName;
    }

    /**
     * Gets the short (informal) name of the document.
     *
     * @return the short (informal) name of the document
     */
    public String getFileName() {
        return mFileName;
    }

    /**
     * Sets the short (informal) name of the document.
     *
     * @param fileName the short (informal) name of the document
     */
    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    /**
     * Checks if the document should be made available for download. Displays true if yes, false if no.
     *
     * @return true if downloadable, false if not
     */
    public boolean isDownloadNotify() {
        return mDownloadNotify;
    }

    /**
     * Sets the documents status if the document is available for download.
     *
     * @param downloadNotify download status of the document
     *                       (true if the document is available for download,
     *                       false if not)
     */
    public void setDownloadNotify(boolean downloadNotify) {
        mDownloadNotify = downloadNotify;
    }

    /**
     * Gets the byte array of the document.
     *
     * @return the bytes of the document
     */
    public byte[] getData() {
        return mData;
    }

    /**
     * Sets the byte array of the document.
     *
     * @param data the bytes of the document
     */
    public void setData(byte[] data) {
        mData = data;
    }

    /**
     * Reads this document from the stream.
     *
     * @param in ObjectInput
     * @throws IOException
     * @throws ClassNotFoundException
     * @see java.io.Externalizable
     */
    public void readExternal(ObjectInput in)
            throws IOException, ClassNotFoundException {
        // Requires an AuctionMessageInputStream; the field order must match writeExternal.
        AuctionMessageInputStream ain = (AuctionMessageInputStream) in;
        final int version = ain.getVersion();

        // Before version 29 the serial number was sent as an int; it is widened to double here so
        // callers always see one type.
        if ( version >= 29 )
           mSerialNumber = ain.readDouble();
        else mSerialNumber = ain.readInt();

        mDocumentName = ain.readString();
        mFileName = ain.readString();
        mDownloadNotify =  ain.readBoolean();
        mData = ain.readByteArray();
    }

    /**
     * Writes this document to the stream.
     *
     * @param out ObjectOutput
     * @throws IOException
     * @see java.io.Externalizable
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        AuctionMessageOutputStream aout = (AuctionMessageOutputStream) out;
        final int version = aout.getVersion();

        // Traced on every write, including the file name.
        Debug.trace( "Uploading Document " + mFileName );

        // Below version 29 the serial number goes out as an int. The cast drops the fraction
        // toward zero (12.7 becomes 12), and values outside the int range become Integer.MIN_VALUE
        // or Integer.MAX_VALUE.
        if ( version >= 29 )
           aout.writeDouble(mSerialNumber);
        else aout.writeInt((int)mSerialNumber);
        aout.writeString(mDocumentName);
        aout.writeString(mFileName);
        aout.writeBoolean(mDownloadNotify);
        // Paired with readByteArray in readExternal; the two must stay at the same position.
        aout.writeArray(mData);

    }
}
