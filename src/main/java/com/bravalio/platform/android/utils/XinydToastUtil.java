package com.bravalio.platform.android.utils;

import android.app.Activity;
import android.widget.Toast;

public class XinydToastUtil {
    /**
     * Shows msg as a short toast on the activity's UI thread; callable from any thread.
     */
    public static void showMessage(final Activity activity, final String msg) {
        // A null activity drops the message without a toast.
        if (activity == null) {
            return;
        }
        // When already on the UI thread, runOnUiThread runs the toast at once.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
