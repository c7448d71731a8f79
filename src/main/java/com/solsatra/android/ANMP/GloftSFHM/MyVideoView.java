package com.solsatra.android.ANMP.GloftSFHM;

import android.app.Activity;

/**
 * Plays the video named by the "video_name" extra.
 */
public class MyVideoView extends Activity {
    public static boolean launchRequested = false;
}
