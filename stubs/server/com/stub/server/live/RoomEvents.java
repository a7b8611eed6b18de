// Stand-in for the live room's signalling server: the socket.io events RoomSocket emits (JSON text
// named by @ABCSystemActionTag) and the responses/notices it listens for, relayed between the users
// of a lesson's room. The socket's query carries token, uid and rid; LOGIN_REQUEST enters the room.
package com.stub.server.live;

import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.stub.server.Store;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import static com.stub.server.live.LiveServer.log;
import static com.stub.server.live.LiveServer.num;
import static com.stub.server.live.LiveServer.str;

final class RoomEvents {
    private final LiveServer live;

    RoomEvents(LiveServer live) {
        this.live = live;
    }

    /** one event of a user in a room, run holding the room */
    private interface Act {
        void run(Room room, JsonObject me, JsonObject req, SocketIOClient c);
    }

    void listen(SocketIOServer io) {
        io.addEventListener("LOGIN_REQUEST", String.class, (c, data, ack) -> {
            if (ack.isAckRequested()) ack.sendAckData();
            login(c, new JsonParser().parse(data).getAsJsonObject());
        });
        io.addDisconnectListener(c -> {
            Room room = live.existing(c.get("rid"));
            String uid = c.get("uid");
            if (room != null) synchronized (room) {
                if (room.links.get(uid) == c) drop(room, uid);
            }
        });
        on(io, "SEND_MSG_REQUEST", false, this::chat);
        on(io, "APPLY_SPEAKER_REQUEST", false, this::handUp);
        on(io, "ACCREDIT_SPEAKER_REQUEST", true, (room, me, q, c) -> accredit(room, str(q, "accUid"), (int) num(q, "type"), false));
        on(io, "INVITE_SPEAK_REQUEST", true, this::invite);
        on(io, "APPROVE_SPEAK_REQUEST", false, this::approve);
        on(io, "FORBID_CHAT_REQUEST", true, (room, me, q, c) -> forbid(room, q, "forbidChatStatus", "FORBID_CHAT_RESPONSE"));
        on(io, "FORBID_SPEAK_REQUEST", true, (room, me, q, c) -> forbid(room, q, "forbidSpeakStatus", "FORBID_SPEAK_RESPONSE"));
        on(io, "KICKED_OUT_EX_REQUEST", true, this::kick);
        on(io, "DISPATCH_QUESTION_CARD_REQUEST", true, this::card);
        on(io, "ANSWER_QUESTION_REQUEST", false, this::answer);
        on(io, "STOP_ANSWER_REQUEST", true, this::stopAnswer);
        on(io, "GET_ANSWER_STATS_REQUEST", false, (room, me, q, c) -> {
            JsonObject r = resp(room, me);
            r.addProperty("seq", room.cardSeq);
            r.addProperty("total", room.answers.size());
            send(c, "GET_ANSWER_STATS_RESPONSE", r);
        });
        on(io, "START_RECORD_REQUEST", true, (room, me, q, c) -> {
            if (room.recordStart == 0) room.recordStart = System.currentTimeMillis();
        });
        on(io, "STOP_RECORD_REQUEST", true, (room, me, q, c) -> stopRecord(room, live.store));
        on(io, "FINISH_MEETING_REQUEST", true, (room, me, q, c) -> {
            JsonObject r = new JsonObject();
            r.addProperty("fuid", str(me, "uid"));
            // 老师下课: 课时在此刻结束
            room.course.addProperty("minutes", Math.max(0, (System.currentTimeMillis() - live.store.startOf(room.course)) / 60_000));
            close(room, live.store, "FINISH_MEETING_RESPONSE", r);
        });
        on(io, "GET_ONLINE_USERS_REQUEST", false, this::users);
        on(io, "GET_ATTENDEE_LIST_REQUEST", false, (room, me, q, c) -> {
            // 没有专门的应答类: 以 GET_ONLINE_USERS_RESPONSE(tag 14 用户列表)回全部在线用户
            JsonObject r = resp(room, me);
            r.addProperty("tag", 14);
            JsonArray list = new JsonArray();
            for (JsonObject u : room.users.values()) list.add(u);
            r.add("userList", list);
            send(c, "GET_ONLINE_USERS_RESPONSE", r);
        });
        on(io, "GET_STREAM_LIST_REQUEST", false, (room, me, q, c) -> {
            JsonObject r = resp(room, me);
            JsonArray list = new JsonArray();
            for (JsonObject s : room.streams.values()) list.add(s);
            r.add("streams", list);
            send(c, "GET_STREAM_LIST_RESPONSE", r);
        });
        on(io, "SPEAKER_STREAM_NOTIFY", false, this::stream);
        on(io, "EXTRA_BROADCASTED_REQUEST", false, this::extra);
        on(io, "EXTRA_TO_USER_REQUEST", false, this::extra);
        on(io, "WHITEBOARD_SHARE_REQUEST", true, (room, me, q, c) -> {
            room.shared = str(q, "wb_id");
            broadcast(room, null, "WHITEBOARD_SHARE_NOTIFY", boardNotice(room, me, room.shared));
        });
        on(io, "SWICTH_WBSHARE_REQUEST", true, (room, me, q, c) -> {
            room.watched = str(q, "wb_id");
            broadcast(room, null, "SWITCH_WBSHARE_NOTIFY", boardNotice(room, me, room.watched));
        });
    }

