package com.solsatra.android.ANMP.GloftSFHM.GLUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

/**
 * The device's identifiers, read once by init() through the context SUtils holds.
 */
public class Device {
    private static final String PREFS_NAME = "Device";
    private static String androidId;
    private static String serial;
    private static String hdidfv;

    public static void init() {
        Context context = SUtils.getContext();
        androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        serial = Build.SERIAL;
        // An id for the vendor's games on this install: made once, then kept in preferences.
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        hdidfv = prefs.getString("hdidfv", null);
        if (hdidfv == null) {
            hdidfv = UUID.randomUUID().toString();
            prefs.edit().putString("hdidfv", hdidfv).apply();
        }
    }

    /**
     * The id sent where the tracking URL asks for the serial number.
     */
    public static String getDeviceId() {
        return serial;
    }

    public static String getHDIDFV() {
        return hdidfv;
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    /**
     * Null when the platform has no ANDROID_ID.
     */
    public static String getAndroidId() {
        return androidId;
    }

    public static String getSerial() {
        return serial;
    }
}
