/*
 * Runs auctions and lots through the MariaDB DAOs against a connection from WebDatabase, one
 * connection per test. The first test converts an uploaded FMAuction to the shared model, stores
 * it, then reads, updates, timestamps and deletes it. The third builds an auction with a category,
 * two lots, vehicle and real-estate details and an image, and checks each DAO reads back what the
 * others wrote. newLot is the lot builder that BidDAOTest and LotSearchTest share.
 */
package model.dao;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import garlavan.shared.model.Auction;
import garlavan.shared.model.Auctioneer;
import garlavan.shared.model.Category;
import garlavan.shared.model.Image;
import garlavan.shared.model.Lot;
import garlavan.shared.model.LotAuto;
import garlavan.shared.model.LotRealEstate;
import garlavan.shared.model.conversion.SerializableToModel;

import model.serializable.FMAuction;

/**
 * Auctions and their lots on MariaDB: store, read, update, status, last-updated, delete,
 * with vehicle and real-estate details, images and categories.
 */
public class AuctionDAOTest {

    /**
     * Opened before each test and closed after it, so no test reuses another's connection.
     */
    private Connection con;

    @Before
    public void open() throws Exception {
        con = WebDatabase.connect();
    }

    @After
    public void close() throws Exception {
        con.close();
    }

    @Test
    public void uploadedAuctionIsStoredUpdatedAndDeleted() throws Exception {
        FMAuction uploaded = new FMAuction();
        uploaded.setTitle("Spring Farm Sale");
        uploaded.setAuctionType("Farm");
        uploaded.setAuctionStatus("upcoming");
        uploaded.setAuctionDate(java.sql.Date.valueOf("2030-04-12"));
        uploaded.setStartTime(java.sql.Time.valueOf("09:30:00"));
        Auctioneer owner = new Auctioneer();
        owner.setId(7);
        // SerializableToModel combines the uploaded fields with the owner, so the stored auction's
        // owner id is expected to be 7.
        Auction auction = SerializableToModel.toModel(uploaded, owner);

        // insert returns the generated auction id; the positive check proves a row was created.
        int auctionId = AuctionDAO.insert(con, auction);
        assertTrue(auctionId > 0);
        Auction stored = AuctionDAO.selectByAuctionId(auctionId, con);
        assertEquals("Spring Farm Sale", stored.getTitle());
        assertEquals(7, stored.getOwnerId());
        assertEquals(java.sql.Date.valueOf("2030-04-12"), stored.getDate());

        stored.setTitle("Spring Farm Sale II");
        AuctionDAO.update(con, stored);
        // The status is changed by id alone, after the full update, and both changes must show in
        // the next read.
        AuctionDAO.updateStatus(con, auctionId, "live");
        stored = AuctionDAO.selectByAuctionId(auctionId, con);
        assertEquals("Spring Farm Sale II", stored.getTitle());
        assertEquals("live", stored.getAuctionStatus());

        long before = AuctionDAO.getLastUpdated(con, auctionId);
        // The 10 ms pause lets the new last-updated value come out strictly greater than the one
        // read before.
        Thread.sleep(10);
        AuctionDAO.updateLastUpdated(con, auctionId);
        assertTrue(AuctionDAO.getLastUpdated(con, auctionId) > before);
        // Auctions changed after the earlier timestamp must include this one, so the list is
        // scanned for its id.
        List since = AuctionDAO.getSinceLastUpdated(con, before);
        boolean found = false;
        for (int i = 0; i < since.size(); i++) {
            found |= ((Auction) since.get(i)).getId() == auctionId;
        }
        assertTrue(found);

        Lot lot = newLot(auctionId, "1", "Baler", 0);
        LotDAO.insert(con, lot);
        // Deleting the auction is expected to take its lots with it, which the zero lot count
        // below checks.
        AuctionDAO.delete(con, auctionId);
        assertNull(AuctionDAO.selectByAuctionId(auctionId, con));
        assertEquals(0, LotsDAO.getLotsCount(con, auctionId));
    }

    @Test
    public void auctionWithoutStartTimeGetsItsId() throws Exception {
        Auction auction = new Auction();
        auction.setTitle("Timed Sale");
        auction.setAuctionStatus("upcoming");
        auction.setDate(java.sql.Date.valueOf("2030-06-01"));
        int auctionId = AuctionDAO.insert(con, auction);
        assertTrue(auctionId > 0);
        assertEquals("Timed Sale", AuctionDAO.selectByAuctionId(auctionId, con).getTitle());
    }

