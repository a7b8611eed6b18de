// Stand-in for the app servers' note API: the user's whiteboard notes (list, insert, update, delete)
// and the whiteboard clips collected from chats (collect, list, cancel).
package com.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.stub.server.Router.BAD_PARAM;
import static com.stub.server.Router.NOT_FOUND;
import static com.stub.server.Router.fail;
import static com.stub.server.Router.ok;
import static com.stub.server.Store.num;
import static com.stub.server.Store.str;

public final class NotesHandler {
    private final Store store;

    NotesHandler(Store store) {
        this.store = store;
    }

    void routes(Router r) {
        r.auth("api/note/list", q -> {
            List<JsonObject> views = new ArrayList<>();
            for (JsonObject n : newest(store.all("notes"))) if (num(n, "ownerId") == q.uid()) views.add(note(n));
            return ok(CourseHandler.page(views, q.page("pageNo"), (int) Math.max(1, q.num("pageSize", CourseHandler.PAGE_SIZE))));
        });
        r.auth("api/note/insert", q -> {
            JsonArray imgs = WeikeHandler.labels(q.str("imgUrls"));
            if (imgs.size() == 0) return fail(BAD_PARAM, "笔记图片为空");
            float ratio = q.str("ratio").isEmpty() ? 0 : Float.parseFloat(q.str("ratio"));
            JsonObject n = new JsonObject();
            n.addProperty("ownerId", q.uid());
            n.addProperty("title", "");
            n.addProperty("subjectId", 0);
            n.add("labels", new JsonArray());
            n.add("imgUrls", imgs);
            n.addProperty("ratio", ratio > 0 && !Float.isInfinite(ratio) ? ratio : 9 / 16f);
            n.addProperty("trackUrls", q.str("trackUrls"));
            return ok(note(store.insert("notes", n)));
        });
        r.auth("api/note/update", q -> {
            JsonObject n = store.byId("notes", q.num("id", 0));
            if (n == null || num(n, "ownerId") != q.uid()) return fail(NOT_FOUND, "笔记不存在");
            long subject = q.num("subject", 0);
            if (subject > 0 && store.byId("subjects", subject) == null) return fail(BAD_PARAM, "学科不存在");
            n.addProperty("title", q.str("title"));
            n.addProperty("subjectId", Math.max(0, subject));
            n.add("labels", WeikeHandler.labels(q.str("labelStr")));
            if (!q.str("imgUrls").isEmpty()) n.add("imgUrls", WeikeHandler.labels(q.str("imgUrls")));
            return ok(null);
        });
        r.auth("api/note/delete", q -> {
            JsonObject n = store.byId("notes", q.num("id", 0));
            if (n == null || num(n, "ownerId") != q.uid()) return fail(NOT_FOUND, "笔记不存在");
            store.remove("notes", n);
            return ok(null);
        });
        // whiteboard clips collected from chat messages (uuid = the message, userId = its sender)
        r.auth("api/note/collectNote", q -> {
            if (q.str("uuid").isEmpty()) return fail(BAD_PARAM, "参数错误");
            JsonObject c = collected(q.uid(), q.str("uuid"));
            if (c == null) c = new JsonObject();
            c.addProperty("collectorId", q.uid());
            c.addProperty("uuid", q.str("uuid"));
            // fields left out (null in the app) keep what an earlier collect stored
            for (String k : new String[]{"videoUrl", "imgUrl"}) if (!q.str(k).isEmpty() || !c.has(k)) c.addProperty(k, q.str(k));
            for (String k : new String[]{"userId", "videoDuration"}) c.addProperty(k, q.num(k, num(c, k)));
            if (!c.has("id")) store.insert("noteCollects", c);
            return ok(null);
        });
        r.auth("api/note/listMyCollect", q -> {
            List<JsonObject> views = new ArrayList<>();
            for (JsonObject c : newest(store.all("noteCollects"))) if (num(c, "collectorId") == q.uid()) views.add(collect(c));
            return ok(CourseHandler.page(views, q.page("pageNo"), (int) Math.max(1, q.num("pageSize", CourseHandler.PAGE_SIZE))));
        });
        r.auth("api/note/collectNoteCancel", q -> {
            JsonObject c = collected(q.uid(), q.str("uuid"));
            if (c == null || q.num("userId", num(c, "userId")) != num(c, "userId")) return fail(NOT_FOUND, "未收藏");
            store.remove("noteCollects", c);
            return ok(null);
        });
    }

    private static List<JsonObject> newest(List<JsonObject> rows) {
        rows.sort(Comparator.comparingLong((JsonObject o) -> -num(o, "createdMin")).thenComparingLong(o -> -num(o, "id")));
        return rows;
    }

    private JsonObject collected(long uid, String uuid) {
        for (JsonObject c : store.all("noteCollects")) if (num(c, "collectorId") == uid && str(c, "uuid").equals(uuid)) return c;
        return null;
    }

    /** NotesMo */
    private JsonObject note(JsonObject n) {
        JsonArray imgs = new JsonArray();
        for (JsonElement e : n.getAsJsonArray("imgUrls")) imgs.add(WeikeHandler.abs(store, e.getAsString()));
        JsonObject v = new JsonObject();
        v.addProperty("id", num(n, "id"));
        v.addProperty("title", str(n, "title"));
        v.addProperty("subjectId", num(n, "subjectId"));
        v.addProperty("subjectName", store.subjectName(num(n, "subjectId")));
        v.addProperty("createTime", Store.fmt("yyyy-MM-dd HH:mm", store.at(n, "createdMin")));
        v.addProperty("coverUrl", imgs.size() > 0 ? imgs.get(0).getAsString() : "");
        v.add("imgUrlList", imgs);
        v.add("labelList", n.getAsJsonArray("labels"));
        v.addProperty("lableStr", WeikeHandler.join(n.getAsJsonArray("labels")));
        v.addProperty("ratio", Store.dbl(n, "ratio"));
        return v;
    }

    /** CollectNotesMo; named after the user whose board it is */
    private JsonObject collect(JsonObject c) {
        JsonObject v = new JsonObject();
        for (String k : new String[]{"id", "uuid", "userId", "videoUrl"}) v.add(k, c.get(k));
        v.addProperty("name", str(store.byId("users", num(c, "userId")), "nickName") + "的板书");
        v.addProperty("createTime", Store.fmt("yyyy-MM-dd HH:mm", store.at(c, "createdMin")));
        v.addProperty("imgUrls", WeikeHandler.abs(store, str(c, "imgUrl")));
        return v;
    }
}
