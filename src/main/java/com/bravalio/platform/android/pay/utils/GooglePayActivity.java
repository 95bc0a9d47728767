package com.bravalio.platform.android.pay.utils;

import android.app.Activity;
import android.os.Bundle;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.google.utils.XinydGooglePay;

/**
 * Started by the google_pay mode with the order number and product id of the order the platform
 * created: starts the Google purchase for it from the game activity, which receives the purchase
 * result, and finishes.
 */
public class GooglePayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The purchase runs on Constant.activity, not this one, so this activity can finish at
        // once.
        XinydGooglePay.pay(Constant.activity, getIntent().getStringExtra("third_product_id"), getIntent().getStringExtra("order_sn"), false);
        finish();
    }
}
