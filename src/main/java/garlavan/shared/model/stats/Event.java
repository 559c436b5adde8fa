/*
 * Records one hit on the site as a value set once through the constructor; there are no setters,
 * so each field keeps what it was built with. The auction, lot, bidder and member are held as
 * references to those objects, while the address, session, browser and referrer are plain strings.
 */
package garlavan.shared.model.stats;

import java.io.Serializable;
import java.util.Date;

import garlavan.shared.model.Auction;
import garlavan.shared.model.Bidder;
import garlavan.shared.model.Lot;
import garlavan.shared.model.Member;

/**
 * One hit on the site: what was done when, on which auction and lot, by whom and from where.
 */
public class Event implements Serializable {

    private Date mWhen;
    private String mWhat;
    private String mExtra;
    private Auction mAuction;
    private Lot mLot;
    private Bidder mBidder;
    private Member mMember;
    private String mIP;
    private String mSessionId;
    private String mUserAgent;
    private String mReferer;

    /**
     * Takes eleven positional arguments, the last four all Strings, so swapping ip, sessionId,
     * userAgent or referer still compiles.
     */
    public Event(Date when, String what, String extra, Auction auction, Lot lot, Bidder bidder,
            Member member, String ip, String sessionId, String userAgent, String referer) {
        mWhen = when;
        mWhat = what;
        mExtra = extra;
        mAuction = auction;
        mLot = lot;
        mBidder = bidder;
        mMember = member;
        mIP = ip;
        mSessionId = sessionId;
        mUserAgent = userAgent;
        mReferer = referer;
    }

    /**
     * Returns the stored Date itself, so a caller that changes it changes the event.
     */
    public Date getWhen() {
        return mWhen;
    }

    public String getWhat() {
        return mWhat;
    }

    public String getExtra() {
        return mExtra;
    }

    public Auction getAuction() {
        return mAuction;
    }

    public Lot getLot() {
        return mLot;
    }

    public Bidder getBidder() {
        return mBidder;
    }

    public Member getMember() {
        return mMember;
    }

    public String getIP() {
        return mIP;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public String getUserAgent() {
        return mUserAgent;
    }

    public String getReferer() {
        return mReferer;
    }
}
