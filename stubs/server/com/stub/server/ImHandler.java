// Stand-in for the app servers' IM REST API used by the chat tab: friend-request unread count,
// a chat partner's user info and an IM group's info.
package com.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import static com.stub.server.Router.fail;
import static com.stub.server.Router.ok;
import static com.stub.server.Store.holds;
import static com.stub.server.Store.num;
import static com.stub.server.Store.str;

public final class ImHandler {
    private final Store store;

    ImHandler(Store store) {
        this.store = store;
    }

    void routes(Router r) {
        r.auth("api/addressBook/queryUnreadCount", q -> {
            int n = 0;
            for (JsonObject a : store.all("friendApplies")) {
                if (num(a, "friendId") == q.uid() && !"true".equals(str(a, "read"))) n++;
            }
            return ok(new JsonPrimitive(n));
        });
        r.auth("api/im/queryUserInfo", q -> {
            JsonObject u = store.byId("users", q.num("imUserId", 0));
            return u == null ? fail(Router.NOT_FOUND, "用户不存在") : ok(store.userVO(u));
        });
        r.auth("api/imGroup/query", this::group);
    }

    /** GroupInfoResp.DataBean, seen by the asking user */
    private JsonObject group(Router.Req q) {
        JsonObject g = store.byId("groups", q.num("imGroupId", 0));
        if (g == null) return fail(Router.NOT_FOUND, "群不存在");
        JsonObject master = store.byId("users", num(g, "masterId"));
        JsonObject org = store.byId("orgs", num(master, "orgId"));
        StringBuilder assistants = new StringBuilder();
        JsonArray a = g.getAsJsonArray("assistants");
        if (a != null) for (int i = 0; i < a.size(); i++) assistants.append(i > 0 ? "," : "").append(a.get(i).getAsLong());
        JsonObject d = new JsonObject();
        d.addProperty("id", num(g, "id"));
        d.addProperty("title", str(g, "title"));
        d.addProperty("avatarUrl", str(g, "avatarUrl"));
        d.addProperty("notice", str(g, "notice"));
        d.addProperty("qrCodeUrl", "");
        d.addProperty("inGroup", holds(g, "members", q.uid()));
        d.addProperty("masterId", num(master, "id"));
        d.addProperty("orgId", num(master, "orgId"));
        d.addProperty("qrCodeOverdueDays", 7);
        d.addProperty("qrCodeLastGenTime", store.base);
        d.addProperty("isCourseAssistant", num(master, "id") == q.uid() ? 1 : holds(g, "assistants", q.uid()) ? 2 : 0);
        d.addProperty("isClassCourseGroup", num(g, "classGroup"));
        d.addProperty("assistantIdStr", assistants.toString());
        d.addProperty("masterNickName", str(master, "nickName"));
        d.addProperty("masterAvatar", str(master, "avatarUrl"));
        d.addProperty("masterSign", str(master, "sign"));
        d.addProperty("orgName", str(org, "name"));
        d.addProperty("orgLogo", str(org, "logo"));
        return ok(d);
    }
}
