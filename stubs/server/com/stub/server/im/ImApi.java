// Stand-in for the app servers' IM REST API (ApiService addressBook*, imGroup*, conversion*): friends and
// friend requests, groups with members, assistants, notices, QR cards and join requests, per-chat settings
// and the IM search. Changes reach the users concerned as system messages or group notifications (ImLink).
package com.stub.server.im;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.stub.server.Router;
import com.stub.server.Store;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import static com.stub.server.Router.BAD_PARAM;
import static com.stub.server.Router.NOT_FOUND;
import static com.stub.server.Router.fail;
import static com.stub.server.Router.ok;

public final class ImApi {
    /** applyStatus as NewFriendActivity / GroupNotifyActivity read it */
    static final int PENDING = 1, AGREED = 2, REJECTED = 3, EXITED = 4, EXPIRED = 5;
    /** GroupNotifyMessage.type (ABCGroupNotificationSerializationMsg, ChatActivity): 1 created, 2 group gone (not counted), 3 joined, 6 name/avatar, 7 notice */
    static final int N_MADE = 1, N_GONE = 2, N_JOIN = 3, N_INFO = 6, N_NOTICE = 7;
    private static final int QR_DAYS = 7, APPLY_DAYS = 7, NO_RIGHT = 1005;

    private final Store store;
    private final ImLink link;

    ImApi(Store store, ImLink link) {
        this.store = store;
        this.link = link;
    }

    // ---- json helpers (Store's are package-private) ----

    static long n(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static List<Long> ids(JsonObject o, String k) {
        List<Long> out = new ArrayList<>();
        JsonArray a = o == null ? null : o.getAsJsonArray(k);
        if (a != null) for (JsonElement e : a) out.add(e.getAsLong());
        return out;
    }

    static boolean holds(JsonObject o, String k, long id) {
        return ids(o, k).contains(id);
    }

    static void mark(JsonObject o, String k, long id, boolean on) {
        JsonArray a = o.getAsJsonArray(k);
        if (a == null) o.add(k, a = new JsonArray());
        a.remove(new JsonPrimitive(id));
        if (on) a.add(id);
    }

    /** "5,9," -> [5, 9] */
    private static List<Long> idList(String s) {
        List<Long> out = new ArrayList<>();
        for (String p : s.split(",")) if (!p.trim().isEmpty()) out.add(Long.parseLong(p.trim()));
        return out;
    }

    private static <T> List<T> page(List<T> all, int page, long size) {
        int from = (int) Math.min(all.size(), (page - 1) * size);
        return all.subList(from, (int) Math.min(all.size(), from + size));
    }

    private static JsonObject content(JsonArray a) {
        JsonObject d = new JsonObject();
        d.add("content", a);
        return d;
    }

    private List<JsonObject> rows(String table, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : store.all(table)) if (p.test(o)) out.add(o);
        out.sort(Comparator.comparingLong((JsonObject o) -> n(o, "createdMin")).thenComparingLong(o -> n(o, "id")).reversed());
        return out;
    }

    private JsonObject user(long id) {
        return store.byId("users", id);
    }

