package com.solsatra.glf;

/**
 * Creates the EGL surfaces of a GL2JNIView.
 */
final class EglSurfaceFactory
{
	final GL2JNIView view;

	EglSurfaceFactory(GL2JNIView view, byte b)
	{
		this.view = view;
	}
}
