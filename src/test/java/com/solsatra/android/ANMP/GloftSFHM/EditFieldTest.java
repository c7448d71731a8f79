/*
 * Drives the game's single edit field only through messages posted to the activity's main handler,
 * the way the engine would, and checks the field's layout, visibility, focus, soft keyboard and
 * input type after each one. send() posts a message and runs it to completion. assertBounds()
 * reads the field's RelativeLayout margins and size. Every step reuses one Bundle, so keys put
 * earlier (show, isPassword, msg) are still set in the later messages.
 */
package com.solsatra.android.ANMP.GloftSFHM;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.solsatra.glf.GL2JNIActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditFieldTest {
    /**
     * The message code is the enum constant's ordinal, and arg1/arg2 carry extra ints. Idling the
     * main looper runs the handler at once, so the caller's next assertion already sees its
     * effect.
     */
    private static void send(Handler handler, GameActivity.MainThreadMsgType type, Bundle data, int arg1, int arg2) {
        Message message = handler.obtainMessage(type.ordinal(), arg1, arg2);
        message.setData(data);
        handler.sendMessage(message);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * x and y are the left and top margins, w and h the layout width and height. Comparing the
     * four as one array makes a failure report all of them together.
     */
    private static void assertBounds(EditText field, int x, int y, int w, int h) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) field.getLayoutParams();
        assertArrayEquals(new int[] {x, y, w, h},
                new int[] {params.leftMargin, params.topMargin, params.width, params.height});
    }

    @Test
    public void gameMessagesDriveTheEditField() {
        GameActivity activity = StartGame.launch().get();
        InputMethodManager imm = activity.getSystemService(InputMethodManager.class);
        Bundle data = new Bundle();
        data.putInt("x", 10);
        data.putInt("y", 20);
        data.putInt("w", 300);
        data.putInt("h", 40);
        data.putInt("id", 7);
        // Creation takes position 10,20, size 300x40 and view id 7 from the bundle, and adds the
        // field to the shared root layout still invisible.
        send(activity.mainHandler, GameActivity.MainThreadMsgType.MSG_CREATE_EDIT, data, 0, 0);
        EditText field = GameActivity.editText;
        assertSame(GL2JNIActivity.rootLayout, field.getParent());
        assertEquals(7, field.getId());
        assertEquals(View.INVISIBLE, field.getVisibility());
        assertBounds(field, 10, 20, 300, 40);

        // Showing the field switches it to its full-layout bounds, focuses it and opens the soft
        // keyboard.
        data.putBoolean("show", true);
        send(activity.mainHandler, GameActivity.MainThreadMsgType.MSG_EDIT_ON_OFF, data, 0, 0);
        assertEquals(View.VISIBLE, field.getVisibility());
        assertBounds(field, 0, 0, -1, -1);
        assertTrue(field.isFocused());
        assertTrue(shadowOf(imm).isSoftInputVisible());
        assertEquals(177, field.getInputType());
        // A second show message with isPassword set changes the input type while the field is
        // already visible.
        data.putBoolean("isPassword", true);
        send(activity.mainHandler, GameActivity.MainThreadMsgType.MSG_EDIT_ON_OFF, data, 0, 0);
        assertEquals(129, field.getInputType());

        data.putString("msg", "hello");
        send(activity.mainHandler, GameActivity.MainThreadMsgType.MSG_SET_TEXT, data, 0, 0);
        assertEquals("hello", field.getText().toString());
        // arg1 equals the field's id 7 and arg2 is the length limit: setting "abcdef" afterwards
        // keeps only "abc".
        send(activity.mainHandler, GameActivity.MainThreadMsgType.MSG_SET_EDIT_MAX, null, 7, 3);
        field.setText("abcdef");
        assertEquals("abc", field.getText().toString());

        // The IME Done action puts back the bounds from creation and hides the keyboard. The idle
        // lets any posted work run before the check.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(getMainLooper()).idle();
        assertBounds(field, 10, 20, 300, 40);
        assertFalse(shadowOf(imm).isSoftInputVisible());

        // The bundle still holds show=true, so this reopens the field. Back before the IME is
        // consumed (returns true) and ends editing the same way Done does.
        send(activity.mainHandler, GameActivity.MainThreadMsgType.MSG_EDIT_ON_OFF, data, 0, 0);
        assertTrue(field.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        shadowOf(getMainLooper()).idle();
        assertBounds(field, 10, 20, 300, 40);
        assertFalse(shadowOf(imm).isSoftInputVisible());

        // show=false only hides the field. Removal by id 7 then detaches it from its parent.
        data.putBoolean("show", false);
        send(activity.mainHandler, GameActivity.MainThreadMsgType.MSG_EDIT_ON_OFF, data, 0, 0);
        assertEquals(View.INVISIBLE, field.getVisibility());
        send(activity.mainHandler, GameActivity.MainThreadMsgType.MSG_REMOVE_EDIT, null, 7, 0);
        assertNull(field.getParent());
    }
}
