/*
 * Decides whether a patient is signed in by reading the stored session token, and builds the
 * request headers that carry it.
 */
package com.talsadex.patient.Manager;

import com.talsadex.patient.PatientApplication;

import java.util.HashMap;

/**
 * The signed-in patient's session: a token that sign-in keeps in the app's settings under
 * SESSION_TOKEN_KEY.
 */
public class UserSessionManager {

    public static final String SESSION_TOKEN_KEY = "session_token";

    private static final UserSessionManager sharedUserSessionManager = new UserSessionManager();

    public static UserSessionManager getSharedUserSessionManager() {
        return sharedUserSessionManager;
    }

    private String getSessionToken() {
        return PatientApplication.getPreferences().getString(SESSION_TOKEN_KEY, null);
    }

    public boolean isSessionValid() {
        String token = getSessionToken();
        // An empty token counts as signed out, the same as a missing one.
        return token != null && !token.isEmpty();
    }

    public HashMap<String, String> getAuthorizationHeaders() {
        // Always a new map, never null. It stays empty when there is no session, so the request
        // goes out without authorization.
        HashMap<String, String> headers = new HashMap<>();
        if (isSessionValid()) {
            headers.put("Authorization", "Bearer " + getSessionToken());
        }
        return headers;
    }
}
