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
            if (u == null) return fail(Router.NOT_FOUND, "用户不存在");
            return ok(store.userVO(u)); // 没有头像的用户也有默认头像（会话列表会一直查到有头像为止）
        });
    }

}
