/*
 * Checks push handling in MyFirebaseMessagingService and XinydNotification against the test
 * platform. A data message is shown as a notification with the app's icons and reported as
 * received, and muting stops both. An html payload wins over the default one, and a report that
 * keeps failing is retried and then stored in the feedback database. New tokens go to AppsFlyer
 * and to record_reg_id, with retries. A tap opens MainActivity through an alias and is reported as
 * a click. Reports leave the main thread, so requests polls the platform's request list instead of
 * idling the looper.
 */
package com.bravalio.platform.android.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.appsflyer.AppsFlyerLib;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.database.NotificationFeedbackDBManager;
import com.bravalio.platform.android.microend.MainActivity;
import com.bravalio.platform.android.model.NotificationFeedback;
import com.google.firebase.messaging.RemoteMessage;
import com.quasavel.h5emperor01.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import host.Host;
import host.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class XinydNotificationTest {
    private MyFirebaseMessagingService service;

    @Before
    public void setUp() throws Exception {
        // The push switch is set on before each test and again after it, so a test that mutes
        // pushes leaves the next one unaffected.
        XinydNotification.shouldPushNotification(true);
        Host.launch();
        // setupService creates the service as the system would, so onMessageReceived and
        // onNewToken can be called directly.
        service = Robolectric.setupService(MyFirebaseMessagingService.class);
    }

    @After
    public void tearDown() {
        XinydNotification.shouldPushNotification(true);
        Host.stop();
    }

    /**
     * Puts one payload under key and, only when more holds exactly a key and a value, a second
     * one; any other length of more is ignored.
     */
    private void push(String key, String json, String... more) {
        Map<String, String> data = new HashMap<String, String>();
        data.put(key, json);
        if (more.length == 2) data.put(more[0], more[1]);
        service.onMessageReceived(new RemoteMessage(data));
    }

    private static List<Notification> shown() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    /** The requests with this mid and field value, after waiting up to 5 s for count of them. */
    private static List<Map<String, String>> requests(String mid, String key, String value, int count) throws InterruptedException {
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        for (int i = 0; i < 250; i++) {
            Thread.sleep(20);
            found.clear();
            synchronized (Host.platform.requests) {
                for (Map<String, String> r : Host.platform.requests) {
                    if (mid.equals(r.get("mid")) && value.equals(r.get(key))) found.add(r);
                }
            }
            if (found.size() >= count) break;
        }
        return found;
    }

    @Test
    public void pushIsShownWithTheAppIconsAndReportedReceived() throws Exception {
        push("default", "{\"title\":\"Castle\",\"text\":\"Your troops are back\",\"notice_id\":\"n-1\"}");

        assertEquals(1, shown().size());
        Notification n = shown().get(0);
        assertEquals("Castle", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your troops are back", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The small icon must be the status-bar drawable, and a large icon must be set as well.
        assertEquals(R.drawable.ic_stat_name, n.getSmallIcon().getResId());
        assertNotNull(n.getLargeIcon());
        List<Map<String, String>> sent = requests("record_push_data", "notice_id", "n-1", 1);
        assertEquals(1, sent.size());
        assertEquals("receive", sent.get(0).get("type"));

        XinydNotification.shouldPushNotification(false);
        // With pushes muted, this message adds no notification, and one polling round finds no
        // report for n-2.
        push("default", "{\"title\":\"Castle\",\"text\":\"Muted\",\"notice_id\":\"n-2\"}");
        assertEquals(1, shown().size());
        Host.idle();
        assertEquals(0, requests("record_push_data", "notice_id", "n-2", 0).size());
    }

    @Test
    public void htmlPayloadIsPreferredAndUnparsablePayloadsShowNothing() throws Exception {
        // Both keys are sent; the html payload is used, and its tags are stripped from title and
        // text.
        push("html", "{\"title\":\"<b>Big</b> news\",\"text\":\"Come <i>back</i>\",\"notice_id\":\"h-1\"}",
                "default", "{\"title\":\"Plain\",\"text\":\"plain text\",\"notice_id\":\"d-1\"}");
        assertEquals(1, shown().size());
        assertEquals("Big news", shown().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Come back", shown().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(1, requests("record_push_data", "notice_id", "h-1", 1).size());

        // When neither payload parses as JSON, no new notification appears.
        push("html", "<b>not json</b>", "default", "not json either");
        assertEquals(1, shown().size());
    }

    @Test
    public void aReportFailingThreeTimesIsStored() throws Exception {
        // Every push report now gets a 503 error from the platform.
        Host.platform.mids.put("record_push_data", new PlatformServer.Mid() {
            @Override
            public JSONObject answer(Map<String, String> f) {
                return PlatformServer.error(503, "busy");
            }
        });
        push("default", "{\"title\":\"Castle\",\"text\":\"Offline\",\"notice_id\":\"f-1\"}");

        List<NotificationFeedback> stored = new ArrayList<NotificationFeedback>();
        // The row is written off the main thread, so the database is polled with the same 20 ms
        // steps and 250 tries as requests.
        for (int i = 0; i < 250 && stored.isEmpty(); i++) {
            Thread.sleep(20);
            stored = NotificationFeedbackDBManager.selectAllFeedback(Constant.activity);
        }
        // Three attempts are made, then one row is stored whose type is the error code and whose
        // body is the whole request as JSON, holding mid and payload.
        assertEquals(3, requests("record_push_data", "notice_id", "f-1", 3).size());
        assertEquals(1, stored.size());
        assertEquals("503", stored.get(0).getType());
        JSONObject body = new JSONObject(stored.get(0).getBody());
        assertEquals("record_push_data", body.getString("mid"));
        assertEquals("f-1", body.getJSONObject("payload").getString("notice_id"));
        assertEquals("receive", body.getJSONObject("payload").getString("type"));
        assertEquals(Constant.deviceID, body.getJSONObject("payload").getString("device_id"));
    }

    @Test
    public void newTokenGoesToAppsFlyerAndIsRegistered() throws Exception {
        service.onNewToken("fcm-token-1");

        // The token is passed to the AppsFlyer instance as its uninstall token.
        assertEquals("fcm-token-1", AppsFlyerLib.getInstance().uninstallToken);
        List<Map<String, String>> sent = requests("record_reg_id", "reg_id", "fcm-token-1", 1);
        assertEquals(1, sent.size());
        assertEquals("fcm", sent.get(0).get("subtype"));
        assertEquals("android", sent.get(0).get("os_type"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), sent.get(0).get("package_name"));
    }

    @Test
    public void tokenRegistrationIsRetriedWhileTheAnswerIsMinusOne() throws Exception {
        // The real handler is kept so that requests after the failing ones still get its normal
        // answer.
        final PlatformServer.Mid real = Host.platform.mids.get("record_reg_id");
        final int[] calls = {0};
        Host.platform.mids.put("record_reg_id", new PlatformServer.Mid() {
            @Override
            public JSONObject answer(Map<String, String> f) throws Exception {
                // busy for the first request, and always for a token named "busy-..."
                return calls[0]++ == 0 || f.get("reg_id").startsWith("busy-") ? PlatformServer.error(-1, "busy") : real.answer(f);
            }
        });
        service.onNewToken("fcm-token-2");
        // An error code of -1 makes the registration be sent again, so one failure and then a
        // success give two requests.
        assertEquals(2, requests("record_reg_id", "reg_id", "fcm-token-2", 2).size());

        service.onNewToken("busy-token");
        // A token that always fails is counted at exactly three requests once three are seen, so
        // the retries end.
        assertEquals(3, requests("record_reg_id", "reg_id", "busy-token", 3).size());
    }

    @Test
    public void aTapOpensTheAppThroughTheAliasAndIsReportedClick() throws Exception {
        push("default", "{\"title\":\"Castle\",\"text\":\"Tap me\",\"notice_id\":\"t-1\"}");
        // contentIntent is the pending intent a tap fires, and its saved intent carries the notice
        // id.
        PendingIntent tap = shown().get(0).contentIntent;
        Intent intent = shadowOf(tap).getSavedIntent();
        assertEquals("t-1", intent.getStringExtra("notice_id"));
        // a second push leaves the first one's tap as it was
        push("default", "{\"title\":\"Castle\",\"text\":\"Tap me too\",\"notice_id\":\"t-2\"}");
        // The first pending intent still holds t-1, so the second push does not overwrite the
        // first one's extras.
        assertEquals("t-1", shadowOf(tap).getSavedIntent().getStringExtra("notice_id"));
        // The tap intent names an activity alias, which the package manager resolves to
        // MainActivity as its target.
        ActivityInfo alias = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
        assertEquals(MainActivity.class.getName(), alias.targetActivity);

        // Starting MainActivity with the tap intent reports one click, and delivering the same
        // intent again through newIntent reports a second click, again for t-1.
        ActivityController<MainActivity> opened = Robolectric.buildActivity(MainActivity.class, intent).setup();
        assertEquals(1, requests("record_push_data", "type", "click", 1).size());
        opened.newIntent(intent);
        List<Map<String, String>> clicks = requests("record_push_data", "type", "click", 2);
        assertEquals(2, clicks.size());
        assertEquals("t-1", clicks.get(1).get("notice_id"));
    }
}
