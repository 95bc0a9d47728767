/*
 * Builds its whole layout in code: a vertical root with a title bar over a WebView that fills the
 * rest. The title bar holds the "title" extra and a close button. The WebView loads the "url"
 * extra, and the page reaches native code through a ForumBridge bound under the name "android".
 */
package com.bravalio.platform.android.mafia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.utils.XinydUtils;
import com.tencent.smtt.sdk.WebView;

/**
 * The forum page under a title bar. Leaving gives RESULT_CANCELED; the page's jumpTo call gives
 * 1007 with its "params" (both read in Xinyd.xinydOnActivityResult for request code 1008).
 */
public class MafiaForumActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout titleBar = new LinearLayout(this);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(Color.parseColor("#333333"));
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra("title"));
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setGravity(Gravity.CENTER);
        // Zero width with weight 1 gives the title all the width left of the close button, so it
        // centers in that space.
        titleBar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button close = new Button(this);
        close.setText("X");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        titleBar.addView(close);
        root.addView(titleBar);

        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Page scripts call the bridge as android.jumpTo(...); only methods marked
        // @JavascriptInterface are reachable.
        webView.addJavascriptInterface(new ForumBridge(), "android");
        // Zero height with weight 1 lets the WebView fill everything below the title bar.
        root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // The back key closes the forum at once instead of stepping back through the page's
        // history.
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * What the forum page calls to leave the forum for a place in the game.
     */
    public class ForumBridge {
        @JavascriptInterface
        public void jumpTo(String params) {
            XinydUtils.logE("forum jumpTo: " + params);
            final Intent data = new Intent();
            data.putExtra("params", params);
            // Bridge calls arrive on a WebView background thread, so setResult and finish are
            // posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setResult(1007, data);
                    finish();
                }
            });
        }
    }
}
