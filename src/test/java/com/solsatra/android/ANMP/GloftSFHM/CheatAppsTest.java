/*
 * Checks GameActivity's detection of installed tools. With a package labelled "Speed HacK"
 * installed, launching shows the nohack toast and finishes the activity. The private
 * checkForCheatApps is then called by reflection once for each package name, to see which names
 * set cheatAppDetected.
 */
package com.solsatra.android.ANMP.GloftSFHM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CheatAppsTest {
    private static PackageInfo app(String name, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.nonLocalizedLabel = label;
        return info;
    }

    @Test
    public void cheatAppClosesGame() throws Exception {
        ShadowPackageManager apps = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        apps.installPackage(app("org.tools.speed", "Speed HacK"));
        GameActivity activity = StartGame.launch().get();
        // The toast uses a custom view that holds its message in R.id.text.
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals(activity.getString(R.string.nohack), text.getText().toString());
        assertTrue(activity.isFinishing());

        apps.deletePackage("org.tools.speed");
        Method check = GameActivity.class.getDeclaredMethod("checkForCheatApps");
        check.setAccessible(true);
        // Each case pairs a package name with the expected flag. Every label is the same "Tool",
        // so only the name decides the outcome.
        String[][] cases = { { "Com.Forpda.LP.tool", "1" }, { "com.cih.tool", "1" },
                { "com.forpda.tool", "0" }, { "org.hac.k", "0" } };
        for (String[] c : cases) {
            // The flag is static and would carry over the previous case's result, so it is reset
            // first.
            GameActivity.cheatAppDetected = 0;
            apps.installPackage(app(c[0], "Tool"));
            check.invoke(activity);
            assertEquals(c[0], Integer.parseInt(c[1]), GameActivity.cheatAppDetected);
            // Removed so that only one candidate is installed during each check.
            apps.deletePackage(c[0]);
        }
    }
}
