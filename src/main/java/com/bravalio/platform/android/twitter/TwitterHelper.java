package com.bravalio.platform.android.twitter;

import android.content.Intent;

import com.bravalio.platform.android.XinydInterface;

public class TwitterHelper {
    public static void share(String message, String imgLink, String hashTags, XinydInterface.onTwitterShareListener listener) {
    }

    public static void login(XinydInterface.onThirdPartyLoginListener listener) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
