// Stand-in for the app servers' course and class pages: detail, password check, booking a lesson,
// joining a class, live status, the free-time permission, estimates (comments) and their labels,
// and adding the course consultant as a friend.
package com.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Comparator;
import java.util.List;

import static com.stub.server.Router.BAD_PARAM;
import static com.stub.server.Router.NOT_FOUND;
import static com.stub.server.Router.fail;
import static com.stub.server.Router.ok;
import static com.stub.server.Store.dbl;
import static com.stub.server.Store.holds;
import static com.stub.server.Store.num;
import static com.stub.server.Store.str;

public final class DiscoverHandler {
    private final Store store;

    DiscoverHandler(Store store) {
        this.store = store;
    }

    void routes(Router r) {
        r.auth("api/find/getCourseInfo", this::courseInfo);
        r.auth("api/find/checkPassword", this::checkPassword);
        r.auth("api/find/updateSubscribeStatus", this::subscribe);
        r.auth("api/course/courseStatus", q -> {
            JsonObject c = store.byId("courses", q.num("courseId", 0));
            if (c == null) return fail(NOT_FOUND, "课程不存在");
            JsonObject extra = new JsonObject();
            extra.addProperty("courseStatus", store.status(c));
            JsonObject resp = ok(null);
            resp.add("extra", extra);
            return resp;
        });
        r.auth("api/class/getAllClassInfoById", this::classInfo);
        r.auth("api/class/getClassInfoById", this::classInfo);
        r.auth("api/course/queryChargeClassCourseOrderStatus", q -> {
            JsonObject k = store.byId("classes", q.num("classId", 0));
            if (k == null) return fail(NOT_FOUND, "班级不存在");
            return ok(new JsonPrimitive(store.orderStatus(q.user, 2, num(k, "id"), holds(k, "students", q.uid()))));
        });
        r.auth("api/find/addToClass", this::addToClass);
        r.auth("api/courseEstimate/listEstimateLabel", q -> {
            JsonObject d = new JsonObject();
            d.add("niceLabel", new JsonArray());
            d.add("badLabel", new JsonArray());
            for (JsonObject l : store.all("estimateLabels")) d.getAsJsonArray(num(l, "nice") == 1 ? "niceLabel" : "badLabel").add(Store.label(l, 0));
            return ok(d);
        });
        r.auth("api/courseEstimate/getEstimateByCourseId", q -> {
            JsonObject e = mine(q.uid(), q.num("courseId", 0));
            return e == null ? fail(NOT_FOUND, "还没有评价") : ok(store.estimate(e));
        });
        r.auth("api/courseEstimate/checkEstimateAvailable", q -> {
            JsonObject d = new JsonObject();
            String why = whyNoEstimate(q.user, store.byId("courses", q.num("courseId", 0)));
            d.addProperty("courseId", q.num("courseId", 0));
            d.addProperty("estimateAvailable", why == null);
            d.addProperty("msg", why == null ? "" : why);
            return ok(d);
        });
        r.auth("api/courseEstimate/createCourseEstimate", this::addEstimate);
        r.auth("api/addressBook/consultAddFriends", q -> {
            JsonObject f = store.byId("users", q.num("friendId", 0));
            if (f == null) return fail(NOT_FOUND, "用户不存在");
            Store.mark(q.user, "friends", num(f, "id"), true);
            Store.mark(f, "friends", q.uid(), true);
            return ok(null);
        });
    }

    /** GetCourseInfoResp; toOrgIfAbsent moves the user into the lesson's organization */
    private JsonObject courseInfo(Router.Req q) {
        JsonObject c = store.byId("courses", q.num("courseId", 0));
        if (c == null) return fail(NOT_FOUND, "课程不存在");
        JsonObject extra = new JsonObject();
        long org = num(store.byId("users", num(c, "teacherId")), "orgId");
        if (q.flag("toOrgIfAbsent") && org != num(q.user, "orgId")) {
            store.membership(q.user, org, true).addProperty("status", 1);
            q.user.addProperty("orgId", org);
            extra.addProperty("message", "已切换到" + str(store.byId("orgs", org), "displayName"));
        }
        JsonObject resp = ok(courseDetail(c, q.user));
        resp.add("extra", extra);
        return resp;
    }

