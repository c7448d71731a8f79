package com.solsatra.android.ANMP.GloftSFHM;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;

/**
 * Mirrors IME edits into FakeEditText while still passing them to the base connection.
 */
final class FakeEditTextInputConnection extends BaseInputConnection {
    final FakeEditText editText;

    public FakeEditTextInputConnection(FakeEditText editText, View view, boolean ignored) {
        // The third argument is ignored. The base is always a full editor.
        super(view, true);
        this.editText = editText;
    }

    public final boolean commitText(CharSequence text, int newCursorPosition) {
        // Text is mirrored before the base commit, so editText sees it first.
        FakeEditText.appendText(editText, text);
        return super.commitText(text, newCursorPosition);
    }

    public final boolean deleteSurroundingText(int beforeLength, int afterLength) {
        boolean result;
        // A single backspace deletes one char and skips the base call.
        if (1 == beforeLength && afterLength == 0) {
            FakeEditText.deleteChars(editText, 1);
            return true;
        }

        // Deletes back to (and including) the last space, i.e. the last word
        String text = editText.text.toString();
        int length = text.length();
        int count = 0;
        for (int i = length - 1; i >= 0; i--) {
            count++;
            if (text.charAt(i) == ' ') {
                break;
            }
        }

        // Example: "hi there" gives 6 ("there" plus the space). With no space the whole text goes,
        // and empty text deletes 0.
        FakeEditText.deleteChars(editText, count);
        result = super.deleteSurroundingText(beforeLength, afterLength);
        return result;
    }

    public final boolean sendKeyEvent(KeyEvent event) {
        boolean result;
        // Only key-up events are acted on.
        if (event.getAction() == 1) {
            // DEL (67) deletes one char and returns without the base call.
            if (event.getKeyCode() == 67) {
                FakeEditText.deleteChars(editText, 1);
                return true;
            }

            // BACK (4) or ENTER (66) ends input.
            if (4 == event.getKeyCode() || 66 == event.getKeyCode()) {
                editText.finishInput();
            } else if (7 <= event.getKeyCode() && 16 >= event.getKeyCode()) {
                String digitText = Character.toString(event.getNumber());
                FakeEditText.appendText(editText, digitText);
            }
        }

        result = super.sendKeyEvent(event);
        return result;
    }
}
