// Stand-in for Google Play services (a sign-in service not served by any registry here): the client that
// connects the app to the account signed in on the device. There is no network: no account is signed in
// until a test signs one in with signInAccount, and the APIs then answer from that account.
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Player;
import com.google.android.gms.plus.model.people.Person;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GoogleApiClient
{
	public static final String ACTION_SIGN_IN = "com.google.android.gms.SIGN_IN";

	public interface ConnectionCallbacks
	{
		void onConnected(Bundle connectionHint);
	}

	public interface OnConnectionFailedListener
	{
		void onConnectionFailed(ConnectionResult result);
	}

	/** One service a client can be built with. */
	public static final class Api
	{
		private final String mName;

		public Api(String name)
		{
			mName = name;
		}

		@Override
		public String toString()
		{
			return mName;
		}
	}

	/** An account on the device: its player, its person and friends (in pages), and what the game recorded. */
	public static class Account
	{
		public final String name;
		public final String token;
		public final Player player;
		public final Person person;
		public final List<List<Person>> friendPages;
		public final Set<String> unlockedAchievements = new HashSet<String>();
		public final Map<String, Integer> achievementSteps = new HashMap<String, Integer>();
		public final Map<String, Long> scores = new HashMap<String, Long>();

		@SafeVarargs
		public Account(String name, String token, Player player, Person person, List<Person>... friendPages)
		{
			this.name = name;
			this.token = token;
			this.player = player;
			this.person = person;
			this.friendPages = new ArrayList<List<Person>>(Arrays.asList(friendPages));
		}
	}

	private static Account sSignedInAccount;

	/** Signs the account in on the device (null signs it out); only tests call this. */
	public static void signInAccount(Account account)
	{
		sSignedInAccount = account;
	}

	public static Account getSignedInAccount()
	{
		return sSignedInAccount;
	}

	public static class Builder
	{
		private final ConnectionCallbacks mCallbacks;
		private final OnConnectionFailedListener mFailedListener;
		private final Map<Api, Object> mApis = new HashMap<Api, Object>();

		public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener)
		{
			mCallbacks = callbacks;
			mFailedListener = failedListener;
		}

		public Builder addApi(Api api, Object options)
		{
			mApis.put(api, options);
			return this;
		}

		public GoogleApiClient build()
		{
			return new GoogleApiClient(mCallbacks, mFailedListener, mApis);
		}
	}

	private final ConnectionCallbacks mCallbacks;
	private final OnConnectionFailedListener mFailedListener;
	private final Map<Api, Object> mApis;
	private Account mAccount;

	GoogleApiClient(ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener, Map<Api, Object> apis)
	{
		mCallbacks = callbacks;
		mFailedListener = failedListener;
		mApis = apis;
	}

	/** Connects to the signed-in account, or fails with the sign-in screen as the resolution. */
	public void connect()
	{
		if (sSignedInAccount == null)
		{
			mFailedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, new Intent(ACTION_SIGN_IN)));
		}
		else
		{
			mAccount = sSignedInAccount;
			mCallbacks.onConnected(null);
		}
	}

	public void disconnect()
	{
		mAccount = null;
	}

	public boolean isConnected()
	{
		return mAccount != null;
	}

	/** The connected account, for a call of an API this client was built with. */
	public Account getAccount(Api api)
	{
		if (mAccount == null)
		{
			throw new IllegalStateException("GoogleApiClient is not connected yet.");
		}
		if (!mApis.containsKey(api))
		{
			throw new IllegalArgumentException("GoogleApiClient is not configured to use " + api + " required for this call.");
		}
		return mAccount;
	}
}
