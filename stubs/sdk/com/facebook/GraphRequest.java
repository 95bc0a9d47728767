/* Stand-in for the Facebook SDK's GraphRequest: only the "me" request, answered from the account
   the sign-in screen returned for the token, with just the fields asked for. */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void setParameters(Bundle params) {
        parameters = params == null ? new Bundle() : params;
    }

    /**
     * Answers from the tokens sign-in handed out, where the SDK sends a Graph API request; an
     * unknown or null token still gives an empty object and a GraphResponse with no error.
     */
    public void executeAsync() {
        final JSONObject me = new JSONObject();
        AccessToken account = null;
        if (token != null) {
            synchronized (AccessToken.signedIn) {
                account = AccessToken.signedIn.get(token.getToken());
            }
        }
        if (account != null) {
            String fields = parameters.getString("fields", "id,name");
            try {
                for (String f : fields.split(",")) {
                    f = f.trim();
                    if (f.equals("id")) me.put("id", account.getUserId());
                    else if (f.equals("name") && account.name != null) me.put("name", account.name);
                }
            } catch (JSONException e) {
                Log.e("FacebookStub", "me: " + e.getMessage());
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onCompleted(me, new GraphResponse());
            }
        });
    }
}
