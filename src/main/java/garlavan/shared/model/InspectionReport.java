package garlavan.shared.model;

import java.io.Serializable;
import java.util.List;

/**
 * The inspection report of a lot: its points.
 */
public class InspectionReport implements Serializable {

    private List<InspectionReportPoint> mPoints;

    public InspectionReport(List<InspectionReportPoint> points) {
        mPoints = points;
    }

    public List<InspectionReportPoint> getPoints() {
        return mPoints;
    }
}