    /** host: only the lesson's teacher (roleType 2) may send it */
    private void on(SocketIOServer io, String name, boolean host, Act act) {
        io.addEventListener(name, String.class, (c, data, ack) -> {
            if (ack.isAckRequested()) ack.sendAckData();
            Room room = live.existing(c.get("rid"));
            String uid = c.get("uid");
            if (room == null) return;
            synchronized (room) {
                JsonObject me = room.users.get(uid);
                if (me == null || room.links.get(uid) != c) return;
                if (host && me.get("roleType").getAsInt() != 2) {
                    log(name + " from " + uid + " refused: not the teacher of room " + room.rid);
                    return;
                }
                act.run(room, me, new JsonParser().parse(data).getAsJsonObject(), c);
            }
        });
    }

    private void login(SocketIOClient c, JsonObject q) {
        JsonObject user = live.store.userOfToken(str(q, "t"));
        String uid = str(q, "uid");
        Room room = live.room(str(q, "rid"));
        String why = user == null || !String.valueOf(num(user, "id")).equals(uid) ? "登录已失效，请重新登录" : live.refusal(room, user);
        if (why != null) {
            JsonObject r = new JsonObject();
            r.addProperty("result", 0);
            r.addProperty("msg", why);
            send(c, "LOGIN_RESPONSE", r);
            log("room " + str(q, "rid") + " refused " + uid + ": " + why);
            return;
        }
        synchronized (room) {
            SocketIOClient old = room.links.put(uid, c);
            c.set("rid", room.rid);
            c.set("uid", uid);
            if (old != null && old != c) {
                // 同一账号在别处进入: 旧连接被挤下线
                JsonObject k = new JsonObject();
                k.addProperty("tuid", uid);
                send(old, "KICKED_OUT_RESPONSE", k);
                old.disconnect();
            }
            JsonObject me = room.users.get(uid);
            boolean fresh = me == null;
            if (fresh) room.users.put(uid, me = LiveServer.userMo(user, LiveServer.role(room, num(user, "id"))));
            me.addProperty("userExt", str(q, "userExt"));
            JsonObject r = resp(room, me);
            r.add("userMo", me);
            r.add("roleType", me.get("roleType"));
            r.addProperty("teacherIn", room.hostIn());
            r.addProperty("userCount", room.users.size());
            r.add("speakUserIds", ids(room.withStatus(2)));
            send(c, "LOGIN_RESPONSE", r);
            log(uid + " entered room " + room.rid + " as role " + me.get("roleType") + ", " + room.users.size() + " online");
            if (fresh) {
                JsonObject j = resp(room, me);
                j.add("userMo", me);
                j.add("ids", ids(List.of(uid)));
                j.addProperty("onlineCount", room.users.size());
                broadcast(room, c, "USER_JOIN_LIST_RESPONSE", j);
            }
            if (room.chat.size() > 0) {
                JsonObject h = resp(room, me);
                h.add("msgs", room.chat);
                send(c, "SEND_MSG_RESPONSE", h);
            }
            if (room.cardOpen && me.get("roleType").getAsInt() != 2 && !room.answers.containsKey(uid)) send(c, "NEW_QUESTION_CARD", room.card);
        }
    }

