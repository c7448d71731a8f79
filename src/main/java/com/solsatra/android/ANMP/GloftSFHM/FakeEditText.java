package com.solsatra.android.ANMP.GloftSFHM;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import com.solsatra.glf.GL2JNIActivity;

/**
 * A view the soft keyboard types into for the engine's text input. It draws nothing: the IME's
 * own text view shows what is typed, and the engine polls the text. It sits in the root layout
 * (GameActivity.initView adds it). The engine calls in from its own thread, so view work is posted
 * on the main thread's handler.
 */
public class FakeEditText extends View {
    // Null until the first ShowKeyboard, so the engine gets no text before any input.
    StringBuilder text;
    // The view that had focus before the keyboard was shown (else the GL view); it gets focus
    // back on hide.
    View inputView;
    private Handler handler;
    private String prompt;
    private final InputMethodManager inputMethodManager;

    public FakeEditText(GameActivity activity) {
        super(activity);
        setFocusable(true);
        setFocusableInTouchMode(true);
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Starts a new input with empty text. Focus moves here on the handler's thread, and gaining it
     * raises the keyboard.
     */
    static void ShowKeyboard(FakeEditText editText, Handler handler, View focused, String prompt) {
        editText.handler = handler;
        editText.inputView = focused != null ? focused : GL2JNIActivity.glView;
        editText.text = new StringBuilder();
        editText.updatePrompt(prompt);
        handler.post(new FakeEditTextRequestFocusTask(editText));
    }

    static void appendText(FakeEditText editText, CharSequence chars) {
        editText.text.append(chars);
    }

    /**
     * Deletes up to count chars from the end; deleting from empty text does nothing.
     */
    static void deleteChars(FakeEditText editText, int count) {
        int length = editText.text.length();
        editText.text.delete(Math.max(0, length - count), length);
    }

    /**
     * Lowers the keyboard and gives focus back to inputView. The second attempt runs a little
     * later, once the IME has let go of the window.
     */
    void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
        handler.post(new FakeEditTextFocusTask(this));
        handler.postDelayed(new FakeEditTextFocusRetryTask(this), 100);
    }

    /**
     * The prompt is the IME's hint; a running input is restarted so the IME shows the new one.
     */
    void updatePrompt(String prompt) {
        this.prompt = prompt;
        inputMethodManager.restartInput(this);
    }

    /**
     * BACK or ENTER from the IME: input is over, the text stays for the engine.
     */
    void finishInput() {
        hideKeyboard();
    }

    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        outAttrs.inputType = InputType.TYPE_CLASS_TEXT;
        outAttrs.imeOptions = EditorInfo.IME_ACTION_DONE;
        outAttrs.hintText = prompt;
        return new FakeEditTextInputConnection(this, this, true);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus)
            inputMethodManager.showSoftInput(this, InputMethodManager.SHOW_FORCED);
    }
}
