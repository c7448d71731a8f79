package com.solsatra.glf;

/**
 * Called on the GL thread of GLSurfaceView.
 */
public interface FrameRenderer
{
	void onSurfaceCreated();

	void onSurfaceChanged(int width, int height);

	void onDrawFrame();
}
