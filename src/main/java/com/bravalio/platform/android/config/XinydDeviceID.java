/*
 * Stores small text values in named files: the device ID here, and other values through the
 * package-level readValue and writeValue. Writes go to the app's files directory and also, when
 * WRITE_EXTERNAL_STORAGE is granted, to a per-package folder under external storage. Reads come
 * from whatever folder the caller names.
 */
package com.bravalio.platform.android.config;

import android.Manifest;
import android.os.Environment;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.File;

/**
 * The device ID kept in a file: in the app's files folder, and a copy on external storage when
 * that may be written.
 */
public class XinydDeviceID {
    private static final String FILE_NAME = "device_id.txt";

    /**
     * The ID saved under folder, or "" when there is none.
     */
    public static String getDeviceIDFromFile(String folder) {
        return readValue(folder, FILE_NAME);
    }

    public static void setDeviceID(String deviceID) {
        Constant.deviceID = deviceID;
        writeValue(FILE_NAME, deviceID);
    }

    static String readValue(String folder, String fileName) {
        try {
            File file = new File(folder, fileName);
            if (file.isFile()) {
                // Surrounding whitespace is trimmed, so a trailing newline in the file does not
                // become part of the value.
                return XinydFileUtils.readContentFromFile(file).trim();
            }
        } catch (Exception e) {
            XinydUtils.logE("read " + fileName + ": " + e.getMessage());
        }
        return "";
    }

    static void writeValue(String fileName, String value) {
        try {
            XinydFileUtils.writeContentToFile(new File(Constant.activity.getFilesDir(), fileName), value, false);
            // The internal copy is written first; if that write throws, the external copy is
            // skipped.
            if (XinydPermission.selfPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String external = Environment.getExternalStorageDirectory().getPath() + "/downloads/" + Constant.packageName + "/device";
                XinydFileUtils.writeContentToFile(new File(external, fileName), value, false);
            }
        } catch (Exception e) {
            XinydUtils.logE("write " + fileName + ": " + e.getMessage());
        }
    }
}
