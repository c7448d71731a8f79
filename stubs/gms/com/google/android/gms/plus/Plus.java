// Stand-in for Google Play services (a sign-in service not served by any registry here): the social
// network API.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Plus
{
	public static final GoogleApiClient.Api API = new GoogleApiClient.Api("Plus.API");

	public static final People PeopleApi = new People();
	public static final Accounts AccountApi = new Accounts();

	public static final class PlusOptions
	{
		PlusOptions()
		{
		}

		public static final class Builder
		{
			public PlusOptions build()
			{
				return new PlusOptions();
			}
		}
	}

	public static final class Accounts
	{
		public String getAccountName(GoogleApiClient client)
		{
			return client.getAccount(API).name;
		}
	}
}
