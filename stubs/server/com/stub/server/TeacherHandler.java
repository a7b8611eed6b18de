// Stand-in for the app servers' teacher pages: home page, the teacher's lessons, classes, micro-talks
// and estimates (with replies), following teachers, and hiring a teacher for consultations
// (price list, consult quota and counting).
package com.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static com.stub.server.Router.BAD_PARAM;
import static com.stub.server.Router.NOT_FOUND;
import static com.stub.server.Router.fail;
import static com.stub.server.Router.ok;
import static com.stub.server.Store.holds;
import static com.stub.server.Store.num;
import static com.stub.server.Store.str;

public final class TeacherHandler {
    private static final long DAY = 24 * 60 * 60_000L;

    private final Store store;
    /** messages sent to a hired teacher today: "uid:teacherId:date" -> count */
    private final Map<String, Long> consults = new ConcurrentHashMap<>();

    TeacherHandler(Store store) {
        this.store = store;
    }

    void routes(Router r) {
        r.auth("api/user/getTeacherHomepage", this::homepage);
        r.auth("api/course/getOnSaleCourse", q -> onSaleCourses(q, 1, 0));
        r.auth("api/course/getTeacherCourse", q -> onSaleCourses(q, q.page("page"), (int) q.num("pageSize", CourseHandler.PAGE_SIZE)));
        r.auth("api/class/getOnSaleClass", q -> {
            List<JsonObject> views = new ArrayList<>();
            for (JsonObject k : store.all("classes")) if (num(k, "teacherId") == q.num("teacherId", 0)) views.add(store.klass(k, q.user));
            return ok(CourseHandler.toArray(views));
        });
        r.auth("api/user/getTeacherMicroTalk", this::teacherMicros);
        r.auth("api/courseEstimate/listTeacherEstimate", this::estimates);
        r.auth("api/courseEstimate/createTeacherReply", q -> reply(q, q.str("teacherReplyContent")));
        r.auth("api/courseEstimate/delTeacherReply", q -> reply(q, null));
        r.auth("api/follow/followTeacher", q -> follow(q, true));
        r.auth("api/follow/cancelFollowTeacher", q -> follow(q, false));
        r.auth("api/follow/getMyFollow", this::myFollows);
        r.auth("api/microTalkTeacherPrice/priceCalculation", this::prices);
        r.auth("api/microTalkTeacher/getExtInfo", this::consultInfo);
        // Here the day's consult count is whatever consultNum the client reports, kept as the
        // highest value seen for that user, teacher and date; this stub counts no messages itself
        // and does not check upperLimit.
        r.auth("api/microTalkTeacherConsult/consultOpt", q -> {
            JsonObject t = store.byId("users", q.num("microTalkTeacherId", 0));
            if (t == null || !t.has("microTalk")) return fail(NOT_FOUND, "该老师未开通咨询");
            consults.merge(consultKey(q.uid(), num(t, "id")), q.num("consultNum", 0), Math::max);
            return ok(null);
        });
    }

    private JsonObject teacherOf(Router.Req q, String field) {
        JsonObject t = store.byId("users", q.num(field, 0));
        return "teacher".equals(str(t, "type")) ? t : null;
    }

