package com.bravalio.platform.android.pay.utils;

public class VirBalanceUtils {
    public static void queryPayVirtualAmount() {
    }
}
