package com.solsatra.glotv3;

import android.app.Activity;

/**
 * Java side of the event library: keeps the activity it runs in.
 */
public class PortingJNIv3 {
    private static Activity activity = null;

    public static void Init(Activity a) {
        activity = a;
    }
}
