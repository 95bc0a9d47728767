/* Stand-in for the Facebook SDK's LoginManager: starts the sign-in screen of the project's sign-in
   contract; its result comes back through the CallbackManager. */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager cm, FacebookCallback<LoginResult> cb) {
        if (!(cm instanceof CallbackManager.Impl)) throw new FacebookException("unknown CallbackManager");
        ((CallbackManager.Impl) cm).loginCallback = cb;
    }

    /**
     * Starts the project's own sign-in screen by action, for result, where the SDK runs its own
     * login flow.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent("com.bravalio.platform.android.signin.fb");
        intent.putStringArrayListExtra("permissions", new ArrayList<String>(permissions));
        activity.startActivityForResult(intent, CallbackManager.LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
