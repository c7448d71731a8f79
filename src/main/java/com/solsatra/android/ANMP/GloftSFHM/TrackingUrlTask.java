package com.solsatra.android.ANMP.GloftSFHM;

import android.util.Log;

/**
 * Sends the URL that GameActivity.trackingUrl holds when the task is built, with an HTTP GET, so
 * that a later trackAndroidHits call cannot change it. Run off the UI thread; failures are only
 * logged.
 */
final class TrackingUrlTask implements Runnable {
    final String url = GameActivity.trackingUrl;

    public final void run() {
        if (IGPFreemiumActivity.getHttpResponse(url) == null)
            Log.w("TrackingUrlTask", "not sent: " + url);
    }
}
