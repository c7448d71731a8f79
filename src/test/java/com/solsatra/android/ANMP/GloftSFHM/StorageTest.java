/*
 * With external storage unmounted, GameActivity only shows an alert with the storage title, text
 * and an OK button. Back on the alert shows the cant_go_back toast and leaves the alert up, and OK
 * ends in System.exit with the game finishing.
 */
package com.solsatra.android.ANMP.GloftSFHM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    @Test
    public void withoutStorageOnlyTheExitAlertShows() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(game.getString(R.string.storageAlertTitle), shadowOf(alert).getTitle().toString());
        assertEquals(game.getString(R.string.storageAlertText), shadowOf(alert).getMessage().toString());
        assertEquals(game.getString(R.string.dialId_ok), alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        // Back is swallowed: the alert stays showing and only the toast appears.
        alert.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(game.getString(R.string.cant_go_back), ShadowToast.getTextOfLatestToast());
        assertTrue(alert.isShowing());

        // The click's work may be posted, so the looper is idled inside the block, letting exits()
        // catch the System.exit.
        assertTrue(StartGame.exits(() -> {
            alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
        }));
        assertTrue(game.isFinishing());
    }
}
