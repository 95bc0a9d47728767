/* Stand-in for the Facebook SDK's AppLinkData: deferred app links; there are none here, so the
   handler is told so with null. */
package com.facebook.applinks;

import android.content.Context;
import android.util.Log;

public class AppLinkData {
    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData data);
    }

    public static void fetchDeferredAppLinkData(Context context, String applicationId, CompletionHandler handler) {
        Log.d("FacebookStub", "no deferred app link for app " + applicationId);
        if (handler != null) handler.onDeferredAppLinkDataFetched(null);
    }
}
