package com.solsatra.GLSocialLib.GameAPI;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.Games;

/**
 * Achievements of the signed-in player through the helper's API client. A call while signed out throws
 * (the client is not connected), which the GameAPIAndroidGLSocialLib caller reports as "Not logged in!".
 * Recording calls complete at once; the achievements screen completes through onActivityResult.
 */
public class AchievementManager
{
	private static AchievementManager sInstance = null;

	public static AchievementManager getInstance()
	{
		if (sInstance == null)
		{
			sInstance = new AchievementManager();
		}
		return sInstance;
	}

	public void unlockAchievement(String achievementID)
	{
		Games.Achievements.unlock(GameAPIAndroidGLSocialLib.GetGameHelper().getApiClient(), achievementID);
		GameAPIAndroidGLSocialLib.nativeGameAPIComplete();
	}

	public void incrementAchievement(String achievementID, int steps)
	{
		Games.Achievements.increment(GameAPIAndroidGLSocialLib.GetGameHelper().getApiClient(), achievementID, steps);
		GameAPIAndroidGLSocialLib.nativeGameAPIComplete();
	}

	/** "all" resets every achievement of the player, any other id that achievement only. */
	public void resetAchievement(String achievementID, Activity activity)
	{
		if (achievementID.equals("all"))
		{
			Games.Achievements.resetAll(GameAPIAndroidGLSocialLib.GetGameHelper().getApiClient());
		}
		else
		{
			Games.Achievements.reset(GameAPIAndroidGLSocialLib.GetGameHelper().getApiClient(), achievementID);
		}
		GameAPIAndroidGLSocialLib.nativeGameAPIComplete();
	}

	public void showAchievements()
	{
		final Intent intent = Games.Achievements.getAchievementsIntent(GameAPIAndroidGLSocialLib.GetGameHelper().getApiClient());
		GameAPIAndroidGLSocialLib.mGameActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				GameAPIAndroidGLSocialLib.mGameActivity.startActivityForResult(intent, GameAPIAndroidGLSocialLib.REQUEST_ACHIEVEMENTS);
			}
		});
	}
}
