/*
 * Wraps rows of the Auction_Docs table. Static loaders query one auction's documents, attaching
 * rows with no lot serial to the auction and rows with a positive lot serial to the matching lot
 * from a supplied list. Each row's columns are read by name through the inherited getDouble and
 * getString accessors. toSerializable then packs a row into a serializable Document, including the
 * file's bytes read from disk.
 */
package model.fm8;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import model.serializable.Document;
import model.util.Debug;

public class FMDocumentDAO extends FM8ObjectDAO
{
    public FMDocumentDAO()
    {

    }

    public FMDocumentDAO(ResultSet rs) throws SQLException
    {
        super(rs);
    }

    public double getSerialNumber()
    {
        return getDouble("zk_FilePathID");
    }

    public String getDocumentName()
    {
        return getString("Description");
    }

    public String getFilePath()
    {
        return getString("FilePath");
    }

    public boolean isDownloadNotify()
    {
        // Any positive value counts as notify; zero or a negative value means no email.
        double b = getDouble("NotifyByEmail");
        return b > 0;
    }

    public String getAuctionId()
    {
        // Truncates the numeric id to an int before turning it into text, so 1234.0 yields "1234"
        // rather than "1234.0".
        return String.valueOf((int)getDouble("zk_AuctionID"));
    }

    public double getLotSerial()
    {
        return getDouble("zk_LotInv_RecSerial");
    }

    /**
     * Linear scan using exact double equality on the lot serial. It returns the first match, or
     * null when none matches. Every list element must be an FMLotDAO or the cast throws
     * ClassCastException.
     */
    static FMLotDAO findLot(List lots, double lotId)
    {
        for(int i=0; i<lots.size(); i++)
        {
            FMLotDAO lot = (FMLotDAO)lots.get(i);
            if(lot.getSerialNumber() == lotId)
                return lot;
        }
        return null;
    }

    public static void loadAuctionDocuments(Connection connection, FMAuctionDAO auction) throws SQLException
    {
        // The IS NULL condition selects only documents attached to the auction itself, not to any
        // lot.
        String sql = "SELECT zk_FilePathID, zk_AuctionID, zk_LotInv_RecSerial, Description, FilePath, NotifyByEmail " +
                     "FROM Auction_Docs " +
                     "WHERE zk_AuctionID = ? AND zk_LotInv_RecSerial IS NULL";
        PreparedStatement st = connection.prepareStatement(sql);
        st.setString(1, String.valueOf(auction.getAuctionId()));
        ResultSet rs = st.executeQuery();
        while(rs.next())
        {
            FMDocumentDAO doc = new FMDocumentDAO(rs);
            auction.addDocument(doc);
        }
        rs.close();
        st.close();
    }

    public static void loadLotsDocuments(Connection connection, FMAuctionDAO auction, List lots) throws SQLException
    {
        String sql = "SELECT zk_FilePathID, zk_AuctionID, zk_LotInv_RecSerial, Description, FilePath, NotifyByEmail " +
                     "FROM Auction_Docs " +
                     "WHERE zk_AuctionID = ? AND zk_LotInv_RecSerial > 0";
        PreparedStatement st = connection.prepareStatement(sql);
        // Binds the auction's inventory-data id rather than getAuctionId, unlike
        // loadAuctionDocuments.
        st.setString(1, auction.getInventoryDataAuctionId());
        ResultSet rs = st.executeQuery();
        while(rs.next())
        {
            FMDocumentDAO doc = new FMDocumentDAO(rs);
            FMLotDAO lot = findLot(lots, doc.getLotSerial());
            // Documents whose lot serial matches no lot in the list are dropped without notice.
            if(lot != null)
                lot.addDocument(doc);
        }
        rs.close();
        st.close();
    }

    public model.serializable.Document toSerializable()
    {
        try
        {
            model.serializable.Document doc = new model.serializable.Document();
            doc.setSerialNumber(getSerialNumber());
            doc.setDocumentName(getDocumentName());
            doc.setDownloadNotify(isDownloadNotify());
            String filePath = getFilePath();
            File file = new File(filePath);

            //if have ':' separator, get everything after it
            int colonIndex = filePath.lastIndexOf(':');
            // A drive-letter colon at index 1, as in C:\docs\a.pdf, falls through to File.getName.
            // For later colons the last one wins, so "Vol:Folder:file.pdf" yields "file.pdf".
            if(colonIndex > 2) // skip C://
            {
                doc.setFileName(filePath.substring(colonIndex+1));
            }
            else //otherwise use the file name part of the path
            {
                doc.setFileName(file.getName());
            }

            byte[] data = null;

            InputStream is = null;

            try
            {
                // A missing or empty file leaves data null. An exception while reading is logged,
                // and the document is still returned.
                if (file.exists() && file.length() != 0)
                {
                    is = new BufferedInputStream(new FileInputStream(file));
                    data = new byte[(int) file.length()];
                    is.read(data);
                }
            }
            catch(Exception e)
            {
                Debug.error(e);
                //skip it if there was exception
            }
            finally
            {
                if(is != null)
                {
                    try{is.close();}catch(IOException e){Debug.error("Error closing file input stream");Debug.error(e);}
                }
            }

            doc.setData(data);
            return doc;
        }
        catch(Exception e)
        {
            Debug.error("Error loading document");
            Debug.error(e);
            // A null file path makes new File throw NullPointerException, which lands here, so
            // callers must handle a null result.
            return null;
        }
    }
}
