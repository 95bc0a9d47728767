/*
 * Shows one gift bag's purchase in a dialog. showWindow builds the view tree, shows it and fills
 * the default region. showRegion rebuilds the method list from PayConstant's region map and pay
 * groups, then picks a method. selectMethod highlights a row, sets the price and fills the content
 * pane with either a HorizontalAnyAmountView or a pay button whose order results go to a
 * PayListener. mPrice, mMethods and mContent exist only after buildView, so it must run before any
 * showRegion or selectMethod call.
 */
package com.bravalio.platform.android.pay.horizontal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.database.ThirdPartyOrderDBManager;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.horizontal.widget.HorizontalAnyAmountView;
import com.bravalio.platform.android.pay.model.FixedAmount;
import com.bravalio.platform.android.pay.model.Giftbag;
import com.bravalio.platform.android.pay.model.PayGroup;
import com.bravalio.platform.android.pay.model.PayMethod;
import com.bravalio.platform.android.pay.utils.PayRequestUtils;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.pay.utils.ToPayActivity;
import com.bravalio.platform.android.pay.utils.XinydPayWebView;
import com.bravalio.platform.android.pay.utils.onPayCompleteListener;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydToastUtil;

import org.json.JSONObject;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

/**
 * The landscape pay panel: a dialog over the game with the gift bag and its price, the pay methods
 * of the chosen region's groups beside the chosen method's part (its fixed amounts, or a pay button).
 */
public class HorizontalPayWindow {
	/**
	 * Read when the window is constructed, so Constant.activity must already be set.
	 */
	private Activity mActivity = Constant.activity;
	private Giftbag mGiftbag;
	/**
	 * Shown in place of the gift bag's price and currency when the chosen method's trigger mode
	 * starts with "google".
	 */
	private String mGgCurrencyName;
	private String mGgPrice;
	private Dialog mDialog;
	private TextView mPrice;
	private LinearLayout mMethods;
	private LinearLayout mContent;
	/**
	 * The highlighted method row, or null when no method is chosen; selectMethod restyles it
	 * before highlighting another.
	 */
	private TextView mSelectedMethod;

	public HorizontalPayWindow(String giftbagId, String giftbagName, String defaultPrice, String ggCurrencyName, String ggPrice) {
		mGiftbag = new Giftbag();
		mGiftbag.setGiftbagId(giftbagId);
		mGiftbag.setGiftbagName(giftbagName);
		mGiftbag.setGiftbagPrice(defaultPrice);
		// Currency id and name are both PayConstant.currencyUnit, so a fixed-amount list matches
		// the gift bag only when its currency id equals that unit.
		mGiftbag.setCurrencyId(PayConstant.currencyUnit);
		mGiftbag.setCurrencyName(PayConstant.currencyUnit);
		mGgCurrencyName = ggCurrencyName;
		mGgPrice = ggPrice;
	}

	/** The body's orientation: methods beside (landscape) or above (portrait) the method's part. */
	protected int bodyOrientation() {
		// Returning VERTICAL makes the window full width with a white background, drops the side
		// padding, and stacks the method list (full width, 500 high) above the content.
		return LinearLayout.HORIZONTAL;
	}

