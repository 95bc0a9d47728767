package com.bravalio.platform.android.login;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.database.UserDBManager;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Platform logins: the saved user's session, the device's guest account, provider sign-ins and
 * e-mail accounts.
 */
public class XinydLogin {

    /**
     * The user last logged in signs in again with its saved session ("session_login"). With no
     * such user, or when the platform refuses the session, the device's guest login runs.
     */
    public static void login(final XinydInterface.onXinydLoginListener listener) {
        // Only a saved user from the last login gets a session login; otherwise the device's guest
        // login runs.
        final XinydUser user = UserDBManager.getLastLoginUser(Constant.activity);
        if (user == null) {
            guestLogin(listener);
            return;
        }
        // The saved user becomes current, so its token and sid go with the request and the reply's
        // new session is stored into it.
        Constant.currentUser = user;
        XinydUtils.showLoadingDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> nameValuePairs = new HashMap<>();
                    nameValuePairs.put("uid", user.getUserID());
                    String result = XinydNetwork.makeRequest(Constant.platformURL, nameValuePairs, "session_login");
                    XinydUtils.logE("session_login result: " + result);
                    // The dialog is hidden before the reply is parsed; the catch hides it as well
                    // for a request that throws.
                    XinydUtils.hideLoadingDialog();
                    JSONObject resultObj = new JSONObject(result);
                    // Only an error_code of 0 counts as success; a missing one reads as -1, so it
                    // falls back to the guest login.
                    if (resultObj.optInt("error_code", -1) == 0) {
                        // Seconds since the epoch as a string, e.g. 1700000000123 ms is stored as
                        // "1700000000".
                        user.setUserLastLogin(String.valueOf(System.currentTimeMillis() / 1000));
                        UserDBManager.insertOrUpdateUser(Constant.activity, user);
                        if (listener != null) {
                            listener.onSuccessed(user);
                        }
                    } else {
                        XinydUtils.logE("session refused, guest login");
                        // This runs on the worker thread, and Constant.currentUser is still the
                        // refused saved user.
                        guestLogin(listener);
                    }
                } catch (Exception e) {
                    // A network or parse failure reports unknown_error and, unlike a refusal, does
                    // not fall back to the guest login.
                    XinydUtils.logE("session login exception: " + e.getMessage());
                    XinydUtils.hideLoadingDialog();
                    if (listener != null) {
                        listener.onFailed(XinydUtils.getMessage("unknown_error"));
                    }
                }
            }
        }).start();
    }

    /**
     * The device ID becomes the DEVICE provider's ID, and the other two params stay empty.
     */
    private static void guestLogin(XinydInterface.onXinydLoginListener listener) {
        XinydThirdPartyUtils.tpUserLogin(Xinyd.TpTypes.DEVICE,
                XinydThirdPartyUtils.getParams(Constant.deviceID, "", ""), listener);
    }

    public static void tpLogin(String tpType, XinydInterface.onXinydLoginListener listener) {
        XinydThirdPartyUtils.login(tpType, listener);
    }

    /**
     * Signs in to an e-mail account ("email_login"). Like tpUserLogin, the old session is cleared
     * first and the new user takes over the session object the reply filled.
     */
    public static void emailLogin(String email, String password, XinydInterface.onXinydLoginListener listener) {
        Constant.currentUser.getUserSession().clearSession();
        HashMap<String, String> nameValuePairs = new HashMap<>();
        nameValuePairs.put("email", email);
        nameValuePairs.put("password", password);
        accountRequest("email_login", nameValuePairs, email, listener);
    }

    /**
     * Turns the current (guest) account into an e-mail account ("anony_upgrade"); its session goes
     * with the request.
     */
    public static void updateAccount(String email, String password, XinydInterface.onXinydLoginListener listener) {
        HashMap<String, String> nameValuePairs = new HashMap<>();
        // The uid sent is the current user's, the account being upgraded.
        nameValuePairs.put("uid", Constant.currentUser.getUserID());
        nameValuePairs.put("email", email);
        nameValuePairs.put("password", password);
        accountRequest("anony_upgrade", nameValuePairs, email, listener);
    }

    /**
     * On success the reply's uid becomes the current user, an e-mail user, and is saved.
     */
    private static void accountRequest(final String mid, final HashMap<String, String> nameValuePairs, final String email,
                                       final XinydInterface.onXinydLoginListener listener) {
        XinydUtils.showLoadingDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // mid is both the method name sent and the prefix of the log lines.
                    String result = XinydNetwork.makeRequest(Constant.platformURL, nameValuePairs, mid);
                    XinydUtils.logE(mid + " result: " + result);
                    XinydUtils.hideLoadingDialog();
                    JSONObject resultObj = new JSONObject(result);
                    int errorCode = resultObj.optInt("error_code", -1);
                    // With no error_msg in the reply, the localized unknown_error text is shown.
                    String errorMsg = resultObj.optString("error_msg", XinydUtils.getMessage("unknown_error"));
                    if (errorCode == 0) {
                        // The user is built fresh, so nothing of the previous user but its session
                        // object carries over.
                        XinydUser user = new XinydUser();
                        user.setUserLastLogin(String.valueOf(System.currentTimeMillis() / 1000));
                        user.setUserID(resultObj.optString("uid"));
                        // The same session object is reused rather than copied, so the old and the
                        // new user now share it.
                        user.setUserSession(Constant.currentUser.getUserSession());
                        JSONObject tempObj = new JSONObject();
                        // The e-mail serves as both the nickname in the provider data and the
                        // provider ID.
                        tempObj.put("nickname", email);
                        user.setUserTpData(tempObj.toString());
                        user.setUserTpID(email);
                        user.setUserTpType(Xinyd.TpTypes.EMAIL);

                        // The user is made current before it is saved and before the listener
                        // runs, so the listener sees it as current.
                        Constant.currentUser = user;
                        UserDBManager.insertOrUpdateUser(Constant.activity, user);
                        if (listener != null) {
                            listener.onSuccessed(user);
                        }
                    } else {
                        if (listener != null) {
                            listener.onFailed(errorMsg);
                        }
                    }
                } catch (Exception e) {
                    XinydUtils.logE(mid + " exception: " + e.getMessage());
                    XinydUtils.hideLoadingDialog();
                    if (listener != null) {
                        listener.onFailed(XinydUtils.getMessage("unknown_error"));
                    }
                }
            }
        }).start();
    }
}
