// Stand-in for the app servers' search: hot labels (the seed's, ranked by how often they are
// searched), the catalogue (lessons, classes, micro-lessons) and the user's own lessons.
package com.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.stub.server.Router.BAD_PARAM;
import static com.stub.server.Router.fail;
import static com.stub.server.Router.ok;
import static com.stub.server.Store.has;
import static com.stub.server.Store.num;
import static com.stub.server.Store.str;

public final class SearchHandler {
    /** how many of each kind searchAll shows */
    private static final int LIMIT = 3;

    private final Store store;
    /** searched words and how often, seeded with the hot labels */
    private final Map<String, Integer> searched = new LinkedHashMap<>();

    SearchHandler(Store store) {
        this.store = store;
        for (JsonObject l : store.all("hotLabels")) searched.put(str(l, "labelName"), 0);
    }

    void routes(Router r) {
        r.auth("api/search/labelList", q -> {
            List<Map.Entry<String, Integer>> words = new ArrayList<>(searched.entrySet());
            words.sort(Comparator.comparingInt(e -> -e.getValue()));
            JsonArray a = new JsonArray();
            for (Map.Entry<String, Integer> e : words.subList(0, Math.min(10, words.size()))) {
                JsonObject l = new JsonObject();
                l.addProperty("labelName", e.getKey());
                l.addProperty("sort", a.size() + 1);
                a.add(l);
            }
            return ok(a);
        });
        r.auth("api/search/searchAll", this::searchAll);
        r.auth("api/search/searchCourse", q -> q.str("searchStr").isEmpty() ? empty() : ok(CourseHandler.toArray(courses(q, false, false))));
        r.auth("api/search/searchClass", q -> q.str("searchStr").isEmpty() ? empty() : ok(CourseHandler.toArray(classes(q))));
        r.auth("api/microcourse/search", q -> {
            List<JsonObject> found = weikes(q);
            return ok(CourseHandler.page(found, 1, Math.max(1, found.size())));
        });
        r.auth("api/course/searchOwnCourse", q -> {
            if (q.str("searchStr").isEmpty()) return empty();
            List<JsonObject> single = courses(q, true, false), inClass = courses(q, true, true);
            JsonObject d = new JsonObject();
            d.add("courseData", CourseHandler.toArray(single));
            d.addProperty("courseCount", single.size());
            d.add("classData", CourseHandler.toArray(inClass));
            d.addProperty("classCount", inClass.size());
            return ok(d);
        });
    }

    private static JsonObject empty() {
        return fail(BAD_PARAM, "请输入搜索内容");
    }

    /** SearchAllResp.DataBean: the first few of each kind and their counts */
    private JsonObject searchAll(Router.Req q) {
        String word = q.str("searchStr");
        if (word.isEmpty()) return empty();
        synchronized (searched) {
            searched.merge(word, 1, Integer::sum);
        }
        List<JsonObject> c = courses(q, false, false), k = classes(q), w = weikes(q);
        JsonObject d = new JsonObject();
        d.addProperty("searchStr", word);
        d.addProperty("limit", LIMIT);
        d.add("courseData", CourseHandler.toArray(c.subList(0, Math.min(LIMIT, c.size()))));
        d.addProperty("courseCount", c.size());
        d.add("classData", CourseHandler.toArray(k.subList(0, Math.min(LIMIT, k.size()))));
        d.addProperty("classCount", k.size());
        d.add("MicroCourse", CourseHandler.toArray(w.subList(0, Math.min(LIMIT, w.size()))));
        d.addProperty("MicroCoursecount", w.size());
        return ok(d);
    }

    /** whether title, description, teacher, subject or a label holds the word */
    private boolean matches(JsonObject o, String word) {
        String text = str(o, "title") + " " + str(o, "desc") + " " + str(o, "brief") + " " + (o.has("labels") ? o.get("labels") : "")
                + " " + str(store.byId("users", num(o, "teacherId")), "nickName") + " " + store.subjectName(num(o, "subjectId"));
        return has(text, word);
    }

    /** matching lessons: single ones on sale, or (own) the user's single or class lessons */
    private List<JsonObject> courses(Router.Req q, boolean own, boolean inClass) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject c : store.all("courses")) {
            if (!matches(c, q.str("searchStr")) || (num(c, "classId") != 0) != inClass) continue;
            if (!own || store.attends(q.user, c)) found.add(store.course(c, q.user));
        }
        return found;
    }

    private List<JsonObject> classes(Router.Req q) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject k : store.all("classes")) if (matches(k, q.str("searchStr"))) found.add(store.klass(k, q.user));
        return found;
    }

    /** matching micro-lessons (microType 1 big, 2 small) */
    private List<JsonObject> weikes(Router.Req q) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : store.all("micros")) {
            if (num(m, "microType") <= 2 && !q.str("searchStr").isEmpty() && matches(m, q.str("searchStr"))) found.add(store.weike(m, q.user));
        }
        return found;
    }
}
