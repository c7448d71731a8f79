package com.solsatra.android.ANMP.GloftSFHM;

import android.content.Context;
import android.view.KeyEvent;
import android.webkit.WebView;

/**
 * WebView that hands gamepad keys to the activity before the IME or page sees them.
 */
final class WelcomeWebView extends WebView {
    final SplashScreenActivity activity;

    public WelcomeWebView(SplashScreenActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    public final boolean dispatchKeyEventPreIme(KeyEvent event) {
        boolean result = true;
        switch (event.getKeyCode()) {
            // Gamepad button key codes. Down goes to onKeyDown and up to onKeyUp. Other actions
            // are consumed and dropped.
            case 96:
            case 97:
            case 99:
            case 100:
            case 102:
            case 103:
            case 108:
            case 109:
                if (event.getAction() == 0) {
                    activity.onKeyDown(event.getKeyCode(), event);
                } else if (event.getAction() == 1) {
                    activity.onKeyUp(event.getKeyCode(), event);
                }
                break;
            default:
                // All other keys keep normal WebView handling.
                result = super.dispatchKeyEventPreIme(event);
        }
        return result;
    }
}
