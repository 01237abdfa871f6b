/*
 * Two file helpers for the video fragments: one deletes a video file, the other makes a VideoView
 * that plays one.
 */
package com.talsadex.squarevideo.utility;

import android.content.Context;
import android.widget.VideoView;

import java.io.File;

public class VideoProcessingHelper {

    /** Deletes the video file at the path, if there is one. */
    public static void deleteVideo(String path) {
        File video = new File(path);
        if (video.exists()) {
            video.delete();
        }
    }

    /** A view that plays the video at the path. */
    public static VideoView playVideo(Context context, String path) {
        VideoView videoView = new VideoView(context);
        videoView.setVideoPath(path);
        // Playback is started before the view is attached; the caller adds it to a layout.
        videoView.start();
        return videoView;
    }
}
