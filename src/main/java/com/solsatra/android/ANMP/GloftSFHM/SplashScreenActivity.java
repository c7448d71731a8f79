package com.solsatra.android.ANMP.GloftSFHM;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solsatra.android.ANMP.GloftSFHM.GLUtils.SUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * Shows the welcome page cached at the "filePath" extra. Links in the page are resolved through
 * the links.json file cached next to it and opened in the browser. The screen closes after the
 * timeout given to cacheAndStart (milliseconds; 0 keeps it until BACK) or on BACK.
 */
public class SplashScreenActivity extends Activity {
    static final String WELCOME_SCREEN_NAME = "welcome";
    static final String WELCOME_SERVER = "http://ads.welcome.example/welcome/";
    static volatile boolean downloadInProgress = false;
    static volatile boolean welcomeScreenCheckRunning = false;
    static int currentLanguage = 0;
    private static int timeout = 0;

    /**
     * Starts the welcome screen check unless one is running: the page for the current language is
     * fetched if it is not cached, then shown.
     */
    public static synchronized void cacheAndStart(int timeout) {
        if (welcomeScreenCheckRunning)
            return;
        welcomeScreenCheckRunning = true;
        SplashScreenActivity.timeout = timeout;
        new Thread(new WelcomeScreenLoader(WELCOME_SCREEN_NAME, currentLanguage)).start();
    }

    /**
     * The value of key in the links file next to the shown page, or null when there is none.
     */
    static String findLinkValue(Activity activity, String key) {
        try {
            File links = new File(new File(activity.getIntent().getStringExtra("filePath")).getParentFile(), "links.json");
            return new JSONObject(new String(Files.readAllBytes(links.toPath()), "UTF-8")).optString(key, null);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * 1 when welcome.html of the screen name is cached for the language at langIndex, else 0.
     */
    static int isWSReady(String name, int langIndex) {
        return new File(folder(name, langIndex), "welcome.html").exists() ? 1 : 0;
    }

    /**
     * Fetches links.json and welcome.html of the screen name for the language at langIndex into its
     * folder on a thread; downloadInProgress is set until it ends.
     */
    static void downloadWS(final String name, final int langIndex) {
        downloadInProgress = true;
        new Thread() {
            public void run() {
                try {
                    File folder = folder(name, langIndex);
                    folder.mkdirs();
                    String url = WELCOME_SERVER + name + "/" + GameActivity.languageCodes[langIndex] + "/";
                    save(IGPFreemiumActivity.getHttpResponse(url + "links.json"), new File(folder, "links.json"));
                    save(IGPFreemiumActivity.getHttpResponse(url + "welcome.html"), new File(folder, "welcome.html"));
                } finally {
                    downloadInProgress = false;
                }
            }
        }.start();
    }

    private static File folder(String name, int langIndex) {
        return new File(SUtils.getContext().getExternalFilesDir(null), "WelcomeScreens/" + name + "/" + GameActivity.languageCodes[langIndex]);
    }

    private static void save(String body, File file) {
        if (body == null)
            return;
        try {
            FileOutputStream out = new FileOutputStream(file);
            out.write(body.getBytes("UTF-8"));
            out.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private final Handler handler = new Handler();
    private final Runnable closeTask = new Runnable() {
        public void run() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        final WelcomeLinkHandler linkHandler = new WelcomeLinkHandler(this);
        WelcomeWebView page = new WelcomeWebView(this, this);
        page.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                runOnUiThread(new LinkResolveRunner(linkHandler, url));
                return true;
            }
        });
        page.loadUrl("file://" + getIntent().getStringExtra("filePath"));
        setContentView(page);
        if (timeout > 0)
            handler.postDelayed(closeTask, timeout);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(closeTask);
        super.onDestroy();
    }
}
