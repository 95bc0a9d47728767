/*
 * Turns a push message's data map into a system notification and reports its receipt to the
 * platform server. pushNotification reads a JSON message from the "html" entry, or from "default"
 * when that fails, picks sound, channel, icons and texts from it, posts the notification, then
 * calls reportNotification. That sends a record_push_data request on a new thread with up to three
 * tries and stores the request body through NotificationFeedbackDBManager if none succeeds. The
 * static pushNotification flag gates the whole path, and the static counter numbers notifications
 * across calls within the process.
 */
package com.bravalio.platform.android.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.database.NotificationFeedbackDBManager;
import com.bravalio.platform.android.model.NotificationFeedback;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class XinydNotification {
    /**
     * When false, pushNotification does nothing; shouldPushNotification sets it, but the field is
     * public as well.
     */
    public static boolean pushNotification = true;
    /**
     * Counts notifications built since the class loaded; it feeds each click intent and its
     * request code.
     */
    private static int notificationCount = 0;
    
    public static void shouldPushNotification(boolean should) {
        pushNotification = should;
    }

    public static void pushNotification(Context context, Map notificationData) {
        if (pushNotification) {
            try {
                String packageName = context.getPackageName();

                // Both entries are read as JSON text; a missing or malformed one just leaves
                // msgJson null at that step.
                String defaultMsg = (String) notificationData.get("default");
                String htmlMsg = (String) notificationData.get("html");
                boolean isHtml = false;

                JSONObject msgJson = null;
                try {
                    // A null or malformed htmlMsg makes the constructor throw, and the catch lets
                    // the "default" fallback run.
                    msgJson = new JSONObject(htmlMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (msgJson == null) {
                    try {
                        msgJson = new JSONObject(defaultMsg);
                    } catch (Exception e) {
                    }
                } else {
                    // isHtml is set only when the "html" entry parsed, and it later decides
                    // whether texts are rendered as HTML.
                    isHtml = true;
                }

                // When neither entry parses, nothing is shown and nothing is reported.
                if (msgJson != null) {
                    String text = msgJson.optString("text", "");
                    String title = msgJson.optString("title", "");
                    String subtitle = msgJson.optString("subtitle", "");
                    // Without notify_id every message uses 2234, so the tag chosen at notify time
                    // decides whether messages replace each other.
                    int notifyId = msgJson.optInt("notify_id", 2234);
                    boolean overwrite = msgJson.optBoolean("overwrite", false);
                    String noticeId = msgJson.optString("notice_id", "");
                    String frontendParams = msgJson.optString("frontend_params", "");
                    String iconImg = msgJson.optString("icon_img", "");

                    String notificationSound = msgJson.optString("soundName", "");
                    if (TextUtils.isEmpty(notificationSound)) {
                        // An empty soundName falls back to a raw resource named "2"; the same
                        // string also serves as the channel id below.
                        notificationSound = "2";
                    }
                    // getIdentifier gives 0 when the raw resource does not exist, which leaves
                    // sound null.
                    int rawId = context.getResources().getIdentifier(notificationSound, "raw", packageName);

                    Uri sound = null;
                    if (rawId > 0) {
                        sound = Uri.parse("android.resource://" + packageName + "/" + rawId);
                    }
                    String className = context.getPackageName() + ".MainActivity";

                    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    ComponentName componentName = new ComponentName(packageName, className);
                    intent.setComponent(componentName);
                    // NEW_TASK is needed to start an activity from a context that is not an
                    // activity, such as the messaging service; with MULTIPLE_TASK a new task is
                    // made even when one exists.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                    intent.putExtra("notice_id", noticeId);
                    intent.putExtra("frontend_params", frontendParams);
                    intent.putExtra("xinyd_notification_count", notificationCount);
                    notificationCount ++;

                    // Each notification gets a request code of its own, so FLAG_UPDATE_CURRENT
                    // leaves the extras of one still pending as they were: the time keeps codes
                    // apart between runs, the counter within one.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis() + notificationCount, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                    Notification.Builder builder;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Each sound name gets its own channel, because a channel's sound is fixed
                        // once created: soundName "bell" lands on channel "bell", named
                        // "channel_bell", and an empty one on channel "2".
                        NotificationChannel mChannel = new NotificationChannel(notificationSound, "channel_" + notificationSound, NotificationManager.IMPORTANCE_MAX);
                        mChannel.enableLights(true);
                        mChannel.setLightColor(Color.GREEN);
                        mChannel.setShowBadge(true);
                        mChannel.setBypassDnd(true);
                        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                        if (sound != null) {
                            mChannel.setSound(sound, Notification.AUDIO_ATTRIBUTES_DEFAULT);
                        }
                        manager.createNotificationChannel(mChannel);
                        builder = new Notification.Builder(context, notificationSound);
                    } else {
                        builder = new Notification.Builder(context);
                    }

                    // The small icon is tried as ic_stat_name then platform, each as a drawable
                    // then a mipmap, keeping the first that exists; if none does it stays unset.
                    int iconId = 0;
                    if (iconId == 0) {
                        iconId = context.getResources().getIdentifier("ic_stat_name", "drawable", packageName);
                    }
                    if (iconId == 0) {
                        iconId = context.getResources().getIdentifier("ic_stat_name", "mipmap", packageName);
                    }
                    if (iconId == 0) {
                        iconId = context.getResources().getIdentifier("platform", "drawable", packageName);
                    }
                    if (iconId == 0) {
                        iconId = context.getResources().getIdentifier("platform", "mipmap", packageName);
                    }
                    if (iconId > 0) {
                        builder.setSmallIcon(iconId);
                    }

                    Bitmap btm = null;
                    // The large icon tries the message's icon_img, then ic_launcher, each as
                    // drawable then mipmap; a name that resolves to nothing gives a null bitmap
                    // and the next is tried.
                    if (!TextUtils.isEmpty(iconImg)) {
                        btm = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(iconImg, "drawable", packageName));

                        if (btm == null) {
                            btm = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(iconImg, "mipmap", packageName));
                        }
                    }
                    if (btm == null) {
                        btm = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier("ic_launcher", "drawable", packageName));
                    }
                    if (btm == null) {
                        btm = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier("ic_launcher", "mipmap", packageName));
                    }
                    if (btm != null) {
                        builder.setLargeIcon(btm);
                    }
                    if(isHtml){
                        // Title, text and ticker are parsed as HTML, so tags in the message show
                        // as styling rather than raw text.
                        builder.setContentText(Html.fromHtml(text))
                                .setContentTitle(Html.fromHtml(title))
                                .setTicker(Html.fromHtml(text));
                        
                        if(!TextUtils.isEmpty(subtitle)){
                            // The expanded view shows subtitle and text on separate lines, both
                            // taken as HTML.
                            builder.setStyle(new Notification.BigTextStyle().bigText(Html.fromHtml(subtitle + "<br>" + text)));
                        }
                    }else{
                        builder.setContentText(text)
                                .setContentTitle(title)
                                .setTicker(text);
                        
                        // For example subtitle "A<B" becomes "A&lt;B" and shows as bold A<B above
                        // the text instead of being read as a tag.
                        if(!TextUtils.isEmpty(subtitle)){
                            // In plain mode the escaped subtitle is still passed through
                            // Html.fromHtml so it can be bolded above the text in the expanded view.
                            builder.setStyle(new Notification.BigTextStyle().bigText(Html.fromHtml("<b>" + TextUtils.htmlEncode(subtitle) + "</b><br>" + TextUtils.htmlEncode(text))));
                        }
                    }


                    int defaults = 0;
                    if (sound != null) {
                        builder.setSound(sound);
                        // With a custom sound, DEFAULT_SOUND is left out so the default sound does
                        // not take the place of the one set above; vibration stays default either
                        // way.
                        defaults = Notification.DEFAULT_VIBRATE;
                    } else {
                        defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
                    }

                    Notification notification;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // From Android 8.0 the channel's importance and sound govern the alert,
                        // and setChannelId must match the channel made above; priority and
                        // defaults count on older versions.
                        notification = builder.setPriority(Notification.PRIORITY_HIGH)
                                .setContentIntent(pendingIntent)
                                .setAutoCancel(true)
                                .setDefaults(defaults)
                                .setChannelId(notificationSound)
                                .build();
                    } else {
                        notification = builder.setPriority(Notification.PRIORITY_HIGH)
                                .setContentIntent(pendingIntent)
                                .setAutoCancel(true)
                                .setDefaults(defaults)
                                .build();
                    }
                    // Tag and id together pick what gets replaced: with overwrite, messages of one
                    // notify_id share the tag "SDK notification" and the newest replaces the last;
                    // without it the text is the tag, so "Hi" and "Bye" on id 2234 both stay while
                    // a second "Hi" replaces the first.
                    if (overwrite) {
                        manager.notify("SDK notification", notifyId, notification);
                    } else {
                        manager.notify(text, notifyId, notification);
                    }

                    // Receipt is reported only after posting; an exception earlier skips the
                    // report.
                    reportNotification(noticeId, "receive");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    public static void reportNotification(String noticeId, String type) {
        // Without a notice id nothing is sent or stored.
        if (!TextUtils.isEmpty(noticeId)) {
            String mid = "record_push_data";
            final HashMap<String, String> params = new HashMap<String, String>();
            params.put("type", type);
            params.put("notice_id", noticeId);
            // getFeedbackBody fills device_id, game_id and lang into params itself, so the request
            // sent on the thread below carries them too; it has to run before the thread reads the
            // map.
            final String content = getFeedbackBody(params, mid);

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    String res = "";
                    int result = -1;

                    // Only error_code 0 counts as success, so any other code, a missing one or a
                    // failed request is tried again, up to three times.
                    for (int index = 0; index < 3; index++) {
                        try {
                            res = XinydNetwork.makeRequest(Constant.platformURL, params, mid);
                            XinydUtils.logE("record_push_data: " + res);
                            JSONObject jsonObject = new JSONObject(res);
                            result = jsonObject.optInt("error_code", -1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (result == 0) {
                            break;
                        }
                    }
                    if (result != 0) { // 上报失败，存入数据库
                        // The record holds the last result code, the JSON body from
                        // getFeedbackBody and the current time in milliseconds, all as strings,
                        // with Constant.activity as the database context.
                        NotificationFeedbackDBManager.insertFeedback(Constant.activity, new NotificationFeedback(String.valueOf(result), content, String.valueOf(System.currentTimeMillis())));
                    }
                }
            };

            Thread thread = new Thread(runnable);
            thread.start();
        }
    }

    /**
     * Drops client_id and client_secret, fills in device fields, and wraps the map as {"mid": mid,
     * "payload": {...}}; notice "7" received gives a payload of type "receive", notice_id "7",
     * device_id, game_id and lang under mid "record_push_data".
     */
    private static String getFeedbackBody(Map<String, String> params, String mid) {
        params.remove("client_secret");
        params.remove("client_id");

        // device_id and game_id are filled when missing or empty, but lang only when absent, so an
        // empty lang from the caller is kept.
        if (!params.containsKey("device_id") || TextUtils.isEmpty(params.get("device_id"))) {
            params.put("device_id", Constant.deviceID);
        }
        if (!params.containsKey("game_id") || TextUtils.isEmpty(params.get("game_id"))) {
            params.put("game_id", String.valueOf(Constant.gameID));
        }
        if (!params.containsKey("lang")) {
            params.put("lang", Constant.language);
        }

        ArrayList<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        Set<String> keys = params.keySet();
        Object[] keysObject = keys.toArray();
        Arrays.sort(keysObject);
        for (Object key : keysObject) {
            paramsList.add(new BasicNameValuePair(String.valueOf(key), params.get(key)));
        }

        JSONObject payload = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            for (String str : keys) {
                String value = params.get(str);
                payload.put(str, value);
            }

            jsonObject.put("mid", mid);
            jsonObject.put("payload", payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }
}
