package com.solsatra.glf;

import android.content.Context;
import android.view.MotionEvent;

import com.solsatra.android.ANMP.GloftSFHM.GameActivity;
import com.solsatra.android.ANMP.GloftSFHM.PopUpsBridgeClass;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Surface view that forwards touch input to GL2JNILib and pauses or resumes the native side when
 * window focus changes. The static flags are also read by GL2JNIView$Renderer.
 */
public class GL2JNIView extends GLSurfaceView {
    private static final boolean debugEnabled = false;
    private static String logTag = "GLF";
    static int coverageBuffersKey = 12512;
    static int coverageSamplesKey = 12513;
    static int coverageBufferCount = 12514;
    static int coverageSampleCount = 12515;
    static int es2RenderableBit = 4;
    public static boolean drawing = true;
    public static boolean skipFrames = false;
    public static boolean hasWindowFocus = false;
    public static int skippedFrameCount = 0;
    static int eglContextClientVersion = 12440;
    static int[] contextAttribs = new int[]{12375, 1, 12374, 1, 12344};
    private static int eglErrorCount = 0;
    EGL10 egl = null;
    EGLDisplay eglDisplay = null;
    EGLSurface eglSurface = null;
    EGLContext[] eglContexts = null;
    EGLSurface[] eglSurfaces = null;
    private GL2JNIView$Renderer renderer = null;
    private float aspectScale = 1.0F;

    public GL2JNIView(Context context, boolean translucent) {
        super(context);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.a(true);
        this.a(new EglContextFactory(this, (byte) 0));
        this.a(new EglSurfaceFactory(this, (byte) 0));
        this.a(new GL2JNIView$ConfigChooser());
        // Render at a reduced resolution; touch coordinates are scaled to match.
        if (GL2JNIActivity.scale < 1.0D) {
            this.getHolder().setFixedSize(GL2JNIActivity.scaledWidth, GL2JNIActivity.scaledHeight);
            // Example: scale 0.5 renders at half size, so a touch at x=100 is sent as 50.
            this.aspectScale = (float) GL2JNIActivity.scale;
        }

        this.renderer = new GL2JNIView$Renderer((byte) 0);
        this.a(this.renderer);
    }

    /**
     * Same setup as the constructor, plus holder format -3 when translucent is true.
     */
    private void reconfigure(boolean translucent) {
        if (translucent) {
            this.getHolder().setFormat(-3);
        }

        this.a(new EglContextFactory(this, (byte) 0));
        this.a(new EglSurfaceFactory(this, (byte) 0));
        this.a(new GL2JNIView$ConfigChooser());
        if (GL2JNIActivity.scale < 1.0D) {
            this.getHolder().setFixedSize(GL2JNIActivity.scaledWidth, GL2JNIActivity.scaledHeight);
            this.aspectScale = (float) GL2JNIActivity.scale;
        }

        this.renderer = new GL2JNIView$Renderer((byte) 0);
        this.a(this.renderer);
    }

    private GL2JNIView$Renderer getRenderer() {
        return this.renderer;
    }

    /**
     * Drains the EGL error queue so the next check starts from an empty queue, and returns false
     * if any error was pending. Past 100 errors it returns true and leaves the count set, so the
     * next call skips draining, returns true and resets the count.
     */
    static boolean checkEglError(String operation, EGL10 egl) {
        boolean noError;
        if (eglErrorCount == 0) {
            // Drain pending errors; give up after 100 to avoid spinning forever.
            for (noError = true; egl.eglGetError() != 12288; noError = false) {
                ++eglErrorCount;
                if (eglErrorCount > 100) {
                    return true;
                }
            }
        } else {
            noError = true;
        }

        eglErrorCount = 0;
        return noError;
    }

