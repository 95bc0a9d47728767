/*
 * Builds its whole layout in code: a title bar with a close button above two panes that share the
 * remaining height, a scrolling list of titles and a WebView. Only one pane is visible at a time.
 * onCreate starts a worker thread to fetch the documents, and both success and failure return to
 * the main thread through runOnUiThread before touching views or finishing. showDocuments fills
 * the list and records the matching target in the shared Constant.targetDocumentObject, and
 * showDocument swaps the list for the WebView. Leaving from an open document ends the activity
 * instead of returning to the list.
 */
package com.bravalio.platform.android.helper;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.utils.XinydUtils;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The game guide: its documents come from the platform; the target document (by
 * Constant.helperTargetTitle or helperTargetId) opens at once, otherwise the list of titles.
 * RESULT_CANCELED when the documents can't be loaded, RESULT_OK when the player leaves.
 */
public class GameHelperDocumentActivity extends Activity {
    private TextView mTitle;
    private ScrollView mListScroll;
    private LinearLayout mList;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout titleBar = new LinearLayout(this);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(Color.parseColor("#333333"));
        mTitle = new TextView(this);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitle.setGravity(Gravity.CENTER);
        // Zero width with weight 1 gives the title all the width the close button leaves.
        titleBar.addView(mTitle, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button close = new Button(this);
        close.setText("X");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button shares the back key's path, so both finish with the same
                // result.
                onBackPressed();
            }
        });
        titleBar.addView(close);
        root.addView(titleBar);

        mListScroll = new ScrollView(this);
        mList = new LinearLayout(this);
        mList.setOrientation(LinearLayout.VERTICAL);
        mListScroll.addView(mList);
        // Both panes have zero height and weight 1; the GONE pane takes no space, so the visible
        // one fills the area below the title bar.
        root.addView(mListScroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        mWebView = new WebView(this);
        mWebView.setVisibility(View.GONE);
        root.addView(mWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        loadDocuments();
    }

    private void loadDocuments() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<DocumentObject> documents = new ArrayList<DocumentObject>();
                try {
                    // No parameters are sent; the request blocks, which is why it runs on this
                    // worker thread.
                    String result = XinydNetwork.makeRequest(Constant.platformURL, new HashMap<String, String>(), "get_game_helper_documents");
                    JSONObject json = new JSONObject(result);
                    // A missing error_code reads as -1, so any reply without an explicit 0 takes
                    // the failure path.
                    if (json.optInt("error_code", -1) != 0) {
                        throw new Exception(json.optString("error_msg"));
                    }
                    // A reply without a documents array throws here and also ends the activity
                    // with RESULT_CANCELED.
                    JSONArray array = json.getJSONArray("documents");
                    for (int i = 0; i < array.length(); i++) {
                        documents.add(new DocumentObject(array.getJSONObject(i)));
                    }
                } catch (Exception e) {
                    XinydUtils.logE("get_game_helper_documents failed: " + e.getMessage());
                    // setResult and finish are moved to the main thread, like the view updates
                    // below.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    });
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDocuments(documents);
                    }
                });
            }
        }).start();
    }

    private void showDocuments(ArrayList<DocumentObject> documents) {
        // Reset first, because the field is static and could still hold a target from an earlier
        // opening.
        Constant.targetDocumentObject = null;
        for (final DocumentObject document : documents) {
            // A non-empty title or an id other than -1 selects the target. If several documents
            // match, the last one in the list wins, because the loop keeps going after a match.
            if ((!TextUtils.isEmpty(Constant.helperTargetTitle) && Constant.helperTargetTitle.equals(document.getTitle()))
                    || (Constant.helperTargetId != -1 && Constant.helperTargetId == document.getId())) {
                Constant.targetDocumentObject = document;
            }
            TextView item = new TextView(this);
            item.setText(document.getTitle());
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            item.setPadding(30, 24, 30, 24);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDocument(document);
                }
            });
            mList.addView(item);
        }
        if (Constant.targetDocumentObject != null) {
            showDocument(Constant.targetDocumentObject);
        }
    }

    private void showDocument(DocumentObject document) {
        mTitle.setText(document.getTitle());
        mListScroll.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
        // The content is HTML text; platformURL as the base lets relative links and images resolve
        // against the platform.
        mWebView.loadDataWithBaseURL(Constant.platformURL, document.getContent(), "text/html", "UTF-8", null);
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is set whether the list or a document was showing.
        setResult(RESULT_OK);
        finish();
    }
}
