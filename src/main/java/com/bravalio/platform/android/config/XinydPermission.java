/*
 * Checks and requests Android runtime permissions and sorts the outcome into granted, denied and
 * denied for good. A permission_status row records each permission once it has been requested. The
 * system's rationale flag alone can't tell a never-asked permission from one the player blocked,
 * so isDeniedForever combines the two. requestPermission keeps the listener and permission list in
 * static fields, and the activity's result callback has to be forwarded to
 * xinydOnRequestPermissionResult. Only one request is tracked at a time, so a second call replaces
 * the first listener.
 */
package com.bravalio.platform.android.config;

import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.database.XinydDBManager;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;

public class XinydPermission {
    // request code of requestPermission, checked in xinydOnRequestPermissionResult
    private static final int PERMISSION_REQUEST_CODE = 5010;
    private static XinydInterface.onRequestPermissionListener mRequestListener;
    private static String[] mRequestedPermissions;

    /**
     * Checked against Constant.activity, which must be set before any method here runs.
     */
    public static boolean selfPermissionGranted(String permission) {
        return Constant.activity.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Nothing is asked of the player here. A permission that was never requested counts as denied,
     * not denied for good, even if the system would show no rationale.
     */
    public static void checkPermission(String[] permissions, XinydInterface.onCheckPermissionListener listener) {
        ArrayList<String> granted = new ArrayList<String>();
        ArrayList<String> denied = new ArrayList<String>();
        ArrayList<String> deniedForever = new ArrayList<String>();
        for (String permission : permissions) {
            if (selfPermissionGranted(permission)) {
                granted.add(permission);
            } else if (isDeniedForever(permission)) {
                deniedForever.add(permission);
            } else {
                denied.add(permission);
            }
        }
        if (listener != null) {
            listener.onChecked(toArray(granted), toArray(denied), toArray(deniedForever));
        }
    }

    public static void requestPermission(String[] permissions, XinydInterface.onRequestPermissionListener listener) {
        ArrayList<String> needed = new ArrayList<String>();
        for (String permission : permissions) {
            if (!selfPermissionGranted(permission)) {
                needed.add(permission);
            }
        }
        // When everything is already granted, no dialog is shown and onGranted is called at once;
        // an empty permissions array also ends here.
        if (needed.isEmpty()) {
            if (listener != null) {
                listener.onGranted();
            }
            return;
        }
        mRequestListener = listener;
        // remembered before asking, so a later denial without rationale counts as denied for good
        for (String permission : needed) {
            if (!isRequested(permission)) {
                ContentValues values = new ContentValues();
                values.put("permission_name", permission);
                values.put("is_requested", 1);
                XinydDBManager.getInstance(Constant.activity).insert(Constant.activity, "permission_status", values);
            }
        }
        mRequestedPermissions = toArray(needed);
        // The answer arrives later in the activity's onRequestPermissionsResult, which has to pass
        // it on to xinydOnRequestPermissionResult with this request code.
        Constant.activity.requestPermissions(mRequestedPermissions, PERMISSION_REQUEST_CODE);
    }

    public static void xinydOnRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != PERMISSION_REQUEST_CODE || mRequestListener == null) {
            return;
        }
        // The listener is cleared before it is called, so a repeated or late result for the same
        // code is ignored.
        XinydInterface.onRequestPermissionListener listener = mRequestListener;
        mRequestListener = null;
        // a cancelled request (asked again while the first dialog is open) grants nothing
        if (permissions.length == 0) {
            listener.onDenied(mRequestedPermissions, new String[0]);
            return;
        }
        ArrayList<String> denied = new ArrayList<String>();
        ArrayList<String> deniedForever = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission with no matching grant result is counted as not granted.
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                continue;
            }
            // Judged after the dialog: a recorded request plus no rationale means the player chose
            // not to be asked again. A plain first refusal still shows a rationale and lands in
            // denied.
            if (isDeniedForever(permissions[i])) {
                deniedForever.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        XinydUtils.logE("permission result: denied " + denied + ", denied for good " + deniedForever);
        if (denied.isEmpty() && deniedForever.isEmpty()) {
            listener.onGranted();
        } else {
            listener.onDenied(toArray(denied), toArray(deniedForever));
        }
    }

    /**
     * Requested before and no rationale to show: the player chose not to be asked again.
     */
    private static boolean isDeniedForever(String permission) {
        return isRequested(permission) && !Constant.activity.shouldShowRequestPermissionRationale(permission);
    }

    private static boolean isRequested(String permission) {
        Cursor cursor = XinydDBManager.getInstance(Constant.activity).select("permission_status",
                new String[]{"is_requested"}, "permission_name = ?", new String[]{permission}, null);
        try {
            // A missing row, or one whose is_requested is not 1, means the permission was not
            // requested.
            return cursor.moveToFirst() && cursor.getInt(0) == 1;
        } finally {
            cursor.close();
        }
    }

    private static String[] toArray(ArrayList<String> list) {
        return list.toArray(new String[list.size()]);
    }
}
