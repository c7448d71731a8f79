package com.solsatra.android.ANMP.GloftSFHM;

import android.app.Activity;

public class DataSharing {
    public void init(Activity activity) {
    }

    public void doNativeInit() {
    }
}
