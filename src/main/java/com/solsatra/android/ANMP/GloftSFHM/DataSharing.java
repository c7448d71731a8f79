package com.solsatra.android.ANMP.GloftSFHM;

import android.app.Activity;

/**
 * Data shared with the engine: keeps the activity and starts the engine's side.
 */
public class DataSharing {
    private Activity activity;

    public void init(Activity activity) {
        this.activity = activity;
    }

    public void doNativeInit() {
        nativeInit();
    }

    private static native void nativeInit();
}
