/*
 * Robolectric tests for sharing through the host's fake screens and platform server, each run with
 * a fresh current user and the host stopped afterwards. The Facebook test shares three times and
 * answers the share screen with OK, CANCELED and RESULT_FIRST_USER. It checks that
 * record_share_data is sent with status 1, not sent at all, and sent with status 0. The Twitter
 * test shares three times and checks that the listener hears success, failure and cancel in that
 * order.
 */
package com.bravalio.platform.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.bravalio.platform.android.login.XinydLoginTest;
import com.bravalio.platform.android.login.model.XinydUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class XinydShareTest {
    @Before
    public void setUp() throws Exception {
        Constant.currentUser = new XinydUser();
        Host.launch();
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    @Test
    public void facebookShareRecordsFinishedAndFailedShares() throws Exception {
        XinydLoginTest.setUpFacebook();
        String uid = XinydLoginTest.guestLogin().getUserID();
        XinydLoginTest.bridge.fbShare("{\"title\":\"Win\",\"link\":\"http://game/event\",\"img_link\":\"http://img/1.png\","
                + "\"player_id\":\"p-3\",\"type\":\"invite\"}");
        Intent dialog = Host.answerScreen(Activity.RESULT_OK, null, null, null);
        assertEquals("com.bravalio.platform.android.share.fb", dialog.getAction());
        // The share screen gets a url whose redirect_url query parameter carries the shared link.
        assertEquals("http://game/event", Uri.parse(dialog.getStringExtra("url")).getQueryParameter("redirect_url"));
        Map<String, String> recorded = Host.platform.last("record_share_data");
        // The four fields are joined into one string, so a single assertion compares them all.
        assertEquals(uid + " 1 p-3 invite", recorded.get("uid") + " " + recorded.get("status") + " "
                + recorded.get("player_id") + " " + recorded.get("type"));

        // Cleared so that last() below cannot pick up the record left by the first share.
        Host.platform.requests.clear();
        XinydLoginTest.bridge.fbShare("{\"title\":\"Win\"}");
        Host.answerScreen(Activity.RESULT_CANCELED, null, null, null);
        assertNull(Host.platform.last("record_share_data"));
        XinydLoginTest.bridge.fbShare("{\"title\":\"Win\"}");
        Host.answerScreen(Activity.RESULT_FIRST_USER, null, null, null);
        assertEquals("0", Host.platform.last("record_share_data").get("status"));
    }

    @Test
    public void twitterShareTellsSuccessFailureAndCancel() {
        final List<String> calls = new ArrayList<String>();
        XinydInterface.onTwitterShareListener listener = new XinydInterface.onTwitterShareListener() {
            public void onSuccessed() {
                calls.add("success");
            }

            public void onFailed() {
                calls.add("failure");
            }

            public void onCanceled() {
                calls.add("cancel");
            }
        };
        // RESULT_FIRST_USER is neither OK nor CANCELED, so TwitterHelper reports it as a failure,
        // which gives the middle entry.
        int[] results = {Activity.RESULT_OK, Activity.RESULT_FIRST_USER, Activity.RESULT_CANCELED};
        for (int result : results) {
            Xinyd.twitterShare("Join me", "http://img/2.png", "#h5", listener);
            Intent screen = Host.answerScreen(result, null, null, null);
            assertEquals("com.bravalio.platform.android.share.twitter", screen.getAction());
            assertEquals("Join me", screen.getStringExtra("message"));
        }
        assertEquals("[success, failure, cancel]", calls.toString());
    }
}
