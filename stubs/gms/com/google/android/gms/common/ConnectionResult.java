// Stand-in for Google Play services (a sign-in service not served by any registry here): the outcome of a
// connection attempt, with the screen that resolves a failure.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;

public class ConnectionResult
{
	public static final int SUCCESS = 0;
	public static final int SIGN_IN_REQUIRED = 4;

	private final int mErrorCode;
	private final Intent mResolution;

	public ConnectionResult(int errorCode, Intent resolution)
	{
		mErrorCode = errorCode;
		mResolution = resolution;
	}

	public int getErrorCode()
	{
		return mErrorCode;
	}

	public boolean hasResolution()
	{
		return mResolution != null;
	}

	/** Starts the resolution screen; its answer comes back to the activity for requestCode. */
	public void startResolutionForResult(Activity activity, int requestCode)
	{
		activity.startActivityForResult(mResolution, requestCode);
	}
}
