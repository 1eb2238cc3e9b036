// Part of the stand-in for the app's backend server: one API request (query, JSON body, upload, caller).
package mingserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class Req {
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private final StubServer s;
    private final Map<String, String> query = new HashMap<>();
    private final String token;
    private JsonObject body = new JsonObject();
    private byte[] file;
    private String fileName;

    Req(StubServer s, HttpExchange ex) throws IOException {
        this.s = s;
        token = ex.getRequestHeaders().getFirst("token");
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) query.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
            }
        }
        byte[] b = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            multipart(new String(b, ISO_8859_1), "--" + type.substring(type.indexOf("boundary=") + 9));
        } else if (b.length > 0) {
            JsonElement e = JsonParser.parseString(new String(b, UTF_8));
            if (e.isJsonObject()) body = e.getAsJsonObject();
        }
    }

    /** Keeps the part named "file" (bytes and filename). */
    private void multipart(String all, String boundary) {
        for (String part : all.split(Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0 || !part.substring(0, h).contains("name=\"file\"")) continue;
            Matcher m = FILENAME.matcher(part.substring(0, h));
            fileName = m.find() ? m.group(1) : null;
            file = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length()).getBytes(ISO_8859_1);
        }
    }

    /** A query parameter; null when absent or empty. */
    public String str(String name) {
        String v = query.get(name);
        return v == null || v.isEmpty() ? null : v;
    }

    public Integer integer(String name) {
        String v = str(name);
        return v == null ? null : Integer.valueOf(v);
    }

    public int integer(String name, int def) {
        Integer v = integer(name);
        return v == null ? def : v;
    }

    public Long lng(String name) {
        String v = str(name);
        return v == null ? null : Long.valueOf(v);
    }

    public Double dbl(String name) {
        String v = str(name);
        return v == null ? null : Double.valueOf(v);
    }

    /** The JSON body (empty object when none). */
    public JsonObject body() {
        return body;
    }

    public String bodyStr(String k) {
        return StubServer.str(body, k);
    }

    public byte[] file() {
        return file;
    }

    public String fileName() {
        return fileName;
    }

    /** The user the "token" header names, or null. */
    public JsonObject user() {
        Long id = token == null ? null : s.tokens.get(token);
        return id == null ? null : s.find("users", "userId", id);
    }

    public JsonObject needUser() {
        JsonObject u = user();
        if (u == null) throw new StubServer.Fail(401, "请先登录");
        return u;
    }
}
