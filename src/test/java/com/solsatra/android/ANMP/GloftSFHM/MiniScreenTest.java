/*
 * MiniScreen is static and acts on the launched activity: it starts the home screen (ACTION_MAIN
 * with CATEGORY_HOME), which is read back as the activity's next started activity.
 */
package com.solsatra.android.ANMP.GloftSFHM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MiniScreenTest {
    @Test
    public void miniScreenStartsHome() {
        GameActivity activity = StartGame.launch().get();
        GameActivity.MiniScreen();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }
}
