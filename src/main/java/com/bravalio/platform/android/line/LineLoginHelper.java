package com.bravalio.platform.android.line;

import android.content.Intent;

import com.bravalio.platform.android.XinydInterface;

public class LineLoginHelper {

    public static void login(XinydInterface.onThirdPartyLoginListener listener) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
