/*
 * Holds the patient's episodes in memory, shared through one instance. downloadTherapyData fills
 * the list from the server, and expireTherapyData empties it. The lookups and counts read that
 * list, or a single episode passed in. Until the first download succeeds, the list is null.
 */
package com.talsadex.patient.Manager;

import com.talsadex.patient.Model.IHHAPI_Episode;
import com.talsadex.patient.Model.IHHAPI_EpisodeWorkflow;
import com.talsadex.patient.Model.IHHAPI_ExerciseSet;
import com.talsadex.patient.Model.IHHAPI_Resource;
import com.talsadex.patient.Model.IHHAPI_Workout;
import com.talsadex.patient.Utility.AppError;
import com.talsadex.patient.WebService.Common.WebServiceImplementation;
import com.talsadex.patient.WebService.Common.WebServiceListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The signed-in patient's therapy data: the episodes downloaded from the server, kept until they
 * expire.
 */
public class TherapyManager {

    /**
     * Called once per request. A null error means success for downloadTherapyData;
     * createWorkoutForExerciseSet passes a code-0 error instead.
     */
    public interface TherapyManagerListener {
        void onCompletion(AppError error);
    }

    private static final TherapyManager sharedInstance = new TherapyManager();

    /**
     * Replaced as a whole on each successful download, never edited in place.
     */
    private List<IHHAPI_Episode> episodes;

    public static TherapyManager getSharedInstance() {
        return sharedInstance;
    }

    /** The kept episodes, or null when none are downloaded or they have expired. */
    public List<IHHAPI_Episode> getEpisodes() {
        return episodes;
    }

    public void downloadTherapyData(final TherapyManagerListener listener) {
        new WebServiceImplementation().executeGet("episodes", null, null, null, IHHAPI_Episode[].class,
                new WebServiceListener() {
                    @Override
                    public void onCompletion(Object response, AppError error) {
                        if (error == null) {
                            // The response is the parsed array of the class given above. It is
                            // copied into a new list, so later downloads swap the whole list. On
                            // an error the previous list stays in place.
                            episodes = new ArrayList<>(Arrays.asList((IHHAPI_Episode[]) response));
                        }
                        // Runs on success and failure alike, after the list has been updated.
                        listener.onCompletion(error);
                    }
                });
    }

    public void expireTherapyData() {
        episodes = null;
    }

    public IHHAPI_ExerciseSet getExerciseSet(String exerciseSetId) {
        // Returns the first set whose id matches, searching episodes in list order. A null list or
        // id finds nothing.
        if (episodes == null || exerciseSetId == null) return null;
        for (IHHAPI_Episode episode : episodes) {
            // An episode without exercise sets is skipped rather than failing the search.
            if (episode.getExerciseSets() == null) continue;
            for (IHHAPI_ExerciseSet exerciseSet : episode.getExerciseSets()) {
                if (exerciseSetId.equals(exerciseSet.getObjectId())) return exerciseSet;
            }
        }
        return null;
    }

    /** Posts the workout for the set; the listener always gets an AppError, code 0 on success. */
    public void createWorkoutForExerciseSet(IHHAPI_ExerciseSet exerciseSet, IHHAPI_Workout workout,
                                            final TherapyManagerListener listener) {
        HashMap<String, String> pathParams = new HashMap<>();
        // The map fills the {exerciseSetId} part of the path, so exerciseSet must be non-null.
        pathParams.put("exerciseSetId", exerciseSet.getObjectId());
        new WebServiceImplementation().executePost("exercise-sets/{exerciseSetId}/workouts", pathParams, null, workout,
                null, new WebServiceListener() {
                    @Override
                    public void onCompletion(Object response, AppError error) {
                        // Callers must test errorCode against 0; testing the error for null would
                        // always see a failure.
                        listener.onCompletion(error != null ? error : new AppError(0, null));
                    }
                });
    }

    /** The doughnut graphs show for an episode whose measure summary the server sends. */
    public boolean shouldShowDoughnutInCell(IHHAPI_Episode episode) {
        return episode.getMeasureSummary() != null;
    }

    /** The measure that the episode type's workflow tracks, or null. */
    public String getWorkFlowTrackedMeasureId(IHHAPI_Episode episode) {
        // Either a missing type or a missing workflow gives null.
        IHHAPI_EpisodeWorkflow workflow = episode.getType() != null ? episode.getType().getWorkflow() : null;
        return workflow != null ? workflow.getTrackedMeasureId() : null;
    }

    public int getUnreadResourceCount(IHHAPI_Episode episode) {
        int count = 0;
        // An episode with no resources counts 0 unread.
        if (episode.getResources() != null) {
            for (IHHAPI_Resource resource : episode.getResources()) {
                if (!resource.isViewed()) count++;
            }
        }
        return count;
    }
}
