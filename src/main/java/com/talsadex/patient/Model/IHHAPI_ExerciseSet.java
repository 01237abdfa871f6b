/*
 * Holds an exercise set and its schedule as the server sends it, with the workout in progress.
 */
package com.talsadex.patient.Model;

import java.util.ArrayList;
import java.util.Date;

/**
 * A set of exercises and how often the patient is to perform it.
 */
public class IHHAPI_ExerciseSet {
    /**
     * Matched by TherapyManager.getExerciseSet, and used as the exerciseSetId path value when
     * posting a workout.
     */
    private String objectId;
    private String name;
    /**
     * Only the first exercise decides which screen opens; a null or empty list opens none.
     */
    private ArrayList<IHHAPI_Exercise> exercises;
    private String frequency;
    private String frequencyPeriod;
    /**
     * Boxed, so it is null when the server leaves it out, and unboxing it would then fail.
     */
    private Double frequencyPerDay;
    /**
     * A plain int, so a missing value reads 0.
     */
    private int workoutsToday;
    private Date lastExerciseTime;
    /**
     * Boxed; null when the server gives no next day.
     */
    private Integer nextExerciseDay;
    private boolean workoutOnlyWhenDue;
    private boolean doNotSurvey;
    private boolean allowAllDone;
    /**
     * The workout in progress, or null.
     */
    private IHHAPI_Workout currentWorkout;

    public String getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }

    public ArrayList<IHHAPI_Exercise> getExercises() {
        return exercises;
    }

    public String getFrequency() {
        return frequency;
    }

    public String getFrequencyPeriod() {
        return frequencyPeriod;
    }

    public Double getFrequencyPerDay() {
        return frequencyPerDay;
    }

    public int getWorkoutsToday() {
        return workoutsToday;
    }

    public Date getLastExerciseTime() {
        return lastExerciseTime;
    }

    public Integer getNextExerciseDay() {
        return nextExerciseDay;
    }

    public boolean isWorkoutOnlyWhenDue() {
        return workoutOnlyWhenDue;
    }

    public boolean isDoNotSurvey() {
        return doNotSurvey;
    }

    public boolean isAllowAllDone() {
        return allowAllDone;
    }

    public IHHAPI_Workout getCurrentWorkout() {
        return currentWorkout;
    }
}
