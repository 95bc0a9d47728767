/*
 * Starts the VK sign-in screen by intent action on Constant.activity and keeps the listener in a
 * static field. The host activity must forward onActivityResult here, so that a result with
 * request code 1202 reaches XinydThirdPartyUtils.onSignInResult with that listener.
 */
package com.bravalio.platform.android.vk;

import android.content.Intent;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.login.XinydThirdPartyUtils;

/**
 * VK sign-in: starts the provider's sign-in screen and hands its result to the listener.
 */
public class VKLoginHelper {
    private static final int REQUEST_CODE_VK_LOGIN = 1202;
    private static XinydInterface.onThirdPartyLoginListener mListener;

    public static void login(XinydInterface.onThirdPartyLoginListener listener) {
        // A later login call replaces the listener, so only the latest caller hears the result.
        mListener = listener;
        Constant.activity.startActivityForResult(new Intent("com.bravalio.platform.android.signin." + Xinyd.TpTypes.VK),
                REQUEST_CODE_VK_LOGIN);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_VK_LOGIN) {
            XinydThirdPartyUtils.onSignInResult(resultCode, data, mListener);
        }
    }
}
