// Stand-in for the app's IM servers: registers the IM REST routes (ImApi), answers the IM HTTP calls
// ABCHttpClient / ABCUploadHelp make on the same host (media uploads kept in memory and served back by
// URL, device-token binds) and runs the long connection (ImLink) on the REST port + 1, where
// ABCIMService looks for it.
package com.stub.server.im;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.stub.server.Router;
import com.stub.server.Store;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ImServer implements HttpHandler {
    private final Store store;
    private final ImLink link;
    /** the push tokens each user's device bound (device/bind) */
    private final Map<Long, JsonObject> devices = new ConcurrentHashMap<>();

    /** call once http is bound, before it starts */
    public ImServer(Store store, Router router, HttpServer http) throws IOException {
        this.store = store;
        link = new ImLink(store, http.getAddress().getPort() + 1);
        new ImApi(store, link).routes(router);
        for (String p : new String[]{"/images", "/audios", "/videos", "/device"}) http.createContext(p, this);
    }

    public void stop() {
        link.close();
    }

    static void log(String s) {
        System.out.println("[stub-server] " + s);
    }

    /** the user an IM token (api/im/queryImToken) belongs to */
    static JsonObject userOfImToken(Store store, String token) {
        for (JsonObject u : store.all("users")) if (store.imToken(u).equals(token)) return u;
        return null;
    }

    /** POST images|audios|videos (raw file body) and device/bind|unbind (json), "Authorization: Bearer <IM token>" */
    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("/+$", "");
        byte[] body = ex.getRequestBody().readAllBytes();
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        JsonObject user = auth != null && auth.startsWith("Bearer ") ? userOfImToken(store, auth.substring(7).trim()) : null;
        int code = 200;
        JsonObject resp;
        if (user == null) {
            code = 401;
            resp = Router.fail(Router.TOKEN_INVALID, "IM token 无效");
        } else if (path.startsWith("/device/")) {
            resp = device(path, ImApi.n(user, "id"), new String(body, StandardCharsets.UTF_8));
        } else if (body.length == 0) {
            code = 400;
            resp = Router.fail(Router.BAD_PARAM, "文件为空");
        } else {
            String url = store.putBlob(path.substring(1, path.length() - 1) + "-" + ImApi.n(user, "id") + ext(body), body);
            resp = Router.ok(null);
            resp.addProperty("src_url", url); // ABCMediaMo
            resp.addProperty("testurl", url);
            resp.addProperty("src", URI.create(url).getRawPath());
        }
        log(ex.getRequestMethod() + " " + path + " (" + body.length + " bytes) -> " + code);
        byte[] out = resp.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** ABCPostDeviceToken json: kept on bind, dropped on unbind */
    private JsonObject device(String path, long uid, String json) {
        if (path.endsWith("/unbind")) {
            devices.remove(uid);
            return Router.ok(null);
        }
        try {
            devices.put(uid, new JsonParser().parse(json).getAsJsonObject());
        } catch (RuntimeException e) {
            return Router.fail(Router.BAD_PARAM, "设备信息格式错误");
        }
        return Router.ok(null);
    }

    /** file name ending from the first bytes */
    private static String ext(byte[] b) {
        String head = new String(b, 0, Math.min(12, b.length), StandardCharsets.ISO_8859_1);
        if (head.startsWith("\u0089PNG")) return ".png";
        if (head.startsWith("\u00ff\u00d8")) return ".jpg";
        if (head.startsWith("GIF8")) return ".gif";
        if (head.startsWith("RIFF")) return ".wav";
        if (head.length() >= 8 && head.startsWith("ftyp", 4)) return ".mp4";
        return ".bin";
    }
}
