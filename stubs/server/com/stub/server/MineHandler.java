// Stand-in for the app servers' "mine" area: my classes and their students, my orders, the cloud
// drive (files kept in memory, seeded ones are generated PDFs) and collected files, organizations
// (list, join, switch, quit, free-time permission), and a teacher's income and fans.
package com.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.stub.server.Router.BAD_PARAM;
import static com.stub.server.Router.NOT_FOUND;
import static com.stub.server.Router.fail;
import static com.stub.server.Router.ok;
import static com.stub.server.Store.dbl;
import static com.stub.server.Store.holds;
import static com.stub.server.Store.num;
import static com.stub.server.Store.str;

public final class MineHandler {
    private final Store store;

    MineHandler(Store store) {
        this.store = store;
    }

    void routes(Router r) {
        r.auth("api/student/classOfStudent", q -> {
            List<JsonObject> views = new ArrayList<>();
            for (JsonObject k : store.all("classes")) if (holds(k, "students", q.uid())) views.add(store.klass(k, q.user));
            return ok(CourseHandler.toArray(views));
        });
        r.auth("api/teacher/getStudentInforByClass", q -> {
            JsonObject k = store.byId("classes", q.num("classId", 0));
            if (k == null) return fail(NOT_FOUND, "班级不存在");
            List<JsonObject> views = new ArrayList<>();
            for (JsonElement id : k.getAsJsonArray("students")) views.add(store.userVO(store.byId("users", id.getAsLong())));
            return ok(CourseHandler.page(views, q.page("currentPage"), CourseHandler.PAGE_SIZE));
        });
        r.auth("api/order/query", q -> {
            List<JsonObject> views = new ArrayList<>();
            for (JsonObject o : orders(q.uid(), q.num("sourceType", 0))) views.add(order(o));
            return ok(CourseHandler.page(views, q.page("page"), CourseHandler.PAGE_SIZE));
        });
        r.auth("api/order/queryDetail", q -> {
            JsonObject o = store.byId("orders", q.num("id", 0));
            return o == null || num(o, "userId") != q.uid() && num(o, "teacherId") != q.uid() ? fail(NOT_FOUND, "订单不存在") : ok(order(o));
        });
        // cloud drive (LiveApiServer) and collected files
        r.auth("api/yunpan/getFileList", q -> {
            List<JsonObject> views = new ArrayList<>();
            for (JsonObject f : newest(store.all("files"))) if (num(f, "ownerId") == q.uid()) views.add(file(f));
            return ok(CourseHandler.page(views, q.page("pageNo"), (int) Math.max(1, q.num("pageSize", CourseHandler.PAGE_SIZE))));
        });
        r.auth("api/yunpan/uploadFile", this::upload);
        r.auth("api/yunpan/deleteById", q -> {
            JsonObject f = store.byId("files", q.num("id", 0));
            if (f == null || num(f, "ownerId") != q.uid()) return fail(NOT_FOUND, "文件不存在");
            store.remove("files", f);
            return ok(null);
        });
        r.auth("api/courseFile/showCollectFile", q -> {
            List<JsonObject> views = new ArrayList<>();
            for (JsonObject f : newest(store.all("files"))) if (holds(q.user, "collectFiles", num(f, "id"))) views.add(file(f));
            return ok(CourseHandler.page(views, q.page("pageNo"), (int) Math.max(1, q.num("pageSize", CourseHandler.PAGE_SIZE))));
        });
        r.auth("api/courseFile/collectFile", q -> {
            JsonObject f = store.byId("files", q.num("uploadFileId", 0));
            if (f == null) return fail(NOT_FOUND, "文件不存在");
            Store.mark(q.user, "collectFiles", num(f, "id"), q.flag("isCollect"));
            return ok(null);
        });
        // organizations
        r.auth("api/organiz/listByUser", this::orgs);
        r.auth("api/organiz/orgInfo", this::orgInfo);
        r.auth("api/organiz/add", q -> {
            if (store.byId("orgs", q.num("orgId", 0)) == null) return fail(NOT_FOUND, "机构不存在");
            store.membership(q.user, q.num("orgId", 0), true).addProperty("status", 1);
            return ok(null);
        });
        r.auth("api/organiz/setOrg", q -> {
            if (store.byId("orgs", q.num("orgId", 0)) == null) return fail(NOT_FOUND, "机构不存在");
            store.membership(q.user, q.num("orgId", 0), true).addProperty("status", 1);
            q.user.addProperty("orgId", q.num("orgId", 0));
            return ok(null);
        });
        r.auth("api/organiz/quit", this::quitOrg);
        r.auth("api/organiz/queryDurationPermission", q -> {
            JsonObject org = store.byId("orgs", num(q.user, "orgId"));
            long left = num(org, "durationMinutes");
            JsonObject d = new JsonObject();
            d.addProperty("allowOperation", left > 0);
            d.addProperty("defaultOrganization", num(org, "id") == 1);
            d.addProperty("title", left > 0 ? "" : "时长不足");
            d.addProperty("detail", str(org, "displayName") + "剩余时长" + left + "分钟");
            return ok(d);
        });
        // teacher side
        r.auth("api/moneyPocket/getMoneyPocket", this::income);
        r.auth("api/moneyPocket/getIncomeDetail", this::buyers);
        r.auth("api/follow/getTeacherFansList", q -> {
            long tid = q.num("teacherId", 0) > 0 ? q.num("teacherId", 0) : q.uid();
            List<JsonObject> views = new ArrayList<>();
            for (JsonObject u : store.fans(tid)) {
                JsonObject v = new JsonObject();
                v.addProperty("id", num(u, "id"));
                v.addProperty("nickName", str(u, "nickName"));
                v.addProperty("avatarUrl", str(u, "avatarUrl"));
                views.add(v);
            }
            return ok(CourseHandler.page(views, q.page("page"), CourseHandler.PAGE_SIZE));
        });
    }

