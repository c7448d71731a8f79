package com.solsatra.glf;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Creates the EGL contexts of a GL2JNIView: context 0 for the GL thread's window surface and
 * context 1, sharing its objects, for a loader thread on a pbuffer (see GL2JNIView.makeCurrent).
 */
final class EglContextFactory
{
	final GL2JNIView view;

	EglContextFactory(GL2JNIView view)
	{
		this.view = view;
	}

	/**
	 * Fills the view's egl, eglDisplay and eglContexts; returns the window context.
	 */
	final EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config)
	{
		int[] attribs = { GL2JNIView.eglContextClientVersion, 2, EGL10.EGL_NONE };
		view.egl = egl;
		view.eglDisplay = display;
		EGLContext window = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attribs);
		view.eglContexts = new EGLContext[] { window, egl.eglCreateContext(display, config, window, attribs) };
		GL2JNIView.checkEglError("createContext", egl);
		return window;
	}

	final void destroyContext(EGL10 egl, EGLDisplay display)
	{
		for (EGLContext context : view.eglContexts)
			egl.eglDestroyContext(display, context);
		view.eglContexts = null;
	}
}
