/*
 * Reads the patient's unread message count for one episode from the app's preferences file,
 * through a shared instance.
 */
package com.talsadex.patient.Manager;

import android.content.Context;

import com.talsadex.patient.PatientApplication;

/**
 * The patient's unread messages, counted per episode in the app's SharedPreferences under
 * UNREAD_MESSAGES_KEY_PREFIX and the episode's id.
 */
public class MessageManager {

    public static final String UNREAD_MESSAGES_KEY_PREFIX = "unread_messages_";

    private static final MessageManager sharedInstance = new MessageManager();

    public static MessageManager getSharedInstance() {
        return sharedInstance;
    }

    public int getUnreadMessageCountForEpisodeId(Context context, String episodeId) {
        // The key joins the prefix and the episode id. An episode with no stored count reads 0.
        return context.getSharedPreferences(PatientApplication.PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getInt(UNREAD_MESSAGES_KEY_PREFIX + episodeId, 0);
    }
}
