/*
 * Reads and writes whole text files as UTF-8 and closes each stream in a finally block, even when
 * the read or write throws. Reading copies 4096-byte chunks into memory until the end of the
 * stream, and writing first creates any missing parent folders.
 */
package com.bravalio.platform.android.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class XinydFileUtils {
    /**
     * The whole file as UTF-8 text.
     */
    public static String readContentFromFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * Writes content as UTF-8, creating missing parent folders; append adds to the end.
     */
    public static void writeContentToFile(File file, String content, boolean append) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The result of mkdirs is not checked; if the folders can't be made, the
            // FileOutputStream below throws instead.
            parent.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file, append);
        try {
            out.write(content.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
