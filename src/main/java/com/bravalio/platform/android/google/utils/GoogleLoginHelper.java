package com.bravalio.platform.android.google.utils;

import android.content.Intent;

import com.bravalio.platform.android.XinydInterface;

public class GoogleLoginHelper {
    public static boolean isBrowerLogin = false;

    public static void onNewIntent(Intent intent) {
    }

    public static void login(XinydInterface.onThirdPartyLoginListener listener) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
