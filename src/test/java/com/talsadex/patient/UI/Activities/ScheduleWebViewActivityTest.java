/*
 * Checks the appointment-scheduling screen against the local test backend. setUp connects as the
 * test patient, downloads the therapy data, waits for the download callback, and then opens the
 * screen for exercise set "set-checkup". answer presses a button on the newest dialog and runs
 * pending main-thread work. confirmDone builds on it to drive the Done, then Yes flow until a
 * caller-chosen outcome appears. The downloaded flag is shared between setUp and any test that
 * downloads again, so it must be cleared before each reuse.
 */
package com.talsadex.patient.UI.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.talsadex.patient.Manager.TherapyManager;
import com.talsadex.patient.Manager.UserAppSettingsManager;
import com.talsadex.patient.PatientApplication;
import com.talsadex.patient.R;
import com.talsadex.patient.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Set;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ScheduleWebViewActivityTest {

    private ScheduleWebViewActivity activity;
    /**
     * Set by the download callback and polled by TestBackend.waitFor. It is never cleared
     * automatically, so a second download has to reset it first.
     */
    private boolean downloaded;

    @Before
    public void setUp() throws Exception {
        TestBackend.connect(TestBackend.PATIENT_TOKEN);
        // The callback sets the flag whatever error it receives, so setUp goes on even if the
        // download failed.
        TherapyManager.getSharedInstance().downloadTherapyData(error -> downloaded = true);
        TestBackend.waitFor(() -> downloaded);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScheduleWebViewActivity.class)
                .putExtra("exercise_set_id", "set-checkup");
        // setup() takes the activity through create, start and resume, so its action bar, menu and
        // WebView exist before any test runs.
        activity = Robolectric.buildActivity(ScheduleWebViewActivity.class, intent).setup().get();
    }

    private void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Draining the main looper lets the click's effects, such as finishing or showing another
        // dialog, happen before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Done, Yes, then the server's answer and the screen's 1.5 s pause, until the outcome shows. */
    private void confirmDone(BooleanSupplier outcome) throws InterruptedException {
        shadowOf(activity).clickMenuItem(R.id.menu_alerts_done);
        answer(DialogInterface.BUTTON_POSITIVE);
        // Each poll advances main-looper time by 1500 ms, so a delayed step can run once the
        // server has answered. Polling continues until the outcome is true.
        TestBackend.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            return outcome.getAsBoolean();
        });
    }

    private Set<String> completedSets() {
        // A null default means this returns null while no set has ever been recorded, which the
        // refused-workout test asserts.
        return PatientApplication.getPreferences().getStringSet(UserAppSettingsManager.COMPLETED_EXERCISE_SETS_KEY, null);
    }

    @Test
    public void showsTheTitleAndLoadsTheFirstExercisesSchedulingPage() {
        assertEquals("Schedule an appointment", activity.getSupportActionBar().getTitle());
        WebView webView = activity.findViewById(R.id.cogsworth_webview);
        assertEquals("http://127.0.0.1:8080/schedule/clinic-42/check-up", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void doneThenYesPostsAFinishedWorkoutRecordsTheSetAndCloses() throws Exception {
        confirmDone(activity::isFinishing);

        assertTrue(completedSets().contains("set-checkup"));
        // After a successful finish the manager's episodes are null, so the data must be
        // downloaded again to see what the server stored.
        assertNull(TherapyManager.getSharedInstance().getEpisodes());
        // Cleared because setUp left it true, and waitFor would otherwise pass at once.
        downloaded = false;
        TherapyManager.getSharedInstance().downloadTherapyData(error -> downloaded = true);
        TestBackend.waitFor(() -> downloaded);
        assertNotNull(TherapyManager.getSharedInstance().getExerciseSet("set-checkup").getLastExerciseTime());
    }

    @Test
    public void aRefusedWorkoutShowsTheFailureToastAndRecordsNothing() throws Exception {
        // The connection changes after setUp has already downloaded data, so the episodes stay
        // loaded while the finish request is refused.
        TestBackend.connectToPatientWithoutEpisodes();
        confirmDone(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(activity.getString(R.string.finish_workout_failure_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(completedSets());
        // Unlike the success path, a refusal leaves the downloaded episodes in place.
        assertNotNull(TherapyManager.getSharedInstance().getEpisodes());
    }

    @Test
    public void backAsksFirstAndClosesOnlyOnYes() {
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.cancel_schedule_appointment_text), shadowOf(dialog).getMessage());
        // No closes the dialog but keeps the screen open. A second back press must ask again
        // before Yes closes it.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}