    private static List<JsonObject> newest(List<JsonObject> rows) {
        rows.sort(Comparator.comparingLong(o -> -num(o, "createdMin")));
        return rows;
    }

    private List<JsonObject> orders(long uid, long sourceType) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : newest(store.all("orders"))) if (num(o, "userId") == uid && num(o, "sourceType") == sourceType) found.add(o);
        return found;
    }

    /** MyOrderMo */
    private JsonObject order(JsonObject o) {
        long type = num(o, "sourceType"), item = num(o, "itemId");
        JsonObject t = store.byId("users", num(o, "teacherId"));
        JsonObject v = new JsonObject();
        v.addProperty("id", num(o, "id"));
        v.addProperty("orderNum", str(o, "orderNum"));
        v.addProperty("orderFee", dbl(o, "fee"));
        v.addProperty("orderStatus", num(o, "orderStatus"));
        v.addProperty("orderTime", Store.fmt("yyyy-MM-dd HH:mm:ss", store.at(o, "createdMin")));
        v.addProperty("payType", num(o, "payType"));
        v.addProperty("nickName", str(t, "nickName"));
        v.addProperty("avatarUrl", str(t, "avatarUrl"));
        if (type == 1) {
            JsonObject c = store.byId("courses", item);
            v.addProperty("courseId", item);
            v.addProperty("title", str(c, "title"));
            v.addProperty("courseTime", Store.fmt("yyyy年MM月dd日", store.startOf(c)));
        } else if (type == 2) {
            JsonObject k = store.klass(store.byId("classes", item), null);
            v.addProperty("classId", item);
            v.addProperty("title", str(k, "title"));
            v.addProperty("courseTime", str(k, "classTimeStr"));
        } else {
            JsonObject m = store.meal(num(o, "mealType"));
            v.addProperty("title", str(t, "nickName"));
            v.addProperty("mealName", str(m, "name"));
            v.addProperty("subscribeDuration", num(m, "duration"));
        }
        return v;
    }

    /** YunPanFileMo */
    private JsonObject file(JsonObject f) {
        long n = num(f, "bytes");
        JsonObject v = new JsonObject();
        v.addProperty("id", num(f, "id"));
        v.addProperty("fileName", str(f, "fileName"));
        v.addProperty("url", str(f, "url"));
        v.addProperty("shareUrl", str(f, "url"));
        v.addProperty("size", n < 1024 ? n + "B" : n < 1024 * 1024 ? String.format("%.1fKB", n / 1024.0) : String.format("%.1fMB", n / 1048576.0));
        v.addProperty("lastModifyTime", Store.fmt("yyyy-MM-dd HH:mm", store.at(f, "createdMin")));
        return v;
    }

    /** multipart part "uploadFile": kept in memory and served back at its url */
    private JsonObject upload(Router.Req q) {
        Object[] part = q.file("uploadFile");
        if (part == null || ((byte[]) part[1]).length == 0) return fail(BAD_PARAM, "请选择文件");
        JsonObject f = new JsonObject();
        f.addProperty("ownerId", q.uid());
        f.addProperty("fileName", (String) part[0]);
        f.addProperty("url", store.putBlob((String) part[0], (byte[]) part[1]));
        f.addProperty("bytes", ((byte[]) part[1]).length);
        return ok(file(store.insert("files", f)));
    }

    /** AgencyResponse: the user's organizations; status 9 marks the current one */
    private JsonObject orgs(Router.Req q) {
        JsonArray a = new JsonArray();
        store.membership(q.user, num(q.user, "orgId"), true);
        for (JsonElement e : q.user.getAsJsonArray("orgs")) {
            JsonObject m = e.getAsJsonObject(), org = store.byId("orgs", num(m, "orgId"));
            JsonObject v = new JsonObject();
            v.addProperty("id", num(org, "id"));
            v.addProperty("orgId", num(org, "id"));
            v.addProperty("status", num(org, "id") == num(q.user, "orgId") ? 9 : num(m, "status"));
            v.addProperty("orgLogo", str(org, "logo"));
            v.addProperty("orgDisplayName", str(org, "displayName"));
            a.add(v);
        }
        return ok(a);
    }

    /** AgencyDetailMo; status 0 while the user has not joined */
    private JsonObject orgInfo(Router.Req q) {
        JsonObject org = store.byId("orgs", q.num("orgId", 0));
        if (org == null) return fail(NOT_FOUND, "机构不存在");
        JsonObject d = new JsonObject();
        d.addProperty("status", num(store.membership(q.user, num(org, "id"), false), "status"));
        d.addProperty("orgDisplayName", str(org, "displayName"));
        d.addProperty("orgLogo", str(org, "logo"));
        d.addProperty("orgAddress", str(org, "address"));
        d.addProperty("orgEmail", str(org, "email"));
        d.addProperty("orgMobile", str(org, "mobile"));
        d.addProperty("orgWebsit", str(org, "website"));
        return ok(d);
    }

    /** QuitOrgResp: the organization (IM target) the user is in afterwards */
    private JsonObject quitOrg(Router.Req q) {
        long id = q.num("orgId", 0);
        JsonObject m = store.membership(q.user, id, false);
        if (m == null) return fail(NOT_FOUND, "未加入该机构");
        if (id == 1) return fail(BAD_PARAM, "默认机构不能退出");
        q.user.getAsJsonArray("orgs").remove(m);
        if (num(q.user, "orgId") == id) q.user.addProperty("orgId", 1);
        return ok(new JsonPrimitive(String.valueOf(num(q.user, "orgId"))));
    }

    /** MonthIncomeResp: the teacher's paid orders by month, then by item; monthDate ("2024-5") keeps one month */
    private JsonObject income(Router.Req q) {
        Map<String, Map<String, JsonObject>> months = new LinkedHashMap<>();
        double all = 0;
        for (JsonObject o : newest(store.all("orders"))) {
            if (num(o, "teacherId") != q.uid() || num(o, "orderStatus") != Store.PAID) continue;
            double fee = dbl(o, "fee");
            all += fee;
            String month = Store.fmt("yyyy-MM", store.at(o, "createdMin"));
            if (!q.str("monthDate").isEmpty() && !month.equals(Store.fmt("yyyy-MM", parseMonth(q.str("monthDate"))))) continue;
            JsonObject e = months.computeIfAbsent(month, k -> new LinkedHashMap<>())
                    .computeIfAbsent(num(o, "sourceType") + ":" + num(o, "itemId") + ":" + num(o, "mealType"), k -> incomeEntry(o, month));
            e.addProperty("enterCount", num(e, "enterCount") + 1);
            e.addProperty("totalIncome", Math.round((dbl(e, "totalIncome") + fee) * 100) / 100.0);
        }
        JsonArray detail = new JsonArray();
        for (Map.Entry<String, Map<String, JsonObject>> m : months.entrySet()) {
            JsonObject v = new JsonObject();
            double sum = 0;
            for (JsonObject e : m.getValue().values()) sum += dbl(e, "totalIncome");
            v.addProperty("teacherIncomeDate", m.getKey());
            v.addProperty("monthIncome", Math.round(sum * 100) / 100.0);
            v.add("teacherIncome", CourseHandler.toArray(new ArrayList<>(m.getValue().values())));
            detail.add(v);
        }
        JsonObject d = new JsonObject();
        d.addProperty("allIncome", Math.round(all * 100) / 100.0);
        d.add("teacherIncomeDetail", detail);
        return ok(d);
    }

    private static long parseMonth(String s) {
        String[] p = s.split("-");
        return new java.util.GregorianCalendar(Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()) - 1, 1).getTimeInMillis();
    }

    /** IncomeMo of one sold item (type 1 lesson, 2 class, 9 subscription) */
    private JsonObject incomeEntry(JsonObject o, String month) {
        long type = num(o, "sourceType");
        JsonObject item = type == 9 ? null : store.byId(type == 1 ? "courses" : "classes", num(o, "itemId"));
        long start = type == 1 ? store.startOf(item) : type == 2 ? num(store.klass(item, null), "beginDate") : store.at(o, "createdMin");
        JsonObject e = new JsonObject();
        e.addProperty("type", type);
        e.addProperty(type == 2 ? "classId" : "courseId", type == 9 ? 0 : num(o, "itemId"));
        e.addProperty("name", type == 9 ? "咨询订阅" : str(item, "title"));
        e.addProperty("mealName", type == 9 ? str(store.meal(num(o, "mealType")), "name") : "");
        e.addProperty("subjectId", num(item, "subjectId"));
        e.addProperty("subjectStr", type == 9 ? "" : store.subjectName(num(item, "subjectId")));
        e.addProperty("startDate", Store.fmt("yyyy-MM-dd", start));
        e.addProperty("startTime", Store.fmt("HH:mm", start));
        e.addProperty("teacherIncomeDateStr", month.replace("-", "年") + "月");
        return e;
    }

    /** BuyerListResp: who paid for the teacher's class (classId > 0) or lesson */
    private JsonObject buyers(Router.Req q) {
        long classId = q.num("classId", 0), type = classId > 0 ? 2 : 1, item = classId > 0 ? classId : q.num("courseId", 0);
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject o : newest(store.all("orders"))) {
            if (num(o, "teacherId") != q.uid() || num(o, "orderStatus") != Store.PAID || num(o, "sourceType") != type || num(o, "itemId") != item) continue;
            JsonObject u = store.byId("users", num(o, "userId"));
            JsonObject v = new JsonObject();
            v.addProperty("nickName", str(u, "nickName"));
            v.addProperty("avatarUrl", str(u, "avatarUrl"));
            v.addProperty("payTime", Store.fmt("yyyy-MM-dd HH:mm", store.at(o, "createdMin")));
            v.addProperty("price", String.valueOf(dbl(o, "fee")));
            views.add(v);
        }
        return ok(CourseHandler.page(views, q.page("page"), CourseHandler.PAGE_SIZE));
    }
}
