/*
 * Touch listener that calls GameActivity.ShowVKeyBoard on every touch action (down, move and up
 * alike) and consumes each event.
 */
package com.solsatra.android.ANMP.GloftSFHM;

import android.view.MotionEvent;
import android.view.View;

final class ShowKeyboardTouchListener implements View.OnTouchListener {
    final GameActivity activity;

    ShowKeyboardTouchListener(GameActivity activity) {
        this.activity = activity;
    }

    public final boolean onTouch(View view, MotionEvent event) {
        GameActivity.ShowVKeyBoard();
        return true;
    }
}
