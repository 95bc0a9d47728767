/*
 * At process start, sets up tracking with a sender id, then runs QbSdk's static preinstall on a
 * separate thread so that work does not hold up onCreate.
 */
package com.bravalio.platform.android.microend;

import android.app.Application;

import com.tencent.smtt.sdk.QbSdk;
import com.bravalio.platform.android.XinydAFTracking;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        XinydAFTracking.initTracking(getApplicationContext(), "YOUR_SENDER_ID");

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                QbSdk.preinstallStaticTbs(getApplicationContext());
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }
}
