/*
 * Checks what a launch of GameActivity does besides the engine: DataSharing is initialised once,
 * the system bars are hidden, and launches are counted in the Tracking preferences. A second test
 * shows LowProfileListener hiding the bars again, only while registered. launch2 goes up only on a
 * window-focus gain after focus was lost or the game was stopped, and lastFlags changes with it.
 */
package com.solsatra.android.ANMP.GloftSFHM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchServicesTest {
    /**
     * The mask is applied with &, so other visibility flags set on the decor view don't affect the
     * checks.
     */
    private static final int HIDDEN = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    @Test
    public void launchRunsServicesAndTracksLaunches() {
        ActivityController<GameActivity> game = StartGame.launch();
        GameActivity activity = game.get();
        SharedPreferences tracking = activity.getSharedPreferences("Tracking", 0);
        assertFalse(activity.isFinishing());
        assertTrue(StartGame.printed().contains("DataSharing.nativeInit()"));
        assertEquals(HIDDEN, activity.getWindow().getDecorView().getSystemUiVisibility() & HIDDEN);
        // The first launch counts 1 and records flags 17.
        assertEquals(1, tracking.getInt("launch2", 0));
        assertEquals(17, tracking.getInt("lastFlags", 0));

        // A focus gain straight after launch does not count again, while a loss followed by a gain
        // raises the count to 2 with flags 16.
        game.windowFocusChanged(true);
        assertEquals(1, tracking.getInt("launch2", 0));
        game.windowFocusChanged(false).windowFocusChanged(true);
        assertEquals(2, tracking.getInt("launch2", 0));
        assertEquals(16, tracking.getInt("lastFlags", 0));
        // A stop before regaining focus counts as a further launch: 3, flags 1.
        game.pause().stop().windowFocusChanged(true);
        assertEquals(3, tracking.getInt("launch2", 0));
        assertEquals(1, tracking.getInt("lastFlags", 0));
        game.restart().resume();
        // Splitting with limit -1 keeps trailing empty strings, so length - 1 is exactly the
        // number of nativeInit lines. Restart and resume must not add one.
        assertEquals(1, StartGame.printed().split("DataSharing.nativeInit", -1).length - 1);
    }

    @Test
    public void barsHiddenAgainOnlyWhileRegistered() {
        // A plain Activity, so only the listener acts on the bars.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View decor = activity.getWindow().getDecorView();
        LowProfileListener.registerListener(activity);
        decor.setSystemUiVisibility(0);
        // While registered, the listener leaves the bars alone when FULLSCREEN is reported and
        // hides them again when 0 is reported.
        decor.dispatchSystemUiVisibilityChanged(View.SYSTEM_UI_FLAG_FULLSCREEN);
        assertEquals(0, decor.getSystemUiVisibility());
        decor.dispatchSystemUiVisibilityChanged(0);
        assertEquals(HIDDEN, decor.getSystemUiVisibility() & HIDDEN);

        // After unregistering, a report of 0 leaves the visibility at 0.
        LowProfileListener.unRegisterListener(activity);
        decor.setSystemUiVisibility(0);
        decor.dispatchSystemUiVisibilityChanged(0);
        assertEquals(0, decor.getSystemUiVisibility());
    }
}
