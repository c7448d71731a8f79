/*
 * Connects a custom GL surface to the GL2JNILib native layer: it picks an EGL config, sends scaled
 * touch input, and pauses or resumes the native side as window focus changes. ConfigChooser runs
 * GL2JNILib's init calls first. It then reads the requested color, depth, stencil and coverage
 * settings from GL2JNILib static fields and picks the closest matching config. Renderer turns
 * surface changes into display sizes stored on GameActivity and calls GL2JNILib.step for each
 * frame. onTouchEvent reads those sizes back to clamp and shift touch positions.
 * onWindowFocusChanged and onDrawFrame share the static focus flag and GL2JNIActivity.paused.
 */
package com.solsatra.glf;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.solsatra.android.ANMP.GloftSFHM.GameActivity;
import com.solsatra.android.ANMP.GloftSFHM.PopUpsBridgeClass;

import java.util.StringTokenizer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Surface view that forwards touch input to GL2JNILib and pauses or resumes the native side when
 * window focus changes. The static flags are also read by Renderer.
 */
public class GL2JNIView extends GLSurfaceView {
    private static final boolean debugEnabled = false;
    private static String logTag = "GLF";
    static int coverageBuffersKey = 12512;
    static int coverageSamplesKey = 12513;
    static int coverageBufferCount = 12514;
    static int coverageSampleCount = 12515;
    static int es2RenderableBit = 4;
    /**
     * Shared frame flags: drawing is false only while onDrawFrame runs its step, and skipFrames is
     * cleared by onDrawFrame once skippedFrameCount passes 3.
     */
    public static boolean drawing = true;
    public static boolean skipFrames = false;
    public static boolean hasWindowFocus = false;
    public static int skippedFrameCount = 0;
    static int eglContextClientVersion = 12440;
    static int[] contextAttribs = new int[]{EGL10.EGL_WIDTH, 1, EGL10.EGL_HEIGHT, 1, EGL10.EGL_NONE};
    /**
     * Counts errors drained by checkEglError; it is static, so every caller shares it.
     */
    private static int eglErrorCount = 0;
    EGL10 egl = null;
    EGLDisplay eglDisplay = null;
    EGLSurface eglSurface = null;
    EGLContext[] eglContexts = null;
    EGLSurface[] eglSurfaces = null;
    private Renderer renderer = null;
    /**
     * Factor applied to every touch coordinate before it goes to GL2JNILib; it stays 1 unless
     * GL2JNIActivity.scale is below 1.
     */
    private float aspectScale = 1.0F;

    /**
     * The translucent argument is not read here; the factories, the config chooser and a new
     * Renderer are installed on each construction.
     */
    public GL2JNIView(Context context, boolean translucent) {
        super(context);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.setPreserveEGLContextOnPause(true);
        this.setEGLContextFactory(new EglContextFactory(this));
        this.setEGLWindowSurfaceFactory(new EglSurfaceFactory(this));
        this.setEGLConfigChooser(new ConfigChooser());
        // Render at a reduced resolution; touch coordinates are scaled to match.
        if (GL2JNIActivity.scale < 1.0D) {
            this.getHolder().setFixedSize(GL2JNIActivity.scaledWidth, GL2JNIActivity.scaledHeight);
            // Example: scale 0.5 renders at half size, so a touch at x=100 is sent as 50.
            this.aspectScale = (float) GL2JNIActivity.scale;
        }

        this.renderer = new Renderer();
        this.setRenderer(this.renderer);
    }

    private void reconfigure(boolean translucent) {
        if (translucent) {
            this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }

        this.setEGLContextFactory(new EglContextFactory(this));
        this.setEGLWindowSurfaceFactory(new EglSurfaceFactory(this));
        this.setEGLConfigChooser(new ConfigChooser());
        if (GL2JNIActivity.scale < 1.0D) {
            this.getHolder().setFixedSize(GL2JNIActivity.scaledWidth, GL2JNIActivity.scaledHeight);
            this.aspectScale = (float) GL2JNIActivity.scale;
        }

        this.renderer = new Renderer();
        this.setRenderer(this.renderer);
    }

    private Renderer getRenderer() {
        return this.renderer;
    }

