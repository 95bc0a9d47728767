package com.bravalio.platform.android.vk;

import android.content.Intent;

import com.bravalio.platform.android.XinydInterface;

public class VKLoginHelper {

    public static void login(XinydInterface.onThirdPartyLoginListener listener) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