    /** the user leaves: their streams close and the others are told */
    private void drop(Room room, String uid) {
        room.links.remove(uid);
        room.invited.remove(uid);
        JsonObject me = room.users.remove(uid);
        if (me == null) return;
        for (Iterator<JsonObject> it = room.streams.values().iterator(); it.hasNext(); ) {
            JsonObject s = it.next();
            if (!str(s, "uid").equals(uid)) continue;
            it.remove();
            JsonObject n = s.deepCopy();
            n.addProperty("flag", 0);
            broadcast(room, null, "SPEAKER_STREAM_NOTIFY", n);
        }
        JsonObject r = resp(room, me);
        r.add("userMo", me);
        r.addProperty("onlineCount", room.users.size());
        broadcast(room, null, "USER_LEAVE_RESPONSE", r);
        log(uid + " left room " + room.rid + ", " + room.users.size() + " online");
    }

    private void chat(Room room, JsonObject me, JsonObject q, SocketIOClient c) {
        JsonObject m = new JsonObject();
        boolean ok = num(me, "forbidChatStatus") != 1;
        m.addProperty("result", ok ? 1 : 0);
        m.add("fuid", me.get("uid"));
        m.add("userName", me.get("uname"));
        m.addProperty("msg", str(q, "msg"));
        m.add("avatar", me.get("avatar"));
        m.addProperty("time", System.currentTimeMillis());
        JsonObject r = resp(room, me);
        JsonArray msgs = new JsonArray();
        msgs.add(m);
        r.add("msgs", msgs);
        if (!ok) {
            send(c, "SEND_MSG_RESPONSE", r);
            return;
        }
        room.chat.add(m);
        if (room.chat.size() > 50) room.chat.remove(0);
        broadcast(room, null, "SEND_MSG_RESPONSE", r);
    }

    /** type 1 举手 (the teacher goes on the mic at once), 0 放下/下麦 */
    private void handUp(Room room, JsonObject me, JsonObject q, SocketIOClient c) {
        int type = (int) num(q, "type");
        boolean host = me.get("roleType").getAsInt() == 2, ok = type != 1 || host || num(me, "forbidSpeakStatus") != 1;
        JsonObject r = resp(room, me);
        r.addProperty("type", type);
        r.addProperty("result", ok ? 1 : 0);
        if (!ok) {
            send(c, "APPLY_SPEAKER_RESPONSE", r);
            return;
        }
        me.addProperty("ustatus", type == 1 ? 1 : 0);
        broadcast(room, null, "APPLY_SPEAKER_RESPONSE", r);
        // 举手名单的变化(ustatus 1 举手, 0 放下)
        JsonObject h = resp(room, me);
        JsonArray list = new JsonArray();
        list.add(me);
        h.add("userMos", list);
        broadcast(room, null, "HAND_USER_STATUS_CHANGE", h);
        if (type == 1 && host) accredit(room, str(me, "uid"), 1, false);
    }

    /** type 1 puts accUid on the mic, 0 takes them off */
    private void accredit(Room room, String accUid, int type, boolean invite) {
        JsonObject u = room.users.get(accUid);
        if (u == null || type == 1 && num(u, "forbidSpeakStatus") == 1 && u.get("roleType").getAsInt() != 2) return;
        u.addProperty("ustatus", type == 1 ? 2 : 0);
        JsonObject r = resp(room, u);
        r.addProperty("accUid", accUid);
        r.addProperty("invite", invite);
        r.addProperty("type", type);
        broadcast(room, null, "ACCREDIT_SPEAKER_RESPONSE", r);
    }

    private void invite(Room room, JsonObject me, JsonObject q, SocketIOClient c) {
        String to = str(q, "tuid");
        if (!room.links.containsKey(to)) return;
        room.invited.add(to);
        JsonObject r = resp(room, me);
        r.add("fuid", me.get("uid"));
        r.addProperty("tuid", to);
        r.addProperty("status", 0);
        send(room.links.get(to), "INVITE_SPEAK_RESPONSE", r);
    }

    /** the invited user answers the teacher's invitation (fuid self, tuid the teacher) */
    private void approve(Room room, JsonObject me, JsonObject q, SocketIOClient c) {
        String uid = str(me, "uid"), to = str(q, "tuid");
        if (!room.invited.remove(uid)) return;
        int status = (int) num(q, "status");
        JsonObject r = resp(room, me);
        r.addProperty("fuid", uid);
        r.addProperty("tuid", to);
        r.addProperty("status", status);
        send(c, "APPROVE_SPEAK_RESPONSE", r);
        if (room.links.containsKey(to)) send(room.links.get(to), "APPROVE_SPEAK_RESPONSE", r);
        if (status == 1) accredit(room, uid, 1, true);
    }

