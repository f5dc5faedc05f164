// Stand-in for the server calls of the app's start path and main screen: the kindergarten's home page, news and
// notices (kinder_trends, getSchoolNews, getSchoolNotices, getAboutUs) and the unread counts of the menu (newInfo).
// Answers come from seed.json's school_news and about;
// the time a parent last listed the news or the notices is kept, and what came in since is its unread count.
package app;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class StartCalls {

    private final AppServer s;
    private final Map<String, Long> lastRead = new HashMap<>(); // parent id + kind -> epoch s

    private StartCalls(AppServer s) {
        this.s = s;
    }

    static void register(AppServer s) {
        StartCalls c = new StartCalls(s);
        s.calls.put("/kinder_trends", c::firstPage);
        s.calls.put("/getSchoolNews", p -> c.read(p, "news"));
        s.calls.put("/getSchoolNotices", p -> c.read(p, "notice"));
        s.calls.put("/getAboutUs", c::about);
        s.calls.put("/newInfo", c::unread);
    }

    /** School news are types 0 and 9, notices type 2 (NurseryBean). */
    static boolean isKind(JSONObject row, String kind) {
        int type = row.optInt("type");
        return "notice".equals(kind) ? type == 2 : type == 0 || type == 9;
    }

    /** The rows of the kindergarten userid, thumbs made absolute; kind null = news and notices. */
    JSONArray items(String userid, String kind) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject r : AppServer.rows(s.db.getJSONArray("school_news"))) {
            if (r.getString("userid").equals(userid) && (kind == null || isKind(r, kind))) {
                out.put(new JSONObject(r.toString()).put("thumb", s.media(r.optString("thumb"))));
            }
        }
        return out;
    }

    String firstPage(Map<String, String> p) throws JSONException {
        JSONArray carousel = new JSONArray();
        JSONArray all = items(p.get("userid"), null);
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optBoolean("carousel")) {
                carousel.put(all.getJSONObject(i));
            }
        }
        String latest = s.list(all, new HashMap<String, String>());
        if (carousel.length() == 0 && latest.contains("IM_001")) {
            return latest;
        }
        JSONArray rows = new JSONObject(latest).optJSONArray("data");
        return AppServer.ok(new JSONObject().put("carousel_news", carousel)
                .put("news_and_notifications", rows == null ? new JSONArray() : rows));
    }

    String read(Map<String, String> p, String kind) throws JSONException {
        String parent = s.tokens.get(p.get("token"));
        if (parent != null) {
            lastRead.put(parent + kind, AppServer.now());
        }
        return s.list(items(p.get("userid"), kind), p);
    }

    String about(Map<String, String> p) throws JSONException {
        JSONObject about = s.db.getJSONObject("about");
        if (!about.has(p.getOrDefault("userid", ""))) {
            return AppServer.fail("IM_001", "No profile yet");
        }
        JSONObject a = new JSONObject(about.getJSONObject(p.get("userid")).toString());
        a.put("logo", s.media(a.optString("logo")));
        JSONArray thumbs = new JSONArray();
        for (int i = 0; i < a.optJSONArray("thumb").length(); i++) {
            thumbs.put(s.media(a.getJSONArray("thumb").getString(i)));
        }
        return AppServer.ok(a.put("thumb", thumbs));
    }

    /** The school news and notices that came in since the parent last listed them. */
    String unread(Map<String, String> p) throws JSONException {
        JSONObject badge = new JSONObject();
        for (String kind : new String[] {"news", "notice"}) {
            long since = lastRead.getOrDefault(p.get("pid") + kind, 0L);
            int count = 0;
            JSONArray rows = items(p.get("userid"), kind);
            for (int i = 0; i < rows.length(); i++) {
                count += rows.getJSONObject(i).optLong("inputtime") > since ? 1 : 0;
            }
            badge.put("news".equals(kind) ? "unreadNews" : "unreadNotice", count);
        }
        return AppServer.ok(badge);
    }
}
