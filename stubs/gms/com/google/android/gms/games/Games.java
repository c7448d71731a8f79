// Stand-in for Google Play services (a sign-in service not served by any registry here): the games API.
// Calls answer from, and record into, the account the client is connected to; the achievements and
// leaderboard screens are plain intents the caller starts.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Records each games call into the connected account in memory, with no server. Unlike Play
 * services, increment only adds steps, with no cap at the achievement's total and no unlock when
 * the total is reached, and submitScore always keeps the higher score, whereas a real leaderboard
 * can rank lower scores as better.
 */
public final class Games
{
	public static final GoogleApiClient.Api API = new GoogleApiClient.Api("Games.API");

	public static final String ACTION_VIEW_ACHIEVEMENTS = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";
	public static final String ACTION_VIEW_LEADERBOARDS = "com.google.android.gms.games.VIEW_LEADERBOARDS";
	public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";

	public static final PlayersApi Players = new PlayersApi();
	public static final AchievementsApi Achievements = new AchievementsApi();
	public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();

	public static final class GamesOptions
	{
		final boolean mShowConnectingPopup;

		GamesOptions(boolean showConnectingPopup)
		{
			mShowConnectingPopup = showConnectingPopup;
		}

		public static Builder builder()
		{
			return new Builder();
		}

		public static final class Builder
		{
			private boolean mShowConnectingPopup = true;

			public Builder setShowConnectingPopup(boolean showConnectingPopup)
			{
				mShowConnectingPopup = showConnectingPopup;
				return this;
			}

			public GamesOptions build()
			{
				return new GamesOptions(mShowConnectingPopup);
			}
		}
	}

	public static String getCurrentAccountName(GoogleApiClient client)
	{
		return client.getAccount(API).name;
	}

	public static final class PlayersApi
	{
		public Player getCurrentPlayer(GoogleApiClient client)
		{
			return client.getAccount(API).player;
		}

		public String getCurrentPlayerId(GoogleApiClient client)
		{
			Player player = getCurrentPlayer(client);
			return player == null ? null : player.getPlayerId();
		}
	}

	public static final class AchievementsApi
	{
		public void unlock(GoogleApiClient client, String id)
		{
			client.getAccount(API).unlockedAchievements.add(id);
		}

		public void increment(GoogleApiClient client, String id, int numSteps)
		{
			GoogleApiClient.Account account = client.getAccount(API);
			Integer steps = account.achievementSteps.get(id);
			account.achievementSteps.put(id, (steps == null ? 0 : steps) + numSteps);
		}

		public void reset(GoogleApiClient client, String id)
		{
			GoogleApiClient.Account account = client.getAccount(API);
			account.unlockedAchievements.remove(id);
			account.achievementSteps.remove(id);
		}

		public void resetAll(GoogleApiClient client)
		{
			GoogleApiClient.Account account = client.getAccount(API);
			account.unlockedAchievements.clear();
			account.achievementSteps.clear();
		}

		public Intent getAchievementsIntent(GoogleApiClient client)
		{
			client.getAccount(API);
			return new Intent(ACTION_VIEW_ACHIEVEMENTS);
		}
	}

	public static final class LeaderboardsApi
	{
		/** Keeps the player's best score of the leaderboard. */
		public void submitScore(GoogleApiClient client, String leaderboardId, long score)
		{
			GoogleApiClient.Account account = client.getAccount(API);
			Long best = account.scores.get(leaderboardId);
			if (best == null || score > best)
			{
				account.scores.put(leaderboardId, score);
			}
		}

		public Intent getAllLeaderboardsIntent(GoogleApiClient client)
		{
			client.getAccount(API);
			return new Intent(ACTION_VIEW_LEADERBOARDS);
		}

		public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId)
		{
			return getAllLeaderboardsIntent(client).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
		}
	}
}
