/*
 * Bridges a native game layer to Google Play Games and Google+ for sign-in, profile queries,
 * friends, sharing, achievements, leaderboards and a +1 button. Native code calls the static
 * methods, which act through one shared, lazily built GameHelper and answer only through the
 * native callbacks: nativeGameAPICompleteWithData or nativeGameAPIComplete on success,
 * nativeGameAPIDidNotComplete with an error text on failure. The constructor must run first
 * because every path uses the activity and layout it stores. InitGameAPI must run before
 * achievement, leaderboard or +1 calls because it builds those managers and the button. The
 * bitmask mRequestedClients decides which service each query uses, and results from launched
 * screens return through onActivityResult.
 */
package com.solsatra.GLSocialLib.GameAPI;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.RelativeLayout;

import com.solsatra.GLSocialLib.ConsoleAndroidGLSocialLib;
import com.solsatra.android.ANMP.GloftSFHM.GLUtils.SUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Games.GamesOptions;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.PlusOneButton;
import com.google.android.gms.plus.PlusShare;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameAPIAndroidGLSocialLib implements GameHelper.GameHelperListener
{
	// Client request flags
	/** Request access to Google Play Games */
	public final static int CLIENT_GAMES = 0x01;
	/** Request access to Google+ */
	public final static int CLIENT_PLUS = 0x02;
	/** Request access to the App State API. */
	public final static int CLIENT_APPSTATE = 0x04;
	/** We want access to everything */
	public final static int CLIENT_ALL = CLIENT_GAMES | CLIENT_PLUS | CLIENT_APPSTATE;

	/**
	 * Bit set of CLIENT_ flags that each query checks to choose Play Games or Google+. InitGameAPI
	 * ORs bits in, while SetRequestedClients replaces the whole value; enabling games and plus
	 * gives 0x01 | 0x02 = 0x03.
	 */
	protected static int mRequestedClients = 0;

	/**
	 * Set by the constructor and used for every UI-thread hop, for GameHelper creation and for
	 * each startActivityForResult, so it must be set before any static call.
	 */
	static Activity mGameActivity;
	public static boolean isLogged = false;

	/**
	 * Handed to GameHelper.setup in InitGameAPI as the listener, so sign-in results arrive at the
	 * most recently constructed instance.
	 */
	public static GameAPIAndroidGLSocialLib s_instance;
	/**
	 * Parent layout that the +1 button is added to and removed from.
	 */
	public static RelativeLayout sFrameLayout;

	// Request codes
	public static final int FAILED_SIGN_IN = 9001;
	public static final int RC_UNUSED = 9002;
	/**
	 * These codes are matched in onActivityResult to route each returning screen's result.
	 */
	public static final int REQUEST_ACHIEVEMENTS = 1001;
	public static final int REQUEST_LEADEARBOARD = 1002;
	public static final int POST_ON_PAGE = 1004;
	public static final int PLUS_ONE_REQUEST_CODE = 1005;
	public static final int OPEN_BROWSER = 1006;

	/**
	 * Set to true once insideShowPlusOneButton has added the button, and to false by
	 * HidePlusOneButton.
	 */
	public static boolean canViewOneButton = false;

	/**
	 * Link the +1 button was last initialized with; onResume reuses it to re-show the button.
	 */
	public static String sOneButtonLink = "";
	/**
	 * Created on first use by GetGameHelper. IsLoggedIn, HidePlusOneButton and the show paths test
	 * it directly, so they never create one.
	 */
	protected static GameHelper mHelper = null;

	static AchievementManager mAchievementManager;
	static LeadearboardManager mLeadearboardManager;
	static PlusOneButton mPlusOneButton = null;

	/**
	 * Opaque bytes from SetData, passed back with every nativeGameAPICompleteWithData call in this
	 * class.
	 */
	static byte[] mRawData;

	/**
	 * JSON array of person objects with id, name and an optional picture; GetFriends appends to it
	 * across pages and GetUserData refills it.
	 */
	static JSONArray s_userData = null;

	private static boolean sIsConnectingOnResume = false;

	public static final String STORE_URL = "https://play.google.com/store/apps/details?id=com.solsatra.android.ANMP.GloftSFHM";

	/**
	 * Raised together with sInitRequestIsCalling by InitGameAPI's UI runnable and cleared by both
	 * sign-in callbacks.
	 */
	static boolean sAuthRequestIsCalling = false;
	/**
	 * While true, the next sign-in callback reports plain completion whether sign-in succeeded or
	 * failed, so setup finishes for the native side even when the automatic sign-in fails.
	 */
	static boolean sInitRequestIsCalling = false;
	static boolean sLoginRequestIsCalling = false;

	// Native game API calls
	public static native void nativeInit();

	public static native void nativeGameAPIComplete();

	/**
	 * Success callback carrying a result string; every call in this class passes false for the
	 * crypted flag and mRawData as the payload.
	 */
	public static native void nativeGameAPICompleteWithData(String message, boolean isCrytpted, byte[] rawData);

	public static native void nativeGameAPIDidNotComplete(String error);

	/**
	 * Reported when the user backs out of a sign-in or share screen; for a cancelled share it is
	 * followed by nativeGameAPIDidNotComplete.
	 */
	public static native void nativeGameAPISetCanceled();

	public static native void nativeGameAPINotifyLogout();

	public static native void nativeGameAPIDidPlusOneButton();

	/**
	 * Stores the activity, itself and the layout in static fields, so a newer instance replaces
	 * the older one for all static calls.
	 */
	public GameAPIAndroidGLSocialLib(Activity activity, RelativeLayout frameLayout)
	{
		ConsoleAndroidGLSocialLib.Log_Debug("Google: GameAPIAndroidGLSocialLib constructor");
		mGameActivity = activity;
		s_instance = this;
		sFrameLayout = frameLayout;
	}

	public static void ConnectToService()
	{
		ConsoleAndroidGLSocialLib.Log_Debug("ConnectToService()");

		// Sign-in starts on the UI thread. When InitGameAPI calls this, its setup runnable has
		// already run or been queued ahead, so the helper is configured before sign-in begins.
		mGameActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				GetGameHelper().beginUserInitiatedSignIn();
			}
		});
	}

	public static void DisconnectFromService()
	{
		ConsoleAndroidGLSocialLib.Log_Debug("Signing out!!");

		mGameActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				GetGameHelper().signOut();
				isLogged = false;
			}
		});

	}

	public void SetData(byte[] rawData)
	{
		mRawData = rawData;
	}

	public static String GetAccessToken()
	{
		ConsoleAndroidGLSocialLib.Log_Debug("GetAccessToken");

		GameHelper helper = GetGameHelper();

		// Reads the helper's token field directly and creates the helper if none exists; there is
		// no sign-in check, so the value is whatever the helper holds at that moment.
		return helper.mToken;
	}

	public static void GetFriends(String pageToken)
	{
		ConsoleAndroidGLSocialLib.Log_Debug("GetFriends - pageToken = " + pageToken);

		try
		{
			// Without the Plus bit the request fails at once and no load is started.
			if ((mRequestedClients & CLIENT_PLUS) == 0)
			{
				ConsoleAndroidGLSocialLib.Log_Debug("No Plus Client");
				nativeGameAPIDidNotComplete("No Plus Client");
			}
			else
			{
				// A null token marks the first page and resets the list; later pages pass their
				// token and append to the same array. With three pages, GetFriends(null) leads to
				// GetFriends(tokenA), then GetFriends(tokenB), and only the page without a next
				// token sends the full array.
				if (pageToken == null)
				{
					ConsoleAndroidGLSocialLib.Log_Debug("nextPageToken = null -> clear friends buffer");
					s_userData = new JSONArray();
				}

				GameHelper helper = GetGameHelper();
				if (helper != null && helper.isSignedIn())
				{
					ConsoleAndroidGLSocialLib.Log_Debug("Google: GetFriends - IsSignedIn");

					Plus.PeopleApi.loadVisible(helper.getApiClient(), pageToken).setResultCallback(new ResultCallback<People.LoadPeopleResult>()
					{
						@Override
						public void onResult(People.LoadPeopleResult peopleData)
						{
							ConsoleAndroidGLSocialLib.Log_Debug("Google: GetFriends - onResult");
							if (!peopleData.getStatus().isSuccess())
							{
								ConsoleAndroidGLSocialLib.Log_Major_Error("GetFriends - : " + peopleData.getStatus().toString());

								// When a page fails, friends gathered from earlier pages are still
								// delivered; only a failure with nothing gathered is reported as
								// an error.
								if (s_userData.length() == 0)
								{
									nativeGameAPIDidNotComplete("LoadVisible Failed:" + peopleData.getStatus().toString());
								}
								else
								{
									nativeGameAPICompleteWithData(s_userData.toString(), false, mRawData);
								}
							}
							else
							{
								ConsoleAndroidGLSocialLib.Log_Debug("Google: GetFriends - onResult - success");
								PersonBuffer personBuffer = peopleData.getPersonBuffer();
								ConsoleAndroidGLSocialLib.Log_Debug("Google: Number of persons loaded = " + personBuffer.getCount());

								try
								{
									for (Person person : personBuffer)
									{
										ConsoleAndroidGLSocialLib.Log_Debug("Person: id = " + person.getId() + " name = " + person.getDisplayName());
										JSONObject personData = new JSONObject();
										if (person != null)
										{
											personData.put("id", person.getId());
											personData.put("name", person.getDisplayName());
											// The picture key is present only when the person has
											// an image, so readers must treat it as optional.
											if (person.hasImage())
											{
												String sUrl = person.getImage().getUrl();
												personData.put("picture", sUrl);
											}
											s_userData.put(personData);
										}
									}
								}
								catch (JSONException e)
								{
									// A JSON error stops adding persons from this page, but the
									// paging below still runs.
									ConsoleAndroidGLSocialLib.Log_Debug("Exception raised while adding person id's to JSON array: " + e.toString());
								}

								String nextPageToken = peopleData.getNextPageToken();

								ConsoleAndroidGLSocialLib.Log_Debug("nextPageToken = " + nextPageToken);

								// Each further page loads asynchronously, and completion is sent
								// only from the callback of the last page.
								if (nextPageToken != null)
								{
									GetFriends(nextPageToken);
								}
								else
								{
									nativeGameAPICompleteWithData(s_userData.toString(), false, mRawData);
								}
								// The buffer is closed only after its persons have been copied
								// into s_userData.
								personBuffer.close();
							}
						}
					});
				}
				else
				{
					nativeGameAPIDidNotComplete("Not logged in!");
				}
			}
		}
		catch (Exception e)
		{
			// Exceptions raised while starting the request, such as from a disconnected client,
			// are reported as not logged in.
			nativeGameAPIDidNotComplete("Not logged in! Exception: " + e.toString());
		}
	}

	/**
	 * Always starts a fresh friends load from the first page through GetFriends(null).
	 */
	public static void GetFriendsData(boolean includeLocalPlayerInList, boolean supportsDataPrecaching, int pageSize, int startAt)
	{
		try
		{
			GetFriends(null);
		}
		catch (Exception e)
		{
			nativeGameAPIDidNotComplete("Not logged in! Exception: " + e.toString());
		}
	}

	/**
	 * Lazily creates a single helper bound to mGameActivity, so the constructor must have run
	 * before the first call.
	 */
	public static GameHelper GetGameHelper()
	{
		if (mHelper == null)
		{
			ConsoleAndroidGLSocialLib.Log_Debug("GameAPIAndroidGLSocialLib create a new GameHelper");
			mHelper = new GameHelper(mGameActivity);
		}

		return mHelper;
	}

	public static void GetPlayerAvatar()
	{
		try
		{
			ConsoleAndroidGLSocialLib.Log_Debug("GetPlayerAvatar");
			Person player;

			// Google+ is tried before Play Games here, the reverse of GetPlayerID and
			// GetPlayerName; with both bits set, the avatar is the Google+ profile image URL.
			if ((mRequestedClients & CLIENT_PLUS) != 0)
			{
				ConsoleAndroidGLSocialLib.Log_Debug("GetCurrentPerson");

				// use Google+ to obtain personData
				player = Plus.PeopleApi.getCurrentPerson(GetGameHelper().getApiClient());

				if (player != null && player.hasImage() && player.getImage().hasUrl())
				{
					nativeGameAPICompleteWithData(player.getImage().getUrl(), false, mRawData);
				}
				else
				{
					nativeGameAPIDidNotComplete("No Avatar could be retrieved");
				}
			}
			else if ((mRequestedClients & CLIENT_GAMES) != 0)
			{
				ConsoleAndroidGLSocialLib.Log_Debug("GetCurrentPlayer");

				// use Google Play Services int order to obtain the player info
				Player gamesPlayer = Games.Players.getCurrentPlayer(GetGameHelper().getApiClient());
				if (gamesPlayer == null)
				{
					nativeGameAPIDidNotComplete("No player was retrieved");
				}
				else
				{
					if (gamesPlayer.hasIconImage())
					{
						// The Play Games icon URI is sent as its string form.
						nativeGameAPICompleteWithData(gamesPlayer.getIconImageUri().toString(), false, mRawData);
					}
					else
					{
						nativeGameAPIDidNotComplete("No Avatar could be retrieved");
					}
				}
			}
			else
			{
				nativeGameAPIDidNotComplete("No Game Client & No Plus Client connected");
			}
		}
		catch (Exception e)
		{
			// No sign-in check precedes these calls, so any exception from a disconnected client
			// ends up here as a failure.
			nativeGameAPIDidNotComplete("Not logged in! Exception: " + e.toString());
		}
	}

	public static void GetPlayerID()
	{

		// Checks sign-in first, then prefers the Play Games player ID and falls back to the
		// Google+ person ID only when the games bit is absent.
		if (IsLoggedIn() == true)
		{
			String playerID;

			try
			{
				if ((mRequestedClients & CLIENT_GAMES) != 0)
				{
					playerID = Games.Players.getCurrentPlayerId(GetGameHelper().getApiClient());
					nativeGameAPICompleteWithData(playerID, false, mRawData);
				}
				else if ((mRequestedClients & CLIENT_PLUS) != 0)
				{
					// use Google+ to obtain personData
					Person player = Plus.PeopleApi.getCurrentPerson(GetGameHelper().getApiClient());

					if (player != null)
					{
						playerID = player.getId();

						nativeGameAPICompleteWithData(playerID, false, mRawData);
					}
					else
					{
						nativeGameAPIDidNotComplete("No Id could be retrieved");
					}
				}
				else
				{
					nativeGameAPIDidNotComplete("No Game Client & No Plus Client connected");
				}
			}
			catch (Exception e)
			{
				nativeGameAPIDidNotComplete("Exception raised when attempting to retrieve user id: " + e.toString());
			}
		}
		else
		{
			nativeGameAPIDidNotComplete("Not logged in!");
		}
	}

	public static void GetPlayerName()
	{
		if (IsLoggedIn() == true)
		{
			// use social client to obtain personData
			String playerName;

			try
			{

				// Play Games supplies the display name first; Google+ is used only when the games
				// bit is not set.
				if ((mRequestedClients & CLIENT_GAMES) != 0)
				{
					// use Google Play Services int order to obtain the player info
					Player player = Games.Players.getCurrentPlayer(GetGameHelper().getApiClient());

					if (player != null)
					{
						playerName = player.getDisplayName();

						nativeGameAPICompleteWithData(playerName, false, mRawData);
					}
					else
					{
						nativeGameAPIDidNotComplete("No player could be retrieved\n");
					}
				}
				else if ((mRequestedClients & CLIENT_PLUS) != 0)
				{
					// use Google+ to obtain personData
					Person player = Plus.PeopleApi.getCurrentPerson(GetGameHelper().getApiClient());

					if (player != null)
					{
						playerName = player.getDisplayName();

						nativeGameAPICompleteWithData(playerName, false, mRawData);
					}
					else
					{
						nativeGameAPIDidNotComplete("No person could be retrieved");
					}
				}
				else
				{
					nativeGameAPIDidNotComplete("No Game Client & No Plus Client connected");
				}
			}
			catch (Exception e)
			{
				nativeGameAPIDidNotComplete("Exception raised when attempting to retrieve user name: " + e.toString());
			}

		}
		else
		{
			nativeGameAPIDidNotComplete("Not logged in!");
		}

	}

	public static void GetUserData(String uid)
	{
		try
		{
			if ((mRequestedClients & CLIENT_PLUS) == 0)
			{
				nativeGameAPIDidNotComplete("No Plus Client");
			}
			else
			{
				// uid is a comma-separated list, so "a,b,c" becomes three IDs fetched in a single
				// load request.
				final String[] userIds = uid.split(",");

				if ((mRequestedClients & CLIENT_PLUS) == 0)
				{
					ConsoleAndroidGLSocialLib.Log_Debug("No Plus Client");
					nativeGameAPIDidNotComplete("No Plus Client");
				}
				else
				{
					// Every call starts from an empty array, which discards the list gathered by
					// an earlier GetFriends.
					s_userData = new JSONArray();
					GameHelper helper = GetGameHelper();
					if (helper != null && helper.isSignedIn())
					{
						ConsoleAndroidGLSocialLib.Log_Debug("Google: GetUserData - IsSignedIn");
						Plus.PeopleApi.load(helper.getApiClient(), userIds).setResultCallback(new ResultCallback<People.LoadPeopleResult>()
						{
							@Override
							public void onResult(People.LoadPeopleResult peopleData)
							{
								ConsoleAndroidGLSocialLib.Log_Debug("Google: GetUserData - onResult");
								if (!peopleData.getStatus().isSuccess())
								{
									ConsoleAndroidGLSocialLib.Log_Major_Error("Load Failed:" + peopleData.getStatus().toString());
									nativeGameAPIDidNotComplete("Load Failed:" + peopleData.getStatus().toString());
								}
								else
								{
									ConsoleAndroidGLSocialLib.Log_Debug("Google: GetUserData - onResult - success");
									PersonBuffer personBuffer = peopleData.getPersonBuffer();
									ConsoleAndroidGLSocialLib.Log_Debug("Google: Number of persons loaded = " + personBuffer.getCount());

									try
									{
										for (Person person : personBuffer)
										{
											ConsoleAndroidGLSocialLib.Log_Debug("Person: id = " + person.getId() + " name = " + person.getDisplayName());
											JSONObject personData = new JSONObject();
											if (person != null)
											{
												personData.put("id", person.getId());
												personData.put("name", person.getDisplayName());
												if (person.hasImage())
												{
													String sUrl = person.getImage().getUrl();
													personData.put("picture", sUrl);
												}
												s_userData.put(personData);
											}
										}
									}
									catch (JSONException e)
									{
										ConsoleAndroidGLSocialLib.Log_Major_Error("Exception raised while adding person id's to JSON array: " + e.toString());
									}

									String nextPageToken = peopleData.getNextPageToken();

									if (nextPageToken != null)
									{
										// further pages are not loaded here
										ConsoleAndroidGLSocialLib.Log_Major_Error("The number of users exceded the maximum imposed by Google! nextPageToken = "
												+ nextPageToken);
									}

									// Only the first page is delivered; a further page token is
									// logged as an error, but the results so far still complete.
									nativeGameAPICompleteWithData(s_userData.toString(), false, mRawData);
									personBuffer.close();
								}
							}
						});
					}
					else
					{
						nativeGameAPIDidNotComplete("Not logged in!");
					}
				}
			}
		}
		catch (Exception e)
		{
			nativeGameAPIDidNotComplete("Not logged in! Exception: " + e.toString());
		}

	}

	/**
	 * Unlike the other queries, this returns the ID directly with no try block and no native
	 * callback, so any exception reaches the caller.
	 */
	public static String GetUserID()
	{
		Person currentUser = Plus.PeopleApi.getCurrentPerson(GetGameHelper().getApiClient());
		String myID = currentUser.getId();
		System.out.println("ID:\t" + myID);
		return myID;
	}

	public static void HidePlusOneButton()
	{
		mGameActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Nothing happens before a helper exists.
				if (mHelper != null)
				{
					canViewOneButton = false;
					sFrameLayout.removeView(mPlusOneButton);
				}
			}
		});
	}

	static public void IncrementAchievement(String _achievementID, int _steps)
	{
		try
		{
			// The manager is set in InitGameAPI; before that, this call throws and the catch
			// reports a not-logged-in failure. The other achievement and leaderboard wrappers
			// behave the same way.
			mAchievementManager.incrementAchievement(_achievementID, _steps);
		}
		catch (Exception e)
		{
			nativeGameAPIDidNotComplete("Not logged in! Exception: " + e.toString());
		}
	}

	static public void InitGameAPI(final boolean useClientAppState, final boolean useClientGames, final boolean useClientPlus)
	{
		ConsoleAndroidGLSocialLib.Log_Debug("Setting up Game Services & Plus Client");

		mGameActivity.runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				// Both flags are raised before setup, so the first sign-in callback is treated as
				// the end of initialization.
				sInitRequestIsCalling = true;
				sAuthRequestIsCalling = true;

				if (useClientGames)
				{
					// Play Games is configured not to show its own connecting popup.
					GamesOptions.Builder lBuilder = GamesOptions.builder().setShowConnectingPopup(false);

					GetGameHelper().setGamesApiOptions(lBuilder.build());
					mRequestedClients |= CLIENT_GAMES;
				}

				if (useClientPlus)
				{
					Plus.PlusOptions.Builder lBuilder = new Plus.PlusOptions.Builder();

					GetGameHelper().setPlusApiOptions(lBuilder.build());
					mRequestedClients |= CLIENT_PLUS;
				}

				// setup receives the accumulated client mask and this listener, and onStart is
				// called right after it.
				GetGameHelper().setup(s_instance, mRequestedClients);
				GetGameHelper().onStart(mGameActivity);

				mAchievementManager = AchievementManager.getInstance();
				mLeadearboardManager = LeadearboardManager.getInstance();

				// The +1 button is built once here and reused by every later show and hide call.
				mPlusOneButton = new PlusOneButton(mGameActivity.getApplicationContext());
				mPlusOneButton.setAnnotation(2);
				mPlusOneButton.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			}
		});
		// automatically sign in during the first launches only
		try
		{
			// The stored launch count gates automatic sign-in. Counts 0 to 4 are raised by one and
			// trigger ConnectToService, so a stored 4 becomes 5 and sign-in runs; a count of 5 or
			// more, or a negative count, skips it.
			SharedPreferences firstLunchPref = SUtils.getContext().getSharedPreferences("FirstLaunch", Activity.MODE_PRIVATE);
			int lLaunchingCount = firstLunchPref.getInt("lauchingCount", 0);
			if (lLaunchingCount >= 0 && lLaunchingCount < 5)
			{
				// The count is written before connecting, so a failing sign-in still uses up one
				// launch.
				firstLunchPref.edit().putInt("lauchingCount", ++lLaunchingCount).commit();
				ConnectToService();
			}
		}
		catch (Exception e)
		{
			// A failure reading or writing the preferences is only printed, and the setup posted
			// above stays in effect.
			System.out.println("Lauch Google :" + e);
		}
	}

	public Activity getGameActivity()
	{
		return mGameActivity;
	}

	public PlusOneButton getPlusOneButton()
	{
		ConsoleAndroidGLSocialLib.Log_Debug("Google: getPlusOneButton()");

		return mPlusOneButton;
	}

	/**
	 * Does not create a helper, so it reports false before InitGameAPI or any other GetGameHelper
	 * call.
	 */
	public static boolean IsLoggedIn()
	{
		if (mHelper != null)
		{
			return mHelper.isSignedIn();
		}

		return false;
	}

	public static void PostPhotoToWall(String _pathFile, String _message)
	{
		if ((mRequestedClients & CLIENT_PLUS) == 0)
		{
			nativeGameAPIDidNotComplete("No Plus Client");
		}
		else
		{
			// The path must name an existing file, which is shared as a PNG stream with the
			// message. The intent is built on the calling thread, started on the UI thread, and
			// its result returns under POST_ON_PAGE.
			File file = new File(_pathFile);
			final Uri uri = Uri.fromFile(file);
			if (file.exists())
			{
				final Intent shareIntent = new PlusShare.Builder(mGameActivity).setStream(uri).setText(_message).setType("image/png").getIntent();
				shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mGameActivity.runOnUiThread(new Runnable()
				{

					@Override
					public void run()
					{
						mGameActivity.startActivityForResult(shareIntent, POST_ON_PAGE);
					}

				});
			}
			else
			{
				nativeGameAPIDidNotComplete("File not found!");
			}
		}
	}

	public static void PostToWall(String _message, String _link, String actionLabel, final String deepLink)
	{
		ConsoleAndroidGLSocialLib.Log_Info("postToWall()");
		ConsoleAndroidGLSocialLib.Log_Info("postToWall() msg: " + _message);
		ConsoleAndroidGLSocialLib.Log_Info("postToWall() link: " + _link);
		ConsoleAndroidGLSocialLib.Log_Info("postToWall() actionLabel: " + actionLabel);
		ConsoleAndroidGLSocialLib.Log_Info("postToWall() deepLinkID: " + deepLink);

		if ((mRequestedClients & CLIENT_PLUS) == 0)
		{
			nativeGameAPIDidNotComplete("No Plus Client");
		}
		else
		{
			PlusShare.Builder builder = new PlusShare.Builder(mGameActivity);

			builder.setText(_message).setType("text/plain");

			// _link must not be null; an empty string gives a text-only post with no content URL,
			// call to action or deep link.
			if (_link.length() > 0)
			{
				Uri uri = Uri.parse(_link);
				// attach the link as content, call to action and deep link
				builder.setContentUrl(uri).addCallToAction(actionLabel, uri, deepLink).setContentDeepLinkId(deepLink);
			}

			final Intent shareIntent = builder.getIntent();
			shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mGameActivity.runOnUiThread(new Runnable()
			{

				@Override
				public void run()
				{
					mGameActivity.startActivityForResult(shareIntent, POST_ON_PAGE);
				}

			});
		}
	}

	public static void ResetAchievements()
	{
		try
		{
			// Passes the literal "all" to the manager together with the activity.
			mAchievementManager.resetAchievement("all", mGameActivity);
		}
		catch (Exception e)
		{
			nativeGameAPIDidNotComplete("Not logged in! Exception: " + e.toString());
		}
	}

	/**
	 * Replaces the whole mask, including any bits InitGameAPI added.
	 */
	public static void SetRequestedClients(int i_clientType)
	{
		mRequestedClients = i_clientType;
	}

	public static void ShowAchievements()
	{
		try
		{
			mAchievementManager.showAchievements();
		}
		catch (Exception e)
		{
			nativeGameAPIDidNotComplete("Not logged in! Exception: " + e.toString());
		}
	}

	public static void ShowAllLeadearboards()
	{
		try
		{
			mLeadearboardManager.showAllLeadearboards();
		}
		catch (Exception e)

		{
			nativeGameAPIDidNotComplete("Not logged in! Exception: " + e.toString());
		}
	}

	public static void ShowLeadearboardWithId(String _leadearboardID)
	{
		try
		{
			mLeadearboardManager.ShowLeadearboard(_leadearboardID);
		}
		catch (Exception e)
		{
			nativeGameAPIDidNotComplete("Not logged in! Exception: " + e.toString());
		}
	}

	public static void ShowPlusOneButton(String _link)
	{
		mGameActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (mHelper != null)
				{
					// The button always points at STORE_URL, placed at margins 0,0 with fixed size
					// and annotation values.
					mPlusOneButton.setSize(3);
					mPlusOneButton.setAnnotation(2);
					insideShowPlusOneButton(STORE_URL, 0, 0);
				}
			}
		});
	}

	public static void ShowPlusOneButton(String _link, final int _size, final int _annotation, final int _left, final int _top)
	{
		mGameActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (mHelper != null)
				{
					mPlusOneButton.setSize(_size);
					mPlusOneButton.setAnnotation(_annotation);
					// The caller chooses size, annotation and position, but the link is still
					// STORE_URL.
					insideShowPlusOneButton(STORE_URL, _left, _top);
				}
			}
		});

	}

	/**
	 * Shared listener that launches the +1 intent under PLUS_ONE_REQUEST_CODE.
	 */
	public static PlusOneButton.OnPlusOneClickListener sPlusOneListener = new PlusOneButton.OnPlusOneClickListener()
	{
		@Override
		public void onPlusOneClick(Intent intent)
		{
			ConsoleAndroidGLSocialLib.Log_Debug("Google: plusbutton onPlusOneClick");
			// the result comes back through onActivityResult
			mGameActivity.startActivityForResult(intent, PLUS_ONE_REQUEST_CODE);
		}
	};

	public static void insideShowPlusOneButton(String user_link, final int marginLeft, final int marginTop)
	{
		try
		{
			// While signed out, the button is left as it is, so a hidden button stays hidden and a
			// shown one is not refreshed.
			if (mHelper == null || !mHelper.isSignedIn())
			{
				return;
			}
			mPlusOneButton.setOnPlusOneClickListener(sPlusOneListener);
			sOneButtonLink = user_link;
			ConsoleAndroidGLSocialLib.Log_Debug("Google:  mPlusOneButton.initialize");
			// The click listener set above and initialize receive the same listener instance.
			mPlusOneButton.initialize(sOneButtonLink, sPlusOneListener);
			ConsoleAndroidGLSocialLib.Log_Debug("Google: GameAPIAndroidGLSocialLib ShowPlusOneButton");
			canViewOneButton = true;
			// Add the button to the layout.
			sFrameLayout.removeViewInLayout(mPlusOneButton);
			// The removal just above keeps addView from throwing when the button already has this
			// parent, as it does on the repeated calls from onResume.
			sFrameLayout.addView(mPlusOneButton);
			// The button carries RelativeLayout.LayoutParams from InitGameAPI, so the cast holds
			// here and in onResume, also before the button has first been added.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPlusOneButton.getLayoutParams();
			// Margins are applied after adding, so an already shown button moves as well.
			params.leftMargin = marginLeft;
			params.topMargin = marginTop;
			mPlusOneButton.setLayoutParams(params);
		}
		catch (Exception e)
		{
			// Errors are only logged, and the native side gets no callback from this method.
			ConsoleAndroidGLSocialLib.Log_Debug("Google: Error on initialize mPlusOneButton: " + e.toString());
		}
	}

	public static void sendGameRequestToFriends(String _friendsIds, String _message, String _alias)
	{
		// A null or empty ID list fails before anything is logged.
		if (_friendsIds == null || _friendsIds.isEmpty())
		{

			nativeGameAPIDidNotComplete("You didn't select any user to get your invitation!");
			return;
		}

		if (_message != null)
		{
			ConsoleAndroidGLSocialLib.Log_Info("sendGameRequestToFriends() message: " + _message);
		}
		ConsoleAndroidGLSocialLib.Log_Info("sendGameRequestToFriends() uids: " + _friendsIds);

		if ((mRequestedClients & CLIENT_PLUS) == 0)
		{
			nativeGameAPIDidNotComplete("No Plus Client");
		}
		else
		{
			List<Person> recipients = new ArrayList<Person>();

			String[] ids = _friendsIds.split(",");
			// Aliases pair with IDs by index. With no aliases, each ID doubles as its display
			// name, so ids "a,b" with alias "" give persons (a,a) and (b,b).
			String[] alias = _alias != null && !_alias.equals("") ? _alias.split(",") : null;
			int count = ids.length;

			if (alias == null)
				alias = ids;

			for (int i = 0; i < count; ++i)
			{
				recipients.add(PlusShare.createPerson(ids[i], alias[i]));
			}

			// Create the write an interactive post intent.
			final Intent shareIntent = new PlusShare.Builder(mGameActivity).setText(_message).setType("text/plain").setRecipients(recipients).getIntent();
			shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mGameActivity.runOnUiThread(new Runnable()
			{

				@Override
				public void run()
				{
					mGameActivity.startActivityForResult(shareIntent, POST_ON_PAGE);
				}

			});
		}
	}

	public static void SubmitScore(String _leadearboardID, int _score)
	{
		try
		{
			mLeadearboardManager.submitScore(_score, _leadearboardID);
		}
		catch (Exception e)
		{
			nativeGameAPIDidNotComplete("Not logged in! Exception: " + e.toString());
		}
	}

	public static void UnlockAchievement(String _achievementID)
	{
		try
		{
			mAchievementManager.unlockAchievement(_achievementID);
		}
		catch (Exception e)
		{
			nativeGameAPIDidNotComplete("Not logged in! Exception: " + e.toString() + " " + e.getMessage());
		}
	}

	// GameHelperListener interface functions

	@Override
	public void onSignInFailed()
	{
		// During init, a failed sign-in is reported as plain completion so setup does not fail.
		// Otherwise it is reported as an error, unless the resume flag is set, in which case the
		// flag is only cleared.
		sAuthRequestIsCalling = false;
		ConsoleAndroidGLSocialLib.Log_Debug("onSignInFailed");
		// Let this happend silent in the background...
		if (sInitRequestIsCalling)
		{
			sInitRequestIsCalling = false;
			nativeGameAPIComplete();
		}
		else if (!sIsConnectingOnResume)
		{
			sLoginRequestIsCalling = false;
			nativeGameAPIDidNotComplete("Sign In Failed!");
		}
		else
		{
			sIsConnectingOnResume = false;
		}
	}

	@Override
	public void onSignInSucceeded()
	{
		// Initial and user-started sign-ins both report completion; when the resume flag is set,
		// nothing is reported and the flag is cleared.
		sAuthRequestIsCalling = false;
		ConsoleAndroidGLSocialLib.Log_Debug("onSignInSucceeded");
		if (sInitRequestIsCalling)
		{
			sInitRequestIsCalling = false;
			nativeGameAPIComplete();
		}
		else if (!sIsConnectingOnResume)
		{
			sLoginRequestIsCalling = false;
			nativeGameAPIComplete();
		}
		else
		{
			sIsConnectingOnResume = false;
		}
	}

	// Interface extending Activity
	public void onActivityResult(int requestCode, int responseCode, Intent intent)
	{
		ConsoleAndroidGLSocialLib.Log_Debug("Google: onActivityResult() requestCode=" + requestCode + " and resultCode=" + responseCode);

		switch (requestCode)
		{
		case FAILED_SIGN_IN:
			// Sign-in resolution results go to the helper first; a cancelled screen is also
			// reported through nativeGameAPISetCanceled.
			if (mHelper == null)
			{
				ConsoleAndroidGLSocialLib.Log_Debug("Google: mHelper is null");
			}
			else
			{
				mHelper.onActivityResult(requestCode, responseCode, intent);
			}
			if(responseCode==Activity.RESULT_CANCELED){nativeGameAPISetCanceled();}
			break;
		case OPEN_BROWSER:
			ConsoleAndroidGLSocialLib.Log_Debug("OPEN_BROWSER: resultCode=" + responseCode);
			if (mHelper == null)
			{
				ConsoleAndroidGLSocialLib.Log_Debug("Google: mHelper is null");
				onSignInFailed();
			}
			else
			{
				// When Play services are unavailable, the outcome depends on the current sign-in
				// state and a RESULT_OK response; when they are available, sign-in is simply
				// started again.
				if (GetGameHelper().isGooglePlayServicesAvailable() != ConnectionResult.SUCCESS)
				{
					if (IsLoggedIn() == true && responseCode == Activity.RESULT_OK)
					{
						onSignInSucceeded();
					}
					else
					{
						onSignInFailed();
					}
				}
				else
				{
					ConnectToService();
				}
			}
			break;

		case POST_ON_PAGE:
			// Only RESULT_OK counts as success; known games error codes map to named errors, and
			// anything else becomes UNKNOWN_ERROR.
			if (responseCode == Activity.RESULT_OK)
			{
				nativeGameAPIComplete();
			}
			else 
			{
				switch (responseCode)
				{
				case Activity.RESULT_CANCELED:
					nativeGameAPISetCanceled();
					nativeGameAPIDidNotComplete("USER CANCELED!");
					break;
				case GamesActivityResultCodes.RESULT_NETWORK_FAILURE:
					nativeGameAPIDidNotComplete("RESULT_NETWORK_FAILURE!");
					break;
				case GamesActivityResultCodes.RESULT_SEND_REQUEST_FAILED:
					nativeGameAPIDidNotComplete("RESULT_SEND_REQUEST_FAILED!");
					break;
				case GamesActivityResultCodes.RESULT_SIGN_IN_FAILED:
					nativeGameAPIDidNotComplete("RESULT_SIGN_IN_FAILED!");
					break;
				default:
					nativeGameAPIDidNotComplete("UNKNOWN_ERROR!");
				}
			}
			break;
			
		case REQUEST_ACHIEVEMENTS:
		case REQUEST_LEADEARBOARD:
			// Completion is reported before the reconnect check, so the native side sees success
			// even when the following steps log out.
			nativeGameAPIComplete();	
			if (responseCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED)
			{
				// game api has disconnected because it was removed... so instat
				// connect again in order to make it work again.
				GetGameHelper().removeClient(CLIENT_GAMES);
				// Sign-out runs between removing and re-adding the games client, and the native
				// layer is then told about the logout.
				DisconnectFromService();
				GetGameHelper().addClient(CLIENT_GAMES);
				nativeGameAPINotifyLogout();
			}				
			break;
		case PLUS_ONE_REQUEST_CODE:
			ConsoleAndroidGLSocialLib.Log_Debug("PLUS_ONE_REQUEST_CODE: resultCode=" + responseCode);
			// Any result code other than Activity.RESULT_CANCELED counts as a +1.
			if (responseCode != Activity.RESULT_CANCELED)
			{
				// You've set +1 for this app!
				ConsoleAndroidGLSocialLib.Log_Debug("onPlusOneButton: You set +1 for this app!");
				nativeGameAPIDidPlusOneButton();
			}
			break;
		}
	}

	// Interface extending Activity
	public void onResume()
	{
		// The button is re-shown with the stored link and its current margins. While signed out,
		// insideShowPlusOneButton leaves it unchanged, and before InitGameAPI there is no button yet.
		mGameActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (mPlusOneButton == null)
				{
					return;
				}
				// Refresh the state of the +1 button each time the activity receives focus.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPlusOneButton.getLayoutParams();

				// The current margins are read back so the button reappears where the last show
				// call put it.
				int xLocOnScreen = params.leftMargin;
				int yLocOnScreen = params.topMargin;

				insideShowPlusOneButton(sOneButtonLink, xLocOnScreen, yLocOnScreen);
			}
		});
	}

}
