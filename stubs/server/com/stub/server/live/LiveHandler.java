// Stand-in for the live REST API (LiveApiServer through ABCOpenApi) and the timetable calls of the
// month calendar and history list (ApiService): stream/socket addresses, Agora info, online users,
// black list, recorded whiteboard packets, lessons by month/day, finished lessons.
package com.stub.server.live;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.stub.server.Router;
import com.stub.server.Store;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static com.stub.server.Router.fail;
import static com.stub.server.Router.ok;
import static com.stub.server.live.LiveServer.num;
import static com.stub.server.live.LiveServer.str;

final class LiveHandler {
    private static final int PAGE_SIZE = 10;
    private final LiveServer live;
    private final Store store;

    LiveHandler(LiveServer live) {
        this.live = live;
        this.store = live.store;
    }

    void routes(Router r) {
        // 信令、白板 socket 与推拉流地址: 主机取自请求的 Host(即 app 的服务器设置), 端口为本机的两个 socket
        r.auth("api/room/getStreamsAndAgoraInfo", q -> {
            Room room = live.room(q.str("roomId"));
            if (room == null) return fail(Router.NOT_FOUND, "房间不存在");
            JsonObject agora = new JsonObject();
            agora.addProperty("agoraAppId", str(live.settings(), "agoraAppId"));
            agora.addProperty("agoraToken", agoraToken(q.str("channelName"), q.uid()));
            JsonObject data = new JsonObject();
            data.add("streamInfo", addresses(q, room));
            data.add("agoraInfo", agora);
            return ok(data);
        });
        r.auth("api/room/getStreamsByRoomId", q -> {
            Room room = live.room(q.str("roomId"));
            return room == null ? fail(Router.NOT_FOUND, "房间不存在") : ok(addresses(q, room));
        });
        r.auth("api/user/getAgoraToken", q -> ok(new com.google.gson.JsonPrimitive(agoraToken(q.str("channelName"), q.uid()))));
        r.auth("api/liveroom/getRoomByRoomId", q -> {
            Room room = live.room(q.str("roomId"));
            if (room == null) return fail(Router.NOT_FOUND, "房间不存在");
            synchronized (room) {
                JsonObject v = new JsonObject();
                v.addProperty("room_id", room.rid);
                v.addProperty("show_room_id", room.rid);
                v.addProperty("name", str(room.course, "title"));
                v.addProperty("creator_id", String.valueOf(num(room.course, "teacherId")));
                v.addProperty("live_type", num(room.course, "liveTypeId"));
                v.addProperty("isRecord", room.recordStart != 0 ? 1 : 0);
                v.addProperty("status", room.closed ? Store.FINISHED : store.status(room.course));
                v.addProperty("onlineCount", room.users.size());
                return ok(v);
            }
        });
        r.auth("api/room/getOnlineUsers", q -> {
            Room room = live.room(q.str("roomId"));
            if (room == null) return fail(Router.NOT_FOUND, "房间不存在");
            List<JsonObject> users;
            synchronized (room) {
                users = new ArrayList<>(room.users.values());
            }
            return ok(page(users, q.page("pageNo"), (int) Math.max(1, q.num("pageSize", PAGE_SIZE))));
        });
        r.auth("api/user/isInBlackList", q -> ok(new com.google.gson.JsonPrimitive(live.blackListed(q.uid()))));
        // 已结束录制的白板数据(RoomWBPacketResp.Data)
        r.auth("api/wbRecordResource/listByRoomId", q -> {
            Room room = live.existing(q.str("room_id"));
            if (room == null) return ok(new JsonArray());
            synchronized (room) {
                return ok(room.records.deepCopy());
            }
        });

        // 日历: nowDate 所在月每天的课数(dateLong 为当天 0 点)
        r.auth("api/course/hasCourseByMonth", q -> {
            Calendar from = day(q.num("nowDate", System.currentTimeMillis()));
            from.set(Calendar.DAY_OF_MONTH, 1);
            Calendar to = (Calendar) from.clone();
            to.add(Calendar.MONTH, 1);
            Map<Long, Integer> days = new TreeMap<>();
            for (JsonObject c : lessons(q.user, from.getTimeInMillis(), to.getTimeInMillis())) days.merge(day(store.startOf(c)).getTimeInMillis(), 1, Integer::sum);
            JsonArray out = new JsonArray();
            for (Map.Entry<Long, Integer> e : days.entrySet()) {
                JsonObject d = new JsonObject();
                d.addProperty("dateLong", e.getKey());
                d.addProperty("courseCount", e.getValue());
                out.add(d);
            }
            return ok(out);
        });
        r.auth("api/course/listCourseByDate", q -> {
            long from = day(q.num("date", System.currentTimeMillis())).getTimeInMillis();
            JsonArray out = new JsonArray();
            for (JsonObject c : lessons(q.user, from, from + 24 * 3600_000L)) out.add(store.course(c, q.user));
            return ok(out);
        });
        // 结束的课(新的在前), 按天分组; subjectId 不是已知科目时不过滤(HistoryPresenter 在此传用户 id)
        r.auth("api/course/listHistoryCourse", q -> {
            long subject = q.num("subjectId", 0);
            boolean bySubject = subject > 0 && store.byId("subjects", subject) != null;
            List<JsonObject> done = new ArrayList<>();
            for (JsonObject c : lessons(q.user, 0, Long.MAX_VALUE)) {
                if (store.status(c) == Store.FINISHED && (!bySubject || num(c, "subjectId") == subject)) done.add(c);
            }
            done.sort(Comparator.comparingLong(store::startOf).reversed());
            List<JsonObject> views = new ArrayList<>();
            for (JsonObject c : done) views.add(store.course(c, q.user));
            JsonObject p = page(views, q.page("currentPage"), PAGE_SIZE);
            JsonArray days = new JsonArray();
            JsonObject day = null;
            for (int i = 0; i < p.getAsJsonArray("content").size(); i++) {
                JsonObject c = p.getAsJsonArray("content").get(i).getAsJsonObject();
                if (day == null || !str(day, "courseDate").equals(str(c, "courseDate"))) {
                    days.add(day = new JsonObject());
                    day.add("courseDate", c.get("courseDate"));
                    day.add("courseList", new JsonArray());
                }
                day.getAsJsonArray("courseList").add(c);
            }
            p.add("content", days);
            return ok(p);
        });
        r.auth("api/course/setUserCourseLog", q -> {
            JsonObject log = new JsonObject();
            log.addProperty("userId", q.uid());
            log.addProperty("courseId", q.num("courseId", 0));
            log.addProperty("courseType", q.num("courseType", 0));
            store.insert("courseLogs", log);
            return ok(null);
        });
    }