    /** HomePageResp.DataBean */
    private JsonObject homepage(Router.Req q) {
        JsonObject t = teacherOf(q, "teacherId");
        if (t == null) return fail(NOT_FOUND, "老师不存在");
        long id = num(t, "id");
        JsonObject org = store.byId("orgs", num(t, "orgId"));
        int taught = 0, single = 0, classes = 0;
        for (JsonObject c : store.all("courses")) {
            if (num(c, "teacherId") != id) continue;
            if (store.status(c) == Store.FINISHED) taught++;
            if (num(c, "classId") == 0) single++;
        }
        for (JsonObject k : store.all("classes")) if (num(k, "teacherId") == id) classes++;
        double income = 0;
        // Income is summed only when the viewer is the teacher; other viewers get 0 here.
        if (id == q.uid()) for (JsonObject o : store.all("orders")) if (num(o, "teacherId") == id && num(o, "orderStatus") == Store.PAID) income += Store.dbl(o, "fee");
        JsonObject d = new JsonObject();
        d.addProperty("id", id);
        d.addProperty("nickName", str(t, "nickName"));
        d.addProperty("avatarUrl", str(t, "avatarUrl"));
        d.addProperty("sign", str(t, "sign"));
        d.addProperty("orgName", str(org, "name"));
        d.addProperty("orgDisplayName", str(org, "displayName"));
        d.addProperty("subjects", store.subjectsOf(id));
        d.addProperty("teachYears", num(t, "teachYears"));
        d.addProperty("taughtCourseCount", taught);
        d.addProperty("ordinaryCourseNum", single);
        d.addProperty("classCourseNum", classes);
        d.addProperty("follows", store.fans(id).size());
        d.addProperty("followTeacher", holds(q.user, "follows", id));
        d.addProperty("income", Math.round(income * 100) / 100.0);
        d.addProperty("teacherScore", store.scoreOf(id));
        d.addProperty("subscribeStatus", store.hiredUntil(q.uid(), id) > System.currentTimeMillis() ? 1 : 0);
        d.addProperty("isMicroTalkTeacher", t.has("microTalk") ? 1 : 0);
        d.addProperty("microTalkTeacherStatus", t.has("microTalk") ? 1 : 3);
        return ok(d);
    }

