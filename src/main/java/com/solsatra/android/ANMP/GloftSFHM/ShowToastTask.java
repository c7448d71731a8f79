/*
 * Runnable that shows message as a short toast, using the given IGPFreemiumActivity as its
 * context, so that code can queue the toast for a thread with a Looper.
 */
package com.solsatra.android.ANMP.GloftSFHM;

import android.widget.Toast;

final class ShowToastTask implements Runnable {
    final IGPFreemiumActivity activity;
    final String message;

    ShowToastTask(IGPFreemiumActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    public final void run() {
        // Toast needs a thread with a Looper.
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
