/*
 * Runs Google sign-in by one of two routes, chosen on each login call. When some activity answers
 * the platform's sign-in action, it is started for a result, and onActivityResult hands that
 * result to XinydThirdPartyUtils. Otherwise the platform's login page opens in the browser with a
 * redirect back to this app's package scheme, and onNewIntent reads the id, name and token from
 * that redirect. Both routes use the listener from the latest login call, kept in a static field,
 * so only one sign-in can be waiting at a time.
 */
package com.bravalio.platform.android.google.utils;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.login.XinydThirdPartyUtils;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * Google sign-in: the provider's sign-in screen when one answers its intent, otherwise the
 * platform's Google sign-in page in the browser, which returns to the app through onNewIntent.
 */
public class GoogleLoginHelper {
    /**
     * True while a browser sign-in is waiting for the app to be opened again with its result.
     */
    public static boolean isBrowserLogin = false;

    private static final int REQUEST_CODE_GOOGLE_LOGIN = 9001;
    private static XinydInterface.onThirdPartyLoginListener mListener;

    /**
     * The browser's way back: packageName://google_login?id=...&name=...&access_token=...
     */
    public static void onNewIntent(Intent intent) {
        Uri data = intent.getData();
        if (data == null) {
            return;
        }
        // Cleared before the listener check, so a redirect that arrives with no listener still
        // ends the browser wait.
        isBrowserLogin = false;
        String id = data.getQueryParameter("id");
        XinydUtils.logE("google browser login id: " + id);
        if (mListener == null) {
            return;
        }
        // A missing or empty id fails with code -1; name and access_token are passed on as found,
        // and are null when absent.
        if (TextUtils.isEmpty(id)) {
            mListener.onFailed(-1, XinydUtils.getMessage("unknown_error"));
        } else {
            mListener.onSuccessed(XinydThirdPartyUtils.getParams(id, data.getQueryParameter("name"), data.getQueryParameter("access_token")));
        }
    }

    public static void login(XinydInterface.onThirdPartyLoginListener listener) {
        mListener = listener;
        Intent intent = new Intent("com.bravalio.platform.android.signin." + Xinyd.TpTypes.GOOGLE);
        // An empty list means no activity handles the action and startActivityForResult would
        // throw, so the browser route is taken instead.
        if (!Constant.activity.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            isBrowserLogin = false;
            Constant.activity.startActivityForResult(intent, REQUEST_CODE_GOOGLE_LOGIN);
        } else {
            isBrowserLogin = true;
            // platformURL is joined to "google_login" with no separator added, so it must end with
            // a slash.
            Uri page = Uri.parse(Constant.platformURL + "google_login").buildUpon()
                    .appendQueryParameter("game_id", String.valueOf(Constant.gameID))
                    .appendQueryParameter("redirect_uri", Constant.packageName + "://google_login")
                    .build();
            XinydUtils.logE("google login in browser: " + page);
            Constant.activity.startActivity(new Intent(Intent.ACTION_VIEW, page));
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes are ignored, so the host activity can forward every
        // result here.
        if (requestCode == REQUEST_CODE_GOOGLE_LOGIN) {
            XinydThirdPartyUtils.onSignInResult(resultCode, data, mListener);
        }
    }
}
