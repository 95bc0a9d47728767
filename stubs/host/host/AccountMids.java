/*
 * Part of the platform server stand-in: accounts. Keeps users, sessions, provider accounts and
 * e-mail accounts in memory: logins (tp_login, session_login, email_login), the guest upgrade
 * (anony_upgrade), provider bindings (check_tp_user_bound, tp_user_bind, tp_user_unbind), the
 * player of a provider account on a server (get_player_info_by_tp_user_id) and share records.
 */
package host;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

class AccountMids {
    static void register(final PlatformServer server) {
        // "tp_code/tp_user_id" (e-mail accounts as "email/address") -> uid
        final Map<String, String> accounts = new HashMap<String, String>();
        // same key -> the name the provider gave
        final Map<String, String> names = new HashMap<String, String>();
        final Map<String, String> passwords = new HashMap<String, String>();
        // uid -> token + " " + sid
        final Map<String, String> sessions = new HashMap<String, String>();

        final class Accounts {
            JSONObject login(String uid) throws Exception {
                String token = server.newId("token");
                String sid = server.newId("sid");
                sessions.put(uid, token + " " + sid);
                JSONObject json = new JSONObject();
                json.put("uid", uid);
                json.put("token", token);
                json.put("sid", sid);
                return json;
            }

            boolean signedIn(Map<String, String> f) {
                String uid = f.get("uid");
                return uid != null && (f.get("token") + " " + f.get("sid")).equals(sessions.get(uid));
            }

            String boundKey(String uid, String tpCode) {
                for (Map.Entry<String, String> e : accounts.entrySet()) {
                    if (e.getValue().equals(uid) && e.getKey().startsWith(tpCode + "/")) return e.getKey();
                }
                return null;
            }
        }
        final Accounts a = new Accounts();

        server.mids.put("tp_login", new PlatformServer.Mid() {
            @Override
            public JSONObject answer(Map<String, String> f) throws Exception {
                synchronized (accounts) {
                    String key = f.get("tp_code") + "/" + f.get("tp_user_id");
                    String uid = accounts.get(key);
                    boolean isNew = uid == null;
                    if (isNew) {
                        uid = server.newId("uid");
                        accounts.put(key, uid);
                    }
                    names.put(key, new JSONObject(f.get("tp_data")).optString("name"));
                    return a.login(uid).put("is_reg", isNew ? 1 : 0);
                }
            }
        });
        server.mids.put("session_login", new PlatformServer.Mid() {
            @Override
            public JSONObject answer(Map<String, String> f) throws Exception {
                synchronized (accounts) {
                    if (!a.signedIn(f)) return PlatformServer.error(401, "The session has expired");
                    return a.login(f.get("uid"));
                }
            }
        });
        server.mids.put("email_login", new PlatformServer.Mid() {
            @Override
            public JSONObject answer(Map<String, String> f) throws Exception {
                synchronized (accounts) {
                    String key = "email/" + f.get("email");
                    if (!accounts.containsKey(key)) return PlatformServer.error(1001, "No account has this e-mail");
                    if (!passwords.get(key).equals(f.get("password"))) return PlatformServer.error(1002, "Wrong password");
                    return a.login(accounts.get(key));
                }
            }
        });
        server.mids.put("anony_upgrade", new PlatformServer.Mid() {
            @Override
            public JSONObject answer(Map<String, String> f) throws Exception {
                synchronized (accounts) {
                    String uid = f.get("uid");
                    String key = "email/" + f.get("email");
                    String guestKey = a.boundKey(uid, "anonymous");
                    if (!a.signedIn(f)) return PlatformServer.error(401, "The session has expired");
                    if (guestKey == null) return PlatformServer.error(1003, "Only a guest account can be upgraded");
                    if (accounts.containsKey(key)) return PlatformServer.error(1004, "This e-mail is already used");
                    // the device's next guest login makes a new guest account
                    accounts.remove(guestKey);
                    accounts.put(key, uid);
                    passwords.put(key, f.get("password"));
                    return a.login(uid);
                }
            }
        });
        server.mids.put("check_tp_user_bound", new PlatformServer.Mid() {
            @Override
            public JSONObject answer(Map<String, String> f) throws Exception {
                synchronized (accounts) {
                    String uid = f.get("uid");
                    String tpCode = f.get("tp_code");
                    if (!"all".equals(tpCode)) {
                        return a.boundKey(uid, tpCode) == null ? new JSONObject()
                                : PlatformServer.error(1005, "This account is already bound to " + tpCode);
                    }
                    JSONArray bindData = new JSONArray();
                    for (Map.Entry<String, String> e : accounts.entrySet()) {
                        String[] parts = e.getKey().split("/", 2);
                        if (!e.getValue().equals(uid) || parts[0].equals("anonymous") || parts[0].equals("email")) continue;
                        bindData.put(new JSONObject().put("tp_code", parts[0]).put("tp_user_id", parts[1])
                                .put("name", names.get(e.getKey())));
                    }
                    return new JSONObject().put("bind_data", bindData);
                }
            }
        });
        server.mids.put("tp_user_bind", new PlatformServer.Mid() {
            @Override
            public JSONObject answer(Map<String, String> f) throws Exception {
                synchronized (accounts) {
                    String key = f.get("tp_code") + "/" + f.get("tp_user_id");
                    if (!a.signedIn(f)) return PlatformServer.error(401, "The session has expired");
                    if (accounts.containsKey(key)) return PlatformServer.error(1006, "This " + f.get("tp_code") + " account is already bound");
                    if (a.boundKey(f.get("uid"), f.get("tp_code")) != null) {
                        return PlatformServer.error(1005, "This account is already bound to " + f.get("tp_code"));
                    }
                    accounts.put(key, f.get("uid"));
                    names.put(key, new JSONObject(f.get("tp_data")).optString("name"));
                    return new JSONObject().put("uid", f.get("uid")).put("tp_code", f.get("tp_code"));
                }
            }
        });
        server.mids.put("tp_user_unbind", new PlatformServer.Mid() {
            @Override
            public JSONObject answer(Map<String, String> f) throws Exception {
                synchronized (accounts) {
                    String key = a.boundKey(f.get("uid"), f.get("tp_code"));
                    if (!a.signedIn(f)) return PlatformServer.error(401, "The session has expired");
                    if (key == null) return PlatformServer.error(1007, "This account is not bound to " + f.get("tp_code"));
                    accounts.remove(key);
                    return new JSONObject();
                }
            }
        });
        server.mids.put("get_player_info_by_tp_user_id", new PlatformServer.Mid() {
            @Override
            public JSONObject answer(Map<String, String> f) throws Exception {
                String uid;
                synchronized (accounts) {
                    uid = accounts.get(f.get("tp_code") + "/" + f.get("tp_user_id"));
                }
                String player = uid == null ? null : server.players.get(uid + "/" + f.get("server_id"));
                if (player == null) {
                    return PlatformServer.error(1008, "No player on server " + f.get("server_id")).put("player_info", new JSONObject());
                }
                return new JSONObject().put("player_info", new JSONObject().put("uid", uid)
                        .put("server_id", f.get("server_id")).put("player_id", player));
            }
        });
        server.mids.put("record_share_data", new PlatformServer.Mid() {
            @Override
            public JSONObject answer(Map<String, String> f) throws Exception {
                synchronized (accounts) {
                    if (!sessions.containsKey(f.get("uid"))) return PlatformServer.error(1009, "Unknown user");
                }
                return new JSONObject().put("shared", "1".equals(f.get("status")) ? 1 : 0);
            }
        });
    }
}
