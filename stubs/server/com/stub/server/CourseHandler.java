// Stand-in for the app servers' discover API: subjects, the discover menus, sellable courses and
// classes (filtered, sorted, paged), recommended courses, the micro-talk feed with likes and
// collections, micro-talks of followed teachers and the consulting teachers.
package com.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.stub.server.Router.fail;
import static com.stub.server.Router.ok;
import static com.stub.server.Store.dbl;
import static com.stub.server.Store.holds;
import static com.stub.server.Store.num;
import static com.stub.server.Store.str;

/**
 * Serves the discover routes from the shared Store: lists are filtered and sorted here, turned
 * into per-user views by the Store, then cut into pages by page().
 */
public final class CourseHandler {
    /** the discover lists send no page size */
    static final int PAGE_SIZE = 10;

    private final Store store;

    CourseHandler(Store store) {
        this.store = store;
    }

    void routes(Router r) {
        r.auth("api/user/getSubjectList", q -> {
            JsonArray a = new JsonArray();
            for (JsonObject s : store.all("subjects")) a.add(s);
            return ok(a);
        });
        r.auth("api/find/getFindType", q -> {
            JsonArray a = new JsonArray();
            for (JsonObject s : store.all("findTypes")) a.add(s);
            return ok(a);
        });
        r.auth("api/find/getCourseList", this::courseList);
        r.auth("api/find/findClasses", this::classList);
        r.auth("api/course/recommend", q -> ok(toArray(recommend(q.user))));
        r.auth("api/microTalk/recommend", this::microRecommend);
        r.auth("api/microTalk/newThumbUp", q -> markMicro(q, "microTalkId", "thumbUp", "isThumbUp"));
        r.auth("api/microcourse/newThumbUp", q -> markMicro(q, "id", "thumbUp", "isThumbUp"));
        r.auth("api/microTalk/collect", q -> markMicro(q, "microTalkId", "collect", "isCollect"));
        r.auth("api/microcourse/collect", q -> markMicro(q, "id", "collect", "isCollect"));
        r.auth("api/microTalk/querySubscribe", this::followedMicros);
        r.auth("api/microTalkTeacher/queryList", this::microTeachers);
    }

    static JsonArray toArray(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(o);
        return a;
    }

