/*
 * Part of the platform server stand-in: the game extras. Ping reports (report_ping_result, sent to
 * the backup platform URL), game log uploads (upload_game_log), the game guide's documents
 * (get_game_helper_documents), the game's Facebook fan count (get_facebook_fan_count) and the
 * page's translation (translate_frontend, which hands back the text it was given).
 */
package host;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ExtrasMids {
    /** The game guide's documents: id, title, content (html). */
    public static final List<JSONObject> documents = new CopyOnWriteArrayList<JSONObject>();
    /** The fans of the game's Facebook page. */
    public static final Set<String> fans = ConcurrentHashMap.newKeySet();
    /** Uploaded game logs by player id. */
    public static final Map<String, String> logs = new ConcurrentHashMap<String, String>();
    /** Ping reports: message and ping_results (a JSON array of JSON strings). */
    public static final List<JSONObject> pingReports = new CopyOnWriteArrayList<JSONObject>();

    static void register(final PlatformServer server) {
        documents.clear();
        fans.clear();
        logs.clear();
        pingReports.clear();
        addDocument(server, "Getting started", "<p>Build a farm first.</p>");
        addDocument(server, "Alliances", "<p>Join an alliance to share resources.</p>");
        for (int i = 0; i < 3; i++) fans.add(server.newId("fan"));

        server.mids.put("report_ping_result", new PlatformServer.Mid() {
            @Override
            public JSONObject answer(Map<String, String> f) throws Exception {
                JSONArray results = new JSONArray(f.get("ping_results"));
                JSONObject report = new JSONObject();
                report.put("report_id", server.newId("ping"));
                report.put("message", f.get("message"));
                report.put("ping_results", results);
                pingReports.add(report);
                JSONObject json = new JSONObject();
                json.put("report_id", report.get("report_id"));
                json.put("count", results.length());
                return json;
            }
        });
        server.mids.put("upload_game_log", new PlatformServer.Mid() {
            @Override
            public JSONObject answer(Map<String, String> f) throws Exception {
                String playerId = f.get("player_id");
                if (playerId == null || playerId.isEmpty()) return PlatformServer.error(1, "player_id missing");
                String content = f.get("log_content") == null ? "" : f.get("log_content");
                logs.put(playerId, content);
                JSONObject json = new JSONObject();
                json.put("log_id", server.newId("log"));
                json.put("size", content.length());
                return json;
            }
        });
        server.mids.put("get_game_helper_documents", new PlatformServer.Mid() {
            @Override
            public JSONObject answer(Map<String, String> f) throws Exception {
                return new JSONObject().put("documents", new JSONArray(documents));
            }
        });
        server.mids.put("get_facebook_fan_count", new PlatformServer.Mid() {
            @Override
            public JSONObject answer(Map<String, String> f) throws Exception {
                return new JSONObject().put("fan_count", fans.size());
            }
        });
        server.mids.put("translate_frontend", new PlatformServer.Mid() {
            @Override
            public JSONObject answer(Map<String, String> f) throws Exception {
                JSONObject json = new JSONObject();
                json.put("msgID", f.get("msg_id"));
                json.put("time", f.get("time"));
                json.put("source", f.get("source"));
                json.put("target", f.get("target"));
                json.put("text", f.get("text"));
                return json;
            }
        });
    }

    public static JSONObject addDocument(PlatformServer server, String title, String content) {
        try {
            JSONObject document = new JSONObject();
            document.put("id", Integer.parseInt(server.newId("doc").substring(4)));
            document.put("title", title);
            document.put("content", content);
            documents.add(document);
            return document;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
