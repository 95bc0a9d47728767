/*
 * Loads the pay_web_url extra into a XinydPayWebView, with the activity titled by pay_method_name.
 * When the activity is destroyed, it takes the last stored third-party order, asks for its status
 * on a worker thread and shows the outcome.
 */
package com.bravalio.platform.android.pay.utils;

import android.app.Activity;
import android.os.Bundle;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.database.ThirdPartyOrderDBManager;
import com.bravalio.platform.android.utils.XinydToastUtil;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Shows a third-party pay page (XinydPayWebView's extras); when it closes, the newest third-party
 * order's status is asked and shown.
 */
public class ToPayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(XinydPayWebView.pay_method_name));
        XinydPayWebView webView = new XinydPayWebView(this);
        // When extend_param is present it is posted to the page; otherwise the page is loaded with
        // a plain request.
        webView.load(getIntent().getStringExtra(XinydPayWebView.pay_web_url), getIntent().getStringExtra(XinydPayWebView.extend_param));
        setContentView(webView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The order list is read on the UI thread before the thread starts; when no orders are
        // stored, nothing is queried and no message is shown.
        final ArrayList<String> orders = ThirdPartyOrderDBManager.getAllOrders();
        if (orders.isEmpty()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The last element of the list is taken as the newest order.
                    JSONObject json = new JSONObject(PayRequestUtils.queryOrderStatus(orders.get(orders.size() - 1)));
                    // The order counts as paid only when data exists and its get_payment is
                    // exactly 1; a missing get_payment reads as 0 and is reported as a failure.
                    boolean paid = json.optJSONObject("data") != null && json.optJSONObject("data").optInt("get_payment") == 1;
                    // The toast uses Constant.activity because this activity is already being
                    // destroyed by the time the answer arrives.
                    XinydToastUtil.showMessage(Constant.activity, PayUtils.getWords(paid ? "pay_success_1" : "search_recharge_failed"));
                } catch (Exception e) {
                    XinydToastUtil.showMessage(Constant.activity, PayUtils.getWords("search_recharge_failed"));
                }
            }
        }).start();
    }
}
