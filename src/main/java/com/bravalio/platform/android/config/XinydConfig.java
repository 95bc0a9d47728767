/*
 * Holds static tables that map a platform ID to server URLs, plus the SDK's start-up and
 * post-login routines, all sharing state through the static fields of Constant. initSDK must run
 * first: it fills Constant from its arguments and the tables, reads the channel from assets and
 * restores the device ID and attribute language from files. getGamePackageInfomation then runs
 * emulator detection and starts a GamePackageInfoTask on a new thread, which calls initThirdParty
 * on success. afterLogin initialises payment, then reconciles stored orders, retries pending
 * Google purchases and uploads stored notification feedback, each of those three catching its own
 * exceptions.
 */
package com.bravalio.platform.android.config;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.SparseArray;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydAFTracking;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.database.GoogleOrderDBManager;
import com.bravalio.platform.android.database.NotificationFeedbackDBManager;
import com.bravalio.platform.android.database.ThirdPartyOrderDBManager;
import com.bravalio.platform.android.database.UserDBManager;
import com.bravalio.platform.android.emulator.checker.EmulatorChecker;
import com.bravalio.platform.android.emulator.checker.EmulatorCheckerListener;
import com.bravalio.platform.android.facebook.FacebookHelper;
import com.bravalio.platform.android.google.utils.XinydGooglePay;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.model.GoogleOrder;
import com.bravalio.platform.android.model.NotificationFeedback;
import com.bravalio.platform.android.pay.XinydPay;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XinydConfig {
	
	/**
	 * Keyed by the platformID given to initSDK. SparseArray.get returns null for a key not listed
	 * here, and some listed keys hold empty strings.
	 */
	public static final SparseArray<String> platformURLs = new SparseArray<String>();
	/**
	 * Uses the same keys as platformURLs and is copied into Constant.backupPlatformURL by initSDK.
	 */
	public static final SparseArray<String> backupPlatformURLs;
	/**
	 * Only IDs 1 and 9 have entries, so Constant.rootPlatformURL is null for every other platform
	 * ID.
	 */
	public static final SparseArray<String> rootPlatformURLS;
	/**
	 * Unlike platformURLs, IDs 1000 to 1002 hold a non-empty billing URL here.
	 */
	public static final SparseArray<String> payPlatformURLs;
	
	static {
		platformURLs.put(1, "https://portal-a.example/");
		platformURLs.put(2, "https://test-portal-a.example/");
		platformURLs.put(3, "https://portal-b.example/");
		platformURLs.put(4, "https://test-portal-b.example/");
		platformURLs.put(5, "https://portal-c.example/");
		platformURLs.put(6, "https://test-portal-c.example/");
		platformURLs.put(7, "https://portal-d.example/");
		platformURLs.put(8, "https://test-portal-d.example/");
		platformURLs.put(9, "https://portal-e.example/");
		platformURLs.put(10, "https://test-portal-e.example/");
		platformURLs.put(11, "https://portal-f.example/");
		platformURLs.put(12, "https://test-portal-f.example/");
		platformURLs.put(13, "https://portal-g.example/");
		platformURLs.put(14, "https://test-portal-g.example/");
		platformURLs.put(15, "https://portal-h.example/");
		platformURLs.put(16, ""); // 预留
		platformURLs.put(17, "http://192.168.1.140/"); // 本地服务器地址
		platformURLs.put(1000, "");
		platformURLs.put(1001, "");
		platformURLs.put(1002, "");
	}
	
	static {
		// when platform URL connected failed, use backup_platform_url
		backupPlatformURLs = new SparseArray<String>();
		backupPlatformURLs.put(1, "https://portal-b.example/");
		backupPlatformURLs.put(2, "https://portal-b.example/");
		backupPlatformURLs.put(3, "https://portal-d.example/");
		backupPlatformURLs.put(4, "https://portal-d.example/");
		backupPlatformURLs.put(5, "https://portal-b.example/");
		backupPlatformURLs.put(6, "https://portal-b.example/");
		backupPlatformURLs.put(7, "https://portal-i.example/");
		backupPlatformURLs.put(8, "https://portal-i.example/");
		backupPlatformURLs.put(9, "https://portal-b.example/");
		backupPlatformURLs.put(10, "https://portal-b.example/");
		backupPlatformURLs.put(11, "https://portal-b.example/");
		backupPlatformURLs.put(12, "https://portal-b.example/");
		backupPlatformURLs.put(13, "https://portal-b.example/");
		backupPlatformURLs.put(14, "https://portal-b.example/");
		backupPlatformURLs.put(15, "https://portal-b.example/");
		backupPlatformURLs.put(16, "https://portal-b.example/");
		backupPlatformURLs.put(17, "http://192.168.1.140/"); // 本地服务器地址
		backupPlatformURLs.put(1000, "");
		backupPlatformURLs.put(1001, "");
		backupPlatformURLs.put(1002, "");
	}
	
	static {
		rootPlatformURLS = new SparseArray<String>();
		rootPlatformURLS.put(1, "https://origin-a.example/");
		rootPlatformURLS.put(9, "https://origin-e.example/");
	}
	
	static {
		payPlatformURLs = new SparseArray<String>();
		payPlatformURLs.put(1, "https://billing-a.example/");
		payPlatformURLs.put(2, "https://billing-a.example/");
		payPlatformURLs.put(3, "https://billing-b.example/");
		payPlatformURLs.put(4, "https://billing-b.example/");
		payPlatformURLs.put(5, "https://billing-c.example/");
		payPlatformURLs.put(6, "https://billing-c.example/");
		payPlatformURLs.put(7, "https://billing-d.example/");
		payPlatformURLs.put(8, "https://billing-d.example/");
		payPlatformURLs.put(9, "https://billing-e.example/");
		payPlatformURLs.put(10, "https://billing-e.example/");
		payPlatformURLs.put(11, "https://billing-f.example/");
		payPlatformURLs.put(12, "https://billing-f.example/");
		payPlatformURLs.put(13, "https://billing-g.example/");
		payPlatformURLs.put(14, "https://billing-g.example/");
		payPlatformURLs.put(15, "https://billing-h.example/");
		payPlatformURLs.put(16, ""); // 预留
		payPlatformURLs.put(17, "http://192.168.1.140/"); // 本地服务器地址
		payPlatformURLs.put(1000, "https://billing-b.example/");
		payPlatformURLs.put(1001, "https://billing-b.example/");
		payPlatformURLs.put(1002, "https://billing-b.example/");
	}
	
	/**
	 * Set true only by a successful fetch with a listener, and set back to false by a failed one.
	 */
	public static boolean isGetGamePackageInfoFinished = false;
	/**
	 * Set true when a fetch starts, and cleared by the task when it ends, but only if a listener
	 * was passed.
	 */
	public static boolean isGetGamePackageInfoing = false;
	
	/**
	 * 初始化SDK
	 * 
	 * @param gameID 游戏ID
	 * @param platformID 平台地址
	 */
	public static void initSDK(final Activity activity, int gameID, String language, int platformID, String clientID, String clientSecret, boolean debugMode, String displayMode, String packageName, String resPackageName) {
		// Every other method here and GamePackageInfoTask read these Constant fields, so this must
		// run before getGamePackageInfomation, afterLogin or selectServer.
		Constant.activity = activity;
		Constant.gameID = gameID;
		Constant.language = language;
		// An unlisted platformID leaves all four URL fields null.
		Constant.platformURL = platformURLs.get(platformID);
		Constant.backupPlatformURL = backupPlatformURLs.get(platformID);
		Constant.rootPlatformURL = rootPlatformURLS.get(platformID);
		Constant.payPlatformURL = payPlatformURLs.get(platformID);
		Constant.clientID = clientID;
		Constant.clientSecret = clientSecret;
		Constant.isDebugMode = debugMode;
		Constant.mode = displayMode;
		Constant.packageName = packageName;
		Constant.resPackageName = resPackageName;
		XinydUtils.logE("gameID: " + gameID + ", language: " + language + ", platformID: " + platformID);
		XinydUtils.logE("clientID: " + clientID + ", debugMode: " + debugMode);
		XinydUtils.logE("displayMode: " + displayMode + ", packageName: " + packageName + ", resPackageName: " + resPackageName);
		
		AssetManager assetManager = activity.getAssets();
		try {
			// Only the first line of channel.txt is used. If the asset is missing,
			// Constant.channel keeps its previous value and only a log line results.
			BufferedReader br = new BufferedReader(new InputStreamReader(assetManager.open("channel.txt")));
			Constant.channel = br.readLine();
			br.close();
		} catch (Exception e) {
			XinydUtils.logE("channel.txt is not found");
		}
		try {
			// Attribution tracking starts only when that library is bundled; otherwise the
			// ClassNotFoundException is caught and logged.
			Class.forName("com.appsflyer.AppsFlyerLib");
			AppsFlyerLib.getInstance().startTracking(activity.getApplication());
			AppsFlyerLib.getInstance().sendDeepLinkData(activity);
		} catch (Exception e) {
			XinydUtils.logE("no appsflyer sdk");
		}
		
		/**
		 *  获取设备ID
		 */
		String folderPathWithoutPermission = activity.getFilesDir().getAbsolutePath();
		// The app-private folder is tried first and this external-storage path second; a value
		// found in the first wins.
		String folderPathWithPermission = Environment.getExternalStorageDirectory().getPath() + "/downloads/" + Constant.packageName + "/device";

		String deviceIDValue = XinydDeviceID.getDeviceIDFromFile(folderPathWithoutPermission);

		if (!TextUtils.isEmpty(deviceIDValue)) {
			Constant.deviceID = deviceIDValue;
		} else {
			deviceIDValue = XinydDeviceID.getDeviceIDFromFile(folderPathWithPermission);
			if (!TextUtils.isEmpty(deviceIDValue)) {
				Constant.deviceID = deviceIDValue;
			} else {
				// Neither location held an ID, so this marks a first install, which selects the
				// sdk_flag sent later, and passes an empty string to setDeviceID.
				Constant.isFirstInstall = true;
				XinydDeviceID.setDeviceID("");
			}
		}
		
		/**
		 * get attribute language from file
		 */
		String attributeLang = XinydAttributeLanguage.getAttributeLanguageFromFile(folderPathWithoutPermission);
		if (!TextUtils.isEmpty(attributeLang)) {
			Constant.attributeLang = attributeLang;
		} else {
			attributeLang = XinydAttributeLanguage.getAttributeLanguageFromFile(folderPathWithPermission);
			if (!TextUtils.isEmpty(attributeLang)) {
				Constant.attributeLang = attributeLang;
			} else {
				XinydAttributeLanguage.setAttributeLanguage("");
			}
		}
	}

	/**
	 * 获取游戏数据包信息
	 * 
	 * @param listener
	 */
	public static void getGamePackageInfomation(final XinydInterface.onGetGamePackageInfoListener listener) {
		// Without initSDK this only logs; the listener is never called and neither flag changes.
		if (Constant.activity == null) {
			XinydUtils.logE("SDK 初始化未完成，请先调用Xinyd.init()");
		} else {
			// Raised before detection begins, so callers can see a fetch in progress while the
			// checker is still working.
			isGetGamePackageInfoing = true;
			/**
			 * 模拟器检测
			 */
			new EmulatorChecker().checkEmulator(new EmulatorCheckerListener() {
				
				@Override
				public void onStringResult(String cpuType) {
					// The result is passed to the task as cpu_type, and the task runs on a worker
					// thread, as its request must not run on the UI thread.
					new Thread(new GamePackageInfoTask(cpuType, listener)).start();
				}
				
				@Override
				public void onException(Exception e) {
					// A failed check still sends the request, with the fixed value "exception" as
					// cpu_type.
					new Thread(new GamePackageInfoTask("exception", listener)).start();
				}
				
				// Integer results are ignored, so only a string result or an exception starts the
				// request.
				@Override
				public void onIntResult(int result) {
				}
			});
		}
	}
	
	/**
	 * 初始化第三方数据
	 */
	static void initThirdParty() {
		// upload all available logs
		SDKLog.uploadLog();
		
		// Called only from the package-info task after Constant.fbAppID is set, which the deferred
		// app-link fetch below depends on.
		UserDBManager.mergeOldTable(Constant.activity);
		
		/**
		 * init facebook platform information
		 */
		try {
			// When the Facebook library is absent, the lookup throws and the whole Facebook setup
			// is skipped.
			Class.forName("com.facebook.applinks.AppLinkData");
			FacebookHelper.initFacebookSDK();
			AppLinkData.fetchDeferredAppLinkData(Constant.activity, Constant.fbAppID, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void afterLogin(String platformType) {
		// Runs outside any try block, so its exceptions reach the caller and the three steps below
		// are skipped.
		XinydPay.initXinydPay(platformType);
		// check orders
		checkOrders();
		
		// compensate for Google orders
		compensateForOrders();
		
		// send notification statistics
		sendNotificationStatistics();
	}
	
	/**
	 * 上传服务器不同ID
	 * 
	 * @param  serverID
	 * @param  playerID
	 */
	public static void selectServer(int serverID, String playerID) {
		// Requires a logged-in user in Constant.currentUser. The request runs on the calling
		// thread, and its failures are only printed.
		Map<String, String> params = new HashMap<String, String>();
		params.put("server_internal_id", String.valueOf(serverID));
		params.put("uid", Constant.currentUser.getUserID());
		if (!TextUtils.isEmpty(playerID)) {
			params.put("player_id", playerID);
		}
		try {
			XinydNetwork.makeRequest(Constant.platformURL, params, "update_played_server");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * check 3rd-party orders
	 */
	private static void checkOrders() {
		XinydUtils.logE("check order start");
		try {
			// Order numbers from the third-party table and the Google table are merged into one
			// list for a single status request.
			JSONArray paramOrderSn = new JSONArray();
			ArrayList<String> list = ThirdPartyOrderDBManager.getAllOrders();
			for (String orderSn : list) {
				paramOrderSn.put(orderSn);
			}
			ArrayList<GoogleOrder> googleOrders = GoogleOrderDBManager.getAllGoogleOrders(Constant.activity);
			for (GoogleOrder googleOrder : googleOrders) {
				String orderSn = googleOrder.getOrderSn();
				paramOrderSn.put(orderSn);
			}
			
			
			// Nothing stored means no request is made.
			if (paramOrderSn.length() == 0) return;
			Map<String, String> params = new HashMap<String, String>();
			params.put("order_list", paramOrderSn.toString());
			String result = XinydNetwork.makeRequest(Constant.platformURL, params, "check_order_status");
			XinydUtils.logE("check_order_status: " + result);
			JSONObject json = new JSONObject(result);
			JSONArray orders = json.getJSONArray("order_check_res");
			for (int i = 0; i < orders.length(); i++) {
				JSONObject order = orders.getJSONObject(i);
				String orderSn = order.optString("order_sn");
				// A paid order is reported to the tracking SDKs and then removed from both tables.
				if (order.optInt("get_payment", -1) == 1) {
					// delete this order
					String amount = order.optString("pay_amount");
					try {
						Class.forName("com.appsflyer.AppsFlyerLib");
						XinydAFTracking.purchaseTracking(amount, "", "", "");
						HashMap<String, Object> eventValues = new HashMap<String, Object>();
						// The tiers are cumulative. Amount 12.00 sends both the small and plus
						// events, 5.00 sends only small, and 3.00 sends neither. A non-numeric
						// amount throws, and the catch skips the remaining events.
						if (Double.parseDouble(amount) >= 4.99) {
							eventValues.put("af_param_2", "small");
							XinydAFTracking.tracking("af_purchase_small", eventValues);
						}
						if (Double.parseDouble(amount) >= 9.99) {
							eventValues.put("af_param_2", "plus");
							XinydAFTracking.tracking("af_purchase_plus", eventValues);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					try {
						Class.forName("com.facebook.appevents.AppEventsLogger");
						// Facebook receives 0 unless amount tracking was enabled by the package
						// info, and the currency is always USD.
						final BigDecimal purchaseAmount = BigDecimal.valueOf(Constant.isNeedFbPurchaseAmountTracking ? Double.valueOf(amount) : 0);
						// The logger is created on the UI thread, while logPurchase runs on a
						// separate new thread.
						Constant.activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								final AppEventsLogger fbAppEventsLogger = AppEventsLogger.newLogger(Constant.activity);
								new Thread() {
									@Override
									public void run() {
										fbAppEventsLogger.logPurchase(purchaseAmount, Currency.getInstance(Locale.US));  
									}
								}.start();
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// Both deletes run because the order number may come from either table.
					ThirdPartyOrderDBManager.deleteOrder(orderSn);
					GoogleOrderDBManager.deleteGoogleOrder(Constant.activity, orderSn);
				} else {
					// delete DB out of date order
					long createOrderTime = Long.parseLong(order.optString("create_time", "0"));
					if (System.currentTimeMillis() / 1000 - createOrderTime >= 24 * 60 * 60) {
						ThirdPartyOrderDBManager.deleteOrder(orderSn);
						GoogleOrderDBManager.deleteGoogleOrder(Constant.activity, orderSn);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * compensate for Google orders
	 */
	private static void compensateForOrders() {
		try {
			// Both lookups throw when Play services classes are missing, which skips every retry.
			Class.forName("com.google.android.gms.common.GooglePlayServicesUtil");
			Class.forName("com.google.android.gms.common.ConnectionResult");
			ArrayList<GoogleOrder> googleOrderList = GoogleOrderDBManager.getAllGoogleOrders(Constant.activity);
			for (GoogleOrder googleOrder : googleOrderList) {
				XinydUtils.logE("googleOrder: " + googleOrder.toString());
				// retry orders whose status is 1 or 2
				if (googleOrder.getOrderStatus() >= 1 
						&& googleOrder.getOrderStatus() < 3) {
					// An extra value of "subs" marks the retry as a subscription purchase.
					XinydGooglePay.pay(Constant.activity, googleOrder.getTradeseq(), googleOrder.getOrderSn(), googleOrder.getExtra().equals("subs"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * send notification statistics
	 */
	private static void sendNotificationStatistics() {
		try {
			JSONArray batch = new JSONArray();
			
			final ArrayList<NotificationFeedback> feedbackList = NotificationFeedbackDBManager.selectAllFeedback(Constant.activity);
			// No stored feedback means no request and no thread.
			if (feedbackList.size() == 0) return;
			
			for (int i = 0; i < feedbackList.size(); i++) {
				NotificationFeedback feedback = feedbackList.get(i);
				JSONObject json = new JSONObject();
				json.put("type", feedback.getType());
				String body = feedback.getBody();
				try {
					JSONObject bodyObject = new JSONObject(body);
					JSONObject payloadObject = bodyObject.optJSONObject("payload");
					// These defaults mean only an explicit empty device_id or a game_id of "-1"
					// gets replaced. A missing payload makes optJSONObject return null, and the
					// catch then sends the body unchanged.
					String device_id = payloadObject.optString("device_id", "no device id");
					String game_id = payloadObject.optString("game_id", "no game id");
					boolean isNeedToUpdateBody = false;
					if ("".equals(device_id)) {
						payloadObject.put("device_id", Constant.deviceID);
						isNeedToUpdateBody = true;
					}
					if ("-1".equals(game_id)) {
						payloadObject.put("game_id", String.valueOf(Constant.gameID));
						isNeedToUpdateBody = true;
					}
					if (isNeedToUpdateBody) {
						bodyObject.put("payload", payloadObject);
						body = bodyObject.toString();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The body sent is the rewritten one when a field was filled in, otherwise the
				// stored original.
				json.put("body", body);
				batch.put(json);
			}
			
			final Map<String, String> params = new HashMap<String, String>();
			params.put("batch", batch.toString());
			params.put("device_id", Constant.deviceID);
			params.put("game_id", String.valueOf(Constant.gameID));
			// The upload runs on its own thread, so this method returns before the reply arrives.
			new Thread() {
				public void run() {
					try {
						String res = XinydNetwork.makeRequest(Constant.platformURL, params, "batch_request");
						XinydUtils.logE("sendFeedbackToWebsite res:" + res);
						JSONObject json = new JSONObject(res);
						// Any other reply, or an I/O or JSON error, keeps the stored feedback for
						// the next afterLogin.
						if (json.optInt("error_code", -1) == 0) {
							// delete the statistics sent; those stored meanwhile stay
							NotificationFeedbackDBManager.deleteFeedback(Constant.activity, feedbackList.size());
							XinydUtils.logE("send feedback to website success");
						}
					} catch (IOException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
