package com.solsatra.glf;

import java.util.StringTokenizer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Picks an EGL config whose color channel sizes equal the requested ones exactly and whose depth
 * and stencil are at least the requested sizes. Among those it prefers coverage samples closest to
 * GL2JNILib.coverageSamples.
 */
class GL2JNIView$ConfigChooser
  implements EglConfigChooser
{
  protected int redSize;
  protected int greenSize;
  protected int blueSize;
  protected int alphaSize;
  protected int depthSize;
  protected int stencilSize;
  protected int coverageSamples;
  private int[] valueBuffer = new int[1];

  /**
   * queriedAttribs and attribNames are parallel: entry i of one names entry i of the other, so
   * both must keep the same order and length.
   */
  private static final int[] queriedAttribs = { 12320, 12321, 12322, 12323, 12324, 12325, 12326, 12327, 12328, 12329, 12330, 12331, 12332, 12333, 12334, 12335, 12336, 12337, 12338, 12339, 12340, 12343, 12342, 12341, 12345, 12346, 12347, 12348, 12349, 12350, 12351, 12352, 12354, GL2JNIView.coverageBuffersKey, GL2JNIView.coverageSamplesKey };

  private static final String[] attribNames = { "EGL_BUFFER_SIZE", "EGL_ALPHA_SIZE", "EGL_BLUE_SIZE", "EGL_GREEN_SIZE", "EGL_RED_SIZE", "EGL_DEPTH_SIZE", "EGL_STENCIL_SIZE", "EGL_CONFIG_CAVEAT", "EGL_CONFIG_ID", "EGL_LEVEL", "EGL_MAX_PBUFFER_HEIGHT", "EGL_MAX_PBUFFER_PIXELS", "EGL_MAX_PBUFFER_WIDTH", "EGL_NATIVE_RENDERABLE", "EGL_NATIVE_VISUAL_ID", "EGL_NATIVE_VISUAL_TYPE", "EGL_PRESERVED_RESOURCES", "EGL_SAMPLES", "EGL_SAMPLE_BUFFERS", "EGL_SURFACE_TYPE", "EGL_TRANSPARENT_TYPE", "EGL_TRANSPARENT_RED_VALUE", "EGL_TRANSPARENT_GREEN_VALUE", "EGL_TRANSPARENT_BLUE_VALUE", "EGL_BIND_TO_TEXTURE_RGB", "EGL_BIND_TO_TEXTURE_RGBA", "EGL_MIN_SWAP_INTERVAL", "EGL_MAX_SWAP_INTERVAL", "EGL_LUMINANCE_SIZE", "EGL_ALPHA_MASK_SIZE", "EGL_COLOR_BUFFER_TYPE", "EGL_RENDERABLE_TYPE", "EGL_CONFORMANT", "EGL_COVERAGE_BUFFERS_NV", "EGL_COVERAGE_SAMPLES_NV" };

  private static int[] coverageConfigSpec = { 12324, 4, 12323, 4, 12322, 4, 12352, GL2JNIView.es2RenderableBit, GL2JNIView.coverageBufferCount, GL2JNIView.coverageSampleCount, 12344 };

  private static int[] depthConfigSpec = { 12324, 4, 12323, 4, 12322, 4, 12352, GL2JNIView.es2RenderableBit, 12325, 24, 12344 };

  public GL2JNIView$ConfigChooser()
  {
  }

  /**
   * A failed query yields 0, which callers then treat as a size of 0. valueBuffer is shared by
   * every call on this instance.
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
   * Permanently lowers depthSize and stencilSize when it has to relax them.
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
      if (lowestMissDepth != -1)
      {
        depthSize = lowestMissDepth;
      }
      if (lowestMissStencil != -1)
      {
        stencilSize = lowestMissStencil;
      }
      // Example: the request is depth 24 and stencil 8, and the exact-color configs are (depth 16,
      // stencil 8) and (depth 24, stencil 0). The first pass records a depth miss of 16 and a
      // stencil miss of 0. The second pass uses 16 and 0 and accepts both. Stencil is checked
      // first, so a config short on both only lowers stencil in that pass.
      for (EGLConfig config : configs) {
        int d = getConfigAttribute(egl, display, config, 12325, 0);
        int s = getConfigAttribute(egl, display, config, 12326, 0);
        int r = getConfigAttribute(egl, display, config, 12324, 0);
        int g = getConfigAttribute(egl, display, config, 12323, 0);
        int b = getConfigAttribute(egl, display, config, 12322, 0);
        int a = getConfigAttribute(egl, display, config, 12321, 0);
        if ((r == redSize) && (g == greenSize) && (b == blueSize) && (a == alphaSize))
        {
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
    EGLConfig bestConfig = suitableConfigs[0];
    int closestNumSamplesDelta = Integer.MAX_VALUE;
    for (int iconfig = 0; iconfig < numSuitableConfigs; iconfig++)
    {
      EGLConfig testConfig = suitableConfigs[iconfig];
      int numSamples = 0;
      // Without coverage support numSamples stays 0, so the result is always the first suitable
      // config.
      if (checkCoverage)
      {
        int coverageBuffers = getConfigAttribute(egl, display, testConfig, GL2JNIView.coverageBuffersKey, 0);
        int coverageSamples = getConfigAttribute(egl, display, testConfig, GL2JNIView.coverageSamplesKey, 0);
        numSamples = coverageBuffers * coverageSamples;
      }
      // coverageSamples here is the requested count held in the field. An exact match returns at
      // once. Otherwise the nearest nonzero product wins, and earlier configs win ties. Example:
      // when 4 is wanted, a 1x2 config (off by 2) beats a 1x8 config (off by 4).
      if (coverageSamples == numSamples)
      {
        return testConfig;
      }
      if ((numSamples > 0) && (Math.abs(numSamples - coverageSamples) < closestNumSamplesDelta))
      {
        bestConfig = testConfig;
        closestNumSamplesDelta = Math.abs(numSamples - coverageSamples);
      }
    }
    return bestConfig;
  }

  /**
   * Values are read and discarded. After each failed query the EGL error queue is drained, so
   * later checkEglError calls don't report it.
   */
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
          while (egl.eglGetError() != 12288);
        }
      }
    }
  }

  /**
   * Same as logConfigAttribs for a single config: values are discarded and failed queries drain
   * the error queue.
   */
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
        while (egl.eglGetError() != 12288);
      }
    }
  }

  @Override
  public final EGLConfig chooseConfig(EGL10 egl, EGLDisplay display)
  {
    // Called before colorBits, depthBits, stencilBits, coverageSamples and multisampleMode are
    // read from GL2JNILib below.
    GL2JNILib.initGL();
    GL2JNILib.InitViewSettings();
    // multiSamplerAvailable only controls whether findBestConfig reads coverage attributes. Which
    // spec is used depends on multisampleMode alone.
    String extensions = egl.eglQueryString(display, 12373);
    StringTokenizer list = new StringTokenizer(extensions);
    boolean multiSamplerAvailable = false;
    while (list.hasMoreTokens())
    {
      String item = list.nextToken();
      if (item.equals("EGL_NV_coverage_sample"))
      {
        multiSamplerAvailable = true;
      }
    }
    GL2JNIView.checkEglError("chooseConfig (init)", egl);

    // 32 color bits means RGBA 8888. Any other value means RGB 565 with no alpha. findBestConfig
    // requires these sizes exactly.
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

    // One device model is forced to RGB 565 whatever colorBits says.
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

    boolean useMultiSampler = GL2JNILib.multisampleMode == 1;
    boolean useCoverageSample = useMultiSampler;

    int[] num_config = new int[1];
    // With a null array eglChooseConfig only counts the matches. The list itself is fetched below
    // into an array of that size.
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
    // Reached when the depth spec also matched nothing, whether or not coverage was tried first.
    if (numConfigs <= 0)
    {
      throw new IllegalArgumentException("No configs match configSpec");
    }

    // The fill call must use the same spec as the count that sized this array.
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
    // Gets multiSamplerAvailable, not useCoverageSample, so coverage attributes are read whenever
    // the extension is listed.
    EGLConfig bestConfig = findBestConfig(egl, display, configs, multiSamplerAvailable);
    GL2JNIView.checkEglError("chooseConfig (end)", egl);
    return bestConfig;
  }
}
