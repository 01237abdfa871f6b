/*
 * Reads and writes the patient's settings in the app's preferences file through a shared instance:
 * the dark style flag and the set of completed exercise-set ids.
 */
package com.talsadex.patient.Manager;

import android.content.SharedPreferences;

import com.talsadex.patient.PatientApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * The patient's settings in this app, kept in the app's SharedPreferences.
 */
public class UserAppSettingsManager {

    public static final String DARK_STYLE_KEY = "dark_style_enabled";
    public static final String COMPLETED_EXERCISE_SETS_KEY = "completed_exercise_sets";

    private static final UserAppSettingsManager sharedInstance = new UserAppSettingsManager();

    public static UserAppSettingsManager getSharedInstance() {
        return sharedInstance;
    }

    public boolean isDarkStyleEnabled() {
        // False until the key is stored.
        return PatientApplication.getPreferences().getBoolean(DARK_STYLE_KEY, false);
    }

    /** Records the exercise set as completed, among the ids kept under COMPLETED_EXERCISE_SETS_KEY. */
    public void addExerciseSetCompleted(String exerciseSetId) {
        SharedPreferences preferences = PatientApplication.getPreferences();
        // The set read from preferences is copied before adding, because Android requires that the
        // instance getStringSet returns is never modified. A missing key starts from an empty set.
        Set<String> completed = new HashSet<>(preferences.getStringSet(COMPLETED_EXERCISE_SETS_KEY, new HashSet<String>()));
        // Adding an id already in the set leaves it unchanged, so repeated calls are harmless.
        completed.add(exerciseSetId);
        // apply writes in the background and does not report failure.
        preferences.edit().putStringSet(COMPLETED_EXERCISE_SETS_KEY, completed).apply();
    }
}
