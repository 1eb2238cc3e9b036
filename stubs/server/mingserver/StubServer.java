// Part of the stand-in for the app's backend server: HTTP core, in-memory tables, routing and files.
package mingserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** The server stand-in. Handlers and tests share the data under the lock of this object. */
public class StubServer {

    public interface Handler {
        Object handle(Req r);
    }

    /** A failure answered as the envelope {code, msg, data:null}. */
    public static class Fail extends RuntimeException {
        final int code;

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final HttpServer http;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, Long> counters = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    final Map<String, Long> tokens = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();

    private StubServer(int port) throws IOException {
        try (Reader in = new InputStreamReader(StubServer.class.getResourceAsStream("/mingserver/seed.json"), StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(in).getAsJsonObject().entrySet()) {
                for (JsonElement row : e.getValue().getAsJsonArray()) table(e.getKey()).add(row.getAsJsonObject());
            }
        }
        AccountApi.register(this);
        HomeApi.register(this);
        CatalogueApi.register(this);
        CouponApi.register(this);
        AddressApi.register(this);
        OrderApi.register(this);
        ContentApi.register(this);
        ProfileApi.register(this);
        WalletApi.register(this);
        WorkerApi.register(this);
        ProductApi.register(this);
        on("uploadImage", r -> {
            r.needUser();
            if (r.file() == null) throw new Fail(500, "请选择文件");
            return java.util.Map.of("url", putFile(r.fileName(), r.file()));
        });
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/api/", this::api);
        http.createContext("/files/", this::file);
    }

    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(Integer.getInteger("server.port", 8090));
        System.out.println("Server stand-in at http://127.0.0.1:" + s.port() + "/");
    }

    public void on(String name, Handler h) {
        handlers.put(name, h);
    }

    // ---- data ----

    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public synchronized long nextId(String table) {
        return nextId(table, "id");
    }

    /** The next free value of the table's id field (seed rows count). */
    public synchronized long nextId(String table, String idField) {
        long next = counters.computeIfAbsent(table, t -> {
            long max = 0;
            for (JsonObject o : table(t)) max = Math.max(max, num(o, idField));
            return max;
        }) + 1;
        counters.put(table, next);
        return next;
    }

    /** Rows whose fields equal the given values, compared as text: where("colls", "userId", 2, "attrId", 5). */
    public synchronized List<JsonObject> where(String table, Object... fieldValues) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : table(table)) {
            boolean ok = true;
            for (int i = 0; ok && i < fieldValues.length; i += 2) {
                Object v = fieldValues[i + 1];
                ok = Objects.equals(str(o, (String) fieldValues[i]), v == null ? null : String.valueOf(v));
            }
            if (ok) out.add(o);
        }
        return out;
    }

    public synchronized JsonObject find(String table, Object... fieldValues) {
        List<JsonObject> l = where(table, fieldValues);
        return l.isEmpty() ? null : l.get(0);
    }

    /** The SMS code last sent to this phone (tests read it here). */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Keeps a file in memory and answers its relative url "/files/<name>". */
    public synchronized String putFile(String fileName, byte[] data) {
        String ext = fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "";
        String name = "up" + nextId("files") + ext;
        files.put(name, data);
        return "/files/" + name;
    }

    /** Writes a notice to the user's messages (getNews). */
    public synchronized void notice(long userId, String title, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("id", nextId("news"));
        m.addProperty("userId", userId);
        m.addProperty("title", title);
        m.addProperty("content", content);
        m.addProperty("hasRead", "0");
        m.addProperty("createTime", now());
        table("news").add(m);
    }

    /** Adds a line to the order's log (getOrderLog). */
    public synchronized void orderLog(long orderId, String content) {
        JsonObject l = new JsonObject();
        l.addProperty("id", nextId("orderLogs"));
        l.addProperty("orderId", orderId);
        l.addProperty("content", content);
        l.addProperty("operTime", now());
        table("orderLogs").add(l);
    }

    public static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /** Text of a field; null when absent, JSON null or empty. */
    public static String str(JsonObject o, String k) {
        JsonElement v = o == null ? null : o.get(k);
        String s = v == null || v.isJsonNull() ? null : v.getAsString();
        return s == null || s.isEmpty() ? null : s;
    }

    public static long num(JsonObject o, String k) {
        String s = str(o, k);
        return s == null ? 0 : new BigDecimal(s).longValue();
    }

    public static BigDecimal dec(JsonObject o, String k) {
        String s = str(o, k);
        return s == null ? BigDecimal.ZERO : new BigDecimal(s);
    }

    /** Paged reply {"list":[…]} for a 1-based page; empty past the end. */
    public static JsonObject page(List<?> list, int pageNo, int pageSize) {
        JsonArray a = new JsonArray();
        for (int i = Math.max(0, (pageNo - 1) * pageSize); i < list.size() && i < pageNo * pageSize; i++) {
            a.add(GSON.toJsonTree(list.get(i)));
        }
        JsonObject o = new JsonObject();
        o.add("list", a);
        return o;
    }

    // ---- HTTP ----

    private void api(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/api/".length());
        int code = 200;
        String msg = "操作成功";
        String reply;
        synchronized (this) {
            JsonElement data = JsonNull.INSTANCE;
            try {
                Handler h = handlers.get(name);
                if (h == null || !"POST".equals(ex.getRequestMethod())) throw new Fail(404, "接口不存在: " + name);
                Object out = h.handle(new Req(this, ex));
                if (out != null) data = out instanceof JsonElement ? (JsonElement) out : GSON.toJsonTree(out);
            } catch (Fail f) {
                code = f.code;
                msg = f.getMessage();
            } catch (RuntimeException | IOException e) {
                e.printStackTrace();
                code = 500;
                msg = "服务器错误";
            }
            reply = "{\"code\":" + code + ",\"msg\":" + GSON.toJson(msg) + ",\"data\":" + GSON.toJson(data) + "}";
        }
        send(ex, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        byte[] b;
        synchronized (this) {
            b = files.get(name);
        }
        if (b == null) {
            try (InputStream in = StubServer.class.getResourceAsStream("/mingserver/files/" + name)) {
                if (in != null) b = in.readAllBytes();
            }
        }
        if (b == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        String type = URLConnection.guessContentTypeFromName(name);
        send(ex, type == null ? "application/octet-stream" : type, b);
    }

    private static void send(HttpExchange ex, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }
}