    /** CourseDetailMo, seen by viewer */
    private JsonObject courseDetail(JsonObject c, JsonObject viewer) {
        JsonObject v = store.course(c, viewer);
        long tid = num(c, "teacherId"), id = num(c, "id");
        JsonObject org = store.byId("orgs", num(store.byId("users", tid), "orgId"));
        JsonObject consultant = store.byId("users", num(org, "consultantId"));
        JsonObject group = store.byId("groups", num(v, "imGroupId"));
        boolean member = store.attends(viewer, c);
        int status = store.status(c);
        if (consultant != null) v.add("consultantUser", store.userVO(consultant));
        v.addProperty("teacherFollowNum", store.fans(tid).size());
        v.addProperty("teacherSubjects", store.subjectsOf(tid));
        v.addProperty("teacherScore", store.scoreOf(tid));
        v.addProperty("orgId", num(org, "id"));
        v.addProperty("orgName", str(org, "displayName"));
        v.addProperty("orgLogo", str(org, "logo"));
        v.addProperty("orgMobile", str(org, "mobile"));
        v.addProperty("timeLength", num(c, "minutes"));
        v.addProperty("orderStatus", num(c, "classId") == 0 ? store.orderStatus(viewer, 1, id, member)
                : store.orderStatus(viewer, 2, num(c, "classId"), member));
        v.addProperty("applyNote", str(c, "applyNote"));
        v.addProperty("isEstimated", mine(num(viewer, "id"), id) != null ? 1 : 0);
        v.addProperty("estimateAvailable", whyNoEstimate(viewer, c) == null);
        v.addProperty("hasPassword", !str(c, "password").isEmpty());
        v.addProperty("enterClass", member);
        v.addProperty("livestatus", status == Store.LIVE);
        v.addProperty("isOnSale", c.has("salePrice") ? 1 : 0);
        v.addProperty("imGroupName", str(group, "title"));
        v.addProperty("imGroupAvatarUrl", str(group, "avatarUrl"));
        return v;
    }

    private JsonObject checkPassword(Router.Req q) {
        JsonObject c = store.byId("courses", q.num("courseId", 0));
        if (c == null) return fail(NOT_FOUND, "课程不存在");
        if (!str(c, "password").equals(q.str("coursePassword")) && !str(c, "password").isEmpty()) {
            return fail(AccountHandler.WRONG_PASSWORD, "课程密码错误");
        }
        Store.mark(c, "unlocked", q.uid(), true);
        return ok(null);
    }

    /** SubscribeStatusResponse: books the lesson (or lets a booked user in); refusals come with resultFlg false */
    private JsonObject subscribe(Router.Req q) {
        JsonObject c = store.byId("courses", q.num("courseId", 0));
        if (c == null) return fail(NOT_FOUND, "课程不存在");
        long uid = q.uid(), id = num(c, "id");
        int status = store.status(c);
        boolean booked = store.attends(q.user, c);
        long shown = q.num("subStatus", status); // 进教室时页面上的状态(2 直播中, 3 未开始)须与现在一致
        String refused = booked ? ((shown == Store.LIVE || shown == Store.WAITING) && shown != status ? "课程状态已变化" : null)
                : status == Store.FINISHED ? "课程已结束"
                : num(c, "classId") != 0 ? "请先加入班级"
                : dbl(c, "price") > 0 && num(store.order(uid, 1, id), "orderStatus") != Store.PAID ? "请先购买课程"
                : !str(c, "password").isEmpty() && !holds(c, "unlocked", uid) ? "请先输入课程密码" : null;
        if (refused == null && !booked) {
            Store.mark(c, "subscribers", uid, true);
            store.joinGroup(num(c, "imGroupId"), uid);
        }
        JsonObject d = new JsonObject();
        d.addProperty("currentStatus", status);
        d.addProperty("subscribe", store.attends(q.user, c));
        d.addProperty("resultFlg", refused == null);
        d.addProperty("subInfor", refused != null ? refused : booked ? "已预约" : "预约成功");
        return ok(d);
    }

