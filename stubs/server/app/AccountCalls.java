// Stand-in for the app server's account calls (part of the replacement server, see AppServer): the SMS code request
// and check (note_one, note_two) with the codes it "sends" kept in an outbox, the first-login phone check at login
// (IM_003 until the phone is verified), password change and reset (saveParentPassword) and feedback (addFeedBack).
package app;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AccountCalls {

    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountCalls() {
    }

    static void register(AppServer s) throws JSONException {
        // the seed's accounts that still have to verify their phone at their first login
        JSONArray unverified = s.db.optJSONArray("smsParents");
        for (int i = 0; unverified != null && i < unverified.length(); i++) {
            JSONObject p = unverified.getJSONObject(i);
            s.db.getJSONArray("parents").put(new JSONObject(p.toString()).put("verify", 1));
            AppServer.find(s.db.getJSONArray("babies"), "id", p.getString("baby")).getJSONArray("parents").put(p.getString("id"));
        }
        Map<String, String> codes = new HashMap<>(); // tel -> code sent and not yet checked
        Map<String, String> checked = new HashMap<>(); // tel -> code that passed the check
        AppServer.Call login = s.calls.get("/login");
        s.calls.put("/login", p -> {
            JSONObject parent = AppServer.find(s.db.getJSONArray("parents"), "tel", p.get("user_name"));
            if (parent != null && parent.optInt("verify") == 1 && parent.getString("password").equals(p.get("password"))) {
                return AppServer.fail("IM_003", "Please verify your phone number first");
            }
            return login.answer(p);
        });
        s.calls.put("/note_one", p -> {
            String tel = p.getOrDefault("tel", "");
            boolean known = AppServer.find(s.db.getJSONArray("parents"), "tel", tel) != null;
            if (!tel.matches("1\\d{10}")) {
                return AppServer.fail("IE_000", "Invalid phone number");
            }
            if (known == ("2".equals(p.get("type")) || "3".equals(p.get("type")))) {
                return AppServer.fail("IE_000", known ? "This number is already registered" : "No account has this number");
            }
            String code = String.format("%04d", RANDOM.nextInt(10000));
            codes.put(tel, code);
            AppServer.rowsOf(s.db, "sms").put(new JSONObject().put("tel", tel).put("code", code).put("time", AppServer.now()));
            return AppServer.ok(new JSONObject().put("noteChannel", "server"));
        });
        s.calls.put("/note_two", p -> {
            String tel = p.getOrDefault("tel", "");
            String code = codes.get(tel);
            if (code == null || !code.equals(p.get("verification"))) {
                return AppServer.fail("IE_000", "Wrong verification code");
            }
            codes.remove(tel);
            checked.put(tel, code);
            if ("0".equals(p.get("type"))) {
                AppServer.find(s.db.getJSONArray("parents"), "tel", tel).remove("verify");
            } else if ("2".equals(p.get("type"))) {
                JSONObject parent = AppServer.find(s.db.getJSONArray("parents"), "id", p.get("pid"));
                if (parent != null) {
                    parent.put("tel", tel);
                }
            }
            return AppServer.ok("");
        });
        s.calls.put("/saveParentPassword", p -> {
            String newpass = p.getOrDefault("newpass", "");
            JSONObject parent;
            if (p.containsKey("oldpass")) {
                parent = AppServer.find(s.db.getJSONArray("parents"), "id", s.tokens.get(p.get("token")));
                if (parent == null) {
                    return AppServer.fail("IE_000", "Not logged in");
                }
                if (!parent.getString("password").equals(p.get("oldpass"))) {
                    return AppServer.fail("IE_000", "The old password is wrong");
                }
            } else {
                String tel = p.getOrDefault("tel", "");
                parent = AppServer.find(s.db.getJSONArray("parents"), "tel", tel);
                if (parent == null || !p.getOrDefault("verification", "").equals(checked.get(tel))) {
                    return AppServer.fail("IE_000", "Wrong verification code");
                }
                checked.remove(tel);
            }
            if (newpass.length() < 6) {
                return AppServer.fail("IE_000", "The password is too short");
            }
            parent.put("password", newpass);
            return AppServer.ok("");
        });
        s.calls.put("/addFeedBack", p -> {
            if (p.getOrDefault("content", "").trim().isEmpty()) {
                return AppServer.fail("IE_000", "The feedback is empty");
            }
            AppServer.rowsOf(s.db, "feedback").put(new JSONObject().put("userid", p.getOrDefault("userid", ""))
                    .put("tel", p.getOrDefault("tel", "")).put("parid", s.tokens.getOrDefault(p.get("token"), ""))
                    .put("content", p.get("content")).put("inputtime", AppServer.now()));
            return AppServer.ok("");
        });
    }

    /** A new app version goes up on the server: checkUpdate offers it and its APK is served under path. */
    public static void publishVersion(AppServer s, int version, String log, String path, byte[] apk) throws JSONException {
        s.files.put(path, apk);
        s.db.put("version", new JSONObject().put("version", version).put("log", log).put("path", path));
    }

    /** The last code the server sent to tel by SMS (the phone's inbox), or null. */
    public static String lastCode(AppServer s, String tel) throws JSONException {
        String code = null;
        for (JSONObject m : AppServer.rows(AppServer.rowsOf(s.db, "sms"))) {
            if (m.getString("tel").equals(tel)) {
                code = m.getString("code");
            }
        }
        return code;
    }
}
