// Stand-in for the app server's discover portal (GET /discover?token;parent;device;version;kindergarten): a plain page
// listing the seeded products and the links the app's web screen opens itself (bedtime stories, the shop's orders).
package app;

import org.json.JSONException;
import org.json.JSONObject;

final class MiscCalls {

    static void register(AppServer s) {
        s.calls.put("/discover", p -> discover(s));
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
}
