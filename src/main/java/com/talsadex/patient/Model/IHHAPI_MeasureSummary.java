/*
 * Holds the list of per-measure values in an episode's summary.
 */
package com.talsadex.patient.Model;

import java.util.ArrayList;

public class IHHAPI_MeasureSummary {
    private ArrayList<IHHAPI_MeasureSummaryValue> measureSummaryValues;

    public ArrayList<IHHAPI_MeasureSummaryValue> getMeasureSummaryValues() {
        return measureSummaryValues;
    }
}
