package com.solsatra.GLSocialLib.GameAPI;

import android.content.Intent;

import com.google.android.gms.games.Games;

/**
 * Leaderboards of the signed-in player through the helper's API client. A call while signed out throws
 * (the client is not connected), which the GameAPIAndroidGLSocialLib caller reports as "Not logged in!".
 * A submitted score completes at once; the leaderboard screens complete through onActivityResult.
 */
public class LeadearboardManager
{
	private static LeadearboardManager sInstance = null;

	public static LeadearboardManager getInstance()
	{
		if (sInstance == null)
		{
			sInstance = new LeadearboardManager();
		}
		return sInstance;
	}

	public void submitScore(int score, String leadearboardID)
	{
		Games.Leaderboards.submitScore(GameAPIAndroidGLSocialLib.GetGameHelper().getApiClient(), leadearboardID, score);
		GameAPIAndroidGLSocialLib.nativeGameAPIComplete();
	}

	public void showAllLeadearboards()
	{
		showLeadearboardScreen(Games.Leaderboards.getAllLeaderboardsIntent(GameAPIAndroidGLSocialLib.GetGameHelper().getApiClient()));
	}

	public void ShowLeadearboard(String leadearboardID)
	{
		showLeadearboardScreen(Games.Leaderboards.getLeaderboardIntent(GameAPIAndroidGLSocialLib.GetGameHelper().getApiClient(), leadearboardID));
	}

	void showLeadearboardScreen(final Intent intent)
	{
		GameAPIAndroidGLSocialLib.mGameActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				GameAPIAndroidGLSocialLib.mGameActivity.startActivityForResult(intent, GameAPIAndroidGLSocialLib.REQUEST_LEADEARBOARD);
			}
		});
	}
}
