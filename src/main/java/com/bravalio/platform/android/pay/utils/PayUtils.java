package com.bravalio.platform.android.pay.utils;

import android.app.Activity;
import android.content.Intent;

import com.bravalio.platform.android.pay.PayConstant;

public class PayUtils {
    public static String getWords(String key) {
        return key;
    }

    public static int getPXWidth(Activity activity, int width) {
        return width;
    }

    public static int getPXHeight(Activity activity, int height) {
        return height;
    }

    public static void downloadPayIcon(String name) {
    }

    public static void useWebPay(Activity activity, String title, String url, PayConstant.onPayResultListener listener, Intent intent) {
    }
}
