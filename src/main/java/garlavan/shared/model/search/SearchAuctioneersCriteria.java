/*
 * A mutable holder of the text fields an auctioneer search is given. Each field starts null and is
 * set one by one, and unlike the model beans, this class is not Serializable.
 */
package garlavan.shared.model.search;

/**
 * What an auctioneer search asks for; the specialty is a specialty id.
 */
public class SearchAuctioneersCriteria {

    private String mAuctionCompany;
    private String mCity;
    private String mState;
    private String mZip;
    private String mAuctioneer;
    /**
     * The specialty id arrives as a string, e.g. "3", not as an int, and is null until set.
     */
    private String mSpecialty;

    public String getAuctionCompany() {
        return mAuctionCompany;
    }

    public void setAuctionCompany(String auctionCompany) {
        mAuctionCompany = auctionCompany;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public String getState() {
        return mState;
    }

    public void setState(String state) {
        mState = state;
    }

    public String getZip() {
        return mZip;
    }

    public void setZip(String zip) {
        mZip = zip;
    }

    public String getAuctioneer() {
        return mAuctioneer;
    }

    public void setAuctioneer(String auctioneer) {
        mAuctioneer = auctioneer;
    }

    public String getSpecialty() {
        return mSpecialty;
    }

    public void setSpecialty(String specialty) {
        mSpecialty = specialty;
    }
}
