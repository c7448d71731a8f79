// Stand-in for Google Play services (a sign-in service not served by any registry here): access tokens
// of the account signed in on the device.
package com.google.android.gms.auth;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;

import java.io.IOException;

public final class GoogleAuthUtil
{
	public static String getToken(Context context, String accountName, String scope) throws IOException
	{
		GoogleApiClient.Account account = GoogleApiClient.getSignedInAccount();
		if (account == null || !account.name.equals(accountName))
		{
			throw new IOException("No signed-in account " + accountName);
		}
		return account.token;
	}
}
