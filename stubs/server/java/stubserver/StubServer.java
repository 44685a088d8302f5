/*
 * Stand-in backend. Replaces the vendor's backend the app talks to (HttpUrls.API_HOST
 * https://api.vendor.example, API_HOST_M and the other hosts the ApiIO literals name): a small HTTP
 * server on 127.0.0.1 that serves the same paths, keeps its state in memory, seeded from
 * stubs/server/data.json, and answers in the app's envelope {"code":0,"data":...} / {"code":N,"tip":"..."}.
 * Payment and WeChat sign-in are not rebuilt: the cashier page takes no payment and sign-in refuses. Run: see README (main class stubserver.StubServer).
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

/**
 * Runs a loopback HTTP server whose in-memory state is a JSON tree read at construction from the
 * path in the stubserver.data property; Accounts, Mall and Content then add path handlers to the
 * route map through on. Each request is answered by exchange, which checks in order: a generated
 * PNG for /img/ paths, then a stored file or an Accounts web page, then a route handler, and
 * otherwise a 404. For a route, parse merges the query string with a JSON, multipart or form body
 * into one parameter map. Under the instance lock, a token from the header, or failing that from
 * the parameters, selects the user; the handler runs, a Fail becomes its code and tip, and
 * "{base}" in the reply becomes the request's own host URL. The seq counter and the token, file
 * and data maps are shared by all handlers, and the lock lets only one handler run at a time.
 */
