package com.solsatra.android.ANMP.GloftSFHM;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Environment;
import android.view.SurfaceHolder;

import com.solsatra.android.ANMP.GloftSFHM.installer.GameInstaller;
import com.solsatra.glf.GL2JNIActivity;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Starts the game under Robolectric as the launcher would, playing the activity manager's and the window
 * system's part. run() is the README's start command; tests use the static helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    /** Storage mounted, GameActivity from the launcher intent, through the installer back to a resumed game. */
    public static ActivityController<GameActivity> launch() {
        final PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            public void write(int b) {
                printed.write(b);
                out.write(b);
            }
        }, true));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.solsatra.android.ANMP.GloftSFHM", GameActivity.class.getName());
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class, launcher).create();
        followFocus(game.get());
        game.start().resume().visible();
        IntentForResult installer = shadowOf(game.get()).getNextStartedActivityForResult();
        game.pause().stop();
        Activity done = runForResult(GameInstaller.class, installer.intent);
        game.restart();
        shadowOf(game.get()).receiveResult(installer.intent, shadowOf(done).getResultCode(), null);
        game.resume().visible().windowFocusChanged(true);
        ShadowLooper.idleMainLooper();
        return game;
    }

    /** The window system's part: Robolectric's getCurrentFocus() answers what it is told, so it follows the focus. */
    static void followFocus(Activity activity) {
        activity.getWindow().getDecorView().getViewTreeObserver()
                .addOnGlobalFocusChangeListener((before, now) -> shadowOf(activity).setCurrentFocus(now));
    }

    /** Runs the activity for real, waits for it to finish, and first runs what it started for a result. */
    static Activity runForResult(Class<? extends Activity> cls, Intent intent) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).create().start().resume();
        Activity activity = controller.get();
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        if (started != null) {
            Activity child = runForResult(DecodePack.class, started.intent);
            shadowOf(activity).receiveResult(started.intent, shadowOf(child).getResultCode(), null);
        }
        for (int i = 0; i < 1000 && !activity.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The window system's part: creates the GL view's surface and sizes it. */
    public static void surface(GameActivity activity, int width, int height) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(GL2JNIActivity.glView).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.RGB_565, width, height);
        }
    }

    /** What was printed on System.out since launch(): the engine stand-in's lines among it. */
    public static String printed() {
        return printed.toString();
    }

    /** True when running r ends in System.exit, which is stopped here so that the test goes on. */
    @SuppressWarnings("removal")
    public static boolean exits(Runnable r) {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission perm) {
            }

            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            r.run();
            return false;
        } catch (SecurityException e) {
            return true;
        } finally {
            System.setSecurityManager(before);
        }
    }

    @Test
    public void run() throws Exception {
        ActivityController<GameActivity> game = launch();
        surface(game.get(), 1280, 720);
        Thread.sleep(3000);
        ShadowLooper.idleMainLooper();
        game.get().finish();
        game.pause().stop().destroy();
    }
}
