/*
 * Sets Constant.activity, then initializes the Xinyd platform from resource values and creates the
 * game WebView with a JavaScriptCallNavite bound as "android". The WebView is shared through
 * MicroEndUtils.gameWebView, and the game URL loads only after the game package info arrives.
 * Every lifecycle callback, activity result and permission result is passed to the matching Xinyd
 * hook; pause and restart also notify MicroEndUtils after Xinyd.
 */
package com.bravalio.platform.android.microend;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.utils.XinydUtils;
import com.quasavel.h5emperor01.BuildConfig;
import com.quasavel.h5emperor01.R;
import com.tencent.smtt.sdk.WebView;

/**
 * The micro-end's only screen: the H5 game in an X5 WebView, answering the page through
 * JavaScriptCallNavite.
 */
public class MainActivity extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else, since platform code such as the login database calls and
        // HorizontalPayWindow's field take their Activity from Constant.activity.
        Constant.activity = this;
        Resources res = getResources();
        // Game id, language, platform id, client credentials, display mode and resource package
        // come from app resources; BuildConfig.DEBUG passes the build's debug flag.
        Xinyd.init(this, res.getInteger(R.integer.xinyd_game_id), res.getString(R.string.xinyd_language),
                res.getInteger(R.integer.xinyd_platform_id), res.getString(R.string.xinyd_client_id),
                res.getString(R.string.xinyd_client_secret), BuildConfig.DEBUG,
                res.getString(R.string.xinyd_display_mode), getPackageName(), res.getString(R.string.xinyd_res_package_name));
        // Runs after init, with the same saved state the activity received.
        Xinyd.xinydOnCreate(savedInstanceState);

        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JavaScriptCallNavite(), "android");
        setContentView(webView);
        // Each onCreate replaces the shared reference with this activity's WebView.
        MicroEndUtils.gameWebView = webView;

        // The game page is loaded only on success; on failure only a log line is written and the
        // WebView never gets a URL.
        Xinyd.getGamePackageInfomation(new XinydInterface.onGetGamePackageInfoListener() {
            @Override
            public void onSuccessed() {
                // WebView calls must run on the UI thread, so the load is posted there;
                // runOnUiThread runs it at once if already on it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Constant.microendURL is read when the callback runs, not when onCreate
                        // ran.
                        webView.loadUrl(Constant.microendURL);
                    }
                });
            }

            @Override
            public void onFailed() {
                XinydUtils.logE("get game package info failed");
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        Xinyd.xinydOnStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Xinyd.xinydOnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Xinyd.xinydOnPause();
        // The MicroEndUtils hook runs after Xinyd's pause hook; restart keeps the same order.
        MicroEndUtils.MicroEndOnPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Xinyd.xinydOnStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Xinyd.xinydOnDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Xinyd.xinydOnRestart();
        MicroEndUtils.MicroEndOnRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Xinyd.xinydOnNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of activities started for the platform, such as MafiaForumActivity's, reach
        // Xinyd only through this forwarding.
        Xinyd.xinydOnActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Xinyd.xinydOnRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
