/*
 * Stands in for the device's GL driver (its EGL) under Robolectric, where the platform's EGLImpl needs a native
 * library that is not there. Pure Java: one display with a few plain configs (RGB565 and RGBA8888, depth 0/16/24,
 * stencil 0/8), contexts and surfaces as handles, per-thread current context and error. Nothing is drawn; a swap
 * waits for the next 60 Hz frame as a display would. EGLContext.getEGL() holds the one instance, the driver.
 */
package com.google.android.gles_jni;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EGLImpl implements EGL10 {
	/** Attributes every config answers; the first ten are minimum sizes, the next two bit masks, the rest exact. */
	private static final int[] ATTRIBS = { EGL_BUFFER_SIZE, EGL_RED_SIZE, EGL_GREEN_SIZE, EGL_BLUE_SIZE, EGL_ALPHA_SIZE,
			EGL_DEPTH_SIZE, EGL_STENCIL_SIZE, EGL_SAMPLES, EGL_SAMPLE_BUFFERS, EGL_LUMINANCE_SIZE, EGL_RENDERABLE_TYPE,
			EGL_SURFACE_TYPE, EGL_CONFIG_ID, EGL_CONFIG_CAVEAT, EGL_COLOR_BUFFER_TYPE, EGL_LEVEL, EGL_TRANSPARENT_TYPE };
	private static final int CLIENT_VERSION = 0x3098; // EGL_CONTEXT_CLIENT_VERSION
	private static final Config[] CONFIGS = new Config[12];
	private static final EGLDisplay DISPLAY = new EGLDisplayImpl(1);
	private static final Set<String> WINDOWS = new HashSet<String>(Arrays.asList("android.view.SurfaceHolder",
			"android.view.Surface", "android.view.SurfaceView", "android.graphics.SurfaceTexture"));
	private final Set<Object> live = new HashSet<Object>();
	private final Map<EGLContext, Thread> owners = new HashMap<EGLContext, Thread>();
	private final ThreadLocal<Object[]> current = ThreadLocal.withInitial(() -> new Object[3]);
	private final ThreadLocal<int[]> error = ThreadLocal.withInitial(() -> new int[] { EGL_SUCCESS });
	private int initCount; // eglInitialize calls not yet matched by eglTerminate, as the device's EGL counts them
	private long handles = 1;

	static {
		for (int i = 0; i < CONFIGS.length; i++) {
			boolean rgba = i >= 6;
			int[] v = { rgba ? 32 : 16, rgba ? 8 : 5, rgba ? 8 : 6, rgba ? 8 : 5, rgba ? 8 : 0,
					new int[] { 0, 16, 24 }[i % 6 / 2], i % 2 * 8, 0, 0, 0, 1 | 4, EGL_WINDOW_BIT | EGL_PBUFFER_BIT, i + 1, EGL_NONE, EGL_RGB_BUFFER, 0, EGL_NONE };
			CONFIGS[i] = new Config(v);
		}
	}

	static final class Config extends EGLConfig {
		final int[] values;

		Config(int[] values) {
			this.values = values;
		}
	}

	private boolean fail(int code) {
		error.get()[0] = code;
		return false;
	}

	private boolean ready(EGLDisplay display) {
		return DISPLAY.equals(display) ? initCount > 0 || fail(EGL_NOT_INITIALIZED) : fail(EGL_BAD_DISPLAY);
	}

	private static int index(int attribute) {
		for (int i = 0; i < ATTRIBS.length; i++)
			if (ATTRIBS[i] == attribute)
				return i;
		return -1;
	}

	/** Width/height style attribute lists: pairs up to EGL_NONE, each name among the allowed ones. */
	private boolean pairsValid(int[] list, int... allowed) {
		for (int i = 0; list != null && list[i] != EGL_NONE; i += 2) {
			boolean ok = false;
			for (int a : allowed)
				ok |= a == list[i];
			if (!ok)
				return fail(EGL_BAD_ATTRIBUTE);
		}
		return true;
	}

	/**
	 * The window kinds a device's EGL takes, matched by name: under Robolectric the view's classes come from the
	 * sandbox's class loader, not from the one that loaded this driver.
	 */
	private static boolean isWindow(Class<?> type) {
		if (type == null)
			return false;
		if (WINDOWS.contains(type.getName()) || isWindow(type.getSuperclass()))
			return true;
		for (Class<?> face : type.getInterfaces())
			if (isWindow(face))
				return true;
		return false;
	}

	private EGLSurface newSurface(EGLDisplay display, EGLConfig config, boolean window, Object nativeWindow) {
		if (!ready(display) || !(config instanceof Config) && fail(EGL_BAD_CONFIG))
			return EGL_NO_SURFACE;
		if (window && !isWindow(nativeWindow == null ? null : nativeWindow.getClass())) {
			fail(EGL_BAD_NATIVE_WINDOW);
			return EGL_NO_SURFACE;
		}
		EGLSurface surface = new EGLSurfaceImpl(handles++);
		live.add(surface);
		return surface;
	}

	public synchronized EGLDisplay eglGetDisplay(Object nativeDisplay) {
		return DISPLAY;
	}

	public synchronized boolean eglInitialize(EGLDisplay display, int[] majorMinor) {
		if (!DISPLAY.equals(display))
			return fail(EGL_BAD_DISPLAY);
		initCount++;
		if (majorMinor != null && majorMinor.length >= 2) {
			majorMinor[0] = 1;
			majorMinor[1] = 4;
		}
		return true;
	}

	public synchronized boolean eglTerminate(EGLDisplay display) {
		if (!DISPLAY.equals(display))
			return fail(EGL_BAD_DISPLAY);
		if (initCount > 0 && --initCount == 0) {
			live.clear();
			owners.clear();
		}
		return true;
	}

	public synchronized String eglQueryString(EGLDisplay display, int name) {
		if (!ready(display))
			return null;
		switch (name) {
		case EGL_VENDOR:
			return "stand-in";
		case EGL_VERSION:
			return "1.4 stand-in";
		case EGL_EXTENSIONS:
			return "";
		}
		fail(EGL_BAD_PARAMETER);
		return null;
	}

	public int eglGetError() {
		int code = error.get()[0];
		error.get()[0] = EGL_SUCCESS;
		return code;
	}

	public synchronized boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int size, int[] count) {
		return eglChooseConfig(display, new int[] { EGL_NONE }, configs, size, count);
	}

	public synchronized boolean eglChooseConfig(EGLDisplay display, int[] attribs, EGLConfig[] configs, int size, int[] count) {
		if (!ready(display))
			return false;
		if (count == null || attribs == null)
			return fail(EGL_BAD_PARAMETER);
		for (int i = 0; attribs[i] != EGL_NONE; i += 2)
			if (index(attribs[i]) < 0)
				return fail(EGL_BAD_ATTRIBUTE);
		// Matches come back in table order, unsorted, unlike EGL's eglChooseConfig, which sorts
		// them by the specification's priority rules.
		int n = 0;
		for (Config config : CONFIGS) {
			boolean match = true;
			for (int i = 0; attribs[i] != EGL_NONE; i += 2) {
				int k = index(attribs[i]), want = attribs[i + 1], have = config.values[k];
				if (want != EGL_DONT_CARE)
					match &= k < 10 ? have >= want : k < 12 ? (have & want) == want : have == want;
			}
			if (match && configs != null && n == size)
				break;
			if (match && configs != null)
				configs[n] = config;
			if (match)
				n++;
		}
		count[0] = n;
		return true;
	}

	public synchronized boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
		if (!ready(display))
			return false;
		if (!(config instanceof Config))
			return fail(EGL_BAD_CONFIG);
		int k = index(attribute);
		if (k < 0)
			return fail(EGL_BAD_ATTRIBUTE);
		value[0] = ((Config) config).values[k];
		return true;
	}

	public synchronized EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share, int[] attribs) {
		if (!ready(display) || !(config instanceof Config) && fail(EGL_BAD_CONFIG)
				|| !EGL_NO_CONTEXT.equals(share) && !live.contains(share) && fail(EGL_BAD_CONTEXT)
				|| !pairsValid(attribs, CLIENT_VERSION))
			return EGL_NO_CONTEXT;
		EGLContext context = new EGLContextImpl(handles++);
		live.add(context);
		return context;
	}

	public synchronized EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object nativeWindow, int[] attribs) {
		return pairsValid(attribs, EGL_RENDER_BUFFER) ? newSurface(display, config, true, nativeWindow) : EGL_NO_SURFACE;
	}

	public synchronized EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attribs) {
		return pairsValid(attribs, EGL_WIDTH, EGL_HEIGHT, EGL_LARGEST_PBUFFER) ? newSurface(display, config, false, null)
				: EGL_NO_SURFACE;
	}

	public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object nativePixmap, int[] attribs) {
		fail(EGL_BAD_NATIVE_PIXMAP);
		return EGL_NO_SURFACE;
	}

	public synchronized boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
		return ready(display) && (live.remove(context) || fail(EGL_BAD_CONTEXT));
	}

	public synchronized boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
		return ready(display) && (live.remove(surface) || fail(EGL_BAD_SURFACE));
	}

	public boolean eglReleaseThread() {
		return eglMakeCurrent(DISPLAY, EGL_NO_SURFACE, EGL_NO_SURFACE, EGL_NO_CONTEXT);
	}

	public synchronized boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
		Object[] mine = current.get();
		if (EGL_NO_CONTEXT.equals(context) && EGL_NO_SURFACE.equals(draw) && EGL_NO_SURFACE.equals(read)) {
			owners.remove(mine[2]);
			mine[0] = mine[1] = mine[2] = null;
			return true;
		}
		if (!ready(display))
			return false;
		if (!live.contains(context))
			return fail(EGL_BAD_CONTEXT);
		if (!live.contains(draw) || !live.contains(read))
			return fail(EGL_BAD_SURFACE);
		Thread owner = owners.get(context);
		if (owner != null && owner != Thread.currentThread())
			return fail(EGL_BAD_ACCESS);
		owners.remove(mine[2]);
		owners.put(context, Thread.currentThread());
		mine[0] = draw;
		mine[1] = read;
		mine[2] = context;
		return true;
	}

	public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
		synchronized (this) {
			if (!ready(display))
				return false;
			if (!live.contains(surface) || !surface.equals(current.get()[0]))
				return fail(EGL_BAD_SURFACE);
		}
		try {
			Thread.sleep(16 - System.currentTimeMillis() % 16);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return true;
	}

	public synchronized EGLContext eglGetCurrentContext() {
		Object context = current.get()[2];
		return context != null ? (EGLContext) context : EGL_NO_CONTEXT;
	}

	public synchronized EGLDisplay eglGetCurrentDisplay() {
		return current.get()[2] != null ? DISPLAY : EGL_NO_DISPLAY;
	}

	public synchronized EGLSurface eglGetCurrentSurface(int readdraw) {
		Object surface = current.get()[readdraw == EGL_READ ? 1 : 0];
		return surface != null ? (EGLSurface) surface : EGL_NO_SURFACE;
	}

	public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) {
		// Always false and leaves the error at EGL_SUCCESS, unlike EGL, which answers attributes
		// such as EGL_CONFIG_ID for a valid context.
		return false;
	}

	public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) {
		// Always false, unlike EGL, which reports a valid surface's EGL_WIDTH and EGL_HEIGHT.
		return false;
	}

	public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object nativePixmap) {
		return false;
	}

	public boolean eglWaitGL() {
		return true;
	}

	public boolean eglWaitNative(int engine, Object bindTarget) {
		return true;
	}
}
