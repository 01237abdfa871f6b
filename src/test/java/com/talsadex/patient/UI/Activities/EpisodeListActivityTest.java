/*
 * Tests EpisodeListActivity against a local BackendServer: the rows its list builds from the
 * downloaded episodes and exercise sets, the recycling of header rows, the dark style's graphs,
 * what a tap on a set row opens or warns about, and the card buttons. Each test launches the
 * activity after expiring the therapy data. It waits until the episodes have arrived, then reads
 * the rows through the adapter.
 */
package com.talsadex.patient.UI.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talsadex.patient.Manager.MessageManager;
import com.talsadex.patient.Manager.TherapyManager;
import com.talsadex.patient.Manager.UserAppSettingsManager;
import com.talsadex.patient.Model.IHHAPI_Workout;
import com.talsadex.patient.PatientApplication;
import com.talsadex.patient.R;
import com.talsadex.patient.TestBackend;
import com.talsadex.patient.UI.CustomViews.DoughnutGraphView;
import com.talsadex.patient.Utility.BackgroundFetchService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EpisodeListActivityTest {

    private ActivityController<EpisodeListActivity> controller;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        TestBackend.connect(TestBackend.PATIENT_TOKEN);
    }

    private void launch() throws InterruptedException {
        // Expiring the data makes the launch download it again from the server connected in setUp
        // or by the test itself.
        TherapyManager.getSharedInstance().expireTherapyData();
        controller = Robolectric.buildActivity(EpisodeListActivity.class).setup();
        // The download finishes on a background thread, and waitFor runs the main looper until the
        // episodes are stored.
        TestBackend.waitFor(() -> TherapyManager.getSharedInstance().getEpisodes() != null);
        list = (ListView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
    }

    private View item(int position) {
        // Passing no convertView builds a fresh row each time, so a check doesn't depend on
        // earlier rows.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    private Intent nextStartedActivity() {
        // Each call takes the oldest started activity off Robolectric's queue, and returns null
        // when none is left.
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    @Test
    public void listsEachEpisodeWithItsExerciseSetsAndStartsTheBackgroundFetch() throws Exception {
        launch();
        assertEquals(BackgroundFetchService.class.getName(),
                shadowOf(controller.get()).getNextStartedService().getComponent().getClassName());
        // Five rows: the knee episode's header, its two sets, a second header, and a row showing
        // the empty set card.
        assertEquals(5, list.getAdapter().getCount());

        View knee = item(0);
        assertEquals("Dana Reed", text(knee, R.id.episode_item_therapist_name));
        assertEquals("Northside Physio", text(knee, R.id.episode_item_clinic_name));
        assertEquals("Knee rehabilitation", text(knee, R.id.episode_item_episode_name));
        assertEquals("\"Walk the dog without pain\"", text(knee, R.id.episode_item_episode_goal));
        assertEquals("My Progress", text(knee, R.id.episode_button_action));
        // The resource badge shows the first episode's one unread resource.
        assertEquals("1", text(knee, R.id.resource_badge_view));

        View stretches = item(1);
        assertEquals("Morning stretches", text(stretches, R.id.exercise_set_name));
        assertEquals("2 activities 2 times a week", text(stretches, R.id.exercise_set_frequency));
        assertTrue(text(stretches, R.id.exercise_set_last_workout).matches("\\d+ days ago"));
        Calendar inTwoDays = Calendar.getInstance();
        inTwoDays.add(Calendar.DATE, 2);
        // The next stretches workout is two days ahead, so the expected weekday is computed from
        // today rather than fixed.
        assertEquals(new SimpleDateFormat("EEEE").format(inTwoDays.getTime()), text(stretches, R.id.exercise_set_next_workout));
        assertEquals("Start Workout", text(stretches, R.id.exercise_set_progress_button));

        View checkup = item(2);
        assertEquals("Book a check-up", text(checkup, R.id.exercise_set_name));
        assertEquals("Not yet", text(checkup, R.id.exercise_set_last_workout));
        // The check-up set has never been done and is due today.
        assertEquals("Today", text(checkup, R.id.exercise_set_next_workout));

        View back = item(3);
        assertEquals("Harbor Clinic", text(back, R.id.episode_item_clinic_name));
        assertEquals(View.GONE, back.findViewById(R.id.episode_item_episode_goal).getVisibility());
        assertEquals(View.GONE, back.findViewById(R.id.episode_button_action).getVisibility());

        View noSets = item(4);
        assertEquals(View.VISIBLE, noSets.findViewById(R.id.exercise_set_card_empty_container).getVisibility());
        assertEquals("No Exercises", text(noSets, R.id.exercise_set_empty_label));
    }

    @Test
    public void showsTheEmptyLayoutWithoutEpisodes() throws Exception {
        TestBackend.connectToPatientWithoutEpisodes();
        launch();
        // Without episodes the adapter shows a single row with the no-therapies label.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("You have no therapies yet.", text(item(0), R.id.episode_item_no_therapies_label));
    }

    @Test
    public void aRecycledHeaderShowsItsNewEpisodeAfterTheEmptyLayoutOrAHiddenActionButton() throws Exception {
        TestBackend.connectToPatientWithoutEpisodes();
        launch();
        // The empty row is kept and passed back as convertView once episodes exist, as a recycled
        // view would be.
        View empty = item(0);
        TestBackend.connect(TestBackend.PATIENT_TOKEN);
        TherapyManager.getSharedInstance().expireTherapyData();
        // Pausing and resuming after the data has expired makes the activity download again, now
        // from the server with episodes.
        controller.pause().resume();
        TestBackend.waitFor(() -> TherapyManager.getSharedInstance().getEpisodes() != null);
        assertEquals("Knee rehabilitation", text(list.getAdapter().getView(0, empty, list), R.id.episode_item_episode_name));

        // Row 3 has its action button gone; reused for the knee header, the button must be visible
        // again.
        View knee = list.getAdapter().getView(0, item(3), list);
        assertEquals("My Progress", text(knee, R.id.episode_button_action));
        assertEquals(View.VISIBLE, knee.findViewById(R.id.episode_button_action).getVisibility());
    }

    @Test
    public void darkStyleShowsTheDoughnutGraphsAndTheMotivationText() throws Exception {
        // Set before launch, so the rows are built in the dark style.
        PatientApplication.getPreferences().edit().putBoolean(UserAppSettingsManager.DARK_STYLE_KEY, true).commit();
        launch();
        View knee = item(0);
        LinearLayout graphs = knee.findViewById(R.id.episode_item_doughnut_container);
        assertEquals(View.VISIBLE, graphs.getVisibility());
        assertEquals(2, graphs.getChildCount());
        DoughnutGraphView composite = (DoughnutGraphView) graphs.getChildAt(0);
        assertEquals(80, (int) composite.getDoughnutPercentage());
        // The aligner graph's scale is the episode's aligner count, 20, for the "progress" format.
        DoughnutGraphView aligner = (DoughnutGraphView) graphs.getChildAt(1);
        // Example: 8 of 20 aligners gives 8 / 20 = 40 percent.
        assertEquals(8, (int) aligner.getDoughnutValue());
        assertEquals(20, (int) aligner.getDoughnutMaxValue());
        assertEquals(40, (int) aligner.getDoughnutPercentage());
        assertEquals("You're doing great!", text(knee, R.id.episode_item_motivation_textView));
        assertEquals(View.VISIBLE, knee.findViewById(R.id.episode_item_motivation_textView).getVisibility());
    }

    @Test
    public void aTapOpensADueSetIgnoresOneNotYetDueAndWarnsDuringTheCooldown() throws Exception {
        launch();
        // Takes off the one activity, if any, started during launch, so the next checks see only
        // what a tap starts.
        nextStartedActivity();

        // The stretches set isn't due for two days, so the tap neither opens anything nor shows an
        // alert.
        item(1).performClick();
        assertNull(nextStartedActivity());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        item(2).performClick();
        Intent opened = nextStartedActivity();
        // The due check-up opens the schedule web view, with the set's ID as exercise_set_id.
        assertEquals(ScheduleWebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("set-checkup", opened.getStringExtra("exercise_set_id"));

        IHHAPI_Workout workout = new IHHAPI_Workout();
        workout.setFinished(new Date());
        boolean[] posted = {false};
        // Posting a workout and reloading puts the set in its cooldown; the alert then names the
        // two-hour rule.
        TherapyManager.getSharedInstance().createWorkoutForExerciseSet(
                TherapyManager.getSharedInstance().getExerciseSet("set-checkup"), workout, error -> posted[0] = true);
        TestBackend.waitFor(() -> posted[0]);
        TherapyManager.getSharedInstance().expireTherapyData();
        controller.pause().resume();
        TestBackend.waitFor(() -> TherapyManager.getSharedInstance().getEpisodes() != null);

        item(2).performClick();
        // During the cooldown the tap shows an alert instead of opening the screen.
        assertNull(nextStartedActivity());
        String alert = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(alert, alert.startsWith("You performed this activity ")
                && alert.endsWith("You can perform it again 2 hours after the last time."));
    }

    @Test
    public void cardButtonsReachTheDelegateWithTheirEpisodeAndTheBadgeShowsUnreadMessages() throws Exception {
        // Unread message counts are stored per episode under the prefix plus the episode ID, here
        // ep-knee with 3.
        PatientApplication.getPreferences().edit().putInt(MessageManager.UNREAD_MESSAGES_KEY_PREFIX + "ep-knee", 3).commit();
        launch();
        View knee = item(0);
        assertEquals("3", text(knee, R.id.message_badge_view));
        assertEquals(View.VISIBLE, knee.findViewById(R.id.message_badge_view).getVisibility());

        // Clearing the log first keeps only the four entries the clicks write under the
        // EpisodeListActivity tag, in click order.
        ShadowLog.clear();
        knee.findViewById(R.id.episode_item_messages_btn_view).performClick();
        knee.findViewById(R.id.episode_item_stats_btn_view).performClick();
        knee.findViewById(R.id.episode_item_resources_btn_view).performClick();
        knee.findViewById(R.id.episode_button_action).performClick();
        List<String> asked = new ArrayList<>();
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("EpisodeListActivity")) {
            asked.add(log.msg);
        }
        assertEquals(List.of("Messages asked for episode ep-knee", "Stats asked for episode ep-knee",
                "Resources asked for episode ep-knee", "Action asked for episode ep-knee"), asked);
    }
}
