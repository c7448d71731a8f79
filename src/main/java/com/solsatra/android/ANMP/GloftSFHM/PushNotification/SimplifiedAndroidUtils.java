package com.solsatra.android.ANMP.GloftSFHM.PushNotification;

import android.app.Activity;

public class SimplifiedAndroidUtils {
    public static void Init(Activity activity) {
    }
}
