/*
 * Gives the game one static entry point to the SDK: language and mode constants, hooks for each
 * Activity lifecycle callback, init, login, binding, payment, sharing, ping, permissions,
 * pictures, and the forum and helper screens. Most methods pass their arguments straight to a
 * helper class. pay first records the order context in static fields of Constant and PayConstant,
 * and the screen launchers record listeners in Constant. Screens are started for a result with
 * request codes 1008 and 1010, and purchases use XinydGooglePay.PURCHASE_REQUEST_CODE, so the game
 * must forward onActivityResult to xinydOnActivityResult or those listeners never fire. Several
 * paths use Constant.activity directly, so it has to be set before they run.
 */
package com.bravalio.platform.android;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.bravalio.platform.android.config.XinydConfig;
import com.bravalio.platform.android.config.XinydMessages;
import com.bravalio.platform.android.config.XinydPermission;
import com.bravalio.platform.android.facebook.FacebookHelper;
import com.bravalio.platform.android.google.IabHelper;
import com.bravalio.platform.android.google.utils.GoogleLoginHelper;
import com.bravalio.platform.android.google.utils.XinydGooglePay;
import com.bravalio.platform.android.headicon.LocalPictureHelper;
import com.bravalio.platform.android.helper.GameHelperDocumentActivity;
import com.bravalio.platform.android.login.XinydLogin;
import com.bravalio.platform.android.login.XinydThirdPartyUtils;
import com.bravalio.platform.android.mafia.MafiaForumActivity;
import com.bravalio.platform.android.notification.XinydNotification;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.XinydPay;
import com.bravalio.platform.android.pay.model.PayOrder;
import com.bravalio.platform.android.pay.utils.PayRequestUtils;
import com.bravalio.platform.android.ping.PingUtils;
import com.bravalio.platform.android.twitter.TwitterHelper;
import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONObject;

/**
 * MTP平台的SDK接口
 */

public class Xinyd {
    /*
     * 功能：定义平台支持的语言
     */
    public class Language {
        /**
         * LANG_EN ("en_EN") rather than LANG_US is the initial value of Constant.language.
         */
        public static final String LANG_US = "en_US";
        public static final String LANG_ZH_CN = "zh_CN";
        public static final String LANG_ZH_TW = "zh_TW"; // 台湾繁体
        public static final String LANG_KR = "ko_KR"; // 韩语
        public static final String LANG_JP = "ja_JP";
        public static final String LANG_EN = "en_EN";
        public static final String LANG_RU = "ru_RU"; // 俄语
        public static final String LANG_FR = "fr_FR";
        public static final String LANG_DE = "de_DE";
        public static final String LANG_IT = "it_IT";	// 意大利语
        public static final String LANG_AR = "ar_SA";	// 阿拉伯
        public static final String LANG_ES = "es_ES";	// 西班牙
        public static final String LANG_TR = "tr_TR";	// 土耳其
    }

    public class Platform {
        public static final int GAME168 = 1;
        public static final int GAME168_TEST = 2;
        public static final int CAROLGAMES = 3;
        public static final int CARO_TEST = 4;
        public static final int KRWEBGAME = 5;
        public static final int KRWEB_TEST = 6;
        public static final int COCO2GAMES = 7;
        public static final int COCO2_TEST = 8;
        public static final int YOTTAGAMES = 9;
        public static final int YOTTA_TEST = 10;
        public static final int LOVAGAMES = 11;
        public static final int LOVA_TEST = 12;
        public static final int DELOVAGAME = 13;
        public static final int DELOVA_TEST = 14;
        public static final int YOTTA168 = 15;
        public static final int YOTTA168_TEST = 16;

        public static final int TEST = 17;

        public static final int LOCAL_SHENGXIAO = 1000;
        public static final int LOCAL_BAISHU = 1001;
        public static final int LOCAL_YISA = 1002;
    }

    public class Mode {
        public static final String MODE_CN = "mode_cn"; // 国内版
        public static final String MODE_CN_CHANNEL = "mode_cn_channel";	// 渠道服
        public static final String MODE_ANONYMOUS_ONLY = "anonymous_only"; // 纯游客模式
        public static final String MODE_ABROAD_ANONYMOUT_ONLY = "abroad_anonymout_only"; // 海外版
        public static final String MODE_ABROAD_ALWAYS_SHOW = "abroad_always_show"; // 海外版，FACEBOOK，GOOGLE帐号登陆始终显示
    }

