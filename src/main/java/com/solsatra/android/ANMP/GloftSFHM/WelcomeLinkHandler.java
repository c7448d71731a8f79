package com.solsatra.android.ANMP.GloftSFHM;

import android.app.Activity;

/**
 * Opens links from the welcome page.
 */
final class WelcomeLinkHandler {
    final Activity activity;

    WelcomeLinkHandler(Activity activity) {
        this.activity = activity;
    }

    final void openLink(String link) {
    }
}
