/*
 * Drives touch, key and joystick events through GameActivity and GL2JNIView, then compares the
 * engine calls they print, gathered by LifecycleTest.during, with the expected text. The game is
 * first launched and given a 720 x 1280 surface, and the test waits for a frame so that the engine
 * is running before any input. event() builds MotionEvents with one pointer per x, y pair, or with
 * one joystick pointer holding up to four axis values. A separate test checks
 * GL2JNIActivity.ProcessAxis's flat zone and scaling on their own.
 */
package com.solsatra.glf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.input.InputManager;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;

import com.solsatra.android.ANMP.GloftSFHM.GameActivity;
import com.solsatra.android.ANMP.GloftSFHM.StartGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.InputDeviceBuilder;

@RunWith(RobolectricTestRunner.class)
public class InputTest {
    /**
     * Joystick values fill these axes in order, so at most four values are taken; a touch pointer
     * uses only the first two.
     */
    static final int[] AXES = { MotionEvent.AXIS_X, MotionEvent.AXIS_Y, MotionEvent.AXIS_Z, MotionEvent.AXIS_RZ };

    /** action with pointers given as x, y pairs (ids 0, 1, ...), or as axis values on a joystick. */
    static MotionEvent event(int action, int source, float... values) {
        int n = source == InputDevice.SOURCE_JOYSTICK ? 1 : values.length / 2;
        PointerProperties[] props = new PointerProperties[n];
        PointerCoords[] coords = new PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new PointerProperties();
            props[i].id = i;
            coords[i] = new PointerCoords();
            for (int k = 0; k < (n == 1 ? values.length : 2); k++)
                coords[i].setAxisValue(AXES[k], values[2 * i + k]);
        }
        // Device id 7 matches the pad registered later, and the precision of 1 leaves coordinates
        // as given.
        return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 7, 0, source, 0);
    }

    @Test
    public void inputReachesTheEngine() throws Exception {
        GameActivity game = StartGame.launch().get();
        StartGame.surface(game, 720, 1280);
        assertTrue(RenderingTest.await(() -> StartGame.printed().contains("GL2JNILib.step()")));
        int w = GameActivity.displayWidth, h = GameActivity.displayHeight;
        int touch = InputDevice.SOURCE_TOUCHSCREEN;

        // A down at (1, 0) comes out as touchEvent(1, 2, 2, 0): both coordinates are raised to 2,
        // and the last argument is the pointer id. This first touch is also preceded by
        // processTouchpadAsPointer(0, true).
        assertEquals("processTouchpadAsPointer(0, true) touchEvent(1, 2, 2, 0)",
                LifecycleTest.during(() -> game.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, touch, 1, 0))));
        // 0x105 is a pointer-down for pointer index 1. Only that pointer is reported, with x =
        // 3000 clamped to w - 2 and y = -5 raised to 2.
        assertEquals("touchEvent(1, " + (w - 2) + ", 2, 1)",
                LifecycleTest.during(() -> game.dispatchTouchEvent(event(0x105, touch, 10, 20, 3000, -5))));
        // A move reports every pointer, truncates 10.7 to 10 and leaves (3000, -5) unclamped,
        // unlike downs and ups.
        assertEquals("touchEvent(2, 10, 20, 0) touchEvent(2, 3000, -5, 1)",
                LifecycleTest.during(() -> game.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, touch, 10.7f, 20, 3000, -5))));
        // 0x6 is a pointer-up for index 0; its y = 5000 is clamped to h - 2.
        assertEquals("touchEvent(0, 10, " + (h - 2) + ", 0)",
                LifecycleTest.during(() -> game.dispatchTouchEvent(event(0x6, touch, 10, 5000, 3000, -5))));
        GameActivity.displayShifted = true;
        // With displayShifted set, a down at (100, 100) comes out with y 42 higher.
        assertEquals("touchEvent(1, 100, 142, 0)",
                LifecycleTest.during(() -> game.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, touch, 100, 100))));
        GameActivity.displayShifted = false;
        // A cancel reaches the engine as nothing at all.
        assertEquals("", LifecycleTest.during(() -> game.dispatchTouchEvent(event(MotionEvent.ACTION_CANCEL, touch, 1, 1))));
        // Touchpad downs and ups are reported the same way as touchscreen ones.
        assertEquals("touchEvent(1, 10, 20, 0) touchEvent(0, 10, 20, 0)", LifecycleTest.during(() -> {
            game.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, InputDevice.SOURCE_TOUCHPAD, 10, 20));
            game.dispatchTouchEvent(event(MotionEvent.ACTION_UP, InputDevice.SOURCE_TOUCHPAD, 10, 20));
        }));
        GL2JNIActivity.scale = 0.5;
        GL2JNIActivity.scaledWidth = 360;
        GL2JNIActivity.scaledHeight = 640;
        // scale is reset to 1.0 before the events, yet the view still halves (100, 60) to (50,
        // 30), so it keeps the scale it was built with.
        GL2JNIView half = new GL2JNIView(game, false);
        GL2JNIActivity.scale = 1.0;
        assertEquals("touchEvent(1, 50, 30, 0) touchEvent(2, 50, 30, 0)", LifecycleTest.during(() -> {
            half.onTouchEvent(event(MotionEvent.ACTION_DOWN, touch, 100, 60));
            half.onTouchEvent(event(MotionEvent.ACTION_MOVE, touch, 100, 60));
        }));

        // A key with no device gives a GamepadKeyEvent as well as OnKeyDown; 96 is
        // KEYCODE_BUTTON_A.
        assertEquals("GamepadKeyEvent(no device, null, 96, true) OnKeyDown(96)",
                LifecycleTest.during(() -> game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A))));
        // With a repeat count of 1 only OnKeyDown is sent, with no gamepad event.
        assertEquals("OnKeyDown(96)",
                LifecycleTest.during(() -> game.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, 1))));
        assertEquals("GamepadKeyEvent(no device, null, 96, false) OnKeyUp(96)",
                LifecycleTest.during(() -> game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A))));
        // Volume up (24) yields only the gamepad event, with no OnKeyDown.
        assertEquals("GamepadKeyEvent(no device, null, 24, true)",
                LifecycleTest.during(() -> game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP))));

        InputDeviceBuilder pad = InputDeviceBuilder.newBuilder().setId(7).setName("Pad").setSources(InputDevice.SOURCE_JOYSTICK);
        // Each axis ranges from -1 to 1 with a flat zone of 0.1, so Y = 0.05 below reads as 0.
        for (int axis : AXES)
            pad.addMotionRange(axis, InputDevice.SOURCE_JOYSTICK, -1, 1, 0.1f, 0, 0);
        InputDevice padDevice = pad.build();
        InputManager inputs = game.getSystemService(InputManager.class);
        shadowOf(inputs).addInputDevice(padDevice);
        InputDevice keys = InputDeviceBuilder.newBuilder().setId(8).setName("Keys").build();
        shadowOf(inputs).addInputDevice(keys);
        MotionEvent stick = event(MotionEvent.ACTION_MOVE, InputDevice.SOURCE_JOYSTICK, 0.2f, 0, -0.5f, 0.5f);
        PointerCoords[] now = { new PointerCoords() };
        event(MotionEvent.ACTION_MOVE, InputDevice.SOURCE_JOYSTICK, 0.5f, 0.05f, -0.25f, 1).getPointerCoords(0, now[0]);
        // addBatch makes the first sample historical. Each sample then gives two stick events,
        // stick 0 from X, Y and stick 1 from Z, RZ, with the older sample first; two decimals are
        // printed.
        stick.addBatch(0, now, 0);
        shadowOf(stick).setDevice(padDevice);
        assertEquals("AnalogicStickEvent(Pad, null, 0, 0.20, 0.00) AnalogicStickEvent(Pad, null, 1, -0.50, 0.50) "
                + "AnalogicStickEvent(Pad, null, 0, 0.50, 0.00) AnalogicStickEvent(Pad, null, 1, -0.25, 1.00)",
                LifecycleTest.during(() -> game.dispatchGenericMotionEvent(stick)));
        shadowOf(inputs).removeInputDevice(7);
        KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A);
        shadowOf(key).setDevice(keys);
        // After the pad is removed, RemoveDevice(Pad) is expected ahead of the next key's own
        // calls.
        assertEquals("RemoveDevice(Pad) GamepadKeyEvent(Keys, null, 96, true) OnKeyDown(96)",
                LifecycleTest.during(() -> game.dispatchKeyEvent(key)));
    }

    @Test
    public void axisReadingsInTheFlatZoneAreZeroAndOthersScaleByTheRangeEnd() {
        InputDevice.MotionRange range = InputDeviceBuilder.newBuilder()
                .addMotionRange(MotionEvent.AXIS_X, InputDevice.SOURCE_JOYSTICK, -2, 4, 0.5f, 0, 0).build()
                .getMotionRange(MotionEvent.AXIS_X);
        // The range is -2 to 4 with flat 0.5. Readings of magnitude up to 0.5 give 0, including
        // 0.5 itself. A positive reading is divided by 4 (2 gives 0.5) and a negative one by 2 (-1
        // gives -0.5).
        float[][] cases = { { 0.5f, 0 }, { -0.4f, 0 }, { 2, 0.5f }, { -1, -0.5f }, { 4, 1 } };
        for (float[] c : cases)
            assertEquals(c[1], GL2JNIActivity.ProcessAxis(range, c[0]), 1e-6);
        // A null range gives 0.
        assertEquals(0, GL2JNIActivity.ProcessAxis(null, 0.5f), 0);
    }
}
