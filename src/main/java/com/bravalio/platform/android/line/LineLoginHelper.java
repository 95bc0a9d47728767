/*
 * Starts the LINE sign-in action for a result, and the host activity forwards the result to
 * onActivityResult. Only request code 1201 is handled there, and its result is turned into the
 * listener's success or failure by XinydThirdPartyUtils.
 */
package com.bravalio.platform.android.line;

import android.content.Intent;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.login.XinydThirdPartyUtils;

/**
 * LINE sign-in: starts the provider's sign-in screen and hands its result to the listener.
 */
public class LineLoginHelper {
    private static final int REQUEST_CODE_LINE_LOGIN = 1201;
    private static XinydInterface.onThirdPartyLoginListener mListener;

    public static void login(XinydInterface.onThirdPartyLoginListener listener) {
        // Kept static because the result arrives in a later call; a second login before then
        // replaces the waiting listener.
        mListener = listener;
        Constant.activity.startActivityForResult(new Intent("com.bravalio.platform.android.signin." + Xinyd.TpTypes.LINE),
                REQUEST_CODE_LINE_LOGIN);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_LINE_LOGIN) {
            XinydThirdPartyUtils.onSignInResult(resultCode, data, mListener);
        }
    }
}
