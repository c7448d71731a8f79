// Stand-in for Google Play services (a sign-in service not served by any registry here).
package com.google.android.gms.common.api;

public class Status
{
	public static final int SUCCESS = 0;
	public static final int INVALID_REQUEST = 13;

	private final int mStatusCode;

	public Status(int statusCode)
	{
		mStatusCode = statusCode;
	}

	public boolean isSuccess()
	{
		return mStatusCode == SUCCESS;
	}

	@Override
	public String toString()
	{
		return "Status{statusCode=" + mStatusCode + "}";
	}
}
