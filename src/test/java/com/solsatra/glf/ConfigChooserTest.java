/*
 * Tests GL2JNIView.ConfigChooser's private findBestConfig against hand-made configs. A
 * dynamic-proxy EGL10 answers attribute queries from each Config's value array, using the
 * attribute's position in KEYS. Each case builds a fresh chooser asking for RGBA 8888, depth 24,
 * stencil 8 and 4 coverage samples. The cases cover an exact colour match winning, depth and
 * stencil being relaxed when nothing meets them, and the choice among coverage configs.
 */
package com.solsatra.glf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigChooserTest {
    /**
     * The order must match Config's value order, since the proxy uses an attribute's index here as
     * the index into values.
     */
    static final int[] KEYS = { 12324, 12323, 12322, 12321, 12325, 12326, GL2JNIView.coverageBuffersKey, GL2JNIView.coverageSamplesKey };

    /** r, g, b, a, depth, stencil, coverage buffers, coverage samples. */
    static final class Config extends EGLConfig {
        final int[] values;

        Config(int... values) {
            this.values = values;
        }
    }

    /**
     * Every method except eglGetError is handled as eglGetConfigAttrib: args[1] is the config,
     * args[2] the attribute and args[3] the output array. An attribute missing from KEYS runs k
     * past the end and throws, so the chooser may only ask for these eight.
     */
    static final EGL10 EGL = (EGL10) Proxy.newProxyInstance(EGL10.class.getClassLoader(), new Class<?>[] { EGL10.class },
            (proxy, method, args) -> {
                if (method.getName().equals("eglGetError"))
                    return EGL10.EGL_SUCCESS;
                int k = 0;
                while (KEYS[k] != (int) args[2])
                    k++;
                ((int[]) args[3])[0] = ((Config) args[1]).values[k];
                return true;
            });

    /** A request for RGBA 8888, depth 24, stencil 8 and 4 coverage samples. */
    static GL2JNIView.ConfigChooser chooser() {
        GL2JNIView.ConfigChooser chooser = new GL2JNIView.ConfigChooser();
        chooser.redSize = chooser.greenSize = chooser.blueSize = chooser.alphaSize = 8;
        chooser.depthSize = 24;
        chooser.stencilSize = 8;
        chooser.coverageSamples = 4;
        return chooser;
    }

    /**
     * findBestConfig is private, so it is called by reflection with the fake EGL and a null
     * display, which the proxy never reads.
     */
    static EGLConfig best(GL2JNIView.ConfigChooser chooser, boolean coverage, EGLConfig... configs) throws Exception {
        Method find = GL2JNIView.ConfigChooser.class.getDeclaredMethod("findBestConfig", EGL10.class, EGLDisplay.class,
                EGLConfig[].class, boolean.class);
        find.setAccessible(true);
        return (EGLConfig) find.invoke(chooser, EGL, null, configs, coverage);
    }

    @Test
    public void exactColourWinsDepthAndStencilRelaxAndTheNearestCoverageIsPicked() throws Exception {
        Config rgb565 = new Config(5, 6, 5, 0, 24, 8, 1, 4), rgba = new Config(8, 8, 8, 8, 24, 8, 0, 0);
        assertSame(rgba, best(chooser(), true, rgb565, rgba));
        // With only rgb565 the result is null. The call runs on the common pool with a 10 s limit,
        // so a search that never ends fails the test instead of hanging it.
        assertNull(ForkJoinPool.commonPool().submit(() -> best(chooser(), true, rgb565)).get(10, TimeUnit.SECONDS));

        Config d16s8 = new Config(8, 8, 8, 8, 16, 8, 0, 0), d24s0 = new Config(8, 8, 8, 8, 24, 0, 0, 0);
        GL2JNIView.ConfigChooser relaxed = chooser();
        // Neither d16s8 nor d24s0 has depth 24 with stencil 8. d16s8 is chosen, and the chooser's
        // own fields end at depth 16 and stencil 0, which is why every case takes a fresh
        // chooser().
        assertSame(d16s8, best(relaxed, false, rgb565, d16s8, d24s0));
        assertEquals(16, relaxed.depthSize);
        assertEquals(0, relaxed.stencilSize);

        Config x2 = new Config(8, 8, 8, 8, 24, 8, 1, 2), x8 = new Config(8, 8, 8, 8, 24, 8, 1, 8), x4 = new Config(8, 8, 8, 8, 24, 8, 2, 2);
        // Against a request for 4 samples, x2 (off by 2) beats x8 (off by 4), and x4, with two
        // buffers of two samples, beats both. With coverage off, x8, the first listed, is
        // returned.
        assertSame(x2, best(chooser(), true, rgba, x8, x2));
        assertSame(x4, best(chooser(), true, x8, x2, x4));
        assertSame(x8, best(chooser(), false, x8, x2, x4));
    }
}