    public class TpTypes {
        /**
         * These strings are the tpType values that the login wrappers pass to XinydLogin.tpLogin.
         * pay compares platformType with GOOGLE and AMAZON ignoring case, so "Google" also takes
         * the store path.
         */
        public static final String EMAIL = "email";
        public static final String MOBILE = "mobile";
        public static final String GOOGLE = "google";
        public static final String FACEBOOK = "fb";
        public static final String WEIBO = "weibo";
        public static final String WECHAT = "wechat";
        public static final String DEVICE = "anonymous";
        public static final String TWITTER = "twitter";
        public static final String LINE = "line";
        public static final String VK = "vk";
        public static final String AMAZON = "amazon";
        public static final String GOOGLE_PLAY_GAMES = "gpg";
    }

    public static void setLanguage(String language) {
        // A code with no message table is ignored without any error. For example,
        // setLanguage("xx") leaves Constant.language at its previous value, which is LANG_EN if it
        // was never changed.
        if(XinydMessages.messages.get(language) != null) {
            Constant.language = language;
        }
    }

    /**
     *
     * 平台SDK与游戏Activity的各个生命周期对接
     */
    /*
     * 功能：游戏Activity的OnCreate调用
     *
     * 参数1：Bundle 调用Activity的onCreate传入的Bundle
     */
    public static void xinydOnCreate(Bundle savedInstanceState){
        // Reports a notification click from the Intent that launched the game. This works only if
        // Constant.activity is already set. noticeID is null when the launch did not come from a
        // notification, and it is passed on as is.
        XinydUtils.logE("activity oncreate");
        if (Constant.activity!=null) {
            Intent intent = Constant.activity.getIntent();
            if (intent != null) {
                String noticeID = intent.getStringExtra("notice_id");
                XinydNotification.reportNotification(noticeID,"click");
            }
        }
    }
    /*
     * 功能：游戏Activity的OnStart调用
     */
    public static void xinydOnStart(){
        // This hook only logs, as do the resume, pause, stop, destroy and restart hooks below.
        // None of them change SDK state.
        XinydUtils.logE("activity onstart");
    }
    /*
     * 功能：游戏Activity的OnResume调用
     */
    public static void xinydOnResume() {
        XinydUtils.logE("activity onresume");
    }
    /*
     * 功能：游戏Activity的OnPause调用
     */
    public static void xinydOnPause() {
        XinydUtils.logE("activity onpause");
    }
    /*
     * 功能：游戏Activity的OnStop调用
     */
    public static void xinydOnStop() {
        XinydUtils.logE("activity onstop");
    }
    /*
     * 功能：游戏Activity的OnDestroy调用
     */
    public static void xinydOnDestroy() {
        XinydUtils.logE("activity ondestroy");
    }
    /*
     * 功能：游戏Activity的OnRestart调用
     */
    public static void xinydOnRestart() {
        XinydUtils.logE("activity onrestart");
    }

