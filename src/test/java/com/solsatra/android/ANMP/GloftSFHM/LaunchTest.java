/*
 * Checks that launching starts the engine and the social library, puts the GL view in the shared
 * root layout that the social library also uses, and leaves a view focused. Finishing, then
 * pausing, stopping and destroying, must reach the engine's onPause before its destroy.
 */
package com.solsatra.android.ANMP.GloftSFHM;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.solsatra.GLSocialLib.GameAPI.GameAPIAndroidGLSocialLib;
import com.solsatra.glf.GL2JNIActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launchRunsTheEngineAndTheClosingReachesIt() {
        ActivityController<GameActivity> game = StartGame.launch();
        assertTrue(StartGame.printed().contains("GL2JNILib.init()"));
        assertTrue(StartGame.printed().contains("GameAPI.nativeInit()"));
        assertSame(GL2JNIActivity.rootLayout, GL2JNIActivity.glView.getParent());
        assertSame(GL2JNIActivity.rootLayout, GameAPIAndroidGLSocialLib.sFrameLayout);
        assertNotNull(game.get().getCurrentFocus());

        game.get().finish();
        game.pause().stop().destroy();
        String engine = StartGame.printed();
        // indexOf gives -1 for a missing line, which would pass this comparison, so the next line
        // checks that onPause was printed at all.
        assertTrue(engine.indexOf("GL2JNILib.onPause()") < engine.indexOf("GL2JNILib.destroy()"));
        assertTrue(engine.contains("GL2JNILib.onPause()"));
    }
}
