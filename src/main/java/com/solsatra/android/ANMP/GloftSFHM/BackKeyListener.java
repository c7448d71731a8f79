/*
 * Key listener for a GameActivity dialog that answers the back key by passing the cant_go_back
 * string and Toast.LENGTH_SHORT to SUtils.showCantGoBackPopup.
 */
package com.solsatra.android.ANMP.GloftSFHM;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.Toast;

import com.solsatra.android.ANMP.GloftSFHM.GLUtils.SUtils;

final class BackKeyListener implements DialogInterface.OnKeyListener {
    final GameActivity activity;

    BackKeyListener(GameActivity activity) {
        this.activity = activity;
    }

    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean handled = false;

        // There is no action check, so one back press runs this for both the down and the up
        // event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SUtils.showCantGoBackPopup(activity.getString(R.string.cant_go_back), Toast.LENGTH_SHORT);
        }

        // Returning false leaves every key, back included, to the dialog's own handling.
        return handled;
    }
}
