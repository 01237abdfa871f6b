/*
 * Runs two screens under Robolectric and prints their visible texts instead of asserting. The
 * first is the episode list, once the therapy data has arrived from a local BackendServer. The
 * second is the video capture screen, with a back camera registered. collectTexts walks a view
 * tree depth first and gathers the text of every visible TextView, buttons included.
 */
package com.talsadex.patient;

import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talsadex.patient.Manager.TherapyManager;
import com.talsadex.patient.UI.Activities.EpisodeListActivity;
import com.talsadex.squarevideo.VideoCaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

/**
 * Starts the app's screens in Robolectric, the Android host here, and prints what they show:
 * mvn -B test -Dtest=Launch#episodeList or Launch#videoCapture (README). Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    /** The launcher screen against the stand-in backend, as the signed-in patient. */
    @Test
    public void episodeList() throws Exception {
        TestBackend.connect(TestBackend.PATIENT_TOKEN);
        EpisodeListActivity activity = Robolectric.buildActivity(EpisodeListActivity.class).setup().get();
        // The download runs on a background thread; waitFor pumps the main looper until the
        // episodes are stored.
        TestBackend.waitFor(() -> TherapyManager.getSharedInstance().getEpisodes() != null);
        // The list is the first child of the content view, and each row is built fresh with no
        // convertView.
        ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int position = 0; position < list.getAdapter().getCount(); position++) {
            StringBuilder texts = new StringBuilder();
            collectTexts(list.getAdapter().getView(position, null, list), texts);
            System.out.println("[" + position + "]" + texts);
        }
    }

    /** The square-video capture screen, on the back camera that Robolectric's camera reports. */
    @Test
    public void videoCapture() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers camera 0 as facing back so the capture screen has a camera. The video key
        // extra is left out and so arrives as null.
        ShadowCamera.addCameraInfo(0, back);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoCaptureActivity.class)
                .putExtra(VideoCaptureActivity.EXTRA_TARGET_DIRECTORY, "/videos")
                .putExtra(VideoCaptureActivity.EXTRA_ACTIVITY_NAME, "Knee squat");
        VideoCaptureActivity activity = Robolectric.buildActivity(VideoCaptureActivity.class, intent).setup().get();
        StringBuilder texts = new StringBuilder();
        collectTexts(activity.findViewById(android.R.id.content), texts);
        System.out.println("[screen]" + texts);
    }

    /** The texts of the shown TextViews and Buttons under the view, in layout order. */
    static void collectTexts(View view, StringBuilder texts) {
        // A view that isn't VISIBLE is skipped together with all its children, so hidden texts
        // never print.
        if (view.getVisibility() != View.VISIBLE) return;
        // Button extends TextView, so button labels are included; empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
