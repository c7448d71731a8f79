package com.solsatra.android.ANMP.GloftSFHM;

import android.app.Activity;
import android.widget.RelativeLayout;

/**
 * Bridge to the popups shown over the game: keeps the activity and the layout popups go into.
 * No popups library is part of the project, so no popups view is ever shown.
 */
public class PopUpsBridgeClass {
    private static Activity activity = null;
    private static RelativeLayout layout = null;
    private static boolean popupsViewShown = false;

    public static void InitBridgeLibrary(Activity a, RelativeLayout l) {
        activity = a;
        layout = l;
    }

    public static boolean isPopupsViewShow() {
        return popupsViewShown;
    }
}
