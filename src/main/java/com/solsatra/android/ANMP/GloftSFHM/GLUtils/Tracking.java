package com.solsatra.android.ANMP.GloftSFHM.GLUtils;

public class Tracking {
    public static void init() {
    }

    public static void setFlag(int flag) {
    }

    public static void onLaunchGame(int type) {
    }
}
