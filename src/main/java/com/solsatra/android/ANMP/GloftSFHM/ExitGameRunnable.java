/*
 * Wraps GameActivity.sExitGame in a Runnable so that it can be queued.
 */
package com.solsatra.android.ANMP.GloftSFHM;

final class ExitGameRunnable implements Runnable {
    public final void run() {
        GameActivity.sExitGame();
    }
}
