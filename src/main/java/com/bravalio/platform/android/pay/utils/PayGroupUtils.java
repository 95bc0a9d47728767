/*
 * Turns the get_pay_method_amounts answer into regions, PayGroups and PayMethods and publishes
 * them in PayConstant's static fields. Everything is built in local variables first, and the
 * PayConstant fields are assigned only once the whole answer has parsed, so an error leaves the
 * earlier values in place. VirBalanceUtils later fills balances into these same PayMethod objects,
 * and getVirtualBalanceByPayMethod reads them for a gift bag's currency.
 */
package com.bravalio.platform.android.pay.utils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.model.FixedAmount;
import com.bravalio.platform.android.pay.model.Giftbag;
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
 * The platform's pay regions, groups and methods (with their fixed amounts), kept in PayConstant.
 */
public class PayGroupUtils {
    /**
     * Both callbacks run on the worker thread, so a listener that touches views has to post that
     * work to the UI thread itself.
     */
    public interface onQueryPayMethodAmountsListener {
        void onFailed();
        void onCompleted();
    }

    /**
     * Asks the platform for the pay methods on a worker thread, fills PayConstant's regions, groups
     * and default methods, then calls the listener on that thread.
     */
    public static void queryPayMethodAmounts(final onQueryPayMethodAmountsListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("os_type", "android");
                    params.put("uid", Constant.currentUser.getUserID());
                    params.put("package_name", Constant.packageName);
                    String result = XinydNetwork.makeRequest(Constant.platformURL, params, "get_pay_method_amounts");
                    XinydUtils.logE("get_pay_method_amounts: " + result);
                    JSONObject json = new JSONObject(result);
                    // A missing error_code reads as -1, so only an explicit 0 lets parsing go on.
                    if (json.optInt("error_code", -1) != 0) {
                        listener.onFailed();
                        return;
                    }
                    JSONObject data = json.getJSONObject("data");
                    JSONArray regions = data.getJSONArray("regions");
                    // This list keeps the regions in the answer's order, which the HashMap does
                    // not, and it also supplies the fallback default region.
                    ArrayList<String> regionOrder = new ArrayList<String>();
                    HashMap<String, String> regionsMap = new HashMap<String, String>();
                    for (int i = 0; i < regions.length(); i++) {
                        JSONObject region = regions.getJSONObject(i);
                        regionOrder.add(region.getString("region"));
                        // group_codes is stored as one raw string per region. A repeated region
                        // appears twice in the order list but keeps only its last group_codes in
                        // the map.
                        regionsMap.put(region.getString("region"), region.getString("group_codes"));
                    }
                    HashMap<String, PayMethod> methodsById = new HashMap<String, PayMethod>();
                    ArrayList<PayGroup> groups = new ArrayList<PayGroup>();
                    JSONArray jsonGroups = data.getJSONArray("groups");
                    for (int i = 0; i < jsonGroups.length(); i++) {
                        JSONObject jsonGroup = jsonGroups.getJSONObject(i);
                        PayGroup group = new PayGroup();
                        group.setGroupCode(jsonGroup.getString("group_code"));
                        JSONArray jsonMethods = jsonGroup.getJSONArray("methods");
                        for (int j = 0; j < jsonMethods.length(); j++) {
                            // toPayMethod throws for a method without method_id, and that throw
                            // fails the whole query.
                            PayMethod method = toPayMethod(jsonMethods.getJSONObject(j));
                            group.getMethods().add(method);
                            // When a method id appears in more than one group, the map keeps the
                            // PayMethod read last, and default_methods resolves to that one.
                            methodsById.put(method.getMethodId(), method);
                        }
                        groups.add(group);
                    }
                    ArrayList<PayMethod> defaults = new ArrayList<PayMethod>();
                    JSONArray defaultIds = data.optJSONArray("default_methods");
                    // default_methods may be absent. Ids that match no method are skipped without
                    // notice, so the defaults list can be shorter than the list of ids.
                    for (int i = 0; defaultIds != null && i < defaultIds.length(); i++) {
                        PayMethod method = methodsById.get(defaultIds.getString(i));
                        if (method != null) {
                            defaults.add(method);
                        }
                    }
                    // These five fields are assigned one after another with no lock, so a reader
                    // on another thread could briefly see a mix of old and new values.
                    PayConstant.regionOrderList = regionOrder;
                    PayConstant.allRegionsMap = regionsMap;
                    // default_region wins when it is present; otherwise the first listed region is
                    // used, or an empty string when there are no regions. For example, regions
                    // ["A","B"] with no default_region give "A".
                    PayConstant.DEFAULT_PAY_AREA = data.optString("default_region", regionOrder.isEmpty() ? "" : regionOrder.get(0));
                    PayConstant.allPayGroups = groups;
                    PayConstant.defaultPayMethod = defaults;
                    listener.onCompleted();
                } catch (Exception e) {
                    XinydUtils.logE("get_pay_method_amounts failed: " + e.getMessage());
                    listener.onFailed();
                }
            }
        }).start();
    }

    /**
     * Only method_id is required; the other text fields fall back to empty through optString, and
     * fixed_amounts may be missing. Each fixed_amounts entry that is present needs both
     * currency_id and amounts, or the parse throws. For example, [{currency_id:"USD",
     * amounts:["1","5"]}] gives one FixedAmount whose list is ["1","5"].
     */
    private static PayMethod toPayMethod(JSONObject json) throws Exception {
        PayMethod method = new PayMethod();
        method.setMethodId(json.getString("method_id"));
        method.setMethodName(json.optString("method_name"));
        method.setMethodIcon(json.optString("method_icon"));
        method.setPayTypeId(json.optString("pay_type_id"));
        method.setTriggerMode(json.optString("trigger_mode"));
        JSONArray fixed = json.optJSONArray("fixed_amounts");
        for (int i = 0; fixed != null && i < fixed.length(); i++) {
            FixedAmount fixedAmount = new FixedAmount();
            fixedAmount.setCurrencyId(fixed.getJSONObject(i).getString("currency_id"));
            JSONArray amounts = fixed.getJSONObject(i).getJSONArray("amounts");
            for (int j = 0; j < amounts.length(); j++) {
                fixedAmount.getAmountList().add(amounts.getString(j));
            }
            method.getFixedAmountList().add(fixedAmount);
        }
        return method;
    }

    /**
     * The method's virtual balance in the gift bag's currency, or "" when it has none.
     */
    public static String getVirtualBalanceByPayMethod(PayMethod payMethod, Giftbag giftbag) {
        // The first balance whose currency id equals the gift bag's wins. A method whose balances
        // were never queried has an empty list, so it returns "".
        for (VirtualBalance balance : payMethod.getVirtualBalanceList()) {
            if (balance.getCurrencyId().equals(giftbag.getCurrencyId())) {
                return balance.getVirtualAmount();
            }
        }
        return "";
    }
}
