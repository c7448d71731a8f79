package com.solsatra.android.ANMP.GloftSFHM;

import android.content.Context;

public class SendInfo {
    public static void setContext(Context context) {
    }
}
