/*
 * Checks the engine-facing keyboard calls on GL2JNIActivity (open or close, visibility query,
 * typed text) against input-method traffic sent through the fake edit text's input connection. The
 * main looper is idled after each sShowKeyboard call, because visibility is only checked once that
 * has run. No text exists before the first open, and the text stays readable after the keyboard
 * closes until the next open clears it.
 */
package com.solsatra.android.ANMP.GloftSFHM;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import com.solsatra.glf.GL2JNIActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EngineKeyboardTest {
    @Test
    public void engineOpensTypesAndClosesTheKeyboard() {
        GameActivity activity = StartGame.launch().get();
        InputMethodManager imm = activity.getSystemService(InputMethodManager.class);
        assertNull(GL2JNIActivity.sGetKeyboardText());

        // A first argument of 1 opens the keyboard, with "Name" as the hint.
        GL2JNIActivity.sShowKeyboard(1, "Name", 0);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, GL2JNIActivity.sIsKeyboardVisible());
        assertTrue(shadowOf(imm).isSoftInputVisible());

        // The connection from the first open stays in use across the later calls. Commits, a digit
        // key release and deletes together leave "Bo7": the key adds "7", and nothing of the
        // committed " xy" and "!" survives the two deletes.
        InputConnection ic = activity.fakeEditText.onCreateInputConnection(new EditorInfo());
        ic.commitText(" Bo", 1);
        ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_7));
        ic.commitText(" xy", 1);
        ic.deleteSurroundingText(2, 0);
        ic.commitText("!", 1);
        ic.deleteSurroundingText(1, 0);
        assertEquals("Bo7", new String(GL2JNIActivity.sGetKeyboardText()));

        // Opening again while already open only changes the hint handed to a new EditorInfo. The
        // typed text is kept.
        GL2JNIActivity.sShowKeyboard(1, "Other", 0);
        shadowOf(getMainLooper()).idle();
        EditorInfo info = new EditorInfo();
        activity.fakeEditText.onCreateInputConnection(info);
        assertEquals("Other", info.hintText);
        assertEquals("Bo7", new String(GL2JNIActivity.sGetKeyboardText()));

        // Releasing Enter closes the keyboard but leaves the text for the engine to read.
        ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        shadowOf(getMainLooper()).idle();
        assertEquals(0, GL2JNIActivity.sIsKeyboardVisible());
        assertFalse(shadowOf(imm).isSoftInputVisible());
        assertEquals("Bo7", new String(GL2JNIActivity.sGetKeyboardText()));

        // Reopening after a close starts from empty text. A first argument of 0 closes the
        // keyboard again.
        GL2JNIActivity.sShowKeyboard(1, "Again", 0);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, GL2JNIActivity.sIsKeyboardVisible());
        assertEquals(0, GL2JNIActivity.sGetKeyboardText().length);
        GL2JNIActivity.sShowKeyboard(0, null, 0);
        shadowOf(getMainLooper()).idle();
        assertEquals(0, GL2JNIActivity.sIsKeyboardVisible());
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }
}
