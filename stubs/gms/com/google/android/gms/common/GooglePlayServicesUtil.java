// Stand-in for Google Play services (a sign-in service not served by any registry here): the availability
// check. The stand-in's services run inside the app, so they are always there.
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil
{
	public static int isGooglePlayServicesAvailable(Context context)
	{
		return ConnectionResult.SUCCESS;
	}
}
