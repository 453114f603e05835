/*
 * Robolectric tests that call FacebookBridge's static methods and answer the screens they open as
 * a user would. Each test starts logged out with a fresh AppActivity. When a flow starts a login
 * or request screen for a result, the answer helper checks its action and feeds back a result code
 * and extras. The strings that reach each Lua callback number are then awaited and parsed. Graph
 * answers are set per request path before the friends calls, so each test controls what the plugin
 * receives.
 */
package com.game.core.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.LuaCalls;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FacebookBridgeTest {
    private AppActivity activity;

    @Before
    public void startLoggedOut() {
        LoginManager.getInstance().logOut();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** The screen the app started for a result: checks its action and answers it as the user would. */
    private Intent answer(String action, int resultCode, Intent data) {
        LuaCalls.idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(action, started.intent.getAction());
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        return started.intent;
    }

    /**
     * Builds the login result extras that carry the user id and access token back from the login
     * screen.
     */
    private static Intent loginData(String userId, String token) {
        return new Intent().putExtra(LoginManager.EXTRA_USER_ID, userId).putExtra(LoginManager.EXTRA_ACCESS_TOKEN, token);
    }

    /**
     * Logs in through the bridge on callback 200 and waits for that answer, so later calls in the
     * test run with a session.
     */
    private void logIn(String userId, String token) {
        FacebookBridge.login(200);
        answer(LoginManager.ACTION_LOGIN, Activity.RESULT_OK, loginData(userId, token));
        LuaCalls.await(200, 1);
    }

    private static JSONObject json(String value) throws JSONException {
        return new JSONObject(value);
    }

    @Test
    public void loginAnswersUserIdAndToken() throws JSONException {
        FacebookBridge.login(201);
        answer(LoginManager.ACTION_LOGIN, Activity.RESULT_OK, loginData("1001", "token-1001"));

        JSONObject result = json(LuaCalls.await(201, 1).get(0));
        assertEquals("1001", result.getString("userId"));
        assertEquals("token-1001", result.getString("token"));
    }

    /**
     * A cancelled result with no data answers "cancel". A cancelled result that carries an error
     * extra answers "error". The two cases go to separate callbacks, 202 and 203.
     */
    @Test
    public void loginCancelledOrFailedAnswersCancelOrError() {
        FacebookBridge.login(202);
        answer(LoginManager.ACTION_LOGIN, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("cancel"), LuaCalls.await(202, 1));

        FacebookBridge.login(203);
        answer(LoginManager.ACTION_LOGIN, Activity.RESULT_CANCELED, new Intent().putExtra(CallbackManager.EXTRA_ERROR, "network"));
        assertEquals(Arrays.asList("error"), LuaCalls.await(203, 1));
    }

    @Test
    public void getCurrentTokenLogsInFirstWhenLoggedOut() throws JSONException {
        FacebookBridge.getCurrentToken(204);
        answer(LoginManager.ACTION_LOGIN, Activity.RESULT_OK, loginData("1002", "token-1002"));
        assertEquals("token-1002", json(LuaCalls.await(204, 1).get(0)).getString("token"));

        // The second call reuses that session: no login screen is started, and the same user id
        // comes back.
        FacebookBridge.getCurrentToken(205);
        LuaCalls.idle();
        assertNull("no second login", shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("1002", json(LuaCalls.await(205, 1).get(0)).getString("userId"));
    }

    @Test
    public void getTokenNotAuthenAnswersEmptyWhenLoggedOut() throws JSONException {
        FacebookBridge.getTokenNotAuthen(206);
        JSONObject loggedOut = json(LuaCalls.await(206, 1).get(0));
        assertEquals("", loggedOut.getString("token"));
        assertEquals("", loggedOut.getString("userId"));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        logIn("1003", "token-1003");
        FacebookBridge.getTokenNotAuthen(207);
        assertEquals("token-1003", json(LuaCalls.await(207, 1).get(0)).getString("token"));
    }

    @Test
    public void authenFBTokenLogsInThenAnswersTheToken() throws JSONException {
        FacebookBridge.authenFBToken(209);
        answer(LoginManager.ACTION_LOGIN, Activity.RESULT_OK, loginData("1004", "token-1004"));

        assertEquals("token-1004", json(LuaCalls.await(209, 1).get(0)).getString("token"));
    }

    @Test
    public void authenFBTokenCancelledOrFailedAnswersItsOwnCallbackAndTheNextLoginIsALogin() throws JSONException {
        FacebookBridge.authenFBToken(218);
        answer(LoginManager.ACTION_LOGIN, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("cancel"), LuaCalls.await(218, 1));

        FacebookBridge.authenFBToken(219);
        answer(LoginManager.ACTION_LOGIN, Activity.RESULT_CANCELED, new Intent().putExtra(CallbackManager.EXTRA_ERROR, "network"));
        assertEquals(Arrays.asList("error"), LuaCalls.await(219, 1));

        FacebookBridge.login(220);
        answer(LoginManager.ACTION_LOGIN, Activity.RESULT_OK, loginData("1007", "token-1007"));
        assertEquals("token-1007", json(LuaCalls.await(220, 1).get(0)).getString("token"));
    }

    @Test
    public void invitableFriendsComeFromTheGraphAnswerForTheirPath() throws JSONException {
        GraphRequest.setAnswer("me/friends",
                "{\"data\":[{\"id\":\"11\",\"name\":\"Ana\",\"picture\":{\"data\":{\"url\":\"https://pic/11\"}}}]}");
        GraphRequest.setAnswer("me/invitable_friends",
                "{\"data\":[{\"id\":\"12\",\"name\":\"Beto\",\"picture\":{}}]}");
        logIn("1005", "token-1005");

        FacebookBridge.getInvitableFriendsInGame(20, 210);
        FacebookBridge.getInvitableFriends(20, 211);

        JSONObject inGame = new JSONArray(LuaCalls.await(210, 1).get(0)).getJSONObject(0);
        assertEquals("11", inGame.getString("id"));
        assertEquals("Ana", inGame.getString("name"));
        assertEquals("https://pic/11", inGame.getString("url"));
        assertEquals("[{\"id\":\"12\",\"name\":\"Beto\"}]", LuaCalls.await(211, 1).get(0));
    }

    @Test
    public void invitableFriendsFailOnAGraphErrorOrAnAnswerThatIsNotAList() {
        GraphRequest.setAnswer("me/friends", "{\"data\":[]}");
        FacebookBridge.getInvitableFriendsInGame(20, 212);
        assertEquals("no access token", Arrays.asList("failed"), LuaCalls.await(212, 1));

        GraphRequest.setAnswer("me/invitable_friends", "{\"error\":\"not a list\"}");
        logIn("1006", "token-1006");
        FacebookBridge.getInvitableFriends(20, 213);
        assertEquals(Arrays.asList("failed"), LuaCalls.await(213, 1));
    }

    @Test
    public void gameInviteAnswersRequestIdAndCountOrCanceledOrFailed() throws JSONException {
        FacebookBridge.gameInvite("Join", "Play Conquian", 214);
        Intent data = new Intent().putExtra(GameRequestDialog.EXTRA_REQUEST_ID, "req-1")
                .putStringArrayListExtra(GameRequestContent.EXTRA_RECIPIENTS, new ArrayList<>(Arrays.asList("21", "22")));
        Intent request = answer(GameRequestDialog.ACTION_GAME_REQUEST, Activity.RESULT_OK, data);
        assertEquals("Join", request.getStringExtra("title"));
        assertEquals("APP_NON_USERS", request.getStringExtra("filters"));
        JSONObject result = json(LuaCalls.await(214, 1).get(0));
        assertEquals("req-1", result.getString("requestId"));
        assertEquals("2", result.getString("toIdNums"));

        // A plain cancel answers "canceled". A cancel with an error extra answers "failed".
        FacebookBridge.gameInvite("Join", "Play Conquian", 215);
        answer(GameRequestDialog.ACTION_GAME_REQUEST, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("canceled"), LuaCalls.await(215, 1));

        FacebookBridge.gameInvite("Join", "Play Conquian", 216);
        answer(GameRequestDialog.ACTION_GAME_REQUEST, Activity.RESULT_CANCELED, new Intent().putExtra(CallbackManager.EXTRA_ERROR, "x"));
        assertEquals(Arrays.asList("failed"), LuaCalls.await(216, 1));
    }

    @Test
    public void sendInvitesAsksTheFriendsAndAnswersTheRequestOrNothingOnBadJson() throws JSONException {
        FacebookBridge.sendInvites("[\"31\",\"32\"]", "Join", "Play Conquian", 221);
        Intent data = new Intent().putExtra(GameRequestDialog.EXTRA_REQUEST_ID, "req-2")
                .putStringArrayListExtra(GameRequestContent.EXTRA_RECIPIENTS, new ArrayList<>(Arrays.asList("31", "32")));
        Intent request = answer(GameRequestDialog.ACTION_GAME_REQUEST, Activity.RESULT_OK, data);
        assertEquals(Arrays.asList("31", "32"), request.getStringArrayListExtra(GameRequestContent.EXTRA_RECIPIENTS));
        assertEquals("Play Conquian", request.getStringExtra("message"));
        JSONObject result = json(LuaCalls.await(221, 1).get(0));
        assertEquals("req-2", result.getString("requestId"));
        assertEquals("2", result.getString("toIdNums"));

        // "31,32" is not a JSON array, so no request screen is started. The test asserts nothing
        // about callback 222.
        FacebookBridge.sendInvites("31,32", "Join", "Play Conquian", 222);
        LuaCalls.idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void purcLogLogsThePurchaseAndCatchesAnAmountThatIsNotANumber() {
        FacebookBridge.purcLog("4.99", "gems_500", "USD");
        FacebookBridge.purcLog("four", "gems_500", "USD");
        LuaCalls.idle();

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(AppEventsLogger.TAG);
        assertEquals(1, logs.size());
        assertTrue(logs.get(0).msg, logs.get(0).msg.startsWith("logPurchase 4.99 USD"));
        assertTrue(logs.get(0).msg, logs.get(0).msg.contains("fb_content=gems_500"));
    }

    @Test
    public void reInitFBTakesTheNewAppIdAndIgnoresABlankOne() {
        int initsAtStart = ShadowLog.getLogsForTag(FacebookSdk.TAG).size();
        FacebookBridge.reInitFB("  ");
        FacebookBridge.reInitFB("778899");
        LuaCalls.idle();

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(FacebookSdk.TAG);
        assertEquals(initsAtStart + 1, logs.size());
        assertEquals("sdkInitialize 778899", logs.get(logs.size() - 1).msg);

        FacebookBridge.login(217);
        answer(LoginManager.ACTION_LOGIN, Activity.RESULT_CANCELED, null);
        assertEquals("callbacks work after the init", Arrays.asList("cancel"), LuaCalls.await(217, 1));
    }
}
