// Stand-in for the app server's daily calls: the day's timetable and sign-in state, the month's attendance calendar,
// sign-in records, the week's recipes, the teachers' daily reports with the parents' replies, and homework (tasks,
// submissions with their media, comments, flowers, reminders, visibility). Answers from AppServer's data (seed.json:
// timetable, school_courses, attendance, edu, recipes, reports, tasks, submissions, and homework_status, the school's
// homework settings that baby_info hands on) and keeps what the app sends.
// Seeded times are given as days_ago and become epoch seconds when the server starts.
package app;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class DailyCalls {

    private final AppServer s;

    private DailyCalls(AppServer s) {
        this.s = s;
    }

    static void register(AppServer s) throws JSONException {
        DailyCalls d = new DailyCalls(s);
        d.dates(s.db, 0);
        s.calls.put("/baby_course_new", d::dayCourses);
        s.calls.put("/baby_course_getSign", d::daySign);
        s.calls.put("/monthlyCourse", d::monthly);
        s.calls.put("/getBabyEdu", p -> s.db.getJSONObject("edu").has(p.get("babyid"))
                ? AppServer.ok(new JSONObject().put("status", s.db.getJSONObject("edu").getInt(p.get("babyid"))))
                : AppServer.fail("IM_001", "No attendance tallies"));
        s.calls.put("/baby_recipe", d::recipes);
        s.calls.put("/lookDayinfo_one", d::reports);
        s.calls.put("/discussDayinfo", d::reply);
        s.calls.put("/omitDdayinfo", d::deleteReply);
        s.calls.put("/assignment", d::tasks);
        s.calls.put("/HomeworkList", d::submissions);
        s.calls.put("/submitHomework", d::submit);
        s.calls.put("/delHomework", d::deleteMedia);
        s.calls.put("/delComment", d::deleteHomeworkComment);
        s.calls.put("/homeworkComment", d::comment);
        s.calls.put("/setPraise", p -> d.mark(p, "flowers", true));
        s.calls.put("/deletePraise", p -> d.mark(p, "flowers", false));
        s.calls.put("/parRemind", p -> d.mark(p, "reminds", true));
        s.calls.put("/switchPermission", d::permission);
    }

    // ---- timetable, attendance, sign-ins ----

    String dayCourses(Map<String, String> p) throws JSONException {
        JSONObject baby = baby(p.get("babyid"));
        if (baby == null) {
            return AppServer.fail("IE_000", "No such baby");
        }
        long day = dayStart(seconds(p.get("times")));
        int weekday = weekday(day);
        JSONObject cls = AppServer.find(s.db.getJSONArray("classes"), "id", baby.getString("class_id"));
        JSONArray out = new JSONArray();
        int n = 0;
        for (JSONObject c : AppServer.rows(s.db.getJSONArray("timetable"))) {
            if (c.getInt("weekday") == weekday) {
                JSONObject t = AppServer.find(s.db.getJSONArray("teachers"), "id", c.getString("teacher"));
                out.put(new JSONObject().put("id", weekday * 100 + ++n).put("usertype", 0).put("ampm", c.get("ampm"))
                        .put("title", c.get("title")).put("content", c.get("content")).put("content_url", "")
                        .put("teacherName", t == null ? "" : t.get("name")).put("className", cls.get("title"))
                        .put("userName", s.db.getJSONObject("kindergarten").get("name")));
            }
        }
        for (JSONObject c : AppServer.rows(s.db.getJSONArray("school_courses"))) {
            if (c.getInt("weekday") == weekday) {
                out.put(new JSONObject().put("id", c.get("id")).put("usertype", 1).put("title", c.get("title"))
                        .put("content", c.get("content")).put("content_url", s.media(c.getString("url")))
                        .put("classbegin", day + clock(c.getString("begin"))).put("classend", day + clock(c.getString("end")))
                        .put("teacherName", c.get("teacher")).put("className", "").put("userName", c.get("school")));
            }
        }
        return AppServer.ok(out);
    }

    String daySign(Map<String, String> p) throws JSONException {
        long day = dayStart(seconds(p.get("times")));
        JSONArray kindergarten = new JSONArray();
        JSONArray school = new JSONArray();
        for (JSONObject a : attendance(p.get("babyid"), day, day + 86400)) {
            if (a.has("course")) {
                school.put(new JSONObject().put("id", a.get("course")).put("type", a.get("type")));
            } else if (a.getInt("type") == 1) {
                kindergarten.put(signin(a));
            }
        }
        return AppServer.ok(new JSONObject().put("kindergarten", kindergarten).put("school", school));
    }

    /** type "calendar": the month's signed (1), absent (2), leave (3) days and the days still to come with lessons (4). */
    String monthly(Map<String, String> p) throws JSONException {
        if (baby(p.get("babyid")) == null) {
            return AppServer.fail("IE_000", "No such baby");
        }
        long[] month = month(seconds(p.get("times")));
        JSONArray out = new JSONArray();
        List<Long> taken = new ArrayList<>();
        if ("calendar".equals(p.get("type"))) {
            for (JSONObject a : attendance(p.get("babyid"), month[0], month[1])) {
                if (!a.has("course") && !taken.contains(a.getLong("day"))) {
                    taken.add(a.getLong("day"));
                    out.put(new JSONObject().put("coursetime", a.getLong("day")).put("type", a.get("type")).put("status", 1));
                }
            }
        }
        for (long day = month[0]; day < month[1]; day = dayStart(day + 90000)) {
            if (day >= dayStart(AppServer.now()) && !taken.contains(day) && hasLessons(weekday(day))) {
                out.put(new JSONObject().put("coursetime", day).put("type", 4).put("status", 0));
            }
        }
        return out.length() == 0 ? AppServer.fail("IM_001", "Nothing this month") : AppServer.ok(out);
    }

    // ---- recipes ----

    String recipes(Map<String, String> p) throws JSONException {
        if (baby(p.get("bid")) == null) {
            return AppServer.fail("IE_000", "No such baby");
        }
        long monday = dayStart(AppServer.now());
        while (weekday(monday) != 1) {
            monday = dayStart(monday - 1);
        }
        JSONArray out = new JSONArray();
        for (JSONObject r : AppServer.rows(s.db.getJSONArray("recipes"))) {
            JSONArray meals = new JSONArray();
            for (JSONObject m : AppServer.rows(r.getJSONArray("meals"))) {
                StringBuilder pics = new StringBuilder();
                for (String pic : m.getString("meal_pics").split(",")) {
                    if (!pic.isEmpty()) {
                        pics.append(pics.length() > 0 ? "," : "").append(s.media(pic));
                    }
                }
                meals.put(new JSONObject().put("id", m.get("id")).put("meal_names", m.get("meal_names")).put("meal_pics", pics.toString()));
            }
            long day = monday;
            for (int i = 1; i < r.getInt("weekday"); i++) {
                day = dayStart(day + 90000);
            }
            out.put(new JSONObject().put("weekday", r.get("weekday")).put("timestamp", day).put("meals", meals));
        }
        return out.length() == 0 ? AppServer.fail("IM_001", "No recipes this week") : AppServer.ok(out);
    }

    // ---- daily reports ----

    String reports(Map<String, String> p) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject r : AppServer.rows(s.db.getJSONArray("reports"))) {
            if (r.getString("bid").equals(p.get("bid"))) {
                JSONObject t = AppServer.find(s.db.getJSONArray("teachers"), "id", r.getString("tid"));
                JSONObject v = new JSONObject(r.toString()).put("t_name", t.get("name")).put("t_thumb", s.media(t.getString("thumb")));
                JSONArray messages = new JSONArray();
                for (JSONObject m : AppServer.rows(r.getJSONArray("message"))) {
                    messages.put(message(m, r.getString("bid")));
                }
                out.put(v.put("message", messages));
            }
        }
        return s.list(out, p);
    }

    String reply(Map<String, String> p) throws JSONException {
        JSONObject report = AppServer.find(s.db.getJSONArray("reports"), "id", p.get("dayinfoid"));
        JSONObject parent = parent(p);
        if (report == null || parent == null || !parent.getString("id").equals(p.get("senderid"))) {
            return AppServer.fail("IE_000", "The report is gone");
        }
        String content = p.getOrDefault("content", "");
        String voice = p.containsKey("voice") ? "/" + p.get("voice") : "";
        if (content.isEmpty() && voice.isEmpty()) {
            return AppServer.fail("IE_000", "Nothing to send");
        }
        JSONObject m = new JSONObject().put("id", String.valueOf(s.ids.incrementAndGet())).put("content", content)
                .put("voice", voice).put("voicetime", Integer.parseInt(p.getOrDefault("voicetime", "0")))
                .put("senderid", parent.get("id")).put("sendertype", 1).put("inputtime", AppServer.now());
        report.getJSONArray("message").put(m);
        return AppServer.ok(message(m, report.getString("bid")));
    }

    String deleteReply(Map<String, String> p) throws JSONException {
        JSONObject parent = parent(p);
        for (JSONObject r : AppServer.rows(s.db.getJSONArray("reports"))) {
            JSONArray messages = r.getJSONArray("message");
            for (int i = 0; i < messages.length(); i++) {
                JSONObject m = messages.getJSONObject(i);
                if (m.getString("id").equals(p.get("pid"))) {
                    if (parent == null || m.getInt("sendertype") != 1 || !m.getString("senderid").equals(parent.getString("id"))) {
                        return AppServer.fail("IE_000", "Only your own replies can be deleted");
                    }
                    messages.remove(i);
                    return AppServer.ok("");
                }
            }
        }
        return AppServer.fail("IE_000", "The reply is gone");
    }

    /** A stored reply as BabyDayCommentMsg: sender's name (a parent's is its baby's), avatar and relation, absolute voice. */
    JSONObject message(JSONObject m, String babyId) throws JSONException {
        boolean fromParent = m.getInt("sendertype") == 1;
        JSONObject who = AppServer.find(s.db.getJSONArray(fromParent ? "parents" : "teachers"), "id", m.getString("senderid"));
        return new JSONObject(m.toString()).put("name", (fromParent ? baby(babyId) : who).get("name"))
                .put("avatar", s.media(who.getString("thumb")))
                .put("impact", fromParent ? AppServer.impact(who, babyId) : -1).put("voice", s.media(m.optString("voice")))
                .put("msgtype", m.optString("voice").isEmpty() ? 1 : 2);
    }

    // ---- homework ----

    String tasks(Map<String, String> p) throws JSONException {
        JSONObject baby = baby(p.get("babyid"));
        if (baby == null) {
            return AppServer.fail("IE_000", "No such baby");
        }
        JSONArray out = new JSONArray();
        for (JSONObject t : AppServer.rows(s.db.getJSONArray("tasks"))) {
            if (t.getString("cid").equals(baby.getString("class_id"))) {
                JSONObject teacher = AppServer.find(s.db.getJSONArray("teachers"), "id", t.getString("tid"));
                JSONArray thumbs = new JSONArray();
                for (int i = 0; i < t.getJSONArray("thumb").length(); i++) {
                    thumbs.put(s.media(t.getJSONArray("thumb").getString(i)));
                }
                int num = 0;
                for (JSONObject h : AppServer.rows(s.db.getJSONArray("submissions"))) {
                    num += h.getString("task").equals(t.getString("id")) ? 1 : 0;
                }
                out.put(new JSONObject(t.toString()).put("name", teacher.get("name")).put("teathumb", s.media(teacher.getString("thumb")))
                        .put("thumb", thumbs).put("num", num));
            }
        }
        return s.list(out, p);
    }

    /** The task's submissions: the asking baby's first (on a first page), then the others newest first. */
    String submissions(Map<String, String> p) throws JSONException {
        JSONObject parent = parent(p);
        JSONArray others = new JSONArray();
        JSONObject own = null;
        for (JSONObject h : AppServer.rows(s.db.getJSONArray("submissions"))) {
            if (h.getString("task").equals(p.get("translateid"))) {
                if (h.getString("bid").equals(p.get("babyid"))) {
                    own = submission(h, parent);
                } else {
                    others.put(submission(h, parent));
                }
            }
        }
        String page = s.list(others, p);
        if (own == null || p.containsKey("rt")) {
            return page;
        }
        JSONArray rows = new JSONArray().put(own);
        JSONArray rest = new JSONObject(page).optJSONArray("data");
        for (int i = 0; rest != null && i < rest.length(); i++) {
            rows.put(rest.get(i));
        }
        return AppServer.ok(rows);
    }

    String submit(Map<String, String> p) throws JSONException {
        JSONObject baby = baby(p.get("babyid"));
        JSONObject parent = parent(p);
        JSONObject task = AppServer.find(s.db.getJSONArray("tasks"), "id", p.get("translateid"));
        if (baby == null || parent == null || task == null) {
            return AppServer.fail("IE_000", "The homework is gone");
        }
        JSONArray added = new JSONArray();
        long time = AppServer.now();
        for (String img : p.getOrDefault("img", "").split(",")) {
            if (!img.isEmpty()) {
                added.put(new JSONObject().put("img", "/" + img));
            }
        }
        if (p.containsKey("music")) {
            added.put(new JSONObject().put("music", "/" + p.get("music")).put("timecount", Integer.parseInt(p.getOrDefault("timecount", "0"))));
        }
        if (p.containsKey("move")) {
            added.put(new JSONObject().put("move", "/" + p.get("move")).put("move_img", "/" + p.getOrDefault("move_img", ""))
                    .put("timecount", Integer.parseInt(p.getOrDefault("movie_length", "0"))));
        }
        String content = p.getOrDefault("content", "");
        if (added.length() == 0 && content.isEmpty()) {
            return AppServer.fail("IE_000", "Nothing to submit");
        }
        JSONObject h = null;
        for (JSONObject x : AppServer.rows(s.db.getJSONArray("submissions"))) {
            if (x.getString("task").equals(task.getString("id")) && x.getString("bid").equals(baby.getString("id"))) {
                h = x;
            }
        }
        if (h == null) {
            h = new JSONObject().put("homeid", String.valueOf(s.ids.incrementAndGet())).put("task", task.get("id"))
                    .put("bid", baby.get("id")).put("parid", parent.get("id")).put("allowpar", 1).put("description", "")
                    .put("homework", new JSONArray()).put("comment", new JSONArray()).put("flowers", new JSONArray())
                    .put("reminds", new JSONArray());
            s.db.getJSONArray("submissions").put(h);
        }
        h.put("inputtime", time);
        if (!content.isEmpty()) {
            h.put("description", content);
        }
        JSONArray out = new JSONArray();
        for (JSONObject m : AppServer.rows(added)) {
            m.put("id", String.valueOf(s.ids.incrementAndGet())).put("inputtime", time);
            h.getJSONArray("homework").put(m);
            JSONObject row = submission(h, parent);
            for (Iterator<String> keys = m.keys(); keys.hasNext();) {
                String key = keys.next();
                row.put(key, key.equals("id") || key.equals("inputtime") || key.equals("timecount") ? m.get(key) : s.media(m.getString(key)));
            }
            out.put(row);
        }
        return AppServer.ok(out.length() > 0 ? out : new JSONArray().put(submission(h, parent).put("inputtime", time)));
    }

    String deleteMedia(Map<String, String> p) throws JSONException {
        for (JSONObject h : AppServer.rows(s.db.getJSONArray("submissions"))) {
            JSONArray media = h.getJSONArray("homework");
            for (int i = 0; i < media.length(); i++) {
                if (media.getJSONObject(i).getString("id").equals(p.get("id"))) {
                    if (!h.getString("bid").equals(p.get("babyid"))) {
                        return AppServer.fail("IE_000", "Only your own homework can be deleted");
                    }
                    media.remove(i);
                    return AppServer.ok("");
                }
            }
        }
        return AppServer.fail("IE_000", "The homework is gone");
    }

    String deleteHomeworkComment(Map<String, String> p) throws JSONException {
        JSONObject parent = parent(p);
        for (JSONObject h : AppServer.rows(s.db.getJSONArray("submissions"))) {
            JSONArray comments = h.getJSONArray("comment");
            for (int i = 0; i < comments.length(); i++) {
                JSONObject c = comments.getJSONObject(i);
                if (c.getString("id").equals(p.get("id"))) {
                    if (parent == null || !"parent".equals(c.getString("type")) || !c.getString("from_id").equals(parent.getString("id"))) {
                        return AppServer.fail("IE_000", "Only your own comments can be deleted");
                    }
                    comments.remove(i);
                    return AppServer.ok("");
                }
            }
        }
        return AppServer.fail("IE_000", "The comment is gone");
    }

    String comment(Map<String, String> p) throws JSONException {
        JSONObject h = AppServer.find(s.db.getJSONArray("submissions"), "homeid", p.get("homeid"));
        JSONObject parent = parent(p);
        if (h == null || parent == null) {
            return AppServer.fail("IE_000", "The homework is gone");
        }
        if (p.getOrDefault("info", "").trim().isEmpty()) {
            return AppServer.fail("IE_000", "The comment is empty");
        }
        JSONObject c = new JSONObject().put("id", String.valueOf(s.ids.incrementAndGet())).put("from_id", parent.get("id"))
                .put("type", "parent").put("info", p.get("info")).put("inputtime", AppServer.now());
        h.getJSONArray("comment").put(c);
        return AppServer.ok(comment(c, h.getString("bid")));
    }

    /** Gives (or takes back) the asking parent's flower or reminder on a submission. */
    String mark(Map<String, String> p, String key, boolean on) throws JSONException {
        JSONObject h = AppServer.find(s.db.getJSONArray("submissions"), "homeid", p.get("id"));
        JSONObject parent = parent(p);
        if (h == null || parent == null || !parent.getString("id").equals(p.get("parid"))) {
            return AppServer.fail("IE_000", "The homework is gone");
        }
        JSONArray who = h.getJSONArray(key);
        for (int i = who.length() - 1; i >= 0; i--) {
            if (who.getString(i).equals(parent.getString("id"))) {
                who.remove(i);
            }
        }
        if (on) {
            who.put(parent.getString("id"));
        }
        return AppServer.ok("");
    }

    String permission(Map<String, String> p) throws JSONException {
        JSONObject h = AppServer.find(s.db.getJSONArray("submissions"), "homeid", p.get("homeid"));
        JSONObject parent = parent(p);
        if (h == null || parent == null || !babyOf(parent, h.getString("bid"))) {
            return AppServer.fail("IE_000", "Only your own homework can be changed");
        }
        h.put("allowpar", Integer.parseInt(p.getOrDefault("allowpar", "0")) == 1 ? 1 : 0);
        return AppServer.ok("");
    }

    /** A stored submission as HomeworkNew, seen by the given parent. */
    JSONObject submission(JSONObject h, JSONObject viewer) throws JSONException {
        JSONObject baby = baby(h.getString("bid"));
        JSONObject parent = AppServer.find(s.db.getJSONArray("parents"), "id", h.getString("parid"));
        JSONObject task = AppServer.find(s.db.getJSONArray("tasks"), "id", h.getString("task"));
        JSONArray media = new JSONArray();
        for (JSONObject m : AppServer.rows(h.getJSONArray("homework"))) {
            JSONObject v = new JSONObject(m.toString()).put("homeid", h.get("homeid"));
            for (String key : new String[] {"img", "music", "move", "move_img"}) {
                if (m.has(key)) {
                    v.put(key, s.media(m.getString(key)));
                }
            }
            media.put(v.put("inputtime", m.optLong("inputtime", h.getLong("inputtime"))));
        }
        JSONArray comments = new JSONArray();
        for (JSONObject c : AppServer.rows(h.getJSONArray("comment"))) {
            comments.put(comment(c, h.getString("bid")));
        }
        String me = viewer == null ? "" : viewer.getString("id");
        return new JSONObject().put("homeid", h.get("homeid")).put("babyid", h.get("bid")).put("parid", h.get("parid"))
                .put("title", baby.get("name")).put("description", h.optString("description"))
                .put("babyThumb", s.media(baby.getString("thumb"))).put("parent_thumb", s.media(parent.getString("thumb")))
                .put("impact", AppServer.impact(parent, h.get("bid"))).put("allowpar", h.get("allowpar"))
                .put("flowersum", h.getJSONArray("flowers").length()).put("remindsum", h.getJSONArray("reminds").length())
                .put("flower", h.getJSONArray("flowers").toString().contains("\"" + me + "\"") ? 1 : 0)
                .put("remind", h.getJSONArray("reminds").toString().contains("\"" + me + "\"") ? 1 : 0)
                .put("score", 0).put("remark", "").put("inputtime", h.get("inputtime"))
                .put("homework", media).put("comment", comments).put("translateid", task.get("id"));
    }

    /** A stored homework comment as HomeworkComment (teacher or parent). */
    JSONObject comment(JSONObject c, String babyId) throws JSONException {
        boolean fromParent = "parent".equals(c.getString("type"));
        JSONObject who = AppServer.find(s.db.getJSONArray(fromParent ? "parents" : "teachers"), "id", c.getString("from_id"));
        int impact = fromParent ? AppServer.impact(who, babyId) : -1;
        return new JSONObject(c.toString()).put("from_name", who.get("name")).put("thumb", s.media(who.getString("thumb")))
                .put("impact", impact).put("from_impact", impact).put("addtime", c.optLong("inputtime", AppServer.now()));
    }

    // ---- helpers ----

    JSONObject baby(String id) throws JSONException {
        return AppServer.find(s.db.getJSONArray("babies"), "id", id);
    }

    JSONObject parent(Map<String, String> p) throws JSONException {
        return AppServer.find(s.db.getJSONArray("parents"), "id", s.tokens.get(p.get("token")));
    }

    boolean babyOf(JSONObject parent, String babyId) throws JSONException {
        JSONObject baby = baby(babyId);
        return baby != null && baby.getJSONArray("parents").toString().contains("\"" + parent.getString("id") + "\"");
    }

    /** The baby's attendance rows whose day lies in [from, to). */
    List<JSONObject> attendance(String babyId, long from, long to) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : AppServer.rows(s.db.getJSONArray("attendance"))) {
            if (a.getString("bid").equals(babyId) && a.getLong("day") >= from && a.getLong("day") < to) {
                out.add(a);
            }
        }
        return out;
    }

    JSONObject signin(JSONObject a) throws JSONException {
        long day = a.getLong("day");
        return new JSONObject().put("sign_in_time", day + clock(a.getString("in")))
                .put("sign_out_time", a.has("out") ? day + clock(a.getString("out")) : 0);
    }

    boolean hasLessons(int weekday) throws JSONException {
        return AppServer.find(s.db.getJSONArray("timetable"), "weekday", String.valueOf(weekday)) != null;
    }

    /** Every days_ago in the seed becomes a time: "day" (midnight) for attendance, "inputtime" elsewhere. */
    void dates(Object node, int order) throws JSONException {
        if (node instanceof JSONArray) {
            JSONArray a = (JSONArray) node;
            for (int i = 0; i < a.length(); i++) {
                dates(a.get(i), i);
            }
        } else if (node instanceof JSONObject) {
            JSONObject o = (JSONObject) node;
            if (o.has("days_ago")) {
                long day = dayStart(AppServer.now());
                for (int i = 0; i < o.getInt("days_ago"); i++) {
                    day = dayStart(day - 3600);
                }
                if (o.has("bid") && o.has("type")) {
                    o.put("day", day);
                } else {
                    o.put("inputtime", Math.min(AppServer.now(), day + 36000) - 60 * order);
                }
                o.remove("days_ago");
            }
            for (Iterator<String> keys = o.keys(); keys.hasNext();) {
                dates(o.get(keys.next()), 0);
            }
        }
    }

    static long seconds(String value) {
        return value == null || value.isEmpty() ? AppServer.now() : Long.parseLong(value);
    }

    /** "HH:mm" as seconds after midnight. */
    static long clock(String hhmm) {
        String[] parts = hhmm.split(":");
        return Integer.parseInt(parts[0]) * 3600L + Integer.parseInt(parts[1]) * 60L;
    }

    static long dayStart(long seconds) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(seconds * 1000);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    /** 1 = Monday ... 7 = Sunday. */
    static int weekday(long seconds) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(seconds * 1000);
        return (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
    }

    /** The first second of the month holding the time, and of the next month. */
    static long[] month(long seconds) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dayStart(seconds) * 1000);
        c.set(Calendar.DAY_OF_MONTH, 1);
        long start = c.getTimeInMillis() / 1000;
        c.add(Calendar.MONTH, 1);
        return new long[] {start, c.getTimeInMillis() / 1000};
    }
}
