/*
 * Runnable that requests focus for the FakeEditText's inputView; its body matches
 * FakeEditTextFocusRetryTask.
 */
package com.solsatra.android.ANMP.GloftSFHM;

final class FakeEditTextFocusTask implements Runnable {
    final FakeEditText editText;

    FakeEditTextFocusTask(FakeEditText editText) {
        this.editText = editText;
    }

    public final void run() {
        editText.inputView.requestFocus();
    }
}
