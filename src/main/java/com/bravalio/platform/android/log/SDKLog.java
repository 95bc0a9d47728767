package com.bravalio.platform.android.log;

public class SDKLog {
    public static void uploadLog() {
    }
}
