/*
 * Robolectric test that launches the host and checks that tracking calls reach the AppsFlyer stub.
 * After checking the stub's init log lines, it clears the recorded events. It then fires a
 * purchase, a custom event, an event from the game web view's JavaScript bridge, a registration
 * and a login, and asserts that they arrive in exactly that order with the expected names and
 * values. tearDown stops the host and clears Constant.activity, so no state carries into the next
 * test.
 */
package com.bravalio.platform.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.appsflyer.AppsFlyerLib;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.microend.JavaScriptCallNavite;
import com.bravalio.platform.android.microend.MicroEndUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class XinydAFTrackingTest {
    @After
    public void tearDown() {
        Host.stop();
        Constant.activity = null;
    }

    @Test
    public void eventsAndUsersReachAppsFlyer() throws Exception {
        Host.launch();
        assertTrue(logged("init devKey=af-dev-key"));
        assertTrue(logged("uninstall tracking, sender YOUR_SENDER_ID"));
        List<String> events = AppsFlyerLib.getInstance().trackedEvents;
        // Clearing drops the events sent during launch, so the order check below sees only this
        // test's calls.
        events.clear();

        XinydAFTracking.purchaseTracking("1.99", "USD", "giftbag-1", "Gems");
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("level", 3);
        XinydAFTracking.tracking("level_up", values);
        JavaScriptCallNavite bridge = (JavaScriptCallNavite) shadowOf((WebView) MicroEndUtils.gameWebView.getView()).getJavascriptInterface("android");
        // The params field is itself JSON text inside the JSON, so it has to be parsed a second
        // time to come out as step=4.
        bridge.afTracking("{\"event_name\":\"tutorial_done\",\"params\":\"{\\\"step\\\":4}\"}");
        XinydUser user = new XinydUser();
        user.setUserID("uid-3");
        user.setUserTpType("fb");
        XinydAFTracking.registerTracking(user);
        XinydAFTracking.loginTracking(user);

        String all = events.toString();
        // The purchase map is matched loosely with [^}]*, because its other keys may appear in any
        // order; currency and content id are checked separately below.
        assertTrue(all, all.matches("\\[af_purchase \\{[^}]*af_revenue=1\\.99[^}]*\\}, level_up \\{level=3\\}, tutorial_done \\{step=4\\}, "
                + "af_complete_registration \\{af_registration_method=fb\\}, af_login \\{af_registration_method=fb\\}\\]"));
        assertTrue(all.contains("af_currency=USD") && all.contains("af_content_id=giftbag-1"));
        assertTrue(logged("customer user id uid-3"));
    }

    /**
     * Matches by prefix, so the log line may carry more text after msg.
     */
    private static boolean logged(String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppsFlyerStub")) {
            if (item.msg.startsWith(msg)) return true;
        }
        return false;
    }
}
