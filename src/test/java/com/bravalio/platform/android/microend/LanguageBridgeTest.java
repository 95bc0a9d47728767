/*
 * Checks the bridge's setLanguage and getAppBasicInfo calls. Known language codes are taken into
 * Constant.language and unknown ones are ignored, and the app info reply carries the language last
 * set. Once external storage may be written, a language set afterwards is what
 * MicroEndUtils.getUserLanguage returns. Replies reach the page as evaluated onAppCallback
 * JavaScript, which reply unwraps.
 */
package com.bravalio.platform.android.microend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.webkit.WebView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class LanguageBridgeTest {
    @After
    public void tearDown() {
        Host.stop();
        // Constant.activity is static and would otherwise carry over into the next test.
        Constant.activity = null;
    }

    @Test
    public void setLanguageTakesKnownLanguagesAndAppInfoReportsTheSavedOne() throws Exception {
        Host.launch();
        WebView web = (WebView) MicroEndUtils.gameWebView.getView();
        JavaScriptCallNavite bridge = (JavaScriptCallNavite) shadowOf(web).getJavascriptInterface("android");

        bridge.setLanguage("{\"newLang\":\"" + Xinyd.Language.LANG_DE + "\"}");
        assertEquals(Xinyd.Language.LANG_DE, Constant.language);
        // An unknown code such as xx_XX leaves the earlier language in place.
        bridge.setLanguage("{\"newLang\":\"xx_XX\"}");
        assertEquals(Xinyd.Language.LANG_DE, Constant.language);

        bridge.setLanguage("{\"newLang\":\"" + Xinyd.Language.LANG_FR + "\"}");
        bridge.getAppBasicInfo("{}");
        // The reply is evaluated through the main looper, so it must be run before the last
        // evaluated script can be read.
        Host.idle();
        JSONObject reply = new JSONObject(reply(shadowOf(web).getLastEvaluatedJavascript()));
        assertEquals("getAppBasicInfo", reply.getString("method"));
        JSONObject info = reply.getJSONObject("params").getJSONObject("appInfo");
        assertEquals(1, info.getInt("version"));
        assertEquals(Xinyd.Language.LANG_FR, info.getString("lang"));

        // storage granted later: the language now saved outside wins over the one saved inside
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        bridge.setLanguage("{\"newLang\":\"" + Xinyd.Language.LANG_DE + "\"}");
        assertEquals(Xinyd.Language.LANG_DE, MicroEndUtils.getUserLanguage());
    }

    private static String reply(String js) {
        String prefix = "javascript:onAppCallback('";
        // Cuts off the onAppCallback(' prefix and the closing two characters, then undoes the
        // escaping of quotes and backslashes, leaving the JSON text that JSONObject parses.
        return js.substring(prefix.length(), js.length() - 2).replace("\\'", "'").replace("\\\\", "\\");
    }
}