    /** paged list in the layout every paged response class reads */
    static JsonObject page(List<JsonObject> all, int page, int size) {
        // Page count rounds up and is at least 1: 23 items at size 10 give last 3, with page 3
        // holding items 20 to 22; a page past the end gets an empty content list.
        int last = Math.max(1, (all.size() + size - 1) / size);
        JsonObject p = new JsonObject();
        p.addProperty("currentPage", page);
        p.addProperty("pageSize", size);
        p.addProperty("pageTotal", last);
        p.addProperty("recordTotal", all.size());
        p.addProperty("firstPage", 1);
        p.addProperty("lastPage", last);
        p.addProperty("nextPage", Math.min(page + 1, last));
        p.addProperty("previousPage", Math.max(page - 1, 1));
        p.add("content", toArray(all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size))));
        return p;
    }

    /** single lessons on sale; sortType 7 all, 6 popular, 5 rating, 2 time, 4 price high-low, 3 price low-high */
    private JsonObject courseList(Router.Req q) {
        Set<Long> subjects = new HashSet<>();
        for (String s : q.str("subjectIdStr").split(",")) if (!s.trim().isEmpty()) subjects.add(Long.parseLong(s.trim()));
        long type = q.num("courseType", 0), from = q.num("startTime", 0), to = q.num("endTime", 0);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject c : store.all("courses")) {
            if (num(c, "classId") != 0) continue;
            if (!subjects.isEmpty() && !subjects.contains(num(c, "subjectId"))) continue;
            if (type != 0 && num(c, "liveTypeId") != type) continue;
            // Each time bound applies only when non-zero; a lesson is kept when its start lies
            // between from and to, both inclusive.
            if (from != 0 && store.startOf(c) < from || to != 0 && store.startOf(c) > to) continue;
            found.add(c);
        }
        Comparator<JsonObject> by;
        // A missing or unknown sortType, 7 included, falls to id order.
        switch ((int) q.num("sortType", 7)) {
            case 6: by = Comparator.comparingInt(c -> -store.subscribers(c)); break;
            case 5: by = Comparator.comparingDouble(c -> -dbl(c, "score")); break;
            case 2: by = Comparator.comparingLong(store::startOf); break;
            case 4: by = Comparator.comparingDouble(c -> -dbl(c, "price")); break;
            case 3: by = Comparator.comparingDouble(c -> dbl(c, "price")); break;
            default: by = Comparator.comparingLong(c -> num(c, "id"));
        }
        found.sort(by);
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject c : found) views.add(store.course(c, q.user));
        return ok(page(views, q.page("currentPage"), PAGE_SIZE));
    }

    /** classes on sale; sortType 7 all, 6 popular, 3 time, 4 price high-low, 5 price low-high (SortPopupWindow's ids) */
    private JsonObject classList(Router.Req q) {
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject k : store.all("classes")) views.add(store.klass(k, q.user));
        Comparator<JsonObject> by;
        switch ((int) q.num("sortType", 7)) {
            case 6: by = Comparator.comparingLong(v -> -num(v, "studentCount")); break;
            case 3: by = Comparator.comparingLong(v -> num(v, "beginDate")); break;
            case 4: by = Comparator.comparingDouble(v -> -dbl(v, "price")); break;
            case 5: by = Comparator.comparingDouble(v -> dbl(v, "price")); break;
            default: by = Comparator.comparingLong(v -> num(v, "id"));
        }
        views.sort(by);
        return ok(page(views, q.page("currentPage"), PAGE_SIZE));
    }

    /** lessons not finished and not yet on the user's timetable, most booked first */
    List<JsonObject> recommend(JsonObject user) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject c : store.all("courses")) {
            if (store.status(c) != Store.FINISHED && !store.attends(user, c)) found.add(c);
        }
        found.sort(Comparator.comparingInt(c -> -store.subscribers(c)));
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject c : found) views.add(store.course(c, user));
        return views;
    }

    /** RecommendWeiTalkResponse: a page of micro-talks (top first, newest next), teachers on page 1 */
    private JsonObject microRecommend(Router.Req q) {
        List<JsonObject> micros = store.all("micros");
        // isTop descending, then id descending, so pinned talks come first and higher ids lead
        // within each group.
        micros.sort(Comparator.comparingLong((JsonObject m) -> -num(m, "isTop")).thenComparingLong(m -> -num(m, "id")));
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject m : micros) views.add(store.micro(m, q.user));
        int page = q.page("page"), size = (int) Math.max(1, q.num("pageSize", PAGE_SIZE));
        JsonObject d = new JsonObject();
        d.add("micro", page(views, page, size).get("content"));
        List<JsonObject> teachers = new ArrayList<>();
        if (page == 1) {
            for (JsonObject u : store.all("users")) if ("teacher".equals(str(u, "type"))) teachers.add(store.teacher(u, q.user));
            teachers.sort(Comparator.comparingLong(t -> -num(t, "subscribeNum")));
        }
        d.add("teacher", toArray(teachers));
        return ok(d);
    }

    /** likes or collects a micro-talk / micro-lesson for the user (flag true), or takes it back */
    private JsonObject markMicro(Router.Req q, String idField, String list, String flag) {
        JsonObject m = store.byId("micros", q.num(idField, 0));
        if (m == null) return fail(Router.NOT_FOUND, "内容不存在");
        Store.mark(m, list, q.uid(), q.flag(flag));
        return ok(null);
    }

    /** TeacherMicroTalkResp: micro-talks of the teachers the user follows, newest first; none on the page: no data */
    private JsonObject followedMicros(Router.Req q) {
        List<JsonObject> micros = store.all("micros");
        micros.sort(Comparator.comparingLong(m -> -num(m, "createdMin")));
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject m : micros) if (holds(q.user, "follows", num(m, "teacherId"))) views.add(store.micro(m, q.user));
        JsonObject page = page(views, q.page("page"), (int) Math.max(1, q.num("pageSize", PAGE_SIZE)));
        return ok(page.getAsJsonArray("content").size() == 0 ? null : page); // nothing (more): no data body, as WeiTalkPresenter reads it
    }

    /** WeiTalkerListResp: teachers taking paid consultations, most followed first */
    private JsonObject microTeachers(Router.Req q) {
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject u : store.all("users")) if (u.has("microTalk")) views.add(store.teacher(u, q.user));
        views.sort(Comparator.comparingLong(t -> -num(t, "subscribeNum")));
        return ok(page(views, q.page("page"), (int) Math.max(1, q.num("pageSize", PAGE_SIZE))));
    }
}
