package com.solsatra.android.ANMP.GloftSFHM;

import android.app.Activity;

/**
 * The in-game promotion screen.
 */
public class IGPFreemiumActivity extends Activity implements RewardsListener {
    static String getHttpResponse(String url) {
        return null;
    }

    final void onButtonClicked() {
        finish();
    }
}
