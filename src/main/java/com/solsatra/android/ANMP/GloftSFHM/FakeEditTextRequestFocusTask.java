/*
 * Runnable that requests focus for the FakeEditText view itself rather than its inputView.
 */
package com.solsatra.android.ANMP.GloftSFHM;

final class FakeEditTextRequestFocusTask implements Runnable {
    final FakeEditText editText;

    FakeEditTextRequestFocusTask(FakeEditText editText) {
        this.editText = editText;
    }

    public final void run() {
        editText.requestFocus();
    }
}
