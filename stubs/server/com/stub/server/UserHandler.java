// Stand-in for the app servers' account changes: registering, resetting the password, binding a
// phone, third-party accounts (log-in, bind, unbind: the accounts are kept here; the WeChat/QQ/Weibo
// services themselves are outside), profile (name, signature, avatar upload), settings, feedback,
// and confirming a web / cloud-drive log-in by scanning its QR code.
package com.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import static com.stub.server.AccountHandler.NO_ACCOUNT;
import static com.stub.server.AccountHandler.TAKEN;
import static com.stub.server.AccountHandler.WRONG_CODE;
import static com.stub.server.Router.BAD_PARAM;
import static com.stub.server.Router.fail;
import static com.stub.server.Router.ok;
import static com.stub.server.Store.str;

public final class UserHandler {
    /** third-party account types: 2 WeChat, 3 QQ, 4 Weibo, and the names getBindInfo uses */
    private static final String[][] KINDS = {{"2", "Wx", "wx"}, {"3", "QQ", "qq"}, {"4", "Weibo", "weibo"}};

    private final Store store;
    private final AccountHandler account;

    UserHandler(Store store, AccountHandler account) {
        this.store = store;
        this.account = account;
    }

    void routes(Router r) {
        r.open("api/user/register", this::register);
        r.open("api/user/updatePassword", this::updatePassword);
        r.open("api/user/thirdPartLogin", this::thirdPartLogin);
        r.auth("api/userInfo/setMobile", this::setMobile);
        r.auth("api/user/getBindInfo", this::bindInfo);
        r.auth("api/user/bindThirdPartyAccount", this::bind);
        r.auth("api/user/unbindThirdPartyAccount", q -> {
            if (binds(q.user).remove(q.str("unbindType")) == null) return fail(BAD_PARAM, "未绑定该账号");
            return ok(null);
        });
        r.auth("api/user/updateName", q -> q.str("name").isEmpty() ? fail(BAD_PARAM, "昵称不能为空") : set(q, "nickName", q.str("name")));
        r.auth("api/user/updateSign", q -> set(q, "sign", q.str("sign")));
        r.auth("api/user/updateAvatar", q -> {
            Object[] part = q.file("avatar");
            if (part == null || ((byte[]) part[1]).length == 0) return fail(BAD_PARAM, "请选择头像");
            String url = store.putBlob((String) part[0], (byte[]) part[1]);
            q.user.addProperty("avatarUrl", url);
            return ok(new JsonPrimitive(url));
        });
        r.auth("api/user/updatePenSetting", q -> set(q, "pen", q.num("pen", 0)));
        r.auth("api/user/updateNotifySetting", q -> set(q, "notify", q.num("notify", 0)));
        r.auth("api/feedback/send", q -> {
            if (q.str("content").isEmpty()) return fail(BAD_PARAM, "请填写反馈内容");
            JsonObject f = new JsonObject();
            f.addProperty("userId", q.uid());
            f.addProperty("content", q.str("content"));
            store.insert("feedbacks", f);
            return ok(null);
        });
        r.auth("api/user/loginByScanning", q -> scanLogin(q, q.str("scaningUrl"), "loginByScanning"));
        r.auth("api/yunpan/loginByScanning", q -> scanLogin(q, q.str("timer"), "loginByWebScanning"));
    }

    private static JsonObject set(Router.Req q, String field, Object value) {
        q.user.add(field, value instanceof Number ? new JsonPrimitive((Number) value) : new JsonPrimitive(String.valueOf(value)));
        return ok(null);
    }

    /** a student in the default organization */
    private JsonObject newUser(String mobile, String nickName, String avatarUrl) {
        JsonObject u = new JsonObject();
        u.addProperty("type", "student");
        u.addProperty("mobile", mobile);
        u.addProperty("password", "");
        u.addProperty("nickName", nickName);
        u.addProperty("sign", "");
        u.addProperty("avatarUrl", avatarUrl);
        u.addProperty("orgId", 1);
        u.addProperty("pen", 1);
        u.addProperty("notify", 1);
        u.add("follows", new JsonArray());
        store.membership(u, 1, true);
        return store.insert("users", u);
    }

    /** LoginResp for a new account: mobile, SMS code of type 2, password */
    private JsonObject register(Router.Req q) {
        String mobile = q.str("mobile");
        if (mobile.isEmpty() || q.str("password").isEmpty()) return fail(BAD_PARAM, "手机号和密码不能为空");
        if (store.userByMobile(mobile) != null) return fail(TAKEN, "该手机号已被使用");
        if (!store.useCode(mobile, 2, q.str("smsCode"))) return fail(WRONG_CODE, "验证码错误或已过期");
        JsonObject u = newUser(mobile, "用户" + mobile.substring(Math.max(0, mobile.length() - 4)), "");
        u.addProperty("password", q.str("password"));
        return account.login(u, true);
    }

