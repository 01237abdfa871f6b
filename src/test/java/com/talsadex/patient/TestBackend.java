/*
 * Points the app at a BackendServer running in this JVM by writing its address and a session token
 * into the app's preferences. waitFor runs the main looper while background requests finish.
 * connect replaces any running server, so each test gets its own data.
 */
package com.talsadex.patient;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talsadex.patient.Manager.UserSessionManager;
import com.talsadex.patient.WebService.Common.WebServiceImplementation;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Points the app at a stand-in backend started in this JVM, as a signed-in patient.
 */
public final class TestBackend {

    public static final String PATIENT_TOKEN = "token-pat-lee";

    private static BackendServer server;

    /** Starts a new stand-in over its own data and stores its address and, unless null, the session token. */
    public static void connect(String sessionToken) throws IOException {
        if (server != null) {
            server.stop();
        }
        server = BackendServer.start(0);
        // The address written below uses getPort, not the 0 passed to start.
        connect(server, sessionToken);
    }

    /** Starts a new stand-in whose one patient, signed in, has no episodes and so no exercise sets. */
    public static void connectToPatientWithoutEpisodes() throws IOException {
        // Call connect first: the current server is stopped without a check.
        server.stop();
        server = BackendServer.start(0, new ByteArrayInputStream(("{\"brands\": {}, \"patients\": [{\"email\": "
                + "\"pat.lee@example.com\", \"token\": \"" + PATIENT_TOKEN + "\", \"episodes\": []}]}").getBytes(StandardCharsets.UTF_8)));
        connect(server, PATIENT_TOKEN);
    }

    public static void connect(BackendServer backend, String sessionToken) {
        // commit writes synchronously, so the next request already reads the new base URL and
        // token. The trailing / lets service paths be appended.
        PatientApplication.getPreferences().edit()
                .putString(WebServiceImplementation.API_BASE_URL_KEY, "http://127.0.0.1:" + backend.getPort() + "/")
                .putString(UserSessionManager.SESSION_TOKEN_KEY, sessionToken)
                .commit();
    }

    /** Runs the main looper until done holds, as the app's main thread would, for at most 10 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // The sleep gives background request threads time to run; idle then runs what they
            // posted to the main looper.
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition still doesn't hold after 10 s.
        assertTrue("timed out", done.getAsBoolean());
    }
}
