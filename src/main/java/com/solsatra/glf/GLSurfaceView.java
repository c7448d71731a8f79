package com.solsatra.glf;

import android.content.Context;
import android.view.SurfaceView;

/**
 * A SurfaceView with its own GL thread.
 */
public class GLSurfaceView extends SurfaceView
{
	public GLSurfaceView(Context context)
	{
		super(context);
	}

	public final void a(boolean preserveContext)
	{
	}

	public final void a(EglContextFactory factory)
	{
	}

	public final void a(EglSurfaceFactory factory)
	{
	}

	public final void a(EglConfigChooser chooser)
	{
	}

	public final void a(FrameRenderer renderer)
	{
	}

	public final void a()
	{
	}

	public final void b()
	{
	}

	public final void pauseRendering()
	{
	}

	public final void resumeRendering()
	{
	}
}
