package com.solsatra.android.ANMP.GloftSFHM;

import android.app.Activity;

/**
 * Keeps the system bars hidden over the game.
 */
public class LowProfileListener {
    public static void makeActivityImmersive(Activity activity) {
    }

    public static void registerListener(Activity activity) {
    }

    public static void unRegisterListener(Activity activity) {
    }
}