    @Test
    public void lotsKeepTheirDetailsImagesAndCategories() throws Exception {
        int auctionId = WebDatabase.newAuction(con, "Equipment and Land", "upcoming");
        Category category = new Category();
        category.setAuctionId(auctionId);
        category.setCategoryName("Tractors");
        CategoryDAO.insert(con, category);
        // Category ids are read back by name, as the category insert call gives no id here.
        int categoryId = CategoryDAO.selectByName(con, auctionId, "Tractors").getId();

        LotDAO.insert(con, newLot(auctionId, "12A", "John Deere 6400", categoryId));
        LotDAO.insert(con, newLot(auctionId, "13", "80 acres", categoryId));
        // Lot numbers such as "12A" are strings; these lookups turn them into the lot row ids that
        // the details and images refer to.
        int tractorId = LotDAO.selectIdByLotNumber(con, auctionId, "12A");
        int landId = LotDAO.selectIdByLotNumber(con, auctionId, "13");

        LotAuto auto = new LotAuto();
        auto.setId(tractorId);
        auto.setYear("1998");
        auto.setManufacturer("John Deere");
        // Two optional-equipment entries are stored and read back as an array of length 2.
        auto.setOptionalEquip(new String[] {"Cab", "Loader"});
        LotAutoDAO.insert(con, auto);
        LotRealEstate land = new LotRealEstate();
        land.setId(landId);
        land.setCity("Ames");
        land.setBedrooms(3);
        LotRealEstateDAO.insert(con, land);

        Image image = new Image();
        image.setLotId(tractorId);
        image.setImageName("12a.jpg");
        image.setIsMain(true);
        image.setSequenceNumber(1);
        ImageDAO.insert(con, image);

        Lot tractor = LotDAO.selectByLotId(con, auctionId, auctionId, "12A");
        assertEquals("John Deere 6400", tractor.getTitle());
        assertEquals(categoryId, tractor.getCategoryId());
        assertEquals("John Deere", LotAutoDAO.select(con, tractorId, true).getManufacturer());
        assertEquals(2, LotAutoDAO.select(con, tractorId, true).getOptionalEquip().length);
        assertEquals(3, LotRealEstateDAO.select(con, landId).getBedrooms());
        // The main image is found through the auction and lot number, not the lot row id.
        assertEquals("12a.jpg", ImageDAO.selectMainImage(con, auctionId, "12A").getImageName());
        image = ImageDAO.selectMainImage(con, auctionId, "12A");
        image.setCaption("Left side");
        // After the caption changes, the image must still be found as the main image.
        ImageDAO.update(con, image);
        assertNotNull(ImageDAO.selectMainImage(con, auctionId, "12A"));
        assertEquals(1, ImagesDAO.getAllLotImages(con, auctionId).size());
        List categories = CategoriesDAO.select(con, auctionId, true, null);
        assertEquals(1, categories.size());
        // The category list elements are CategoryDAO objects; both lots were put in "Tractors", so
        // its item count is 2.
        assertEquals(2, ((CategoryDAO) categories.get(0)).getItemCount());

        tractor.setTitle("John Deere 6400 with cab");
        LotDAO.update(con, tractor);
        LotDAO.updateStatus(con, tractorId, "Sold");
        tractor = LotDAO.selectByLotId(con, tractorId);
        assertEquals("John Deere 6400 with cab", tractor.getTitle());
        assertEquals("Sold", tractor.getStatus());

        // Both lots of the auction are listed before one is deleted by its lot number.
        assertEquals(2, LotsDAO.getListLotsFilteredAndLimitedCount(con, auctionId, auctionId, null, 0, -1).size());
        LotDAO.delete(con, auctionId, "13");
        assertEquals(1, LotsDAO.getLotsCount(con, auctionId));
    }

    /**
     * Builds an unsaved lot with quantity 1 and starting bid 100; callers pass 0 as the category
     * id when the lot has no category.
     */
    static Lot newLot(int auctionId, String lotId, String title, int categoryId) {
        Lot lot = new Lot();
        lot.setAuctionId(auctionId);
        lot.setLotId(lotId);
        lot.setTitle(title);
        lot.setCategoryId(categoryId);
        lot.setQuantity(1);
        lot.setStartingBid(100);
        return lot;
    }
}
