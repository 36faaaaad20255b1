/*
 * Serves canned JSON on a random loopback port. Each request is logged in arrival order, its query
 * is decoded into a map, and its path is routed to answer(), which builds a {state,msg,data} reply
 * from the bundled data and the live settings map. Unknown paths get 404 and paths listed in
 * "fail" get 500. Settings can change between requests, because each lookup reads the map afresh.
 * A path in "hold" sends its headers but blocks its body for up to 30 seconds, until release() or
 * stop() opens the single shared latch, which then stays open.
 */
package tv.obrotro.test190629.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the app's HTTP API server (not served): a small JDK HttpServer on 127.0.0.1 that
 * computes each answer from api-data.json, the settings and the request.
 * Use: ApiServer s = ApiServer.start(); point the app at s.getUrl() (system property obrotro.server);
 * s.set("type", "2"); ... s.requests(); s.stop().
 * Settings: privacy, type, adv, forceLogin, pageSize, emptyPages (e.g. "1,3"), accountListEmpty
 * ("true"), fail (paths answering HTTP 500, e.g. "api/index.php,api/query.php"), hold (paths whose
 * body, after the headers, waits for release()); defaults come from the data file, then from system
 * properties "apiserver.NAME" read at start().
 */
public class ApiServer {
    private final JsonObject db;
    private final Map<String, String> settings = new ConcurrentHashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final Set<String> phones = ConcurrentHashMap.newKeySet();
    private final CountDownLatch held = new CountDownLatch(1);
    private final HttpServer server;

    private ApiServer() throws IOException {
        db = new JsonParser().parse(new InputStreamReader(ApiServer.class.getResourceAsStream("api-data.json"),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : db.getAsJsonObject("settings").entrySet()) {
            set(e.getKey(), e.getValue().getAsString());
        }
        for (String k : System.getProperties().stringPropertyNames()) {
            if (k.startsWith("apiserver.")) set(k.substring(10), System.getProperty(k));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static ApiServer start() {
        try {
            return new ApiServer();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void set(String name, String value) {
        settings.put(name, value);
    }

    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** Sends the bodies held by the setting "hold". */
    public void release() {
        held.countDown();
    }

    public void stop() {
        release();
        server.stop(0);
    }

    private int num(String name) {
        return Integer.parseInt(settings.getOrDefault(name, "0").trim());
    }

    private List<String> list(String name) {
        return Arrays.asList(settings.getOrDefault(name, "").trim().split("\\s*,\\s*"));
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1), raw = ex.getRequestURI().getRawQuery();
        requests.add(raw == null ? path : path + "?" + raw);
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String p : raw.split("&")) {
                int i = p.indexOf('=');
                q.put(dec(i < 0 ? p : p.substring(0, i)), i < 0 ? "" : dec(p.substring(i + 1)));
            }
        }
        int code = 200;
        String body, type = "application/json; charset=utf-8";
        if (list("fail").contains(path)) {
            code = 500;
            body = "Internal Server Error";
            type = "text/plain; charset=utf-8";
        } else {
            JsonObject r = answer(path, q);
            if (r == null) {
                code = 404;
                r = reply(0, "接口不存在", null);
            }
            body = r.toString();
        }
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        if (list("hold").contains(path)) {
            try {
                held.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        ex.getResponseBody().write(b);
        ex.close();
    }

    private static JsonObject reply(int state, String msg, JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("state", state);
        r.addProperty("msg", msg);
        r.add("data", data);
        return r;
    }

    private JsonObject answer(String path, Map<String, String> q) throws IOException {
        JsonArray coupons = db.getAsJsonArray("coupons"), out = new JsonArray();
        JsonObject o = new JsonObject();
        switch (path) {
            case "api/state.php":
                o.addProperty("privacy", num("privacy"));
                o.addProperty("type", num("type"));
                return reply(1, "ok", o);
            case "api/index.php":
                int page = Integer.parseInt(q.getOrDefault("page", "1")), size = num("pageSize");
                if (!list("emptyPages").contains(String.valueOf(page))) {
                    // With pageSize 10, page 2 copies coupons 10 to 19, or fewer if the array is
                    // shorter; a pageSize of 0, or a page listed in emptyPages, yields an empty
                    // array.
                    for (int i = Math.max(0, (page - 1) * size); i < Math.min(coupons.size(), page * size); i++) {
                        out.add(coupons.get(i));
                    }
                }
                return reply(1, "ok", out);
            case "api/activity.php":
                return reply(1, "ok", db.get("activity"));
            case "api/button.php":
                return reply(1, "ok", db.get("buttons"));
            case "api/share.php":
                String uri = q.getOrDefault("uri", "");
                if (uri.isEmpty()) return reply(0, "分享链接生成失败", new JsonPrimitive(""));
                String link = "https://s.example/share?u=" + URLEncoder.encode(uri, "UTF-8");
                return reply(1, "分享链接已复制：" + link + "，快去分享给好友吧！", new JsonPrimitive(link));
            case "api/tpwd.php":
                o.addProperty("title", q.get("title"));
                o.addProperty("model", "￥" + Long.toString(q.getOrDefault("url", "").hashCode() & 0xffffffffL, 36) + "￥");
                return reply(1, "ok", o);
            case "api/query.php":
                for (JsonElement e : coupons) {
                    JsonObject c = e.getAsJsonObject().getAsJsonObject("coupon");
                    if (c.get("title").getAsString().contains(q.getOrDefault("q", ""))) out.add(c);
                }
                return reply(1, "ok", out);
            case "api/login.php":
                String token = q.getOrDefault("token", "");
                if (!token.startsWith("onetap-") || token.length() == 7) return reply(0, "登录失败：无效的登录凭证", null);
                String phone = token.substring(7);
                o.addProperty("phone", phone);
                o.addProperty("is_register", phones.add(phone));
                return reply(1, "登录成功", o);
            case "api/invite.php":
                return db.getAsJsonArray("inviteCodes").contains(new JsonPrimitive(q.getOrDefault("inviteCode", "")))
                        ? reply(1, "邀请成功", null) : reply(0, "邀请码不存在，请重新输入", null);
            case "api/adv.php":
                return reply(num("adv"), "ok", db.get("adv"));
            case "api/forceLogin.php":
                return reply(num("forceLogin"), "ok", null);
            case "api/accountList.php":
                return reply(1, "ok", "true".equals(settings.get("accountListEmpty")) ? out : db.get("accountList"));
            case "v1/time/getCurrentTime":
                return reply(1, "ok", new JsonPrimitive(System.currentTimeMillis()));
            default:
                return null;
        }
    }
}
