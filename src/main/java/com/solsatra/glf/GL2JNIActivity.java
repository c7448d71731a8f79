/*
 * Hosts a native GL engine inside an Android activity: it loads a native library, puts a
 * GL2JNIView in a RelativeLayout as the content view, and passes lifecycle, focus, orientation,
 * key and joystick events to GL2JNILib. The static fields instance, glView, initialized and paused
 * are state shared by the lifecycle callbacks, the static s-prefixed forwarders and the
 * orientation listener. initEngine does setup once, from onStart or onResume. After that the
 * paused flag pairs each GL2JNILib.onPause with a single GL2JNILib.onResume. When the activity is
 * finishing, onPause clears the shared state and ends the process.
 */
package com.solsatra.glf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.solsatra.android.ANMP.GloftSFHM.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftSFHM.MyVideoView;
import com.solsatra.android.ANMP.GloftSFHM.SplashScreenActivity;

import java.util.Vector;

/**
 * Each static s-prefixed forwarder reaches the activity through instance, so those calls need
 * initEngine to have run and must come before a finishing onPause sets instance back to null.
 */
public class GL2JNIActivity extends Activity
{
	private static final String TAG = "GLF";
	
	/**
	 * Set only by initEngine, and only when it is still null. A finishing onPause clears it.
	 */
	public static GL2JNIActivity instance = null;
	public static GL2JNIView glView;
	public static RelativeLayout rootLayout;
	
	public  static int screenWidth;
	public  static int screenHeight;
	
	/**
	 * Becomes true after GL2JNILib.init and guards every native pause, resume and focus call, so
	 * callbacks that arrive before setup skip the engine.
	 */
	public static boolean initialized = false;
	/**
	 * True while GL2JNILib.onPause was the last of the pause/resume pair sent. onPause, onResume,
	 * sExitGame and the orientation listener all check it, so a second pause or resume in a row is
	 * never sent.
	 */
	public static boolean paused = false;

	/**
	 * The Handler is built with the activity, on the thread that creates it, and scheduleExit
	 * posts finish to that thread.
	 */
	private Handler handler = new Handler();
	private OrientationEventListener orientationListener = null;
	/**
	 * initEngine passes this to System.loadLibrary, so setLibraryName only has an effect if it is
	 * called before initEngine.
	 */
	String libName = "gl2jni";

	/**
	 * Only sKeepScreenOn writes this, recording the last requested state. The actual wake lock
	 * work happens in keepScreenOn.
	 */
	public static boolean keepScreenOnFlag=true;

	/**
	 * Created once by initEngine as a full wake lock. keepScreenOn acquires or releases it only
	 * when its held state differs from the request.
	 */
	static PowerManager.WakeLock wakeLock = null;
	
	/**
	 * Pauses the engine if it is running, then clears initialized so later lifecycle callbacks
	 * skip the engine. finish is posted rather than called directly.
	 */
	public static void sExitGame()
	{
		if(instance != null && initialized && !paused)
		{
			GL2JNILib.onPause();
			paused = true;
		}
		initialized = false;
		instance.scheduleExit();
	}

	public static void sWelcomeScreenLaunch(int timeout)
	{
		WelcomeScreenLaunch(timeout);
	}

	public static void sShowBanner(int type)
	{
	}

	public static void sHideBanner()
	{
	}

	public static void sIGPLaunch(int languageID, String app_info)
	{
		instance.launchIGP(languageID, app_info);
	}

	public static void sShowKeyboard(int keyboardType, String currentText, int inputRestriction)
	{
		instance.showKeyboard(keyboardType, currentText);
	}

	public static void sBrowserLaunch(String url)
	{
		instance.openBrowser(url);
	}

	public static void sKeepScreenOn(boolean on){
		keepScreenOnFlag=on;
		instance.keepScreenOn(on);
	}

	public static boolean sLaunchVideoPlayer(String name)
	{
		return instance.launchVideo(name);
	}

