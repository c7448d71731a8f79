package com.solsatra.android.ANMP.GloftSFHM;

import android.app.Activity;

/**
 * Shows the welcome page.
 */
public class SplashScreenActivity extends Activity {
    static volatile boolean downloadInProgress = false;
    static volatile boolean welcomeScreenCheckRunning = false;
    static int currentLanguage = 0;

    public static void cacheAndStart(int timeout) {
    }

    static String findLinkValue(Activity activity, String key) {
        return null;
    }

    static int isWSReady(String name, int langIndex) {
        return 0;
    }

    static void downloadWS(String name, int langIndex) {
    }
}
