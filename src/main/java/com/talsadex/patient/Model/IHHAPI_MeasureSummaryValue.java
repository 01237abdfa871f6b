/*
 * Holds one measure together with its scale and its value.
 */
package com.talsadex.patient.Model;

/**
 * One measure's value in an episode's summary, 0 to 1 of its scale.
 */
public class IHHAPI_MeasureSummaryValue {
    private IHHAPI_Measure measure;
    private Integer measureScale;
    /**
     * A fraction of the scale: 0.5 on a scale of 10 stands for 5. Both are boxed and may be null.
     */
    private Double measureValue;

    public IHHAPI_Measure getMeasure() {
        return measure;
    }

    public Integer getMeasureScale() {
        return measureScale;
    }

    public Double getMeasureValue() {
        return measureValue;
    }
}
