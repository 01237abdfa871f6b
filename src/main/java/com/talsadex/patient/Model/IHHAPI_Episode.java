/*
 * Holds one episode as the server sends it. No setter exists, so every value comes from the parsed
 * response. Any of the objects and lists may be null, and the managers check for that.
 */
package com.talsadex.patient.Model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * An episode of care: the patient's therapy with one clinic.
 */
public class IHHAPI_Episode {
    /**
     * Keys the episode's unread count in MessageManager, and is passed to the screen callbacks.
     */
    private String objectId;
    private String description;
    private String goal;
    private IHHAPI_Clinic clinic;
    private ArrayList<IHHAPI_Therapist> therapists;
    /**
     * When null, TherapyManager reports no tracked measure.
     */
    private IHHAPI_EpisodeOfCareType type;
    private IHHAPI_WorkflowTrigger workflowTrigger;
    /**
     * Searched by TherapyManager.getExerciseSet; a null list is skipped.
     */
    private ArrayList<IHHAPI_ExerciseSet> exerciseSets;
    /**
     * Its presence alone decides whether the doughnut graphs show.
     */
    private IHHAPI_MeasureSummary measureSummary;
    /**
     * The workflow's scaleAttributeId names one of these values.
     */
    private HashMap<String, String> customValues;
    /**
     * When null, the episode counts 0 unread resources.
     */
    private ArrayList<IHHAPI_Resource> resources;
    private boolean virtualVisitsAllowed;
    private String rtcRoom;

    public String getObjectId() {
        return objectId;
    }

    public String getDescription() {
        return description;
    }

    public String getGoal() {
        return goal;
    }

    public IHHAPI_Clinic getClinic() {
        return clinic;
    }

    public ArrayList<IHHAPI_Therapist> getTherapists() {
        return therapists;
    }

    public IHHAPI_EpisodeOfCareType getType() {
        return type;
    }

    public IHHAPI_WorkflowTrigger getWorkflowTrigger() {
        return workflowTrigger;
    }

    public ArrayList<IHHAPI_ExerciseSet> getExerciseSets() {
        return exerciseSets;
    }

    public IHHAPI_MeasureSummary getMeasureSummary() {
        return measureSummary;
    }

    public HashMap<String, String> getCustomValues() {
        return customValues;
    }

    public ArrayList<IHHAPI_Resource> getResources() {
        return resources;
    }

    public boolean isVirtualVisitsAllowed() {
        return virtualVisitsAllowed;
    }

    public String getRtcRoom() {
        return rtcRoom;
    }
}
