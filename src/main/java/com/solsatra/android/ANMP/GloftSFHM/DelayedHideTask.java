/*
 * Blocks its thread for 2500 ms, then posts HideSplashViewTask to GameActivity.instance2's UI
 * thread, even after an interrupt.
 */
package com.solsatra.android.ANMP.GloftSFHM;

final class DelayedHideTask implements Runnable {
    public final void run() {
        try {
            Thread.sleep(2500L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        GameActivity.instance2.runOnUiThread(new HideSplashViewTask());
    }
}
