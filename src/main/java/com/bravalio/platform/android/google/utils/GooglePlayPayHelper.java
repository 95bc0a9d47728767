package com.bravalio.platform.android.google.utils;

import com.bravalio.platform.android.google.IabHelper;

public class GooglePlayPayHelper {
    public String getOrderSn() {
        return "";
    }

    public IabHelper getmHelper() {
        return null;
    }
}