    /** status 1 forbids the target's chat or mic, 0 allows it again */
    private void forbid(Room room, JsonObject q, String field, String event) {
        JsonObject u = room.users.get(str(q, "tuid"));
        if (u == null) return;
        int status = (int) num(q, "status");
        u.addProperty(field, status);
        JsonObject r = resp(room, u);
        r.addProperty("fuid", str(q, "fuid"));
        r.add("tuid", u.get("uid"));
        r.addProperty("status", status);
        broadcast(room, null, event, r);
        if (status == 1 && field.equals("forbidSpeakStatus") && num(u, "ustatus") == 2) accredit(room, str(u, "uid"), 0, false);
    }

    private void kick(Room room, JsonObject me, JsonObject q, SocketIOClient c) {
        String to = str(q, "tuid");
        JsonObject u = room.users.get(to);
        if (u == null || u.get("roleType").getAsInt() == 2) return;
        room.kicked.add(to);
        JsonObject r = resp(room, me);
        r.add("fuid", me.get("uid"));
        r.addProperty("tuid", to);
        broadcast(room, null, "KICKED_OUT_EX_RESPONSE", r);
        // 被踢者的连接留着(由 app 退出), 但不再属于房间
        drop(room, to);
        room.wbLinks.remove(to);
    }

    /** the teacher's question card: students get it without its answer */
    private void card(Room room, JsonObject me, JsonObject q, SocketIOClient c) {
        room.card = resp(room, me);
        room.card.addProperty("seq", ++room.cardSeq);
        room.card.addProperty("type", num(q, "type"));
        room.card.addProperty("selectcount", num(q, "selectcount"));
        room.cardAnswer = str(q, "answers");
        room.cardOpen = true;
        room.answers.clear();
        send(c, "DISPATCH_QUESTION_CARD_RESPONSE", resp(room, me));
        broadcast(room, c, "NEW_QUESTION_CARD", room.card);
    }

    private void answer(Room room, JsonObject me, JsonObject q, SocketIOClient c) {
        String uid = str(me, "uid");
        boolean ok = room.cardOpen && !room.answers.containsKey(uid);
        if (ok) room.answers.put(uid, str(q, "answers"));
        JsonObject r = resp(room, me);
        r.addProperty("result", ok ? 1 : 0);
        send(c, "ANSWER_QUESTION_RESPONSE", r);
        if (!ok) return;
        JsonObject n = resp(room, me);
        n.add("uname", me.get("uname"));
        for (JsonObject u : room.users.values()) if (u.get("roleType").getAsInt() == 2) send(room.links.get(str(u, "uid")), "ANSWER_QUESTION_NOTIFY", n);
    }

    private void stopAnswer(Room room, JsonObject me, JsonObject q, SocketIOClient c) {
        if (!room.cardOpen) return;
        room.cardOpen = false;
        send(c, "STOP_ANSWER_RESPONSE", resp(room, me));
        JsonObject n = resp(room, me);
        n.addProperty("answers", room.cardAnswer);
        broadcast(room, c, "STOP_ANSWER_NOTIFY", n);
    }

    /** GET_ONLINE_USERS_RESPONSE: the users named in userIds, and fUserMo for fid; tag/extTag echoed */
    private void users(Room room, JsonObject me, JsonObject q, SocketIOClient c) {
        JsonObject r = resp(room, me);
        r.addProperty("tag", num(q, "tag"));
        r.addProperty("extTag", num(q, "extTag"));
        JsonArray list = new JsonArray();
        for (String id : str(q, "userIds").split(",")) {
            JsonObject u = view(room, id.trim());
            if (u != null) list.add(u);
        }
        r.add("userList", list);
        JsonObject f = view(room, str(q, "fid"));
        if (f != null) r.add("fUserMo", f);
        send(c, "GET_ONLINE_USERS_RESPONSE", r);
    }

