package com.solsatra.android.ANMP.GloftSFHM;

import android.content.Context;

/**
 * Keeps the context game information is sent with.
 */
public class SendInfo {
    private static Context context = null;

    public static void setContext(Context c) {
        context = c;
    }
}
