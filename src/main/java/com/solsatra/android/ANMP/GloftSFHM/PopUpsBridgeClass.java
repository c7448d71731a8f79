package com.solsatra.android.ANMP.GloftSFHM;

import android.app.Activity;
import android.widget.RelativeLayout;

/**
 * Bridge to the popups shown over the game.
 */
public class PopUpsBridgeClass {
    public static void InitBridgeLibrary(Activity activity, RelativeLayout layout) {
    }

    public static boolean isPopupsViewShow() {
        return false;
    }
}
