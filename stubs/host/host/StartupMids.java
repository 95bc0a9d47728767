/*
 * Part of the platform server stand-in: start-up and bookkeeping mids. update_played_server keeps
 * the player of a uid on a server, check_order_status answers from the orders the platform made,
 * batch_request replays stored request bodies, upload_sdk_log takes the SDK's log text.
 */
package host;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class StartupMids {
    static void register(final PlatformServer server) {
        server.mids.put("update_played_server", new PlatformServer.Mid() {
            @Override
            public JSONObject answer(Map<String, String> f) throws Exception {
                String uid = f.get("uid");
                String serverId = f.get("server_internal_id");
                if (uid == null || uid.isEmpty() || serverId == null || serverId.isEmpty()) {
                    return PlatformServer.error(400, "uid and server_internal_id are required");
                }
                if (f.get("player_id") != null) server.players.put(uid + "/" + serverId, f.get("player_id"));
                return new JSONObject();
            }
        });
        server.mids.put("check_order_status", new PlatformServer.Mid() {
            @Override
            public JSONObject answer(Map<String, String> f) throws Exception {
                JSONArray list = new JSONArray(f.get("order_list"));
                JSONArray res = new JSONArray();
                for (int i = 0; i < list.length(); i++) {
                    String orderSn = list.getString(i);
                    JSONObject order = server.orders.get(orderSn);
                    JSONObject item = new JSONObject();
                    item.put("order_sn", orderSn);
                    item.put("get_payment", order == null ? 0 : order.optInt("get_payment", 0));
                    if (order != null) {
                        item.put("pay_amount", order.optString("pay_amount"));
                        item.put("create_time", order.optLong("create_time"));
                    }
                    res.put(item);
                }
                JSONObject json = new JSONObject();
                json.put("order_check_res", res);
                return json;
            }
        });
        server.mids.put("batch_request", new PlatformServer.Mid() {
            @Override
            public JSONObject answer(Map<String, String> f) throws Exception {
                JSONArray batch = new JSONArray(f.get("batch"));
                int failed = 0;
                for (int i = 0; i < batch.length(); i++) {
                    JSONObject body = new JSONObject(batch.getJSONObject(i).getString("body"));
                    Map<String, String> fields = new HashMap<String, String>();
                    JSONObject payload = body.getJSONObject("payload");
                    for (Iterator<String> keys = payload.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        fields.put(key, payload.getString(key));
                    }
                    fields.put("mid", body.getString("mid"));
                    PlatformServer.Mid mid = server.mids.get(fields.get("mid"));
                    if (mid == null || mid.answer(fields).optInt("error_code", 0) != 0) failed++;
                }
                if (failed > 0) return PlatformServer.error(400, failed + " of " + batch.length() + " requests failed");
                return new JSONObject();
            }
        });
        server.mids.put("upload_sdk_log", new PlatformServer.Mid() {
            @Override
            public JSONObject answer(Map<String, String> f) throws Exception {
                String log = f.get("log");
                if (log == null || log.isEmpty()) return PlatformServer.error(400, "empty log");
                JSONObject json = new JSONObject();
                json.put("lines", log.split("\n").length);
                return json;
            }
        });
    }
}
