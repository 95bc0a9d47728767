/*
 * Robolectric tests of SDK start-up against the host's fake platform server. They cover what init
 * reads and saves, how the package-info reply is applied or reported, the one-second
 * emulator-check timeout, the address health check and third-party init. They also cover server
 * selection and the work done after login on stored orders and notification feedback. Each test
 * drives the SDK through Host, waits for background work with Host.idle, and reads back what the
 * fake platform recorded, along with the saved files, the database and the logs. tearDown stops
 * the host and clears Constant.activity, so no state carries into the next test.
 */
package com.bravalio.platform.android.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.database.GoogleOrderDBManager;
import com.bravalio.platform.android.database.NotificationFeedbackDBManager;
import com.bravalio.platform.android.database.ThirdPartyOrderDBManager;
import com.bravalio.platform.android.database.XinydDBManager;
import com.bravalio.platform.android.emulator.checker.EmulatorCheckService;
import com.bravalio.platform.android.facebook.FacebookHelper;
import com.bravalio.platform.android.microend.MainActivity;
import com.bravalio.platform.android.model.GoogleOrder;
import com.bravalio.platform.android.model.NotificationFeedback;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.facebook.CallbackManager;
import com.facebook.appevents.AppEventsLogger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import host.Host;
import host.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class XinydConfigTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        Host.stop();
        Constant.activity = null;
    }

    @Test
    public void initReadsTheSavedIdsAndStartsTracking() throws Exception {
        // This test and the next both start with isFirstInstall false and differ only in whether
        // saved id files exist, which is the only thing that can explain their different sdk_flag
        // values.
        Constant.isFirstInstall = false;
        // The saved device id sits under external storage in downloads/<package>/device, and init
        // must read it from there instead of generating a new one.
        File external = new File(Environment.getExternalStorageDirectory(), "downloads/" + app.getPackageName() + "/device");
        XinydFileUtils.writeContentToFile(new File(external, "device_id.txt"), "device-saved", false);
        XinydFileUtils.writeContentToFile(new File(app.getFilesDir(), "attribute_lang.txt"), "de_DE", false);
        Host.launch();
        // Launch points the SDK at the fake platform's address.
        assertEquals(Host.platform.url, Constant.platformURL);
        assertEquals("device-saved", Constant.deviceID);
        assertEquals("de_DE", Constant.attributeLang);
        Map<String, String> sent = Host.platform.last("get_game_package_info");
        assertEquals("AIMT", sent.get("sdk_flag"));
        assertEquals("device-saved", sent.get("device_id"));
        // Tracking start is confirmed through the AppsFlyer stub's log line for this package.
        assertTrue(logged("AppsFlyerStub", "tracking started for " + app.getPackageName()));
    }

    @Test
    public void packageInfoOfAFirstInstallIsApplied() throws Exception {
        Constant.isFirstInstall = false;
        Host.launch();
        assertEquals("IFTFT", Host.platform.last("get_game_package_info").get("sdk_flag"));
        // With no saved id, a new one is generated, and it is written to the app's internal files
        // dir rather than the external path read in the previous test.
        assertTrue(Constant.deviceID.startsWith("device-"));
        assertEquals(Constant.deviceID, XinydFileUtils.readContentFromFile(new File(app.getFilesDir(), "device_id.txt")));
        // Values from the package-info reply are applied: the microend URL is built on the
        // platform's url, and the Facebook app id follows from the game id.
        assertEquals(Host.platform.url + "game.html", Constant.microendURL);
        assertEquals("https://127.0.0.1/", Constant.gameDomain);
        String systemLang = Host.platform.last("get_game_package_info").get("system_lang");
        // The system language sent in the request is saved as attribute_lang.txt when none was
        // saved before.
        assertEquals(systemLang, XinydFileUtils.readContentFromFile(new File(app.getFilesDir(), "attribute_lang.txt")));
        assertEquals("fb-app-" + Constant.gameID, Constant.fbAppID);

        final ArrayList<String> told = new ArrayList<String>();
        // A second request must reuse the saved device id and call the listener off the main
        // thread; listener() records which thread it ran on.
        Xinyd.getGamePackageInfomation(listener(told));
        Host.idle();
        assertEquals(Arrays.asList("success"), told);
        assertEquals(Constant.deviceID, Host.platform.last("get_game_package_info").get("device_id"));
    }

    @Test
    public void packageInfoErrorShowsTheMessageAndFails() throws Exception {
        Host.launch();
        // Replaces the fake platform's handler for this mid with one that returns error 403 and a
        // message naming the package.
        Host.platform.mids.put("get_game_package_info", new PlatformServer.Mid() {
            @Override
            public JSONObject answer(Map<String, String> f) {
                return PlatformServer.error(403, "package " + f.get("package_name") + " is closed");
            }
        });
        ArrayList<String> told = new ArrayList<String>();
        Xinyd.getGamePackageInfomation(listener(told));
        Host.idle();
        assertEquals(Arrays.asList("failed"), told);
        // The server's error text is shown to the user as a toast, word for word.
        assertEquals("package " + app.getPackageName() + " is closed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emulatorCheckTimesOutAfterOneSecond() throws Exception {
        Host.start();
        // Makes the emulator check service unbindable, so the check never answers and only the
        // timeout lets start-up go on.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, EmulatorCheckService.class));
        Robolectric.buildActivity(MainActivity.class).create();
        // At 999 ms nothing has been sent; one more millisecond reaches the 1000 ms timeout, and
        // package info is then requested with an empty cpu_type.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertNull(Host.platform.last("get_game_package_info"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Host.idle();
        assertEquals("", Host.platform.last("get_game_package_info").get("cpu_type"));
    }

    @Test
    public void healthCheckLogsWhetherTheAddressAnswersWithTheKeyword() throws Exception {
        Host.launch();
        // Launch probes the microend game address, which the fake platform serves, and logs it as
        // available.
        assertTrue(logged("XinydSDK", "game api " + Host.platform.url + "game.html available: true"));
        String dead = Host.platform.url;
        // Once the server is stopped, the same address is probed again and must be logged as
        // unavailable.
        Host.stop();
        XinydNetwork.testTargetAddressAvailable(dead, "H5 game");
        Host.idle();
        assertTrue(logged("XinydSDK", "game api " + dead + " unavailable"));
    }

    @Test
    public void thirdPartyInitUploadsTheLogMergesOldUsersAndSetsUpFacebook() throws Exception {
        XinydDBManager db = XinydDBManager.getInstance(app);
        // Builds the old user table with two rows, one of which already has a row in user_info, so
        // that the merge on init can be checked.
        db.execSQL("CREATE TABLE user (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT UNIQUE, user_tp_type TEXT,"
                + " user_tp_id TEXT, user_tp_data TEXT, user_session TEXT, user_last_login INTEGER)");
        db.execSQL("INSERT INTO user (user_id, user_tp_type) VALUES ('uid-1', 'fb'), ('uid-2', 'google')");
        db.execSQL("INSERT INTO user_info (user_id, user_tp_type) VALUES ('uid-2', 'email')");
        Host.launch();
        Host.idle();

        String initLine = "gameID: 1, language: en_EN, platformID: 17";
        // The first init log line must reach the platform in upload_sdk_log, and afterwards the
        // local log keeps only text written after the upload, including the upload's own result
        // line.
        assertTrue(Host.platform.last("upload_sdk_log").get("log").contains(initLine));
        String log = XinydFileUtils.readContentFromFile(new File(app.getFilesDir(), "xinyd_sdk.log"));
        assertFalse(log.contains(initLine));
        assertTrue(log.contains("upload_sdk_log: "));

        Cursor users = db.select("user_info", new String[]{"user_id", "user_tp_type"}, null, null, "user_id");
        ArrayList<String> rows = new ArrayList<String>();
        while (users.moveToNext()) rows.add(users.getString(0) + " " + users.getString(1));
        users.close();
        // uid-1 is copied over from the old table, uid-2 keeps its existing email row rather than
        // the old google row, and the old table is then dropped.
        assertEquals(Arrays.asList("uid-1 fb", "uid-2 email"), rows);
        Cursor old = db.select("sqlite_master", new String[]{"name"}, "name=?", new String[]{"user"}, null);
        assertEquals(0, old.getCount());
        old.close();

        final ArrayList<String> told = new ArrayList<String>();
        FacebookHelper.login(new XinydInterface.onThirdPartyLoginListener() {
            @Override
            public void onSuccessed(HashMap<String, String> params) {
                told.add("success");
            }

            @Override
            public void onFailed(int code, String msg) {
                told.add("failed");
            }

            @Override
            public void onCanceled() {
                told.add("canceled");
            }
        });
        // A cancel result with Facebook's login request code, routed through
        // Xinyd.xinydOnActivityResult, must reach the listener, which shows that the Facebook
        // callback was set up during init.
        Xinyd.xinydOnActivityResult(CallbackManager.LOGIN_REQUEST_CODE, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("canceled"), told);
    }

    @Test
    public void selectServerTellsThePlatformThePlayer() throws Exception {
        Host.launch();
        Constant.currentUser.setUserID("uid-7");
        Xinyd.selectServer(3, "player-9");
        // The fake platform keys recorded players by uid and server id, here uid-7/3.
        assertEquals("player-9", Host.platform.players.get("uid-7/3"));
    }

    @Test
    public void afterLoginTracksPaidOrdersAndDropsStaleOnes() throws Exception {
        Host.launch();
        // Times are in seconds. o-paid was paid a minute ago, o-fresh is unpaid from an hour ago,
        // o-stale is unpaid from a day ago and o-gpaid was paid two minutes ago. The first two are
        // stored as third-party orders and the other two as Google orders.
        long now = System.currentTimeMillis() / 1000;
        order("o-paid", now - 60, "9.99", 1);
        order("o-fresh", now - 3600, "4.99", 0);
        order("o-stale", now - 24 * 3600, "4.99", 0);
        order("o-gpaid", now - 120, "0.99", 1);
        ThirdPartyOrderDBManager.insertOrder("o-paid");
        ThirdPartyOrderDBManager.insertOrder("o-fresh");
        GoogleOrderDBManager.insertGoogleOrder(Constant.activity, new GoogleOrder("uid-1", "o-stale", GoogleOrder.OrderStatus.CREATE, "", "", "inapp"));
        GoogleOrderDBManager.insertGoogleOrder(Constant.activity, new GoogleOrder("uid-1", "o-gpaid", GoogleOrder.OrderStatus.CREATE, "", "", "inapp"));
        // Turns on the Facebook purchase-amount logging that the last assertion checks.
        Constant.isNeedFbPurchaseAmountTracking = true;
        AppsFlyerLib.getInstance().trackedEvents.clear();
        AppEventsLogger.loggedPurchases.clear();

        Xinyd.afterLogin(Xinyd.TpTypes.GOOGLE);
        Host.idle();

        // After login only o-fresh remains, being unpaid and recent: the paid orders are dropped
        // once tracked, and o-stale is dropped for its age.
        assertEquals(Arrays.asList("o-fresh"), ThirdPartyOrderDBManager.getAllOrders());
        assertEquals(0, GoogleOrderDBManager.getAllGoogleOrders(Constant.activity).size());
        String events = AppsFlyerLib.getInstance().trackedEvents.toString();
        assertTrue(events.contains("af_revenue=9.99"));
        assertTrue(events.contains("af_purchase_plus"));
        // Both paid amounts, from each kind of order, are logged as Facebook purchases in USD; a
        // set is compared because their order is not fixed.
        assertEquals(new HashSet<String>(Arrays.asList("9.99 USD", "0.99 USD")), new HashSet<String>(AppEventsLogger.loggedPurchases));
    }

    @Test
    public void feedbackIsSentAsOneBatchAndKeptWhenItFails() throws Exception {
        Host.launch();
        // A stored feedback whose body is an update_played_server request; after login it is sent,
        // the player is recorded under uid-5/2, and the row is deleted.
        NotificationFeedbackDBManager.insertFeedback(Constant.activity, feedback("uid-5", "player-2"));
        Xinyd.afterLogin(Xinyd.TpTypes.GOOGLE);
        Host.idle();
        assertEquals("player-2", Host.platform.players.get("uid-5/2"));
        assertEquals(0, NotificationFeedbackDBManager.selectAllFeedback(Constant.activity).size());

        // With an empty uid the send fails, so the row is kept, even though it still went out
        // inside a batch_request.
        NotificationFeedbackDBManager.insertFeedback(Constant.activity, feedback("", "player-3"));
        Xinyd.afterLogin(Xinyd.TpTypes.GOOGLE);
        Host.idle();
        assertEquals(1, NotificationFeedbackDBManager.selectAllFeedback(Constant.activity).size());
        assertTrue(Host.platform.last("batch_request").get("batch").contains("player-3"));
    }

    private static NotificationFeedback feedback(String uid, String playerId) throws Exception {
        JSONObject payload = new JSONObject().put("uid", uid).put("server_internal_id", "2").put("player_id", playerId);
        String body = new JSONObject().put("mid", "update_played_server").put("payload", payload).toString();
        return new NotificationFeedback("-1", body, String.valueOf(System.currentTimeMillis()));
    }

    private static void order(String orderSn, long createTime, String amount, int paid) throws Exception {
        // Registers an order on the fake platform with its creation time in seconds, its amount
        // and a paid flag of 1 or 0.
        Host.platform.orders.put(orderSn, new JSONObject().put("create_time", createTime).put("pay_amount", amount).put("get_payment", paid));
    }

    /**
     * Matches by prefix, so a log line may carry more text after start.
     */
    private static boolean logged(String tag, String start) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(start)) return true;
        }
        return false;
    }

    /** Records the outcome, and whether it came on the main thread, where no request may run. */
    private static XinydInterface.onGetGamePackageInfoListener listener(final ArrayList<String> told) {
        return new XinydInterface.onGetGamePackageInfoListener() {
            @Override
            public void onSuccessed() {
                told.add(Looper.getMainLooper().isCurrentThread() ? "success on the main thread" : "success");
            }

            @Override
            public void onFailed() {
                told.add(Looper.getMainLooper().isCurrentThread() ? "failed on the main thread" : "failed");
            }
        };
    }
}
