/*
 * Tests that call the static GameAPIAndroidGLSocialLib entry points against one launched
 * GameActivity. Each test checks two things: the lines StartGame.printed() collects as native
 * callbacks, and the activities the game starts for result. GoogleApiClient.signInAccount chooses
 * the account that the next connection gets. Tests feed results back to started activities through
 * receiveResult to reach onActivityResult. Every test calls init again with its own Games and Plus
 * flags, because the library's statics outlive each test.
 */
package com.solsatra.GLSocialLib.GameAPI;

import static com.solsatra.GLSocialLib.GameAPI.GameAPIAndroidGLSocialLib.*;
import static com.google.android.gms.games.GamesActivityResultCodes.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.RelativeLayout;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.plus.PlusShare;
import com.google.android.gms.plus.model.people.Person;
import com.solsatra.android.ANMP.GloftSFHM.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftSFHM.GameActivity;
import com.solsatra.android.ANMP.GloftSFHM.StartGame;

import java.io.File;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GameAPIAndroidGLSocialLibTest {
    /**
     * Static, so only the first test launches the game. launched holds the output of that launch
     * for signInAndOut to check.
     */
    static ActivityController<GameActivity> game;
    static String launched;
    /**
     * OK is a whole printed line, while DID_NOT is only its prefix. Expectations therefore add the
     * message, ")" and a newline: DID_NOT + "Sign In Failed!)" reads as the complete failure line.
     */
    static final String OK = "GameAPI.nativeGameAPIComplete()", DID_NOT = "GameAPI.nativeGameAPIDidNotComplete(";
    /**
     * A new account is built for each test. achievementsAndLeaderboards reads its recorded
     * unlocks, steps and scores back directly.
     */
    GoogleApiClient.Account account;

    /** One game per JVM (its statics live on); each test's activity manager records what it starts. */
    @Before
    public void start() {
        if (game == null) {
            game = StartGame.launch();
            launched = StartGame.printed();
        }
        ReflectionHelpers.setField(game.get(), "mInstrumentation",
                ReflectionHelpers.callInstanceMethod(RuntimeEnvironment.getActivityThread(), "getInstrumentation"));
        // Clears any account an earlier test signed in, so a connection with no account fails, as
        // signInAndOut and the end of clientFlags expect.
        GoogleApiClient.signInAccount(null);
        // The arguments are the token, the player, the Plus person g1, then three friend lists:
        // (f1, f2), (f3) and (f4). f2 has no image, which drops its picture key from the friends
        // JSON below.
        account = new GoogleApiClient.Account("ann@example.org", "tok1", new Player("p1", "Ann", Uri.parse("content://icon/p1")),
                person("g1"), Arrays.asList(person("f1"), person("f2")), Arrays.asList(person("f3")), Arrays.asList(person("f4")));
    }

    /**
     * Names are "N" plus the id and images are "img:" plus the id, except for f2, whose image is
     * null.
     */
    static Person person(String id) {
        return new Person(id, "N" + id, id.equals("f2") ? null : "img:" + id);
    }

    /**
     * Slices the log at its length before r runs, so only the lines r printed are returned.
     */
    static String calls(Runnable r) {
        int n = StartGame.printed().length();
        r.run();
        return StartGame.printed().substring(n);
    }

    /**
     * The clients requested are reset to 0 before every init. games and plus go in as
     * InitGameAPI's second and third arguments, and clientFlags shows what turning each off does.
     */
    static String init(boolean games, boolean plus) {
        return calls(() -> {
            SetRequestedClients(0);
            InitGameAPI(false, games, plus);
        });
    }

    /**
     * Removes and returns the next activity started for result, or null when the queue is empty.
     */
    static IntentForResult next() {
        return shadowOf(game.get()).getNextStartedActivityForResult();
    }

    /**
     * Takes the next started activity, checks its request code, delivers resultCode as its result,
     * and returns whatever the game printed in response.
     */
    static String answer(int requestCode, int resultCode) {
        IntentForResult r = next();
        assertEquals(requestCode, r.requestCode);
        return calls(() -> shadowOf(game.get()).receiveResult(r.intent, resultCode, null));
    }

    @Test
    public void signInAndOut() {
        assertTrue(launched.contains("GameAPI.nativeInit()\n" + OK));
        // With the launch count stored as 4, the first init below starts the sign-in activity and
        // the second starts nothing.
        SUtils.getContext().getSharedPreferences("FirstLaunch", 0).edit().putInt("lauchingCount", 4).commit();
        assertEquals(OK + "\n", init(true, true));
        assertEquals(GoogleApiClient.ACTION_SIGN_IN, next().intent.getAction());
        assertEquals(OK + "\n", init(true, true));
        assertNull(next());
        assertFalse(IsLoggedIn());
        ConnectToService();
        // No account is signed in, so cancelling the sign-in screen reports a failure and then a
        // cancellation.
        assertEquals(DID_NOT + "Sign In Failed!)\nGameAPI.nativeGameAPISetCanceled()\n", answer(FAILED_SIGN_IN, Activity.RESULT_CANCELED));
        ConnectToService();
        // Once an account is available, the retried sign-in completes and its token becomes
        // readable.
        GoogleApiClient.signInAccount(account);
        assertEquals(OK + "\n", answer(FAILED_SIGN_IN, Activity.RESULT_OK));
        assertTrue(IsLoggedIn());
        assertEquals("tok1", GetAccessToken());
        DisconnectFromService();
        assertFalse(IsLoggedIn());
        assertNull(GetAccessToken());
        // An OPEN_BROWSER result connects again: the test expects a completion line and a
        // logged-in state.
        assertEquals(OK + "\n", calls(() -> s_instance.onActivityResult(OPEN_BROWSER, Activity.RESULT_OK, null)));
        assertTrue(IsLoggedIn());
    }

    @Test
    public void playerAndFriends() {
        GoogleApiClient.signInAccount(account);
        init(true, true);
        String data = "GameAPI.nativeGameAPICompleteWithData(";
        // Each getter prints one completion line. The avatar is the Plus person's image, img:g1,
        // not the player's icon.
        assertEquals(data + "p1, false, null)\n" + data + "Ann, false, null)\n" + data + "img:g1, false, null)\n",
                calls(() -> { GetPlayerID(); GetPlayerName(); GetPlayerAvatar(); }));
        assertEquals("g1", GetUserID());
        // The friends list joins the three lists in order f1, f2, f3, f4, and f2 has no picture
        // key.
        String friends = data + "[{\"id\":\"f1\",\"name\":\"Nf1\",\"picture\":\"img:f1\"},{\"id\":\"f2\",\"name\":\"Nf2\"},"
                + "{\"id\":\"f3\",\"name\":\"Nf3\",\"picture\":\"img:f3\"},{\"id\":\"f4\",\"name\":\"Nf4\",\"picture\":\"img:f4\"}], false, null)\n";
        assertEquals(friends + friends, calls(() -> { GetFriendsData(false, false, 10, 0); GetFriends(null); }));
        // Only known ids are returned: g1, the user, and f3. x is dropped.
        assertEquals(data + "[{\"id\":\"g1\",\"name\":\"Ng1\",\"picture\":\"img:g1\"},{\"id\":\"f3\",\"name\":\"Nf3\",\"picture\":\"img:f3\"}], false, null)\n",
                calls(() -> GetUserData("g1,f3,x")));
        // An empty id list prints []. The first GetFriends("x") fails with status code 13. After
        // GetUserData("f3"), the same GetFriends("x") prints the f3 list.
        assertEquals(data + "[], false, null)\n" + DID_NOT + "LoadVisible Failed:Status{statusCode=13})\n"
                + (data + "[{\"id\":\"f3\",\"name\":\"Nf3\",\"picture\":\"img:f3\"}], false, null)\n").repeat(2),
                calls(() -> { GetUserData(""); GetFriends("x"); GetUserData("f3"); GetFriends("x"); }));
    }

    @Test
    public void clientFlags() {
        GoogleApiClient.signInAccount(account);
        // The two failure messages: one when no client is requested, one when the Plus client is
        // missing.
        String none = "No Game Client & No Plus Client connected)\n", noPlus = DID_NOT + "No Plus Client)\n";
        // With neither client, IsLoggedIn is still true but there is no token. Player calls fail
        // with none, and friend and posting calls fail with noPlus.
        init(false, false);
        assertTrue(IsLoggedIn());
        assertNull(GetAccessToken());
        assertEquals(DID_NOT + none + DID_NOT + none + noPlus + noPlus,
                calls(() -> { GetPlayerID(); GetPlayerAvatar(); GetFriends(null); PostToWall("m", "", "", ""); }));
        // With Games only, the token is present, the avatar falls back to the player's icon uri,
        // and Plus calls still fail.
        init(true, false);
        assertEquals("tok1", GetAccessToken());
        assertEquals("GameAPI.nativeGameAPICompleteWithData(content://icon/p1, false, null)\n" + noPlus,
                calls(() -> { GetPlayerAvatar(); GetUserData("f1"); }));
        // This account's player has a null icon and there is no Plus person, so no avatar is left
        // to return.
        GoogleApiClient.signInAccount(new GoogleApiClient.Account("bo@example.org", "tok2", new Player("p2", "Bo", null), null));
        init(true, false);
        assertEquals(DID_NOT + "No Avatar could be retrieved)\n", calls(() -> GetPlayerAvatar()));
        GoogleApiClient.signInAccount(account);
        // With Plus only, the player id comes from the Plus person g1, while achievement calls
        // fail because Games.API is not configured.
        init(false, true);
        assertEquals("GameAPI.nativeGameAPICompleteWithData(g1, false, null)\n" + DID_NOT + "Not logged in! Exception: "
                + "java.lang.IllegalArgumentException: GoogleApiClient is not configured to use Games.API required for this call.)\n",
                calls(() -> { GetPlayerID(); IncrementAchievement("a1", 1); }));
        // With no account, plain getters print "Not logged in!" and calls that need the connection
        // add the client's exception.
        GoogleApiClient.signInAccount(null);
        init(true, true);
        assertEquals(DID_NOT + "Not logged in!)\n" + DID_NOT + "Not logged in! Exception: "
                + "java.lang.IllegalStateException: GoogleApiClient is not connected yet.)\n",
                calls(() -> { GetPlayerName(); ShowAllLeadearboards(); }));
        assertEquals(DID_NOT + "Not logged in!)\n" + DID_NOT + "Not logged in!)\n", calls(() -> { GetFriends(null); GetUserData("f1"); }));
    }

    @Test
    public void achievementsAndLeaderboards() {
        GoogleApiClient.signInAccount(account);
        init(true, true);
        assertEquals(OK + "\n" + OK + "\n" + OK + "\n" + OK + "\n" + OK + "\n", calls(() -> {
            UnlockAchievement("a1");
            UnlockAchievement("a2");
            IncrementAchievement("a3", 2);
            IncrementAchievement("a3", 3);
            SubmitScore("l1", 50);
        }));
        // The lower score of 40 leaves 50 in place, as the next line checks. Its printed output is
        // not captured.
        SubmitScore("l1", 40);
        // Increments add up, 2 + 3 = 5 for a3. The TreeSet sorts the unlocked ids so the string is
        // stable.
        assertEquals("[a1, a2] {a3=5} {l1=50}", new TreeSet<>(account.unlockedAchievements) + " " + account.achievementSteps + " " + account.scores);
        assertEquals(OK + "\n", calls(() -> ResetAchievements()));
        assertTrue(account.unlockedAchievements.isEmpty() && account.achievementSteps.isEmpty());
        ShowAchievements();
        // peek leaves the request in the queue for answer to take.
        assertEquals(Games.ACTION_VIEW_ACHIEVEMENTS, shadowOf(game.get()).peekNextStartedActivityForResult().intent.getAction());
        assertEquals(OK + "\n", answer(REQUEST_ACHIEVEMENTS, Activity.RESULT_OK));
        ShowLeadearboardWithId("l1");
        assertEquals("l1", shadowOf(game.get()).peekNextStartedActivityForResult().intent.getStringExtra(Games.EXTRA_LEADERBOARD_ID));
        // Cancelling the leaderboard screen still prints a completion.
        assertEquals(OK + "\n", answer(REQUEST_LEADEARBOARD, Activity.RESULT_CANCELED));
        ShowAllLeadearboards();
        // RESULT_RECONNECT_REQUIRED also prints a logout notice and leaves the user logged out.
        assertEquals(OK + "\nGameAPI.nativeGameAPINotifyLogout()\n", answer(REQUEST_LEADEARBOARD, RESULT_RECONNECT_REQUIRED));
        assertFalse(IsLoggedIn());
    }

    @Test
    public void posts() throws Exception {
        GoogleApiClient.signInAccount(account);
        init(true, true);
        // The second argument becomes the content url, the third the call-to-action label and the
        // fourth the deep link id, as the order of the checks below shows.
        PostToWall("hi", "http://x/y", "Play", "deep");
        Intent post = next().intent;
        assertEquals(Arrays.asList("hi", "http://x/y", "deep", "Play"), Arrays.asList(post.getStringExtra(Intent.EXTRA_TEXT),
                post.getStringExtra(PlusShare.EXTRA_CONTENT_URL), post.getStringExtra(PlusShare.EXTRA_CONTENT_DEEP_LINK_ID),
                post.getBundleExtra(PlusShare.EXTRA_CALL_TO_ACTION).getString("label")));
        // An empty url adds no content-url extra.
        PostToWall("hi", "", "Play", "deep");
        assertFalse(next().intent.hasExtra(PlusShare.EXTRA_CONTENT_URL));
        // A real temporary file, so the photo post finds it and sends its file uri as the stream
        // extra.
        File photo = File.createTempFile("shot", ".png");
        PostPhotoToWall(photo.getPath(), "look");
        assertEquals(Uri.fromFile(photo), next().intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
        // The names given become the recipient names. When the names are empty, the ids are used
        // instead.
        sendGameRequestToFriends("f1,f3", "join", "A,B");
        assertEquals(Arrays.asList("A", "B"), next().intent.getStringArrayListExtra(PlusShare.EXTRA_RECIPIENT_NAMES));
        sendGameRequestToFriends("f1,f3", "join", "");
        assertEquals(Arrays.asList("f1", "f3"), next().intent.getStringArrayListExtra(PlusShare.EXTRA_RECIPIENT_NAMES));
        assertEquals(DID_NOT + "File not found!)\n" + DID_NOT + "You didn't select any user to get your invitation!)\n",
                calls(() -> { PostPhotoToWall("/no/such.png", "m"); sendGameRequestToFriends("", "m", null); }));
        // said[i] is the expected output when the POST_ON_PAGE request is answered with codes[i].
        // The last code, 5, is expected to print UNKNOWN_ERROR.
        String[] said = { OK, "GameAPI.nativeGameAPISetCanceled()\n" + DID_NOT + "USER CANCELED!)", DID_NOT + "RESULT_NETWORK_FAILURE!)",
                DID_NOT + "RESULT_SEND_REQUEST_FAILED!)", DID_NOT + "RESULT_SIGN_IN_FAILED!)", DID_NOT + "UNKNOWN_ERROR!)" };
        int[] codes = { Activity.RESULT_OK, Activity.RESULT_CANCELED, RESULT_NETWORK_FAILURE, RESULT_SEND_REQUEST_FAILED, RESULT_SIGN_IN_FAILED, 5 };
        for (int i = 0; i < codes.length; i++) {
            // A new request is sent each time, so each answer takes the request started just
            // before it.
            sendGameRequestToFriends("f1", "m", null);
            assertEquals(said[i] + "\n", answer(POST_ON_PAGE, codes[i]));
        }
    }

    @Test
    public void plusOneButton() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // mPlusOneButton is static and may still hold a button from an earlier test. Clearing it
        // makes the first pause/resume run without one.
        mPlusOneButton = null;
        game.pause().resume();
        GoogleApiClient.signInAccount(account);
        init(true, true);
        game.pause().resume();
        ShowPlusOneButton("ignored");
        // Showing attaches the button to sFrameLayout, and hiding detaches it again.
        assertSame(sFrameLayout, s_instance.getPlusOneButton().getParent());
        HidePlusOneButton();
        assertNull(s_instance.getPlusOneButton().getParent());
        ShowPlusOneButton("ignored", 1, 0, 10, 20);
        game.pause().resume();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) s_instance.getPlusOneButton().getLayoutParams();
        // The last two numbers given to ShowPlusOneButton are still the left and top margins after
        // a pause/resume.
        assertEquals(Arrays.asList(10, 20), Arrays.asList(params.leftMargin, params.topMargin));
        // Clicking starts the store page for result. Answering it with RESULT_OK prints the
        // plus-one callback.
        s_instance.getPlusOneButton().performClick();
        assertEquals(Uri.parse(STORE_URL), shadowOf(game.get()).peekNextStartedActivityForResult().intent.getData());
        assertEquals("GameAPI.nativeGameAPIDidPlusOneButton()\n", answer(PLUS_ONE_REQUEST_CODE, Activity.RESULT_OK));
    }
}
