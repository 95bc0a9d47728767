/*
 * Gathers install, device, locale, screen and advertising identifiers into a parameter map, sends
 * it as the get_game_package_info request to Constant.platformURL, and applies the JSON reply to
 * shared static state. With error_code 0, it stores the device ID and attribute language when they
 * are present. It then copies the package_info fields into Constant, may start an address check,
 * initialises third-party SDKs and reports success. A non-zero code or any exception reports
 * failure. The XinydConfig progress flags change only when a listener was supplied.
 */
package com.bravalio.platform.android.config;

import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Runs the package-info request after emulator detection, on a worker thread of its own, and calls
 * the listener from there.
 */
class GamePackageInfoTask implements Runnable {

	/**
	 * Emulator-check result, sent unchanged as cpu_type; XinydConfig passes "exception" when the
	 * check itself threw.
	 */
	private final String cpuType;
	/**
	 * May be null; the request still runs and the reply is still applied, but no callback fires
	 * and the XinydConfig flags keep their values.
	 */
	private final XinydInterface.onGetGamePackageInfoListener listener;

	GamePackageInfoTask(String cpuType,
			XinydInterface.onGetGamePackageInfoListener listener) {
		this.cpuType = cpuType;
		this.listener = listener;
	}

	@Override
	public void run() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("package_name", Constant.packageName);
		params.put("channel", Constant.channel);
		// Constant.isFirstInstall, set by initSDK when neither folder held a device ID, picks
		// which of the two fixed markers is sent.
		params.put("sdk_flag", Constant.isFirstInstall ? "IFTFT" : "AIMT");
		params.put("os_type", "android");
		params.put("os_version", Build.VERSION.RELEASE);
		params.put("sub_device_id", Settings.Secure.getString(Constant.activity.getContentResolver(), Settings.Secure.ANDROID_ID));
		
		try {
			// The reflective lookup throws when the attribution library is not bundled, so the
			// catch sends an empty appsflyer_id instead of failing the whole request.
			Class.forName("com.appsflyer.AppsFlyerLib");
			String uid = AppsFlyerLib.getInstance().getAppsFlyerUID(Constant.activity);
			if (TextUtils.isEmpty(uid)) uid = "";
			params.put("appsflyer_id", uid);
		} catch (Exception e) {
			XinydUtils.logE("no appsflyer sdk");
			params.put("appsflyer_id", "");
		}
		
		try {
			// The advertising-ID lookup blocks and must not run on the main thread. A null result
			// and an exception both send the same fallback text.
			AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(Constant.activity.getApplicationContext());
			params.put("advertising_id", (adInfo == null ? "googleplay_services_not_available or IllegalStateException" : adInfo.getId()));
		} catch (Exception e) {
			params.put("advertising_id", "googleplay_services_not_available or IllegalStateException");
		}
		
		params.put("device_type", Build.BRAND + ":" + Build.MODEL);
		params.put("system_lang", Locale.getDefault().toString());
		
		/*
		 * 获取屏幕分辨率
		 */
		int screenWidth = Constant.activity.getWindowManager().getDefaultDisplay().getWidth();  
		int screenHeight = Constant.activity.getWindowManager().getDefaultDisplay().getHeight(); 
		// Ordering the edges makes the value independent of orientation: 1920x1080 and 1080x1920
		// both give "1080*1920".
		int minEdge = Math.min(screenWidth, screenHeight);
		int maxEdge = Math.max(screenWidth, screenHeight);
		params.put("device_resolution", minEdge + "*" + maxEdge);
		/**
		 * 获取模拟器检测结果
		 */
		params.put("cpu_type", cpuType);
		try {
			String result = XinydNetwork.makeRequest(Constant.platformURL, params, "get_game_package_info");
			XinydUtils.logE("get game package info: " + result);
			JSONObject json = new JSONObject(result);
			// A reply without error_code counts as -1, so it takes the failure branch.
			int errorCode = json.optInt("error_code", -1);
			String errorMsg = json.optString("error_msg");
			if (errorCode != 0) {
				XinydToastUtil.showMessage(Constant.activity, errorMsg);
				if (listener != null) {
					XinydConfig.isGetGamePackageInfoFinished = false;
					XinydConfig.isGetGamePackageInfoing = false;
					listener.onFailed();
				}
			} else {
				// 存储device ID
				String deviceID = json.optString("device_id", "");
				if (!TextUtils.isEmpty(deviceID)) {
					XinydDeviceID.setDeviceID(deviceID);
				}
				
				// 存储Attribute Language
				String attributeLang = json.optString("attribute_lang", "");
				if (!TextUtils.isEmpty(attributeLang)) {
					XinydAttributeLanguage.setAttributeLanguage(attributeLang);
				}
				
				// getJSONObject throws if package_info is absent, which reaches the catch below
				// and reports failure even though the device ID and language may already be
				// stored.
				JSONObject packageInfo = json.getJSONObject("package_info");
				Constant.fbAppID = packageInfo.optString("fbAppId");
				Constant.gameDomain = "https://" + packageInfo.optString("game_domain") + "/";
				Constant.base64EncodedPublicKey = packageInfo.optString("base64EncodedPublicKey");
				Constant.googlePaymentID = packageInfo.optString("payment_id");
				Constant.googlePaymentCurrency = packageInfo.optString("currency_name");
				// Only the exact string "1" enables amount tracking; a missing field or any other
				// value leaves it false.
				Constant.isNeedFbPurchaseAmountTracking = packageInfo.optString("isNeedFbPurchaseAmountTracking", "").equals("1");
				Constant.microendURL = packageInfo.optString("micro_end_url", "");
				Constant.lineChannelID = packageInfo.optString("line_channel_id", "");
				Constant.twitterAppKey = packageInfo.optString("twitter_app_key", "");
				Constant.twitterAppSecret = packageInfo.optString("twitter_app_secret", "");
				
				/**
				 * 健康监测
				 */
				String testGameURL = packageInfo.optString("game_api_url");
				String keyword = packageInfo.optString("game_api_keyword");
				// The check runs only when the reply names a URL, and the keyword is passed with
				// it as given.
				if (!TextUtils.isEmpty(testGameURL)) {
					XinydNetwork.testTargetAddressAvailable(testGameURL, keyword);
				}
				
				// 第三方数据初始化
				XinydConfig.initThirdParty();
				// initThirdParty has already run here, so the success callback comes after the
				// deferred app-link fetch starts.
				if (listener != null) {
					XinydConfig.isGetGamePackageInfoFinished = true;
					XinydConfig.isGetGamePackageInfoing = false;
					listener.onSuccessed();
				}
			}
		} catch (Exception e) {
			// Network, JSON parsing and missing-field errors all end here and are reported as one
			// failure.
			XinydUtils.logE("get game package info error: " + e.getMessage());
			if (listener != null) {
				XinydConfig.isGetGamePackageInfoFinished = false;
				XinydConfig.isGetGamePackageInfoing = false;
				listener.onFailed();
			}
		}
	}
}