    /** StreamInfoBean: signal and wb socket.io addresses, RTMP push and play addresses */
    private JsonObject addresses(Router.Req q, Room room) {
        String host = q.host == null ? "127.0.0.1" : q.host.replaceAll(":\\d+$", "");
        JsonObject s = new JsonObject();
        s.add("signal", address("http://" + host + ":" + live.roomPort));
        s.add("wb", address("http://" + host + ":" + live.wbPort));
        s.add("rtmp_push2", address("rtmp://" + host + "/live/" + room.rid + "_" + q.uid()));
        s.add("rtmp_play", address("rtmp://" + host + "/live/" + room.rid));
        return s;
    }

    private static JsonObject address(String host) {
        JsonObject a = new JsonObject();
        a.addProperty("host", host);
        return a;
    }

    /** a token for the channel and user, made from the app id */
    private String agoraToken(String channel, long uid) {
        // Unlike a real Agora token, which is signed with the project's app certificate, this stub
        // joins two String.hashCode values as 16 hex digits. Each %08x prints an int in its
        // unsigned form, so negative hashes still give 8 digits. The same app id, channel and uid
        // always give the same string.
        return String.format("%08x%08x", (str(live.settings(), "agoraAppId") + channel).hashCode(), (channel + ":" + uid).hashCode());
    }

    /** the user's lessons starting in [from, to), by start time */
    private List<JsonObject> lessons(JsonObject user, long from, long to) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : store.all("courses")) {
            long start = store.startOf(c);
            if (start >= from && start < to && store.attends(user, c)) out.add(c);
        }
        out.sort(Comparator.comparingLong(store::startOf));
        return out;
    }

    private static Calendar day(long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static JsonObject page(List<JsonObject> all, int page, int size) {
        JsonObject p = new JsonObject();
        p.addProperty("currentPage", page);
        p.addProperty("pageSize", size);
        p.addProperty("recordTotal", all.size());
        p.addProperty("pageTotal", Math.max(1, (all.size() + size - 1) / size));
        JsonArray content = new JsonArray();
        for (JsonObject o : all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size))) content.add(o);
        p.add("content", content);
        return p;
    }
}