    /** ClassDetailInfoSchedule.DataBean (also ClassMo): the class with its lessons */
    private JsonObject classInfo(Router.Req q) {
        JsonObject k = store.byId("classes", q.num("classId", 0));
        if (k == null) return fail(NOT_FOUND, "班级不存在");
        JsonObject v = store.klass(k, q.user);
        long tid = num(k, "teacherId");
        JsonObject group = store.byId("groups", num(k, "imGroupId"));
        v.addProperty("orderStatus", store.orderStatus(q.user, 2, num(k, "id"), holds(k, "students", q.uid())));
        v.addProperty("applyNote", str(k, "applyNote"));
        v.addProperty("teacherScore", store.scoreOf(tid));
        v.addProperty("teacherFollowNum", store.fans(tid).size());
        v.addProperty("teacherSubjects", store.subjectsOf(tid));
        v.addProperty("orgId", num(store.byId("users", tid), "orgId"));
        v.addProperty("classType", dbl(k, "price") > 0 ? 2 : 1);
        v.addProperty("createTime", store.base);
        v.addProperty("imGroupName", str(group, "title"));
        v.addProperty("imGroupAvatarUrl", str(group, "avatarUrl"));
        List<JsonObject> lessons = store.lessonsOf(k);
        lessons.sort(Comparator.comparingLong(store::startOf));
        JsonArray courses = new JsonArray();
        for (JsonObject c : lessons) courses.add(store.course(c, q.user));
        v.add("courses", courses);
        return ok(v);
    }

    /** joins a free class, or a paid one the user has bought */
    private JsonObject addToClass(Router.Req q) {
        JsonObject k = store.byId("classes", q.num("classId", 0));
        if (k == null) return fail(NOT_FOUND, "班级不存在");
        long uid = q.uid();
        if (!holds(k, "students", uid)) {
            if (dbl(k, "price") > 0 && num(store.order(uid, 2, num(k, "id")), "orderStatus") != Store.PAID) return fail(BAD_PARAM, "请先购买班级");
            Store.mark(k, "students", uid, true);
            store.joinGroup(num(k, "imGroupId"), uid);
        }
        return ok(null);
    }

    private JsonObject mine(long uid, long courseId) {
        for (JsonObject e : store.all("estimates")) if (num(e, "studentId") == uid && num(e, "courseId") == courseId) return e;
        return null;
    }

    /** null when the user may rate the lesson, else why not */
    private String whyNoEstimate(JsonObject user, JsonObject c) {
        if (c == null) return "课程不存在";
        if (!store.attends(user, c)) return "未参加该课程";
        if (store.status(c) != Store.FINISHED) return "课程结束后才能评价";
        return mine(num(user, "id"), num(c, "id")) != null ? "已经评价过了" : null;
    }

    private JsonObject addEstimate(Router.Req q) {
        JsonObject c = store.byId("courses", q.num("courseId", 0));
        String why = whyNoEstimate(q.user, c);
        if (why != null) return fail(BAD_PARAM, why);
        long score = q.num("score", 0);
        if (score < 1 || score > 5) return fail(BAD_PARAM, "请选择评分");
        JsonObject e = new JsonObject();
        e.addProperty("courseId", num(c, "id"));
        e.addProperty("studentId", q.uid());
        e.addProperty("content", q.str("content"));
        e.addProperty("score", score);
        e.add("labels", new JsonArray());
        for (String l : q.str("estimateLabelIdStr").split(",")) if (l.trim().matches("\\d+")) e.getAsJsonArray("labels").add(Long.parseLong(l.trim()));
        store.insert("estimates", e);
        return ok(null);
    }
}
