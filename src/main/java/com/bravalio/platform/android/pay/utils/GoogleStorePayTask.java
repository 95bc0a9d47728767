/*
 * Asks the platform server, on a worker thread, to create a store order for one gift bag. On
 * error_code 0 it hands the returned third_product_id and order_sn to GoogleStorePayThread, which
 * starts the purchase. The loading dialog opened by googleStorePayMode is hidden here once the
 * request returns or throws. Every failure ends in a toast, either the server's error_msg or a
 * fixed fallback message.
 */
package com.bravalio.platform.android.pay.utils;

import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.model.PayOrder;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class GoogleStorePayTask implements Runnable {
    private final PayOrder payOrder;
    private final boolean isSubscription;

    GoogleStorePayTask(PayOrder payOrder, boolean isSubscription) {
        this.payOrder = payOrder;
        this.isSubscription = isSubscription;
    }

    public void run() {
        try {
            // The platform_type is fixed to "google" here, unlike initialPayOrder, which sends
            // PayConstant.PAY_PLATFORM_TYPE.
            Map<String, String> payment_params=new HashMap<String, String>();
            payment_params.put("os_type", "android");
            payment_params.put("pay_user_id", Constant.currentUser.getUserID());
            payment_params.put("server_id", PayConstant.serverId);
            payment_params.put("platform_type", "google");
            payment_params.put("giftbag_id", payOrder.getGiftbagId());
            payment_params.put("package_name", Constant.packageName);
            JSONObject game_data = new JSONObject();
            // A JSONException while building extra_data is only printed, so the request still goes
            // out with whatever fields were already set.
            try {
                game_data.put("sdk_id", String.valueOf(Constant.channelID));
                if (!TextUtils.isEmpty(Constant.purchaseExtra))
                    game_data.put("extra", Constant.purchaseExtra);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            payment_params.put("extra_data", game_data.toString());
            String result = XinydNetwork.makeRequest(Constant.platformURL, payment_params,"initial_platform_unique_order");
            XinydUtils.logE("doNewGooglePurchase res: " + result);
            XinydUtils.hideLoadingDialog();
            JSONObject json = new JSONObject(result);
            // A missing error_code reads as -1, so only an explicit 0 counts as success.
            if(json.optInt("error_code",-1)==0){
                JSONObject data=json.getJSONObject("data");
                // Missing fields become empty strings and are still passed on unchecked.
                String SKU=data.optString("third_product_id","");
                String orderId=data.optString("order_sn","");
                new GoogleStorePayThread(SKU, orderId, isSubscription).start();
            }else{
            	XinydToastUtil.showMessage(Constant.activity, json.optString("error_msg", "\u5275\u5efa\u8a02\u55ae\u5931\u6557"));
            }
        }catch (Exception e) {
            e.printStackTrace();
            XinydUtils.hideLoadingDialog();
            XinydToastUtil.showMessage(Constant.activity, "\u5275\u5efa\u8a02\u55ae\u5931\u6557");
        }
    }
}
