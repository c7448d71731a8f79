package com.solsatra.glf;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * A SurfaceView with its own GL thread. Once the window system has created and sized the surface,
 * the thread picks a config through the chooser, makes the contexts and the window surface through
 * the factories, then calls the renderer and swaps buffers frame after frame until rendering is
 * paused. The thread ends when the view leaves the window.
 */
public class GLSurfaceView extends SurfaceView implements SurfaceHolder.Callback
{
	private final Object lock = new Object();
	private EglContextFactory contextFactory;
	private EglSurfaceFactory surfaceFactory;
	private EglConfigChooser configChooser;
	private FrameRenderer renderer;
	private boolean preserveContext;
	private Thread glThread;

	// Guarded by lock.
	private boolean hasSurface, paused, exit, drawing, eglSurfaceMade, sizeChanged;
	private int width, height;

	public GLSurfaceView(Context context)
	{
		super(context);
		getHolder().addCallback(this);
	}

	/**
	 * True keeps the EGL context while rendering is paused; false releases it, so resuming makes
	 * a new one and the renderer sees onSurfaceCreated again.
	 */
	public final void setPreserveEGLContextOnPause(boolean preserveContext)
	{
		this.preserveContext = preserveContext;
	}

	public final void setEGLContextFactory(EglContextFactory factory)
	{
		contextFactory = factory;
	}

	public final void setEGLWindowSurfaceFactory(EglSurfaceFactory factory)
	{
		surfaceFactory = factory;
	}

	public final void setEGLConfigChooser(EglConfigChooser chooser)
	{
		configChooser = chooser;
	}

	/**
	 * Sets the renderer and starts the GL thread, which waits for the surface.
	 */
	public final void setRenderer(FrameRenderer renderer)
	{
		this.renderer = renderer;
		startThread();
	}

	public final void pauseRendering()
	{
		synchronized (lock)
		{
			paused = true;
			lock.notifyAll();
			// Returns once the thread has finished its frame.
			while (drawing && glThread != null && glThread.isAlive() && glThread != Thread.currentThread() && waitLock())
				;
		}
	}

	public final void resumeRendering()
	{
		synchronized (lock)
		{
			paused = false;
			lock.notifyAll();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		synchronized (lock)
		{
			hasSurface = true;
			lock.notifyAll();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
	{
		synchronized (lock)
		{
			width = w;
			height = h;
			sizeChanged = true;
			lock.notifyAll();
		}
	}

	/**
	 * Returns once the thread no longer uses the window surface.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		synchronized (lock)
		{
			hasSurface = false;
			lock.notifyAll();
			while (eglSurfaceMade && glThread != null && glThread.isAlive() && waitLock())
				;
		}
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		if (renderer != null)
			startThread();
	}

	@Override
	protected void onDetachedFromWindow()
	{
		Thread thread;
		synchronized (lock)
		{
			exit = true;
			lock.notifyAll();
			thread = glThread;
			glThread = null;
		}
		try
		{
			if (thread != null && thread != Thread.currentThread())
				thread.join();
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		super.onDetachedFromWindow();
	}

	private void startThread()
	{
		synchronized (lock)
		{
			if (glThread != null && glThread.isAlive())
				return;
			exit = false;
			glThread = new Thread(this::renderLoop, "GLThread");
			glThread.start();
		}
	}

	/**
	 * Waits on the lock; false when the waiting thread was interrupted.
	 */
	private boolean waitLock()
	{
		try
		{
			lock.wait();
			return true;
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
			return false;
		}
	}

	private void renderLoop()
	{
		EGL10 egl = (EGL10) EGLContext.getEGL();
		EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
		egl.eglInitialize(display, new int[2]);
		EGLConfig config = null;
		EGLContext context = null;
		EGLSurface surface = null;

		while (true)
		{
			boolean created = false, changed;
			int w, h;
			synchronized (lock)
			{
				drawing = false;
				while (true)
				{
					// Release what the surface, the pause or the exit no longer allow, then draw or wait.
					boolean release = exit || paused && !preserveContext;
					if (surface != null && (release || !hasSurface))
					{
						egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
						surfaceFactory.destroySurface(egl, display);
						surface = null;
						eglSurfaceMade = false;
					}
					if (context != null && release)
					{
						contextFactory.destroyContext(egl, display);
						context = null;
					}
					lock.notifyAll();
					if (exit)
					{
						egl.eglTerminate(display);
						return;
					}
					if (hasSurface && !paused && width > 0 && height > 0)
						break;
					if (!waitLock())
						exit = true;
				}
				drawing = true;
				changed = sizeChanged;
				sizeChanged = false;
				w = width;
				h = height;
				eglSurfaceMade = true;
			}

			if (context == null)
			{
				config = configChooser.chooseConfig(egl, display);
				context = contextFactory.createContext(egl, display, config);
				created = true;
			}
			if (surface == null)
			{
				surface = surfaceFactory.createSurface(egl, display, config, getHolder());
				egl.eglMakeCurrent(display, surface, surface, context);
				changed = true;
			}
			if (created)
				renderer.onSurfaceCreated();
			if (changed)
				renderer.onSurfaceChanged(w, h);
			renderer.onDrawFrame();
			egl.eglSwapBuffers(display, surface);
		}
	}
}
