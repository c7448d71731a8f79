package com.solsatra.GLSocialLib.GameAPI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solsatra.GLSocialLib.ConsoleAndroidGLSocialLib;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Games.GamesOptions;
import com.google.android.gms.plus.Plus;

/**
 * Signs the player in to the requested clients (Games, Google+) through one API client and tells the
 * listener how each sign-in ended. A connection started by the user that needs the sign-in screen
 * starts it for RC_RESOLVE; its result comes back through onActivityResult.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
	public interface GameHelperListener
	{
		void onSignInFailed();

		void onSignInSucceeded();
	}

	/** Request code of the sign-in screen (GameAPIAndroidGLSocialLib.FAILED_SIGN_IN). */
	public static final int RC_RESOLVE = 9001;

	static final String SCOPE_GAMES = "https://www.googleapis.com/auth/games";
	static final String SCOPE_PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";

	/** OAuth token of the signed-in account for the requested clients; null while signed out. */
	public String mToken = null;

	Activity mActivity;
	GameHelperListener mListener = null;
	int mRequestedClients = 0;
	GamesOptions mGamesApiOptions = GamesOptions.builder().build();
	Plus.PlusOptions mPlusApiOptions = new Plus.PlusOptions.Builder().build();
	GoogleApiClient mGoogleApiClient = null;

	/** True from a user's sign-in request until it ends; only such a request shows the sign-in screen. */
	boolean mUserInitiatedSignIn = false;

	public GameHelper(Activity activity)
	{
		mActivity = activity;
		buildApiClient();
	}

	public void setGamesApiOptions(GamesOptions options)
	{
		mGamesApiOptions = options;
	}

	public void setPlusApiOptions(Plus.PlusOptions options)
	{
		mPlusApiOptions = options;
	}

	public void setup(GameHelperListener listener, int clients)
	{
		mListener = listener;
		mRequestedClients = clients;
		buildApiClient();
	}

	public void addClient(int client)
	{
		mRequestedClients |= client;
		buildApiClient();
	}

	public void removeClient(int client)
	{
		mRequestedClients &= ~client;
		buildApiClient();
	}

	/** Replaces the API client with one for the requested clients; the old one is disconnected. */
	void buildApiClient()
	{
		if (mGoogleApiClient != null)
		{
			mGoogleApiClient.disconnect();
			mToken = null;
		}
		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(mActivity, this, this);
		if ((mRequestedClients & GameAPIAndroidGLSocialLib.CLIENT_GAMES) != 0)
		{
			builder.addApi(Games.API, mGamesApiOptions);
		}
		if ((mRequestedClients & GameAPIAndroidGLSocialLib.CLIENT_PLUS) != 0)
		{
			builder.addApi(Plus.API, mPlusApiOptions);
		}
		mGoogleApiClient = builder.build();
	}

	public GoogleApiClient getApiClient()
	{
		return mGoogleApiClient;
	}

	public boolean isSignedIn()
	{
		return mGoogleApiClient != null && mGoogleApiClient.isConnected();
	}

	public int isGooglePlayServicesAvailable()
	{
		return GooglePlayServicesUtil.isGooglePlayServicesAvailable(mActivity);
	}

	/** Connects silently: without a signed-in account the listener hears of a failure. */
	public void onStart(Activity activity)
	{
		mActivity = activity;
		connect();
	}

	public void beginUserInitiatedSignIn()
	{
		if (isSignedIn())
		{
			notifyListener(true);
			return;
		}
		mUserInitiatedSignIn = true;
		connect();
	}

	void connect()
	{
		if (!isSignedIn())
		{
			mGoogleApiClient.connect();
		}
	}

	public void signOut()
	{
		if (isSignedIn())
		{
			mGoogleApiClient.disconnect();
		}
		mToken = null;
	}

	/** The sign-in screen's answer: OK connects again, anything else ends the sign-in as failed. */
	public void onActivityResult(int requestCode, int responseCode, Intent intent)
	{
		if (requestCode != RC_RESOLVE)
		{
			return;
		}
		if (responseCode == Activity.RESULT_OK)
		{
			connect();
		}
		else
		{
			mUserInitiatedSignIn = false;
			notifyListener(false);
		}
	}

	@Override
	public void onConnected(Bundle connectionHint)
	{
		ConsoleAndroidGLSocialLib.Log_Debug("GameHelper: connected");
		mUserInitiatedSignIn = false;
		mToken = fetchToken();
		notifyListener(true);
	}

	@Override
	public void onConnectionFailed(ConnectionResult result)
	{
		ConsoleAndroidGLSocialLib.Log_Debug("GameHelper: connection failed, error " + result.getErrorCode());
		if (mUserInitiatedSignIn && result.hasResolution())
		{
			result.startResolutionForResult(mActivity, RC_RESOLVE);
		}
		else
		{
			mUserInitiatedSignIn = false;
			notifyListener(false);
		}
	}

	/** The account's token for the scopes of the requested clients, or null when none can be had. */
	String fetchToken()
	{
		try
		{
			if ((mRequestedClients & GameAPIAndroidGLSocialLib.CLIENT_PLUS) != 0)
			{
				String scopes = "oauth2:" + SCOPE_PLUS_LOGIN;
				if ((mRequestedClients & GameAPIAndroidGLSocialLib.CLIENT_GAMES) != 0)
				{
					scopes += " " + SCOPE_GAMES;
				}
				return GoogleAuthUtil.getToken(mActivity, Plus.AccountApi.getAccountName(mGoogleApiClient), scopes);
			}
			if ((mRequestedClients & GameAPIAndroidGLSocialLib.CLIENT_GAMES) != 0)
			{
				return GoogleAuthUtil.getToken(mActivity, Games.getCurrentAccountName(mGoogleApiClient), "oauth2:" + SCOPE_GAMES);
			}
		}
		catch (Exception e)
		{
			ConsoleAndroidGLSocialLib.Log_Major_Error("GameHelper: no access token: " + e.toString());
		}
		return null;
	}

	void notifyListener(boolean success)
	{
		if (mListener == null)
		{
			return;
		}
		if (success)
		{
			mListener.onSignInSucceeded();
		}
		else
		{
			mListener.onSignInFailed();
		}
	}
}
