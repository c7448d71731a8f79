package com.solsatra.android.ANMP.GloftSFHM;

final class HideSplashViewTask implements Runnable {
    final DelayedHideTask owner;

    HideSplashViewTask(DelayedHideTask owner) {
        this.owner = owner;
    }

    public final void run() {
        final GameActivity activity = GameActivity.instance2;
        // 4 is INVISIBLE, which keeps the logo's layout space.
        GameActivity.logoView.setVisibility(4);
    }
}
