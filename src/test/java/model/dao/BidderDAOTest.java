/*
 * Registers bidders in an auction through BidderDAO and checks the bidder numbers it assigns,
 * status updates and approval. It also stores a member with a salted password hash and checks that
 * the login lookups accept only the right password. Finally it checks that each login's default
 * payment card is the one picked for an auction.
 */
package model.dao;

import static org.junit.Assert.*;

import java.sql.Connection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import garlavan.shared.model.Auctioneer;
import garlavan.shared.model.Bidder;
import garlavan.shared.model.Member;
import garlavan.shared.model.PaymentProfile;

import model.security.CryptoUtils;

/**
 * Registering bidders with bidder numbers, approving them, and members logging in.
 */
public class BidderDAOTest {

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
    public void biddersGetTheNextBidderNumberAndAreApproved() throws Exception {
        int auctionId = WebDatabase.newAuction(con, "Registration", "upcoming");
        // Starting numbering with 0 reports success; the first automatic number is then 1.
        assertTrue(BidderNumberDAO.newAuction(con, auctionId, 0));

        assertEquals("1", register(auctionId, "Alice", null).getBidderNumber());
        assertEquals("2", register(auctionId, "Bob", null).getBidderNumber());
        // A number given at registration is kept, and the next automatic number continues after
        // it: 50 then 51.
        assertEquals("50", register(auctionId, "Carl", "50").getBidderNumber());
        assertEquals("51", register(auctionId, "Dora", null).getBidderNumber());

        Bidder bob = BidderDAO.selectByBidderNumber(con, auctionId, "2");
        assertEquals("bob", bob.getUserId());
        bob.setStatus("OK");
        BidderDAO.update(con, bob);
        assertEquals("OK", BidderDAO.selectByLogin(con, auctionId, "bob").getStatus());

        // Approval is kept apart from the bidder's status, so setting "OK" above does not approve
        // bob.
        assertFalse(ApprovedBiddersDAO.isApproved(con, "bob"));
        ApprovedBiddersDAO.approve(con, "bob");
        assertTrue(ApprovedBiddersDAO.isApproved(con, "bob"));
    }

    @Test
    public void membersLogInWithTheirPasswordOnly() throws Exception {
        Member member = new Member();
        member.setLogin("erin");
        member.setName("Erin Example");
        member.setEmail("erin@example.com");
        MemberDAO.save(con, member);
        // Only the salted hash is stored; the lookups below are given the plain password and must
        // match it against the hash.
        MemberDAO.resetEPassword(con, "erin", CryptoUtils.getSaltedHash("s3cret!"));

        Member loggedIn = MemberDAO.select(con, "erin", "s3cret!");
        assertNotNull(loggedIn);
        assertEquals("erin@example.com", loggedIn.getEmail());
        // A wrong password gives null, not an exception.
        assertNull(MemberDAO.select(con, "erin", "wrong"));

        RegBidderDAO reg = new RegBidderDAO(con);
        reg.select("erin", "s3cret!");
        assertTrue(reg.exists());
        // A new RegBidderDAO is used for the failed attempt, so exists() reflects only that
        // lookup.
        reg = new RegBidderDAO(con);
        reg.select("erin", "wrong");
        assertFalse(reg.exists());

        Auctioneer frank = new Auctioneer();
        frank.setUsername("frank");
        frank.setPassword("tr4ctor");
        // An auctioneer's username and password become a member login that select accepts.
        OnlineBidderDAO.insertNewBidderInfo(con, frank);
        assertNotNull(MemberDAO.select(con, "frank", "tr4ctor"));
    }

    @Test
    public void anAuctionsBiddersPayWithTheirDefaultCard() throws Exception {
        int auctionId = WebDatabase.newAuction(con, "Cards", "upcoming");
        BidderNumberDAO.newAuction(con, auctionId, 0);
        register(auctionId, "Gina", null);
        card("1111", true);
        card("2222", false);

        // Profiles are keyed by login ("gina", the lowercased name); of the two cards only the
        // default one, 1111, is returned.
        assertEquals("1111", PaymentProfileDAO.selectByAuctionId(con, auctionId).get("gina").getLastFour());
    }

    private void card(String lastFour, boolean isDefault) throws Exception {
        PaymentProfile card = new PaymentProfile();
        card.setLogin("gina");
        card.setLastFour(lastFour);
        card.setDefault(isDefault);
        PaymentProfileDAO.create(con, card);
    }

    private Bidder register(int auctionId, String name, String bidderNumber) throws Exception {
        Bidder bidder = new Bidder();
        bidder.setAuctionId(auctionId);
        // The login is the lowercased name, which is why later lookups use "bob" and "gina".
        bidder.setUserId(name.toLowerCase());
        bidder.setName(name);
        bidder.setBidderNumber(bidderNumber);
        BidderDAO.insert(con, bidder);
        return bidder;
    }
}
