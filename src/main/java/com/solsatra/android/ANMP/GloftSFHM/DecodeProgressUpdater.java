/*
 * Writes one progress value into a DecodePack screen's loader bar and text label, so a progress of
 * 40 sets the bar to 40 and the text to "40" plus the l4a_load_progress_txt string plus "...".
 */
package com.solsatra.android.ANMP.GloftSFHM;

import android.widget.ProgressBar;
import android.widget.TextView;

final class DecodeProgressUpdater implements Runnable {
    final DecodePack pack;
    final int progress;

    DecodeProgressUpdater(DecodePack pack, int progress) {
        this.pack = pack;
        this.progress = progress;
    }

    public final void run() {
        try {
            // Each view is null-checked, so a layout that lacks one still updates the other, and
            // any exception is swallowed.
            ProgressBar progressBar = pack.findViewById(R.id.loaderProgress);
            if (progressBar != null) {
                progressBar.setProgress(progress);
            }

            TextView textView = pack.findViewById(R.id.loaderText);
            if (textView != null) {
                textView.setText(String.valueOf(progress) + pack.getString(R.string.l4a_load_progress_txt) + "...");
            }
        } catch (Exception exception) {
        }
    }
}
