/*
 * Robolectric tests for the login paths: guest login by device id, saved-session login, provider
 * sign-ins, the browser fallback for Google, and upgrading a guest to an email account. Tests call
 * either Xinyd directly with a Calls recorder or the page bridge JavaScriptCallNavite. reply reads
 * the bridge's answers back from the last JavaScript evaluated in the game WebView. Requests sent
 * to the test platform are checked by mid with Host.platform.last and count.
 * XinydThirdPartyUtilsTest reuses bridge, reply, guestLogin and Calls, so changes to them affect
 * both classes.
 */
package com.bravalio.platform.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.database.UserDBManager;
import com.bravalio.platform.android.facebook.FacebookHelper;
import com.bravalio.platform.android.google.utils.GoogleLoginHelper;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.microend.JavaScriptCallNavite;
import com.bravalio.platform.android.microend.MicroEndUtils;
import com.bravalio.platform.android.pay.utils.SharedPreferencesHelper;
import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class XinydLoginTest {
    /** Records a login listener's calls as "ok uid tpType", "failed msg" or "cancel". */
    static class Calls implements XinydInterface.onXinydLoginListener {
        /**
         * Holds one entry per listener call in order, so a string compare checks both the outcome
         * and that exactly one callback ran.
         */
        final List<String> calls = new ArrayList<String>();
        /**
         * The user passed to onSuccessed; it stays null if the login did not succeed.
         */
        XinydUser user;

        public void onSuccessed(XinydUser u) {
            user = u;
            calls.add("ok " + u.getUserID() + " " + u.getUserTpType());
        }

        public void onFailed(String msg) {
            calls.add("failed " + msg);
        }

        public void onCanceled() {
            calls.add("cancel");
        }
    }

    /**
     * A shared bridge instance that the tests call as the page would.
     */
    public static final JavaScriptCallNavite bridge = new JavaScriptCallNavite();

    /** The last reply sent to the page's onAppCallback: its params, after checking its method. */
    public static JSONObject reply(String method) throws Exception {
        // The script has the form javascript:onAppCallback('<json>') plus one trailing character.
        // The substring removes the prefix and the last two characters, and the replacements then
        // undo the escaping of quotes and backslashes.
        String js = shadowOf((android.webkit.WebView) MicroEndUtils.gameWebView.getView()).getLastEvaluatedJavascript();
        String text = js.substring("javascript:onAppCallback('".length(), js.length() - 2)
                .replace("\\'", "'").replace("\\\\", "\\");
        JSONObject json = new JSONObject(text);
        // Fails when the last reply belongs to another method, for example an older reply left
        // behind when the expected one never came.
        assertEquals(method, json.getString("method"));
        return json.getJSONObject("params");
    }

    /** The Facebook SDK set up for this test's activity. */
    public static void setUpFacebook() throws Exception {
        // Clears the static callback manager by reflection, so initFacebookSDK builds a new one
        // for the current activity.
        Field f = FacebookHelper.class.getDeclaredField("mCallbackManager");
        f.setAccessible(true);
        f.set(null, null);
        FacebookHelper.initFacebookSDK();
    }

    public static XinydUser guestLogin() {
        Calls guest = new Calls();
        Xinyd.login(guest);
        Host.idle();
        // Returns null if the guest login did not succeed.
        return guest.user;
    }

    @Before
    public void setUp() throws Exception {
        // Replaces any user left by an earlier test with an empty one.
        Constant.currentUser = new XinydUser();
        Host.launch();
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    @Test
    public void autoLoginRunsTheGuestLoginThenTheSavedSession() throws Exception {
        // There is no saved session yet, so this call logs in as a guest through tp_login with the
        // device id.
        bridge.autoLogin("{}");
        Host.idle();
        JSONObject user = reply("autoLogin").getJSONObject("currentUser");
        assertEquals(Xinyd.TpTypes.DEVICE, user.getString("tpCode"));
        assertEquals(Constant.deviceID, Host.platform.last("tp_login").get("tp_user_id"));
        String uid = user.getString("uid");
        // The new uid is saved in shared preferences.
        assertEquals(uid, SharedPreferencesHelper.getConfig(Constant.activity, SharedPreferencesHelper.USERID_KEY));

        Calls again = new Calls();
        Xinyd.login(again);
        Host.idle();
        assertEquals("[ok " + uid + " anonymous]", again.calls.toString());
        // The second login sends the saved session's token instead of logging in as a guest again,
        // so tp_login was sent only once.
        assertEquals(user.getString("token"), Host.platform.last("session_login").get("token"));
        assertEquals(1, count("tp_login"));
        assertEquals(again.user.getUserSession().getToken(),
                UserDBManager.getLastLoginUser(Constant.activity).getUserSession().getToken());
        // session_login hands back a new token, and the user database keeps that new token, not
        // the old one.
        assertNotEquals(user.getString("token"), again.user.getUserSession().getToken());
    }

    @Test
    public void refusedSessionFallsBackToTheGuestLogin() {
        XinydUser first = guestLogin();
        // Stores an invalid token so that the next session login is refused.
        first.getUserSession().setToken("stale");
        UserDBManager.insertOrUpdateUser(Constant.activity, first);

        Calls again = new Calls();
        Xinyd.login(again);
        Host.idle();
        assertEquals("[ok " + first.getUserID() + " anonymous]", again.calls.toString());
        assertEquals("stale", Host.platform.last("session_login").get("token"));
        // The refused session falls back to a second guest login, which gives the same uid for the
        // same device.
        assertEquals(2, count("tp_login"));
    }

    @Test
    public void providerLoginsGoThroughTheirSignInScreens() throws Exception {
        setUpFacebook();
        // Registers a screen that answers Google's sign-in.
        Host.addSignInScreen("google");
        String[] types = {"fb", "google", "line", "vk", "twitter"};
        for (String type : types) {
            Calls calls = new Calls();
            if (type.equals("fb")) Xinyd.facebookLogin(calls);
            if (type.equals("google")) Xinyd.googleLogin(calls);
            if (type.equals("line")) Xinyd.lineLogin(calls);
            if (type.equals("vk")) Xinyd.VKLogin(calls);
            if (type.equals("twitter")) Xinyd.twitterLogin(calls);
            Host.idle();
            // Answers the provider's screen with user id, name and token; for google these are
            // google-7 and tok-google.
            Intent screen = Host.answerScreen(Activity.RESULT_OK, type + "-7", "Ann", "tok-" + type);
            // Each provider's screen action ends with its type name.
            assertEquals("com.bravalio.platform.android.signin." + type, screen.getAction());
            assertEquals(1, calls.calls.size());
            // On success the user's tp type is the provider type.
            assertTrue(calls.calls.get(0).endsWith(" " + type));
            assertEquals(type + "-7", Host.platform.last("tp_login").get("tp_user_id"));
            assertEquals("tok-" + type, Host.platform.last("tp_login").get("access_token"));
        }
    }

    @Test
    public void bridgeGoogleLoginUsesTheBrowserWhenNoScreenAnswers() throws Exception {
        // No Google screen is registered here, and the login goes through the browser.
        bridge.googleLogin("{}");
        Host.idle();
        assertTrue(GoogleLoginHelper.isBrowserLogin);
        Intent page = Host.answerBrowserSignIn("g-5", "Bo", "gtok");
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The browser page opens at the platform's google_login URL.
        assertTrue(page.getDataString().startsWith(Host.platform.url + "google_login"));
        // The flag is cleared once the browser answer has been handled.
        assertFalse(GoogleLoginHelper.isBrowserLogin);
        JSONObject user = reply("googleLogin").getJSONObject("currentUser");
        assertEquals("Bo", user.getString("username"));
        assertEquals("g-5", Host.platform.last("tp_login").get("tp_user_id"));
        assertEquals(user.getString("uid"), Constant.currentUser.getUserID());
    }

    @Test
    public void cancelledAndFailedProviderScreensAreToldApart() throws Exception {
        setUpFacebook();
        bridge.lineLogin("{}");
        // A cancelled screen reaches the page as errorMsg "cancel".
        Host.answerScreen(Activity.RESULT_CANCELED, null, null, null);
        assertEquals("cancel", reply("lineLogin").getString("errorMsg"));

        bridge.facebookLogin("{}");
        // RESULT_OK without an account is a failure with errorCode -1 rather than a cancel, and no
        // tp_login is sent.
        Host.answerScreen(Activity.RESULT_OK, null, null, null);
        JSONObject failed = reply("facebookLogin");
        assertEquals(-1, failed.getInt("errorCode"));
        assertNotEquals("cancel", failed.getString("errorMsg"));
        assertNull(Host.platform.last("tp_login"));

        // signed in, but the platform cannot be reached: a failure, and no loading dialog left
        Calls unreachable = new Calls();
        Xinyd.lineLogin(unreachable);
        // Stopping the host after the screen opens makes the tp_login request fail.
        Host.stop();
        Host.answerScreen(Activity.RESULT_OK, "line-1", "Ann", "tok");
        assertEquals("[failed " + XinydUtils.getMessage("unknown_error") + "]", unreachable.calls.toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void guestUpgradesToAnEmailAccountAndLogsInWithIt() throws Exception {
        XinydUser guest = guestLogin();
        // The upgrade keeps the guest's uid and changes the tp type to email.
        bridge.anonyUpgrade("{\"login_email\":\"ann@example.org\",\"password\":\"pw1\",\"repassword\":\"pw1\"}");
        Host.idle();
        JSONObject upgraded = reply("anonyUpgrade").getJSONObject("currentUser");
        assertEquals(guest.getUserID(), upgraded.getString("uid"));
        assertEquals(Xinyd.TpTypes.EMAIL, upgraded.getString("tpCode"));

        bridge.accountLogin("{\"login_email\":\"ann@example.org\",\"password\":\"nope\"}");
        Host.idle();
        // A wrong password reaches the page as the platform's error message.
        assertEquals("Wrong password", reply("accountLogin").getString("errorMsg"));

        bridge.accountLogin("{\"login_email\":\"ann@example.org\",\"password\":\"pw1\"}");
        Host.idle();
        JSONObject user = reply("accountLogin").getJSONObject("currentUser");
        assertEquals(guest.getUserID(), user.getString("uid"));
        assertEquals("ann@example.org", user.getString("username"));
        // A successful account login stores its session as the last login user.
        assertEquals(user.getString("token"), UserDBManager.getLastLoginUser(Constant.activity).getUserSession().getToken());
    }

    /**
     * Counts the requests sent with this mid.
     */
    static int count(String mid) {
        int n = 0;
        for (int i = 0; i < Host.platform.requests.size(); i++) {
            if (mid.equals(Host.platform.requests.get(i).get("mid"))) n++;
        }
        return n;
    }
}
