/*
 * Holds an episode type's workflow settings, read as part of its episode.
 */
package com.talsadex.patient.Model;

/**
 * The workflow of an episode type: the custom value that holds its scale and the measure it tracks.
 */
public class IHHAPI_EpisodeWorkflow {
    /**
     * A key into the episode's customValues.
     */
    private String scaleAttributeId;
    private String trackedMeasureId;

    public String getScaleAttributeId() {
        return scaleAttributeId;
    }

    public String getTrackedMeasureId() {
        return trackedMeasureId;
    }
}
