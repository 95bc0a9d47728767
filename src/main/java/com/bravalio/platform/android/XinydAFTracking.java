/*
 * Sends analytics events to AppsFlyer. initTracking sets up the shared AppsFlyerLib instance from
 * the manifest meta-data and stores the context. Every event path ends in the Map overload of
 * tracking, which sends through that instance. purchaseTracking and the register and login helpers
 * build the standard af_ value maps, while the String overload turns JSON text into such a map.
 * initTracking should run before any event, so that the stored context is used rather than the
 * Constant.activity fallback.
 */
package com.bravalio.platform.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * AppsFlyer 统计
 */
public class XinydAFTracking {
    /**
     * Set by initTracking and read through getContext, which falls back to Constant.activity while
     * this is still null.
     */
    private static Context mContext;

    /**
     * The dev key is the application's meta-data AF_DEV_KEY; senderId enables uninstall tracking.
     */
    public static void initTracking(Context context, String senderId) {
        mContext = context;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Without a meta-data bundle, or without the key in it, the dev key is the empty
            // string and init still runs.
            String devKey = appInfo.metaData == null ? "" : appInfo.metaData.getString("AF_DEV_KEY", "");
            AppsFlyerLib.getInstance().init(devKey, null, context);
            // Runs only if init did not throw; an exception here or above is logged and the rest
            // of setup is skipped.
            AppsFlyerLib.getInstance().enableUninstallTracking(senderId);
        } catch (Exception e) {
            XinydUtils.logE("initTracking: " + e.getMessage());
        }
    }

    /**
     * All four values go into the map as the strings given, under AppsFlyer's standard purchase
     * keys.
     */
    public static void purchaseTracking(String revenue, String currency, String contentId, String contentType) {
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("af_revenue", revenue);
        eventValues.put("af_currency", currency);
        eventValues.put("af_content_id", contentId);
        eventValues.put("af_content_type", contentType);
        tracking("af_purchase", eventValues);
    }

    public static void tracking(String eventName, Map<String, Object> eventValues) {
        AppsFlyerLib.getInstance().trackEvent(getContext(), eventName, eventValues);
    }

    /**
     * jsonParams is a JSON object text; an empty or unparsable one sends the event with no values.
     */
    public static void tracking(String eventName, String jsonParams) {
        Map<String, Object> eventValues = new HashMap<String, Object>();
        try {
            if (!TextUtils.isEmpty(jsonParams)) {
                JSONObject json = new JSONObject(jsonParams);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // opt keeps each value's parsed JSON type (a number stays a number, a nested
                    // object stays a JSONObject) instead of turning it into text.
                    eventValues.put(key, json.opt(key));
                }
            }
        } catch (Exception e) {
            XinydUtils.logE("tracking params: " + e.getMessage());
        }
        tracking(eventName, eventValues);
    }

    public static void registerTracking(XinydUser user) {
        userTracking("af_complete_registration", user);
    }

    public static void loginTracking(XinydUser user) {
        userTracking("af_login", user);
    }

    private static void userTracking(String eventName, XinydUser user) {
        // The user ID becomes AppsFlyer's customer user id before the event is sent, so this event
        // and later ones carry it; user must not be null.
        AppsFlyerLib.getInstance().setCustomerUserId(user.getUserID());
        Map<String, Object> eventValues = new HashMap<String, Object>();
        // Both the registration and the login event report the user's tp type under
        // af_registration_method.
        eventValues.put("af_registration_method", user.getUserTpType());
        tracking(eventName, eventValues);
    }

    private static Context getContext() {
        return mContext != null ? mContext : Constant.activity;
    }
}
