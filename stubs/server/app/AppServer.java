// Stand-in for the app's server (the url_* calls of NetUtils and the UpYun form upload of UpyunUploader): a JDK
// HttpServer on localhost that answers each form POST with the envelope {"code","msg","data"} from the data it holds,
// seeded from seed.json and kept in memory, and keeps what the app sends. Uploads (POST /upyun/<bucket>/, multipart
// policy, signature, file) are checked against the form secret and stored under the policy's save-key; GET /public/...
// serves them and the seed's files under stubs/server/app/public (the released APK); GET /web/... and /share/... are
// MiscCalls' item pages. Adding a call = one method taking the form and registered under its path in the constructor;
// the calls of each other part of the app stand in their own class beside this one (XCalls.register(this)).
package app;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Stream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class AppServer {

    static final String SEED = "stubs/server/app/seed.json";
    static final String PUBLIC = "stubs/server/app/public";
    static final int PAGE = 20;

    interface Call {
        String answer(Map<String, String> p) throws Exception;
    }

    private final HttpServer http;
    final Map<String, Call> calls = new HashMap<>();
    final JSONObject db;
    final Map<String, String> tokens = new HashMap<>(); // token -> parent id
    final Map<String, byte[]> files = new HashMap<>(); // "/public/..." -> bytes
    final AtomicLong ids = new AtomicLong(10000);

    private AppServer(int port) throws IOException, JSONException {
        db = new JSONObject(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8));
        // the seed's files (the released APK, ...) are served under /public/ as uploads are
        Path pub = Paths.get(PUBLIC);
        if (Files.isDirectory(pub)) {
            try (Stream<Path> all = Files.walk(pub)) {
                for (Path f : (Iterable<Path>) all.filter(Files::isRegularFile)::iterator) {
                    files.put("/public/" + pub.relativize(f).toString().replace('\\', '/'), Files.readAllBytes(f));
                }
            }
        }
        calls.put("/login", this::login);
        calls.put("/baby_info", this::babyInfo);
        calls.put("/checkUpdate", p -> ok(version()));
        calls.put("/getBabyDaynamic", this::newsList);
        calls.put("/parDynamin", this::postNews);
        calls.put("/parDeDynamic", this::deleteNews);
        calls.put("/flower", this::flower);
        calls.put("/getFlowers", p -> list(news(p).optJSONArray("flowers"), p));
        calls.put("/getComment", p -> list(news(p).optJSONArray("comment"), p));
        calls.put("/addDynamicComment", this::addComment);
        calls.put("/deleteDynamicComment", this::deleteComment);
        StartCalls.register(this);
        AccountCalls.register(this);
        DailyCalls.register(this);
        SchoolCalls.register(this);
        ProfileCalls.register(this);
        ShopCalls.register(this);
        MiscCalls.register(this);
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public static AppServer start(int port) throws IOException {
        try {
            return new AppServer(port);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println("App server on http://localhost:" + start(8080).getPort());
    }

    // ---- calls ----

    String login(Map<String, String> p) throws JSONException {
        JSONObject parent = find(db.getJSONArray("parents"), "tel", p.get("user_name"));
        if (parent == null || !parent.getString("password").equals(p.get("password"))) {
            return fail("IE_000", "Wrong phone number or password");
        }
        JSONArray babies = new JSONArray();
        for (JSONObject b : rows(db.getJSONArray("babies"))) {
            if (b.getJSONArray("parents").toString().contains("\"" + parent.getString("id") + "\"")) {
                babies.put(new JSONObject().put("id", b.get("id")).put("name", b.get("name"))
                        .put("thumbnail", media(b.getString("thumb"))));
            }
        }
        return ok(new JSONObject().put("times", now()).put("babies", babies));
    }

    String babyInfo(Map<String, String> p) throws JSONException {
        JSONObject parent = find(db.getJSONArray("parents"), "tel", p.get("tel"));
        JSONObject baby = find(db.getJSONArray("babies"), "id", p.get("babyid"));
        if (parent == null || baby == null || !baby.getJSONArray("parents").toString().contains(parent.getString("id"))) {
            return fail("IE_000", "No such baby");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, parent.getString("id"));
        JSONObject kg = db.getJSONObject("kindergarten");
        JSONObject cls = find(db.getJSONArray("classes"), "id", baby.getString("class_id"));
        JSONArray parents = new JSONArray();
        for (int i = 0; i < baby.getJSONArray("parents").length(); i++) {
            JSONObject x = find(db.getJSONArray("parents"), "id", baby.getJSONArray("parents").getString(i));
            parents.put(new JSONObject().put("id", x.get("id")).put("name", x.get("name")).put("tel", x.get("tel"))
                    .put("thumb", media(x.getString("thumb"))).put("impact", impact(x, baby.get("id"))));
        }
        return ok(new JSONObject().put("baby_id", baby.get("id")).put("baby_name", baby.get("name"))
                .put("baby_thumb", media(baby.getString("thumb"))).put("baby_birth", baby.get("birth"))
                .put("baby_birth_desc", age(baby.getString("birth"))).put("baby_gender", baby.get("gender"))
                .put("kindergarten_id", kg.get("id")).put("kindergarten_name", kg.get("name"))
                .put("kindergarten_edutype", kg.get("edutype"))
                .put("kindergarten_startup_pic_url", media(kg.getString("startup_pic")))
                .put("class_id", cls.get("id")).put("grade_id", cls.get("grade_id"))
                .put("classGroup", new JSONArray().put(new JSONObject().put("title", cls.get("title"))))
                .put("token", token).put("upyun_token", db.get("space")).put("parents", parents)
                .put("module_status", kg.get("module_status")).put("dayReport_status", 1)
                .put("client_info", version())
                .put("courseParams", db.optJSONObject("course_params"))
                .put("homework", db.optJSONObject("homework_status")));
    }

    String newsList(Map<String, String> p) throws JSONException {
        String parentId = tokens.get(p.get("token"));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject n : rows(db.getJSONArray("news"))) {
            if (n.getString("bid").equals(p.get("bid"))) {
                out.add(newsView(n, parentId));
            }
        }
        return list(new JSONArray(out), p);
    }

    String postNews(Map<String, String> p) throws JSONException {
        JSONObject parent = find(db.getJSONArray("parents"), "id", p.get("parid"));
        JSONObject baby = find(db.getJSONArray("babies"), "id", p.get("babyid"));
        if (parent == null || baby == null) {
            return fail("IE_000", "Not logged in");
        }
        JSONArray img = new JSONArray();
        for (String s : p.getOrDefault("img", "").split(",")) {
            if (!s.isEmpty()) {
                img.put("/" + s);
            }
        }
        JSONObject n = new JSONObject().put("id", String.valueOf(ids.incrementAndGet())).put("cid", baby.get("class_id"))
                .put("bid", baby.get("id")).put("parid", parent.get("id")).put("impact", impact(parent, baby.get("id")))
                .put("description", p.getOrDefault("content", "")).put("location", p.getOrDefault("location_desc", ""))
                .put("img", img).put("music", p.containsKey("music") ? "/" + p.get("music") : "")
                .put("timecount", p.getOrDefault("timecount", "0")).put("inputtime", now());
        db.getJSONArray("news").put(n);
        return ok(newsView(n, parent.getString("id")));
    }

    String deleteNews(Map<String, String> p) throws JSONException {
        JSONArray all = db.getJSONArray("news");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("id").equals(p.get("dt_id"))) {
                all.remove(i);
                return ok("");
            }
        }
        return fail("IE_000", "The news is gone");
    }

    String flower(Map<String, String> p) throws JSONException {
        JSONObject n = news(p);
        JSONObject parent = find(db.getJSONArray("parents"), "id", tokens.get(p.get("token")));
        if (n.length() == 0 || parent == null) {
            return fail("IE_000", "The news is gone");
        }
        if (find(rowsOf(n, "flowers"), "parid", parent.getString("id")) == null) {
            // a flower shows as from the giver's baby (btitle) in the item's class, with the giver's relation
            JSONObject baby = null;
            for (JSONObject b : rows(db.getJSONArray("babies"))) {
                if (baby == null && b.getString("class_id").equals(n.optString("cid"))
                        && b.getJSONArray("parents").toString().contains("\"" + parent.getString("id") + "\"")) {
                    baby = b;
                }
            }
            n.getJSONArray("flowers").put(new JSONObject().put("parid", parent.get("id"))
                    .put("btitle", baby == null ? parent.get("name") : baby.get("name"))
                    .put("impact", impact(parent, baby == null ? null : baby.get("id")))
                    .put("thumb", media(parent.getString("thumb"))).put("inputtime", now()));
        }
        return ok("");
    }

    String addComment(Map<String, String> p) throws JSONException {
        JSONObject n = news(p);
        JSONObject parent = find(db.getJSONArray("parents"), "id", tokens.get(p.get("token")));
        JSONObject baby = find(db.getJSONArray("babies"), "id", p.get("bid"));
        if (n.length() == 0 || parent == null || baby == null) {
            return fail("IE_000", "The news is gone");
        }
        // a parent comments as its baby's relation (bid + impact): from_id is the baby's id, as is a reply's toid
        JSONObject to = find(db.getJSONArray("parent".equals(p.get("type")) ? "babies" : "teachers"), "id", p.get("toid"));
        long time = now();
        JSONObject c = new JSONObject().put("id", String.valueOf(ids.incrementAndGet())).put("from_id", baby.get("id"))
                .put("from_name", baby.get("name"))
                .put("from_impact", Integer.parseInt(p.getOrDefault("impact", String.valueOf(impact(parent, baby.get("id"))))))
                .put("type", "parent")
                .put("to_name", to == null ? "" : to.get("name")).put("to_type", to == null ? "" : p.get("type"))
                .put("to_impact", p.getOrDefault("toimpact", "0")).put("info", p.getOrDefault("content", ""))
                .put("thumb", media(baby.getString("thumb"))).put("addtime", time).put("inputtime", time);
        rowsOf(n, "comment").put(c);
        return ok(c);
    }

    String deleteComment(Map<String, String> p) throws JSONException {
        JSONArray all = rowsOf(news(p), "comment");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("id").equals(p.get("cid"))) {
                all.remove(i);
                return ok("");
            }
        }
        return fail("IE_000", "The comment is gone");
    }

    // ---- helpers for the calls ----

    /** The released app version, its APK's path made absolute as other media. */
    JSONObject version() throws JSONException {
        JSONObject v = new JSONObject(db.getJSONObject("version").toString());
        return v.put("path", media(v.getString("path")));
    }

    /** The news row named by dt_id (an empty object when there is none). */
    JSONObject news(Map<String, String> p) throws JSONException {
        JSONObject n = find(db.getJSONArray("news"), "id", p.get("dt_id"));
        return n == null ? new JSONObject() : n;
    }

    /** A news row as BabyNewsBean: publisher, absolute media, counts and the asking parent's flower. */
    JSONObject newsView(JSONObject n, String parentId) throws JSONException {
        JSONObject v = new JSONObject(n.toString());
        JSONObject who = n.has("teaid") ? find(db.getJSONArray("teachers"), "id", n.getString("teaid"))
                : find(db.getJSONArray("parents"), "id", n.getString("parid"));
        v.put("name", who.get("name")).put("publishName", who.get("name")).put("avatarUrl", media(who.getString("thumb")));
        JSONArray img = new JSONArray();
        for (int i = 0; i < n.getJSONArray("img").length(); i++) {
            img.put(media(n.getJSONArray("img").getString(i)));
        }
        v.put("img", img).put("music", media(n.optString("music")));
        v.put("flowersum", rowsOf(n, "flowers").length()).put("comment_count", rowsOf(n, "comment").length());
        v.put("flowerStatus", parentId != null && find(rowsOf(n, "flowers"), "parid", parentId) != null ? 1 : 0);
        v.remove("flowers");
        return v;
    }

    /** The reply for a list: rows newest first, rtype=new/old with rt (epoch s) as the bound, PAGE at most. */
    String list(JSONArray all, Map<String, String> p) throws JSONException {
        List<JSONObject> rows = rows(all == null ? new JSONArray() : all);
        rows.sort((a, b) -> Long.compare(b.optLong("inputtime"), a.optLong("inputtime")));
        long rt = Long.parseLong(p.getOrDefault("rt", "0"));
        String rtype = p.getOrDefault("rtype", "");
        JSONArray page = new JSONArray();
        for (JSONObject r : rows) {
            long t = r.optLong("inputtime");
            if (page.length() < PAGE && (rt <= 0 || ("new".equals(rtype) ? t > rt : !"old".equals(rtype) || t < rt))) {
                page.put(r);
            }
        }
        return page.length() == 0 ? fail("IM_001", "No more") : ok(page);
    }

    static List<JSONObject> rows(JSONArray a) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            out.add(a.getJSONObject(i));
        }
        return out;
    }

    /** The array under key in o, made when missing. */
    static JSONArray rowsOf(JSONObject o, String key) throws JSONException {
        if (!o.has(key)) {
            o.put(key, new JSONArray());
        }
        return o.getJSONArray(key);
    }

    /** The age a "yyyy-MM-dd" birth date gives today, as the app shows it: "2 years 3 months". */
    static String age(String birth) {
        Period age = Period.between(LocalDate.parse(birth), LocalDate.now());
        return (age.getYears() > 0 ? age.getYears() + (age.getYears() == 1 ? " year " : " years ") : "")
                + age.getMonths() + (age.getMonths() == 1 ? " month" : " months");
    }

    /** A parent's relation to a baby: the one set when linked to that baby (impacts, by baby id), else the parent's own. */
    static int impact(JSONObject parent, Object babyId) throws JSONException {
        JSONObject linked = parent.optJSONObject("impacts");
        return linked != null && linked.has(String.valueOf(babyId)) ? linked.getInt(String.valueOf(babyId)) : parent.getInt("impact");
    }

    static JSONObject find(JSONArray a, String key, String value) throws JSONException {
        for (JSONObject o : rows(a)) {
            if (o.optString(key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** A stored path as the absolute URL the app shows. */
    String media(String path) {
        return path == null || path.isEmpty() ? "" : "http://localhost:" + getPort() + path;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String ok(Object data) throws JSONException {
        return new JSONObject().put("code", "IM_000").put("msg", "").put("data", data).toString();
    }

    static String fail(String code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg).toString();
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = read(ex.getRequestBody());
        int status = 200;
        byte[] reply;
        try {
            if (path.startsWith("/public/")) {
                // Everything from a "!" on is dropped, so an UpYun thumbnail version such as
                // "photo.jpg!small" gets the original bytes here, where UpYun would serve the
                // resized image.
                reply = files.get(path.replaceAll("!.*$", ""));
                status = reply == null ? 404 : 200;
            } else if (path.startsWith("/upyun/")) {
                String[] answer = upload(path, ex.getRequestHeaders().getFirst("Content-Type"), body);
                status = Integer.parseInt(answer[0]);
                reply = answer[1].getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/web/") || path.startsWith("/share/")) {
                String query = ex.getRequestURI().getRawQuery();
                String page = MiscCalls.page(this, path, form(query == null ? "" : query));
                status = page == null ? 404 : 200;
                reply = (page == null ? fail("IE_000", "No such item: " + path) : page).getBytes(StandardCharsets.UTF_8);
            } else if (calls.containsKey(path)) {
                reply = calls.get(path).answer(form(new String(body, StandardCharsets.UTF_8)))
                        .getBytes(StandardCharsets.UTF_8);
            } else {
                status = 404;
                reply = fail("IE_000", "No such call: " + path).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        if (reply == null) {
            reply = new byte[0];
        }
        ex.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        ex.getResponseBody().write(reply);
        ex.close();
    }

    /** The UpYun form upload: {status, JSON}; stored under the policy's save-key when bucket, expiry and signature hold. */
    String[] upload(String path, String type, byte[] body) throws Exception {
        Map<String, byte[]> parts = multipart(type, body);
        if (!parts.containsKey("policy") || !parts.containsKey("signature") || !parts.containsKey("file")) {
            return new String[] {"400", "{\"message\":\"Form parameter invalid\"}"};
        }
        String policy = new String(parts.get("policy"), StandardCharsets.UTF_8);
        String signature = new String(parts.get("signature"), StandardCharsets.UTF_8);
        if (!md5(policy + "&" + db.getString("secret")).equals(signature)) {
            return new String[] {"403", "{\"message\":\"Not accept, Signature error\"}"};
        }
        JSONObject p = new JSONObject(new String(Base64.getMimeDecoder().decode(policy), StandardCharsets.UTF_8));
        if (!path.equals("/upyun/" + p.optString("bucket") + "/")) {
            return new String[] {"403", "{\"message\":\"Not accept, POST URI error\"}"};
        }
        if (p.optLong("expiration") < now()) {
            return new String[] {"403", "{\"message\":\"Authorize has expired\"}"};
        }
        // The save-key is used exactly as written: placeholders such as {year} or {filename},
        // which UpYun fills in, stay literal here, and a key outside /public/ is refused, though
        // UpYun takes any path in the bucket.
        String key = p.optString("save-key");
        if (!key.startsWith("/public/")) {
            return new String[] {"403", "{\"message\":\"Not accept, Save-key is null\"}"};
        }
        files.put(key, parts.get("file"));
        return new String[] {"200", new JSONObject().put("code", 200).put("message", "OK").put("url", key).toString()};
    }

    static Map<String, byte[]> multipart(String type, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        if (type == null || !type.contains("boundary=")) {
            return parts;
        }
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0];
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) {
                continue;
            }
            String content = part.substring(head + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0));
            parts.put(part.substring(name + 6, part.indexOf('"', name + 6)), content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    static Map<String, String> form(String body) throws IOException {
        Map<String, String> p = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return p;
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1;) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