    /**
     * Returns true when no EGL error was pending and false when one or more were drained. The
     * result is ignored by every caller shown here. A call that passes the 100-error cap returns
     * early and leaves the counter above zero. The next call then skips draining, resets the
     * counter to 0 and reports true.
     */
    static boolean checkEglError(String operation, EGL10 egl) {
        boolean noError;
        if (eglErrorCount == 0) {
            // Drain pending errors; give up after 100 to avoid spinning forever.
            for (noError = true; egl.eglGetError() != EGL10.EGL_SUCCESS; noError = false) {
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
     * A negative index releases the current surface and context. Any other index binds the surface
     * and context stored at that index of eglSurfaces and eglContexts. The result is false when
     * egl is null or when any exception is thrown, such as a bad index or unset arrays, because
     * the catch swallows it.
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

    /**
     * Always returns true, so the event counts as handled even when nothing is forwarded, for
     * example while the popups view is shown.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int touchType = 0;
        int clampedY = 2;
        if (!PopUpsBridgeClass.isPopupsViewShow()) {
            int action = event.getAction();
            int actionMasked = action & MotionEvent.ACTION_MASK;
            int pointerCount = event.getPointerCount();
            // Example: an action of 0x0105 masks to 5 (ACTION_POINTER_DOWN) and gives pointer
            // index 1.
            int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
            int source = event.getSource();
            if (InputDevice.SOURCE_TOUCHPAD == source) {
                // Touchpad events send the primary pointer's position for every pointer id in the
                // event, as 1 for down, 2 for move and 0 for up.
                int x = (int) (event.getX() * this.aspectScale);
                int y = (int) (event.getY() * this.aspectScale);
                touchType = actionMasked == MotionEvent.ACTION_MOVE ? 2 : (actionMasked == MotionEvent.ACTION_DOWN || actionMasked == MotionEvent.ACTION_POINTER_DOWN ? 1 : 0);

                for (int i = 0; i < pointerCount; ++i) {
                    GL2JNILib.touchEvent(touchType, x, y, event.getPointerId(i));
                }
            } else if (action == MotionEvent.ACTION_MOVE) {
                // Moves are compared against the raw action, which carries no pointer index, and
                // every pointer in the event is reported with type 2.
                for (int i = 0; i < pointerCount; ++i) {
                    // Positions are multiplied by aspectScale, here and for down and up.
                    int x = (int) (event.getX(i) * this.aspectScale);
                    int y = (int) (event.getY(i) * this.aspectScale);
                    GL2JNILib.touchEvent(2, x, y, event.getPointerId(i));
                }
            } else {
                // 1 for a pointer going down, 0 for a pointer going up
                if (action == MotionEvent.ACTION_DOWN) {
                    touchType = 1;
                } else if (actionMasked == MotionEvent.ACTION_POINTER_DOWN) {
                    touchType = 1;
                } else if (actionMasked != MotionEvent.ACTION_POINTER_UP && actionMasked != MotionEvent.ACTION_UP) {
                    // Actions that are neither down nor up, such as ACTION_CANCEL, are consumed
                    // without a call to GL2JNILib. Up actions keep touchType at its initial 0.
                    return true;
                }

                // Only the pointer named by the action's index is reported for down and up events.
                int x = (int) (event.getX(pointerIndex) * this.aspectScale);
                int y = (int) (event.getY(pointerIndex) * this.aspectScale);
                // Keep the position at least 2 pixels inside the screen edges
                if (x <= 2) {
                    x = 2;
                } else if (x >= GameActivity.displayWidth - 2) {
                    x = GameActivity.displayWidth - 2;
                }

                // clampedY starts at 2, so any y of 2 or less stays 2. Example: with displayHeight
                // 1080, a y of 1079 becomes 1078, and a y of 500 passes through unchanged.
                if (y > 2) {
                    if (y >= GameActivity.displayHeight - 2) {
                        clampedY = GameActivity.displayHeight - 2;
                    } else {
                        clampedY = y;
                    }
                }

                // While GameActivity.displayShifted is set, y is shifted down by 42 before it is sent.
                if (GameActivity.displayShifted) {
                    GL2JNILib.touchEvent(touchType, x, clampedY + 42, event.getPointerId(pointerIndex));
                } else {
                    GL2JNILib.touchEvent(touchType, x, clampedY, event.getPointerId(pointerIndex));
                }
            }
        }

        return true;
    }

    /**
     * The paused checks stop repeated pause or resume calls when focus events repeat. The static
     * hasWindowFocus and GL2JNIActivity.paused written here gate GL2JNILib.step in
     * Renderer.onDrawFrame.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        hasWindowFocus = hasFocus;
        if (!hasFocus) {
            if (GL2JNIActivity.initialized && !GL2JNIActivity.paused) {
                if (GL2JNIActivity.glView != null) {
                    GL2JNIActivity.glView.pauseRendering();
                }

                GL2JNIActivity.sKeepScreenOn(false);
                GL2JNILib.onPause();
                GL2JNIActivity.paused = true;
            }
        } else if (GL2JNIActivity.initialized && GL2JNIActivity.paused) {
            if (GL2JNIActivity.glView != null) {
                GL2JNIActivity.glView.resumeRendering();
            }

            GL2JNIActivity.sKeepScreenOn(true);
            GL2JNILib.onResume();
            GL2JNIActivity.paused = false;
        }
    }

    /**
     * The size fields hold the request for one chooseConfig call, and findBestConfig may lower
     * depthSize and stencilSize while it searches.
     */
    static class ConfigChooser
      implements EglConfigChooser
    {
      protected int redSize;
      protected int greenSize;
      protected int blueSize;
      protected int alphaSize;
      protected int depthSize;
      protected int stencilSize;
      protected int coverageSamples;
      /**
       * The same one-element buffer is reused by every attribute query of this chooser.
       */
      private int[] valueBuffer = new int[1];

      private static final int[] queriedAttribs = { 12320, 12321, 12322, 12323, 12324, 12325, 12326, 12327, 12328, 12329, 12330, 12331, 12332, 12333, 12334, 12335, 12336, 12337, 12338, 12339, 12340, 12343, 12342, 12341, 12345, 12346, 12347, 12348, 12349, 12350, 12351, 12352, 12354, GL2JNIView.coverageBuffersKey, GL2JNIView.coverageSamplesKey };

      private static final String[] attribNames = { "EGL_BUFFER_SIZE", "EGL_ALPHA_SIZE", "EGL_BLUE_SIZE", "EGL_GREEN_SIZE", "EGL_RED_SIZE", "EGL_DEPTH_SIZE", "EGL_STENCIL_SIZE", "EGL_CONFIG_CAVEAT", "EGL_CONFIG_ID", "EGL_LEVEL", "EGL_MAX_PBUFFER_HEIGHT", "EGL_MAX_PBUFFER_PIXELS", "EGL_MAX_PBUFFER_WIDTH", "EGL_NATIVE_RENDERABLE", "EGL_NATIVE_VISUAL_ID", "EGL_NATIVE_VISUAL_TYPE", "EGL_PRESERVED_RESOURCES", "EGL_SAMPLES", "EGL_SAMPLE_BUFFERS", "EGL_SURFACE_TYPE", "EGL_TRANSPARENT_TYPE", "EGL_TRANSPARENT_RED_VALUE", "EGL_TRANSPARENT_GREEN_VALUE", "EGL_TRANSPARENT_BLUE_VALUE", "EGL_BIND_TO_TEXTURE_RGB", "EGL_BIND_TO_TEXTURE_RGBA", "EGL_MIN_SWAP_INTERVAL", "EGL_MAX_SWAP_INTERVAL", "EGL_LUMINANCE_SIZE", "EGL_ALPHA_MASK_SIZE", "EGL_COLOR_BUFFER_TYPE", "EGL_RENDERABLE_TYPE", "EGL_CONFORMANT", "EGL_COVERAGE_BUFFERS_NV", "EGL_COVERAGE_SAMPLES_NV" };

      private static int[] coverageConfigSpec = { EGL10.EGL_RED_SIZE, 4, EGL10.EGL_GREEN_SIZE, 4, EGL10.EGL_BLUE_SIZE, 4, EGL10.EGL_RENDERABLE_TYPE, GL2JNIView.es2RenderableBit, GL2JNIView.coverageBufferCount, GL2JNIView.coverageSampleCount, EGL10.EGL_NONE };

      private static int[] depthConfigSpec = { EGL10.EGL_RED_SIZE, 4, EGL10.EGL_GREEN_SIZE, 4, EGL10.EGL_BLUE_SIZE, 4, EGL10.EGL_RENDERABLE_TYPE, GL2JNIView.es2RenderableBit, EGL10.EGL_DEPTH_SIZE, 24, EGL10.EGL_NONE };

      public ConfigChooser()
      {
      }

      /**
       * Returns the queried value, or 0 whenever eglGetConfigAttrib reports failure, whatever
       * defaultValue holds.
       */
      private int getConfigAttribute(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue)
      {
        if (egl.eglGetConfigAttrib(display, config, attribute, this.valueBuffer))
        {
          return this.valueBuffer[0];
        }
        return 0;
      }

      /**
       * Keeps configs whose red, green, blue and alpha sizes equal the request exactly and whose
       * depth and stencil are at least the requested sizes. Among those, it chooses by coverage
       * sample count. Returns null when no config has the exact color sizes.
       */
      private EGLConfig findBestConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs, boolean checkCoverage)
      {
        EGLConfig[] suitableConfigs = new EGLConfig[configs.length];
        int numSuitableConfigs = 0;
        int lowestMissDepth = -1;
        int lowestMissStencil = -1;
        // Relax the depth/stencil requirements until some config with the exact color sizes fits; with
        // no config of those color sizes nothing is missed, and the loop ends with none.
        while (numSuitableConfigs == 0)
        {
          // On a later pass the requirement drops to the largest value seen below it. Example:
          // with a request of depth 24 and stencil 8, and configs (d24, s0) and (d16, s8), pass
          // one records stencil 0 and depth 16. Pass two then accepts both configs.
          if (lowestMissDepth != -1)
          {
            depthSize = lowestMissDepth;
          }
          if (lowestMissStencil != -1)
          {
            stencilSize = lowestMissStencil;
          }
          for (EGLConfig config : configs) {
            int d = getConfigAttribute(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
            int s = getConfigAttribute(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
            int r = getConfigAttribute(egl, display, config, EGL10.EGL_RED_SIZE, 0);
            int g = getConfigAttribute(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
            int b = getConfigAttribute(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
            int a = getConfigAttribute(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);
            if ((r == redSize) && (g == greenSize) && (b == blueSize) && (a == alphaSize))
            {
              // Stencil is tested before depth, so a config that misses both only records its
              // stencil; its depth can be recorded on a later pass.
              if (s < stencilSize)
              {
                lowestMissStencil = lowestMissStencil > s ? lowestMissStencil : s;
              }
              else if (d < depthSize)
              {
                lowestMissDepth = lowestMissDepth > d ? lowestMissDepth : d;
              }
              else
              {
                suitableConfigs[(numSuitableConfigs++)] = config;
              }
            }
          }
          if ((lowestMissDepth == -1) && (lowestMissStencil == -1))
          {
            break;
          }
        }
        if (numSuitableConfigs == 0)
        {
          return null;
        }
        // Without a better match the first suitable config is returned.
        EGLConfig bestConfig = suitableConfigs[0];
        int closestNumSamplesDelta = Integer.MAX_VALUE;
        for (int iconfig = 0; iconfig < numSuitableConfigs; iconfig++)
        {
          EGLConfig testConfig = suitableConfigs[iconfig];
          int numSamples = 0;
          // When checkCoverage is false numSamples stays 0, so an exact match happens only if
          // coverageSamples is 0, and otherwise the first config wins.
          if (checkCoverage)
          {
            int coverageBuffers = getConfigAttribute(egl, display, testConfig, GL2JNIView.coverageBuffersKey, 0);
            int coverageSamples = getConfigAttribute(egl, display, testConfig, GL2JNIView.coverageSamplesKey, 0);
            numSamples = coverageBuffers * coverageSamples;
          }
          if (coverageSamples == numSamples)
          {
            return testConfig;
          }
          // Example: with a request of 4, configs giving 2 and 5 samples have deltas 2 and 1, so
          // the 5-sample config is kept. Configs with zero samples are never picked here.
          if ((numSamples > 0) && (Math.abs(numSamples - coverageSamples) < closestNumSamplesDelta))
          {
            bestConfig = testConfig;
            closestNumSamplesDelta = Math.abs(numSamples - coverageSamples);
          }
        }
        return bestConfig;
      }

      private void logConfigAttribs(EGL10 egl, EGLDisplay display, EGLConfig[] configs)
      {
        for (EGLConfig config : configs) {
          int[] value = new int[1];

          for (int attrIndex = 0; attrIndex < queriedAttribs.length; attrIndex++)
          {
            int attr = queriedAttribs[attrIndex];
            String attrS = attribNames[attrIndex];
            boolean attrQueryOk = egl.eglGetConfigAttrib(display, config, attr, value);

            if (!attrQueryOk)
            {
              while (egl.eglGetError() != EGL10.EGL_SUCCESS);
            }
          }
        }
      }

      private static void printConfig(EGL10 egl, EGLDisplay display, EGLConfig config)
      {
        int[] value = new int[1];

        for (int attrIndex = 0; attrIndex < queriedAttribs.length; attrIndex++)
        {
          int attr = queriedAttribs[attrIndex];
          String attrS = attribNames[attrIndex];
          boolean attrQueryOk = egl.eglGetConfigAttrib(display, config, attr, value);

          if (!attrQueryOk)
          {
            while (egl.eglGetError() != EGL10.EGL_SUCCESS);
          }
        }
      }

      /**
       * Each GL2JNILib field read below is read only after initGL and InitViewSettings have been
       * called.
       */
      @Override
      public final EGLConfig chooseConfig(EGL10 egl, EGLDisplay display)
      {
        GL2JNILib.initGL();
        GL2JNILib.InitViewSettings();
        String extensions = egl.eglQueryString(display, EGL10.EGL_EXTENSIONS);
        StringTokenizer list = new StringTokenizer(extensions);
        boolean multiSamplerAvailable = false;
        while (list.hasMoreTokens())
        {
          String item = list.nextToken();
          // Only an exact token match in the space-separated extension list sets the flag, and
          // findBestConfig uses that flag to decide whether to read coverage attributes.
          if (item.equals("EGL_NV_coverage_sample"))
          {
            multiSamplerAvailable = true;
          }
        }
        GL2JNIView.checkEglError("chooseConfig (init)", egl);

        // A colorBits value of 32 asks for 8 bits per channel with alpha; any other value asks for
        // 5-6-5 with no alpha.
        switch (GL2JNILib.colorBits)
        {
        case 32: 
          redSize = 8;
          greenSize = 8;
          blueSize = 8;
          alphaSize = 8;
          break;
        default: 
          redSize = 5;
          greenSize = 6;
          blueSize = 5;
          alphaSize = 0;
        }

        // One specific device model is always given the 5-6-5 request, whatever colorBits says.
        if (GL2JNILib.GetDeviceName().equals("GT-I8190"))
        {
          redSize = 5;
          greenSize = 6;
          blueSize = 5;
          alphaSize = 0;
        }
        depthSize = GL2JNILib.depthBits;
        stencilSize = GL2JNILib.stencilBits;
        coverageSamples = GL2JNILib.coverageSamples;

        // Coverage configs are tried only when multisampleMode is 1.
        boolean useMultiSampler = GL2JNILib.multisampleMode == 1;
        boolean useCoverageSample = useMultiSampler;

        int[] num_config = new int[1];
        // Passing a null array only counts the matching configs; the list is fetched below with an
        // array of that size.
        egl.eglChooseConfig(display, coverageConfigSpec, null, 0, num_config);
        GL2JNIView.checkEglError("chooseConfig (get)", egl);
        int numConfigs = num_config[0];

        // Fall back to the plain depth spec when coverage sampling is off or unavailable
        if ((numConfigs <= 0) || (!useCoverageSample))
        {
          useCoverageSample = false;

          egl.eglChooseConfig(display, depthConfigSpec, null, 0, num_config);
          GL2JNIView.checkEglError("chooseConfig (get)", egl);
          numConfigs = num_config[0];
        }
        // Fails loudly rather than returning null when neither spec matches.
        if (numConfigs <= 0)
        {
          throw new IllegalArgumentException("No configs match configSpec");
        }

        EGLConfig[] configs = new EGLConfig[numConfigs];
        if (useCoverageSample)
        {
          egl.eglChooseConfig(display, coverageConfigSpec, configs, numConfigs, num_config);
        }
        else
        {
          egl.eglChooseConfig(display, depthConfigSpec, configs, numConfigs, num_config);
        }
        GL2JNIView.checkEglError("chooseConfig (list)", egl);
        // The extension flag is passed rather than useCoverageSample, so coverage counts are
        // compared even for configs listed by the depth spec.
        EGLConfig bestConfig = findBestConfig(egl, display, configs, multiSamplerAvailable);
        GL2JNIView.checkEglError("chooseConfig (end)", egl);
        return bestConfig;
      }
    }

    /**
     * Callbacks for the surface thread; onDrawFrame reads the static focus and pause flags set
     * from the UI side.
     */
    static final class Renderer
      implements FrameRenderer
    {
      @Override
      public final void onSurfaceCreated()
      {
        // Reports every new surface to the native side.
        GL2JNILib.stateChanged(true);
      }

      @Override
      public final void onSurfaceChanged(int width, int height)
      {
          // From API level 19, the passed size is replaced by the display's real size. If that
          // query throws, the display metrics are used instead. Below API level 19 the passed size
          // is used.
          if (Build.VERSION.SDK_INT >= 19) {
              try {
                  Display display = GameActivity.instance2.getWindowManager().getDefaultDisplay();
                  Point size = new Point();
                  display.getRealSize(size);
                  width = size.x;
                  height = size.y;

                  // One device model has its height fixed to 1535.
                  if (Build.MODEL.equals("SM-N915FY")) {
                      height = 1535;
                  }
              }
              catch (Exception ex) {
                  DisplayMetrics displaymetrics = new DisplayMetrics();
                  GameActivity.instance2.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                  width = displaymetrics.widthPixels;
                  height = displaymetrics.heightPixels;
              }
          }

          // Landscape: width is always the longer side
          if (width < height) {
              int t = width;
              width = height;
              height = t;
          }

          // These values bound the touch clamping in onTouchEvent.
          GameActivity.displayWidth = width;
          GameActivity.displayHeight = height;

          // On this device the usable height may differ from 766; shift the text field and render at 766 either way
          if (Build.MODEL.equals("MediaPad 10 FHD") && (android.os.Build.VERSION.SDK_INT >= 14) && (android.os.Build.VERSION.SDK_INT <= 18)) {
              // displayShifted set here makes onTouchEvent add 42 to y. The text field's top
              // margin is editY when shifted and editY minus 43 otherwise.
              if (766 != GameActivity.displayHeight) {
                  GameActivity.displayShifted = true;
                  if (GameActivity.editText != null) {
                      RelativeLayout.LayoutParams lparams = (RelativeLayout.LayoutParams)GameActivity.editText.getLayoutParams();
                      lparams.topMargin = GameActivity.editY;
                  }
                  height = 766;
              } else {
                  GameActivity.displayShifted = false;
                  if (GameActivity.editText != null) {
                      RelativeLayout.LayoutParams lparams = (RelativeLayout.LayoutParams)GameActivity.editText.getLayoutParams();
                      lparams.topMargin = GameActivity.editY - 43;
                  }
                  height = 766;
              }
          }

          // A reduced render size overrides the measured one, matching the fixed buffer size set
          // in the constructor.
          if (GL2JNIActivity.scale < 1.0D)
          {
              GL2JNILib.resize(GL2JNIActivity.scaledWidth, GL2JNIActivity.scaledHeight);
          }
          else
          {
              GL2JNILib.resize(width, height);
          }
      }

      private static void onSurfaceLost() {}

      /**
       * When the window lacks focus or the activity is paused, a frame passes without a step, but
       * the logo call and the drawing flag still run.
       */
      @Override
      public final void onDrawFrame()
      {
        GameActivity.hideSolsatraLogo();

        // drawing is false for the length of the step and true again afterwards.
        GL2JNIView.drawing = false;
        if (GL2JNIView.hasWindowFocus && !GL2JNIActivity.paused)
        {
            // The counter advances only while skipFrames is set. Example: after skipFrames is set,
            // frames count 1, 2 and 3, and the fourth clears the flag and resets the count. The
            // step still runs on each of those frames.
            if (GL2JNIView.skipFrames && ++GL2JNIView.skippedFrameCount > 3) {
                GL2JNIView.skipFrames = false;
                GL2JNIView.skippedFrameCount = 0;
            }

            GL2JNILib.step();
        }
        GL2JNIView.drawing = true;
      }
    }
}
