/*
 * Connects a JavaScript game running in a WebView to native SDK calls. Most public methods take a
 * JSON string from the page, read named fields with defaults, call into the SDK, and report the
 * outcome by handing a JSONObject to nativeCallJS. nativeCallJS invokes onAppCallback in
 * gameWebView with the method name and that object. SDK results arrive in listener callbacks, so
 * replies reach the page later, in whatever order the SDK completes them. Shared static state is
 * gameWebView, the notification counter noticeCount and Constant.activity, which most methods use
 * as their Context. Local notifications are scheduled with AlarmManager and mirrored into
 * SharedPreferences, and the chosen language is kept in a small file that getAppBasicInfo reads
 * back.
 */
package com.bravalio.platform.android.microend;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydAFTracking;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydPermission;
import com.bravalio.platform.android.login.XinydLogin;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.ping.PingUtils;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.File;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @desc 消息接收工具
 */

public class MicroEndUtils {
    /**
     * Target of every reply sent by nativeCallJS. While it is null, replies are dropped without
     * any error, so it has to be assigned before the page makes requests that expect an answer.
     */
    public static WebView gameWebView = null;

    /**
     * Request code and storage-key suffix for the next local notification. It starts at 0 in each
     * process, and continueNoticeCount raises it past the last saved index before use, so a new
     * process does not reuse the codes of alarms an earlier one scheduled.
     */
    private static int noticeCount = 0;
    /**
     * File name that getUserLanguage, setUserLanguage and checkUserLanguage all append to a
     * directory path. Renaming it makes languages saved under the old name unreachable.
     */
    private static String userLanguageTXT = "user_language.txt";

