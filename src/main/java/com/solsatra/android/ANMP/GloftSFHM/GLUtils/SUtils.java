package com.solsatra.android.ANMP.GloftSFHM.GLUtils;

import android.content.Context;
import android.os.StatFs;
import android.widget.Toast;

import com.solsatra.android.ANMP.GloftSFHM.DecodePack;
import com.solsatra.android.ANMP.GloftSFHM.GameActivity;
import com.solsatra.android.ANMP.GloftSFHM.installer.GameInstaller;

import java.io.File;

/**
 * Shared helpers around the context the game runs in: preferences, the game folder and popups.
 */
public class SUtils {
    private static Context context = null;

    public static void setContext(Context c) {
        context = c;
    }

    public static Context getContext() {
        return context;
    }

    public static void init() {
        File folder = new File(getSDFolder());
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    public static String getPreferenceString(String key, String defaultValue, String prefsName) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    /**
     * The folder the installer stored, or the folder DecodePack unpacks into before that.
     */
    public static String getSDFolder() {
        return getPreferenceString("SDFolder", DecodePack.dataDir, GameInstaller.mPreferencesName);
    }

    /**
     * Free megabytes at path.
     */
    public static float getFreeSpace(String path) {
        return new StatFs(path).getAvailableBytes() / 1048576.0F;
    }

    /**
     * Shown over the game activity, which exists before any screen that calls this, even when storage is
     * missing and no context was set.
     */
    public static void showCantGoBackPopup(String message, int duration) {
        Toast.makeText(GameActivity.getActivityContext(), message, duration).show();
    }
}
