package com.solsatra.android.ANMP.GloftSFHM.PushNotification;

import android.app.Activity;

/**
 * Push notifications: keeps the activity notifications would be delivered to.
 */
public class SimplifiedAndroidUtils {
    private static Activity activity = null;

    public static void Init(Activity a) {
        activity = a;
    }
}