    /**
     * Wraps params as {"method": method, "params": params} and runs onAppCallback in gameWebView,
     * with that JSON as a single-quoted string argument. It can be called from any thread. On
     * KitKat and later the script is posted to the UI thread of Constant.activity, and below
     * KitKat loadUrl runs on the caller's thread. Any exception, such as one from JSONObject.put,
     * is printed and the call does nothing more.
     */
    public static void nativeCallJS(String method, final JSONObject params) {
        try {
            final JSONObject result = new JSONObject();
            result.put("method", method);
            result.put("params", params);
            XinydUtils.logE("call js: " + method);
            // escape so the JSON text survives inside a single-quoted JS string
            String escaped = result.toString().replace("\\", "\\\\").replace("'", "\\'");
            // Backslashes are doubled before quotes are escaped, so the backslash added in front
            // of each quote is not doubled again. For example, it's becomes it\'s, and the page's
            // string literal yields the original JSON text.
            final String jsMethod = "javascript:onAppCallback('" + escaped + "')";

            // The check comes after the string is built and logged. A "call js" log line therefore
            // does not prove the call reached the page.
            if(gameWebView == null) {
                return;
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                gameWebView.loadUrl(jsMethod);
            } else {
                Constant.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The value the script returns is ignored, so nothing flows back to native
                        // code from these calls.
                        final ValueCallback<String> callback = new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                            }
                        };
                        gameWebView.evaluateJavascript(jsMethod, callback);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the SDK's default login and answers the page as "autoLogin" with {errorCode,
     * errorMsg, currentUser}. On success, currentUser carries uid, username, tpCode taken from the
     * user's own type, token and sid. On failure or cancel it is an empty object with errorCode
     * -1.
     */
    public static void autoLogin() {
        Xinyd.login(new XinydInterface.onXinydLoginListener() {
            @Override
            public void onSuccessed(XinydUser xinydUser) {
                // 登录成功回调
                try {
                    JSONObject currentUser = new JSONObject();
                    currentUser.put("uid", xinydUser.getUserID());

                    String tpData = xinydUser.getUserTpData();
                    // The user's third-party data must parse as a JSON object. If it does not, the
                    // exception skips the rest of this block, so the page gets no autoLogin reply
                    // and afterLogin is not called. A missing nickname key only yields an empty
                    // username.
                    String nickName = new JSONObject(tpData).optString("nickname", "");
                    currentUser.put("username", nickName);

                    currentUser.put("tpCode", xinydUser.getUserTpType());
                    currentUser.put("token", xinydUser.getUserSession().getToken());
                    currentUser.put("sid", xinydUser.getUserSession().getSID());

                    //data
                    JSONObject data = new JSONObject();
                    data.put("errorCode", 0);
                    data.put("errorMsg", "");
                    data.put("currentUser", currentUser);

                    nativeCallJS("autoLogin", data);

                    // Runs only on success and only after nativeCallJS returns. It always passes
                    // "google", whatever tpCode the user has.
                    Xinyd.afterLogin("google");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                try {
                    JSONObject currentUser = new JSONObject();

                    //data
                    JSONObject data = new JSONObject();
                    // Failure and cancel both send -1, so the page can tell them apart only by
                    // errorMsg: the SDK's message here, or "cancel".
                    data.put("errorCode", -1);
                    data.put("errorMsg", errorMsg);
                    data.put("currentUser", currentUser);

                    nativeCallJS("autoLogin", data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCanceled() {
                try {
                    JSONObject currentUser = new JSONObject();

                    //data
                    JSONObject data = new JSONObject();
                    data.put("errorCode", -1);
                    data.put("errorMsg", "cancel");
                    data.put("currentUser", currentUser);

                    nativeCallJS("autoLogin", data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same reply shape as autoLogin, sent as "facebookLogin". tpCode is fixed to "fb" instead of
     * being read from the user, and afterLogin is not called.
     */
    public static void facebookLogin() {
        Xinyd.facebookLogin(new XinydInterface.onXinydLoginListener() {
            @Override
            public void onSuccessed(XinydUser xinydUser) {
                // 登录成功回调
                try {
                    JSONObject currentUser = new JSONObject();
                    currentUser.put("uid", xinydUser.getUserID());

                    String tpData = xinydUser.getUserTpData();
                    // The same parse rule applies as in autoLogin: third-party data that is not a
                    // JSON object means no facebookLogin reply at all.
                    String nickName = new JSONObject(tpData).optString("nickname", "");
                    currentUser.put("username", nickName);

                    currentUser.put("tpCode", "fb");
                    currentUser.put("token", xinydUser.getUserSession().getToken());
                    currentUser.put("sid", xinydUser.getUserSession().getSID());

                    //data
                    JSONObject data = new JSONObject();
                    data.put("errorCode", 0);
                    data.put("errorMsg", "");
                    data.put("currentUser", currentUser);

                    nativeCallJS("facebookLogin", data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                try {
                    JSONObject currentUser = new JSONObject();

                    //data
                    JSONObject data = new JSONObject();
                    data.put("errorCode", -1);
                    data.put("errorMsg", errorMsg);
                    data.put("currentUser", currentUser);

                    nativeCallJS("facebookLogin", data);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCanceled() {
                try {
                    JSONObject currentUser = new JSONObject();

                    //data
                    JSONObject data = new JSONObject();
                    data.put("errorCode", -1);
                    data.put("errorMsg", "cancel");
                    data.put("currentUser", currentUser);

                    nativeCallJS("facebookLogin", data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same flow as facebookLogin, answering "googleLogin" with tpCode fixed to "google" and no
     * afterLogin call.
     */
    public static void googleLogin() {
        Xinyd.googleLogin(new XinydInterface.onXinydLoginListener() {
            @Override
            public void onSuccessed(XinydUser xinydUser) {
                // 登录成功回调
                try {
                    JSONObject currentUser = new JSONObject();
                    currentUser.put("uid", xinydUser.getUserID());

                    String tpData = xinydUser.getUserTpData();
                    String nickName = new JSONObject(tpData).optString("nickname", "");
                    currentUser.put("username", nickName);

                    currentUser.put("tpCode", "google");
                    currentUser.put("token", xinydUser.getUserSession().getToken());
                    currentUser.put("sid", xinydUser.getUserSession().getSID());

                    //data
                    JSONObject data = new JSONObject();
                    data.put("errorCode", 0);
                    data.put("errorMsg", "");
                    data.put("currentUser", currentUser);

                    nativeCallJS("googleLogin", data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                try {
                    JSONObject currentUser = new JSONObject();

                    //data
                    JSONObject data = new JSONObject();
                    data.put("errorCode", -1);
                    data.put("errorMsg", errorMsg);
                    data.put("currentUser", currentUser);

                    nativeCallJS("googleLogin", data);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCanceled() {
                try {
                    JSONObject currentUser = new JSONObject();

                    //data
                    JSONObject data = new JSONObject();
                    data.put("errorCode", -1);
                    data.put("errorMsg", "cancel");
                    data.put("currentUser", currentUser);

                    nativeCallJS("googleLogin", data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same flow as facebookLogin, answering "lineLogin" with tpCode fixed to "line" and no
     * afterLogin call.
     */
    public static void lineLogin() {
        Xinyd.lineLogin(new XinydInterface.onXinydLoginListener() {
            @Override
            public void onSuccessed(XinydUser xinydUser) {
                // 登录成功回调
                try {
                    JSONObject currentUser = new JSONObject();
                    currentUser.put("uid", xinydUser.getUserID());

                    String tpData = xinydUser.getUserTpData();
                    String nickName = new JSONObject(tpData).optString("nickname", "");
                    currentUser.put("username", nickName);

                    currentUser.put("tpCode", "line");
                    currentUser.put("token", xinydUser.getUserSession().getToken());
                    currentUser.put("sid", xinydUser.getUserSession().getSID());

                    //data
                    JSONObject data = new JSONObject();
                    data.put("errorCode", 0);
                    data.put("errorMsg", "");
                    data.put("currentUser", currentUser);

                    nativeCallJS("lineLogin", data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                try {
                    JSONObject currentUser = new JSONObject();

                    //data
                    JSONObject data = new JSONObject();
                    data.put("errorCode", -1);
                    data.put("errorMsg", errorMsg);
                    data.put("currentUser", currentUser);

                    nativeCallJS("lineLogin", data);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCanceled() {
                try {
                    JSONObject currentUser = new JSONObject();

                    //data
                    JSONObject data = new JSONObject();
                    data.put("errorCode", -1);
                    data.put("errorMsg", "cancel");
                    data.put("currentUser", currentUser);

                    nativeCallJS("lineLogin", data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }



    /**
     * Reads server_id, giftbag_id, channel_id and extra, each defaulting to an empty string, and
     * starts a store purchase with them. Nothing is checked and nothing is reported to the page.
     * This differs from showPayView, which skips empty server or giftbag ids. Invalid JSON stops
     * the call before the SDK is reached.
     */
    public static void doPurchase(String params) {
        try {
            JSONObject json = new JSONObject(params);
            XinydUtils.logE("doPurchase: " + json.toString());
            String serverID = json.optString("server_id", "");
            String packageID = json.optString("giftbag_id", "");
            String channelID = json.optString("channel_id", "");
            String extra = json.optString("extra", "");

            Xinyd.googleStorePay(serverID, packageID, channelID, extra);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds a third-party account of type tp_type to the current user and answers "tpBind" with
     * {errorCode, errorMsg, tpCode}. tpType is final so every callback can echo it. The SDK's
     * success result string is not forwarded. Failure passes on the SDK's own errorCode and
     * message, and cancel sends -1 with "cancel".
     */
    public static void tpBind(String params) {
        try {
            JSONObject tpBindParams = new JSONObject(params);
            final String tpType = tpBindParams.optString("tp_type", "");

            Xinyd.tpBind(tpType, new XinydInterface.onTpBindListener() {
                @Override
                public void onSuccessed(String result) {
                    try {
                        JSONObject data = new JSONObject();
                        data.put("errorCode", 0);
                        data.put("errorMsg", "");
                        data.put("tpCode", tpType);

                        nativeCallJS("tpBind", data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(int errorCode, String errorMsg, String result) {
                    try {
                        JSONObject data = new JSONObject();
                        data.put("errorCode", errorCode);
                        data.put("errorMsg", errorMsg);
                        data.put("tpCode", tpType);

                        nativeCallJS("tpBind", data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCanceled() {
                    try {
                        JSONObject data = new JSONObject();
                        data.put("errorCode", -1);
                        data.put("errorMsg", "cancel");
                        data.put("tpCode", tpType);

                        nativeCallJS("tpBind", data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // Covers only parsing params and starting the bind. Errors inside the callbacks are
            // caught by their own blocks, each of which sends nothing on failure.
            e.printStackTrace();
        }
    }

    /**
     * Unbinds tp_type and answers with the method name "tpUnbind", with a lowercase b, which is
     * the name the page receives. The listener has only success and failure, so there is no cancel
     * reply.
     */
    public static void tpUnBind(String params) {
        try {
            JSONObject tpUnBindParams = new JSONObject(params);
            final String tpType = tpUnBindParams.optString("tp_type", "");

            Xinyd.tpUnBind(tpType, new XinydInterface.onTpUnBindListener() {
                @Override
                public void onSuccessed() {
                    try {
                        JSONObject data = new JSONObject();
                        data.put("errorCode", 0);
                        data.put("errorMsg", "");
                        data.put("tpCode", tpType);

                        nativeCallJS("tpUnbind", data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    try {
                        JSONObject data = new JSONObject();
                        data.put("errorCode", errorCode);
                        data.put("errorMsg", errorMsg);
                        data.put("tpCode", tpType);

                        nativeCallJS("tpUnbind", data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the current user's bindings and answers "getBindInfo" with {errorCode, errorMsg,
     * bindData}.
     */
    public static void getBindInfo() {
        try {
            Xinyd.getCurrentUserBindInfo(new XinydInterface.onGetCurrentUserBindInfoListener() {
                @Override
                public void onSuccessed(String bindInfo) {
                    try {
                        // bindInfo must be JSON array text. Anything else, such as an object,
                        // throws here and the page gets no reply. The failure path sends an empty
                        // array, so bindData is always an array whenever a reply is sent.
                        JSONArray bindData = new JSONArray(bindInfo);

                        JSONObject data = new JSONObject();
                        data.put("errorCode", 0);
                        data.put("errorMsg", "");
                        data.put("bindData", bindData);

                        nativeCallJS("getBindInfo", data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    try {
                        JSONArray bindData = new JSONArray();

                        JSONObject data = new JSONObject();
                        data.put("errorCode", errorCode);
                        data.put("errorMsg", errorMsg);
                        data.put("bindData", bindData);

                        nativeCallJS("getBindInfo", data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * server_id defaults to the string "-1" when absent, unlike the empty-string defaults used
     * elsewhere. tp_type is echoed back as tpCode in every reply.
     */
    public static void getTpUserGameInfo(String params) {
        try {
            JSONObject getTpUserGameInfoParams = new JSONObject(params);
            final String tpType = getTpUserGameInfoParams.optString("tp_type", "");
            String serverId = getTpUserGameInfoParams.optString("server_id", "-1");

            Xinyd.getTpUserGameInfo(tpType, serverId, new XinydInterface.onGetTpUserGameInfoListener() {
                @Override
                public void onSuccessed(String playerInfoStr) {
                    try {
                        JSONObject playerInfo = new JSONObject(playerInfoStr);

                        JSONObject data = new JSONObject();
                        data.put("errorCode", 0);
                        data.put("errorMsg", "");
                        data.put("tpCode", tpType);
                        data.put("playerInfo", playerInfo);

                        nativeCallJS("getTpUserGameInfo", data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(int errorCode, String errorMsg, String playerInfoStr) {
                    try {
                        // The SDK's player info is parsed even on failure. If it is not JSON
                        // object text, the whole reply is lost rather than sent with an empty
                        // playerInfo. Only the cancel path builds an empty object itself.
                        JSONObject playerInfo = new JSONObject(playerInfoStr);

                        JSONObject data = new JSONObject();
                        data.put("errorCode", errorCode);
                        data.put("errorMsg", errorMsg);
                        data.put("tpCode", tpType);
                        data.put("playerInfo", playerInfo);

                        nativeCallJS("getTpUserGameInfo", data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCanceled() {
                    try {
                        JSONObject playerInfo = new JSONObject();

                        JSONObject data = new JSONObject();
                        data.put("errorCode", -1);
                        data.put("errorMsg", "cancel");
                        data.put("tpCode", tpType);
                        data.put("playerInfo", playerInfo);

                        nativeCallJS("getTpUserGameInfo", data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects time_stamp in seconds since the epoch. optLong yields 0 when the key is missing or
     * not numeric, so such requests fail the check below and are silently ignored. The text fields
     * default to empty strings.
     */
    public static void pushLocalNotification(String params) {
        try {
            JSONObject data = new JSONObject(params);

            final String contentTitle = data.optString("title", "");
            final String contentText = data.optString("text", "");
            final String subText = data.optString("sub_text", "");
            final String ticker = data.optString("ticker", "");
            final String soundName = data.optString("sound_name", "");
            final String frontend_params = data.optString("frontend_params","");
            final long timeStamp = data.optLong("time_stamp");

            // This compares whole seconds. With the clock at 1000.7 s, the right side is 1000, so
            // a time_stamp of 1000 passes here. The other overload then rejects it, because
            // 1000000 ms is not greater than 1000700 ms.
            if (timeStamp >= System.currentTimeMillis() / 1000) {
                pushLocalNotification(contentTitle, contentText, subText, ticker, soundName, timeStamp,frontend_params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Schedules one alarm that delivers the text fields to PushBroadcastReceiver at timeStamp
     * seconds, and records the same fields under keys ending in the current index. The counter is
     * moved past any saved index first, but it is incremented only when an alarm is actually set,
     * so a past time leaves it unchanged.
     */
    public static void pushLocalNotification(String contentTitle, String contentText, String subText, String ticker, String soundName, long timeStamp,String frontend_params) {
        long time = timeStamp * 1000;
        continueNoticeCount();

        // Checked again in milliseconds because this overload is public and can be called
        // directly, without the seconds check of the JSON entry point.
        if (time > System.currentTimeMillis()) {
            Intent alarmIntent = new Intent(Constant.activity, PushBroadcastReceiver.class);
            alarmIntent.putExtra("noticeId", noticeCount);
            alarmIntent.putExtra("contentTitle",contentTitle);
            alarmIntent.putExtra("contentText",contentText);
            alarmIntent.putExtra("subText",subText);
            alarmIntent.putExtra("ticker",ticker);
            alarmIntent.putExtra("soundName",soundName);
            alarmIntent.putExtra("frontendParams",frontend_params);

            // noticeCount is both the PendingIntent request code and the suffix on every saved
            // key. It goes on from the saved last index, so each alarm keeps a code of its own.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(Constant.activity, noticeCount, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            //启动Alarm
            AlarmManager alarmManager = (AlarmManager) Constant.activity.getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP takes wall-clock milliseconds and wakes the device when due. From KitKat
            // on, set may deliver the alarm late, because the system batches inexact alarms.
            alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);

            // Stored in the "local_notice" preferences. frontend_params travels in the alarm
            // extras but is not saved here. The timestamp key is spelled tiemstamp_, and a reader
            // using any other spelling would not find these values.
            SharedPreferences sharedPreferences = Constant.activity.getSharedPreferences("local_notice", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong("tiemstamp_" + noticeCount, time);
            editor.putString("contentTitle" + noticeCount, contentTitle);
            editor.putString("contentText" + noticeCount, contentText);
            editor.putString("subText" + noticeCount, subText);
            editor.putString("ticker" + noticeCount, ticker);
            editor.putString("soundName" + noticeCount, soundName);
            // Saves the index just used, not the next one, and continueNoticeCount adds 1 when
            // reading it back. For example, saving 5 here makes a later process start at 6.
            editor.putInt("noticeCount", noticeCount);
            // commit writes synchronously on the calling thread, so the saved index is persisted
            // before the in-memory counter moves on.
            editor.commit();

            noticeCount++;
        }
    }

    /**
     * Cancels request codes 0 through noticeCount-1, those of earlier runs included. The Intent
     * carries no extras, but it still matches the scheduled ones, because PendingIntent matching
     * ignores extras. The saved preferences are left untouched.
     */
    public static void clearLocalNotification() {
        continueNoticeCount();
        AlarmManager alarmManager = (AlarmManager) Constant.activity.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(Constant.activity, PushBroadcastReceiver.class);
        for (int i = 0; i < noticeCount; i++) {
            // FLAG_CANCEL_CURRENT discards any existing PendingIntent with this request code
            // before building a new one, and AlarmManager.cancel then removes alarms whose intent
            // matches. For example, with a saved index of 5 and a fresh counter, codes 0 to 5 are
            // cancelled.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(Constant.activity, i, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            alarmManager.cancel(pendingIntent);
        }
    }

    /**
     * Moves noticeCount past the last index an earlier run saved, whose alarms may still be pending.
     */
    private static void continueNoticeCount() {
        // A missing key reads as -1, so a first run starts at 0, while a saved 3 gives 4. max
        // keeps the in-memory value when this process has already gone further.
        noticeCount = Math.max(noticeCount, Constant.activity.getSharedPreferences("local_notice", Context.MODE_PRIVATE).getInt("noticeCount", -1) + 1);
    }

    /**
     * The web result text becomes the whole params object of "getFacebookFanCount". It must be
     * JSON object text, or no reply is sent.
     */
    public static void getFacebookFanCount() {
        XinydUtils.getFacebookFanCount(new XinydInterface.onGetResultFromWeb() {
            @Override
            public void onResult(String result) {
                try {
                    nativeCallJS("getFacebookFanCount", new JSONObject(result));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Forwards the six message fields plus this app's game id to the translation request. The JSON
     * result is relayed as "translateFrontend", not under this method's name.
     */
    public static void getTranslateFrontend(String params) {
        try {
            JSONObject data = new JSONObject(params);

            String msgID = data.optString("msgID", "");
            String time = data.optString("time", "");
            String sid = data.optString("sid", "");
            String text = data.optString("text", "");
            String target = data.optString("target", "");
            String source = data.optString("source", "");
            String gameId = String.valueOf(Constant.gameID);

            XinydUtils.getTranslateFrontend(msgID, time, sid, text, target, source, gameId, new XinydInterface.onGetResultFromWeb() {
                @Override
                public void onResult(String result) {
                    try {
                        nativeCallJS("translateFrontend", new JSONObject(result));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies newLang to the SDK first, then saves it as the user's language, which
     * getAppBasicInfo later reports. A missing newLang passes an empty string to both, and an
     * empty saved value counts as unset when getUserLanguage reads it back.
     */
    public static void setLanguage(String params) {
        try {
            JSONObject data = new JSONObject(params);
            String language = data.optString("newLang", "");
            Xinyd.setLanguage(language);

            setUserLanguage(language);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares through the SDK, with is_to_app defaulting to true and the other fields to empty
     * strings. The listener bodies are empty, so the page gets no reply for success, failure or
     * cancel.
     */
    public static void fbShare(String params) {
        try {
            JSONObject data = new JSONObject(params);
            boolean isToApp = data.optBoolean("is_to_app", true);
            String title = data.optString("title", "");
            String link = data.optString("link", "");
            String des = data.optString("des", "");
            String img_link = data.optString("img_link", "");
            String tag = data.optString("tag", "");
            String quote = data.optString("quote", "");
            String player_id = data.optString("player_id", "");
            String type = data.optString("type", "");

            // Constant.platformURL is the home page; the page's "link" is the link to share.
            Xinyd.facebookShare(isToApp, Constant.platformURL, title, link, des, img_link, tag, quote, player_id, type, new XinydInterface.onThirdPartyShareListener() {
                @Override
                public void onSuccessed() {
//                    fb share success
                }

                @Override
                public void onFailed() {
//                    fb share failed
                }

                @Override
                public void onCanceled() {
//                    fb share cancel
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs in with login_email and password and answers "accountLogin" in the same shape as
     * autoLogin, with tpCode read from the user. Unparseable third-party data again means no
     * reply.
     */
    public static void accountLogin(String params) {
        try {
            JSONObject info = new JSONObject(params);
            final String login_email = info.optString("login_email", "");
            String password = info.optString("password", "");

            XinydLogin.emailLogin(login_email, password, new XinydInterface.onXinydLoginListener() {
                @Override
                public void onSuccessed(XinydUser xinydUser) {
                    try {
                        JSONObject currentUser = new JSONObject();
                        currentUser.put("uid", xinydUser.getUserID());

                        String tpData = xinydUser.getUserTpData();
                        String nickName = new JSONObject(tpData).optString("nickname", "");
                        currentUser.put("username", nickName);
                        currentUser.put("tpCode", xinydUser.getUserTpType());
                        currentUser.put("token", xinydUser.getUserSession().getToken());
                        currentUser.put("sid", xinydUser.getUserSession().getSID());

                        //data
                        JSONObject data = new JSONObject();
                        data.put("errorCode", 0);
                        data.put("errorMsg", "");
                        data.put("currentUser", currentUser);

                        nativeCallJS("accountLogin", data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(String errorMsg) {
                    try {
                        JSONObject currentUser = new JSONObject();

                        //data
                        JSONObject data = new JSONObject();
                        data.put("errorCode", -1);
                        data.put("errorMsg", errorMsg);
                        data.put("currentUser", currentUser);

                        nativeCallJS("accountLogin", data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCanceled() {
                    try {
                        JSONObject currentUser = new JSONObject();

                        //data
                        JSONObject data = new JSONObject();
                        data.put("errorCode", -1);
                        data.put("errorMsg", "cancel");
                        data.put("currentUser", currentUser);

                        nativeCallJS("accountLogin", data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls updateAccount with login_email and password and answers "anonyUpgrade" in the login
     * reply shape, with tpCode read from the user.
     */
    public static void anonyUpgrade(String params) {
        try {
            JSONObject info = new JSONObject(params);
            final String login_email = info.optString("login_email", "");
            String password = info.optString("password", "");
            info.optString("repassword", "");

            XinydLogin.updateAccount(login_email, password, new XinydInterface.onXinydLoginListener() {
                @Override
                public void onSuccessed(XinydUser xinydUser) {
                    try {
                        JSONObject currentUser = new JSONObject();
                        currentUser.put("uid", xinydUser.getUserID());

                        String tpData = xinydUser.getUserTpData();
                        String nickName = new JSONObject(tpData).optString("nickname", "");
                        currentUser.put("username", nickName);
                        currentUser.put("tpCode", xinydUser.getUserTpType());
                        currentUser.put("token", xinydUser.getUserSession().getToken());
                        currentUser.put("sid", xinydUser.getUserSession().getSID());

                        //data
                        JSONObject data = new JSONObject();
                        data.put("errorCode", 0);
                        data.put("errorMsg", "");
                        data.put("currentUser", currentUser);

                        nativeCallJS("anonyUpgrade", data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(String errorMsg) {
                    try {
                        JSONObject currentUser = new JSONObject();

                        //data
                        JSONObject data = new JSONObject();
                        data.put("errorCode", -1);
                        data.put("errorMsg", errorMsg);
                        data.put("currentUser", currentUser);

                        nativeCallJS("anonyUpgrade", data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCanceled() {
                    try {
                        JSONObject currentUser = new JSONObject();
                        //data
                        JSONObject data = new JSONObject();
                        data.put("errorCode", -1);
                        data.put("errorMsg", "cancel");
                        data.put("currentUser", currentUser);

                        nativeCallJS("anonyUpgrade", data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes message to logcat at info level under the tag JS_SDK. A missing message logs an empty
     * line, and invalid JSON logs nothing.
     */
    public static void consoleLog(String params) {
        try {
            JSONObject json = new JSONObject(params);
            String message = json.optString("message", "");
            Log.i("JS_SDK", message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Error-level counterpart of consoleLog, using the same JS_SDK tag.
     */
    public static void consoleError(String params) {
        try {
            JSONObject json = new JSONObject(params);
            String message = json.optString("message", "");
            Log.e("JS_SDK", message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Warning-level counterpart of consoleLog, using the same JS_SDK tag.
     */
    public static void consoleWarn(String params) {
        try {
            JSONObject json = new JSONObject(params);
            String message = json.optString("message", "");
            Log.w("JS_SDK", message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens url with ACTION_VIEW from Constant.activity. The inner try keeps launch failures, such
     * as no installed app handling the URI, apart from JSON parse failures. Both are only printed,
     * and the page gets no reply.
     */
    public static void openBrowser(String params) {
        try {
            JSONObject json = new JSONObject(params);
            String url = json.optString("url", "");

            XinydUtils.logE("url: " + url);
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                Constant.activity.startActivity(intent);
            } catch (Exception e){
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Answers "getAppBasicInfo" with osType "android", this package's integer versionCode and the
     * saved language. getUserLanguage may save the device locale when nothing is stored, so this
     * call can write a file.
     */
    public static void getAppBasicInfo() {
        try {
            PackageInfo pi = Constant.activity.getApplicationContext().getPackageManager().getPackageInfo(Constant.activity.getPackageName(), 0);
            JSONObject appInfo = new JSONObject();
            appInfo.put("osType", "android");
            appInfo.put("version", pi.versionCode);
            appInfo.put("lang", getUserLanguage());

            JSONObject data = new JSONObject();
            data.put("errorCode", 0);
            data.put("errorMsg", "");
            data.put("appInfo", appInfo);

            nativeCallJS("getAppBasicInfo", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts payment only when server_id and giftbag_id are both non-empty, and otherwise returns
     * silently. currency_amount defaults to 0 and the rest to empty strings. The fixed false,
     * "google" and true arguments are passed as written.
     */
    public static void showPayView(String params) {
        try {
            JSONObject json = new JSONObject(params);
            XinydUtils.logE("showPayView json: " + json.toString());
            String serverId = json.optString("server_id", "");
            String giftbagId = json.optString("giftbag_id", "");
            String giftbagName = json.optString("giftbag_name", "");
            String defaultPrice = json.optString("default_price", "");
            String googleCurrency = json.optString("google_currency", "");
            String googlePrice = json.optString("google_price", "");
            String channelId = json.optString("channel_id", "");
            String extra = json.optString("extra", "");
            int currencyAmount = json.optInt("currency_amount", 0);
            String currencyUnit = json.optString("currency_unit", "");

            if (!TextUtils.isEmpty(serverId) && !TextUtils.isEmpty(giftbagId)) {
                Xinyd.pay(false, "google", serverId, giftbagId, giftbagName, defaultPrice, googleCurrency, googlePrice, true, currencyAmount, currencyUnit, channelId, extra);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * System.exit(0) ends the process at once, with no reply to the page. Alarms already handed to
     * AlarmManager stay scheduled.
     */
    public static void exitGame() {
        System.exit(0);
    }

    /**
     * Logs the raw params, then passes event_name and params on. params is read with optString, so
     * a nested object arrives as its JSON text.
     */
    public static void afTracking(String params) {
        XinydUtils.logE("af tracking: " + params);
        try {
            JSONObject json = new JSONObject(params);
            String eventName = json.optString("event_name", "");
            String afParams = json.optString("params", "");

            XinydAFTracking.tracking(eventName, afParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies plain text through the older ClipboardManager.setText. A missing text key copies an
     * empty string.
     */
    public static void copyToClipboard(String params) {
        try {
            JSONObject json = new JSONObject(params);
            String text = json.optString("text", "");

            ClipboardManager clip = (ClipboardManager) Constant.activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks first in the app's files directory, then under external storage at
     * downloads/<package>/device, and returns the first non-empty content. For example, with no
     * internal file and "zh_CN" in the external one, it returns "zh_CN" without writing anything.
     */
    public static String getUserLanguage() {
        File externalStorageDirFile = Environment.getExternalStorageDirectory();
        // A null external directory yields a path starting at "/downloads/". A null files
        // directory yields an empty path, so that lookup reads "/user_language.txt".
        String deviceIdLogExternalFilePath = (externalStorageDirFile != null ? externalStorageDirFile.getPath() : "") + "/downloads/" + Constant.packageName + "/device";
        File filesDirFile = Constant.activity.getFilesDir();
        String deviceIdLogWithoutPermissionFilePath = (filesDirFile != null ? filesDirFile.getAbsolutePath() : "");

        XinydUtils.logE("deviceIdLogExternalFilePath: " + deviceIdLogExternalFilePath);
        XinydUtils.logE("deviceIdLogWithoutPermissionFilePath: " + deviceIdLogWithoutPermissionFilePath);

        String userLang = checkUserLanguage(deviceIdLogWithoutPermissionFilePath);

        if (TextUtils.isEmpty(userLang)) {
            userLang = checkUserLanguage(deviceIdLogExternalFilePath);
            if (TextUtils.isEmpty(userLang)) {
                userLang = Locale.getDefault().toString();
                // Saving here means the locale found on the first empty read, for example "en_US",
                // is returned by later calls even if the device language changes, until
                // setLanguage replaces it.
                setUserLanguage(userLang);
            }
        }

        return userLang;
    }

    /**
     * Writes to external storage only when WRITE_EXTERNAL_STORAGE is granted, and to the files
     * directory otherwise. Writing externally removes the internal copy, which is read first and
     * would otherwise win over the newer external one.
     */
    public static void setUserLanguage(String userLang) {
        XinydUtils.logE("setUserLanguage: " + userLang);
        // These two directories must match the ones getUserLanguage reads, or saved languages
        // would never be found.
        String deviceIdLogExternalFilePath = Environment.getExternalStorageDirectory().getPath() + "/downloads/" + Constant.packageName + "/device";
        String deviceIdLogWithoutPermissionFilePath = Constant.activity.getFilesDir().getAbsolutePath();

        try {
            if (XinydPermission.selfPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                File deviceIdLogExternalFile = new File(deviceIdLogExternalFilePath + "/" + userLanguageTXT);
                if (deviceIdLogExternalFile.exists()) {
                    deviceIdLogExternalFile.delete();
                }
                // The old file is deleted first, so after the write it holds only the new value.
                XinydFileUtils.writeContentToFile(deviceIdLogExternalFile, userLang, false);
                new File(deviceIdLogWithoutPermissionFilePath + "/" + userLanguageTXT).delete();
            } else {
                File deviceIdLogWithoutPermissionFile = new File(deviceIdLogWithoutPermissionFilePath + "/" + userLanguageTXT);
                if (deviceIdLogWithoutPermissionFile.exists()) {
                    deviceIdLogWithoutPermissionFile.delete();
                }
                XinydFileUtils.writeContentToFile(deviceIdLogWithoutPermissionFile, userLang, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the content of the language file under path. It returns an empty string when the
     * file is missing, is a directory, or cannot be read, so callers test the result with
     * TextUtils.isEmpty.
     */
    private static String checkUserLanguage(String path) {
        String result = "";
        File userLangFile;
        try {
            userLangFile = new File(path + "/" + userLanguageTXT);
            if (userLangFile.exists() && !userLangFile.isDirectory()) {
                result = XinydFileUtils.readContentFromFile(userLangFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Forwards a pause event to the page as "onPause" with empty params.
     */
    public static void MicroEndOnPause() {
        nativeCallJS("onPause", new JSONObject());
    }

    /**
     * Forwards a restart event to the page as "onRestart" with empty params.
     */
    public static void MicroEndOnRestart() {
        nativeCallJS("onRestart", new JSONObject());
    }

    /**
     * Reports the music stream volume as a fraction of its maximum, for example 6 of 15 gives 0.4.
     * Both values are floats, so the division is not truncated to 0. isMute reflects only the
     * silent ringer mode, so vibrate mode and a music volume of 0 both report "0".
     */
    public static void getCurrentVolume() {
        AudioManager am = (AudioManager) Constant.activity.getSystemService(Context.AUDIO_SERVICE);
        // 获取最大音乐音量
        float max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // 获取当前音乐音量
        float current = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        XinydUtils.logE("音量值："+max+"-"+current);
        // 音量百分比为：
        float volume = current / max;
        XinydUtils.logE("音量值："+volume);
        // 获取手机铃声模式
        int mode = am.getRingerMode();

        boolean isMute = false;

        try {
            if (mode == AudioManager.RINGER_MODE_SILENT) {
                isMute = true;
            }

            JSONObject data = new JSONObject();
            data.put("errorCode", 0);
            data.put("errorMsg", "");
            data.put("isMute", isMute?"1":"0");
            // JSONObject.put rejects NaN and infinite numbers. A maximum of 0 therefore ends in
            // the empty catch below, and no reply is sent.
            data.put("volume", volume);

            nativeCallJS("getCurrentVolume", data);
        } catch (Exception e) {
        }
    }

    public static void clearCacheFile() {
    }

    /**
     * Starts a subscription purchase with server_id, giftbag_id, channel_id and extra, each
     * defaulting to an empty string. Nothing is checked and nothing is reported to the page.
     */
    public static void buySubscription(String params) {
        try {
            JSONObject json = new JSONObject(params);
            XinydUtils.logE("buySubscription json: " + json.toString());
            String serverId = json.optString("server_id", "");
            String giftbagId = json.optString("giftbag_id", "");
            String channelId = json.optString("channel_id", "");
            String extra = json.optString("extra", "");

            Xinyd.buySubscription(serverId, giftbagId, channelId, extra);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pings each entry of the urls array and answers "pingURLs". A missing urls key makes
     * optJSONArray return null, so the length call throws into the outer catch and nothing is
     * pinged or sent.
     */
    public static void pingURLs(String params) {
        try {

            JSONObject json = new JSONObject(params);
            XinydUtils.logE("pingURLs json: " + json.toString());

            JSONArray jsonArray = json.optJSONArray("urls");
            String[] urls = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                String url = jsonArray.getString(i);
                urls[i] = url;
            }

            // The empty first argument and false are passed as written, and results arrive in
            // onComplete.
            PingUtils.reportMessageToBackupPlatformWithPingAddress("", urls,false, new XinydInterface.onReportPingResultListener() {
                @Override
                public void onComplete(JSONArray results) {
                    try {
                        JSONObject data = new JSONObject();
                        // errorCode is -1 only when results is null, and errorMsg is always empty.
                        // Every result entry must be JSON object text, because one bad entry
                        // throws into the empty catch and the reply is dropped.
                        data.put("errorCode", results == null ? -1 : 0);
                        data.put("errorMsg", "");
                        if (results != null) {
                            JSONArray pingResults = new JSONArray();
                            for (int i = 0; i < results.length(); i++) {
                                String jsonStr = results.getString(i);
                                JSONObject json = new JSONObject(jsonStr);
                                pingResults.put(json);
                            }
                            data.put("pingResults", pingResults);
                        } else {
                            // In this branch pingResults holds the text "[]", a string, whereas
                            // the success branch puts an actual array.
                            data.put("pingResults", new JSONArray().toString());
                        }

                        nativeCallJS("pingURLs", data);
                    } catch (Exception e) {

                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
