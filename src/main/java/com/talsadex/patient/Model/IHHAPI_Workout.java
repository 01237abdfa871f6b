/*
 * Holds one workout on an exercise set: the ids of exercises done and the finish time.
 */
package com.talsadex.patient.Model;

import java.util.Date;

/**
 * One performance of an exercise set: the exercises done so far and when it finished.
 */
public class IHHAPI_Workout {
    private String[] exerciseIds;
    /**
     * Null until setFinished runs.
     */
    private Date finished;

    public String[] getExerciseIds() {
        return exerciseIds;
    }

    public Date getFinished() {
        return finished;
    }

    public void setFinished(Date finished) {
        this.finished = finished;
    }
}
