/*
 * Checks the render path once the game has a 720 x 1280 surface. The engine gets initGL,
 * InitViewSettings, stateChanged, resize and step in that order, and the logo view is hidden after
 * frames start. A second thread can make the loader context current and release it. Losing focus
 * or pausing parks the GLThread, and regaining either clears skipFrames. await() polls a condition
 * while running main-looper work, and InputTest reuses it.
 */
package com.solsatra.glf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.view.View;

import com.solsatra.android.ANMP.GloftSFHM.GameActivity;
import com.solsatra.android.ANMP.GloftSFHM.StartGame;

import java.util.function.BooleanSupplier;

import javax.microedition.khronos.egl.EGL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RenderingTest {
    /**
     * Polls up to 1000 times at 10 ms (about 10 s), idling the main looper each round so that
     * posted UI work can make the condition true, then returns its final value.
     */
    public static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return done.getAsBoolean();
    }

    @Test
    public void framesReachTheEngineOnceTheSurfaceIsUp() throws Exception {
        ActivityController<GameActivity> game = StartGame.launch();
        StartGame.surface(game.get(), 720, 1280);
        assertTrue(await(() -> StartGame.printed().contains("GL2JNILib.step()")));
        Point size = new Point();
        game.get().getWindowManager().getDefaultDisplay().getRealSize(size);
        // resize takes the longer display side first, so a portrait display still reports a
        // landscape size.
        String resize = "resize(" + Math.max(size.x, size.y) + ", " + Math.min(size.x, size.y) + ")";
        int at = 0;
        for (String call : new String[] { "initGL()", "InitViewSettings()", "stateChanged(true)", resize, "step()" })
            assertTrue(call, (at = StartGame.printed().indexOf("GL2JNILib." + call, at)) >= 0);
        assertEquals(View.VISIBLE, GameActivity.logoView.getVisibility());
        assertTrue(await(() -> GameActivity.logoView.getVisibility() == View.INVISIBLE));

        GL2JNIView view = GL2JNIActivity.glView;
        assertNotEquals(EGL10.EGL_NO_SURFACE, view.eglSurfaces[0]);
        boolean[] loader = new boolean[2];
        // Context 1 is made current on a fresh thread, and -1 then releases it; both must succeed
        // off the GL thread.
        Thread thread = new Thread(() -> {
            loader[0] = view.makeCurrent(1) && view.egl.eglGetCurrentContext().equals(view.eglContexts[1]);
            loader[1] = view.makeCurrent(-1);
        });
        thread.start();
        thread.join();
        assertTrue(loader[0] && loader[1]);

        // The render thread is found by its exact name, GLThread.
        Thread gl = Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("GLThread")).findFirst().get();
        game.windowFocusChanged(false);
        assertTrue(await(() -> gl.getState() == Thread.State.WAITING));
        // skipFrames is set by hand, and regaining focus must let a frame run that clears it.
        GL2JNIView.skipFrames = true;
        game.windowFocusChanged(true);
        assertTrue(await(() -> !GL2JNIView.skipFrames));
        game.pause();
        // Pausing parks the GL thread at once, without waiting.
        assertEquals(Thread.State.WAITING, gl.getState());
        GL2JNIView.skipFrames = true;
        game.resume();
        assertTrue(await(() -> !GL2JNIView.skipFrames));
        game.pause();
    }
}
