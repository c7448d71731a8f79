package com.solsatra.glotv3;

import android.app.Activity;

public class PortingJNIv3 {
    public static void Init(Activity activity) {
    }
}
