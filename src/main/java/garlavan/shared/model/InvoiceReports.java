package garlavan.shared.model;

import java.io.Serializable;

/**
 * The reports of one lot of an invoice.
 */
public class InvoiceReports implements Serializable {

    private String mLotId;

    public String getLotId() {
        return mLotId;
    }

    public void setLotId(String lotId) {
        mLotId = lotId;
    }
}
