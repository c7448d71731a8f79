package com.solsatra.android.ANMP.GloftSFHM.GLUtils;

import android.os.Build;

public class Device {
    public static void init() {
    }

    public static String getDeviceId() {
        return "";
    }

    public static String getHDIDFV() {
        return "";
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static String getAndroidId() {
        return "";
    }

    public static String getSerial() {
        return "";
    }
}
