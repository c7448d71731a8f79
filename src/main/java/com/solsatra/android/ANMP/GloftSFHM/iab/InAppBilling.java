package com.solsatra.android.ANMP.GloftSFHM.iab;

import android.app.Activity;

/**
 * In-app billing: keeps the activity purchases would run from. No store is reached here.
 */
public class InAppBilling {
    private static Activity activity = null;

    public static void init(Activity a) {
        activity = a;
    }
}
