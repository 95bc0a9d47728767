/*
 * Checks local notifications that the page schedules through pushLocalNotification. Each one
 * becomes an RTC_WAKEUP alarm whose pending intent targets PushBroadcastReceiver, and firing it
 * shows a notification with the given title, text and sub text. clearLocalNotification cancels
 * alarms, including those made before the in-memory counter was reset. A time in the past sets
 * nothing. A boot broadcast rearms every stored notification. The alarm shadow lets the tests
 * count and fire alarms, and the local_notice preferences are where stored entries are checked.
 */
package com.bravalio.platform.android.microend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
    /**
     * Interface the game WebView registers as "android", fetched after launch.
     */
    private JavaScriptCallNavite bridge;
    private ShadowAlarmManager alarms;
    private Application app;

    @Before
    public void setUp() throws Exception {
        Host.launch();
        app = RuntimeEnvironment.getApplication();
        bridge = (JavaScriptCallNavite) shadowOf((WebView) MicroEndUtils.gameWebView.getView()).getJavascriptInterface("android");
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    /**
     * Sends the page's JSON with a time in whole seconds since the epoch and returns the trigger
     * time in milliseconds, as the alarm holds it; with now at 1000 s and inSeconds 3600,
     * time_stamp is 4600 and the return is 4600000.
     */
    private long schedule(String title, long inSeconds) {
        // Integer division drops the milliseconds, so the returned value compares exactly with the
        // alarm's trigger time.
        long time = System.currentTimeMillis() / 1000 + inSeconds;
        bridge.pushLocalNotification("{\"title\":\"" + title + "\",\"text\":\"" + title + " is ready\",\"sub_text\":\"farm\","
                + "\"ticker\":\"" + title + "!\",\"time_stamp\":" + time + "}");
        return time * 1000;
    }

    private List<Notification> shown() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void theBridgeSchedulesAShownAlarmAndClearsIt() {
        long time = schedule("Wheat", 3600);

        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(time, alarm.triggerAtTime);
        assertEquals(PushBroadcastReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // Firing sends the pending broadcast, and the receiver's work is posted to the looper, so
        // idle runs it before the notifications are read.
        alarms.fireAlarm(alarm);
        Host.idle();
        assertEquals(1, shown().size());
        assertEquals("Wheat", shown().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Wheat is ready", shown().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("farm", shown().get(0).extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());

        schedule("Corn", 7200);
        // After clearing, no alarm is left, including the Corn one still pending.
        bridge.clearLocalNotification("{}");
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void alarmsOfAnEarlierRunAreKeptAndCleared() {
        schedule("Wheat", 3600);
        // a new process: the counter in memory starts again
        ReflectionHelpers.setStaticField(MicroEndUtils.class, "noticeCount", 0);
        schedule("Corn", 7200);
        assertEquals(2, alarms.getScheduledAlarms().size());
        ReflectionHelpers.setStaticField(MicroEndUtils.class, "noticeCount", 0);
        bridge.clearLocalNotification("{}");
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void aTimeInThePastIsSkipped() {
        // A time 60 s before now sets no alarm and stores nothing in the local_notice preferences.
        schedule("Late", -60);
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertEquals(0, app.getSharedPreferences("local_notice", Context.MODE_PRIVATE).getAll().size());
    }

    @Test
    public void bootRearmsEveryStoredNotification() {
        long first = schedule("Wheat", 3600);
        long second = schedule("Corn", 7200);
        // a reboot: the alarms and the system's pending intents are gone
        bridge.clearLocalNotification("{}");
        ShadowPendingIntent.reset();

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Host.idle();

        List<ShadowAlarmManager.ScheduledAlarm> armed = alarms.getScheduledAlarms();
        assertEquals(2, armed.size());
        // Rearmed alarms keep their original trigger times in the order they were scheduled, and
        // the title, text and ticker travel in the intent extras.
        assertEquals(first, armed.get(0).triggerAtTime);
        assertEquals("Wheat", shadowOf(armed.get(0).operation).getSavedIntent().getStringExtra("contentTitle"));
        assertEquals(second, armed.get(1).triggerAtTime);
        Intent newest = shadowOf(armed.get(1).operation).getSavedIntent();
        assertEquals("Corn", newest.getStringExtra("contentTitle"));
        assertEquals("Corn is ready", newest.getStringExtra("contentText"));
        assertEquals("Corn!", newest.getStringExtra("ticker"));
    }
}
