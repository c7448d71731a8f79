package com.solsatra.android.ANMP.GloftSFHM.utils;

import android.app.Activity;
import android.content.Context;

/**
 * Analytics session state: the context it was given and the activity started and not yet
 * stopped. There is no analytics server here to send hits to.
 */
public class GoogleAnalyticsTracker {
    private static Context context = null;
    private static Activity activity = null;

    public static void Init(Context c) {
        context = c;
    }

    public static void activityStart(Activity a) {
        activity = a;
    }

    public static void activityStop(Activity a) {
        if (activity == a)
            activity = null;
    }
}
