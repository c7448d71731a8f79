/*
 * Editor-action listener that hides GameActivity's virtual keyboard for any action id, such as
 * Done or Enter, and returns true so the action counts as consumed.
 */
package com.solsatra.android.ANMP.GloftSFHM;

import android.view.KeyEvent;
import android.widget.TextView;

final class HideKeyboardEditorListener implements TextView.OnEditorActionListener {
    final GameActivity activity;

    HideKeyboardEditorListener(GameActivity activity) {
        this.activity = activity;
    }

    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        GameActivity.HideVKeyBoard();
        return true;
    }
}
