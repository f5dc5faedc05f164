// Stand-in for the app server's discover portal (GET /discover?token;parent;device;version;kindergarten): a plain page
// listing the seeded products and the links the app's web screen opens itself (bedtime stories, the shop's orders);
// and the item pages the app opens and shares (GET /web/<news|message|sport|dynamic>/<id>/<parent>, the invitation
// /share/invite?tel&from that /getUrl hands out): a plain page with the item's title and text from the data held;
// and the app's own share page (GET /fenxiang, "About us -> Share us"): its name and a link to the released APK.
package app;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class MiscCalls {

    static void register(AppServer s) {
        s.calls.put("/discover", p -> discover(s));
        s.calls.put("/fenxiang", p -> "<html><body><h3>Kind Child</h3>"
                + "<p><a href=\"/public/apk/app.apk\">Download the app</a></p></body></html>");
    }

    static String discover(AppServer s) throws JSONException {
        StringBuilder page = new StringBuilder("<html><body><h3>Discover</h3>");
        for (JSONObject product : AppServer.rows(s.db.getJSONArray("products"))) {
            page.append("<p><a href=\"?productID=").append(product.getString("id")).append("\">")
                    .append(product.optString("product_name")).append("</a></p>");
        }
        return page.append("<p><a href=\"http://www.kindergarten.example/localstore\">Bedtime stories</a></p>")
                .append("<p><a href=\"http://www.kindergarten.example/localOrderList\">My orders</a></p></body></html>")
                .toString();
    }

    /** The page of the item path names (q: the query), null when there is no such item. */
    static String page(AppServer s, String path, Map<String, String> q) throws JSONException {
        String[] part = path.split("/");
        String kind = part.length > 3 && "web".equals(part[1]) ? part[2] : path;
        String id = part.length > 3 ? part[3] : "";
        String title = null;
        String text = null;
        if ("news".equals(kind) || "message".equals(kind)) { // school news are types 0 and 9, notices type 2
            JSONObject r = AppServer.find(s.db.getJSONArray("school_news"), "id", id);
            if (r != null && StartCalls.isKind(r, "news".equals(kind) ? "news" : "notice")) {
                title = r.optString("title");
                text = r.optString("description");
            }
        } else if ("sport".equals(kind)) {
            JSONObject a = AppServer.find(s.db.getJSONArray("activities"), "id", id);
            if (a != null) {
                title = a.optString("title");
                text = a.optString("description");
            }
        } else if ("dynamic".equals(kind)) { // a baby news item, under its baby's name
            JSONObject n = AppServer.find(s.db.getJSONArray("news"), "id", id);
            JSONObject baby = n == null ? null : AppServer.find(s.db.getJSONArray("babies"), "id", n.optString("bid"));
            if (baby != null) {
                title = baby.optString("name");
                text = n.optString("description");
            }
        } else if ("/share/invite".equals(kind)) { // the inviting parent (from) asks the relative (tel) to follow its babies
            JSONObject from = AppServer.find(s.db.getJSONArray("parents"), "id", q.get("from"));
            JSONObject to = AppServer.find(s.db.getJSONArray("parents"), "tel", q.get("tel"));
            if (from != null && to != null) {
                List<String> babies = new ArrayList<>();
                for (JSONObject b : AppServer.rows(s.db.getJSONArray("babies"))) {
                    if (b.getJSONArray("parents").toString().contains("\"" + from.getString("id") + "\"")) {
                        babies.add(b.getString("name"));
                    }
                }
                title = from.getString("name") + " invites " + to.getString("name");
                text = "Follow " + String.join(", ", babies) + " growing up.";
            }
        }
        return title == null ? null : "<html><body><h3>" + title + "</h3><p>" + text + "</p></body></html>";
    }
}
