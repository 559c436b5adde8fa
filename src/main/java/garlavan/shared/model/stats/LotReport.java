/*
 * Groups the hit counts for one lot, one line per status, kept in the order addLine appends them.
 */
package garlavan.shared.model.stats;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import garlavan.shared.model.Lot;

/**
 * Hits on a lot, a line per lot status.
 */
public class LotReport implements Serializable {

    private Lot mLot;
    private List mLines = new ArrayList();

    public Lot getLot() {
        return mLot;
    }

    public void setLot(Lot lot) {
        mLot = lot;
    }

    /**
     * Returns the list itself, not a copy.
     */
    public List getLines() {
        return mLines;
    }

    public void addLine(LotReportLine line) {
        mLines.add(line);
    }
}
