/* Stand-in for the Facebook SDK's AccessToken: the token a sign-in result carried, with the
   account it belongs to (kept so Graph "me" can answer for it). */
package com.facebook;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class AccessToken {
    /** Tokens the sign-in screen handed out, by token text. */
    static final Map<String, AccessToken> signedIn = new HashMap<String, AccessToken>();
    private static AccessToken current;

    private final String token;
    private final String userId;
    final String name;

    AccessToken(String token, String userId, String name) {
        this.token = token;
        this.userId = userId;
        this.name = name;
        synchronized (signedIn) {
            signedIn.put(token, this);
        }
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    public static synchronized void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    /**
     * This only logs. The real SDK asks the server for a fresh token.
     */
    public static void refreshCurrentAccessTokenAsync() {
        AccessToken t = getCurrentAccessToken();
        Log.d("FacebookStub", t == null ? "no token to refresh" : "token of " + t.userId + " is still valid");
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
