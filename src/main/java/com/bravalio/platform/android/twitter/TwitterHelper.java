/*
 * Starts the Twitter sign-in and share screens by intent action on Constant.activity and keeps
 * each caller's listener in a static field until the result comes back. The host activity must
 * forward its onActivityResult calls here, and they are routed by request code. A second call
 * before the first result replaces the stored listener, so only the latest caller hears the
 * result.
 */
package com.bravalio.platform.android.twitter;

import android.app.Activity;
import android.content.Intent;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.login.XinydThirdPartyUtils;

/**
 * Twitter sign-in and share: each starts the provider's screen, whose result comes back through
 * onActivityResult.
 */
public class TwitterHelper {
    /**
     * Request codes 140 and 141 tell the two flows apart in onActivityResult and must not clash
     * with other request codes the host activity handles.
     */
    private static final int REQUEST_CODE_TWITTER_LOGIN = 140;
    private static final int REQUEST_CODE_TWITTER_SHARE = 141;
    private static XinydInterface.onThirdPartyLoginListener mLoginListener;
    private static XinydInterface.onTwitterShareListener mShareListener;

    public static void share(String message, String imgLink, String hashTags, XinydInterface.onTwitterShareListener listener) {
        mShareListener = listener;
        Intent intent = new Intent("com.bravalio.platform.android.share." + Xinyd.TpTypes.TWITTER);
        intent.putExtra("message", message);
        intent.putExtra("image", imgLink);
        intent.putExtra("hashtags", hashTags);
        Constant.activity.startActivityForResult(intent, REQUEST_CODE_TWITTER_SHARE);
    }

    public static void login(XinydInterface.onThirdPartyLoginListener listener) {
        mLoginListener = listener;
        Constant.activity.startActivityForResult(new Intent("com.bravalio.platform.android.signin." + Xinyd.TpTypes.TWITTER),
                REQUEST_CODE_TWITTER_LOGIN);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_TWITTER_LOGIN) {
            // Sign-in results are passed on even when the listener is null; what happens then is
            // up to onSignInResult.
            XinydThirdPartyUtils.onSignInResult(resultCode, data, mLoginListener);
        } else if (requestCode == REQUEST_CODE_TWITTER_SHARE && mShareListener != null) {
            if (resultCode == Activity.RESULT_OK) {
                mShareListener.onSuccessed();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                mShareListener.onCanceled();
            } else {
                mShareListener.onFailed();
            }
        }
    }
}
