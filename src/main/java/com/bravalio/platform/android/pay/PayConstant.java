package com.bravalio.platform.android.pay;

import android.content.Intent;

import com.bravalio.platform.android.pay.model.PayGroup;
import com.bravalio.platform.android.pay.model.PayMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Global pay state shared by every panel; fields are static and mutable, so initXinydPay must run
 * before any panel reads them.
 */
public class PayConstant {

	/**
	 * Logged at startup by initXinydPay.
	 */
	public static String XYD_PAY_VERSION = "1.181217.1";//sdk版本号
	public static String PAY_PLATFORM_TYPE = "";//根据不同的游戏引擎区分版本
	public static String DEFAULT_PAY_AREA = "";//默认支付区域

	//支付区域排序
	public static List<String> regionOrderList = new ArrayList<String>();

	//支付区域和支付组code
	public static HashMap<String, String> allRegionsMap = new HashMap<String, String>();

	//所有支付组
	public static ArrayList<PayGroup> allPayGroups = null;

	//默认支付组
	public static ArrayList<PayMethod> defaultPayMethod = null;

	//serverId
	public static String serverId = "";

	//货币挡数价格
	public static int currencyAmount = 0;
	//货币单位
	public static String currencyUnit = "";

	/**
	 * 支付面板开启和关闭的监听器
	 */
	public interface onControlWindowListener {
		public void onOpened();
		public void onClosed();
	}

	/**
	 * 支付操作成功之后的回调
	 */
	public interface onPayResultListener {
		/**
		 * amount is non-empty only for virtual-currency payments, and then carries the remaining
		 * balance.
		 */
		public void onSuccessed(String amount);

		/**
		 * msg is null when the order could not be queried.
		 */
		default void onFailed(String msg) {
		}

		/**
		 * Lets the listener add extras before a pay activity starts.
		 */
		default void beforeStartPayActivity(Intent intent) {
		}
	}
}
