package com.solsatra.android.ANMP.GloftSFHM;

final class ExitGameRunnable implements Runnable {
    final ExitClickListener listener;

    ExitGameRunnable(ExitClickListener listener) {
        this.listener = listener;
    }

    public final void run() {
        // Posted by ExitClickListener through runOnUiThread.
        GameActivity.sExitGame();
    }
}