public class StubServer {

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A refused request: answered as {"code":code,"tip":tip}. */
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String tip) {
            super(tip);
            this.code = code;
        }
    }

    static final int REFUSED = 2, LOGIN = 1001;

    /** One request: its parameters from query, form, multipart or JSON body, merged. */
    static class Req {
        final Map<String, String> p = new HashMap<>();
        Object body;
        byte[] file;
        String path, fileName, base, tip;
        JSONObject user;

        String get(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        String need(String k) {
            String v = get(k);
            if (v.isEmpty()) throw new Fail(REFUSED, k + " is required");
            return v;
        }

        int num(String k, int def) {
            try {
                return Integer.parseInt(get(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        JSONObject user() {
            if (user == null) throw new Fail(LOGIN, "please log in");
            return user;
        }
    }

    final JSONObject db;
    final Map<String, Handler> routes = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>(), tokens = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    private long seq = 10000;
    private HttpServer server;

    public StubServer() throws IOException {
        String path = System.getProperty("stubserver.data", "stubs/server/data.json");
        db = JSON.parseObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        for (Object u : db.getJSONArray("users")) Accounts.initUser(this, (JSONObject) u);
        JSONObject seeded = db.getJSONObject("files");
        if (seeded != null) for (String k : seeded.keySet()) files.put(k, seeded.getString(k).getBytes(StandardCharsets.UTF_8));
        Accounts.register(this);
        Mall.register(this);
        Content.register(this);
    }

    public static void main(String[] args) throws IOException {
        StubServer s = new StubServer();
        int port = s.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stub server running at http://127.0.0.1:" + port);
    }

    /** Starts on 127.0.0.1; port 0 takes any free port. Returns the port. */
    public synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::exchange);
        server.start();
        return server.getAddress().getPort();
    }

    /** Not synchronized: stop waits for a request being answered, which holds the lock. */
    public void stop() {
        HttpServer s = server;
        server = null;
        if (s != null) s.stop(0);
    }

    void on(Handler h, String... paths) {
        for (String p : paths) routes.put(p, h);
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String base = "http://" + ex.getRequestHeaders().getFirst("Host");
            byte[] raw = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", image(path));
                return;
            }
            byte[] stored;
            String page;
            synchronized (this) {
                stored = files.get(path);
                page = Accounts.webPage(this, path, base);
            }
            if (stored != null || page != null) {
                send(ex, 200, stored != null ? "application/octet-stream" : "text/html;charset=utf-8",
                        stored != null ? stored : page.getBytes(StandardCharsets.UTF_8));
                return;
            }
            Handler h = routes.get(path);
            if (h == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req r = parse(ex, raw, base);
            JSONObject out = new JSONObject(true);
            synchronized (this) {
                String token = ex.getRequestHeaders().getFirst("token");
                if (token == null) token = r.p.get("token");
                r.user = token == null ? null : user(tokens.get(token));
                try {
                    Object data = h.handle(r);
                    out.put("code", 0);
                    if (data != null) out.put("data", data);
                    if (r.tip != null) out.put("tip", r.tip);
                } catch (Fail f) {
                    out.put("code", f.code);
                    out.put("tip", f.getMessage());
                }
                String json = JSON.toJSONString(out).replace("{base}", base);
                send(ex, 200, "application/json;charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static Req parse(HttpExchange ex, byte[] raw, String base) throws IOException {
        Req r = new Req();
        r.base = base;
        r.path = ex.getRequestURI().getPath();
        form(ex.getRequestURI().getRawQuery(), r.p);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(raw, StandardCharsets.UTF_8);
        if (type.contains("json") && !text.trim().isEmpty()) {
            r.body = JSON.parse(text);
            if (r.body instanceof JSONObject) {
                for (Map.Entry<String, Object> e : ((JSONObject) r.body).entrySet())
                    if (e.getValue() != null) r.p.put(e.getKey(), String.valueOf(e.getValue()));
            }
        } else if (type.startsWith("multipart/")) {
            multipart(raw, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
        } else {
            form(text, r.p);
        }
        return r;
    }

    private static void form(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) into.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    /** Splits a multipart body; bytes are kept 1:1 through ISO-8859-1. */
    private static void multipart(byte[] raw, String boundary, Req r) {
        String all = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            String name = attr(head, "name");
            String fileName = attr(head, "filename");
            if (fileName != null) {
                r.file = value.getBytes(StandardCharsets.ISO_8859_1);
                r.fileName = fileName;
            } else if (name != null) {
                r.p.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) i = head.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int start = i + key.length() + 3;
        return head.substring(start, head.indexOf('"', start));
    }

    /** A plain coloured square for every /img/ path, so pictures load. */
    private static byte[] image(String path) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.35f, 0.9f);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- shared helpers for the handlers ----

    String id() {
        return String.valueOf(++seq);
    }

    String newToken(JSONObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.getString("id"));
        return token;
    }

    JSONObject user(String id) {
        return id == null ? null : find(db.getJSONArray("users"), "id", id);
    }

    static String now() {
        return time(System.currentTimeMillis());
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    static JSONObject o(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static JSONArray list(JSONObject o, String key) {
        JSONArray a = o.getJSONArray(key);
        if (a == null) o.put(key, a = new JSONArray());
        return a;
    }

    static JSONObject find(List<?> a, String key, String value) {
        for (Object x : a) if (value.equals(((JSONObject) x).getString(key))) return (JSONObject) x;
        return null;
    }

    static JSONObject need(List<?> a, String key, String value, String what) {
        JSONObject x = find(a, key, value);
        if (x == null) throw new Fail(REFUSED, what + " not found");
        return x;
    }

    static List<JSONObject> filter(List<?> a, Predicate<JSONObject> keep) {
        List<JSONObject> out = new ArrayList<>();
        for (Object x : a) if (keep.test((JSONObject) x)) out.add((JSONObject) x);
        return out;
    }

    /** One page of a list as {records,total,pageNum,pageSize}, from pageNum (from 1) and pageSize. */
    static JSONObject page(List<?> all, Req r) {
        int num = Math.max(1, r.num("pageNum", 1)), size = Math.max(1, r.num("pageSize", 10));
        int from = Math.min(all.size(), (num - 1) * size);
        return o("records", new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))),
                "total", all.size(), "pageNum", num, "pageSize", size);
    }

    static String fullAddress(JSONObject a) {
        return a.getString("province") + " " + a.getString("city") + " " + a.getString("area") + " " + a.getString("houseNumber");
    }

    static List<Object> newest(List<?> all) {
        List<Object> out = new ArrayList<>(all);
        Collections.reverse(out);
        return out;
    }

    static BigDecimal dec(Object v) {
        return v == null || v.toString().isEmpty() ? BigDecimal.ZERO : new BigDecimal(v.toString());
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
