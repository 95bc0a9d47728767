/*
 * Checks bridge calls the game page makes and what they cause. URL pings and the music volume
 * reply to the page. The fan count and text translation come from platform requests. Opening a
 * browser, copying to the clipboard and console logging reach the system. Each reply is read back
 * from the last onAppCallback script the WebView evaluated, after idling the looper, so only a
 * call's latest reply can be checked.
 */
package com.bravalio.platform.android.microend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

import host.ExtrasMids;
import host.Host;

@RunWith(RobolectricTestRunner.class)
public class PageUtilitiesTest {
    private MainActivity activity;
    private ShadowWebView web;
    private JavaScriptCallNavite bridge;

    @After
    public void tearDown() {
        Host.stop();
    }

    /**
     * Sets all three fields from one launch; each test calls it first.
     */
    private void launch() throws Exception {
        activity = Host.launch();
        web = shadowOf((WebView) MicroEndUtils.gameWebView.getView());
        bridge = (JavaScriptCallNavite) web.getJavascriptInterface("android");
    }

    /** The params of the page's last onAppCallback reply, after checking its method. */
    private JSONObject reply(String method) throws Exception {
        // Replies are posted to the main looper and are not evaluated until it is idled.
        Host.idle();
        String js = web.getLastEvaluatedJavascript();
        // Removes the onAppCallback wrapper and undoes quote and backslash escaping to get the
        // reply JSON.
        String text = js.substring("javascript:onAppCallback('".length(), js.length() - 2).replace("\\'", "'").replace("\\\\", "\\");
        JSONObject json = new JSONObject(text);
        assertEquals(method, json.getString("method"));
        return json.getJSONObject("params");
    }

    @Test
    public void pingURLsAndCurrentVolumeAnswerThePage() throws Exception {
        launch();
        // Index 1 is the loopback URL on port 1, which the test expects to fail and be reported
        // with status -1.
        JSONArray urls = new JSONArray().put(Host.platform.url + "game.html").put("http://127.0.0.1:1/");
        bridge.pingURLs(new JSONObject().put("urls", urls).toString());
        assertEquals(-1, reply("pingURLs").getJSONArray("pingResults").getJSONObject(1).getInt("status"));

        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The volume is set to half the maximum, rounded down; with a maximum of 15 this is 7, and
        // the reply must be 7/15, about 0.467, within 0.001.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max / 2, 0);
        bridge.getCurrentVolume("{}");
        assertEquals((float) (max / 2) / max, reply("getCurrentVolume").getDouble("volume"), 0.001);
    }

    @Test
    public void fanCountAndTranslationComeFromThePlatform() throws Exception {
        launch();
        // Adding a fan to the platform's list changes the count the reply must carry.
        ExtrasMids.fans.add("fan-test");
        bridge.getFacebookFanCount("{}");
        assertEquals(ExtrasMids.fans.size(), reply("getFacebookFanCount").getInt("fan_count"));

        bridge.translateFrontend(new JSONObject().put("msgID", "m-5").put("text", "Hello, lord")
                .put("source", "en").put("target", "fr").toString());
        JSONObject translated = reply("translateFrontend");
        // The text comes back equal to what was sent and keeps its msgID, while the target
        // language is checked on the request the platform received.
        assertEquals("Hello, lord", translated.getString("text"));
        assertEquals("m-5", translated.getString("msgID"));
        assertEquals("fr", Host.platform.last("translate_frontend").get("target"));
    }

    @Test
    public void browserClipboardAndConsole() throws Exception {
        launch();
        bridge.openBrowser("{\"url\":\"https://example.org/news\"}");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/news", browser.getDataString());

        bridge.copyToClipboard("{\"text\":\"gift code 42\"}");
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("gift code 42", clip.getText().toString());

        // Earlier logs are cleared so the JS_SDK tag holds exactly these three entries, at info,
        // warn and error level in that order.
        ShadowLog.clear();
        bridge.consoleLog("{\"message\":\"a\"}");
        bridge.consoleWarn("{\"message\":\"b\"}");
        bridge.consoleError("{\"message\":\"c\"}");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("JS_SDK");
        assertEquals(3, logs.size());
        assertEquals(Log.INFO, logs.get(0).type);
        assertEquals(Log.WARN, logs.get(1).type);
        assertEquals("c", logs.get(2).msg);
        assertEquals(Log.ERROR, logs.get(2).type);
    }
}
