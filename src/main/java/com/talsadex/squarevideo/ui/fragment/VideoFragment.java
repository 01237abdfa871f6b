/*
 * Opens the device camera through the legacy Camera API, shows its preview in a SurfaceView framed
 * by a guide overlay, a bottom mask and centre grid lines, and records video with MediaRecorder to
 * a time-stamped mp4 under a target directory in the app's files dir. The fragment and its inner
 * surface view share the myCamera field, and each camera open goes through getCameraInstance, so
 * the previous camera must be released before another open. Lifecycle order matters: onCreate
 * picks the camera id, onCreateView opens the camera and builds the preview, onViewCreated sets up
 * flash, onActivityCreated creates the timer and its UI handler, onPause releases everything, and
 * onResume reopens. A record tap releases the preview camera, prepareMediaRecorder reopens and
 * unlocks it for the recorder, and stopping relocks it. On API 24 and up a tap pauses and resumes
 * instead of stopping. A finished recording goes to VideoReviewFragment, and a video picked from
 * the gallery goes to VideoAspectRatioFragment.
 */
package com.talsadex.squarevideo.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.display.DisplayManager;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.talsadex.squarevideo.R;
import com.talsadex.squarevideo.listener.VideoProcessingListener;
import com.talsadex.squarevideo.utility.RecordTimer;
import com.talsadex.squarevideo.utility.VideoProcessingHelper;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Name: VideoFragment
 * Description: A fragment which holds the camera view and capture controls.
 */
public class VideoFragment extends Fragment implements View.OnClickListener, RecordTimer.TickListener {
    public static final String TAG = VideoFragment.class.getSimpleName();

    /**
     * Read from the arguments here only to be passed on unchanged to the review and aspect-ratio
     * fragments.
     */
    public static final String VIDEO_KEY = "video";
    private static final String TARGET_DIRECTORY_KEY = "targetDirectory";
    public static final String CAMERA_ID_KEY = "camera_id";
    public static final String ACTIVITY_NAME_KEY = "activity_name";
    private static final String ORTHODONTICS_CLINIC = "orthodontics_clinic";
    /**
     * Matched in onActivityResult to recognise the gallery pick started by showGalleryPicker.
     */
    private static final int SELECT_VIDEO_ACTIVITY_REQUEST_CODE = 203;
    /**
     * Holds the last Camera returned by getCameraInstance, or null after a failed open;
     * releaseCamera clears only myCamera, not this field.
     */
    static Camera camera = null;
    /**
     * Set by prepareMediaRecorder to the output path of the latest recording; it stays empty until
     * the first recording is prepared.
     */
    public static String videoPath = "";

    /**
     * Static, so it must be set through setVideoProcessingListener before a review or aspect-ratio
     * fragment is created, or null is passed on to them.
     */
    private static VideoProcessingListener videoProcessingListener;

    /**
     * Assigned in initializeViews from getDesiredResolution, the size whose aspect ratio also
     * sizes the preview surface.
     */
    public static Camera.Size recordingSize;

    /**
     * A new retriever is created for each thumbnail extraction and released in its finally block.
     */
    private MediaMetadataRetriever retriever;
    private Camera myCamera;
    private MyCameraSurfaceView myCameraSurfaceView;
    private MediaRecorder mediaRecorder;
    private ImageView record;
    /**
     * True only while the recorder is actively capturing; false when idle or paused.
     */
    private boolean isRecording;
    /**
     * Can only become true on API 24 and up, where a record tap pauses instead of stopping.
     */
    private boolean recordingPaused;

    /**
     * Set on the first record tap and never cleared for this view; it decides whether the close
     * button finishes a recording or cancels.
     */
    private boolean recordingInitiated;

    private TextView closeButton;

    private ImageView swapCamera;
    private ImageView recentVideo;
    private int mCameraID;

    private TextView timerTextView;
    /**
     * Created in onActivityCreated; it calls back onTick while a recording is running.
     */
    private RecordTimer recordTimer;
    /**
     * Delivers timer text on the main looper, so the TextView is only touched on the UI thread
     * whichever thread onTick runs on.
     */
    private Handler handler;
    private TextView clickToStartTextView;

    // Render exercise gray scale videos
    private ImageView filterCamera;
    /**
     * Read by startCameraPreview and prepareMediaRecorder so the mono effect is reapplied to every
     * newly opened camera; cleared when the camera rejects the effect.
     */
    private boolean isGrayScaleEnabled;

    /**
     * Last value computed by determineDisplayOrientation and applied to the open camera.
     */
    private int displayOrientation;
    /**
     * Stored in surfaceCreated and used by startCameraPreview as the preview target after a camera
     * is reopened.
     */
    private SurfaceHolder surfaceHolder;
    /**
     * Listing of the target directory, used only to find the newest recording for the recent-video
     * thumbnail.
     */
    private File[] files;
    private FrameLayout myCameraPreview;

