/*
 * trackAndroidHits sends an ad-tracking GET. The test routes it through the http.proxyHost and
 * http.proxyPort system properties to a loopback ServerSocket, which reads each request's first
 * line and answers 204. The hits carry the game code, country, device fields, version and Android
 * id, and the second argument sets lg: 1 gives FR, 2 gives DE and 0 gives EN. With a first
 * argument of 15, no request is made and trackingUrl is empty.
 */
package com.solsatra.android.ANMP.GloftSFHM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackAndroidHitsTest {
    /** The first line of the next request the proxy gets, or null within its timeout. */
    private static String hit(ServerSocket proxy) throws Exception {
        // accept blocks up to the socket timeout. The 204 reply lets the client finish its
        // request, and a timeout gives null.
        try (Socket s = proxy.accept()) {
            String line = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
            s.getOutputStream().write("HTTP/1.0 204 No Content\r\n\r\n".getBytes());
            return line;
        } catch (SocketTimeoutException e) {
            return null;
        }
    }

    @Test
    public void adHitSentThroughLoopbackProxy() throws Exception {
        GameActivity activity = StartGame.launch().get();
        try (ServerSocket proxy = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            // The timeout keeps a missing hit from hanging the test.
            proxy.setSoTimeout(5000);
            System.setProperty("http.proxyHost", proxy.getInetAddress().getHostAddress());
            System.setProperty("http.proxyPort", "" + proxy.getLocalPort());
            // The two hits may arrive in either order, so both lines are joined and checked with
            // contains.
            GameActivity.trackAndroidHits(16, 1);
            GameActivity.trackAndroidHits(16, 2);
            String line = hit(proxy) + "\n" + hit(proxy);
            assertTrue(line, line.contains("GET http://ingameads.example/redir/?from=SFHM&country="
                    + Locale.getDefault().getCountry() + "&lg=FR&udid=" + Build.SERIAL + "&hdidfv=") && line.contains("&lg=DE&"));
            // androidid is "null" while ANDROID_ID is unset, and the hit also carries the model,
            // OS release and fixed version fields.
            assertTrue(line, line.contains("&androidid=null&d=" + Build.MODEL + "&f="
                    + Build.VERSION.RELEASE + "&game_ver=1.0.2a&is_pau=1&igp_rev=7161&width=800"));

            // Once ANDROID_ID is set, the next hit carries it.
            Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
            GameActivity.trackAndroidHits(16, 0);
            line = hit(proxy);
            assertTrue(line, line.contains("&lg=EN&") && line.contains("&androidid=a1b2&"));

            // No hit is expected here, so a shorter timeout keeps the null check quick.
            proxy.setSoTimeout(500);
            GameActivity.trackAndroidHits(15, 0);
            assertEquals("", GameActivity.trackingUrl);
            assertNull(hit(proxy));
        } finally {
            // The proxy properties are JVM-wide, so clearing them stops later tests from being
            // routed to the closed socket.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }
}
