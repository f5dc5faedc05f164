// Stand-in for the app server's profile and album calls (part of the AppServer stand-in): the baby's photo stream,
// the baby's name/birthday/sex and avatar, the teacher profile, the family circle (invite, link, remove a relative),
// a parent's profile and the invitation's share link. Answers from AppServer's data and keeps what the app sends.
package app;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ProfileCalls {

    private final AppServer s;

    private ProfileCalls(AppServer s) {
        this.s = s;
    }

    static void register(AppServer s) {
        ProfileCalls c = new ProfileCalls(s);
        s.calls.put("/showPhotoFlow", c::photoFlow);
        s.calls.put("/savebirth", c::saveBirth);
        s.calls.put("/getNewBabyThumb", c::babyThumb);
        s.calls.put("/getTeacherinfo", c::teacherInfo);
        s.calls.put("/inviteParent", c::invite);
        s.calls.put("/setRelevancy", c::link);
        s.calls.put("/parentRefer", c::parent);
        s.calls.put("/setParentData", c::saveParent);
        s.calls.put("/parRelieve", c::unbind);
        s.calls.put("/getUrl", c::shareUrl);
    }

    /** The baby's news pictures as "url&time", newest first; with time, only older ones. */
    String photoFlow(Map<String, String> p) throws JSONException {
        long before = Long.parseLong(p.getOrDefault("time", "0"));
        List<JSONObject> news = AppServer.rows(s.db.getJSONArray("news"));
        news.sort((a, b) -> Long.compare(b.optLong("inputtime"), a.optLong("inputtime")));
        JSONArray out = new JSONArray();
        for (JSONObject n : news) {
            long t = n.optLong("inputtime");
            if (n.optString("bid").equals(p.get("bid")) && (before <= 0 || t < before) && out.length() < AppServer.PAGE) {
                for (int i = 0; i < n.getJSONArray("img").length(); i++) {
                    out.put(s.media(n.getJSONArray("img").getString(i)) + "&" + t);
                }
            }
        }
        return out.length() == 0 ? AppServer.fail("IM_001", "No more photos") : AppServer.ok(out);
    }

    String saveBirth(Map<String, String> p) throws JSONException {
        JSONObject baby = AppServer.find(s.db.getJSONArray("babies"), "id", p.get("bid"));
        if (baby == null || !mine(baby, p)) {
            return AppServer.fail("IE_000", "No such baby");
        }
        if (p.getOrDefault("babyName", "").trim().isEmpty()) {
            return AppServer.fail("IE_000", "The name is empty");
        }
        String birth = new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(p.get("time")) * 1000));
        baby.put("name", p.get("babyName")).put("birth", birth).put("gender", Integer.parseInt(p.getOrDefault("sex", "0")));
        return AppServer.ok(new JSONObject().put("birthtime", birth).put("birth", AppServer.age(birth)).put("title", baby.get("name")));
    }

    String babyThumb(Map<String, String> p) throws JSONException {
        JSONObject baby = AppServer.find(s.db.getJSONArray("babies"), "id", p.get("bid"));
        if (baby == null || !mine(baby, p) || !s.files.containsKey("/" + p.get("thumb"))) {
            return AppServer.fail("IE_000", "No such baby or picture");
        }
        baby.put("thumb", "/" + p.get("thumb"));
        return AppServer.ok("");
    }

    /** IM_002 when the app's cached time is the teacher's update time, IE_011 when the teacher is gone. */
    String teacherInfo(Map<String, String> p) throws JSONException {
        JSONObject t = AppServer.find(s.db.getJSONArray("teachers"), "id", p.get("uid"));
        JSONObject profile = s.db.getJSONObject("teacher_profiles").optJSONObject(String.valueOf(p.get("uid")));
        if (t == null || profile == null) {
            return AppServer.fail("IE_011", "This teacher has left the kindergarten");
        }
        if (profile.optString("updatetime").equals(p.get("time"))) {
            return AppServer.fail("IM_002", "Not modified");
        }
        List<String> show = new ArrayList<>();
        for (int i = 0; i < profile.getJSONArray("show").length(); i++) {
            show.add(s.media(profile.getJSONArray("show").getString(i)));
        }
        return AppServer.ok(new JSONObject().put("title", t.get("name")).put("thumb", s.media(t.getString("thumb")))
                .put("bgurl", s.media(profile.getString("bgurl"))).put("content", profile.get("content"))
                .put("email", profile.get("email")).put("graduate", profile.get("graduate")).put("tel", t.get("tel"))
                .put("show", String.join(",", show)).put("updatetime", profile.get("updatetime")));
    }

    /**
     * A known number is named back for linking; a new one becomes a parent of the baby (password: its last six digits).
     * Either answer carries the parent's id.
     */
    String invite(Map<String, String> p) throws JSONException {
        JSONObject baby = AppServer.find(s.db.getJSONArray("babies"), "id", p.get("bid"));
        String tel = p.getOrDefault("tel", "");
        if (baby == null || !mine(baby, p)) {
            return AppServer.fail("IE_000", "No such baby");
        }
        if (!tel.matches("1\\d{10}")) {
            return AppServer.fail("IE_000", "The phone number is not valid");
        }
        JSONObject known = AppServer.find(s.db.getJSONArray("parents"), "tel", tel);
        if (known != null) {
            if (parents(baby).contains(known.getString("id"))) {
                return AppServer.fail("IE_000", "This relative is already in the family");
            }
            return AppServer.ok(new JSONObject().put("id", known.get("id")).put("title", known.get("name"))
                    .put("thumb", s.media(known.getString("thumb"))));
        }
        JSONObject parent = new JSONObject().put("id", String.valueOf(s.ids.incrementAndGet())).put("name", p.get("name"))
                .put("tel", tel).put("password", tel.substring(tel.length() - 6))
                .put("impact", Integer.parseInt(p.getOrDefault("impact", "0"))).put("thumb", "");
        s.db.getJSONArray("parents").put(parent);
        baby.getJSONArray("parents").put(parent.getString("id"));
        return AppServer.ok(new JSONObject().put("id", parent.get("id")));
    }

    String link(Map<String, String> p) throws JSONException {
        JSONObject baby = AppServer.find(s.db.getJSONArray("babies"), "id", p.get("bid"));
        JSONObject parent = AppServer.find(s.db.getJSONArray("parents"), "tel", p.get("tel"));
        if (baby == null || parent == null || !mine(baby, p)) {
            return AppServer.fail("IE_000", "No such account");
        }
        if (!parents(baby).contains(parent.getString("id"))) {
            baby.getJSONArray("parents").put(parent.getString("id"));
        }
        // the relation is to this baby alone: the parent's own babies keep theirs (AppServer.impact)
        JSONObject linked = parent.optJSONObject("impacts");
        parent.put("impacts", (linked == null ? new JSONObject() : linked)
                .put(baby.getString("id"), Integer.parseInt(p.getOrDefault("impact", "0"))));
        return AppServer.ok("");
    }

    String parent(Map<String, String> p) throws JSONException {
        JSONObject x = AppServer.find(s.db.getJSONArray("parents"), "id", p.get("pid"));
        if (x == null) {
            return AppServer.fail("IE_000", "No such relative");
        }
        return AppServer.ok(new JSONObject().put("id", x.get("id")).put("name", x.get("name")).put("tel", x.get("tel"))
                .put("thumb", s.media(x.getString("thumb"))).put("impact", x.get("impact")));
    }

    /** The parent named by old_tel; only the fields sent change. */
    String saveParent(Map<String, String> p) throws JSONException {
        JSONObject x = AppServer.find(s.db.getJSONArray("parents"), "tel", p.get("old_tel"));
        if (x == null || !x.getString("id").equals(s.tokens.get(p.get("token")))) {
            return AppServer.fail("IE_000", "Not logged in");
        }
        if (p.containsKey("title") && p.get("title").trim().isEmpty()) {
            return AppServer.fail("IE_000", "The name is empty");
        }
        if (p.containsKey("thumb") && !s.files.containsKey("/" + p.get("thumb"))) {
            return AppServer.fail("IE_000", "No such picture");
        }
        if (p.containsKey("title")) {
            x.put("name", p.get("title"));
        }
        JSONObject linked = x.optJSONObject("impacts");
        if (p.containsKey("impact") && linked != null && linked.has(p.getOrDefault("bid", ""))) {
            linked.put(p.get("bid"), Integer.parseInt(p.get("impact"))); // the relation to a baby it was linked to
        } else if (p.containsKey("impact")) {
            x.put("impact", Integer.parseInt(p.get("impact")));
        }
        if (p.containsKey("thumb")) {
            x.put("thumb", "/" + p.get("thumb"));
        }
        return AppServer.ok("");
    }

    /** Takes the relative off every baby of the asking parent. */
    String unbind(Map<String, String> p) throws JSONException {
        String me = s.tokens.get(p.get("token"));
        boolean gone = false;
        for (JSONObject baby : AppServer.rows(s.db.getJSONArray("babies"))) {
            List<String> ids = parents(baby);
            if (me != null && !me.equals(p.get("pid")) && ids.contains(me) && ids.contains(p.get("pid"))) {
                baby.getJSONArray("parents").remove(ids.indexOf(p.get("pid")));
                gone = true;
            }
        }
        return gone ? AppServer.ok("") : AppServer.fail("IE_000", "No such relative");
    }

    /** The page the app shares, as an absolute link on this server, naming the inviting parent. */
    String shareUrl(Map<String, String> p) throws JSONException {
        String me = s.tokens.get(p.get("token"));
        if (me == null) {
            return AppServer.fail("IE_000", "Not logged in");
        }
        String page = p.getOrDefault("url", "").replaceAll("^/+", "");
        return AppServer.ok(new JSONObject().put("url", s.media("/share/" + page + (page.contains("?") ? "&" : "?") + "from=" + me)));
    }

    /** Whether the asking parent (token) is one of the baby's parents. */
    private boolean mine(JSONObject baby, Map<String, String> p) throws JSONException {
        return parents(baby).contains(s.tokens.get(p.get("token")));
    }

    private static List<String> parents(JSONObject baby) throws JSONException {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < baby.getJSONArray("parents").length(); i++) {
            ids.add(baby.getJSONArray("parents").getString(i));
        }
        return ids;
    }
}
