package com.bravalio.platform.android.config;

import com.bravalio.platform.android.Constant;

/**
 * The attribute language kept in a file beside the device ID.
 */
public class XinydAttributeLanguage {
    private static final String FILE_NAME = "attribute_lang.txt";

    public static String getAttributeLanguageFromFile(String folder) {
        // This reads from the given folder, but setAttributeLanguage writes to the app's files
        // folder and the external copy.
        return XinydDeviceID.readValue(folder, FILE_NAME);
    }

    public static void setAttributeLanguage(String attributeLang) {
        // Memory is set first, so a failed write still leaves the value in use for this run.
        Constant.attributeLang = attributeLang;
        XinydDeviceID.writeValue(FILE_NAME, attributeLang);
    }
}
