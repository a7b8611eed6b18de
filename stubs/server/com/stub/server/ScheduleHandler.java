// Stand-in for the app servers' timetable API: the user's waiting/live lessons and finished
// lessons, filtered by subject, paged and grouped by day (TimeLineCourseResp).
package com.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import static com.stub.server.Router.ok;
import static com.stub.server.Store.num;

public final class ScheduleHandler {
    private final Store store;
    private final CourseHandler courses;

    ScheduleHandler(Store store) {
        this.store = store;
        this.courses = new CourseHandler(store);
    }

    void routes(Router r) {
        // courseStatus 1 = not started, 2 = in class (TabStudyHistoryFragment); absent = both
        r.auth("api/course/listFutureCourse", q -> {
            long want = q.num("courseStatus", 0);
            return timeline(q, q.num("subjectId", -1), c -> {
                int s = store.status(c);
                return want == 1 ? s == Store.WAITING : want == 2 ? s == Store.LIVE : s != Store.FINISHED;
            }, false);
        });
        r.auth("api/course/listOverCourse", q -> timeline(q, q.num("subjectId", -1), c -> store.status(c) == Store.FINISHED, true));
    }

    private JsonObject timeline(Router.Req q, long subjectId, Predicate<JsonObject> keep, boolean newestFirst) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject c : store.all("courses")) {
            if (!store.attends(q.user, c) || !keep.test(c)) continue;
            if (subjectId > 0 && num(c, "subjectId") != subjectId) continue;
            found.add(c);
        }
        Comparator<JsonObject> by = Comparator.comparingLong(store::startOf);
        found.sort(newestFirst ? by.reversed() : by);
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject c : found) views.add(store.course(c, q.user));
        JsonObject page = CourseHandler.page(views, q.page("currentPage"), CourseHandler.PAGE_SIZE);
        page.add("content", byDay(page.getAsJsonArray("content")));
        // extra: what the empty timetable offers instead
        List<JsonObject> rec = courses.recommend(q.user);
        Set<Long> teachers = new HashSet<>(), subjects = new HashSet<>();
        for (JsonObject c : rec) {
            teachers.add(num(c, "teacherId"));
            subjects.add(num(c, "subjectId"));
        }
        JsonObject extra = new JsonObject();
        extra.add("recommendCourse", CourseHandler.toArray(rec));
        extra.addProperty("teacherNum", teachers.size());
        // CourseView shows it as the number of subjects (there_course_is_hot_str)
        extra.addProperty("subscribeNum", subjects.size());
        JsonObject resp = ok(page);
        resp.add("extra", extra);
        return resp;
    }

    /** TimeLineCourseMo list: lesson views grouped by courseDate */
    static JsonArray byDay(JsonArray lessons) {
        JsonArray days = new JsonArray();
        JsonObject day = null;
        for (JsonElement e : lessons) {
            JsonObject c = e.getAsJsonObject();
            String date = c.get("courseDate").getAsString();
            if (day == null || !day.get("courseDate").getAsString().equals(date)) {
                day = new JsonObject();
                day.addProperty("courseDate", date);
                day.add("courseList", new JsonArray());
                days.add(day);
            }
            day.getAsJsonArray("courseList").add(c);
        }
        return days;
    }
}
