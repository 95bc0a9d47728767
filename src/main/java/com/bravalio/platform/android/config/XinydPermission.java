package com.bravalio.platform.android.config;

import android.content.pm.PackageManager;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;

public class XinydPermission {

    public static boolean selfPermissionGranted(String permission) {
        return Constant.activity.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void checkPermission(String[] permissions, XinydInterface.onCheckPermissionListener listener) {
    }

    public static void requestPermission(String[] permissions, XinydInterface.onRequestPermissionListener listener) {
    }

    public static void xinydOnRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
