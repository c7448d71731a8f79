/*
 * Checks that activity lifecycle, window focus, accelerometer tilt, orientation settings, restart
 * and exit reach the engine as the expected calls and wake-lock states. during() runs an action
 * and returns only the engine calls printed meanwhile, and InputTest reuses it. The accelerometer
 * is registered before launch, and one game then goes through all steps in order, so each
 * expectation depends on the state the previous steps left.
 */
package com.solsatra.glf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.provider.Settings;

import com.solsatra.android.ANMP.GloftSFHM.GameActivity;
import com.solsatra.android.ANMP.GloftSFHM.StartGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {
    /** The engine calls made while r runs, without the class name, space separated. */
    static String during(Runnable r) {
        // The result is the tail of StartGame.printed() after its length before r. The main looper
        // is idled first so that work r posts is included, but anything printed after the tail is
        // taken is missed.
        int from = StartGame.printed().length();
        r.run();
        ShadowLooper.idleMainLooper();
        return StartGame.printed().substring(from).trim().replace("GL2JNILib.", "").replaceAll("\\s+", " ");
    }

    @Test
    public void lifecycleReachesTheEngine() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        ActivityController<GameActivity> game = StartGame.launch();
        GameActivity activity = game.get();

        assertEquals("onPause()", during(game::pause));
        assertFalse(GL2JNIActivity.wakeLock.isHeld());
        assertEquals("onFocused() onResume()", during(game::resume));
        assertTrue(GL2JNIActivity.wakeLock.isHeld());
        assertEquals("unFocused() onPause()", during(() -> game.windowFocusChanged(false)));
        // Pausing while unfocused and already paused sends nothing.
        assertEquals("", during(game::pause));
        assertEquals("onFocused() onResume()", during(game::resume));
        // Regaining focus while already resumed sends only onFocused().
        assertEquals("onFocused()", during(() -> game.windowFocusChanged(true)));
        GL2JNIActivity.sKeepScreenOn(false);
        assertFalse(GL2JNIActivity.wakeLock.isHeld());
        GL2JNIActivity.sKeepScreenOn(true);
        assertTrue(GL2JNIActivity.wakeLock.isHeld());

        int[] angles = { 50, 90, 0, 270, 200, 345 };
        String[] engine = { "", "onOrientationChanged(1)", "onOrientationChanged(0)", "onOrientationChanged(1) onPause()", "",
                "onOrientationChanged(0) onResume()" };
        for (int i = 0; i < angles.length; i++) {
            // t is the angle from the x axis, so angle 90 gives gravity (-9.8, 0, 0) and angle 0
            // gives (0, 9.8, 0). Angles 50 and 200 change nothing, 270 also pauses the engine and
            // 345 resumes it.
            double t = Math.toRadians(90 - angles[i]);
            float[] gravity = { (float) (-9.8 * Math.cos(t)), (float) (9.8 * Math.sin(t)), 0 };
            assertEquals("angle " + angles[i], engine[i], during(() -> shadowOf(sensors)
                    .sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(gravity).build())));
        }

        // With auto-rotation on, the activity asks for sensor landscape, and with it off, fixed
        // landscape.
        Settings.System.putInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        activity.updateAutoRotation();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        Settings.System.putInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        activity.updateAutoRotation();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        GL2JNIActivity.SetOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());
        GL2JNIActivity.sSetOrientationState(true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        GL2JNIActivity.sSetOrientationState(false);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        GL2JNIActivity.sRestartGame();
        assertTrue(activity.isFinishing());
        // A restart finishes the activity and starts an intent equal to its own.
        assertTrue(activity.getIntent().filterEquals(shadowOf(activity).getNextStartedActivity()));
        // Exiting sends onPause() and clears the initialized flag.
        assertEquals("onPause()", during(() -> assertTrue(StartGame.exits(GL2JNIActivity::sExitGame))));
        assertFalse(GL2JNIActivity.initialized);
    }
}
