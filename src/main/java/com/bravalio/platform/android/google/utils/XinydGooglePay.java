package com.bravalio.platform.android.google.utils;

import android.app.Activity;

public class XinydGooglePay {
    public static void pay(Activity activity, String sku, String orderSn, boolean isSubscription) {
    }
}
