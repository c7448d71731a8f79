/*
 * Builds a frame layout holding a VideoView that fills it, hides the title and status bar, and
 * starts playback at once; reaching the end of the video and the first touch both call finish.
 */
package com.solsatra.android.ANMP.GloftSFHM;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * Plays the video named by the "video_name" extra full screen. It closes when the video ends, on a
 * touch or on BACK; the game resumes after.
 */
public class MyVideoView extends Activity implements MediaPlayer.OnCompletionListener {
    public static boolean launchRequested = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        VideoView video = new VideoView(this);
        // Registered before playback starts, so onCompletion, which finishes the activity, runs
        // when the video reaches its end.
        video.setOnCompletionListener(this);
        video.setVideoPath(getIntent().getStringExtra("video_name"));
        FrameLayout layout = new FrameLayout(this);
        layout.addView(video, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(layout);
        video.start();
    }

    public void onCompletion(MediaPlayer player) {
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN finishes, so one tap calls finish once; returning true consumes the
        // whole gesture, including its move and up events.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            finish();
        return true;
    }
}
