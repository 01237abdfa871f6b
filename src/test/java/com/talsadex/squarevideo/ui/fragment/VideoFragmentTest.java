/*
 * Tests the video capture screen and its VideoFragment. setUp uses Robolectric shadows to register
 * a back camera 0 and a front camera 1, adds a high-quality recording profile for camera 0, and
 * declares a front-camera feature. launch opens VideoCaptureActivity with fixed extras; only the
 * orthodontics-clinic flag varies. click and tick drive the main looper so that button handlers
 * and delayed timer updates run. Tests look into the fragment through its private mediaRecorder
 * field, read by reflection, and through the static VideoFragment.camera and videoPath.
 * ShadowCameraInUse lets a test make Camera.open fail.
 */
package com.talsadex.squarevideo.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.talsadex.patient.TestBackend;
import com.talsadex.squarevideo.R;
import com.talsadex.squarevideo.VideoCaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoFragmentTest {

    /**
     * Kept so tests can pause and resume the running activity.
     */
    private ActivityController<VideoCaptureActivity> controller;
    private VideoCaptureActivity activity;

    /** A camera that another app holds while inUse is set. */
    @Implements(Camera.class)
    public static class ShadowCameraInUse extends ShadowCamera {
        /**
         * Static, so a test can flip it between launches. It is never reset, and it has an effect
         * only in tests configured with this shadow.
         */
        static boolean inUse;

        @Implementation
        protected static Camera open(int cameraId) {
            // While inUse is set, every open fails with an exception. Otherwise the call falls
            // through to Robolectric's usual camera.
            if (inUse) throw new RuntimeException("Fail to connect to camera service");
            return ShadowCamera.open(cameraId);
        }
    }

    @Before
    public void setUp() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
        // Registered so the recorder can be configured for the back camera, which launch opens
        // first.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH,
                ShadowCamcorderProfile.createProfile(0, CamcorderProfile.QUALITY_HIGH, 2, 2, 12000000, 30, 1920, 1080, 3, 96000, 48000, 2));
        // Declared so the device reports a front camera for the flip test to switch to.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
    }

    private void launch(boolean orthodonticsClinic) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoCaptureActivity.class)
                .putExtra(VideoCaptureActivity.EXTRA_VIDEO_KEY, "knee-squat")
                .putExtra(VideoCaptureActivity.EXTRA_TARGET_DIRECTORY, "/videos")
                .putExtra(VideoCaptureActivity.EXTRA_ACTIVITY_NAME, "Knee squat")
                .putExtra(VideoCaptureActivity.EXTRA_ORTHODONTICS_CLINIC, orthodonticsClinic);
        // setup() takes the activity to resumed, which opens the camera before any test step.
        controller = Robolectric.buildActivity(VideoCaptureActivity.class, intent).setup();
        activity = controller.get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment shownFragment() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private void tick(int seconds) {
        // Advances main-looper time so that timer updates posted with a delay run. The timer is
        // shown as mm:ss.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void showsTheActivityNameAndTogglesTheFlashLabel() {
        launch(true);
        assertEquals("Knee squat", text(R.id.text_activity_name));
        // With the orthodontics flag set the flash label starts at On, while a plain launch starts
        // at Off. Each tap toggles it.
        assertEquals("On", text(R.id.auto_flash_icon));
        click(R.id.flash);
        assertEquals("Off", text(R.id.auto_flash_icon));
        click(R.id.flash);
        assertEquals("On", text(R.id.auto_flash_icon));
    }

    @Test
    public void recordsPausesResumesAndShowsTheRecordingForReview() {
        launch(false);
        assertEquals("Off", text(R.id.auto_flash_icon));
        assertEquals("Done", text(R.id.video_capture_close));

        long start = System.currentTimeMillis();
        // The host hands a volume key on to the fragment, which records as on a tap.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // The recorder sits in a private field named mediaRecorder, so renaming that field breaks
        // this reflection lookup.
        ShadowMediaRecorder recorder = shadowOf((MediaRecorder) ReflectionHelpers.getField(shownFragment(), "mediaRecorder"));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        String output = recorder.getOutputPath();
        assertTrue(output, output.startsWith(activity.getFilesDir() + "/videos/") && output.endsWith(".mp4"));
        assertEquals(output, VideoFragment.videoPath);
        // Each recording is named by its start time, so it never overwrites an earlier one.
        assertTrue(output, Long.parseLong(new File(output).getName().replace(".mp4", "")) >= start);
        tick(2);
        assertEquals("00:02", text(R.id.videoCaptureTimer));

        // A second record tap pauses. Trace: 2 s of recording shows 00:02; 2 s while paused still
        // shows 00:02; after a tap to resume, 1 s more shows 00:03.
        click(R.id.video_capture_record);
        tick(2);
        assertEquals("00:02", text(R.id.videoCaptureTimer));
        click(R.id.video_capture_record);
        tick(1);
        assertEquals("00:03", text(R.id.videoCaptureTimer));

        click(R.id.video_capture_close);
        // Closing while recording releases the recorder and replaces the capture fragment with a
        // review fragment that plays the same output file.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        Fragment review = shownFragment();
        assertTrue(review instanceof VideoReviewFragment);
        assertEquals(output, shadowOf((VideoView) review.getView()).getVideoPath());
    }

    @Test
    public void leavingTheScreenWhileRecordingEndsTheRecordingAndItsTimer() {
        launch(false);
        click(R.id.video_capture_record);
        tick(2);
        controller.pause();
        // While paused the timer stays at 00:02 even after 2 more seconds.
        tick(2);
        assertEquals("00:02", text(R.id.videoCaptureTimer));
        controller.resume();
        click(R.id.video_capture_record);
        // After resuming, one record tap puts a recorder back into the recording state.
        assertEquals(ShadowMediaRecorder.STATE_RECORDING,
                shadowOf((MediaRecorder) ReflectionHelpers.getField(shownFragment(), "mediaRecorder")).getState());
    }

    @Test
    @Config(shadows = ShadowCameraInUse.class)
    public void withoutACameraTheScreenSaysSoAndEnds() {
        // Set before launch, so the camera cannot be opened during startup and the screen shows a
        // toast and finishes.
        ShadowCameraInUse.inUse = true;
        launch(false);
        assertEquals("Failed to get Camera", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        // Another app takes the camera while the screen is in the background.
        ShadowCameraInUse.inUse = false;
        launch(false);
        controller.pause();
        // The camera opens at launch, becomes unavailable while the screen is paused, and
        // recording is then attempted after resume.
        ShadowCameraInUse.inUse = true;
        controller.resume();
        click(R.id.video_capture_record);
        assertEquals("Fail in prepareMediaRecorder()!\n - Ended -", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        tick(1);
        // The timer still reads 00:00 a second later, so the failed attempt never started it.
        assertEquals("00:00", text(R.id.videoCaptureTimer));
    }

    @Test
    public void closeBeforeRecordingCancels() {
        launch(false);
        click(R.id.video_capture_close);
        assertTrue(activity.isFinishing());
        // Closing before any recording leaves RESULT_CANCELED as the result for the caller.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void recentButtonShowsTheNewestRecordingsStillAndOpensAPickedVideo() throws Exception {
        File videos = new File(RuntimeEnvironment.getApplication().getFilesDir(), "videos");
        videos.mkdirs();
        File older = new File(videos, "100.mp4");
        File newest = new File(videos, "200.mp4");
        older.createNewFile();
        newest.createNewFile();
        // The older file's modification time is set to 1,000,000 ms after the epoch, while the
        // other keeps the current time. Only the newest file has a frame, so a thumbnail can only
        // appear if the newest recording was chosen.
        older.setLastModified(1_000_000);
        ShadowMediaMetadataRetriever.addFrame(newest.getPath(), 0, Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888));
        launch(false);
        ImageView recent = activity.findViewById(R.id.video_capture_recent);
        // The thumbnail is set on the button without blocking launch, so the test polls until a
        // bitmap is present.
        TestBackend.waitFor(() -> recent.getDrawable() instanceof BitmapDrawable);
        // The 160×160 frame registered for the newest file is shown 80 px wide.
        assertEquals(80, ((BitmapDrawable) recent.getDrawable()).getBitmap().getWidth());

        click(R.id.video_capture_recent);
        // Tapping the recent button starts a pick activity for a result.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        // The gallery: a video in Robolectric's media store, picked there.
        ContentValues video = new ContentValues();
        video.put(MediaStore.Video.Media.DISPLAY_NAME, "squat.mp4");
        Uri picked = activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video);
        String pickedPath;
        // Reads the file path that the media store holds for the inserted video, to compare with
        // what the screen resolves from the returned URI.
        try (Cursor row = activity.getContentResolver().query(picked, new String[]{MediaStore.Video.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            pickedPath = row.getString(0);
        }
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        shadowOf(Looper.getMainLooper()).idle();

        Fragment aspectRatio = shownFragment();
        assertTrue(aspectRatio instanceof VideoAspectRatioFragment);
        // The picked video opens in the aspect-ratio fragment, which plays the resolved file path
        // rather than the content URI.
        assertEquals(pickedPath, shadowOf((VideoView) aspectRatio.getView()).getVideoPath());
    }

    @Test
    public void filterAndFlipReopenTheCameraWithTheMonoEffectAndTheOtherCamera() {
        launch(false);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        click(R.id.video_capture_filter);
        // The filter button reapplies the camera with the mono color effect.
        assertEquals(Camera.Parameters.EFFECT_MONO, VideoFragment.camera.getParameters().getColorEffect());
        click(R.id.video_capture_flip);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // Flipping opens camera 1 and keeps the mono effect that was already chosen.
        assertEquals(Camera.Parameters.EFFECT_MONO, VideoFragment.camera.getParameters().getColorEffect());
    }
}
