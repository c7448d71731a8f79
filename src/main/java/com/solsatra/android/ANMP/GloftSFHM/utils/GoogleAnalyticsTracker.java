package com.solsatra.android.ANMP.GloftSFHM.utils;

import android.app.Activity;
import android.content.Context;

public class GoogleAnalyticsTracker {
    public static void Init(Context context) {
    }

    public static void activityStart(Activity activity) {
    }

    public static void activityStop(Activity activity) {
    }
}
