/*
 * Runs the video capture screen. On first creation it adds a VideoFragment, built from four intent
 * extras, under VideoFragment.TAG. onKeyDown finds the fragment again by that tag and passes
 * volume key presses to it while it is resumed.
 */
package com.talsadex.squarevideo;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.talsadex.squarevideo.ui.fragment.VideoFragment;

/**
 * Hosts VideoFragment for the video, target directory, activity name and clinic flag that its
 * intent carries, and hands the volume keys on to it.
 */
public class VideoCaptureActivity extends AppCompatActivity {

    public static final String EXTRA_VIDEO_KEY = "video_key";
    public static final String EXTRA_TARGET_DIRECTORY = "target_directory";
    public static final String EXTRA_ACTIVITY_NAME = "activity_name";
    public static final String EXTRA_ORTHODONTICS_CLINIC = "orthodontics_clinic";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_capture);
        // After recreation the fragment manager restores the fragment itself, and adding it again
        // would stack a second one. Missing extras arrive as null strings and false.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, VideoFragment.newInstance(
                            getIntent().getStringExtra(EXTRA_VIDEO_KEY),
                            getIntent().getStringExtra(EXTRA_TARGET_DIRECTORY),
                            getIntent().getStringExtra(EXTRA_ACTIVITY_NAME),
                            getIntent().getBooleanExtra(EXTRA_ORTHODONTICS_CLINIC, false)), VideoFragment.TAG)
                    .commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        VideoFragment videoFragment = (VideoFragment) getSupportFragmentManager().findFragmentByTag(VideoFragment.TAG);
        // Returning true consumes the key, so the volume doesn't change. Other keys, and a
        // fragment that is missing or not resumed, get the default handling.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
                && videoFragment != null && videoFragment.isResumed()) {
            videoFragment.myOnKeyDown();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
