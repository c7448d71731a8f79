package com.solsatra.android.ANMP.GloftSFHM;

import android.os.Handler;
import android.view.View;

/**
 * A view the soft keyboard types into for the engine's text input.
 */
public class FakeEditText extends View {
    StringBuilder text = new StringBuilder();
    View inputView;

    public FakeEditText(GameActivity activity) {
        super(activity);
        inputView = this;
    }

    static void ShowKeyboard(FakeEditText editText, Handler handler, View focused, String prompt) {
    }

    static void appendText(FakeEditText editText, CharSequence chars) {
    }

    static void deleteChars(FakeEditText editText, int count) {
    }

    void hideKeyboard() {
    }

    void updatePrompt(String prompt) {
    }

    void finishInput() {
    }
}
