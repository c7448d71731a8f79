package com.solsatra.android.ANMP.GloftSFHM;

/**
 * Sends GameActivity.trackingUrl.
 */
final class TrackingUrlTask implements Runnable {
    public final void run() {
    }
}