    /** the room's ABCUserMo of uid, or a fresh one of a known user who is not in the room */
    private JsonObject view(Room room, String uid) {
        if (room.users.containsKey(uid)) return room.users.get(uid);
        JsonObject u = uid.matches("\\d+") ? live.store.byId("users", Long.parseLong(uid)) : null;
        return u == null ? null : LiveServer.userMo(u, LiveServer.role(room, num(u, "id")));
    }

    /** flag 1 a stream opens, 0 it closes; type 1 audio, 2 video */
    private void stream(Room room, JsonObject me, JsonObject q, SocketIOClient c) {
        String id = str(q, "streamId");
        int type = (int) num(q, "type"), flag = (int) num(q, "flag");
        if (flag == 1) {
            JsonObject s = new JsonObject();
            s.addProperty("streamId", id);
            s.addProperty("type", type);
            s.add("roleType", me.get("roleType"));
            s.add("uid", me.get("uid"));
            room.streams.put(id, s);
        } else {
            room.streams.remove(id);
        }
        if (type == 1) me.addProperty("audioStreamStatus", flag == 1);
        if (type == 2) me.addProperty("videoStreamStatus", flag == 1);
        JsonObject n = q.deepCopy();
        n.add("uid", me.get("uid"));
        n.addProperty("result", 1);
        broadcast(room, c, "SPEAKER_STREAM_NOTIFY", n);
    }

    /** an extension message: with tUid to that user only, else to everyone else in the room */
    private void extra(Room room, JsonObject me, JsonObject q, SocketIOClient c) {
        JsonObject r = resp(room, me);
        r.addProperty("actionName", str(q, "actionName"));
        r.addProperty("data", str(q, "data"));
        if (q.has("tUid") && num(q, "tUid") != -1) {
            SocketIOClient to = room.links.get(str(q, "tUid"));
            if (to != null) send(to, "EXTRA_TO_USER_RESPONSE", r);
        } else {
            broadcast(room, c, "EXTRA_BROADCAST_RESPONSE", r);
        }
    }

    private static JsonObject boardNotice(Room room, JsonObject me, String wbId) {
        Room.Board b = room.board(wbId);
        JsonObject n = resp(room, me);
        n.addProperty("wb_id", wbId);
        n.addProperty("currpage", b.curPage);
        n.addProperty("totalpage", b.pageCount);
        return n;
    }

    /** the room closes (teacher finished it, or its time ran out): recording ends, everyone is told */
    static void close(Room room, Store store, String event, JsonObject notice) {
        synchronized (room) {
            if (room.closed) return;
            room.closed = true;
            stopRecord(room, store);
            notice.addProperty("rid", room.rid);
            notice.addProperty("result", 1);
            broadcast(room, null, event, notice);
            log("room " + room.rid + " closed (" + event + ")");
        }
    }

    /** ends the recording: its whiteboard commands become a file listed by listByRoomId */
    static void stopRecord(Room room, Store store) {
        if (room.recordStart == 0) return;
        JsonObject d = new JsonObject();
        int index = room.records.size();
        String name = room.rid + "_" + index + ".wb";
        d.addProperty("room_id", room.rid);
        d.addProperty("index", index);
        d.addProperty("item_type", 0);
        d.addProperty("start_time", room.recordStart);
        d.addProperty("stop_time", System.currentTimeMillis());
        d.addProperty("record_id", room.rid + "_" + index);
        d.addProperty("path", name);
        d.addProperty("url", store.putBlob(name, room.tape.toByteArray()));
        room.records.add(d);
        room.recordStart = 0;
        room.tape.reset();
    }

    /** rid, uid (of u) and result 1, the fields every room message has */
    private static JsonObject resp(Room room, JsonObject u) {
        JsonObject r = new JsonObject();
        r.addProperty("rid", room.rid);
        r.add("uid", u.get("uid"));
        r.addProperty("result", 1);
        return r;
    }

    private static JsonArray ids(List<String> ids) {
        JsonArray a = new JsonArray();
        for (String id : ids) a.add(id);
        return a;
    }

    static void send(SocketIOClient c, String event, JsonObject o) {
        if (c != null) c.sendEvent(event, LiveServer.node(o));
    }

    /** to everyone in the room but except */
    static void broadcast(Room room, SocketIOClient except, String event, JsonObject o) {
        List<SocketIOClient> to = new ArrayList<>(room.links.values());
        for (SocketIOClient c : to) if (c != except) send(c, event, o);
    }
}
