/*
 * Holds a numeric code and a message for a failed or finished request.
 */
package com.talsadex.patient.Utility;

/**
 * An error that a web service or manager hands to its listener. errorCode is the code of the
 * server's error body, or NO_RESPONSE_CODE or the HTTP status for a failure without one.
 */
public class AppError {

    public static final int NO_RESPONSE_CODE = -1;

    /**
     * TherapyManager.createWorkoutForExerciseSet passes 0 here on success, so 0 is not an error
     * code there.
     */
    public int errorCode;
    public String message;

    public AppError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }
}
