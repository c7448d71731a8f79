/*
 * Opens GameActivity's shared edit field for typing. It sets keyboardShown, stretches the field
 * over its whole parent, focuses it, forces the soft keyboard up and puts the cursor at the end.
 * KeyboardLayoutUpdater undoes the layout change.
 */
package com.solsatra.android.ANMP.GloftSFHM;

import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

final class ShowKeyboardTask implements Runnable {
    public final void run() {
        // The flag is set before the null check, so it becomes true even when no field exists.
        GameActivity.keyboardShown = true;
        if (GameActivity.editText != null) {
            GameActivity.editText.setVisibility(View.VISIBLE);
            GameActivity.editText.setGravity(Gravity.TOP);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) GameActivity.editText.getLayoutParams();
            // The field fills its parent with zero margins.
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.leftMargin = 0;
            layoutParams.topMargin = 0;

            GameActivity.editText.requestLayout();
            GameActivity.editText.requestFocus();
            // SHOW_FORCED keeps the keyboard open until it is hidden explicitly.
            GameActivity.inputMethodManager.showSoftInput(GameActivity.editText, InputMethodManager.SHOW_FORCED);
            // A selection at the text length puts the cursor after the last character, for example
            // at 5 for "hello".
            GameActivity.editText.setSelection(GameActivity.editText.getText().length());
        }
    }
}
