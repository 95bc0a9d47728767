/*
 * Part of the platform server stand-in: the pay methods (regions, groups, methods with their fixed
 * amounts and icons), the users' virtual balances, pay orders per trigger mode, order status,
 * card payment and invoice records, and the third-party pay pages.
 */
package host;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PayMids {
    /** Virtual balances the platform keeps: uid + "/" + method_id + "/" + currency_id to amount. */
    public static final Map<String, Double> balances = new ConcurrentHashMap<String, Double>();
    /** Invoice details recorded, by uid. */
    public static final Map<String, JSONObject> invoices = new ConcurrentHashMap<String, JSONObject>();
    private static final Map<String, JSONObject> methods = new ConcurrentHashMap<String, JSONObject>();
    /** Prepaid cards the platform sold, number to password; only tests add them. */
    public static final Map<String, String> cards = new ConcurrentHashMap<String, String>();
    private static final Map<String, String> usedCards = new ConcurrentHashMap<String, String>();

    private static JSONObject method(String id, String name, String mode) throws Exception {
        JSONObject m = new JSONObject().put("method_id", id).put("method_name", name).put("method_icon", id + "_icon")
                .put("pay_type_id", "pt_" + id).put("trigger_mode", mode);
        methods.put(id, m);
        return m;
    }

    private static JSONObject fixed(String currency, int... amounts) throws Exception {
        JSONArray list = new JSONArray();
        for (int a : amounts) list.put(String.valueOf(a));
        return new JSONObject().put("currency_id", currency).put("amounts", list);
    }

    private static JSONObject group(String code, JSONObject... ms) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject m : ms) list.put(m);
        return new JSONObject().put("group_code", code).put("methods", list);
    }

    static void register(final PlatformServer server) {
        balances.clear();
        invoices.clear();
        methods.clear();
        usedCards.clear();
        cards.clear();
        final JSONArray groups = new JSONArray();
        try {
            groups.put(group("google_group", method("google", "Google Play", "google_store")));
            groups.put(group("card_group", method("mycard", "MyCard", "card")
                    .put("fixed_amounts", new JSONArray().put(fixed("USD", 5, 10, 30)).put(fixed("TWD", 150, 300, 600, 1000)))));
            groups.put(group("web_group", method("webatm", "WebATM", "url"), method("paypal", "PayPal", "url_post"),
                    method("channel", "Channel", "url").put("game_channel", true)));
            groups.put(group("bank_group", method("bank", "Bank transfer", "bank"), method("vbank", "Virtual account", "virtual_bank")));
            groups.put(group("wallet_group", method("alipay", "Alipay", "alipay")));
            groups.put(group("gpay_group", method("gpay", "Google Pay", "google_pay")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // each icon a solid square of its own colour
        int colour = 0x3366cc;
        try {
            for (int i = 0; i < groups.length(); i++) {
                String code = groups.optJSONObject(i).optString("group_code");
                server.images.put("pay_icon/" + code + ".png", PlatformServer.solidPng(colour += 0x2a1f0d));
            }
            for (String id : methods.keySet()) {
                server.images.put("pay_icon/" + id + "_icon.png", PlatformServer.solidPng(colour += 0x2a1f0d));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (String id : methods.keySet()) {
            server.pages.put("pay/" + id, "<html><body>" + methods.get(id).optString("method_name") + " pay page</body></html>");
        }

        server.mids.put("get_pay_method_amounts", new PlatformServer.Mid() {
            @Override
            public JSONObject answer(Map<String, String> f) throws Exception {
                JSONArray regions = new JSONArray()
                        .put(new JSONObject().put("region", "GLOBAL").put("group_codes", "google_group,card_group,web_group,wallet_group,gpay_group"))
                        .put(new JSONObject().put("region", "TW").put("group_codes", "card_group,bank_group,web_group"));
                JSONObject data = new JSONObject().put("regions", regions).put("groups", groups)
                        .put("default_region", "zh_TW".equals(f.get("lang")) ? "TW" : "GLOBAL")
                        .put("default_methods", new JSONArray().put("google").put("bank"));
                return new JSONObject().put("data", data);
            }
        });
        server.mids.put("query_virtual_amount", new PlatformServer.Mid() {
            @Override
            public JSONObject answer(Map<String, String> f) throws Exception {
                JSONArray data = new JSONArray();
                for (Map.Entry<String, Double> e : balances.entrySet()) {
                    String[] key = e.getKey().split("/");
                    if (key[0].equals(f.get("uid"))) {
                        data.put(new JSONObject().put("method_id", key[1]).put("currency_id", key[2]).put("virtual_amount", String.valueOf(e.getValue())));
                    }
                }
                return new JSONObject().put("data", data);
            }
        });
        server.mids.put("initial_pay_order", new PlatformServer.Mid() {
            @Override
            public JSONObject answer(Map<String, String> f) throws Exception {
                JSONObject m = methods.get(String.valueOf(f.get("method_id")));
                if (m == null) return PlatformServer.error(1, "unknown pay method " + f.get("method_id"));
                double amount;
                try {
                    amount = Double.parseDouble(f.get("pay_amount"));
                } catch (Exception e) {
                    amount = 0;
                }
                if (amount <= 0) return PlatformServer.error(2, "pay_amount must be above 0");
                String sn = server.newId("order");
                JSONObject order = new JSONObject().put("create_time", System.currentTimeMillis() / 1000).put("pay_amount", f.get("pay_amount"))
                        .put("get_payment", 0).put("uid", f.get("pay_user_id")).put("method_id", f.get("method_id"))
                        .put("currency_id", f.get("currency_id")).put("giftbag_id", f.get("giftbag_id"));
                if ("1".equals(f.get("use_virtual"))) {
                    String key = f.get("pay_user_id") + "/" + f.get("method_id") + "/" + f.get("currency_id");
                    Double balance = balances.get(key);
                    if (balance == null || balance < amount) return PlatformServer.error(3, "virtual balance too low");
                    balances.put(key, balance - amount);
                    order.put("get_payment", 1);
                }
                server.orders.put(sn, order);
                String mode = m.getString("trigger_mode");
                String param = "order_sn=" + sn + "&amount=" + f.get("pay_amount") + "&currency=" + f.get("currency_id");
                JSONObject data = new JSONObject().put("order_sn", sn).put("pay_amount", f.get("pay_amount"));
                if (mode.equals("google_pay")) data.put("third_product_id", f.get("package_name") + "." + f.get("giftbag_id"));
                if (mode.startsWith("url")) {
                    data.put("pay_method_data", new JSONObject().put("play_url", server.url + "pay/" + m.getString("method_id"))
                            .put("extend_param", mode.equals("url_post") ? param : ""));
                    if (m.optBoolean("game_channel")) {
                        data.put("game_channel_url", server.url + "pay/" + m.getString("method_id"));
                        data.put("game_channel_url_param", new JSONObject().put("order_sn", sn).put("sign", Integer.toHexString(param.hashCode())).toString());
                    }
                } else if (mode.equals("card")) {
                    data.put("url_param", param);
                } else if (mode.equals("alipay")) {
                    data.put("deeplink", "alipays://platformapi/startapp?order_sn=" + sn + "&amount=" + f.get("pay_amount"));
                } else if (mode.equals("virtual_bank")) {
                    data.put("virtual_account", String.format("9527%010d", Integer.parseInt(sn.substring(sn.indexOf('-') + 1))));
                }
                return new JSONObject().put("data", data);
            }
        });
        PlatformServer.Mid status = new PlatformServer.Mid() {
            @Override
            public JSONObject answer(Map<String, String> f) throws Exception {
                JSONObject order = server.orders.get(String.valueOf(f.get("order_sn")));
                if (order == null || !order.optString("uid").equals(f.get("uid"))) return PlatformServer.error(404, "no such order");
                return new JSONObject().put("data", new JSONObject().put("order_sn", f.get("order_sn"))
                        .put("get_payment", order.optInt("get_payment")).put("pay_amount", order.optString("pay_amount")));
            }
        };
        server.mids.put("query_order_status", status);
        server.mids.put("query_thirdparty_order_status", status);
        server.mids.put("card_pay", new PlatformServer.Mid() {
            @Override
            public JSONObject answer(Map<String, String> f) throws Exception {
                String sn = String.valueOf(f.get("order_sn"));
                JSONObject order = server.orders.get(sn);
                if (order == null || !String.valueOf(f.get("url_param")).startsWith("order_sn=" + sn + "&")) return PlatformServer.error(404, "no such order");
                if (order.optInt("get_payment") == 1) return PlatformServer.error(4, "order already paid");
                String card = String.valueOf(f.get("card_number"));
                if (card.isEmpty() || String.valueOf(f.get("card_password")).isEmpty()) return PlatformServer.error(5, "card number and password needed");
                if (!String.valueOf(f.get("card_password")).equals(cards.get(card))) return PlatformServer.error(7, "card " + card + " is not valid");
                if (usedCards.containsKey(card)) return PlatformServer.error(6, "card " + card + " already used");
                usedCards.put(card, sn);
                order.put("get_payment", 1);
                return new JSONObject().put("error_msg", "card " + card + " paid order " + sn);
            }
        });
        server.mids.put("record_invoice_info", new PlatformServer.Mid() {
            @Override
            public JSONObject answer(Map<String, String> f) throws Exception {
                if (String.valueOf(f.get("invoice_name")).isEmpty()) return PlatformServer.error(1, "invoice_name is empty");
                JSONObject invoice = new JSONObject().put("type", f.get("invoice_type")).put("bank_account", f.get("invoice_bank_account"))
                        .put("name", f.get("invoice_name")).put("address", f.get("invoice_address")).put("area_code", f.get("invoice_area_code"));
                invoices.put(String.valueOf(f.get("uid")), invoice);
                return new JSONObject().put("error_msg", "invoice recorded for " + f.get("invoice_name"));
            }
        });
    }
}
