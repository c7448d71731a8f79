/*
 * Feeds deletes and key events straight into a FakeEditTextInputConnection over a FakeEditText
 * whose text buffer is set by hand, without running the game's launch.
 */
package com.solsatra.android.ANMP.GloftSFHM;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FakeEditTextInputConnectionTest {
    @Test
    public void imeEditsAreMirroredIntoTheText() {
        FakeEditText editText = new FakeEditText(Robolectric.buildActivity(GameActivity.class).get());
        editText.text = new StringBuilder("hi there");
        FakeEditTextInputConnection ic = new FakeEditTextInputConnection(editText, editText, true);
        // Deleting before the cursor trims the end of the text: 1 takes "hi there" to "hi ther",
        // and 4 then leaves "hi". Deletes on the empty buffer change nothing and do not throw.
        ic.deleteSurroundingText(1, 0);
        assertEquals("hi ther", editText.text.toString());
        ic.deleteSurroundingText(4, 0);
        assertEquals("hi", editText.text.toString());
        ic.deleteSurroundingText(0, 1);
        assertEquals("", editText.text.toString());
        ic.deleteSurroundingText(1, 0);
        ic.deleteSurroundingText(2, 0);
        assertEquals("", editText.text.toString());

        // Only key releases act: the 0 press is ignored, the 0 and 9 releases append "09", the A
        // release adds nothing, and DEL works on release only, taking "09" to "0".
        ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0));
        ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0));
        ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_9));
        ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals("09", editText.text.toString());
        ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        assertEquals("0", editText.text.toString());
    }
}
