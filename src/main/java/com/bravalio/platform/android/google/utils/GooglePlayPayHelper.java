package com.bravalio.platform.android.google.utils;

import com.bravalio.platform.android.google.IabHelper;

/**
 * Pairs an order number with the IabHelper running its purchase, so a purchase result can be
 * handed to the helper by the result's developer payload.
 */
public class GooglePlayPayHelper {
    /**
     * This equals the developer payload that XinydGooglePay passes to launchPurchaseFlow.
     */
    private final String orderSn;
    private final IabHelper mHelper;

    public GooglePlayPayHelper(String orderSn, IabHelper helper) {
        this.orderSn = orderSn;
        this.mHelper = helper;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public IabHelper getHelper() {
        return mHelper;
    }
}
