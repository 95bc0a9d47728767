/*
 * Builds a vertical form in code: a caption taken from the comment extra, card number and password
 * fields, and a pay button. When pressed, the button checks that both fields are non-empty, then
 * payByCard sends them on a worker thread together with the user id and the order_id and
 * params_url extras. Only an error_code of 0 closes the activity; any other answer shows error_msg
 * and leaves the form open.
 */
package com.bravalio.platform.android.pay.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Card payment: the card's number and password are sent to the platform with the order and its
 * url_param, and the platform's answer is shown.
 */
public class CardPayActivity extends Activity {
    /**
     * These are the extra names the starting intent should fill: paramsUrl is sent as url_param,
     * orderId as order_sn, and comment is shown as the first label.
     */
    public static final String paramsUrl = "params_url";
    public static final String orderId = "order_id";
    public static final String comment = "comment";

    /**
     * These fields are assigned in onCreate and read by the button's click handler.
     */
    private EditText cardNumber;
    private EditText cardPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout main = new LinearLayout(this);
        main.setOrientation(LinearLayout.VERTICAL);
        main.setBackgroundColor(Color.WHITE);
        main.addView(label(getIntent().getStringExtra(comment)));
        main.addView(label(PayUtils.getWords("mycard_number")));
        cardNumber = field(PayUtils.getWords("enter_mycard_number"), InputType.TYPE_CLASS_TEXT);
        main.addView(cardNumber);
        main.addView(label(PayUtils.getWords("mycard_password")));
        // The password variation masks the typed characters and only works together with
        // TYPE_CLASS_TEXT.
        cardPassword = field(PayUtils.getWords("enter_mycard_password"), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        main.addView(cardPassword);

        Button pay = new Button(this);
        pay.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(this, "pay_button_background"));
        pay.setTextColor(Color.WHITE);
        pay.setText(PayUtils.getWords("confirm_and_pay"));
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = cardNumber.getText().toString();
                String password = cardPassword.getText().toString();
                // The number is checked first, so when both fields are empty only the number
                // message appears. TextUtils.isEmpty treats whitespace-only input as non-empty.
                if (TextUtils.isEmpty(number)) {
                    XinydToastUtil.showMessage(CardPayActivity.this, PayUtils.getWords("my_card_number_not_empty"));
                } else if (TextUtils.isEmpty(password)) {
                    XinydToastUtil.showMessage(CardPayActivity.this, PayUtils.getWords("my_card_password_not_empty"));
                } else {
                    payByCard(number, password);
                }
            }
        });
        main.addView(pay);
        setContentView(main);
    }

    private TextView label(String text) {
        TextView tv = new TextView(this);
        tv.setTextColor(Color.rgb(49, 49, 49));
        // The size is 42 design units turned into screen pixels by getPXHeight. For example, on a
        // landscape screen 720 pixels high it is 42*720/1080 = 28 px.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(this, 42));
        tv.setText(text);
        return tv;
    }

    private EditText field(String hint, int inputType) {
        EditText et = new EditText(this);
        et.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(this, "fixed_amount_bg"));
        et.setSingleLine();
        et.setHint(hint);
        et.setInputType(inputType);
        return et;
    }

    private void payByCard(final String number, final String password) {
        // The loading dialog is opened before the thread starts and is hidden on the answer path
        // as well as in the catch.
        XinydUtils.showLoadingDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    // The extras are read on the worker thread; a missing extra puts null into the
                    // map, and a null current user throws into the catch.
                    params.put("uid", Constant.currentUser.getUserID());
                    params.put("order_sn", getIntent().getStringExtra(orderId));
                    params.put("url_param", getIntent().getStringExtra(paramsUrl));
                    params.put("card_number", number);
                    params.put("card_password", password);
                    String result = XinydNetwork.makeRequest(Constant.platformURL, params, "card_pay");
                    XinydUtils.logE("card_pay: " + result);
                    // The dialog is hidden before parsing, so it is already closed when the answer
                    // is not valid JSON and the constructor below throws.
                    XinydUtils.hideLoadingDialog();
                    JSONObject json = new JSONObject(result);
                    // A missing error_code reads as -1, which counts as failure. Only exactly 0
                    // shows the success text; any other code shows error_msg, which optString
                    // returns as empty when it is absent.
                    XinydToastUtil.showMessage(CardPayActivity.this, json.optInt("error_code", -1) == 0
                            ? PayUtils.getWords("pay_success_1") : json.optString("error_msg"));
                    if (json.optInt("error_code", -1) == 0) {
                        // On success the activity is finished from the UI thread; on any failure
                        // it stays open so the fields can be retried.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });
                    }
                } catch (Exception e) {
                    XinydUtils.hideLoadingDialog();
                    // Every exception, whether from the request, the parsing or the user lookup,
                    // ends in the same generic failure text.
                    XinydToastUtil.showMessage(CardPayActivity.this, PayUtils.getWords("search_recharge_failed"));
                }
            }
        }).start();
    }
}
