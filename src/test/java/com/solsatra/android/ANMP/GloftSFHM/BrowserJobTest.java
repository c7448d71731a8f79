/*
 * Launches the game and empties its queue of started activities. It then checks that
 * sBrowserLaunch starts nothing for a null or empty url, and starts an ACTION_VIEW intent carrying
 * a non-empty url unchanged.
 */
package com.solsatra.android.ANMP.GloftSFHM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.solsatra.glf.GL2JNIActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class BrowserJobTest {
    @Test
    public void browserLaunchOpensUrl() {
        ShadowActivity game = shadowOf(StartGame.launch().get());
        while (game.getNextStartedActivity() != null);
        GL2JNIActivity.sBrowserLaunch(null);
        GL2JNIActivity.sBrowserLaunch("");
        assertNull(game.getNextStartedActivity());
        GL2JNIActivity.sBrowserLaunch("https://www.example/news");
        Intent view = game.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.example/news", view.getDataString());
    }
}
