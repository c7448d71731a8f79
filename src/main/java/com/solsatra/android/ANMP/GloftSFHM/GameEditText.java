/*
 * EditText for GameActivity that looks at keys before the input method does, and can take the menu
 * and back keys for the game.
 */
package com.solsatra.android.ANMP.GloftSFHM;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.EditText;

final class GameEditText extends EditText {
    final GameActivity activity;

    GameEditText(GameActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    public final boolean onKeyPreIme(int keyCode, KeyEvent event) {
        boolean handled = false;

        // MENU is always swallowed.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            handled = true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && GameActivity.keyboardShown) {
            GameActivity.HideVKeyBoard();
            handled = true;
        }

        return handled;
    }
}
