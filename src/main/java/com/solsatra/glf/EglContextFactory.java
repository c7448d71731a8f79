package com.solsatra.glf;

/**
 * Creates the EGL contexts of a GL2JNIView.
 */
final class EglContextFactory
{
	final GL2JNIView view;

	EglContextFactory(GL2JNIView view, byte b)
	{
		this.view = view;
	}
}
