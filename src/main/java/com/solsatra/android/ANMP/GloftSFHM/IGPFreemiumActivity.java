/*
 * Shows the promotion page in a web view with a close button over its top-right corner, while a
 * background thread fetches rewards whose outcome comes back through the RewardsListener methods.
 * getHttpResponse is also the GET helper the splash screen and the tracking task use: it reads the
 * whole body as UTF-8 and folds every failure into null.
 */
package com.solsatra.android.ANMP.GloftSFHM;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * The in-game promotion screen: the promotion page for the "gamecode" and "language" extras with a
 * close button. Closing returns to GameActivity, which tells the engine (request 400).
 */
public class IGPFreemiumActivity extends Activity implements RewardsListener {

    /**
     * Body of an HTTP GET of url, or null when the request fails or the server answers with an error.
     */
    static String getHttpResponse(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // For an error status such as 404, getInputStream throws, so the catch below returns
            // null for it too.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) != -1;)
                body.write(buffer, 0, n);
            in.close();
            return body.toString("UTF-8");
        } catch (Exception ex) {
            return null;
        } finally {
            // Runs on success and failure alike; connection is still null when building the URL or
            // opening it throws.
            if (connection != null)
                connection.disconnect();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A missing extra gives 0, the first entry of GameActivity.languageCodes.
        int language = getIntent().getIntExtra("language", 0);
        String gameCode = getIntent().getStringExtra("gamecode");

        FrameLayout layout = new FrameLayout(this);
        WebView page = new WebView(this);
        page.loadUrl("https://ads.promotion.example/igp/?game_code=" + gameCode + "&lang=" + GameActivity.languageCodes[language]);
        layout.addView(page);
        ImageButton close = new ImageButton(this);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setOnTouchListener(new ImageButtonTouchListener(this));
        layout.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        setContentView(layout);

        // The task calls back on its own thread, which is why onRewardsMessage posts its toast to
        // the UI thread.
        new Thread(new RewardsFetchTask(gameCode, language, this)).start();
    }

    final void onButtonClicked() {
        finish();
    }

    public void onRewardItem(JSONObject item) {
        Log.i("IGPFreemiumActivity", "reward item: " + item);
    }

    public void onRewardsMessage(String title, String content) {
        // A null title shows the content alone; otherwise the title and the content go on two
        // lines.
        runOnUiThread(new ShowToastTask(this, title == null ? content : title + "\n" + content));
    }

    public void onNoRewards(String errorMessage) {
        Log.i("IGPFreemiumActivity", "no rewards" + (errorMessage == null ? "" : ": " + errorMessage));
    }
}
