/*
 * Fetches query_virtual_amount for the current user on a worker thread and groups the answer's
 * items by method_id. It then writes each group onto the matching PayMethod in
 * PayConstant.allPayGroups; these are the same objects that defaultPayMethod holds. It should run
 * after PayGroupUtils.queryPayMethodAmounts has filled allPayGroups, since it otherwise returns
 * without changing anything. It has no callback, so callers cannot tell when the balances are in
 * place.
 */
package com.bravalio.platform.android.pay.utils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.model.PayGroup;
import com.bravalio.platform.android.pay.model.PayMethod;
import com.bravalio.platform.android.pay.model.VirtualBalance;
import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The user's virtual balances per pay method, put into PayConstant.allPayGroups' methods.
 */
public class VirBalanceUtils {
    /**
     * Asks the platform on a worker thread and replaces each method's balances with its answer.
     */
    public static void queryPayVirtualAmount() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("uid", Constant.currentUser.getUserID());
                    String result = XinydNetwork.makeRequest(Constant.platformURL, params, "query_virtual_amount");
                    XinydUtils.logE("query_virtual_amount: " + result);
                    JSONObject json = new JSONObject(result);
                    // The answer is dropped when error_code is non-zero or missing, or when the
                    // groups are not loaded yet; apart from the raw result logged above, nothing
                    // records this.
                    if (json.optInt("error_code", -1) != 0 || PayConstant.allPayGroups == null) {
                        return;
                    }
                    HashMap<String, ArrayList<VirtualBalance>> byMethod = new HashMap<String, ArrayList<VirtualBalance>>();
                    JSONArray balances = json.getJSONArray("data");
                    // For example, the items (m1,USD,5), (m1,EUR,3) and (m2,USD,0) give m1 a list
                    // of two balances and m2 a list of one.
                    for (int i = 0; i < balances.length(); i++) {
                        JSONObject item = balances.getJSONObject(i);
                        VirtualBalance balance = new VirtualBalance();
                        balance.setCurrencyId(item.getString("currency_id"));
                        balance.setVirtualAmount(item.getString("virtual_amount"));
                        String methodId = item.getString("method_id");
                        // The first item for a method creates its list and later items append in
                        // answer order. When two balances share a currency,
                        // getVirtualBalanceByPayMethod returns the earlier one.
                        if (!byMethod.containsKey(methodId)) {
                            byMethod.put(methodId, new ArrayList<VirtualBalance>());
                        }
                        byMethod.get(methodId).add(balance);
                    }
                    // Parsing finishes before any method is changed, so a malformed item throws
                    // into the catch and leaves every method's balances as they were.
                    for (PayGroup group : PayConstant.allPayGroups) {
                        for (PayMethod method : group.getMethods()) {
                            ArrayList<VirtualBalance> list = byMethod.get(method.getMethodId());
                            // Every method is overwritten, so a method missing from the answer
                            // gets an empty list and loses its earlier balances. Two methods with
                            // the same id end up sharing one list object.
                            method.setVirtualBalanceList(list == null ? new ArrayList<VirtualBalance>() : list);
                        }
                    }
                } catch (Exception e) {
                    XinydUtils.logE("query_virtual_amount failed: " + e.getMessage());
                }
            }
        }).start();
    }
}
