/*
 * Sends platform API calls as URL-encoded form POSTs and keeps the user session in step with the
 * replies. makeRequest merges the caller's params with mid, the SDK identity fields from Constant
 * and the current session's token and sid, then posts them. If the primary platform URL fails with
 * an IOException, it retries once on the backup URL, and it then stores any token and sid found in
 * the reply. post and readBody do the HTTP work, while testTargetAddressAvailable is a separate
 * fire-and-forget reachability log. Constant.currentUser must be set before makeRequest is called.
 */
package com.bravalio.platform.android.config;

import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.login.model.XinydUserSession;
import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Platform requests: a form POST of mid and params, with the SDK's own fields and the session.
 */
public class XinydNetwork {

    /**
     * Blocking; returns the reply body. When the platform URL can't be reached, the backup
     * platform URL is tried once.
     */
    public static String makeRequest(String url, Map<String, String> params, String mid) throws IOException {
        // The caller's map is copied, so it is left unchanged. mid always overwrites a caller
        // value, while the fields below only fill keys the caller left out.
        Map<String, String> fields = new HashMap<String, String>(params);
        fields.put("mid", mid);
        putIfAbsent(fields, "client_id", Constant.clientID);
        putIfAbsent(fields, "client_secret", Constant.clientSecret);
        putIfAbsent(fields, "device_id", Constant.deviceID);
        putIfAbsent(fields, "game_id", String.valueOf(Constant.gameID));
        putIfAbsent(fields, "lang", Constant.language);
        XinydUserSession session = Constant.currentUser.getUserSession();
        // An empty token or sid is left out rather than sent blank.
        if (!TextUtils.isEmpty(session.getToken())) {
            putIfAbsent(fields, "token", session.getToken());
        }
        if (!TextUtils.isEmpty(session.getSID())) {
            putIfAbsent(fields, "sid", session.getSID());
        }

        StringBuilder body = new StringBuilder();
        // Pairs follow HashMap iteration order, so their order in the body is not fixed. A null
        // value is sent as an empty string, for example device_id= when Constant.deviceID is null.
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }

        String result;
        try {
            result = post(url, body.toString());
        } catch (IOException e) {
            String backup = Constant.backupPlatformURL;
            // The retry happens only when url is the primary platform URL and a different,
            // non-empty backup exists. Any other URL rethrows the first error, and a failure on
            // the backup propagates to the caller.
            if (url == null || !url.equals(Constant.platformURL) || TextUtils.isEmpty(backup) || backup.equals(url)) {
                throw e;
            }
            XinydUtils.logE(mid + ": " + url + " failed, trying " + backup);
            result = post(backup, body.toString());
        }
        // Runs on the reply of whichever URL answered, including an HTTP error body, because post
        // returns 4xx and 5xx bodies instead of throwing.
        keepSession(result);
        return result;
    }

    private static void putIfAbsent(Map<String, String> fields, String key, String value) {
        if (!fields.containsKey(key)) {
            fields.put(key, value);
        }
    }

    /**
     * A reply carrying token and sid becomes the current user's session.
     */
    private static void keepSession(String result) {
        try {
            JSONObject json = new JSONObject(result);
            if (json.has("token") && json.has("sid")) {
                XinydUserSession session = Constant.currentUser.getUserSession();
                session.setToken(json.optString("token"));
                session.setSID(json.optString("sid"));
            }
        } catch (Exception e) {
            // not a JSON object: nothing to keep
        }
    }

    private static String post(String url, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // 10 s to connect and 20 s to read. A timeout is an IOException, so on the primary
            // platform URL it triggers the backup retry.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            return readBody(conn);
        } finally {
            conn.disconnect();
        }
    }

    static String readBody(HttpURLConnection conn) throws IOException {
        // Codes of 400 and above read the error stream, which may be null; in that case the body
        // is the empty string.
        InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        return out.toString("UTF-8");
    }

    /**
     * Health check on a worker thread: logs whether url answered and its body holds keyword.
     */
    public static void testTargetAddressAvailable(final String url, final String keyword) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    String body = readBody(conn);
                    conn.disconnect();
                    // The check passes only if the body contains keyword, and an error response
                    // body is checked the same way.
                    XinydUtils.logE("game api " + url + " available: " + body.contains(keyword));
                } catch (Exception e) {
                    XinydUtils.logE("game api " + url + " unavailable: " + e.getMessage());
                }
            }
        }).start();
    }
}
