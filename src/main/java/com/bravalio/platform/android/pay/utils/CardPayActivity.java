package com.bravalio.platform.android.pay.utils;

import android.app.Activity;

public class CardPayActivity extends Activity {
    public static final String paramsUrl = "params_url";
    public static final String orderId = "order_id";
    public static final String comment = "comment";
}
