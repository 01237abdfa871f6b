/*
 * Plays a recorded video whose path is rebuilt from the app's files directory and two arguments:
 * the target directory, and the recording time used as the file name with .mp4.
 */
package com.talsadex.squarevideo.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.talsadex.squarevideo.listener.VideoProcessingListener;
import com.talsadex.squarevideo.utility.VideoProcessingHelper;

/**
 * Shows the video just recorded: the file named by its recording time under the target
 * directory of the app's files.
 */
public class VideoReviewFragment extends Fragment {
    public static final String TAG = VideoReviewFragment.class.getSimpleName();

    private static final String RECORDING_TIME_KEY = "recording_time";
    private static final String TARGET_DIRECTORY_KEY = "targetDirectory";

    /** The video key and listener are taken in VideoFragment's form; nothing here uses them. */
    public static VideoReviewFragment newInstance(long recordingTime, String videoKey,
                                                  VideoProcessingListener listener, String targetDirectory) {
        VideoReviewFragment fragment = new VideoReviewFragment();
        Bundle args = new Bundle();
        // Stored as a long; the path uses its decimal digits unchanged.
        args.putLong(RECORDING_TIME_KEY, recordingTime);
        args.putString(TARGET_DIRECTORY_KEY, targetDirectory);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No separator is added after getFilesDir, so targetDirectory should start with /.
        // Example: files dir /data/app/files, target /videos and time 12345 give
        // /data/app/files/videos/12345.mp4.
        return VideoProcessingHelper.playVideo(getActivity(), getActivity().getFilesDir()
                + getArguments().getString(TARGET_DIRECTORY_KEY) + "/" + getArguments().getLong(RECORDING_TIME_KEY) + ".mp4");
    }
}
