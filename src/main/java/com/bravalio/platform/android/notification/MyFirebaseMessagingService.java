/*
 * Receives Firebase Cloud Messaging callbacks: each incoming message's data map goes to
 * XinydNotification.pushNotification to be shown, and each new registration token is passed to
 * AppsFlyer for uninstall tracking and then recorded with the platform server through a
 * record_reg_id request, tried up to three times.
 */
package com.bravalio.platform.android.notification;

import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @WorkerThread
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only the data payload is used; any notification block in the message is not read here.
        Map<String, String> notificationData = remoteMessage.getData();

        XinydNotification.pushNotification(this, notificationData);
    }

    @WorkerThread
    @Override
    public void onNewToken(String token) {
        // This runs before the empty-token check, so AppsFlyer gets the token even when the server
        // registration is skipped.
        AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), token);

        int result = -1;
        try {
            XinydUtils.logE("FCM new token: " + token);

            if (!TextUtils.isEmpty(token)) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("reg_id", token);
                params.put("os_type", "android");
                params.put("package_name", Constant.packageName);
                params.put("subtype", "fcm");
                for (int index = 0; index < 3; index++) {
                    // A failed request or an invalid JSON response leaves result at -1, so it is
                    // tried again.
                    try {
                        String respJson = XinydNetwork.makeRequest(Constant.platformURL, params, "record_reg_id");
                        JSONObject obj = new JSONObject(respJson);
                        // A JSON reply without error_code also yields -1 and counts as a failure;
                        // any other code, error or not, ends the loop.
                        result = obj.optInt("error_code", -1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 只有 error_code 为 -1 时才重试
                    if (result != -1) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
