/*
 * WebView for SplashScreenActivity that sends the gamepad buttons A, B, X, Y, L1, R1, Start and
 * Select to the activity's onKeyDown and onKeyUp before the input method or page sees them. All
 * other keys get normal WebView handling.
 */
package com.solsatra.android.ANMP.GloftSFHM;

import android.content.Context;
import android.view.KeyEvent;
import android.webkit.WebView;

final class WelcomeWebView extends WebView {
    final SplashScreenActivity activity;

    public WelcomeWebView(SplashScreenActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    public final boolean dispatchKeyEventPreIme(KeyEvent event) {
        // For those buttons the result is always true, so the WebView never handles them. Events
        // that are neither down nor up reach neither activity method.
        boolean result = true;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BUTTON_A:
            case KeyEvent.KEYCODE_BUTTON_B:
            case KeyEvent.KEYCODE_BUTTON_X:
            case KeyEvent.KEYCODE_BUTTON_Y:
            case KeyEvent.KEYCODE_BUTTON_L1:
            case KeyEvent.KEYCODE_BUTTON_R1:
            case KeyEvent.KEYCODE_BUTTON_START:
            case KeyEvent.KEYCODE_BUTTON_SELECT:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    activity.onKeyDown(event.getKeyCode(), event);
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                    activity.onKeyUp(event.getKeyCode(), event);
                }
                break;
            default:
                result = super.dispatchKeyEventPreIme(event);
        }
        return result;
    }
}
