/* Stand-in for the Facebook SDK's CallbackManager: takes the sign-in and share screens' results
   (forwarded by the app) and hands them to the login and share callbacks, by request code. */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;

public interface CallbackManager {
    int LOGIN_REQUEST_CODE = 64206;
    int SHARE_REQUEST_CODE = 64207;

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new Impl();
        }
    }

    /** Holds the callbacks LoginManager and ShareDialog register. */
    class Impl implements CallbackManager {
        public FacebookCallback<LoginResult> loginCallback;
        public FacebookCallback<Sharer.Result> shareCallback;

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == LOGIN_REQUEST_CODE) {
                FacebookCallback<LoginResult> cb = loginCallback;
                if (cb == null) return true;
                // Reads the outcome from the sign-in screen's plain extras id, access_token and
                // name, not from the SDK's own login result.
                String id = data == null ? null : data.getStringExtra("id");
                if (resultCode == Activity.RESULT_CANCELED) {
                    cb.onCancel();
                } else if (resultCode == Activity.RESULT_OK && id != null) {
                    String text = data.getStringExtra("access_token");
                    AccessToken token = new AccessToken(text == null ? "" : text, id, data.getStringExtra("name"));
                    AccessToken.setCurrentAccessToken(token);
                    cb.onSuccess(new LoginResult(token));
                } else {
                    cb.onError(new FacebookException("sign-in failed (result " + resultCode + ", id " + id + ")"));
                }
                return true;
            }
            if (requestCode == SHARE_REQUEST_CODE) {
                FacebookCallback<Sharer.Result> cb = shareCallback;
                if (cb == null) return true;
                if (resultCode == Activity.RESULT_CANCELED) cb.onCancel();
                else if (resultCode == Activity.RESULT_OK) cb.onSuccess(new Sharer.Result());
                else cb.onError(new FacebookException("share failed (result " + resultCode + ")"));
                return true;
            }
            return false;
        }
    }
}