    /** OnSellNormalCourseResp: the teacher's single lessons not yet over, by day; size 0: all on one page */
    private JsonObject onSaleCourses(Router.Req q, int page, int size) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject c : store.all("courses")) {
            if (num(c, "teacherId") == q.num("teacherId", 0) && num(c, "classId") == 0 && store.status(c) != Store.FINISHED) found.add(c);
        }
        found.sort(Comparator.comparingLong(store::startOf));
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject c : found) views.add(store.course(c, q.user));
        JsonObject d = CourseHandler.page(views, page, size > 0 ? size : Math.max(1, views.size()));
        d.add("content", ScheduleHandler.byDay(d.getAsJsonArray("content")));
        return ok(d);
    }

    /** TeacherMicroTalkResp: the teacher's micro-talks, pinned first, newest next */
    private JsonObject teacherMicros(Router.Req q) {
        List<JsonObject> micros = new ArrayList<>();
        for (JsonObject m : store.all("micros")) if (num(m, "teacherId") == q.num("teacherId", 0)) micros.add(m);
        micros.sort(Comparator.comparingLong((JsonObject m) -> -num(m, "isTop")).thenComparingLong(m -> -num(m, "createdMin")));
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject m : micros) views.add(store.micro(m, q.user));
        return ok(CourseHandler.page(views, q.page("page"), (int) Math.max(1, q.num("pageSize", CourseHandler.PAGE_SIZE))));
    }

    /** GetCommentsResp: estimates on a teacher's lessons (the user's own without teacherId), with label counts in extra */
    private JsonObject estimates(Router.Req q) {
        long tid = q.num("teacherId", 0) > 0 ? q.num("teacherId", 0) : q.uid();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject e : store.all("estimates")) if (num(store.byId("courses", num(e, "courseId")), "teacherId") == tid) found.add(e);
        found.sort(Comparator.comparingLong(e -> -num(e, "createdMin")));
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject e : found) views.add(store.estimate(e));
        JsonArray labels = new JsonArray();
        for (JsonObject l : store.all("estimateLabels")) {
            int n = 0;
            for (JsonObject e : found) if (holds(e, "labels", num(l, "id"))) n++;
            if (n > 0) labels.add(Store.label(l, n));
        }
        JsonObject extra = new JsonObject();
        extra.add("labelBOList", labels);
        JsonObject resp = ok(CourseHandler.page(views, q.page("currentPage"), CourseHandler.PAGE_SIZE));
        resp.add("extra", extra);
        return resp;
    }

    /** ReplyCommentResp: the lesson's teacher sets (text) or removes (null) the reply */
    private JsonObject reply(Router.Req q, String text) {
        JsonObject e = store.byId("estimates", q.num("courseEstimateId", 0));
        if (e == null) return fail(NOT_FOUND, "评价不存在");
        if (num(store.byId("courses", num(e, "courseId")), "teacherId") != q.uid()) return fail(BAD_PARAM, "只有授课老师可以回复");
        if (text != null && text.isEmpty()) return fail(BAD_PARAM, "回复内容不能为空");
        if (text == null) {
            e.remove("replyContent");
            e.remove("replyMin");
        } else {
            e.addProperty("replyContent", text);
            e.addProperty("replyMin", store.nowMin());
        }
        return ok(store.estimate(e));
    }

    private JsonObject follow(Router.Req q, boolean on) {
        JsonObject t = teacherOf(q, "teacherId");
        if (t == null) return fail(NOT_FOUND, "老师不存在");
        Store.mark(q.user, "follows", num(t, "id"), on);
        return ok(null);
    }

    /** MyFocusResp: the teachers the user follows */
    private JsonObject myFollows(Router.Req q) {
        JsonArray a = new JsonArray();
        for (JsonObject t : store.all("users")) {
            long id = num(t, "id");
            if (!holds(q.user, "follows", id)) continue;
            JsonObject v = new JsonObject();
            v.addProperty("id", id);
            v.addProperty("nickName", str(t, "nickName"));
            v.addProperty("avatarUrl", str(t, "avatarUrl"));
            v.addProperty("follows", store.fans(id).size());
            v.addProperty("score", store.scoreOf(id));
            v.addProperty("subjects", store.subjectsOf(id));
            v.addProperty("teachYears", num(t, "teachYears"));
            a.add(v);
        }
        return ok(a);
    }

    /** SetMealDetailResp: the subscription offers, priced from the teacher's monthly consult price */
    private JsonObject prices(Router.Req q) {
        JsonObject t = store.byId("users", q.num("userId", 0));
        if (t == null || !t.has("microTalk")) return fail(NOT_FOUND, "该老师未开通咨询");
        JsonArray a = new JsonArray();
        for (JsonObject m : store.all("hireMeals")) {
            JsonObject v = m.deepCopy();
            v.addProperty("price", PayHandler.mealPrice(t, m));
            v.addProperty("teacherId", num(t, "id"));
            v.addProperty("teacherName", str(t, "nickName"));
            a.add(v);
        }
        return ok(a);
    }

    /** MicroTalkTeacherConsultResp: whether the user hired the teacher, and today's free quota */
    private JsonObject consultInfo(Router.Req q) {
        JsonObject t = store.byId("users", q.num("userId", 0));
        if (t == null) return fail(NOT_FOUND, "用户不存在");
        JsonObject mt = t.getAsJsonObject("microTalk");
        long left = store.hiredUntil(q.uid(), num(t, "id")) - System.currentTimeMillis();
        JsonObject d = new JsonObject();
        d.addProperty("isMicroTalkTeacher", mt != null ? 1 : 0);
        d.addProperty("subscribePrice", Store.dbl(mt, "price"));
        d.addProperty("upperLimit", num(mt, "upperLimit"));
        d.addProperty("currentDayConsultNum", consults.getOrDefault(consultKey(q.uid(), num(t, "id")), 0L));
        d.addProperty("subscribeStatus", left > 0 ? 1 : 0);
        d.addProperty("remainDays", left > 0 ? (left + DAY - 1) / DAY : 0);
        return ok(d);
    }

    private static String consultKey(long uid, long teacherId) {
        return uid + ":" + teacherId + ":" + Store.fmt("yyyyMMdd", System.currentTimeMillis());
    }
}