	/**
	 * The GL view is built with the application context. It requests focus after being attached so
	 * that key events go to it.
	 */
	public void initView()
	{
		glView = new GL2JNIView(getApplication(), false);
		rootLayout = new RelativeLayout(this);
		rootLayout.addView(glView);
		setContentView(rootLayout);
		glView.requestFocus();
	}

	private void setScreenOrientation(boolean portrait)
	{
		if (portrait)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);						
		}
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}
	
	/**
	 * Starts the MyVideoView activity in this package with request code 200, for example passing
	 * SUtils.getSDFolder() + "/intro.mp4" for name "intro.mp4". It returns false only when
	 * building or starting the intent throws.
	 */
	private boolean launchVideo(String name)
	{
		try
		{
			// The flag is set before the activity starts, so it is already true when the video
			// activity comes up.
			MyVideoView.launchRequested = true;
			Intent i = new Intent();
			i.setClassName(getPackageName(), getPackageName()+".MyVideoView");
			i.putExtra("video_name", SUtils.getSDFolder() + "/" + name);
			startActivityForResult(i, 200);
			return true;
		}
		catch (Exception e)
		{}
		return false;
	}
		
	/**
	 * A negative languageID becomes 0. IGPFreemiumActivity is tried first, and Class.forName makes
	 * sure the intent is sent only when that class exists. A missing class, or any other error
	 * (which is printed), falls through to IGPActivity.
	 */
	public void launchIGP(int languageID, String app_info)
	{
		if (languageID < 0)
		    languageID = 0;
		
		try {
			String fullActivityName = getPackageName() + ".IGPFreemiumActivity";
			Class.forName(fullActivityName);
			Intent intent = new Intent();
			intent.setClassName(getPackageName(), fullActivityName);
			intent.putExtra("language", languageID);
			intent.putExtra("gamecode", app_info);
			startActivity(intent);
			// Returning here skips the IGPActivity fallback once the first activity has started.
			return;
		} catch (ClassNotFoundException e) {
			/* IGPFreemiumActivity was not found;
			 * flow falls back to IGPActivity;
			 */
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		try {
			String fullActivityName = getPackageName() + ".IGPActivity";
			Class.forName(fullActivityName);
			Intent intent = new Intent();
			intent.setClassName(getPackageName(), fullActivityName);
			intent.putExtra("language", languageID);
			intent.putExtra("gamecode", app_info);
			startActivity(intent);
		} catch (ClassNotFoundException e) {
		} catch (Throwable e) {
			e.printStackTrace();
		}
    }

	public void showKeyboard(int keyboardType, String currentText)
	{
	}

	public static byte[] sGetKeyboardText()
	{
		return instance.getKeyboardText();
	}

	public static int sIsKeyboardVisible()
	{
		return instance.isKeyboardVisible();
	}

	public byte[] getKeyboardText()
	{
		return null;
	}

	public int isKeyboardVisible()
	{
		return 0;
	}

	public void onKeyboardShown()
	{
	}

	public void onKeyboardDismissed()
	{
	}

	public void onIgpClosed()
	{
		GL2JNILib.OnIGPClosed();
	}

	/**
	 * Negative timeouts are clamped, so -5 reaches SplashScreenActivity.cacheAndStart as 0.
	 */
	private static void WelcomeScreenLaunch(int splashTimeout)
	{
		if (splashTimeout < 0)
		    splashTimeout = 0;
		
		SplashScreenActivity.cacheAndStart(splashTimeout);
	}

	public void setResourcePath(String path)
	{
		GL2JNILib.setResourcePath(path);
	}		

	public void loadLibrary(String libName)
	{	
		System.loadLibrary(libName);  
	}
	
	/**
	 * Unlike onResume, this sends GL2JNILib.onResume without clearing paused or taking the wake
	 * lock.
	 */
	public void resumeView()
	{
		if (glView != null)
		{
			glView.resumeRendering();
			glView.requestFocus();
		}
		if (initialized && paused)
			GL2JNILib.onResume();
	}
	
	private static void pauseView()
	{
		if(glView != null)
			glView.pauseRendering();
	}

	public float getDefaultScale()
	{
		return 0.0f;
	}

	/**
	 * Finds the installer activity by reflection and reads its public static sbStarted flag; a
	 * missing field counts as false. It starts the installer with request code 0 only when
	 * sbStarted is false, and returns true only in that case.
	 */
	boolean launchInstaller()
	{
		try
		{
			String installerClassName = "installer.GameInstaller";

			String fullActivityName = getPackageName() + "." + installerClassName;
			Class<?> installerClass = Class.forName(fullActivityName);
			boolean installerStarted = false;

			try
			{
				java.lang.reflect.Field startedField = installerClass.getField("sbStarted");
				// getBoolean(null) reads the field as a static.
				installerStarted = startedField.getBoolean(null);
			}
			catch (Exception e)
			{
			}

			if (installerStarted == false)
			{
				Intent i = new Intent();
				i.setClassName(
					getPackageName(),
					fullActivityName
				);                    
				startActivityForResult(i, 0);
				return true;
			}
		}
		catch (ClassNotFoundException e) {
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	
		return false;
	}

	public boolean isReady()
	{
		return true;
	}

	public final void setLibraryName(String name)
	{
		libName = name;
	}

	public final int getScreenWidth()
	{
		return ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getWidth();
	}

	public final int getScreenHeight()
	{
		return ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getHeight();
	}

	/**
	 * Null or empty URLs are ignored. If no activity can handle the URL, the exception is printed
	 * and not thrown.
	 */
	public void openBrowser(String url)
	{
		if (url != null && url.length() > 0) {
			try {
				startActivity(new Intent(Intent.ACTION_VIEW , Uri.parse(url)));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Reusing getIntent gives the new activity the same action and extras as the one that is
	 * finishing.
	 */
	private void restart()
	{
		Intent intent = getIntent();
		finish();
		startActivity(intent);
	}

	// Store the width and height of the screen after scaling
	public static double scale = 1.0;
	/**
	 * These are written only when scale is below 1.0. For example, scale 0.5 on a 1280x720 screen
	 * gives 640x360.
	 */
	public static int scaledWidth = 0;
	public static int scaledHeight = 0;
	public static boolean scaled = false;

	public static void sSetOrientationState(boolean portrait)
	{
		instance.setScreenOrientation(portrait);
	}

	public static void sRestartGame()
	{
		instance.restart();
	}
	
	/**
	 * Posting runs finish on the handler's thread after the current call returns, instead of
	 * inside it.
	 */
	public void scheduleExit()
	{
		handler.post(new Runnable()
		{
			public void run()
			{
				GL2JNIActivity.this.finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void finish() 
	{
		super.finish();
	}

	/**
	 * Loads the native library and initializes the engine.
	 */
	@Override
	protected void onStart() 
	{
		super.onStart();

		// isReady returns true in this class, so onStart always goes on to initEngine.
		if (isReady() == false)
			return;
		else
			initEngine();
	}

	/**
	 * One-time setup guarded by initialized. It runs the library load, then the view, then the
	 * orientation listener and wake lock, then GL2JNILib.init. initialized is set last, so an
	 * exception part-way leaves it false and the next onStart or onResume tries again.
	 */
	private void initEngine()
	{
		if(initialized == false)
		{
			// An existing instance is kept. For example, after sExitGame clears initialized while
			// instance stays set, the old reference is reused.
			if(instance == null)
			{
				instance = this;
			}
			
			screenHeight = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getHeight();
			screenWidth = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getWidth();

			scale = 1.0; 

			if (scale < 1.0)
			{
				scaledWidth = (int)(screenWidth * scale);
				scaledHeight = (int)(screenHeight * scale);
			}

			// The native library must be loaded before GL2JNILib.init below, since native methods
			// cannot be bound until it is.
			loadLibrary(libName);
			initView();
			
			rotation = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getRotation();
			
			if (Build.VERSION.SDK_INT >= 9)
			{
				// The listener exists only on API 9 and later. onResume enables it and onPause
				// disables it.
				orientationListener = new ScreenOrientationListener(this, this);
			}

			wakeLock = ((PowerManager) instance.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.FULL_WAKE_LOCK, "GL2JNIActivity");

			GL2JNILib.init();
			initialized = true;
			
		}
	}
	
	/**
	 * Ignored below API 9 and before the engine is initialized.
	 */
	public static void SetOrientation(int orientation)
	{
		if(Build.VERSION.SDK_INT >= 9 && instance != null && initialized == true)
			instance.setRequestedOrientation(orientation);
	}	
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// When the activity is finishing, onPause has already ended the process, so this is
		// reached when the activity is destroyed without finishing.
		GL2JNILib.destroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		
		// If sExitGame has cleared initialized, this calls GL2JNILib.init again without reloading
		// the library or rebuilding the view.
		if(initialized == false)
		{
			GL2JNILib.init();
			initialized = true;
		}
	}

	/**
	 * Results for the video request (200) and the installer request (0) arrive here and are not
	 * acted on.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}

	/**
	 * Runs in this order: stop the orientation listener, hide the soft keyboard, pause rendering,
	 * release the wake lock and pause the engine once, wait briefly for GL2JNIView.drawing, and
	 * finally tear down if the activity is finishing.
	 */
	@Override
	protected void onPause() 
	{
		super.onPause();

		if (orientationListener != null)
			orientationListener.disable();
		if (glView != null)
		{
			InputMethodManager iMM = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			iMM.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

			pauseView();
		}
		// Checking paused means the engine is not paused twice when sExitGame or the orientation
		// listener already paused it.
		if (initialized && paused == false)
		{
			keepScreenOn(false);
			GL2JNILib.onPause();
			paused = true;
		}

		// Each pass sleeps 1 ms and the loop breaks when timeout passes 50, so it waits about 51
		// ms at most. It leaves as soon as GL2JNIView.drawing becomes true.
		int timeout = 0;

		while (GL2JNIView.drawing == false)
		{
			try
			{
				Thread.sleep(1);
				timeout++;

				if (timeout > 50)
				{
					break;
				}
			}
			catch (Exception e)
			{
			}
		}
		
		// On finishing, the shared statics are cleared, the service named by the launch intent is
		// stopped, and the process is killed, so none of this activity's later lifecycle callbacks
		// run.
		if(isFinishing())
		{
			instance = null;
			glView = null;
			rootLayout = null;
			if (orientationListener != null)
			{
				orientationListener.disable();
				orientationListener = null;
			}

			initialized = false;
			stopService(getIntent());
			
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
	
	/**
	 * Returns true only when the lock state actually changed. For example, asking for true while
	 * the lock is already held returns false. Before initEngine creates wakeLock this does
	 * nothing.
	 */
	private static boolean keepScreenOn(boolean keepScreenOn)
	{
		boolean result = false;
		if(wakeLock != null)
	  	{
	  		if(keepScreenOn == true && wakeLock.isHeld() == false)
	  		{
	  			wakeLock.acquire();
	  			result = true;	
	  		}
	  		else if(keepScreenOn == false && wakeLock.isHeld() == true)
	  		{
	  			wakeLock.release();
	  			result = true;
	  		}	  		
	  	}
		return result;
	}

	/**
	 * Focus changes pause or resume rendering and notify the engine, but leave paused and the wake
	 * lock alone. Nothing happens before initialization.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus); 
		if(initialized) 
		{
			if (hasFocus) 
			{ 
				if(glView != null)
				{
					glView.resumeRendering();
					glView.requestFocus();
					GL2JNILib.onFocused();
				}
			} 
			else
			{ 
				if (glView != null)
				{
					pauseView();
					GL2JNILib.unFocused(); 
				}
			} 
		}
	}

	/**
	 * initEngine does nothing after its first successful run, so each later resume only re-enables
	 * the listener, restarts rendering and, if the engine was paused, resumes it.
	 */
	@Override
	protected void onResume() 
	{
		super.onResume();
		if (isReady())
		{ 
			initEngine();
		
			if (orientationListener != null)
				orientationListener.enable(); 
		
			if (glView != null)
			{
				glView.resumeRendering();
				glView.requestFocus();
			}

			KeyguardManager myKM = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE); 
			// While the lock screen restricts input, focus is not reported here.
			// onWindowFocusChanged reports it once the window gains focus.
			if(myKM.inKeyguardRestrictedInputMode() == false && initialized == true)
				GL2JNILib.onFocused(); 
		
			if (initialized && paused == true)
			{
				keepScreenOn(true);
				GL2JNILib.onResume();
				paused = false;	
				// Set after every engine resume, both here and in the orientation listener.
				GL2JNIView.skipFrames = true;
			}
		}
	}

	/**
	 * Below API 9 this does nothing. Otherwise it reads the system auto-rotate setting and
	 * requests sensor landscape only when the engine is initialized, auto-rotate is 1 and
	 * GL2JNILib.nativeCanRotateScreen allows it. For example, auto-rotate 0 gives fixed landscape.
	 */
	public final void updateAutoRotation()
	{
		int isAutoRotate = 1;
		
		if (Build.VERSION.SDK_INT > 8)
		{
			try
			{
				isAutoRotate = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
			}
			catch (Settings.SettingNotFoundException e)
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				// A missing setting counts as auto-rotate off, so the check below picks
				// SCREEN_ORIENTATION_LANDSCAPE.
				isAutoRotate = 0;
			}
			
			if (initialized && isAutoRotate == 1 && GL2JNILib.nativeCanRotateScreen())
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			else
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}
	
	@Override
	public void onUserInteraction ()
	{
		// touchSeen is set even when initialized is false, so the decor view's parent goes to the
		// engine at most once per activity, and only if the first interaction comes after setup.
		if (!touchSeen)
		{
			try 
			{
				if(initialized)
				{
					View tRootView = getWindow().getDecorView().getRootView();
					    
					if (tRootView != null)
					{
						ViewParent tRoot = tRootView.getParent();
					    
						if (tRoot != null)
						{
							GL2JNILib.processTouchpadAsPointer(0, tRoot, true);
						}
					}
				}
			} 
			catch (Exception e) {};
			touchSeen = true;
		}
	} 
	
	/**
	 * Makes the same GL2JNILib.processTouchpadAsPointer call as onUserInteraction, without the
	 * once-only touchSeen guard; any exception is swallowed.
	 */
	private void setTouchpadPointerMode(boolean enter)
	{
		try 
		{
			if(initialized)
			{
				View tRootView = getWindow().getDecorView().getRootView();
			    
				if (tRootView != null)
				{
					ViewParent tRoot = tRootView.getParent();
				    
					if (tRoot != null)
					{
						GL2JNILib.processTouchpadAsPointer(0, tRoot, true);
					}
				}
			}
		} 
		catch (Exception e) {};
	}

	/**
	 * Readings within the device's flat zone become 0. Anything else is the magnitude divided by
	 * min or max. Example with range -1..1 and flat 0.1: 0.05 gives 0, 0.5 gives 0.5, and -0.5
	 * gives 0.5 / -1 = -0.5. An axis the device lacks (no range) reads 0.
	 */
	public static float ProcessAxis(InputDevice.MotionRange range, float val)
	{
		if (range == null)
			return 0.0f;
		float range_size = range.getFlat();
			
		if (Math.abs(val) <= range_size)
			return 0.0f;
					
		if (val < 0)
			return Math.abs(val) / range.getMin();
		else
			return Math.abs(val) / range.getMax();
	}
	
	/**
	 * initEngine writes the display rotation here.
	 */
	int rotation;
	InputDevice inputDevice;
	/**
	 * Devices seen in input events, compared by object identity. updateInputDevices removes each
	 * one once it is no longer connected.
	 */
	Vector<InputDevice> inputDevices = new Vector<InputDevice>(); 
	public boolean touchSeen = false;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Returning false for volume, enter and camera keys leaves them to the system's default
		// handling. Every other key is consumed and sent to the engine.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_CAMERA)
	    	return false;
		
		GL2JNILib.OnKeyDown(keyCode);
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_CAMERA)
	    	return false;
		
		GL2JNILib.OnKeyUp(keyCode);
		return true;
	}
	
	
	/**
	 * Adds the event's device if that same object is not yet recorded. It then checks each
	 * recorded device against the current device ids, and any that no longer matches is reported
	 * to GL2JNILib.RemoveDevice by name and dropped.
	 */
	private void updateInputDevices(InputEvent event)
	{
		boolean have = false;
		boolean was_connected = false;
		inputDevice = event.getDevice();
		
		int[] devices = InputDevice.getDeviceIds();
		for (InputDevice id : inputDevices)
		{
			if (inputDevice == id)
			{
				have = true;
				break;
			}		    	     
		}
		if (have == false)
		{
			inputDevices.add(inputDevice);
		}
		
		// iterate over a copy so disconnected devices can be removed
		for (InputDevice id : new Vector<InputDevice>(inputDevices))
		{
			was_connected = false;
			
			for (int dev : devices)
			{
				InputDevice device = InputDevice.getDevice(dev);
				if (device != null && device == id)
				{
					was_connected = true;
					break;
				}
			}
			
			if (was_connected == false)
			{
				GL2JNILib.RemoveDevice(id.getName());
				inputDevices.remove(id);
			}
		}		
	} 
	
    /**
     * Only joystick-class ACTION_MOVE events reach the engine. Stick 0 comes from X/Y and stick 1
     * from Z/RZ, each value scaled by ProcessAxis. Historical samples are sent oldest first, then
     * the current one, and the event still goes on to super.
     */
    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent eventMotion)
    {
		if ((eventMotion.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) == 0)
			return super.dispatchGenericMotionEvent(eventMotion);
		else if (eventMotion.getAction() != MotionEvent.ACTION_MOVE)
			return super.dispatchGenericMotionEvent(eventMotion);
		
		String defaultKeyboard = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
		inputDevice = eventMotion.getDevice();
		// Events with no device go straight to super without any engine call.
		if (inputDevice == null) return super.dispatchGenericMotionEvent(eventMotion);
		updateInputDevices(eventMotion);
			
		String deviceName = inputDevice.getName();
		
		InputDevice.MotionRange xr = inputDevice.getMotionRange(MotionEvent.AXIS_X, eventMotion.getSource());
		InputDevice.MotionRange yr = inputDevice.getMotionRange(MotionEvent.AXIS_Y, eventMotion.getSource());
		InputDevice.MotionRange zr = inputDevice.getMotionRange(MotionEvent.AXIS_Z, eventMotion.getSource());
		InputDevice.MotionRange rzr = inputDevice.getMotionRange(MotionEvent.AXIS_RZ, eventMotion.getSource());
		
		int historySize = eventMotion.getHistorySize();
		for (int historyPos = 0; historyPos < historySize; historyPos++)
		{
			float joy1_x = eventMotion.getHistoricalAxisValue(MotionEvent.AXIS_X, historyPos);
			float joy1_y = eventMotion.getHistoricalAxisValue(MotionEvent.AXIS_Y, historyPos);
			
			float joy2x = eventMotion.getHistoricalAxisValue(MotionEvent.AXIS_Z, historyPos);
			float joy2y = eventMotion.getHistoricalAxisValue(MotionEvent.AXIS_RZ, historyPos);

			GL2JNILib.AnalogicStickEvent(deviceName, defaultKeyboard, 0, ProcessAxis(xr, joy1_x), ProcessAxis(yr, joy1_y));	
			GL2JNILib.AnalogicStickEvent(deviceName, defaultKeyboard, 1, ProcessAxis(zr, joy2x), ProcessAxis(rzr, joy2y));
		}
		
		float joy1_x = eventMotion.getAxisValue(MotionEvent.AXIS_X);
		float joy1_y = eventMotion.getAxisValue(MotionEvent.AXIS_Y);
		GL2JNILib.AnalogicStickEvent(deviceName, defaultKeyboard, 0,ProcessAxis(xr, joy1_x), ProcessAxis(yr, joy1_y));	
		
		float joy2_x = eventMotion.getAxisValue(MotionEvent.AXIS_Z);
		float joy2_y = eventMotion.getAxisValue(MotionEvent.AXIS_RZ);
		GL2JNILib.AnalogicStickEvent(deviceName, defaultKeyboard, 1, ProcessAxis(zr, joy2_x), ProcessAxis(rzr, joy2_y));
		
		return super.dispatchGenericMotionEvent(eventMotion);
    }
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent keyEvent)
	{
		// Repeats are skipped, so each key press sends the engine one down and one up event.
		if (keyEvent.getRepeatCount() != 0)
		    return super.dispatchKeyEvent(keyEvent);
		
		String defaultKeyboard = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
		// Used when the event has no device, in which case the device list is not updated.
		String deviceName = "no device";
		
		inputDevice = keyEvent.getDevice();
		
		if (inputDevice != null)
		{
			updateInputDevices(keyEvent);
			deviceName = inputDevice.getName();
		}
		
		int keyCode = keyEvent.getKeyCode();
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
		{
			if (KeyEvent.isGamepadButton(keyCode) == false) { }
		}
		
		// pressed is true only for ACTION_DOWN, so ACTION_UP and every other action are sent as
		// released.
		GL2JNILib.GamepadKeyEvent(deviceName, defaultKeyboard, keyCode,(keyEvent.getAction() == KeyEvent.ACTION_DOWN));
		
		return super.dispatchKeyEvent(keyEvent);
	}
	
	/**
	 * Sorts angles into state 1 (within 15 degrees of 90 or 270, that is 75..105 or 255..285) and
	 * state 0 (within 30 degrees of 0). Angles outside both bands, such as 180, leave the state
	 * unchanged. -2 means no state yet.
	 */
	private class ScreenOrientationListener extends OrientationEventListener
	{
		GL2JNIActivity activity = null;
		private int last_orientation = -2;

		public ScreenOrientationListener(Context context, GL2JNIActivity act)
		{
			super(context);
			activity = act;
		}

		@Override
		public void onOrientationChanged(int angle)
		{
			if (angle == OrientationEventListener.ORIENTATION_UNKNOWN)
				return;

			boolean to_pause = false;
			boolean to_resume = false;

			// With no state yet, only a sideways reading sets one. An upright reading such as 10
			// leaves the state at -2.
			if (last_orientation == -2)
			{
				if (angle >= 75 && angle <= 105)
				{
					GL2JNILib.onOrientationChanged(1);
					last_orientation = 1;
					to_pause = true;
				}
				else if (angle >= 255 && angle <= 285)
				{
					GL2JNILib.onOrientationChanged(1);
					last_orientation = 1;
					to_pause = true;
				}

				// Returning here means the first switch to state 1 notifies the engine but skips
				// the pause and wake-lock step below.
				return;
			}

			if (last_orientation == 1)
			{
				// Leaving state 1 needs a reading within 30 degrees of 0 (330..359 or 0..30). Any
				// other angle keeps the engine in state 1.
				if (angle >= 330 || angle <= 30)
				{
					GL2JNILib.onOrientationChanged(0);
					last_orientation = 0;
					to_resume = true;
				}
			}

			else if (last_orientation == 0)
			{
				// From state 0, a reading of 80 moves to state 1 and pauses the engine. A reading
				// of 120 changes nothing.
				if (angle >= 75 && angle <= 105)
				{
					GL2JNILib.onOrientationChanged(1);
					last_orientation = 1;
					to_pause = true;
				}
				else if (angle >= 255 && angle <= 285)
				{
					GL2JNILib.onOrientationChanged(1);
					last_orientation = 1;
					to_pause = true;
				}
			}


			// Uses the same paused flag as onPause and onResume, so a sideways tilt during a
			// lifecycle pause does not send a second GL2JNILib.onPause.
			if (to_pause && initialized && paused == false)
			{
				keepScreenOn(false);
				GL2JNILib.onPause();
				paused = true;
			}
			else if (to_resume && initialized && paused == true)
			{
				keepScreenOn(true);
				GL2JNILib.onResume();
				paused = false;
				GL2JNIView.skipFrames = true;
			}
		}
	}

	private Process process = null;
}
