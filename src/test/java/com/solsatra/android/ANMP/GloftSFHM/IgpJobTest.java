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
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class IgpJobTest {
    static MotionEvent up(float x, float y) {
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0);
    }

    @Test
    public void promotionShownAndClosingTellsEngine() throws Exception {
        // The rewards fetch goes to a closed loopback port instead of the ad server.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("https.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
            System.setProperty("https.proxyPort", "" + closed.getLocalPort());
        }
        GameActivity game = StartGame.launch().get();
        GL2JNIActivity.sIGPLaunch(-2, "SFHM");
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(400, started.requestCode);
        assertEquals(0, started.intent.getIntExtra("language", -1));
        IGPFreemiumActivity igp = Robolectric.buildActivity(IGPFreemiumActivity.class, started.intent).setup().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) igp.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://ads.promotion.example/igp/?game_code=SFHM&lang=EN",
                shadowOf((WebView) layout.getChildAt(0)).getLastLoadedUrl());
        layout.getChildAt(1).dispatchTouchEvent(up(0, 0));
        assertTrue(igp.isFinishing());
        shadowOf(game).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertTrue(StartGame.printed().contains("GL2JNILib.OnIGPClosed()"));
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
