package com.bravalio.platform.android.pay.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.DisplayMetrics;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.database.ThirdPartyOrderDBManager;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.PayTranslation;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class PayUtils {
    /**
     * The pay text of key in Constant.language, in en_EN when PayTranslation lacks that language
     * or that language's table lacks the key.
     */
    public static String getWords(String key) {
        HashMap<String, String> words = PayTranslation.payWords.get(Constant.language);
        // The fallback is per key: a language table that exists but lacks the key still gives the
        // en_EN text for that key.
        if (words == null || !words.containsKey(key)) {
            words = PayTranslation.payWords.get(Xinyd.Language.LANG_EN);
        }
        return words.get(key);
    }

    /**
     * A width given for the 1920x1080 landscape (1080x1920 portrait) design, in the screen's pixels.
     */
    public static int getPXWidth(Activity activity, int width) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Orientation picks the design width: 1920 in landscape, 1080 in portrait. A square screen
        // counts as portrait. Multiplying before dividing keeps precision. For example, 100 on a
        // 1280-wide landscape screen gives 128000/1920 = 66, truncated.
        int design = dm.widthPixels > dm.heightPixels ? 1920 : 1080;
        return width * dm.widthPixels / design;
    }

    /**
     * A height given for the 1920x1080 landscape (1080x1920 portrait) design, in the screen's pixels.
     */
    public static int getPXHeight(Activity activity, int height) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Landscape designs are 1080 high and portrait ones 1920, and a square screen counts as
        // portrait. For example, 42 on a 720-high landscape screen gives 28.
        int design = dm.widthPixels > dm.heightPixels ? 1080 : 1920;
        return height * dm.heightPixels / design;
    }

    /**
     * Where the icon called name is kept in the app's files.
     */
    public static File getPayIconFile(String name) {
        return new File(Constant.activity.getFilesDir(), "pay_icon_" + name + ".png");
    }

    /**
     * Fetches the pay icon called name from the pay platform on a worker thread, once: an icon
     * already in the app's files is not fetched again.
     */
    public static void downloadPayIcon(final String name) {
        final File file = getPayIconFile(name);
        // An existing file is a finished download, because data goes to a .part file first and is
        // renamed only once complete.
        if (file.exists()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(Constant.payPlatformURL + "pay_icon/" + name + ".png").openConnection();
                    // On a non-200 answer the code is logged and nothing is written.
                    if (conn.getResponseCode() != 200) {
                        XinydUtils.logE("pay icon " + name + ": " + conn.getResponseCode());
                        return;
                    }
                    InputStream in = conn.getInputStream();
                    // Writing to .part keeps a half-written download from passing the exists()
                    // check as the icon.
                    File part = new File(file.getPath() + ".part");
                    OutputStream out = new FileOutputStream(part);
                    byte[] buffer = new byte[4096];
                    int len;
                    while ((len = in.read(buffer)) != -1) out.write(buffer, 0, len);
                    out.close();
                    in.close();
                    part.renameTo(file);
                } catch (Exception e) {
                    XinydUtils.logE("pay icon " + name + " failed: " + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Shows the pay page of intent (XinydPayWebView's extras) in a dialog titled title; closing it
     * asks the platform about the newest third-party order and tells listener.
     */
    public static void useWebPay(final Activity activity, final String title, final String url, final PayConstant.onPayResultListener listener, final Intent intent) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Dialog dialog = new Dialog(activity);
                dialog.setTitle(title);
                XinydPayWebView webView = new XinydPayWebView(activity);
                webView.load(url, intent.getStringExtra(XinydPayWebView.extend_param));
                dialog.setContentView(webView);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        ArrayList<String> orders = ThirdPartyOrderDBManager.getAllOrders();
                        // Only the newest stored order is asked about. With no orders stored, the
                        // listener is never called.
                        if (!orders.isEmpty()) {
                            PayRequestUtils.afterCloseWebPay(orders.get(orders.size() - 1), listener);
                        }
                    }
                });
                dialog.show();
            }
        });
    }
}