    /*
     * 功能：游戏Activity的OnNewIntent调用
     *
     * 参数1：Intent 调用Activity的onNewIntent传入的Intent
     */
    public static void xinydOnNewIntent(Intent intent){
        XinydUtils.logE("activity onnewIntent");
        // Handles a notification tapped while the activity is already running, which arrives here
        // instead of in onCreate.
        if (Constant.activity!=null&&intent!=null) {
            String noticeID = intent.getStringExtra("notice_id");
            XinydNotification.reportNotification(noticeID,"click");

            // The Intent is passed to Google login only while a browser-based login is in
            // progress, so other new intents don't disturb it.
            if(GoogleLoginHelper.isBrowserLogin) {
                GoogleLoginHelper.onNewIntent(intent);
            }
        }
    }
    /*
     * 功能：游戏Activity的OnActivityReuslt调用
     *
     * 参数1：int 调用Activity的onActivityResult传入是int
     *
     * 参数2：int 调用Activity的onActivityResult传入是int
     *
     * 参数3：Intent 调用Activity的onActivityResult传入是Intent
     */
    public static void xinydOnActivityResult(int requestCode, int resultCode,final Intent data){
        // The result goes through several handlers in turn: the matching Google purchase helper,
        // then the third-party and picture helpers, then the forum (1008) and helper (1010)
        // listeners. One call can reach more than one of them.
        XinydUtils.logE("activity onactivityresult: requestCode: " + requestCode + ", resultCode: " + resultCode);

        // The purchase request code with RESULT_OK is a store purchase result; the order number
        // is read from developerPayload in the purchase JSON.
        if(requestCode == XinydGooglePay.PURCHASE_REQUEST_CODE && resultCode == Activity.RESULT_OK){
            IabHelper mHelper = null;

            String orderSn = "";
            try {
                JSONObject purchaseDataObject = new JSONObject(data.getStringExtra("INAPP_PURCHASE_DATA"));
                orderSn = purchaseDataObject.optString("developerPayload");
            }catch (Exception e) {
                e.printStackTrace();
            }

            // There is no break, so the scan runs over the whole list. The last helper whose order
            // number matches is the one used.
            for(int i = 0; i< Constant.googlePlayPayHelpers.size(); i++){
                String tempOrderSn = Constant.googlePlayPayHelpers.get(i).getOrderSn();
                if(orderSn.equals(tempOrderSn)){
                    mHelper = Constant.googlePlayPayHelpers.get(i).getHelper();
                }
            }

            // If no helper matches the payload, the purchase result is not handed to any
            // IabHelper.
            if(mHelper!=null){
                mHelper.handleActivityResult(requestCode, resultCode, data);
            }
        }
        // These two helpers receive every result, whatever the request code, and must filter it
        // themselves.
        XinydThirdPartyUtils.onActivityResult(requestCode, resultCode, data);
        LocalPictureHelper.onActivityResult(requestCode, resultCode, data);

        // 1008 is the request code used by openMafiaForumActivity.
        if(requestCode == 1008) {
            if(resultCode == Activity.RESULT_CANCELED) {
                if(Constant.onCloseMafiaForumActivityListener != null) {
                    Constant.onCloseMafiaForumActivityListener.onClosed();
                }
            }else if(resultCode == 1007) {
                String params = "";
                if(!TextUtils.isEmpty(data.getStringExtra("params"))) {
                    params = data.getStringExtra("params");
                }

                if(Constant.onCloseMafiaForumActivityListener != null) {
                    Constant.onCloseMafiaForumActivityListener.onJumpTo(params);
                }
            }
        }

        // 1010 is the request code used by both openHelperActivity overloads.
        if(requestCode == 1010) {
            if(resultCode == Activity.RESULT_CANCELED) {
                if(Constant.onCloseHelperActivityListener != null) {
                    Constant.onCloseHelperActivityListener.onError();
                }
            }else {
                if(Constant.onCloseHelperActivityListener != null){
                    Constant.onCloseHelperActivityListener.onFinished();
                }
            }
        }
    }
    /*
     * 功能：游戏Activity的onRequestPermissionResult调用
     */
    public static void xinydOnRequestPermissionsResult(int requestCode, String[] permissions,
                                                       int[] grantResults) {
        // Must be forwarded from the game's onRequestPermissionsResult, or the listeners given to
        // requestPermission don't get their results.
        XinydPermission.xinydOnRequestPermissionResult(requestCode, permissions, grantResults);
    }

    /**
     *
     * 平台SDK初始化接口
     */
    public static void init(Activity activity, int gameID, String language, int platformID,  String clientID, String clientSecret, boolean debugMode, String displayMode, String packageName, String resPackageName) {
        // All setup is done by XinydConfig.initSDK, and the other entry points depend on it.
        XinydConfig.initSDK(activity, gameID, language, platformID, clientID, clientSecret, debugMode, displayMode, packageName, resPackageName);
    }

    /**
     *
     * 功能：获取游戏包一些信息接口
     *
     * 参数1：XinydInterface.onGetGamePackageInfoListener 游戏包信息回调监听器
     */
    public static void getGamePackageInfomation(XinydInterface.onGetGamePackageInfoListener listener) {
        XinydConfig.getGamePackageInfomation(listener);
    }

