// Stand-in for Google Play services (a sign-in service not served by any registry here): a result that
// the stand-in has at once, with no network, so the callback runs as soon as it is set.
package com.google.android.gms.common.api;

public class PendingResult<R>
{
	private final R mResult;

	public PendingResult(R result)
	{
		mResult = result;
	}

	public void setResultCallback(ResultCallback<R> callback)
	{
		callback.onResult(mResult);
	}
}
