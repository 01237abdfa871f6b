/*
 * Holds whether the patient has viewed a resource.
 */
package com.talsadex.patient.Model;

/**
 * A resource, such as a handout, shared with the patient in an episode.
 */
public class IHHAPI_Resource {
    /**
     * Each unviewed resource adds one to TherapyManager.getUnreadResourceCount.
     */
    private boolean viewed;

    public boolean isViewed() {
        return viewed;
    }
}
