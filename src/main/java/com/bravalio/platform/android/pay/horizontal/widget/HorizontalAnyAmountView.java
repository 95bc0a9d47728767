/*
 * Builds the horizontal panel for paying a gift bag with one pay method, where the amount is
 * picked from a grid of preset amounts or typed in. The constructor first works out the
 * virtual-coin balance and the amount still due. It then turns the method's fixed amounts in the
 * gift bag's currency into a grid, with the first cell replaced by the gift bag price and a custom
 * input as the last cell, and finally builds the view once. Cell clicks and custom-field focus
 * both go through selectedGear, which moves the highlight and keeps the chosen preset in
 * mSelectedGear. The pay button sends an order for that amount; on a virtual-coin success the
 * listener refreshes the balance and amount-due labels.
 */
package com.bravalio.platform.android.pay.horizontal.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.model.FixedAmount;
import com.bravalio.platform.android.pay.model.Giftbag;
import com.bravalio.platform.android.pay.model.PayMethod;
import com.bravalio.platform.android.pay.utils.PayGroupUtils;
import com.bravalio.platform.android.pay.utils.PayRequestUtils;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.pay.utils.VirBalanceUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydToastUtil;

import java.util.ArrayList;

public class HorizontalAnyAmountView {

	/*View*/
	private View mView;
	//剩余需要支付的金额
	private TextView needAmount;
	//当前显示货币的余额
	private TextView balance;
	//当前区服-显示大礼包货币名称
	private TextView balanceCurrency;
	/**
	 * Shows the gift bag's currency name after the amount still due.
	 */
	private TextView needAmountCurrency;
	//已选定的浅色背景布局
	private TextView selectedTV;
	//自定义充值
	private EditText mCustomAmount;

	/*Parameters*/
	//显示货币的余额
	private String mBalance;
	//剩余需要支付的金额
	private String mNeedAmount;
	/**
	 * Its price is swapped for the chosen amount only for the duration of a pay call; at all other
	 * times it holds the gift bag's real price.
	 */
	private Giftbag mGiftbag;
	//当前选中挡位值
	private String mSelectedGear;
	//默认有几行
	private int rows = 0;
	//所有挡位数值信息
	private ArrayList<String> amountList = new ArrayList<String>();
	//支付按钮回调
	private PayConstant.onPayResultListener mListener;

	/**
	 * Taken from Constant.activity when the object is created, so that activity has to be set
	 * beforehand.
	 */
	private Activity mActivity = Constant.activity;
	//支付组信息
	private PayMethod mPayMethod;

