package com.bravalio.platform.android.log;

import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The SDK's own log file in the app's files folder: XinydUtils.logE appends every line to it and
 * uploadLog sends it to the platform.
 */
public class SDKLog {
    /**
     * The file sits in the app's private files folder.
     */
    private static final String FILE_NAME = "xinyd_sdk.log";

    /**
     * Nothing is kept before Constant.activity is set.
     */
    public static synchronized void appendLog(String msg) {
        // The files folder is reached through the activity, so nothing can be written before it is
        // set.
        if (Constant.activity == null) {
            return;
        }
        try {
            // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
            // Locale.US keeps the digits ASCII.
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            XinydFileUtils.writeContentToFile(getLogFile(), time + " " + msg + "\n", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the log's text (mid upload_sdk_log) on a worker thread; when the platform answers
     * error_code 0 the sent text is removed and lines logged meanwhile are kept.
     */
    public static void uploadLog() {
        new Thread() {
            @Override
            public void run() {
                try {
                    String content = readLog();
                    // A missing or empty file sends nothing.
                    if (TextUtils.isEmpty(content)) {
                        return;
                    }
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("log", content);
                    String res = XinydNetwork.makeRequest(Constant.platformURL, params, "upload_sdk_log");
                    // This line is appended after the read, so it survives the cut that follows.
                    XinydUtils.logE("upload_sdk_log: " + res);
                    // A reply without error_code counts as -1, and the log is kept.
                    if (new JSONObject(res).optInt("error_code", -1) == 0) {
                        removeSent(content);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private static File getLogFile() {
        return new File(Constant.activity.getFilesDir(), FILE_NAME);
    }

    /**
     * Synchronized on the class, like appendLog, so reads and rewrites never interleave with
     * appends.
     */
    private static synchronized String readLog() throws Exception {
        File file = getLogFile();
        return file.isFile() ? XinydFileUtils.readContentFromFile(file) : "";
    }

    private static synchronized void removeSent(String sent) throws Exception {
        String content = readLog();
        // If the file still starts with the sent text, only that prefix is cut: 100 sent
        // characters out of 130 keep the last 30. Otherwise the whole file is emptied.
        XinydFileUtils.writeContentToFile(getLogFile(), content.startsWith(sent) ? content.substring(sent.length()) : "", false);
    }
}