    void routes(Router r) {
        // ---- address book ----
        r.auth("api/addressBook/listMyFriends", q -> {
            JsonArray a = new JsonArray();
            for (long id : ids(q.user, "friends")) if (user(id) != null) a.add(contact(user(id), q.user));
            return ok(a);
        });
        r.auth("api/addressBook/applyFriendByMobile", q -> applyFriend(q, store.userByMobile(q.str("mobile"))));
        r.auth("api/addressBook/applyFriendById", q -> applyFriend(q, user(q.num("userId", 0))));
        r.auth("api/addressBook/listFriendApply", q -> {
            JsonArray a = new JsonArray();
            for (JsonObject f : page(received(q.uid()), q.page("pageNo"), q.num("pageSize", 20))) {
                f.addProperty("read", true);
                a.add(applyMo(f, user(n(f, "userId"))));
            }
            return ok(content(a));
        });
        r.auth("api/addressBook/updateApplyStatus", this::answerFriend);
        r.auth("api/addressBook/deleteFriendApplyById", q -> {
            JsonObject f = store.byId("friendApplies", q.num("friendApplyId", 0));
            if (f == null || n(f, "friendId") != q.uid()) return fail(NOT_FOUND, "申请不存在");
            store.remove("friendApplies", f);
            return ok(null);
        });
        r.auth("api/addressBook/clearFriendApplys", q -> {
            for (JsonObject f : received(q.uid())) store.remove("friendApplies", f);
            return ok(null);
        });
        r.auth("api/addressBook/queryFriendDetail", q -> {
            JsonObject u = user(q.num("friendId", 0));
            if (u == null) return fail(NOT_FOUND, "用户不存在");
            JsonObject c = contact(u, q.user);
            for (JsonObject f : received(q.uid())) {
                if (n(f, "userId") != n(u, "id")) continue;
                c.addProperty("applyStatus", status(f));
                c.addProperty("message", s(f, "message"));
                c.addProperty("msgTime", time(f));
                break;
            }
            return ok(c);
        });
        r.auth("api/addressBook/deleteFriends", q -> {
            for (long id : idList(q.str("friendUserIdStr"))) {
                JsonObject f = user(id);
                if (f == null || !holds(q.user, "friends", id)) continue;
                mark(q.user, "friends", id, false);
                mark(f, "friends", q.uid(), false);
                link.system(id, sys(2, 2, f, q.uid(), 0));
            }
            return ok(null);
        });
        r.auth("api/addressBook/queryFriendImPermisson", q -> ok(new JsonPrimitive(holds(q.user, "friends", q.num("friendId", 0)))));

        // ---- groups ----
        r.auth("api/imGroup/query", q -> {
            JsonObject g = group(q);
            return g == null ? fail(NOT_FOUND, "群不存在") : ok(groupInfo(g, q));
        });
        r.auth("api/imGroup/listMyGroups", q -> {
            JsonArray a = new JsonArray();
            for (JsonObject g : myGroups(q.uid())) if (has(s(g, "title"), q.str("searchStr"))) a.add(groupMo(g));
            return ok(a);
        });
        r.auth("api/imGroup/add", this::addGroup);
        r.auth("api/imGroup/listGroupMembers", this::members);
        r.auth("api/imGroup/addMembers", q -> {
            JsonObject g = group(q);
            if (g == null || !holds(g, "members", q.uid())) return fail(NO_RIGHT, "你不在该群中");
            for (long id : idList(q.str("memberIdStr"))) join(g, user(id));
            return ok(null);
        });
        r.auth("api/imGroup/masterRemoveMembers", q -> {
            JsonObject g = group(q);
            if (g == null || role(g, q.uid()) == 0) return fail(NO_RIGHT, "只有群主或助教可以移除成员");
            for (long id : idList(q.str("memberIdStr"))) {
                if (id == n(g, "masterId") || !holds(g, "members", id)) continue;
                mark(g, "members", id, false);
                mark(g, "assistants", id, false);
                link.system(id, sys(1, 3, user(id), q.uid(), n(g, "id")));
            }
            return ok(null);
        });
        r.auth("api/imGroup/update", this::updateGroup);
        r.auth("api/imGroup/memberLeaveGroup", q -> {
            JsonObject g = group(q);
            if (g == null || !holds(g, "members", q.uid())) return fail(NOT_FOUND, "你不在该群中");
            if (n(g, "masterId") == q.uid()) return fail(NO_RIGHT, "群主不能退出，请解散该群");
            mark(g, "members", q.uid(), false);
            mark(g, "assistants", q.uid(), false);
            groupApply(g, q.user, EXITED, "退出了群聊 " + s(g, "title"));
            link.system(n(g, "masterId"), sys(1, 2, user(n(g, "masterId")), q.uid(), n(g, "id")));
            return ok(null);
        });
        r.auth("api/imGroup/dissolve", q -> {
            JsonObject g = group(q);
            if (g == null || n(g, "masterId") != q.uid()) return fail(NO_RIGHT, "只有群主可以解散该群");
            notice(g, N_GONE, q.user, null, q.uid());
            store.remove("groups", g);
            return ok(null);
        });
        r.auth("api/imGroup/refreshQrCode", q -> {
            JsonObject g = group(q);
            if (g == null || !holds(g, "members", q.uid())) return fail(NOT_FOUND, "你不在该群中");
            qrCode(g, q.host, true);
            JsonObject d = new JsonObject();
            d.addProperty("qrCodeLastGenTime", n(g, "qrGenTime"));
            d.addProperty("qrCodeOverdueDays", QR_DAYS);
            d.addProperty("qrCodeUrl", s(g, "qrCodeUrl"));
            return ok(d);
        });
        r.auth("api/imGroup/memberApply", q -> {
            JsonObject g = group(q);
            if (g == null) return fail(NOT_FOUND, "群不存在");
            if (holds(g, "members", q.uid())) return fail(BAD_PARAM, "你已在该群中");
            groupApply(g, q.user, PENDING, "申请加入群聊 " + s(g, "title") + (q.flag("isScan") ? "（扫码）" : ""));
            link.system(n(g, "masterId"), sys(1, 1, user(n(g, "masterId")), q.uid(), n(g, "id")));
            return ok(null);
        });
        r.auth("api/imGroup/listMasterMessages", q -> {
            JsonArray a = new JsonArray();
            for (JsonObject p : page(mastered(q.uid()), q.page("pageNo"), q.num("pageSize", 20))) a.add(applyMo(p, user(n(p, "userId"))));
            return ok(content(a));
        });
        r.auth("api/imGroup/updateApplyStatus", q -> {
            JsonObject p = masterApply(q);
            if (p == null) return fail(NOT_FOUND, "申请不存在");
            long to = q.num("applyStatus", 0);
            if (status(p) != PENDING) return fail(BAD_PARAM, "该申请已处理或已过期");
            if (to != AGREED && to != REJECTED) return fail(BAD_PARAM, "applyStatus 只能是 2 或 3");
            p.addProperty("applyStatus", to);
            if (to == AGREED) join(store.byId("groups", n(p, "groupId")), user(n(p, "userId")));
            return ok(null);
        });
        r.auth("api/imGroup/queryApplyDetail", q -> {
            JsonObject p = masterApply(q);
            if (p == null) return fail(NOT_FOUND, "申请不存在");
            JsonObject c = contact(user(n(p, "userId")), q.user);
            c.addProperty("applyStatus", status(p));
            c.addProperty("message", s(p, "message"));
            c.addProperty("msgTime", time(p));
            return ok(c);
        });
        r.auth("api/imGroup/deleteMessageById", q -> {
            JsonObject p = masterApply(q);
            if (p == null) return fail(NOT_FOUND, "消息不存在");
            store.remove("groupApplies", p);
            return ok(null);
        });
        r.auth("api/imGroup/clearGroupMessages", q -> {
            for (JsonObject p : mastered(q.uid())) store.remove("groupApplies", p);
            return ok(null);
        });
        r.auth("api/imGroup/addCourseAssistant", q -> {
            JsonObject g = group(q), t = user(q.num("assistantId", 0));
            if (g == null || n(g, "masterId") != q.uid()) return fail(NO_RIGHT, "只有群主可以设置助教");
            if (t == null || !"teacher".equals(s(t, "type"))) return fail(BAD_PARAM, "助教须为老师");
            mark(g, "assistants", n(t, "id"), true);
            join(g, t);
            return ok(null);
        });
        r.auth("api/imGroup/listCourseAssistant", this::assistants);
        r.auth("api/imGroup/mainSearch", q -> {
            String key = q.str("searchStr");
            JsonArray friends = new JsonArray(), groups = new JsonArray();
            for (long id : ids(q.user, "friends")) {
                JsonObject u = user(id);
                if (u != null && !key.isEmpty() && (has(s(u, "nickName"), key) || s(u, "mobile").contains(key))) friends.add(contact(u, q.user));
            }
            for (JsonObject g : myGroups(q.uid())) if (!key.isEmpty() && has(s(g, "title"), key)) groups.add(groupMo(g));
            JsonObject d = new JsonObject();
            d.add("addressBookSearchResult", friends);
            d.add("groupSearchResult", groups);
            return ok(d);
        });

        // ---- per-chat settings: type 2 do-not-disturb (settingStatus 1/0), 3 my nickname in the group ----
        r.auth("api/conversion/setConversionSetting", q -> {
            if (q.str("conversionId").isEmpty() || q.str("conversionSettingType").isEmpty()) return fail(BAD_PARAM, "参数错误");
            JsonObject c = setting(q.uid(), q.str("conversionId"), q.num("conversionObjectType", 1), q.num("conversionSettingType", 0));
            if (c == null) {
                c = new JsonObject();
                c.addProperty("userId", q.uid());
                c.addProperty("orgId", n(q.user, "orgId"));
                c.addProperty("conversionId", q.str("conversionId"));
                c.addProperty("conversionObjectType", q.num("conversionObjectType", 1));
                c.addProperty("conversionSettingType", q.num("conversionSettingType", 0));
                store.insert("conversionSettings", c);
            }
            if (!q.str("settingStatus").isEmpty()) c.addProperty("settingStatus", q.num("settingStatus", 0));
            if (!q.str("nickName").isEmpty()) c.addProperty("nickName", q.str("nickName"));
            return ok(settingMo(c));
        });
        r.auth("api/conversion/listConversionSetting", q -> {
            JsonArray a = new JsonArray();
            for (JsonObject c : store.all("conversionSettings")) {
                if (n(c, "userId") != q.uid()) continue;
                boolean match = true;
                for (String k : new String[]{"conversionObjectType", "conversionSettingType", "settingStatus"}) {
                    if (!q.str(k).isEmpty() && q.num(k, 0) != n(c, k)) match = false;
                }
                if (match) a.add(settingMo(c));
            }
            return ok(a);
        });
    }

