package com.solsatra.android.ANMP.GloftSFHM.iab;

import android.app.Activity;

public class InAppBilling {
    public static void init(Activity activity) {
    }
}
