/*
 * Holds a measure's name, its description and its two format strings.
 */
package com.talsadex.patient.Model;

public class IHHAPI_Measure {
    private String name;
    private String description;
    private String detailFormat;
    private String summaryFormat;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getDetailFormat() {
        return detailFormat;
    }

    public String getSummaryFormat() {
        return summaryFormat;
    }
}
