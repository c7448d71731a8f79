/*
 * Lets other code send or post messages to GameActivity on the thread whose Looper this Handler is
 * bound to; the message fields are never read.
 */
package com.solsatra.android.ANMP.GloftSFHM;

import android.os.Handler;
import android.os.Message;

/**
 * Any message, whatever its what, triggers showCheatWarning.
 */
final class ActivityRefreshHandler extends Handler {
    final GameActivity activity;

    ActivityRefreshHandler(GameActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message message) {
        // The base Handler.handleMessage is empty, so this call adds nothing before the warning.
        super.handleMessage(message);

        activity.showCheatWarning();
    }
}
