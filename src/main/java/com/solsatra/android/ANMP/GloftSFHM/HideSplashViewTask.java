package com.solsatra.android.ANMP.GloftSFHM;

import android.view.View;

final class HideSplashViewTask implements Runnable {
    public final void run() {
        // INVISIBLE keeps the logo's layout space.
        GameActivity.logoView.setVisibility(View.INVISIBLE);
    }
}
