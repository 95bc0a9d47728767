/*
 * Public entry point of the pay SDK. initXinydPay records the engine type and starts an
 * asynchronous query of pay method amounts; only when that query completes does it refresh the
 * virtual-coin balance and fetch the pay icons. horizontalPay and verticalPay each build a pay
 * window for one gift bag on the UI thread of Constant.activity, so they can be called from any
 * thread once that activity is set.
 */
package com.bravalio.platform.android.pay;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.horizontal.HorizontalPayWindow;
import com.bravalio.platform.android.pay.model.PayGroup;
import com.bravalio.platform.android.pay.model.PayMethod;
import com.bravalio.platform.android.pay.utils.PayGroupUtils;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.pay.utils.VirBalanceUtils;
import com.bravalio.platform.android.pay.vertical.VerticalPayWindow;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * SDK 支付对外接口
 *
 */
public class XinydPay {

	/**
	 * 初始化支付
	 */
	public static void initXinydPay(String platformType) {
		XinydUtils.logE("xyd_android_pay_sdk version: "+ PayConstant.XYD_PAY_VERSION);
		PayConstant.PAY_PLATFORM_TYPE = platformType;//判断不同的游戏引擎

		// The listener runs later; onFailed only logs, so nothing is retried or reset here.
		PayGroupUtils.queryPayMethodAmounts(new PayGroupUtils.onQueryPayMethodAmountsListener() {
			@Override
			public void onFailed() {
				XinydUtils.logE("支付系统初始化失败，请重启游戏");
			}

			@Override
			public void onCompleted() {
				//查询支付虚拟币余额
				VirBalanceUtils.queryPayVirtualAmount();
				//下载所有支付图标
				for (int i = 0; i < PayConstant.allPayGroups.size(); i++) {
					// onCompleted reads PayConstant.allPayGroups, so the query has to have filled
					// it before calling back.
					PayGroup payGroup = PayConstant.allPayGroups.get(i);
					PayUtils.downloadPayIcon(payGroup.getGroupCode());
					// A group's own icon is always fetched by its group code; per-method icons are
					// fetched only when the group holds two or more methods.
					if (payGroup.getMethods().size() > 1) {
						for (int j = 0; j < payGroup.getMethods().size(); j++) {
							PayMethod payMethod = payGroup.getMethods().get(j);
							PayUtils.downloadPayIcon(payMethod.getMethodIcon());
						}
					}
				}
			}
		});
	}

	/**
	 * 横版支付面板
	 * @param giftbagId
	 * @param giftbagName
	 * @param defaultPrice
	 * @param ggCurrencyName
	 * @param ggPrice
	 */
	public static void horizontalPay(final String giftbagId, final String giftbagName, final String defaultPrice, final String ggCurrencyName,
									  final String ggPrice) {
		// The window touches views, so it is built and shown in a task posted to the UI thread
		// rather than on the caller's thread.
		Constant.activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				HorizontalPayWindow hpw = new HorizontalPayWindow(giftbagId, giftbagName, defaultPrice, ggCurrencyName, ggPrice);
				hpw.showWindow();
			}
		});

	}

	/**
	 * 竖版支付面板
	 * @param giftbagId
	 * @param giftbagName
	 * @param defaultPrice
	 * @param ggCurrencyName
	 * @param ggPrice
	 */
	public static void verticalPay(final String giftbagId, final String giftbagName, final String defaultPrice, final String ggCurrencyName,
								   final String ggPrice) {
		Constant.activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				VerticalPayWindow vp = new VerticalPayWindow(giftbagId, giftbagName, defaultPrice, ggCurrencyName, ggPrice);
				vp.showWindow();
			}
		});

	}

}
