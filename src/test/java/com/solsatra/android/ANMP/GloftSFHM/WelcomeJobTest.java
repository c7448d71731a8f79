/*
 * Tests the welcome-screen flow. A page and its links.json are cached under the app's external
 * files in WelcomeScreens/welcome/EN. A background check then decides whether to start a
 * SplashScreenActivity carrying the cached file's path as filePath. That screen shows the file in
 * a WebView and closes on back or after a timeout, and links in the page are either mapped through
 * links.json or opened as written. The helpers write the cache, wait for the check and collect the
 * screens it started.
 */
package com.solsatra.android.ANMP.GloftSFHM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.solsatra.android.ANMP.GloftSFHM.GLUtils.SUtils;
import com.solsatra.glf.GL2JNIActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WelcomeJobTest {
    /**
     * Writes links.json with the given text and a minimal welcome.html, and returns the html file,
     * whose path the screen should receive as filePath.
     */
    static File page(Context context, String links) throws Exception {
        File folder = new File(context.getExternalFilesDir(null), "WelcomeScreens/welcome/EN");
        folder.mkdirs();
        Files.writeString(new File(folder, "links.json").toPath(), links);
        return Files.writeString(new File(folder, "welcome.html").toPath(), "<html></html>").toFile();
    }

    /**
     * Polls welcomeScreenCheckRunning every 50 ms for at most 200 rounds (10 s). It then drains
     * every activity started on the application and keeps only SplashScreenActivity intents, so
     * other starts are dropped.
     */
    static List<Intent> screensAfterCheck() throws Exception {
        for (int i = 0; i < 200 && SplashScreenActivity.welcomeScreenCheckRunning; i++)
            Thread.sleep(50);
        List<Intent> screens = new ArrayList<>();
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;)
            if (i.getComponent() != null && i.getComponent().getClassName().equals(SplashScreenActivity.class.getName()))
                screens.add(i);
        return screens;
    }

    /**
     * The WebView is expected as the content frame's first child.
     */
    static WebView shown(SplashScreenActivity screen) {
        return (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * For tests that do not launch the game, this reports external storage as mounted and hands
     * SUtils a bare activity as its context.
     */
    static Activity mounted() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity game = Robolectric.buildActivity(Activity.class).get();
        SUtils.setContext(game);
        return game;
    }

    @Test
    public void cachedPageShownUntilBack() throws Exception {
        GameActivity game = StartGame.launch().get();
        File cached = page(game, "{}");
        GL2JNIActivity.sWelcomeScreenLaunch(-1);
        // With the page already cached, the first started screen must point at that cached file.
        Intent intent = screensAfterCheck().get(0);
        assertEquals(cached.getPath(), intent.getStringExtra("filePath"));
        SplashScreenActivity screen = Robolectric.buildActivity(SplashScreenActivity.class, intent).setup().get();
        assertEquals("file://" + cached.getPath(), shadowOf(shown(screen)).getLastLoadedUrl());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void notCachedPageFetchedOnceThenShownUntilTimeout() throws Exception {
        mounted();
        List<String> asked = new ArrayList<>();
        // Port 0 lets the system pick a free port. The handler records each request URI and
        // answers 200 with a fixed body only for paths ending in .html, so links.json gets a 404.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().toString());
            byte[] body = "<html>new</html>".getBytes("UTF-8");
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().endsWith(".html") ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The welcome server's host is reached through a proxy: the test's loopback server.
        System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
        // Nothing is cached yet, so the readiness check gives 0; after the fetch below it must
        // give 1.
        assertEquals(0, SplashScreenActivity.isWSReady("welcome", 0));
        // Two calls in a row must still produce one request per file and a single started screen,
        // so the second call must not start another download or screen.
        SplashScreenActivity.cacheAndStart(300);
        SplashScreenActivity.cacheAndStart(300);
        List<Intent> screens = screensAfterCheck();
        server.stop(0);
        // Through a proxy the request line carries the full URL, which is why the recorded entries
        // include the host.
        assertEquals(List.of("http://ads.welcome.example/welcome/welcome/EN/links.json",
                "http://ads.welcome.example/welcome/welcome/EN/welcome.html"), asked);
        assertEquals(1, screens.size());
        assertEquals(1, SplashScreenActivity.isWSReady("welcome", 0));
        // The downloaded body lands in the file the screen is given, even though links.json came
        // back 404.
        assertEquals("<html>new</html>", Files.readString(new File(screens.get(0).getStringExtra("filePath")).toPath()));
        SplashScreenActivity screen = Robolectric.buildActivity(SplashScreenActivity.class, screens.get(0)).setup().get();
        // The screen stays open right after setup and finishes once 300 ms of main-looper time
        // have passed.
        assertFalse(screen.isFinishing());
        ShadowLooper.idleMainLooper(300, MILLISECONDS);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void linksOpenResolvedOrAsWritten() throws Exception {
        File cached = page(mounted(), "{\"link:shop\":\"https://shop.example/sale\"}");
        SplashScreenActivity screen = Robolectric.buildActivity(SplashScreenActivity.class,
                new Intent().putExtra("filePath", cached.getPath())).setup().get();
        WebView page = shown(screen);
        // A link: URL that is a key in links.json is resolved to its value, which becomes the data
        // of the started activity.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "link:shop");
        assertEquals("https://shop.example/sale", shadowOf(screen).getNextStartedActivity().getDataString());
        // A key missing from links.json gives null, and the text after link: is then opened
        // unchanged.
        assertNull(SplashScreenActivity.findLinkValue(screen, "link:https://news.example/"));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "link:https://news.example/");
        assertEquals("https://news.example/", shadowOf(screen).getNextStartedActivity().getDataString());
    }
}
