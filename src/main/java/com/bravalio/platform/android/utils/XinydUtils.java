/*
 * Shared helpers for logging to both the Android log and the SDK log, for looking up localized
 * message text, for showing and hiding one loading dialog, and for sending named requests to the
 * platform. The dialog is held in one static field and is only touched inside runOnUiThread, so
 * show and hide calls from any thread take effect on the UI thread in the order they were posted.
 * Both web calls build a parameter map and go through requestForWeb, which runs the request on a
 * new thread.
 */
package com.bravalio.platform.android.utils;

import android.app.ProgressDialog;
import android.util.Log;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydMessages;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.log.SDKLog;

import java.util.HashMap;

public class XinydUtils {
    private static final String TAG = "XinydSDK";
    private static ProgressDialog loadingDialog;

    public static void logE(String msg) {
        // String.valueOf makes a null message log as "null" instead of throwing.
        Log.e(TAG, String.valueOf(msg));
        SDKLog.appendLog(String.valueOf(msg));
    }

    /**
     * The text of key in Constant.language, falling back to English, then to the key itself.
     */
    public static String getMessage(String key) {
        HashMap<String, String> words = XinydMessages.messages.get(Constant.language);
        // English is used both when the current language has no table and when its table lacks the
        // key. For example, a key missing from the current table but present in English returns
        // the English text.
        if (words == null || !words.containsKey(key)) {
            words = XinydMessages.messages.get(Xinyd.Language.LANG_EN);
        }
        String text = words.get(key);
        // If English lacks the key as well, the key itself is returned, so callers still get some
        // text.
        return text == null ? key : text;
    }

    public static void showLoadingDialog() {
        showLoadingDialog("");
    }

    /**
     * Shows one loading dialog over Constant.activity; a second call only changes its text.
     */
    public static void showLoadingDialog(final String message) {
        if (Constant.activity == null) {
            return;
        }
        Constant.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A new dialog is built when none exists or when Constant.activity has changed
                    // since the last one, so the dialog always belongs to the current activity.
                    if (loadingDialog == null || loadingDialog.getOwnerActivity() != Constant.activity) {
                        loadingDialog = new ProgressDialog(Constant.activity);
                        loadingDialog.setOwnerActivity(Constant.activity);
                        // Since it can't be cancelled, the back key does not close it; only
                        // hideLoadingDialog does.
                        loadingDialog.setCancelable(false);
                    }
                    loadingDialog.setMessage(message);
                    if (!loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                } catch (Exception e) {
                    // Failures are only logged, so a UI error never reaches the caller.
                    logE("showLoadingDialog: " + e.getMessage());
                }
            }
        });
    }

    public static void hideLoadingDialog() {
        if (Constant.activity == null) {
            return;
        }
        Constant.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                } catch (Exception e) {
                    logE("hideLoadingDialog: " + e.getMessage());
                }
            }
        });
    }

    public static void getFacebookFanCount(XinydInterface.onGetResultFromWeb listener) {
        requestForWeb(new HashMap<String, String>(), "get_facebook_fan_count", listener);
    }

    public static void getTranslateFrontend(String msgID, String time, String sid, String text, String target, String source, String gameId, XinydInterface.onGetResultFromWeb listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("msg_id", msgID);
        params.put("time", time);
        params.put("sid", sid);
        params.put("text", text);
        params.put("target", target);
        params.put("source", source);
        params.put("game_id", gameId);
        requestForWeb(params, "translate_frontend", listener);
    }

    /**
     * On a worker thread: the platform's reply text goes to the listener; a failed request only logs.
     */
    private static void requestForWeb(final HashMap<String, String> params, final String mid, final XinydInterface.onGetResultFromWeb listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The listener runs on this worker thread, so any UI work it does must be
                    // posted to the UI thread.
                    String result = XinydNetwork.makeRequest(Constant.platformURL, params, mid);
                    logE(mid + " result: " + result);
                    // A null listener throws here and is caught and logged below, just like a
                    // failed request.
                    listener.onResult(result);
                } catch (Exception e) {
                    logE(mid + " failed: " + e.getMessage());
                }
            }
        }).start();
    }
}
