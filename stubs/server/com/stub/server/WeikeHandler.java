// Stand-in for the app servers' micro-lesson API: recorded lessons (microType 1) and section courses
// (microType 2) with their sections, my / collected / public lists, pin, free, delete, a random
// default cover, and the H5 preview pages the lists' shareUrl points at.
package com.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.stub.server.Router.BAD_PARAM;
import static com.stub.server.Router.NOT_FOUND;
import static com.stub.server.Router.fail;
import static com.stub.server.Router.ok;
import static com.stub.server.Store.holds;
import static com.stub.server.Store.num;
import static com.stub.server.Store.str;

public final class WeikeHandler {
    /** visibility: 1 public, 2 private */
    static final int PUBLIC = 1, PRIVATE = 2;

    private final Store store;
    private final SecureRandom rnd = new SecureRandom();

    WeikeHandler(Store store) {
        this.store = store;
    }

    void routes(Router r) {
        // The default cover is picked at random from the seeded images marked cover 1, so two
        // calls can return different URLs.
        r.auth("api/microcourse/getRandomImgUrl", q -> {
            List<JsonObject> covers = new ArrayList<>();
            for (JsonObject i : store.all("images")) if (num(i, "cover") == 1) covers.add(i);
            if (covers.isEmpty()) return fail(NOT_FOUND, "暂无默认封面");
            return ok(new JsonPrimitive(store.origin + "/img/" + str(covers.get(rnd.nextInt(covers.size())), "name")));
        });
        r.auth("api/course/uploadCourseIMG", q -> {
            Object[] part = q.file("imgData");
            if (part == null || ((byte[]) part[1]).length == 0) return fail(BAD_PARAM, "请选择图片");
            return ok(new JsonPrimitive(store.putBlob((String) part[0], (byte[]) part[1])));
        });
        r.auth("api/microcourse/insert", this::insert);
        r.auth("api/microcourse/update", q -> {
            JsonObject m = own(q, q.num("id", 0));
            if (m == null) return fail(NOT_FOUND, "微课不存在");
            if (q.str("name").isEmpty()) return fail(BAD_PARAM, "请输入微课名称");
            m.addProperty("title", q.str("name"));
            m.addProperty("subjectId", q.num("subjectId", 0));
            m.add("labels", labels(q.str("courseLabelStr")));
            m.addProperty("coverUrl", q.str("coverUrl"));
            m.addProperty("visibility", q.num("visibility", PUBLIC) == PRIVATE ? PRIVATE : PUBLIC);
            return ok(null);
        });
        r.auth("api/microcourse/getById", this::detail);
        r.auth("api/microcourse/listMyself", q -> {
            Set<Long> subjects = ids(q.str("subjectIdStr"));
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject m : store.all("micros")) {
                if (num(m, "teacherId") == q.uid() && (subjects.isEmpty() || subjects.contains(num(m, "subjectId")))) mine.add(m);
            }
            return ok(page(mine, q));
        });
        r.auth("api/microcourse/queryMyselfCollect", q -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject m : store.all("micros")) if (holds(m, "collect", q.uid()) && visible(m, q.user)) found.add(m);
            return ok(page(found, q));
        });
        r.auth("api/microcourse/find", this::find);
        r.auth("api/microTalk/updateIsTop", q -> flag(q, q.num("microId", 0), "isTop", q.num("isTop", 0)));
        r.auth("api/microTalk/updateIsFree", q -> flag(q, q.num("id", 0), "isFree", q.num("isFree", 0)));
        r.auth("api/microTalk/delete", this::delete);
        r.auth("api/microcourse/delete", this::delete);
        // sections of a section course
        r.auth("api/microcoursesection/createSection", this::createSection);
        r.auth("api/microcoursesection/updateSection", q -> {
            JsonObject s = store.byId("sections", q.num("id", 0));
            if (s == null || own(q, num(s, "microCourseId")) == null) return fail(NOT_FOUND, "课节不存在");
            fillSection(s, q);
            s.addProperty("updatedMin", store.nowMin());
            return ok(null);
        });
        r.auth("api/microcoursesection/getSectionById", q -> {
            JsonObject s = store.byId("sections", q.num("id", 0));
            JsonObject m = s == null ? null : store.byId("micros", num(s, "microCourseId"));
            return m == null || !visible(m, q.user) ? fail(NOT_FOUND, "课节不存在") : ok(section(store, s, m));
        });
        r.auth("api/microcoursesection/deleteSection", q -> {
            JsonObject s = store.byId("sections", q.num("id", 0));
            JsonObject m = s == null ? null : own(q, num(s, "microCourseId"));
            if (m == null) return fail(NOT_FOUND, "课节不存在");
            store.remove("sections", s);
            m.addProperty("sectionNum", sections(store, num(m, "id")).size());
            return ok(null);
        });
        r.auth("api/microcoursesection/updateOrderLevel", q -> {
            JsonObject m = own(q, q.num("microCourseId", 0));
            if (m == null) return fail(NOT_FOUND, "微课不存在");
            List<JsonObject> list = sections(store, num(m, "id"));
            List<JsonObject> order = new ArrayList<>();
            for (String id : q.str("orderIdStr").split(",")) {
                JsonObject s = id.trim().isEmpty() ? null : store.byId("sections", Long.parseLong(id.trim()));
                if (s == null || !list.contains(s)) return fail(BAD_PARAM, "课节不属于该微课");
                order.add(s);
            }
            for (int i = 0; i < order.size(); i++) order.get(i).addProperty("orderLevel", i + 1);
            return ok(null);
        });
    }

    /** the user's own micro, or null */
    private JsonObject own(Router.Req q, long id) {
        JsonObject m = store.byId("micros", id);
        return m != null && num(m, "teacherId") == q.uid() ? m : null;
    }

    static boolean visible(JsonObject m, JsonObject viewer) {
        return num(m, "visibility") != PRIVATE || num(m, "teacherId") == num(viewer, "id");
    }

    /** comma-separated labels as the seed's string array */
    static JsonArray labels(String csv) {
        JsonArray a = new JsonArray();
        for (String s : csv.split("[,，]")) if (!s.trim().isEmpty()) a.add(s.trim());
        return a;
    }

    static String join(JsonArray a) {
        return String.join(",", new Gson().fromJson(a, String[].class));
    }

    private static Set<Long> ids(String csv) {
        Set<Long> out = new HashSet<>();
        for (String s : csv.split(",")) if (!s.trim().isEmpty()) out.add(Long.parseLong(s.trim()));
        return out;
    }

    /** a seed path ("/img/x.png") made absolute on this server; uploaded URLs stay as given */
    static String abs(Store store, String url) {
        return url.startsWith("/") ? store.origin + url : url;
    }

    /** MicroMo and WeKeListResp.ContentBean in one object: the same paths answer both classes */
    JsonObject view(JsonObject m, JsonObject viewer) {
        JsonObject v = store.micro(m, viewer);
        for (Map.Entry<String, JsonElement> e : store.weike(m, viewer).entrySet()) if (!v.has(e.getKey())) v.add(e.getKey(), e.getValue());
        v.addProperty("labelBOStr", str(v, "courseLabelStr"));
        if (num(m, "teacherId") == num(viewer, "id")) v.addProperty("password", str(m, "password"));
        return v;
    }

    /** pinned first, newest next; a page of 10 */
    private JsonObject page(List<JsonObject> micros, Router.Req q) {
        micros.sort(Comparator.comparingLong((JsonObject m) -> -num(m, "isTop")).thenComparingLong(m -> -num(m, "createdMin")));
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject m : micros) views.add(view(m, q.user));
        return CourseHandler.page(views, q.page("page"), CourseHandler.PAGE_SIZE);
    }

    /** insert: a recorded lesson (videoUrl, apiMicrocourseInsert) or, with the id of a draft from
     * createSection, the section course's details (apiCreatMiNiMicrocourseInsert) */
    private JsonObject insert(Router.Req q) {
        if (q.str("name").isEmpty()) return fail(BAD_PARAM, "请输入微课名称");
        JsonObject m = store.byId("micros", q.num("id", 0));
        if (m != null && num(m, "teacherId") != q.uid()) return fail(NOT_FOUND, "微课不存在");
        if (m == null) m = newMicro(q.uid(), q.num("type", 1));
        double price = q.str("price").isEmpty() ? 0 : Double.parseDouble(q.str("price"));
        if (price < 0) return fail(BAD_PARAM, "价格错误");
        m.addProperty("title", q.str("name"));
        m.addProperty("microType", q.num("type", num(m, "microType")));
        m.addProperty("subjectId", q.num("subjectId", 0));
        m.add("labels", labels(q.str("courseLabelStr")));
        m.addProperty("visibility", q.num("visibility", PUBLIC) == PRIVATE ? PRIVATE : PUBLIC);
        m.addProperty("coverUrl", q.str("coverUrl"));
        m.addProperty("price", price);
        m.addProperty("isFree", price > 0 ? 0 : 1);
        m.addProperty("password", q.str("coursePassword"));
        m.addProperty("grade", q.str("grade"));
        m.addProperty("brief", q.str("desc"));
        m.addProperty("defaultFileUrl", q.str(q.str("defaultFileUrl").isEmpty() ? "defaultUrl" : "defaultFileUrl"));
        m.addProperty("defaultFileName", q.str(q.str("defaultFileName").isEmpty() ? "defaultName" : "defaultFileName"));
        if (!q.str("videoUrl").isEmpty()) {
            long sec = q.num("videoDuration", 0);
            m.addProperty("videoUrl", q.str("videoUrl"));
            m.addProperty("duration", String.format("%02d:%02d", sec / 60, sec % 60));
        }
        return ok(null);
    }

    private JsonObject newMicro(long uid, long type) {
        JsonObject m = new JsonObject();
        m.addProperty("title", "");
        m.addProperty("teacherId", uid);
        m.addProperty("microType", type);
        m.addProperty("visibility", PRIVATE);
        m.addProperty("isTop", 0);
        m.addProperty("isFree", 1);
        m.addProperty("browseTimes", 0);
        m.addProperty("sectionNum", 0);
        m.addProperty("coverUrl", "");
        m.addProperty("videoUrl", "");
        m.addProperty("duration", "");
        m.add("thumbUp", new JsonArray());
        m.add("collect", new JsonArray());
        m.add("labels", new JsonArray());
        return store.insert("micros", m);
    }

    /** WeiKeSectionResp: the micro with its sections; each call counts a view */
    private JsonObject detail(Router.Req q) {
        JsonObject m = store.byId("micros", q.num("id", 0));
        if (m == null || !visible(m, q.user)) return fail(NOT_FOUND, "微课不存在");
        m.addProperty("browseTimes", num(m, "browseTimes") + 1);
        JsonObject v = view(m, q.user), d = new JsonObject();
        for (String k : new String[]{"id", "orgId", "title", "subjectId", "coverUrl", "videoDuration", "subjectStr", "sectionNum", "browseTimes",
                "teacherAvatar", "teacherId", "teacherName", "createTime", "thumbUpTimes", "labelBOList", "shareUrl"}) d.add(k, v.get(k));
        d.addProperty("hasPassword", !str(m, "password").isEmpty());
        d.addProperty("password", str(v, "password"));
        JsonArray list = new JsonArray();
        for (JsonObject s : sections(store, num(m, "id"))) list.add(section(store, s, m));
        d.add("sectionList", list);
        return ok(d);
    }

    /** public micro-lessons (microType 1, 2); userType 1 by teachers, 2 by students; microCourseType 1 or 2;
     * subjects; created between startTime and endTime; sortType 2 most viewed, 3 most liked, else newest */
    private JsonObject find(Router.Req q) {
        Set<Long> subjects = ids(q.str("subjectIdStr"));
        long userType = q.num("userType", 0), type = q.num("microCourseType", 0), from = q.num("startTime", 0), to = q.num("endTime", 0);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : store.all("micros")) {
            long t = num(m, "microType");
            boolean teacher = "teacher".equals(str(store.byId("users", num(m, "teacherId")), "type"));
            if (t > 2 || num(m, "visibility") == PRIVATE || type != 0 && t != type) continue;
            if (userType == 1 && !teacher || userType == 2 && teacher) continue;
            if (!subjects.isEmpty() && !subjects.contains(num(m, "subjectId"))) continue;
            long at = store.at(m, "createdMin");
            if (from != 0 && at < from || to != 0 && at > to) continue;
            found.add(m);
        }
        Comparator<JsonObject> by;
        switch ((int) q.num("sortType", 1)) {
            case 2: by = Comparator.comparingLong(m -> -num(m, "browseTimes")); break;
            case 3: by = Comparator.comparingInt(m -> -Store.size(m, "thumbUp")); break;
            default: by = Comparator.comparingLong(m -> -num(m, "createdMin"));
        }
        found.sort(by);
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject m : found) views.add(view(m, q.user));
        return ok(CourseHandler.page(views, q.page("page"), CourseHandler.PAGE_SIZE));
    }

    /** sets isTop / isFree (0 or 1) on the user's own micro */
    private JsonObject flag(Router.Req q, long id, String field, long value) {
        JsonObject m = own(q, id);
        if (m == null) return fail(NOT_FOUND, "微课不存在");
        if (value != 0 && value != 1) return fail(BAD_PARAM, "参数错误");
        m.addProperty(field, value);
        return ok(null);
    }

    private JsonObject delete(Router.Req q) {
        JsonObject m = own(q, q.num("id", 0));
        if (m == null) return fail(NOT_FOUND, "微课不存在");
        for (JsonObject s : sections(store, num(m, "id"))) store.remove("sections", s);
        store.remove("micros", m);
        return ok(null);
    }

    /** CreateSectionResp; microCourseId 0 starts a private draft section course (type 2) */
    private JsonObject createSection(Router.Req q) {
        long mid = q.num("microCourseId", 0);
        JsonObject m = mid > 0 ? own(q, mid) : newMicro(q.uid(), 2);
        if (m == null) return fail(NOT_FOUND, "微课不存在");
        if (mid <= 0) m.addProperty("title", q.str("title"));
        int last = 0;
        for (JsonObject s : sections(store, num(m, "id"))) last = (int) Math.max(last, num(s, "orderLevel"));
        JsonObject s = new JsonObject();
        s.addProperty("microCourseId", num(m, "id"));
        s.addProperty("type", q.num("type", 0));
        s.addProperty("orderLevel", last + 1);
        fillSection(s, q);
        store.insert("sections", s);
        s.addProperty("updatedMin", num(s, "createdMin"));
        m.addProperty("sectionNum", sections(store, num(m, "id")).size());
        JsonObject d = new JsonObject();
        for (String k : new String[]{"id", "microCourseId", "type", "title"}) d.add(k, s.get(k));
        d.addProperty("isDeleted", 0);
        return ok(d);
    }

    private static void fillSection(JsonObject s, Router.Req q) {
        for (String k : new String[]{"title", "article", "audioUrl", "operationRecord"}) s.addProperty(k, q.str(k));
        s.addProperty("audioId", q.num("audioId", 0));
        s.addProperty("audioDuration", q.num("audioDuration", 0));
        s.add("labels", labels(q.str("courseLabelStr")));
        s.add("imgUrls", labels(q.str("imgUrlStr")));
        s.add("imgIds", labels(q.str("imgIdStr")));
    }

    /** the micro's sections in their order */
    static List<JsonObject> sections(Store store, long microId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : store.all("sections")) if (num(s, "microCourseId") == microId) out.add(s);
        out.sort(Comparator.comparingLong((JsonObject s) -> num(s, "orderLevel")).thenComparingLong(s -> num(s, "id")));
        return out;
    }

    /** SectionMo */
    static JsonObject section(Store store, JsonObject s, JsonObject m) {
        JsonObject t = store.byId("users", num(m, "teacherId"));
        JsonObject v = new JsonObject();
        for (String k : new String[]{"id", "microCourseId", "type", "title", "article", "operationRecord", "audioId", "audioDuration", "orderLevel"}) v.add(k, s.get(k));
        JsonArray imgs = new JsonArray();
        for (JsonElement e : s.getAsJsonArray("imgUrls")) imgs.add(abs(store, e.getAsString()));
        v.addProperty("audioUrl", abs(store, str(s, "audioUrl")));
        v.add("imgUrlList", imgs);
        v.addProperty("imgUrlStr", join(imgs));
        v.add("imgIdList", s.getAsJsonArray("imgIds"));
        v.addProperty("imgIdStr", join(s.getAsJsonArray("imgIds")));
        v.add("labelBOList", Store.labels(s));
        v.addProperty("courseLabelStr", join(s.getAsJsonArray("labels")));
        v.addProperty("isDeleted", 0);
        v.addProperty("createTime", store.at(s, "createdMin"));
        v.addProperty("updateTime", store.at(s, "updatedMin"));
        v.addProperty("coverUrl", imgs.size() > 0 ? imgs.get(0).getAsString() : str(m, "coverUrl"));
        v.addProperty("teacherId", num(t, "id"));
        v.addProperty("teacherName", str(t, "nickName"));
        v.addProperty("teacherAvatar", str(t, "avatarUrl"));
        v.addProperty("shareUrl", store.origin + "/h5/section/" + num(s, "id"));
        return v;
    }

    // ---- H5 preview pages (MicroWebPreviewActivity): /h5/micro/<id>[?pwd=..], /h5/section/<id> ----

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** the page, or null when there is none; the page hands its item to Android.detailInfo for sharing */
    static String page(Store store, String path, String pwd) {
        String[] p = path.split("/");
        if (p.length != 4 || !p[3].matches("\\d+")) return null;
        JsonObject s = "section".equals(p[2]) ? store.byId("sections", Long.parseLong(p[3])) : null;
        JsonObject m = store.byId("micros", s != null ? num(s, "microCourseId") : "micro".equals(p[2]) ? Long.parseLong(p[3]) : -1);
        if (m == null || num(m, "visibility") == PRIVATE) return null;
        JsonObject t = store.byId("users", num(m, "teacherId"));
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>")
                .append(esc(str(m, "title"))).append("</title></head><body><h2>").append(esc(str(s != null ? s : m, "title"))).append("</h2><p><a href=\"#\" onclick='Android.teacherInfo(JSON.stringify({id:\"")
                .append(num(t, "id")).append("\"}))'>").append(esc(str(t, "nickName"))).append("</a> · ").append(esc(store.subjectName(num(m, "subjectId")))).append("</p>");
        // The password is compared with the pwd query value in plain text, so it must be passed as
        // a pwd= parameter to open the page.
        if (!str(m, "password").isEmpty() && !str(m, "password").equals(pwd)) {
            return h.append("<form><p>该微课需要密码</p><input name=\"pwd\" type=\"password\"><button>确定</button></form></body></html>").toString();
        }
        JsonObject share = new JsonObject();
        if (s != null) {
            share.addProperty("type", "section");
            share.add("data", section(store, s, m));
        } else {
            share.addProperty("type", num(m, "microType") == 3 ? "microtalk" : "microcourse");
            share.add("data", new WeikeHandler(store).view(m, null));
            h.append("<p>").append(esc(str(m, "brief"))).append("</p>");
            if (!str(m, "videoUrl").isEmpty()) h.append("<video controls width=\"100%\" src=\"").append(esc(str(m, "videoUrl"))).append("\"></video>");
        }
        for (JsonObject x : s != null ? List.of(s) : sections(store, num(m, "id"))) {
            if (s == null) h.append("<h3>").append(esc(str(x, "title"))).append("</h3>");
            for (JsonElement i : x.getAsJsonArray("imgUrls")) h.append("<img width=\"100%\" src=\"").append(esc(abs(store, i.getAsString()))).append("\">");
            if (!str(x, "audioUrl").isEmpty()) h.append("<audio controls src=\"").append(esc(abs(store, str(x, "audioUrl")))).append("\"></audio>");
            h.append("<p>").append(esc(str(x, "article"))).append("</p>");
        }
        return h.append("<script>window.Android&&Android.detailInfo(JSON.stringify(").append(share.toString().replace("</", "<\\/"))
                .append("));</script></body></html>").toString();
    }
}
