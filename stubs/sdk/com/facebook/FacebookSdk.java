/* Stand-in for the Facebook SDK's FacebookSdk: start-up of the SDK stand-in. */
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk {
    private static Context appContext;

    public static synchronized void sdkInitialize(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
            Log.d("FacebookStub", "sdk initialised for " + appContext.getPackageName());
        }
    }
}
