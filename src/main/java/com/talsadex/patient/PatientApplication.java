/*
 * Keeps the running Application in a static field, so the managers reach a Context and the
 * preferences file without taking one as an argument.
 */
package com.talsadex.patient;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Hands the app's context and settings to the managers, which take no Context of their own.
 */
public class PatientApplication extends Application {

    public static final String PREFERENCES_NAME = "patient";

    /**
     * Null until onCreate. Android creates the Application before any activity or service, so
     * later calls see it.
     */
    private static PatientApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Context getContext() {
        return instance;
    }

    public static SharedPreferences getPreferences() {
        // Every caller gets the same private file named by PREFERENCES_NAME, which MessageManager
        // also opens by that name.
        return instance.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