	public void showWindow() {
		mDialog = new Dialog(mActivity);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// buildView must come first: it creates the panes that showRegion clears and refills.
		mDialog.setContentView(buildView());
		if (bodyOrientation() == LinearLayout.VERTICAL) {
			//竖屏挡位面板和屏幕一样宽：窗口占满屏宽，不留边
			mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		mDialog.show();
		showRegion(PayConstant.DEFAULT_PAY_AREA);
	}

	private TextView text(String s, int size, int color) {
		TextView tv = new TextView(mActivity);
		tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Sizes are in design units scaled by PayUtils and set as raw pixels, so the font scale
		// does not change them again.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, size));
		tv.setTextColor(color);
		tv.setText(s);
		return tv;
	}

	private View buildView() {
		LinearLayout main = new LinearLayout(mActivity);
		main.setOrientation(LinearLayout.VERTICAL);
		main.setBackgroundColor(Color.WHITE);
		int pad = PayUtils.getPXWidth(mActivity, 40);
		int side = bodyOrientation() == LinearLayout.VERTICAL ? 0 : pad;
		main.setPadding(side, pad, side, pad);

		//标题和关闭
		LinearLayout titleLL = new LinearLayout(mActivity);
		titleLL.setOrientation(LinearLayout.HORIZONTAL);
		TextView title = text(PayUtils.getWords("horizontal_title"), 56, Color.rgb(49, 49, 49));
		// Weight 1 with zero width pushes the close "X" to the right edge.
		title.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		TextView close = text("X", 56, Color.rgb(150, 150, 150));
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		titleLL.addView(title);
		titleLL.addView(close);
		main.addView(titleLL);

		//礼包和价格
		LinearLayout giftbagLL = new LinearLayout(mActivity);
		giftbagLL.setOrientation(LinearLayout.HORIZONTAL);
		TextView giftbag = text(mGiftbag.getGiftbagName() + "  " + PayUtils.getWords("need_pay") + " ", 42, Color.rgb(49, 49, 49));
		// Stays empty until selectMethod writes the price for the chosen method.
		mPrice = text("", 42, Color.RED);
		mPrice.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		giftbagLL.addView(giftbag);
		giftbagLL.addView(mPrice);
		main.addView(giftbagLL);

		//支付区域
		if (PayConstant.regionOrderList.size() > 1) {
			LinearLayout regionsLL = new LinearLayout(mActivity);
			regionsLL.setOrientation(LinearLayout.HORIZONTAL);
			for (final String region : PayConstant.regionOrderList) {
				TextView tv = text(region, 42, Color.rgb(51, 138, 236));
				tv.setPadding(0, 0, PayUtils.getPXWidth(mActivity, 40), 0);
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showRegion(region);
					}
				});
				regionsLL.addView(tv);
			}
			main.addView(regionsLL);
		}

		LinearLayout body = new LinearLayout(mActivity);
		body.setOrientation(bodyOrientation());
		ScrollView methodsSV = new ScrollView(mActivity);
		// Landscape gives the method list a fixed 500 by 650 box left of the content; portrait
		// uses the full width and a height of 500.
		methodsSV.setLayoutParams(bodyOrientation() == LinearLayout.HORIZONTAL
				? new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 500), PayUtils.getPXHeight(mActivity, 650))
				: new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PayUtils.getPXHeight(mActivity, 500)));
		mMethods = new LinearLayout(mActivity);
		mMethods.setOrientation(LinearLayout.VERTICAL);
		methodsSV.addView(mMethods);
		mContent = new LinearLayout(mActivity);
		mContent.setOrientation(LinearLayout.VERTICAL);
		// The left padding separates content from the method list in landscape and is zero in
		// portrait.
		mContent.setPadding(side, 0, 0, 0);
		body.addView(methodsSV);
		body.addView(mContent);
		main.addView(body);
		return main;
	}

	/** Lists the methods of the region's groups and chooses the first default method among them. */
	private void showRegion(String region) {
		mMethods.removeAllViews();
		mContent.removeAllViews();
		// Cleared so the next selectMethod does not restyle a row that was just removed.
		mSelectedMethod = null;
		// The map value is a comma-separated list of group codes. With no entry for the region, or
		// no groups loaded, both panes stay empty.
		String codes = PayConstant.allRegionsMap.get(region);
		if (codes == null || PayConstant.allPayGroups == null) {
			return;
		}
		TextView first = null;
		PayMethod firstMethod = null;
		// Rows follow the order of the codes, not of allPayGroups; "A, B" splits into "A" and "
		// B", and trim makes the second match group "B".
		for (String code : codes.split(",")) {
			for (PayGroup group : PayConstant.allPayGroups) {
				if (!group.getGroupCode().equals(code.trim())) {
					continue;
				}
				for (final PayMethod method : group.getMethods()) {
					final TextView tv = text(method.getMethodName(), 42, Color.rgb(150, 150, 150));
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PayUtils.getPXHeight(mActivity, 120));
					lp.setMargins(0, 0, 0, PayUtils.getPXHeight(mActivity, 20));
					tv.setLayoutParams(lp);
					tv.setGravity(Gravity.CENTER);
					tv.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "fixed_amount_bg"));
					// A group with several methods shows each method's own icon; a group with one
					// method uses the group code's icon.
					File icon = PayUtils.getPayIconFile(group.getMethods().size() > 1 ? method.getMethodIcon() : group.getGroupCode());
					// A missing or undecodable file leaves the row without an icon.
					Drawable drawable = icon.exists() ? Drawable.createFromPath(icon.getPath()) : null;
					if (drawable != null) {
						// setCompoundDrawables draws with the drawable's own bounds, so a 60 by 60
						// box is set first.
						drawable.setBounds(0, 0, PayUtils.getPXHeight(mActivity, 60), PayUtils.getPXHeight(mActivity, 60));
						tv.setCompoundDrawables(drawable, null, null, null);
					}
					tv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							selectMethod(tv, method);
						}
					});
					mMethods.addView(tv);
					// The first row is taken, then replaced only by a default method while the
					// current pick is not a default. For rows X, Y (default), Z (default): X, then
					// Y, and Y stays, so the earliest default wins. With no default, X stays.
					if (first == null || (PayConstant.defaultPayMethod != null && PayConstant.defaultPayMethod.contains(method)
							&& !PayConstant.defaultPayMethod.contains(firstMethod))) {
						first = tv;
						firstMethod = method;
					}
				}
			}
		}
		// With no rows, nothing is selected, so the price and content stay empty.
		if (first != null) {
			selectMethod(first, firstMethod);
		}
	}

	private static boolean isGoogle(PayMethod method) {
		// A prefix test, so every trigger mode beginning with "google" uses the Google price.
		return method.getTriggerMode().startsWith("google");
	}

	private void selectMethod(TextView tv, final PayMethod method) {
		if (mSelectedMethod != null) {
			mSelectedMethod.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "fixed_amount_bg"));
			mSelectedMethod.setTextColor(Color.rgb(150, 150, 150));
		}
		tv.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "selected_pay_method"));
		tv.setTextColor(Color.rgb(51, 138, 236));
		mSelectedMethod = tv;
		// For example, mGgPrice "4.99" and mGgCurrencyName "USD" give "4.99 USD".
		mPrice.setText(isGoogle(method) ? mGgPrice + " " + mGgCurrencyName : mGiftbag.getGiftbagPrice() + " " + mGiftbag.getCurrencyName());

		mContent.removeAllViews();
		// The first fixed-amount list in the gift bag's currency brings in the amount view and
		// returns; with none, a notice and a pay button are shown instead.
		for (FixedAmount fixedAmount : method.getFixedAmountList()) {
			if (fixedAmount.getCurrencyId().equals(mGiftbag.getCurrencyId())) {
				mContent.addView(new HorizontalAnyAmountView(copyMethod(method), copyGiftbag()).getView());
				return;
			}
		}
		mContent.addView(text(PayUtils.getWords("common_text1"), 36, Color.rgb(150, 150, 150)));
		Button pay = new Button(mActivity);
		pay.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PayUtils.getPXHeight(mActivity, 150)));
		pay.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "pay_button_background"));
		pay.setText(PayUtils.getWords("recharge"));
		pay.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 50));
		pay.setTextColor(Color.WHITE);
		pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fresh copy of the gift bag goes with each tap, with an empty string as the
				// third argument.
				PayRequestUtils.pay(method, copyGiftbag(), "", new PayListener(method));
			}
		});
		mContent.addView(pay);
	}

	/**
	 * HorizontalAnyAmountView changes the amount lists it is given, so it gets copies of them.
	 */
	private static PayMethod copyMethod(PayMethod method) {
		PayMethod copy = new PayMethod();
		copy.setMethodId(method.getMethodId());
		copy.setMethodName(method.getMethodName());
		copy.setMethodIcon(method.getMethodIcon());
		copy.setPayTypeId(method.getPayTypeId());
		copy.setTriggerMode(method.getTriggerMode());
		// The virtual balance list is shared with the original; only the fixed-amount lists and
		// their amount lists are copied.
		copy.setVirtualBalanceList(method.getVirtualBalanceList());
		ArrayList<FixedAmount> fixedAmounts = new ArrayList<FixedAmount>();
		for (FixedAmount fixedAmount : method.getFixedAmountList()) {
			FixedAmount fixedCopy = new FixedAmount();
			fixedCopy.setCurrencyId(fixedAmount.getCurrencyId());
			fixedCopy.setAmountList(new ArrayList<String>(fixedAmount.getAmountList()));
			fixedAmounts.add(fixedCopy);
		}
		copy.setFixedAmountList(fixedAmounts);
		return copy;
	}

	private Giftbag copyGiftbag() {
		// A new object on each call, so changes made by its receiver never reach mGiftbag.
		Giftbag giftbag = new Giftbag();
		giftbag.setGiftbagId(mGiftbag.getGiftbagId());
		giftbag.setGiftbagName(mGiftbag.getGiftbagName());
		giftbag.setGiftbagPrice(mGiftbag.getGiftbagPrice());
		giftbag.setCurrencyId(mGiftbag.getCurrencyId());
		giftbag.setCurrencyName(mGiftbag.getCurrencyName());
		return giftbag;
	}

	private void showResult(final String title, final String message) {
		// Results may come from another thread, so the dialog is built on the UI thread; its
		// confirm button only closes it.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(mActivity).setTitle(title).setMessage(message)
						.setPositiveButton(PayUtils.getWords("confirm"), null).show();
			}
		});
	}

	/** What the pay button's order comes back to, by the method's trigger mode. */
	private class PayListener implements PayConstant.onPayResultListener, onPayCompleteListener {
		private final PayMethod mMethod;

		PayListener(PayMethod method) {
			mMethod = method;
		}

		@Override
		public void onSuccessed(String amount) {
			// The string named amount carries a different thing per mode: a URL for alipay, and
			// JSON for virtual_bank and for the other non-bank modes. The bank mode ignores it and
			// shows fixed account text.
			String mode = mMethod.getTriggerMode();
			if (mode.equals("bank")) {
				showResult(PayUtils.getWords("pay_bank_info"), PayUtils.getWords("bank_name") + PayUtils.getWords("bank_name_content") + "\n"
						+ PayUtils.getWords("account_name") + PayUtils.getWords("account_name_content") + "\n" + PayUtils.getWords("confirm_pay_info"));
			} else if (mode.equals("alipay")) {
				// An empty result opens nothing.
				if (!TextUtils.isEmpty(amount)) {
					mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(amount)));
				}
			} else if (mode.equals("virtual_bank")) {
				JSONObject data = null;
				try {
					// If parsing fails, data stays null and the account and amount show blank.
					data = new JSONObject(amount).optJSONObject("data");
				} catch (Exception e) {
				}
				showResult(PayUtils.getWords("pay_bank_info"), PayUtils.getWords("virtual_account") + (data == null ? "" : data.optString("virtual_account")) + "\n"
						+ PayUtils.getWords("pay_amount") + " " + (data == null ? "" : data.optString("pay_amount")) + "\n" + PayUtils.getWords("vir_bank_result_tip"));
			} else {
				//网页支付关闭后的订单查询结果
				boolean paid = false;
				try {
					// {"data":{"get_payment":1}} counts as paid; a missing field, a missing data
					// object or a parse failure all count as unpaid and show the failure text.
					paid = new JSONObject(amount).getJSONObject("data").optInt("get_payment") == 1;
				} catch (Exception e) {
				}
				XinydToastUtil.showMessage(mActivity, PayUtils.getWords(paid ? "pay_success_1" : "search_recharge_failed"));
			}
		}

		@Override
		public void onFailed(String msg) {
			// A null message falls back to the generic query-failed text.
			XinydToastUtil.showMessage(mActivity, msg == null ? PayUtils.getWords("search_recharge_failed") : msg);
		}

		/** Opens game_channel_url in ToPayActivity with postData posted. */
		@Override
		public void doPay(JSONObject data, Map<String, String> postData) {
			// Builds a form body of UTF-8 URL-encoded key=value pairs joined by "&"; for example,
			// {a: "1 2", b: "x"} gives "a=1+2&b=x" (order follows the map).
			StringBuilder body = new StringBuilder();
			try {
				for (Map.Entry<String, String> entry : postData.entrySet()) {
					if (body.length() > 0) {
						body.append('&');
					}
					body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
				}
			} catch (Exception e) {
			}
			// The order_sn is stored before the pay page opens.
			ThirdPartyOrderDBManager.insertOrder(data.optString("order_sn"));
			Intent intent = new Intent(mActivity, ToPayActivity.class);
			intent.putExtra(XinydPayWebView.pay_web_url, data.optString("game_channel_url"));
			intent.putExtra(XinydPayWebView.extend_param, body.toString());
			intent.putExtra(XinydPayWebView.pay_method_name, mMethod.getMethodName());
			mActivity.startActivity(intent);
		}
	}
}
