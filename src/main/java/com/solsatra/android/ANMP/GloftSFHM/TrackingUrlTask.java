package com.solsatra.android.ANMP.GloftSFHM;

import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends GameActivity.trackingUrl with an HTTP GET. Run off the UI thread; failures are only
 * logged.
 */
final class TrackingUrlTask implements Runnable {
    public final void run() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(GameActivity.trackingUrl).openConnection();
            connection.setRequestMethod("GET");
            Log.i("TrackingUrlTask", "answer " + connection.getResponseCode());
        } catch (Exception e) {
            Log.w("TrackingUrlTask", "not sent: " + e);
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }
}
