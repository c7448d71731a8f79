package com.solsatra.glf;

import android.view.ViewParent;

import com.solsatra.android.ANMP.GloftSFHM.GLUtils.Device;

/**
 * The engine's JNI face. Every native here is bound from the engine library that
 * GL2JNIActivity.loadLibrary loads.
 */
public class GL2JNILib
{
	// View settings, filled by InitViewSettings and read by GL2JNIView.ConfigChooser.
	public static int colorBits;
	public static int depthBits;
	public static int stencilBits;
	public static int coverageSamples;
	public static int multisampleMode;

	public static native void init();

	public static native void destroy();

	public static native void onPause();

	public static native void onResume();

	public static native void onFocused();

	public static native void unFocused();

	public static native void step();

	public static native void resize(int width, int height);

	public static native void stateChanged(boolean created);

	public static native void touchEvent(int type, int x, int y, int pointerId);

	public static native void OnKeyDown(int keyCode);

	public static native void OnKeyUp(int keyCode);

	public static native void GamepadKeyEvent(String deviceName, String keyboard, int keyCode, boolean down);

	public static native void AnalogicStickEvent(String deviceName, String keyboard, int stick, float x, float y);

	public static native void RemoveDevice(String deviceName);

	public static native void onOrientationChanged(int state);

	public static native void processTouchpadAsPointer(int mode, ViewParent root, boolean enter);

	public static native boolean nativeCanRotateScreen();

	public static native void initGL();

	public static native void InitViewSettings();

	public static native void OnIGPClosed();

	private static native void nativeSetResourcePath(String path);

	/**
	 * The installer's result arrives before the engine init has loaded the library, so the library
	 * is loaded here first. Loading it again later is a no-op.
	 */
	public static void setResourcePath(String path)
	{
		GL2JNIActivity.instance.loadLibrary(GL2JNIActivity.instance.libName);
		nativeSetResourcePath(path);
	}

	public static String GetDeviceName()
	{
		return Device.getDeviceName();
	}
}
