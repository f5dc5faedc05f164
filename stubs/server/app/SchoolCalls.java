// Stand-in for the app server's school calls: chat with the teacher (getParentWorksList, addParentWorks), family
// activities (sportList, haveSportList, activity_join, activity_exit), cameras (referCamera, referWatch: the watch time
// comes from each camera's opening hours) and interest courses (setCompany, setSyllabus, subscribeCourse), answered
// from seed.json's chat, activities, cameras, camera_hours, schools and courses and keeping what the app sends.
package app;

import java.util.Calendar;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SchoolCalls {

    private SchoolCalls() {
    }

    static void register(AppServer s) {
        s.calls.put("/getParentWorksList", p -> chatList(s, p));
        s.calls.put("/addParentWorks", p -> sendChat(s, p));
        s.calls.put("/sportList", p -> activities(s, p, false));
        s.calls.put("/haveSportList", p -> activities(s, p, true));
        s.calls.put("/activity_join", p -> join(s, p));
        s.calls.put("/activity_exit", p -> exit(s, p));
        s.calls.put("/referCamera", p -> cameras(s, p));
        s.calls.put("/referWatch", p -> watch(s, p));
        s.calls.put("/setCompany", p -> schools(s, p));
        s.calls.put("/setSyllabus", p -> courses(s, p));
        s.calls.put("/subscribeCourse", p -> subscribe(s, p));
    }

    // ---- chat ----

    static String chatList(AppServer s, Map<String, String> p) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject m : AppServer.rows(s.db.getJSONArray("chat"))) {
            if (m.getString("bid").equals(p.get("bid"))) {
                out.put(chatView(s, m));
            }
        }
        JSONObject page = new JSONObject(s.list(out, p));
        JSONArray rows = page.optJSONArray("data");
        if (rows != null) { // the page in the order the chat shows it, oldest first
            JSONArray up = new JSONArray();
            for (int i = rows.length() - 1; i >= 0; i--) {
                up.put(rows.get(i));
            }
            page.put("data", up);
        }
        return page.toString();
    }

    static String sendChat(AppServer s, Map<String, String> p) throws JSONException {
        String parentId = s.tokens.get(p.get("token"));
        String text = p.getOrDefault("content", "");
        String voice = p.getOrDefault("voice", "");
        if (parentId == null || AppServer.find(s.db.getJSONArray("babies"), "id", p.get("bid")) == null) {
            return AppServer.fail("IE_000", "Not logged in");
        }
        if (text.isEmpty() && voice.isEmpty()) {
            return AppServer.fail("IE_000", "The message is empty");
        }
        JSONObject m = new JSONObject().put("id", String.valueOf(s.ids.incrementAndGet())).put("bid", p.get("bid"))
                .put("appType", "parent").put("parent_id", parentId).put("text", text)
                .put("voice", voice.isEmpty() ? "" : "/" + voice)
                .put("voice_time", Integer.parseInt(p.getOrDefault("voicetime", "0"))).put("inputtime", AppServer.now());
        s.db.getJSONArray("chat").put(m);
        return AppServer.ok(new JSONObject().put("message", chatView(s, m)));
    }

    /** A chat row as IM: the sender's name (a parent's is its baby's), picture and relation, the voice as an absolute URL. */
    static JSONObject chatView(AppServer s, JSONObject m) throws JSONException {
        JSONObject v = new JSONObject(m.toString());
        boolean teacher = "teacher".equals(m.getString("appType"));
        JSONObject who = AppServer.find(s.db.getJSONArray(teacher ? "teachers" : "parents"), "id",
                m.optString(teacher ? "teacherid" : "parent_id"));
        v.put("name", (teacher ? who : AppServer.find(s.db.getJSONArray("babies"), "id", m.getString("bid"))).get("name"))
                .put("thumb", s.media(who.getString("thumb")))
                .put("impact", teacher ? -1 : AppServer.impact(who, m.get("bid"))).put("voice", s.media(m.optString("voice")));
        return v;
    }

    // ---- family activities ----

    static String activities(AppServer s, Map<String, String> p, boolean joinedOnly) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject a : AppServer.rows(s.db.getJSONArray("activities"))) {
            boolean joined = member(a, p.get("babyid")) >= 0;
            if (a.getString("cid").equals(p.get("classid")) && (joined || !joinedOnly)) {
                JSONObject v = new JSONObject(a.toString()).put("joined", joined ? "Y" : "N")
                        .put("follow_count", a.getJSONArray("members").length())
                        .put("sport_thumb", s.media(a.optString("sport_thumb")));
                JSONObject teacher = AppServer.find(s.db.getJSONArray("teachers"), "id", a.getString("publish_by"));
                v.put("publish_by", teacher.get("name")).put("avatar", s.media(teacher.getString("thumb")))
                        .put("inputtime", a.getLong("insertTime")).remove("members");
                out.put(v);
            }
        }
        return s.list(out, p);
    }

    static String join(AppServer s, Map<String, String> p) throws JSONException {
        JSONObject a = AppServer.find(s.db.getJSONArray("activities"), "id", p.get("sportid"));
        if (a == null || a.getInt("status") != 2 || a.getLong("register_time") < AppServer.now()) {
            return AppServer.fail("IE_000", "Sign-up for this activity is closed");
        }
        if (member(a, p.get("babyid")) >= 0) {
            return AppServer.fail("IE_000", "Already signed up");
        }
        a.getJSONArray("members").put(new JSONObject().put("babyid", p.get("babyid")).put("baby_name", p.get("baby_name"))
                .put("parent_name", p.get("parent_name")).put("count", p.getOrDefault("count", "1"))
                .put("description", p.getOrDefault("description", "")));
        return AppServer.ok("");
    }

    static String exit(AppServer s, Map<String, String> p) throws JSONException {
        JSONObject a = AppServer.find(s.db.getJSONArray("activities"), "id", p.get("sportid"));
        int i = a == null ? -1 : member(a, p.get("babyid"));
        if (i < 0) {
            return AppServer.fail("IE_000", "Not signed up");
        }
        a.getJSONArray("members").remove(i);
        return AppServer.ok("");
    }

    static int member(JSONObject activity, String babyId) throws JSONException {
        JSONArray m = AppServer.rowsOf(activity, "members");
        for (int i = 0; i < m.length(); i++) {
            if (m.getJSONObject(i).getString("babyid").equals(babyId)) {
                return i;
            }
        }
        return -1;
    }

    // ---- cameras ----

    static String cameras(AppServer s, Map<String, String> p) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject c : AppServer.rows(s.db.getJSONArray("cameras"))) {
            if (c.getString("class_id").equals(p.get("classid"))) {
                long[] hours = hours(s, c.getString("node_id"));
                boolean open = c.getInt("status") == 1 && hours[0] <= AppServer.now() && AppServer.now() < hours[1];
                out.put(new JSONObject(c.toString()).put("starttime", hours[0]).put("endtime", hours[1])
                        .put("status", open ? 1 : 0));
            }
        }
        return out.length() == 0 ? AppServer.fail("IM_001", "No camera") : AppServer.ok(out);
    }

    /** The seconds left until the camera closes today (0 when it is closed). */
    static String watch(AppServer s, Map<String, String> p) throws JSONException {
        JSONObject c = AppServer.find(s.db.getJSONArray("cameras"), "node_id", p.get("node_id"));
        if (c == null) {
            return AppServer.fail("IE_000", "No such camera");
        }
        long[] hours = hours(s, c.getString("node_id"));
        long now = AppServer.now();
        long left = c.getInt("status") == 1 && hours[0] <= now ? Math.max(0, hours[1] - now) : 0;
        return AppServer.ok(new JSONObject().put("endtime", left));
    }

    /** Today's opening and closing time (epoch s) from camera_hours "HH:mm-HH:mm". */
    static long[] hours(AppServer s, String nodeId) throws JSONException {
        String[] span = s.db.getJSONObject("camera_hours").optString(nodeId, "00:00-00:00").split("-");
        return new long[] {today(0) + minutes(span[0]) * 60, today(0) + minutes(span[1]) * 60};
    }

    static long minutes(String hhmm) {
        String[] t = hhmm.split(":");
        return Integer.parseInt(t[0]) * 60 + Integer.parseInt(t[1]);
    }

    /** Midnight (epoch s) of the day that is days away from today. */
    static long today(int days) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTimeInMillis() / 1000;
    }

    // ---- courses ----

    static String schools(AppServer s, Map<String, String> p) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject school : AppServer.rows(s.db.getJSONArray("schools"))) {
            if (school.getJSONArray("babies").toString().contains("\"" + p.get("babyid") + "\"")) {
                out.put(new JSONObject().put("userid", school.get("userid")).put("babyid", p.get("babyid"))
                        .put("name", school.get("name")));
            }
        }
        return out.length() == 0 ? AppServer.fail("IM_001", "No school") : AppServer.ok(out);
    }

    /** The courses of a school on the day of times, with this baby's booking state (status 1 booked). */
    static String courses(AppServer s, Map<String, String> p) throws JSONException {
        long day = Long.parseLong(p.getOrDefault("times", String.valueOf(AppServer.now())));
        JSONArray out = new JSONArray();
        for (JSONObject c : AppServer.rows(s.db.getJSONArray("courses"))) {
            long begin = begin(c);
            if (c.getString("school").equals(p.get("userid")) && begin >= dayOf(day) && begin < dayOf(day) + 86400) {
                JSONObject v = new JSONObject(c.toString()).put("classbegin", begin).put("classend", begin + c.getLong("length"))
                        .put("dateTime", dayOf(day)).put("inputtime", begin)
                        .put("status", AppServer.rowsOf(c, "booked").toString().contains("\"" + p.get("babyid") + "\"") ? 1 : 0)
                        .put("content_Url", s.media(c.optString("content_Url")));
                v.remove("booked");
                out.put(v);
            }
        }
        return out.length() == 0 ? AppServer.fail("IM_001", "No course on this day") : AppServer.ok(out);
    }

    static String subscribe(AppServer s, Map<String, String> p) throws JSONException {
        JSONObject c = AppServer.find(s.db.getJSONArray("courses"), "id", p.get("eduId"));
        if (c == null || begin(c) <= AppServer.now()) {
            return AppServer.fail("IE_000", "The course has started");
        }
        JSONArray booked = AppServer.rowsOf(c, "booked");
        int at = -1;
        for (int i = 0; i < booked.length(); i++) {
            at = booked.getString(i).equals(p.get("babyid")) ? i : at;
        }
        if ("pass".equals(p.get("status"))) {
            if (at >= 0 || c.getInt("remain") <= 0) {
                return AppServer.fail("IE_000", at >= 0 ? "Already booked" : "No seats left");
            }
            booked.put(p.get("babyid"));
            c.put("remain", c.getInt("remain") - 1);
        } else {
            if (at < 0) {
                return AppServer.fail("IE_000", "Not booked");
            }
            booked.remove(at);
            c.put("remain", c.getInt("remain") + 1);
        }
        return AppServer.ok("");
    }

    /** A course's start (epoch s): its day (from today) and minute of the day in the seed. */
    static long begin(JSONObject course) throws JSONException {
        return today(course.getInt("day")) + minutes(course.getString("at")) * 60;
    }

    static long dayOf(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time * 1000);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }
}