    private static boolean has(String text, String key) {
        return text.toLowerCase().contains(key.toLowerCase());
    }

    private String time(JsonObject o) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(store.at(o, "createdMin")));
    }

    /** a pending request left for APPLY_DAYS shows as expired */
    private int status(JsonObject apply) {
        int st = (int) n(apply, "applyStatus");
        return st == PENDING && store.nowMin() - n(apply, "createdMin") > APPLY_DAYS * 24 * 60 ? EXPIRED : st;
    }

    /** ContactMo of u, seen by viewer (userType 1 teacher, 2 student; subscribeStatus 1 = u hires the viewer) */
    private JsonObject contact(JsonObject u, JsonObject viewer) {
        JsonObject c = new JsonObject();
        c.addProperty("id", n(u, "id"));
        c.addProperty("friendId", n(u, "id"));
        c.addProperty("nickName", s(u, "nickName"));
        c.addProperty("avatarUrl", s(u, "avatarUrl"));
        c.addProperty("sign", s(u, "sign"));
        c.addProperty("userType", "teacher".equals(s(u, "type")) ? 1 : 2);
        c.addProperty("subscribeStatus", store.hiredUntil(n(u, "id"), n(viewer, "id")) > System.currentTimeMillis() ? 1 : 0);
        c.addProperty("currentMyFriend", holds(viewer, "friends", n(u, "id")));
        return c;
    }

    /** ApplyMo: a request row showing the other user */
    private JsonObject applyMo(JsonObject apply, JsonObject other) {
        JsonObject a = new JsonObject();
        a.addProperty("id", n(apply, "id"));
        a.addProperty("friendId", n(other, "id"));
        a.addProperty("nickName", s(other, "nickName"));
        a.addProperty("avatarUrl", s(other, "avatarUrl"));
        a.addProperty("message", s(apply, "message"));
        a.addProperty("applyStatus", status(apply));
        return a;
    }

    /** SystemMessage json for receiver: type 1 group / 2 friend, subType as SystemMessage lists them */
    private static JsonObject sys(int type, int sub, JsonObject receiver, long userId, long groupId) {
        JsonObject m = new JsonObject();
        m.addProperty("type", type);
        m.addProperty("subType", sub);
        m.addProperty("timestamp", System.currentTimeMillis());
        m.addProperty("orgId", String.valueOf(n(receiver, "orgId")));
        m.addProperty("imUserId", String.valueOf(userId));
        m.addProperty("imGroupId", String.valueOf(groupId));
        m.addProperty("target", String.valueOf(n(receiver, "orgId")));
        return m;
    }

    // ---- friends ----

    /** applications sent to uid, newest first */
    private List<JsonObject> received(long uid) {
        return rows("friendApplies", f -> n(f, "friendId") == uid);
    }

    private JsonObject applyFriend(Router.Req q, JsonObject f) {
        if (f == null) return fail(NOT_FOUND, "该用户不存在");
        long id = n(f, "id");
        if (id == q.uid()) return fail(BAD_PARAM, "不能添加自己为好友");
        if (holds(q.user, "friends", id)) return fail(BAD_PARAM, "对方已经是你的好友");
        JsonObject a = null;
        for (JsonObject x : received(id)) if (n(x, "userId") == q.uid() && status(x) == PENDING) a = x;
        if (a == null) {
            a = new JsonObject();
            a.addProperty("userId", q.uid());
            a.addProperty("friendId", id);
            store.insert("friendApplies", a);
        }
        a.addProperty("applyStatus", PENDING);
        a.addProperty("read", false);
        a.addProperty("message", "我是" + s(q.user, "nickName"));
        a.addProperty("createdMin", store.nowMin());
        link.system(id, sys(2, 1, f, q.uid(), 0));
        return ok(null);
    }

    /** agree (2) or reject (3) a request sent to the user; agreeing makes both friends */
    private JsonObject answerFriend(Router.Req q) {
        JsonObject a = store.byId("friendApplies", q.num("friendApplyId", 0));
        if (a == null || n(a, "friendId") != q.uid() || n(a, "userId") != q.num("friendId", n(a, "userId"))) return fail(NOT_FOUND, "申请不存在");
        long to = q.num("applyStatus", 0);
        if (status(a) != PENDING) return fail(BAD_PARAM, "该申请已处理或已过期");
        if (to != AGREED && to != REJECTED) return fail(BAD_PARAM, "applyStatus 只能是 2 或 3");
        a.addProperty("applyStatus", to);
        a.addProperty("read", true);
        JsonObject other = user(n(a, "userId"));
        if (to == AGREED && other != null) {
            mark(q.user, "friends", n(other, "id"), true);
            mark(other, "friends", q.uid(), true);
        }
        return ok(null);
    }

    // ---- groups ----

    private JsonObject group(Router.Req q) {
        return store.byId("groups", q.num("imGroupId", 0));
    }

    private List<JsonObject> myGroups(long uid) {
        return rows("groups", g -> holds(g, "members", uid));
    }

    /** 1 master, 2 assistant, 0 other */
    private static int role(JsonObject g, long uid) {
        return n(g, "masterId") == uid ? 1 : holds(g, "assistants", uid) ? 2 : 0;
    }

    /** CourseGroupMo */
    private static JsonObject groupMo(JsonObject g) {
        JsonObject m = new JsonObject();
        m.addProperty("id", n(g, "id"));
        m.addProperty("title", s(g, "title"));
        m.addProperty("avatarUrl", s(g, "avatarUrl"));
        m.addProperty("memberCount", ids(g, "members").size());
        return m;
    }

    /** GroupInfoResp.DataBean, seen by the asking user; the QR card is made on first ask */
    private JsonObject groupInfo(JsonObject g, Router.Req q) {
        JsonObject master = user(n(g, "masterId"));
        JsonObject org = store.byId("orgs", n(master, "orgId"));
        StringBuilder assistants = new StringBuilder();
        for (long id : ids(g, "assistants")) assistants.append(assistants.length() > 0 ? "," : "").append(id);
        qrCode(g, q.host, false);
        JsonObject d = new JsonObject();
        d.addProperty("id", n(g, "id"));
        d.addProperty("title", s(g, "title"));
        d.addProperty("avatarUrl", s(g, "avatarUrl"));
        d.addProperty("notice", s(g, "notice"));
        d.addProperty("qrCodeUrl", s(g, "qrCodeUrl"));
        d.addProperty("qrCodeOverdueDays", QR_DAYS);
        d.addProperty("qrCodeLastGenTime", n(g, "qrGenTime"));
        d.addProperty("inGroup", holds(g, "members", q.uid()));
        d.addProperty("masterId", n(master, "id"));
        d.addProperty("orgId", n(master, "orgId"));
        d.addProperty("isCourseAssistant", role(g, q.uid()));
        d.addProperty("isClassCourseGroup", n(g, "classGroup"));
        d.addProperty("assistantIdStr", assistants.toString());
        d.addProperty("masterNickName", s(master, "nickName"));
        d.addProperty("masterAvatar", s(master, "avatarUrl"));
        d.addProperty("masterSign", s(master, "sign"));
        d.addProperty("orgName", s(org, "name"));
        d.addProperty("orgLogo", s(org, "logo"));
        return d;
    }

    /** the group's QR card: a PNG of the join link ScanCodeActivity reads (its imGroupId parameter) */
    private void qrCode(JsonObject g, String host, boolean renew) {
        if (!renew && g.has("qrCodeUrl")) return;
        JsonObject master = user(n(g, "masterId"));
        String link = "http://" + host + "/webh5/group.html?imGroupId=" + n(g, "id") + "&orgId=" + n(master, "orgId")
                + "&imGroupName=" + URLEncoder.encode(s(g, "title"), StandardCharsets.UTF_8);
        try {
            BitMatrix m = new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, 360, 360, Map.of(EncodeHintType.MARGIN, 1));
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
            for (int x = 0; x < m.getWidth(); x++) for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0xff000000 : 0xffffffff);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            g.addProperty("qrCodeUrl", store.putBlob("group-" + n(g, "id") + "-qr.png", png.toByteArray()));
            g.addProperty("qrGenTime", System.currentTimeMillis());
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** GroupNotifyMessage json of type, by actor, about member (may be null), to every member but skip */
    private void notice(JsonObject g, int type, JsonObject actor, JsonObject member, long skip) {
        JsonObject m = new JsonObject();
        m.addProperty("type", type);
        m.addProperty("imGroupId", n(g, "id"));
        m.addProperty("imGroupName", s(g, "title"));
        m.addProperty("imGroupNotice", s(g, "notice"));
        m.addProperty("imGroupAvatarUrl", s(g, "avatarUrl"));
        m.addProperty("masterId", String.valueOf(n(actor, "id")));
        m.addProperty("masterName", s(actor, "nickName"));
        if (member != null) m.addProperty("memberId", String.valueOf(n(member, "id")));
        if (member != null) m.addProperty("memberName", s(member, "nickName"));
        m.addProperty("timestamp", System.currentTimeMillis());
        m.addProperty("target", String.valueOf(n(user(n(g, "masterId")), "orgId")));
        for (long id : ids(g, "members")) if (id != skip) link.groupNotice(id, m);
    }

    /** puts u into g and tells the members */
    private void join(JsonObject g, JsonObject u) {
        if (g == null || u == null || holds(g, "members", n(u, "id"))) return;
        mark(g, "members", n(u, "id"), true);
        notice(g, N_JOIN, user(n(g, "masterId")), u, 0);
    }

    private JsonObject addGroup(Router.Req q) {
        if (q.str("title").isEmpty()) return fail(BAD_PARAM, "请输入群名称");
        JsonObject g = new JsonObject();
        g.addProperty("title", q.str("title"));
        g.addProperty("notice", q.str("notice"));
        g.addProperty("avatarUrl", q.str("avatarUrl"));
        g.addProperty("masterId", q.uid());
        g.add("members", new JsonArray());
        g.add("assistants", new JsonArray());
        g.addProperty("classGroup", 0);
        mark(g, "members", q.uid(), true);
        store.insert("groups", g);
        notice(g, N_MADE, q.user, null, 0);
        for (long id : idList(q.str("memberIdStr"))) join(g, user(id));
        return ok(new JsonPrimitive(n(g, "id")));
    }

    /** GroupMemberResp.DataBean: master, assistants, then the others; 44 of them unless queryAll */
    private JsonObject members(Router.Req q) {
        JsonObject g = group(q);
        if (g == null) return fail(NOT_FOUND, "群不存在");
        List<Long> all = ids(g, "members");
        all.sort(Comparator.comparingInt((Long id) -> id == n(g, "masterId") ? 0 : holds(g, "assistants", id) ? 1 : 2));
        List<Long> shown = q.flag("queryAll") ? all : page(all, 1, 44);
        JsonArray list = new JsonArray();
        for (long id : shown) {
            JsonObject u = user(id), m = new JsonObject(), nick = setting(id, String.valueOf(n(g, "id")), 2, 3);
            m.addProperty("id", id);
            m.addProperty("nickName", s(u, "nickName"));
            m.addProperty("avatarUrl", s(u, "avatarUrl"));
            m.addProperty("groupNickName", s(nick, "nickName"));
            m.addProperty("isCourseAssistant", holds(g, "assistants", id) ? 1 : 0);
            list.add(m);
        }
        JsonObject d = new JsonObject();
        d.addProperty("count", all.size());
        d.addProperty("isAll", shown.size() == all.size());
        d.add("userList", list);
        return ok(d);
    }

    /** title / avatar / notice by the master or an assistant; empty fields stay as they are */
    private JsonObject updateGroup(Router.Req q) {
        JsonObject g = group(q);
        if (g == null || role(g, q.uid()) == 0) return fail(NO_RIGHT, "只有群主或助教可以修改群资料");
        boolean info = false;
        for (String k : new String[]{"title", "avatarUrl"}) {
            if (q.str(k).isEmpty() || q.str(k).equals(s(g, k))) continue;
            g.addProperty(k, q.str(k));
            info = true;
        }
        if (info) notice(g, N_INFO, q.user, null, 0);
        if (!q.str("notice").isEmpty() && !q.str("notice").equals(s(g, "notice"))) {
            g.addProperty("notice", q.str("notice"));
            notice(g, N_NOTICE, q.user, null, 0);
        }
        return ok(null);
    }

    /** a row on the master's group-notice list (a join request, or a member who left) */
    private void groupApply(JsonObject g, JsonObject u, int status, String message) {
        JsonObject p = null;
        for (JsonObject x : store.all("groupApplies")) {
            if (n(x, "groupId") == n(g, "id") && n(x, "userId") == n(u, "id") && status(x) == PENDING) p = x;
        }
        if (p == null) {
            p = new JsonObject();
            p.addProperty("groupId", n(g, "id"));
            p.addProperty("userId", n(u, "id"));
            store.insert("groupApplies", p);
        }
        p.addProperty("applyStatus", status);
        p.addProperty("message", message);
        p.addProperty("createdMin", store.nowMin());
    }

    /** notices of the groups uid masters, newest first */
    private List<JsonObject> mastered(long uid) {
        return rows("groupApplies", p -> n(store.byId("groups", n(p, "groupId")), "masterId") == uid);
    }

    private JsonObject masterApply(Router.Req q) {
        JsonObject p = store.byId("groupApplies", q.num("id", 0));
        return p != null && n(store.byId("groups", n(p, "groupId")), "masterId") == q.uid() ? p : null;
    }

    /** the teachers of the master's organization who may assist, with whether they are in the group */
    private JsonObject assistants(Router.Req q) {
        JsonObject g = group(q);
        if (g == null || n(g, "masterId") != q.uid()) return fail(NO_RIGHT, "只有群主可以设置助教");
        List<JsonObject> teachers = new ArrayList<>();
        for (JsonObject u : store.all("users")) {
            if ("teacher".equals(s(u, "type")) && n(u, "id") != q.uid() && store.membership(u, n(q.user, "orgId"), false) != null) teachers.add(u);
        }
        int pageNo = q.page("page");
        long size = Math.max(1, q.num("pageSize", 20));
        JsonArray content = new JsonArray();
        for (JsonObject u : page(teachers, pageNo, size)) {
            JsonObject a = new JsonObject();
            a.addProperty("userId", n(u, "id"));
            a.addProperty("nickName", s(u, "nickName"));
            a.addProperty("avatarUrl", s(u, "avatarUrl"));
            a.addProperty("isInGroup", holds(g, "members", n(u, "id")) ? 1 : 0);
            content.add(a);
        }
        int total = teachers.size(), pages = (int) ((total + size - 1) / size);
        JsonObject d = new JsonObject();
        d.addProperty("currentPage", pageNo);
        d.addProperty("pageSize", size);
        d.addProperty("pageTotal", pages);
        d.addProperty("recordTotal", total);
        d.addProperty("firstPage", 1);
        d.addProperty("previousPage", Math.max(1, pageNo - 1));
        d.addProperty("nextPage", Math.min(Math.max(pages, 1), pageNo + 1));
        d.addProperty("lastPage", Math.max(pages, 1));
        d.add("content", content);
        JsonObject extra = new JsonObject();
        extra.addProperty("groupHasAssistant", ids(g, "assistants").isEmpty() ? 0 : 1);
        JsonObject resp = ok(d);
        resp.add("extra", extra);
        return resp;
    }

    // ---- chat settings ----

    private JsonObject setting(long uid, String conversionId, long objectType, long settingType) {
        for (JsonObject c : store.all("conversionSettings")) {
            if (n(c, "userId") == uid && s(c, "conversionId").equals(conversionId) && n(c, "conversionObjectType") == objectType
                    && n(c, "conversionSettingType") == settingType) return c;
        }
        return null;
    }

    /** ConversionSettingMo */
    private static JsonObject settingMo(JsonObject c) {
        JsonObject m = new JsonObject();
        for (String k : new String[]{"id", "userId", "orgId", "conversionObjectType", "conversionSettingType", "settingStatus"}) m.addProperty(k, n(c, k));
        m.addProperty("conversionId", s(c, "conversionId"));
        m.addProperty("nickName", s(c, "nickName"));
        return m;
    }
}
