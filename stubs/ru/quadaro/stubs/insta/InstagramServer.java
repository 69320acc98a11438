// Stands in for the Instagram private API server, which can't be had here: a small HTTP server on 127.0.0.1 that
// answers the requests InstagramClient sends, over users (with passwords), media, likes and follows kept in memory
// and seeded from instagram-seed.json beside this file. Written from the client's requests.
package ru.quadaro.stubs.insta;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Start it with {@link #start()} (the seed file below, a free port) and point the client at {@link #url()}:
 * {@code InstagramClient.setBaseUrl(server.url())}. Pictures in the seed given as "pic/..." are served by the
 * server itself as a one-pixel PNG.
 */
public final class InstagramServer {

    public static final String SEED = "stubs/ru/quadaro/stubs/insta/instagram-seed.json";
    private static final String API = "/api/v1/";
    private static final int FEED_PAGE = 3;
    private static final int FOLLOWERS_PAGE = 2;
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    private final HttpServer http;
    private final String root;
    private final Map<Long, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, JsonObject> media = new LinkedHashMap<>();
    private final Map<String, Set<Long>> likes = new HashMap<>();
    private final Set<List<Long>> follows = new LinkedHashSet<>(); // [follower pk, followed pk]
    private final Map<String, Long> sessions = new HashMap<>();
    private int throttled;

    public static InstagramServer start() throws IOException {
        return start(new File(SEED));
    }

    public static InstagramServer start(File seed) throws IOException {
        return new InstagramServer(JsonParser.parseString(new String(Files.readAllBytes(seed.toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject());
    }

    private InstagramServer(JsonObject seed) throws IOException {
        // The server speaks plain HTTP on a free loopback port, whereas Instagram's own API is
        // reached over HTTPS.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        root = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        for (JsonElement u : seed.getAsJsonArray("users")) users.put(u.getAsJsonObject().get("pk").getAsLong(), u.getAsJsonObject());
        for (JsonElement m : seed.getAsJsonArray("media")) media.put(m.getAsJsonObject().get("id").getAsString(), m.getAsJsonObject());
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("likes").entrySet()) {
            for (JsonElement pk : e.getValue().getAsJsonArray()) liked(e.getKey()).add(pk.getAsLong());
        }
        for (JsonElement f : seed.getAsJsonArray("follows")) {
            follows.add(Arrays.asList(f.getAsJsonArray().get(0).getAsLong(), f.getAsJsonArray().get(1).getAsLong()));
        }
        http.createContext("/", this::handle);
        http.start();
    }

    /** The API root to give InstagramClient as its base URL. */
    public String url() {
        return root + API.substring(1);
    }

    /** The next {@code count} API requests are answered with HTTP 429. */
    public synchronized void throttleNext(int count) {
        throttled = count;
    }

    public synchronized boolean likes(String mediaId, long pk) {
        return liked(mediaId).contains(pk);
    }

    public synchronized boolean follows(long follower, long followed) {
        return follows.contains(Arrays.asList(follower, followed));
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/pic/")) {
            send(ex, 200, "image/png", PNG);
            return;
        }
        Map<String, String> params = params(ex.getRequestURI().getRawQuery());
        if ("POST".equals(ex.getRequestMethod())) {
            params.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }
        int code = 200;
        JsonObject answer;
        try {
            synchronized (this) {
                if (throttled > 0) {
                    throttled--;
                    throw new Fail(429, "Please wait a few minutes before you try again.");
                }
                answer = route(path.startsWith(API) ? path.substring(API.length()) : path, params, ex);
            }
            answer.addProperty("status", "ok");
        } catch (Fail f) {
            code = f.code;
            answer = f.answer;
        }
        send(ex, code, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject route(String path, Map<String, String> params, HttpExchange ex) throws Fail {
        if (path.equals("accounts/login/")) return login(params.get("username"), params.get("password"), ex);
        Long viewer = sessions.get(cookie(ex, "sessionid"));
        if (viewer == null) throw new Fail(403, "login_required");
        Matcher m;
        if ((m = match("feed/user/(\\d+)/", path)) != null) return feed(viewer, Long.parseLong(m.group(1)), params);
        if ((m = match("friendships/(create|destroy)/(\\d+)/", path)) != null) {
            List<Long> pair = Arrays.asList(viewer, user(Long.parseLong(m.group(2))).get("pk").getAsLong());
            if (m.group(1).equals("create")) follows.add(pair); else follows.remove(pair);
            JsonObject status = new JsonObject();
            status.addProperty("following", follows.contains(pair));
            return with("friendship_status", status);
        }
        if ((m = match("friendships/(\\d+)/followers/", path)) != null) return followers(viewer, Long.parseLong(m.group(1)), params);
        if ((m = match("media/([^/]+)/(likers|info|like)/", path)) != null) {
            JsonObject item = media.get(m.group(1));
            if (item == null) throw new Fail(404, "Media not found or unavailable");
            checkVisible(viewer, item.get("owner").getAsLong());
            if (m.group(2).equals("like")) liked(m.group(1)).add(viewer);
            if (!m.group(2).equals("likers")) return with("items", array(mediaJson(item)));
            JsonArray likers = new JsonArray();
            for (long pk : liked(m.group(1))) likers.add(summary(user(pk)));
            return with("users", likers);
        }
        if (path.equals("users/search/")) {
            String query = params.getOrDefault("query", "").toLowerCase(Locale.ROOT);
            JsonArray found = new JsonArray();
            for (JsonObject u : users.values()) {
                if ((u.get("username").getAsString() + " " + u.get("full_name").getAsString()).toLowerCase(Locale.ROOT).contains(query)) {
                    found.add(summary(u));
                }
            }
            return with("users", found);
        }
        if ((m = match("users/([^/]+)/usernameinfo/", path)) != null) {
            for (JsonObject u : users.values()) {
                if (u.get("username").getAsString().equals(m.group(1))) return with("user", summary(u));
            }
            throw new Fail(404, "User not found");
        }
        throw new Fail(404, "Page not found");
    }

    /** A wrong password and a checkpoint are answered with HTTP 400, as the client expects. */
    private JsonObject login(String username, String password, HttpExchange ex) throws Fail {
        for (JsonObject u : users.values()) {
            if (!u.get("username").getAsString().equals(username)) continue;
            if (!u.get("password").getAsString().equals(password)) {
                throw new Fail(400, "The password you entered is incorrect. Please try again.").type("bad_password");
            }
            if (u.has("checkpoint") && u.get("checkpoint").getAsBoolean()) {
                JsonObject challenge = new JsonObject();
                challenge.addProperty("url", root + "challenge/" + u.get("pk").getAsLong() + "/");
                Fail f = new Fail(400, "challenge_required").type("checkpoint_challenge_required");
                f.answer.add("challenge", challenge);
                throw f;
            }
            String session = UUID.randomUUID().toString();
            sessions.put(session, u.get("pk").getAsLong());
            ex.getResponseHeaders().add("Set-Cookie", "sessionid=" + session + "; Path=/");
            ex.getResponseHeaders().add("Set-Cookie", "ds_user_id=" + u.get("pk").getAsLong() + "; Path=/");
            return with("logged_in_user", summary(u));
        }
        throw new Fail(400, "The username you entered doesn't appear to belong to an account.").type("invalid_user");
    }

    /** Newest first, FEED_PAGE a page, each page after the item whose id is max_id. */
    private JsonObject feed(long viewer, long owner, Map<String, String> params) throws Fail {
        checkVisible(viewer, user(owner).get("pk").getAsLong());
        List<JsonObject> posts = new ArrayList<>();
        long minTimestamp = Long.parseLong(params.getOrDefault("min_timestamp", "0"));
        for (JsonObject item : media.values()) {
            if (item.get("owner").getAsLong() == owner && item.get("taken_at").getAsLong() >= minTimestamp) posts.add(item);
        }
        posts.sort((a, b) -> Long.compare(b.get("taken_at").getAsLong(), a.get("taken_at").getAsLong()));
        int from = 0;
        for (int i = 0; i < posts.size(); i++) {
            if (posts.get(i).get("id").getAsString().equals(params.get("max_id"))) from = i + 1;
        }
        JsonArray items = new JsonArray();
        for (JsonObject item : posts.subList(from, Math.min(from + FEED_PAGE, posts.size()))) items.add(mediaJson(item));
        JsonObject answer = with("items", items);
        answer.addProperty("more_available", from + FEED_PAGE < posts.size());
        if (from + FEED_PAGE < posts.size()) answer.addProperty("next_max_id", posts.get(from + FEED_PAGE - 1).get("id").getAsString());
        return answer;
    }

    /** FOLLOWERS_PAGE a page; next_max_id is the offset of the next page, absent on the last. */
    private JsonObject followers(long viewer, long owner, Map<String, String> params) throws Fail {
        checkVisible(viewer, user(owner).get("pk").getAsLong());
        List<JsonObject> all = new ArrayList<>();
        for (List<Long> f : follows) if (f.get(1) == owner) all.add(user(f.get(0)));
        int from = Integer.parseInt(params.getOrDefault("max_id", "0"));
        JsonArray page = new JsonArray();
        for (JsonObject u : all.subList(Math.min(from, all.size()), Math.min(from + FOLLOWERS_PAGE, all.size()))) page.add(summary(u));
        JsonObject answer = with("users", page);
        if (from + FOLLOWERS_PAGE < all.size()) answer.addProperty("next_max_id", String.valueOf(from + FOLLOWERS_PAGE));
        return answer;
    }

    private void checkVisible(long viewer, long owner) throws Fail {
        if (viewer != owner && user(owner).get("is_private").getAsBoolean() && !follows.contains(Arrays.asList(viewer, owner))) {
            throw new Fail(400, "Not authorized to view user");
        }
    }

    private JsonObject user(long pk) throws Fail {
        JsonObject u = users.get(pk);
        if (u == null) throw new Fail(404, "User not found");
        return u;
    }

    private Set<Long> liked(String mediaId) {
        return likes.computeIfAbsent(mediaId, k -> new LinkedHashSet<>());
    }

    private JsonObject summary(JsonObject u) {
        JsonObject s = new JsonObject();
        for (String field : new String[]{"pk", "username", "full_name", "is_private"}) s.add(field, u.get(field));
        s.addProperty("profile_pic_url", picture(u.get("profile_pic_url").getAsString()));
        return s;
    }

    /** One image gives a plain post; several give a carousel, whose images sit in carousel_media. */
    private JsonObject mediaJson(JsonObject item) throws Fail {
        JsonObject j = new JsonObject();
        String id = item.get("id").getAsString();
        j.addProperty("id", id);
        j.addProperty("code", item.get("code").getAsString());
        j.addProperty("taken_at", item.get("taken_at").getAsLong());
        j.addProperty("like_count", liked(id).size());
        j.add("user", summary(user(item.get("owner").getAsLong())));
        if (item.has("caption")) {
            JsonObject caption = new JsonObject();
            caption.addProperty("text", item.get("caption").getAsString());
            j.add("caption", caption);
        }
        JsonArray images = item.getAsJsonArray("images");
        if (images.size() == 1) {
            j.addProperty("media_type", 1);
            j.add("image_versions2", imageVersions(images.get(0).getAsJsonObject()));
        } else {
            j.addProperty("media_type", 8);
            JsonArray carousel = new JsonArray();
            for (int i = 0; i < images.size(); i++) {
                JsonObject part = new JsonObject();
                part.addProperty("id", id + "_" + i);
                part.add("image_versions2", imageVersions(images.get(i).getAsJsonObject()));
                carousel.add(part);
            }
            j.add("carousel_media", carousel);
        }
        return j;
    }

    private JsonObject imageVersions(JsonObject image) {
        JsonObject candidate = image.deepCopy();
        candidate.addProperty("url", picture(image.get("url").getAsString()));
        return with("candidates", array(candidate));
    }

    private String picture(String url) {
        return url.startsWith("pic/") ? root + url : url;
    }

    private static JsonObject with(String name, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(name, value);
        return o;
    }

    private static JsonArray array(JsonElement element) {
        JsonArray a = new JsonArray();
        a.add(element);
        return a;
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    private static String cookie(HttpExchange ex, String name) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", new ArrayList<>())) {
            for (String pair : header.split(";\\s*")) {
                if (pair.startsWith(name + "=")) return pair.substring(name.length() + 1);
            }
        }
        return null;
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw == null || raw.isEmpty()) return params;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A failed call: the HTTP code and the JSON status the API answers with. */
    private static final class Fail extends Exception {
        final int code;
        final JsonObject answer = new JsonObject();

        Fail(int code, String message) {
            this.code = code;
            answer.addProperty("status", "fail");
            answer.addProperty("message", message);
        }

        Fail type(String errorType) {
            answer.addProperty("error_type", errorType);
            return this;
        }
    }
}
