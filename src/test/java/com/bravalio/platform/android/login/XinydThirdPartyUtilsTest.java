/*
 * Robolectric tests for binding provider accounts to the current player, listing those binds,
 * looking up game info by provider account, and unbinding. They go through both Xinyd and the page
 * bridge shared from XinydLoginTest. One long test walks the whole chain in order, since each step
 * relies on the binds made before it. The other test checks that bind calls fail without a current
 * user and send nothing to the platform.
 */
package com.bravalio.platform.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class XinydThirdPartyUtilsTest {
    /** Records the bind listeners' calls. */
    static class Calls implements XinydInterface.onTpBindListener, XinydInterface.onTpUnBindListener,
            XinydInterface.onGetCurrentUserBindInfoListener {
        /**
         * Both onSuccessed overloads record "ok". The two onFailed overloads differ: one records
         * the code and the other does not.
         */
        final List<String> calls = new ArrayList<String>();

        public void onSuccessed(String result) {
            calls.add("ok");
        }

        public void onSuccessed() {
            calls.add("ok");
        }

        public void onFailed(int errorCode, String errorMsg, String result) {
            calls.add("failed " + errorMsg);
        }

        public void onFailed(int errorCode, String errorMsg) {
            calls.add("failed " + errorCode + " " + errorMsg);
        }

        public void onCanceled() {
            calls.add("cancel");
        }
    }

    @Before
    public void setUp() throws Exception {
        // An empty user, which the second test expects to be reported as no current user.
        Constant.currentUser = new XinydUser();
        Host.launch();
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    @Test
    public void bindsLooksUpThePlayerAndUnbinds() throws Exception {
        // A guest login first supplies the current user whose uid the bind is sent with.
        String uid = XinydLoginTest.guestLogin().getUserID();
        Host.addSignInScreen("google");
        Calls bind = new Calls();
        Xinyd.tpBind("google", bind);
        Host.idle();
        Host.answerScreen(Activity.RESULT_OK, "g-1", "Cy", "gt");
        assertEquals("[ok]", bind.calls.toString());
        assertEquals(uid, Host.platform.last("tp_user_bind").get("uid"));

        Calls again = new Calls();
        Xinyd.tpBind("google", again);
        Host.idle();
        Host.answerScreen(Activity.RESULT_OK, "g-2", "Cy", "gt");
        // A second google account cannot be bound once google is bound, and the platform's message
        // is passed through.
        assertEquals("[failed This account is already bound to google]", again.calls.toString());
        // other providers still bind after google
        for (String tpType : new String[]{"line", "vk"}) {
            // Each provider needs its sign-in screen registered before it can bind.
            Host.addSignInScreen(tpType);
            Calls other = new Calls();
            Xinyd.tpBind(tpType, other);
            Host.idle();
            Host.answerScreen(Activity.RESULT_OK, tpType + "-1", "Cy", "t");
            assertEquals("[ok]", other.calls.toString());
        }

        XinydLoginTest.bridge.getBindInfo("{}");
        Host.idle();
        JSONArray bindData = XinydLoginTest.reply("getBindInfo").getJSONArray("bindData");
        // Three binds are listed: google, line and vk.
        assertEquals(3, bindData.length());
        assertTrue(bindData.toString().contains("\"tp_user_id\":\"g-1\""));

        // Sets server 7 and player player-9, which the lookup below returns for the bound google
        // account.
        Xinyd.selectServer(7, "player-9");
        XinydLoginTest.bridge.getTpUserGameInfo("{\"tp_type\":\"google\",\"server_id\":\"7\"}");
        Host.idle();
        // The lookup signs in with google again, and g-1 matches the bound account.
        Host.answerScreen(Activity.RESULT_OK, "g-1", "Cy", "gt");
        JSONObject playerInfo = XinydLoginTest.reply("getTpUserGameInfo").getJSONObject("playerInfo");
        assertEquals("player-9", playerInfo.getString("player_id"));
        // the provider account just looked up logs in without asking the provider again
        XinydLoginTest.Calls login = new XinydLoginTest.Calls();
        Xinyd.googleLogin(login);
        Host.idle();
        // The login succeeds with the guest's uid and google as the tp type.
        assertEquals("[ok " + uid + " google]", login.calls.toString());

        XinydLoginTest.bridge.tpUnBind("{\"tp_type\":\"google\"}");
        Host.idle();
        // errorCode 0 marks a successful unbind.
        assertEquals(0, XinydLoginTest.reply("tpUnbind").getInt("errorCode"));
        XinydLoginTest.bridge.getBindInfo("{}");
        Host.idle();
        // After google is unbound, two binds remain.
        assertEquals(2, XinydLoginTest.reply("getBindInfo").getJSONArray("bindData").length());
    }

    @Test
    public void bindingCallsNeedACurrentUser() {
        Calls calls = new Calls();
        Xinyd.tpUnBind("google", calls);
        Xinyd.getCurrentUserBindInfo(calls);
        Host.idle();
        String noUser = "failed -1 " + XinydUtils.getMessage("current_user_is_null");
        // Both calls fail at once with code -1, recorded in call order.
        assertEquals("[" + noUser + ", " + noUser + "]", calls.calls.toString());
        // No unbind request reaches the platform, and no loading dialog is left showing.
        assertNull(Host.platform.last("tp_user_unbind"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
