/*
 * Makes sure a named welcome screen for one language is on external storage, then opens it. It
 * waits out any download already running, starts one through SplashScreenActivity.downloadWS when
 * isWSReady returns 0, and waits for that too. If welcome.html then exists, it launches
 * SplashScreenActivity on it, and welcomeScreenCheckRunning is cleared at the end whatever
 * happened.
 */
package com.solsatra.android.ANMP.GloftSFHM;

import android.content.Intent;
import android.os.Build;
import android.os.Environment;

import com.solsatra.android.ANMP.GloftSFHM.GLUtils.SUtils;

import java.io.File;

final class WelcomeScreenLoader implements Runnable {
    final String wsName;
    final int langIndex;

    WelcomeScreenLoader(String wsName, int langIndex) {
        this.wsName = wsName;
        this.langIndex = langIndex;
    }

    public final void run() {
        // Polls every 50 ms with no time limit, and the loop exits only when downloadInProgress
        // turns false.
        if (SplashScreenActivity.downloadInProgress) {
            do
                try {
                    Thread.sleep(50L);
                } catch (Exception ex) {
                }
            while (SplashScreenActivity.downloadInProgress);
        }
        if (SplashScreenActivity.isWSReady(wsName, langIndex) == 0) {
            SplashScreenActivity.downloadWS(wsName, langIndex);
            // The do-while sleeps at least once before it first checks the flag.
            do
                try {
                    Thread.sleep(100L);
                } catch (Exception ex) {
                }
            while (SplashScreenActivity.downloadInProgress);
        }
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // From API 8 the path is <external files dir>/WelcomeScreens/<wsName>/<language code>.
            // Older versions use the download cache directory with an extra SFHM level.
            final String file = (Build.VERSION.SDK_INT >= 8) ? (SUtils.getContext().getExternalFilesDir(null) + "/" + "WelcomeScreens" + "/" + wsName + "/" + GameActivity.languageCodes[langIndex]) : (Environment.getDownloadCacheDirectory() + "/" + "WelcomeScreens" + "/SFHM/" + wsName + "/" + GameActivity.languageCodes[langIndex]);
            if (new File(file + "/welcome.html").exists()) {
                final Intent intent = new Intent(SUtils.getContext(), SplashScreenActivity.class);
                intent.putExtra("language", SplashScreenActivity.currentLanguage);
                intent.putExtra("filePath", file + "/welcome.html");
                // The extras pass the current language, the page path and a wasCached flag of true
                // to SplashScreenActivity.
                intent.putExtra("wasCached", true);
                SUtils.getContext().startActivity(intent);
            }
        }
        // This runs on every path, including an unmounted card or a missing page.
        SplashScreenActivity.welcomeScreenCheckRunning = false;
    }
}