	/**
	 * The gift bag price is the amount paid unless initRows or a choice changes it; that price
	 * must parse as a number, since initData parses it.
	 */
	public HorizontalAnyAmountView(PayMethod payMethod, Giftbag giftbag) {
		this.mPayMethod = payMethod;
		this.mGiftbag = giftbag;
		// The amount paid until initRows or a choice sets another one.
		mSelectedGear = giftbag.getGiftbagPrice();

		// Passed to every pay request this panel makes; only successes that carry a non-empty
		// amount change anything here.
		mListener = new PayConstant.onPayResultListener() {
			@Override
			public void onSuccessed(String amount) {//仅仅刷新余额和至少还需支付面板-部分支付方式专用
				if(!TextUtils.isEmpty(amount)) {//如果返回可用余额amount，说明当前支付方式是虚拟币
					VirBalanceUtils.queryPayVirtualAmount();
					// The returned balance replaces the shown one only if a balance was shown
					// before, so a panel without virtual coin keeps showing none.
					if (!TextUtils.isEmpty(mBalance)) {
						mBalance = amount;
					}
					//更新至少还需要支付的金额数据
					initData(mGiftbag);
					//更新余额和至少还需支付面板
					Constant.activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Posted to the UI thread so the labels are updated correctly whatever
							// thread delivers the callback.
							balance.setText(mBalance);
							needAmount.setText(mNeedAmount);
						}
					});

				}
			}
		};
		// The order matters: initData needs mBalance, and initRows must fill amountList and rows
		// before initView lays out the grid.
		mBalance = PayGroupUtils.getVirtualBalanceByPayMethod(payMethod, giftbag);
		initData(giftbag);
		initRows();
		initView();
	}

	/**
	 * 定义挡数的数量
	 */
	private void initRows() {
		//数据还没准备好，不可以走下边逻辑
		ArrayList<FixedAmount> fixedAmountList = mPayMethod.getFixedAmountList();
		// With no fixed amounts, or none in the gift bag's currency, rows stays 0 and amountList
		// stays empty, so no grid is drawn and the gift bag price is paid.
		if (fixedAmountList != null && fixedAmountList.size() != 0) {
			for (int i = 0; i < fixedAmountList.size(); i++) {
				FixedAmount fixedAmount = fixedAmountList.get(i);
				if(fixedAmount.getCurrencyId().equals(mGiftbag.getCurrencyId())){
					// Only the first entry whose currency id equals the gift bag's is used; its
					// list must hold at least one amount, since index 0 is overwritten next.
					amountList = fixedAmount.getAmountList();
					//第1挡显示大礼包的商品价格
					amountList.set(0, mGiftbag.getGiftbagPrice());
					//最后一挡自定义挡
					amountList.add(PayUtils.getWords("fixed_amount_custom"));
					//默认选中价格
					mSelectedGear = amountList.get(0);
					//设置有几行
					int size = fixedAmount.getAmountList().size();
					// rows is the cell count divided by 3, rounded up: 6 cells give 2 rows, and 7
					// cells give 7/3+1 = 3 rows.
					if(size%3 == 0){
						rows = size/3;
					}else{
						rows = size/3+1;
					}
					return;
				}
			}
		}
	}

	/**
	 * 初始化剩余部分布局的数据
	 */
	private void initData(Giftbag giftbag) {
		// Sets mNeedAmount from mBalance and the gift bag price, both parsed as doubles. Balance
		// 30 and price 50 give "20.0", balance 60 gives "0", and no balance gives the price
		// itself, e.g. "50.0".
		if(!TextUtils.isEmpty(mBalance)){

			if(Double.parseDouble(mBalance) >= Double.parseDouble(giftbag.getGiftbagPrice())){
				mNeedAmount = "0";
			}else{
				mNeedAmount = String.valueOf(Double.parseDouble(giftbag.getGiftbagPrice()) - Double.parseDouble(mBalance));
			}
		} else {
			mNeedAmount = String.valueOf(Double.parseDouble(giftbag.getGiftbagPrice()));
		}
	}

	private void initView() {
		// The view is built only once; later data changes reach the screen only through the
		// balance and needAmount labels.
		if(mView == null){
			LinearLayout mainLL = new LinearLayout(mActivity);
			mainLL.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			mainLL.setBackgroundColor(Color.WHITE);
			mainLL.setOrientation(LinearLayout.VERTICAL);//竖线排列

			ScrollView payMethodSV = new ScrollView(mActivity);
			LinearLayout.LayoutParams payMethodSVLp = new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 1080), PayUtils.getPXHeight(mActivity, 470));
			payMethodSV.setLayoutParams(payMethodSVLp);
			payMethodSV.setHorizontalScrollBarEnabled(false);

			/**
			 * 主布局
			 */
			LinearLayout main = new LinearLayout(mActivity);
			main.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			main.setBackgroundColor(Color.WHITE);
			main.setOrientation(LinearLayout.VERTICAL);//竖线排列


			/**
			 * 当前余额等信息
			 */
			LinearLayout balanceLL = new LinearLayout(mActivity);
			balanceLL.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			//水平排列
			balanceLL.setOrientation(LinearLayout.HORIZONTAL);

			TextView balanceLabel = new TextView(mActivity);
			balanceLabel.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			balanceLabel.setTextColor(Color.rgb(49, 49, 49));
			balanceLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
			balanceLabel.setText(PayUtils.getWords("current_balance"));

			//余额
			balance = new TextView(mActivity);
			balance.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			balance.setTextColor(Color.rgb(49, 49, 49));
			balance.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
			balance.setText(mBalance);
			balance.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

			balanceCurrency = new TextView(mActivity);
			LinearLayout.LayoutParams balanceCurrencyLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			balanceCurrencyLp.setMargins(PayUtils.getPXWidth(mActivity, 10), 0, 0, 0);
			balanceCurrency.setLayoutParams(balanceCurrencyLp);
			balanceCurrency.setTextColor(Color.rgb(49, 49, 49));
			balanceCurrency.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
			balanceCurrency.setText(mGiftbag.getCurrencyName());

			TextView needAmountLabel = new TextView(mActivity);
			LinearLayout.LayoutParams needAmountLabelLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			needAmountLabelLp.setMargins(PayUtils.getPXWidth(mActivity, 50), 0, 0, 0);
			needAmountLabel.setLayoutParams(needAmountLabelLp);
			needAmountLabel.setTextColor(Color.rgb(49, 49, 49));
			needAmountLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
			needAmountLabel.setText(PayUtils.getWords("still_need_pay"));

			needAmount = new TextView(mActivity);
			needAmount.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			needAmount.setTextColor(Color.RED);
			needAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
			needAmount.setText(mNeedAmount);
			needAmount.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

			needAmountCurrency = new TextView(mActivity);
			LinearLayout.LayoutParams needAmountCurrencyLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			needAmountCurrencyLp.setMargins(PayUtils.getPXWidth(mActivity, 10), 0, 0, 0);
			needAmountCurrency.setLayoutParams(needAmountCurrencyLp);
			needAmountCurrency.setTextColor(Color.rgb(49, 49, 49));
			needAmountCurrency.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
			needAmountCurrency.setText(mGiftbag.getCurrencyName());

			balanceLL.addView(balanceLabel);
			balanceLL.addView(balance);
			balanceLL.addView(balanceCurrency);

			balanceLL.addView(needAmountLabel);
			balanceLL.addView(needAmount);
			balanceLL.addView(needAmountCurrency);

			// The balance row appears only when the pay method has a virtual-coin balance; balance
			// and needAmount are still created, so the pay callback can update them.
			if (!TextUtils.isEmpty(mBalance)) {
				//虚拟币可用的情况
				main.addView(balanceLL);
			}

			// Grid is skipped when the balance already covers the price; then selectedTV stays
			// null and pressing pay takes the gift bag price.
			if(Double.parseDouble(mNeedAmount) != 0){
				//需要充值的情况
				/**
				 * 有多少行
				 */
				for (int i = 0; i < rows; i++) {
					LinearLayout row = new LinearLayout(mActivity);
					LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					rowLp.setMargins(0, PayUtils.getPXHeight(mActivity, 25), 0, 0);
					row.setLayoutParams(rowLp);
					row.setOrientation(LinearLayout.HORIZONTAL);//水平排列

					//每行有多少个挡数
					for (int j = i*3; j < amountList.size();) {

						// The last cell is always the custom input, whatever column it lands in;
						// every other cell shows a preset amount.
						if(j == amountList.size()-1){//自定义挡数
							mCustomAmount = new EditText(mActivity);
							LinearLayout.LayoutParams gearTextLp = new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 300), PayUtils.getPXHeight(mActivity, 120));
							//列间距
							if(j%3 != 0){
								// Columns after the first in a row get a left gap; the first
								// column (j divisible by 3) sits flush.
								gearTextLp.setMargins(PayUtils.getPXWidth(mActivity, 60), 0, 0, 0);
							}
							mCustomAmount.setLayoutParams(gearTextLp);
							mCustomAmount.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "fixed_amount_bg"));
							mCustomAmount.setTextColor(Color.rgb(150, 150, 150));
							mCustomAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
							mCustomAmount.setHint(amountList.get(j));//自定义挡的提示文字
							mCustomAmount.setGravity(Gravity.CENTER);//居中
							mCustomAmount.setSingleLine();
							// Number keys with the decimal flag still allow text such as "." that
							// is not a number, which the pay button catches.
							mCustomAmount.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);

							final int index = j;
							mCustomAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {

								@Override
								public void onFocusChange(View v, boolean hasFocus) {//自定义获得焦点
									if(hasFocus){
										// Focus, not a click, selects the custom cell; passing
										// null tells selectedGear that this is the custom input.
										selectedGear(null,index);
									}
								}
							});

							row.addView(mCustomAmount);
						}else{
							/**
							 * 每个挡数的label
							 */
							final TextView gearText = new TextView(mActivity);
							LinearLayout.LayoutParams gearTextLp = new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 300), PayUtils.getPXHeight(mActivity, 120));
							//列间距
							if(j%3 != 0){
								gearTextLp.setMargins(PayUtils.getPXWidth(mActivity, 60), 0, 0, 0);
							}
							gearText.setLayoutParams(gearTextLp);
							// Cell 0 starts highlighted, matching the mSelectedGear that initRows
							// set to the gift bag price.
							if(j == 0){
								gearText.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "selected_pay_method"));//选中
								selectedTV = gearText;//选中第一挡
								gearText.setTextColor(Color.rgb(51, 138, 236));
							}else{
								gearText.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "fixed_amount_bg"));
								gearText.setTextColor(Color.rgb(150, 150, 150));
							}
							gearText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
							gearText.setText(amountList.get(j)+" "+mGiftbag.getCurrencyName());//挡位金额和货币名称
							gearText.setGravity(Gravity.CENTER);//居中

							final int index = j;
							gearText.setOnClickListener(new View.OnClickListener() {//点击挡数对其进行选中

								@Override
								public void onClick(View view) {
									selectedGear(gearText,index);
								}
							});

							row.addView(gearText);
						}

						// j counts cells across the whole grid, and a row ends when j reaches a
						// multiple of 3 or the list ends. With 7 cells, row 2 starts at j=6, adds
						// the custom cell and stops at j=7.
						j++;
						//每行最多三挡，满三挡换行
						if(j%3 == 0){
							break;
						}
					}

					//添加每行值
					main.addView(row);
				}
			}

			TextView textTip = new TextView(mActivity);
			LinearLayout.LayoutParams textTipLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			textTipLp.setMargins(0, PayUtils.getPXHeight(mActivity, 25), 0, 0);
			textTip.setLayoutParams(textTipLp);
			textTip.setTextColor(Color.rgb(240, 167, 9));
			textTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 36));
			Drawable tip = XinydPictureUtils.getDrawableFromResource(mActivity, "pay_tip");
			// setCompoundDrawables draws with the drawable's own bounds, so they are set first or
			// the icon would have no size.
			tip.setBounds(0,0,PayUtils.getPXHeight(mActivity, 40),PayUtils.getPXHeight(mActivity, 40));
			textTip.setCompoundDrawables(tip, null, null, null);
			textTip.setText(PayUtils.getWords("common_text2"));
			textTip.setCompoundDrawablePadding(PayUtils.getPXWidth(mActivity, 10));

			TextView tipContent = new TextView(mActivity);
			// Shares textTipLp with textTip, so both lines get the same top margin.
			tipContent.setLayoutParams(textTipLp);
			tipContent.setTextColor(Color.rgb(150, 150, 150));
			tipContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 36));
			tipContent.setText(PayUtils.getWords("common_text3"));

			main.addView(textTip);
			main.addView(tipContent);
			payMethodSV.addView(main);

			Button pay = new Button(mActivity);
			LinearLayout.LayoutParams payLp = new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 1080), PayUtils.getPXHeight(mActivity, 150));
			payLp.setMargins(0, PayUtils.getPXHeight(mActivity, 25), 0, 0);
			pay.setLayoutParams(payLp);
			pay.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "pay_button_background"));
			pay.setText(PayUtils.getWords("recharge"));
			pay.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 50));
			pay.setTextColor(Color.WHITE);
			pay.setPadding(0, 0, 0, 0);
			pay.setOnClickListener(new View.OnClickListener() {//支付按钮事件

				@Override
				public void onClick(View v) {
					/**
					 * 自定义值的情况
					 */
					if(selectedTV == null && mCustomAmount != null){
						// Reached only while the custom cell holds the selection; its text is read
						// at click time, because typing does not update mSelectedGear.
						String selectedGear = mCustomAmount.getText().toString();
						if(TextUtils.isEmpty(selectedGear)){
							// Empty input is refused before any parsing; too-large and unparsable
							// input get the same message.
							XinydToastUtil.showMessage(mActivity, PayUtils.getWords("fixed_amount_not_empty"));
							return;
						}else{
							//不能超过最大挡位金额---amountList.size()-2即是最大金额
							try {
								// The cap is the cell at amountList.size()-2, the last preset
								// before the custom cell: with cells 6, 30, 98 and custom, any
								// input above 98 is refused.
								if(Double.parseDouble(selectedGear) > Double.parseDouble(amountList.get(amountList.size()-2))){
									XinydToastUtil.showMessage(mActivity, PayUtils.getWords("fixed_amount_not_empty"));
									return;
								}
							} catch (NumberFormatException e) {
								// text the number keys allow that is no number, such as "." alone
								XinydToastUtil.showMessage(mActivity, PayUtils.getWords("fixed_amount_not_empty"));
								return;
							}
							mSelectedGear = selectedGear;
						}
					}
					// The order takes the chosen amount; the gift bag then gets its price back, so
					// later initData calls still count what is due from the real price.
					String giftbagPrice = mGiftbag.getGiftbagPrice();
					mGiftbag.setGiftbagPrice(mSelectedGear);
					PayRequestUtils.pay(mPayMethod, mGiftbag, "", mListener);
					mGiftbag.setGiftbagPrice(giftbagPrice);
				}
			});

			mainLL.addView(payMethodSV);
			mainLL.addView(pay);

			mView = mainLL;
		}
	}

	//点击挡数对其进行选中
	private void selectedGear(final TextView tv, int index){
		// Custom focus while a preset is highlighted: the preset is dimmed, the custom cell
		// highlighted and selectedTV set to null, which the pay button reads as "use the typed
		// amount"; mSelectedGear is left unchanged.
		if(tv == null && selectedTV != null){//自定义挡数获得焦点---取消之前选中的挡数，选中自定义挡数
			selectedTV.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "fixed_amount_bg"));
			mCustomAmount.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "selected_pay_method"));
			selectedTV.setTextColor(Color.rgb(150, 150, 150));
			mCustomAmount.setTextColor(Color.rgb(51, 138, 236));
			selectedTV = tv;
		}else if(tv != selectedTV){//点击其他挡数
			if(selectedTV != null){//判断前一个选中得是普通挡数
				selectedTV.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "fixed_amount_bg"));
				selectedTV.setTextColor(Color.rgb(150, 150, 150));
			}else{//判断前一个选中得是自定义挡数
				// Clearing focus lets the custom field fire its focus listener again the next time
				// it gains focus.
				mCustomAmount.clearFocus();
				mCustomAmount.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "fixed_amount_bg"));
				mCustomAmount.setTextColor(Color.rgb(150, 150, 150));
			}
			tv.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "selected_pay_method"));
			tv.setTextColor(Color.rgb(51, 138, 236));
			// index is the cell's position in amountList, so the stored value is the bare amount,
			// without the currency name shown on the cell.
			mSelectedGear = amountList.get(index);
			selectedTV = tv;
		}
	}

	/**
	 * Not null after construction, since the constructor always calls initView.
	 */
	public View getView(){
		return mView;
	}

}
