package com.solsatra.android.ANMP.GloftSFHM.GLUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Launch tracking. Flags say how the game was left since the last launch event (1 stopped,
 * 16 focus lost, 17 both, as for a new process); onLaunchGame records a launch of a type when a
 * flag is pending, in the "Tracking" preferences: the count per type under "launch" + type and
 * the flags that led to it under "lastFlags".
 */
public class Tracking {
    private static final String TAG = "Tracking";
    private static SharedPreferences prefs = null;
    private static int flags = 0;

    public static void init() {
        prefs = SUtils.getContext().getSharedPreferences(TAG, Context.MODE_PRIVATE);
    }

    public static void setFlag(int flag) {
        flags |= flag;
        Log.i(TAG, "flag " + flag);
    }

    /**
     * Without a pending flag (e.g. focus back after a launch already recorded) nothing is
     * recorded. Before init the flags are kept until a later call.
     */
    public static void onLaunchGame(int type) {
        if (flags == 0 || prefs == null)
            return;
        int count = prefs.getInt("launch" + type, 0) + 1;
        prefs.edit().putInt("launch" + type, count).putInt("lastFlags", flags).apply();
        Log.i(TAG, "launch " + type + " after flags " + flags + ", launch " + count);
        flags = 0;
    }
}
