/*
 * A single shared flag that records whether the next background-fetch alarm is armed; callers set
 * it and read it through the shared instance.
 */
package com.talsadex.patient.Manager;

/**
 * Whether BackgroundFetchService has armed its next alarm.
 */
public class BackgroundFetchManager {

    private static final BackgroundFetchManager sharedInstance = new BackgroundFetchManager();

    /**
     * Starts false and changes only through setAlarmStatus.
     */
    private boolean alarmStatus;

    public static BackgroundFetchManager getSharedInstance() {
        return sharedInstance;
    }

    public boolean getAlarmStatus() {
        return alarmStatus;
    }

    public void setAlarmStatus(boolean alarmStatus) {
        this.alarmStatus = alarmStatus;
    }
}
