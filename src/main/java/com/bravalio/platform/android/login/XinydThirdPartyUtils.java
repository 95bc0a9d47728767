/*
 * Signs users in to the platform server with third-party accounts, and binds, unbinds and looks up
 * those accounts for the current user. Provider sign-ins go through the private login dispatcher
 * to one helper per provider, and each helper reports back with a map of id, name and
 * access_token, built by getParams or onSignInResult. Each server call runs on a new thread, posts
 * a field map to Constant.platformURL under an action name, and treats error_code 0 as success.
 * Constant.currentUser is shared state: its user ID gates the bind, unbind and bind-info calls,
 * and tpUserLogin replaces it. The static tpLoginParams/tpLoginType cache is filled by
 * getTpUserGameInfo and read by login, so a game-info lookup followed by login for the same
 * provider signs in only once with the provider.
 */
package com.bravalio.platform.android.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydAFTracking;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.database.UserDBManager;
import com.bravalio.platform.android.facebook.FacebookHelper;
import com.bravalio.platform.android.google.utils.GoogleLoginHelper;
import com.bravalio.platform.android.line.LineLoginHelper;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.twitter.TwitterHelper;
import com.bravalio.platform.android.utils.XinydUtils;
import com.bravalio.platform.android.vk.VKLoginHelper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class XinydThirdPartyUtils {

    /**
     * Filled only when getTpUserGameInfo's provider sign-in succeeds, and replaced by an empty map
     * on every tpUserLogin call, whether or not the params came from this cache.
     */
    private static HashMap<String, String> tpLoginParams = new HashMap<String, String>();
    // the provider whose sign-in tpLoginParams holds
    private static String tpLoginType = "";

    /**
     * When tpLoginParams is non-empty, a third-party sign-in of tpType from getTpUserGameInfo is
     * still cached. Those params go straight to the platform and the provider sign-in is skipped.
     * tpUserLogin empties the cache, so each cached sign-in is reused at most once.
     */
    public static void login(final String tpType, final XinydInterface.onXinydLoginListener listener) {
        // Both tests are needed: after a cached "google" sign-in, login("fb") still goes to the
        // Facebook sign-in, and the google cache stays in place until some tpUserLogin call
        // empties it.
        if (tpLoginParams.size() != 0 && tpType.equals(tpLoginType)) {
            tpUserLogin(tpType, tpLoginParams, listener);
        } else {
            // The anonymous listener's type selects the private overload below. The provider's
            // failure code is dropped here, because onXinydLoginListener.onFailed takes only a
            // message.
            login(tpType, new XinydInterface.onThirdPartyLoginListener() {
                @Override
                public void onSuccessed(HashMap<String, String> params) {
                    XinydUtils.logE("third party: " + tpType + ", login Success");
                    tpUserLogin(tpType, params, listener);
                }

                @Override
                public void onFailed(int code, String msg) {
                    XinydUtils.logE("third party: " + tpType + ", login failed");
                    if (listener != null) {
                        listener.onFailed(msg);
                    }
                }

                @Override
                public void onCanceled() {
                    XinydUtils.logE("third party: " + tpType + ", login cancel");
                    if (listener != null) {
                        listener.onCanceled();
                    }
                }
            });
        }
    }

    /**
     * Maps the short provider code to its helper. Any other string matches no case, so no helper
     * runs and the listener never gets a callback.
     */
    private static void login(String tpType, XinydInterface.onThirdPartyLoginListener listener) {
        switch (tpType) {
            case "fb":
                FacebookHelper.login(listener);
                break;
            case "google":
                GoogleLoginHelper.login(listener);
                break;
            case "line":
                LineLoginHelper.login(listener);
                break;
            case "vk":
                VKLoginHelper.login(listener);
                break;
            case "twitter":
                TwitterHelper.login(listener);
                break;
        }
    }

    public static void tpUserLogin(final String tpType,
                                   HashMap<String, String> params,
                                   final XinydInterface.onXinydLoginListener listener) {
        // Shown on the calling thread before the worker starts; each path inside the worker hides
        // it again.
        XinydUtils.showLoadingDialog();

        // These are the keys getParams writes. A missing key yields null, and that null is put
        // into the request map as it is.
        final String id = params.get("id");
        final String name = params.get("name");
        final String access_token = params.get("access_token");

        tpLoginParams = new HashMap<>();
        // The old session is cleared before the request. The new user made on success takes over
        // this same session object, not a fresh one.
        Constant.currentUser.getUserSession().clearSession();

        // The request runs on its own thread, so listener callbacks fire on this worker thread,
        // not on the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject tpDataObj = new JSONObject();
                    // tp_data holds only the name as JSON text; for example, name Ann gives
                    // {"name":"Ann"}.
                    tpDataObj.put("name", name);

                    HashMap<String, String> nameValuePairs = new HashMap<>();
                    nameValuePairs.put("tp_code", tpType);
                    nameValuePairs.put("tp_data", tpDataObj.toString());
                    nameValuePairs.put("tp_user_id", id);
                    nameValuePairs.put("access_token", access_token);

                    String result = XinydNetwork.makeRequest(Constant.platformURL, nameValuePairs, "tp_login");
                    XinydUtils.logE("tp_login result: " + result);
                    JSONObject resultObj = new JSONObject(result);
                    // A reply without error_code counts as -1, a failure, so only an explicit 0
                    // succeeds. A reply that is not JSON throws at the parse above and lands in
                    // the catch.
                    int errorCode = resultObj.optInt("error_code", -1);
                    String errorMsg = resultObj.optString("error_msg", XinydUtils.getMessage("unknown_error"));

                    // The loading dialog is hidden before either callback, so the success and
                    // server-error paths both close it; the catch below closes it on a failure.
                    XinydUtils.hideLoadingDialog();
                    if (errorCode == 0) {
                        XinydUser user = new XinydUser();
                        // The last login is stored in whole seconds; for example, 1234567890123 ms
                        // / 1000 gives "1234567890".
                        user.setUserLastLogin(String.valueOf(System.currentTimeMillis() / 1000));
                        // The uid comes from the server reply and is an empty string if the key is
                        // absent.
                        user.setUserID(resultObj.optString("uid"));
                        user.setUserSession(Constant.currentUser.getUserSession());
                        JSONObject tempObj = new JSONObject();
                        // The name is stored under "nickname" here, while the request sent it
                        // under "name".
                        tempObj.put("nickname", name);
                        user.setUserTpData(tempObj.toString());
                        user.setUserTpID(id);
                        user.setUserTpType(tpType);

                        // The current user is replaced before it is saved and before the listener
                        // runs, so both see the new user.
                        Constant.currentUser = user;
                        UserDBManager.insertOrUpdateUser(Constant.activity, user);
                        try {
                            // Probes whether the AppsFlyer class is present. If it is absent, the
                            // exception is caught just below and tracking is skipped, but the
                            // login still succeeds.
                            Class.forName("com.appsflyer.AppsFlyerLib");
                            // Only is_reg 1 counts as a registration; any other value, including a
                            // missing key (-1), is tracked as a login.
                            int isReg = resultObj.optInt("is_reg", -1);
                            if (isReg == 1) {//注册
                                XinydAFTracking.registerTracking(user);
                            } else {//登录
                                XinydAFTracking.loginTracking(user);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (listener != null) {
                            listener.onSuccessed(user);
                        }
                    } else {
                        if (listener != null) {
                            listener.onFailed(errorMsg);
                        }
                    }
                } catch (Exception e) {
                    // Reached on a network or parse failure. The caller gets the generic
                    // unknown_error message, not the exception text.
                    XinydUtils.logE("tpUserLogin exception: " + e.getMessage());
                    XinydUtils.hideLoadingDialog();
                    if (listener != null) {
                        listener.onFailed(XinydUtils.getMessage("unknown_error"));
                    }
                }
            }
        }).start();
    }


    /**
     * Does the provider sign-in and then tpUserBind. Unlike login, it neither reads nor fills the
     * tpLoginParams cache.
     */
    public static void bind(final String tpType, final XinydInterface.onTpBindListener listener) {
        login(tpType, new XinydInterface.onThirdPartyLoginListener() {
            @Override
            public void onSuccessed(HashMap<String, String> params) {
                XinydUtils.logE("third party: " + tpType + ", login Success");
                tpUserBind(tpType, params, listener);
            }

            @Override
            public void onFailed(int code, String msg) {
                XinydUtils.logE("third party: " + tpType + ", login failed");
                if (listener != null) {
                    // On every bind failure path in this class, the third argument is an empty
                    // string.
                    listener.onFailed(code, msg, "");
                }
            }

            @Override
            public void onCanceled() {
                XinydUtils.logE("third party: " + tpType + ", login cancel");
                if (listener != null) {
                    listener.onCanceled();
                }
            }
        });
    }

    private static void tpUserBind(final String tpType, HashMap<String, String> params, final XinydInterface.onTpBindListener listener) {
        XinydUtils.showLoadingDialog();
        final String id = params.get("id");
        final String name = params.get("name");
        final String access_token = params.get("access_token");
        // Checked on the calling thread; TextUtils.isEmpty is true for both null and "", so a
        // signed-out user fails at once with -1 and no request is made.
        if (TextUtils.isEmpty(Constant.currentUser.getUserID())) {
            XinydUtils.hideLoadingDialog();
            if (listener != null) {
                listener.onFailed(-1, XinydUtils.getMessage("current_user_is_null"), "");
            }
        } else {
            // Two requests run in sequence: the bound check, then the bind itself inside
            // TpBindCheckListener.unBind on the check's worker thread. The loading dialog stays up
            // across both.
            isUserBindThirdParty(tpType, id, new TpBindCheckListener(listener, name, id, tpType, access_token));
        }
    }

    /**
     * Asks whether the current uid already has an account of tpType bound; tp_user_id is the
     * account about to be bound.
     */
    private static void isUserBindThirdParty(final String tpType, final String tp_user_id, final onIsUserBindThirdPartyListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> nameValuePairs = new HashMap<>();
                    nameValuePairs.put("uid", Constant.currentUser.getUserID());
                    nameValuePairs.put("tp_code", tpType);
                    nameValuePairs.put("tp_user_id", tp_user_id);

                    String result = XinydNetwork.makeRequest(Constant.platformURL, nameValuePairs, "check_tp_user_bound");
                    XinydUtils.logE("check_tp_user_bound result: " + result);
                    JSONObject resultObj = new JSONObject(result);
                    int errorCode = resultObj.optInt("error_code", -1);
                    String errorMsg = resultObj.optString("error_msg", XinydUtils.getMessage("unknown_error"));
                    // Only error_code 0 means "not bound yet" and leads on to the bind. Any other
                    // code, and any exception below, is reported through isBind, which ends the
                    // bind as a failure.
                    if (errorCode == 0) {
                        if (listener != null) {
                            listener.unBind();
                        }
                    } else {
                        if (listener != null) {
                            listener.isBind(errorMsg);
                        }
                    }
                } catch (Exception e) {
                    XinydUtils.logE("isUserBindThirdParty: " + e.getMessage());
                    if (listener != null) {
                        listener.isBind(XinydUtils.getMessage("unknown_error"));
                    }
                }
            }
        }).start();
    }

    public static void unbind(final String tpType, final XinydInterface.onTpUnBindListener listener) {
        XinydUtils.showLoadingDialog();
        // Same empty-user guard as in tpUserBind, with an immediate -1 failure and no request.
        if (TextUtils.isEmpty(Constant.currentUser.getUserID())) {
            XinydUtils.hideLoadingDialog();
            if (listener != null) {
                listener.onFailed(-1, XinydUtils.getMessage("current_user_is_null"));
            }
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        HashMap<String, String> nameValuePairs = new HashMap<>();
                        nameValuePairs.put("uid", Constant.currentUser.getUserID());
                        nameValuePairs.put("tp_code", tpType);

                        // Sends only uid and tp_code with no tp_user_id, so the unbind targets the
                        // user's binding for this provider type.
                        String result = XinydNetwork.makeRequest(Constant.platformURL, nameValuePairs, "tp_user_unbind");
                        XinydUtils.logE("tp_user_unbind result: " + result);
                        // Hidden as soon as the reply arrives, before it is parsed.
                        XinydUtils.hideLoadingDialog();
                        JSONObject resultObj = new JSONObject(result);
                        int errorCode = resultObj.optInt("error_code", -1);
                        String errorMsg = resultObj.optString("error_msg", XinydUtils.getMessage("unknown_error"));
                        if (errorCode == 0) {
                            if (listener != null) {
                                listener.onSuccessed();
                            }
                        } else {
                            if (listener != null) {
                                // The server's own error code is passed through, whereas
                                // tpUserLogin reports only the message.
                                listener.onFailed(errorCode, errorMsg);
                            }
                        }
                    } catch (Exception e) {
                        XinydUtils.logE("unbind: " + e.getMessage());
                        if (listener != null) {
                            listener.onFailed(-1, XinydUtils.getMessage("unknown_error"));
                        }
                    }
                }
            }).start();
        }
    }

    //当前用户对应第三方平台上的游戏用户信息
    public static void getCurrentUserBindInfo(final XinydInterface.onGetCurrentUserBindInfoListener listener) {
        // Shown before the user check; the empty-user branch hides it again before calling
        // onFailed.
        XinydUtils.showLoadingDialog();
        if (TextUtils.isEmpty(Constant.currentUser.getUserID())) {
            XinydUtils.hideLoadingDialog();
            if (listener != null) {
                listener.onFailed(-1, XinydUtils.getMessage("current_user_is_null"));
            }
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        HashMap<String, String> nameValuePairs = new HashMap<>();
                        nameValuePairs.put("uid", Constant.currentUser.getUserID());
                        // "all" in place of a provider code asks the same check_tp_user_bound
                        // action about every binding of this uid.
                        nameValuePairs.put("tp_code", "all");

                        String result = XinydNetwork.makeRequest(Constant.platformURL, nameValuePairs, "check_tp_user_bound");
                        XinydUtils.logE("check_tp_user_bound result: " + result);
                        XinydUtils.hideLoadingDialog();
                        JSONObject resultObj = new JSONObject(result);
                        // error_code is not read here. Success carries the bind_data array as JSON
                        // text, or "" when the key is missing or is not an array.
                        JSONArray data = resultObj.optJSONArray("bind_data");
                        XinydUtils.logE("bind_data: " + data);
                        if (data != null) {
                            listener.onSuccessed(data.toString());
                        } else {
                            listener.onSuccessed("");
                        }

                    } catch (Exception e) {
                        XinydUtils.logE("getCurrentUserBindInfo: " + e.getMessage());
                        if (listener != null) {
                            listener.onFailed(-1, XinydUtils.getMessage("unknown_error"));
                        }
                    }
                }
            }).start();
        }
    }

    //通过第三方id和区号来获取游戏信息
    public static void getTpUserGameInfo(final String tpType, final String serverID, final XinydInterface.onGetTpUserGameInfoListener listener) {
        // After a provider sign-in succeeds, its params are cached in tpLoginParams. A following
        // login() call for the same provider can then sign in to the platform without asking the
        // provider again.
        login(tpType, new XinydInterface.onThirdPartyLoginListener() {
            @Override
            public void onSuccessed(HashMap<String, String> params) {
                XinydUtils.logE("third party: " + tpType + ", login Success");
                // Keeps a reference to the provider's own map, not a copy, together with its
                // provider code for the match in login.
                tpLoginParams = params;
                tpLoginType = tpType;
                getTpUserGameInfo(tpType, serverID, params.get("id"), listener);
            }

            @Override
            public void onFailed(int code, String msg) {
                XinydUtils.logE("third party: " + tpType + ", login failed");
                if (listener != null) {
                    listener.onFailed(code, msg, "");
                }
            }

            @Override
            public void onCanceled() {
                XinydUtils.logE("third party: " + tpType + ", login cancel");
                if (listener != null) {
                    listener.onCanceled();
                }
            }
        });
    }

    /**
     * Looks up the player record for a provider user id on one server; it does not need a
     * signed-in platform user.
     */
    private static void getTpUserGameInfo(final String tpType, final String serverID, final String tpUserID, final XinydInterface.onGetTpUserGameInfoListener listener) {
        XinydUtils.showLoadingDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> nameValuePairs = new HashMap<>();
                    nameValuePairs.put("tp_code", tpType);
                    nameValuePairs.put("server_id", serverID);
                    nameValuePairs.put("tp_user_id", tpUserID);

                    String result = XinydNetwork.makeRequest(Constant.platformURL, nameValuePairs, "get_player_info_by_tp_user_id");
                    XinydUtils.logE("get_player_info_by_tp_user_id result: " + result);
                    XinydUtils.hideLoadingDialog();
                    JSONObject resultObj = new JSONObject(result);
                    int errorCode = resultObj.optInt("error_code", -1);
                    String errorMsg = resultObj.optString("error_msg", XinydUtils.getMessage("unknown_error"));
                    // Defaults to "" and is passed on both success and failure, so a failing reply
                    // can still carry player info.
                    String playerInfo = resultObj.optString("player_info", "");
                    if (errorCode == 0) {
                        if (listener != null) {
                            listener.onSuccessed(playerInfo);
                        }
                    } else {
                        if (listener != null) {
                            listener.onFailed(errorCode, errorMsg, playerInfo);
                        }
                    }
                } catch (Exception e) {
                    XinydUtils.logE("getTpUserGameInfo: " + e.getMessage());
                    if (listener != null) {
                        listener.onFailed(-1, XinydUtils.getMessage("unknown_error"), "");
                    }
                }
            }
        }).start();
    }

    /**
     * Callback for the bound check: unBind means the server reported error_code 0, and isBind
     * covers every other outcome, including exceptions.
     */
    interface onIsUserBindThirdPartyListener {
        void isBind(String msg);

        void unBind();
    }

    // Binds the third-party account to the current user once the server reports it is not bound yet
    private static class TpBindCheckListener implements onIsUserBindThirdPartyListener {
        /**
         * These fields capture the provider sign-in result and the caller's listener, so the bind
         * step can run after the check returns.
         */
        private final XinydInterface.onTpBindListener listener;
        private final String name;
        private final String id;
        private final String tpType;
        private final String accessToken;

        TpBindCheckListener(XinydInterface.onTpBindListener listener, String name, String id,
                            String tpType, String accessToken) {
            this.listener = listener;
            this.name = name;
            this.id = id;
            this.tpType = tpType;
            this.accessToken = accessToken;
        }

        @Override
        public void isBind(String msg) {
            // This ends the bind flow, so the dialog shown by tpUserBind is hidden here.
            XinydUtils.hideLoadingDialog();
            if (listener != null) {
                listener.onFailed(-1, msg, "");
            }
        }

        @Override
        public void unBind() {
            // Runs on the check's worker thread, so the bind request below is also off the
            // caller's thread.
            try {
                JSONObject tpDataObj = new JSONObject();
                tpDataObj.put("name", name);

                HashMap<String, String> nameValuePairs = new HashMap<>();
                // Reads the current user again at this point, after the check request has
                // finished.
                nameValuePairs.put("uid", Constant.currentUser.getUserID());
                nameValuePairs.put("tp_code", tpType);
                nameValuePairs.put("tp_data", tpDataObj.toString());
                nameValuePairs.put("tp_user_id", id);
                nameValuePairs.put("access_token", accessToken);

                String result = XinydNetwork.makeRequest(Constant.platformURL, nameValuePairs, "tp_user_bind");
                XinydUtils.logE("tp_user_bind result: " + result);
                XinydUtils.hideLoadingDialog();
                JSONObject resultObj = new JSONObject(result);
                int errorCode = resultObj.optInt("error_code", -1);
                String errorMsg = resultObj.optString("error_msg", XinydUtils.getMessage("unknown_error"));
                if (errorCode == 0) {
                    if (listener != null) {
                        // Passes the whole raw reply string, not the parsed fields.
                        listener.onSuccessed(result);
                    }
                } else {
                    if (listener != null) {
                        listener.onFailed(errorCode, errorMsg, "");
                    }
                }
            } catch (Exception e) {
                XinydUtils.logE("tpUserBind: " + e.getMessage());
                // The dialog is hidden here too, as the exception may come before the reply hides it.
                XinydUtils.hideLoadingDialog();
                if (listener != null) {
                    listener.onFailed(-1, XinydUtils.getMessage("unknown_error"), "");
                }
            }
        }
    }


    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each result goes to all five helpers, whatever its requestCode; whether a helper acts on
        // it is up to that helper.
        GoogleLoginHelper.onActivityResult(requestCode, resultCode, data);
        FacebookHelper.onActivityResult(requestCode, resultCode, data);
        LineLoginHelper.onActivityResult(requestCode, resultCode, data);
        VKLoginHelper.onActivityResult(requestCode, resultCode, data);
        TwitterHelper.onActivityResult(requestCode, resultCode, data);
    }

    public static HashMap<String, String> getParams(String id, String name, String access_token) {
        // Null arguments are kept as entries with null values, which tpUserLogin and tpUserBind
        // then read back as null.
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("name", name);
        params.put("access_token", access_token);

        return params;
    }

    /**
     * Hands a provider screen's result to the listener: RESULT_CANCELED is a cancel, RESULT_OK with
     * an "id" extra a success with getParams(id, name, access_token), anything else a failure.
     */
    public static void onSignInResult(int resultCode, Intent data, XinydInterface.onThirdPartyLoginListener listener) {
        // A null listener makes the whole call do nothing.
        if (listener == null) {
            return;
        }
        // With no Intent the id is null, so RESULT_OK falls through to the failure branch. For
        // example, RESULT_OK with an id extra of "" also reports unknown_error.
        String id = data == null ? null : data.getStringExtra("id");
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCanceled();
        } else if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(id)) {
            // data cannot be null here, because a non-empty id could only have come from it.
            listener.onSuccessed(getParams(id, data.getStringExtra("name"), data.getStringExtra("access_token")));
        } else {
            listener.onFailed(-1, XinydUtils.getMessage("unknown_error"));
        }
    }

}
