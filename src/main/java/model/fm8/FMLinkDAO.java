/*
 * Reads Auction_Links rows: loadAuctionLinks adds the links with no lot serial to the auction, and
 * loadLotsLinks gives each link with a positive lot serial to the lot that serial names.
 * toSerializable turns a row into a Link of description and URL.
 */
package model.fm8;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import model.serializable.Link;

/**
 * A link of an auction (no lot serial) or of a lot, kept beside the auction's documents.
 */
public class FMLinkDAO extends FM8ObjectDAO
{
    public FMLinkDAO(ResultSet rs) throws SQLException
    {
        super(rs);
    }

    public static void loadAuctionLinks(Connection connection, FMAuctionDAO auction) throws SQLException
    {
        String sql = "SELECT zk_LinkID, zk_AuctionID, zk_LotInv_RecSerial, Description, URL " +
                     "FROM Auction_Links " +
                     "WHERE zk_AuctionID = ? AND zk_LotInv_RecSerial IS NULL";
        PreparedStatement st = connection.prepareStatement(sql);
        // Auction links are matched on getAuctionId, while lot links below use
        // getInventoryDataAuctionId, so the two queries can read rows of different auction
        // records.
        st.setString(1, auction.getAuctionId());
        ResultSet rs = st.executeQuery();
        while(rs.next())
        {
            auction.addLink(new FMLinkDAO(rs));
        }
        rs.close();
        st.close();
    }

    public static void loadLotsLinks(Connection connection, FMAuctionDAO auction, List lots) throws SQLException
    {
        String sql = "SELECT zk_LinkID, zk_AuctionID, zk_LotInv_RecSerial, Description, URL " +
                     "FROM Auction_Links " +
                     "WHERE zk_AuctionID = ? AND zk_LotInv_RecSerial > 0";
        PreparedStatement st = connection.prepareStatement(sql);
        st.setString(1, auction.getInventoryDataAuctionId());
        ResultSet rs = st.executeQuery();
        while(rs.next())
        {
            FMLinkDAO link = new FMLinkDAO(rs);
            // The link's zk_LotInv_RecSerial is looked up in the given lot list; a link whose lot
            // is not in that list is dropped without error.
            FMLotDAO lot = FMDocumentDAO.findLot(lots, link.getDouble("zk_LotInv_RecSerial"));
            if(lot != null)
                lot.addLink(link);
        }
        rs.close();
        st.close();
    }

    public Link toSerializable()
    {
        return new Link(getString("Description"), getString("URL"));
    }
}
