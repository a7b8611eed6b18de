// Stand-in for the app servers' database: the seed's tables kept in memory, the issued tokens and
// SMS codes, and the views (user, course, class, teacher) the app's response classes read.
package com.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class Store {
    /** courseStatus values the app reads (course cards, search, class schedule): 2 未开始, 3 直播中, 4 已结束 */
    public static final int WAITING = 2, LIVE = 3, FINISHED = 4;
    private static final long MINUTE = 60_000L, CODE_LIFE = 5 * MINUTE;

    private final JsonObject db;
    /** seed times ("startMin") are minutes from this moment, so lessons stay waiting/live/finished */
    public final long base;
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();
    private final Map<Long, String> imTokens = new ConcurrentHashMap<>();
    private final Map<String, String[]> codes = new ConcurrentHashMap<>(); // mobile -> type, code, expiry
    private final SecureRandom rnd = new SecureRandom();
    /** uploads and generated documents, served at origin + /files/<id>/<name> */
    private final Map<Long, byte[]> blobs = new ConcurrentHashMap<>();
    private final AtomicLong blobIds = new AtomicLong();
    /** this server's address, set once it listens */
    String origin = "http://127.0.0.1";

    Store(Reader seed) {
        db = new JsonParser().parse(seed).getAsJsonObject();
        base = System.currentTimeMillis() / (10 * MINUTE) * (10 * MINUTE);
    }

    /** called once the server listens: the seed's documents get their bytes and URLs */
    void open(String origin) {
        this.origin = origin;
        for (JsonObject f : all("files")) {
            if (!f.has("text")) continue;
            byte[] pdf = pdf(str(f, "text"));
            f.addProperty("url", putBlob(str(f, "fileName"), pdf));
            f.addProperty("bytes", pdf.length);
        }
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

    /** adds o to table with the next free id */
    public synchronized JsonObject insert(String table, JsonObject o) {
        JsonArray a = db.getAsJsonArray(table);
        if (a == null) db.add(table, a = new JsonArray());
        long max = 0;
        for (JsonElement e : a) max = Math.max(max, num(e.getAsJsonObject(), "id"));
        o.addProperty("id", max + 1);
        o.addProperty("createdMin", nowMin());
        a.add(o);
        return o;
    }

    public synchronized void remove(String table, JsonObject o) {
        db.getAsJsonArray(table).remove(o);
    }

    /** the first row of table whose field k is v */
    public JsonObject find(String table, String k, Object v) {
        for (JsonObject o : all(table)) if (str(o, k).equals(String.valueOf(v))) return o;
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

    /** puts id into (on) or takes it out of the array field k of o */
    static void mark(JsonObject o, String k, long id, boolean on) {
        JsonArray a = o.getAsJsonArray(k);
        if (a == null) o.add(k, a = new JsonArray());
        for (int i = 0; i < a.size(); i++) {
            if (a.get(i).getAsLong() != id) continue;
            if (!on) a.remove(i);
            return;
        }
        if (on) a.add(id);
    }

    static double dbl(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    /** whether text holds key, ignoring case */
    static boolean has(String text, String key) {
        return text.toLowerCase().contains(key.toLowerCase());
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
        // In this stub no text message goes out: the code is only written to the server's console
        // log, so a tester reads it there to log in, register, reset or bind.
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

    // ---- files ----

    public String putBlob(String name, byte[] data) {
        long id = blobIds.incrementAndGet();
        blobs.put(id, data);
        return origin + "/files/" + id + "/" + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20");
    }

    public byte[] blob(long id) {
        return blobs.get(id);
    }

    /** a one-page PDF showing the lines of text (ASCII) */
    static byte[] pdf(String text) {
        StringBuilder page = new StringBuilder("BT /F1 16 Tf 20 TL 60 780 Td");
        for (String line : text.split("\n")) page.append(" (").append(line.replaceAll("([()\\\\])", "\\\\$1")).append(") Tj T*");
        page.append(" ET");
        String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + page.length() + " >>\nstream\n" + page + "\nendstream"};
        StringBuilder s = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objs.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objs.length; i++) {
            xref.append(String.format("%010d 00000 n \n", s.length()));
            s.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int at = s.length();
        s.append(xref).append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(at).append("\n%%EOF\n");
        return s.toString().getBytes(StandardCharsets.US_ASCII);
    }

    // ---- lessons ----

    /** minutes from base to now, the unit of the seed's "...Min" times */
    public long nowMin() {
        return (System.currentTimeMillis() - base) / MINUTE;
    }

    public long at(JsonObject o, String k) {
        return base + num(o, k) * MINUTE;
    }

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
        // 没有头像的用户给默认头像，如真实账号总有头像
        v.addProperty("avatarUrl", str(u, "avatarUrl").isEmpty() ? origin + "/img/avatar-default.png" : str(u, "avatarUrl"));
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

    /** the users following the teacher */
    public List<JsonObject> fans(long teacherId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : all("users")) if (holds(u, "follows", teacherId)) out.add(u);
        return out;
    }

    /** the subjects of the teacher's lessons, e.g. "数学,物理" */
    public String subjectsOf(long teacherId) {
        Set<String> names = new LinkedHashSet<>();
        for (JsonObject c : all("courses")) if (num(c, "teacherId") == teacherId) names.add(subjectName(num(c, "subjectId")));
        return String.join(",", names);
    }

    /** mean score of the estimates on the teacher's lessons, 0 when none */
    public double scoreOf(long teacherId) {
        double sum = 0;
        int n = 0;
        for (JsonObject e : all("estimates")) {
            if (num(byId("courses", num(e, "courseId")), "teacherId") != teacherId) continue;
            sum += num(e, "score");
            n++;
        }
        return n == 0 ? 0 : Math.round(sum / n * 10) / 10.0;
    }

    /** the user's membership {orgId, status 0 invited / 1 joined} of the org; made joined when absent and create */
    public JsonObject membership(JsonObject user, long orgId, boolean create) {
        JsonArray a = user.getAsJsonArray("orgs");
        if (a == null) user.add("orgs", a = new JsonArray());
        for (JsonElement e : a) if (num(e.getAsJsonObject(), "orgId") == orgId) return e.getAsJsonObject();
        if (!create) return null;
        JsonObject m = new JsonObject();
        m.addProperty("orgId", orgId);
        m.addProperty("status", 1);
        a.add(m);
        return m;
    }

    /** adds the user to the IM group (if any) of a lesson or class */
    public void joinGroup(long groupId, long uid) {
        JsonObject g = byId("groups", groupId);
        if (g != null) mark(g, "members", uid, true);
    }

    /** CommentMo / the course-estimate view */
    public JsonObject estimate(JsonObject e) {
        JsonObject c = byId("courses", num(e, "courseId"));
        JsonObject s = byId("users", num(e, "studentId"));
        JsonObject v = new JsonObject();
        v.addProperty("id", num(e, "id"));
        v.addProperty("courseId", num(c, "id"));
        v.addProperty("courseTitle", str(c, "title"));
        v.addProperty("teacherId", num(c, "teacherId"));
        v.addProperty("orgId", num(byId("users", num(c, "teacherId")), "orgId"));
        v.addProperty("studentId", num(s, "id"));
        v.addProperty("studentNickName", str(s, "nickName"));
        v.addProperty("studentAvatar", str(s, "avatarUrl"));
        v.addProperty("content", str(e, "content"));
        v.addProperty("score", num(e, "score"));
        v.addProperty("createTime", fmt("yyyy-MM-dd HH:mm", at(e, "createdMin")));
        v.addProperty("teacherReplyContent", str(e, "replyContent"));
        v.addProperty("teacherReplyTime", e.has("replyMin") ? fmt("yyyy-MM-dd HH:mm", at(e, "replyMin")) : "");
        JsonArray labels = new JsonArray();
        for (JsonObject l : all("estimateLabels")) if (holds(e, "labels", num(l, "id"))) labels.add(label(l, 1));
        v.add("estimateLabelAndNumVOList", labels);
        return v;
    }

    /** LabelMo of an estimate label, with how often it was given */
    static JsonObject label(JsonObject l, int count) {
        JsonObject v = new JsonObject();
        v.addProperty("id", num(l, "id"));
        v.addProperty("content", str(l, "content"));
        v.addProperty("count", String.valueOf(count));
        return v;
    }

    // ---- orders (sourceType 1 course, 2 class, 9 teacher subscription; orderStatus 1 unpaid, 3 paid) ----

    public static final int UNPAID = 1, PAID = 3;

    /** the user's order for the item, a paid one if any */
    public JsonObject order(long uid, long sourceType, long itemId) {
        JsonObject found = null;
        for (JsonObject o : all("orders")) {
            if (num(o, "userId") != uid || num(o, "sourceType") != sourceType || num(o, "itemId") != itemId) continue;
            if (num(o, "orderStatus") == PAID) return o;
            found = o;
        }
        return found;
    }

    /** orderStatus the detail pages read: 3 when bought or already on the user's timetable */
    public int orderStatus(JsonObject user, long sourceType, long itemId, boolean member) {
        JsonObject o = order(num(user, "id"), sourceType, itemId);
        return member ? PAID : (int) num(o, "orderStatus");
    }

    public JsonObject meal(long type) {
        for (JsonObject m : all("hireMeals")) if (num(m, "type") == type) return m;
        return null;
    }

    /** end of the user's paid subscription to the teacher, 0 when none */
    public long hiredUntil(long uid, long teacherId) {
        long end = 0;
        for (JsonObject o : all("orders")) {
            if (num(o, "userId") != uid || num(o, "sourceType") != 9 || num(o, "itemId") != teacherId || num(o, "orderStatus") != PAID) continue;
            end = Math.max(end, at(o, "createdMin") + num(meal(num(o, "mealType")), "duration") * 24 * 60 * MINUTE);
        }
        return end;
    }

    /** TeacherMo, seen by viewer */
    public JsonObject teacher(JsonObject t, JsonObject viewer) {
        JsonObject v = userVO(t);
        long id = num(t, "id");
        int fans = fans(id).size();
        v.addProperty("teacherId", id);
        v.addProperty("name", str(t, "nickName"));
        v.addProperty("type", 2);
        v.addProperty("status", 1);
        v.addProperty("isRecommend", 1);
        v.addProperty("subscribeNum", fans);
        v.addProperty("employPrice", num(t.getAsJsonObject("microTalk"), "price"));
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
        v.addProperty("status", 0);
        v.addProperty("price", c.has("price") ? c.get("price").getAsDouble() : 0);
        if (c.has("salePrice")) { // 限时特惠
            v.addProperty("limitedSalePrice", dbl(c, "salePrice"));
            v.addProperty("limitedSaleTime", str(c, "saleTime"));
            v.addProperty("limitedSaleNum", num(c, "saleNum"));
        }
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
        v.addProperty("shareUrl", origin + "/invitation/index.html?courseId=" + num(c, "id"));
        v.add("labelBOList", labels(c));
        // 结束的课的录像(RecordMo), 地址在本服务器
        JsonArray videos = new JsonArray();
        if (status == FINISHED && c.has("recordVideo")) for (JsonElement e : c.getAsJsonArray("recordVideo")) {
            JsonObject r = new JsonObject();
            r.addProperty("recorder_url", origin + e.getAsString());
            r.addProperty("room_id", String.valueOf(num(c, "id")));
            videos.add(r);
        }
        v.add("recordVideo", videos);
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
        v.addProperty("shareUrl", origin + "/webh5/class.html?id=" + num(k, "id"));
        return v;
    }

    /** MicroMo, seen by viewer */
    public JsonObject micro(JsonObject m, JsonObject viewer) {
        JsonObject v = m.deepCopy();
        JsonObject t = byId("users", num(m, "teacherId"));
        long uid = num(viewer, "id");
        for (String k : new String[]{"thumbUp", "collect", "labels", "createdMin", "password"}) v.remove(k);
        v.addProperty("subjectStr", subjectName(num(m, "subjectId")));
        v.addProperty("teacherName", str(t, "nickName"));
        v.addProperty("teacherAvatar", str(t, "avatarUrl"));
        v.addProperty("teacherMobile", str(t, "mobile"));
        v.addProperty("orgId", num(t, "orgId"));
        v.addProperty("thumbUpTimes", size(m, "thumbUp"));
        v.addProperty("thumbUpStatus", holds(m, "thumbUp", uid) ? 1 : 0);
        v.addProperty("collectStatus", holds(m, "collect", uid) ? 1 : 0);
        v.addProperty("createTime", fmt("yyyy-MM-dd HH:mm", at(m, "createdMin")));
        v.addProperty("shareUrl", origin + "/h5/micro/" + num(m, "id"));
        v.add("labelBOList", labels(m));
        v.addProperty("shareUrl", origin + "/h5/micro/" + num(m, "id"));
        return v;
    }

    /** WeKeListResp.ContentBean: a micro-lesson (microType 1 or 2), seen by viewer */
    public JsonObject weike(JsonObject m, JsonObject viewer) {
        JsonObject v = new JsonObject();
        JsonObject t = byId("users", num(m, "teacherId"));
        long uid = num(viewer, "id");
        v.addProperty("id", num(m, "id"));
        v.addProperty("name", str(m, "title"));
        v.addProperty("type", num(m, "microType"));
        v.addProperty("visibility", num(m, "visibility"));
        v.addProperty("subjectId", num(m, "subjectId"));
        v.addProperty("subjectStr", subjectName(num(m, "subjectId")));
        v.addProperty("sectionNum", num(m, "sectionNum"));
        v.addProperty("teacherId", num(t, "id"));
        v.addProperty("teacherName", str(t, "nickName"));
        v.addProperty("teacherAvatar", str(t, "avatarUrl"));
        v.addProperty("browseTimes", num(m, "browseTimes"));
        v.addProperty("thumbUpTimes", size(m, "thumbUp"));
        v.addProperty("thumpUpStatus", holds(m, "thumbUp", uid) ? 1 : 0);
        v.addProperty("microCourseCollectStatus", holds(m, "collect", uid) ? 1 : 0);
        v.addProperty("coverUrl", str(m, "coverUrl"));
        v.addProperty("videoUrl", str(m, "videoUrl"));
        v.addProperty("videoDuration", str(m, "duration"));
        v.addProperty("createTime", fmt("yyyy-MM-dd HH:mm", at(m, "createdMin")));
        JsonArray l = m.getAsJsonArray("labels");
        v.addProperty("shareUrl", origin + "/h5/micro/" + num(m, "id"));
        v.addProperty("courseLabelStr", l == null ? "" : String.join(",", new com.google.gson.Gson().fromJson(l, String[].class)));
        v.add("labelBOList", labels(m));
        v.addProperty("shareUrl", origin + "/h5/micro/" + num(m, "id"));
        return v;
    }
}
