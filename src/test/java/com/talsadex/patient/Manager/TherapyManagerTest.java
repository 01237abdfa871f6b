/*
 * Tests TherapyManager against a local BackendServer that is restarted before each test, so every
 * test starts from fresh data and a fresh download. Calls report through done. run resets the
 * completed flag, makes the call and pumps the main looper until the callback has fired.
 */
package com.talsadex.patient.Manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.talsadex.patient.Model.IHHAPI_ExerciseSet;
import com.talsadex.patient.Model.IHHAPI_Workout;
import com.talsadex.patient.TestBackend;
import com.talsadex.patient.Utility.AppError;
import com.talsadex.patient.WebService.Common.WebServiceImplementation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class TherapyManagerTest {

    private final TherapyManager therapy = TherapyManager.getSharedInstance();
    private AppError error;
    private boolean completed;

    @Before
    public void setUp() throws Exception {
        TestBackend.connect(TestBackend.PATIENT_TOKEN);
        download();
    }

    private void download() throws InterruptedException {
        therapy.expireTherapyData();
        run(() -> therapy.downloadTherapyData(this::done));
    }

    private void done(AppError error) {
        this.error = error;
        completed = true;
    }

    private void run(Runnable call) throws InterruptedException {
        // completed is reset first, because an earlier finished call would otherwise end the wait
        // at once.
        completed = false;
        call.run();
        TestBackend.waitFor(() -> completed);
    }

    @Test
    public void postedWorkoutChangesTheSetInTheNextDownload() throws Exception {
        IHHAPI_ExerciseSet checkup = therapy.getExerciseSet("set-checkup");
        assertNull(checkup.getLastExerciseTime());
        IHHAPI_Workout workout = new IHHAPI_Workout();
        workout.setFinished(new Date());

        run(() -> therapy.createWorkoutForExerciseSet(checkup, workout, this::done));
        // Success also arrives as an AppError, with errorCode 0.
        assertEquals(0, error.errorCode);

        download();
        IHHAPI_ExerciseSet changed = therapy.getExerciseSet("set-checkup");
        // The next download reflects the posted workout: its finish time becomes the set's last
        // exercise time, and today's count goes up by one.
        assertEquals(workout.getFinished(), changed.getLastExerciseTime());
        assertEquals(checkup.getWorkoutsToday() + 1, changed.getWorkoutsToday());
    }

    @Test
    public void workoutForAnUnknownSetFailsWithTheServersCode() throws Exception {
        // This set is built from JSON holding only an object ID that the server doesn't know. The
        // server's own error code is expected to pass through unchanged, rather than the HTTP
        // status.
        IHHAPI_ExerciseSet unknown = WebServiceImplementation.GSON.fromJson("{\"objectId\": \"set-gone\"}", IHHAPI_ExerciseSet.class);
        run(() -> therapy.createWorkoutForExerciseSet(unknown, new IHHAPI_Workout(), this::done));
        assertEquals(1118482, error.errorCode);
    }

    @Test
    public void downloadWithoutAValidSessionFailsAndKeepsNothing() throws Exception {
        TestBackend.connect("token-nobody");
        download();
        // The unknown token is rejected with 401, and nothing from the failed download is stored.
        assertEquals(401, error.errorCode);
        assertNull(therapy.getEpisodes());
    }

    @Test
    public void episodeRulesComeFromTheDownloadedData() {
        // The first episode tracks measure m-composite and has one unread resource; the second has
        // neither.
        assertEquals("m-composite", therapy.getWorkFlowTrackedMeasureId(therapy.getEpisodes().get(0)));
        assertNull(therapy.getWorkFlowTrackedMeasureId(therapy.getEpisodes().get(1)));
        assertEquals(1, therapy.getUnreadResourceCount(therapy.getEpisodes().get(0)));
        assertEquals(0, therapy.getUnreadResourceCount(therapy.getEpisodes().get(1)));
    }
}
