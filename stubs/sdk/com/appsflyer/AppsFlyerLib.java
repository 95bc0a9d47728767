/* Stand-in for the AppsFlyer SDK's AppsFlyerLib (ad attribution): keeps and logs tracked events,
   and makes one uid per install, kept in SharedPreferences. */
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerStub";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    /** Each tracked event as "eventName " + its values map, in order; read by tests. */
    public final List<String> trackedEvents = Collections.synchronizedList(new ArrayList<String>());

    private String devKey;
    private String senderId;
    private String customerUserId;
    /** The last push token given for uninstall tracking; read by tests. */
    public String uninstallToken;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /**
     * Only logs whether a listener was given; the SDK calls it back with conversion data.
     */
    public void init(String devKey, Object conversionListener, Context context) {
        this.devKey = devKey;
        Log.d(TAG, "init devKey=" + devKey + " listener=" + (conversionListener != null));
    }

    public void enableUninstallTracking(String senderId) {
        this.senderId = senderId;
        Log.d(TAG, "uninstall tracking, sender " + senderId);
    }

    public void startTracking(Application application) {
        if (devKey == null) {
            Log.w(TAG, "startTracking before init: no dev key");
            return;
        }
        Log.d(TAG, "tracking started for " + application.getPackageName() + " uid " + getAppsFlyerUID(application));
    }

    public void sendDeepLinkData(Activity activity) {
        Object link = activity.getIntent() == null ? null : activity.getIntent().getData();
        Log.d(TAG, "deep link: " + link);
    }

    public synchronized String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appsflyer_stand_in", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            prefs.edit().putString("uid", uid).commit();
        }
        return uid;
    }

    /**
     * Only stores and logs the event; the SDK sends it to AppsFlyer.
     */
    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        String entry = eventName + " " + eventValues;
        trackedEvents.add(entry);
        Log.d(TAG, "event " + entry + (customerUserId == null ? "" : " user " + customerUserId));
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
        Log.d(TAG, "customer user id " + id);
    }

    /**
     * Only keeps the token; the SDK sends it to AppsFlyer.
     */
    public void updateServerUninstallToken(Context context, String token) {
        uninstallToken = token;
        Log.d(TAG, "uninstall token " + uninstallToken + " (sender " + senderId + ")");
    }
}