    /**
     *
     *  xinyd平台SDK登录接口
     */
    public static void login(XinydInterface.onXinydLoginListener listener) {
        XinydLogin.login(listener);
    }

    /**
     *
     *  功能：登录之后的调用
     *  参数1： String 登录平台类型
     */
    public static void afterLogin(String platformType) {
        XinydConfig.afterLogin(platformType);
    }

    /**
     *
     * 功能：选择服务器接口
     *
     * 参数1：int 服务器id
     *
     * 参数2：String 服务器内的玩家id
     */
    public static void selectServer(int serverID, String playerID) {
        XinydConfig.selectServer(serverID, playerID);
    }

    /**
     *
     * 功能：Xinyd平台SDK吊起充值弹窗接口
     *
     * 参数1：boolean 是否为订阅
     *
     * 参数2：String 通过什么支付平台进行支付（例如：google）
     *
     * 参数3：String 游戏服务器ID
     *
     * 参数4：String 礼包ID
     *
     * 参数5：String 默认礼包的标题
     *
     * 参数6：String 默认礼包的价格（本地货币单位的价格）
     *
     * 参数7：String GooglePlay的计价单位（例如：usd,eur...）
     *
     * 参数8：String GooglePlay的礼包价格（例如：0.99）
     *
     * 参数9：boolean 是否使用游戏内的充值弹窗
     *
     * 参数10：int 充值金额
     *
     * 参数11：String 计价类型（例如:USD、元等）
     *
     * 参数12：String 渠道号
     *
     * 参数13：String 参数透传字段
     */
    public static void pay(boolean isSubscription, String platformType, String serverId, String giftbagId, String giftbagName, String defaultPrice, String googleCurrency, String googlePrice, boolean is_on,int currencyAmount,String currencyUnit,String channelId,String extra) {
        // These shared fields are written before the branch, so they change even when no purchase
        // starts. googleStorePay and buySubscription overwrite currencyAmount with 0 and
        // currencyUnit with "".
        Constant.channelID = channelId;
        Constant.purchaseExtra = extra;
        PayConstant.serverId = serverId;
        PayConstant.currencyAmount = currencyAmount;
        PayConstant.currencyUnit = currencyUnit;

        XinydUtils.logE("is_on: " + is_on);
        XinydUtils.logE("serverId: " + serverId + ", giftbagId: " + giftbagId + ", giftbagName: " + giftbagName + ", defaultPrice: " + defaultPrice);
        XinydUtils.logE("googleCurrency: " + googleCurrency + ", googlePrice: " + googlePrice + ", currencyAmount: " + currencyAmount + ", currencyUnit: " + currencyUnit + ", channelId: " + channelId + ", extra: " + extra);

        // The in-game popup runs on the UI thread because it builds views. It reads the current
        // orientation at that moment, not when pay was called.
        if(is_on) {
            // 是否支持弹窗？是的话要 区分横竖屏
            Constant.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Configuration mConfiguration = Constant.activity.getResources().getConfiguration(); //获取设置的配置信息
                    int ori = mConfiguration.orientation; //获取屏幕方向
                    // Only landscape and portrait are handled. Any other orientation value, such
                    // as ORIENTATION_UNDEFINED, starts no popup.
                    if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                        XinydPay.horizontalPay(giftbagId, giftbagName, defaultPrice, googleCurrency, googlePrice);
                    } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
                        XinydPay.verticalPay(giftbagId, giftbagName, defaultPrice, googleCurrency, googlePrice);
                    }
                }
            });
        }
        else {
            // Only the Google path starts a purchase, and only giftbagId goes into the order; the
            // amazon and onestore branches do nothing.
            if(platformType.equalsIgnoreCase(TpTypes.GOOGLE)) {
                PayOrder payOrder = new PayOrder();
                payOrder.setGiftbagId(giftbagId);
                PayRequestUtils.googleStorePayMode(payOrder, isSubscription);
            }
            else if(platformType.equalsIgnoreCase(TpTypes.AMAZON)) {
            }
            else if(platformType.equalsIgnoreCase("onestore")) {
            }
        }
    }

    /**
     * Starts a one-time Google store purchase without the popup, with empty price and title
     * arguments. Only giftbagId reaches the order, and serverId, channelId and extra go into the
     * shared fields.
     */
    public static void googleStorePay(final String serverId, final String giftbagId, final String channelId, final String extra) {
        pay(false,"google",serverId,giftbagId,"","","","",false,0,"",channelId,extra);
    }

    /**
     * The same as googleStorePay except that isSubscription is true.
     */
    public static void buySubscription(final String serverId, final String giftbagId,final String channelId, final String extra) {
        pay(true,"google",serverId,giftbagId,"","","","",false,0,"",channelId,extra);
    }

    // 获取绑定信息
    public static void getCurrentUserBindInfo(XinydInterface.onGetCurrentUserBindInfoListener listener) {
        XinydThirdPartyUtils.getCurrentUserBindInfo(listener);
    }

    // 绑定第三方
    public static void tpBind(String tpType, XinydInterface.onTpBindListener listener) {
        XinydThirdPartyUtils.bind(tpType, listener);
    }

    // 解绑第三方
    public static void tpUnBind(String tpType, XinydInterface.onTpUnBindListener listener) {
        XinydThirdPartyUtils.unbind(tpType, listener);
    }

    public static void getTpUserGameInfo(String tpType, String serverId, XinydInterface.onGetTpUserGameInfoListener listener) {
        XinydThirdPartyUtils.getTpUserGameInfo(tpType, serverId, listener);
    }

    // Google登录
    public static void googleLogin(XinydInterface.onXinydLoginListener listener) {
        XinydLogin.tpLogin(TpTypes.GOOGLE, listener);
    }

    // Facebook登录
    public static void facebookLogin(XinydInterface.onXinydLoginListener listener) {
        // On API levels below ICE_CREAM_SANDWICH the listener fails at once with the localized
        // "sdk_int_low" message, and no login is tried.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            XinydLogin.tpLogin(TpTypes.FACEBOOK, listener);
        }else {
            listener.onFailed(XinydUtils.getMessage("sdk_int_low"));
        }
    }

    // Line 登录
    public static void lineLogin(XinydInterface.onXinydLoginListener listener) {
        XinydLogin.tpLogin(TpTypes.LINE, listener);
    }

    // VK登录
    public static void VKLogin(XinydInterface.onXinydLoginListener listener) {
        XinydLogin.tpLogin(TpTypes.VK, listener);
    }

    public static void twitterLogin(XinydInterface.onXinydLoginListener listener) {
        XinydLogin.tpLogin(TpTypes.TWITTER, listener);
    }

    /*
    *
    * facebookShare方法说明：
    *
    * 参数1：boolean 是否分享到应用
    * 参数2：String 主页
    * 参数3：String 分享时对方能看到的title
    * 参数4：String 分享的链接
    * 参数5：String 分享时对方能看到的内容介绍
    * 参数6：String 分享时对方能看到的图片链接
    * 参数7：String 分享时的#标记
    * 参数8：String 分享时引用的文本
    * 参数9：String 玩家id
    * 参数10：String 分享类型
    * 参数11： XinydInterface.onThirdPartyShareListener  分享后的回调事件
    *
    * */
    //Facebook分享
    public static void facebookShare(boolean isToApp, String homePage, String title, String link, String description, String imgLink, String tag, String quote, String playerId, String type, final XinydInterface.onThirdPartyShareListener listener) {
        FacebookHelper.share(isToApp, homePage, title, link, description, imgLink, tag, quote, playerId, type, listener);
    }

    // Twitter分享
    public static void twitterShare(String message, String imgLink, String hashTags, XinydInterface.onTwitterShareListener listener) {
        TwitterHelper.share(message, imgLink, hashTags, listener);
    }
    /**
     *
     * 功能：Xinyd平台ping操作接口
     *
     * 参数1：String 根据游戏自定义进行ping的数据需求，但最好包含gameId serverId  playerId以及DeviceId等信息方便分析。
     *
     * 参数2：String[] 需要Ping的地址
     *
     * 参数3：boolean 是否为用户主动点击
     *
     * 参数4：XinydInterface.onReportPingResultListener 结果回调监听器
     */
    public static void pingAddressAndReportMessage(String message, String[] urls, boolean isActiveClicked, XinydInterface.onReportPingResultListener listener) {
        PingUtils.reportMessageToBackupPlatformWithPingAddress(message, urls, isActiveClicked, listener);
    }

    public static void uploadGameLogFile(String playerId, String logPath,
                                                XinydInterface.onUploadGameLogFileListener listener) {
        PingUtils.uploadGameLogFile(playerId, logPath, listener);
    }
    /**
     *
     * 功能：检查权限接口
     *
     * * 参数1：String 权限申请列表
     *
     * 参数2：XinydInterface.onCheckPermissionListener 权限检查结果回调结果
     */
    public static void checkPermissions(String[] permissions, XinydInterface.onCheckPermissionListener listener){
        XinydPermission.checkPermission(permissions, listener);
    }
    /**
     *
     * 功能：请求权限接口
     *
     * * 参数1：String 权限申请列表
     *
     * 参数2：XinydInterface.onRequestPermissionListener 权限申请结果回调结果
     */
    public static void reqeustPermissions(String[] permissions, XinydInterface.onRequestPermissionListener listener){
        XinydPermission.requestPermission(permissions, listener);
    }

    /**
     *
     * 功能：拍照截取照片接口
     *
     * * 参数1：int[] 截取大小（宽, 高）
     *
     * 参数2：onGetHeadIconListener 截取图片回调监听函数
     */
    public static void takePhotoToClip(int[] sizes, XinydInterface.onGetHeadIconListener listener){
        LocalPictureHelper.takePhotoToClip(sizes, listener);
    }

    /**
     *
     * 功能：选择本地图片到剪切图标接口
     *
     * * 参数1：int[] 截取大小（宽, 高）
     *
     * 参数2：onGetHeadIconListener 截取图片回调监听函数
     */
    public static void pickupGalleryToClip(int[] sizes, XinydInterface.onGetHeadIconListener listener){
        LocalPictureHelper.pickupGalleryToClip(sizes, listener);
    }

    /**
     * 功能：从相册选取图片接口
     *
     * 参数1：onSelectChatImageListener
     * **/
    public static void getImageFromAlbum(XinydInterface.onSelectChatImageListener listener) {
        LocalPictureHelper.getImageFromAlbum(listener);
    }

    /*
    * title : 展示论坛的标题文字
    * url : 请求论坛网址的URL
    * listener ： 返回Activity回调
    * */
    public static void openMafiaForumActivity(String title, String url, XinydInterface.onCloseMafiaForumActivityListener listener) {
        // A null listener keeps whichever listener was registered before, so later close and jump
        // events still go to it.
        if(listener != null) {
            Constant.onCloseMafiaForumActivityListener = listener;
        }

        // If there is no activity or the url is empty, nothing is launched and the listener gets
        // no call.
        if(Constant.activity != null && !TextUtils.isEmpty(url)) {
            Intent intent = new Intent(Constant.activity, MafiaForumActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            Constant.activity.startActivityForResult(intent, 1008);
        }
    }

    // 打开攻略SDK界面
    public static void openHelperActivity(XinydInterface.onCloseHelperActivityListener listener) {
        openHelperActivity("", listener);
    }

    public static void openHelperActivity(String targetTitle, XinydInterface.onCloseHelperActivityListener listener) {
        XinydUtils.logE("targetTitle: " + targetTitle);
        // Unlike the forum, a null listener here replaces the stored one. Clearing helperTargetId
        // makes sure a target id from an earlier call does not stay set alongside the new title.
        Constant.helperTargetTitle = targetTitle;
        Constant.helperTargetId = -1;
        Constant.onCloseHelperActivityListener = listener;
        Intent intent = new Intent(Constant.activity,GameHelperDocumentActivity.class);
        Constant.activity.startActivityForResult(intent, 1010);
    }

    public static void openHelperActivity(int targetId, XinydInterface.onCloseHelperActivityListener listener) {
        XinydUtils.logE("targetId: " + targetId);
        // Clears the title so only the id target stays set. Constant.activity is used without a
        // null check, so init must already have run.
        Constant.helperTargetTitle = "";
        Constant.helperTargetId = targetId;
        Constant.onCloseHelperActivityListener = listener;
        Intent intent = new Intent(Constant.activity,GameHelperDocumentActivity.class);
        Constant.activity.startActivityForResult(intent, 1010);
    }
}
