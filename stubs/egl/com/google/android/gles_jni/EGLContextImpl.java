/*
 * Stands in for the device's GL driver under Robolectric: an EGL context handle of the pure-Java EGLImpl. It has no
 * GL interface, since nothing is drawn.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
	final long handle;

	public EGLContextImpl(long handle) {
		this.handle = handle;
	}

	@Override
	public GL getGL() {
		return null;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof EGLContextImpl && ((EGLContextImpl) o).handle == handle;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(handle);
	}
}
