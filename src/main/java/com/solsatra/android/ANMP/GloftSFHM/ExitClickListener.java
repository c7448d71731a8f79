/*
 * Dialog click listener that, for any button, queues ExitGameRunnable on GameActivity's UI thread,
 * which in turn calls GameActivity.sExitGame.
 */
package com.solsatra.android.ANMP.GloftSFHM;

import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener {
    final GameActivity activity;

    ExitClickListener(GameActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        activity.runOnUiThread(new ExitGameRunnable());
    }
}
