/*
 * Thread that starts one purchase through XinydGooglePay.pay on Constant.activity, using the
 * product id, order number and subscription flag it was built with.
 */
package com.bravalio.platform.android.pay.utils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.google.utils.XinydGooglePay;

class GoogleStorePayThread extends Thread {
    private final String sku;
    private final String orderId;
    private final boolean isSubscription;

    GoogleStorePayThread(String SKU, String orderId, boolean isSubscription) {
        this.sku = SKU;
        this.orderId = orderId;
        this.isSubscription = isSubscription;
    }
    public void run() {
        XinydGooglePay.pay(Constant.activity, sku, orderId, isSubscription);
    }
}
