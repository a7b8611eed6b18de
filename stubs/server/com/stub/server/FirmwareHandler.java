// Stand-in for the pen firmware host that blepenlib's BlePenStreamManager/Updater call (Main/Down, Main/TestDown,
// Main/Logs): answers from the firmware files kept in stubs/server/firmware, named <pentype>_<prrv>_<version>.bin,
// serves them at Main/File/<name>, and keeps the update logs in the Store's "firmwareLogs".
package com.stub.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public final class FirmwareHandler implements HttpHandler {
    private static final File DIR = new File(System.getProperty("stub.firmware", "stubs/server/firmware"));
    private final Store store;

    FirmwareHandler(Store store) {
        this.store = store;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = form(ex.getRequestURI().getRawQuery());
        byte[] out;
        String type = "application/json;charset=utf-8";
        JsonObject answer = new JsonObject();
        answer.addProperty("State", "0");
        if (path.startsWith("/Main/File/")) {
            File f = new File(DIR, new File(path.substring("/Main/File/".length())).getName());
            out = f.isFile() ? Files.readAllBytes(f.toPath()) : null;
            type = "application/octet-stream";
        } else if (path.equals("/Main/Logs")) {
            JsonObject log = new JsonObject();
            form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).forEach(log::addProperty);
            store.insert("firmwareLogs", log);
            out = answer.toString().getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/Main/Down") || path.equals("/Main/TestDown")) {
            // 同型号同发布通道里最新的固件，比笔上的新才给下载地址
            File newest = null;
            String prefix = q.get("pentype") + "_" + q.get("prrv") + "_";
            File[] files = DIR.listFiles();
            if (files != null) for (File f : files) {
                String n = f.getName();
                if (n.startsWith(prefix) && n.endsWith(".bin") && (newest == null || newer(version(n), version(newest.getName())))) newest = f;
            }
            boolean fresh = newest != null && newer(version(newest.getName()), String.valueOf(q.get("version")));
            answer.addProperty("NewFir", fresh ? "0" : "1");
            if (fresh) {
                JsonObject data = new JsonObject();
                data.addProperty("Site", "http://" + ex.getRequestHeaders().getFirst("Host") + "/Main/File/" + newest.getName());
                data.addProperty("Size", newest.length());
                data.addProperty("Version", version(newest.getName()));
                answer.addProperty("Data", data.toString());
            }
            out = answer.toString().getBytes(StandardCharsets.UTF_8);
        } else {
            out = null;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (out != null) os.write(out);
        }
        Store.log(ex.getRequestMethod() + " " + path + " -> " + (out == null ? 404 : type.endsWith("octet-stream") ? out.length + " bytes" : answer));
    }

    private static String version(String fileName) {
        return fileName.substring(fileName.lastIndexOf('_') + 1, fileName.length() - 4);
    }

    /** a newer than b, part by part ("1.6.3" > "1.6.2") */
    private static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0, r = i < y.length ? parse(y[i]) : 0;
            if (p != r) return p > r;
        }
        return false;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s != null && !s.isEmpty()) for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }
}
