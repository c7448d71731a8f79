/*
 * Mirrors soft-keyboard edits into a FakeEditText's own text through its static appendText and
 * deleteChars helpers, and passes most calls on to a BaseInputConnection built in full-editor
 * mode. Commits append text, deletes remove characters or whole words, and key-up events handle
 * delete, digits, back and enter.
 */
package com.solsatra.android.ANMP.GloftSFHM;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;

final class FakeEditTextInputConnection extends BaseInputConnection {
    final FakeEditText editText;

    public FakeEditTextInputConnection(FakeEditText editText, View view, boolean ignored) {
        super(view, true);
        this.editText = editText;
    }

    public final boolean commitText(CharSequence text, int newCursorPosition) {
        // The text goes to the FakeEditText first, then the base class commits it to its own
        // editable.
        FakeEditText.appendText(editText, text);
        return super.commitText(text, newCursorPosition);
    }

    public final boolean deleteSurroundingText(int beforeLength, int afterLength) {
        // A single-character backspace (1 before, 0 after) removes one char and returns true
        // without calling the base class.
        if (1 == beforeLength && afterLength == 0) {
            FakeEditText.deleteChars(editText, 1);
            return true;
        }

        // Deletes back to (and including) the last space, i.e. the last word
        String text = editText.text.toString();
        // The count comes from the FakeEditText's text, not from beforeLength or afterLength. For
        // "ab cd" the loop counts d, c and the space, giving 3 and leaving "ab". With no space the
        // whole text goes, and empty text gives 0.
        int length = text.length();
        int count = 0;
        for (int i = length - 1; i >= 0; i--) {
            count++;
            if (text.charAt(i) == ' ') {
                break;
            }
        }

        FakeEditText.deleteChars(editText, count);
        return super.deleteSurroundingText(beforeLength, afterLength);
    }

    public final boolean sendKeyEvent(KeyEvent event) {
        // Only key-up events change the FakeEditText, and key-down events go straight to the base
        // class.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            // DEL deletes one char and returns without the base call.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                FakeEditText.deleteChars(editText, 1);
                return true;
            }

            // BACK or ENTER ends input.
            if (KeyEvent.KEYCODE_BACK == event.getKeyCode() || KeyEvent.KEYCODE_ENTER == event.getKeyCode()) {
                editText.finishInput();
            } else if (KeyEvent.KEYCODE_0 <= event.getKeyCode() && KeyEvent.KEYCODE_9 >= event.getKeyCode()) {
                // For KEYCODE_0 to KEYCODE_9, getNumber gives the matching digit char, so
                // KEYCODE_7 appends "7".
                String digitText = Character.toString(event.getNumber());
                FakeEditText.appendText(editText, digitText);
            }
        }

        // Everything except a DEL key-up still reaches the base sendKeyEvent, and this includes
        // back, enter and digits after they are handled.
        return super.sendKeyEvent(event);
    }
}
