/*
 * Runnable that asks the inputView held by a FakeEditText for focus when it runs.
 */
package com.solsatra.android.ANMP.GloftSFHM;

final class FakeEditTextFocusRetryTask implements Runnable {
    final FakeEditText editText;

    FakeEditTextFocusRetryTask(FakeEditText editText) {
        this.editText = editText;
    }

    public final void run() {
        editText.inputView.requestFocus();
    }
}