    /**
     * A negative index releases the current surface and context. Otherwise the surface and context
     * at that index are bound, with the same surface used for draw and read. Any exception,
     * including a null or too-short array, gives false.
     */
    public final boolean makeCurrent(int index) {
        boolean made = false;

        try {
            if (this.egl != null) {
                if (index < 0) {
                    made = this.egl.eglMakeCurrent(this.eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                } else {
                    made = this.egl.eglMakeCurrent(this.eglDisplay, this.eglSurfaces[index], this.eglSurfaces[index], this.eglContexts[index]);
                    checkEglError("setCurrentContext(" + index + ")", this.egl);
                }
            }
        } catch (Exception e) {
            ;
        }

        return made;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int touchType = 0;
        int clampedY = 2;
        if (!PopUpsBridgeClass.isPopupsViewShow()) {
            int action = event.getAction();
            int actionMasked = action & 255;
            int pointerCount = event.getPointerCount();
            // Index of the pointer that went down or up, packed into bits 8 to 15 of the action.
            int pointerIndex = (action & '\uff00') >> 8;
            event.getEventTime();
            int source = event.getSource();
            // 1048584 is the touchpad input source
            if (1048584 == source) {
                // Touchpad events send the primary pointer's position for every pointer id in the
                // event, as 1 for down, 2 for move and 0 for up.
                int x = (int) (event.getX() * this.aspectScale);
                int y = (int) (event.getY() * this.aspectScale);
                touchType = actionMasked == 2 ? 2 : (actionMasked == 0 || actionMasked == 5 ? 1 : 0);

                for (int i = 0; i < pointerCount; ++i) {
                    GL2JNILib.touchEvent(touchType, x, y, event.getPointerId(i));
                }
            } else if (action == 2) {
                for (int i = 0; i < pointerCount; ++i) {
                    // Positions are multiplied by aspectScale, here and for down and up.
                    int x = (int) (event.getX(i) * this.aspectScale);
                    int y = (int) (event.getY(i) * this.aspectScale);
                    GL2JNILib.touchEvent(2, x, y, event.getPointerId(i));
                }
            } else {
                // 1 for a pointer going down, 0 for a pointer going up
                if (action == 0) {
                    touchType = 1;
                } else if (actionMasked == 5) {
                    touchType = 1;
                } else if (actionMasked != 6 && actionMasked != 1) {
                    // Other actions, such as cancel, are consumed without a native call.
                    return true;
                }

                int x = (int) (event.getX(pointerIndex) * this.aspectScale);
                int y = (int) (event.getY(pointerIndex) * this.aspectScale);
                // Keep the position at least 2 pixels inside the screen edges
                if (x <= 2) {
                    x = 2;
                } else if (x >= GameActivity.unusedCounter - 2) {
                    x = GameActivity.unusedCounter - 2;
                }

                if (y > 2) {
                    if (y >= GameActivity.pendingInputId - 2) {
                        clampedY = GameActivity.pendingInputId - 2;
                    } else {
                        clampedY = y;
                    }
                }

                // While GameActivity.gamePaused is set, y is shifted down by 42 before it is sent.
                if (GameActivity.gamePaused) {
                    GL2JNILib.touchEvent(touchType, x, clampedY + 42, event.getPointerId(pointerIndex));
                } else {
                    GL2JNILib.touchEvent(touchType, x, clampedY, event.getPointerId(pointerIndex));
                }
            }
        }

        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Read by onDrawFrame, which skips GL2JNILib.step while focus is lost.
        hasWindowFocus = hasFocus;
        if (!hasFocus) {
            if (GL2JNIActivity.initialized && !GL2JNIActivity.paused) {
                if (GL2JNIActivity.glView != null) {
                    GL2JNIActivity.glView.pauseRendering();
                }

                GL2JNIActivity.sKeepScreenOn(false);
                GL2JNILib.onPause();
                GL2JNIActivity activity = GL2JNIActivity.instance;
                GL2JNIActivity.paused = true;
            }
        } else if (GL2JNIActivity.initialized && GL2JNIActivity.paused) {
            if (GL2JNIActivity.glView != null) {
                GL2JNIActivity.glView.resumeRendering();
            }

            GL2JNIActivity.sKeepScreenOn(true);
            GL2JNILib.onResume();
            GL2JNIActivity activity = GL2JNIActivity.instance;
            GL2JNIActivity.paused = false;
        }
    }
}
