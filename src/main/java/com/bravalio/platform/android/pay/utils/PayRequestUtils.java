/*
 * Creates payment orders on the platform server and routes each to the flow for its payment
 * method's trigger mode. pay builds a PayOrder from the method and gift bag, then dispatches on
 * the trigger mode. Most modes show a loading dialog and call initialPayOrder, which sends the
 * request on a new thread. A per-mode onCreateOrderResultListener then parses the reply on that
 * same thread, hides the dialog and records the order number through ThirdPartyOrderDBManager. It
 * then starts a pay activity or notifies the caller's listener. The google_store mode instead
 * sends its own request through GoogleStorePayTask. The other helpers poll order status, record
 * invoice details and pull digits out of a reply.
 */
package com.bravalio.platform.android.pay.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.database.ThirdPartyOrderDBManager;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.model.Giftbag;
import com.bravalio.platform.android.pay.model.Invoice;
import com.bravalio.platform.android.pay.model.PayMethod;
import com.bravalio.platform.android.pay.model.PayOrder;
import com.bravalio.platform.android.pay.model.VirtualBalance;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PayRequestUtils {

    public static void pay(PayMethod payMethod, Giftbag giftbag, String payMethodData, PayConstant.onPayResultListener listener){
        // Amounts and ids stay strings as the gift bag and method give them; they are sent to the
        // server as text.
        PayOrder payOrder = new PayOrder();
        payOrder.setCurrencyId(giftbag.getCurrencyId());
        payOrder.setGiftbagId(giftbag.getGiftbagId());
        payOrder.setMethodId(payMethod.getMethodId());
        payOrder.setPayAmount(giftbag.getGiftbagPrice());
        payOrder.setPayMethodData(payMethodData);
        payOrder.setPayTypeId(payMethod.getPayTypeId());
        payOrder.setGiftbagName(giftbag.getGiftbagName());
        //如果有禮券並且超過禮包金額，就使用禮券
        ArrayList<VirtualBalance> virtualBalanceList=payMethod.getVirtualBalanceList();
        // The order is marked with use_virtual "1" at the first balance in the gift bag's currency
        // whose amount is strictly greater than the price. For a price of "100", a balance of
        // "100" does not qualify but "100.5" does. A non-numeric amount or price makes parseDouble
        // throw out of pay before any dispatch.
        if(virtualBalanceList.size()!=0){
            for(int i=0;i<virtualBalanceList.size();i++){
                VirtualBalance virBalance=virtualBalanceList.get(i);
                String virCurrencyId=virBalance.getCurrencyId();
                if(virCurrencyId.equals(giftbag.getCurrencyId())){
                    double virtualAmount=Double.parseDouble(virBalance.getVirtualAmount());
                    if(virtualAmount>Double.parseDouble(giftbag.getGiftbagPrice())){
                        payOrder.setUseVirtual("1");
                        break;
                    }
                }
            }
        }

        String triggerMode = payMethod.getTriggerMode();
        // A trigger mode matching no case, and "wechat", does nothing: no dialog is shown and the
        // listener is never called.
        switch (triggerMode){ //选择支付模块
            case "bank":
                bankPayMode(payOrder, listener);
                break;
            case "url":
            // "url" and "url_post" share one flow; the method name is passed on for the web pay
            // screen.
            case "url_post":
                URLPayMode(payOrder, payMethod.getMethodName(), listener);
                break;
            case "card":
                cardPayMode(payOrder, giftbag.getGiftbagName(), listener);
                break;
            case "wechat":
                break;
            case "google_pay":
                // This mode takes no listener; the result is left to GooglePayActivity.
                googlePayMode(payOrder);
                break;
            case "google_store":
                // Orders placed through pay always go out as non-subscriptions; a subscription
                // needs a direct call to googleStorePayMode with true.
                googleStorePayMode(payOrder, false);
        		break;
            case "alipay":
                aliPayMode(payOrder, listener);
                break;
            case "virtual_bank":
                virtualBankPayMode(payOrder, listener);
                break;
        }
    }

    /**
     * Polls the server for a third-party order after the web pay view closes. An empty reply or a
     * failed request fails, and any other reply, including an error JSON, is passed to onSuccessed
     * unparsed.
     */
    static void afterCloseWebPay(final String orderSn, final PayConstant.onPayResultListener listener){
        // The dialog stays up until one of the three outcomes below hides it.
        XinydUtils.showLoadingDialog(PayUtils.getWords("recharge_search"));
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> payment_params=new HashMap<String, String>();
                payment_params.put("uid", Constant.currentUser.getUserID());
                payment_params.put("order_sn", orderSn);
                try {
                    final String makeRequestResult=XinydNetwork.makeRequest(Constant.platformURL,payment_params,"query_thirdparty_order_status");
                    XinydUtils.logE("query_third_party_order_status: "+makeRequestResult);
                    // An empty reply counts as failure. Here and in the IOException branch,
                    // onFailed runs on this worker thread, while the success path posts
                    // onSuccessed to the UI thread.
                    if(makeRequestResult.equals("")){
                        listener.onFailed(null);
                        XinydToastUtil.showMessage(Constant.activity, PayUtils.getWords("search_recharge_failed"));
                        XinydUtils.hideLoadingDialog();
                    }else{
                        // onSuccessed runs before the dialog is hidden, so the listener sees the
                        // dialog still shown.
                        Constant.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccessed(makeRequestResult);
                                XinydUtils.hideLoadingDialog();
                            }
                        });
                    }
                } catch (IOException e) {
                    listener.onFailed(null);
                    XinydToastUtil.showMessage(Constant.activity, PayUtils.getWords("search_recharge_failed"));
                    XinydUtils.hideLoadingDialog();
                }
            }
        }).start();
    }

    /**
     * Sends initial_pay_order on a new thread and passes the raw reply to listener.onComplete on
     * that same thread. When sending throws, onComplete gets an empty string, and the callers'
     * JSON parse of that string then fails into their own catch.
     */
    private static void initialPayOrder(final PayOrder payOrder, final onCreateOrderResultListener listener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String makeRequestResult="";
                    Map<String, String> payment_params=new HashMap<String, String>();
                    payment_params.put("os_type","android");
                    payment_params.put("pay_user_id", Constant.currentUser.getUserID());
                    payment_params.put("server_id", PayConstant.serverId);
                    payment_params.put("pay_type_id", payOrder.getPayTypeId());
                    payment_params.put("method_id", payOrder.getMethodId());
                    payment_params.put("pay_method_data", payOrder.getPayMethodData());
                    // The use_virtual value comes from pay's balance check.
                    payment_params.put("use_virtual",payOrder.getUseVirtual());
                    payment_params.put("platform_type", PayConstant.PAY_PLATFORM_TYPE);
                    payment_params.put("pay_amount", payOrder.getPayAmount());
                    payment_params.put("currency_id", payOrder.getCurrencyId());
                    payment_params.put("giftbag_id", payOrder.getGiftbagId());
                    payment_params.put("package_name", Constant.packageName);
                    JSONObject game_data = new JSONObject();
                    try {
                        game_data.put("sdk_id", String.valueOf(Constant.channelID));
                        if (!TextUtils.isEmpty(Constant.purchaseExtra))
                            game_data.put("extra", Constant.purchaseExtra);
                    } catch (JSONException e) {
                        XinydToastUtil.showMessage(Constant.activity, e.getMessage());
                        if(listener != null)
                            listener.onComplete("");
                    }
                    // extra_data carries the JSON text holding sdk_id and, when set, extra, the
                    // same shape GoogleStorePayTask sends.
                    payment_params.put("extra_data", game_data.toString());
                    makeRequestResult=XinydNetwork.makeRequest(Constant.platformURL,payment_params,"initial_pay_order");
                    XinydUtils.logE("initial_pay_order: "+makeRequestResult);
                    // A null listener is allowed; the reply is then only logged.
                    if(listener != null)
                    	listener.onComplete(makeRequestResult);
                } catch (Exception e) {
                    XinydToastUtil.showMessage(Constant.activity, e.getMessage());
                    if(listener != null)
                    	listener.onComplete("");
                }
            }
        }).start();
    }

    /**
     * Runs query_order_status on the caller's thread and blocks until it returns. An IOException
     * is printed and yields an empty string, so callers have to treat "" as "no answer".
     */
    static String queryOrderStatus(String orderSn){
        Map<String, String> requestParams=new HashMap<String, String>();
        requestParams.put("uid", Constant.currentUser.getUserID());
        requestParams.put("order_sn", orderSn);
        String makeRequestResult="";
        try {
            makeRequestResult=XinydNetwork.makeRequest(Constant.platformURL,requestParams,"query_order_status");
        } catch (IOException e) {
            e.printStackTrace();
        }
        XinydUtils.logE("query_order_status:  "+makeRequestResult);
        return makeRequestResult;

    }

    //google支付模式
    public static void googleStorePayMode(PayOrder payOrder, boolean isSubscription){
        // This dialog is hidden by GoogleStorePayTask when its request returns or throws; no order
        // is created through initialPayOrder for this mode.
        XinydUtils.showLoadingDialog();
        new Thread(new GoogleStorePayTask(payOrder, isSubscription)).start();
    }


    //web支付模式
    private static void URLPayMode(final PayOrder payOrder,final String payMethodName, final PayConstant.onPayResultListener listener){
        // The dialog is hidden in onComplete before parsing, so it closes even when the reply is
        // empty or invalid.
        XinydUtils.showLoadingDialog();
        initialPayOrder(payOrder, new onCreateOrderResultListener() {
        	
        	
            @Override
            public void onComplete(String result) {
                XinydUtils.hideLoadingDialog();
                try{
                    JSONObject json = new JSONObject(result);
                    int error_code=json.optInt("error_code",-1);
                    if(error_code==0){
                        JSONObject data = json.optJSONObject("data");
                        
                        // A reply that has both game_channel_url and game_channel_url_param hands
                        // the payment to the caller instead of opening the web view. That needs
                        // the listener passed to pay to implement onPayCompleteListener, or the
                        // cast throws and the outer catch only prints it.
                        if(!data.isNull("game_channel_url_param") && !data.isNull("game_channel_url"))
                        {
                        	onPayCompleteListener pcl = (onPayCompleteListener)listener;

                        	// Fields of the game_channel_url_param JSON string go in first, then
                        	// every top-level field of data as text. A key present in both keeps
                        	// data's value: if the param has amount "1" and data has amount "2",
                        	// postData holds "2". Any error while merging is swallowed, and doPay
                        	// gets the map as far as it was filled.
                        	Map<String, String> postData = new HashMap<String, String>();
                        	try {
                        		String strPostData = data.getString("game_channel_url_param");
                        		JSONObject gcup = new JSONObject(strPostData);
                        		for (int i = 0; i < gcup.names().length(); ++i)
                        		{
                        			postData.put(gcup.names().getString(i), gcup.getString(gcup.names().getString(i)));
                        		}
                        		
                        		for (int i = 0; i < data.names().length(); ++i)
                        		{
                        			postData.put(data.names().getString(i), data.getString(data.names().getString(i)));
                        		}
                        	}catch (Exception e)
                        	{
                        		
                        	}
                        	
                        	pcl.doPay(data, postData);
                            // The return skips the web view path below.
                            return;
                        }
                        
                        String orderSn="";
                        String su_url_param="";
                        orderSn=data.optString("order_sn","");
                        // The order number is recorded only when non-empty, so later status
                        // queries have something to look up.
                        if(!TextUtils.isEmpty(orderSn)){
                            ThirdPartyOrderDBManager.insertOrder(orderSn);
                        }
                        // A reply without pay_method_data leaves this null, so the optString calls
                        // below throw and the outer catch only prints.
                        JSONObject payMethodData=data.optJSONObject("pay_method_data");
                        Intent intent = new Intent(Constant.activity, ToPayActivity.class);
                        intent.putExtra(XinydPayWebView.pay_web_url,payMethodData.optString("play_url",""));
                        intent.putExtra(XinydPayWebView.payer_id,SharedPreferencesHelper.getConfig(Constant.activity,SharedPreferencesHelper.USERID_KEY));
                        intent.putExtra(XinydPayWebView.extend_param, payMethodData.optString("extend_param",""));
                        intent.putExtra(XinydPayWebView.pay_method_name, payMethodName);
                        intent.putExtra(XinydPayWebView.pay_type_id,payOrder.getPayTypeId());
                        intent.putExtra(XinydPayWebView.method_id,payOrder.getMethodId());
                        // When Constant.activity is hosted inside a parent activity, the parent
                        // starts the pay screen instead.
                        Activity activity;
                        if(Constant.activity.getParent()!=null)
                        {
                            activity = Constant.activity.getParent();
                        }
                        else
                        {
                            activity = Constant.activity;
                        }
                        // With Constant.useWebPay set, PayUtils.useWebPay gets the prepared intent
                        // and the play_url; otherwise ToPayActivity is started directly and the
                        // listener is not passed on.
                        if(Constant.useWebPay){
                            PayUtils.useWebPay(activity,payOrder.getGiftbagName(),payMethodData.optString("play_url",""), listener, intent);
                        }else{
                            activity.startActivity(intent);
                        }
                    }else{
                        // A non-zero or missing error_code shows error_msg, which is empty if the
                        // server sent none.
                        XinydToastUtil.showMessage(Constant.activity, json.optString("error_msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends invoice details to the server, then shows the server's error_msg as a toast whether or
     * not the server took them; a failed request shows its error.
     */
    public static void recordInvoiceInfo(final Invoice invoice){
        XinydUtils.showLoadingDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String makeRequestResult = "";
                    String requestFuncName = "record_invoice_info";
                    Map<String, String> requestParams = new HashMap<String, String>();
                    requestParams.put("os_type", "android");
                    requestParams.put("uid", Constant.currentUser.getUserID());
                    requestParams.put("invoice_type", invoice.getInvoiceType());
                    requestParams.put("invoice_bank_account", invoice.getBankAccount());
                    requestParams.put("invoice_name", invoice.getRealName());
                    requestParams.put("invoice_address", invoice.getAddress());
                    requestParams.put("invoice_area_code", invoice.getAreaCode());
                    makeRequestResult = XinydNetwork.makeRequest(Constant.platformURL, requestParams, requestFuncName);
                    XinydUtils.logE("record_invoice_info:  " + makeRequestResult);
                    // The dialog is hidden before parsing; the catch hides it again for failures
                    // before this point.
                    XinydUtils.hideLoadingDialog();
                    JSONObject json = new JSONObject(makeRequestResult);
                    String errorMsg = json.optString("error_msg");
                    // The server's error_msg is shown whether or not the invoice was saved; it is
                    // empty when absent.
                    XinydToastUtil.showMessage(Constant.activity, errorMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                    XinydUtils.hideLoadingDialog();
                    XinydToastUtil.showMessage(Constant.activity, e.getMessage());
                }

            }
        }).start();
    }

    //卡片支付模式
    private static void cardPayMode(PayOrder payOrder, final String giftbagName, final PayConstant.onPayResultListener listener){
        // Unlike the bank, url, virtual_bank and alipay modes, this mode records order_sn even
        // when it is empty.
        XinydUtils.showLoadingDialog();
        initialPayOrder(payOrder, new onCreateOrderResultListener() {
            @Override
            public void onComplete(String result) {
                XinydUtils.hideLoadingDialog();
                try{
                    JSONObject json = new JSONObject(result);
                    int error_code=json.optInt("error_code",-1);
                    if(error_code==0){
                        JSONObject data=json.optJSONObject("data");
                        String orderSn=data.optString("order_sn","");
                        ThirdPartyOrderDBManager.insertOrder(orderSn);
                        Intent intent = new Intent(Constant.activity, CardPayActivity.class);
                        intent.putExtra(CardPayActivity.paramsUrl,data.optString("url_param",""));
                        intent.putExtra(CardPayActivity.orderId, orderSn);
                        intent.putExtra(CardPayActivity.comment, giftbagName);
                        // The listener must be non-null; it gets the intent before the card pay
                        // screen is started.
                        listener.beforeStartPayActivity(intent);
                        Constant.activity.startActivity(intent);
                    }else{
                        XinydToastUtil.showMessage(Constant.activity, json.optString("error_msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //Google支付模式
    private static void googlePayMode(PayOrder payOrder) {
        // The reply must carry order_sn and third_product_id; missing ones reach GooglePayActivity
        // as empty strings.
        XinydUtils.showLoadingDialog();
        initialPayOrder(payOrder, new onCreateOrderResultListener() {
            @Override
            public void onComplete(String result) {
                XinydUtils.hideLoadingDialog();
                try{
                    JSONObject json = new JSONObject(result);
                    int error_code=json.optInt("error_code",-1);
                    if(error_code==0){
                        JSONObject data=json.optJSONObject("data");
                        String orderSn=data.optString("order_sn","");
                        ThirdPartyOrderDBManager.insertOrder(orderSn);
                        Intent intent = new Intent(Constant.activity, GooglePayActivity.class);
                        // Plain string keys are used here rather than constants of the target
                        // activity.
                        intent.putExtra("order_sn", orderSn);
                        intent.putExtra("third_product_id", data.optString("third_product_id", ""));
                        Constant.activity.startActivity(intent);
                    }else{
                        XinydToastUtil.showMessage(Constant.activity, json.optString("error_msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //银行支付模式
    private static void bankPayMode(PayOrder payOrder, final PayConstant.onPayResultListener listener){
        // This mode opens no screen; success is reported only through the listener or a toast.
        XinydUtils.showLoadingDialog();
        initialPayOrder(payOrder, new onCreateOrderResultListener() {
            @Override
            public void onComplete(String result) {
                XinydUtils.hideLoadingDialog();
                try{
                    JSONObject json = new JSONObject(result);
                    int error_code=json.optInt("error_code",-1);
                    if(error_code==0){
                        JSONObject data=json.optJSONObject("data");
                        String orderSn=data.optString("order_sn","");
                        if(!TextUtils.isEmpty(orderSn)){
                            ThirdPartyOrderDBManager.insertOrder(orderSn);
                        }
                        // With no listener, success shows the server's error_msg as a toast; with
                        // one, onSuccessed gets an empty string.
                        if(listener == null){
                            XinydToastUtil.showMessage(Constant.activity, json.optString("error_msg"));
                        }else{
                            listener.onSuccessed("");
                        }
                    }else{
                        XinydToastUtil.showMessage(Constant.activity, json.optString("error_msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    //虚拟账户支付模式
    private static void virtualBankPayMode(PayOrder payOrder, final PayConstant.onPayResultListener listener){
        XinydUtils.showLoadingDialog();
        initialPayOrder(payOrder, new onCreateOrderResultListener() {
            @Override
            public void onComplete(String result) {
                XinydUtils.hideLoadingDialog();
                try{
                    JSONObject json = new JSONObject(result);
                    int error_code=json.optInt("error_code",-1);
                    if(error_code==0){
                        JSONObject data=json.optJSONObject("data");
                        String orderSn=data.optString("order_sn","");
                        if(!TextUtils.isEmpty(orderSn)){
                            ThirdPartyOrderDBManager.insertOrder(orderSn);
                        }

                        // The full raw reply goes to onSuccessed, not just data; the listener must
                        // be non-null.
                        listener.onSuccessed(result);
                    }else{
                        XinydToastUtil.showMessage(Constant.activity, json.optString("error_msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    //支付宝支付模式
    private static void aliPayMode(PayOrder payOrder, final PayConstant.onPayResultListener listener){
        XinydUtils.showLoadingDialog();
        initialPayOrder(payOrder, new onCreateOrderResultListener() {
            @Override
            public void onComplete(String result) {
                XinydUtils.hideLoadingDialog();
                try{
                    JSONObject json = new JSONObject(result);
                    int error_code=json.optInt("error_code",-1);
                    if(error_code==0){
                        JSONObject data=json.optJSONObject("data");
                        String orderSn=data.optString("order_sn","");
                        if(!TextUtils.isEmpty(orderSn)){
                            ThirdPartyOrderDBManager.insertOrder(orderSn);
                        }
                        // onSuccessed gets data's deeplink, or an empty string when the reply has
                        // none; the listener must be non-null.
                        listener.onSuccessed(data.optString("deeplink"));
                    }else{
                        XinydToastUtil.showMessage(Constant.activity, json.optString("error_msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Removes every non-digit and returns the remaining digits in order. For example, "ab12-3 4"
     * gives "1234", and a string with no digits gives "". The trim changes nothing, since no
     * whitespace survives the replace.
     */
    static String getVirtualAccount(String initial_res) {
        String regEx="[^0-9]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(initial_res);
        return  m.replaceAll("").trim();
    }

    /**
     * Callback for initialPayOrder. It receives the raw server reply, or an empty string when
     * building or sending the request throws, and it runs on initialPayOrder's worker thread, not
     * the UI thread.
     */
    public interface onCreateOrderResultListener {
        void onComplete(String result);
    }
}
