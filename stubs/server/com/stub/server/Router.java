// Stand-in for the app's REST servers: dispatches each path to the handler an area registered,
// checks the "token" header and wraps answers in the envelope the app's converter reads.
package com.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Router implements HttpHandler {
    /** errCode for a missing/unknown token (the code ABCOpenApi treats as an expired token) */
    public static final int TOKEN_INVALID = 10006;
    public static final int BAD_PARAM = 1001;
    public static final int NOT_FOUND = 1004;

    public interface Route {
        JsonObject answer(Req r);
    }

    private final Store store;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Boolean> needsLogin = new HashMap<>();

    Router(Store store) {
        this.store = store;
    }

    /** a path anyone may call (log-in, SMS, version check) */
    public void open(String path, Route route) {
        add(path, route, false);
    }

    /** a path that needs a logged-in user: Req.user is set */
    public void auth(String path, Route route) {
        add(path, route, true);
    }

    private void add(String path, Route route, boolean login) {
        String p = norm(path);
        routes.put(p, route);
        needsLogin.put(p, login);
    }

    private static String norm(String path) {
        String p = path.replaceAll("/+", "/");
        if (!p.startsWith("/")) p = "/" + p;
        return p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = norm(ex.getRequestURI().getPath());
        if (path.startsWith("/files/")) {
            serveFile(ex, path);
            return;
        }
        Route route = routes.get(path);
        JsonObject body;
        int http = 200;
        try {
            Req r = new Req(ex, path, store);
            if (route == null) {
                http = 404;
                body = fail(404, "no such api: " + path);
            } else if (needsLogin.get(path) && r.user == null) {
                body = fail(TOKEN_INVALID, "登录已失效，请重新登录");
            } else {
                body = route.answer(r);
            }
        } catch (NumberFormatException e) {
            body = fail(BAD_PARAM, "参数错误: " + e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            http = 500;
            body = fail(500, String.valueOf(e));
        }
        Store.log(ex.getRequestMethod() + " " + path + " -> " + body.get("errCode") + " " + body.get("msg"));
        byte[] out = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(http, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** GET /files/<id>/<name>: a kept upload or generated document */
    private void serveFile(HttpExchange ex, String path) throws IOException {
        String[] p = path.split("/");
        byte[] data = p.length > 2 && p[2].matches("\\d+") ? store.blob(Long.parseLong(p[2])) : null;
        String name = path.toLowerCase();
        ex.getResponseHeaders().set("Content-Type", name.endsWith(".pdf") ? "application/pdf"
                : name.endsWith(".png") ? "image/png" : name.matches(".*\\.jpe?g$") ? "image/jpeg" : "application/octet-stream");
        if (data == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            ex.sendResponseHeaders(200, data.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(data);
            }
        }
        Store.log("GET " + path + " -> " + (data == null ? 404 : data.length + " bytes"));
        ex.close();
    }

    /** success envelope with data (may be null) */
    public static JsonObject ok(JsonElement data) {
        JsonObject o = envelope(true, 200, 0, "操作成功");
        if (data != null) o.add("data", data);
        return o;
    }

    /** failure envelope; errorCode/errorMsg are what LiveApiServer's BaseResponse reads */
    public static JsonObject fail(int code, String msg) {
        JsonObject o = envelope(false, code, code, msg);
        o.addProperty("errorCode", String.valueOf(code));
        o.addProperty("errorMsg", msg);
        return o;
    }

    private static JsonObject envelope(boolean success, int status, int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("status", status);
        o.addProperty("errCode", code);
        o.addProperty("msg", msg);
        o.addProperty("timestamp", System.currentTimeMillis());
        return o;
    }

    /** One request: its path, form and query fields, and the user its token belongs to. */
    public static final class Req {
        public final String path;
        public final String host;
        public final String token;
        public final JsonObject user;
        private final Map<String, String> params = new HashMap<>();
        /** multipart file parts: field name -> {file name, bytes} */
        private final Map<String, Object[]> files = new HashMap<>();

        Req(HttpExchange ex, String path, Store store) throws IOException {
            this.path = path;
            this.host = ex.getRequestHeaders().getFirst("Host");
            parse(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                parse(readAll(ex.getRequestBody()));
            } else if (type.startsWith("multipart/")) { // form-data, or mixed when the app re-builds the body
                parseParts(readAll(ex.getRequestBody(), StandardCharsets.ISO_8859_1), type.replaceAll(".*boundary=\"?([^\";]+).*", "$1"));
            }
            String t = ex.getRequestHeaders().getFirst("token");
            token = t != null ? t : params.get("token"); // PayService sends it as a field
            user = store.userOfToken(token);
        }

        private void parse(String s) {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                String k = i < 0 ? kv : kv.substring(0, i);
                String v = i < 0 ? "" : kv.substring(i + 1);
                params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        /** body held as ISO-8859-1 text: one char per byte */
        private void parseParts(String body, String boundary) {
            for (String part : body.split("--" + Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0) continue;
                String h = new String(part.substring(0, head).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                String data = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                Matcher name = Pattern.compile("(?i)\\bname=\"([^\"]*)\"").matcher(h);
                Matcher file = Pattern.compile("(?i)\\bfilename=\"([^\"]*)\"").matcher(h);
                if (!name.find()) continue;
                if (file.find()) {
                    files.put(name.group(1), new Object[]{file.group(1), data.getBytes(StandardCharsets.ISO_8859_1)});
                } else {
                    params.put(name.group(1), new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }

        private static String readAll(InputStream in) throws IOException {
            return readAll(in, StandardCharsets.UTF_8);
        }

        private static String readAll(InputStream in, java.nio.charset.Charset cs) throws IOException {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            in.transferTo(b);
            return b.toString(cs);
        }

        /** the uploaded file part: {file name, bytes}, or null */
        public Object[] file(String name) {
            return files.get(name);
        }

        /** the field, trimmed, or "" when absent */
        public String str(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        public long num(String name, long absent) {
            String v = str(name);
            return v.isEmpty() ? absent : Long.parseLong(v);
        }

        public int page(String name) {
            return (int) Math.max(1, num(name, 1));
        }

        /** a "true"/"false" field */
        public boolean flag(String name) {
            return "true".equalsIgnoreCase(str(name)) || "1".equals(str(name));
        }

        public long uid() {
            return Store.num(user, "id");
        }
    }
}
