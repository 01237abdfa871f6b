/*
 * Shows a video file by its path. newInstance stores only the path in the arguments. onCreateView
 * returns a VideoView from VideoProcessingHelper that is already playing it.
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
 * Shows a video picked from the gallery, from its path.
 */
public class VideoAspectRatioFragment extends Fragment {
    public static final String TAG = VideoAspectRatioFragment.class.getSimpleName();

    private static final String VIDEO_PATH_KEY = "video_path";

    /** The video key, listener and target directory are taken in VideoFragment's form; nothing here uses them. */
    public static VideoAspectRatioFragment newInstance(String videoPath, String videoKey,
                                                       VideoProcessingListener listener, String targetDirectory) {
        VideoAspectRatioFragment fragment = new VideoAspectRatioFragment();
        Bundle args = new Bundle();
        // Arguments are kept when the system recreates the fragment, so the path comes back with
        // it.
        args.putString(VIDEO_PATH_KEY, videoPath);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments is non-null only for instances made by newInstance; a new VideoView starts
        // playing on every view creation.
        return VideoProcessingHelper.playVideo(getActivity(), getArguments().getString(VIDEO_PATH_KEY));
    }
}
