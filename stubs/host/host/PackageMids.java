/*
 * Part of the platform server stand-in: the game package's information (get_game_package_info)
 * and the micro-end game page it names.
 */
package host;

import org.json.JSONObject;

import java.util.Map;

class PackageMids {
    static void register(final PlatformServer server) {
        server.pages.put("game.html", "<html><head><title>H5 game</title></head><body>"
                + "<script>function onAppCallback(reply) { console.log(reply); }</script></body></html>");
        server.mids.put("get_game_package_info", new PlatformServer.Mid() {
            @Override
            public JSONObject answer(Map<String, String> f) throws Exception {
                String deviceId = f.get("device_id");
                JSONObject info = new JSONObject();
                info.put("micro_end_url", server.url + "game.html");
                info.put("game_domain", "127.0.0.1");
                info.put("fbAppId", "fb-app-" + f.get("game_id"));
                info.put("game_api_url", server.url + "game.html");
                info.put("game_api_keyword", "H5 game");
                info.put("base64EncodedPublicKey", PlayStore.publicKey());
                JSONObject json = new JSONObject();
                json.put("device_id", deviceId == null || deviceId.isEmpty() ? server.newId("device") : deviceId);
                // a device seen for the first time is attributed the language it came with
                if (deviceId == null || deviceId.isEmpty()) json.put("attribute_lang", f.get("system_lang"));
                json.put("package_info", info);
                return json;
            }
        });
    }
}
