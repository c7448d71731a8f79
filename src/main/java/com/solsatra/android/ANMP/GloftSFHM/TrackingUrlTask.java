package com.solsatra.android.ANMP.GloftSFHM;

import android.util.Log;

/**
 * Sends GameActivity.trackingUrl with an HTTP GET. Run off the UI thread; failures are only
 * logged.
 */
final class TrackingUrlTask implements Runnable {
    public final void run() {
        if (IGPFreemiumActivity.getHttpResponse(GameActivity.trackingUrl) == null)
            Log.w("TrackingUrlTask", "not sent: " + GameActivity.trackingUrl);
    }
}
