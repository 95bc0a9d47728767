/*
 * pay records the order as CREATE in the database, registers a GooglePlayPayHelper so the activity
 * can route the purchase screen's result to this order's IabHelper, and then starts billing setup.
 * nextStep reads the order's status back from the database and does that step's work. On success,
 * moveTo writes the next status and calls nextStep again, so the stored row, not the call stack,
 * decides what runs next. Both deliver's success and fail end in finish, which disposes the helper
 * and unregisters it; deliver runs on its own thread because its network request blocks.
 */
package com.bravalio.platform.android.google.utils;

import android.app.Activity;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.database.GoogleOrderDBManager;
import com.bravalio.platform.android.google.IabHelper;
import com.bravalio.platform.android.model.GoogleOrder;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs a Google Play order through its steps, keeping each step in google_order so an unfinished
 * order can be resumed: CREATE buys, PURCHASED consumes, CONSUMED delivers to the platform, after
 * which the order is OFFERED and deleted. A failure or cancel leaves the order where it stopped.
 */
public class XinydGooglePay {
    /**
     * Passed to launchPurchaseFlow; the purchase screen's result comes back with this code, and
     * IabHelper.handleActivityResult answers only a matching code.
     */
    public static final int PURCHASE_REQUEST_CODE = 10001;

    public static void pay(final Activity activity, String sku, final String orderSn, boolean isSubscription) {
        String itemType = isSubscription ? IabHelper.ITEM_TYPE_SUBS : IabHelper.ITEM_TYPE_INAPP;
        XinydUtils.logE("google pay: sku: " + sku + ", orderSn: " + orderSn + ", type: " + itemType);
        // Written before setup so that nextStep's first read finds the order. itemType is stored
        // as extra, and later steps read it to choose the purchase type and whether to consume.
        GoogleOrderDBManager.updateGoogleOrder(activity, new GoogleOrder(Constant.currentUser.getUserID(), orderSn,
                GoogleOrder.OrderStatus.CREATE, "", sku, itemType));

        final IabHelper helper = new IabHelper(activity, Constant.base64EncodedPublicKey);
        // Registered before the purchase screen can open, so its result can be routed to this
        // helper by order number.
        Constant.googlePlayPayHelpers.add(new GooglePlayPayHelper(orderSn, helper));
        helper.startSetup(itemType, new XinydInterface.onGooglePayStepListener() {
            @Override
            public void onSuccessed(String purchaseData, String signature) {
                // Setup success carries no purchase data; nextStep reloads the order and, for a
                // CREATE order, starts the purchase.
                nextStep(activity, helper, orderSn);
            }

            @Override
            public void onFailed(int response, String msg) {
                fail(activity, helper, orderSn, response, msg);
            }
        });
    }

