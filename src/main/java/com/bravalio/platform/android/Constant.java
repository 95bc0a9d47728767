/*
 * Holds the SDK's shared mutable state as static fields: game and client settings, platform URLs,
 * the current user, pending Google purchase helpers, and the listeners and targets for the forum
 * and helper screens. Xinyd writes most of these fields, and xinydOnActivityResult reads the
 * purchase helpers and close listeners back when a started activity returns. There is no locking,
 * so fields read on the UI thread, such as activity, must be set before the calls that use them.
 */
package com.bravalio.platform.android;

import android.app.Activity;

import com.bravalio.platform.android.google.utils.GooglePlayPayHelper;
import com.bravalio.platform.android.helper.DocumentObject;
import com.bravalio.platform.android.login.model.XinydUser;

import java.util.ArrayList;

public class Constant {
    public static int gameID = -1;
    /**
     * Changed only through Xinyd.setLanguage, which ignores any code that has no XinydMessages
     * entry.
     */
    public static String language = Xinyd.Language.LANG_EN;
    public static String clientID = "";
    public static String clientSecret = "";
    public static String packageName;
    public static String resPackageName;
    public static boolean isDebugMode = false;
    public static String mode;
    public static String channel = "";
    public static String deviceID = "";

    public static Activity activity;
    public final static String XYD_SDK_VERSION = "2.190306.1";
    public static String rootPlatformURL;
    public static String platformURL;
    public static String backupPlatformURL;
    public static String payPlatformURL;

    public static boolean isFirstInstall = false;

    public static String attributeLang = "";
    public static String fbAppID = "";
    public static String gameDomain = "";
    public static String base64EncodedPublicKey = "";
    public static String googlePaymentID = "";
    public static String googlePaymentCurrency = "";
    public static boolean isNeedFbPurchaseAmountTracking = false;
    public static String microendURL = "";
    public static String lineChannelID = "";
    public static String twitterAppKey = "";
    public static String twitterAppSecret = "";
    /**
     * With it, URL pay methods show the pay page in a dialog (PayUtils.useWebPay) instead of ToPayActivity.
     */
    public static boolean useWebPay = false;

    public static XinydUser currentUser = new XinydUser();

    public static String channelID = "";
    public static String purchaseExtra = "";

    /**
     * Searched by order number when a purchase result arrives. If two helpers share an order
     * number, the later one in the list is used.
     */
    public static ArrayList<GooglePlayPayHelper> googlePlayPayHelpers = new ArrayList<GooglePlayPayHelper>();

    // 关闭论坛接口
    public static XinydInterface.onCloseMafiaForumActivityListener onCloseMafiaForumActivityListener = null;

    // 关闭攻略接口
    public static XinydInterface.onCloseHelperActivityListener onCloseHelperActivityListener = null;

    public static String helperTargetTitle = "";
    /**
     * A value of -1 means no target id. openHelperActivity sets either this or helperTargetTitle
     * and clears the other.
     */
    public static int helperTargetId = -1;
    public static DocumentObject targetDocumentObject = null;

    public static XinydInterface.onXinydLoginListener mOnXinydLoginListener = null;
}
