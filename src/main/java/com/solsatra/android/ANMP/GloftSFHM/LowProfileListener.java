/*
 * Applies sticky immersive flags to the activity's decor view and, through a listener bound to
 * that activity, applies them again whenever the system reports the status bar shown.
 */
package com.solsatra.android.ANMP.GloftSFHM;

import android.app.Activity;
import android.view.View;

/**
 * Keeps the system bars hidden over the game. While registered, bars that come back are hidden
 * again.
 */
public class LowProfileListener implements View.OnSystemUiVisibilityChangeListener {
    /**
     * The layout flags keep content sized as if the bars were gone, so it does not jump when they
     * reappear; sticky lets a swipe show them only briefly.
     */
    private static final int IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    private final Activity activity;

    private LowProfileListener(Activity activity) {
        this.activity = activity;
    }

    public static void makeActivityImmersive(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(IMMERSIVE_FLAGS);
    }

    public static void registerListener(Activity activity) {
        activity.getWindow().getDecorView()
                .setOnSystemUiVisibilityChangeListener(new LowProfileListener(activity));
    }

    public static void unRegisterListener(Activity activity) {
        activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // A cleared fullscreen bit means the status bar is back, e.g. visibility 0, so the flags
        // are set again.
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
            makeActivityImmersive(activity);
    }
}
