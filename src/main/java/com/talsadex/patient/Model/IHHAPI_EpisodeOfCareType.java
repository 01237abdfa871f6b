/*
 * Holds an episode type's singular and plural words for an activity, and its workflow.
 */
package com.talsadex.patient.Model;

/**
 * The kind of an episode: its words for an activity and its workflow.
 */
public class IHHAPI_EpisodeOfCareType {
    private String activityTermSingular;
    private String activityTermPlural;
    /**
     * When null, no measure is tracked for the episode.
     */
    private IHHAPI_EpisodeWorkflow workflow;

    public String getActivityTermSingular() {
        return activityTermSingular;
    }

    public String getActivityTermPlural() {
        return activityTermPlural;
    }

    public IHHAPI_EpisodeWorkflow getWorkflow() {
        return workflow;
    }
}
