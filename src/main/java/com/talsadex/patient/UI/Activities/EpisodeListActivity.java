/*
 * Shows the patient's episodes in a sectioned list and refreshes them from the server each time
 * the screen comes forward. The adapter first shows whatever TherapyManager already holds, then
 * gets the new list after each download. Taps reach this class through the adapter's delegate
 * callbacks. Only exercise sets with scheduling feedback lead to another screen; the other
 * callbacks only log.
 */
package com.talsadex.patient.UI.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.talsadex.custommessenger.customeview.SectionHeaderListView;
import com.talsadex.patient.Manager.TherapyManager;
import com.talsadex.patient.Manager.UserSessionManager;
import com.talsadex.patient.Model.IHHAPI_Episode;
import com.talsadex.patient.Model.IHHAPI_Exercise;
import com.talsadex.patient.Model.IHHAPI_ExerciseSet;
import com.talsadex.patient.UI.Adapters.EpisodeListAdapter;
import com.talsadex.patient.Utility.AppError;
import com.talsadex.patient.Utility.BackgroundFetchService;

/**
 * The launcher screen: the patient's episodes, each with its exercise sets.
 */
public class EpisodeListActivity extends IHH_BaseActivity implements EpisodeListAdapter.EpisodeItemDelegate {

    private static final String TAG = "EpisodeListActivity";

    private SectionHeaderListView listView;
    private EpisodeListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new SectionHeaderListView(this);
        // The list may still be null here, before any download has finished.
        adapter = new EpisodeListAdapter(this, TherapyManager.getSharedInstance().getEpisodes());
        // Set before the adapter is attached, so that taps in the first rows already reach this
        // activity.
        adapter.setEpisodeDelegate(this);
        listView.setAdapter(adapter);
        setContentView(listView);
        // Runs on every create. Android keeps one running service and hands it each new start.
        startService(new Intent(this, BackgroundFetchService.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no valid session, no download starts and the list keeps what it had.
        if (UserSessionManager.getSharedUserSessionManager().isSessionValid()) {
            TherapyManager.getSharedInstance().downloadTherapyData(new TherapyManager.TherapyManagerListener() {
                @Override
                public void onCompletion(AppError error) {
                    // Runs on failure too. getEpisodes then returns the earlier list, or null if
                    // none was ever downloaded.
                    adapter.setEpisodes(TherapyManager.getSharedInstance().getEpisodes());
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void openExerciseSet(IHHAPI_ExerciseSet exerciseSet) {
        // A null or empty exercise list leaves first null, which falls to the log branch.
        IHHAPI_Exercise first = exerciseSet.getExercises() == null || exerciseSet.getExercises().isEmpty()
                ? null : exerciseSet.getExercises().get(0);
        // Only the first exercise is checked. The literal is compared from its own side, so a null
        // feedback never matches.
        if (first != null && "schedule".equals(first.getFeedback())) {
            // The extra carries only the set's id; the next screen must look the set up again, for
            // example through TherapyManager.getExerciseSet.
            startActivity(new Intent(this, ScheduleWebViewActivity.class)
                    .putExtra("exercise_set_id", exerciseSet.getObjectId()));
        } else {
            Log.i(TAG, "No screen in this app performs exercise set " + exerciseSet.getObjectId());
        }
    }

    @Override
    public void openMessages(String episodeId) {
        Log.i(TAG, "Messages asked for episode " + episodeId);
    }

    @Override
    public void openStats(String episodeId) {
        Log.i(TAG, "Stats asked for episode " + episodeId);
    }

    @Override
    public void openResources(String episodeId) {
        Log.i(TAG, "Resources asked for episode " + episodeId);
    }

    @Override
    public void onActionButtonClicked(IHHAPI_Episode episode) {
        Log.i(TAG, "Action asked for episode " + episode.getObjectId());
    }
}
