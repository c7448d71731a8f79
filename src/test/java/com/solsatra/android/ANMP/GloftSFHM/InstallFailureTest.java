/*
 * Follows a failed data unpack back up the chain. The game starts GameInstaller for result 100,
 * the installer starts DecodePack, and DecodePack's STATE_ERROR result makes the installer finish
 * with the same code. The game then exits when that code reaches it.
 */
package com.solsatra.android.ANMP.GloftSFHM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.solsatra.android.ANMP.GloftSFHM.installer.GameInstaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstallFailureTest {
    @Test
    public void aFailedUnpackGoesBackThroughTheInstallerAndExits() {
        // Storage must be mounted, or the game shows the storage alert instead of starting the
        // installer.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        IntentForResult installerStart = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(100, installerStart.requestCode);
        // The game is not ready until the installer's result comes back.
        assertFalse(game.isReady());

        // The installer is only created, so the DecodePack start can be inspected before any
        // further lifecycle runs.
        Activity installer = Robolectric.buildActivity(GameInstaller.class, installerStart.intent).create().get();
        assertTrue(GameInstaller.sbStarted);
        Intent decode = shadowOf(installer).getNextStartedActivityForResult().intent;
        assertEquals(DecodePack.class.getName(), decode.getComponent().getClassName());
        shadowOf(installer).receiveResult(decode, DecodePack.STATE_ERROR, null);
        assertTrue(installer.isFinishing());
        assertEquals(DecodePack.STATE_ERROR, shadowOf(installer).getResultCode());

        // exits() turns the System.exit into an exception so the test keeps running, and the game
        // is finishing as well.
        assertTrue(StartGame.exits(() -> shadowOf(game).receiveResult(installerStart.intent, DecodePack.STATE_ERROR, null)));
        assertTrue(game.isFinishing());
    }
}
