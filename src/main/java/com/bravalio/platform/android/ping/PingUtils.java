/*
 * Runs network work on new background threads and reports each outcome to an optional listener.
 * The report method times a plain HTTP request to each address through ping and collects each
 * result's JSON text into an array. It posts that array to the backup platform with the message
 * and a 0/1 click flag, and the listener gets the array only when the reply's error_code is 0,
 * otherwise null. The upload method reads a log file as text, posts it with its file name and
 * player id, and then calls the listener's success or failure method. Listeners are called on the
 * worker thread, not the UI thread.
 */
package com.bravalio.platform.android.ping;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Times how each address answers and reports it to the backup platform; uploads game log files.
 */
public class PingUtils {
    public static void reportMessageToBackupPlatformWithPingAddress(final String message, final String[] urls, final boolean isActiveClicked, final XinydInterface.onReportPingResultListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONArray results = new JSONArray();
                try {
                    for (String url : urls) {
                        // Each entry is the JSON object's text, so once serialized ping_results is
                        // an array of strings rather than of nested objects.
                        results.put(ping(url).toString());
                    }
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("message", message);
                    params.put("ping_results", results.toString());
                    params.put("is_active_clicked", isActiveClicked ? "1" : "0");
                    String result = XinydNetwork.makeRequest(Constant.backupPlatformURL, params, "report_ping_result");
                    XinydUtils.logE("report_ping_result result: " + result);
                    // A missing error_code reads as -1 and counts as a failure; a reply that isn't
                    // JSON throws and also ends with null in the catch.
                    if (new JSONObject(result).optInt("error_code", -1) != 0) {
                        results = null;
                    }
                } catch (Exception e) {
                    XinydUtils.logE("report_ping_result failed: " + e);
                    results = null;
                }
                if (listener != null) {
                    listener.onComplete(results);
                }
            }
        }).start();
    }

    /**
     * One address: its HTTP status (-1 when it can't be reached) and the milliseconds taken.
     */
    private static JSONObject ping(String url) throws Exception {
        JSONObject json = new JSONObject();
        json.put("url", url);
        long start = System.currentTimeMillis();
        try {
            // openConnection does not connect yet; getResponseCode below sends the request, so the
            // two 5-second timeouts apply to that call.
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            json.put("status", conn.getResponseCode());
            conn.disconnect();
        } catch (Exception e) {
            // An unreachable address is recorded instead of thrown, so one bad url does not abort
            // the whole report.
            json.put("status", -1);
            json.put("error", String.valueOf(e.getMessage()));
        }
        // The time is taken in both branches, so a failed entry still shows how long the attempt
        // lasted.
        json.put("time", System.currentTimeMillis() - start);
        return json;
    }

    public static void uploadGameLogFile(final String playerId, final String logPath, final XinydInterface.onUploadGameLogFileListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String errorMsg;
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("player_id", playerId);
                    // Only the last path element is sent as the name, and the whole file content
                    // is read into memory.
                    params.put("file_name", new File(logPath).getName());
                    params.put("log_content", XinydFileUtils.readContentFromFile(new File(logPath)));
                    JSONObject json = new JSONObject(XinydNetwork.makeRequest(Constant.platformURL, params, "upload_game_log"));
                    // Success returns early, so the shared failure path below runs only for an
                    // error reply or an exception.
                    if (json.optInt("error_code", -1) == 0) {
                        if (listener != null) {
                            listener.onSuccessed();
                        }
                        return;
                    }
                    errorMsg = json.optString("error_msg");
                } catch (Exception e) {
                    // String.valueOf turns a null exception message into the text "null", so
                    // errorMsg is never null when the listener gets it.
                    errorMsg = String.valueOf(e.getMessage());
                }
                XinydUtils.logE("upload_game_log failed: " + errorMsg);
                if (listener != null) {
                    listener.onFailed(errorMsg);
                }
            }
        }).start();
    }
}
