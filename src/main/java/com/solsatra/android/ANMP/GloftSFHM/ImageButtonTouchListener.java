/*
 * Turns an ImageButton into a press-and-release button for IGPFreemiumActivity. It darkens the
 * image while pressed, follows whether the finger stays over the view, and calls onButtonClicked
 * only when the finger lifts inside the view's bounds.
 */
package com.solsatra.android.ANMP.GloftSFHM;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

final class ImageButtonTouchListener implements View.OnTouchListener {
    final IGPFreemiumActivity activity;

    ImageButtonTouchListener(IGPFreemiumActivity activity) {
        this.activity = activity;
    }

    public final boolean onTouch(View view, MotionEvent event) {
        boolean handled = false;
        // Coordinates are relative to the view, so inside means 0 to width and 0 to height with
        // the edges included. For a 100x50 view, a lift at (100, 50) clicks but a lift at (101,
        // 10) does not.
        float touchX = event.getX();
        float touchY = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handled = true;
                ((ImageButton) view).setColorFilter(Color.argb(100, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
                break;
            case MotionEvent.ACTION_UP:
                handled = true;
                // A release inside keeps the dark tint and clicks, while a release outside clears
                // the tint to alpha 0 without clicking.
                if (!(touchX < 0.0F) && !(touchX > view.getWidth()) && !(touchY < 0.0F) && !(touchY > view.getHeight())) {
                    activity.onButtonClicked();
                } else {
                    ((ImageButton) view).setColorFilter(Color.argb(0, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
                }
                break;
            // On move the tint tracks whether the pointer is inside. Cancel clears the tint; it
            // and other actions return false.
            case MotionEvent.ACTION_MOVE:
                handled = true;
                if (!(touchX < 0.0F) && !(touchX > view.getWidth()) && !(touchY < 0.0F) && !(touchY > view.getHeight())) {
                    ((ImageButton) view).setColorFilter(Color.argb(100, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
                } else {
                    ((ImageButton) view).setColorFilter(Color.argb(0, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                ((ImageButton) view).setColorFilter(Color.argb(0, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
                break;
        }

        return handled;
    }
}
