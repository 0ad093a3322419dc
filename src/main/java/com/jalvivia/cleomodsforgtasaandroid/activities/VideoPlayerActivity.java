/*
 * Full-screen player for a video whose path or URL arrives in the "videoLink" intent extra. A
 * VideoView fills a FrameLayout built in code, gets playback controls from a MediaController, and
 * starts as soon as the activity is created.
 */
package com.jalvivia.cleomodsforgtasaandroid.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

public class VideoPlayerActivity extends Activity {

    private static final String VIDEO_LINK = "videoLink";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        FrameLayout layout = new FrameLayout(this);
        VideoView videoView = new VideoView(this);
        layout.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setContentView(layout);

        MediaController mediaController = new MediaController(this);
        // Anchoring the controller to the video view places its play, pause and seek bar over that
        // view.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoPath(getIntent().getStringExtra(VIDEO_LINK));
        // start() is called before the source is prepared; VideoView records the request and
        // begins playback once preparation finishes.
        videoView.start();
    }
}
