package com.solsatra.android.ANMP.GloftSFHM;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens links from the welcome page in the browser.
 */
final class WelcomeLinkHandler {
    final Activity activity;

    WelcomeLinkHandler(Activity activity) {
        this.activity = activity;
    }

    final void openLink(String link) {
        // A failed launch, for example with no browser installed, is only logged.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
