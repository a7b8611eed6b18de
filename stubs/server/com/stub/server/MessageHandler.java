// Stand-in for the app servers' message centre: the user's course (1), system (2) and
// subscription (3) notices, paged newest first, and marking one read.
package com.stub.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.stub.server.Router.fail;
import static com.stub.server.Router.ok;
import static com.stub.server.Store.num;
import static com.stub.server.Store.str;

public final class MessageHandler {
    /** errCode MessageDetailActivity reads as "the notice is gone": it drops the notice from the lists */
    static final int DELETED = 8001;
    private final Store store;

    MessageHandler(Store store) {
        this.store = store;
    }

    void routes(Router r) {
        r.auth("api/message/getMessageByUserId", this::messages);
        r.auth("api/message/updateMessageStatus", q -> {
            JsonObject m = store.byId("messages", q.num("messageId", 0));
            if (m == null || num(m, "owner") != q.uid()) return fail(DELETED, "该消息已被删除");
            m.addProperty("read", true);
            return ok(null);
        });
    }

    private JsonObject messages(Router.Req q) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : store.all("messages")) {
            if (num(m, "owner") == q.uid() && num(m, "category") == q.num("messageType", 1)) found.add(m);
        }
        found.sort(Comparator.comparingLong(m -> -num(m, "createdMin")));
        JsonObject org = store.byId("orgs", num(q.user, "orgId"));
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject m : found) {
            JsonObject v = m.deepCopy();
            JsonObject t = store.byId("users", num(m, "teacherId"));
            for (String k : new String[]{"read", "category", "createdMin"}) v.remove(k);
            v.addProperty("hasRead", "true".equals(str(m, "read")) ? "Y" : "N");
            v.addProperty("createTime", Store.fmt("yyyy-MM-dd HH:mm", store.at(m, "createdMin")));
            v.addProperty("orgId", num(org, "id"));
            v.addProperty("orgName", str(org, "displayName"));
            v.addProperty("orgLogo", str(org, "logo"));
            v.addProperty("teacherName", str(t, "nickName"));
            v.addProperty("teacherAvatar", str(t, "avatarUrl"));
            v.addProperty("coverUrl", str(store.byId("courses", num(m, "courseId")), "cover"));
            views.add(v);
        }
        return ok(CourseHandler.page(views, q.page("currentPage"), CourseHandler.PAGE_SIZE));
    }
}
