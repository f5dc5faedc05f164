// Stand-in for the app server's shop calls (photo-album product, orders, coupons, shipping addresses, the region
// picker, bedtime stories and the cloud photo stream the album picker reads): each answers from the rows seeded in
// seed.json (products, coupons, addresses, areas, orders, sleepStories) and keeps what the app sends. The parent is
// the one whose token comes with the call.
package app;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ShopCalls {

    private final AppServer s;

    private ShopCalls(AppServer s) {
        this.s = s;
    }

    static void register(AppServer s) throws JSONException {
        ShopCalls c = new ShopCalls(s);
        s.calls.put("/productData", c::product);
        s.calls.put("/parentData", c::parentData);
        s.calls.put("/addrList", c::addresses);
        s.calls.put("/addSite", c::addAddress);
        s.calls.put("/saveAddr", c::saveAddress);
        s.calls.put("/delAddr", c::deleteAddress);
        s.calls.put("/obtainAddr", c::areas);
        s.calls.put("/couponList", p -> listOrEmpty(c.coupons(p)));
        s.calls.put("/setCoupon", c::coupon);
        s.calls.put("/putOrder", c::putOrder);
        s.calls.put("/orderList", c::orders);
        s.calls.put("/affirmOrder", c::affirmOrder);
        s.calls.put("/sleepStory", c::sleepStory);
        // each story's page, which the story list opens
        for (JSONObject story : AppServer.rows(s.db.getJSONArray("sleepStories"))) {
            s.calls.put("/story/" + story.getString("id"), p -> "<html><body><h1>" + story.getString("componentTitle")
                    + "</h1><p>" + story.getString("text") + "</p></body></html>");
        }
    }

    String product(Map<String, String> p) throws JSONException {
        JSONObject product = AppServer.find(s.db.getJSONArray("products"), "id", p.get("productID"));
        if (product == null) {
            return AppServer.fail("IE_000", "No such product");
        }
        JSONObject v = new JSONObject(product.toString());
        v.put("imgs", media(product.getJSONArray("imgs"))).put("models", media(product.getJSONArray("models")))
                .put("video", s.media(product.optString("video"))).put("video_thumb", s.media(product.optString("video_thumb")));
        return AppServer.ok(v);
    }

    /** The default address (flag 1, else the first) with the count of coupons the parent can still use. */
    String parentData(Map<String, String> p) throws JSONException {
        if (parent(p) == null) {
            return AppServer.fail("IE_000", "Not logged in");
        }
        JSONObject address = new JSONObject();
        for (JSONObject a : mine("addresses", p)) {
            if (address.length() == 0 || a.optInt("flag") == 1) {
                address = new JSONObject(a.toString());
            }
        }
        return AppServer.ok(address.put("coupon", coupons(p).size()));
    }

    /** The parent's addresses, each with the count of coupons the parent can still use, as parentData's. */
    String addresses(Map<String, String> p) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        int usable = coupons(p).size();
        for (JSONObject a : mine("addresses", p)) {
            out.add(new JSONObject(a.toString()).put("coupon", usable));
        }
        return listOrEmpty(out);
    }

    String addAddress(Map<String, String> p) throws JSONException {
        String parent = parent(p);
        if (parent == null) {
            return AppServer.fail("IE_000", "Not logged in");
        }
        JSONObject a = new JSONObject().put("id", String.valueOf(s.ids.incrementAndGet())).put("parent", parent);
        s.db.getJSONArray("addresses").put(a);
        return keepAddress(a, p);
    }

    String saveAddress(Map<String, String> p) throws JSONException {
        JSONObject a = AppServer.find(s.db.getJSONArray("addresses"), "id", p.get("id"));
        if (a == null || !a.getString("parent").equals(parent(p))) {
            return AppServer.fail("IE_000", "No such address");
        }
        return keepAddress(a, p);
    }

    /** Writes the sent fields into a; a new default address makes the parent's others not default. */
    private String keepAddress(JSONObject a, Map<String, String> p) throws JSONException {
        for (String key : new String[] {"name", "tel", "province", "city", "area", "address"}) {
            a.put(key, p.getOrDefault(key, ""));
        }
        a.put("flag", Integer.parseInt(p.getOrDefault("flag", "0")));
        if (a.getInt("flag") == 1) {
            for (JSONObject other : mine("addresses", p)) {
                if (other != a) {
                    other.put("flag", 0);
                }
            }
        }
        return AppServer.ok(new JSONObject().put("id", a.get("id")));
    }

    String deleteAddress(Map<String, String> p) throws JSONException {
        JSONArray all = s.db.getJSONArray("addresses");
        for (int i = 0; i < all.length(); i++) {
            JSONObject a = all.getJSONObject(i);
            if (a.getString("id").equals(p.get("addrid")) && a.getString("parent").equals(parent(p))) {
                all.remove(i);
                return AppServer.ok("");
            }
        }
        return AppServer.fail("IE_000", "No such address");
    }

    /** Provinces, or the cities / districts under the area named by addr. */
    String areas(Map<String, String> p) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : AppServer.rows(s.db.getJSONArray("areas"))) {
            if (a.getString("type").equals(p.get("type")) && ("province".equals(p.get("type")) || a.optString("addr").equals(p.get("addr")))) {
                out.add(new JSONObject().put("id", a.get("id")).put("city_name", a.get("city_name")));
            }
        }
        return listOrEmpty(out);
    }

    String coupon(Map<String, String> p) throws JSONException {
        for (JSONObject c : coupons(p)) {
            if (c.getString("code").equals(p.get("code"))) {
                return AppServer.ok(c);
            }
        }
        return AppServer.fail("IE_000", "No such coupon");
    }

    /** The order is priced here: the product's discount price less the coupon, which is then used up. */
    String putOrder(Map<String, String> p) throws JSONException {
        String parent = parent(p);
        JSONObject product = AppServer.find(s.db.getJSONArray("products"), "id", p.get("productid"));
        if (parent == null || product == null) {
            return AppServer.fail("IE_000", parent == null ? "Not logged in" : "No such product");
        }
        if (p.getOrDefault("address", "").isEmpty() || p.getOrDefault("parentname", "").isEmpty()
                || p.getOrDefault("parentMob", "").isEmpty()) {
            return AppServer.fail("IE_000", "The shipping address is incomplete");
        }
        double price = product.getDouble("discount");
        JSONObject coupon = null;
        if (p.containsKey("code")) {
            for (JSONObject c : coupons(p)) {
                if (c.getString("code").equals(p.get("code"))) {
                    coupon = c;
                }
            }
            if (coupon == null || coupon.getDouble("cost") >= price) {
                return AppServer.fail("IE_000", "The coupon cannot be used");
            }
            price -= coupon.getDouble("cost");
            AppServer.find(s.db.getJSONArray("coupons"), "code", p.get("code")).put("used", true);
        }
        JSONArray imgs = new JSONArray();
        for (String img : p.getOrDefault("img", "").split(",")) {
            if (!img.isEmpty()) {
                imgs.put(img.startsWith("http") ? img : "/" + img);
            }
        }
        String sn = String.valueOf(s.ids.incrementAndGet());
        s.db.getJSONArray("orders").put(new JSONObject().put("order_sn", sn).put("parent", parent)
                .put("productid", product.get("id")).put("product_name", product.get("product_name"))
                .put("really_price", String.valueOf((float) price)).put("createtime", AppServer.now()).put("is_pay", 0)
                .put("imgs", imgs).put("address", p.get("address")).put("parentname", p.get("parentname"))
                .put("parentMob", p.get("parentMob")).put("bgcolor", p.getOrDefault("bgcolor", ""))
                .put("memo", p.getOrDefault("memo", "")));
        return AppServer.ok(new JSONObject().put("code", sn));
    }

    /** The parent's orders, newest first, with absolute image URLs. */
    String orders(Map<String, String> p) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : mine("orders", p)) {
            JSONObject v = new JSONObject(o.toString());
            JSONArray imgs = new JSONArray();
            for (int i = 0; i < o.getJSONArray("imgs").length(); i++) {
                String img = o.getJSONArray("imgs").getString(i);
                imgs.put(img.startsWith("http") ? img : s.media(img));
            }
            out.add(v.put("imgs", imgs));
        }
        out.sort((a, b) -> Long.compare(b.optLong("createtime"), a.optLong("createtime")));
        return listOrEmpty(out);
    }

    /** Receipt can be confirmed only for a shipped order (is_pay 3); it becomes done (4). */
    String affirmOrder(Map<String, String> p) throws JSONException {
        JSONObject o = null;
        for (JSONObject mineOrder : mine("orders", p)) {
            if (mineOrder.getString("order_sn").equals(p.get("orderid"))) {
                o = mineOrder;
            }
        }
        if (o == null || o.getInt("is_pay") != 3) {
            return AppServer.fail("IE_000", o == null ? "No such order" : "The order has not been shipped");
        }
        o.put("is_pay", 4);
        return AppServer.ok("");
    }

    /** The story of the day currentDate, read at the top level of the reply (not under data). */
    String sleepStory(Map<String, String> p) throws JSONException {
        long daysAgo;
        try {
            daysAgo = ChronoUnit.DAYS.between(LocalDate.parse(p.get("currentDate")), LocalDate.now());
        } catch (RuntimeException e) {
            return AppServer.fail("IE_000", "Bad date");
        }
        for (JSONObject story : AppServer.rows(s.db.getJSONArray("sleepStories"))) {
            if (story.getLong("daysAgo") == daysAgo) {
                return new JSONObject().put("code", "IM_000").put("msg", "")
                        .put("componentTitle", story.get("componentTitle")).put("description", story.get("description"))
                        .put("picUrl", s.media(story.getString("picUrl"))).put("url", s.media("/story/" + story.get("id")))
                        .toString();
            }
        }
        return AppServer.fail("IM_001", "No story that day");
    }

    // ---- helpers ----

    private String parent(Map<String, String> p) {
        return s.tokens.get(p.get("token"));
    }

    /** The rows of the table that belong to the calling parent. */
    private List<JSONObject> mine(String table, Map<String, String> p) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        String parent = parent(p);
        for (JSONObject row : AppServer.rows(s.db.getJSONArray(table))) {
            if (row.optString("parent").equals(parent)) {
                out.add(row);
            }
        }
        return out;
    }

    /** The parent's coupons not used yet, as the app reads them (code, cost). */
    private List<JSONObject> coupons(Map<String, String> p) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : mine("coupons", p)) {
            if (!c.optBoolean("used")) {
                out.add(new JSONObject().put("code", c.get("code")).put("cost", c.get("cost")));
            }
        }
        return out;
    }

    private JSONArray media(JSONArray paths) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < paths.length(); i++) {
            out.put(s.media(paths.getString(i)));
        }
        return out;
    }

    private static String listOrEmpty(List<JSONObject> rows) throws JSONException {
        return rows.isEmpty() ? AppServer.fail("IM_001", "No data") : AppServer.ok(new JSONArray(rows));
    }
}
