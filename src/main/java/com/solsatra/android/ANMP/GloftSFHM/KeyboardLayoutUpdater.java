/*
 * Puts GameActivity's shared edit field back at its stored rectangle (editX, editY, editWidth,
 * editHeight) and hides the soft keyboard, reversing the full-parent layout set by
 * ShowKeyboardTask. With no field it does nothing, and keyboardShown keeps its value.
 */
package com.solsatra.android.ANMP.GloftSFHM;

import android.view.Gravity;
import android.widget.RelativeLayout;

final class KeyboardLayoutUpdater implements Runnable {
    public final void run() {
        if (GameActivity.editText != null) {
            GameActivity.keyboardShown = false;
            GameActivity.editText.setGravity(Gravity.FILL_VERTICAL);
            GameActivity.editText.setPadding(0, 0, 0, 0);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) GameActivity.editText.getLayoutParams();
            layoutParams.width = GameActivity.editWidth;
            layoutParams.height = GameActivity.editHeight;
            layoutParams.leftMargin = GameActivity.editX;

            // With editY at 200 and displayShifted set, topMargin becomes 157.
            if (GameActivity.displayShifted) {
                // A shifted display moves the field up by 43.
                layoutParams.topMargin = GameActivity.editY - 43;
            } else {
                layoutParams.topMargin = GameActivity.editY;
            }

            // requestLayout makes the changed size and margins take effect.
            GameActivity.editText.requestLayout();
            GameActivity.inputMethodManager.hideSoftInputFromWindow(GameActivity.editText.getWindowToken(), 0);
        }
    }
}
