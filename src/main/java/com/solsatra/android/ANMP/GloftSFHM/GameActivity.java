/*
 * Hosts the native game inside an Android activity that extends the GL base activity, and acts as
 * the Java side of several native-facing calls: keyboard and edit-field control, browser and IGP
 * launching, exit and readiness checks. Startup is gated in two stages: onCreate checks that
 * external storage is mounted, and onResume waits until the installer activity has reported back.
 * Only then does onResume initialize each subsystem once per process, using static flags. Static
 * fields are shared by every instance, and the static helpers reach the activity through
 * instance2, which the constructor sets. On ready resumes the code also scans installed packages
 * for cheat apps, and it builds a tracking URL for one display mode.
 */
package com.solsatra.android.ANMP.GloftSFHM;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solsatra.GLSocialLib.GameAPI.GameAPIAndroidGLSocialLib;
import com.solsatra.android.ANMP.GloftSFHM.GLUtils.Device;
import com.solsatra.android.ANMP.GloftSFHM.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftSFHM.GLUtils.Tracking;
import com.solsatra.android.ANMP.GloftSFHM.PushNotification.SimplifiedAndroidUtils;
import com.solsatra.android.ANMP.GloftSFHM.iab.InAppBilling;
import com.solsatra.android.ANMP.GloftSFHM.installer.GameInstaller;
import com.solsatra.android.ANMP.GloftSFHM.utils.GoogleAnalyticsTracker;
import com.solsatra.glf.GL2JNIActivity;
import com.solsatra.glf.GL2JNILib;
import com.solsatra.glotv3.PortingJNIv3;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class GameActivity extends GL2JNIActivity {

    // Keyboard variables
    static InputMethodManager inputMethodManager;
    /**
     * Created in initView only while gameApiInited is still false; onActivityResult and later
     * onResume calls dereference it.
     */
    private static GameAPIAndroidGLSocialLib socialLib;
    private static DataSharing dataSharing;
    private static final int defaultEditWidth = 350;
    /**
     * Rebuilt on every trackAndroidHits call, starting from the empty string.
     */
    static String trackingUrl;
    /**
     * Null until createEditText runs; every edit-text helper checks for null before using it.
     */
    public static EditText editText;
    /**
     * editX through editHeight are copied from the create bundle, so they describe the most
     * recently created field.
     */
    public static int editX, editY, editWidth, editHeight, displayWidth, displayHeight;
    /**
     * Throttle state is static, so the window is shared by checkThrottle and showCheatWarning
     * across all instances.
     */
    public static int throttleCount = 0;
    public static long lastThrottleTime = 0, currentThrottleTime = 0;
    public static boolean keyboardShown = false;
    public static boolean displayShifted = false;
    /**
     * Each init flag is static and only ever set to true here, so its subsystem is initialized
     * once per process; only process death, for example through scheduleExit, resets the flags.
     */
    private static boolean iabInited = false;
    private static boolean deviceInited = false;
    private static boolean suUtilsInited = false;
    private static boolean gameApiInited = false;
    private static boolean sendInfoInited = false;
    private static boolean simplifiedUtilsInited = false;
    /**
     * Stays true until the installer result (request 100) arrives; onPause sets it back to true
     * when a ready activity is finishing.
     */
    private static boolean installerPending = true;
    private static boolean portingInited = false;
    private static boolean dataSharingInited = false;
    private static boolean tracingEnabled = false;
    /**
     * Set by the constructor; the static keyboard and screen helpers dereference it, so calling
     * them before any GameActivity exists throws NullPointerException.
     */
    public static GameActivity instance2 = null;

    private static boolean CheckDiskSpace() {
        File dataDirectory = Environment.getDataDirectory();
        StatFs statFs = new StatFs(dataDirectory.getPath());
        long availableBlocks = statFs.getAvailableBlocks();
        long blockSize = statFs.getBlockSize();
        // Integer division in megabytes, truncated to int: 1000 blocks of 4096 bytes is 4,096,000
        // bytes, which gives 4000 KB and then 3 MB, and 3 > 2 returns true.
        int freeMegabytes = (int) (availableBlocks * blockSize / 1024L / 1024L);
        if (freeMegabytes > 2) {
            return true;
        }
        return false;
    }

    public static void HideVKeyBoard() {
        // Posts the work to the UI thread, so it can be called from the native or GL thread.
        instance2.runOnUiThread(new KeyboardLayoutUpdater());
    }

    public static void MiniScreen() {
        // Opens the home screen, which sends the game to the background without finishing it.
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        instance2.startActivity(launcherIntent);
    }

    public static void ShowVKeyBoard() {
        instance2.runOnUiThread(new ShowKeyboardTask());
    }

    // keyboard methods
    void createEditText(Bundle bundle) {
        try {
            int width = bundle.getInt("w");
            int height = bundle.getInt("h");
            int x = bundle.getInt("x");
            int y = bundle.getInt("y");
            int id = bundle.getInt("id");

            editX = x;
            editY = y;
            editWidth = width;
            editHeight = height;

            inputMethodManager = (InputMethodManager) instance2
                    .getSystemService(Context.INPUT_METHOD_SERVICE);

            editText = new GameEditText(this, instance2);
            editText.setFocusable(true);
            editText.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_FILTER);

            editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            editText.setTextSize(12);
            // One device model gets a slightly larger text size.
            if (GL2JNILib.GetDeviceName().equals("GT-I9082"))
                editText.setTextSize(13);

            editText.setBackgroundColor(Color.WHITE);

            editText.setSingleLine(true);
            // Touching the field shows the keyboard, and the editor's Done action hides it,
            // through the two listener classes.
            editText.setOnTouchListener(new ShowKeyboardTouchListener(this));

            editText.setOnEditorActionListener(new HideKeyboardEditorListener(this));

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    editWidth, editHeight);

            layoutParams.leftMargin = editX;
            layoutParams.topMargin = editY;

            editText.setId(id);
            // Starts hidden; setEditTextVisibility makes it visible and raises the keyboard.
            editText.setVisibility(View.INVISIBLE);
            editText.setLayoutParams(layoutParams);

            rootLayout.addView(editText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a non-cancelable dialog whose button goes to ExitClickListener and whose key events
     * go to BackKeyListener, the same pair onCreate uses for its storage alert.
     */
    private void showErrorDialog(String title,
            String message, String buttonText) {
        new AlertDialog.Builder(this).setTitle(title)
                .setMessage(message).setCancelable(false)
                .setPositiveButton(buttonText, new ExitClickListener(this))
                .setOnKeyListener(new BackKeyListener(this)).create().show();
    }

    /**
     * Does nothing when no field exists yet. Otherwise the input type is reset on every call, so
     * the password flag must be sent each time; show also triggers the show-keyboard or
     * hide-keyboard task.
     */
    void setEditTextVisibility(Bundle bundle) {
        try {
            boolean show = bundle.getBoolean("show");
            boolean isPassword = bundle.getBoolean("isPassword");
            if (editText != null) {
                int visibility;
                if (show)
                    visibility = View.VISIBLE;
                else
                    visibility = View.INVISIBLE;
                editText.setInputType(isPassword
                        ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                        : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_FILTER);
                editText.setVisibility(visibility);

                if (show)
                    ShowVKeyBoard();
                else
                    HideVKeyBoard();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Both static instance references are set during construction, before onCreate, and the
     * superclass is told to load the "SandBox" library.
     */
    public GameActivity() {

        instance2 = this;
        GL2JNIActivity.instance = this;
        setLibraryName("SandBox");
    }

    /**
     * Relies on onCreate having created fakeEditText, because adding a null child view throws. The
     * social library object is only constructed before its native init has happened.
     */
    @Override
    public final void initView() {
        super.initView();
        if (!gameApiInited)
            socialLib = new GameAPIAndroidGLSocialLib(this, rootLayout);
        PopUpsBridgeClass.InitBridgeLibrary(this, rootLayout);
        rootLayout.addView(fakeEditText, 1, 1);
    }

    public static Activity getActivityContext() {
        return instance2;
    }

    /**
     * Unlike CheckDiskSpace, this measures external storage and keeps a long. For example,
     * 2,000,000 blocks of 4096 bytes is 8,192,000,000 bytes, which returns 7812 MB.
     */
    private static long getAvailableSize() {
        File storageDirectory = Environment.getExternalStorageDirectory();
        StatFs statFs = new StatFs(storageDirectory.getPath());
        long blockSize = statFs.getBlockSize();
        long availableBlocks = statFs.getAvailableBlocks();
        return availableBlocks * blockSize / 1024L / 1024L;
    }

    /**
     * Clears showLogo only once, so later calls do nothing and onResume stops adding the logo
     * overlay. The hide work itself runs on a new thread through DelayedHideTask.
     */
    public static void hideSolsatraLogo() {

        if (instance2.showLogo) {
            instance2.showLogo = false;
            new Thread(new DelayedHideTask()).start();
        }

    }

    /**
     * The first call records the time and returns 1. Later calls compare whole seconds and pass
     * only when the difference exceeds throttleSeconds. With the last pass at 10.9 s, a call at
     * 14.1 s gives 14 − 10 = 4 > 3 and is allowed, while a call at 13.9 s gives 3 and returns 0.
     * Rejected calls do not move lastThrottleTime.
     */
    private int checkThrottle() {
        int allowed = 1;

        if (throttleCount == 0) {
            lastThrottleTime = System.currentTimeMillis();
            throttleCount++;
        } else {
            currentThrottleTime = System.currentTimeMillis();
            if (((currentThrottleTime / 1000) - (lastThrottleTime / 1000)) > throttleSeconds)
                lastThrottleTime = System.currentTimeMillis();
            else
                allowed = 0;

        }

        return allowed;
    }

    public Toast toast;
    public int pendingResumes = 0;
    /**
     * Used by both throttle checks; the comparison is strictly greater, so with 3 at least 4
     * whole-second ticks must pass.
     */
    public int throttleSeconds = 3;

    /**
     * Static and only ever set to 1 in the shown code, so once a match is found every later scan
     * in this process repeats the warning and finish.
     */
    public static int cheatAppDetected = 0;

    /**
     * Shows the nohack warning toast, at most once every throttleSeconds, with the same throttle
     * as checkThrottle. The toast view is inflated fresh on every allowed call.
     */
    public final void showCheatWarning() {
        int allowed = 1;
        if (throttleCount == 0) {
            lastThrottleTime = System.currentTimeMillis();
            throttleCount++;
        } else {
            currentThrottleTime = System.currentTimeMillis();
            if (((currentThrottleTime / 1000) - (lastThrottleTime / 1000)) > throttleSeconds)
                lastThrottleTime = System.currentTimeMillis();
            else
                allowed = 0;

        }

        if (allowed != 0) {
            // Replaces the toast kept in the field; the application context lets it show even
            // while the activity is finishing.
            toast = new Toast(this.getApplicationContext());
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.toast_warning,
                    (ViewGroup) findViewById(R.id.warningMessage));

            ImageView image = (ImageView) layout.findViewById(R.id.image);
            image.setImageResource(R.drawable.alert_bg);

            TextView textView = (TextView) layout.findViewById(R.id.text);
            textView.setText(getString(R.string.nohack));

            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.show();
        }
    }

    /**
     * Loads every installed package label, which can be slow with many apps. Matches are
     * lowercase, so a label such as "GameHack" matches "hack".
     */
    private void checkForCheatApps() {
        List<PackageInfo> packageList = getPackageManager()
                .getInstalledPackages(0);
        for (int i = 0; i < packageList.size(); i++) {
            PackageInfo packInfo = packageList.get(i);
            String label = packInfo.applicationInfo.loadLabel(getPackageManager())
                    .toString();
            label = label.toLowerCase();
            String packageName = packInfo.packageName.toLowerCase();
            if (label.contains("hack") || packageName.contains("com.forpda.lp")
                    || packageName.contains("com.cih"))
                cheatAppDetected = 1;

        }
        // A new toast is assigned whether or not anything matched.
        toast = new Toast(this.getApplicationContext());
        if (cheatAppDetected == 1) {
            showCheatWarning();
            // Execution in the caller continues after finish(), so onResume still runs its
            // remaining initialization.
            finish();
        }
    }

    /**
     * The folder comes from the installer's preference file. It is used as the native resource
     * path after a successful install and as the free-space target in getDefaultScale.
     */
    private String getGameFolder() {
        SUtils.setContext(this);
        String folder = SUtils.getPreferenceString("SDFolder", "",
                GameInstaller.mPreferencesName);
        if (folder == "")
            folder = "/sdcard/studio/games/GloftSFHM";

        return folder;
    }

    public static void splashScreenFunc(String message) {

    }

    /**
     * Changes the view tree, so it must run on the UI thread, as all Android view changes must.
     * editText is not cleared, so later helpers still act on the detached view.
     */
    static void removeEditTextInUIThread() {
        try {
            if (editText != null)
                rootLayout.removeView(editText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the same fullscreen, keep-screen-on and no-title setup as the mounted branch of
     * onCreate.
     */
    private void setupWindowFlags() {
        getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    static void setEditTextLimitInUIThread(int maxLength) {
        try {

            if (editText != null) {
                // Replaces any existing filters with one length filter; a limit of 0 blocks all
                // typing.
                editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void setEditTextMsgInUIThread(Bundle bundle) {
        try {
            // Reads the "msg" key, which is null when the key is absent.
            String text = bundle.getString("msg");

            if (editText != null)
                editText.setText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Message types handled on the main thread.
     */
    enum MainThreadMsgType {
        MSG_CREATE_EDIT, MSG_REMOVE_EDIT, MSG_EDIT_ON_OFF, MSG_SET_TEXT, MSG_SET_EDIT_MAX
    }

    /**
     * FakeEditText.ShowKeyboard receives this handler, so keyboard work is posted through it.
     */
    public Handler mainHandler = new MainThreadHandler(this);
    private Handler msgHandler = new ActivityRefreshHandler(this);
    /**
     * Created in onCreate when null, and dropped in onPause when a ready activity finishes, so the
     * next onCreate builds a new one.
     */
    public FakeEditText fakeEditText = null;
    boolean editFocusRequested = false;
    boolean editListenerSet = false;
    boolean editTextShown = false;

    @Override
    public final void launchIGP(int country, String gameCode) {

        // A negative country is clamped to 0. Request code 400 is matched in onActivityResult to
        // report the IGP as closed.
        if (country < 0)
            country = 0;
        Intent i = new Intent(GameActivity.this, IGPFreemiumActivity.class);
        i.putExtra("language", country);
        i.putExtra("gamecode", gameCode);
        startActivityForResult(i, 400);
    }

    @Override
    public final void loadLibrary(String library) {
        System.loadLibrary(library);
    }

    @Override
    public final void resumeView() {
        super.resumeView();
    }

    @Override
    public final void openBrowser(String url) {
        // A null or empty URL is ignored. A launch failure, such as no app that can handle the
        // URL, is printed and swallowed.
        if ((url != null) && (url.length() > 0))
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse(url)));

                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    @Override
    public final byte[] getKeyboardText() {
        // Returns the trimmed text in the platform default charset, so "  hi " yields 2 bytes; it
        // is null when there is no field or no text.
        return fakeEditText != null && fakeEditText.text != null ? fakeEditText.text
                .toString().trim().getBytes() : null;
    };

    @Override
    public final int isKeyboardVisible() {
        // "Visible" here means the fake field holds focus, not that the IME window is actually on
        // screen.
        if (getCurrentFocus() == fakeEditText)
            return 1;
        else
            return 0;
    }

    @Override
    public final void onKeyboardDismissed() {

    }

    @Override
    public final void onKeyboardShown() {
    }

    @Override
    public final void onIgpClosed() {
        super.onIgpClosed();
    }

    @Override
    public final boolean isReady() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED) == true)
            if (installerPending == true)
                return false;
            else
                return true;
        else
            return false;
    }

    /**
     * show == 0 hides the keyboard. Otherwise it opens the keyboard, or only refreshes the prompt
     * when it is already focused.
     */
    @Override
    public final void showKeyboard(int show, String prompt) {
        if (show == 0) {
            if (isKeyboardVisible() == 1)
                fakeEditText.hideKeyboard();
        } else {
            if (isKeyboardVisible() == 0) {
                // When the keyboard is not yet focused, the current focus and prompt are passed so
                // FakeEditText can open it through mainHandler.
                FakeEditText.ShowKeyboard(fakeEditText, mainHandler,
                        getCurrentFocus(), prompt);
            } else
                fakeEditText.updatePrompt(prompt);
        }
    }

    @Override
    public final void scheduleExit() {
        // System.exit ends the process, which also resets every static init flag for the next
        // launch.
        GL2JNIActivity.glView = null;
        instance.finish();
        System.exit(0);
    }

    @Override
    public final float getDefaultScale() {
        // Returns SUtils' free-space value for the game folder.
        return SUtils.getFreeSpace(getGameFolder());
    }

    @Override
    public final void setResourcePath(String path) {
        GL2JNILib.setResourcePath(path);
    }

    public final boolean launchInstaller() {
        // Skipped when GameInstaller reports it has already started. The class is named by string
        // relative to the app package.
        if (GameInstaller.sbStarted == false)
            try {
                Intent installerIntent = new Intent();
                installerIntent.setClassName(this.getPackageName(),
                        getPackageName() + ".installer.GameInstaller");
                // The overridden startActivityForResult swallows its own exceptions, so true means
                // the request was issued, not that the activity started.
                startActivityForResult(installerIntent, 100);
                return true;
            } catch (Exception e) {
            }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // These request codes all belong to the social library and are forwarded unchanged.
        if (requestCode == 9001)
            socialLib.onActivityResult(requestCode, resultCode, data);
        else if (requestCode == 1001)
            socialLib.onActivityResult(requestCode, resultCode, data);
        else if (requestCode == 1002)
            socialLib.onActivityResult(requestCode, resultCode, data);
        else if (requestCode == 1004)
            socialLib.onActivityResult(requestCode, resultCode, data);
        else if (requestCode == 1005)
            socialLib.onActivityResult(requestCode, resultCode, data);
        // The installer result ends the pending state. Only resultCode 1 counts as success and
        // points native code at the game folder; any other result exits the process.
        if (requestCode == 100) {
            installerPending = false;
            if (resultCode != 1)
                scheduleExit();
            else {
                setResourcePath(getGameFolder());
            }
        }
        if (requestCode == 400)
            super.onIgpClosed();

    }

    private static boolean storageChecked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Counts creates that have not yet been matched by a resume; onResume decrements it.
        pendingResumes++;
        if (this.fakeEditText == null)
            this.fakeEditText = new FakeEditText(this);
        // When storage is unmounted, only the alert is shown, and the window flags and tracking
        // init are skipped.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED) == false) {
            String title = getString(R.string.storageAlertTitle);
            String message = getString(R.string.storageAlertText);
            String buttonText = getString(R.string.dialId_ok);
            new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(buttonText, new ExitClickListener(this))
                    .setOnKeyListener(new BackKeyListener(this)).create()
                    .show();
        } else {

            getWindow()
                    .setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow()
                    .setFlags(
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            // Keeps the first context SUtils received rather than replacing it.
            if (SUtils.getContext() == null) {
                SUtils.setContext(this);
            }

            Tracking.init();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        return super.onKeyUp(keyCode, event);
    }

    private static boolean launchTrackingSent = false;
    public static boolean showLogo = true;
    public static ImageView logoView = null;

    @Override
    protected void onPause() {
        super.onPause();
        // editText is static, so this hides the keyboard even if another instance created the
        // field.
        if (this.editText != null) {
            GameActivity.HideVKeyBoard();
        }
        LowProfileListener.unRegisterListener(this);
        // When a ready activity is finishing, the state is reset so the next launch goes through
        // the installer check and gets a fresh fake field.
        if (isReady())
            if (this.isFinishing()) {
                installerPending = true;
                fakeEditText = null;
            }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The logo overlay is added on every resume until hideSolsatraLogo has run.
        if (showLogo) {
            logoView = new ImageView(this);
            logoView.setBackgroundResource(R.drawable.logo_screen);
            ViewGroup.LayoutParams layoutParamsControl = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            this.addContentView(logoView, layoutParamsControl);
        }
        // Immersive mode is reapplied and the listener re-registered on each resume, matching the
        // unregister call in onPause.
        LowProfileListener.makeActivityImmersive(this);
        LowProfileListener.registerListener(this);

        if (pendingResumes > 0)
            pendingResumes--;

        // While storage or the installer is not ready, launching the installer ends this resume;
        // the rest runs on a later resume.
        if (!isReady() && installerPending && launchInstaller())
            return;

        if (!isReady() && pendingResumes > 0)
            return;

        if (isReady() == true) {
            // isReady being true already implies installerPending is false, so the short-circuit
            // means launchInstaller is never called here.
            if ((installerPending == false || launchInstaller() == false)) {
                if (sendInfoInited == false) {
                    SendInfo.setContext(this);
                    sendInfoInited = true;
                }

                if (deviceInited == false) {
                    Device.init();
                    deviceInited = true;
                }
                if (suUtilsInited == false) {
                    SUtils.init();
                    suUtilsInited = true;
                }
                if (iabInited == false) {
                    InAppBilling.init(this);
                    iabInited = true;
                }

                // Finishes this instance when it was started from the launcher on top of an
                // existing task; the rest of the method still runs.
                if (!this.isTaskRoot()) {
                    final Intent intent = getIntent();
                    final String intentAction = intent.getAction();
                    if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                            && intentAction != null
                            && intentAction.equals(Intent.ACTION_MAIN)) {
                        finish();
                    }
                }
                // Runs on every ready resume, not once, so a newly installed match is caught on
                // the next resume.
                checkForCheatApps();

                if (simplifiedUtilsInited == false) {
                    SimplifiedAndroidUtils.Init(this);
                    simplifiedUtilsInited = true;
                }
                // The first pass does the native init; later passes forward the resume to the
                // social library object that initView created.
                if (gameApiInited == false) {
                    GameAPIAndroidGLSocialLib.nativeInit();
                    gameApiInited = true;
                } else
                    socialLib.onResume();
                if (portingInited == false) {
                    PortingJNIv3.Init(this);
                    portingInited = true;
                }
                if (dataSharingInited == false) {
                    dataSharing = new DataSharing();
                    dataSharing.init(this);
                    dataSharing.doNativeInit();
                    dataSharingInited = true;
                }

                // The static launchTrackingSent flag limits the launch event to once per process.
                Tracking.init();
                if (!launchTrackingSent) {
                    launchTrackingSent = true;
                    Tracking.setFlag(17);
                    Tracking.onLaunchGame(2);

                }

                // By this point launchTrackingSent is true, so this block only calls Tracking.init
                // again.
                Tracking.init();
                if (!launchTrackingSent) {
                    launchTrackingSent = true;
                    Tracking.setFlag(17);
                    Tracking.onLaunchGame(2);
                }

            }
        } else if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED) && storageChecked == false) {
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Analytics start and stop are paired on isReady, so both are skipped until the installer
        // has finished.
        if (isReady()) {
            GoogleAnalyticsTracker.activityStart(this);
            GoogleAnalyticsTracker.Init(getApplicationContext());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (isReady()) {
            GoogleAnalyticsTracker.activityStop(this);
            Tracking.setFlag(1);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Rotation settings are refreshed on every focus change. Losing focus sets a tracking
        // flag, and gaining focus reports a launch event.
        updateAutoRotation();
        if (!hasFocus)
            Tracking.setFlag(16);
        else {
            Tracking.onLaunchGame(2);
        }

    };

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Launch failures are swallowed here, so launchIGP and launchInstaller never see an
        // exception.
        try {
            super.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
        }
    }

    /**
     * Indexed by the country argument of trackAndroidHits; for example, country 1 gives "FR".
     * Values outside 0–15 throw ArrayIndexOutOfBoundsException.
     */
    public static String[] languageCodes = { "EN", "FR", "DE", "IT", "SP",
            "JP", "KR", "CN", "BR", "RU", "TR", "AR", "TH", "ID", "VI", "ZT" };

    public static void trackAndroidHits(int displayMode, int country) {

        trackingUrl = "";

        // Only display mode 16 builds a URL. Any other mode leaves it empty, and the method then
        // does nothing.
        if (displayMode == 16)
            trackingUrl = "http://ingameads.example/redir/?from=SOURCEGAMECODE&country=COUNTRYCODE&lg=LANGCODE&udid=SERIAL_NUMBER&hdidfv=HDIDFV&androidid=ANDROID_ID"
                    + "&d=DEVICENAME&f=FIRMWARE&game_ver=GAMEVERSION&is_pau=ISPAU&igp_rev=igprevision&width=viewportwidth&height=viewportheight&os=android&dl=1&id=POPUPID&ingamebrowser=1"
                    + "&decrypted=1";

        if (trackingUrl != "") {
            trackingUrl = trackingUrl.replace("SOURCEGAMECODE", "SFHM");

            // The country comes from the default locale and may be an empty string.
            String countryStr = Locale.getDefault().getCountry();
            trackingUrl = trackingUrl.replace("COUNTRYCODE", countryStr);

            // Each String.replace substitutes every occurrence of its placeholder.
            trackingUrl = trackingUrl.replace("LANGCODE", languageCodes[country]);
            trackingUrl = trackingUrl.replace("SERIAL_NUMBER",
                    Device.getDeviceId());
            trackingUrl = trackingUrl.replace("HDIDFV", Device.getHDIDFV());
            String androidId = Settings.Secure.getString(SUtils.getContext()
                    .getContentResolver(), Settings.Secure.ANDROID_ID);
            // A missing Android ID is sent as the literal text "null".
            String androidIdText = "null";
            if (androidId != null)
                androidIdText = androidId;
            trackingUrl = trackingUrl.replace("ANDROID_ID", androidIdText);
            trackingUrl = trackingUrl.replace("DEVICENAME",
                    Device.getDeviceName());
            trackingUrl = trackingUrl.replace("FIRMWARE",
                    android.os.Build.VERSION.RELEASE);
            trackingUrl = trackingUrl.replace("GAMEVERSION", "1.0.2a");
            trackingUrl = trackingUrl.replace("ISPAU", "1");
            trackingUrl = trackingUrl.replace("igprevision", "7161");
            // The viewport size is a fixed 800×600, not measured from the display.
            trackingUrl = trackingUrl.replace("viewportwidth", "800");
            trackingUrl = trackingUrl.replace("viewportheight", "600");
            trackingUrl = trackingUrl.replace("POPUPID", "4168");

            // The request is sent on a background thread, so network work stays off the caller's
            // thread.
            new Thread(new TrackingUrlTask()).start();
        }
    }

};
