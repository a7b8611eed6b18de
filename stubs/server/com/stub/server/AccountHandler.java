// Stand-in for the app servers' account API (log-in by password or SMS code, IM token, user info,
// settings, log-out, unread counts) and the update host's version check.
package com.stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import static com.stub.server.Router.fail;
import static com.stub.server.Router.ok;
import static com.stub.server.Store.num;
import static com.stub.server.Store.str;

/**
 * Serves account routes from the shared Store: open routes need no token, auth routes receive the
 * caller's user, and login answers carry a new token with the user view both in data and at top
 * level.
 */
public final class AccountHandler {
    /** login errors: wrong password, wrong/expired code, phone not registered (LoginPresenter checks 1009) */
    public static final int WRONG_PASSWORD = 1002, WRONG_CODE = 1003, NO_ACCOUNT = 1009, TAKEN = 1010;

    private final Store store;

    AccountHandler(Store store) {
        this.store = store;
    }

    void routes(Router r) {
        r.open("api/sms/send", this::smsSend);
        r.open("api/user/resignIn", this::loginByPwd);
        r.open("api/user/login", this::loginByCode);
        r.open("api/android/checkByPackName", this::checkVersion);
        r.auth("api/user/logout", q -> {
            store.dropToken(q.token);
            return ok(null);
        });
        r.auth("api/im/queryImToken", q -> ok(new JsonPrimitive(store.imToken(q.user))));
        r.auth("api/user/getUserInfo", q -> ok(store.userVO(q.user)));
        r.auth("api/user/getUserSettingInfo", this::settings);
        r.auth("api/user/getBsOrgDurationMsg", this::orgDuration);
        r.auth("api/user/getUserMessageOfN", q -> {
            int n = 0;
            for (JsonObject m : store.all("messages")) {
                if (num(m, "owner") == q.uid() && !"true".equals(str(m, "read"))) n++;
            }
            return ok(new JsonPrimitive(n));
        });
    }

    private JsonObject smsSend(Router.Req q) {
        String mobile = q.str("mobile");
        long type = q.num("type", 1);
        if (mobile.isEmpty()) return fail(Router.BAD_PARAM, "请输入手机号");
        boolean known = store.userByMobile(mobile) != null;
        // Types 1 and 3 need a registered number, 2 and 4 an unused one; any other type skips both
        // checks.
        if ((type == 1 || type == 3) && !known) return fail(NO_ACCOUNT, "该手机号未注册");
        if ((type == 2 || type == 4) && known) return fail(TAKEN, "该手机号已被使用");
        store.sendCode(mobile, type);
        return ok(null);
    }

    private JsonObject loginByPwd(Router.Req q) {
        if (q.str("mobile").isEmpty() || q.str("password").isEmpty()) return fail(Router.BAD_PARAM, "手机号和密码不能为空");
        JsonObject u = store.userByMobile(q.str("mobile"));
        if (u == null) return fail(NO_ACCOUNT, "该手机号未注册");
        if (!str(u, "password").equals(q.str("password"))) return fail(WRONG_PASSWORD, "密码错误");
        return login(u, false);
    }

    private JsonObject loginByCode(Router.Req q) {
        JsonObject u = store.userByMobile(q.str("mobile"));
        if (u == null) return fail(NO_ACCOUNT, "该手机号未注册");
        if (!store.useCode(q.str("mobile"), 1, q.str("smsCode"))) return fail(WRONG_CODE, "验证码错误或已过期");
        return login(u, false);
    }

    /** LoginResp: the user both in data and at top level */
    JsonObject login(JsonObject u, boolean newUser) {
        JsonObject d = new JsonObject();
        JsonObject vo = store.userVO(u);
        d.add("userVO", vo);
        d.addProperty("token", store.issueToken(u));
        d.addProperty("newUser", newUser);
        d.addProperty("hasMobile", !str(u, "mobile").isEmpty());
        JsonObject resp = ok(d);
        resp.add("userVO", vo);
        return resp;
    }

    /** SettingMo */
    private JsonObject settings(Router.Req q) {
        JsonObject s = new JsonObject();
        s.addProperty("id", q.uid());
        s.addProperty("userId", q.uid());
        s.addProperty("pen", num(q.user, "pen"));
        s.addProperty("notify", num(q.user, "notify"));
        s.addProperty("createTime", store.base);
        s.addProperty("updateTime", store.base);
        return ok(s);
    }

    /** MineResp: the remaining teaching time of the user's organization */
    private JsonObject orgDuration(Router.Req q) {
        JsonObject org = store.byId("orgs", num(q.user, "orgId"));
        if (org == null) return ok(new JsonPrimitive(""));
        return ok(new JsonPrimitive(str(org, "displayName") + "剩余时长" + num(org, "durationMinutes") + "分钟"));
    }

    /** CheckVersionResp: the latest version kept for the package */
    private JsonObject checkVersion(Router.Req q) {
        for (JsonObject v : store.all("versions")) {
            if (!str(v, "packageName").equals(q.str("packageName"))) continue;
            JsonObject d = v.deepCopy();
            d.addProperty("url", "http://" + q.host + "/apk/" + str(v, "packageName") + "-" + str(v, "version") + ".apk");
            return ok(d);
        }
        return fail(Router.NOT_FOUND, "没有该应用的版本信息");
    }
}
