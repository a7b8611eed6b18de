// Stand-in for the app servers' database: the seed's tables kept in memory, the issued tokens and
// SMS codes, and the views (user, course, class, teacher) the app's response classes read.
package com.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Store {
    /** courseStatus values the app reads: 3 未开始, 2 直播中, 4 已结束 */
    public static final int WAITING = 3, LIVE = 2, FINISHED = 4;
    private static final long MINUTE = 60_000L, CODE_LIFE = 5 * MINUTE;

    private final JsonObject db;
    /** seed times ("startMin") are minutes from this moment, so lessons stay waiting/live/finished */
    public final long base;
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();
    private final Map<Long, String> imTokens = new ConcurrentHashMap<>();
    private final Map<String, String[]> codes = new ConcurrentHashMap<>(); // mobile -> type, code, expiry
    private final SecureRandom rnd = new SecureRandom();

    Store(Reader seed) {
        db = new JsonParser().parse(seed).getAsJsonObject();
        base = System.currentTimeMillis() / (10 * MINUTE) * (10 * MINUTE);
    }

    static void log(String s) {
        System.out.println("[stub-server] " + s);
    }

    // ---- tables ----

    public List<JsonObject> all(String table) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray a = db.getAsJsonArray(table);
        if (a != null) for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }

    public JsonObject byId(String table, long id) {
        for (JsonObject o : all(table)) if (num(o, "id") == id) return o;
        return null;
    }

    public JsonObject userByMobile(String mobile) {
        for (JsonObject u : all("users")) if (str(u, "mobile").equals(mobile)) return u;
        return null;
    }

    static long num(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** whether the array field k of o holds id */
    static boolean holds(JsonObject o, String k, long id) {
        JsonArray a = o.getAsJsonArray(k);
        if (a != null) for (JsonElement e : a) if (e.getAsLong() == id) return true;
        return false;
    }

    static int size(JsonObject o, String k) {
        JsonArray a = o.getAsJsonArray(k);
        return a == null ? 0 : a.size();
    }

    // ---- sessions ----

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        rnd.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    public String issueToken(JsonObject user) {
        String t = hex(16);
        tokens.put(t, num(user, "id"));
        return t;
    }

    public JsonObject userOfToken(String token) {
        Long id = token == null ? null : tokens.get(token);
        return id == null ? null : byId("users", id);
    }

    public void dropToken(String token) {
        tokens.remove(token);
    }

    /** the user's IM token, made on first ask; the IM stand-in checks it */
    public String imToken(JsonObject user) {
        return imTokens.computeIfAbsent(num(user, "id"), id -> "im" + hex(16));
    }

    /** makes, keeps and logs a 6-digit SMS code for mobile and type (1 login, 2 register, 3 reset, 4 bind) */
    public void sendCode(String mobile, long type) {
        String code = String.format("%06d", rnd.nextInt(1_000_000));
        codes.put(mobile, new String[]{String.valueOf(type), code, String.valueOf(System.currentTimeMillis() + CODE_LIFE)});
        log("SMS code for " + mobile + " (type " + type + "): " + code);
    }

    /** true and used up when code is the live code sent to mobile for type */
    public boolean useCode(String mobile, long type, String code) {
        String[] c = codes.get(mobile);
        if (c == null || !c[0].equals(String.valueOf(type)) || !c[1].equals(code)
                || Long.parseLong(c[2]) < System.currentTimeMillis()) return false;
        codes.remove(mobile);
        return true;
    }

    // ---- lessons ----

    public long startOf(JsonObject course) {
        return base + num(course, "startMin") * MINUTE;
    }

    public long endOf(JsonObject course) {
        return startOf(course) + num(course, "minutes") * MINUTE;
    }

    public int status(JsonObject course) {
        long now = System.currentTimeMillis();
        return now < startOf(course) ? WAITING : now < endOf(course) ? LIVE : FINISHED;
    }

    /** the lesson is on the user's timetable: booked it, or a student of its class */
    public boolean attends(JsonObject user, JsonObject course) {
        long uid = num(user, "id");
        JsonObject klass = byId("classes", num(course, "classId"));
        return holds(course, "subscribers", uid) || (klass != null && holds(klass, "students", uid));
    }

    public List<JsonObject> lessonsOf(JsonObject klass) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : all("courses")) if (num(c, "classId") == num(klass, "id")) out.add(c);
        return out;
    }

    public int subscribers(JsonObject course) {
        JsonObject klass = byId("classes", num(course, "classId"));
        return size(course, "subscribers") + (klass == null ? 0 : size(klass, "students"));
    }

    // ---- views the app's Mo classes read ----

    static String fmt(String pattern, long ms) {
        return new SimpleDateFormat(pattern).format(new Date(ms));
    }

    public String subjectName(long id) {
        return str(byId("subjects", id), "name");
    }

    /** LabelMo list from the seed's "labels" strings */
    static JsonArray labels(JsonObject o) {
        JsonArray out = new JsonArray();
        JsonArray a = o.getAsJsonArray("labels");
        if (a != null) for (int i = 0; i < a.size(); i++) {
            JsonObject l = new JsonObject();
            l.addProperty("id", i + 1);
            l.addProperty("content", a.get(i).getAsString());
            out.add(l);
        }
        return out;
    }

    /** UserMo */
    public JsonObject userVO(JsonObject u) {
        JsonObject v = new JsonObject();
        JsonObject org = byId("orgs", num(u, "orgId"));
        v.addProperty("id", num(u, "id"));
        v.addProperty("nickName", str(u, "nickName"));
        v.addProperty("mobile", str(u, "mobile"));
        v.addProperty("avatarUrl", str(u, "avatarUrl"));
        v.addProperty("sign", str(u, "sign"));
        v.addProperty("type", str(u, "type"));
        v.addProperty("hasPwd", !str(u, "password").isEmpty());
        v.addProperty("orgId", num(u, "orgId"));
        v.addProperty("orgName", str(org, "name"));
        v.addProperty("orgDisplayName", str(org, "displayName"));
        v.addProperty("orgLogo", str(org, "logo"));
        v.addProperty("orgWebsit", str(org, "website"));
        v.addProperty("orgEmail", str(org, "email"));
        v.addProperty("orgMobile", str(org, "mobile"));
        return v;
    }

    /** TeacherMo, seen by viewer */
    public JsonObject teacher(JsonObject t, JsonObject viewer) {
        JsonObject v = userVO(t);
        long id = num(t, "id");
        int fans = 0;
        for (JsonObject u : all("users")) if (holds(u, "follows", id)) fans++;
        v.addProperty("teacherId", id);
        v.addProperty("name", str(t, "nickName"));
        v.addProperty("type", 2);
        v.addProperty("status", 1);
        v.addProperty("isRecommend", 1);
        v.addProperty("subscribeNum", fans);
        v.addProperty("subscribeStatus", holds(viewer, "follows", id) ? 1 : 0);
        return v;
    }

    /** CourseMo (one lesson), seen by viewer */
    public JsonObject course(JsonObject c, JsonObject viewer) {
        JsonObject v = new JsonObject();
        JsonObject t = byId("users", num(c, "teacherId"));
        JsonObject klass = byId("classes", num(c, "classId"));
        long start = startOf(c), end = endOf(c);
        int status = status(c);
        v.addProperty("id", num(c, "id"));
        v.addProperty("title", str(c, "title"));
        v.addProperty("description", str(c, "desc"));
        v.addProperty("subjectId", num(c, "subjectId"));
        v.addProperty("subjectStr", subjectName(num(c, "subjectId")));
        v.addProperty("teacherId", num(t, "id"));
        v.addProperty("classTeacherId", num(t, "id"));
        v.addProperty("roomCreateId", num(t, "id"));
        v.addProperty("teacherName", str(t, "nickName"));
        v.addProperty("teacherAvatarUrl", str(t, "avatarUrl"));
        v.addProperty("teacherImg", str(t, "avatarUrl"));
        v.addProperty("coverImg", str(c, "cover"));
        v.addProperty("startTime", start);
        v.addProperty("endTime", end);
        v.addProperty("beginTime", fmt("HH:mm", start));
        v.addProperty("courseDate", fmt("yyyy-MM-dd", start));
        v.addProperty("courseTime", fmt("yyyy-MM-dd HH:mm", start) + "-" + fmt("HH:mm", end));
        v.addProperty("courseStatus", status);
        v.addProperty("statusDesc", status == WAITING ? "未开始" : status == LIVE ? "直播中" : "已结束");
        v.addProperty("status", 1);
        v.addProperty("price", c.has("price") ? c.get("price").getAsDouble() : 0);
        v.addProperty("subscribeNumber", subscribers(c));
        v.addProperty("subscribe", viewer != null && attends(viewer, c));
        v.addProperty("classId", num(c, "classId"));
        v.addProperty("className", str(klass, "title"));
        v.addProperty("typeId", klass == null ? 1 : 2);
        v.addProperty("typeStr", klass == null ? "单节课" : "班课");
        v.addProperty("liveTypeId", num(c, "liveTypeId"));
        v.addProperty("liveTypeStr", num(c, "liveTypeId") == 1 ? "直播课" : "互动课");
        v.addProperty("isRecord", status == FINISHED ? 1 : 0);
        v.addProperty("imGroupId", num(c, "imGroupId") != 0 ? num(c, "imGroupId") : num(klass, "imGroupId"));
        v.add("labelBOList", labels(c));
        return v;
    }

    /** ClassMo, seen by viewer; its dates come from its lessons */
    public JsonObject klass(JsonObject k, JsonObject viewer) {
        JsonObject v = new JsonObject();
        JsonObject t = byId("users", num(k, "teacherId"));
        List<JsonObject> lessons = lessonsOf(k);
        long begin = Long.MAX_VALUE, end = 0;
        for (JsonObject c : lessons) {
            begin = Math.min(begin, startOf(c));
            end = Math.max(end, endOf(c));
        }
        if (lessons.isEmpty()) begin = end = base;
        v.addProperty("id", num(k, "id"));
        v.addProperty("classTitle", str(k, "title"));
        v.addProperty("title", str(k, "title"));
        v.addProperty("classDesc", str(k, "desc"));
        v.addProperty("classLogoUrl", str(k, "logo"));
        v.addProperty("subjectId", num(k, "subjectId"));
        v.addProperty("subjectStr", subjectName(num(k, "subjectId")));
        v.addProperty("teacherId", num(t, "id"));
        v.addProperty("teacherName", str(t, "nickName"));
        v.addProperty("teacherAvatarUrl", str(t, "avatarUrl"));
        v.addProperty("price", k.has("price") ? k.get("price").getAsDouble() : 0);
        v.addProperty("studentCount", size(k, "students"));
        v.addProperty("courseNum", lessons.size());
        v.addProperty("atClass", viewer != null && holds(k, "students", num(viewer, "id")));
        v.addProperty("beginDate", begin);
        v.addProperty("endDate", end);
        v.addProperty("classTimeStr", fmt("yyyy.MM.dd", begin) + "-" + fmt("yyyy.MM.dd", end));
        v.addProperty("imGroupId", num(k, "imGroupId"));
        v.add("labelBOList", labels(k));
        return v;
    }
}
