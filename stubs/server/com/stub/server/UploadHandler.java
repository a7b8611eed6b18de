// Stand-in for the cloud stores the app uploads to: Qiniu (com.qiniu UploadManager: form upload and
// mkblk/bput/mkfile) and Aliyun OSS (OSSClient: PutObject and multipart upload, path-style on an IP
// endpoint), with the token endpoints that grant them. Files are kept in memory at /<bucket>/<key> and
// served back by GET, as are the seed's images and the H5 preview pages. Fronts the Router: every other
// request goes on to it.
package com.stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import sun.misc.Unsafe;

import static com.stub.server.Router.ok;
import static com.stub.server.Store.num;
import static com.stub.server.Store.str;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class UploadHandler implements HttpHandler {
    /** the Qiniu bucket the upload tokens grant */
    static final String BUCKET = "bsmeet";
    private static final String AK = "stub-qiniu";
    private static final long HOUR = 3600_000L;

    private final Store store;
    private final Router router;
    private final SecureRandom rnd = new SecureRandom();
    /** signs the Qiniu tokens */
    private final String secret = hex(20);
    /** stored files: path (/bucket/key) -> bytes */
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    /** Qiniu blocks being put: ctx -> bytes so far */
    private final Map<String, ByteArrayOutputStream> blocks = new ConcurrentHashMap<>();
    /** OSS multipart uploads: uploadId -> path, uploadId -> parts */
    private final Map<String, String> uploadPaths = new ConcurrentHashMap<>();
    private final Map<String, TreeMap<Integer, byte[]>> uploadParts = new ConcurrentHashMap<>();
    /** OSS temporary keys: access key id -> {security token, expiry ms} */
    private final Map<String, String[]> ossKeys = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong();

    UploadHandler(Store store, Router router) {
        this.store = store;
        this.router = router;
        for (JsonObject i : store.all("images")) objects.put("/img/" + str(i, "name"), png(str(i, "color")));
        router.auth("api/file/getUploadToken", this::qiniuToken);
        router.auth("api/file/getAliyunToken", this::ossToken);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        try {
            if (auth != null && auth.startsWith("OSS ")) {
                oss(ex, method, path, auth.substring(4));
            } else if ("POST".equals(method) && "/".equals(path)) {
                qiniuForm(ex);
            } else if ("POST".equals(method) && path.matches("/(mkblk|bput|mkfile)/.+")) {
                qiniuChunk(ex, path, auth);
            } else if ("GET".equals(method) && SharePages.serves(path)) {
                String page = SharePages.page(store, path, query(ex));
                send(ex, page == null ? 404 : 200, "text/html;charset=utf-8", page == null ? "not found".getBytes(UTF_8) : page.getBytes(UTF_8));
            } else if ("GET".equals(method) && path.startsWith("/h5/")) {
                String page = WeikeHandler.page(store, path, query(ex).getOrDefault("pwd", ""));
                send(ex, page == null ? 404 : 200, "text/html;charset=utf-8", page == null ? "not found".getBytes(UTF_8) : page.getBytes(UTF_8));
            } else if ("GET".equals(method) && objects.containsKey(path)) {
                send(ex, 200, type(path), objects.get(path));
            } else {
                router.handle(ex);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        }
    }

    // ---- Qiniu ----

    /** UploadTokenResp: a key under the user's folder, a token granting bucket:key for an hour, and its URL */
    private JsonObject qiniuToken(Router.Req q) {
        String name = q.str("filename").replaceAll("[^\\p{L}\\p{N}.\\-]", "_");
        String file = name.isEmpty() ? "file" : name, dir = q.uid() + "/" + Long.toString(System.currentTimeMillis(), 36) + ids.incrementAndGet() + "_";
        String key = dir + file;
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", BUCKET + ":" + key);
        policy.addProperty("deadline", (System.currentTimeMillis() + HOUR) / 1000);
        String encoded = Base64.getUrlEncoder().encodeToString(policy.toString().getBytes(UTF_8));
        JsonObject d = new JsonObject();
        d.addProperty("filepath", key);
        d.addProperty("token", AK + ":" + sign(encoded) + ":" + encoded);
        d.addProperty("url", store.origin + "/" + BUCKET + "/" + dir + URLEncoder.encode(file, UTF_8).replace("+", "%20"));
        return ok(d);
    }

    private String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(UTF_8), "HmacSHA1"));
            return Base64.getUrlEncoder().encodeToString(mac.doFinal(data.getBytes(UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** the scope ("bucket:key") a token grants, or null when it is forged or expired */
    private String granted(String token) {
        String[] t = token == null ? new String[0] : token.split(":");
        if (t.length != 3 || !AK.equals(t[0]) || !sign(t[2]).equals(t[1])) return null;
        JsonObject p = new JsonParser().parse(new String(Base64.getUrlDecoder().decode(t[2]), UTF_8)).getAsJsonObject();
        return num(p, "deadline") * 1000 < System.currentTimeMillis() ? null : str(p, "scope");
    }

    /** form upload: multipart token, key, file (and crc32 when checked) */
    private void qiniuForm(HttpExchange ex) throws IOException {
        Router.Req q = new Router.Req(ex, "/", store);
        String scope = granted(q.str("token")), key = q.str("key");
        Object[] file = q.file("file");
        if (scope == null) {
            qiniu(ex, 401, "error", "bad token");
        } else if (!key.isEmpty() && !scope.equals(BUCKET + ":" + key)) {
            qiniu(ex, 403, "error", "key doesn't match with scope");
        } else if (file == null) {
            qiniu(ex, 400, "error", "file not specified");
        } else if (!q.str("crc32").isEmpty() && Long.parseLong(q.str("crc32")) != crc((byte[]) file[1])) {
            qiniu(ex, 406, "error", "crc32 not match");
        } else {
            key = scope.substring(scope.indexOf(':') + 1);
            objects.put("/" + BUCKET + "/" + key, (byte[]) file[1]);
            // The hash answered here is the upper-case MD5 hex of the bytes, whereas Qiniu answers
            // its own SHA-1-based etag, so the two never agree for the same file.
            qiniu(ex, 200, "hash", md5((byte[]) file[1]), "key", key);
        }
    }

    /** chunked upload: mkblk/<blockSize>, bput/<ctx>/<offset>, mkfile/<size>[/key/<b64>...] with the ctx list */
    private void qiniuChunk(HttpExchange ex, String path, String auth) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String scope = granted(auth == null ? null : auth.replaceFirst("^UpToken ", ""));
        String[] p = path.split("/");
        if (scope == null) {
            qiniu(ex, 401, "error", "bad token");
        } else if ("mkfile".equals(p[1])) {
            String key = scope.substring(scope.indexOf(':') + 1);
            // Of the mkfile path's optional segments only key is read; mimeType, fname and x:
            // variables, which Qiniu applies to the stored file, are skipped, and a later GET
            // takes the type from the key's extension instead.
            for (int i = 3; i + 1 < p.length; i += 2) if ("key".equals(p[i])) key = new String(Base64.getUrlDecoder().decode(p[i + 1]), UTF_8);
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            for (String ctx : new String(body, UTF_8).split(",")) {
                ByteArrayOutputStream b = blocks.remove(ctx.trim());
                if (b != null) b.writeTo(all);
            }
            if (!scope.equals(BUCKET + ":" + key)) {
                qiniu(ex, 403, "error", "key doesn't match with scope");
            } else if (all.size() != Long.parseLong(p[2])) {
                qiniu(ex, 400, "error", "file size doesn't match the blocks");
            } else {
                objects.put("/" + BUCKET + "/" + key, all.toByteArray());
                qiniu(ex, 200, "hash", md5(all.toByteArray()), "key", key);
            }
        } else {
            boolean first = "mkblk".equals(p[1]);
            String ctx = first ? "ctx" + ids.incrementAndGet() : p[2];
            ByteArrayOutputStream b = first ? new ByteArrayOutputStream() : blocks.get(ctx);
            // The size in mkblk/<blockSize> is never read, so neither a block's declared total
            // length nor Qiniu's 4 MB block limit is checked; only bput's offset must equal the
            // bytes held so far.
            if (b == null || !first && (p.length < 4 || Long.parseLong(p[3]) != b.size())) {
                qiniu(ex, 701, "error", "block ctx or offset invalid");
                return;
            }
            b.write(body);
            blocks.put(ctx, b);
            qiniu(ex, 200, "ctx", ctx, "checksum", md5(body), "crc32", crc(body), "offset", b.size(),
                    "host", store.origin, "expired_at", (System.currentTimeMillis() + HOUR) / 1000);
        }
    }

    /** a Qiniu JSON answer from name/value pairs, with the request id its SDK looks for */
    private void qiniu(HttpExchange ex, int status, Object... kv) throws IOException {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] instanceof Number) o.addProperty((String) kv[i], (Number) kv[i + 1]);
            else o.addProperty((String) kv[i], String.valueOf(kv[i + 1]));
        }
        ex.getResponseHeaders().set("X-Reqid", hex(8));
        send(ex, status, "application/json", o.toString().getBytes(UTF_8));
    }

    // ---- Aliyun OSS ----

    /** AliyunTokenResp: temporary credentials for an hour (the store checks key id and security token) */
    private JsonObject ossToken(Router.Req q) {
        String ak = "STS." + hex(8), token = hex(32);
        long until = System.currentTimeMillis() + HOUR;
        ossKeys.put(ak, new String[]{token, String.valueOf(until)});
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject d = new JsonObject();
        d.addProperty("tempAccessKeyId", ak);
        d.addProperty("tempAccessKeySecret", hex(16));
        d.addProperty("securityToken", token);
        d.addProperty("expireTime", utc.format(until));
        return ok(d);
    }

    /** path-style OSS calls on /<bucket>/<key>: PutObject, multipart (uploads, part, list, complete, abort), Get, Delete */
    private void oss(HttpExchange ex, String method, String path, String auth) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        // Only the access key id before the last colon and the security token header are checked;
        // the signature after the colon is never verified, unlike OSS, which rejects a bad one
        // with SignatureDoesNotMatch.
        String[] cred = ossKeys.get(auth.substring(0, Math.max(0, auth.lastIndexOf(':'))));
        Map<String, String> qs = query(ex);
        String id = qs.get("uploadId");
        int slash = path.indexOf('/', 1);
        if (cred == null || !cred[0].equals(ex.getRequestHeaders().getFirst("x-oss-security-token"))) {
            ossError(ex, 403, "InvalidAccessKeyId", "The OSS Access Key Id you provided does not exist in our records.");
        } else if (Long.parseLong(cred[1]) < System.currentTimeMillis()) {
            ossError(ex, 403, "SecurityTokenExpired", "The security token you provided has expired.");
        } else if (slash < 0 || slash == path.length() - 1) {
            ossError(ex, 400, "InvalidObjectName", "The object name is invalid.");
        } else if ("POST".equals(method) && qs.containsKey("uploads")) {
            id = hex(16);
            uploadPaths.put(id, path);
            uploadParts.put(id, new TreeMap<>());
            ossXml(ex, 200, "InitiateMultipartUploadResult", path, "<UploadId>" + id + "</UploadId>", null);
        } else if (id != null) {
            TreeMap<Integer, byte[]> parts = uploadParts.get(id);
            if (parts == null || !path.equals(uploadPaths.get(id))) {
                ossError(ex, 404, "NoSuchUpload", "The specified upload does not exist.");
            } else if ("PUT".equals(method)) {
                // A missing partNumber is stored as part 0 and any other number is taken as given,
                // where OSS accepts only 1 to 10000.
                parts.put(Integer.parseInt(qs.getOrDefault("partNumber", "0")), body);
                ossSend(ex, 200, md5(body), new byte[0]);
            } else if ("GET".equals(method)) {
                SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                utc.setTimeZone(TimeZone.getTimeZone("UTC"));
                StringBuilder s = new StringBuilder("<UploadId>" + id + "</UploadId><PartNumberMarker>0</PartNumberMarker><NextPartNumberMarker>"
                        + (parts.isEmpty() ? 0 : parts.lastKey()) + "</NextPartNumberMarker><MaxParts>1000</MaxParts><IsTruncated>false</IsTruncated>");
                for (Map.Entry<Integer, byte[]> e : parts.entrySet()) {
                    // Each part's LastModified is the time of this listing, not the time the part
                    // was uploaded as OSS reports it.
                    s.append("<Part><PartNumber>").append(e.getKey()).append("</PartNumber><LastModified>").append(utc.format(System.currentTimeMillis()))
                            .append("</LastModified><ETag>\"").append(md5(e.getValue())).append("\"</ETag><Size>").append(e.getValue().length).append("</Size></Part>");
                }
                ossXml(ex, 200, "ListPartsResult", path, s.toString(), null);
            } else if ("POST".equals(method)) {
                ByteArrayOutputStream all = new ByteArrayOutputStream();
                // Parts are matched by number alone: the ETags in the completion body, ascending
                // order and OSS's minimum of 100 KB for every part but the last are not checked
                // here, though OSS enforces them.
                Matcher m = Pattern.compile("<PartNumber>(\\d+)</PartNumber>").matcher(new String(body, UTF_8));
                while (m.find()) {
                    byte[] part = parts.get(Integer.parseInt(m.group(1)));
                    if (part == null) {
                        ossError(ex, 400, "InvalidPart", "One or more of the specified parts could not be found.");
                        return;
                    }
                    all.write(part);
                }
                uploadParts.remove(id);
                uploadPaths.remove(id);
                objects.put(path, all.toByteArray());
                // This ETag is the MD5 of the joined bytes, whereas OSS gives an object built by
                // multipart upload an ETag that is not its content's MD5.
                String etag = md5(all.toByteArray());
                ossXml(ex, 200, "CompleteMultipartUploadResult", path, "<Location>" + store.origin + path + "</Location>", etag);
            } else {
                uploadParts.remove(id);
                uploadPaths.remove(id);
                ossSend(ex, 204, null, new byte[0]);
            }
        } else if ("PUT".equals(method)) {
            objects.put(path, body);
            ossSend(ex, 200, md5(body), new byte[0]);
        } else if ("GET".equals(method) && objects.containsKey(path)) {
            ex.getResponseHeaders().set("x-oss-request-id", hex(12));
            send(ex, 200, type(path), objects.get(path));
        } else if ("DELETE".equals(method)) {
            objects.remove(path);
            ossSend(ex, 204, null, new byte[0]);
        } else {
            ossError(ex, 404, "NoSuchKey", "The specified key does not exist.");
        }
    }

    private void ossSend(HttpExchange ex, int status, String etag, byte[] xml) throws IOException {
        ex.getResponseHeaders().set("x-oss-request-id", hex(12));
        if (etag != null) ex.getResponseHeaders().set("ETag", "\"" + etag + "\"");
        send(ex, status, "application/xml", xml);
    }

    /** a result document naming the bucket and key of path, with more elements (and its ETag) */
    private void ossXml(HttpExchange ex, int status, String root, String path, String more, String etag) throws IOException {
        int slash = path.indexOf('/', 1);
        String doc = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<" + root + "><Bucket>" + esc(path.substring(1, slash)) + "</Bucket><Key>"
                + esc(path.substring(slash + 1)) + "</Key>" + more + (etag == null ? "" : "<ETag>\"" + etag + "\"</ETag>") + "</" + root + ">";
        ossSend(ex, status, etag, doc.getBytes(UTF_8));
    }

    private void ossError(HttpExchange ex, int status, String code, String msg) throws IOException {
        String rid = hex(12);
        ex.getResponseHeaders().set("x-oss-request-id", rid);
        send(ex, status, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + msg
                + "</Message><RequestId>" + rid + "</RequestId><HostId>" + ex.getRequestHeaders().getFirst("Host") + "</HostId></Error>").getBytes(UTF_8));
    }

    // ---- helpers ----

    private void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        wireNames(ex.getResponseHeaders());
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
        ex.close();
        Store.log(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " -> " + status + " (" + body.length + " bytes)");
    }

    /**
     * The JDK server writes header names as Headers.normalize leaves them ("Content-type", "Etag"), but the OSS
     * SDK copies the names as sent into a plain map and looks up "Content-Type" (completing a multipart upload,
     * i.e. WeikeManager's videos over 100 KB), "ETag" and "x-oss-request-id": put those back as OSS writes them.
     * Headers.map is not open to reflection, hence Unsafe.
     */
    @SuppressWarnings("unchecked")
    private static void wireNames(Headers h) {
        try {
            Field f = Unsafe.class.getDeclaredField("theUnsafe");
            f.setAccessible(true);
            Unsafe u = (Unsafe) f.get(null);
            Map<String, List<String>> map = (Map<String, List<String>>) u.getObject(h, u.objectFieldOffset(Headers.class.getDeclaredField("map")));
            for (String k : new ArrayList<>(map.keySet())) {
                for (String name : new String[]{"Content-Type", "ETag", "x-oss-request-id"}) if (k.equalsIgnoreCase(name)) map.put(name, map.remove(k));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> out = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            out.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
        return out;
    }

    private static String type(String path) {
        String p = path.toLowerCase();
        return p.endsWith(".png") ? "image/png" : p.matches(".*\\.jpe?g$") ? "image/jpeg" : p.endsWith(".mp4") ? "video/mp4"
                : p.endsWith(".wav") ? "audio/wav" : p.endsWith(".mp3") ? "audio/mpeg" : p.endsWith(".pdf") ? "application/pdf" : "application/octet-stream";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        rnd.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private static long crc(byte[] data) {
        CRC32 c = new CRC32();
        c.update(data);
        return c.getValue();
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(data)) s.append(String.format("%02X", x));
            return s.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** a 320x180 PNG in one colour ("#RRGGBB"): the seed's covers and note backgrounds */
    static byte[] png(String color) {
        BufferedImage img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        int rgb = Integer.parseInt(color.replace("#", ""), 16);
        for (int y = 0; y < 180; y++) for (int x = 0; x < 320; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
