/*
 * Tests that BackgroundFetchService, when it has a session, downloads the therapy data, arms
 * exactly one alarm about an hour later that restarts the service as a foreground service, and
 * then stops itself. Without a session it only stops. setUp expires the cached therapy data so
 * that episodes start as null, and keeps a shadow of the application's AlarmManager for inspecting
 * scheduled alarms.
 */
package com.talsadex.patient.Utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.talsadex.patient.Manager.TherapyManager;
import com.talsadex.patient.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BackgroundFetchServiceTest {

    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        // Makes getEpisodes() null at the start, so a non-null value can only come from the
        // service's own download.
        TherapyManager.getSharedInstance().expireTherapyData();
        alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void withASessionDownloadsTheTherapyDataThenArmsOneAlarmAnHourAheadAndStops() throws Exception {
        TestBackend.connect(TestBackend.PATIENT_TOKEN);
        // Taken before the service starts, so the alarm's trigger time can be checked against a
        // lower bound.
        long start = System.currentTimeMillis();
        ServiceController<BackgroundFetchService> service =
                Robolectric.buildService(BackgroundFetchService.class).create().startCommand(0, 1);

        TestBackend.waitFor(() -> TherapyManager.getSharedInstance().getEpisodes() != null);
        assertEquals("Knee rehabilitation", TherapyManager.getSharedInstance().getEpisodes().get(0).getDescription());
        assertEquals(2, TherapyManager.getSharedInstance().getEpisodes().size());

        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        // Example: if start is T, the trigger must fall in [T + 3,600,000 ms, T + 3,660,000 ms).
        // The extra minute allows for the time the download takes.
        long hourAhead = start + 60 * 60 * 1000;
        assertTrue(scheduled.get(0).getTriggerAtMs() >= hourAhead
                && scheduled.get(0).getTriggerAtMs() < hourAhead + 60_000);
        assertEquals(BackgroundFetchService.class.getName(),
                shadowOf(scheduled.get(0).operation).getSavedIntent().getComponent().getClassName());
        // From Android 8 an alarm from the background may start only a foreground service.
        assertTrue(shadowOf(scheduled.get(0).operation).isForegroundServiceIntent());
        // stopSelf must have been called, so the service does not keep running between alarms.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void withoutASessionStopsAndArmsNothing() throws Exception {
        TestBackend.connect(null);
        ServiceController<BackgroundFetchService> service =
                Robolectric.buildService(BackgroundFetchService.class).create().startCommand(0, 1);
        // There is no callback to wait for when nothing should happen, so the test sleeps briefly
        // and drains the looper before checking that no download or alarm occurred.
        Thread.sleep(200);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertNull(TherapyManager.getSharedInstance().getEpisodes());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