    /**
     * Names the output file; popFragment, showVideoReviewFragment and getSystemTimeInMillis
     * rebuild or expose the same name from it. It stays 0 until a recording is prepared.
     */
    private long systemTimeInMillis;
    /**
     * Target height, in pixels, for choosing a recording resolution in getDesiredResolution.
     */
    private final int MAX_HEIGHT = 1080;

    /**
     * Either the torch or the off flash mode; the default comes from the orthodontics argument.
     */
    private String mFlashMode;

    /**
     * Packs all four values into the arguments bundle that later methods read through
     * getArguments. putBoolean unboxes the flag, so a null Boolean cannot be passed.
     */
    public static Fragment newInstance(String videoKey, String targetDirectory, String activityName, Boolean isOrthodonticsClinic) {
        Fragment fragment = new VideoFragment();
        Bundle args = new Bundle();
        args.putString(VIDEO_KEY, videoKey);
        args.putString(TARGET_DIRECTORY_KEY, targetDirectory);
        args.putString(ACTIVITY_NAME_KEY, activityName);
        args.putBoolean(ORTHODONTICS_CLINIC, isOrthodonticsClinic);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * A fresh start uses the back camera; after recreation the id saved in onSaveInstanceState is
     * restored, so a flipped camera survives rotation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            mCameraID = getBackCameraID();
        } else {
            mCameraID = savedInstanceState.getInt(CAMERA_ID_KEY);
        }
    }

    /**
     * setupViews runs first so the state flags and buttons exist before initializeViews opens the
     * camera, which can finish the activity when the open fails.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);

        setupViews(view);
        initializeViews(view);

        return view;
    }

    /**
     * Static setter, so the listener applies to any instance and outlives this fragment.
     */
    public static void setVideoProcessingListener(VideoProcessingListener listener) {
        VideoFragment.videoProcessingListener = listener;
    }

    /**
     * Setup video views
     *
     * @param view View in which video's are to be setup.
     */
    private void setupViews(View view) {
        // A new view always starts idle, so the close button cancels until a recording is started.
        isRecording = false;
        recordingPaused = false;
        recordingInitiated = false;

        record = view.findViewById(R.id.video_capture_record);
        record.setOnClickListener(this);

        swapCamera = view.findViewById(R.id.video_capture_flip);
        swapCamera.setOnClickListener(this);

        filterCamera = view.findViewById(R.id.video_capture_filter);
        filterCamera.setOnClickListener(this);

        closeButton = view.findViewById(R.id.video_capture_close);
        closeButton.setOnClickListener(this);

        recentVideo = view.findViewById(R.id.video_capture_recent);
        recentVideo.setOnClickListener(this);

        timerTextView = view.findViewById(R.id.videoCaptureTimer);
        clickToStartTextView = view.findViewById(R.id.video_text_click_to_start);

        TextView activityName = view.findViewById(R.id.text_activity_name);
        activityName.setText(getArguments().getString(ACTIVITY_NAME_KEY));

        // From API 24 on, recordings can be paused, so the close button becomes Done and finishes
        // the recording instead of only cancelling.
        if (shouldSupportPause()) {
            closeButton.setText(R.string.text_done);
        }
        resetFlashMode();

        // The recent button shows a still of the newest recording in the target directory.
        files = new File(getActivity().getFilesDir(), getArguments().getString(TARGET_DIRECTORY_KEY)).listFiles();
        if (files != null && files.length > 0) {
            // Keeps the file with the largest lastModified value; for stamps 100, 300 and 200 it
            // ends on the one with 300.
            File newest = files[0];
            for (File file : files) {
                if (file.lastModified() > newest.lastModified()) newest = file;
            }
            // Frame extraction reads the video file, so it runs on an AsyncTask and posts the
            // thumbnail back to the UI thread.
            new ExtractStillAtTimeIntervalTask().execute(newest.getPath());
        }
    }

    /**
     * The flash toggle changes only mFlashMode and its label; the mode reaches the camera
     * parameters in prepareMediaRecorder, so it takes effect when the next recording starts.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.flash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFlashMode.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_TORCH)) {
                    mFlashMode = Camera.Parameters.FLASH_MODE_OFF;
                } else {
                    mFlashMode = Camera.Parameters.FLASH_MODE_TORCH;
                }
                setupFlashMode();
            }
        });
        setupFlashMode();
        setupCamera();
    }

    private void setupCamera() {
        View flashView = getView().findViewById(R.id.flash);
        // Reads myCamera opened in initializeViews or restartPreview; with none open it does
        // nothing. The flash button is shown only when the current mode is supported by it.
        if (myCamera == null) return;
        List<String> supportedFlashModes = myCamera.getParameters().getSupportedFlashModes();

        // When the current mode is supported, resetFlashMode puts it back to the default from the
        // arguments, so a manual toggle is dropped after a camera flip.
        if (supportedFlashModes != null  && supportedFlashModes.contains(mFlashMode)) {
            resetFlashMode();
            setupFlashMode();
            flashView.setVisibility(View.VISIBLE);
        } else {
            flashView.setVisibility(View.GONE);
        }
    }

    /**
     * The orthodontics argument defaults to false when it is missing, which gives flash off.
     */
    private void resetFlashMode() {
        boolean isOrthodonticsClinic = getArguments().getBoolean(ORTHODONTICS_CLINIC, false);
        if (isOrthodonticsClinic) {
            mFlashMode = Camera.Parameters.FLASH_MODE_TORCH;
        } else {
            mFlashMode = Camera.Parameters.FLASH_MODE_OFF;
        }
    }

    private void hideFlashButton() {
        getView().findViewById(R.id.flash).setVisibility(View.GONE);
    }

    /**
     * Does nothing before the view exists. The comparison ignores case, and any mode other than
     * torch is shown as Off.
     */
    private void setupFlashMode() {
        View view = getView();
        if (view == null) return;
        TextView autoFlashIcon = view.findViewById(R.id.auto_flash_icon);
        if (Camera.Parameters.FLASH_MODE_TORCH.equalsIgnoreCase(mFlashMode)) {
            autoFlashIcon.setText("On");
        } else {
            autoFlashIcon.setText("Off");
        }
    }

    /**
     * The timer and its handler are created here, so onTick must not be called before this method
     * has run.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Initialize movie timer
        recordTimer = new RecordTimer(this);

        // Set UI Handler for updating the timer label
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String timerText = (String) msg.obj;
                timerTextView.setText(timerText);
            }
        };
    }

    /**
     * onPause releases the camera and nulls myCamera, so on return the camera is reopened and the
     * preview restarted. On the first resume the camera opened in initializeViews is still held
     * and nothing is done.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (myCamera == null) {
            restartPreview();
        }
    }

    /**
     * Each tick is sent as a Message carrying the formatted text and is applied by the handler
     * from onActivityCreated.
     */
    @Override
    public void onTick(final String timerText) {
        // Message the UI to update video timer.
        Message msg = handler.obtainMessage();
        msg.obj = timerText;

        handler.sendMessage(msg);
    }

    /**
     * Restart the preview of the camera.
     */
    private void restartPreview() {
        // The current camera is stopped and released first, because a held camera cannot be opened
        // again by getCameraInstance.
        if (myCamera != null) {
            myCamera.stopPreview();
            myCamera.release();
            myCamera = null;
        }

        myCamera = getCameraInstance(mCameraID);
        startCameraPreview();
    }

    /**
     * Orientation and the optional mono effect are set before the preview starts. Any failure,
     * including a null camera after a failed open, is printed and leaves the preview stopped.
     */
    private void startCameraPreview() {
        determineDisplayOrientation();
        try {
            if (isGrayScaleEnabled) {
                applyGrayScaleEffect();
            }

            myCamera.setPreviewDisplay(surfaceHolder);
            myCamera.startPreview();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Saves the current camera id so onCreate can restore the flipped camera.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(CAMERA_ID_KEY, mCameraID);
        super.onSaveInstanceState(outState);
    }

    /**
     * Returns the back-facing constant, which is used as the id passed to Camera.open.
     */
    private int getBackCameraID() {
        return Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    /**
     * Devices without a front camera get the back id, so a flip there reopens the back camera.
     */
    private int getFrontCameraID() {
        PackageManager pm = getActivity().getPackageManager();
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
            return Camera.CameraInfo.CAMERA_FACING_FRONT;
        }

        return getBackCameraID();
    }

    /**
     * Initialize and setup the camera views
     *
     * @param view View to render the camera.
     */
    private void initializeViews(final View view) {
        // Opening can fail. Then a toast is shown and the screen, which has nothing to record
        // with, is finished.
        myCamera = getCameraInstance(mCameraID);
        // Runs before the null check because it guards against a null camera itself.
        determineDisplayOrientation();

        if (myCamera == null) {
            Toast.makeText(getActivity(), "Failed to get Camera", Toast.LENGTH_LONG).show();
            getActivity().finish();
            return;
        }

        // The surface view's constructor also assigns myCamera, and its surfaceCreated callback
        // opens the camera again through getCameraInstance.
        myCameraSurfaceView = new MyCameraSurfaceView(getActivity(), myCamera);
        myCameraPreview = view.findViewById(R.id.video_capture_videoview);
        myCameraPreview.addView(myCameraSurfaceView);

        // The guide overlay is added after the surface view, so it is drawn above the preview.
        ImageView cameraGuide = new ImageView(getActivity());
        cameraGuide.setImageResource(R.drawable.camera_guide_overlay);
        myCameraPreview.addView(cameraGuide);

        // The chosen size drives the preview proportions below and is published in recordingSize.
        List<Camera.Size> supportedVideoSizes = getSupportedVideoSizes(myCamera);
        Camera.Size desiredSize = getDesiredResolution(supportedVideoSizes);

        recordingSize = desiredSize;
        // Get the best resolution for device ratio for full screen view.
        float screenWidth = getResources().getDisplayMetrics().widthPixels;
        float internalRatio = (float) desiredSize.width / (float) desiredSize.height;
        float screenHeight = (internalRatio * screenWidth);

        // Set the surface to be the new resolution
        SurfaceHolder holder = myCameraSurfaceView.getHolder();
        holder.setFixedSize((int) screenWidth, (int) screenHeight);

        ViewTreeObserver vto = myCameraSurfaceView.getViewTreeObserver();
        // Runs once after the first layout pass, when the surface view has real dimensions, and
        // then removes itself.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            /**
             * Callback for global layout.
             * Resolution changes after the surface is created for video recording.
             * So, need to change the videoview layout after
             * the resolution is finalized.
             */
            @Override
            public void onGlobalLayout() {
                int width = myCameraSurfaceView.getWidth();
                int height = myCameraSurfaceView.getHeight();
                // With a 1080x1920 surface, 840 pixels are left over, so requiredBottomMarginSpace
                // is 420.
                int leftOverVertSpace = height - width;

                int requiredBottomMarginSpace = leftOverVertSpace / 2;

                View bottomMask = view.findViewById(R.id.video_capture_bottomMask);
                int maskHeight = bottomMask.getHeight();

                if (maskHeight != requiredBottomMarginSpace) {
                    FrameLayout.LayoutParams maskParams = (FrameLayout.LayoutParams) bottomMask.getLayoutParams();
                    // The mask takes twice the half margin, 840 in that example, which leaves a
                    // 1080x1080 square for the guide and grid.
                    maskParams.height = 2 * requiredBottomMarginSpace;
                    bottomMask.setLayoutParams(maskParams);
                    bottomMask.bringToFront();
                    FrameLayout.LayoutParams guideParams = (FrameLayout.LayoutParams) cameraGuide.getLayoutParams();
                    guideParams.width = width;
                    // The guide is sized to the remaining square, so it lines up with the visible
                    // part of the preview.
                    guideParams.height = height - maskParams.height;
                    cameraGuide.setLayoutParams(guideParams);
                    // The grid layout has the same height as the guide. The two centred 3dp lines
                    // at 65% opacity divide it into quarters.
                    RelativeLayout cameraGridLayout = new RelativeLayout(getActivity());
                    cameraGridLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, guideParams.height));

                    View middleVerticalLine = new View(getActivity());
                    RelativeLayout.LayoutParams verticalLineParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.value_3dp), RelativeLayout.LayoutParams.WRAP_CONTENT);
                    verticalLineParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    middleVerticalLine.setLayoutParams(verticalLineParams);
                    middleVerticalLine.setAlpha(0.65f);
                    middleVerticalLine.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                    cameraGridLayout.addView(middleVerticalLine);

                    View middleHorizontalLine = new View(getActivity());
                    RelativeLayout.LayoutParams horizontalLineParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.value_3dp));
                    horizontalLineParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    middleHorizontalLine.setLayoutParams(horizontalLineParams);
                    middleHorizontalLine.setAlpha(0.65f);
                    middleHorizontalLine.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                    cameraGridLayout.addView(middleHorizontalLine);

                    myCameraPreview.addView(cameraGridLayout);
                }
                // Remove onGlobalLayout listener.
                myCameraSurfaceView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Does nothing when no recorder exists. reset must come before release. The lock gives camera
     * access back to this process after prepareMediaRecorder unlocked it for the recorder.
     */
    private void releaseMediaRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;

            // Lock camera for later use
            myCamera.lock();
        }
    }

    private void releaseCamera() {
        if (myCamera != null) {
            myCamera.release();
            myCamera = null;
        }
    }

    /**
     * The recorder is released first because that relocks myCamera; releaseCamera then frees it so
     * other apps, and onResume, can open it.
     */
    @Override
    public void onPause() {
        super.onPause();

        // A recording in progress or paused is stopped with its timer, so its file is complete
        // and Done shows it for review.
        if (isRecording || recordingPaused) {
            recordTimer.stopTimer();
            stopRecording();
            isRecording = false;
            recordingPaused = false;
        }
        releaseMediaRecorder();
        releaseCamera();
    }

    /**
     * Get the best resolution for device ratio for full screen view.
     *
     * @param previewSizes Supported resolutions returned by the hardware.
     * @return May be the desired resolution.
     */
    private Camera.Size getDesiredResolution(List<Camera.Size> previewSizes) {
        // The list must hold at least one size, since element 0 is the fallback. Only a size
        // closer than 1080 to the target replaces it, and ties keep the earlier size. For heights
        // 720, 1080 and 2160 the differences are 360, 0 and 1080, so 1080 is chosen.
        Camera.Size desiredSize = previewSizes.get(0);
        int desiredHeightFromTarget = MAX_HEIGHT;
        int currentHeight;

        int currentHeightDiffFromTarget;
        for (Camera.Size size : previewSizes) {
            currentHeight = size.height;
            currentHeightDiffFromTarget = Math.abs(MAX_HEIGHT - currentHeight);

            // If new height is closer to target height, use new size.
            if (currentHeightDiffFromTarget < desiredHeightFromTarget) {
                desiredSize = size;
                desiredHeightFromTarget = currentHeightDiffFromTarget;
            }
        }

        return desiredSize;
    }

    /**
     * Get the supported resolution depending on the API Level
     *
     * @param camera Active hardware camera
     * @return Supported resolutions
     */
    private List<Camera.Size> getSupportedVideoSizes(Camera camera) {
        if (camera.getParameters().getSupportedVideoSizes() != null) {
            return camera.getParameters().getSupportedVideoSizes();
        } else {
            // Fall back to the preview sizes when no video sizes are reported
            return camera.getParameters().getSupportedPreviewSizes();
        }
    }

    /**
     * A safe way to get an instance of the Camera object.
     */
    private Camera getCameraInstance(int facingID) {
        // Camera.open throws while the camera is held, including by an unreleased Camera in this
        // process, which is why restartPreview and startRecording release the camera first.
        try {
            // The result is stored in the static field. If open throws, null is returned.
            camera = Camera.open(facingID);
        } catch (Exception exception) {
            System.out.println(exception);
            camera = null;
        }

        return camera;
    }

    /**
     * Prepare MediaRecorder for recording
     *
     * @return true if succeeded in prepare. Otherwise, false
     */
    private boolean prepareMediaRecorder() {
        // Makes sure the output folder exists, then reopens the camera, because startRecording has
        // just released the preview camera. Returns false when the open or prepare fails.
        String targetDirectory = getArguments().getString(TARGET_DIRECTORY_KEY);
        checkIfFolderPresent(targetDirectory);
        CamcorderProfile camcorderProfile;
        myCamera = getCameraInstance(mCameraID);
        if (myCamera == null) return false;

        if (isGrayScaleEnabled) {
            applyGrayScaleEffect();
        }

        determineDisplayOrientation();

        List<Camera.Size> supportedVideoSizes = getSupportedVideoSizes(myCamera);
        getDesiredResolution(supportedVideoSizes);

        Camera.Parameters parameters = myCamera.getParameters();

        // This is the only place mFlashMode is written to the camera parameters, and an
        // unsupported mode is skipped.
        List<String> supportedFlashModes = parameters.getSupportedFlashModes();
        if (supportedFlashModes != null && supportedFlashModes.contains(mFlashMode)) {
            parameters.setFlashMode(mFlashMode);
        }

        myCamera.setParameters(parameters);

        mediaRecorder = new MediaRecorder();
        // Step 1: Unlock and set camera to MediaRecorder
        myCamera.unlock();
        // The camera must be unlocked before setCamera so the recorder can use it;
        // releaseMediaRecorder locks it back afterwards.
        mediaRecorder.setCamera(myCamera);

        // The front camera's output is tagged to be rotated 270 degrees and the back camera's 90.
        // The front camera falls back to the low-quality profile when it has no high-quality one.
        if (mCameraID == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            mediaRecorder.setOrientationHint(270);
            if (CamcorderProfile.hasProfile(mCameraID, CamcorderProfile.QUALITY_HIGH)) {
                camcorderProfile = CamcorderProfile.get(mCameraID, CamcorderProfile.QUALITY_HIGH);
            } else {
                camcorderProfile = CamcorderProfile.get(mCameraID, CamcorderProfile.QUALITY_LOW);
            }
        } else {
            mediaRecorder.setOrientationHint(90);
            // This overload returns the high-quality profile of the default camera, not of a given
            // id.
            camcorderProfile = CamcorderProfile
                    .get(CamcorderProfile.QUALITY_HIGH);
        }

        // Step 2: Set sources
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

        // Step 3: Set a CamcorderProfile
        mediaRecorder.setProfile(camcorderProfile);

        // Step 4: Set output file
        systemTimeInMillis = System.currentTimeMillis();
        // The files dir and target directory are joined by plain concatenation, so the target
        // directory needs its own leading separator. For example, "/videos" gives
        // <filesDir>/videos/1700000000432.mp4, matching the folder created by
        // checkIfFolderPresent. The static videoPath below must stay identical to this path.
        mediaRecorder.setOutputFile(getActivity().getFilesDir() + getArguments().getString(TARGET_DIRECTORY_KEY) + "/" + systemTimeInMillis + ".mp4");
        videoPath = getActivity().getFilesDir() + getArguments().getString(TARGET_DIRECTORY_KEY) + "/" + systemTimeInMillis + ".mp4";

        // Step 5: Set the preview output
        mediaRecorder.setPreviewDisplay(myCameraSurfaceView.getHolder().getSurface());

        // Step 6: Prepare configured MediaRecorder
        try {
            // A failed prepare releases the recorder, which also relocks the camera, so the caller
            // gets false with no recorder left behind.
            mediaRecorder.prepare();
        } catch (IllegalStateException e) {
            releaseMediaRecorder();
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            releaseMediaRecorder();
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * When the camera rejects the mono effect, the flag is cleared so later camera opens do not
     * try it again, and the user gets a toast.
     */
    private void applyGrayScaleEffect() {
        try {
            Camera.Parameters parameters = myCamera.getParameters();

            parameters.setColorEffect(Camera.Parameters.EFFECT_MONO);
            myCamera.setParameters(parameters);
        } catch (Exception e) {
            isGrayScaleEnabled = false;
            Toast.makeText(getActivity(), "Effect not supported.", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Handle the click event for respective video capture views.
     *
     * @param view View which is being clicked.
     */
    @Override
    public void onClick(View view) {

        // Each id is checked on its own; one click matches at most one of these views.
        int viewId = view.getId();

        if (viewId == R.id.video_capture_flip) {
            onFlipCameraClicked();
            // The new camera may support different flash modes, so flash visibility and the
            // default mode are checked again after the flip.
            setupCamera();
        }

        if (viewId == R.id.video_capture_filter) {
            onFilterCameraClicked();
        }

        if (viewId == R.id.video_capture_record) {
            // The flash button is hidden once recording begins, so the mode cannot be changed
            // while the recorder is running.
            hideFlashButton();
            onRecordClicked();
        }

        if (viewId == R.id.video_capture_recent) {
            onRecentVideoClicked();
        }

        // On API 24 and up, once recording has started, close stops the timer if it is running,
        // stops the recorder and shows the review, whether or not it is paused. Otherwise it
        // cancels.
        if (viewId == R.id.video_capture_close) {
            if (shouldSupportPause()) {
                if (recordingInitiated) {
                    if (isRecording) {
                        recordTimer.stopTimer();
                    }
                    stopRecording();
                    showVideoReviewFragment();
                } else {
                    popFragment();
                }
            } else {
                popFragment();
            }

        }
    }

    /**
     * Deletes the file that the current timestamp names, then finishes with a cancelled result. If
     * nothing was recorded, the timestamp is still 0 and the path ends in 0.mp4.
     */
    private void popFragment() {
        String filePath = getActivity().getFilesDir() + getArguments().getString(TARGET_DIRECTORY_KEY) + "/" + systemTimeInMillis + ".mp4";
        VideoProcessingHelper.deleteVideo(filePath);
        getActivity().setResult(Activity.RESULT_CANCELED);
        getActivity().finish();
    }

    /**
     * Handle Gray Scale filter click
     */
    private void onFilterCameraClicked() {
        // Flips the flag and its icon, then reopens the camera so startCameraPreview applies or
        // drops the mono effect.
        if (isGrayScaleEnabled) {
            isGrayScaleEnabled = false;
            filterCamera.setImageResource(R.drawable.camera_filter_color);
        } else {
            isGrayScaleEnabled = true;
            filterCamera.setImageResource(R.drawable.camera_filter_grayscale);
        }
        restartPreview();
    }

    /**
     * Handle camera swap button click
     */
    private void onFlipCameraClicked() {
        // Toggles between front and back ids; restartPreview reopens the camera with the new id.
        if (mCameraID == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            mCameraID = getBackCameraID();
        } else {
            mCameraID = getFrontCameraID();
        }
        restartPreview();
    }

    /**
     * Handle recent video selection
     */
    private void onRecentVideoClicked() {
        // The timer stops before the picker opens, but the recorder itself is left running.
        if (isRecording) {
            recordTimer.stopTimer();
        }
        showGalleryPicker();
    }

    /**
     * The picked video comes back in onActivityResult under SELECT_VIDEO_ACTIVITY_REQUEST_CODE.
     */
    public void showGalleryPicker() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, SELECT_VIDEO_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Only a successful pick with data continues. If the URI resolves to no file path, nothing
     * happens.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_VIDEO_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK && null != data) {
            Uri intentVideo = data.getData();
            // This local path is separate from the static videoPath field, which is left
            // unchanged.
            String videoPath = getRealPathFromURI(getActivity(), intentVideo);
            if (videoPath == null) return;

            FragmentManager fragmentManager = getFragmentManager();
            // The aspect-ratio screen replaces this one on the back stack, so back returns to the
            // camera.
            fragmentManager.beginTransaction()
                .replace(R.id.fragment_container,
                VideoAspectRatioFragment.newInstance(videoPath, getArguments().getString(VIDEO_KEY),
                    videoProcessingListener,
                    getArguments().getString(TARGET_DIRECTORY_KEY)), VideoAspectRatioFragment.TAG)
                    .addToBackStack(null)
                    .commit();
        }
    }

    /**
     * Queries the DATA column for the URI and returns the first row's value. The cursor is closed
     * in finally on every return path.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            // A provider with no cursor, no DATA column or no row gives no path.
            int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (column_index < 0 || !cursor.moveToFirst()) return null;
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Handle Record button click.
     */
    private void onRecordClicked() {
        // initiate recording irrespective of play/pause
        recordingInitiated = true;

        // Toggle states: idle, recording and paused. On API 24 and up, recording goes to paused
        // and paused back to recording. Before that, recording stops and opens the review.
        if (isRecording) {
            // In the pause branch the buttons are disabled again straight after, so flip, filter
            // and recent stay off while paused.
            enableButtons(true);

            // stop recording and release camera
            isRecording = false;
            recordTimer.stopTimer();

            try {
                if (shouldSupportPause()) {
                    enableButtons(false);
                    record.setBackgroundResource(R.drawable.exercise_btn_recording_resume);
                    // MediaRecorder.pause exists from API 24, which is why this branch is guarded
                    // by shouldSupportPause.
                    mediaRecorder.pause();
                    recordingPaused = true;
                } else {
                    // Stop and Release MediaRecorder
                    stopRecording();

                    // Opens the review straight after stopping, keyed by the timestamp of the file
                    // just closed.
                    showVideoReviewFragment();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Flip, filter and recent are disabled while capturing, since each of them would
            // reopen the camera or leave the screen.
            enableButtons(false);
            clickToStartTextView.setVisibility(View.INVISIBLE);

            // initialize video camera
            try {
                if (shouldSupportPause()) {
                    // Resume
                    if (recordingPaused) {
                        record.setBackgroundResource(R.drawable.exercise_btn_recording_pause);
                        // Resume continues writing to the same output file rather than starting a
                        // new one.
                        mediaRecorder.resume();
                    } else {
                        startRecording();
                    }
                    // Cleared after both resume and a fresh start, so the next tap pauses.
                    recordingPaused = false;
                } else {
                    startRecording();
                }
            } catch (Exception e) {
                // Nothing records, so the screen is not marked recording and no timer starts.
                e.printStackTrace();
                return;
            }

            // Reached only when start or resume did not throw, so the flag and the timer match a
            // running recorder.
            isRecording = true;
            recordTimer.startTimer(1000);
        }
    }

    /**
     * The preview camera is released because prepareMediaRecorder opens the camera again, and that
     * open would fail while this instance held it.
     */
    private void startRecording() {
        releaseCamera();

        // Prepare MediaRecorder (returns false if not successful)
        if (!prepareMediaRecorder()) {
            // If prepare fails, the activity is finished and nothing is started.
            Toast.makeText(getActivity(), "Fail in prepareMediaRecorder()!\n - Ended -", Toast.LENGTH_LONG).show();
            getActivity().finish();
            // Thrown so that onRecordClicked's catch returns without marking the screen as
            // recording or starting the timer.
            throw new IllegalStateException("prepareMediaRecorder failed");
        }

        // The icon shows pause where pausing is available and a plain active state otherwise.
        if (shouldSupportPause()) {
            record.setBackgroundResource(R.drawable.exercise_btn_recording_pause);
        } else {
            record.setBackgroundResource(R.drawable.exercise_btn_recording_active);
        }

        // Start MediaRecorder
        mediaRecorder.start();
    }

    /**
     * The recorder is stopped before being released; releaseMediaRecorder then relocks the camera.
     */
    private void stopRecording() {
        record.setBackgroundResource(R.drawable.exercise_btn_recording_inactive);
        if (mediaRecorder != null) {
            mediaRecorder.stop();
        }
        releaseMediaRecorder();
    }

    /**
     * The review fragment gets the timestamp rather than a path and rebuilds the file name from it
     * and the target directory.
     */
    private void showVideoReviewFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction()
            .replace(R.id.fragment_container,
            VideoReviewFragment.newInstance(systemTimeInMillis, getArguments().getString(VIDEO_KEY),
                videoProcessingListener,
                getArguments().getString(TARGET_DIRECTORY_KEY)), VideoReviewFragment.TAG)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Covers flip, filter and recent only; record and close stay usable.
     */
    private void enableButtons(boolean enable) {
        swapCamera.setEnabled(enable);
        filterCamera.setEnabled(enable);
        recentVideo.setEnabled(enable);
    }

    /**
     * mkdirs also creates any missing parent directories of the target folder.
     */
    public void checkIfFolderPresent(String path) {
        File file = new File(getActivity().getFilesDir(), path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Opens the default camera as a probe and reports in use if the open throws; otherwise it
     * releases the probe at once and reports false.
     */
    public boolean isCameraInUse(Camera camera) {
        Camera openedCamera;
        try {
            openedCamera = Camera.open();
        } catch (RuntimeException e) {
            return true;
        }

        if (openedCamera != null) {
            openedCamera.release();
        }

        return false;
    }

    /**
     * Properly determine the camera display orientation
     */
    private void determineDisplayOrientation() {

        // Example with a back camera orientation of 90: device rotation 0 gives (90 - 0 + 360) %
        // 360 = 90, and rotation 270 gives (90 - 270 + 360) % 360 = 180. Adding 360 keeps the
        // value from going negative.
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // Orientation is always read from the back-facing camera's info, whichever camera is open.
        // The result is applied to myCamera when one is open.
        Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, cameraInfo);

        // Clockwise rotation from natural orientation in degrees (e.g. 90 = "rotate device by 90 degree clockwise so that the screen is back in natural orientation")
        int deviceRotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();

        // On API 17 and up the rotation is read again from DisplayManager's default display,
        // replacing the value read just above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayManager dm = (DisplayManager) getActivity().getSystemService(Context.DISPLAY_SERVICE);
            deviceRotation = dm.getDisplay(Display.DEFAULT_DISPLAY).getRotation();
        } else{
            deviceRotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
        }

        int degrees = 0;
        // Any rotation value outside the four constants is treated as 0 degrees.
        switch (deviceRotation) {
            case Surface.ROTATION_0:
            default:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        displayOrientation = (cameraInfo.orientation - degrees + 360) % 360;
        if (myCamera != null) myCamera.setDisplayOrientation(displayOrientation);
    }

    /**
     * Runs on the AsyncTask's worker thread. Any runtime failure, such as an unreadable file, is
     * printed and leaves the recent button unchanged.
     */
    private void extractStillAtTimeInterval(String videoPath) {
        retriever = new MediaMetadataRetriever();

        try {
            retriever.setDataSource(videoPath);
            // Takes the sync frame nearest the start and scales it to 80x80 without filtering,
            // which is enough for the small button.
            final Bitmap finalImage = Bitmap.createScaledBitmap(retriever.getFrameAtTime(
                    0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC), 80, 80, false);
            // Views may only be changed on the UI thread, so the thumbnail is posted there.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    recentVideo.setVisibility(View.VISIBLE);
                    recentVideo.setImageBitmap(finalImage);
                }
            });

        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (RuntimeException | IOException ex) {
                // Ignore failures while cleaning up
            }
        }
    }

    /**
     * Exposes the timestamp that names the current recording; it is 0 until a recording is
     * prepared.
     */
    public long getSystemTimeInMillis() {
        return systemTimeInMillis;
    }

    /**
     * A basic Camera preview class
     */
    public class MyCameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
        /**
         * Same holder that getHolder returns, kept so surfaceChanged can check for a surface and
         * restart the preview on it.
         */
        private SurfaceHolder mHolder;

        /**
         * Writes the given camera into the fragment's myCamera, so both share one camera
         * reference.
         */
        public MyCameraSurfaceView(Context context, Camera camera) {
            super(context);

            myCamera = camera;

            // Install a SurfaceHolder.Callback so we get notified when the
            // underlying surface is created and destroyed.
            mHolder = getHolder();
            mHolder.addCallback(this);
        }

        /**
         * Opens the camera again and starts the preview. The holder is stored afterwards for later
         * restartPreview calls.
         */
        public void surfaceCreated(SurfaceHolder holder) {
            try {
                myCamera = getCameraInstance(mCameraID);
                startCameraPreview();
                surfaceHolder = holder;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void surfaceDestroyed(SurfaceHolder holder) {

        }

        /**
         * Returns early without a surface. Otherwise the preview is stopped and restarted on this
         * holder, because the Camera API requires the preview to stop before its display changes.
         */
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {


            // If your preview can change or rotate, take care of those events here.
            // Make sure to stop the preview before resizing or reformatting it.

            if (mHolder.getSurface() == null){
                // preview surface does not exist
                return;
            }

            // stop preview before making changes
            try {
                // Stopping may throw when no preview is running; that failure is ignored.
                myCamera.stopPreview();
            } catch (Exception e){
                // ignore: tried to stop a non-existent preview
            }

            try {
                // start preview with new settings
                myCamera.setPreviewDisplay(mHolder);
                myCamera.startPreview();

            } catch (Exception e){

            }
        }
    }

    /**
     * Raw AsyncTask whose first parameter is the path of the video to extract a still from.
     */
    private class ExtractStillAtTimeIntervalTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            String videoPath = (String) params[0];
            extractStillAtTimeInterval(videoPath);
            return null;
        }
    }

    /**
     * Runs the same toggle as a record-button tap, but without hiding the flash button.
     */
    public void myOnKeyDown() {
        onRecordClicked();
    }

    /**
     * MediaRecorder.pause and resume exist from API 24, so pause support is decided by the
     * platform version alone.
     */
    private boolean shouldSupportPause() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
