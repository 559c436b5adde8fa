package garlavan.shared.model;

import java.io.Serializable;

/**
 * A field an auctioneer specializes in (a row of specialties).
 */
public class Specialty implements Serializable {

    private int mSpecialtyId;
    private String mSpecialtyName;

    public Specialty(int specialtyId, String specialtyName) {
        mSpecialtyId = specialtyId;
        mSpecialtyName = specialtyName;
    }

    public int getSpecialtyId() {
        return mSpecialtyId;
    }

    public String getSpecialtyName() {
        return mSpecialtyName;
    }
}
