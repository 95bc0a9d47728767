/*
 * Declares the callback interfaces the SDK uses to report back from its operations. These cover
 * login, third-party login, sharing, binding and unbinding, bind-info and player-info lookups,
 * ping reports, log upload, permission checks and requests, image picking, web results, closing
 * activities and Google Play payment steps. Each is a plain nested interface with no shared state,
 * grouped under one holder class.
 */
package com.bravalio.platform.android;

import com.bravalio.platform.android.login.model.XinydUser;

import org.json.JSONArray;

import java.util.HashMap;

/**
 * 平台SDK回调接口
 */
public class XinydInterface {

    public interface onGetGamePackageInfoListener {
        void onSuccessed();
        void onFailed();
    }

    public interface onXinydLoginListener {
        void onSuccessed(XinydUser xinydUser);
        void onFailed(String errorMsg);
        void onCanceled();
    }

    public interface onThirdPartyLoginListener {
        void onSuccessed(HashMap<String, String> params);
        void onFailed(int code, String msg);
        void onCanceled();
    }

    public interface onThirdPartyShareListener {
        void onSuccessed();
        void onFailed();
        void onCanceled();
    }

    public interface onTwitterShareListener {
        void onSuccessed();
        void onFailed();
        void onCanceled();
    }

    public interface onTpBindListener {
        void onSuccessed(String result);
        /**
         * Unlike onSuccessed, a failure carries an error code and message as well as the result
         * text.
         */
        void onFailed(int errorCode, String errorMsg, String result);
        void onCanceled();
    }

    public interface onTpUnBindListener {
        void onSuccessed();
        void onFailed(int errorCode, String errorMsg);
    }

    public interface onGetCurrentUserBindInfoListener {
        void onSuccessed(String bindInfo);
        void onFailed(int errorCode, String errorMsg);
    }

    public interface onGetTpUserGameInfoListener {
        void onSuccessed(String playerInfo);
        /**
         * A failure still carries the player info text next to the code and message.
         */
        void onFailed(int errorCode, String errorMsg, String playerInfo);
        void onCanceled();
    }

    public interface onReportPingResultListener {
        void onComplete(JSONArray results);
    }

    public interface onUploadGameLogFileListener {
        void onSuccessed();
        void onFailed(String errorMsg);
    }

    public interface onGetResultFromWeb {
        void onResult(String result);
    }

    /**
     * As XinydPermission.checkPermission fills them, each permission asked about appears in
     * exactly one of the three arrays. deniedForever holds those that were requested before and
     * whose rationale is no longer shown.
     */
    public interface onCheckPermissionListener {
        void onChecked(String[] granted, String[] denied, String[] deniedForever);
    }

    public interface onRequestPermissionListener {
        void onGranted();
        /**
         * Called by XinydPermission.xinydOnRequestPermissionResult. After a cancelled request,
         * denied is the whole set that was asked for and deniedForever is empty.
         */
        void onDenied(String[] denied, String[] deniedForever);
    }

    public interface onGetHeadIconListener {
        void onSuccessed(String path);
        void onFailed(String errorMsg);
        void onCanceled();
    }

    public interface onSelectChatImageListener {
        void onSuccessed(String path);
        void onFailed(String errorMsg);
        void onCanceled();
    }

    public interface onCloseMafiaForumActivityListener {
        void onClosed();
        void onJumpTo(String params);
    }

    public interface onCloseHelperActivityListener {
        void onError();
        void onFinished();
    }

    public interface onGooglePayStepListener {
        /**
         * Success hands over the purchase data and its signature as a pair; failure hands over a
         * numeric response code and a message.
         */
        void onSuccessed(String purchaseData, String signature);
        void onFailed(int response, String msg);
    }
}
