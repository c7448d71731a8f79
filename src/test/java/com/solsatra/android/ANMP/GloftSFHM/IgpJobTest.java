/*
 * Covers the promotion screen IGPFreemiumActivity. An engine call starts it for a result, it loads
 * a promotion page in a WebView, fetches rewards in the background and toasts the server's
 * message. Its close button finishes it, after which the game tells the engine. A loopback
 * HttpServer answers every request with the static answer and records the query, and a URL handler
 * factory sends https URLs to that server over plain HTTP. The last two tests cover the close
 * button's hit area and the HTTP helper on their own.
 */
package com.solsatra.android.ANMP.GloftSFHM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.solsatra.glf.GL2JNIActivity;
import com.solsatra.glf.RenderingTest;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IgpJobTest {
    /**
     * Builds a release event at x,y with both times 0 and no meta state, for feeding touch
     * handlers directly.
     */
    static MotionEvent up(float x, float y) {
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0);
    }

    /** What the rewards server answers, and the query of its last request. */
    static String answer, query;

    /**
     * The fetch runs off the main thread, so this polls until the latest toast matches. The assert
     * then makes a failed wait report the toast that was actually shown.
     */
    static void awaitToast(String text) throws InterruptedException {
        RenderingTest.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void promotionShownRewardsToastedAndClosingTellsEngine() throws Exception {
        // The rewards server is the test's loopback server: https URLs are fetched from it over plain HTTP.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // answer is read on every request, so changing it between launches changes what the next
        // fetch gets.
        server.createContext("/", exchange -> {
            query = exchange.getRequestURI().getQuery();
            byte[] body = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // A JVM accepts this factory only once, so this test can't run twice in one JVM. Returning
        // null for other protocols leaves them to the default handlers.
        URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
            protected URLConnection openConnection(URL url) throws IOException {
                // getFile keeps both path and query, so the server still sees the request's query
                // string.
                return new URL("http", server.getAddress().getHostString(), server.getAddress().getPort(), url.getFile()).openConnection();
            }
        });
        // Status 0 with one coin item and a title/content message: the toast joins the title and
        // content with a newline.
        answer = "{\"status\":0,\"items\":[{\"id\":7,\"type\":\"coins\",\"amount\":250,\"isInstall\":0,\"destGameCode\":\"SFHM\","
                + "\"creation\":\"2026-12-01\"}],\"message\":{\"title\":\"Welcome back\",\"content\":\"You earned 250 coins\"}}";
        GameActivity game = StartGame.launch().get();
        // Starts the promotion for result with request code 400. Language extra 0 goes with
        // lang=EN in the page URL and the query.
        GL2JNIActivity.sIGPLaunch(-2, "SFHM");
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(400, started.requestCode);
        assertEquals(0, started.intent.getIntExtra("language", -1));
        IGPFreemiumActivity igp = Robolectric.buildActivity(IGPFreemiumActivity.class, started.intent).setup().get();
        // The content view's first child holds the WebView at index 0 and the close button at
        // index 1.
        ViewGroup layout = (ViewGroup) ((ViewGroup) igp.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://ads.promotion.example/igp/?game_code=SFHM&lang=EN",
                shadowOf((WebView) layout.getChildAt(0)).getLastLoadedUrl());
        awaitToast("Welcome back\nYou earned 250 coins");
        assertTrue(query, query.startsWith("action=retrieveItems&game_code=SFHM&game_ver=1.0.2a&lang=EN&androidid="));
        // A release at 0,0 lies inside the button and finishes the screen.
        layout.getChildAt(1).dispatchTouchEvent(up(0, 0));
        assertTrue(igp.isFinishing());
        // Handing request 400's cancelled result back to the game makes it call OnIGPClosed on the
        // engine.
        shadowOf(game).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertTrue(StartGame.printed().contains("GL2JNILib.OnIGPClosed()"));

        // With status 3 the message is a plain string and is toasted as it is.
        answer = "{\"status\":3,\"message\":\"Come back later\"}";
        Robolectric.buildActivity(IGPFreemiumActivity.class, started.intent).setup();
        awaitToast("Come back later");
        server.stop(0);
    }

    @Test
    public void closeButtonFiresOnReleaseInsideOnly() {
        IGPFreemiumActivity igp = Robolectric.buildActivity(IGPFreemiumActivity.class).get();
        ImageButton button = new ImageButton(igp);
        button.layout(0, 0, 40, 30);
        ImageButtonTouchListener listener = new ImageButtonTouchListener(igp);
        listener.onTouch(button, up(41, 10));
        listener.onTouch(button, up(10, -1));
        assertFalse(igp.isFinishing());
        listener.onTouch(button, up(40, 30));
        assertTrue(igp.isFinishing());
    }

    @Test
    public void httpGetGivesBodyOrNull() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "{\"status\":0}".getBytes("UTF-8");
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/items") ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
        assertEquals("{\"status\":0}", IGPFreemiumActivity.getHttpResponse(base + "/items"));
        assertNull(IGPFreemiumActivity.getHttpResponse(base + "/other"));
        server.stop(0);
        assertNull(IGPFreemiumActivity.getHttpResponse(base + "/items"));
    }
}
