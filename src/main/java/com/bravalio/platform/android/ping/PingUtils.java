package com.bravalio.platform.android.ping;

import com.bravalio.platform.android.XinydInterface;

public class PingUtils {
    public static void reportMessageToBackupPlatformWithPingAddress(String message, String[] urls, boolean isActiveClicked, XinydInterface.onReportPingResultListener listener) {
    }

    public static void uploadGameLogFile(String playerId, String logPath, XinydInterface.onUploadGameLogFileListener listener) {
    }
}
