package com.solsatra.glf;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Creates the EGL surfaces of a GL2JNIView: surface 0 on the window for context 0, and a pbuffer
 * sized by contextAttribs for the loader context 1.
 */
final class EglSurfaceFactory
{
	final GL2JNIView view;

	EglSurfaceFactory(GL2JNIView view)
	{
		this.view = view;
	}

	/**
	 * Fills the view's eglSurface and eglSurfaces; returns the window surface.
	 */
	final EGLSurface createSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow)
	{
		view.eglSurface = egl.eglCreateWindowSurface(display, config, nativeWindow, null);
		view.eglSurfaces = new EGLSurface[] { view.eglSurface, egl.eglCreatePbufferSurface(display, config, GL2JNIView.contextAttribs) };
		GL2JNIView.checkEglError("createSurface", egl);
		return view.eglSurface;
	}

	final void destroySurface(EGL10 egl, EGLDisplay display)
	{
		for (EGLSurface surface : view.eglSurfaces)
			egl.eglDestroySurface(display, surface);
		view.eglSurface = null;
		view.eglSurfaces = null;
	}
}