    /** Takes the order from its stored status to the next one. */
    private static void nextStep(final Activity activity, final IabHelper helper, final String orderSn) {
        // Reloaded on every step so the status just written by moveTo decides the branch.
        final GoogleOrder order = GoogleOrderDBManager.getGoogleOrderByOrderSn(activity, orderSn);
        XinydUtils.logE("google pay step: " + order);
        // Any other status, such as OFFERED, matches no case and does nothing.
        switch (order.getOrderStatus()) {
            case GoogleOrder.OrderStatus.CREATE:
                // The stored sku (tradeseq) is bought, and the order number is sent as the
                // developer payload.
                helper.launchPurchaseFlow(activity, order.getTradeseq(), order.getExtra(), PURCHASE_REQUEST_CODE, orderSn,
                        new XinydInterface.onGooglePayStepListener() {
                    @Override
                    public void onSuccessed(String purchaseData, String signature) {
                        // Data and signature are packed into one JSON string in the order's
                        // purchase data, so both survive in the database until later steps read
                        // them back through purchaseOf.
                        JSONObject purchase = new JSONObject();
                        try {
                            purchase.put("purchase_data", purchaseData);
                            purchase.put("signature", signature);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        moveTo(activity, helper, order, GoogleOrder.OrderStatus.PURCHASED, purchase.toString());
                    }

                    @Override
                    public void onFailed(int response, String msg) {
                        fail(activity, helper, orderSn, response, msg);
                    }
                });
                break;
            case GoogleOrder.OrderStatus.PURCHASED:
                // A subscription cannot be consumed; it goes straight on to delivery.
                if (IabHelper.ITEM_TYPE_SUBS.equals(order.getExtra())) {
                    moveTo(activity, helper, order, GoogleOrder.OrderStatus.CONSUMED, "");
                    break;
                }
                // consume answers on its own worker thread, so moveTo and the next nextStep run on
                // that thread.
                helper.consume(purchaseOf(order).optString("purchase_data"), new XinydInterface.onGooglePayStepListener() {
                    @Override
                    public void onSuccessed(String purchaseData, String signature) {
                        moveTo(activity, helper, order, GoogleOrder.OrderStatus.CONSUMED, "");
                    }

                    @Override
                    public void onFailed(int response, String msg) {
                        fail(activity, helper, orderSn, response, msg);
                    }
                });
                break;
            case GoogleOrder.OrderStatus.CONSUMED:
                // The delivery request blocks, so it runs off the calling thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        deliver(activity, helper, order);
                    }
                }).start();
                break;
        }
    }

    /**
     * Stores the order again with the new status and purchase data, keeping its user, order
     * number, sku and type, and then re-enters nextStep for that status.
     */
    private static void moveTo(Activity activity, IabHelper helper, GoogleOrder order, int status, String purchaseData) {
        GoogleOrderDBManager.updateGoogleOrder(activity, new GoogleOrder(order.getUserID(), order.getOrderSn(), status,
                purchaseData, order.getTradeseq(), order.getExtra()));
        nextStep(activity, helper, order.getOrderSn());
    }

    /** Sends the purchase and its signature to the platform, which credits the order. */
    private static void deliver(Activity activity, IabHelper helper, GoogleOrder order) {
        try {
            JSONObject purchase = purchaseOf(order);
            Map<String, String> params = new HashMap<String, String>();
            params.put("uid", order.getUserID());
            params.put("order_sn", order.getOrderSn());
            params.put("purchase_data", purchase.optString("purchase_data"));
            params.put("signature", purchase.optString("signature"));
            String result = XinydNetwork.makeRequest(Constant.platformURL, params, "google_purchase_deliver");
            XinydUtils.logE("google_purchase_deliver: " + result);
            JSONObject json = new JSONObject(result);
            // A missing error_code reads as -1, so only an explicit 0 credits the order; any other
            // value is shown to the player as a failure.
            if (json.optInt("error_code", -1) != 0) {
                fail(activity, helper, order.getOrderSn(), json.optInt("error_code", -1), json.optString("error_msg"));
                return;
            }
            // The row is removed only after the platform reports success; on any earlier failure
            // it keeps its last status.
            GoogleOrderDBManager.updateGoogleOrder(activity, new GoogleOrder(order.getUserID(), order.getOrderSn(),
                    GoogleOrder.OrderStatus.OFFERED, "", order.getTradeseq(), order.getExtra()));
            GoogleOrderDBManager.deleteGoogleOrder(activity, order.getOrderSn());
            finish(helper);
        } catch (Exception e) {
            // Network errors and a reply that is not JSON both end here as IABHELPER_ERROR.
            fail(activity, helper, order.getOrderSn(), IabHelper.IABHELPER_ERROR, e.getMessage());
        }
    }

    private static JSONObject purchaseOf(GoogleOrder order) {
        try {
            // Empty or malformed stored data yields an empty object, whose optString lookups
            // return empty strings.
            return new JSONObject(order.getPurchaseData());
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private static void fail(Activity activity, IabHelper helper, String orderSn, int response, String msg) {
        // The order row is left untouched; only the helper is released. Code 1 shows the canceled
        // message, and every other code shows the failure message.
        XinydUtils.logE("google pay failed: " + orderSn + ", " + response + ": " + msg);
        XinydToastUtil.showMessage(activity, XinydUtils.getMessage(
                response == IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED ? "google_pay_canceled" : "google_pay_failed"));
        finish(helper);
    }

    /** Unbinds the helper and drops it from the helpers awaiting a purchase result. */
    private static void finish(IabHelper helper) {
        helper.dispose();
        // Walks backwards so removing an entry does not shift entries still to be checked; entries
        // are compared by identity, and every one holding this helper is removed.
        for (int i = Constant.googlePlayPayHelpers.size() - 1; i >= 0; i--) {
            if (Constant.googlePlayPayHelpers.get(i).getHelper() == helper) {
                Constant.googlePlayPayHelpers.remove(i);
            }
        }
    }
}