    /** UpdatePasswordResp: new password by SMS code of type 3; data is a fresh token of that user */
    private JsonObject updatePassword(Router.Req q) {
        JsonObject u = store.userByMobile(q.str("mobile"));
        if (u == null) return fail(NO_ACCOUNT, "该手机号未注册");
        if (q.str("password").isEmpty()) return fail(BAD_PARAM, "密码不能为空");
        if (!store.useCode(q.str("mobile"), 3, q.str("smsCode"))) return fail(WRONG_CODE, "验证码错误或已过期");
        u.addProperty("password", q.str("password"));
        return ok(new JsonPrimitive(store.issueToken(u)));
    }

    /** LoginResp after binding a mobile to the current account (SMS code of the given type, 4) */
    private JsonObject setMobile(Router.Req q) {
        String mobile = q.str("mobile");
        JsonObject other = store.userByMobile(mobile);
        if (mobile.isEmpty()) return fail(BAD_PARAM, "请输入手机号");
        if (other != null && other != q.user) return fail(TAKEN, "该手机号已被使用");
        if (!store.useCode(mobile, q.num("type", 4), q.str("smsCode"))) return fail(WRONG_CODE, "验证码错误或已过期");
        q.user.addProperty("mobile", mobile);
        return account.login(q.user, false);
    }

    /** the user's bound third-party accounts: type -> {openId, nickName, avatarUrl} */
    private static JsonObject binds(JsonObject u) {
        if (!u.has("binds")) u.add("binds", new JsonObject());
        return u.getAsJsonObject("binds");
    }

    private JsonObject boundTo(String type, String openId) {
        for (JsonObject u : store.all("users")) if (str(binds(u).getAsJsonObject(type), "openId").equals(openId)) return u;
        return null;
    }

    /** LoginResp for the account bound to openId, made on first log-in (it then has no mobile) */
    private JsonObject thirdPartLogin(Router.Req q) {
        // The openId is taken exactly as sent. Nothing here checks it with WeChat, QQ or Weibo, so
        // any non-empty openId logs in to the account bound to it, or creates a new one.
        String type = q.str("openIdType"), openId = q.str("openId");
        if (openId.isEmpty() || !type.matches("[234]")) return fail(BAD_PARAM, "第三方账号信息不完整");
        JsonObject u = boundTo(type, openId);
        if (u != null) return account.login(u, false);
        u = newUser("", q.str("nickName").isEmpty() ? "新用户" : q.str("nickName"), q.str("avatarUrl"));
        bindTo(u, type, openId, q.str("nickName"), q.str("avatarUrl"));
        return account.login(u, true);
    }

    private static void bindTo(JsonObject u, String type, String openId, String nickName, String avatarUrl) {
        JsonObject b = new JsonObject();
        b.addProperty("openId", openId);
        b.addProperty("nickName", nickName);
        b.addProperty("avatarUrl", avatarUrl);
        binds(u).add(type, b);
    }

    private JsonObject bind(Router.Req q) {
        String type = q.str("bindType"), openId = q.str("openId");
        if (openId.isEmpty() || !type.matches("[234]")) return fail(BAD_PARAM, "第三方账号信息不完整");
        JsonObject other = boundTo(type, openId);
        if (other != null && other != q.user) return fail(TAKEN, "该账号已绑定其他用户");
        bindTo(q.user, type, openId, q.str("nickName"), q.str("avatarUrl"));
        return ok(null);
    }

    /** ThirdAccountBindResp.DataBean */
    private JsonObject bindInfo(Router.Req q) {
        JsonObject d = new JsonObject();
        for (String[] k : KINDS) {
            JsonObject b = binds(q.user).getAsJsonObject(k[0]);
            d.addProperty("bind" + k[1], b != null);
            d.addProperty(k[2] + "NickName", str(b, "nickName"));
            d.addProperty(k[2] + "AvatarUrl", str(b, "avatarUrl"));
        }
        return ok(d);
    }

    /** confirms the log-in shown as a QR code on the web (the scanned text holds tag) */
    private JsonObject scanLogin(Router.Req q, String scanned, String tag) {
        // This only checks that the scanned text contains the tag and then logs it. No web or
        // cloud-drive session is marked as confirmed, so the ok reply is all the caller gets.
        if (!scanned.contains(tag)) return fail(BAD_PARAM, "无效的登录二维码");
        Store.log("web log-in confirmed by user " + q.uid() + ": " + scanned);
        return ok(null);
    }
}
