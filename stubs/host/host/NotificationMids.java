/*
 * Part of the platform server stand-in: push bookkeeping. record_push_data counts each notice's
 * receive and click reports; record_reg_id keeps each device's push token.
 */
package host;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class NotificationMids {
    static void register(final PlatformServer server) {
        final Map<String, Integer> reports = new ConcurrentHashMap<String, Integer>();
        final Map<String, String> regIds = new ConcurrentHashMap<String, String>();
        server.mids.put("record_push_data", new PlatformServer.Mid() {
            @Override
            public JSONObject answer(Map<String, String> f) throws Exception {
                String noticeId = f.get("notice_id");
                String type = f.get("type");
                if (noticeId == null || noticeId.isEmpty()) return PlatformServer.error(1, "no notice_id");
                if (!"receive".equals(type) && !"click".equals(type)) return PlatformServer.error(1, "unknown type " + type);
                String key = noticeId + "/" + type;
                Integer count = reports.get(key);
                reports.put(key, count == null ? 1 : count + 1);
                JSONObject json = new JSONObject();
                json.put("notice_id", noticeId);
                json.put("type", type);
                json.put("count", reports.get(key));
                return json;
            }
        });
        server.mids.put("record_reg_id", new PlatformServer.Mid() {
            @Override
            public JSONObject answer(Map<String, String> f) throws Exception {
                String regId = f.get("reg_id");
                String deviceId = f.get("device_id");
                if (regId == null || regId.isEmpty()) return PlatformServer.error(1, "no reg_id");
                if (!"fcm".equals(f.get("subtype"))) return PlatformServer.error(1, "unknown subtype " + f.get("subtype"));
                regIds.put(deviceId == null ? "" : deviceId, regId);
                JSONObject json = new JSONObject();
                json.put("device_id", deviceId);
                json.put("reg_id", regId);
                return json;
            }
        });
    }
}
